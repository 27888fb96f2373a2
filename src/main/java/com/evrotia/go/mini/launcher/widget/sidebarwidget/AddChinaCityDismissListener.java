/*
 * Dialog dismiss hook that stops the activity's running city search, if there is one.
 */
package com.evrotia.go.mini.launcher.widget.sidebarwidget;

import android.content.DialogInterface;

class AddChinaCityDismissListener
	implements DialogInterface.OnDismissListener
{
    final AddChinaCityActivity activity;

    AddChinaCityDismissListener(AddChinaCityActivity activity)
    {
        this.activity = activity;
    }

    public void onDismiss(DialogInterface dialog)
    {
        if(activity.searchTask != null)
        {
            activity.searchTask.cancel();
            // Clearing the field makes a second dismiss do nothing.
            activity.searchTask = null;
        }
    }
}
