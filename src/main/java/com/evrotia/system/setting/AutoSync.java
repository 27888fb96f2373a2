/*
 * Wraps ContentResolver's master sync switch; neither method reads the context argument.
 */
package com.evrotia.system.setting;

import android.content.ContentResolver;
import android.content.Context;

/**
 * AutoSync: the master auto-sync switch.
 *
 *
 */
public class AutoSync {

	public static boolean isOn(Context context) {
		return ContentResolver.getMasterSyncAutomatically();
	}

	public static void setState(Context context, boolean isOn) {
		ContentResolver.setMasterSyncAutomatically(isOn);
	}
}
