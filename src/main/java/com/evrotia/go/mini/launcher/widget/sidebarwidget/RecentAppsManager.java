/*
 * Keeps one lazily created instance that reads up to eleven recent tasks on a background
 * RecentAppsThread. It turns them into a list of distinct package names and a matching list of
 * base-intent URIs, and broadcasts both to this app's own package. Both lists are rebuilt from
 * empty on each pass and stay index-aligned, so entry i of each describes the same task.
 * broadcastRecentApps is synchronized, so overlapping refreshes run one after another.
 */
package com.evrotia.go.mini.launcher.widget.sidebarwidget;

import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class RecentAppsManager extends SidebarDataManager {

    private static RecentAppsManager instance;
    /**
     * Parallel to appIntentUris; the list is replaced, not cleared, on each collection.
     */
    private ArrayList appPackageNames;
    private ArrayList appIntentUris;

    private RecentAppsManager() {
        super();
    }

    public void refreshAsync() {
        (new RecentAppsThread(this)).start();
    }

    /**
     * A SecurityException while reading tasks ends the call with no broadcast, so listeners get
     * nothing rather than a partial list.
     */
    final synchronized void broadcastRecentApps() {
        try {
            this.collectRecentApps();
        }catch(SecurityException e) {
            e.printStackTrace();
            return;
        }

        Intent intent = new Intent("com.evrotia.go.mini.launcher.widget.sidebarwidget.ACTION_REPLAY_RECENT_APP");
        intent.setPackage(SidebarDataManager.appContext.getPackageName());
        intent.putExtra("extra_recent_app_package_name", this.appPackageNames);
        intent.putExtra("extra_recent_app_uri_intent", this.appIntentUris);
        SidebarDataManager.appContext.sendBroadcast(intent);
    }

    private void collectRecentApps() {
        this.appPackageNames = new ArrayList();
        this.appIntentUris = new ArrayList();
        PackageManager packageManager = SidebarDataManager.appContext.getPackageManager();
        ActivityManager activityManager = (ActivityManager)SidebarDataManager.appContext.getSystemService(Context.ACTIVITY_SERVICE);
        // The count of 11 caps the tasks scanned, so fewer apps may result after skipping and
        // merging.
        List recents = activityManager.getRecentTasks(11, ActivityManager.RECENT_IGNORE_UNAVAILABLE);
        Iterator iterator = recents.iterator();

        while(iterator.hasNext()) {
            Intent baseIntent = ((ActivityManager.RecentTaskInfo)iterator.next()).baseIntent;
            String intentUri;

            try {
                // A URI that cannot be built is stored as null, which keeps the two lists the same
                // length.
                intentUri = baseIntent.toUri(0);
            }catch(Exception e) {
                e.printStackTrace();
                intentUri = null;
            }

            ResolveInfo resolveInfo = packageManager.resolveActivity(baseIntent, 0);
            // Tasks whose intent resolves to no activity are skipped entirely and add nothing to
            // either list.
            if(resolveInfo == null) {
                continue;
            }

            String packageName = resolveInfo.activityInfo.packageName;
            // Launchers themselves are not listed as recent apps
            if(packageName.equals("com.evrotia.go.mini.launcher") || packageName.equals("com.sec.android.app.launcher")) {
                continue;
            }

            // A linear scan over the names kept so far means the first task seen for a package
            // wins, and later tasks of that package are dropped along with their URIs.
            boolean packageExists = false;
            Iterator iter = this.appPackageNames.iterator();
            while(iter.hasNext()) {
                if(((String)iter.next()).equals(packageName)) {
                    packageExists = true;
                    break;
                }
            }

            if(!packageExists) {
                this.appPackageNames.add(packageName);
                this.appIntentUris.add(intentUri);
            }
        }
    }

    public synchronized static RecentAppsManager getInstance() {
        // Returns null until SidebarDataManager.setAppContext has run, so callers must check for
        // null.
        if(SidebarDataManager.appContext == null) {
            return null;
        }

        if(RecentAppsManager.instance == null) {
            RecentAppsManager.instance = new RecentAppsManager();
        }

        return RecentAppsManager.instance;
    }

    @Override
    public synchronized void reset() {
        // Drops the shared instance; the next getInstance call builds a new one with no lists yet.
        RecentAppsManager.instance = null;
    }
}
