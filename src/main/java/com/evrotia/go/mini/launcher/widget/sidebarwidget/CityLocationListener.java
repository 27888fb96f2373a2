package com.evrotia.go.mini.launcher.widget.sidebarwidget;

import android.location.Location;
import android.os.Message;

import com.go.weather.bean.CityBean;
import com.go.weather.location.ReqLocationListener;

class CityLocationListener implements ReqLocationListener {
	final AddChinaCityActivity activity;
	final int requestCode;
	final int fallbackCode;

	CityLocationListener(AddChinaCityActivity activity, int requestCode,
			int fallbackCode) {
		this.activity = activity;
		this.requestCode = requestCode;
		this.fallbackCode = fallbackCode;
	}

	@Override
	public void onLocationTimeout(int paramInt) {
		if (paramInt == 3) {
			activity.locating = false;
			activity.locationHandler
					.sendEmptyMessage(9);
		} else {
			activity.onLocationResult(requestCode, fallbackCode,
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
	public void onLocationWayChanged(int paramInt) {
	}

	@Override
	public void onLocationSuccess(CityBean cityBean, Location paramLocation) {
		Message msg = Message.obtain();
		msg.obj = cityBean;
		msg.what = 4;
		activity.locationHandler.sendMessage(msg);
	}

	@Override
	public void onLocationFailed(int paramInt) {
		activity.onLocationResult(requestCode, fallbackCode, paramInt);
	}

	@Override
	public void onLocationLatLngFectched(Location paramLocation) {
		activity.locationRequest.fetchAddressInfo(paramLocation);
	}

}
