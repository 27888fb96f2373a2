/*
 * Loads the icons of recent apps in the background and then rebuilds the recent-app scroll group
 * on the UI thread. The package list comes from mainView.recentAppPackages rather than from the
 * execute arguments, so that field must be filled before execute. The icon list keeps the package
 * order, with one icon per package.
 */
package com.evrotia.go.mini.launcher.widget.sidebarwidget;

import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.view.View;

import java.util.ArrayList;

class RecentAppsLoadTask extends AsyncTask<String, Void, ArrayList<Drawable>> {
    final MainView mainView;

    RecentAppsLoadTask(MainView mainview) {
        mainView = mainview;
    }

    @Override
    protected ArrayList<Drawable> doInBackground(String[] names) {
        return loadRecentAppItems(names);
    }

    @Override
    protected void onPostExecute(ArrayList<Drawable> result) {
        updateRecentAppsView(result);
    }

    protected ArrayList<Drawable> loadRecentAppItems(String[] recentApps) {
        ArrayList<Drawable> iconsList = new ArrayList();
        for (int i = 0; i < mainView.recentAppPackages.size(); i++) {
            String pkgName = mainView.recentAppPackages.get(i);
            Drawable icon = mainView.getAppIcon(pkgName);
            iconsList.add(icon);
        }

        return iconsList;
    }

    protected void updateRecentAppsView(ArrayList<Drawable> iconsList) {
        super.onPostExecute(iconsList);
        mainView.recentAppScrollGroup.setVisibility(View.VISIBLE);
        mainView.recentAppScrollGroup.removeAllViews();
        int size = mainView.recentAppPackages.size();
        // more than five apps need a second screen
        if ((size < 1 || size > 5) && size != 0) {
            mainView.recentAppScrollGroup.addView(mainView.recentAppView1);
            mainView.recentAppScrollGroup.addView(mainView.recentAppView2);
        } else {
            mainView.recentAppScrollGroup.addView(mainView.recentAppView1);
            mainView.recentAppScrollGroup.removeView(mainView.recentAppView2);
            // Returning to screen 0 keeps the group from staying on the second screen after that
            // screen is removed.
            mainView.recentAppScrollGroup.setCurrentScreen(0);
        }

        mainView.recentAppScrollGroup.refreshScreens();

        mainView.updateRecentApps(iconsList);
    }
}
