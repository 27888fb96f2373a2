/*
 * Applies city search outcomes to AddChinaCityActivity. Every message first closes the search
 * dialog. Then code 2 loads a result page, 3 shows the no-result tips, and 4 and 1 toast a network
 * or server error and hide the tips. The activity is held weakly, so messages that arrive after it
 * is collected are ignored.
 */
package com.evrotia.go.mini.launcher.widget.sidebarwidget;

import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import com.go.weather.bean.CityBean;
import com.go.weather.bean.SearchCitiesResultBean;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

class SearchHandler extends Handler {
    WeakReference activityRef;

    public SearchHandler(AddChinaCityActivity addChinaCityActivity) {
        activityRef = new WeakReference<>(addChinaCityActivity);
    }

    public void handleMessage(Message msg) {
        AddChinaCityActivity activity = (AddChinaCityActivity) activityRef.get();
        if(activity == null) {
            return;
        }
        // 关闭Dialog
        if(activity.searchDialog != null && !activity.destroyed) {
            // Dismissing is skipped once the activity is marked destroyed, but the message is
            // still handled below.
            activity.searchDialog.dismiss();
        }
        switch (msg.what) {
            case 2:
                activity.searchResult = null;
                activity.searchModeFlag = true;
                // onlineCities is replaced by the labels of the new page, and the online adapter
                // reads them from there.
                activity.onlineCities.clear();
                activity.searchResult = (SearchCitiesResultBean) msg.obj;
                for(CityBean bean : (ArrayList<CityBean>) activity.searchResult.getCities()) {
                    activity.onlineCities.add(bean.getLabel());
                }
                activity.onlineAdapter.notifyDataSetChanged();

                // Only a first page, one with no previous page, jumps back to the top row. Other
                // pages keep the current list position.
                if (!activity.searchResult.isPrePageExisted()) {
                    activity.resultList.setSelection(0);
                }
                break;
            case 4:
                Toast.makeText(activity,
                        R.string.addcity_search_no_network, Toast.LENGTH_SHORT).show();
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
        // Unknown codes only close the dialog. The base Handler's handleMessage does nothing by
        // default.
        super.handleMessage(msg);
    }
}
