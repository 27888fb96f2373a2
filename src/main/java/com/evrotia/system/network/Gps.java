/*
 * Reads and writes whether the gps provider appears in the comma-separated allowed-providers
 * system setting. getProviders splits the stored value. setState rebuilds the value with gps
 * removed and, when turning on, added at the end, then writes the whole list back.
 */
package com.evrotia.system.network;

import android.content.Context;
import android.location.LocationManager;
import android.provider.Settings;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Gps: the gps entry of the allowed location providers, the setting GPSObserver watches. Where the
 * system refuses the write, the switch does not move.
 *
 *
 */
public class Gps {

	public static boolean isSwitchOpened(Context context) {
		return getProviders(context).contains(LocationManager.GPS_PROVIDER);
	}

	public static boolean setState(Context context, boolean isOn) {
		List<String> providers = getProviders(context);
		// Removing first keeps gps from being listed twice; remove drops only the first match.
		providers.remove(LocationManager.GPS_PROVIDER);
		if (isOn) {
			providers.add(LocationManager.GPS_PROVIDER);
		}
		// Other providers are written back in their old order, and the boolean is putString's
		// result.
		return Settings.System.putString(context.getContentResolver(),
				Settings.System.LOCATION_PROVIDERS_ALLOWED, TextUtils.join(",", providers));
	}

	private static List<String> getProviders(Context context) {
		String allowed = Settings.System.getString(context.getContentResolver(),
				Settings.System.LOCATION_PROVIDERS_ALLOWED);
		List<String> providers = new ArrayList<String>();
		// An unset or empty setting gives an empty list, not a list with one empty entry.
		if (!TextUtils.isEmpty(allowed)) {
			providers.addAll(Arrays.asList(allowed.split(",")));
		}
		return providers;
	}
}
