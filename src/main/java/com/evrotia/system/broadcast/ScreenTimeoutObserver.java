/*
 * Re-reads the screen-off timeout from ScreenInfo when that setting changes and broadcasts it
 * under the TIMEOUT extra.
 */
package com.evrotia.system.broadcast;

import android.content.Intent;
import android.database.ContentObserver;
import android.os.Handler;

import com.evrotia.system.setting.ScreenInfo;

class ScreenTimeoutObserver extends ContentObserver {

	final SwitchBroadcast switchBroadcast;

	public ScreenTimeoutObserver(SwitchBroadcast switchBroadcast, Handler handler) {
		super(handler);
		this.switchBroadcast = switchBroadcast;
	}

	@Override
	public void onChange(boolean selfChange) {
		super.onChange(selfChange);
		
		int timeout = ScreenInfo.getLightTimeout(switchBroadcast.mContext);
		// Only a changed value is sent. The first callback sends unless the timeout reads as -1,
		// the UNKNOWN seed.
		if (switchBroadcast.mScreenTimeout != timeout) {
			switchBroadcast.mScreenTimeout = timeout;
			Intent intent = new Intent(SwitchBroadcast.GO_ACTION_SCREEN_TIMEOUT_CHANGED);
			intent.putExtra(SwitchBroadcast.TIMEOUT, timeout);
			switchBroadcast.mContext.sendBroadcast(intent, switchBroadcast.mPermission);
		}
	}
}
