/*
 * Starts one weather load for a city through SyncWeatherInfoLoader and turns each loader callback
 * into a broadcast that MainViewReceiver handles. On success the broadcast carries the current
 * temperatures as ints plus the status, status type and city name. Network and general errors send
 * actions with no extras. A no-new-data callback only logs and broadcasts nothing.
 */
package com.evrotia.go.mini.launcher.widget.sidebarwidget;

import android.content.Context;
import android.content.Intent;

import com.go.weather.bean.City;
import com.go.weather.common.Util;
import com.go.weather.tianqi.IHttpConnListener;
import com.go.weather.tianqi.SyncWeatherInfoLoader;

import java.util.List;

class WeatherInfoListener implements IHttpConnListener {

    private City city;
    private Context context;
    private final boolean done = false;

    public WeatherInfoListener(Context context, City city) {
        super();
        this.context = context;
        this.city = city;
    }

    /**
     * Language and a false hour format are set before start. The loader then reports back through
     * this listener's callbacks.
     */
    public void loadWeather() {
        SyncWeatherInfoLoader loader = new SyncWeatherInfoLoader(this.context, this.city, this);
        loader.setLanguage(Util.getCurLanguage(this.context));
        loader.setHourFormat(false);
        loader.start();
    }

    public void onNetworkUnavailable(List list) {
        System.out.println("onNetworkUnavailable");
        Intent intent = new Intent("com.evrotia.go.mini.launcher.widget.sidebarwidget.ACTION_WEATHER_INFO_NO_NETWORK");
        this.context.sendBroadcast(intent);
    }

    public void onErrorGeneral(List list) {
        System.out.println("onErrorGeneral");
        Intent intent = new Intent("com.evrotia.go.mini.launcher.widget.sidebarwidget.ACTION_WEATHER_INFO_UNKNOWN_ERROR");
        this.context.sendBroadcast(intent);
    }

    public void onSuccess(City resultCity, List list) {
        System.out.println("onSuccess");
        Intent intent = new Intent("com.evrotia.go.mini.launcher.widget.sidebarwidget.ACTION_WETHER_INFO_SUCCESS");
        // The int casts drop any fractional part of the temperatures.
        intent.putExtra("weather_realtemp", (int)resultCity.mNow.getRealTemp());
        intent.putExtra("weather_mintemp", (int)resultCity.mNow.getLow());
        intent.putExtra("weather_maxtemp", (int)resultCity.mNow.getHigh());
        intent.putExtra("forecast_info", resultCity.mNow.getStatus());
        intent.putExtra("forecast_info_type", resultCity.mNow.getStatusType());
        intent.putExtra("city_name", resultCity.mCityName);
        this.context.sendBroadcast(intent);
    }

    public void onNoNewData(List list) {
        System.out.println("onNoNewData");
    }
}
