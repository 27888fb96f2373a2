/*
 * Re-checks the GPS switch through Gps.isSwitchOpened when the location-providers setting changes,
 * and broadcasts GO_ACTION_GPS_CHANGED as ON or OFF through SwitchBroadcast.
 */
package com.evrotia.system.broadcast;

import android.database.ContentObserver;
import android.os.Handler;

import com.evrotia.system.network.Gps;

class GPSObserver extends ContentObserver {

	final SwitchBroadcast switchBroadcast;

	public GPSObserver(SwitchBroadcast switchBroadcast, Handler handler) {
		super(handler);
		this.switchBroadcast = switchBroadcast;
	}

	@Override
	public void onChange(boolean selfChange) {
		if (Gps.isSwitchOpened(switchBroadcast.mContext)) {
			// The shared mGpsState begins at UNKNOWN, so the first notification always broadcasts;
			// later ones broadcast only on a flip.
			if (switchBroadcast.mGpsState != SwitchBroadcast.ON) {
				switchBroadcast.sendOwnBroadcast(SwitchBroadcast.GO_ACTION_GPS_CHANGED, SwitchBroadcast.ON);
				switchBroadcast.mGpsState = SwitchBroadcast.ON;
			}
		} else {
			if (switchBroadcast.mGpsState != SwitchBroadcast.OFF) {
				switchBroadcast.sendOwnBroadcast(SwitchBroadcast.GO_ACTION_GPS_CHANGED, SwitchBroadcast.OFF);
				switchBroadcast.mGpsState = SwitchBroadcast.OFF;
			}
		}
	}
}
