/*
 * Robolectric tests for the sidebar's recent calls, SMS and recent apps panels. Most tests fill
 * DeviceProvider's rows or the shadow ActivityManager's recent tasks, start the service through
 * SidebarHost, and poll with SidebarHost.await until the last expected image or screen count
 * appears. They then check host.view's fields and the intent a tap starts. The page-count tests
 * skip the service and broadcast the reply intents straight to the view. Every test must assign
 * host, since close() calls host.close() after each one.
 */
package com.evrotia.go.mini.launcher.widget.sidebarwidget;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.imageio.ImageIO;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowPackageManager;

/** Jobs 6, 7 and 8: recent calls, SMS and recent apps from the device's data. */
@RunWith(RobolectricTestRunner.class)
public class DevicePanelsTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private SidebarHost host;

    @Before
    public void deviceData() {
        // Fresh provider rows for each test, because the static lists would otherwise carry rows
        // over from an earlier test.
        DeviceProvider.install();
    }

    @After
    public void close() {
        host.close();
    }

    /**
     * A blank 20 by 30 PNG. Its height of 30 tells a decoded contact photo apart from the default
     * icon, whose bitmap the first test expects to be 48 high.
     */
    private static byte[] photo() throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(new BufferedImage(20, 30, BufferedImage.TYPE_INT_ARGB), "png", out);
        return out.toByteArray();
    }

    private Bitmap bitmap(int id) {
        // Assumes the ImageView holds a BitmapDrawable; any other drawable fails the cast.
        return ((BitmapDrawable) ((ImageView) host.view.findViewById(id)).getDrawable()).getBitmap();
    }

    private String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    @Test
    public void recentCallsShowTwelveDistinctNumbersInThreeScreensAndATapDials() throws IOException {
        DeviceProvider.addContact("Ann", "+8613800001234", photo());
        // Fifteen calls in all: the contact's number twice, an empty number, then 55501 to 555012.
        // The panel drops the repeat and the empty number and keeps twelve, so the list ends at
        // 555011 and 555012 is left out.
        DeviceProvider.addCall("Ann", "+8613800001234");
        DeviceProvider.addCall(null, "+8613800001234");
        DeviceProvider.addCall(null, "");
        for (int i = 1; i <= 12; i++) {
            DeviceProvider.addCall(null, "5550" + i);
        }
        host = new SidebarHost().startService();
        // Waits for the twelfth slot on the third screen, the last image to be filled.
        SidebarHost.await(() -> ((ImageView) host.view.recentCallsView3.findViewById(R.id.calls_img_12))
                .getDrawable() != null);
        // Four calls per screen, so 12 / 4 = 3 screens.
        assertEquals(3, host.view.recentCallsScrollGroup.getChildCount());

        assertEquals(12, host.view.recentCallNumbers.size());
        assertEquals("555011", host.view.recentCallNumbers.get(11));
        // The named call shows its name, while the unnamed one shows its number.
        assertEquals("Ann", text(host.view, R.id.calls_text_1));
        assertEquals("55501", text(host.view, R.id.calls_text_2));
        // The contact's photo, else the default contact icon.
        assertEquals(30, bitmap(R.id.calls_img_1).getHeight());
        assertEquals(48, bitmap(R.id.calls_img_2).getHeight());

        // Tapping the first row dials the number as stored, with its leading plus.
        host.view.findViewById(R.id.calls_layout_1).performClick();
        Intent dial = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:+8613800001234", dial.getDataString());
    }

    @Test
    public void noCallsHideThePanel() {
        host = new SidebarHost().startService();
        // With an empty call log the panel is hidden rather than shown empty.
        SidebarHost.await(() -> host.view.recentCallsScrollGroup.getVisibility() == View.INVISIBLE);
    }

    @Test
    public void callScreensFollowTheNumberOfCalls() {
        host = new SidebarHost();
        // Pairs of call count and expected screens, at the edges of four per screen: 4 gives 1, 5
        // gives 2, 8 gives 2, and 9 gives 3.
        int[][] cases = { { 4, 1 }, { 5, 2 }, { 8, 2 }, { 9, 3 } };
        for (int[] c : cases) {
            ArrayList<String> names = new ArrayList<>();
            for (int i = 0; i < c[0]; i++) {
                names.add("n" + i);
            }
            // Bypasses the service: the reply broadcast reaches the view directly, and the same
            // list serves as both names and numbers.
            app.sendBroadcast(new Intent("com.evrotia.go.mini.launcher.widget.sidebarwidget.ACTION_REPLY_RECENT_CALLS")
                    .putStringArrayListExtra("extra_recent_calls_name", names)
                    .putStringArrayListExtra("extra_recent_calls_name_number", names));
            // The identity check ends the wait only once this round's list is taken, not on the
            // previous round's view.
            SidebarHost.await(() -> host.view.recentCallsScrollGroup.getChildCount() == c[1]
                    && host.view.recentCallNames == names);
        }
    }

    @Test
    public void smsShowsFiveReceivedMessagesWithContactNamesAndATapWrites() {
        DeviceProvider.addContact("Ann", "+8613800001234", null);
        DeviceProvider.addContact("Operator", "10086", null);
        // Seven messages, one of them sent (type 2), which the panel leaves out. Of the six
        // received it keeps the first five, so sixth is dropped.
        DeviceProvider.addSms("13800001234", "first", 1);
        DeviceProvider.addSms("13900000000", "sent one", 2);
        DeviceProvider.addSms("10086", "second", 1);
        DeviceProvider.addSms("1008", "third", 1);
        DeviceProvider.addSms("15500000000", null, 1);
        // A message whose sender is unknown has no address.
        DeviceProvider.addSms(null, "fifth", 1);
        DeviceProvider.addSms("15500000002", "sixth", 1);
        host = new SidebarHost().startService();
        SidebarHost.await(() -> host.view.smsScrollGroup.getChildCount() == 5);

        // The null address becomes an empty number, and the null body below becomes an empty text.
        assertEquals(Arrays.asList("13800001234", "10086", "1008", "15500000000", ""), host.view.smsNumbers);
        assertEquals(Arrays.asList("first", "second", "third", "", "fifth"), host.view.smsBodies);
        // 13800001234 can only find the contact stored as +8613800001234 by a partial match, while
        // 10086 matches its contact exactly.
        assertEquals("Ann", text(host.view.smsView1, R.id.sms_name_text_1));
        assertEquals("Operator", text(host.view.smsView2, R.id.sms_name_text_2));
        // A short number must match exactly, so 1008 keeps its number.
        assertEquals("1008", text(host.view.smsView3, R.id.sms_name_text_3));
        assertEquals("fifth", text(host.view.smsView5, R.id.sms_text_5));
        // The shown date is the formatted value kept in smsDates.
        assertEquals(host.view.smsDates.get(0), text(host.view.smsView1, R.id.sms_date_text_1));

        // Tapping the second message opens a new message to its number.
        host.view.smsView2.performClick();
        Intent write = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_SENDTO, write.getAction());
        assertEquals("smsto:10086", write.getDataString());
    }

    @Test
    public void smsScreensFollowTheNumberOfMessages() {
        host = new SidebarHost();
        // 1, 3 and 5 give that many rows; 6 is past the limit.
        for (int size : new int[] { 1, 3, 5, 6 }) {
            ArrayList<String> list = new ArrayList<>();
            for (int i = 0; i < size; i++) {
                list.add("m" + i);
            }
            app.sendBroadcast(new Intent("com.evrotia.go.mini.launcher.widget.sidebarwidget.ACTION_REPLAY_SMS")
                    .putStringArrayListExtra("extra_sms_name", list).putStringArrayListExtra("extra_sms_number", list)
                    .putStringArrayListExtra("extra_sms_detail", list).putStringArrayListExtra("extra_sms_date", list));
            // Waits on list identity, as in the call screens test.
            SidebarHost.await(() -> host.view.smsNumbers == list);
            // More than five shows none, as coded.
            assertEquals(size > 5 ? 0 : size, host.view.smsScrollGroup.getChildCount());
        }
    }

    /**
     * Builds a recent task whose base intent is MAIN to pkg/pkg.Main, and registers that activity
     * with a MAIN filter so the package manager resolves it for the icon and the launch.
     */
    private static ActivityManager.RecentTaskInfo task(String pkg) throws Exception {
        ActivityManager.RecentTaskInfo info = new ActivityManager.RecentTaskInfo();
        info.baseIntent = new Intent(Intent.ACTION_MAIN).setComponent(new ComponentName(pkg, pkg + ".Main"));
        ShadowPackageManager packages = shadowOf(RuntimeEnvironment.getApplication().getPackageManager());
        packages.addActivityIfNotPresent(info.baseIntent.getComponent());
        packages.addIntentFilterForActivity(info.baseIntent.getComponent(), new IntentFilter(Intent.ACTION_MAIN));
        return info;
    }

    private void recentTasks(String... packages) throws Exception {
        List<ActivityManager.RecentTaskInfo> tasks = new ArrayList<>();
        for (String pkg : packages) {
            tasks.add(task(pkg));
        }
        // Replaces the shadow ActivityManager's recent tasks, keeping the order given.
        shadowOf((ActivityManager) app.getSystemService(Application.ACTIVITY_SERVICE)).setRecentTasks(tasks);
    }

    @Test
    public void recentAppsLeaveOutLaunchersAndRepeatsAndATapStartsTheTask() throws Exception {
        // Nine tasks: the repeat of com.example.a and the two launcher packages, this app's own
        // among them, are left out, leaving a to f, six apps.
        recentTasks("com.example.a", "com.evrotia.go.mini.launcher", "com.example.a", "com.sec.android.app.launcher",
                "com.example.b", "com.example.c", "com.example.d", "com.example.e", "com.example.f");
        host = new SidebarHost().startService();
        // The sixth icon sits on the second screen, so its image is the last one set.
        SidebarHost.await(() -> ((ImageView) host.view.recentAppView2.findViewById(R.id.recent_app_img6))
                .getDrawable() != null);
        // Six apps need two screens; the next test shows that five fit one.
        assertEquals(2, host.view.recentAppScrollGroup.getChildCount());

        assertEquals(Arrays.asList("com.example.a", "com.example.b", "com.example.c", "com.example.d",
                "com.example.e", "com.example.f"), host.view.recentAppPackages);
        assertNotNull(((ImageView) host.view.findViewById(R.id.recent_app_img1)).getDrawable());
        // The second icon starts com.example.b's main activity.
        host.view.findViewById(R.id.recent_app_img2).performClick();
        assertEquals(new ComponentName("com.example.b", "com.example.b.Main"),
                shadowOf(app).getNextStartedActivity().getComponent());
    }

    @Test
    public void fiveRecentAppsFitOneScreen() throws Exception {
        recentTasks("com.example.a", "com.example.b", "com.example.c", "com.example.d", "com.example.e");
        host = new SidebarHost().startService();
        SidebarHost.await(() -> ((ImageView) host.view.recentAppView1.findViewById(R.id.recent_app_img5))
                .getDrawable() != null);
        assertEquals(1, host.view.recentAppScrollGroup.getChildCount());
    }
}
