/*
 * Applies city search outcomes to the target MainView and holds it weakly, so a message for a
 * collected view is dropped. Each message first dismisses the search progress dialog when the view
 * is attached and has one. Code 1 and code 4 show a network toast, code 2 replaces the city list
 * with the new result's labels, and any other code only closes the dialog.
 */
package com.evrotia.go.mini.launcher.widget.sidebarwidget;

import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import com.go.weather.bean.CityBean;
import com.go.weather.bean.SearchCitiesResultBean;

import java.lang.ref.WeakReference;
import java.util.Iterator;

class SearchResultHandler extends Handler {
    WeakReference viewRef;
    final MainView mainView;

    SearchResultHandler(MainView mainview, MainView targetView) {
        mainView = mainview;
        this.viewRef = new WeakReference(targetView);
    }

    @Override
    public void handleMessage(Message msg) {
        MainView view = (MainView) this.viewRef.get();
        if (view != null) {
            if (!view.isDetached && view.searchProgress != null) {
                view.searchProgress.dismiss();
            }
            switch (msg.what) {
                default:
                    break;

                case 1:
                    Toast.makeText(mainView.context, mainView.context.getString(R.string.error_network), Toast.LENGTH_SHORT)
                            .show();
                    break;

                case 2:
                    // The old result and labels are cleared before the new bean is read, so labels
                    // from the previous page are not kept.
                    view.searchResult = null;
                    view.cityItems.clear();
                    view.searchResult = (SearchCitiesResultBean) msg.obj;
                    for (Iterator iterator = view.searchResult.getCities().iterator(); iterator
                            .hasNext(); ) {
                        CityBean city = (CityBean) iterator.next();
                        view.cityItems.add(city.getLabel());
                    }

                    view.cityAdapter.notifyDataSetChanged();
                    // Without a previous page the list returns to its first row; otherwise the
                    // current selection is left as it is.
                    if (!view.searchResult.isPrePageExisted()) {
                        view.cityListView.setSelection(0);
                    }
                    break;

                case 4:
                    Toast.makeText(mainView.context, mainView.context.getString(R.string.no_network), Toast.LENGTH_SHORT)
                            .show();
                    break;
            }
            super.handleMessage(msg);
        }
    }

}
