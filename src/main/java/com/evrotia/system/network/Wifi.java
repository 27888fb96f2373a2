/*
 * Queries and switches Wi-Fi through WifiManager and ConnectivityManager. Each isWifi* check
 * compares getWifiState with one constant, and isWifiConnected inspects the active network. Signal
 * level and link speed come from getConnectionInfo, and setState calls setWifiEnabled. The five
 * state checks catch nothing, while the other methods print failures and return 0 or false.
 */
package com.evrotia.system.network;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;

/**
 * Wifi
 *
 *
 */
public class Wifi {
	/**
	 * The number of levels given to calculateSignalLevel, so getWifiSignalLevel returns 0 to 4.
	 */
	public static final int MAX_WIFI_RSSI = 5;

	public static boolean isWifiEnabled(Context context) {
		WifiManager wifiManager = (WifiManager)context.
				getSystemService(Context.WIFI_SERVICE);
		// Only WIFI_STATE_ENABLED counts; while Wi-Fi is still enabling this is false, and
		// isWifiEnabling covers that state.
		return wifiManager.getWifiState() == WifiManager.WIFI_STATE_ENABLED;
	}

	public static boolean isWifiEnabling(Context context) {
		WifiManager wifiManager = (WifiManager)context.
				getSystemService(Context.WIFI_SERVICE);
		return wifiManager.getWifiState() == WifiManager.WIFI_STATE_ENABLING;
	}

	public static boolean isWifiDisabled(Context context) {
		WifiManager wifiManager = (WifiManager)context.
				getSystemService(Context.WIFI_SERVICE);
		return wifiManager.getWifiState() == WifiManager.WIFI_STATE_DISABLED;
	}

	public static boolean isWifiDisabling(Context context) {
		WifiManager wifiManager = (WifiManager)context.
				getSystemService(Context.WIFI_SERVICE);
		return wifiManager.getWifiState() == WifiManager.WIFI_STATE_DISABLING;
	}

	public static boolean isWifiUnknown(Context context) {
		WifiManager wifiManager = (WifiManager)context.
				getSystemService(Context.WIFI_SERVICE);
		return wifiManager.getWifiState() == WifiManager.WIFI_STATE_UNKNOWN;
	}

	public static boolean isWifiConnected(Context context) {
	        boolean ret = false;

	        try {
	        	
	            ConnectivityManager connectService = 
	                      (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
	            if (connectService == null) {
	                return ret;
	            }
	            NetworkInfo info = connectService.getActiveNetworkInfo();
	            if (info == null) {
	                return ret;
	            }

	            if (info.isConnected()) {
	                // true only for a connected active network of TYPE_WIFI; a connected mobile
	                // network gives false.
	                if (info.getType() == ConnectivityManager.TYPE_WIFI) {
	                    ret = true;
	                }
	            }

	        } catch (Exception e) {
	            e.printStackTrace();
	        }
	        return ret;
	    }

	    public static int getWifiSignalLevel(Context context) {
	        int ret = 0;
	        WifiInfo wifiInfo = null;

	        try {
	            WifiManager wifiManager = (WifiManager)context.
	                    getSystemService(Context.WIFI_SERVICE);
	            wifiInfo = wifiManager.getConnectionInfo();

	        } catch (Exception e) {
	            e.printStackTrace();
	            return ret;
	        }
	        if (wifiInfo == null) {
	            return ret;
	        }

	        // RSSI in dBm is mapped onto the 5 levels, so a strong signal yields 4 and a very weak
	        // one 0. A failure also returns 0, which looks the same as the weakest level.
	        ret = WifiManager.calculateSignalLevel(wifiInfo.getRssi(), MAX_WIFI_RSSI);

	        return ret;
	    }

	    public static int getWifiLinkSpeed(Context context) {
	        int ret = 0;
	        WifiInfo wifiInfo = null;

	        try {
	            WifiManager wifiManager = 
	                      (WifiManager)context.getSystemService(Context.WIFI_SERVICE);
	            wifiInfo = wifiManager.getConnectionInfo();
	        } catch (Exception e) {
	            e.printStackTrace();
	            return ret;
	        }

	        if (wifiInfo == null) {
	            return ret;
	        }

	        // The speed is in Mbps (WifiInfo.LINK_SPEED_UNITS); 0 is returned when the manager or
	        // connection info is unavailable.
	        ret = wifiInfo.getLinkSpeed();
	        return ret;
	    }

	    public static boolean setState(Context context, boolean isOn) {
	        WifiManager wifiManager = null;
	        boolean ret = false;

	        wifiManager = (WifiManager)context.
	                getSystemService(Context.WIFI_SERVICE);
	        try {
	            // The result reports whether the request was accepted. The state change happens
	            // asynchronously, so the isWifi* checks show its progress.
	            ret = wifiManager.setWifiEnabled(isOn);
	        } catch (Exception e) {
	            e.printStackTrace();
	            return ret;
	        }

	        return ret;
	    }
}
