/*
 * Loads contact photos for the recent-call numbers in the background and then lays out the
 * recent-calls scroll group on the UI thread. The numbers and names come from MainView fields set
 * before execute, not from the execute arguments. The layout follows the name count, with four
 * calls per screen and up to three screens, and photos are drawn only when at least one was
 * loaded.
 */
package com.evrotia.go.mini.launcher.widget.sidebarwidget;

import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.view.View;

import java.util.ArrayList;

class RecentCallsLoadTask extends AsyncTask<String, Void, ArrayList<Bitmap>> {
    final MainView mainView;

    RecentCallsLoadTask(MainView mainview) {
        mainView = mainview;
    }

    @Override
    protected ArrayList<Bitmap> doInBackground(String[] names) {
        return loadRecentCallItems(names);
    }

    @Override
    protected void onPostExecute(ArrayList<Bitmap> result) {
        updateRecentCallsView(result);
    }

    protected ArrayList<Bitmap> loadRecentCallItems(String[] names) {
        ArrayList<Bitmap> photos = mainView.loadContactPhotos(mainView.recentCallNumbers);
        return photos;
    }

    protected void updateRecentCallsView(ArrayList<Bitmap> photos) {
        mainView.recentCallsScrollGroup.setVisibility(View.VISIBLE);
        mainView.recentCallsScrollGroup.removeAllViews();
        // A null or empty name list leaves the group visible but empty.
        if (mainView.recentCallNames == null || mainView.recentCallNames.isEmpty()) {
            mainView.recentCallsScrollGroup.removeAllViews();
        } else {
            // four calls per screen, up to three screens
            int size = mainView.recentCallNames.size();
            if (size >= 1 && size <= 4) {
                mainView.recentCallsScrollGroup.addView(mainView.recentCallsView1);
                mainView.recentCallsScrollGroup.removeView(mainView.recentCallsView2);
                mainView.recentCallsScrollGroup.removeView(mainView.recentCallsView3);
                mainView.recentCallsScrollGroup.setCurrentScreen(0);
            } else if (size >= 5 && size <= 8) {
                mainView.recentCallsScrollGroup.addView(mainView.recentCallsView1);
                mainView.recentCallsScrollGroup.addView(mainView.recentCallsView2);
                mainView.recentCallsScrollGroup.removeView(mainView.recentCallsView3);
                // recentCallsScreen == 2 means the third screen was shown last; with only two
                // screens left, the group moves to screen 1, the last one remaining.
                if (mainView.recentCallsScreen == 2) {
                    mainView.recentCallsScrollGroup.setCurrentScreen(1);
                }
            } else {
                // Nine or more names use all three screens and keep whatever screen is current.
                mainView.recentCallsScrollGroup.addView(mainView.recentCallsView1);
                mainView.recentCallsScrollGroup.addView(mainView.recentCallsView2);
                mainView.recentCallsScrollGroup.addView(mainView.recentCallsView3);
            }

            // Records the shown screen so that the next reload can tell whether the third screen
            // was open.
            mainView.recentCallsScreen = mainView.recentCallsScrollGroup.getCurrentScreen();

            mainView.recentCallsScrollGroup.refreshScreens();
            if (photos != null && !photos.isEmpty()) {

                mainView.updateRecentCalls(photos);
            }
        }
    }
}
