/*
 * Adapter for the builder's multi-choice list. It has one row per entry of builder.items, and each
 * row has a text and a checkbox whose state comes from builder.checkedItems when the row is bound.
 * The two arrays must line up by position.
 */
package com.evrotia.go.mini.launcher.widget.sidebarwidget;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;

class MultiChoiceAdapter extends BaseAdapter
{

    public MultiChoiceAdapter(DialogBuilder builder, AutoCancelDialog dialog)
    {
        this.builder = builder;
        this.dialog = dialog;
        inflater = dialog.getLayoutInflater();
    }

    public int getCount()
    {
        return builder.items.length;
    }

    public Object getItem(int position)
    {
        // getItem and getItemId return null and 0; rows are known only by position.
        return null;
    }

    public long getItemId(int position)
    {
        return 0L;
    }

    public View getView(int position, View convertView, ViewGroup parent)
    {
        // A recycled row is bound again in full, so its text and check state always match its new
        // position.
        if(convertView == null)
            convertView = (LinearLayout)inflater.inflate(R.layout.dialog_multi_choice_item, null);
        TextView text = (TextView)convertView.findViewById(R.id.multi_item_text);
        CheckBox check = (CheckBox)convertView.findViewById(R.id.multi_item_checkbox);
		text.setText(builder.items[position]);
		check.setChecked(builder.checkedItems[position]);
        return convertView;
    }

    final DialogBuilder builder;
    AutoCancelDialog dialog;
    private LayoutInflater inflater;
}
