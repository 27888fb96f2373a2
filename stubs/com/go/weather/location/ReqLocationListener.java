/*
 * Stand-in for the com.go.weather library, which no registry serves: own code written from this
 * project's calls, with only the members it uses.
 */
package com.go.weather.location;

import android.location.Location;

import com.go.weather.bean.CityBean;

public interface ReqLocationListener {

	void onLocationTimeout(int state);

	void onLocationNull();

	void onLocationWayChanged(int how);

	void onLocationSuccess(CityBean cityBean, Location location);

	void onLocationFailed(int reason);

	void onLocationLatLngFectched(Location location);
}
