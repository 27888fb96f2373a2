/*
 * Neutral button handler that DialogBuilder.create attaches. It reads neutralListener from the
 * builder at click time, so a listener set after create is still called, and it passes
 * BUTTON_NEUTRAL as the which value.
 */
package com.evrotia.go.mini.launcher.widget.sidebarwidget;

import android.content.DialogInterface;
import android.view.View;

class NeutralButtonClickListener
	implements android.view.View.OnClickListener
{

    NeutralButtonClickListener(DialogBuilder builder, AutoCancelDialog dialog)
    {
        this.builder = builder;
        this.dialog = dialog;
    }

    /**
     * The listener is optional, and the dialog is dismissed after it runs.
     */
    public void onClick(View view)
    {
        if(builder.neutralListener != null)
            builder.neutralListener.onClick(dialog, DialogInterface.BUTTON_NEUTRAL);
        dialog.dismiss();
    }

    final DialogBuilder builder;
    final AutoCancelDialog dialog;
}
