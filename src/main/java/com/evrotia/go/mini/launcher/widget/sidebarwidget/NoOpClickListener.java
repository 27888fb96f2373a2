/*
 * Dialog click listener whose onClick does nothing. LocateHandler uses it for the cancel button of
 * the located-city dialog.
 */
package com.evrotia.go.mini.launcher.widget.sidebarwidget;

import android.content.DialogInterface;

class NoOpClickListener implements DialogInterface.OnClickListener{
    final LocateHandler handler;

    NoOpClickListener(LocateHandler handler) {
        this.handler = handler;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
    }
}
