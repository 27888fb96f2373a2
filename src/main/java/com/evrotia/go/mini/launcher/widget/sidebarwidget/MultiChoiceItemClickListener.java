/*
 * Toggles a multi-choice row on click and keeps builder.checkedItems, the row's checkbox and the
 * caller's listener in step.
 */
package com.evrotia.go.mini.launcher.widget.sidebarwidget;

import android.view.View;
import android.widget.AdapterView;
import android.widget.CheckBox;

class MultiChoiceItemClickListener
	implements android.widget.AdapterView.OnItemClickListener
{

    MultiChoiceItemClickListener(DialogBuilder builder, AutoCancelDialog dialog)
    {
        this.builder = builder;
        this.dialog = dialog;
    }

    public void onItemClick(AdapterView parent, View view, int position, long id)
    {
        CheckBox check = (CheckBox)view.findViewById(R.id.multi_item_checkbox);
        // The new state is the opposite of what the checkbox shows. It is stored in the shared
        // array first, so the adapter draws it the same way when the row is bound again.
        builder.checkedItems[position] = !check.isChecked();
        check.setChecked(builder.checkedItems[position]);
        // The listener is called without a null check, so mode 3 needs it set.
        builder.multiChoiceListener.onClick(dialog, position, builder.checkedItems[position]);
    }

    final DialogBuilder builder;
    final AutoCancelDialog dialog;
}
