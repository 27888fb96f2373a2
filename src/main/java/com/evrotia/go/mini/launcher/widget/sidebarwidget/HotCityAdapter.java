/*
 * Grid adapter for AddChinaCityActivity that reads the activity's currentCities and inflater on
 * every call. A change to that list appears once the adapter is notified. Rows come from
 * grid_city_item and are reused through convertView.
 */
package com.evrotia.go.mini.launcher.widget.sidebarwidget;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.go.weather.bean.CityBean;

/**
 * Grid of the names in activity.currentCities. Items are identified only by position.
 */
class HotCityAdapter extends BaseAdapter {
    final AddChinaCityActivity activity;

    HotCityAdapter(AddChinaCityActivity activity) {
        this.activity = activity;
    }

    @Override
    public int getCount() {
        // A null list counts as empty rather than throwing.
        return activity.currentCities != null ? activity.currentCities.size() : 0;
    }

    @Override
    public Object getItem(int position) {
        // Returns the position, not the CityBean.
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = null;
        // Gives no view when the list is null or empty; getCount is then 0. The row tag holds the
        // TextView itself, not a holder.
        if (activity.currentCities != null && activity.currentCities.size() > 0) {
            if (convertView == null) {
                // The TextView is looked up once, when the row is inflated, and kept in the tag,
                // so recycled rows skip findViewById.
                convertView = activity.inflater.inflate(R.layout.grid_city_item, parent, false);
                final TextView text = (TextView) convertView.findViewById(R.id.text);
                convertView.setTag(text);
            }
            final TextView text = (TextView) convertView.getTag();
            // Every element must be a CityBean, or this cast throws.
            text.setText(((CityBean) activity.currentCities.get(position)).getCityName());
            view = convertView;
        }
        return view;
    }
}
