/*
 * Closes the PopularcityActivity passed in at construction when any broadcast reaches it while the
 * default locale's language code is "zh", compared case-insensitively; under any other language
 * the broadcast is ignored.
 */
package com.evrotia.go.mini.launcher.widget.sidebarwidget;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import java.util.Locale;

class LanguageChangeReceiver extends BroadcastReceiver {

    final PopularcityActivity activity;

    LanguageChangeReceiver(PopularcityActivity activity) {
        super();
        this.activity = activity;
    }

    public void onReceive(Context context, Intent intent) {
        if(Locale.getDefault().getLanguage().equalsIgnoreCase("zh")) {
            this.activity.finish();
        }
    }
}
