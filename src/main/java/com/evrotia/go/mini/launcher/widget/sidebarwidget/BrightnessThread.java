/*
 * Applies one step of the brightness cycle chosen by ActionReceiver, then opens
 * BrightnessSettingActivity whatever the step was.
 */
package com.evrotia.go.mini.launcher.widget.sidebarwidget;

import android.content.Intent;

import com.evrotia.system.setting.ScreenInfo;

class BrightnessThread extends Thread {
	final SidebarWidgetSwitches manager;
	int brightness;

	public BrightnessThread(SidebarWidgetSwitches manager, int value) {
		this.manager = manager;
		this.brightness = value;
	}

	@Override
	public void run() {
		// Only the low step reports its own state; the other steps are reported by the brightness
		// observer, which SystemStateReceiver skips while brightnessManual is set.
		manager.brightnessManual = false;
		// -2 selects automatic brightness
		if(brightness == -2){
			ScreenInfo.setAutoBrightness(SidebarDataManager.appContext, true);
		}else if(brightness == 26){
			// Raised before the settings change, so any brightness broadcast those calls cause is
			// already being skipped when it reaches SystemStateReceiver.
			manager.brightnessManual = true;
			ScreenInfo.setAutoBrightness(SidebarDataManager.appContext, false);
			ScreenInfo.setBrightness(SidebarDataManager.appContext, null, 26);
			manager.brightnessState = 1;
			manager.broadcastChange(6);
		}else if(brightness == 128){
			ScreenInfo.setBrightness(SidebarDataManager.appContext, null, 128);
		}else if(brightness == 255){
			ScreenInfo.setBrightness(SidebarDataManager.appContext, null, 255);
		}
		// FLAG_ACTIVITY_NEW_TASK is required because the activity is started from the application
		// context, not from an Activity.
		Intent intent = new Intent(SidebarDataManager.appContext, BrightnessSettingActivity.class);
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		SidebarDataManager.appContext.startActivity(intent);
		super.run();
	}
}
