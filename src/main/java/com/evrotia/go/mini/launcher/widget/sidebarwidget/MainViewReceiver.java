/*
 * Routes the sidebar's weather, location and temperature-unit broadcasts into the MainView given
 * at construction, writing straight to its fields and views. Most branches act only while
 * isFullWidthVisible() is true. Where the work belongs to MainView's dataLoader handler, the
 * branch hands it on as a message whose what-code depends on the action, and skips it when
 * dataLoader is null. A city-selection result starts a WeatherLoadTask thread, and through
 * WeatherInfoListener that load ends in the success, no-network or unknown-error broadcasts
 * handled here. This receiver therefore both starts and finishes the weather round trip. Actions
 * not listed here are ignored.
 */
package com.evrotia.go.mini.launcher.widget.sidebarwidget;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Message;
import android.view.View;

import com.go.weather.bean.CityBean;
import com.evrotia.tools.converter.Units;

class MainViewReceiver extends BroadcastReceiver {

    final MainView mainView;

    MainViewReceiver(MainView mainView) {
        super();
        this.mainView = mainView;
    }

    public void onReceive(Context context, Intent intent) {
        // Each branch compares the action with equals, so it matches one exact action string; the
        // first match wins and the remaining branches are skipped.
        String action = intent.getAction();

        // Carries the values WeatherInfoListener.onSuccess puts in the intent. When the view is
        // not full width, the result is dropped rather than kept for later.
        if(action.equals("com.evrotia.go.mini.launcher.widget.sidebarwidget.ACTION_WETHER_INFO_SUCCESS")) {
            if(this.mainView.isFullWidthVisible()) {
                // Missing extras fall back to 0 for the temperatures and 1 for the forecast type.
                // These raw values are what the temperature-mark branch later reuses.
                this.mainView.realTemp = intent.getIntExtra("weather_realtemp", 0);
                this.mainView.minTemp = intent.getIntExtra("weather_mintemp", 0);
                this.mainView.maxTemp = intent.getIntExtra("weather_maxtemp", 0);
                this.mainView.forecastInfo = intent.getStringExtra("forecast_info");
                this.mainView.forecastType = intent.getIntExtra("forecast_info_type", 1);
                this.mainView.cityName = intent.getStringExtra("city_name");
                // Stops the refresh animation and hides the progress view before the new values
                // are drawn.
                this.mainView.refreshImage.clearAnimation();
                this.mainView.cityProgress.setVisibility(View.GONE);
                // Runs after every field above is set, so showWeatherInfo sees the complete set of
                // new values.
                this.mainView.showWeatherInfo();
            }

        }else if(action.equals("com.evrotia.go.mini.launcher.widget.sidebarwidget.ACTION_WEATHER_INFO_NO_NETWORK")) {
            // The animation is stopped even when the view is not full width, so it does not keep
            // spinning after a failed load; only the message to dataLoader depends on visibility.
            this.mainView.refreshImage.clearAnimation();
            if(this.mainView.isFullWidthVisible() && this.mainView.dataLoader != null) {
                // What-code 3 is also sent for unknown errors, a null location and the unknown
                // action, so dataLoader handles these cases alike.
                this.mainView.dataLoader.sendEmptyMessage(3);
            }
        }else if(action.equals("com.evrotia.go.mini.launcher.widget.sidebarwidget.ACTION_WEATHER_INFO_UNKNOWN_ERROR")) {
            this.mainView.refreshImage.clearAnimation();
            if(this.mainView.isFullWidthVisible() && this.mainView.dataLoader != null) {
                this.mainView.dataLoader.sendEmptyMessage(3);
            }
        }else if(action.equals("com.evrotia.go.mini.launcher.widget.sidebarwidget.ACTION_LOCATION_TIME_OUT")) {
            // A location timeout is the only case sent as what-code 2.
            if(this.mainView.isFullWidthVisible() && this.mainView.dataLoader != null) {
                this.mainView.dataLoader.sendEmptyMessage(2);
            }
        }else if(action.equals("com.evrotia.go.mini.launcher.widget.sidebarwidget.ACTION_LOCATION_NULL")) {
            if(this.mainView.isFullWidthVisible() && this.mainView.dataLoader != null) {
                this.mainView.dataLoader.sendEmptyMessage(3);
            }
        }else if(action.equals("com.evrotia.go.mini.launcher.widget.sidebarwidget.ACTION_LOCATION_CITY")) {
            // The progress view is hidden whatever the visibility is, guarded only against a null
            // view.
            if(this.mainView.cityProgress != null) {
                this.mainView.cityProgress.setVisibility(View.GONE);
            }

            if(this.mainView.isFullWidthVisible()) {
                // The located city travels as the message's obj with what-code 4. Each extra that
                // is not present is set as null on the bean.
                CityBean locatedCityBean = new CityBean();
                locatedCityBean.setCityId(intent.getStringExtra("extra_city_cityid"));
                locatedCityBean.setCityName(intent.getStringExtra("extra_city_cityname"));
                locatedCityBean.setCountryName(intent.getStringExtra("extra_city_countryname"));
                locatedCityBean.setStateName(intent.getStringExtra("extra_city_statename"));
                locatedCityBean.setTimeZone(intent.getStringExtra("extra_city_timezone"));
                locatedCityBean.setLabel(intent.getStringExtra("extra_city_label"));
                locatedCityBean.setOldCityId(intent.getStringExtra("extra_city_oldcityid"));
                Message msg = Message.obtain();
                msg.obj = locatedCityBean;
                msg.what = 4;
                if(this.mainView.dataLoader != null) {
                    this.mainView.dataLoader.sendMessage(msg);
                }
            }

        }else if(action.equals("com.evrotia.go.mini.launcher.widget.sidebarwidget.ACTION_LOCATION_PROVIDER_UNABLE")) {
            if(this.mainView.isFullWidthVisible() && this.mainView.dataLoader != null) {
                // An unavailable location provider is the only case sent as what-code 5.
                this.mainView.dataLoader.sendEmptyMessage(5);
            }

        }else if(action.equals("com.evrotia.go.mini.launcher.widget.sidebarwidget.ACTION_UNKNOWN")) {
            if(this.mainView.isFullWidthVisible() && this.mainView.dataLoader != null) {
                this.mainView.dataLoader.sendEmptyMessage(3);
            }
        }else if(action.equals("com.evrotia.go.mini.launcher.widget.sidebarwidget.ACTION_CITY_SELECTED_RESULT")) {
            if(this.mainView.isFullWidthVisible()) {
                // Replaces currentCity with a fresh bean rather than editing the old one. The
                // WeatherLoadTask started right after reads its name and id on a new thread.
                this.mainView.currentCity = new CityBean();
                this.mainView.currentCity.setCityId(intent.getStringExtra("extra_city_cityid"));
                this.mainView.currentCity.setCityName(intent.getStringExtra("extra_city_cityname"));
                this.mainView.currentCity.setCountryName(intent.getStringExtra("extra_city_countryname"));
                this.mainView.currentCity.setStateName(intent.getStringExtra("extra_city_statename"));
                this.mainView.currentCity.setTimeZone(intent.getStringExtra("extra_city_timezone"));
                this.mainView.currentCity.setLabel(intent.getStringExtra("extra_city_label"));
                this.mainView.currentCity.setOldCityId(intent.getStringExtra("extra_city_oldcityid"));
                (new Thread(new WeatherLoadTask(this))).start();
            }
        }else if(action.equals("com.android.launcher.action.ACTION_TEMPERATURE_MARK_CHANGE")) {
            if(this.mainView.isFullWidthVisible()) {
                // Copies the stored values into locals, so conversion changes only what is
                // displayed and the fields keep the values as received.
                int realTemp = this.mainView.realTemp;
                int min = this.mainView.minTemp;
                int max = this.mainView.maxTemp;
                int oldTempMark = this.mainView.tempMarkType;
                // A missing extra reads as 0, which takes the °F branch if that differs from the
                // old mark.
                this.mainView.tempMarkType = intent.getIntExtra("extra_temp_mark", 0);
                // Redraws only when the mark actually changed and DataService was asked to save the
                // new mark.
                if(this.mainView.tempMarkType != oldTempMark && this.mainView.sendTempMarkChange(this.mainView.tempMarkType)) {
                    // Mark 1 converts each value with Units.fahrenheitToCentigrade and truncates
                    // it with the int cast, so a converted 20.6 shows as 20. Any other mark shows
                    // the stored values unconverted with °F.
                    if(this.mainView.tempMarkType == 1) {
                        realTemp = (int)Units.fahrenheitToCentigrade(realTemp);
                        max = (int)Units.fahrenheitToCentigrade(max);
                        min = (int)Units.fahrenheitToCentigrade(min);
                        this.mainView.realTempMark.setText("\u00b0C");
                        this.mainView.maxTempMark.setText("\u00b0C");
                    }else {
                        this.mainView.realTempMark.setText("\u00b0F");
                        this.mainView.maxTempMark.setText("\u00b0F");
                    }

                    // The minimum text gets no unit label here; only the real and maximum labels
                    // are updated above.
                    this.mainView.realTempText.setText(String.valueOf(realTemp));
                    this.mainView.maxTempText.setText(String.valueOf(max));
                    this.mainView.minTempText.setText(String.valueOf(min));
                }
            }
        }
    }
}
