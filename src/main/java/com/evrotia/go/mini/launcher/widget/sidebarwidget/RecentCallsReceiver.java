/*
 * Reacts to the two recent-calls reply broadcasts and does nothing unless the full-width view is
 * visible. A reply with data stores the call names and numbers on MainView and starts a
 * RecentCallsLoadTask to lay them out. The empty reply hides the recent-calls group instead.
 */
package com.evrotia.go.mini.launcher.widget.sidebarwidget;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.view.View;

class RecentCallsReceiver extends BroadcastReceiver {
    final MainView mainView;

    RecentCallsReceiver(MainView mainview) {
        mainView = mainview;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        if (action.equals("com.evrotia.go.mini.launcher.widget.sidebarwidget.ACTION_REPLY_RECENT_CALLS")) {
            boolean isVisible = mainView.isFullWidthVisible();
            if (isVisible) {
                mainView.recentCallNames = intent.getStringArrayListExtra("extra_recent_calls_name");
                mainView.recentCallNumbers = intent
                        .getStringArrayListExtra("extra_recent_calls_name_number");
                new RecentCallsLoadTask(mainView).execute(new String[0]);
            }
        } else if (action
                .equals("com.evrotia.go.mini.launcher.widget.sidebarwidget.ACTION_REPLY_RECENT_CALLS_NULL")) {
            boolean isVisible = mainView.isFullWidthVisible();
            if (isVisible) {
                // INVISIBLE hides the group while it keeps its space in the layout.
                mainView.recentCallsScrollGroup.setVisibility(View.INVISIBLE);
            }
        }
    }
}
