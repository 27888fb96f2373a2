/*
 * Adapter for the builder's single-choice list, with one row per entry of builder.items. The radio
 * button is checked only on the row whose position equals builder.checkedIndex.
 */
package com.evrotia.go.mini.launcher.widget.sidebarwidget;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.TextView;

class SingleChoiceAdapter extends BaseAdapter
{

    public SingleChoiceAdapter(DialogBuilder builder, AutoCancelDialog dialog)
    {
        this.builder = builder;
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
        if(convertView == null)
            convertView = (LinearLayout)inflater.inflate(R.layout.dialog_single_choice_item, null);
        TextView text = (TextView)convertView.findViewById(R.id.single_item_text);
        RadioButton radio = (RadioButton)convertView.findViewById(R.id.single_item_ratiobutton);
        text.setText(builder.items[position]);
        // Both branches set the radio button, because rows are recycled and a reused row would
        // otherwise keep the previous row's check mark.
        if(position == builder.checkedIndex)
			radio.setChecked(true);
        else
            radio.setChecked(false);
        return convertView;
    }

    final DialogBuilder builder;
    private LayoutInflater inflater;
}
