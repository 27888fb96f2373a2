/*
 * Supplies the rows of the city search list from MainView's shared state: cityItems holds the city
 * labels and searchResult says whether previous-page and next-page rows exist. getCount adds those
 * extra rows, and getView lays them out with the previous-page row first, the cities next and the
 * next-page row last. mainView must be set before the list asks for rows, because both methods
 * read it directly.
 */
package com.evrotia.go.mini.launcher.widget.sidebarwidget;

import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

class CityListAdapter extends BaseAdapter {
    MainView mainView;

    @Override
    public int getCount() {
        boolean noPreviousPage;
        // Example: ten cities on a multi-page result that also has a previous page give 10 + 1 + 1
        // = 12 rows; with no search result or no cities, only the city count is returned.
        int count = mainView.cityItems.size();
        // extra rows for the next and previous page entries
        if (mainView.searchResult != null && mainView.cityItems.size() != 0) {
            if (mainView.searchResult.isMutliPage()) {
                count = count + 1;
            }
            noPreviousPage = mainView.searchResult.getPrePage() == null;
            if (!noPreviousPage) {
                return count + 1;
            }
        }
        return count;
    }

    @Override
    public Object getItem(int position) {
        Object item = null;
        if (mainView.cityItems != null) {
            item = mainView.cityItems.get(position);
        }
        return item;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view;
        CityViewHolder holder;
        if (convertView == null) {
            view = LayoutInflater.from(mainView.context)
                    .inflate(R.layout.addcity_list_item_layout, parent, false);
            // The holder caches the title and icon views in the row's tag so that a recycled row
            // skips findViewById.
            holder = new CityViewHolder(mainView);
            holder.title = (TextView) view.findViewById(R.id.addcity_list_item_title);
            holder.moreIcon = (ImageView) view.findViewById(R.id.addcity_list_item_more);
            view.setTag(holder);
        } else {
            view = convertView;
            holder = (CityViewHolder) convertView.getTag();
        }
        // Rows are reused, so the icon is hidden on every bind rather than only when the row is
        // inflated.
        holder.moreIcon.setVisibility(View.GONE);
        // Row 0 is the previous-page row and shows its label; later rows shift down by one to
        // index the cities.
        if (mainView.searchResult != null && mainView.searchResult.getPrePage() != null) {
            if (position == 0) {
                holder.title.setText(R.string.previous_page);
                return view;
            }

            // Example: with a previous page and ten cities, row 11 becomes index 10, which equals
            // the city count, so it shows the next-page label.
            position = position - 1;
        }

        // The position after the last city is the next-page row.
        if (position >= 0 && position < mainView.cityItems.size()) {
            holder.title.setText((CharSequence) mainView.cityItems.get(position));
            holder.title.setGravity(Gravity.CENTER_VERTICAL | Gravity.LEFT);
        } else if (position == mainView.cityItems.size()) {
            holder.title.setText(R.string.next_page);
        }
        return view;
    }
}
