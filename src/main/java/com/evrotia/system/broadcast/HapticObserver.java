/*
 * Reads the haptic feedback setting whenever it changes and broadcasts GO_ACTION_HAPTIC_CHANGED
 * through SwitchBroadcast when the value differs from mHapticState.
 */
package com.evrotia.system.broadcast;

import android.database.ContentObserver;
import android.os.Handler;
import android.provider.Settings;

class HapticObserver extends ContentObserver {

	final SwitchBroadcast switchBroadcast;

	public HapticObserver(SwitchBroadcast switchBroadcast, Handler handler) {
		super(handler);
		this.switchBroadcast = switchBroadcast;
	}

	@Override
	public void onChange(boolean selfChange) {
		super.onChange(selfChange);
		
		// A missing setting reads as 0. The raw value is cached, and any value other than 1 is
		// broadcast as OFF.
		int hapticState = Settings.System.getInt(switchBroadcast.mHapticResolver, Settings.System.HAPTIC_FEEDBACK_ENABLED, 0);
		if (switchBroadcast.mHapticState != hapticState) {
			switchBroadcast.mHapticState = hapticState;
			if (hapticState == SwitchBroadcast.ON) {
				switchBroadcast.sendOwnBroadcast(SwitchBroadcast.GO_ACTION_HAPTIC_CHANGED, SwitchBroadcast.ON);
			} else {
				switchBroadcast.sendOwnBroadcast(SwitchBroadcast.GO_ACTION_HAPTIC_CHANGED, SwitchBroadcast.OFF);
			}
		}
	}
}
