/*
 * Entry activity that shows a download prompt while the launcher package is absent. Once the
 * package is present, it broadcasts a request to display the sidebar and closes. Static helpers
 * check for the package, open its store page, and start activities, showing a toast instead of
 * throwing when none can be started.
 */
package com.evrotia.go.mini.launcher.widget.sidebarwidget;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.net.Uri;
import android.os.Bundle;
import android.widget.TextView;
import android.widget.Toast;

public class MainActivity extends Activity {
    
    private TextView downloadButton;
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.main_activity);
        downloadButton = (TextView) findViewById(R.id.gotoDownloadButton);
        downloadButton.setOnClickListener(new MainActivityClickListener(MainActivity.this));
    }
    
    @Override
    protected void onResume() {
        super.onResume();
        // Checked in onResume rather than onCreate, so returning from the store after installing
        // sends the broadcast and finishes the activity.
        if (isLauncherInstalled(getApplicationContext())) {
            sendBroadcast(new Intent("com.android.launcher.action.DISPLAY_SIDEBAR_ACTION"));
            finish();
        }
    }
    
    /**
     * Mini Launcher是否已安装
     */
    public static boolean isLauncherInstalled(Context context) {

        // Stays null when context is null, which yields false. An uninstalled package makes
        // getPackageInfo throw NameNotFoundException, which is caught and also reported as false.
        PackageInfo info = null;
        if (context != null) {
            try {
                info = context.getPackageManager().getPackageInfo(
                        "com.evrotia.go.mini.launcher", 0);
            } catch (Exception e) {
                e.printStackTrace();
                return false;
            }
        }
        return info != null;
    }
    
    /**
     * 在电子市场中打开Mini Launcher的下载页面
     */
    public static void openDownloadPage(Context context) {
        // The referrer's inner separators are percent-encoded, so they remain part of one query
        // parameter value.
        openMarketLink(context,
                "market://details?id=com.evrotia.go.mini.launcher&referrer=utm_source%3Dsidebar%26utm_medium%3Dinterstitial%26utm_campaign%3Dsidebar");
    }
    public static void openMarketLink(Context context, String url) {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
        // Limiting the intent to the store package means there is no browser fallback. If the
        // store is absent, startActivitySafely shows a toast.
        intent.setPackage("com.android.vending");
        startActivitySafely(context, intent);
    }
    public static boolean startActivitySafely(Context context, Intent intent) {
        // NEW_TASK lets callers pass a non-activity context, such as an application context.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        try {
            context.startActivity(intent);
            return true;
        } catch (ActivityNotFoundException e) {
            Toast.makeText(context, R.string.activity_not_found, Toast.LENGTH_SHORT).show();
        } catch (SecurityException e) {
            Toast.makeText(context, R.string.activity_not_found, Toast.LENGTH_SHORT).show();
        }
        // Reached only after one of the two caught exceptions has shown its toast.
        return false;
    }
}
