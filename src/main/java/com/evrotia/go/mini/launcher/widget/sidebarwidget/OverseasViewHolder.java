/*
 * Only the activity is set at construction; title and moreIcon start null and must be assigned
 * before a row is bound.
 */
package com.evrotia.go.mini.launcher.widget.sidebarwidget;

import android.widget.ImageView;
import android.widget.TextView;

/**
 * Row views cached in the row tag by OverseasCityAdapter.
 */
class OverseasViewHolder {
    TextView title;
    ImageView moreIcon;
    final AddOverSeasCityActivity activity;

    OverseasViewHolder(AddOverSeasCityActivity activity) {
        this.activity = activity;
    }
}
