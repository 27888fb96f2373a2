/*
 * Exercises weather in the sidebar. The view first shows values saved in the weather preferences
 * file; DataService then loads the cached city's weather, draws it and saves it back. Locating
 * goes through WeatherLocator and LocationCallback, which move through steps with growing
 * timeouts. It ends either in a located city that is cached and broadcast, or in an outcome
 * broadcast that leaves the add-city prompt. Outcomes are counted by action suffix, and the last
 * two tests swap in RecordingLocation so step requests are recorded instead of reaching providers.
 */
package com.evrotia.go.mini.launcher.widget.sidebarwidget;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.location.Location;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.widget.ImageView;
import android.widget.TextView;

import com.go.weather.bean.CityBean;
import com.go.weather.location.ReqLocation;
import com.go.weather.location.ReqLocationListener;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Jobs 9, 10 and 11: weather shown, located, refreshed and saved. */
@RunWith(RobolectricTestRunner.class)
public class WeatherTest {
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * The preferences file the sidebar reads saved weather and the cached city from, and writes
     * them back to.
     */
    private final SharedPreferences prefs = app.getSharedPreferences("sharedpreferences_weather_info", Context.MODE_PRIVATE);
    private SidebarHost host;

    @After
    public void close() {
        if (host != null) {
            host.close();
        }
    }

    private String text(int id) {
        return ((TextView) host.view.findViewById(id)).getText().toString();
    }

    private int weatherIcon() {
        return shadowOf(((ImageView) host.view.findViewById(R.id.weather_type_imageview)).getDrawable())
                .getCreatedFromResId();
    }

    private void cacheCity(String id, String name) {
        prefs.edit().putString("key_city_cityid", id).putString("key_city_cityname", name).commit();
    }

    /**
     * Counts every broadcast recorded since the last clear whose action ends in the suffix, so
     * repeated outcomes add up.
     */
    private int sent(String action) {
        int count = 0;
        for (Intent intent : shadowOf(app).getBroadcastIntents()) {
            if (intent.getAction().endsWith(action)) {
                count++;
            }
        }
        return count;
    }

    @Test
    public void savedWeatherShowsAtOnceThenTheCachedCityLoadsAndIsSaved() {
        // Forecast type 7 is expected to be drawn with the rainy icon, before any service runs.
        prefs.edit().putInt("weather_realtemp", 50).putInt("weather_mintemp", 40).putInt("weather_maxtemp", 60)
                .putString("forecast_info", "Fine").putInt("forecast_info_type", 7).putString("city_name", "Saved")
                .commit();
        cacheCity("3000002", "Los Angeles");
        host = new SidebarHost();
        // These values come straight from preferences, since startService has not been called yet.
        assertEquals("Saved", text(R.id.city_name));
        assertEquals("50", text(R.id.weather_real_temp));
        // With key_temp_mark unset the Fahrenheit mark shows; the Celsius test sets it to 1.
        assertEquals("°F", text(R.id.real_temp_mark));
        assertEquals(R.drawable.weather_rainy, weatherIcon());

        host.startService();
        SidebarHost.await(() -> text(R.id.city_name).equals("Los Angeles"));
        assertEquals("68", text(R.id.weather_real_temp));
        assertEquals("55", text(R.id.weather_min_temp));
        assertEquals("72", text(R.id.weather_max_temp));
        assertEquals("Sunny", text(R.id.weather_info));
        // Sunny has a day and a night icon. Hours 7 through 18 count as day, so at hour 6 or 19
        // the night icon is expected.
        int hour = Calendar.getInstance().get(Calendar.HOUR_OF_DAY);
        assertEquals(hour > 6 && hour <= 18 ? R.drawable.weather_day_sunny : R.drawable.weather_night_sunny,
                weatherIcon());
        // The loaded values replace the saved ones, including forecast type 2 for the sunny
        // forecast.
        assertEquals(68, prefs.getInt("weather_realtemp", 0));
        assertEquals(72, prefs.getInt("weather_maxtemp", 0));
        assertEquals("Los Angeles", prefs.getString("city_name", null));
        assertEquals(2, prefs.getInt("forecast_info_type", 0));
    }

    @Test
    public void celsiusMarkShowsConvertedTemperatures() {
        prefs.edit().putInt("key_temp_mark", 1).commit();
        cacheCity("3000201", "London");
        host = new SidebarHost().startService();
        SidebarHost.await(() -> text(R.id.city_name).equals("London"));
        // 46, 41 and 50 Fahrenheit.
        assertEquals("7", text(R.id.weather_real_temp));
        assertEquals("5", text(R.id.weather_min_temp));
        assertEquals("10", text(R.id.weather_max_temp));
        assertEquals("°C", text(R.id.max_temp_mark));
        assertEquals(R.drawable.weather_overcast, weatherIcon());
    }

    @Test
    public void locatedCityIsCachedAndItsWeatherLoads() {
        LocationManager locations = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
        shadowOf(locations).setProviderEnabled(LocationManager.NETWORK_PROVIDER, true);
        Location fix = new Location(LocationManager.NETWORK_PROVIDER);
        fix.setLatitude(48.80);
        fix.setLongitude(2.40);
        shadowOf(locations).setLastKnownLocation(LocationManager.NETWORK_PROVIDER, fix);
        host = new SidebarHost().startService();
        SidebarHost.await(() -> text(R.id.city_name).equals("Paris"));
        assertEquals("Cloudy", text(R.id.weather_info));
        // The located city's id is cached for later starts.
        assertEquals("3000301", prefs.getString("key_city_cityid", null));
    }

    private void assertLocatingEndsInAddCity(String outcome) {
        host = new SidebarHost().startService();
        // Seventy simulated seconds cover the 15 + 50 = 65 seconds of step timeouts seen in the
        // step test.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(70));
        SidebarHost.await(() -> text(R.id.city_name).equals(app.getString(R.string.add_city)));
        // Exactly one outcome broadcast is expected per run; clearing keeps the next call's count
        // from including this one.
        assertEquals(1, sent(outcome));
        shadowOf(app).clearBroadcastIntents();
        // The add-city state is expected to show temperature 0 and the unknown weather icon.
        assertEquals("0", text(R.id.weather_real_temp));
        assertEquals(R.drawable.weather_unknown, weatherIcon());
        host.close();
        // Closing here lets the next call build its own host, and null stops the After method
        // closing this one again.
        host = null;
    }

    @Test
    public void timeoutNothingFoundNoProviderAndNoNetworkEndInTheAddCityPrompt() {
        // Provider and network changes pile up across the four calls, since nothing resets them in
        // between.
        LocationManager locations = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
        // No fix in time.
        assertLocatingEndsInAddCity("ACTION_LOCATION_TIME_OUT");
        // A fix far from any known city.
        Location ocean = new Location(LocationManager.GPS_PROVIDER);
        shadowOf(locations).setLastKnownLocation(LocationManager.GPS_PROVIDER, ocean);
        // A new Location's latitude and longitude default to 0.
        assertLocatingEndsInAddCity("ACTION_LOCATION_NULL");
        // No provider can be asked.
        shadowOf(locations).setProviderEnabled(LocationManager.GPS_PROVIDER, false);
        shadowOf(locations).setProviderEnabled(LocationManager.PASSIVE_PROVIDER, false);
        assertLocatingEndsInAddCity("ACTION_LOCATION_PROVIDER_UNABLE");
        // No network: the network step cannot run and a GPS fix finds no address online.
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        shadowOf(locations).setProviderEnabled(LocationManager.NETWORK_PROVIDER, true);
        shadowOf(locations).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        Location chicago = new Location(LocationManager.GPS_PROVIDER);
        chicago.setLatitude(41.85);
        chicago.setLongitude(-87.70);
        shadowOf(locations).setLastKnownLocation(LocationManager.GPS_PROVIDER, chicago);
        assertLocatingEndsInAddCity("ACTION_LOCATION_PROVIDER_UNABLE");
        // None of the four failed paths may have cached a city id.
        assertNull(prefs.getString("key_city_cityid", null));
    }

    @Test
    public void noNetworkOrAnUnknownCityStopsTheSpinAndKeepsTheCity() {
        cacheCity("unknown", "Nowhere");
        host = new SidebarHost().startService();
        // An id the load cannot resolve is expected to end in the unknown-error broadcast.
        SidebarHost.await(() -> sent("ACTION_WEATHER_INFO_UNKNOWN_ERROR") == 1);
        host.view.refreshImage.performClick();
        // The spin starts on the tap and is expected to stop once the no-network broadcast is
        // sent.
        assertNotNull(host.view.refreshImage.getAnimation());
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        SidebarHost.await(() -> sent("ACTION_WEATHER_INFO_NO_NETWORK") == 1);
        assertNull(host.view.refreshImage.getAnimation());
        // The name label is emptied, but currentCity still holds the city.
        assertEquals("", text(R.id.city_name));
        assertEquals("Nowhere", host.view.currentCity.getCityName());
    }

    @Test
    public void refreshReloadsAndTheTemperatureMarkRedrawsAndIsSaved() {
        cacheCity("3000004", "Chicago");
        host = new SidebarHost().startService();
        // Both conditions are needed: the first load has finished and its city is drawn.
        SidebarHost.await(() -> sent("ACTION_WETHER_INFO_SUCCESS") == 1 && text(R.id.city_name).equals("Chicago"));

        host.view.refreshImage.performClick();
        assertNotNull(host.view.refreshImage.getAnimation());
        // The refresh starts a second load, seen as a second success broadcast.
        SidebarHost.await(() -> sent("ACTION_WETHER_INFO_SUCCESS") == 2);

        app.sendBroadcast(new Intent("com.android.launcher.action.ACTION_TEMPERATURE_MARK_CHANGE")
                .putExtra("extra_temp_mark", 1));
        // The new mark is saved to preferences, and the temperatures are expected to be redrawn in
        // Celsius.
        SidebarHost.await(() -> prefs.getInt("key_temp_mark", 0) == 1);
        // 28, 20 and 33 Fahrenheit.
        assertEquals("-2", text(R.id.weather_real_temp));
        assertEquals("-6", text(R.id.weather_min_temp));
        assertEquals("0", text(R.id.weather_max_temp));
        assertEquals("°C", text(R.id.real_temp_mark));
    }

    /** Records the requests instead of asking the providers. */
    static class RecordingLocation extends ReqLocation {
        /**
         * Each startLocation call adds "previousStep,step,timeoutSeconds", and each
         * fetchAddressInfo call adds "address".
         */
        final List<String> requests = new ArrayList<>();

        RecordingLocation(Context context) {
            super(context, "en");
        }

        @Override
        public void startLocation(int previousStep, int step, int timeoutSeconds, ReqLocationListener listener) {
            // The listener is never called, so no step advances unless the test calls the
            // callbacks itself.
            requests.add(previousStep + "," + step + "," + timeoutSeconds);
        }

        @Override
        public void fetchAddressInfo(Location location) {
            requests.add("address");
        }
    }

    private String lastBroadcast() {
        List<Intent> sent = shadowOf(app).getBroadcastIntents();
        // Keeps only the part after the last dot of the newest action, and throws if no broadcast
        // was recorded.
        String action = sent.get(sent.size() - 1).getAction();
        return action.substring(action.lastIndexOf('.') + 1);
    }

    @Test
    public void locateStepsMoveOnByReasonAndEndWithProviderUnable() {
        // Cleared first, as SidebarHost does, before setAppContext installs this application.
        SidebarDataManager.appContext = null;
        SidebarDataManager.setAppContext(app);
        WeatherLocator locator = WeatherLocator.getInstance();
        RecordingLocation location = new RecordingLocation(app);
        // With the provider requester swapped, onLocateStep can only record requests.
        locator.locator = location;
        // Each case is previous step, step and reason. A call at step 1 asks for step 2 with 15
        // seconds, and one at step 2 asks for step 3 with 50. The reason picks the previous step
        // passed on: 6 and 7 keep 0, 5 gives 1, 1 and 2 give 1, and 9 gives 2.
        int[][] cases = { { 0, 1, 6 }, { 0, 1, 7 }, { 0, 1, 5 }, { 1, 2, 1 }, { 1, 2, 2 }, { 1, 2, 9 } };
        for (int[] c : cases) {
            locator.onLocateStep(c[0], c[1], c[2]);
        }
        assertEquals(List.of("0,2,15", "0,2,15", "1,2,15", "1,3,50", "1,3,50", "2,3,50"), location.requests);
        // Step 3 has no step after it, so this call ends locating with the provider-unable
        // broadcast.
        locator.onLocateStep(2, 3, 1);
        assertEquals("ACTION_LOCATION_PROVIDER_UNABLE", lastBroadcast());
        // Step 4 lies outside the known steps and ends in ACTION_UNKNOWN.
        locator.onLocateStep(0, 4, 1);
        assertEquals("ACTION_UNKNOWN", lastBroadcast());
        locator.reset();
    }

    @Test
    public void locationCallbackPaths() {
        SidebarDataManager.appContext = null;
        SidebarDataManager.setAppContext(app);
        WeatherLocator locator = WeatherLocator.getInstance();
        RecordingLocation location = new RecordingLocation(app);
        locator.locator = location;
        LocationCallback callback = new LocationCallback(locator, 1, 2);

        // For the callback built with 1 and 2, a timeout reporting 3 ends locating with the
        // time-out broadcast.
        callback.onLocationTimeout(3);
        assertEquals("ACTION_LOCATION_TIME_OUT", lastBroadcast());
        // A timeout reporting 2 asks for step 3 with previous step 1 and 50 seconds, and the
        // failure reporting 5 asks again with previous step 2.
        callback.onLocationTimeout(2);
        callback.onLocationFailed(5);
        // A bare coordinate fix leads to an address lookup rather than a step request.
        callback.onLocationLatLngFectched(new Location("gps"));
        assertEquals(List.of("1,3,50", "2,3,50", "address"), location.requests);
        callback.onLocationNull();
        assertEquals("ACTION_LOCATION_NULL", lastBroadcast());

        // Success broadcasts the city with extra_city_what 4, and caches its id and the bean's "9"
        // as key_city_timezone.
        callback.onLocationSuccess(new CityBean("3000501", "Tokyo", "Japan", "Tokyo", "9", "Tokyo, Tokyo, Japan"), null);
        assertEquals("ACTION_LOCATION_CITY", lastBroadcast());
        Intent located = shadowOf(app).getBroadcastIntents().get(shadowOf(app).getBroadcastIntents().size() - 1);
        assertEquals("Tokyo", located.getStringExtra("extra_city_cityname"));
        assertEquals(4, located.getIntExtra("extra_city_what", 0));
        assertEquals("3000501", prefs.getString("key_city_cityid", null));
        assertEquals("9", prefs.getString("key_city_timezone", null));
        locator.reset();
    }
}
