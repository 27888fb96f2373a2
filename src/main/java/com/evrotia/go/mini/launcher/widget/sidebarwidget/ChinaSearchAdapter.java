/*
 * Fills the online search list from the activity's onlineCities labels and searchResult paging
 * state, reading both fresh on every call. The list shows new data only after the adapter is
 * notified. Rows keep their child views in a ViewHolder so recycled rows skip the lookups.
 */
package com.evrotia.go.mini.launcher.widget.sidebarwidget;

import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

/**
 * Paged list over onlineCities. An optional "previous page" row comes first, then the labels,
 * then "next page" when the result has several pages.
 */
class ChinaSearchAdapter extends BaseAdapter {
    final AddChinaCityActivity activity;

    ChinaSearchAdapter(AddChinaCityActivity activity) {
        this.activity = activity;
    }

    @Override
    public int getCount() {
        // With 10 labels, a multi-page result and a previous page, the count is 12. The paging
        // rows are counted only when there is at least one label, so an empty page shows nothing.
        int count = activity.onlineCities.size();
        if (activity.searchResult != null && activity.onlineCities.size() != 0) {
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
        // No item object is exposed, so click handling must map the position back itself, minus
        // one when a previous-page row is shown.
        return null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            convertView = activity.inflater.inflate(R.layout.addcity_list_item_layout, parent, false);
            holder = new ViewHolder(activity);
            holder.title = (TextView) convertView.findViewById(R.id.addcity_list_item_title);
            holder.moreIcon = (ImageView) convertView
                    .findViewById(R.id.addcity_list_item_more);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // The view may be recycled from any row, so the icon and the title's gravity are set again
        // on every call.
        holder.moreIcon.setVisibility(View.GONE);
        // 如果有前一页
        if (activity.searchResult != null && activity.searchResult.getPrePage() != null) {
            // position等于0时显示的是 上一页
            if (position == 0) {
                holder.title.setText(R.string.previous_page);
                holder.title.setGravity(Gravity.CENTER);
                return convertView;
            } else {
                // Skips the previous-page row so position indexes onlineCities.
                position--;
            }
        }
        if (position >= 0 && position < activity.onlineCities.size()) {
            holder.title.setText((CharSequence) activity.onlineCities.get(position));
            holder.title.setGravity(Gravity.CENTER_VERTICAL);
        } else if (position == activity.onlineCities.size() && activity.onlineCities.size() != 0) {
            // After the shift, the index just past the last label is the next-page row. With a
            // previous page and 10 labels, position 11 becomes 10 and lands here.
            holder.title.setText(R.string.next_page);
            holder.title.setGravity(Gravity.CENTER);
        }
        return convertView;
    }
}
