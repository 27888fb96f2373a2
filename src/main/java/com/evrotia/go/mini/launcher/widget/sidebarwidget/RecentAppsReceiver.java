/*
 * Accepts the recent-apps reply broadcast only while the sidebar's full-width view is visible. It
 * stores the package names and URI intents from the extras on MainView, then starts a
 * RecentAppsLoadTask to show them.
 */
package com.evrotia.go.mini.launcher.widget.sidebarwidget;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

class RecentAppsReceiver extends BroadcastReceiver {
    final MainView mainView;

    RecentAppsReceiver(MainView mainview) {
        mainView = mainview;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        if (action.equals("com.evrotia.go.mini.launcher.widget.sidebarwidget.ACTION_REPLAY_RECENT_APP")) {
            boolean isVisible = mainView.isFullWidthVisible();
            if (isVisible) {
                mainView.recentAppPackages = intent
                        .getStringArrayListExtra("extra_recent_app_package_name");
                mainView.recentAppUris = intent
                        .getStringArrayListExtra("extra_recent_app_uri_intent");
                // An empty array is enough because the task reads the package list from MainView.
                new RecentAppsLoadTask(mainView).execute(new String[0]);
            }
        }
    }
}
