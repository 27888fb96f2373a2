/*
 * Reads the mobile-data switch from the "mobile_data" secure setting and checks whether the active
 * network is a connected mobile one. setState toggles mobile data by calling
 * ConnectivityManager.setMobileDataEnabled through reflection. Failures are printed and reported
 * as false.
 */
package com.evrotia.system.network;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.provider.Settings;

import java.lang.reflect.Method;

/**
 * MobileData
 *
 *
 */
public class MobileData {
	private static final int ON = 1;
	private static final int OFF = 0;

	private static final String MOBILE_DATA = "mobile_data";

	public static boolean isOn(Context context) {
		boolean ret = false;

		int value = 0;
		// The default OFF makes a missing setting read as off; only the value 1 is on.
		value = Settings.Secure.getInt(context.getContentResolver(),
				MOBILE_DATA, OFF);
		if (value == ON) {
			ret = true;
		}

		return ret;
	}

	public static boolean isConnected(Context context) {
		boolean ret = false;

		try {
			ConnectivityManager connectService = (ConnectivityManager) 
					context.getSystemService(Context.CONNECTIVITY_SERVICE);
			if (connectService == null) {
				return ret;
			}
			NetworkInfo info = connectService.getActiveNetworkInfo();
			if (info == null) {
				return ret;
			}

			if (info.isConnected()) {
				// true only when the active network is connected and of TYPE_MOBILE; with Wi-Fi
				// active this is false even if mobile data is on.
				if (info.getType() == ConnectivityManager.TYPE_MOBILE) {
					ret = true;
				}
			}

		}catch (Exception e) {
			e.printStackTrace();
		}
		return ret;
	}

	public static boolean setState(Context context, boolean isOn) {
		boolean ret = false;
		// Levels up to FROYO return false without trying reflection.
		if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.FROYO) {
			return ret;
		}

		ConnectivityManager connectService = (ConnectivityManager) 
				context.getSystemService(Context.CONNECTIVITY_SERVICE);
		// A null ConnectivityManager makes the invoke throw inside setStateInternal, which then
		// returns false.
		ret = setStateInternal(connectService, isOn);
		return ret;
	}

	private static boolean setStateInternal(ConnectivityManager cm,
			Boolean isOn) {
		// ret starts true and only a thrown exception turns it false.
		boolean ret = true;

		Class<?> clazz = null;
		Method method = null;
		// getMethod needs the primitive boolean.class; Boolean.class would not match the parameter.
		Class<?> typeClazz = boolean.class;

		try {
			clazz = ConnectivityManager.class;
			method = clazz.getMethod("setMobileDataEnabled", typeClazz);
			if (method != null) {
				Object[] args = new Object[1];
				args[0] = isOn;
				// The previous accessibility is restored after the call; if invoke throws, the
				// restore is skipped.
				boolean isAccessible = method.isAccessible();
				method.setAccessible(true);
				method.invoke(cm, args);
				method.setAccessible(isAccessible);
			}
		} catch (Exception e) {
			ret = false;
			e.printStackTrace();
		}

		return ret;
	}
}
