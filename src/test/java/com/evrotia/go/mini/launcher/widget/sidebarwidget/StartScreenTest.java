/*
 * Checks MainActivity's two paths, chosen by whether the launcher package is installed. Without
 * it, the activity stays open and its download button opens the Play Store listing, with a toast
 * when no app can handle that intent. With it, the activity broadcasts a request to show the
 * sidebar and is already finishing when setup returns.
 */
package com.evrotia.go.mini.launcher.widget.sidebarwidget;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class StartScreenTest {
    private final Application app = RuntimeEnvironment.getApplication();

    @Test
    public void withoutLauncherTheDownloadButtonOpensTheStoreOrTellsNoneAnswers() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Without the launcher installed, the screen has to stay open for the download button.
        assertFalse(activity.isFinishing());

        activity.findViewById(R.id.gotoDownloadButton).performClick();
        Intent market = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, market.getAction());
        // startsWith lets extra query parameters follow the package id.
        assertTrue(market.getDataString().startsWith("market://details?id=com.evrotia.go.mini.launcher"));
        assertEquals("com.android.vending", market.getPackage());

        // From here Robolectric throws ActivityNotFoundException for unresolved intents, so the
        // second click is expected to end in the toast.
        shadowOf(app).checkActivities(true);
        activity.findViewById(R.id.gotoDownloadButton).performClick();
        assertEquals(app.getString(R.string.activity_not_found), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void withLauncherTheSidebarIsAskedForAndTheScreenCloses() {
        PackageInfo launcher = new PackageInfo();
        launcher.packageName = "com.evrotia.go.mini.launcher";
        // Registering just the package name is enough for the activity to treat the launcher as
        // present.
        shadowOf(app.getPackageManager()).installPackage(launcher);

        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        // The sidebar request has to be the first broadcast the activity sends.
        assertEquals("com.android.launcher.action.DISPLAY_SIDEBAR_ACTION",
                shadowOf(app).getBroadcastIntents().get(0).getAction());
        assertTrue(controller.get().isFinishing());
    }
}
