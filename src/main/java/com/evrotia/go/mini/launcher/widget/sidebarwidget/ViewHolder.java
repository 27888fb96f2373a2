/*
 * Caches the title and more-icon views of one ChinaSearchAdapter row, stored as the row view's
 * tag.
 */
package com.evrotia.go.mini.launcher.widget.sidebarwidget;

import android.widget.ImageView;
import android.widget.TextView;

class ViewHolder {
    TextView title;
    ImageView moreIcon;
    final AddChinaCityActivity activity;

    ViewHolder(AddChinaCityActivity activity) {
        this.activity = activity;
    }
}
