/*
 * Loads weather for a located city. The bean is captured when the task is built, and the context
 * is taken from the handler's MainView when it runs.
 */
package com.evrotia.go.mini.launcher.widget.sidebarwidget;

import com.go.weather.bean.City;
import com.go.weather.bean.CityBean;

class LocatedCityWeatherTask implements Runnable {
    final CityMessageHandler handler;
    final CityBean city;

    LocatedCityWeatherTask(CityMessageHandler handler, CityBean city) {
        this.handler = handler;
        this.city = city;
    }

    @Override
    public void run() {
        // Runs on its own thread and builds a City from the bean's name and id.
        new WeatherInfoListener(this.handler.mainView.context, new City(city.getCityName(),
                city.getCityId(), 0L)).loadWeather();
    }
}
