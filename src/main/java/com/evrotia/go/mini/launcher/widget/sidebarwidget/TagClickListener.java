package com.evrotia.go.mini.launcher.widget.sidebarwidget;

import android.view.View;

class TagClickListener implements View.OnClickListener {
    final MainView mainView;

    TagClickListener(MainView mainview) {
        mainView = mainview;
    }

    @Override
    public void onClick(View v) {
        Object tag = v.getTag();
        // The tag must be the phone number as a String, or the cast throws.
        String phoneNumber = (String) tag;
        mainView.openContact(phoneNumber);
    }

}
