package com.evrotia.go.mini.launcher.widget.sidebarwidget;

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
     * -1 is DialogInterface.BUTTON_POSITIVE. The listener is optional, and the dialog is dismissed
     * after it runs.
     */
    public void onClick(View view)
    {
        if(builder.positiveListener != null)
            builder.positiveListener.onClick(dialog, -1);
        dialog.dismiss();
    }

    final DialogBuilder builder;
    final AutoCancelDialog dialog;
}
