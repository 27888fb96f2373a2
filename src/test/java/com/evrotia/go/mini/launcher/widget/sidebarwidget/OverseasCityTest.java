/*
 * Robolectric tests for the overseas add-city screen and the popular-city and browse screens it
 * opens. Each test gets a fresh AddOverSeasCityActivity from the field initialisers. It drives
 * that activity through the search field, list rows, keys and handler messages, and checks rows,
 * toasts, dialogs and the city saved in the weather preferences. Child screens are built from the
 * intent recorded for a result, and their result is handed back through the shadow. Searches
 * finish later, so tests poll with SidebarHost.await.
 */
package com.evrotia.go.mini.launcher.widget.sidebarwidget;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.location.Location;
import android.location.LocationManager;
import android.os.Build;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.go.weather.bean.CityBean;
import com.go.weather.search.SearchCity;

import java.time.Duration;
import java.util.List;
import java.util.Locale;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Jobs 17 to 21: the overseas add-city screen, popular cities and browsing. */
@RunWith(RobolectricTestRunner.class)
public class OverseasCityTest {
    private final Application app = RuntimeEnvironment.getApplication();
    // Opened only when read, so the code under test opens the file first.
    private SharedPreferences prefs() {
        return app.getSharedPreferences("sharedpreferences_weather_info", Context.MODE_PRIVATE);
    }
    /**
     * JUnit makes a new instance per test, so each test sets up its own activity, and the views
     * below are found once from it.
     */
    private final ActivityController<AddOverSeasCityActivity> controller =
            Robolectric.buildActivity(AddOverSeasCityActivity.class).setup();
    private final AddOverSeasCityActivity activity = controller.get();
    private final ListView list = activity.findViewById(R.id.add_city_list);
    private final EditText input = activity.findViewById(R.id.add_city_search_input);

    private static String rowText(ListAdapter adapter, int position) {
        // Inflates the row anew, with no recycled view and no parent, then reads its title.
        View row = adapter.getView(position, null, null);
        return String.valueOf(((TextView) row.findViewById(R.id.addcity_list_item_title)).getText());
    }

    private void submit(String keyword) {
        // Text first, because the submit click reads the field.
        input.setText(keyword);
        activity.findViewById(R.id.add_city_search_submit).performClick();
    }

    @Test
    public void submitSearchPagesWithNextAndPreviousRowsAndARowSelects() {
        // From Android 7 on, world-readable preferences throw.
        app.getApplicationInfo().targetSdkVersion = Build.VERSION_CODES.N;
        // Before any search, the first row is the locate-by-position entry.
        assertEquals(app.getString(R.string.pop_location), rowText(list.getAdapter(), 0));
        submit("United States");
        SidebarHost.await(() -> activity.searchMode);
        // Five cities and the next-page row.
        assertEquals(6, list.getAdapter().getCount());
        // Page one starts with the first result.
        assertEquals("New York, New York, United States", rowText(list.getAdapter(), 0));
        assertEquals(app.getString(R.string.next_page), rowText(list.getAdapter(), 5));
        assertFalse(activity.progressDialog.isShowing());

        // Position 5 is the next-page row, and the wait ends when the second page has a
        // previous-page row.
        list.performItemClick(null, 5, 5);
        SidebarHost.await(() -> activity.searchResult.isPrePageExisted());
        // The previous-page row, then the last three cities.
        assertEquals(4, list.getAdapter().getCount());
        assertEquals(app.getString(R.string.previous_page), rowText(list.getAdapter(), 0));
        assertEquals("Boston, Massachusetts, United States", rowText(list.getAdapter(), 1));

        // Back to page one, where no previous-page row remains, then forward again.
        list.performItemClick(null, 0, 0);
        SidebarHost.await(() -> !activity.searchResult.isPrePageExisted());
        list.performItemClick(null, 5, 5);
        SidebarHost.await(() -> activity.searchResult.isPrePageExisted());
        // Row 3 on page two is the third city after the previous-page row. Tapping it saves that
        // city and closes the screen.
        list.performItemClick(null, 3, 3);
        assertEquals("3000008", prefs().getString("key_city_cityid", null));
        assertEquals("Miami", prefs().getString("key_city_cityname", null));
        assertTrue(activity.isFinishing());
    }

    private void pressEnter() {
        // A full press is a down and an up event, and the assertions below count one toast or
        // dialog per press.
        input.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER));
        input.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_ENTER));
    }

    @Test
    public void enterSearchesOncePerPressEmptyInputTellsAndBackLeavesTheResults() {
        // Empty input gives one hint toast and no search.
        pressEnter();
        assertEquals(app.getString(R.string.addcity_search_input_default), ShadowToast.getTextOfLatestToast());
        assertEquals(1, ShadowToast.shownToastCount());

        input.setText("Canada");
        pressEnter();
        // Kept to show that the next press replaces the search object.
        SearchCity first = activity.searchCity;
        // One dialog for this search.
        assertEquals(1, ShadowDialog.getShownDialogs().size());
        SidebarHost.await(() -> activity.searchMode);
        assertEquals(2, list.getAdapter().getCount());
        // Enter on the same text searches again, with a new SearchCity and a second dialog.
        pressEnter();
        assertTrue(first != activity.searchCity);
        assertEquals(2, ShadowDialog.getShownDialogs().size());

        KeyEvent back = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK);
        // In search mode, back is consumed and returns to the entry rows instead of closing the
        // screen.
        assertTrue(activity.onKeyDown(KeyEvent.KEYCODE_BACK, back));
        assertEquals(2, list.getAdapter().getCount());
        assertEquals(app.getString(R.string.browse_by_loction), rowText(list.getAdapter(), 1));
        assertFalse(activity.searchMode);
        assertFalse(activity.isFinishing());

        // The soft keyboard's Done action searches too.
        input.onEditorAction(EditorInfo.IME_ACTION_DONE);
        assertEquals(3, ShadowDialog.getShownDialogs().size());
    }

    @Test
    public void searchOutcomesNoNetworkServerErrorAndNoResult() {
        TextView empty = activity.findViewById(R.id.add_city_empty_label);
        submit("zzz");
        // A search with no match shows the empty label.
        SidebarHost.await(() -> empty.getVisibility() == View.VISIBLE);
        // Message 4 gets the no-network toast and hides the empty label; message 1 gets the
        // server-error toast.
        activity.resultHandler.sendEmptyMessage(4);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(app.getString(R.string.addcity_search_no_network), ShadowToast.getTextOfLatestToast());
        assertEquals(View.INVISIBLE, empty.getVisibility());
        activity.resultHandler.sendEmptyMessage(1);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(app.getString(R.string.addcity_search_server_error), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void tipsLinkOpensTheTipsDialog() {
        activity.findViewById(R.id.add_city_search_tips).performClick();
        assertEquals(app.getString(R.string.search_tip_title),
                String.valueOf(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle()));
    }

    @Test
    public void locatedCityDialogAddsTheCity() {
        LocationManager locations = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(51.50);
        fix.setLongitude(-0.10);
        // A last known GPS fix; clicking the current-city title resolves it once the looper runs.
        shadowOf(locations).setLastKnownLocation(LocationManager.GPS_PROVIDER, fix);
        activity.findViewById(R.id.add_city_title_curcity).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // The dialog text is the success message formatted with the city found for the fix.
        assertEquals(app.getString(R.string.addcity_gps_result_ok, "London,England(United Kingdom)"),
                ChinaCityTest.dialogText(R.id.dialog_tips));
        // Accepting saves that city's id and closes the screen.
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_positive_button).performClick();
        assertEquals("3000201", prefs().getString("key_city_cityid", null));
        assertTrue(activity.isFinishing());
    }

    @Test
    public void locatingTimeoutEmptyAnswerAndFailureTellTheUser() {
        View target = activity.findViewById(R.id.add_city_target);
        activity.findViewById(R.id.add_city_title_curcity).performClick();
        // With no fix set, idling 70 seconds passes the locating time limit, which brings a
        // timeout toast and shows the target view again.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(70));
        assertEquals(app.getString(R.string.locate_timeout), ShadowToast.getTextOfLatestToast());
        assertEquals(View.VISIBLE, target.getVisibility());

        // Message 3 on the activity's handler gives the no-server dialog.
        activity.handler.sendEmptyMessage(3);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(app.getString(R.string.addcity_gps_server_no), ChinaCityTest.dialogText(R.id.dialog_tips));

        // Replaces locationRequest so that each retry request is recorded as a string.
        WeatherTest.RecordingLocation location = new WeatherTest.RecordingLocation(app);
        activity.locationRequest = location;
        // Each triple goes to handleLocationResult, and the four calls record the four requests
        // asserted below, in order: 0,1,7 gives 0,2,15 and 1,2,9 gives 2,3,50.
        int[][] cases = { { 0, 1, 7 }, { 0, 1, 9 }, { 1, 2, 1 }, { 1, 2, 9 } };
        for (int[] c : cases) {
            activity.handleLocationResult(c[0], c[1], c[2]);
        }
        assertEquals(List.of("0,2,15", "1,2,15", "1,3,50", "2,3,50"), location.requests);
        // With locating set, 2,3,1 ends the search with the no-result dialog and clears locating.
        activity.locating = true;
        activity.handleLocationResult(2, 3, 1);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(app.getString(R.string.addcity_gps_result_no), ChinaCityTest.dialogText(R.id.dialog_tips));
        assertFalse(activity.locating);
    }

    /** Opens the entry row's screen as Android would and hands its result back. */
    private <T extends Activity> T openEntry(int position, Class<T> screen) {
        // Taps the entry row and takes the intent the activity started for a result. It checks
        // that intent's target, then builds the screen from the same intent so it gets the same
        // extras.
        list.performItemClick(null, position, position);
        Intent opened = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals(screen.getName(), opened.getComponent().getClassName());
        return Robolectric.buildActivity(screen, opened).setup().get();
    }

    private void returnResult(Activity screen) {
        assertTrue(screen.isFinishing());
        // Delivers the child's result code and data to the parent as Android would on finish; the
        // parent must then finish too.
        shadowOf(activity).receiveResult(new Intent(activity, screen.getClass()),
                shadowOf(screen).getResultCode(), shadowOf(screen).getResultIntent());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void popularCityTapSelectsAndBothScreensClose() {
        // As in the search test, the saved preferences need this target version.
        app.getApplicationInfo().targetSdkVersion = Build.VERSION_CODES.N;
        PopularcityActivity popular = openEntry(0, PopularcityActivity.class);
        ListView cities = popular.findViewById(R.id.add_city_popular_list);
        // Thirteen popular cities, and row 9 reads name, country, (region).
        assertEquals(13, cities.getAdapter().getCount());
        assertEquals("Tokyo, Japan, (Tokyo)", rowText(cities.getAdapter(), 9));
        // Tapping saves the city's id and time zone and sets RESULT_OK on the popular screen.
        cities.performItemClick(null, 9, 9);
        assertEquals("3000501", prefs().getString("key_city_cityid", null));
        assertEquals("9", prefs().getString("key_city_timezone", null));
        assertEquals(Activity.RESULT_OK, shadowOf(popular).getResultCode());
        returnResult(popular);
    }

    @Test
    public void popularEntriesNeedSixFields() {
        PopularcityActivity popular = openEntry(0, PopularcityActivity.class);
        // Six #-separated fields: the label comes from the first three, the id is the fifth and
        // the time zone the sixth. Five fields, an empty sixth or seven fields give null.
        CityBean city = popular.parseCity("A#B#C#D#E#F");
        assertEquals("E", city.getCityId());
        assertEquals("A, B, (C)", city.getLabel());
        assertEquals("F", city.getTimeZone());
        assertNull(popular.parseCity("A#B#C#D#E"));
        assertNull(popular.parseCity("A#B#C#D#E#"));
        assertNull(popular.parseCity("A#B#C#D#E#F#G"));
    }

    @Test
    public void browseDrillsDownByContinentCountryAndStateAndBackGoesUp() {
        BrowseCityActivity browse = openEntry(1, BrowseCityActivity.class);
        ListView rows = browse.findViewById(R.id.add_city_popular_list);
        // Continents first, then a continent's countries, a country's states and a state's cities;
        // listItems follows each tap.
        assertEquals(List.of("North America", "Europe", "Asia", "Oceania"), browse.listItems);
        rows.performItemClick(null, 0, 0);
        assertEquals(List.of("United States", "Canada"), browse.listItems);
        rows.performItemClick(null, 0, 0);
        assertEquals(List.of("New York", "California", "Illinois"), browse.listItems);
        rows.performItemClick(null, 1, 1);
        assertEquals(List.of("Los Angeles", "San Francisco"), browse.listItems);
        // City rows carry no more-arrow, since a tap on them goes no deeper.
        assertEquals(View.GONE, rows.getAdapter().getView(0, null, rows).findViewById(R.id.addcity_list_item_more)
                .getVisibility());

        KeyEvent back = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK);
        // Back is consumed and goes up one level to the state list, listType 3, whose rows show
        // the arrow again.
        assertTrue(browse.onKeyDown(KeyEvent.KEYCODE_BACK, back));
        assertEquals(3, browse.listType);
        assertEquals(View.VISIBLE, rows.getAdapter().getView(0, null, rows).findViewById(R.id.addcity_list_item_more)
                .getVisibility());
        // California, then San Francisco: the city is saved with its label.
        rows.performItemClick(null, 1, 1);
        rows.performItemClick(null, 1, 1);
        assertEquals("3000003", prefs().getString("key_city_cityid", null));
        assertEquals("San Francisco, United States, (California)", prefs().getString("key_city_label", null));
        returnResult(browse);
    }

    @Test
    public void localeChangeClosesTheCityScreensAndThePopularListOnlyForChinese() {
        ActivityController<AddChinaCityActivity> china = Robolectric.buildActivity(AddChinaCityActivity.class).setup();
        ActivityController<PopularcityActivity> popular = Robolectric.buildActivity(PopularcityActivity.class).setup();
        controller.pause();
        china.pause();
        popular.pause();
        // Under the default locale the broadcast closes the overseas and China screens but not the
        // popular list.
        app.sendBroadcast(new Intent(Intent.ACTION_LOCALE_CHANGED));
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(activity.isFinishing());
        assertTrue(china.get().isFinishing());
        assertFalse(popular.get().isFinishing());

        Locale before = Locale.getDefault();
        // The default locale is JVM-wide, so it is restored in finally even when the assertion
        // fails.
        Locale.setDefault(Locale.CHINESE);
        try {
            app.sendBroadcast(new Intent(Intent.ACTION_LOCALE_CHANGED));
            shadowOf(Looper.getMainLooper()).idle();
            assertTrue(popular.get().isFinishing());
        } finally {
            Locale.setDefault(before);
        }
    }
}
