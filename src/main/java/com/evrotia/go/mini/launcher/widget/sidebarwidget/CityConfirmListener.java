/*
 * On a dialog click, cancels the dialog and runs ConfirmedCityWeatherTask on a new thread, passing
 * this listener so the task can reach the chosen city and the MainView.
 */
package com.evrotia.go.mini.launcher.widget.sidebarwidget;

import android.content.DialogInterface;

import com.go.weather.bean.CityBean;

class CityConfirmListener implements DialogInterface.OnClickListener {
    final CityBean city;
    final MainView mainView;

    CityConfirmListener(MainView mainview, CityBean city) {
        mainView = mainview;
        this.city = city;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.cancel();
        new Thread(new ConfirmedCityWeatherTask(this)).start();
    }

}
