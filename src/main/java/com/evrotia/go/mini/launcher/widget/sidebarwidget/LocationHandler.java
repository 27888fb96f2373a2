/*
 * Receives location outcomes for the overseas activity, which it holds weakly so that late
 * messages are dropped. Every message first resets the locate view. An empty reply or a failure
 * then opens a message dialog. A located city opens a confirm dialog whose add button hands the
 * bean to selectCity.
 */
package com.evrotia.go.mini.launcher.widget.sidebarwidget;

import android.content.DialogInterface;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.widget.Toast;

import com.go.weather.bean.CityBean;

import java.lang.ref.WeakReference;

/**
 * Location outcomes of the overseas screen, coded as for LocateHandler: 2 a timeout, 3 an empty
 * server reply, 4 a located city in obj and 5 a failure. Unknown codes show the timeout toast.
 */
class LocationHandler extends Handler {
    WeakReference activityRef;

    LocationHandler(AddOverSeasCityActivity activity) {
        activityRef = new WeakReference<>(activity);
    }

    public void handleMessage(Message msg) {
        final AddOverSeasCityActivity activity = (AddOverSeasCityActivity) activityRef.get();
        if (activity == null) {
            return;
        }
        // The reset runs for every code, unknown ones included, so the locate progress always
        // ends.
        activity.resetLocateView();
        switch (msg.what) {
            case 3:
                // Unlike code 5, code 3 does not clear locating here; LocationListener clears it
                // before sending 3.
                activity.showMessageDialog(null, activity.getString(R.string.addcity_gps_server_no));
                break;
            case 4:
                final CityBean locatedCityBean = (CityBean) msg.obj;
                // When the activity is destroyed, the located city is dropped and no dialog is
                // built.
                if (!activity.destroyed) {
                    // Shown as "City,State(Country)", leaving out empty parts.
                    StringBuilder builder = new StringBuilder();
                    // For city A, state B and country C the text is A,B(C). With no state it is
                    // A(C), and with no city name it begins with the comma.
                    if (!TextUtils.isEmpty(locatedCityBean.getCityName())) {
                        builder.append(locatedCityBean.getCityName());
                    }
                    if (!TextUtils.isEmpty(locatedCityBean.getStateName())) {
                        builder.append(",").append(locatedCityBean.getStateName());
                    }
                    if (!TextUtils.isEmpty(locatedCityBean.getCountryName())) {
                        builder.append("(").append(locatedCityBean.getCountryName()).append(")");
                    }
                    new DialogBuilder(activity).setMessage(R.string.addcity_title_curcity_label)
                            .setTips(String.format(activity.getString(R.string.addcity_gps_result_ok),
                                    builder.toString()))
                            .setPositiveButton(R.string.addcity_gps_add_button, new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int which) {
                                    // The bean captured from this message is the one selected,
                                    // even if later messages have arrived by then.
                                    activity.selectCity(locatedCityBean);
                                }
                            })
                            .setNegativeButton(android.R.string.cancel, null).show();
                }
                break;
            case 5:
                activity.locating = false;
                activity.showMessageDialog(null, activity.getString(R.string.addcity_gps_result_no));
                break;
            default:
                // Any unlisted code lands here, including the 9 that LocationListener sends on a
                // timeout with state 3.
                Toast.makeText(activity, R.string.locate_timeout, Toast.LENGTH_SHORT).show();
                break;
        }
    }
}
