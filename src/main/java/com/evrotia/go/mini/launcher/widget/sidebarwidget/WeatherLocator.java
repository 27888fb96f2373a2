/*
 * Singleton that gives the sidebar a city. start() broadcasts the city cached in shared
 * preferences. When none is cached, it runs up to three ReqLocation requests, driven by
 * LocationCallback and onLocateStep. Each callback either ends with a broadcast or calls
 * onLocateStep, which starts the next request, with a longer timeout for the last one, or
 * broadcasts a provider-unavailable action. It depends on SidebarDataManager's static appContext.
 */
package com.evrotia.go.mini.launcher.widget.sidebarwidget;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import com.go.weather.bean.CityBean;
import com.go.weather.common.Util;
import com.go.weather.location.ReqLocation;

public class WeatherLocator extends SidebarDataManager {
	private static WeatherLocator instance;
	/**
	 * Set only in dispatchCityOrLocate, and only when no city is cached. locate() and
	 * LocationCallback require it to be set.
	 */
	ReqLocation locator;

	private WeatherLocator() {
	}

	public void start() {
		dispatchCityOrLocate();
	}

	private void dispatchCityOrLocate() {
		final CityBean cityBean = loadCachedCity();
		if (cityBean == null) {
			final String lang = Util.getCurLanguage(appContext);
			locator = new ReqLocation(appContext, lang);
			locate();

		} else {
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
			intent.putExtra("extra_city_label", cityBean.getLabel());
			intent.putExtra("extra_city_oldcityid",
					cityBean.getOldCityId());

			intent.putExtra("extra_city_what", 4);
			appContext.sendBroadcast(intent);
		}
		// Sent on both paths, after the cached city or the first location request has been
		// dispatched.
		Intent intent = new Intent("com.android.launcher.action.action_request_temp_mark");
		appContext.sendBroadcast(intent);
	}

	private CityBean loadCachedCity() {
		CityBean cityBean = null;

		final SharedPreferences sharedPreferences = appContext
				.getSharedPreferences("sharedpreferences_weather_info",
						Context.MODE_PRIVATE);
		final String cityId = sharedPreferences.getString(
				"key_city_cityid", null);
		// Only the city id decides whether a cache exists. The other fields may come back null.
		if (cityId != null) {
			cityBean = new CityBean();
			cityBean.setCityId(cityId);
			cityBean.setCityName(sharedPreferences.getString(
					"key_city_cityname", null));
			cityBean.setCountryName(sharedPreferences
					.getString(
							"key_city_countryname",
							null));
			cityBean.setStateName(sharedPreferences.getString(
					"key_city_statename", null));
			cityBean.setTimeZone(sharedPreferences.getString(
					"key_city_timezone", null));
			cityBean.setLabel(sharedPreferences.getString(
					"key_city_label", null));
			cityBean.setOldCityId(sharedPreferences.getString(
					"key_city_oldcityid", null));
		}
		return cityBean;
	}

	public void locate() {
		requestLocation(0, 1, 15);
	}

	private void requestLocation(int currentStep, int nextStep, int timeOut) {
		locator.startLocation(currentStep, nextStep, timeOut, new LocationCallback(this, currentStep, nextStep));
	}

	final void onLocateStep(int currentStep, int nextStep, int reason) {
		// Trace: locate() requests with (0,1,15). A failure with reason 6 arrives here with
		// nextStep 1 and retries as (0,2,15), while reason 3 gives (1,2,15). A later timeout,
		// reason 2, gives (1,3,50). Any outcome routed here after that broadcasts
		// provider-unavailable.
		switch (nextStep) {
			case 1: {
				// 进入第二步定位
				if(reason == 6 || reason == 7) {
					requestLocation(currentStep, 2, 15);
				} else {
					requestLocation(nextStep, 2, 15);
				}
				break;
			}
			case 2: {
				// 进入第三步定位
				if(reason == 2 || reason == 1) {
					requestLocation(currentStep, 3, 50);
				} else {
					requestLocation(nextStep, 3, 50);
				}
				break;
			}
			case 3: {
				// 发送广播，Locator提示不可用
				Intent intent = new Intent("com.evrotia.go.mini.launcher.widget.sidebarwidget.ACTION_LOCATION_PROVIDER_UNABLE");
				appContext.sendBroadcast(intent);
				break;
			}
			default:
				// 未知错误，发送广播
				Intent intent = new Intent("com.evrotia.go.mini.launcher.widget.sidebarwidget.ACTION_UNKNOWN");
				appContext.sendBroadcast(intent);
				break;
		}
	}

	public static synchronized WeatherLocator getInstance() {
		// Returns null until SidebarDataManager.appContext is set, so callers must check for null.
		if (appContext == null) {
			return null;
		}
		if (instance == null) {
			instance = new WeatherLocator();
		}
		return instance;
	}

	@Override
	public synchronized void reset() {
		// Drops the shared instance so the next getInstance call builds a new one. This object
		// itself is left unchanged.
		instance = null;
	}
}
