/*
 * Lets the user pick a city in China, save it to shared preferences, broadcast it and close the
 * screen. Typing filters a bundled raw city file into foundCities, which resultList shows under a
 * header row; tapping that header starts an online SearchCity task and moves the list to
 * onlineAdapter. The grid first lists hot cities read from a string array, and tapping one loads
 * its next-level cities into the same grid. The location button runs requestLocation and
 * onLocationResult through modes 1, 2 and 3. currentCities, searchResults, searchResult and
 * searchModeFlag are the shared state that click, key and back handling branch on.
 */
package com.evrotia.go.mini.launcher.widget.sidebarwidget;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.go.weather.bean.CityBean;
import com.go.weather.bean.SearchCitiesResultBean;
import com.go.weather.common.Util;
import com.go.weather.location.ReqLocation;
import com.go.weather.search.SearchCity;
import com.go.weather.search.SearchCityInChinese;
import com.go.weather.search.SearchCityListener;

import java.util.ArrayList;
import java.util.List;

/**
 * 国内城市搜索界面
 */
public class AddChinaCityActivity extends Activity implements TextWatcher, View.OnClickListener,
		View.OnKeyListener, AdapterView.OnItemClickListener {

	private LinearLayout backLayout;
	private LinearLayout searchHeader;

	private View curCityView;
	private TextView searchKeyword;
	private ImageView curCityTarget;
	private ProgressBar curCityProgress;
	private TextView popularLabel;
	private EditText searchInput;
	private ImageView searchSubmit;
	private RelativeLayout searchLabelLayout;
	private RelativeLayout popularLayout;
	private ImageButton searchDummy;
	private GridView hotGrid;
	/**
	 * Holds a header view at position 0, so every data row is one position lower in its backing
	 * list.
	 */
	ListView resultList;
	private ChinaCityAdapter resultAdapter;
	ChinaSearchAdapter onlineAdapter;
	private TextView searchTipLabel;
	private TextView searchTip1;
	private TextView searchTip2;
	private TextView searchTip3;

	private HotCityAdapter hotAdapter;

	/**
	 * Points at either hotCities or nextLevelCities; onItemClick and onKeyDown compare against
	 * both to tell which grid level is showing.
	 */
	List currentCities;
	/**
	 * Last list handed to showSearchResults; onItemClick reads from it with a one-row offset for
	 * the header.
	 */
	List searchResults;
	/**
	 * Emptied in place before a repeat online search; its size marks the position of the row after
	 * the cities in online mode.
	 */
	ArrayList onlineCities;
	private List hotCities;
	private List foundCities;
	private List nextLevelCities;
	LayoutInflater inflater;
	ProgressDialog searchDialog;

	private boolean searchMode = false;
	/**
	 * Set in onDestroy and checked by showErrorDialog so no dialog is shown on a destroyed
	 * activity.
	 */
	boolean destroyed;
	boolean locating;

	LocateHandler locationHandler;
	ReqLocation locationRequest;
	SearchHandler pageHandler;

	SearchCitiesResultBean searchResult;
	SearchCity searchTask = null;
	/**
	 * False means resultList shows local results; showSearchResults resets it to false, and
	 * onClick, onItemClick and onKeyDown branch on it.
	 */
	boolean searchModeFlag = false;
	private BroadcastReceiver localeReceiver;
	private SearchCityListener searchListener;

	public AddChinaCityActivity() {
		super();
		// One listener is reused by every SearchCity task that searchCity and searchMoreCities
		// start.
		searchListener = new AddCitySearchListener(this);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.act_add_china_city_layout);
		inflater = getLayoutInflater();
		backLayout = (LinearLayout) findViewById(R.id.weather_back);
		backLayout.setOnClickListener(this);
		curCityView = this.findViewById(R.id.add_china_city_title_curcity);
		curCityView.setOnClickListener(this);
		curCityTarget = (ImageView) curCityView
				.findViewById(R.id.add_china_city_target);
		curCityProgress = (ProgressBar) curCityView
				.findViewById(R.id.add_china_city_curcity_progress);

		searchLabelLayout = (RelativeLayout) this.findViewById(R.id.search_city_label);
		popularLayout = (RelativeLayout) this.findViewById(R.id.popular_city_label);
		searchInput = (EditText) this.findViewById(R.id.add_china_city_search_input);
		searchInput.addTextChangedListener(this);
		searchInput.setOnKeyListener(this);
		searchSubmit = (ImageView) this.findViewById(R.id.add_china_city_search_submit);
		searchSubmit.setOnClickListener(this);
		searchDummy = (ImageButton) this.findViewById(R.id.add_china_city_search_dummy);

		resultList = (ListView) this.findViewById(R.id.add_china_city_list);
		resultAdapter = new ChinaCityAdapter(this);
		resultList.setOnItemClickListener(this);
		// Gives first focus to the dummy button rather than the search input.
		searchDummy.requestFocus();

		hotGrid = (GridView) this.findViewById(R.id.add_china_city_grid);
		hotAdapter = new HotCityAdapter(this);
		hotGrid.setAdapter(hotAdapter);
		hotGrid.setOnItemClickListener(this);

		popularLabel = (TextView) this.findViewById(R.id.china_popular_city_label);
		popularLabel.setText(getResources().getString(R.string.pop_location));

		// The lists must exist before loadHotCities, because fillHotCities adds into hotCities.
		hotCities = new ArrayList();
		foundCities = new ArrayList();
		nextLevelCities = new ArrayList();
		loadHotCities();

		pageHandler = new SearchHandler(this);

		locating = false;
		locationRequest = new ReqLocation(this, Util.getCurLanguage(this));
		locationHandler = new LocateHandler(this);

		onlineCities = new ArrayList();
		onlineAdapter = new ChinaSearchAdapter(this);
		searchHeader = (LinearLayout) inflater.inflate(
				R.layout.add_china_city_list_header, null);
		searchHeader.setOnClickListener(this);
		searchKeyword = (TextView) searchHeader
				.findViewById(R.id.add_china_city_keyword);
		// The header is added before setAdapter, which older Android list views require, and so
		// takes list position 0.
		resultList.addHeaderView(searchHeader);
		resultList.setAdapter(resultAdapter);

		searchTipLabel = (TextView) this
				.findViewById(R.id.add_china_city_search_tip_label);
		searchTip1 = (TextView) this.findViewById(R.id.add_china_city_search_tip_1);
		searchTip2 = (TextView) this.findViewById(R.id.add_china_city_search_tip_2);
		searchTip3 = (TextView) this.findViewById(R.id.add_china_city_search_tip_3);
	}

	/**
	 * Fills the hot list if needed and makes it the grid's current level.
	 */
	private void loadHotCities() {
		hotCities.clear();
		fillHotCities();
		showHotCities(hotCities);
	}

	private void showSearchResults(List results) {
		showSearchResults(results, null);
	}

	/**
	 * searchType is ignored; re-setting resultAdapter and clearing searchModeFlag returns the list
	 * from online mode to local results.
	 */
	private void showSearchResults(List results, String searchType) {
		searchResults = results;

		if (popularLabel != null) {
			popularLabel.setText(getResources().getString(
					R.string.addcity_search_result_label));
		}
		resultList.setAdapter(resultAdapter);
		searchModeFlag = false;
	}

	private void showHotCities(List results) {
		showHotCities(results, null);
	}

	/**
	 * Switching currentCities is what later tells the handlers whether the grid shows hot cities
	 * or a next level.
	 */
	private void showHotCities(List results, String searchType) {
		currentCities = results;

		if (popularLabel != null) {
			popularLabel.setText(getResources().getString(R.string.pop_location));
		}
		hotGrid.setAdapter(hotAdapter);
	}

	private void fillHotCities() {
		CityBean bean;
		// Fills only when empty, so repeated loads add no duplicates; each bean carries just a
		// name, all other fields null.
		if (hotCities.size() == 0) {
			String[] cityNames = getResources().getStringArray(R.array.hot_location);
			for (int i = 0; i < cityNames.length; i++) {
				bean = new CityBean(null, cityNames[i], null, null, null, null);
				hotCities.add(bean);
			}
		}
	}

	/**
	 * Moving focus to the dummy button keeps the input from taking focus back after the keyboard
	 * closes.
	 */
	private void hideKeyboard() {
		InputMethodManager imm = (InputMethodManager) this
				.getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.hideSoftInputFromWindow(searchInput.getWindowToken(), 0);
		searchDummy.requestFocus();
	}

	/**
	 * The seven preference keys and the seven broadcast extras carry the same values, so readers
	 * of either must use these exact names.
	 */
	void selectCity(CityBean result) {
		SharedPreferences.Editor sp = this.getSharedPreferences(
				"sharedpreferences_weather_info",
				Context.MODE_PRIVATE).edit();
		sp.putString("key_city_cityid", result.getCityId());
		sp.putString("key_city_cityname", result.getCityName());
		sp.putString("key_city_countryname", result.getCountryName());
		sp.putString("key_city_statename", result.getStateName());
		sp.putString("key_city_timezone", result.getTimeZone());
		sp.putString("key_city_label", result.getLabel());
		sp.putString("key_city_oldcityid", result.getOldCityId());
		// commit writes synchronously, so the values are stored before the broadcast goes out and
		// the activity finishes.
		sp.commit();

		Intent intent = new Intent("com.evrotia.go.mini.launcher.widget.sidebarwidget.ACTION_CITY_SELECTED_RESULT");
		intent.putExtra("extra_city_cityid", result.getCityId());
		intent.putExtra("extra_city_cityname", result.getCityName());
		intent.putExtra("extra_city_countryname", result.getCountryName());
		intent.putExtra("extra_city_statename", result.getStateName());
		intent.putExtra("extra_city_timezone", result.getTimeZone());
		intent.putExtra("extra_city_label", result.getLabel());
		intent.putExtra("extra_city_oldcityid", result.getOldCityId());
		this.sendBroadcast(intent);

		this.finish();
	}

	public void onClick(View v) {
		if (v.equals(curCityView)) {
			// A visible target means no location request is running; hiding it and disabling
			// clicks blocks a second request until resetLocatingUi.
			if (curCityTarget.getVisibility() == View.VISIBLE) {
				curCityView.setClickable(false);
				curCityTarget.setVisibility(View.GONE);
				curCityProgress.setVisibility(View.VISIBLE);

				startLocating();
			}
		} else if (v.equals(searchSubmit)) {
			// Clearing the text fires onTextChanged with an empty string, which also empties
			// foundCities.
			searchInput.setText("");
			hideKeyboard();

			hotGrid.setVisibility(View.VISIBLE);
			resultList.setVisibility(View.GONE);
			searchLabelLayout.setVisibility(View.GONE);
			popularLayout.setVisibility(View.VISIBLE);
			showHotCities(hotCities);
		} else if (v.equals(searchHeader)) {
			// The online search uses the same text the header row shows.
			searchCity(searchInput.getText().toString());
			hideKeyboard();

			searchDialog = createProgressDialog(this,
					getResources().getString(R.string.addcity_search_dialog_title),
					getResources().getString(R.string.addcity_serach_dialog_content),
					null);
			searchDialog.setOnDismissListener(new AddChinaCityDismissListener(this));
			searchDialog.show();
			// If the list is already in search mode, the online list is emptied in place;
			// otherwise the list switches to the online adapter.
			if (searchModeFlag) {
				onlineCities.clear();
				onlineAdapter.notifyDataSetChanged();
			} else {
				resultList.setAdapter(onlineAdapter);
			}
			setTipsVisible(false);
		} else if (v.equals(backLayout)) {
			this.finish();
		}
	}

	public void afterTextChanged(Editable s) {

	}

	public void beforeTextChanged(CharSequence s, int start, int count, int after) {

	}

	/**
	 * Runs a local search on every change; an empty string returns to the hot-city grid instead.
	 */
	public void onTextChanged(CharSequence s, int start, int before, int count) {
		if (s.toString().length() == 0) {
			foundCities.clear();

			resultList.setVisibility(View.GONE);
			hotGrid.setVisibility(View.VISIBLE);

			searchLabelLayout.setVisibility(View.GONE);
			popularLayout.setVisibility(View.VISIBLE);
			showSearchResults(foundCities);

			if (popularLabel != null) {
				popularLabel.setText(getResources().getString(R.string.pop_location));
			}

		} else {
			searchLabelLayout.setVisibility(View.VISIBLE);
			popularLayout.setVisibility(View.GONE);

			if (hotGrid.getVisibility() == View.VISIBLE) {
				hotGrid.setVisibility(View.GONE);
			}

			if (resultList.getVisibility() == View.GONE) {
				resultList.setVisibility(View.VISIBLE);
			}

			// The matches are written into foundCities, which showSearchResults then binds.
			SearchCityInChinese.searchCityInChinese(this, s.toString(),
					R.raw.go_city, foundCities);

			showSearchResults(foundCities);
			setTipsVisible(false);

			// The header shows the typed text, telling the user what a tap on it will search
			// online.
			searchKeyword.setText(s);
		}
	}

	public boolean onKey(View v, int keyCode, KeyEvent event) {

		// Only the key-down Enter is handled, so the keyboard is hidden once per press and the
		// event is consumed.
		if (v == searchInput && keyCode == KeyEvent.KEYCODE_ENTER
				&& event.getAction() == KeyEvent.ACTION_DOWN) {
			InputMethodManager imm = (InputMethodManager) this
					.getSystemService(Context.INPUT_METHOD_SERVICE);
			imm.hideSoftInputFromWindow(searchInput.getWindowToken(), 0);
			return true;
		}

		return false;
	}

	/**
	 * Back first leaves the list: from local results to the hot grid, or from online results to a
	 * fresh local search. Then it leaves a next-level grid for hot cities, and otherwise takes the
	 * default action.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			if (resultList.getVisibility() == View.VISIBLE) {
				setTipsVisible(false);
				if (!searchModeFlag) {
					foundCities.clear();

					resultList.setVisibility(View.GONE);
					hotGrid.setVisibility(View.VISIBLE);
					searchLabelLayout.setVisibility(View.GONE);
					popularLayout.setVisibility(View.VISIBLE);
					showHotCities(hotCities);
					searchInput.setText("");
				} else {
					// Re-running the local search and calling showSearchResults also clears
					// searchModeFlag and rebinds resultAdapter.
					SearchCityInChinese.searchCityInChinese(this,
							searchInput.getText().toString(), R.raw.go_city, foundCities);
					showSearchResults(foundCities);
				}

				return true;
			}

			if (hotGrid.getVisibility() == View.VISIBLE
					&& currentCities.equals(nextLevelCities)) {
				showHotCities(hotCities);
				return true;
			}
		}
		return super.onKeyDown(keyCode, event);
	}

	public void onItemClick(AdapterView parent, View view, int position, long id) {
		if (parent instanceof GridView) {
			// The bounds check ignores positions outside the list currently shown.
			if ((currentCities != null) && (position >= 0)
					&& position < currentCities.size()) {
				CityBean result = (CityBean) currentCities.get(position);
				// A hot-city tap loads its next-level cities into the grid; only a next-level tap
				// selects a city.
				if (currentCities.equals(hotCities)) {
					SearchCityInChinese.searchCityInNextLevel(this, result.getCityName(),
							R.raw.go_city, nextLevelCities);
					showHotCities(nextLevelCities);
				} else if (currentCities.equals(nextLevelCities)) {
					selectCity(result);
				}
			}
		} else if (parent instanceof ListView) {
			if (!searchModeFlag) {
				// Position 0 is the header, so position 3 maps to searchResults index 2.
				if ((searchResults != null) && (position > 0)
						&& position <= searchResults.size()) {
					InputMethodManager imm = (InputMethodManager) this
							.getSystemService(Context.INPUT_METHOD_SERVICE);
					imm.hideSoftInputFromWindow(searchInput.getWindowToken(),
							InputMethodManager.HIDE_NOT_ALWAYS);
					selectCity((CityBean) (searchResults.get(position - 1)));
				}
			} else {
				// Online rows are the header, an optional previous-page row, the cities, then one
				// last row. With a previous page and three cities, position 1 sends message 2 with
				// the previous page and position 5 gives dataPosition 3, equal to the size, which
				// loads more.
				if ((searchResult != null) && (position != 0)) {
					int dataPosition = position - 1;
					if (searchResult.getPrePage() != null) {
						if (dataPosition == 0) {
							Message msg = new Message();
							msg.what = 2;
							msg.obj = searchResult.getPrePage();
							pageHandler.sendMessage(msg);
							return;
						}
						dataPosition -= 1;
					}

					if (dataPosition == onlineCities.size()) {
						searchMoreCities(searchResult.getMoreUrl());
						// Reuses the dialog from the first online search, resetting its texts
						// before showing it again.
						if(searchDialog != null){
							searchDialog.setTitle(getResources().getString(R.string.addcity_search_dialog_title));
							searchDialog.setMessage(getResources().getString(R.string.addcity_serach_dialog_content));
							searchDialog.show();
						}
					} else {
						selectCity((CityBean) (searchResult.getCities().get(dataPosition)));
					}
				}
			}
		}
	}

	void showErrorDialog(String title, String msg) {
		if (!destroyed) {
			DialogBuilder builder = new DialogBuilder(this);
			builder.setTitle(title).setTips(msg)
					.setPositiveButton(R.string.button_ok, null).show();
		}
	}

	@Override
	protected void onDestroy() {
		destroyed = true;
		// Cancelling here stops any pending location request or search task once the activity is
		// destroyed.
		if (locationRequest != null) {
			locationRequest.cancel();
		}
		if (searchTask != null) {
			searchTask.cancel();
		}
		if (localeReceiver != null) {
			unregisterReceiver(localeReceiver);
		}
		super.onDestroy();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// The locale receiver is only registered while paused; resuming drops it.
		if (localeReceiver != null) {
			unregisterReceiver(localeReceiver);
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		// A locale change while the activity is paused is delivered to FinishReceiver.
		IntentFilter filter = new IntentFilter(Intent.ACTION_LOCALE_CHANGED);
		localeReceiver = new FinishReceiver(this);
		registerReceiver(localeReceiver, filter);
	}

	private void searchCity(String keyword) {
		// Cancelling the previous task leaves one search running at a time; type 1 searches by
		// keyword.
		if (searchTask != null) {
			searchTask.cancel();
		}
		searchTask = new SearchCity(this, 1, searchListener,
				keyword, Util.getCurLanguage(this));
		searchTask.execute();
	}

	private void searchMoreCities(String moreUrl) {
		if (searchTask != null) {
			searchTask.cancel();
		}
		// Type 2 passes the whole previous result rather than a keyword.
		searchTask = new SearchCity(this, 2, searchListener,
				searchResult);
		searchTask.execute();
	}

	/**
	 * Undoes what onClick did to the location button when locating started.
	 */
	final void resetLocatingUi() {
		curCityProgress.setVisibility(View.GONE);
		curCityTarget.setVisibility(View.VISIBLE);
		curCityView.setClickable(true);
	}

	public void startLocating() {
		locating = true;
		// Starts with mode 1, no previous mode and a timeout of 15.
		requestLocation(0, 1, 15);
	}

	private void requestLocation(int previous, int mode, int timeout) {
		// The listener carries previous and mode back into onLocationResult.
		locationRequest.startLocation(previous, mode, timeout,
				new CityLocationListener(this, previous, mode));
	}

	// Falls back to the next location mode when one fails; the last one reports failure.
	final void onLocationResult(int previous, int mode, int errorCode) {
		// Mode 1 moves to mode 2 with timeout 15, and mode 2 to mode 3 with timeout 50. Error
		// codes 6 or 7 in mode 1, and 1 or 2 in mode 2, keep the old previous value; any other
		// code passes the failed mode as previous. A result from mode 3 sends message 5 to
		// locationHandler.
		switch (mode) {
			case 1:
				if (errorCode != 6 && errorCode != 7) {
					requestLocation(mode, 2, 15);
				} else {
					requestLocation(previous, 2, 15);
				}
				break;
			case 2:
				if (errorCode != 2 && errorCode != 1) {
					requestLocation(mode, 3, 50);
				} else {
					requestLocation(previous, 3, 50);
				}
				break;
			case 3:
				locationHandler.sendEmptyMessage(5);
				break;
			default:
				break;
		}
	}

	public ProgressDialog createProgressDialog(Context context, String title,
			String content, DialogInterface.OnDismissListener listener) {
		ProgressDialog mDialog = new ProgressDialog(context);
		mDialog.setTitle(title);
		mDialog.setMessage(content);
		// The listener may be null, as when onClick builds the search dialog and sets its own
		// dismiss listener afterwards.
		mDialog.setOnDismissListener(listener);
		return mDialog;
	}

	void setTipsVisible(boolean visible) {
		if (visible) {
			searchTipLabel.setVisibility(View.VISIBLE);
			searchTip1.setVisibility(View.VISIBLE);
			searchTip2.setVisibility(View.VISIBLE);
			searchTip3.setVisibility(View.VISIBLE);
		} else {
			// INVISIBLE rather than GONE keeps the tips' space in the layout, so the views around
			// them do not shift.
			searchTipLabel.setVisibility(View.INVISIBLE);
			searchTip1.setVisibility(View.INVISIBLE);
			searchTip2.setVisibility(View.INVISIBLE);
			searchTip3.setVisibility(View.INVISIBLE);
		}
	}
}
