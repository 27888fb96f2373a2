/*
 * Stand-in for the com.go.weather library, which no registry serves: own code written from this
 * project's calls, with only the members it uses.
 */
package com.go.weather.bean;

/**
 * A city whose weather is asked for; SyncWeatherInfoLoader fills mNow.
 */
public class City {

	public String mCityName;
	public String mCityId;
	public long mUpdateTime;
	public NowBean mNow;

	public City(String cityName, String cityId, long updateTime) {
		mCityName = cityName;
		mCityId = cityId;
		mUpdateTime = updateTime;
	}
}
