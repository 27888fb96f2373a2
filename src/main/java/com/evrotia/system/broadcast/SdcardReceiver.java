/*
 * Forwards media mount and unmount events as GO_ACTION_SDCARD_VOLUMN with ON or OFF.
 */
package com.evrotia.system.broadcast;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

class SdcardReceiver extends BroadcastReceiver {

	final SwitchBroadcast switchBroadcast;

	SdcardReceiver(SwitchBroadcast switchBroadcast) {
		this.switchBroadcast = switchBroadcast;
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		String action = intent.getAction();
		// Unlike the other handlers, no state is cached here, so every matching intent is
		// rebroadcast, repeats included.
		if (action.equals(Intent.ACTION_MEDIA_MOUNTED)) {
			switchBroadcast.sendOwnBroadcast(SwitchBroadcast.GO_ACTION_SDCARD_VOLUMN, SwitchBroadcast.ON);
		} else if (action.equals(Intent.ACTION_MEDIA_UNMOUNTED)) {
			switchBroadcast.sendOwnBroadcast(SwitchBroadcast.GO_ACTION_SDCARD_VOLUMN, SwitchBroadcast.OFF);
		}
	}
}
