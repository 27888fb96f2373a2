/*
 * Reads the clicked view's tag and passes it to MainView.openRecentApp, so one listener can serve
 * every recent-app view.
 */
package com.evrotia.go.mini.launcher.widget.sidebarwidget;

import android.view.View;

import java.util.ArrayList;

class RecentAppClickListener implements View.OnClickListener {
    final MainView mainView;

    RecentAppClickListener(MainView mainview) {
        mainView = mainview;
    }

    @Override
    public void onClick(View v) {
        // The view's tag must hold the app's uri list set by updateRecentApps, or the cast throws.
        ArrayList<String> uriList = (ArrayList<String>) v.getTag();
        mainView.openRecentApp(uriList);
    }
}
