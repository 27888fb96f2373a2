/*
 * Runs whenever the search dialog is dismissed. It calls cancel() on the activity's searchCity and
 * then clears the field, so no search stays pending after the dialog is gone.
 */
package com.evrotia.go.mini.launcher.widget.sidebarwidget;

import android.content.DialogInterface;

class DismissCancelListener implements DialogInterface.OnDismissListener {
    final AddOverSeasCityActivity activity;

    DismissCancelListener(AddOverSeasCityActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        // 取消搜索任务
        if (activity.searchCity != null) {
            activity.searchCity.cancel();
            activity.searchCity = null;
        }
    }
}
