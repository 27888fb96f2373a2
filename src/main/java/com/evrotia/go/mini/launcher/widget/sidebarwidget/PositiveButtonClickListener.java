/*
 * Positive button handler that DialogBuilder.create attaches. It reads positiveListener from the
 * builder at click time, so a listener set after create is still called, and it passes
 * BUTTON_POSITIVE as the which value.
 */
package com.evrotia.go.mini.launcher.widget.sidebarwidget;

import android.content.DialogInterface;
import android.view.View;

class PositiveButtonClickListener
	implements android.view.View.OnClickListener
{

    PositiveButtonClickListener(DialogBuilder builder, AutoCancelDialog dialog)
    {
        this.builder = builder;
        this.dialog = dialog;
    }

    /**
     * The listener is optional, and the dialog is dismissed after it runs.
     */
    public void onClick(View view)
    {
        if(builder.positiveListener != null)
            builder.positiveListener.onClick(dialog, DialogInterface.BUTTON_POSITIVE);
        dialog.dismiss();
    }

    final DialogBuilder builder;
    final AutoCancelDialog dialog;
}
