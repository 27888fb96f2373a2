/*
 * Holds the activity strongly, so a queued message keeps it alive until handled, and every code
 * other than 1 is ignored.
 */
package com.evrotia.go.mini.launcher.widget.sidebarwidget;

import android.os.Handler;
import android.os.Message;

/**
 * Closes BrightnessSettingActivity on message 1, once the window brightness has been applied.
 */
class BrightnessHandler extends Handler {
	final BrightnessSettingActivity activity;

	BrightnessHandler(BrightnessSettingActivity activity) {
		this.activity = activity;
	}

	@Override
	public void handleMessage(Message msg) {
		if (msg.what == 1) {
			activity.finish();
		}
	}
}
