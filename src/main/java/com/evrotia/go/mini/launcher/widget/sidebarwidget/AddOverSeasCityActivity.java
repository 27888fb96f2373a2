/*
 * Lets the user choose a weather city in three ways: locating the device, searching by name, or
 * opening the popular-city or browse-city screens. A name search runs through a single SearchCity
 * that reports to searchListener, with resultHandler also in play. The list switches between two
 * fixed menu rows and search results, driven by searchMode, items and searchResult. Location is
 * requested level by level, from 1 to 3, through handleLocationResult. Choosing a result stores
 * the city in shared preferences, broadcasts it and finishes the activity; a result from either
 * child screen also finishes it.
 */
package com.evrotia.go.mini.launcher.widget.sidebarwidget;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Message;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.go.weather.bean.CityBean;
import com.go.weather.bean.SearchCitiesResultBean;
import com.go.weather.common.Util;
import com.go.weather.location.ReqLocation;
import com.go.weather.search.SearchCity;
import com.go.weather.search.SearchCityListener;

import java.util.ArrayList;

public class AddOverSeasCityActivity extends Activity implements View.OnClickListener,
        AdapterView.OnItemClickListener, TextView.OnEditorActionListener {

    private View cityTitleView;
    ListView listView;
    private ImageView targetIcon;
    private ProgressBar progressBar;
    private TextView emptyLabel;
    private ImageView dividerLine;
    private TextView searchTipLabel;
    private TextView searchTip1, searchTip2, searchTip3;
    private TextView searchTips;
    private LinearLayout backButton;
    ReqLocation locationRequest;
    /**
     * Set true when a location chain starts and false in onCreate.
     */
    boolean locating;
    OverseasCityAdapter adapter;
    /**
     * Raw list backing the rows: the two menu strings at first, emptied when a new search starts
     * while search results are shown.
     */
    ArrayList items;
    SearchCitiesResultBean searchResult;
    /**
     * When false, rows 0 and 1 open the popular-city and browse-city screens; when true, rows are
     * read against searchResult.
     */
    boolean searchMode;
    LayoutInflater inflater;
    ProgressDialog progressDialog;
    private EditText searchInput;
    private ImageView searchSubmit;
    /**
     * Counts IME_NULL editor events so that only every other one triggers a search.
     */
    private int pressCount = 0;
    private BroadcastReceiver localeReceiver;
    LocationHandler handler;

    /**
     * Set in onDestroy so later callbacks skip showing dialogs on a finished window.
     */
    boolean destroyed = false;

    /**
     * The only search in flight; each new search cancels the one held here before replacing it.
     */
    SearchCity searchCity = null;
    private boolean searchPending = false;
    private SearchCityListener searchListener = new OverseasSearchListener(this);
    private PopupWindow popupWindow;

    CityResultHandler resultHandler = new CityResultHandler(this);

    /**
     * Starts a kind-1 SearchCity for the typed text in the current language, after cancelling any
     * running search so only one reports back.
     */
    private void parseCity(String city) {
        if (searchCity != null) {
            searchCity.cancel();
        }
        searchCity = new SearchCity(this, 1, searchListener, city, Util.getCurLanguage(this));
        searchCity.execute();
    }

    /**
     * Builds a kind-2 SearchCity from the current searchResult, so a previous search must already
     * have set it.
     */
    private void searchMore(String moreUrl) {
        if (searchCity != null) {
            searchCity.cancel();
        }
        searchCity = new SearchCity(this, 2, searchListener, searchResult);
        searchCity.execute();
    }

    /**
     * Starts locating the current city.
     */
    public void locateCurrentCity() {
        locating = true;
        // The chain starts at level 1 with previous level 0 and a 15 second timeout.
        requestLocation(0, 1, 15);
    }

    private void requestLocation(int previousLevel, int requestLevel, int timeout) {
        // Each request gets a new LocationListener that carries both levels, so the result keeps
        // track of which step it answers.
        locationRequest.startLocation(previousLevel, requestLevel, timeout, new LocationListener(
                this, previousLevel, requestLevel));
    }

    // Moves on to the next location level depending on the previous result.
    final void handleLocationResult(int prevLevel, int requestLevel, int error) {
        // Level 1 always moves on to level 2 with timeout 15, and level 2 to level 3 with timeout
        // 50. On errors 6 or 7 at level 1, or 1 or 2 at level 2, the earlier previous level is
        // passed on; otherwise the level just tried becomes the previous one. For example, error 6
        // on (0,1) gives (0,2,15), and any other error gives (1,2,15). Level 3 ends the chain with
        // message 5; other levels do nothing.
        switch (requestLevel) {
            case 1:
                switch (error) {
                    case 6:
                    case 7:
                        requestLocation(prevLevel, 2, 15);
                        return;
                    default:
                        requestLocation(requestLevel, 2, 15);
                        return;
                }
            case 2:
                switch (error) {
                    case 1:
                    case 2:
                        requestLocation(prevLevel, 3, 50);
                        return;
                    default:
                        requestLocation(requestLevel, 3, 50);
                        return;
                }
            case 3:
                handler.sendEmptyMessage(5);
                break;
        }

    }

    /**
     * Undoes what onClick sets when locating starts, which lets the title start another location
     * chain.
     */
    final void resetLocateView() {
        progressBar.setVisibility(View.GONE);
        targetIcon.setVisibility(View.VISIBLE);
        cityTitleView.setClickable(true);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Kept for inflating the search-tips dialog view.
        inflater = getLayoutInflater();
        setContentView(R.layout.act_add_overseas_city_layout);

        cityTitleView = findViewById(R.id.add_city_title_curcity);
        cityTitleView.setOnClickListener(this);
        targetIcon = (ImageView) cityTitleView.findViewById(R.id.add_city_target);
        progressBar = (ProgressBar) cityTitleView.findViewById(R.id.add_city_curcity_progress);
        searchInput = (EditText) findViewById(R.id.add_city_search_input);
        searchInput.setOnEditorActionListener(this);
        searchSubmit = (ImageView) findViewById(R.id.add_city_search_submit);
        searchSubmit.setOnClickListener(this);

        backButton = (LinearLayout) findViewById(R.id.weather_back);
        backButton.setOnClickListener(this);

        emptyLabel = (TextView) findViewById(R.id.add_city_empty_label);
        dividerLine = (ImageView) findViewById(R.id.add_city_line_devide);
        searchTipLabel = (TextView) findViewById(R.id.add_city_search_tip_label);
        searchTip1 = (TextView) findViewById(R.id.add_city_search_tip_1);
        searchTip2 = (TextView) findViewById(R.id.add_city_search_tip_2);
        searchTip3 = (TextView) findViewById(R.id.add_city_search_tip_3);
        searchTips = (TextView) findViewById(R.id.add_city_search_tips);
        searchTips.setOnClickListener(this);

        searchResult = null;
        // Row order matters: onItemClick maps position 0 to popular cities and position 1 to
        // browsing.
        items = new ArrayList();
        String[] cities = new String[2];
        cities[0] = getString(R.string.pop_location);
        cities[1] = getString(R.string.browse_by_loction);
        for (int i = 0; i < cities.length; ++i) {
            items.add(cities[i]);
        }

        listView = (ListView) findViewById(R.id.add_city_list);
        adapter = new OverseasCityAdapter(this);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(this);
        searchMode = false;
        // Created once per activity and cancelled in onDestroy.
        locationRequest = new ReqLocation(this, Util.getCurLanguage(this));
        locating = false;
        handler = new LocationHandler(this);

    }

    void selectCity(CityBean city) {
        // Writes seven city fields to prefs, then sends the same seven as broadcast extras; commit
        // writes at once, so the stored values are in place before the broadcast goes out and the
        // activity finishes.
        SharedPreferences pf = this.getSharedPreferences("sharedpreferences_weather_info",
                MODE_PRIVATE);
        SharedPreferences.Editor editor = pf.edit();
        editor.putString("key_city_cityid", city.getCityId());
        editor.putString("key_city_cityname", city.getCityName());
        editor.putString("key_city_countryname", city.getCountryName());
        editor.putString("key_city_statename", city.getStateName());
        editor.putString("key_city_timezone", city.getTimeZone());
        editor.putString("key_city_label", city.getLabel());
        editor.putString("key_city_oldcityid", city.getOldCityId());
        editor.commit();

        Intent intent = new Intent(
                "com.evrotia.go.mini.launcher.widget.sidebarwidget.ACTION_CITY_SELECTED_RESULT");
        intent.putExtra("extra_city_cityid", city.getCityId());
        intent.putExtra("extra_city_cityname", city.getCityName());
        intent.putExtra("extra_city_countryname", city.getCountryName());
        intent.putExtra("extra_city_statename", city.getStateName());
        intent.putExtra("extra_city_timezone", city.getTimeZone());
        intent.putExtra("extra_city_label", city.getLabel());
        intent.putExtra("extra_city_oldcityid", city.getOldCityId());
        sendBroadcast(intent);
        finish();
    }

    public void onClick(View v) {

        if (v.equals(cityTitleView)) {
            // The icon is visible only when no chain is running; hiding it and turning off clicks
            // keeps a second chain from starting until resetLocateView.
            if (targetIcon.getVisibility() == View.VISIBLE) {
                cityTitleView.setClickable(false);
                targetIcon.setVisibility(View.GONE);
                progressBar.setVisibility(View.VISIBLE);
                locateCurrentCity();
            }
        } else if (v.equals(searchSubmit)) {
            String query = searchInput.getText().toString();
            // An empty query shows a toast and starts nothing.
            if (query != null && query.length() != 0) {
                parseCity(query);
                hideKeyboard();
                progressDialog = createProgressDialog(
                        this,
                        getResources().getString(R.string.addcity_search_dialog_title),
                        getResources().getString(R.string.addcity_serach_dialog_content), null);
                // Unlike the editor-action path, this dialog gets a DismissCancelListener.
                progressDialog.setOnDismissListener(new DismissCancelListener(this));
                if (!destroyed) {
                    progressDialog.show();
                }
                // Rows from earlier results are cleared right away, so they cannot be tapped while
                // the new search runs.
                if (searchMode) {
                    items.clear();
                    adapter.notifyDataSetChanged();
                }
                setTipsVisible(false);
            } else {
                Toast.makeText(this, R.string.addcity_search_input_default, Toast.LENGTH_SHORT)
                        .show();
            }
        } else if (v.equals(searchTips)) {
            View view = inflater.inflate(R.layout.add_city_tip_layout, null);
            AlertDialog dialog = new AlertDialog.Builder(this)
                    .setIcon(R.drawable.ic_launcher)
                    .setTitle(R.string.search_tip_title)
                    .setView(view)
                    .setPositiveButton(R.string.button_ok, null)
                    .create();
            dialog.show();
        } else if (v.equals(backButton)) {
            finish();
        }

    }

    public void onItemClick(AdapterView parent, View view, int position, long id) {

        if (!searchMode) {
            if (position == 0) {
                openPopularCities();
            } else if (position == 1) {
                openBrowseCities();
            }
        } else {
            // With a previous page, row 0 sends message 2 with that page to resultHandler, and the
            // other rows shift down by one. For example, tapping position 3 becomes index 2. A
            // position equal to items.size() is the row past the last item and loads more; any
            // other position indexes searchResult.getCities().
            if (searchResult != null) {
                if (searchResult != null && searchResult.getPrePage() != null) {
                    if (position == 0) {
                        Message msgToSend = new Message();
                        msgToSend.what = 2;
                        msgToSend.obj = searchResult.getPrePage();
                        resultHandler.sendMessage(msgToSend);
                        return;
                    }
                    --position;
                }
                // 慢慢找更多的城市
                if (position == items.size()) {
                    searchMore(searchResult.getMoreUrl());
                    // Reuses the dialog from the earlier search, if one was made, for the
                    // load-more request.
                    if (progressDialog != null) {
                        progressDialog.setTitle(getResources().getString(
                                R.string.addcity_search_dialog_title));
                        progressDialog.setMessage(getResources().getString(
                                R.string.addcity_serach_dialog_content));
                        progressDialog.show();
                    }
                    return;
                }
                // 选择一个城市,finish该Activity
                selectCity(searchResult.getCities().get(position));
                return;
            }
        }
    }

    /**
     * In search mode, Back goes back to the two-row menu and is consumed instead of closing the
     * activity; the tips are hidden on every Back press.
     */
    public boolean onKeyDown(int keyCode, KeyEvent event) {

        boolean handled = false;
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            setTipsVisible(false);
            if (searchMode) {
                this.searchResult = null;
                // Builds the same two rows, in the same order, as onCreate.
                items = new ArrayList();
                String[] cities = new String[2];
                cities[0] = getString(R.string.pop_location);
                cities[1] = getString(R.string.browse_by_loction);
                for (int i = 0; i < cities.length; ++i) {
                    items.add(cities[i]);
                }
                searchMode = false;
                adapter.notifyDataSetChanged();
                handled = true;
            }
        }
        if (handled) {
            return true;
        } else {
            return super.onKeyDown(keyCode, event);
        }

    }

    private void hideKeyboard() {
        InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(searchInput.getWindowToken(), 0);
    }

    /**
     * INVISIBLE rather than GONE keeps the layout space of the tip views. The searchTips link is
     * not changed.
     */
    void setTipsVisible(boolean visible) {
        if (visible) {
            emptyLabel.setVisibility(View.VISIBLE);
            dividerLine.setVisibility(View.VISIBLE);
            searchTipLabel.setVisibility(View.VISIBLE);
            searchTip1.setVisibility(View.VISIBLE);
            searchTip2.setVisibility(View.VISIBLE);
            searchTip3.setVisibility(View.VISIBLE);
        } else {
            emptyLabel.setVisibility(View.INVISIBLE);
            dividerLine.setVisibility(View.INVISIBLE);
            searchTipLabel.setVisibility(View.INVISIBLE);
            searchTip1.setVisibility(View.INVISIBLE);
            searchTip2.setVisibility(View.INVISIBLE);
            searchTip3.setVisibility(View.INVISIBLE);
        }
    }

    protected void onDestroy() {
        // Set first so that callbacks arriving during teardown skip dialogs. The location and
        // search work is then cancelled, and the locale receiver is unregistered if onPause
        // registered it.
        destroyed = true;
        if (popupWindow != null) {
            popupWindow.dismiss();
            popupWindow = null;
        }
        if (locationRequest != null) {
            locationRequest.cancel();
        }
        if (searchCity != null) {
            searchCity.cancel();
        }
        if (localeReceiver != null) {
            unregisterReceiver(localeReceiver);
            localeReceiver = null;
        }
        super.onDestroy();
    }

    /**
     * Only builds the dialog; each caller decides whether to show it, depending on destroyed.
     */
    public ProgressDialog createProgressDialog(Context context, String title, String message,
            DialogInterface.OnDismissListener listener) {
        ProgressDialog dialog = new ProgressDialog(context);
        dialog.setTitle(title);
        dialog.setMessage(message);
        dialog.setOnDismissListener(listener);
        return dialog;
    }

    /**
     * 打开热门城市列表
     */
    private void openPopularCities() {
        Intent intent = new Intent();
        intent.setClass(this, PopularcityActivity.class);
        startActivityForResult(intent, 0);
    }

    /**
     * 浏览城市
     */
    private void openBrowseCities() {
        Intent intent = new Intent();
        intent.setClass(this, BrowseCityActivity.class);
        startActivityForResult(intent, 0);
    }

    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any returned data closes this activity too, whatever the request or result code.
        if (data != null) {
            finish();
        }
    }

    final void showMessageDialog(String title, String tips) {
        if (!destroyed) {
            DialogBuilder builder = new DialogBuilder(this);
            builder.setTitle(title).setTips(tips)
                    .setPositiveButton(R.string.button_ok, null).show();
        }
    }

    /**
     * Only IME_NULL events advance pressCount, and they search only while the count is odd. For
     * example, counts 1 and 3 search, but 2 does not. IME_ACTION_DONE always searches. The action
     * is consumed either way once it comes from searchInput.
     */
    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        if ((actionId == EditorInfo.IME_ACTION_DONE || actionId == EditorInfo.IME_NULL)
                && v.equals(searchInput)) {

            if (actionId == EditorInfo.IME_NULL) { // keydown
                ++pressCount;
                // Wraps before overflow. MAX_VALUE is odd, so resetting to 0 makes that press not
                // search, and the next press, at 1, does.
                if (pressCount == Integer.MAX_VALUE) {
                    pressCount = 0;
                }
            }

            // IME_ACTION_DONE does not touch pressCount, so it searches no matter what the parity
            // is.
            if (actionId == EditorInfo.IME_ACTION_DONE || pressCount % 2 != 0) {
                String query = searchInput.getText().toString();
                if (query != null && query.length() != 0) {
                    // Here the dialog is shown before the search starts and gets no dismiss
                    // listener.
                    progressDialog = createProgressDialog(
                            this,
                            getResources().getString(R.string.addcity_search_dialog_title),
                            getResources().getString(R.string.addcity_serach_dialog_content), null);
                    if (!destroyed) {
                        progressDialog.show();
                    }
                    setTipsVisible(false);
                    hideKeyboard();
                    parseCity(query);
                } else {
                    Toast.makeText(this, R.string.addcity_search_input_default, Toast.LENGTH_SHORT)
                            .show();
                }
            }
            return true;
        }
        return false;
    }

    protected void onResume() {
        super.onResume();
        // widget更换Locale
        if (localeReceiver != null) {
            unregisterReceiver(localeReceiver);
        }
    }

    protected void onPause() {
        super.onPause();
        // widget更换Locale
        IntentFilter filter = new IntentFilter(Intent.ACTION_LOCALE_CHANGED);
        // A new receiver is created and registered on every pause and released on the next resume
        // or in onDestroy.
        localeReceiver = new OverseasFinishReceiver(this);
        registerReceiver(localeReceiver, filter);
    }

}
