/*
 * List adapter that shows the owning activity's listItems as rows with a title and a "more" arrow.
 * It reads the list live on each call, so it follows whatever the activity has put there. Each row
 * is inflated once and reused through a view holder kept as the view's tag.
 */
package com.evrotia.go.mini.launcher.widget.sidebarwidget;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

class BrowseCityAdapter extends BaseAdapter
{
	final BrowseCityActivity activity;

	BrowseCityAdapter(BrowseCityActivity activity)
	{
		this.activity = activity;
	}

	public int getCount()
	{
		return activity.listItems.size();
	}

	public Object getItem(int position)
	{
		// An out-of-range position returns Integer 0 instead of throwing; for example, position 5
		// in a 5-item list gives 0.
		return (position < 0 || position >= activity.listItems.size()) ? Integer
				.valueOf(0) : activity.listItems.get(position);
	}

	public long getItemId(int position)
	{
		return position;
	}

	public View getView(int position, View convertView, ViewGroup parent)
	{
		BrowseCityViewHolder holder;
		if (convertView == null)
		{
			convertView = activity.inflater.inflate(
					R.layout.addcity_list_item_layout, parent, false);
			holder = new BrowseCityViewHolder(activity);
			holder.title = (TextView) convertView
					.findViewById(R.id.addcity_list_item_title);
			holder.icon = (ImageView) convertView
					.findViewById(R.id.addcity_list_item_more);
			convertView.setTag(holder);
		} else
		{
			// The tag is the holder stored when this row was first inflated.
			holder = (BrowseCityViewHolder) convertView.getTag();
		}
		if (position >= 0 && position < activity.listItems.size())
		{
			holder.title.setText((CharSequence) activity.listItems.get(position));
			// list type 4 has no deeper level, so the "more" arrow is hidden
			if (activity.listType == 4)
			{
				holder.icon.setVisibility(View.GONE);
			} else
			{
				holder.icon.setVisibility(View.VISIBLE);
			}
		}
		return convertView;
	}
}
