/*
 * Connects one location request to the overseas activity. Successes, empty answers and final
 * timeouts become messages to the activity's handler. Failures and other timeouts go to
 * handleLocationResult with the two levels this request was built with.
 */
package com.evrotia.go.mini.launcher.widget.sidebarwidget;

import android.location.Location;
import android.os.Message;

import com.go.weather.bean.CityBean;
import com.go.weather.location.ReqLocationListener;

/**
 * One location request of the overseas screen; the levels go back to handleLocationResult.
 */
class LocationListener implements ReqLocationListener {
    final AddOverSeasCityActivity activity;
    final int previousLevel;
    final int requestLevel;

    LocationListener(AddOverSeasCityActivity activity, int previousLevel, int requestLevel) {
        this.activity = activity;
        this.previousLevel = previousLevel;
        this.requestLevel = requestLevel;
    }

    @Override
    public void onLocationTimeout(int state) {
        // A timeout with state 3 ends locating and sends 9, which LocationHandler shows as the
        // timeout toast. Any other state passes 9 on as the reason.
        if (state == 3) {
            activity.locating = false;
            activity.handler.sendEmptyMessage(9);
        } else {
            activity.handleLocationResult(previousLevel, requestLevel, 9);
        }
    }

    @Override
    public void onLocationNull() {
        activity.locating = false;
        activity.handler.sendEmptyMessage(3);
    }

    @Override
    public void onLocationWayChanged(int how) {
    }

    @Override
    public void onLocationSuccess(CityBean cityBean, Location location) {
        // The city travels in obj under code 4, so the handler can build the confirm dialog on its
        // own thread.
        Message msg = Message.obtain();
        msg.obj = cityBean;
        msg.what = 4;
        activity.handler.sendMessage(msg);
    }

    @Override
    public void onLocationFailed(int reason) {
        activity.handleLocationResult(previousLevel, requestLevel, reason);
    }

    @Override
    public void onLocationLatLngFectched(Location location) {
        // A bare position is handed back to the same request so it can look up the address.
        activity.locationRequest.fetchAddressInfo(location);
    }
}
