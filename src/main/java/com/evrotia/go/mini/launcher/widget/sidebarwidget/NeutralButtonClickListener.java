package com.evrotia.go.mini.launcher.widget.sidebarwidget;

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
     * -3 is DialogInterface.BUTTON_NEUTRAL. The listener is optional, and the dialog is dismissed
     * after it runs.
     */
    public void onClick(View view)
    {
        if(builder.neutralListener != null)
            builder.neutralListener.onClick(dialog, -3);
        dialog.dismiss();
    }

    final DialogBuilder builder;
    final AutoCancelDialog dialog;
}
