package com.evrotia.go.mini.launcher.widget.sidebarwidget;

import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

/**
 * Rows are the city labels plus optional paging rows. When a previous page exists it takes row 0,
 * and a next-page row follows the cities.
 */
class CityListAdapter extends BaseAdapter {
    MainView mainView;

    @Override
    public int getCount() {
        boolean ismutlipage;
        // Example: 10 cities on a multi-page result with a previous page give 12 rows; with no
        // previous page, 11. With no result or no cities the count is just the list size.
        int i = mainView.cityItems.size();
        // extra rows for the next and previous page entries
        if (mainView.searchResult != null && mainView.cityItems.size() != 0) {
            int j;
            if (mainView.searchResult.isMutliPage()) {
                j = i + 1;
            } else {
                j = i;
            }
            // The name is inverted: true here means there is no previous page.
            ismutlipage = mainView.searchResult.getPrePage() == null;
            i = j;
            if (!ismutlipage) {
                return j + 1;
            }
        }
        return i;
    }

    @Override
    public Object getItem(int i) {
        Object obj = null;
        if (mainView.cityItems != null) {
            obj = mainView.cityItems.get(i);
        }
        return obj;
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(int i, View view1, ViewGroup viewgroup) {
        View view;
        CityViewHolder holder;
        if (view1 == null) {
            view = LayoutInflater.from(mainView.context)
                    .inflate(R.layout.addcity_list_item_layout, viewgroup, false);
            holder = new CityViewHolder(mainView);
            holder.title = (TextView) view.findViewById(R.id.addcity_list_item_title);
            holder.moreIcon = (ImageView) view.findViewById(R.id.addcity_list_item_more);
            view.setTag(holder);
        } else {
            view = view1;
            holder = (CityViewHolder) view1.getTag();
        }
        // Hidden on every bind so a recycled row never keeps it visible.
        holder.moreIcon.setVisibility(View.GONE);
        // Row 0 is the previous-page row and shows its label; later rows shift down by one to
        // index the cities.
        if (mainView.searchResult != null && mainView.searchResult.getPrePage() != null) {
            if (i == 0) {
                holder.title.setText(R.string.previous_page);
                return view;
            }

            i = i - 1;
        }

        // The position after the last city is the next-page row.
        if (i >= 0 && i < mainView.cityItems.size()) {
            holder.title.setText((CharSequence) mainView.cityItems.get(i));
            holder.title.setGravity(Gravity.CENTER_VERTICAL | Gravity.LEFT);
        } else if (i == mainView.cityItems.size()) {
            holder.title.setText(R.string.next_page);
        }
        return view;
    }
}
