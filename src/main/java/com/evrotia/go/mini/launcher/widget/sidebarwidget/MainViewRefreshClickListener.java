package com.evrotia.go.mini.launcher.widget.sidebarwidget;

import android.content.Intent;
import android.view.View;

class MainViewRefreshClickListener implements View.OnClickListener {
    MainViewRefreshClickListener(MainView view) {
        this.view = view;
    }

    @Override
    public void onClick(View v) {
        // The spin plays only if the animation exists, but the refresh broadcast is sent either
        // way. DataServiceReceiver turns that broadcast into
        // WeatherLocator.start, which dispatches the cached city again.
        if (view.rotateAnimation != null) {
            view.refreshImage.startAnimation(view.rotateAnimation);
        }
        Intent intent = new Intent("com.evrotia.go.mini.launcher.widget.sidebarwidget.ACTION_WEATHER_REFRESH");

        view.context.sendBroadcast(intent);
    }

    final MainView view;
}
