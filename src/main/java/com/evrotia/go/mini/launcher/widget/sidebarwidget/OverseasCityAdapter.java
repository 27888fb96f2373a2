/*
 * Adapts AddOverSeasCityActivity's search results, reading items and searchResult from the
 * activity on every call so it follows them once notified. Rows reuse an OverseasViewHolder stored
 * in the view's tag. City labels are aligned left, while the paging rows are centered.
 */
package com.evrotia.go.mini.launcher.widget.sidebarwidget;

import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

/**
 * Same paging layout as ChinaSearchAdapter, but over activity.items.
 */
class OverseasCityAdapter extends BaseAdapter {
    final AddOverSeasCityActivity activity;

    OverseasCityAdapter(AddOverSeasCityActivity activity) {
        this.activity = activity;
    }

    @Override
    public int getCount() {
        // items must not be null here. For example, 8 entries with several pages and a
        // previous page give 10 rows.
        int count = activity.items.size();
        // Paging rows are counted only when the page has labels, so an empty items list gives zero
        // rows.
        if (activity.searchResult != null && activity.items.size() != 0) {
            if (activity.searchResult.isMutliPage()) {
                count++;
            }
            if (activity.searchResult.getPrePage() != null) {
                count++;
            }
        }
        return count;
    }

    @Override
    public Object getItem(int position) {
        return activity.items != null ? activity.items.get(position) : null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // The holder is created once per inflated view and reused through the tag, which saves
        // findViewById calls on recycled rows.
        OverseasViewHolder holder;
        if (convertView == null) {
            convertView = activity.inflater.inflate(R.layout.addcity_list_item_layout, parent, false);
            holder = new OverseasViewHolder(activity);
            holder.title = (TextView) convertView.findViewById(R.id.addcity_list_item_title);
            holder.moreIcon = (ImageView) convertView.findViewById(R.id.addcity_list_item_more);
            convertView.setTag(holder);
        } else {
            holder = (OverseasViewHolder) convertView.getTag();
        }
        // more按钮不显示
        holder.moreIcon.setVisibility(View.GONE);
        // 如果不是第一页
        if (activity.searchResult != null && activity.searchResult.getPrePage() != null) {
            // When a previous page exists, position 0 is always its row. The early return skips
            // the label and next-page logic.
            if (position == 0) {
                holder.title.setText(R.string.previous_page);
                holder.title.setGravity(Gravity.CENTER);
                return convertView;
            } else {
                // Skips the previous-page row so position indexes items.
                position--;
            }
        }
        // With a previous page and 8 items, positions 1 to 8 map to 0 to 7 here, and position 9
        // maps to 8, the next-page row.
        if (position >= 0 && position < activity.items.size()) {
            holder.title.setText((CharSequence) activity.items.get(position));
            // Gravity is reset on each bind because a recycled view may last have shown a centered
            // paging row.
            holder.title.setGravity(Gravity.CENTER_VERTICAL | Gravity.LEFT);
        } else if (position == activity.items.size() && activity.items.size() != 0) {
            holder.title.setText(R.string.next_page);
            holder.title.setGravity(Gravity.CENTER);
        }
        return convertView;
    }
}
