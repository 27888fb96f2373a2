/*
 * Turns each sidebar toggle request into a switch action. onReceive reads the live system state
 * through the SidebarDataManager.appContext helpers, then starts a worker thread that drives the
 * setting to the opposite or next value, so the system calls run off the receiver's thread. The
 * receiver and the threads share one SidebarWidgetSwitches instance. The widget learns the result
 * later, from UI broadcasts sent by SystemStateReceiver or by the threads themselves.
 */
package com.evrotia.go.mini.launcher.widget.sidebarwidget;

import android.bluetooth.BluetoothAdapter;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.evrotia.system.network.AirplaneMode;
import com.evrotia.system.network.BlueTooth;
import com.evrotia.system.network.Gps;
import com.evrotia.system.network.MobileData;
import com.evrotia.system.network.Wifi;
import com.evrotia.system.setting.AutoSync;
import com.evrotia.system.setting.ScreenInfo;

/**
 * Registered by SidebarWidgetSwitches with a permission and a filter of the eight
 * ACTION_CHANGE_*_STATE actions, so every action it receives matches one of the branches below.
 */
class ActionReceiver extends BroadcastReceiver{
	final SidebarWidgetSwitches manager;
	
	ActionReceiver(SidebarWidgetSwitches manager){
		this.manager = manager;
	}
	
	@Override
	public void onReceive(Context context, Intent intent) {
		String action = intent.getAction();
		if(action.equals("com.evrotia.go.mini.launcher.widget.sidebarwidget.ACTION_CHANGE_WIFI_STATE")){
			// Enabling counts as on, so a tap while Wi-Fi is still coming up turns it off again.
			if(Wifi.isWifiEnabled(SidebarDataManager.appContext) || Wifi.isWifiEnabling(SidebarDataManager.appContext)){
				new WifiThread(manager,false).start();
			}else{
				new WifiThread(manager,true).start();
			}
		}else if(action.equals("com.evrotia.go.mini.launcher.widget.sidebarwidget.ACTION_CHANGE_GPRS_STATE")){
			if(MobileData.isOn(SidebarDataManager.appContext)){
				new MobileDataThread(manager,false).start();
			}else{
				new MobileDataThread(manager,true).start();
			}
		}else if(action.equals("com.evrotia.go.mini.launcher.widget.sidebarwidget.ACTION_CHANGE_AUTOSYNC_STATE")){
			if(AutoSync.isOn(SidebarDataManager.appContext)){
				new AutoSyncThread(manager,false).start();
			}else{
				new AutoSyncThread(manager,true).start();
			}
		}else if(action.equals("com.evrotia.go.mini.launcher.widget.sidebarwidget.ACTION_CHANGE_GPS_STATE")){
			// After the switch attempt, check whether GPS changed and fall back to the settings screen
			if(Gps.isSwitchOpened(SidebarDataManager.appContext)){
				new GpsThread(manager, false).start();
				// Both pending checks are dropped first, so only the latest tap's check fires,
				// 2000 ms after it. Message 0 follows a turn-off and message 1 follows a turn-on,
				// matching the cases in GpsCheckHandler.
				manager.gpsHandler.removeMessages(0);
				manager.gpsHandler.removeMessages(1);
				manager.gpsHandler.sendEmptyMessageDelayed(0, 2000);
			}else{
				new GpsThread(manager, true).start();
				manager.gpsHandler.removeMessages(0);
				manager.gpsHandler.removeMessages(1);
				manager.gpsHandler.sendEmptyMessageDelayed(1, 2000);
			}
		}else if(action.equals("com.evrotia.go.mini.launcher.widget.sidebarwidget.ACTION_CHANGE_BLUETOOTH_STATE")){
			int bluetoothState = BlueTooth.getState(SidebarDataManager.appContext);
			// Turning on counts as on, the same rule queryStates uses for bluetoothOn.
			if(bluetoothState == BluetoothAdapter.STATE_ON || bluetoothState == BluetoothAdapter.STATE_TURNING_ON){
				new BluetoothThread(manager, false).start();
			}else{
				new BluetoothThread(manager,true).start();
			}
		}else if(action.equals("com.evrotia.go.mini.launcher.widget.sidebarwidget.ACTION_CHANGE_RINGER_STATE")){
			// Cycle to the next ringer mode
			manager.ringerState= intent.getIntExtra("extra_ringer_state", 0);
			// The current mode comes from the sender's extra, with a default of 0, not from a
			// fresh query. It is stored in the manager before the thread starts, and a value
			// outside 0 to 3 starts no thread.
			if(manager.ringerState == 0){
				new RingerThread(manager, 1).start();
			}else if(manager.ringerState == 1){
				new RingerThread(manager, 2).start();
			}else if(manager.ringerState == 2){
				new RingerThread(manager, 3).start();
			}else if(manager.ringerState == 3){
				new RingerThread(manager, 0).start();
			}
		}else if(action.equals("com.evrotia.go.mini.launcher.widget.sidebarwidget.ACTION_CHANGE_BRIGHTNESS_STATE")){
			// Brightness cycles auto, 26, 128, 255, auto. For example, a manual level of 100 fails
			// the first test, passes <= 128 and moves to 255, while 200 passes only <= 255 and
			// returns to automatic (-2).
			if(ScreenInfo.isAutoBrightness(SidebarDataManager.appContext)){
				new BrightnessThread(manager, 26).start();
			}else{
				if(ScreenInfo.getBrightness(SidebarDataManager.appContext) <= 26){
					new BrightnessThread(manager, 128).start();
				}else if(ScreenInfo.getBrightness(SidebarDataManager.appContext) <= 128){
					new BrightnessThread(manager, 255).start();
				}else if(ScreenInfo.getBrightness(SidebarDataManager.appContext) <= 255){
					new BrightnessThread(manager, -2).start();
				}
			}
		}else if(action.equals("com.evrotia.go.mini.launcher.widget.sidebarwidget.ACTION_CHANGE_AIRPLANE_STATE")){
			if(AirplaneMode.isInMode(SidebarDataManager.appContext)){
				new AirplaneModeThread(manager, false).start();
			}else {
				new AirplaneModeThread(manager, true).start();
			}
		}
	}
}
