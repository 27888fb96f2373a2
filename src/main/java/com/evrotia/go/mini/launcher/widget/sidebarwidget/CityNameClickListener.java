/*
 * Sends every click to MainView.openAddCity, using the MainView it was built with.
 */
package com.evrotia.go.mini.launcher.widget.sidebarwidget;

import android.view.View;

class CityNameClickListener implements View.OnClickListener {
    final MainView mainView;

    CityNameClickListener(MainView mainview) {
        mainView = mainview;
    }

    @Override
    public void onClick(View v) {
        // A click opens the add-city flow, whatever view was tapped.
        mainView.openAddCity();

    }
}
