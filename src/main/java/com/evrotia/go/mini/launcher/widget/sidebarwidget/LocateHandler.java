/*
 * Turns location outcome messages, keyed by msg.what, into UI feedback on AddChinaCityActivity.
 * Every branch first resets the locating UI. After that, code 2 and unknown codes show a timeout
 * toast, and 3 and 5 show an error dialog. Code 4 offers the located city in a confirm dialog
 * whose add button hands it to selectCity. The activity is held weakly, so messages that arrive
 * after it has been collected are dropped.
 */
package com.evrotia.go.mini.launcher.widget.sidebarwidget;

import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.widget.Toast;

import com.go.weather.bean.CityBean;

import java.lang.ref.WeakReference;

class LocateHandler extends Handler {
    /**
     * Held weakly so that a queued message does not keep a closed activity alive.
     */
    WeakReference activityRef;

    public LocateHandler(AddChinaCityActivity addChinaCityActivity) {
        activityRef = new WeakReference<>(addChinaCityActivity);
    }

    public void handleMessage(Message msg) {
        AddChinaCityActivity activity = (AddChinaCityActivity) activityRef.get();
        if(activity == null) {
            return;
        }
        switch (msg.what) {
            case 2:
                // 重置定位界面，提示定位超时
                activity.resetLocatingUi();
                Toast.makeText(activity,
                        R.string.locate_timeout, Toast.LENGTH_SHORT).show();
                break;
            case 3:
                // 重置定位界面，提示服务器返回值为空
                activity.resetLocatingUi();
                activity.showErrorDialog(null, activity
                        .getString(R.string.addcity_gps_server_no));
                break;
            case 4:
                // 重置定位界面，提示
                activity.resetLocatingUi();
                // 添加城市信息
                final CityBean locatedCityBean = (CityBean) msg.obj;
                // msg.obj must be a non-null CityBean here. A destroyed activity gets no dialog,
                // although its locating UI was still reset above.
                if(!activity.destroyed) {
	                // Builds the text as City,State(Country) and skips empty parts. Paris,
	                // Ile-de-France and France give "Paris,Ile-de-France(France)", and a missing
	                // state gives "Paris(France)".
	                final StringBuilder builder = new StringBuilder();
	                if(!TextUtils.isEmpty(locatedCityBean.getCityName())) {
	                    builder.append(locatedCityBean.getCityName());
	                }
	                if(!TextUtils.isEmpty(locatedCityBean.getStateName())) {
	                    builder.append(",").
	                            append(locatedCityBean.getStateName());
	                }
	                if(!TextUtils.isEmpty(locatedCityBean.getCountryName())) {
	                    builder.append("(").
	                            append(locatedCityBean.getCountryName()).append(")");
	                }
	                // 弹出对话框提示
	                new DialogBuilder(activity).setMessage(R.string.addcity_title_curcity_label).
	                        setTips(String.format(activity.getString(R.string.addcity_gps_result_ok),
	                                builder.toString())).
	                        setPositiveButton(R.string.addcity_gps_add_button, new AddCityClickListener(this, locatedCityBean, activity)).
	                        setNegativeButton(android.R.string.cancel, new NoOpClickListener(this)).show();
                }
                break;
            case 5:
                // 重置定位界面，提示定位失败
                activity.resetLocatingUi();
                // Only this failure branch also clears the activity's locating flag.
                activity.locating = false;
                // 提示定位结果
                activity.showErrorDialog(null, activity
                        .getString(R.string.addcity_gps_result_no));
                break;
            default:
                // 未知错误
                activity.resetLocatingUi();
                Toast.makeText(activity,
                        R.string.locate_timeout, Toast.LENGTH_SHORT).show();
                break;
        }
    }
}
