/*
 * Builds the sidebar the way its host would and drives it from tests. The constructor resets the
 * managers' shared context, attaches the inflated MainView to a Robolectric activity, then calls
 * onAdd and onDisplay, which queue start requests for DataService. startService turns the oldest
 * queued request into a running service. await pumps the main looper while background work
 * finishes, and close destroys the service before removing the view.
 */
package com.evrotia.go.mini.launcher.widget.sidebarwidget;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.LayoutInflater;

import java.util.concurrent.Callable;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/**
 * Plays the launcher's and Android's part for the sidebar: inflates MainView into a window, calls
 * onAdd and onDisplay, and creates the DataService that the view asked for.
 */
class SidebarHost {
    final Activity window;
    final MainView view;
    DataService service;

    SidebarHost() {
        // A fresh process: the managers' shared context is set again by the service.
        SidebarDataManager.appContext = null;
        window = Robolectric.buildActivity(Activity.class).setup().get();
        // Inflating without a parent leaves the view detached until setContentView attaches it to
        // the activity's window.
        view = (MainView) LayoutInflater.from(window).inflate(R.layout.main_view, null);
        window.setContentView(view);
        view.onAdd();
        view.onDisplay();
    }

    /** Creates the service for the oldest start request, as Android would, and runs it. */
    SidebarHost startService() {
        Intent request = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        // getNextStartedService removes the request it returns, so each call serves the next
        // queued one; startCommand passes flags 0 and start id 1.
        service = Robolectric.buildService(DataService.class, request).create().startCommand(0, 1).get();
        return this;
    }

    /** Runs the main looper, letting background threads deliver, until the condition holds. */
    static void await(Callable<Boolean> condition) {
        // Five-second deadline. fail throws an AssertionError, which is an Error rather than an
        // Exception, so it passes the catch below unchanged.
        long end = System.currentTimeMillis() + 5000;
        try {
            while (!condition.call()) {
                if (System.currentTimeMillis() > end) {
                    fail("condition not met in time");
                }
                // Idling runs messages and broadcast deliveries posted to the main thread; the
                // short sleep gives worker threads time to post more.
                shadowOf(Looper.getMainLooper()).idle();
                Thread.sleep(10);
            }
        } catch (Exception e) {
            // An exception thrown by the condition itself ends the test as a failure.
            throw new AssertionError(e);
        }
        // A last idle flushes work posted as the condition turned true; await(() -> true) skips
        // the loop and runs only this step.
        shadowOf(Looper.getMainLooper()).idle();
    }

    void close() {
        // service stays null when startService was never called.
        if (service != null) {
            service.onDestroy();
        }
        view.onRemove();
    }
}
