/*
 * List adapter for PopularcityActivity. Each row shows one CityBean from the activity's
 * popularCities, which is read on every call, in a reused addcity_list_item_layout row. Item ids
 * equal positions, so an id follows the position and not the city when the list changes.
 */
package com.evrotia.go.mini.launcher.widget.sidebarwidget;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.go.weather.bean.CityBean;

class PopularCityAdapter extends BaseAdapter {

    final PopularcityActivity activity;

    PopularCityAdapter(PopularcityActivity activity) {
        super();
        this.activity = activity;
    }

    public int getCount() {
        // A null list is treated as empty.
        return this.activity.popularCities != null ? this.activity.popularCities.size() : 0;
    }

    /**
     * Returns the boxed position, not the CityBean, so callers must index popularCities
     * themselves.
     */
    public Object getItem(int position) {
        return position;
    }

    public long getItemId(int position) {
        return position;
    }

    /**
     * The null return is reached only when popularCities is null or empty. In that case getCount()
     * is 0, so no row is requested.
     */
    public View getView(int position, View convertView, ViewGroup parent) {
        if(this.activity.popularCities != null && this.activity.popularCities.size() > 0) {
            if(convertView == null) {
                convertView = this.activity.inflater.inflate(R.layout.addcity_list_item_layout, parent, false);
            }

            // Every element must be a CityBean, or the cast throws.
            CityBean cityBean = (CityBean)this.activity.popularCities.get(position);
            // Both views are looked up on every bind, since no holder is kept in the row's tag.
            TextView label = (TextView)convertView.findViewById(R.id.addcity_list_item_title);
            ImageView moreIcon = (ImageView)convertView.findViewById(R.id.addcity_list_item_more);
            // The row shows the bean's label, not its city name.
            label.setText(cityBean.getLabel());
            // The "more" icon is always hidden in this list.
            moreIcon.setVisibility(View.GONE);
            return convertView;
        }

        return null;
    }
}
