/*
 * Serves as the add button's action in the located-city dialog that LocateHandler builds. On click
 * it hands the located CityBean to the activity's selectCity. It does nothing when that bean is
 * null.
 */
package com.evrotia.go.mini.launcher.widget.sidebarwidget;

import android.content.DialogInterface;

import com.go.weather.bean.CityBean;

class AddCityClickListener implements DialogInterface.OnClickListener {
    final LocateHandler handler;
    final CityBean bean;
    final AddChinaCityActivity activity;

    AddCityClickListener(LocateHandler handler, CityBean bean, AddChinaCityActivity activity) {
        this.handler = handler;
        this.bean = bean;
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        if(bean != null) {
            // 保存城市信息
            activity.selectCity(bean);
        }
    }
}
