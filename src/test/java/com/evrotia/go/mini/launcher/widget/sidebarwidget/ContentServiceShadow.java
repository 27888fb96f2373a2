/*
 * Gives Robolectric's ContentResolver the sync status listener calls. Adding a listener stores it
 * with the application current at that moment and returns the observer itself as the handle, which
 * removing uses as the key. Switching master auto-sync records the value through the parent
 * shadow, then calls every listener of the current application with the settings type.
 */
package com.evrotia.go.mini.launcher.widget.sidebarwidget;

import android.app.Application;
import android.content.ContentResolver;
import android.content.SyncStatusObserver;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.Map;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowContentResolver;

/**
 * Android's part that Robolectric lacks: the content service keeps sync status listeners and
 * tells them when the master auto-sync setting changes. Registered in robolectric.properties.
 * Listeners of an earlier test's application are dropped, as that process is gone.
 */
@Implements(ContentResolver.class)
public class ContentServiceShadow extends ShadowContentResolver {
    /**
     * Static, so it outlives one test. Insertion order fixes the order of notification, and
     * registering the same observer twice keeps one entry with the latest application.
     */
    private static final Map<SyncStatusObserver, Application> listeners = new LinkedHashMap<>();

    @Implementation
    protected static Object addStatusChangeListener(int mask, SyncStatusObserver callback) {
        listeners.put(callback, RuntimeEnvironment.getApplication());
        return callback;
    }

    @Implementation
    protected static void removeStatusChangeListener(Object handle) {
        listeners.remove(handle);
    }

    @Implementation
    protected static void setMasterSyncAutomatically(boolean sync) {
        // Stored before notifying, so a listener that reads the setting in its callback sees the
        // new value.
        ShadowContentResolver.setMasterSyncAutomatically(sync);
        listeners.values().removeIf(app -> app != RuntimeEnvironment.getApplication());
        // Iterates a copy, so a listener may remove itself during its callback without breaking
        // the loop.
        for (SyncStatusObserver listener : new ArrayList<>(listeners.keySet())) {
            listener.onStatusChanged(ContentResolver.SYNC_OBSERVER_TYPE_SETTINGS);
        }
    }
}
