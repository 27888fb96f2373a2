/*
 * Negative button handler that DialogBuilder.create attaches. It reads negativeListener from the
 * builder at click time, so a listener set after create is still called, and it passes
 * BUTTON_NEGATIVE as the which value.
 */
package com.evrotia.go.mini.launcher.widget.sidebarwidget;

import android.content.DialogInterface;
import android.view.View;

class NegativeButtonClickListener
	implements android.view.View.OnClickListener
{

    NegativeButtonClickListener(DialogBuilder builder, AutoCancelDialog dialog)
    {
        this.builder = builder;
        this.dialog = dialog;
    }

    /**
     * The listener is optional, and the dialog is dismissed after it runs.
     */
    public void onClick(View view)
    {
        if(builder.negativeListener != null)
            builder.negativeListener.onClick(dialog, DialogInterface.BUTTON_NEGATIVE);
        dialog.dismiss();
    }

    final DialogBuilder builder;
    final AutoCancelDialog dialog;
}
