/*
 * Drives the switch panel of a running sidebar. System settings are primed first, then
 * startSidebar builds the host, starts DataService and waits until the first state reply has set
 * the wifi icon. Each tap is followed by the change Android would make or report, a broadcast or a
 * settings write, and the test then waits for the matching drawable resource on the icon. The last
 * two tests use the SidebarWidgetSwitches singleton directly, its gps check handler and its
 * brightness state, and only after startSidebar. The After method closes whichever host the test
 * built.
 */
package com.evrotia.go.mini.launcher.widget.sidebarwidget;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.bluetooth.BluetoothAdapter;
import android.content.ContentResolver;
import android.content.Intent;
import android.location.LocationManager;
import android.media.AudioManager;
import android.net.wifi.WifiManager;
import android.os.Handler;
import android.os.Looper;
import android.provider.Settings;
import android.widget.ImageView;

import java.time.Duration;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/** Jobs 4 and 5: the switch panel, each tap and the change coming back to its icon. */
@RunWith(RobolectricTestRunner.class)
public class SwitchesTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private final ContentResolver resolver = app.getContentResolver();
    /**
     * Set only by startSidebar, so every test has to call it before close runs.
     */
    private SidebarHost host;

    @After
    public void close() {
        host.close();
    }

    private void startSidebar() {
        host = new SidebarHost().startService();
        // A drawable on the wifi icon marks the service's first state reply as applied to the
        // view.
        SidebarHost.await(() -> ((ImageView) host.view.findViewById(R.id.switcher_wifi_img)).getDrawable() != null);
    }

    private int icon(int id) {
        // Robolectric records which resource a drawable was loaded from, so icons are compared by
        // resource id.
        return shadowOf(((ImageView) host.view.findViewById(id)).getDrawable()).getCreatedFromResId();
    }

    private void tap(int layoutId) {
        host.view.findViewById(layoutId).performClick();
    }

    @Test
    public void panelShowsTheEightStatesFromTheReply() {
        ((WifiManager) app.getSystemService(Application.WIFI_SERVICE)).setWifiEnabled(false);
        Settings.Secure.putInt(resolver, "mobile_data", 1);
        ContentResolver.setMasterSyncAutomatically(true);
        Settings.System.putString(resolver, Settings.System.LOCATION_PROVIDERS_ALLOWED, "network,gps");
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setState(BluetoothAdapter.STATE_ON);
        ((AudioManager) app.getSystemService(Application.AUDIO_SERVICE)).setRingerMode(AudioManager.RINGER_MODE_VIBRATE);
        // 200 is above 128, the top of the middle band in the threshold test, so the icon is
        // expected to show high brightness.
        Settings.System.putInt(resolver, Settings.System.SCREEN_BRIGHTNESS, 200);
        Settings.System.putInt(resolver, Settings.System.AIRPLANE_MODE_ON, 1);
        startSidebar();

        assertEquals(R.drawable.new_switch_wifi_off, icon(R.id.switcher_wifi_img));
        assertEquals(R.drawable.new_switch_network_on, icon(R.id.switcher_gprs_img));
        assertEquals(R.drawable.new_switch_sync_on, icon(R.id.switcher_sync_img));
        assertEquals(R.drawable.new_switch_gps_on, icon(R.id.switcher_gps_img));
        assertEquals(R.drawable.new_switch_bluetooth_on, icon(R.id.switcher_bt_img));
        assertEquals(R.drawable.new_switch_ringer_off_vibrate_on, icon(R.id.switcher_ringer_img));
        assertEquals(R.drawable.new_switch_brightness_high, icon(R.id.switcher_brightness_img));
        assertEquals(R.drawable.new_switch_air_on, icon(R.id.switcher_air_img));
    }

    @Test
    public void wifiAndBluetoothTapsSwitchThemAndTheSystemBroadcastComesBack() {
        WifiManager wifi = (WifiManager) app.getSystemService(Application.WIFI_SERVICE);
        wifi.setWifiEnabled(true);
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        shadowOf(adapter).setState(BluetoothAdapter.STATE_OFF);
        startSidebar();
        assertEquals(R.drawable.new_switch_wifi_on, icon(R.id.switcher_wifi_img));

        // The tap changes the WifiManager state; the icon is only checked after the state
        // broadcast below arrives.
        tap(R.id.switcher_wifi_layout);
        SidebarHost.await(() -> !wifi.isWifiEnabled());
        // Android's part: the wifi state broadcast.
        app.sendBroadcast(new Intent(WifiManager.WIFI_STATE_CHANGED_ACTION)
                .putExtra(WifiManager.EXTRA_WIFI_STATE, WifiManager.WIFI_STATE_DISABLED));
        SidebarHost.await(() -> icon(R.id.switcher_wifi_img) == R.drawable.new_switch_wifi_off);

        // Bluetooth starts off, so this tap is expected to turn it on.
        tap(R.id.switcher_bt_layout);
        SidebarHost.await(() -> adapter.getState() == BluetoothAdapter.STATE_ON);
        app.sendBroadcast(new Intent(BluetoothAdapter.ACTION_STATE_CHANGED)
                .putExtra(BluetoothAdapter.EXTRA_STATE, BluetoothAdapter.STATE_ON));
        SidebarHost.await(() -> icon(R.id.switcher_bt_img) == R.drawable.new_switch_bluetooth_on);
    }

    @Test
    public void syncAndGpsTapsComeBackThroughTheirObservers() {
        // Sync starts off, so the first tap turns it on and the on icon is expected to follow.
        ContentResolver.setMasterSyncAutomatically(false);
        startSidebar();
        assertEquals(R.drawable.new_switch_gps_off, icon(R.id.switcher_gps_img));

        tap(R.id.switcher_sync_layout);
        SidebarHost.await(() -> icon(R.id.switcher_sync_img) == R.drawable.new_switch_sync_on);
        assertTrue(ContentResolver.getMasterSyncAutomatically());

        tap(R.id.switcher_gps_layout);
        SidebarHost.await(() -> icon(R.id.switcher_gps_img) == R.drawable.new_switch_gps_on);
        // The switch moved, so the check two seconds later opens no settings screen.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertNull(shadowOf(app).getNextStartedActivity());
    }

    @Test
    public void mobileDataChangeComesBackToTheIcon() {
        startSidebar();
        tap(R.id.switcher_gprs_layout);
        // Android's part: the system turns mobile data on.
        Settings.Secure.putInt(resolver, "mobile_data", 1);
        SidebarHost.await(() -> icon(R.id.switcher_gprs_img) == R.drawable.new_switch_network_on);
    }

    @Test
    public void ringerTapsCycleThroughTheFourModes() {
        AudioManager audio = (AudioManager) app.getSystemService(Application.AUDIO_SERVICE);
        audio.setRingerMode(AudioManager.RINGER_MODE_NORMAL);
        // With normal ringing and vibrate-when-ringing on, the view is expected to start in
        // ringerMode 0.
        Settings.System.putInt(resolver, "vibrate_when_ringing", 1);
        startSidebar();
        assertEquals(0, host.view.ringerMode);

        int[] icons = { R.drawable.new_switch_ringer_on_vibrate_off, R.drawable.new_switch_ringer_off_vibrate_on,
                R.drawable.new_switch_ringer_off_vibrate_off, R.drawable.new_switch_ringer_on_vibrate_on };
        int[] modes = { AudioManager.RINGER_MODE_NORMAL, AudioManager.RINGER_MODE_VIBRATE,
                AudioManager.RINGER_MODE_SILENT, AudioManager.RINGER_MODE_NORMAL };
        for (int i = 0; i < 4; i++) {
            // Each tap moves ringerMode one step around a cycle of four: 0 to 1, 1 to 2, 2 to 3,
            // then 3 back to 0. For example, i = 1 expects mode 2, the vibrate-only icon and
            // RINGER_MODE_VIBRATE; i = 3 expects mode 0, the ring-and-vibrate icon and
            // RINGER_MODE_NORMAL again.
            int mode = (i + 1) % 4;
            tap(R.id.switcher_ringer_layout);
            int expected = icons[i];
            // expected is a fresh effectively final local on each pass, so the lambda can capture
            // it.
            SidebarHost.await(() -> icon(R.id.switcher_ringer_img) == expected);
            assertEquals(mode, host.view.ringerMode);
            assertEquals(modes[i], audio.getRingerMode());
        }
    }

    @Test
    public void brightnessTapsCycleAutoLowMiddleHighAndTheSettingScreenApplies() {
        // Mode 1 is Android's automatic brightness, shown with the auto icon.
        Settings.System.putInt(resolver, Settings.System.SCREEN_BRIGHTNESS_MODE, 1);
        startSidebar();
        assertEquals(R.drawable.new_switch_brightness_auto, icon(R.id.switcher_brightness_img));

        // From auto, taps step through 26, 128 and 255 in manual mode 0, and the fourth tap
        // returns to auto.
        int[] levels = { 26, 128, 255 };
        int[] icons = { R.drawable.new_switch_brightness_low, R.drawable.new_switch_brightness_middle,
                R.drawable.new_switch_brightness_high };
        for (int i = 0; i < 3; i++) {
            tap(R.id.switcher_brightness_layout);
            int expected = icons[i];
            SidebarHost.await(() -> icon(R.id.switcher_brightness_img) == expected);
            assertEquals(levels[i], Settings.System.getInt(resolver, Settings.System.SCREEN_BRIGHTNESS, 0));
            assertEquals(0, Settings.System.getInt(resolver, Settings.System.SCREEN_BRIGHTNESS_MODE, 0));
        }
        tap(R.id.switcher_brightness_layout);
        SidebarHost.await(() -> icon(R.id.switcher_brightness_img) == R.drawable.new_switch_brightness_auto);

        // The activity started by the brightness taps carries the level to apply; it is built from
        // that exact intent.
        Intent screen = shadowOf(app).getNextStartedActivity();
        assertEquals(BrightnessSettingActivity.class.getName(), screen.getComponent().getClassName());
        ActivityController<BrightnessSettingActivity> controller =
                Robolectric.buildActivity(BrightnessSettingActivity.class, screen).create();
        // 255 / 255f is 1.0, the highest window brightness.
        assertEquals(255 / 255f, controller.get().getWindow().getAttributes().screenBrightness, 0.001);
        assertFalse(controller.get().isFinishing());
        // Finishing waits on the main looper, so the activity is still open until ten simulated
        // milliseconds pass.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
        assertTrue(controller.get().isFinishing());
    }

    @Test
    public void airplaneTapOpensTheAirplaneSettings() {
        startSidebar();
        tap(R.id.switcher_airplane_layout);
        assertEquals("android.settings.AIRPLANE_MODE_SETTINGS", shadowOf(app).getNextStartedActivity().getAction());
    }

    @Test
    public void gpsCheckOpensLocationSettingsOnlyWhenTheSwitchDidNotMove() {
        startSidebar();
        Handler check = SidebarWidgetSwitches.getInstance().gpsHandler;
        // GPS is off: asked to turn on (1) it did not move; asked to turn off (0) it did.
        check.sendEmptyMessage(1);
        check.sendEmptyMessage(0);
        shadowOf(Looper.getMainLooper()).idle();
        // Of the two messages, only the one asking for the state GPS is not already in opens
        // location settings, so exactly one screen is queued.
        assertEquals(Settings.ACTION_LOCATION_SOURCE_SETTINGS, shadowOf(app).getNextStartedActivity().getAction());
        assertNull(shadowOf(app).getNextStartedActivity());

        // With GPS now allowed the roles swap: request 1 already matches and request 0 does not,
        // so again exactly one screen opens.
        Settings.System.putString(resolver, Settings.System.LOCATION_PROVIDERS_ALLOWED, LocationManager.GPS_PROVIDER);
        check.sendEmptyMessage(1);
        check.sendEmptyMessage(0);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(Settings.ACTION_LOCATION_SOURCE_SETTINGS, shadowOf(app).getNextStartedActivity().getAction());
        assertNull(shadowOf(app).getNextStartedActivity());
    }

    @Test
    public void brightnessStatesFollowThe26And128Thresholds() {
        startSidebar();
        SidebarWidgetSwitches switches = SidebarWidgetSwitches.getInstance();
        // Each case is auto flag, brightness and expected state. Manual levels up to 26 give 1, 27
        // to 128 give 2 and above 128 give 3, while auto gives 0 whatever the level.
        int[][] cases = { { 0, 26, 1 }, { 0, 27, 2 }, { 0, 128, 2 }, { 0, 129, 3 }, { 1, 10, 0 } };
        for (int[] c : cases) {
            app.sendBroadcast(new Intent("com.evrotia.system.GO_ACTION_SCREEN_BRIGHTNESS_CHANGED")
                    .putExtra("com.evrotia.system.AUTO_BRIGHTNESS", c[0])
                    .putExtra("com.evrotia.system.BRIGHTNESS", c[1]));
            // Idling delivers the broadcast before both the singleton and the view are checked.
            shadowOf(Looper.getMainLooper()).idle();
            assertEquals(c[2], switches.brightnessState);
            assertEquals(c[2], host.view.brightnessMode);
        }
    }
}
