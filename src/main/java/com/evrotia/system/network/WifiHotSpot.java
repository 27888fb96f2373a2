/*
 * Turns the Wi-Fi hotspot on or off and reports whether it is on, by calling WifiManager's AP
 * methods through reflection. initMethods scans the manager's public methods once, caches four
 * handles by name in static fields and sets mIsInited, so later calls reuse them. setState reads
 * the current AP configuration and passes it with the on/off flag to setWifiApEnabled. Switching
 * on is refused while station Wi-Fi is on or enabling, and skipped when the AP state reads as
 * failed. Levels up to ECLAIR_MR1 return false without reflection.
 */
package com.evrotia.system.network;

import android.content.Context;
import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiManager;
import android.os.Build;

import java.lang.reflect.Method;

/**
 * WIFI HotSpot
 *
 *
 */
public class WifiHotSpot {
	
	public static final String EXTRA_WIFI_AP_STATE = "wifi_state";

    public static final String EXTRA_PREVIOUS_WIFI_AP_STATE = "previous_wifi_state";

    /**
     * Wi-Fi AP state values: disabling, disabled, enabling, enabled, failed.
     */
    public static final int WIFI_AP_STATE_DISABLING_ORIGINAL = 0;
    public static final int WIFI_AP_STATE_DISABLED_ORIGINAL = 1;
    public static final int WIFI_AP_STATE_ENABLING_ORIGINAL = 2;
    public static final int WIFI_AP_STATE_ENABLED_ORIGINAL = 3;
    public static final int WIFI_AP_STATE_FAILED_ORIGINAL = 4;
    
    /**
     * Two numbering schemes for AP states, 0 to 4 and 10 to 14; setState treats failed in either
     * scheme (4 or 14) as failed.
     */
    public static final int WIFI_AP_STATE_DISABLING_14 = 10;
    public static final int WIFI_AP_STATE_DISABLED_14 = 11;
    public static final int WIFI_AP_STATE_ENABLING_14 = 12;
    public static final int WIFI_AP_STATE_ENABLED_14 = 13;
    public static final int WIFI_AP_STATE_FAILED_14 = 14;

	/**
	 * Set after the first scan even if some names were not found, so missing handles stay null and
	 * are not searched for again.
	 */
	private static boolean mIsInited = false;

	private static Method isWifiApEnabled = null;
	private static Method setWifiApEnabled = null;
	private static Method getWifiApConfiguration = null;
	private static Method getWifiApState = null;

	public static boolean isOn(Context context) {
		boolean ret = false;

		if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.ECLAIR_MR1) {
			return ret;
		}

		WifiManager wifiManager = (WifiManager)(context
				.getSystemService(Context.WIFI_SERVICE));
		if (!initMethods(wifiManager)) {
			return ret;
		}

		if (isWifiApEnabled == null) {
			return ret;
		}

		Boolean enabled = Boolean.FALSE;
		try {
			// A null result would throw on unboxing inside the try, which returns false.
			enabled = (Boolean)isWifiApEnabled.invoke(wifiManager);
		} catch (Exception e) {
			e.printStackTrace();
			return ret;
		}
        return enabled.booleanValue();
	}

	public static boolean isWifiOn(WifiManager mWifiManager) {
        // ENABLING counts as on here, unlike Wifi.isWifiEnabled.
        int wifiState = mWifiManager.getWifiState();
        return wifiState == WifiManager.WIFI_STATE_ENABLED
                       || wifiState == WifiManager.WIFI_STATE_ENABLING;
	}

	/**
	 * The reflected methods are resolved first, as isOn does. Returns true when the hotspot is
	 * failed and nothing was invoked. Returns false when setWifiApEnabled is missing, when Wi-Fi is
	 * on or enabling, or when the invoke throws.
	 */
	public static boolean setState(Context context, boolean isOn) {
	    boolean bRet = false;
	    if(Build.VERSION.SDK_INT <= Build.VERSION_CODES.ECLAIR_MR1){
	        return bRet;
	    }
	   
	    WifiManager mWifiManager = (WifiManager)context
	             .getSystemService(Context.WIFI_SERVICE);
	    if (!initMethods(mWifiManager) || setWifiApEnabled == null) {
	        return bRet;
	    }
	    // The configuration is null when getWifiApConfiguration is missing or throws, and it is
	    // then passed on as null.
	    WifiConfiguration mWifiConfig = getWifiConfiguration(mWifiManager);
	    
	    Object[] args = new Object[2];
        args[0] = mWifiConfig;
        args[1] = Boolean.valueOf(isOn);
        // Turning off checks neither station Wi-Fi nor the current AP state.
        if (!isOn) {
             try {
                  if(setWifiApEnabled != null){
                  setWifiApEnabled.invoke(mWifiManager,args);
                  }
              } catch (Exception e) {
                   e.printStackTrace();
                   return bRet;
               } 
         
        } else {
            if (Wifi.isWifiEnabled(context) || Wifi.isWifiEnabling(context)) {
                return bRet;
            }

            if(getWifiApState == null){
                return bRet;
            }
            
            // A reflection failure gives WIFI_AP_STATE_FAILED_14, so the enable step is skipped.
            int wifiState = getWifiApState(mWifiManager);
            // a failed hotspot is not switched on again
            if (wifiState != WIFI_AP_STATE_FAILED_ORIGINAL
                    && wifiState != WIFI_AP_STATE_FAILED_14) {
                try {
                    if(setWifiApEnabled != null){
                    setWifiApEnabled.invoke(mWifiManager,args);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    return bRet;
                } 
            }
        }
        bRet = true;
        return bRet;        
	}

	private static boolean initMethods(WifiManager mWifiManager) {
		boolean ret = true;
		if (!mIsInited) {
			if (mWifiManager == null) {
				ret = false;
				return ret;
			}
			
			// Matching is by name only, and a later method with the same name overwrites an
			// earlier one.
			Method[] method = mWifiManager.getClass().getMethods();
			if (method == null) {
				ret = false;
				return ret;
			}
			
			int size = method.length;
			for (int i = 0 ; i < size ; i++) {
			    
			    Method m = method[i];
			    if (m.getName().equals("isWifiApEnabled")) {
                    isWifiApEnabled = m ;
                    continue;
                } 
			    if (m.getName().equals("setWifiApEnabled")) {
			        setWifiApEnabled = m;
                    continue;
                }
			    if (m.getName().equals("getWifiApConfiguration")) {
			        getWifiApConfiguration = m;
                    continue;
                }
			    if (m.getName().equals("getWifiApState")) {
			        getWifiApState = m;
                    continue;
                }
			}
			
			mIsInited = true;
		}
		
		return ret;
	}

    private static WifiConfiguration getWifiConfiguration(WifiManager mWifiManager) {
        WifiConfiguration wifiConfiguration = null;
        try{
            if(getWifiApConfiguration != null){
            wifiConfiguration = (WifiConfiguration)getWifiApConfiguration.invoke(mWifiManager);
            }
        }catch(Exception e){
            e.printStackTrace();
        }

        return wifiConfiguration;
    }

    /**
     * Returns false when the handle is missing or the invoke fails.
     */
    private boolean isWifiApEnabled(WifiManager mWifiManager){
        try{
            if(isWifiApEnabled != null){
            return (Boolean)isWifiApEnabled.invoke(mWifiManager);
            }
        }catch(Exception e){
            e.printStackTrace();
        }
        return false;
    }

    private static int getWifiApState(WifiManager mWifiManager){
        try{
            if(getWifiApState != null){
            // A null result throws on unboxing and is caught, so it also ends in the failed value
            // below.
            return (Integer)getWifiApState.invoke(mWifiManager);
            }
        }catch(Exception e){
            e.printStackTrace();
        }
        // An unreadable state is treated as failed.
        return WIFI_AP_STATE_FAILED_14;
    }
}
