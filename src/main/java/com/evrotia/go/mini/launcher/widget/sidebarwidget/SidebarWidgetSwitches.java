/*
 * Owns the sidebar switches as a lazily built singleton. On creation it registers ActionReceiver
 * for toggle requests and SystemStateReceiver for system change broadcasts, and it builds the GPS
 * check handler. Its fields cache the eight switch states: queryStates fills all of them, while
 * the receivers and worker threads update single ones. broadcastChange and broadcastAllStates send
 * these values to the widget, refresh replies with a full snapshot from a background thread, and
 * reset unregisters everything so the next getInstance starts over.
 */
package com.evrotia.go.mini.launcher.widget.sidebarwidget;

import android.bluetooth.BluetoothAdapter;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Handler;
import android.provider.Settings;

import com.evrotia.system.network.AirplaneMode;
import com.evrotia.system.network.BlueTooth;
import com.evrotia.system.network.Gps;
import com.evrotia.system.network.MobileData;
import com.evrotia.system.network.Wifi;
import com.evrotia.system.setting.AutoSync;
import com.evrotia.system.setting.ScreenInfo;
import com.evrotia.system.setting.VolumeInfo;

public class SidebarWidgetSwitches extends SidebarDataManager{

	/**
	 * Cached states for the widget, written from receiver callbacks, worker threads and
	 * queryStates; the on-flags count transitional states such as enabling as on.
	 */
	boolean wifiOn;
	boolean mobileDataOn;
	boolean autoSyncOn;
	boolean gpsOn;
	boolean bluetoothOn;
	/**
	 * 0 is ringer with vibrate, 1 ringer only, 2 vibrate only, 3 silent, as set in queryStates and
	 * RingerThread.
	 */
	int ringerState;
	/**
	 * 0 is automatic; 1, 2 and 3 are manual levels up to 26, 128 and 255.
	 */
	int brightnessState;
	boolean airplaneOn;
	/**
	 * True only from a low-step BrightnessThread run until the next run, which clears it first;
	 * while it is set, SystemStateReceiver ignores brightness broadcasts.
	 */
	boolean brightnessManual = false;
	private static SidebarWidgetSwitches instance;
	private ActionReceiver actionReceiver;
	private SystemStateReceiver systemReceiver;
	Handler gpsHandler;
	
	/**
	 * Returns null until SidebarDataManager.appContext is set, so callers must check for it. It is
	 * synchronized, so two first calls cannot build two instances and register the receivers
	 * twice.
	 */
	public static synchronized SidebarWidgetSwitches getInstance(){
		if(appContext == null){
			return null;
		}
		if(instance == null){
			instance = new SidebarWidgetSwitches();
		}
		return instance;
	}
	
	/**
	 * The first getInstance must run on a thread with a Looper, because GpsCheckHandler uses the
	 * no-argument Handler constructor, which binds to the current thread's Looper.
	 */
	private SidebarWidgetSwitches() {
		registerReceivers();
		initHandler();
	}
	
	/**
	 * Queries and broadcasts on a new thread because queryStates makes many system calls; each
	 * call starts its own thread.
	 */
	public void refresh(){
		new StateBroadcastThread(this).start();
	}
	
	private void initHandler() {
		gpsHandler = new GpsCheckHandler(this);
	}

	/**
	 * Package-visible entry for StateBroadcastThread into the private broadcastAllStates.
	 */
	final void broadcastStates() {
		broadcastAllStates();
	}

	/**
	 * Used by GpsCheckHandler; NEW_TASK is required to start an activity from the application
	 * context.
	 */
	final void openLocationSettings() {
		Intent intent = new Intent();
		intent.setAction(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		appContext.startActivity(intent);
	}

	/**
	 * Requeries everything first, then sends one ACTION_REPLY_SWITCHER intent whose extra keys
	 * match those of the single-switch broadcasts.
	 */
	private void broadcastAllStates(){
		queryStates();
		Intent intent = new Intent("com.evrotia.go.mini.launcher.widget.sidebarwidget.ACTION_REPLY_SWITCHER");
		intent.putExtra("extra_wifi_state", wifiOn);
		intent.putExtra("extra_gprs_state", mobileDataOn);
		intent.putExtra("extra_autosync_state", autoSyncOn);
		intent.putExtra("extra_gps_state", gpsOn);
		intent.putExtra("extra_bluetooth_state", bluetoothOn);	
		intent.putExtra("extra_ringer_state", ringerState);
		intent.putExtra("extra_brightness_state", brightnessState);
		intent.putExtra("extra_airplane_state", airplaneOn);
		appContext.sendBroadcast(intent);
	}

	// which: 0 wifi, 1 gprs, 2 autosync, 3 gps, 4 bluetooth, 5 ringer, 6 brightness, 7 airplane
	void broadcastChange(int which) {
		Intent intent = null;
		if (which == 0) {
			intent = new Intent("com.evrotia.go.mini.launcher.widget.sidebarwidget.ACTION_CHANGE_WIFI_UI");
			intent.putExtra("extra_wifi_state", wifiOn);
		} else if (which == 1) {
			intent = new Intent("com.evrotia.go.mini.launcher.widget.sidebarwidget.ACTION_CHANGE_GPRS_UI");
			intent.putExtra("extra_gprs_state", mobileDataOn);
		} else if (which == 2) {
			intent = new Intent("com.evrotia.go.mini.launcher.widget.sidebarwidget.ACTION_CHANGE_AUTOSYNC_UI");
			intent.putExtra("extra_autosync_state", autoSyncOn);
		} else if (which == 3) {
			intent = new Intent("com.evrotia.go.mini.launcher.widget.sidebarwidget.ACTION_CHANGE_GPS_UI");
			intent.putExtra("extra_gps_state", gpsOn);
		} else if (which == 4) {
			intent = new Intent("com.evrotia.go.mini.launcher.widget.sidebarwidget.ACTION_CHANGE_BLUETOOTH_UI");
			intent.putExtra("extra_bluetooth_state", bluetoothOn);
		} else if (which == 5) {
			intent = new Intent("com.evrotia.go.mini.launcher.widget.sidebarwidget.ACTION_CHANGE_RINGER_UI");
			intent.putExtra("extra_ringer_state", ringerState);
		} else if (which == 6) {
			intent = new Intent("com.evrotia.go.mini.launcher.widget.sidebarwidget.ACTION_CHANGE_BRIGHTNESS_UI");
			intent.putExtra("extra_brightness_state", brightnessState);
		} else if (which == 7) {
			intent = new Intent("com.evrotia.go.mini.launcher.widget.sidebarwidget.ACTION_CHANGE_AIRPLANE_UI");
			intent.putExtra("extra_airplane_state", airplaneOn);
		}
		appContext.sendBroadcast(intent);
	}

	private void registerReceivers() {
		actionReceiver = new ActionReceiver(this);
		IntentFilter filter = new IntentFilter();
		filter.addAction("com.evrotia.go.mini.launcher.widget.sidebarwidget.ACTION_CHANGE_WIFI_STATE");
		filter.addAction("com.evrotia.go.mini.launcher.widget.sidebarwidget.ACTION_CHANGE_GPRS_STATE");
		filter.addAction("com.evrotia.go.mini.launcher.widget.sidebarwidget.ACTION_CHANGE_AUTOSYNC_STATE");
		filter.addAction("com.evrotia.go.mini.launcher.widget.sidebarwidget.ACTION_CHANGE_GPS_STATE");
		filter.addAction("com.evrotia.go.mini.launcher.widget.sidebarwidget.ACTION_CHANGE_BLUETOOTH_STATE");
		filter.addAction("com.evrotia.go.mini.launcher.widget.sidebarwidget.ACTION_CHANGE_RINGER_STATE");
		filter.addAction("com.evrotia.go.mini.launcher.widget.sidebarwidget.ACTION_CHANGE_BRIGHTNESS_STATE");
		filter.addAction("com.evrotia.go.mini.launcher.widget.sidebarwidget.ACTION_CHANGE_AIRPLANE_STATE");
		// Only senders holding the permission may change the switches.
		appContext.registerReceiver(actionReceiver, filter,
				"com.evrotia.go.mini.launcher.widget.sidebarwidget.permission.CHANGE_SWITCHES", null);

		// Registered without a permission, for the com.evrotia.system change broadcasts; ringer
		// and vibrate changes both map to switch 5.
		systemReceiver = new SystemStateReceiver(this);
		IntentFilter systemFilter = new IntentFilter();
		systemFilter.addAction("com.evrotia.system.GO_ACTION_WIFI_CHANGED");
		systemFilter.addAction("com.evrotia.system.GO_ACTION_GPRS_CHANGED");
		systemFilter.addAction("com.evrotia.system.GO_ACTION_AIRPLANE_CHANGED");
		systemFilter.addAction("com.evrotia.system.GO_ACTION_AUTOSYNC_CHANGED");
		systemFilter.addAction("com.evrotia.system.GO_ACTION_BLUETOOTH_CHANGED");
		systemFilter.addAction("com.evrotia.system.GO_ACTION_GPS_CHANGED");
		systemFilter.addAction("com.evrotia.system.GO_ACTION_SCREEN_BRIGHTNESS_CHANGED");
		systemFilter.addAction("com.evrotia.system.GO_ACTION_RINGER_CHANGED");
		systemFilter.addAction("com.evrotia.system.GO_ACTION_VIBRATE_CHANGED");
		appContext.registerReceiver(systemReceiver, systemFilter);
	}

	/**
	 * Reads every switch from the system into the cache; Wi-Fi counts enabling as on and Bluetooth
	 * counts turning on as on.
	 */
	private void queryStates() {
		if(Wifi.isWifiEnabled(appContext) || Wifi.isWifiEnabling(appContext)){
			wifiOn = true;
		}else{
			wifiOn = false;
		}
		
		if(MobileData.isOn(appContext)){
			mobileDataOn = true;
		}else{
			mobileDataOn = false;
		}
		
		if(AutoSync.isOn(appContext)){
			autoSyncOn = true;
		}else{
			autoSyncOn = false;
		}
		
		if(Gps.isSwitchOpened(appContext)){
			gpsOn = true;
		}else{
			gpsOn = false;
		}
		
		int btState = BlueTooth.getState(appContext);
		if(btState == BluetoothAdapter.STATE_ON || btState == BluetoothAdapter.STATE_TURNING_ON){
			bluetoothOn = true;
		}else{
			bluetoothOn = false;
		}
		
		// The ringer code comes from the two flags; for example, ringer off with vibrate on gives
		// 2.
		if(VolumeInfo.isRingerOn(appContext)){
			if(VolumeInfo.isVibrateOn(appContext)){
				ringerState = 0;
			}else {
				ringerState = 1;
			}
		}else {
			if(VolumeInfo.isVibrateOn(appContext)){
				ringerState = 2;
			}else {
				ringerState = 3;
			}
		}
		
		if(ScreenInfo.isAutoBrightness(appContext)){
			brightnessState = 0;
		}else{
			// Each bucket calls getBrightness again. A manual level of 100 gives 2, and a level
			// above 255 leaves brightnessState at its previous value.
			if(ScreenInfo.getBrightness(appContext) <= 26){
				brightnessState = 1;
			}else if(ScreenInfo.getBrightness(appContext) <= 128){
				brightnessState = 2;
			}else if(ScreenInfo.getBrightness(appContext) <= 255){
				brightnessState = 3;
			}
		}
		
		if(AirplaneMode.isInMode(appContext)){
			airplaneOn = true;
		}else{
			airplaneOn = false;
		}
	}

	@Override
	public synchronized void reset() {
		instance = null;
		if (actionReceiver != null) {
			appContext.unregisterReceiver(actionReceiver);
			actionReceiver = null;
		}
		if(systemReceiver != null){
			appContext.unregisterReceiver(systemReceiver);
			systemReceiver = null;
		}
	}

	
}
