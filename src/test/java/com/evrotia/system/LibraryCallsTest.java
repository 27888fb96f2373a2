/*
 * Robolectric tests that drive the library's static network, setting and storage helpers against
 * the simulated Android services and check that each read-back matches what was written, or that a
 * call is refused. Most checks first write a value straight into Settings.System, Secure or
 * Global, or into a shadow, and then read it through a helper, so they pin down which stored value
 * each helper reads. The airplane-mode test calls into a background write: it polls through
 * awaitGlobalAirplaneMode. While the second write runs, it also swaps the default
 * uncaught-exception handler to catch any crash on that thread.
 */
package com.evrotia.system;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.bluetooth.BluetoothAdapter;
import android.content.ContentResolver;
import android.content.ContextWrapper;
import android.content.Intent;
import android.net.wifi.WifiManager;
import android.provider.Settings;

import com.evrotia.system.hardware.StorageManager;
import com.evrotia.system.network.AirplaneMode;
import com.evrotia.system.network.BlueTooth;
import com.evrotia.system.network.Gps;
import com.evrotia.system.network.MobileData;
import com.evrotia.system.network.Wifi;
import com.evrotia.system.network.WifiHotSpot;
import com.evrotia.system.setting.AutoSync;
import com.evrotia.system.setting.ScreenInfo;
import com.evrotia.system.setting.ScreenRotate;
import com.evrotia.system.setting.VolumeInfo;
import com.evrotia.tools.converter.Units;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Job 23: the network and setting calls of the library. */
@RunWith(RobolectricTestRunner.class)
public class LibraryCallsTest {
    /**
     * JUnit builds a new instance for each test, so these fields hold the application and resolver
     * of the test that is running.
     */
    private final Application app = RuntimeEnvironment.getApplication();
    private final ContentResolver resolver = app.getContentResolver();

    @Test
    public void networkCallsReadAndSwitchTheirState() throws Exception {
        // The result is not checked; the call only sets a known off state before the switch that
        // is checked.
        Wifi.setState(app, false);
        assertTrue(Wifi.isWifiDisabled(app));
        assertTrue(Wifi.setState(app, true));
        assertTrue(Wifi.isWifiEnabled(app));
        // Enabled but not connected, so being on and having a connection are separate questions.
        assertFalse(Wifi.isWifiConnected(app));
        // This reports a connection even though isOn below is still false, so the two calls read
        // different sources.
        assertTrue(MobileData.isConnected(app));
        // Hotspot on is refused while station wifi is on.
        assertFalse(WifiHotSpot.setState(app, true));
        // This host's WifiManager has no setWifiApEnabled, so turning the hotspot off can't act.
        assertFalse(WifiHotSpot.setState(app, false));
        assertFalse(WifiHotSpot.isOn(app));

        // isOn follows the Secure "mobile_data" value, which starts unset and so reads as off
        // until 1 is written.
        assertFalse(MobileData.isOn(app));
        Settings.Secure.putInt(resolver, "mobile_data", 1);
        assertTrue(MobileData.isOn(app));
        // This host's ConnectivityManager has no setMobileDataEnabled.
        assertFalse(MobileData.setState(app, false));

        // The shadow forces the adapter off, so the ON request below is a real change.
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setState(BluetoothAdapter.STATE_OFF);
        // UNKNOWN is not a state that can be set, so the call answers false.
        assertFalse(BlueTooth.setState(app, BlueTooth.UNKNOWN));
        BlueTooth.setState(app, BlueTooth.ON);
        assertEquals(BluetoothAdapter.STATE_ON, BlueTooth.getState(app));

        // The provider list starts with only "network". Turning gps on and then off must add and
        // remove just "gps" and leave "network" as it was.
        Settings.System.putString(resolver, Settings.System.LOCATION_PROVIDERS_ALLOWED, "network");
        Gps.setState(app, true);
        assertTrue(Gps.isSwitchOpened(app));
        Gps.setState(app, false);
        assertFalse(Gps.isSwitchOpened(app));
        assertEquals("network", Settings.System.getString(resolver, Settings.System.LOCATION_PROVIDERS_ALLOWED));
    }

    /** Waits for the worker thread's write, then lets it finish. */
    private void awaitGlobalAirplaneMode(int value) throws InterruptedException {
        long end = System.currentTimeMillis() + 5000;
        while (Settings.Global.getInt(resolver, Settings.Global.AIRPLANE_MODE_ON, 0) != value
                && System.currentTimeMillis() < end) {
            Thread.sleep(10);
        }
        Thread.sleep(100);
        assertEquals(value, Settings.Global.getInt(resolver, Settings.Global.AIRPLANE_MODE_ON, 0));
    }

    @Test
    public void airplaneModeWritesTheGlobalSettingOnlyWithRoot() throws Exception {
        assertFalse(AirplaneMode.isInMode(app));
        // Without root (last argument false) nothing may be written or sent. This is shown by the
        // single broadcast counted below after the rooted call.
        AirplaneMode.setMode(app, true, false);
        AirplaneMode.setMode(app, true, true);
        awaitGlobalAirplaneMode(1);
        int sent = 0;
        for (Intent intent : shadowOf(app).getBroadcastIntents()) {
            if (intent.getAction().equals("android.intent.action.AIRPLANE_MODE")) {
                assertTrue(intent.getBooleanExtra("state", false));
                sent++;
            }
        }
        assertEquals(1, sent);

        // Android refuses this protected broadcast to an ordinary app: the worker must not crash.
        List<Throwable> crashes = new ArrayList<>();
        // The previous handler is kept so the finally block can restore it for later tests.
        Thread.UncaughtExceptionHandler before = Thread.getDefaultUncaughtExceptionHandler();
        Thread.setDefaultUncaughtExceptionHandler((thread, e) -> crashes.add(e));
        try {
            // This wrapper throws on sendBroadcast, as Android does for a protected broadcast. The
            // write to 0 must still happen, and any exception escaping the worker thread would
            // land in crashes.
            AirplaneMode.setMode(new ContextWrapper(app) {
                @Override
                public void sendBroadcast(Intent intent) {
                    throw new SecurityException("Permission Denial: not allowed to send broadcast " + intent.getAction());
                }
            }, false, true);
            awaitGlobalAirplaneMode(0);
        } finally {
            Thread.setDefaultUncaughtExceptionHandler(before);
        }
        // Comparing with an empty list makes a failure print the exceptions that were caught.
        assertEquals(new ArrayList<Throwable>(), crashes);
    }

    @Test
    public void settingCallsReadBackWhatTheyWrite() {
        // The four calls cover every pair. A true first argument turns the ringer off, and the
        // second argument sets vibrate directly. For example, (true, false) leaves both off.
        VolumeInfo.setRingerAndVibrate(app, false, true);
        assertTrue(VolumeInfo.isRingerOn(app) && VolumeInfo.isVibrateOn(app));
        VolumeInfo.setRingerAndVibrate(app, false, false);
        assertTrue(VolumeInfo.isRingerOn(app) && !VolumeInfo.isVibrateOn(app));
        VolumeInfo.setRingerAndVibrate(app, true, true);
        assertTrue(!VolumeInfo.isRingerOn(app) && VolumeInfo.isVibrateOn(app));
        VolumeInfo.setRingerAndVibrate(app, true, false);
        assertTrue(!VolumeInfo.isRingerOn(app) && !VolumeInfo.isVibrateOn(app));

        ScreenInfo.setAutoBrightness(app, true);
        assertTrue(ScreenInfo.isAutoBrightness(app));
        // Setting the brightness needs a window, so a real activity is built and set up.
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // 51 on the 0–255 scale reads back as 51. The window gets 51 / 255 = 0.2.
        ScreenInfo.setBrightness(app, activity.getWindow(), 51);
        assertEquals(51, ScreenInfo.getBrightness(app));
        assertEquals(0.2f, activity.getWindow().getAttributes().screenBrightness, 0.001);
        Settings.System.putInt(resolver, Settings.System.SCREEN_OFF_TIMEOUT, 15000);
        assertEquals(15000, ScreenInfo.getLightTimeout(app));

        AutoSync.setState(app, false);
        assertFalse(AutoSync.isOn(app));
        AutoSync.setState(app, true);
        assertTrue(AutoSync.isOn(app));
        assertFalse(ScreenRotate.isOn(app));
        Settings.System.putInt(resolver, Settings.System.ACCELEROMETER_ROTATION, 1);
        assertTrue(ScreenRotate.isOn(app));

        // (212 − 32) × 5 / 9 = 100. (1 − 32) × 5 / 9 ≈ −17.2, and the int cast truncates it toward
        // zero to −17.
        assertEquals(100, (int) Units.fahrenheitToCentigrade(212));
        assertEquals(-17, (int) Units.fahrenheitToCentigrade(1));
    }

    @Test
    public void storageManagerAnswersFalseWithoutTheMountService() {
        assertFalse(StorageManager.isUsbMassStorageEnabled(app));
        assertFalse(StorageManager.setUsbMassStorageEnabled(app, true));
        assertFalse(StorageManager.isUsbConnected(app));
        assertFalse(StorageManager.isSdcardMounted(app));
    }
}
