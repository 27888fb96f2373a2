/*
 * Reaches the overseas activity only through a weak reference, so messages that arrive after the
 * activity is collected are dropped. Each message first closes the progress dialog and then, by
 * its code, either fills the activity's list from a result page or shows a toast and sets the
 * tips.
 */
package com.evrotia.go.mini.launcher.widget.sidebarwidget;

import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import com.go.weather.bean.CityBean;
import com.go.weather.bean.SearchCitiesResultBean;

import java.lang.ref.WeakReference;

/**
 * Search results of the overseas screen, coded as for SearchHandler: 2 a result page in obj, 4 no
 * network, 3 no result and 1 a server error. The progress dialog is dismissed for every message.
 */
class CityResultHandler extends Handler {
    WeakReference activityRef;

    CityResultHandler(AddOverSeasCityActivity activity) {
        activityRef = new WeakReference<>(activity);
    }

    public void handleMessage(Message msg) {
        AddOverSeasCityActivity activity = (AddOverSeasCityActivity) activityRef.get();
        if (activity == null) {
            return;
        }
        // The dialog is left alone once the activity is marked destroyed.
        if (activity.progressDialog != null && !activity.destroyed) {
            activity.progressDialog.dismiss();
        }
        switch (msg.what) {
            case 2:
                // The list rows become the labels of the page, in the page's city order.
                activity.searchMode = true;
                // Items are replaced rather than appended, so the list shows only the current
                // page's cities.
                activity.items.clear();
                activity.searchResult = (SearchCitiesResultBean) msg.obj;
                for (CityBean bean : activity.searchResult.getCities()) {
                    activity.items.add(bean.getLabel());
                }
                activity.adapter.notifyDataSetChanged();
                // Only a first page, one with no previous page, scrolls back to the top; later
                // pages keep the current position.
                if (!activity.searchResult.isPrePageExisted()) {
                    activity.listView.setSelection(0);
                }
                break;
            case 4:
                Toast.makeText(activity,
                        R.string.addcity_search_no_network, Toast.LENGTH_SHORT).show();
                // Errors hide the tips, and only the no-result code shows them.
                activity.setTipsVisible(false);
                break;
            case 3:
                activity.setTipsVisible(true);
                break;
            case 1:
                Toast.makeText(activity,
                        R.string.addcity_search_server_error, Toast.LENGTH_SHORT).show();
                activity.setTipsVisible(false);
                break;
            default:
                break;
        }
        super.handleMessage(msg);
    }
}
