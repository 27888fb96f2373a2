/*
 * Handles the system broadcasts that SwitchBroadcast added to its shared filter and turns each one
 * into that class's own action through sendOwnBroadcast. Each branch compares against a state
 * field on the SwitchBroadcast instance, broadcasts only when the value differs, then stores the
 * new value, so duplicate system intents are absorbed. Wi-Fi and Bluetooth forward the platform's
 * raw state codes, while the other branches reduce state to ON or OFF.
 */
package com.evrotia.system.broadcast;

import android.bluetooth.BluetoothAdapter;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.net.wifi.WifiManager;

import com.evrotia.system.network.WifiHotSpot;
import com.evrotia.system.setting.VolumeInfo;

//注册广播的类
class Receiver extends BroadcastReceiver {

	/**
	 * Owner whose state fields this receiver reads and writes, and whose sendOwnBroadcast emits
	 * the result.
	 */
	final SwitchBroadcast switchBroadcast;

	Receiver(SwitchBroadcast switchBroadcast) {
		this.switchBroadcast = switchBroadcast;
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		String action = intent.getAction();
		if (action.equals(WifiManager.WIFI_STATE_CHANGED_ACTION)) {
			// Wi-Fi forwards WifiManager's state code as the status, not ON or OFF. A missing
			// extra yields WIFI_STATE_UNKNOWN, which is compared like any other code.
			int wifiState = intent.getIntExtra(WifiManager.EXTRA_WIFI_STATE, WifiManager.WIFI_STATE_UNKNOWN);
			if (switchBroadcast.mWifiState != wifiState) {
				switchBroadcast.mWifiState = wifiState;
				switchBroadcast.sendOwnBroadcast(SwitchBroadcast.GO_ACTION_WIFI_CHANGED, switchBroadcast.mWifiState);
			}
		} else if (action.equals(BluetoothAdapter.ACTION_STATE_CHANGED)) {
			// A missing Bluetooth state extra gives -1, which equals the initial UNKNOWN, so
			// nothing is sent before a real state arrives.
			int btState = intent.getIntExtra(BluetoothAdapter.EXTRA_STATE, -1);
			if (switchBroadcast.mBlueToothState != btState) {
				switchBroadcast.mBlueToothState = btState;
				switchBroadcast.sendOwnBroadcast(SwitchBroadcast.GO_ACTION_BLUETOOTH_CHANGED, switchBroadcast.mBlueToothState);
			}
		} else if (action.equals("android.net.wifi.WIFI_AP_STATE_CHANGED")) {
			// The hotspot intent's extras are not read; the current state is queried from
			// WifiHotSpot instead.
			if (WifiHotSpot.isOn(context)) {
				if (switchBroadcast.mWifiHotspotState != SwitchBroadcast.ON) {
					switchBroadcast.sendOwnBroadcast(SwitchBroadcast.GO_ACTION_WIFI_HOTSPOT_CHANGED, SwitchBroadcast.ON);
					switchBroadcast.mWifiHotspotState = SwitchBroadcast.ON;
				}
			} else {
				if (switchBroadcast.mWifiHotspotState != SwitchBroadcast.OFF) {
					switchBroadcast.sendOwnBroadcast(SwitchBroadcast.GO_ACTION_WIFI_HOTSPOT_CHANGED, SwitchBroadcast.OFF);
					switchBroadcast.mWifiHotspotState = SwitchBroadcast.OFF;
				}
			}
		} else if (action.equals(Intent.ACTION_SCREEN_OFF)) {

			// Screen on and off arrive as two separate actions, so the state is implied by the
			// action itself.
			if (switchBroadcast.mScreenState != SwitchBroadcast.OFF) {
				switchBroadcast.sendOwnBroadcast(SwitchBroadcast.GO_ACTION_SCREEN_CHANGED, SwitchBroadcast.OFF);
				switchBroadcast.mScreenState = SwitchBroadcast.OFF;
			}
		} else if (action.equals(Intent.ACTION_SCREEN_ON)) {

			if (switchBroadcast.mScreenState != SwitchBroadcast.ON) {
				switchBroadcast.sendOwnBroadcast(SwitchBroadcast.GO_ACTION_SCREEN_CHANGED, SwitchBroadcast.ON);
				switchBroadcast.mScreenState = SwitchBroadcast.ON;
			}
		} else if (action.equals(AudioManager.VIBRATE_SETTING_CHANGED_ACTION)) {

			// Vibrate and ringer state come from VolumeInfo at receive time rather than from
			// intent extras.
			if (VolumeInfo.isVibrateOn(context)) {
				if (switchBroadcast.mVibrateState != SwitchBroadcast.ON) {
					switchBroadcast.sendOwnBroadcast(SwitchBroadcast.GO_ACTION_VIBRATE_CHANGED, SwitchBroadcast.ON);
					switchBroadcast.mVibrateState = SwitchBroadcast.ON;
				}
			} else {
				if (switchBroadcast.mVibrateState != SwitchBroadcast.OFF) {
					switchBroadcast.sendOwnBroadcast(SwitchBroadcast.GO_ACTION_VIBRATE_CHANGED, SwitchBroadcast.OFF);
					switchBroadcast.mVibrateState = SwitchBroadcast.OFF;
				}
			}
		} else if (action.equals(AudioManager.RINGER_MODE_CHANGED_ACTION)) {

			// mRingerState is seeded in SwitchBroadcast's init, so the first ringer intent
			// broadcasts only if the mode really changed.
			if (VolumeInfo.isRingerOn(context)) {
				if (switchBroadcast.mRingerState != SwitchBroadcast.ON) {
					switchBroadcast.sendOwnBroadcast(SwitchBroadcast.GO_ACTION_RINGER_CHANGED, SwitchBroadcast.ON);
					switchBroadcast.mRingerState = SwitchBroadcast.ON;
				}
			} else {
				if (switchBroadcast.mRingerState != SwitchBroadcast.OFF) {
					switchBroadcast.sendOwnBroadcast(SwitchBroadcast.GO_ACTION_RINGER_CHANGED, SwitchBroadcast.OFF);
					switchBroadcast.mRingerState = SwitchBroadcast.OFF;
				}
			}
		} else if (action.equals(Intent.ACTION_AIRPLANE_MODE_CHANGED)) {
			// Airplane state is taken from the intent's state extra, and defaults to off when the
			// extra is absent.
			boolean isEnabled = intent.getBooleanExtra("state", false);//飞行模式
			if (isEnabled) {
				if (switchBroadcast.mAirplaneState != SwitchBroadcast.ON) {
					switchBroadcast.sendOwnBroadcast(SwitchBroadcast.GO_ACTION_AIRPLANE_CHANGED, SwitchBroadcast.ON);
					switchBroadcast.mAirplaneState = SwitchBroadcast.ON;
				}
			} else {
				if (switchBroadcast.mAirplaneState != SwitchBroadcast.OFF) {
					switchBroadcast.sendOwnBroadcast(SwitchBroadcast.GO_ACTION_AIRPLANE_CHANGED, SwitchBroadcast.OFF);
					switchBroadcast.mAirplaneState = SwitchBroadcast.OFF;
				}
			}
		}
	}
}
