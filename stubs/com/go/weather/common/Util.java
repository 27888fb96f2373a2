/*
 * Stand-in for the com.go.weather library, which no registry serves: own code written from this
 * project's calls, with only the members it uses.
 */
package com.go.weather.common;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import java.util.Locale;

public class Util {

	public static final int LANGUAGE_TYPE_CHINESE = 1;
	public static final int LANGUAGE_TYPE_OTHER = 2;

	/**
	 * 1 when the context's language is Chinese, else 2.
	 */
	public static int getLanguageType(Context context) {
		return "zh".equals(getLocale(context).getLanguage()) ? LANGUAGE_TYPE_CHINESE
				: LANGUAGE_TYPE_OTHER;
	}

	/**
	 * The context's language tag, such as "zh-CN" or "en".
	 */
	public static String getCurLanguage(Context context) {
		return getLocale(context).toLanguageTag();
	}

	/**
	 * True when the active network is connected; the weather service is asked only then.
	 */
	public static boolean isNetworkOK(Context context) {
		ConnectivityManager manager = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = manager == null ? null : manager.getActiveNetworkInfo();
		return info != null && info.isConnected();
	}

	private static Locale getLocale(Context context) {
		return context.getResources().getConfiguration().locale;
	}
}
