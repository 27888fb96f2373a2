/*
 * Background service for the sidebar widget. On creation it gives SidebarDataManager the
 * application context, keeps singleton managers in fields and registers one receiver for three
 * weather actions. Every start command asks the five managers to refresh, and destruction resets
 * them and releases both broadcast objects. Weather values and the temperature scale are written
 * to one private preferences file.
 */
package com.evrotia.go.mini.launcher.widget.sidebarwidget;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.os.IBinder;

import com.evrotia.system.broadcast.SwitchBroadcast;

/**
 * 侧边栏服务
 */
public class DataService extends Service {

	private SmsInfoManager smsManager;
	private RecentAppsManager recentAppsManager;
	private RecentCallsManager recentCallsManager;
	private SidebarWidgetSwitches switches;
	private SwitchBroadcast switchBroadcast;

	private DataServiceReceiver weatherReceiver;
	WeatherLocator weatherLocator;

	@Override
	public void onCreate() {
		super.onCreate();
		SidebarDataManager.setAppContext(getApplicationContext());
		// 切换广播
		switchBroadcast = new SwitchBroadcast(DataService.this, 16127);

		// 获取服务
		recentCallsManager = RecentCallsManager.getInstance();
		// Singletons are kept in fields so onStartCommand and onDestroy act on the same instances
		// fetched here.
		switches = SidebarWidgetSwitches.getInstance();
		smsManager = SmsInfoManager.getInstance();
		recentAppsManager = RecentAppsManager.getInstance();
		weatherLocator = WeatherLocator.getInstance();

		// 广播接收者
		weatherReceiver = new DataServiceReceiver(DataService.this);
		IntentFilter weatherFilter = new IntentFilter();
		weatherFilter.addAction("com.evrotia.go.mini.launcher.widget.sidebarwidget.ACTION_WEATHER_REFRESH");
		weatherFilter.addAction("com.evrotia.go.mini.launcher.widget.sidebarwidget.ACTION_WETHER_INFO_SUCCESS");
		weatherFilter
				.addAction("com.evrotia.go.mini.launcher.widget.sidebarwidget.ACTION_WEATHER_INFO_TEMP_TO_SAVE");
		// This registration must be paired with the unregisterReceiver call in onDestroy, or the
		// service leaks the receiver.
		registerReceiver(weatherReceiver, weatherFilter);
	}

	/**
	 * 保存当前所在城市的天气信息到sharedPreferences
	 * 
	 * @param realTemp
	 *            实时温度
	 * @param minTemp
	 *            最低温度
	 * @param maxTemp
	 *            最高温度
	 * @param info
	 *            天气情况的描述
	 * @param infoType
	 *            天气情况信息类别的数字描述
	 * @param cityName
	 *            城市名
	 */
	final void saveWeatherInfo(Context context, int realTemp, int minTemp,
			int maxTemp, String info, int infoType, String cityName) {

		// Uses the same private file as saveTempMark. All six keys go in one editor, so the single
		// commit writes them together. commit is synchronous, and its result is ignored here.
		SharedPreferences.Editor editor = context.getSharedPreferences(
				"sharedpreferences_weather_info", Context.MODE_PRIVATE)
				.edit();
		editor.putInt("weather_realtemp", realTemp);
		editor.putInt("weather_mintemp", minTemp);
		editor.putInt("weather_maxtemp", maxTemp);
		editor.putString("forecast_info", info);
		editor.putInt("forecast_info_type", infoType);
		editor.putString("city_name", cityName);
		/* 提交修改值 */
		editor.commit();
	}

	/**
	 * 保存温标
	 * 
	 * @param tempMark
	 *            温标
	 */
	final boolean saveTempMark(Context context, int tempMark) {

		// Shares sharedpreferences_weather_info with saveWeatherInfo. The caller gets commit's
		// result, which tells whether the write reached storage.
		SharedPreferences.Editor editor = context.getSharedPreferences(
				"sharedpreferences_weather_info", Context.MODE_PRIVATE)
				.edit();
		editor.putInt("key_temp_mark", tempMark);
		return editor.commit();
	}

	@Override
	public IBinder onBind(Intent intent) {
		// The service is only started, never bound; returning null refuses any bind request.
		return null;
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		// Runs on every startService call, so repeated starts trigger repeated refreshes. Calls
		// and apps use their async variants.
		recentCallsManager.refreshAsync();
		switches.refresh();
		smsManager.refresh();
		recentAppsManager.refreshAsync();
		weatherLocator.start();
		// Keeps the default start mode from Service.
		return super.onStartCommand(intent, flags, startId);
	}

	@Override
	public void onDestroy() {
		if (recentCallsManager != null) {
			recentCallsManager.reset();
		}
		if (switches != null) {
			switches.reset();
		}
		if (smsManager != null) {
			smsManager.reset();
		}
		if (recentAppsManager != null) {
			recentAppsManager.reset();
		}
		if (weatherLocator != null) {
			weatherLocator.reset();
		}
		// 切换广播
		switchBroadcast.freeResources();
		// 天气广播
		if (weatherReceiver != null) {
			// The field is nulled after unregistering, so the null check above skips any second
			// unregister.
			unregisterReceiver(weatherReceiver);
			weatherReceiver = null;
		}
		super.onDestroy();
	}

}
