/*
 * Runs RecentAppsManager.broadcastRecentApps once on its own thread, so the task and package
 * lookups stay off the caller's thread.
 */
package com.evrotia.go.mini.launcher.widget.sidebarwidget;

class RecentAppsThread extends Thread {

    final RecentAppsManager manager;

    RecentAppsThread(RecentAppsManager manager) {
        super();
        this.manager = manager;
    }

    public void run() {
        this.manager.broadcastRecentApps();
    }
}
