/*
 * Keeps the sidebar's quick switches in step with system states reported by broadcasts, but only
 * while the full-width view is visible. The full reply sets all eight states on MainView and calls
 * updateSwitcherUi for indices 0 through 7. Each single-change action updates one state and
 * redraws only its own index. The index maps to a state as follows: 0 Wi-Fi, 1 GPRS, 2 auto-sync,
 * 3 GPS, 4 Bluetooth, 5 ringer, 6 brightness and 7 airplane mode.
 */
package com.evrotia.go.mini.launcher.widget.sidebarwidget;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

class SwitcherReceiver extends BroadcastReceiver {
    final MainView mainView;

    SwitcherReceiver(MainView mainview) {
        mainView = mainview;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        if (action.equals("com.evrotia.go.mini.launcher.widget.sidebarwidget.ACTION_REPLY_SWITCHER")) {
            boolean isVisible = mainView.isFullWidthVisible();
            if (isVisible) {
                // A missing boolean extra reads as false and a missing int extra as 0, so a
                // partial reply sets those states to off or 0.
                mainView.wifiOn = intent.getBooleanExtra("extra_wifi_state", false);
                mainView.gprsOn = intent.getBooleanExtra("extra_gprs_state", false);
                mainView.syncOn = intent.getBooleanExtra("extra_autosync_state", false);
                mainView.gpsOn = intent.getBooleanExtra("extra_gps_state", false);
                mainView.bluetoothOn = intent.getBooleanExtra("extra_bluetooth_state", false);
                // Ringer and brightness are int modes rather than on/off flags; updateSwitcherUi
                // decides what each mode shows.
                mainView.ringerMode = intent.getIntExtra("extra_ringer_state", 0);
                mainView.brightnessMode = intent.getIntExtra("extra_brightness_state", 0);
                mainView.airOn = intent.getBooleanExtra("extra_airplane_state", false);
                // All eight indices are redrawn in order after every state is stored, so each
                // switch reads the new values.
                mainView.updateSwitcherUi(0);
                mainView.updateSwitcherUi(1);
                mainView.updateSwitcherUi(2);
                mainView.updateSwitcherUi(3);
                mainView.updateSwitcherUi(4);
                mainView.updateSwitcherUi(5);
                mainView.updateSwitcherUi(6);
                mainView.updateSwitcherUi(7);
            }
        } else if (action.equals("com.evrotia.go.mini.launcher.widget.sidebarwidget.ACTION_CHANGE_AIRPLANE_UI")) {
            boolean isVisible = mainView.isFullWidthVisible();
            if (isVisible) {
                mainView.airOn = intent.getBooleanExtra("extra_airplane_state", false);
                // Index 7 is the airplane switch, the same one the full reply redraws last.
                mainView.updateSwitcherUi(7);
            }
        } else if (action
                .equals("com.evrotia.go.mini.launcher.widget.sidebarwidget.ACTION_CHANGE_AUTOSYNC_UI")) {
            boolean isVisible = mainView.isFullWidthVisible();
            if (isVisible) {
                mainView.syncOn = intent.getBooleanExtra("extra_autosync_state", false);
                mainView.updateSwitcherUi(2);
            }
        } else if (action
                .equals("com.evrotia.go.mini.launcher.widget.sidebarwidget.ACTION_CHANGE_BLUETOOTH_UI")) {
            boolean isVisible = mainView.isFullWidthVisible();
            if (isVisible) {
                mainView.bluetoothOn = intent.getBooleanExtra("extra_bluetooth_state", false);
                mainView.updateSwitcherUi(4);
            }
        } else if (action
                .equals("com.evrotia.go.mini.launcher.widget.sidebarwidget.ACTION_CHANGE_BRIGHTNESS_UI")) {
            boolean isVisible = mainView.isFullWidthVisible();
            if (isVisible) {
                // Brightness keeps the int mode from the extra and defaults to 0, as in the full
                // reply.
                mainView.brightnessMode = intent.getIntExtra("extra_brightness_state", 0);
                mainView.updateSwitcherUi(6);
            }
        } else if (action
                .equals("com.evrotia.go.mini.launcher.widget.sidebarwidget.ACTION_CHANGE_GPRS_UI")) {
            boolean isVisible = mainView.isFullWidthVisible();
            if (isVisible) {
                mainView.gprsOn = intent.getBooleanExtra("extra_gprs_state", false);
                mainView.updateSwitcherUi(1);
            }
        } else if (action
                .equals("com.evrotia.go.mini.launcher.widget.sidebarwidget.ACTION_CHANGE_GPS_UI")) {
            boolean isVisible = mainView.isFullWidthVisible();
            if (isVisible) {
                mainView.gpsOn = intent.getBooleanExtra("extra_gps_state", false);
                mainView.updateSwitcherUi(3);
            }
        } else if (action
                .equals("com.evrotia.go.mini.launcher.widget.sidebarwidget.ACTION_CHANGE_RINGER_UI")) {
            boolean isVisible = mainView.isFullWidthVisible();
            if (isVisible) {
                mainView.ringerMode = intent.getIntExtra("extra_ringer_state", 0);
                // Ringer, at index 5, is likewise an int mode that defaults to 0.
                mainView.updateSwitcherUi(5);
            }
        } else if (action
                .equals("com.evrotia.go.mini.launcher.widget.sidebarwidget.ACTION_CHANGE_WIFI_UI")) {
            boolean isVisible = mainView.isFullWidthVisible();
            if (isVisible) {
                mainView.wifiOn = intent.getBooleanExtra("extra_wifi_state", false);
                mainView.updateSwitcherUi(0);
            }
        }
    }
}
