/*
 * Finishes the overseas add-city activity on any broadcast it receives, ignoring action and
 * extras. Which broadcasts arrive depends on the filter it is registered with.
 */
package com.evrotia.go.mini.launcher.widget.sidebarwidget;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

class OverseasFinishReceiver extends BroadcastReceiver {
    final AddOverSeasCityActivity activity;

    OverseasFinishReceiver(AddOverSeasCityActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        activity.finish();
    }
}
