/*
 * Forwards location-request callbacks to AddChinaCityActivity, keeping the two modes given at
 * construction so that failures can be reported with them. A timeout with state 3, or a null
 * result, clears activity.locating and posts message 9 or 3 to locationHandler. Other timeouts go
 * to onLocationResult with reason 9, and failures pass their own reason. A fetched position is
 * handed to activity.locationRequest for its address, and a resolved CityBean is posted as message
 * 4 without clearing locating.
 */
package com.evrotia.go.mini.launcher.widget.sidebarwidget;

import android.location.Location;
import android.os.Message;

import com.go.weather.bean.CityBean;
import com.go.weather.location.ReqLocationListener;

class CityLocationListener implements ReqLocationListener {
	final AddChinaCityActivity activity;
	final int previousMode;
	final int mode;

	CityLocationListener(AddChinaCityActivity activity, int previousMode,
			int mode) {
		this.activity = activity;
		this.previousMode = previousMode;
		this.mode = mode;
	}

	@Override
	public void onLocationTimeout(int state) {
		if (state == 3) {
			activity.locating = false;
			activity.locationHandler
					.sendEmptyMessage(9);
		} else {
			activity.onLocationResult(previousMode, mode,
					9);
		}
	}

	@Override
	public void onLocationNull() {
		activity.locating = false;
		activity.locationHandler
				.sendEmptyMessage(3);
	}

	@Override
	public void onLocationWayChanged(int how) {
	}

	@Override
	public void onLocationSuccess(CityBean cityBean, Location location) {
		Message msg = Message.obtain();
		msg.obj = cityBean;
		msg.what = 4;
		activity.locationHandler.sendMessage(msg);
	}

	@Override
	public void onLocationFailed(int reason) {
		activity.onLocationResult(previousMode, mode, reason);
	}

	@Override
	public void onLocationLatLngFectched(Location location) {
		activity.locationRequest.fetchAddressInfo(location);
	}

}
