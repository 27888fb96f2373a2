/*
 * Cancels the dialog whose button was clicked, whichever button it was, and does nothing else.
 */
package com.evrotia.go.mini.launcher.widget.sidebarwidget;

import android.content.DialogInterface;

class CancelDialogListener implements DialogInterface.OnClickListener {
    final MainView mainView;

    CancelDialogListener(MainView mainview) {
        mainView = mainview;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.cancel();
    }
}
