/*
 * Turns the activity's searchResults list of CityBean objects into list rows, reading the list
 * from the activity on each call instead of keeping its own copy. A null list gives no rows. An
 * empty list gives one disabled row holding a gray retry hint. Otherwise each CityBean gets one
 * row whose label is grayed after its first ", " separator.
 */
package com.evrotia.go.mini.launcher.widget.sidebarwidget;

import android.graphics.Color;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.go.weather.bean.CityBean;

class ChinaCityAdapter extends BaseAdapter {
    final AddChinaCityActivity activity;

    ChinaCityAdapter(AddChinaCityActivity activity) {
        this.activity = activity;
    }

    @Override
    public int getCount() {
        int count = 0;
        if (activity.searchResults != null) {
            if (activity.searchResults.size() > 0) {
                count = activity.searchResults.size();
            } else {
                // An empty but non-null result still takes one row, which getView fills with the
                // gray no-results hint.
                count = 1;
            }
        } else {
            count = 0;
        }
        return count;
    }

    @Override
    public Object getItem(int position) {
        // Returns the position itself, not the CityBean, so callers that need the city must look
        // it up in searchResults.
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public boolean isEnabled(int position) {
        // Rows are clickable only when real results exist, so the lone hint row for an empty list
        // cannot be selected.
        return !(activity.searchResults == null || activity.searchResults.size() <= 0);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = null;

        if (activity.searchResults != null && activity.searchResults.size() > 0) {
            if (convertView == null) {
                convertView = activity.inflater.inflate(R.layout.china_list_city_item, parent, false);
            }
            CityBean cityBean = (CityBean) activity.searchResults.get(position);

            TextView title = (TextView) convertView.findViewById(R.id.addcity_list_item_title);
            ImageView moreIcon = (ImageView) convertView.findViewById(R.id.addcity_list_item_more);
            // For a label such as "Beijing, China" the separator sits at index 7, so the gray span
            // below runs from 9 to the end: "China" turns gray and "Beijing" keeps the default
            // color.
            int delimiterIndex = cityBean.getLabel().indexOf(", ");
            SpannableStringBuilder spannableStringBuilder = new SpannableStringBuilder(
                    cityBean.getLabel());
            ForegroundColorSpan foregroundColorSpan = new ForegroundColorSpan(Color.GRAY);
            spannableStringBuilder.setSpan(foregroundColorSpan, delimiterIndex + 2, cityBean
                    .getLabel().length(), Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
            title.setText(spannableStringBuilder);
            // The more icon is hidden on every bind because a recycled row may come from any
            // position.
            moreIcon.setVisibility(View.GONE);
            view = convertView;
        } else if (activity.searchResults != null && activity.searchResults.size() == 0) {
            if (convertView == null) {
                convertView = activity.inflater.inflate(R.layout.addcity_list_item_layout,
                        parent, false);
            }
            TextView title = (TextView) convertView.findViewById(R.id.addcity_list_item_title);
            ImageView moreIcon = (ImageView) convertView.findViewById(R.id.addcity_list_item_more);
            String str = activity.getString(R.string.none_try_search_again);
            SpannableStringBuilder spannableStringBuilder = new SpannableStringBuilder(str);
            ForegroundColorSpan greyForegroundColorSpan = new ForegroundColorSpan(Color.GRAY);

            spannableStringBuilder.setSpan(greyForegroundColorSpan, 0, str.length(),
                    Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
            title.setText(spannableStringBuilder);
            moreIcon.setVisibility(View.GONE);
            view = convertView;
        }
        return view;
    }
}
