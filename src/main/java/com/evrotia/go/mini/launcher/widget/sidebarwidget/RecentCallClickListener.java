/*
 * The clicked view's tag supplies the number passed to MainView.openContact, so one listener
 * serves every recent-call row.
 */
package com.evrotia.go.mini.launcher.widget.sidebarwidget;

import android.view.View;

class RecentCallClickListener implements View.OnClickListener {
    final MainView mainView;

    RecentCallClickListener(MainView mainview) {
        mainView = mainview;
    }

    @Override
    public void onClick(View v) {
        // The tag must be the phone number as a String, or the cast throws.
        String phoneNumber = (String) v.getTag();
        mainView.openContact(phoneNumber);
    }

}
