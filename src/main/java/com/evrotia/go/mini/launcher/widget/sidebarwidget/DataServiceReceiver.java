/*
 * Receives the widget's weather broadcasts and routes each action to the DataService. A refresh
 * restarts the weather locator, a success stores the reported temperatures, forecast and city, and
 * a temperature-mark message stores that mark. Any other action is ignored.
 */
package com.evrotia.go.mini.launcher.widget.sidebarwidget;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

class DataServiceReceiver extends BroadcastReceiver
{
    final DataService service;

    DataServiceReceiver(DataService dataService)
    {
        service = dataService;
    }

    public void onReceive(Context context, Intent intent)
    {
		String action = intent.getAction();
		if (action.equals("com.evrotia.go.mini.launcher.widget.sidebarwidget.ACTION_WEATHER_REFRESH"))
		{
			service.weatherLocator.start();
		} else if (action.equals("com.evrotia.go.mini.launcher.widget.sidebarwidget.ACTION_WETHER_INFO_SUCCESS"))
		{
			// Missing temperature extras default to 0 and a missing forecast type defaults to 1;
			// missing strings arrive as null.
			int realTemp = intent.getIntExtra("weather_realtemp", 0);
			int minTemp = intent.getIntExtra("weather_mintemp", 0);
			int maxTemp = intent.getIntExtra("weather_maxtemp", 0);
			String forecastInfo = intent.getStringExtra("forecast_info");
			int forecastInfoType = intent.getIntExtra("forecast_info_type", 1);
			String cityName = intent.getStringExtra("city_name");
			service.saveWeatherInfo(context, realTemp, minTemp, maxTemp,
					forecastInfo, forecastInfoType, cityName);
		} else if (action
				.equals("com.evrotia.go.mini.launcher.widget.sidebarwidget.ACTION_WEATHER_INFO_TEMP_TO_SAVE"))
		{
			// A missing mark defaults to 0.
			int tempMark = intent.getIntExtra("key_temp_mark", 0);
			service.saveTempMark(context, tempMark);
		}

	}
}
