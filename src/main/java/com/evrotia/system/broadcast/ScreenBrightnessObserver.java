/*
 * Observes both brightness level and brightness mode, and sends one
 * GO_ACTION_SCREEN_BRIGHTNESS_CHANGED carrying both values instead of the STATUS extra.
 */
package com.evrotia.system.broadcast;

import android.content.Intent;
import android.database.ContentObserver;
import android.os.Handler;

import com.evrotia.system.setting.ScreenInfo;

class ScreenBrightnessObserver extends ContentObserver {

	final SwitchBroadcast switchBroadcast;

	public ScreenBrightnessObserver(SwitchBroadcast switchBroadcast, Handler handler) {
		super(handler);
		this.switchBroadcast = switchBroadcast;
	}

	@Override
	public void onChange(boolean selfChange) {
		super.onChange(selfChange);
		
		int autoBrightness = ScreenInfo.isAutoBrightness(switchBroadcast.mContext) ? 1 : 0;
		int brightness = ScreenInfo.getBrightness(switchBroadcast.mContext);
		// A change in either value triggers a send. For example, with 128 and manual mode cached,
		// switching to automatic gives autoBrightness 1, so 128 and 1 are sent.
		if (switchBroadcast.mScreenBrightness != brightness || switchBroadcast.mScreenAutoBrightness != autoBrightness) {
			switchBroadcast.mScreenBrightness = brightness;
			switchBroadcast.mScreenAutoBrightness = autoBrightness;
			Intent intent = new Intent(SwitchBroadcast.GO_ACTION_SCREEN_BRIGHTNESS_CHANGED);
			intent.putExtra(SwitchBroadcast.BRIGHTNESS, brightness);
			intent.putExtra(SwitchBroadcast.AUTO_BRIGHTNESS, autoBrightness);
			// Sent directly rather than through sendOwnBroadcast because it needs two extras;
			// mPermission still applies.
			switchBroadcast.mContext.sendBroadcast(intent, switchBroadcast.mPermission);
		}
	}
}
