/*
 * Runs on the thread that MainViewReceiver starts after a city is selected, building a City from
 * the current city's name and id and then starting its weather load.
 */
package com.evrotia.go.mini.launcher.widget.sidebarwidget;

import com.go.weather.bean.City;

class WeatherLoadTask implements Runnable {

    final MainViewReceiver receiver;

    WeatherLoadTask(MainViewReceiver receiver) {
        super();
        this.receiver = receiver;
    }

    public void run() {
        WeatherInfoListener listener = new WeatherInfoListener(this.receiver.mainView.context, new City(this.receiver.mainView.currentCity.getCityName(), this.receiver.mainView.currentCity.getCityId(), 0L));
        listener.loadWeather();
    }
}
