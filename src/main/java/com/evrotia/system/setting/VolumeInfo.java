/*
 * Reads and sets ringer and vibration through AudioManager's ringer mode and the
 * vibrate-when-ringing system setting, which matters only in normal mode.
 */
package com.evrotia.system.setting;

import android.content.Context;
import android.media.AudioManager;
import android.provider.Settings;

/**
 * VolumeInfo
 *
 *
 */
public class VolumeInfo {

	/**
	 * The key is read and written directly, with 1 for on and 0 for off.
	 */
	private static final String VIBRATE_WHEN_RINGING = "vibrate_when_ringing";

	public static boolean isRingerOn(Context context) {
		// Both vibrate mode and silent mode count as ringer off.
		return getAudioManager(context).getRingerMode() == AudioManager.RINGER_MODE_NORMAL;
	}

	/**
	 * Vibrate mode always vibrates and silent mode never does. In normal mode the
	 * vibrate-when-ringing setting decides.
	 */
	public static boolean isVibrateOn(Context context) {
		int mode = getAudioManager(context).getRingerMode();
		if (mode == AudioManager.RINGER_MODE_VIBRATE) {
			return true;
		}
		if (mode == AudioManager.RINGER_MODE_SILENT) {
			return false;
		}
		return Settings.System.getInt(context.getContentResolver(), VIBRATE_WHEN_RINGING, 0) == 1;
	}

	/**
	 * silent turns the ringer off; vibrate then picks vibrate or silent mode. With the ringer on,
	 * vibrate sets whether it vibrates when ringing.
	 */
	public static void setRingerAndVibrate(Context context, boolean silent, boolean vibrate) {
		AudioManager audioManager = getAudioManager(context);
		if (silent) {
			audioManager.setRingerMode(vibrate ? AudioManager.RINGER_MODE_VIBRATE
					: AudioManager.RINGER_MODE_SILENT);
		} else {
			audioManager.setRingerMode(AudioManager.RINGER_MODE_NORMAL);
			// The vibrate setting is written only in normal mode; choosing silent leaves its
			// stored value unchanged.
			Settings.System.putInt(context.getContentResolver(), VIBRATE_WHEN_RINGING, vibrate ? 1 : 0);
		}
	}

	private static AudioManager getAudioManager(Context context) {
		return (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
	}
}
