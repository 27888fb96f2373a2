/*
 * Moves the single-choice selection to the clicked row, redraws the list, then reports the new
 * index to the caller; the dialog stays open.
 */
package com.evrotia.go.mini.launcher.widget.sidebarwidget;

import android.view.View;
import android.widget.AdapterView;

class SingleChoiceItemClickListener
	implements android.widget.AdapterView.OnItemClickListener
{

    SingleChoiceItemClickListener(DialogBuilder builder, SingleChoiceAdapter adapter, AutoCancelDialog dialog)
    {
        this.builder = builder;
        this.adapter = adapter;
        this.dialog = dialog;
    }

    public void onItemClick(AdapterView parent, View view, int position, long id)
    {
        builder.checkedIndex = position;
        // Every visible row is bound again against the new checkedIndex, which unchecks the old
        // row.
        adapter.notifyDataSetChanged();
        // The listener is called without a null check, so mode 2 needs it set.
        builder.singleChoiceListener.onClick(dialog, builder.checkedIndex);
    }

    final DialogBuilder builder;
    final SingleChoiceAdapter adapter;
    final AutoCancelDialog dialog;
}
