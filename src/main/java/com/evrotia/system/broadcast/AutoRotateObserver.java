/*
 * Re-reads rotation state through ScreenRotate.isOn whenever SwitchBroadcast's
 * accelerometer_rotation observer fires, and broadcasts GO_ACTION_AUTOROTATE_CHANGED only when the
 * result differs from the shared mAutoRotateState.
 */
package com.evrotia.system.broadcast;

import android.database.ContentObserver;
import android.os.Handler;

import com.evrotia.system.setting.ScreenRotate;

class AutoRotateObserver extends ContentObserver {

	final SwitchBroadcast switchBroadcast;

	public AutoRotateObserver(SwitchBroadcast switchBroadcast, Handler handler) {
		super(handler);
		this.switchBroadcast = switchBroadcast;
	}

	@Override
	public void onChange(boolean selfChange) {
		super.onChange(selfChange);
		
		if (ScreenRotate.isOn(switchBroadcast.mContext)) {
			// mAutoRotateState starts at UNKNOWN (-1), so the first callback always broadcasts,
			// whichever way the setting reads.
			if (switchBroadcast.mAutoRotateState != SwitchBroadcast.ON) {
				switchBroadcast.sendOwnBroadcast(SwitchBroadcast.GO_ACTION_AUTOROTATE_CHANGED, SwitchBroadcast.ON);
				switchBroadcast.mAutoRotateState = SwitchBroadcast.ON;
			}
		} else {
			if (switchBroadcast.mAutoRotateState != SwitchBroadcast.OFF) {
				switchBroadcast.sendOwnBroadcast(SwitchBroadcast.GO_ACTION_AUTOROTATE_CHANGED, SwitchBroadcast.OFF);
				switchBroadcast.mAutoRotateState = SwitchBroadcast.OFF;
			}
		}
	}
}
