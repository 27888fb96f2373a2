/*
 * Opens the phone's call screen on a click by handing an ACTION_CALL_BUTTON intent and the
 * sidebar's context to MainView.startActivitySafely.
 */
package com.evrotia.go.mini.launcher.widget.sidebarwidget;

import android.content.Intent;
import android.view.View;

class CallButtonClickListener implements View.OnClickListener {
    final MainView mainView;

    CallButtonClickListener(MainView mainview) {
        mainView = mainview;
    }

    @Override
    public void onClick(View v) {
        Intent callDialIntent = new Intent(Intent.ACTION_CALL_BUTTON);
        MainView.startActivitySafely(mainView.context, callDialIntent);
    }
}
