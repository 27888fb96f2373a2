/*
 * Drives a sidebar panel that shows weather, eight system toggles, recent calls, recent SMS and
 * recent apps. After inflation it finds and wires its views and scroll groups, registers broadcast
 * receivers and starts DataService. The service's reply broadcasts go to receiver objects built
 * with a reference to this view, and the update methods (updateRecentCalls, updateSmsViews,
 * updateRecentApps, updateSwitcherUi, showWeatherInfo) draw whatever the shared list and state
 * fields hold at call time. Taps go the other way: toggles broadcast change requests, and rows
 * open settings, the dialer, messaging or an app. City search results come back through a message
 * handler and CitySearchListener, and a picked city is confirmed in a dialog before use.
 */
package com.evrotia.go.mini.launcher.widget.sidebarwidget;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.ComponentName;
import android.content.ContentUris;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Message;
import android.provider.ContactsContract;
import android.provider.Settings;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.go.weather.bean.CityBean;
import com.go.weather.bean.SearchCitiesResultBean;
import com.go.weather.common.Util;
import com.go.weather.search.SearchCity;
import com.go.weather.search.SearchCityListener;
import com.evrotia.go.mini.launcher.widget.sidebarwidget.scroller.WeatherDetailScrollGroup;
import com.evrotia.go.mini.launcher.widget.sidebarwidget.scroller.ScrollGroupListener;
import com.evrotia.tools.converter.Units;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public class MainView extends LinearLayout
		implements View.OnClickListener, AdapterView.OnItemClickListener, IPluginViewFrame, ScrollGroupListener {

	/**
	 * The three call arrays are parallel: index i in each names the layout, photo and label of the
	 * same one of twelve recent-call slots. updateRecentCalls loops over callLayoutIds.length and
	 * indexes the other two with it, so all three must keep the same length and order.
	 */
	private static final int[] callLayoutIds = { R.id.calls_layout_1, R.id.calls_layout_2, R.id.calls_layout_3,
			R.id.calls_layout_4, R.id.calls_layout_5, R.id.calls_layout_6, R.id.calls_layout_7, R.id.calls_layout_8,
			R.id.calls_layout_9, R.id.calls_layout_10, R.id.calls_layout_11, R.id.calls_layout_12 };
	private static final int[] callImageIds = { R.id.calls_img_1, R.id.calls_img_2, R.id.calls_img_3, R.id.calls_img_4,
			R.id.calls_img_5, R.id.calls_img_6, R.id.calls_img_7, R.id.calls_img_8, R.id.calls_img_9,
			R.id.calls_img_10, R.id.calls_img_11, R.id.calls_img_12 };
	private static final int[] callTextIds = { R.id.calls_text_1, R.id.calls_text_2, R.id.calls_text_3,
			R.id.calls_text_4, R.id.calls_text_5, R.id.calls_text_6, R.id.calls_text_7, R.id.calls_text_8,
			R.id.calls_text_9, R.id.calls_text_10, R.id.calls_text_11, R.id.calls_text_12 };
	/**
	 * Ten recent-app icon slots, filled in order by updateRecentApps, which clears any slot beyond
	 * the available data.
	 */
	private static final int[] recentAppImageIds = { R.id.recent_app_img1, R.id.recent_app_img2, R.id.recent_app_img3,
			R.id.recent_app_img4, R.id.recent_app_img5, R.id.recent_app_img6, R.id.recent_app_img7, R.id.recent_app_img8,
			R.id.recent_app_img9, R.id.recent_app_img10 };

	private LinearLayout miniSettingLayout;
	private TextView smsName1;

	private LinearLayout smsLayout1;
	private TextView smsName2;
	private LinearLayout smsLayout2;
	private TextView smsName3;
	private LinearLayout smsLayout3;
	private TextView smsName4;
	private LinearLayout smsLayout4;
	private TextView smsName5;
	private LinearLayout smsLayout5;
	private TextView smsDate1;
	private TextView smsText1;
	private TextView smsDate2;
	private TextView smsText2;
	private TextView smsDate3;
	private TextView smsText3;
	private TextView smsDate4;
	private TextView smsText4;
	private TextView smsDate5;
	private TextView smsText5;

	private ImageView weatherTypeImage;
	CityMessageHandler dataLoader;
	private TextView cityNameText;
	private TextView weatherInfoText;
	TextView realTempMark;
	TextView maxTempMark;
	private ImageView wifiImage;
	private TextView wifiText;
	private ImageView gprsImage;
	private TextView gprsText;
	private ImageView syncImage;
	private TextView syncText;
	private ImageView gpsImage;
	private TextView gpsText;
	private ImageView bluetoothImage;
	private TextView bluetoothText;
	private ImageView ringerImage;
	private TextView ringerText;
	private ImageView brightnessImage;
	private TextView brightnessText;
	private ImageView airImage;
	private TextView airText;
	private LinearLayout callLayout;
	private LinearLayout callItemLayout;
	private ImageView callItemImage;
	private TextView callItemText;
	private LinearLayout smsLayout;
	private ImageView recentAppImage;
	ListView cityListView;
	boolean searching = false;
	ImageView refreshImage;
	ProgressBar cityProgress;
	/**
	 * Filled by loadWeatherPrefs; showWeatherInfo shows them unchanged with a °F mark, or converts
	 * them when tempMarkType is 1.
	 */
	int realTemp;
	int maxTemp;
	int minTemp;
	TextView realTempText;
	TextView maxTempText;
	TextView minTempText;

	private WeatherDetailScrollGroup switcherScrollGroup;
	WeatherDetailScrollGroup recentCallsScrollGroup;
	WeatherDetailScrollGroup recentAppScrollGroup;
	WeatherDetailScrollGroup smsScrollGroup;
	private RecentCallsReceiver mRecentCallsReceiver;
	/**
	 * Index-aligned with recentCallNumbers; a null or empty name at index i makes slot i show the
	 * number instead.
	 */
	ArrayList<String> recentCallNames;
	ArrayList<String> recentCallNumbers;

	/**
	 * updateSmsViews and openSms read these four lists by the same index, so entry i of each must
	 * describe the same message.
	 */
	ArrayList<String> smsNames;
	ArrayList<String> smsNumbers;
	ArrayList<String> smsBodies;
	ArrayList<String> smsDates;

	/**
	 * Index-aligned with recentAppUris; updateRecentApps pairs entry i of both into the tag of
	 * icon slot i.
	 */
	ArrayList<String> recentAppPackages;
	ArrayList<String> recentAppUris;
	/**
	 * Switch states read by updateSwitcherUi; each must be set before that method is called with
	 * the matching type. ringerMode and brightnessMode take the values 0 to 3.
	 */
	boolean wifiOn;
	boolean gprsOn;
	boolean syncOn;
	boolean gpsOn;
	boolean bluetoothOn;
	int ringerMode;
	int brightnessMode;
	boolean airOn;
	private int smsCount;

	private LinearLayout switcherWifiLayout;
	private LinearLayout switcherGprsLayout;
	private LinearLayout switcherSyncLayout;
	private LinearLayout switcherGpsLayout;
	private LinearLayout switcherBluetoothLayout;
	private LinearLayout switcherRingerLayout;
	private LinearLayout switcherBrightnessLayout;
	private LinearLayout switcherAirplaneLayout;
	private SmsReceiver smsReceiver;
	private RecentAppsReceiver recentAppReceiver;
	private SwitcherReceiver switcherReceiver;
	private MainViewReceiver weatherReceiver;
	/**
	 * Reused by isFullWidthVisible so no Rect is allocated on each call.
	 */
	private Rect visibleRect = new Rect();
	Animation rotateAnimation;
	Context context;
	SearchResultHandler handler;
	int recentCallsScreen;
	CityBean currentCity;
	private SearchCity citySearchTask = null;
	/**
	 * Built once at field initialisation and handed to every SearchCity task that searchCity
	 * creates.
	 */
	private SearchCityListener searchListener = new CitySearchListener(this);

	SearchCitiesResultBean searchResult;
	CityListAdapter cityAdapter;
	ProgressDialog searchProgress;

	/**
	 * Inflated with no parent in initRecentCalls, so they belong to no view group when created.
	 */
	View recentCallsView1;
	View recentCallsView2;
	View recentCallsView3;

	View smsView1;
	View smsView2;
	View smsView3;
	View smsView4;
	View smsView5;

	View recentAppView1;
	View recentAppView2;
	int tempMarkType;
	/**
	 * Its size marks the position of the 'more results' row in onItemClick.
	 */
	ArrayList cityItems;
	String cityName;

	String forecastInfo;
	int forecastType;
	/**
	 * Set to false when attached to a window and to true when detached.
	 */
	boolean isDetached;

	/**
	 * All three constructors create the same empty lists and search handler, so these fields are
	 * non-null before onFinishInflate runs; a change to one constructor must be copied to the
	 * others.
	 */
	public MainView(Context context) {
		super(context);
		recentCallNames = new ArrayList<String>();
		recentCallNumbers = new ArrayList<String>();
		smsNames = new ArrayList<String>();
		smsNumbers = new ArrayList<String>();
		smsBodies = new ArrayList<String>();
		smsDates = new ArrayList<String>();
		recentAppPackages = new ArrayList<String>();
		recentAppUris = new ArrayList<String>();
		handler = new SearchResultHandler(this, this);
		recentCallsScreen = 0;
	}

	public MainView(Context context, AttributeSet attrs) {
		super(context, attrs);
		recentCallNames = new ArrayList<String>();
		recentCallNumbers = new ArrayList<String>();
		smsNames = new ArrayList<String>();
		smsNumbers = new ArrayList<String>();
		smsBodies = new ArrayList<String>();
		smsDates = new ArrayList<String>();
		recentAppPackages = new ArrayList<String>();
		recentAppUris = new ArrayList<String>();
		handler = new SearchResultHandler(this, this);
		recentCallsScreen = 0;
	}

	public MainView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		recentCallNames = new ArrayList<String>();
		recentCallNumbers = new ArrayList<String>();
		smsNames = new ArrayList<String>();
		smsNumbers = new ArrayList<String>();
		smsBodies = new ArrayList<String>();
		smsDates = new ArrayList<String>();
		recentAppPackages = new ArrayList<String>();
		recentAppUris = new ArrayList<String>();
		handler = new SearchResultHandler(this, this);
		recentCallsScreen = 0;
	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		// Every init method and registerReceivers read context, so it must be assigned before they
		// run.
		context = getContext();
		initSwitcher();
		initRecentCalls();
		initSms();
		initRecentApps();
		// Receivers are registered before DataService is started below, so replies the service
		// broadcasts have a receiver waiting.
		registerReceivers();
		searchResult = null;
		dataLoader = new CityMessageHandler(this, this);
		Intent intent = new Intent("com.evrotia.go.mini.launcher.widget.sidebarwidget.DataService");
		intent.setClass(context, DataService.class);
		context.startService(intent);
		refreshImage = (ImageView) findViewById(R.id.refresh);
		rotateAnimation = AnimationUtils.loadAnimation(this.context, R.anim.rotate);
		rotateAnimation.setInterpolator(new LinearInterpolator());
		refreshImage.setOnClickListener(new MainViewRefreshClickListener(this));
		cityProgress = ((ProgressBar) findViewById(R.id.add_city_curcity_progress));
		// The progress bar is visible from the start; among the methods here only showNoCity hides
		// it.
		cityProgress.setVisibility(View.VISIBLE);

		miniSettingLayout = (LinearLayout) findViewById(R.id.mini_setting_linearlayout);
		miniSettingLayout.setOnClickListener(new SettingsClickListener(this));

		weatherTypeImage = (ImageView) findViewById(R.id.weather_type_imageview);
		cityNameText = (TextView) findViewById(R.id.city_name);
		// The city label stays hidden and empty until showWeatherInfo or showNoCity makes it
		// visible.
		cityNameText.setVisibility(View.GONE);
		cityNameText.setText("");
		cityNameText.requestFocus();
		cityNameText.setOnClickListener(new CityNameClickListener(this));
		realTempText = (TextView) findViewById(R.id.weather_real_temp);
		minTempText = (TextView) findViewById(R.id.weather_min_temp);
		maxTempText = (TextView) findViewById(R.id.weather_max_temp);
		realTempMark = (TextView) findViewById(R.id.real_temp_mark);
		maxTempMark = (TextView) findViewById(R.id.max_temp_mark);
		weatherInfoText = (TextView) findViewById(R.id.weather_info);
		// loadWeatherPrefs fills the weather fields and returns the cached city name; the cached
		// weather is drawn at once only when a city name was saved.
		if (loadWeatherPrefs() != null) {
			showWeatherInfo();
		}
		callLayout = (LinearLayout) findViewById(R.id.call_linearlayout);
		callLayout.setOnClickListener(new CallButtonClickListener(this));
		smsLayout = (LinearLayout) findViewById(R.id.sms_linearlayout);
		smsLayout.setOnClickListener(new SmsClickListener(this));
		cityItems = new ArrayList();
	}

	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		isDetached = false;
	}

	@Override
	protected void onDetachedFromWindow() {
		isDetached = true;
		super.onDetachedFromWindow();
	}

	/**
	 * Compares the part on screen with the full width: a view 480 px wide with only 300 px showing
	 * returns false.
	 */
	final boolean isFullWidthVisible() {
		getGlobalVisibleRect(visibleRect);
		return visibleRect.width() >= getWidth();
	}

	private void initSwitcher() {
		switcherScrollGroup = (WeatherDetailScrollGroup) findViewById(R.id.swicher_scroll_group);
		switcherScrollGroup.init();
		switcherScrollGroup.setScrollGroupListener(this);
		// This view is the click listener for all eight toggle rows; onClick tells them apart by
		// view id.
		switcherWifiLayout = (LinearLayout) findViewById(R.id.switcher_wifi_layout);
		switcherWifiLayout.setOnClickListener(this);
		switcherGprsLayout = (LinearLayout) findViewById(R.id.switcher_gprs_layout);
		switcherGprsLayout.setOnClickListener(this);
		switcherSyncLayout = (LinearLayout) findViewById(R.id.switcher_sync_layout);
		switcherSyncLayout.setOnClickListener(this);
		switcherGpsLayout = (LinearLayout) findViewById(R.id.switcher_gps_layout);
		switcherGpsLayout.setOnClickListener(this);
		switcherBluetoothLayout = (LinearLayout) findViewById(R.id.switcher_bt_layout);
		switcherBluetoothLayout.setOnClickListener(this);
		switcherRingerLayout = (LinearLayout) findViewById(R.id.switcher_ringer_layout);
		switcherRingerLayout.setOnClickListener(this);
		switcherBrightnessLayout = (LinearLayout) findViewById(R.id.switcher_brightness_layout);
		switcherBrightnessLayout.setOnClickListener(this);
		switcherAirplaneLayout = (LinearLayout) findViewById(R.id.switcher_airplane_layout);
		switcherAirplaneLayout.setOnClickListener(this);
		wifiImage = (ImageView) findViewById(R.id.switcher_wifi_img);
		wifiText = (TextView) findViewById(R.id.switcher_wifi_text);
		gprsImage = (ImageView) findViewById(R.id.switcher_gprs_img);
		gprsText = (TextView) findViewById(R.id.switcher_gprs_text);
		syncImage = (ImageView) findViewById(R.id.switcher_sync_img);
		syncText = (TextView) findViewById(R.id.switcher_sync_text);
		gpsImage = (ImageView) findViewById(R.id.switcher_gps_img);
		gpsText = (TextView) findViewById(R.id.switcher_gps_text);
		bluetoothImage = (ImageView) findViewById(R.id.switcher_bt_img);
		bluetoothText = (TextView) findViewById(R.id.switcher_bt_text);
		ringerImage = (ImageView) findViewById(R.id.switcher_ringer_img);
		ringerText = (TextView) findViewById(R.id.switcher_ringer_text);
		brightnessImage = (ImageView) findViewById(R.id.switcher_brightness_img);
		brightnessText = (TextView) findViewById(R.id.switcher_brightness_text);
		airImage = (ImageView) findViewById(R.id.switcher_air_img);
		airText = (TextView) findViewById(R.id.switcher_air_text);
	}

	private void initRecentCalls() {
		recentCallsScrollGroup = (WeatherDetailScrollGroup) findViewById(R.id.recent_calls_scroll_group);
		recentCallsScrollGroup.init();
		recentCallsScrollGroup.setScrollGroupListener(this);
		LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		recentCallsView1 = inflater.inflate(R.layout.recentcalls_childview_first, null);
		recentCallsView2 = inflater.inflate(R.layout.recentcalls_childview_second, null);
		recentCallsView3 = inflater.inflate(R.layout.recentcalls_childview_third, null);
	}

	private void initSms() {
		smsScrollGroup = (WeatherDetailScrollGroup) findViewById(R.id.sms_scroll_group);
		smsScrollGroup.init();
		smsScrollGroup.setScrollGroupListener(this);
		LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		smsView1 = inflater.inflate(R.layout.sms_childview_first, null);
		smsView2 = inflater.inflate(R.layout.sms_childview_second, null);
		smsView3 = inflater.inflate(R.layout.sms_childview_third, null);
		smsView4 = inflater.inflate(R.layout.sms_childview_forth, null);
		smsView5 = inflater.inflate(R.layout.sms_childview_fifth, null);

		smsName1 = (TextView) smsView1.findViewById(R.id.sms_name_text_1);
		smsName2 = (TextView) smsView2.findViewById(R.id.sms_name_text_2);
		smsName3 = (TextView) smsView3.findViewById(R.id.sms_name_text_3);
		smsName4 = (TextView) smsView4.findViewById(R.id.sms_name_text_4);
		smsName5 = (TextView) smsView5.findViewById(R.id.sms_name_text_5);

		smsDate1 = (TextView) smsView1.findViewById(R.id.sms_date_text_1);
		smsDate2 = (TextView) smsView2.findViewById(R.id.sms_date_text_2);
		smsDate3 = (TextView) smsView3.findViewById(R.id.sms_date_text_3);
		smsDate4 = (TextView) smsView4.findViewById(R.id.sms_date_text_4);
		smsDate5 = (TextView) smsView5.findViewById(R.id.sms_date_text_5);

		smsText1 = (TextView) smsView1.findViewById(R.id.sms_text_1);
		smsText2 = (TextView) smsView2.findViewById(R.id.sms_text_2);
		smsText3 = (TextView) smsView3.findViewById(R.id.sms_text_3);
		smsText4 = (TextView) smsView4.findViewById(R.id.sms_text_4);
		smsText5 = (TextView) smsView5.findViewById(R.id.sms_text_5);

		// Each SMS row routes to onClick, which maps rows 1 to 5 to list indexes 0 to 4.
		smsLayout1 = (LinearLayout) smsView1.findViewById(R.id.sms_view_linearlayout1);
		smsLayout1.setOnClickListener(this);
		smsLayout2 = (LinearLayout) smsView2.findViewById(R.id.sms_view_linearlayout2);
		smsLayout2.setOnClickListener(this);
		smsLayout3 = (LinearLayout) smsView3.findViewById(R.id.sms_view_linearlayout3);
		smsLayout3.setOnClickListener(this);
		smsLayout4 = (LinearLayout) smsView4.findViewById(R.id.sms_view_linearlayout4);
		smsLayout4.setOnClickListener(this);
		smsLayout5 = (LinearLayout) smsView5.findViewById(R.id.sms_view_linearlayout5);
		smsLayout5.setOnClickListener(this);
	}

	private void initRecentApps() {
		recentAppScrollGroup = (WeatherDetailScrollGroup) findViewById(R.id.recent_app_scroll_group);
		recentAppScrollGroup.init();
		recentAppScrollGroup.setScrollGroupListener(this);
		LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		recentAppView1 = inflater.inflate(R.layout.recentapps_childview_first, null);
		recentAppView2 = inflater.inflate(R.layout.recentapps_childview_second, null);
	}

	/**
	 * The ScrollGroupListener callbacks do nothing here.
	 */
	@Override
	public void onScrollStart(WeatherDetailScrollGroup view, int curPage) {

	}

	@Override
	public void onScrollFinish(WeatherDetailScrollGroup view, int curPage) {

	}

	@Override
	public void onScreenChanged(WeatherDetailScrollGroup view, int whichScreen) {

	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// Taps that come before any search result has arrived are ignored.
		if (searchResult == null) {
			return;
		}
		// With a previous page, row 0 is the 'previous' entry and the city rows shift down by one.
		// With 10 cities, row 0 sends message 2 carrying the previous-page data to handler, row 3
		// picks city index 2, and row 11 becomes index 10.
		if (searchResult != null && searchResult.getPrePage() != null) {
			if (position == 0) {
				Message msg = new Message();
				msg.what = 2;
				msg.obj = searchResult.getPrePage();
				handler.sendMessage(msg);
				return;
			} else {
				position--;
			}
		}
		// The index just past the city rows is the 'more' row: with 10 items, index 10 starts a
		// search for more results and shows the progress dialog when one exists.
		if (position == cityItems.size()) {
			searchCity(searchResult.getMoreUrl());
			if (searchProgress != null) {
				searchProgress.setTitle(context.getString(R.string.searche_city));
				searchProgress.setMessage(context.getString(R.string.please_wait));
				searchProgress.show();
			}
			return;
		}
		// Any other index selects that city from the result, and the choice still has to be
		// confirmed in a dialog.
		CityBean cityBean = (CityBean) searchResult.getCities().get(position);
		confirmCity(cityBean);
	}

	private void searchCity(String filterString) {
		// A running search is cancelled first, so only the newest task reports back to
		// searchListener.
		if (citySearchTask != null) {
			citySearchTask.cancel();
		}
		citySearchTask = new SearchCity(context, 2, searchListener, searchResult);
		citySearchTask.execute();
	}

	private void confirmCity(CityBean cityBean) {
		String overSeas = context.getString(R.string.city_searched);
		showCityDialog(overSeas, cityBean);
	}

	final void openAddCity() {
		// A Chinese language setting opens AddChinaCityActivity; every other language opens
		// AddOverSeasCityActivity.
		int languageType = Util.getLanguageType(context);
		boolean isLangCn = languageType == Util.LANGUAGE_TYPE_CHINESE;
		try {
			Intent intent;
			if (isLangCn) {
				intent = new Intent(context, AddChinaCityActivity.class);
			} else {
				intent = new Intent(context, AddOverSeasCityActivity.class);
			}
			// NEW_TASK is required when an activity is started from a context that is not an
			// activity; SINGLE_TOP reuses the screen when it is already on top.
			intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP);
			getContext().startActivity(intent);
		} catch (ActivityNotFoundException e) {
			// Every kind of failure shows the same not-found toast instead of propagating.
			Toast.makeText(MainView.this.context, R.string.activity_not_found, Toast.LENGTH_SHORT).show();
		} catch (SecurityException e) {
			Toast.makeText(MainView.this.context, R.string.activity_not_found, Toast.LENGTH_SHORT).show();
		} catch (Exception e) {
			Toast.makeText(MainView.this.context, R.string.activity_not_found, Toast.LENGTH_SHORT).show();
		}
	}

	/**
	 * Returns null and leaves currentCity unchanged when no city id is saved. Otherwise it
	 * rebuilds the city from preferences, stores it in currentCity as a side effect and returns
	 * it. Only the id decides whether a city exists, so the other keys may still come back null.
	 */
	final CityBean loadSavedCity() {
		SharedPreferences preferences = this.context.getSharedPreferences("sharedpreferences_weather_info",
				Context.MODE_PRIVATE);

		String cityId = preferences.getString("key_city_cityid", null);

		if (cityId != null) {
			currentCity = new CityBean();
			currentCity.setCityId(preferences.getString("key_city_cityid", null));
			currentCity.setCityName(preferences.getString("key_city_cityname", null));
			currentCity.setCountryName(preferences.getString("key_city_countryname", null));
			currentCity.setStateName(preferences.getString("key_city_statename", null));
			currentCity.setTimeZone(preferences.getString("key_city_timezone", null));
			currentCity.setLabel(preferences.getString("key_city_label", null));
			currentCity.setOldCityId(preferences.getString("key_city_oldcityid", null));
			return currentCity;
		}
		return null;
	}

	final void showNoCity() {
		// Stops the refresh spin, hides the progress bar and turns the city label into an add-city
		// prompt with zeroed temperatures.
		if (this.refreshImage != null) {
			this.refreshImage.clearAnimation();
		}
		this.cityProgress.setVisibility(View.GONE);
		this.cityNameText.setVisibility(View.VISIBLE);
		this.cityNameText.requestFocus();
		this.cityNameText.setText(this.context.getString(R.string.add_city));
		this.cityNameText.setTextColor(Color.parseColor("#5c33b5e5"));
		this.realTempText.setText(String.valueOf(0));
		this.minTempText.setText(String.valueOf(0));
		this.maxTempText.setText(String.valueOf(0));
		this.weatherInfoText.setText(this.context.getString(R.string.unknown));
		// Type 1 has no case in getWeatherIcon, so the unknown icon is shown.
		this.weatherTypeImage.setImageResource(getWeatherIcon(1));
	}

	private void showCityDialog(String title, CityBean cityBean) {
		// The dialog cannot be cancelled, so it closes only through one of its two buttons; the
		// confirm button carries the chosen city to CityConfirmListener.
		new AlertDialog.Builder(this.context).setTitle(title).setMessage(cityBean.getCityName())
				.setCancelable(false)
				.setPositiveButton(this.context.getString(R.string.get_city_weather),
						new CityConfirmListener(this, cityBean))
				.setNegativeButton(android.R.string.cancel, new CancelDialogListener(this)).show();
	}

	final void updateSmsViews() {
		// An empty list redraws nothing, so the rows keep their earlier text.
		if (smsBodies == null || smsBodies.isEmpty()) {
			return;
		}
		// With 3 messages the switch enters at case 3 and fills rows 3, 2 and 1, while rows 4 and
		// 5 keep their old text; a count above 5 matches no case.
		smsCount = smsBodies.size();
		// Fills the rows from the last one down; each case falls through to the next.
		switch (smsCount) {
		case 5:
			smsText5.setText(String.valueOf(smsBodies.get(4)));
			// A null or empty contact name falls back to the sender number; every row follows the
			// same rule.
			if (smsNames.get(4) != null && !smsNames.get(4).isEmpty()) {
				smsName5.setText(String.valueOf(smsNames.get(4)));
			} else {
				smsName5.setText(String.valueOf(smsNumbers.get(4)));
			}
			smsDate5.setText(String.valueOf(smsDates.get(4)));
		case 4:
			smsText4.setText(String.valueOf(smsBodies.get(3)));
			if (smsNames.get(3) != null && !smsNames.get(3).isEmpty()) {
				smsName4.setText(String.valueOf(smsNames.get(3)));
			} else {
				smsName4.setText(String.valueOf(smsNumbers.get(3)));
			}
			smsDate4.setText(String.valueOf(smsDates.get(3)));
		case 3:
			smsText3.setText(String.valueOf(smsBodies.get(2)));
			if (smsNames.get(2) != null && !smsNames.get(2).isEmpty()) {
				smsName3.setText(String.valueOf(smsNames.get(2)));
			} else {
				smsName3.setText(String.valueOf(smsNumbers.get(2)));
			}
			smsDate3.setText(String.valueOf(smsDates.get(2)));
		case 2:
			smsText2.setText(String.valueOf(smsBodies.get(1)));
			if (smsNames.get(1) != null && !smsNames.get(1).isEmpty()) {
				smsName2.setText(String.valueOf(smsNames.get(1)));
			} else {
				smsName2.setText(String.valueOf(smsNumbers.get(1)));
			}
			smsDate2.setText(String.valueOf(smsDates.get(1)));
		case 1:
			smsText1.setText(String.valueOf(smsBodies.get(0)));
			if (smsNames.get(0) != null && !smsNames.get(0).isEmpty()) {
				smsName1.setText(String.valueOf(smsNames.get(0)));
			} else {
				smsName1.setText(String.valueOf(smsNumbers.get(0)));
			}
			smsDate1.setText(String.valueOf(smsDates.get(0)));
			break;
		}
	}

	private void registerReceivers() {
		// Each receiver is kept in a field so unregisterReceivers can remove it later; all of them
		// are registered on context rather than on this view.
		IntentFilter callsFilter = new IntentFilter();
		mRecentCallsReceiver = new RecentCallsReceiver(this);
		callsFilter.addAction("com.evrotia.go.mini.launcher.widget.sidebarwidget.ACTION_REPLY_RECENT_CALLS");
		callsFilter.addAction("com.evrotia.go.mini.launcher.widget.sidebarwidget.ACTION_REPLY_RECENT_CALLS_NULL");
		context.registerReceiver(mRecentCallsReceiver, callsFilter);

		switcherReceiver = new SwitcherReceiver(this);
		IntentFilter switcherFilter = new IntentFilter();
		switcherFilter.addAction("com.evrotia.go.mini.launcher.widget.sidebarwidget.ACTION_REPLY_SWITCHER");
		switcherFilter.addAction("com.evrotia.go.mini.launcher.widget.sidebarwidget.ACTION_CHANGE_AIRPLANE_UI");
		switcherFilter.addAction("com.evrotia.go.mini.launcher.widget.sidebarwidget.ACTION_CHANGE_AUTOSYNC_UI");
		switcherFilter.addAction("com.evrotia.go.mini.launcher.widget.sidebarwidget.ACTION_CHANGE_BLUETOOTH_UI");
		switcherFilter.addAction("com.evrotia.go.mini.launcher.widget.sidebarwidget.ACTION_CHANGE_BRIGHTNESS_UI");
		switcherFilter.addAction("com.evrotia.go.mini.launcher.widget.sidebarwidget.ACTION_CHANGE_GPRS_UI");
		switcherFilter.addAction("com.evrotia.go.mini.launcher.widget.sidebarwidget.ACTION_CHANGE_GPS_UI");
		switcherFilter.addAction("com.evrotia.go.mini.launcher.widget.sidebarwidget.ACTION_CHANGE_RINGER_UI");
		switcherFilter.addAction("com.evrotia.go.mini.launcher.widget.sidebarwidget.ACTION_CHANGE_WIFI_UI");
		context.registerReceiver(switcherReceiver, switcherFilter);

		smsReceiver = new SmsReceiver(this);
		IntentFilter smsFilter = new IntentFilter();
		smsFilter.addAction("com.evrotia.go.mini.launcher.widget.sidebarwidget.ACTION_REPLAY_SMS");
		context.registerReceiver(smsReceiver, smsFilter);

		recentAppReceiver = new RecentAppsReceiver(this);
		IntentFilter recentAppFilter = new IntentFilter();
		recentAppFilter.addAction("com.evrotia.go.mini.launcher.widget.sidebarwidget.ACTION_REPLAY_RECENT_APP");
		context.registerReceiver(recentAppReceiver, recentAppFilter);

		weatherReceiver = new MainViewReceiver(this);
		IntentFilter weatherFilter = new IntentFilter();
		weatherFilter
				.addAction("com.evrotia.go.mini.launcher.widget.sidebarwidget.ACTION_WETHER_INFO_SUCCESS");
		weatherFilter
				.addAction("com.evrotia.go.mini.launcher.widget.sidebarwidget.ACTION_WEATHER_INFO_NO_NETWORK");
		weatherFilter
				.addAction("com.evrotia.go.mini.launcher.widget.sidebarwidget.ACTION_WEATHER_INFO_UNKNOWN_ERROR");
		weatherFilter
				.addAction("com.evrotia.go.mini.launcher.widget.sidebarwidget.ACTION_LOCATION_TIME_OUT");
		weatherFilter.addAction("com.evrotia.go.mini.launcher.widget.sidebarwidget.ACTION_LOCATION_NULL");
		weatherFilter
				.addAction("com.evrotia.go.mini.launcher.widget.sidebarwidget.ACTION_LOCATION_CITY");
		weatherFilter
				.addAction("com.evrotia.go.mini.launcher.widget.sidebarwidget.ACTION_LOCATION_PROVIDER_UNABLE");
		weatherFilter.addAction("com.evrotia.go.mini.launcher.widget.sidebarwidget.ACTION_UNKNOWN");
		weatherFilter
				.addAction("com.evrotia.go.mini.launcher.widget.sidebarwidget.ACTION_CITY_SELECTED_RESULT");
		weatherFilter.addAction("com.android.launcher.action.ACTION_TEMPERATURE_MARK_CHANGE");
		context.registerReceiver(weatherReceiver, weatherFilter);
	}

	/**
	 * Both settings openers go through startActivitySafely, so a missing settings screen shows a
	 * toast instead of throwing.
	 */
	private void openAirplaneSettings() {
		Intent intent = new Intent();
		intent.setAction(Settings.ACTION_AIRPLANE_MODE_SETTINGS);
		startActivitySafely(context, intent);
	}

	private void openDataRoamingSettings() {
		Intent intent = new Intent(Settings.ACTION_DATA_ROAMING_SETTINGS);
		// Names the phone app's Settings activity as an explicit component instead of relying on
		// the action alone.
		intent.setComponent(new ComponentName("com.android.phone", "com.android.phone.Settings"));
		startActivitySafely(context, intent);
	}

	void updateSwitcherUi(int type) {
		// Types 0 to 7 are wifi, mobile data, sync, GPS, Bluetooth, ringer, brightness and
		// airplane. On/off rows pick an icon and a white or grey label; any other type value
		// changes nothing.
		if (type == 0) {
			if (wifiOn) {
				wifiImage.setImageResource(R.drawable.new_switch_wifi_on);
				wifiText.setTextColor(Color.parseColor("#FFFFFF"));
			} else {
				wifiImage.setImageResource(R.drawable.new_switch_wifi_off);
				wifiText.setTextColor(Color.parseColor("#666666"));
			}
		} else if (type == 1) {
			if (gprsOn) {
				gprsImage.setImageResource(R.drawable.new_switch_network_on);
				gprsText.setTextColor(Color.parseColor("#FFFFFF"));
			} else {
				gprsImage.setImageResource(R.drawable.new_switch_network_off);
				gprsText.setTextColor(Color.parseColor("#666666"));
			}
		} else if (type == 2) {
			if (syncOn) {
				syncImage.setImageResource(R.drawable.new_switch_sync_on);
				syncText.setTextColor(Color.parseColor("#FFFFFF"));
			} else {
				syncImage.setImageResource(R.drawable.new_switch_sync_off);
				syncText.setTextColor(Color.parseColor("#666666"));
			}
		} else if (type == 3) {
			if (gpsOn) {
				gpsImage.setImageResource(R.drawable.new_switch_gps_on);
				gpsText.setTextColor(Color.parseColor("#FFFFFF"));
			} else {
				gpsImage.setImageResource(R.drawable.new_switch_gps_off);
				gpsText.setTextColor(Color.parseColor("#666666"));
			}
		} else if (type == 4) {
			if (bluetoothOn) {
				bluetoothImage.setImageResource(R.drawable.new_switch_bluetooth_on);
				bluetoothText.setTextColor(Color.parseColor("#FFFFFF"));
			} else {
				bluetoothImage.setImageResource(R.drawable.new_switch_bluetooth_off);
				bluetoothText.setTextColor(Color.parseColor("#666666"));
			}
		} else if (type == 5) {
			// ringerMode 0 to 3 picks one of four ringer and vibrate icons; any other value keeps
			// the current icon but still turns the label white.
			if (ringerMode == 0) {
				ringerImage.setImageResource(R.drawable.new_switch_ringer_on_vibrate_on);
			} else if (ringerMode == 1) {
				ringerImage.setImageResource(R.drawable.new_switch_ringer_on_vibrate_off);
			} else if (ringerMode == 2) {
				ringerImage.setImageResource(R.drawable.new_switch_ringer_off_vibrate_on);
			} else if (ringerMode == 3) {
				ringerImage.setImageResource(R.drawable.new_switch_ringer_off_vibrate_off);
			}
			ringerText.setTextColor(Color.parseColor("#FFFFFF"));
		} else if (type == 6) {
			// brightnessMode 0 to 3 picks the auto, low, middle or high icon; any other value
			// keeps the current icon.
			if (brightnessMode == 0) {
				brightnessImage.setImageResource(R.drawable.new_switch_brightness_auto);
			} else if (brightnessMode == 1) {
				brightnessImage.setImageResource(R.drawable.new_switch_brightness_low);
			} else if (brightnessMode == 2) {
				brightnessImage.setImageResource(R.drawable.new_switch_brightness_middle);
			} else if (brightnessMode == 3) {
				brightnessImage.setImageResource(R.drawable.new_switch_brightness_high);
			}
			brightnessText.setTextColor(Color.parseColor("#FFFFFF"));
		} else if (type == 7) {
			if (airOn) {
				airImage.setImageResource(R.drawable.new_switch_air_on);
				airText.setTextColor(Color.parseColor("#FFFFFF"));
			} else {
				airImage.setImageResource(R.drawable.new_switch_air_off);
				airText.setTextColor(Color.parseColor("#666666"));
			}
		}
	}

	// Looks up the contact photo for each phone number, falling back to the default contact icon.
	ArrayList loadContactPhotos(ArrayList list) {
		// Returns one rounded bitmap per input number, in input order, so index i matches index i
		// of the list passed in.
		ArrayList bitmapList = new ArrayList();
		Iterator iterator = list.iterator();
		while (true) {
			if (!iterator.hasNext()) {
				return bitmapList;
			}
			String phoneString = (String) iterator.next();
			// The phone filter URI matches the number against stored phone entries, and only the
			// first matching row is used.
			Uri filterUri = Uri.parse("content://com.android.contacts/data/phones/filter/" + Uri.encode(phoneString));
			Cursor cursor = context.getContentResolver().query(filterUri, null, null, null, null);
			try {
				// When nothing matches, reading the first row throws and the catch adds the
				// default icon, so the output keeps the same length as the input.
				cursor.moveToFirst();
				long contactId = cursor.getLong(cursor.getColumnIndex("contact_id"));

				Uri uri = ContentUris.withAppendedId(ContactsContract.Contacts.CONTENT_URI, contactId);
				InputStream input = ContactsContract.Contacts.openContactPhotoInputStream(
						context.getContentResolver(), uri);
				Bitmap bm = BitmapFactory.decodeStream(input);
				// A contact without a photo yields a null stream and a null bitmap, which falls
				// back to the default icon.
				if (input != null) {
					input.close();
				}
				if (bm == null) {
					bm = BitmapFactory.decodeResource(context.getResources(), R.drawable.contact_icon);
				}
				Bitmap roundBitmap = WidgetUtils.toRoundedBitmap(bm);
				bitmapList.add(roundBitmap);
			} catch (Exception e) {
				e.printStackTrace();
				bitmapList.add(WidgetUtils.toRoundedBitmap(BitmapFactory
						.decodeResource(context.getResources(), R.drawable.contact_icon)));
			} finally {
				// The cursor is closed for every number, whether the lookup succeeded or failed.
				if (cursor != null) {
					cursor.close();
				}
			}
		}
	}

	void updateRecentCalls(ArrayList bitmapList) {
		// A slot is filled only when both a bitmap and a number exist at its index. With 5 bitmaps
		// and 4 numbers, slots 0 to 3 are filled and slots 4 to 11 are cleared.
		int count = bitmapList.size();
		for (int i = 0; i < callLayoutIds.length; i++) {
			callItemLayout = (LinearLayout) findViewById(callLayoutIds[i]);
			callItemImage = (ImageView) findViewById(callImageIds[i]);
			callItemText = (TextView) findViewById(callTextIds[i]);
			if (i < count && i < recentCallNumbers.size()) {
				String number = recentCallNumbers.get(i);
				if (number != null) {
					// The tag carries the number for RecentCallClickListener; a null number leaves
					// whatever tag the slot already had.
					callItemLayout.setTag(number);
				}
				callItemLayout.setOnClickListener(new RecentCallClickListener(this));
				callItemImage.setImageBitmap((Bitmap) bitmapList.get(i));
				if (isRecentNameEmpty(i)) {
					callItemText.setText(recentCallNumbers.get(i));
				} else {
					callItemText.setText(recentCallNames.get(i));
				}
			} else if (callItemImage != null) {
				callItemImage.setImageBitmap(null);
				callItemLayout.setOnClickListener(null);
				callItemLayout.setClickable(false);
				callItemText.setText(null);
			}
		}
	}

	private boolean isRecentNameEmpty(int index) {
		return recentCallNames.get(index) == null || recentCallNames.get(index).isEmpty();
	}

	Drawable getAppIcon(String pkgName) {
		// Returns null when the package is not installed; the error is only logged.
		PackageManager pm = context.getPackageManager();
		Drawable icon = null;
		try {
			ApplicationInfo appInfo = pm.getApplicationInfo(pkgName, PackageManager.GET_META_DATA);
			icon = pm.getApplicationIcon(appInfo);
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		return icon;
	}

	void updateRecentApps(ArrayList iconList) {
		// A null or empty icon list clears every slot and removes its listener.
		if (iconList == null || iconList.isEmpty()) {
			for (int i = 0; i < recentAppImageIds.length; i++) {
				recentAppImage = (ImageView) findViewById(recentAppImageIds[i]);
				if (recentAppImage != null) {
					recentAppImage.setImageDrawable(null);
					recentAppImage.setOnClickListener(null);
				}
			}
			return;
		}
		int count = iconList.size();
		for (int i = 0; i < recentAppImageIds.length; i++) {
			recentAppImage = (ImageView) findViewById(recentAppImageIds[i]);
			// A slot is filled only when an icon, a URI and a package name all exist at its index.
			if (i < count && i < recentAppUris.size() && i < recentAppPackages.size()) {
				String uri = recentAppUris.get(i);
				String pkgName = recentAppPackages.get(i);
				// The tag is a one-element list holding a map with the keys uri and pkgName.
				// openRecentApp reads exactly this shape back, so the two methods must change
				// together.
				ArrayList uriList = new ArrayList();
				Map<String, String> map = new HashMap<String, String>();
				map.put("uri", uri);
				map.put("pkgName", pkgName);
				uriList.add(map);
				recentAppImage.setTag(uriList);
				recentAppImage.setImageDrawable((Drawable) iconList.get(i));
				recentAppImage.setOnClickListener(new RecentAppClickListener(this));
			} else if (recentAppImage != null) {
				recentAppImage.setImageDrawable(null);
				recentAppImage.setOnClickListener(null);
			}
		}
	}

	boolean sendTempMarkChange(int tempMark) {
		// Broadcasts the chosen temperature mark to be saved and always returns true.
		Intent intent = new Intent("com.evrotia.go.mini.launcher.widget.sidebarwidget.ACTION_WEATHER_INFO_TEMP_TO_SAVE");
		intent.putExtra("key_temp_mark", tempMark);
		this.context.sendBroadcast(intent);
		return true;
	}

	private int getWeatherIcon(int weatherType) {
		Calendar localCalendar = Calendar.getInstance();
		// hours 7 to 18 count as day
		int hour = localCalendar.get(Calendar.HOUR_OF_DAY);
		boolean isDay;
		// At the edges, hour 6 counts as night, hour 18 as day and hour 19 as night.
		if (hour > 6 && hour <= 18) {
			isDay = true;
		} else {
			isDay = false;
		}
		// Types 2, 3 and 6 have separate day and night icons, and types 4, 5, 7 and 8 have one
		// icon each. Any other type, including the defaults 0 and 1, gets the unknown icon.
		if (weatherType == 2) {
			if (isDay) {
				return R.drawable.weather_day_sunny;
			} else {
				return R.drawable.weather_night_sunny;
			}
		} else if (weatherType == 3) {
			if (isDay) {
				return R.drawable.weather_day_cloudy;
			} else {
				return R.drawable.weather_night_cloudy;
			}
		} else if (weatherType == 6) {
			if (isDay) {
				return R.drawable.weather_day_fog;
			} else {
				return R.drawable.weather_night_fog;
			}
		} else if (weatherType == 4) {
			return R.drawable.weather_overcast;
		} else if (weatherType == 7) {
			return R.drawable.weather_rainy;
		} else if (weatherType == 5) {
			return R.drawable.weather_snowy;
		} else if (weatherType == 8) {
			return R.drawable.weather_thunderstorm;
		} else {
			return R.drawable.weather_unknown;
		}
	}

	@Override
	public void onClick(View v) {
		Intent intent;
		// Toggles only broadcast a change request and never change the state fields, so icons
		// change only when updateSwitcherUi is called later.
		switch (v.getId()) {
		case R.id.switcher_wifi_layout:
			intent = new Intent("com.evrotia.go.mini.launcher.widget.sidebarwidget.ACTION_CHANGE_WIFI_STATE");
			context.sendBroadcast(intent);
			break;
		case R.id.switcher_gprs_layout:
			// On Android 2.2 only, the mobile-data row opens the roaming settings instead of
			// broadcasting a change request.
			if (Build.VERSION.SDK_INT == Build.VERSION_CODES.FROYO) {
				openDataRoamingSettings();
			} else {
				intent = new Intent("com.evrotia.go.mini.launcher.widget.sidebarwidget.ACTION_CHANGE_GPRS_STATE");
				context.sendBroadcast(intent);
			}
			break;
		case R.id.switcher_sync_layout:
			intent = new Intent("com.evrotia.go.mini.launcher.widget.sidebarwidget.ACTION_CHANGE_AUTOSYNC_STATE");
			context.sendBroadcast(intent);
			break;
		case R.id.switcher_gps_layout:
			intent = new Intent("com.evrotia.go.mini.launcher.widget.sidebarwidget.ACTION_CHANGE_GPS_STATE");
			context.sendBroadcast(intent);
			break;
		case R.id.switcher_bt_layout:
			intent = new Intent("com.evrotia.go.mini.launcher.widget.sidebarwidget.ACTION_CHANGE_BLUETOOTH_STATE");
			context.sendBroadcast(intent);
			break;
		case R.id.switcher_ringer_layout:
			intent = new Intent("com.evrotia.go.mini.launcher.widget.sidebarwidget.ACTION_CHANGE_RINGER_STATE");
			// The request carries the ringerMode the panel currently shows.
			intent.putExtra("extra_ringer_state", ringerMode);
			context.sendBroadcast(intent);
			break;
		case R.id.switcher_brightness_layout:
			intent = new Intent("com.evrotia.go.mini.launcher.widget.sidebarwidget.ACTION_CHANGE_BRIGHTNESS_STATE");
			context.sendBroadcast(intent);
			break;
		case R.id.switcher_airplane_layout:
			// From API 17 onward the airplane row opens the system settings screen; older versions
			// broadcast a toggle request instead.
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
				openAirplaneSettings();
			} else {
				intent = new Intent("com.evrotia.go.mini.launcher.widget.sidebarwidget.ACTION_CHANGE_AIRPLANE_STATE");
				context.sendBroadcast(intent);
			}
			break;
		case R.id.sms_view_linearlayout1:
			openSms(0);
			break;
		case R.id.sms_view_linearlayout2:
			openSms(1);
			break;
		case R.id.sms_view_linearlayout3:
			openSms(2);
			break;
		case R.id.sms_view_linearlayout4:
			openSms(3);
			break;
		case R.id.sms_view_linearlayout5:
			openSms(4);
			break;
		default:
			break;
		}

	}

	void openRecentApp(ArrayList uriList) {
		// Reads back the tag shape written by updateRecentApps: element 0 is a map holding uri and
		// pkgName.
		String uri = (String) ((Map) (uriList.get(0))).get("uri");
		String pkgName = (String) ((Map) (uriList.get(0))).get("pkgName");
		WidgetUtils.startUriOrPackage(context, uri, pkgName);
	}

	void openContact(String contactNumber) {
		WidgetUtils.dial(context, contactNumber);
	}

	/**
	 * Returns true only when startActivity did not throw; every failure shows the same not-found
	 * toast and returns false. NEW_TASK is added to the caller's intent itself.
	 */
	public static boolean startActivitySafely(Context context, Intent intent) {
		boolean result = false;
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		try {
			context.startActivity(intent);
			result = true;
		} catch (ActivityNotFoundException e) {
			Toast.makeText(context, R.string.activity_not_found, Toast.LENGTH_SHORT).show();
		} catch (SecurityException e) {
			Toast.makeText(context, R.string.activity_not_found, Toast.LENGTH_SHORT).show();
		} catch (Exception e) {
			Toast.makeText(context, R.string.activity_not_found, Toast.LENGTH_SHORT).show();
		}
		return result;
	}

	public void onDisplay() {
		// Each display, like each window focus change, starts DataService again; its replies
		// arrive through the receivers registered in onFinishInflate.
		Intent intent = new Intent("com.evrotia.go.mini.launcher.widget.sidebarwidget.DataService");
		intent.setClass(context, DataService.class);
		context.startService(intent);
		Log.d("MainView", "======================onDisplay");
	}

	public void onDisappear() {
		Log.d("MainView", "======================onDisappear");
	}

	public void onAdd() {
		Log.d("MainView", "======================onAdd");
	}

	public void onRemove() {
		// This is the only place receivers are removed; onDetachedFromWindow leaves them
		// registered.
		Log.d("MainView", "======================onRemove");
		unregisterReceivers();
	}

	@Override
	public void onWindowFocusChanged(boolean hasWindowFocus) {
		Intent intent = new Intent("com.evrotia.go.mini.launcher.widget.sidebarwidget.DataService");
		intent.setClass(context, DataService.class);
		context.startService(intent);
		super.onWindowFocusChanged(hasWindowFocus);
	}

	private void unregisterReceivers() {
		// Each field is set to null after unregistering, so a second call skips receivers that are
		// already removed.
		if (recentAppReceiver != null) {
			context.unregisterReceiver(recentAppReceiver);
			recentAppReceiver = null;
		}
		if (mRecentCallsReceiver != null) {
			context.unregisterReceiver(mRecentCallsReceiver);
			mRecentCallsReceiver = null;
		}
		if (weatherReceiver != null) {
			context.unregisterReceiver(weatherReceiver);
			weatherReceiver = null;
		}
		if (smsReceiver != null) {
			context.unregisterReceiver(smsReceiver);
			smsReceiver = null;
		}
		if (switcherReceiver != null) {
			context.unregisterReceiver(switcherReceiver);
			switcherReceiver = null;
		}
	}

	private void openSms(int index) {
		// Does nothing when no messages are known; otherwise it sends to the number at the tapped
		// row's index.
		if (smsNumbers == null || smsNumbers.isEmpty()) {
			return;
		}
		String number = smsNumbers.get(index);
		WidgetUtils.sendSms(context, number);
	}

	private String loadWeatherPrefs() {
		// Missing keys give temperatures 0, a null city name, forecast text N/A, forecast type 0
		// and mark 0. The returned city name is what onFinishInflate checks before drawing the
		// cached weather.
		SharedPreferences sharedPreferences = MainView.this.context.getSharedPreferences(
				"sharedpreferences_weather_info", Context.MODE_PRIVATE);
		realTemp = sharedPreferences.getInt("weather_realtemp", 0);
		minTemp = sharedPreferences.getInt("weather_mintemp", 0);
		maxTemp = sharedPreferences.getInt("weather_maxtemp", 0);
		cityName = sharedPreferences.getString("city_name", null);
		tempMarkType = sharedPreferences.getInt("key_temp_mark", 0);
		forecastInfo = sharedPreferences.getString("forecast_info", "N/A");
		forecastType = sharedPreferences.getInt("forecast_info_type", 0);
		return cityName;
	}

	final void showWeatherInfo() {
		// With tempMarkType 1 each stored value is passed through Units.fahrenheitToCentigrade and
		// cast to int, which drops the fraction, and is labelled °C. Any other mark shows the
		// stored values unchanged with °F.
		if (tempMarkType == 1) {
			realTempText.setText(String.valueOf((int) Units.fahrenheitToCentigrade(realTemp)));
			// A forecast text of exactly -- replaces the minimum with N/A, while the current and
			// maximum temperatures are still shown.
			if (forecastInfo.equals("--")) {
				minTempText.setText("N/A");
			} else {
				minTempText.setText(String.valueOf((int) Units.fahrenheitToCentigrade(minTemp)));
			}
			maxTempText.setText(String.valueOf((int) Units.fahrenheitToCentigrade(maxTemp)));
			realTempMark.setText("°C");
			maxTempMark.setText("°C");
		} else {
			realTempText.setText(String.valueOf(realTemp));
			if (forecastInfo.equals("--")) {
				minTempText.setText("N/A");
			} else {
				minTempText.setText(String.valueOf(minTemp));
			}
			maxTempText.setText(String.valueOf(maxTemp));
			realTempMark.setText("°F");
			maxTempMark.setText("°F");
		}
		weatherInfoText.setText(forecastInfo);
		weatherTypeImage.setImageResource(getWeatherIcon(forecastType));

		cityNameText.setVisibility(View.VISIBLE);
		cityNameText.requestFocus();
		cityNameText.setText(cityName);
		// A light grey label marks a real city, unlike the translucent blue add-city prompt set by
		// showNoCity.
		cityNameText.setTextColor(Color.parseColor("#BCBCBC"));
	}
}
