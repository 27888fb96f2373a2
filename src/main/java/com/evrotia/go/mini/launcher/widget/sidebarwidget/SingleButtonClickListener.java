/*
 * Handler for the lone single button. It calls singleListener, if set, with BUTTON_POSITIVE, so
 * that value looks the same as a positive-button click, and it always dismisses the dialog
 * afterwards.
 */
package com.evrotia.go.mini.launcher.widget.sidebarwidget;

import android.content.DialogInterface;
import android.view.View;

class SingleButtonClickListener
	implements android.view.View.OnClickListener
{

    SingleButtonClickListener(DialogBuilder builder, AutoCancelDialog dialog)
    {
        this.builder = builder;
        this.dialog = dialog;
    }

    public void onClick(View view)
    {
        if(builder.singleListener != null)
            builder.singleListener.onClick(dialog, DialogInterface.BUTTON_POSITIVE);
        dialog.dismiss();
    }

    final DialogBuilder builder;
    final AutoCancelDialog dialog;
}
