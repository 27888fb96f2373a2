/*
 * Stand-in for the com.go.weather library, which no registry serves: own code written from this
 * project's calls. It answers for the online weather service from WeatherData.
 */
package com.go.weather.tianqi;

import android.content.Context;

import com.go.weather.bean.City;
import com.go.weather.bean.NowBean;
import com.go.weather.common.Util;
import com.go.weather.common.WeatherData;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * Loads the current weather of one city on the caller's thread; the outcome comes through the
 * listener with the list of cities asked for.
 */
public class SyncWeatherInfoLoader {

	private final Context context;
	private final City city;
	private final IHttpConnListener listener;
	private String language;
	private boolean hourFormat24;

	public SyncWeatherInfoLoader(Context context, City city, IHttpConnListener listener) {
		this.context = context;
		this.city = city;
		this.listener = listener;
	}

	/**
	 * The service keeps one status text per city, so the language selects nothing here.
	 */
	public void setLanguage(String language) {
		this.language = language;
	}

	/**
	 * Only times would take the format, and the current weather carries none.
	 */
	public void setHourFormat(boolean hourFormat24) {
		this.hourFormat24 = hourFormat24;
	}

	public void start() {
		List<City> cities = new ArrayList<City>();
		cities.add(city);
		if (!Util.isNetworkOK(context)) {
			listener.onNetworkUnavailable(cities);
			return;
		}
		String[] row;
		try {
			row = WeatherData.find(city.mCityId);
		} catch (IOException e) {
			row = null;
		}
		if (row == null) {
			listener.onErrorGeneral(cities);
			return;
		}
		city.mNow = new NowBean(Float.parseFloat(row[WeatherData.TEMP]),
				Float.parseFloat(row[WeatherData.LOW]), Float.parseFloat(row[WeatherData.HIGH]),
				row[WeatherData.STATUS], Integer.parseInt(row[WeatherData.STATUS_TYPE]));
		listener.onSuccess(city, cities);
	}
}
