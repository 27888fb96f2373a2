/*
 * Shows a fixed list of popular cities read from a string-array resource. When one is tapped, it
 * stores that city as the weather city in shared preferences, broadcasts the choice, sets
 * RESULT_OK and finishes. The back title area finishes without setting a result. A locale-change
 * receiver is registered while the activity is paused and removed on resume or destroy.
 */
package com.evrotia.go.mini.launcher.widget.sidebarwidget;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.go.weather.bean.CityBean;

import java.util.ArrayList;

/**
 * popular city list view
 */
public class PopularcityActivity extends Activity implements View.OnClickListener,
		AdapterView.OnItemClickListener {

	private ListView cityListView;
	private LinearLayout titleBack;
	private PopularCityAdapter adapter;
	LayoutInflater inflater;
	/**
	 * Filled in onCreate with the parsed cities; onItemClick looks up the tapped city by list
	 * position.
	 */
	ArrayList popularCities;
	private boolean initialized = false;
	/**
	 * Holds a receiver only from onPause until the next onResume or onDestroy.
	 */
	private BroadcastReceiver localeReceiver;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		requestWindowFeature(Window.FEATURE_NO_TITLE);
		inflater = getLayoutInflater();

		setContentView(R.layout.popular_city_layout);
		titleBack = (LinearLayout) findViewById(R.id.add_city_title_back);
		titleBack.setOnClickListener(this);
		cityListView = (ListView) findViewById(R.id.add_city_popular_list);
		adapter = new PopularCityAdapter(this);
		cityListView.setAdapter(adapter);
		cityListView.setOnItemClickListener(this);
		// The list is created and filled later in this same onCreate call, after the adapter is
		// attached.
		popularCities = new ArrayList();
		loadPopularCities();
	}

	private void loadPopularCities() {
		// Loads only into an empty list, so a repeated call adds no duplicates; entries that fail
		// to parse are skipped.
		if (popularCities.size() == 0) {
			String[] citiesProfile = getResources().getStringArray(
					R.array.hot_location);
			for (int i = 0; i < citiesProfile.length; i++) {
				CityBean city = parseCity(citiesProfile[i]);
				if (city != null) {
					popularCities.add(city);
				}
			}
		}
	}

	/**
	 * Parses one '#'-separated entry of the hot location array.
	 * 
	 * @param text
	 * @return the city, or null unless the entry has six fields
	 */
	CityBean parseCity(String text) {
		CityBean city = null;
		// An entry with five '#' separators splits into six fields; any other count returns null.
		// split drops trailing empty strings, so an entry ending in '#' yields fewer fields and is
		// rejected.
		String[] result = text.split("#");
		if (result.length == 6) {
			String cityName = result[0];
			String countryName = result[1];
			String stateName = result[2];
			// fourth field is not used
			String reserved = result[3];
			String id = result[4];
			String timeZone = result[5];
			// For example, city Paris, country France and state IDF give the label "Paris, France,
			// (IDF)".
			String label = cityName + ", " + countryName + ", ("
					+ stateName + ")";

			// The constructor takes the id first and the label last, an order that differs from
			// the entry's field order.
			city = new CityBean(id, cityName, countryName, stateName,
					timeZone, label);
		}
		return city;
	}

	@Override
	public void onClick(View v) {
		if (titleBack == v) {
			finish();
		}
	}

	void selectCity(CityBean city) {
		// All seven city fields go into the weather preferences, replacing any earlier city.
		SharedPreferences mPreferences = getSharedPreferences(
				"sharedpreferences_weather_info",
				Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = mPreferences.edit();
		editor.putString("key_city_cityid", city.getCityId());
		editor.putString("key_city_cityname", city.getCityName());
		editor.putString("key_city_countryname", city.getCountryName());
		editor.putString("key_city_statename", city.getStateName());
		editor.putString("key_city_timezone", city.getTimeZone());
		editor.putString("key_city_label", city.getLabel());
		editor.putString("key_city_oldcityid", city.getOldCityId());
		// commit writes synchronously, so the values are stored before the broadcast goes out.
		editor.commit();
		// The same seven values also travel as extras, so a receiver does not have to read the
		// preferences.
		Intent intent = new Intent("com.evrotia.go.mini.launcher.widget.sidebarwidget.ACTION_CITY_SELECTED_RESULT");
		intent.putExtra("extra_city_cityid", city.getCityId());
		intent.putExtra("extra_city_cityname", city.getCityName());
		intent.putExtra("extra_city_countryname", city.getCountryName());
		intent.putExtra("extra_city_statename", city.getStateName());
		intent.putExtra("extra_city_timezone", city.getTimeZone());
		intent.putExtra("extra_city_label", city.getLabel());
		intent.putExtra("extra_city_oldcityid", city.getOldCityId());
		sendBroadcast(intent);

		// The result must be set before finish for the caller to receive it.
		setResultOk();
		finish();
	}

	private void setResultOk() {
		Intent intent = new Intent();
		setResult(RESULT_OK, intent);
	}

	@Override
	public void onItemClick(AdapterView parent, View child, int position,
			long id) {
		// Taps outside the list's range are ignored.
		if (popularCities != null && position >= 0
				&& position < popularCities.size()) {
			selectCity((CityBean) popularCities.get(position));
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Coming back to the foreground drops the receiver that onPause registered.
		if (localeReceiver != null) {
			unregisterReceiver(localeReceiver);
			localeReceiver = null;
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		// Each pause registers a new LanguageChangeReceiver, and onResume unregisters it, so one
		// pause-resume cycle holds one receiver.
		IntentFilter localefilter = new IntentFilter(
				Intent.ACTION_LOCALE_CHANGED);
		this.localeReceiver = new LanguageChangeReceiver(this);
		this.registerReceiver(localeReceiver, localefilter);
	}

	@Override
	protected void onDestroy() {
		// This covers a destroy that follows a pause with no resume in between.
		if (localeReceiver != null) {
			this.unregisterReceiver(localeReceiver);
			localeReceiver = null;
		}
		super.onDestroy();
	}

}
