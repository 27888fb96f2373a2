/*
 * Sets this window's brightness from the system value, treating that value as 0–255 and scaling it
 * to the 0–1 range screenBrightness takes; for example, 51 gives 0.2. It then sends message 1 to a
 * BrightnessHandler after 10 ms.
 */
package com.evrotia.go.mini.launcher.widget.sidebarwidget;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.view.Window;
import android.view.WindowManager;

import com.evrotia.system.setting.ScreenInfo;

public class BrightnessSettingActivity extends Activity {

    private Handler handler;

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        int brightness = ScreenInfo.getBrightness(this);
        Window window = getWindow();
        WindowManager.LayoutParams params = window.getAttributes();
        params.screenBrightness = (float) brightness / 255;
        window.setAttributes(params);
        createHandler();
        handler.sendEmptyMessageDelayed(1, 10);
    }

    private void createHandler() {
        handler = new BrightnessHandler(this);
    }

}
