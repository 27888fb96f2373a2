/*
 * Holds the title and arrow views of one city row, so findViewById runs once per inflated row and
 * not on each bind.
 */
package com.evrotia.go.mini.launcher.widget.sidebarwidget;

import android.widget.ImageView;
import android.widget.TextView;

class BrowseCityViewHolder
{
    final BrowseCityActivity activity;
    TextView title;
    ImageView icon;

    BrowseCityViewHolder(BrowseCityActivity activity)
    {
        this.activity = activity;
    }
}
