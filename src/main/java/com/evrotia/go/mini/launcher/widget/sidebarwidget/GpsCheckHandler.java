/*
 * Runs on the Looper of the thread that built SidebarWidgetSwitches and handles the delayed checks
 * that ActionReceiver posts two seconds after each GPS tap.
 */
package com.evrotia.go.mini.launcher.widget.sidebarwidget;

import android.os.Handler;
import android.os.Message;

import com.evrotia.system.network.Gps;

// Opens the location settings when the GPS switch did not take the requested state
class GpsCheckHandler extends Handler {
	 final SidebarWidgetSwitches manager;

	GpsCheckHandler(SidebarWidgetSwitches manager) {
		this.manager = manager;
	}

	@Override
	public void handleMessage(Message msg) {
		switch (msg.what) {
		// Sent after a turn-off request, so GPS still being open means the switch did not take.
		case 0:
			if (Gps.isSwitchOpened(SidebarDataManager.appContext)) {
				manager.openLocationSettings();
			}
			break;

		case 1:
			if (!Gps.isSwitchOpened(SidebarDataManager.appContext)) {
				manager.openLocationSettings();
			}
			break;
		default:
			break;
		}
	}

}
