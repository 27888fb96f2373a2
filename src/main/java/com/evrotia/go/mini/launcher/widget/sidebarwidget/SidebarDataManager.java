/*
 * Shares one application context among all sidebar data managers. setAppContext stores a context
 * only while none is set, and reset is an empty hook that subclasses override.
 */
package com.evrotia.go.mini.launcher.widget.sidebarwidget;

import android.content.Context;

public abstract class SidebarDataManager {

    protected static Context appContext;

    public SidebarDataManager() {
        super();
    }

    public static void setAppContext(Context context) {
        if(SidebarDataManager.appContext == null) {
            SidebarDataManager.appContext = context;
        }
    }

    public void reset() {
    }
}
