/*
 * Drives AddChinaCityActivity with Robolectric under the zh qualifier. Each test covers one area:
 * the hot-city grid and its next level, local search, online search with paging, or the locate
 * flow. The tests check visible rows, dialogs, toasts and the weather preferences saved on
 * selection. Background work is awaited with SidebarHost.await or by idling the main looper, and
 * some error paths are reached by sending handler messages directly. The activity and its views
 * are instance fields, and JUnit builds a new instance for each test, so every test starts with a
 * fresh activity.
 */
package com.evrotia.go.mini.launcher.widget.sidebarwidget;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.location.Location;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.os.Build;
import android.os.Looper;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Jobs 13 to 16: the Chinese add-city screen. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "zh")
public class ChinaCityTest {
    /**
     * Some tests lower targetSdkVersion on this application before a city is selected.
     */
    private final Application app = RuntimeEnvironment.getApplication();
    // Opened only when read, so the code under test opens the file first.
    private SharedPreferences prefs() {
        // Selection saves its data to this file, and tests read it back by key.
        return app.getSharedPreferences("sharedpreferences_weather_info", Context.MODE_PRIVATE);
    }
    /**
     * Field initializers run in order, so the activity is built and resumed before the view fields
     * below look up its views.
     */
    private final AddChinaCityActivity activity = Robolectric.buildActivity(AddChinaCityActivity.class).setup().get();
    private final GridView grid = activity.findViewById(R.id.add_china_city_grid);
    private final ListView list = activity.findViewById(R.id.add_china_city_list);
    private final EditText input = activity.findViewById(R.id.add_china_city_search_input);

    /**
     * Binds a row with no recycled view and no parent. It works only for rows that contain
     * addcity_list_item_title.
     */
    private static String rowText(ListAdapter adapter, int position) {
        View row = adapter.getView(position, null, null);
        return String.valueOf(((TextView) row.findViewById(R.id.addcity_list_item_title)).getText());
    }

    private String gridText(int position) {
        // The bound grid row is cast straight to TextView, so the grid item's root must be the
        // text view.
        return String.valueOf(((TextView) grid.getAdapter().getView(position, null, grid)).getText());
    }

    static String dialogText(int id) {
        // Reads whichever dialog was shown last, so it must be called right after the step that
        // opens the dialog.
        Dialog dialog = ShadowDialog.getLatestDialog();
        return String.valueOf(((TextView) dialog.findViewById(id)).getText());
    }

    @Test
    public void hotCityThenItsNextLevelThenSelectLoadsTheSidebarWeather() {
        // From Android 7 on, world-readable preferences throw.
        app.getApplicationInfo().targetSdkVersion = Build.VERSION_CODES.N;
        // The sidebar host starts before selection so its view can show the weather that selection
        // loads.
        SidebarHost host = new SidebarHost().startService();
        assertEquals(4, grid.getAdapter().getCount());
        assertEquals("北京", gridText(0));

        // Clicking a hot city that has a next level shows that level in the grid instead of
        // selecting.
        grid.performItemClick(null, 0, 0);
        assertEquals(3, grid.getAdapter().getCount());
        assertEquals("海淀", gridText(1));
        // Clicking a city at the next level selects it: the activity finishes and the id and label
        // are saved.
        grid.performItemClick(null, 1, 1);

        assertTrue(activity.isFinishing());
        assertEquals("101010200", prefs().getString("key_city_cityid", null));
        assertEquals("海淀, 北京", prefs().getString("key_city_label", null));
        // The weather loads asynchronously, so the test polls until the sidebar shows the city
        // name and only then reads the weather text.
        SidebarHost.await(() -> "海淀".equals(String.valueOf(((TextView) host.view.findViewById(R.id.city_name)).getText())));
        assertEquals("多云", String.valueOf(((TextView) host.view.findViewById(R.id.weather_info)).getText()));
        host.close();
    }

    @Test
    public void backFromTheNextLevelReturnsToTheHotCities() {
        // Position 2 opens the third hot city's next level. Back then restores the hot list, and
        // the activity does not finish.
        grid.performItemClick(null, 2, 2);
        assertEquals("番禺", gridText(1));
        // onKeyDown must return true, which shows that the key was consumed by the level change.
        assertTrue(activity.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
        assertEquals("上海", gridText(1));
        assertFalse(activity.isFinishing());
    }

    @Test
    public void typingSearchesLocallyWithGreyLabelsAndARowSelects() {
        app.getApplicationInfo().targetSdkVersion = Build.VERSION_CODES.N;
        // Setting the text runs the local search at once, and the result list replaces the grid.
        input.setText("海");
        assertEquals(View.VISIBLE, list.getVisibility());
        assertEquals(View.GONE, grid.getVisibility());
        // The cast requires a header view on the list, and the header counts in getCount and in
        // item positions.
        HeaderViewListAdapter adapter = (HeaderViewListAdapter) list.getAdapter();
        // The keyword header comes first, then 海淀, 上海 and the two cities of 上海 province.
        assertEquals(5, adapter.getCount());
        assertEquals("海", String.valueOf(((TextView) adapter.getView(0, null, list)
                .findViewById(R.id.add_china_city_keyword)).getText()));
        Spanned label = (Spanned) ((TextView) adapter.getView(1, null, list)
                .findViewById(R.id.addcity_list_item_title)).getText();
        assertEquals("海淀, 北京", label.toString());
        // Only the part after the city name is grey. The span starts at 4, past the two-character
        // name and the comma and space.
        ForegroundColorSpan grey = label.getSpans(0, label.length(), ForegroundColorSpan.class)[0];
        assertEquals(Color.GRAY, grey.getForegroundColor());
        assertEquals(4, label.getSpanStart(grey));

        // Position 2 is the second city row after the header; selecting it saves its id and
        // finishes.
        list.performItemClick(null, 2, 2);
        assertEquals("101020100", prefs().getString("key_city_cityid", null));
        assertTrue(activity.isFinishing());
    }

    @Test
    public void noLocalMatchShowsTheTryAgainRowAndClearingOrBackReturnsToTheGrid() {
        View searchLabel = activity.findViewById(R.id.search_city_label);
        View popularLabel = activity.findViewById(R.id.popular_city_label);
        // A keyword with no local match leaves only the header and one tip row.
        input.setText("xyz");
        ListAdapter adapter = list.getAdapter();
        assertEquals(2, adapter.getCount());
        // The tip row is disabled, so clicking it selects nothing.
        assertFalse(adapter.isEnabled(1));
        assertEquals(app.getString(R.string.none_try_search_again), rowText(adapter, 1));
        assertEquals(View.VISIBLE, searchLabel.getVisibility());
        assertEquals(View.GONE, popularLabel.getVisibility());

        // Clearing the input brings the grid back and switches the two section labels back.
        input.setText("");
        assertEquals(View.VISIBLE, grid.getVisibility());
        assertEquals(View.GONE, list.getVisibility());
        assertEquals(View.GONE, searchLabel.getVisibility());
        assertEquals(View.VISIBLE, popularLabel.getVisibility());

        input.setText("北");
        // Back while searching clears the input and returns to the grid instead of closing.
        assertTrue(activity.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
        assertEquals(View.VISIBLE, grid.getVisibility());
        assertEquals("", input.getText().toString());
    }

    /**
     * Types the keyword and then clicks the header row, which starts the online search for it.
     */
    private void searchOnline(String keyword) {
        input.setText(keyword);
        ((HeaderViewListAdapter) list.getAdapter()).getView(0, null, list).performClick();
    }

    @Test
    public void onlineSearchPagesWithPreviousAndNextRowsAndARowSelects() {
        searchOnline("中国");
        // searchResult is set when the first page arrives, so the test uses it as the sign that
        // the search is done.
        SidebarHost.await(() -> activity.searchResult != null);
        ListAdapter rows = list.getAdapter();
        // Header, five cities and the next-page row.
        assertEquals(7, rows.getCount());
        assertEquals("北京, 北京, 中国", rowText(rows, 1));
        assertEquals(app.getString(R.string.next_page), rowText(rows, 6));

        // Position 6 is the next-page row. The second page adds a previous-page row at position 1
        // and pushes the cities down one, for 8 rows.
        list.performItemClick(null, 6, 6);
        SidebarHost.await(() -> activity.searchResult.isPrePageExisted());
        assertEquals(app.getString(R.string.previous_page), rowText(list.getAdapter(), 1));
        assertEquals("宝山, 上海, 中国", rowText(list.getAdapter(), 2));
        assertEquals(8, list.getAdapter().getCount());

        // Previous-page returns to the first page, which has no previous-page row.
        list.performItemClick(null, 1, 1);
        SidebarHost.await(() -> !activity.searchResult.isPrePageExisted());
        assertEquals("北京, 北京, 中国", rowText(list.getAdapter(), 1));

        list.performItemClick(null, 6, 6);
        SidebarHost.await(() -> activity.searchResult.isPrePageExisted());
        // On the second page, position 3 is its second city; selecting it saves the name and
        // finishes.
        list.performItemClick(null, 3, 3);
        assertEquals("广州", prefs().getString("key_city_cityname", null));
        assertTrue(activity.isFinishing());
    }

    @Test
    public void onlineSearchWithoutNetworkErrorOrResultTellsTheUser() {
        TextView tips = activity.findViewById(R.id.add_china_city_search_tip_label);
        // An online search with no match ends with the tips label visible.
        searchOnline("zzz");
        SidebarHost.await(() -> tips.getVisibility() == View.VISIBLE);

        // Code 1 goes straight to pageHandler to reach the server-error path, and idling the
        // looper delivers it.
        activity.pageHandler.sendEmptyMessage(1);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(app.getString(R.string.addcity_search_server_error), ShadowToast.getTextOfLatestToast());
        // The error hides the tips with INVISIBLE, not GONE.
        assertEquals(View.INVISIBLE, tips.getVisibility());

        // With no active network, the next search ends in the no-network toast, which is polled
        // because the result arrives asynchronously.
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        searchOnline("北京");
        SidebarHost.await(() -> app.getString(R.string.addcity_search_no_network).equals(ShadowToast.getTextOfLatestToast()));
    }

    /**
     * Taps the current-city title to start locating and checks that the progress view shows. It
     * then moves the main looper's clock ahead 70 seconds so delayed work, such as timeouts, runs
     * before the target view is checked.
     */
    private void locate() {
        activity.findViewById(R.id.add_china_city_title_curcity).performClick();
        assertEquals(View.VISIBLE, activity.findViewById(R.id.add_china_city_curcity_progress).getVisibility());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(70));
        assertEquals(View.VISIBLE, activity.findViewById(R.id.add_china_city_target).getVisibility());
    }

    @Test
    public void locatedCityDialogAddsTheCity() {
        LocationManager locations = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(22.55);
        fix.setLongitude(114.05);
        // A last known GPS location is set so locating finds a city, which the dialog shows in the
        // city,province(country) form.
        shadowOf(locations).setLastKnownLocation(LocationManager.GPS_PROVIDER, fix);
        locate();
        assertEquals(app.getString(R.string.addcity_gps_result_ok, "深圳,广东(中国)"), dialogText(R.id.dialog_tips));
        // Pressing the dialog's add button selects the located city, saves its id and finishes.
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_positive_button).performClick();
        assertEquals("101280601", prefs().getString("key_city_cityid", null));
        assertTrue(activity.isFinishing());
    }

    @Test
    public void locatingTimeoutFailureAndEmptyAnswerTellTheUser() {
        // With no location available, locating runs out and the timeout toast appears.
        locate();
        assertEquals(app.getString(R.string.locate_timeout), ShadowToast.getTextOfLatestToast());

        LocationManager locations = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
        // A blank GPS location is set, and the flow then ends in the empty-reply dialog.
        shadowOf(locations).setLastKnownLocation(LocationManager.GPS_PROVIDER, new Location(LocationManager.GPS_PROVIDER));
        locate();
        assertEquals(app.getString(R.string.addcity_gps_server_no), dialogText(R.id.dialog_tips));

        // With both the GPS and passive providers disabled, locating fails, opens the failure
        // dialog and clears locating.
        shadowOf(locations).setProviderEnabled(LocationManager.GPS_PROVIDER, false);
        shadowOf(locations).setProviderEnabled(LocationManager.PASSIVE_PROVIDER, false);
        locate();
        assertEquals(app.getString(R.string.addcity_gps_result_no), dialogText(R.id.dialog_tips));
        assertFalse(activity.locating);
    }

    @Test
    public void locationStepsMoveOnByErrorCode() {
        // RecordingLocation logs each request it gets as a string, so the steps that
        // onLocationResult chooses can be compared directly.
        WeatherTest.RecordingLocation location = new WeatherTest.RecordingLocation(app);
        activity.locationRequest = location;
        // Each row passes two levels and an error code. Every row starts one request, and the list
        // checks the order as well as the content.
        int[][] cases = { { 0, 1, 6 }, { 0, 1, 9 }, { 1, 2, 2 }, { 1, 2, 9 } };
        for (int[] c : cases) {
            activity.onLocationResult(c[0], c[1], c[2]);
        }
        assertEquals(java.util.List.of("0,2,15", "1,2,15", "1,3,50", "2,3,50"), location.requests);
        // Code 1 from these levels ends in the failure dialog once the looper runs.
        activity.onLocationResult(2, 3, 1);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(app.getString(R.string.addcity_gps_result_no), dialogText(R.id.dialog_tips));
    }
}
