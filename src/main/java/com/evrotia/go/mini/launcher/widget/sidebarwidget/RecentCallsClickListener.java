package com.evrotia.go.mini.launcher.widget.sidebarwidget;

import android.view.View;

import java.util.ArrayList;

class RecentCallsClickListener implements View.OnClickListener {
    final MainView mainView;

    RecentCallsClickListener(MainView mainview) {
        mainView = mainview;
    }

    @Override
    public void onClick(View v) {
        // The view's tag must hold the call item as an ArrayList of strings, or the cast throws.
        ArrayList<String> callItem = (ArrayList<String>) v.getTag();
        mainView.openRecentApp(callItem);
    }
}
