/*
 * Turns search callbacks into messages on mainView.handler. It posts code 2 with the result bean
 * when cities were found, 3 for an empty or missing result, 4 when there is no network connection
 * and 1 on failure.
 */
package com.evrotia.go.mini.launcher.widget.sidebarwidget;

import android.os.Message;

import com.go.weather.bean.SearchCitiesResultBean;
import com.go.weather.search.SearchCityListener;

class CitySearchListener implements SearchCityListener {
    final MainView mainView;

    CitySearchListener(MainView mainview) {
        mainView = mainview;
    }

    @Override
    public void onSearchComplete(SearchCitiesResultBean results, int searchType) {
        // results and its city list must be non-null, because getCities() is dereferenced
        // directly.
        if (!results.getCities().isEmpty()) {
            Message message = new Message();
            message.what = 2;
            message.obj = results;
            mainView.handler.sendMessage(message);
        } else {
            mainView.handler.sendEmptyMessage(3);
        }
    }

    @Override
    public void onSearchNoNetWorkConnection() {
        mainView.handler.sendEmptyMessage(4);
    }

    @Override
    public void onSearchFailed() {
        mainView.handler.sendEmptyMessage(1);
    }

    @Override
    public void onSearchNoResult() {
        mainView.handler.sendEmptyMessage(3);
    }

}
