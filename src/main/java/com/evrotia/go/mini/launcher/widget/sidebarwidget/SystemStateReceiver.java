/*
 * Keeps the manager's cached switch states in step with system change broadcasts: each action
 * reads its status extra into one field, then sends that switch's UI broadcast through
 * broadcastChange. Brightness updates are skipped while brightnessManual is set. Ringer and
 * vibrate changes resend the cached ringerState without reading the intent.
 */
package com.evrotia.go.mini.launcher.widget.sidebarwidget;

import android.bluetooth.BluetoothAdapter;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.wifi.WifiManager;

class SystemStateReceiver extends BroadcastReceiver {
	final SidebarWidgetSwitches manager;

	SystemStateReceiver(SidebarWidgetSwitches manager) {
		this.manager = manager;
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		String action = intent.getAction();
		
		if(action.equals("com.evrotia.system.GO_ACTION_WIFI_CHANGED")){
			// A missing status defaults to WIFI_STATE_UNKNOWN and so reads as off; enabling counts
			// as on, as in queryStates.
			int state = intent.getIntExtra("com.evrotia.system.STATUS", WifiManager.WIFI_STATE_UNKNOWN);
			if(state == WifiManager.WIFI_STATE_ENABLED || state == WifiManager.WIFI_STATE_ENABLING){
				manager.wifiOn = true;
			}else{
				manager.wifiOn = false;
			}
			manager.broadcastChange(0);
		}else if(action.equals("com.evrotia.system.GO_ACTION_GPRS_CHANGED")){
			// For data, airplane, auto-sync and GPS, a status of 1 means on; anything else,
			// including a missing extra (0), means off.
			int state = intent.getIntExtra("com.evrotia.system.STATUS", 0);
			if(state == 1){
				manager.mobileDataOn = true;
			}else{
				manager.mobileDataOn = false;
			}
			manager.broadcastChange(1);
		}else if(action.equals("com.evrotia.system.GO_ACTION_AIRPLANE_CHANGED")){
			int state = intent.getIntExtra("com.evrotia.system.STATUS", 0);
			if(state == 1){
				manager.airplaneOn = true;
			}else {
				manager.airplaneOn = false;
			}
			manager.broadcastChange(7);
		}else if(action.equals("com.evrotia.system.GO_ACTION_AUTOSYNC_CHANGED")){
			int state = intent.getIntExtra("com.evrotia.system.STATUS", 0);
			if(state == 1){
				manager.autoSyncOn = true;
			}else{
				manager.autoSyncOn = false;
			}
			manager.broadcastChange(2);
		}else if(action.equals("com.evrotia.system.GO_ACTION_BLUETOOTH_CHANGED")){
			// A missing status defaults to STATE_OFF; turning on counts as on.
			int state = intent.getIntExtra("com.evrotia.system.STATUS", BluetoothAdapter.STATE_OFF);
			if(state == BluetoothAdapter.STATE_ON || state == BluetoothAdapter.STATE_TURNING_ON){
				manager.bluetoothOn = true;
			}else{
				manager.bluetoothOn = false;
			}
			manager.broadcastChange(4);
		}else if(action.equals("com.evrotia.system.GO_ACTION_GPS_CHANGED")){
			int state = intent.getIntExtra("com.evrotia.system.STATUS", 0);
			if(state == 1){
				manager.gpsOn = true;
			}else{
				manager.gpsOn = false;
			}
			manager.broadcastChange(3);
		}else if(action.equals("com.evrotia.system.GO_ACTION_SCREEN_BRIGHTNESS_CHANGED")){
			if(!manager.brightnessManual){
				// AUTO_BRIGHTNESS 1 wins whatever the level. Otherwise the level is bucketed as in
				// queryStates, so 200 gives 3, and a level above 255 keeps the old state but is
				// still broadcast.
				int auto = intent.getIntExtra("com.evrotia.system.AUTO_BRIGHTNESS", 0);
				int brightness = intent.getIntExtra("com.evrotia.system.BRIGHTNESS", 0);
				if(auto == 1){
					manager.brightnessState = 0;
				}else {
					if(brightness <= 26){
						manager.brightnessState = 1;
					}else if(brightness <= 128){
						manager.brightnessState = 2;
					}else if(brightness <= 255){
						manager.brightnessState = 3;
					}
				}
				manager.broadcastChange(6);
			}
		}else if(action.equals("com.evrotia.system.GO_ACTION_RINGER_CHANGED")){
			// ringerState is not updated here, so the broadcast carries whatever RingerThread,
			// ActionReceiver or queryStates last stored.
			manager.broadcastChange(5);
		}else if(action.equals("com.evrotia.system.GO_ACTION_VIBRATE_CHANGED")){
			manager.broadcastChange(5);
		}
	}
}
