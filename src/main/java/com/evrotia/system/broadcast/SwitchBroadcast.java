/*
 * Lets a caller choose, through a bit mask, which device switches to watch, then translates their
 * system notifications into the com.evrotia.system actions defined here. Construction adds intent
 * actions to one shared filter for Receiver, registers a content observer or sync listener for
 * each settings-backed switch, and gives media events their own SdcardReceiver. The observer and
 * receiver classes update the package-private state fields and call sendOwnBroadcast, which
 * attaches the STATUS extra and applies the optional permission. freeResources undoes every
 * registration that construction made.
 */
package com.evrotia.system.broadcast;

import android.bluetooth.BluetoothAdapter;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.media.AudioManager;
import android.net.Uri;
import android.net.wifi.WifiManager;
import android.os.Handler;
import android.provider.Settings;
import android.text.TextUtils;

import com.evrotia.system.setting.VolumeInfo;

/**
 * 需要部分开关发送广播的类
 */
public class SwitchBroadcast {

	/**
	 * Hotspot state action; Receiver matches it with the same literal string.
	 */
	private static final String ACTION_WIFI_AP_CHANGED = "android.net.wifi.WIFI_AP_STATE_CHANGED";

	/**
	 * Seed for every cached state. It differs from both ON and OFF, so a first observation of
	 * either counts as a change.
	 */
	public static final int UNKNOWN = -1;

	public static final int OFF = 0;

	public static final int ON = 1;

	/**
	 * Intent extra that carries ON, OFF, or a raw Wi-Fi or Bluetooth state code on every
	 * sendOwnBroadcast intent.
	 */
	public static final String STATUS = "com.evrotia.system.STATUS";

	/**
	 * Brightness and timeout intents carry their values in these extras instead of STATUS.
	 */
	public static final String BRIGHTNESS = "com.evrotia.system.BRIGHTNESS";
	public static final String AUTO_BRIGHTNESS = "com.evrotia.system.AUTO_BRIGHTNESS";
	public static final String TIMEOUT = "com.evrotia.system.TIMEOUT";

	public static final String GO_ACTION_GPS_CHANGED = "com.evrotia.system.GO_ACTION_GPS_CHANGED";
	public static final String GO_ACTION_WIFI_CHANGED = "com.evrotia.system.GO_ACTION_WIFI_CHANGED";
	public static final String GO_ACTION_GPRS_CHANGED = "com.evrotia.system.GO_ACTION_GPRS_CHANGED";
	public static final String GO_ACTION_BLUETOOTH_CHANGED = "com.evrotia.system.GO_ACTION_BLUETOOTH_CHANGED";
	public static final String GO_ACTION_WIFI_HOTSPOT_CHANGED = "com.evrotia.system.GO_ACTION_WIFI_HOTSPOT_CHANGED";
	public static final String GO_ACTION_SCREEN_CHANGED = "com.evrotia.system.GO_ACTION_SCREEN_CHANGED";
	public static final String GO_ACTION_SCREEN_BRIGHTNESS_CHANGED = "com.evrotia.system.GO_ACTION_SCREEN_BRIGHTNESS_CHANGED";
	public static final String GO_ACTION_SCREEN_TIMEOUT_CHANGED = "com.evrotia.system.GO_ACTION_SCREEN_TIMEOUT_CHANGED";
	public static final String GO_ACTION_VIBRATE_CHANGED = "com.evrotia.system.GO_ACTION_VIBRATE_CHANGED";
	public static final String GO_ACTION_RINGER_CHANGED = "com.evrotia.system.GO_ACTION_RINGER_CHANGED";
	public static final String GO_ACTION_HAPTIC_CHANGED = "com.evrotia.system.GO_ACTION_HAPTIC_CHANGED";
	public static final String GO_ACTION_AIRPLANE_CHANGED = "com.evrotia.system.GO_ACTION_AIRPLANE_CHANGED";
	public static final String GO_ACTION_AUTOSYNC_CHANGED = "com.evrotia.system.GO_ACTION_AUTOSYNC_CHANGED";
	public static final String GO_ACTION_AUTOROTATE_CHANGED = "com.evrotia.system.GO_ACTION_AUTOROTATE_CHANGED";
	public static final String GO_ACTION_SDCARD_VOLUMN = "com.evrotia.system.GO_ACTION_SDCARD_VOLUMN";

	/**
	 * Each flag is a single bit and flags may be ORed together; FLAG_HAPTIC takes bit 14, after
	 * the others. For example, FLAG_WIFI | FLAG_RINGER = 2 | 512 = 514.
	 */
	public static final int FLAG_GPS = 1 << 0;
	public static final int FLAG_WIFI = 1 << 1;
	public static final int FLAG_GPRS = 1 << 2;
	public static final int FLAG_BLUETOOTH = 1 << 3;
	public static final int FLAG_WIFI_HOTSPOT = 1 << 4;
	public static final int FLAG_SCREEN = 1 << 5;
	public static final int FLAG_BRIGHTNESS = 1 << 6;
	public static final int FLAG_SCREEN_TIMEOUT = 1 << 7;
	public static final int FLAG_VIBRATE = 1 << 8;
	public static final int FLAG_RINGER = 1 << 9;
	public static final int FLAG_HAPTIC = 1 << 14;
	public static final int FLAG_AIRPLANE = 1 << 10;
	public static final int FLAG_AUTOSYNC = 1 << 11;
	public static final int FLAG_AUTO_ROTATE = 1 << 12;
	public static final int FLAG_SDCARD_VOLUMN = 1 << 13;

	/**
	 * -1 has every bit set, so each (mFlag & FLAG_x) != 0 test in initBroadcast passes.
	 */
	public static final int FLAG_ALL = -1;

	/**
	 * Last state broadcast for each switch. The observer and receiver classes read and write these
	 * so that only changes go out.
	 */
	int mGpsState = UNKNOWN;
	int mWifiState = UNKNOWN;
	int mGprsState = UNKNOWN;
	int mBlueToothState = UNKNOWN;
	int mWifiHotspotState = UNKNOWN;
	int mScreenState = UNKNOWN;
	int mScreenBrightness = UNKNOWN;
	int mScreenAutoBrightness = UNKNOWN;
	int mScreenTimeout = UNKNOWN;
	int mVibrateState = UNKNOWN;
	int mRingerState = UNKNOWN;
	int mHapticState = UNKNOWN;
	int mAirplaneState = UNKNOWN;
	int mAutoSyncState = UNKNOWN;
	int mAutoRotateState = UNKNOWN;

	/**
	 * Context used to register, unregister and send; it is package-private because the observers
	 * read it.
	 */
	Context mContext;
	private IntentFilter mFilter;
	private int mFlag;
	private Receiver mReceiver;

	private ContentResolver mGpsContentResolver;
	private GPSObserver mGpsObserver;

	private ContentResolver mGprsContentResolver;
	private GPRSObserver mGprsObserver;

	private ContentResolver mScreenBrightnessResolver;
	private ScreenBrightnessObserver mScreenBrightnessObserver;

	private ContentResolver mScreenTimeoutResolver;
	private ScreenTimeoutObserver mScreenTimeoutObserver;

	ContentResolver mHapticResolver;
	private HapticObserver mHapticObserver;

	/**
	 * Handle returned by addStatusChangeListener, needed later to remove the sync listener.
	 */
	private Object mAutoSyncObject;
	private AutoSyncObserver mAutoSyncObserver;

	private ContentResolver mAutoRotateResolver;
	private AutoRotateObserver mAutoRotateObserver;

	/**
	 * Receiver permission for outgoing broadcasts; null means none is required.
	 */
	String mPermission;

	private SdcardReceiver mSdcardReceiver;

	/**
	 * Same as the three-argument form with no permission.
	 */
	public SwitchBroadcast(Context context, int flag) {
		initBroadcast(context, flag, null);
	}

	public SwitchBroadcast(Context context, int flag, String permission) {
		initBroadcast(context, flag, permission);
	}

	/**
	 * Each resolver or handle is non-null only if its init ran, so switches that were not
	 * requested are skipped. The main receiver is always created and registered, so it is always
	 * unregistered.
	 */
	public void freeResources() {
		if (mGpsContentResolver != null) {
			mGpsContentResolver.unregisterContentObserver(mGpsObserver);
		}
		if (mGprsContentResolver != null) {
			mGprsContentResolver.unregisterContentObserver(mGprsObserver);
		}
		if (mScreenBrightnessResolver != null) {
			mScreenBrightnessResolver.unregisterContentObserver(mScreenBrightnessObserver);
		}
		if (mScreenTimeoutResolver != null) {
			mScreenTimeoutResolver.unregisterContentObserver(mScreenTimeoutObserver);
		}
		if (mHapticResolver != null) {
			mHapticResolver.unregisterContentObserver(mHapticObserver);
		}
		if (mAutoSyncObject != null) {
			ContentResolver.removeStatusChangeListener(mAutoSyncObject);
		}
		if (mAutoRotateResolver != null) {
			mAutoRotateResolver.unregisterContentObserver(mAutoRotateObserver);
		}
		if (mReceiver != null) {
			mContext.unregisterReceiver(mReceiver);
		}
		if (mSdcardReceiver != null) {
			mContext.unregisterReceiver(mSdcardReceiver);
		}
	}

	private void initBroadcast(Context context, int flag, String permission) {
		mContext = context;
		mFlag = flag;
		mPermission = permission;
		// An empty string is normalised to null, so the broadcasts need no permission.
		if (TextUtils.isEmpty(mPermission)) {
			mPermission = null;
		}

		// All intent-based switches share this filter and a single Receiver, which dispatches on
		// the action.
		mFilter = new IntentFilter();
		mReceiver = new Receiver(this);
		if ((mFlag & FLAG_GPS) != 0) {
			initGps();
		}
		if ((mFlag & FLAG_WIFI) != 0) {
			mFilter.addAction(WifiManager.WIFI_STATE_CHANGED_ACTION);
		}
		if ((mFlag & FLAG_GPRS) != 0) {
			initGprs();
		}
		if ((mFlag & FLAG_BLUETOOTH) != 0) {
			mFilter.addAction(BluetoothAdapter.ACTION_STATE_CHANGED);
		}
		if ((mFlag & FLAG_WIFI_HOTSPOT) != 0) {
			mFilter.addAction(ACTION_WIFI_AP_CHANGED);
		}

		if ((mFlag & FLAG_SCREEN) != 0) {
			mFilter.addAction(Intent.ACTION_SCREEN_OFF);
			mFilter.addAction(Intent.ACTION_SCREEN_ON);
		}
		if ((mFlag & FLAG_BRIGHTNESS) != 0) {
			initScreenBrightness();
		}
		if ((mFlag & FLAG_SCREEN_TIMEOUT) != 0) {
			initScreenTimeOut();
		}
		if ((mFlag & FLAG_VIBRATE) != 0) {
			mFilter.addAction(AudioManager.VIBRATE_SETTING_CHANGED_ACTION);
		}
		if ((mFlag & FLAG_RINGER) != 0) {
			// Unlike the other switches, ringer state is seeded now, so the first ringer intent
			// reports only a real change.
			mFilter.addAction(AudioManager.RINGER_MODE_CHANGED_ACTION);
			if (VolumeInfo.isRingerOn(context)) {
				mRingerState = ON;
			} else {
				mRingerState = OFF;
			}
		}
		if ((mFlag & FLAG_HAPTIC) != 0) {
			initHaptic();
		}
		if ((mFlag & FLAG_AIRPLANE) != 0) {
			mFilter.addAction(Intent.ACTION_AIRPLANE_MODE_CHANGED);
		}
		if ((mFlag & FLAG_AUTOSYNC) != 0) {
			initAutoSync();
		}
		if ((mFlag & FLAG_AUTO_ROTATE) != 0) {
			initAutoRotate();
		}

		// Registered even when no action was added, for example with only FLAG_GPS set, so
		// freeResources can unregister it without a check.
		context.registerReceiver(mReceiver, mFilter);

		if ((mFlag & FLAG_SDCARD_VOLUMN) != 0) {
			mSdcardReceiver = new SdcardReceiver(this);
			IntentFilter filter = new IntentFilter();
			filter.addAction(Intent.ACTION_MEDIA_MOUNTED);
			filter.addAction(Intent.ACTION_MEDIA_UNMOUNTED);
			// Media mount intents carry a file URI, and a filter without a data scheme would not
			// match intents that have data.
			filter.addDataScheme("file");
			context.registerReceiver(mSdcardReceiver, filter);
		}
	}

	private void initGps() {
		// new Handler() binds to the calling thread's Looper, so the constructor must run on a
		// Looper thread, and the observer callbacks run on that thread.
		Handler handler = new Handler();
		mGpsContentResolver = mContext.getContentResolver();
		Uri uri = Settings.System.getUriFor(Settings.System.LOCATION_PROVIDERS_ALLOWED);
		mGpsObserver = new GPSObserver(this, handler);
		// notifyForDescendants is true, so changes under this URI also notify the observer.
		mGpsContentResolver.registerContentObserver(uri, true, mGpsObserver);
	}

	private void initGprs() {
		Handler handler = new Handler();
		mGprsContentResolver = mContext.getContentResolver();
		// Mobile data is watched through the mobile_data secure setting.
		Uri uri = Settings.Secure.getUriFor("mobile_data");
		mGprsObserver = new GPRSObserver(this, handler);
		mGprsContentResolver.registerContentObserver(uri, true, mGprsObserver);
	}

	private void initScreenBrightness() {
		Handler handler = new Handler();
		mScreenBrightnessResolver = mContext.getContentResolver();
		// One observer is registered on both the brightness and mode URIs, so a change to either
		// triggers the same comparison.
		Uri uri = Settings.System.getUriFor(Settings.System.SCREEN_BRIGHTNESS);
		Uri uri1 = Settings.System.getUriFor(Settings.System.SCREEN_BRIGHTNESS_MODE);
		mScreenBrightnessObserver = new ScreenBrightnessObserver(this, handler);
		mScreenBrightnessResolver.registerContentObserver(uri, true, mScreenBrightnessObserver);
		mScreenBrightnessResolver.registerContentObserver(uri1, true, mScreenBrightnessObserver);
	}

	private void initScreenTimeOut() {
		Handler handler = new Handler();
		mScreenTimeoutResolver = mContext.getContentResolver();
		Uri uri = Settings.System.getUriFor(Settings.System.SCREEN_OFF_TIMEOUT);
		mScreenTimeoutObserver = new ScreenTimeoutObserver(this, handler);
		mScreenTimeoutResolver.registerContentObserver(uri, true, mScreenTimeoutObserver);
	}

	private void initHaptic() {
		Handler handler = new Handler();
		mHapticResolver = mContext.getContentResolver();
		Uri uri = Settings.System.getUriFor(Settings.System.HAPTIC_FEEDBACK_ENABLED);
		mHapticObserver = new HapticObserver(this, handler);
		mHapticResolver.registerContentObserver(uri, true, mHapticObserver);
	}

	private void initAutoSync() {
		mAutoSyncObserver = new AutoSyncObserver(this);
		// Listens for changes to sync settings, not for sync activity; no Handler is used here.
		mAutoSyncObject = ContentResolver.addStatusChangeListener(ContentResolver.SYNC_OBSERVER_TYPE_SETTINGS, mAutoSyncObserver);
	}

	private void initAutoRotate() {
		Handler handler = new Handler();
		mAutoRotateResolver = mContext.getContentResolver();
		// Auto-rotate is watched through the accelerometer_rotation system setting.
		Uri uri = Settings.System.getUriFor("accelerometer_rotation");
		mAutoRotateObserver = new AutoRotateObserver(this, handler);
		mAutoRotateResolver.registerContentObserver(uri, true, mAutoRotateObserver);
	}

	final void sendOwnBroadcast(String action, int status) {
		// Null or empty actions are dropped silently. The status is attached as STATUS, and
		// delivery honours mPermission.
		if (!TextUtils.isEmpty(action)) {
			Intent intent = new Intent(action);
			intent.putExtra(STATUS, status);
			mContext.sendBroadcast(intent, mPermission);
		}
	}
}
