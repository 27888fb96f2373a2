/*
 * Starts the messaging app through MainView.startActivitySafely with the held MainView's context.
 * The clicked view is not read.
 */
package com.evrotia.go.mini.launcher.widget.sidebarwidget;

import android.content.Intent;
import android.view.View;

class SmsClickListener implements View.OnClickListener {
    final MainView mainView;

    SmsClickListener(MainView mainview) {
        mainView = mainview;
    }

    @Override
    public void onClick(View v) {
        // Opens the messaging app's conversation list.
        Intent smsIntent = new Intent(Intent.ACTION_MAIN);
        smsIntent.setType("vnd.android-dir/mms-sms");
        MainView.startActivitySafely(mainView.context, smsIntent);
    }
}
