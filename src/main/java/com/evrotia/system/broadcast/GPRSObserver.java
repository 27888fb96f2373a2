/*
 * Re-checks mobile data through MobileData.isOn whenever the mobile_data secure setting changes,
 * and broadcasts GO_ACTION_GPRS_CHANGED as ON or OFF, keeping the last sent value in
 * SwitchBroadcast.mGprsState.
 */
package com.evrotia.system.broadcast;

import android.database.ContentObserver;
import android.os.Handler;

import com.evrotia.system.network.MobileData;

class GPRSObserver extends ContentObserver {

	final SwitchBroadcast switchBroadcast;

	public GPRSObserver(SwitchBroadcast switchBroadcast, Handler handler) {
		super(handler);
		this.switchBroadcast = switchBroadcast;
	}

	@Override
	public void onChange(boolean selfChange) {
		super.onChange(selfChange);
		
		if (MobileData.isOn(switchBroadcast.mContext)) {
			// Only a transition from the cached value is sent; starting from UNKNOWN, the first
			// callback always sends.
			if (switchBroadcast.mGprsState != SwitchBroadcast.ON) {
				switchBroadcast.sendOwnBroadcast(SwitchBroadcast.GO_ACTION_GPRS_CHANGED, SwitchBroadcast.ON);
				switchBroadcast.mGprsState = SwitchBroadcast.ON;
			}
		} else {
			if (switchBroadcast.mGprsState != SwitchBroadcast.OFF) {
				switchBroadcast.sendOwnBroadcast(SwitchBroadcast.GO_ACTION_GPRS_CHANGED, SwitchBroadcast.OFF);
				switchBroadcast.mGprsState = SwitchBroadcast.OFF;
			}
		}
	}
}
