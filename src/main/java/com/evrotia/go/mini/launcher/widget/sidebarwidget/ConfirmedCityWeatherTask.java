/*
 * Loads weather for the bean held in CityConfirmListener.city. The field is read when the task
 * runs, not when it is built, so a value set later is the one loaded.
 */
package com.evrotia.go.mini.launcher.widget.sidebarwidget;

import com.go.weather.bean.City;

class ConfirmedCityWeatherTask implements Runnable {
    final CityConfirmListener owner;

    ConfirmedCityWeatherTask(CityConfirmListener listener) {
        owner = listener;
    }

    @Override
    public void run() {
        // Runs on the thread started by CityConfirmListener and builds a City from the chosen
        // bean's name and id.
        new WeatherInfoListener(owner.mainView.context, new City(owner.city.getCityName(),
                owner.city.getCityId(), 0L)).loadWeather();
    }
}
