/*
 * Opens the launcher's settings screen on a click by passing an intent with a custom settings
 * action and the sidebar's context to MainView.startActivitySafely.
 */
package com.evrotia.go.mini.launcher.widget.sidebarwidget;

import android.content.Intent;
import android.view.View;

class SettingsClickListener implements View.OnClickListener {
    final MainView mainView;

    SettingsClickListener(MainView mainview) {
        mainView = mainview;
    }

    @Override
    public void onClick(View v) {
        Intent callSettings = new Intent();
        callSettings.setAction("com.evrotia.go.mini.launcher.setting.activity");
        MainView.startActivitySafely(mainView.context, callSettings);
    }
}
