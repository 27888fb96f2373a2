/*
 * Converts SearchCityListener callbacks into messages for the activity's resultHandler. The UI is
 * then updated wherever that handler runs, not inside the search callback.
 */
package com.evrotia.go.mini.launcher.widget.sidebarwidget;

import android.os.Message;

import com.go.weather.bean.SearchCitiesResultBean;
import com.go.weather.search.SearchCityListener;

/**
 * Passes search outcomes to activity.resultHandler as codes: 2 with the result, 3 for none, 4 for no
 * network and 1 for failure.
 */
class OverseasSearchListener implements SearchCityListener {
    final AddOverSeasCityActivity activity;

    OverseasSearchListener(AddOverSeasCityActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onSearchComplete(SearchCitiesResultBean searchCitiesResult, int searchMode) {
        // 判断是否有结果
        if (!searchCitiesResult.getCities().isEmpty()) {
            // 成功，发送结果
            Message message = new Message();
            message.what = 2;
            // The whole result bean is sent, not just the city list, so the receiver also gets its
            // paging state.
            message.obj = searchCitiesResult;
            activity.resultHandler.sendMessage(message);
        } else {
            // getCities() must not be null above. A complete search with an empty city list is
            // reported as code 3, the same as onSearchNoResult.
            activity.resultHandler.sendEmptyMessage(3);
        }
    }

    @Override
    public void onSearchNoNetWorkConnection() {
        // 无网络，发送提示
        activity.resultHandler.sendEmptyMessage(4);
    }

    @Override
    public void onSearchFailed() {
        // 搜索失败
        activity.resultHandler.sendEmptyMessage(1);
    }

    @Override
    public void onSearchNoResult() {
        activity.resultHandler.sendEmptyMessage(3);

    }
}
