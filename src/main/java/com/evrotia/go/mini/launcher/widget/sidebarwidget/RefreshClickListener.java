package com.evrotia.go.mini.launcher.widget.sidebarwidget;

import android.view.View;

class RefreshClickListener implements View.OnClickListener {
    final MainView mainView;

    RefreshClickListener(MainView mainview) {
        mainView = mainview;
    }

    @Override
    public void onClick(View v) {
        // A click opens the add-city flow, whatever view was tapped.
        mainView.openAddCity();

    }
}
