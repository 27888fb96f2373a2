/*
 * Handles city messages for a MainView and holds the target weakly, so a message that arrives
 * after the view is collected is dropped. Code 4 carries a CityBean: it becomes currentCity and,
 * unless the view is detached, a new thread runs LocatedCityWeatherTask for it. Every other code
 * falls back to showNoCity when there is neither a current city nor a saved one.
 */
package com.evrotia.go.mini.launcher.widget.sidebarwidget;

import android.os.Handler;
import android.os.Message;

import com.go.weather.bean.CityBean;

import java.lang.ref.WeakReference;

class CityMessageHandler extends Handler {
    WeakReference viewRef;
    final MainView mainView;

    public CityMessageHandler(MainView mainview, MainView targetView) {
        mainView = mainview;
        this.viewRef = new WeakReference(targetView);
    }

    @Override
    public void handleMessage(Message msg) {
        MainView view = (MainView) this.viewRef.get();
        if (view != null) {
            switch (msg.what) {
                case 2:
                    // loadSavedCity is called only when currentCity is null, because the && stops
                    // at the first false test.
                    if (mainView.currentCity == null && mainView.loadSavedCity() == null) {
                        mainView.showNoCity();
                    }
                    break;
                case 3:
                    if (mainView.currentCity == null && mainView.loadSavedCity() == null) {
                        mainView.showNoCity();
                    }
                    break;
                case 4:
                    final CityBean city = (CityBean) msg.obj;
                    mainView.currentCity = city;
                    if (view.isDetached)
                        return;
                    new Thread(new LocatedCityWeatherTask(this, city)).start();
                    break;
                case 5:
                    if (mainView.currentCity == null && mainView.loadSavedCity() == null) {
                        mainView.showNoCity();
                    }
                    break;
                default:
                    if (mainView.currentCity == null && mainView.loadSavedCity() == null) {
                        mainView.showNoCity();
                    }
                    break;
            }
        }
    }

}
