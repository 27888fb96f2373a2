/*
 * Rotation counts as on only when the accelerometer setting is exactly 1; an unset setting reads
 * as off.
 */
package com.evrotia.system.setting;

import android.content.Context;
import android.provider.Settings;

/**
 * ScreenRotate
 *
 *
 */
public class ScreenRotate {

	public static boolean isOn(Context context) {
		return Settings.System.getInt(context.getContentResolver(),
				Settings.System.ACCELEROMETER_ROTATION, 0) == 1;
	}
}
