/*
 * Receives the outcome of one ReqLocation request started by WeatherLocator. It reports that
 * outcome either as a broadcast or back to WeatherLocator's onLocateStep, which may start another
 * request with a new callback. Success, a null location and a timeout with state 3 end with a
 * broadcast and no further request. Other timeouts and all failures go to onLocateStep. A fetched
 * latitude/longitude is handed back to the same locator to resolve an address.
 */
package com.evrotia.go.mini.launcher.widget.sidebarwidget;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.location.Location;

import com.go.weather.bean.CityBean;
import com.go.weather.location.ReqLocationListener;

/**
 * Callback for one location request. currentStep and nextStep are the current and next step
 * numbers, handed back unchanged to onLocateStep.
 */
class LocationCallback implements ReqLocationListener {
    final WeatherLocator owner;
    final int currentStep;
    final int nextStep;

    LocationCallback(WeatherLocator owner, int currentStep, int nextStep) {
        this.owner = owner;
        this.currentStep = currentStep;
        this.nextStep = nextStep;
    }

    @Override
    public void onLocationTimeout(int state) {
        if(state == 3) {
            // 定位超时，发送广播
            Intent intent = new Intent("com.evrotia.go.mini.launcher.widget.sidebarwidget.ACTION_LOCATION_TIME_OUT");
            SidebarDataManager.appContext.sendBroadcast(intent);
        } else {
            // Other timeout states are reported as reason 2. At nextStep 2, that makes
            // onLocateStep keep currentStep for the final attempt.
            owner.onLocateStep(currentStep, nextStep, 2);
        }
    }

    @Override
    public void onLocationNull() {
        // 定位失败，发送广播
        Intent intent = new Intent("com.evrotia.go.mini.launcher.widget.sidebarwidget.ACTION_LOCATION_NULL");
        SidebarDataManager.appContext.sendBroadcast(intent);
    }

    @Override
    public void onLocationWayChanged(int how) {
    }

    @Override
    public void onLocationSuccess(CityBean cityBean, Location location) {
        // 缓存city信息
        final SharedPreferences.Editor editor = SidebarDataManager.appContext.getSharedPreferences(
                "sharedpreferences_weather_info", Context.MODE_PRIVATE).edit();
        // These keys match the ones WeatherLocator.loadCachedCity reads, so the next start()
        // broadcasts this city without locating again.
        editor.putString("key_city_cityid",
                cityBean.getCityId());
        editor.putString("key_city_cityname",
                cityBean.getCityName());
        editor.putString("key_city_countryname",
                cityBean.getCountryName());
        editor.putString("key_city_statename",
                cityBean.getStateName());
        editor.putString("key_city_timezone",
                cityBean.getTimeZone());
        editor.putString("key_city_label",
                cityBean.getLabel());
        editor.putString("key_city_oldcityid",
                cityBean.getOldCityId());
        // commit writes synchronously, so the cache is stored before the broadcast below goes out.
        editor.commit();

        // 发送广播
        final Intent intent = new Intent("com.evrotia.go.mini.launcher.widget.sidebarwidget.ACTION_LOCATION_CITY");
        intent.putExtra("extra_city_cityid",
                cityBean.getCityId());
        intent.putExtra("extra_city_cityname",
                cityBean.getCityName());
        intent.putExtra("extra_city_countryname",
                cityBean.getCountryName());
        intent.putExtra("extra_city_statename",
                cityBean.getStateName());
        intent.putExtra("extra_city_timezone",
                cityBean.getTimeZone());
        intent.putExtra("extra_city_label",
                cityBean.getLabel());
        intent.putExtra("extra_city_oldcityid",
                cityBean.getOldCityId());

        // Uses the same extras and the same what value of 4 as WeatherLocator's cached-city
        // broadcast, so receivers treat fresh and cached cities alike.
        intent.putExtra("extra_city_what", 4);
        SidebarDataManager.appContext.sendBroadcast(intent);
    }

    @Override
    public void onLocationFailed(int reason) {
        owner.onLocateStep(currentStep, nextStep, reason);
    }

    @Override
    public void onLocationLatLngFectched(Location location) {
        // locator is WeatherLocator's package-private field, set before the first request starts,
        // so it is non-null here.
        owner.locator.fetchAddressInfo(location);
    }
}
