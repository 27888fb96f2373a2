/*
 * Plays the launcher's side of the sidebar request in one Robolectric test and prints the
 * sidebar's state. It marks the launcher package installed, registers a receiver for the display
 * action, and sets up MainActivity. It then idles the main looper so the broadcast reaches the
 * receiver, and starts the service on the host that receiver built. The waits let the switches and
 * then the weather city appear before printing and closing.
 */
package com.evrotia.go.mini.launcher.widget.sidebarwidget;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The start: plays the launcher's part. With the launcher installed, MainActivity asks for the
 * sidebar; the launcher takes that broadcast, hosts the sidebar view and creates the DataService
 * it asked for, then this prints what the sidebar shows. Run: mvn -B -ntp test -Dtest=LauncherExample
 */
@RunWith(RobolectricTestRunner.class)
public class LauncherExample {
    private SidebarHost host;

    @Test
    public void showSidebar() {
        Application app = RuntimeEnvironment.getApplication();
        PackageInfo launcher = new PackageInfo();
        launcher.packageName = "com.evrotia.go.mini.launcher";
        // Only the package name is set, and installing it makes the package known to the shadow
        // package manager.
        shadowOf(app.getPackageManager()).installPackage(launcher);
        app.registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                // Sets the field the test body reads after idling; it stays null if the broadcast
                // never arrives.
                host = new SidebarHost();
            }
        }, new IntentFilter("com.android.launcher.action.DISPLAY_SIDEBAR_ACTION"));

        Robolectric.buildActivity(MainActivity.class).setup();
        // Broadcasts are delivered on the main looper, so host is set only after this idle.
        shadowOf(Looper.getMainLooper()).idle();
        host.startService();
        // The Wi-Fi switch image is taken as the sign that the service's first update reached the
        // view.
        SidebarHost.await(() -> ((ImageView) host.view.findViewById(R.id.switcher_wifi_img)).getDrawable() != null);
        // Lets locating run its steps to the end.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(70));
        // A visible city name means the weather panel has been filled.
        SidebarHost.await(() -> host.view.findViewById(R.id.city_name).getVisibility() == View.VISIBLE);
        print();
        host.close();
    }

    private void print() {
        MainView v = host.view;
        System.out.println("== Sidebar");
        // Reads the view's switch state fields directly rather than the drawn images.
        System.out.println("switches: wifi=" + v.wifiOn + " data=" + v.gprsOn + " sync=" + v.syncOn + " gps="
                + v.gpsOn + " bluetooth=" + v.bluetoothOn + " ringer=" + v.ringerMode + " brightness="
                + v.brightnessMode + " airplane=" + v.airOn);
        System.out.println("weather: " + text(v, R.id.city_name) + " | " + text(v, R.id.weather_info) + " | "
                + text(v, R.id.weather_real_temp) + text(v, R.id.real_temp_mark) + " (" + text(v, R.id.weather_min_temp)
                + " / " + text(v, R.id.weather_max_temp) + text(v, R.id.max_temp_mark) + ")");
        System.out.println("calls: " + v.recentCallNames + " " + v.recentCallNumbers);
        System.out.println("sms: " + v.smsNames + " " + v.smsNumbers + " " + v.smsBodies);
        System.out.println("apps: " + v.recentAppPackages);
    }

    private static String text(View root, int id) {
        // String.valueOf prints a null text as null instead of throwing.
        return String.valueOf(((TextView) root.findViewById(id)).getText());
    }
}
