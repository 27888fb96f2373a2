/*
 * Runs RecentCallsManager.broadcastRecentCalls once on its own thread, so the call-log query and
 * the broadcast stay off the caller's thread.
 */
package com.evrotia.go.mini.launcher.widget.sidebarwidget;

class RecentCallsThread extends Thread {

    final RecentCallsManager manager;

    RecentCallsThread(RecentCallsManager manager) {
        super();
        this.manager = manager;
    }

    public void run() {
        this.manager.broadcastRecentCalls();
    }
}
