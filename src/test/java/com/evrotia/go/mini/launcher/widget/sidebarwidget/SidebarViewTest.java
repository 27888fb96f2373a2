/*
 * Checks the hosted MainView against its duties to the host. It asks DataService to start on add,
 * display and focus, unregisters its receivers on removal, ignores broadcasts while partly off
 * screen or detached, and starts the right activity from each header button. Each test gets a
 * fresh SidebarHost from the field initializer, whose constructor has already run onAdd and
 * onDisplay, and the After method closes it. Start requests and started activities are read in
 * order from Robolectric's application shadow.
 */
package com.evrotia.go.mini.launcher.widget.sidebarwidget;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Intent;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowToast;

/** Jobs 3 and 12: the hosted view, its service requests, receivers and buttons. */
@RunWith(RobolectricTestRunner.class)
public class SidebarViewTest {
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Built once per test instance, so each test starts with onAdd and onDisplay already run.
     */
    private final SidebarHost host = new SidebarHost();

    @After
    public void close() {
        host.close();
    }

    @Test
    public void inflateDisplayAndFocusAskForDataServiceAndRemoveUnregisters() {
        // Two requests are queued before the test body runs, one each from onAdd and onDisplay in
        // the host's constructor.
        for (int i = 0; i < 2; i++) {
            Intent request = shadowOf(app).getNextStartedService();
            assertEquals(DataService.class.getName(), request.getComponent().getClassName());
            assertEquals("com.evrotia.go.mini.launcher.widget.sidebarwidget.DataService", request.getAction());
        }
        // Gaining focus queues a third request.
        host.view.onWindowFocusChanged(true);
        assertEquals(DataService.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());

        host.view.onRemove();
        // None of the view's five receiver types may still be registered after onRemove; other
        // receivers in the list are allowed.
        for (ShadowApplication.Wrapper wrapper : shadowOf(app).getRegisteredReceivers()) {
            BroadcastReceiver receiver = wrapper.getBroadcastReceiver();
            assertFalse(receiver instanceof SwitcherReceiver || receiver instanceof RecentCallsReceiver
                    || receiver instanceof SmsReceiver || receiver instanceof RecentAppsReceiver
                    || receiver instanceof MainViewReceiver);
        }
    }

    @Test
    public void broadcastsAreDroppedWhileTheViewIsNotFullyVisible() {
        // A zero width means layout has not run, and half of zero would leave the view where it
        // is.
        SidebarHost.await(() -> host.view.getWidth() > 0);
        // Half the width moves the view partly out of sight, so the wifi broadcast below is
        // expected to be dropped.
        host.view.setTranslationX(host.view.getWidth() / 2f);
        app.sendBroadcast(new Intent("com.evrotia.go.mini.launcher.widget.sidebarwidget.ACTION_CHANGE_WIFI_UI")
                .putExtra("extra_wifi_state", true));
        // The condition is already true, so this only idles the looper once, delivering the
        // broadcast before the check.
        SidebarHost.await(() -> true);
        assertFalse(host.view.wifiOn);

        // Back at zero offset, the same broadcast has to reach the view.
        host.view.setTranslationX(0);
        app.sendBroadcast(new Intent("com.evrotia.go.mini.launcher.widget.sidebarwidget.ACTION_CHANGE_WIFI_UI")
                .putExtra("extra_wifi_state", true));
        SidebarHost.await(() -> host.view.wifiOn);
    }

    @Test
    public void aCityArrivingWhileDetachedIsKeptButItsWeatherNotLoaded() throws InterruptedException {
        // Replacing the content view takes MainView out of the window, which is expected to set
        // isDetached.
        host.window.setContentView(new android.widget.FrameLayout(host.window));
        assertTrue(host.view.isDetached);
        app.sendBroadcast(new Intent("com.evrotia.go.mini.launcher.widget.sidebarwidget.ACTION_LOCATION_CITY")
                .putExtra("extra_city_cityid", "3000201").putExtra("extra_city_cityname", "London"));
        // The city itself is still stored while the view is detached.
        SidebarHost.await(() -> host.view.currentCity != null);
        // Time enough for a weather load to report, had one started.
        Thread.sleep(300);
        SidebarHost.await(() -> true);
        // No weather-success broadcast may exist for a city received while detached.
        for (Intent sent : shadowOf(app).getBroadcastIntents()) {
            assertFalse(sent.getAction().endsWith("ACTION_WETHER_INFO_SUCCESS"));
        }
        // Reattaching has to clear the flag again.
        host.window.setContentView(host.view);
        assertFalse(host.view.isDetached);
    }

    @Test
    public void settingsButtonStartsTheLauncherSettingsOrTellsNoneAnswers() {
        host.view.findViewById(R.id.mini_setting_linearlayout).performClick();
        assertEquals("com.evrotia.go.mini.launcher.setting.activity",
                shadowOf(app).getNextStartedActivity().getAction());

        // With checkActivities on, Robolectric throws ActivityNotFoundException for an intent that
        // no activity resolves, so the second click is expected to show the activity-not-found
        // toast.
        shadowOf(app).checkActivities(true);
        host.view.findViewById(R.id.mini_setting_linearlayout).performClick();
        assertEquals(app.getString(R.string.activity_not_found), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void cityNameOpensTheOverseasAddCityScreen() {
        host.view.findViewById(R.id.city_name).performClick();
        assertEquals(AddOverSeasCityActivity.class.getName(),
                shadowOf(app).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    @Config(qualifiers = "zh")
    public void cityNameOpensTheChineseAddCityScreenInChinese() {
        host.view.findViewById(R.id.city_name).performClick();
        assertEquals(AddChinaCityActivity.class.getName(),
                shadowOf(app).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void callAndSmsHeadersOpenTheDialerAndMessaging() {
        host.view.findViewById(R.id.call_linearlayout).performClick();
        assertEquals(Intent.ACTION_CALL_BUTTON, shadowOf(app).getNextStartedActivity().getAction());
        host.view.findViewById(R.id.sms_linearlayout).performClick();
        Intent sms = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_MAIN, sms.getAction());
        assertEquals("vnd.android-dir/mms-sms", sms.getType());
        // Each header starts exactly one activity; null here shows no extra start was queued.
        assertNull(shadowOf(app).getNextStartedActivity());
    }
}
