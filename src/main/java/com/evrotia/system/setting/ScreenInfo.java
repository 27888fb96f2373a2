/*
 * Static helpers over the screen entries of Settings.System: the brightness mode, the brightness
 * level and the screen-off timeout. Each read falls back to a default when the setting is unset.
 */
package com.evrotia.system.setting;

import android.content.Context;
import android.provider.Settings;
import android.view.Window;
import android.view.WindowManager;

/**
 * ScreenInfo
 *
 *
 */
public class ScreenInfo {

	public static boolean isAutoBrightness(Context context) {
		// An unset mode reads as manual, so the result is then false.
		return Settings.System.getInt(context.getContentResolver(),
				Settings.System.SCREEN_BRIGHTNESS_MODE,
				Settings.System.SCREEN_BRIGHTNESS_MODE_MANUAL) == Settings.System.SCREEN_BRIGHTNESS_MODE_AUTOMATIC;
	}

	/**
	 * The system brightness, 0 to 255. A missing setting reads as 0.
	 */
	public static int getBrightness(Context context) {
		return Settings.System.getInt(context.getContentResolver(),
				Settings.System.SCREEN_BRIGHTNESS, 0);
	}

	public static boolean setAutoBrightness(Context context, boolean auto) {
		return Settings.System.putInt(context.getContentResolver(),
				Settings.System.SCREEN_BRIGHTNESS_MODE,
				auto ? Settings.System.SCREEN_BRIGHTNESS_MODE_AUTOMATIC
						: Settings.System.SCREEN_BRIGHTNESS_MODE_MANUAL);
	}

	/**
	 * Writes the system brightness (0 to 255). A non-null window also takes it at once.
	 */
	public static boolean setBrightness(Context context, Window window, int brightness) {
		if (window != null) {
			WindowManager.LayoutParams params = window.getAttributes();
			// The window takes brightness as a fraction from 0 to 1, so 128 gives about 0.502.
			params.screenBrightness = (float) brightness / 255;
			window.setAttributes(params);
		}
		// The window changes before the system write, so it takes the new level even if the write
		// fails. The boolean reports only the write.
		return Settings.System.putInt(context.getContentResolver(),
				Settings.System.SCREEN_BRIGHTNESS, brightness);
	}

	/**
	 * The screen-off timeout in milliseconds. A missing setting reads as 0.
	 */
	public static int getLightTimeout(Context context) {
		return Settings.System.getInt(context.getContentResolver(),
				Settings.System.SCREEN_OFF_TIMEOUT, 0);
	}
}
