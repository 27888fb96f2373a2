/*
 * Caches a city row's title and more icon; CityListAdapter stores this holder as the row's tag.
 */
package com.evrotia.go.mini.launcher.widget.sidebarwidget;

import android.widget.ImageView;
import android.widget.TextView;

class CityViewHolder {
    TextView title;
    ImageView moreIcon;
    final MainView mainView;

    CityViewHolder(MainView mainview) {
        mainView = mainview;
    }
}
