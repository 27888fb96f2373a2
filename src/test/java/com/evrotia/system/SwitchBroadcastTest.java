/*
 * Robolectric tests of SwitchBroadcast, which is built from flag bits and turns system changes
 * into its own GO_ACTION broadcasts. changeEverything feeds one fixed set of changes per pass:
 * system broadcasts plus settings writes. It idles the main looper between them so the observers
 * see each change separately. sent() idles once more, then filters every broadcast the app has
 * sent by action. The first test counts the forwarded broadcasts per flag after two passes; the
 * second checks that freeResources leaves nothing registered or forwarding.
 */
package com.evrotia.system;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ContentResolver;
import android.content.Intent;
import android.media.AudioManager;
import android.net.wifi.WifiManager;
import android.os.Looper;
import android.provider.Settings;

import com.evrotia.system.broadcast.SwitchBroadcast;
import com.evrotia.system.network.Gps;
import com.evrotia.system.setting.AutoSync;
import com.evrotia.system.setting.ScreenInfo;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Job 22: each flagged change becomes its own broadcast once, and freeResources releases all. */
@RunWith(RobolectricTestRunner.class)
public class SwitchBroadcastTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private final ContentResolver resolver = app.getContentResolver();

    /**
     * The looper is idled first so receivers and observers still pending have forwarded before the
     * list is read. The list also holds the test's own system broadcasts, hence the filter.
     */
    private List<Intent> sent(String action) {
        shadowOf(Looper.getMainLooper()).idle();
        List<Intent> found = new ArrayList<>();
        for (Intent intent : shadowOf(app).getBroadcastIntents()) {
            if (action.equals(intent.getAction())) {
                found.add(intent);
            }
        }
        return found;
    }

    /**
     * Pass 0 writes "network" alone, so gps reads as off, and then Gps.setState turns it on. From
     * pass 1 on, the list already has gps, so neither step changes it. Brightness is 100 + i, so
     * every pass changes it, while the timeout stays 30000 and changes only once.
     */
    private void changeEverything(int times) {
        for (int i = 0; i < times; i++) {
            app.sendBroadcast(new Intent(WifiManager.WIFI_STATE_CHANGED_ACTION)
                    .putExtra(WifiManager.EXTRA_WIFI_STATE, WifiManager.WIFI_STATE_ENABLED));
            app.sendBroadcast(new Intent(AudioManager.RINGER_MODE_CHANGED_ACTION));
            app.sendBroadcast(new Intent(Intent.ACTION_AIRPLANE_MODE_CHANGED).putExtra("state", true));
            app.sendBroadcast(new Intent(Intent.ACTION_SCREEN_OFF));
            // Observers run on the main looper, so each change is let through before the next.
            Settings.System.putString(resolver, Settings.System.LOCATION_PROVIDERS_ALLOWED, i == 0 ? "network" : "gps,network");
            shadowOf(Looper.getMainLooper()).idle();
            Gps.setState(app, true);
            shadowOf(Looper.getMainLooper()).idle();
            AutoSync.setState(app, true);
            ScreenInfo.setBrightness(app, null, 100 + i);
            Settings.System.putInt(resolver, Settings.System.SCREEN_OFF_TIMEOUT, 30000);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    @Test
    public void flaggedChangesAreBroadcastOncePerChange() {
        ((AudioManager) app.getSystemService(Application.AUDIO_SERVICE)).setRingerMode(AudioManager.RINGER_MODE_NORMAL);
        // Built after the ringer is set to normal and before it goes silent, so silent is a change
        // and is forwarded with OFF.
        new SwitchBroadcast(app, SwitchBroadcast.FLAG_WIFI | SwitchBroadcast.FLAG_GPS | SwitchBroadcast.FLAG_RINGER
                | SwitchBroadcast.FLAG_AIRPLANE | SwitchBroadcast.FLAG_AUTOSYNC | SwitchBroadcast.FLAG_BRIGHTNESS
                | SwitchBroadcast.FLAG_SCREEN_TIMEOUT);
        ((AudioManager) app.getSystemService(Application.AUDIO_SERVICE)).setRingerMode(AudioManager.RINGER_MODE_SILENT);
        // Two passes repeat the same system broadcasts, so a forwarded count of 1 shows that
        // repeats are dropped.
        changeEverything(2);
        // Haptic feedback is changed but not flagged, so it must not be forwarded.
        Settings.System.putInt(resolver, Settings.System.HAPTIC_FEEDBACK_ENABLED, 1);

        // The wifi broadcast was sent in both passes but is forwarded once, carrying its
        // EXTRA_WIFI_STATE value as STATUS.
        assertEquals(1, sent(SwitchBroadcast.GO_ACTION_WIFI_CHANGED).size());
        assertEquals(WifiManager.WIFI_STATE_ENABLED,
                sent(SwitchBroadcast.GO_ACTION_WIFI_CHANGED).get(0).getIntExtra(SwitchBroadcast.STATUS, -1));
        assertEquals(SwitchBroadcast.OFF,
                sent(SwitchBroadcast.GO_ACTION_RINGER_CHANGED).get(0).getIntExtra(SwitchBroadcast.STATUS, -1));
        // The airplane broadcast also arrives twice but is forwarded once.
        assertEquals(1, sent(SwitchBroadcast.GO_ACTION_AIRPLANE_CHANGED).size());
        // gps went off with the first provider list, then on; the repeated lists send nothing more.
        List<Intent> gps = sent(SwitchBroadcast.GO_ACTION_GPS_CHANGED);
        assertEquals(2, gps.size());
        assertEquals(SwitchBroadcast.ON, gps.get(1).getIntExtra(SwitchBroadcast.STATUS, -1));
        assertEquals(1, sent(SwitchBroadcast.GO_ACTION_AUTOSYNC_CHANGED).size());
        // 100 then 101 are different values, so both passes forward, and the second carries 101.
        List<Intent> brightness = sent(SwitchBroadcast.GO_ACTION_SCREEN_BRIGHTNESS_CHANGED);
        assertEquals(2, brightness.size());
        assertEquals(101, brightness.get(1).getIntExtra(SwitchBroadcast.BRIGHTNESS, -1));
        assertEquals(0, brightness.get(1).getIntExtra(SwitchBroadcast.AUTO_BRIGHTNESS, -1));
        // 30000 is written in both passes but only the first write is a change.
        assertEquals(30000, sent(SwitchBroadcast.GO_ACTION_SCREEN_TIMEOUT_CHANGED).get(0)
                .getIntExtra(SwitchBroadcast.TIMEOUT, -1));
        assertEquals(1, sent(SwitchBroadcast.GO_ACTION_SCREEN_TIMEOUT_CHANGED).size());
        // The screen and haptic feedback were not flagged.
        assertEquals(0, sent(SwitchBroadcast.GO_ACTION_SCREEN_CHANGED).size());
        assertEquals(0, sent(SwitchBroadcast.GO_ACTION_HAPTIC_CHANGED).size());
    }

    @Test
    public void freeResourcesReleasesEveryObserverAndReceiver() {
        // The receiver count before construction is the baseline. With FLAG_ALL, freeResources
        // must bring the count back to it.
        int before = shadowOf(app).getRegisteredReceivers().size();
        new SwitchBroadcast(app, SwitchBroadcast.FLAG_ALL).freeResources();
        assertEquals(before, shadowOf(app).getRegisteredReceivers().size());
        // The changes run after the release, and no broadcast under the GO_ACTION prefix may
        // follow.
        changeEverything(1);
        for (Intent intent : shadowOf(app).getBroadcastIntents()) {
            assertEquals(false, intent.getAction().startsWith("com.evrotia.system.GO_ACTION"));
        }
    }
}
