/*
 * Relays the outcome of a city search to the add-city activity by posting a code to its
 * pageHandler. It posts 2 with the result bean when at least one city came back, 3 when none did,
 * 4 when there is no network and 1 on failure.
 */
package com.evrotia.go.mini.launcher.widget.sidebarwidget;

import android.os.Message;

import com.go.weather.bean.SearchCitiesResultBean;
import com.go.weather.search.SearchCityListener;

class AddCitySearchListener implements SearchCityListener {
    final AddChinaCityActivity activity;

    AddCitySearchListener(AddChinaCityActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onSearchComplete(SearchCitiesResultBean results, int searchType) {
        // An empty city list is reported like onSearchNoResult, as code 3, so the handler sees a
        // single case for both.
        if (!results.getCities().isEmpty()) {
            Message message = new Message();
            message.what = 2;
            message.obj = results;
            activity.pageHandler.sendMessage(message);
        } else {
            activity.pageHandler.sendEmptyMessage(3);
        }
    }

    @Override
    public void onSearchNoNetWorkConnection() {
        activity.pageHandler.sendEmptyMessage(4);
    }

    @Override
    public void onSearchFailed() {
        activity.pageHandler.sendEmptyMessage(1);
    }

    @Override
    public void onSearchNoResult() {
        activity.pageHandler.sendEmptyMessage(3);
    }

}
