/*
 * Rebuilds the sidebar's SMS list when the SMS reply broadcast arrives and the full-width view is
 * visible. The names, numbers, bodies and dates lists from the extras are stored on MainView, and
 * the group is emptied. One prebuilt view is then added per message, up to five, with the count
 * taken from the numbers list. refreshScreens and updateSmsViews run on every such broadcast,
 * whether or not any message views were added.
 */
package com.evrotia.go.mini.launcher.widget.sidebarwidget;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.view.View;

class SmsReceiver extends BroadcastReceiver {
    final MainView mainView;

    SmsReceiver(MainView mainview) {
        mainView = mainview;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        if (action.equals("com.evrotia.go.mini.launcher.widget.sidebarwidget.ACTION_REPLAY_SMS")) {
            boolean isVisible = mainView.isFullWidthVisible();
            if (isVisible) {
                // The group is made visible and emptied first, so only the views added below end
                // up in it.
                mainView.smsScrollGroup.setVisibility(View.VISIBLE);
                mainView.smsScrollGroup.removeAllViews();
                mainView.smsNames = intent.getStringArrayListExtra("extra_sms_name");
                // smsNumbers alone decides how many views are shown; the other three lists are
                // stored as received.
                mainView.smsNumbers = intent.getStringArrayListExtra("extra_sms_number");
                mainView.smsBodies = intent.getStringArrayListExtra("extra_sms_detail");
                mainView.smsDates = intent.getStringArrayListExtra("extra_sms_date");
                // getStringArrayListExtra returns null when an extra is absent, and this test
                // treats a null list like an empty one.
                if (mainView.smsNumbers != null && !mainView.smsNumbers.isEmpty())
                {
                    // one view per message, up to five
                    int size = mainView.smsNumbers.size();
                    // Example: three numbers add smsView1 to smsView3 in order, and the views for
                    // slots four and five stay out of the group.
                    if (size == 5)
                    {
                        mainView.smsScrollGroup.addView(mainView.smsView1);
                        mainView.smsScrollGroup.addView(mainView.smsView2);
                        mainView.smsScrollGroup.addView(mainView.smsView3);
                        mainView.smsScrollGroup.addView(mainView.smsView4);
                        mainView.smsScrollGroup.addView(mainView.smsView5);
                    }
                    else if (size == 4)
                    {
                        mainView.smsScrollGroup.addView(mainView.smsView1);
                        mainView.smsScrollGroup.addView(mainView.smsView2);
                        mainView.smsScrollGroup.addView(mainView.smsView3);
                        mainView.smsScrollGroup.addView(mainView.smsView4);
                        mainView.smsScrollGroup.removeView(mainView.smsView5);
                    }
                    else if (size == 3)
                    {
                        mainView.smsScrollGroup.addView(mainView.smsView1);
                        mainView.smsScrollGroup.addView(mainView.smsView2);
                        mainView.smsScrollGroup.addView(mainView.smsView3);
                        mainView.smsScrollGroup.removeView(mainView.smsView4);
                        mainView.smsScrollGroup.removeView(mainView.smsView5);
                    }
                    else if (size == 2)
                    {
                        mainView.smsScrollGroup.addView(mainView.smsView1);
                        mainView.smsScrollGroup.addView(mainView.smsView2);
                        mainView.smsScrollGroup.removeView(mainView.smsView3);
                        mainView.smsScrollGroup.removeView(mainView.smsView4);
                        mainView.smsScrollGroup.removeView(mainView.smsView5);
                    }
                    else if (size == 1)
                    {
                        mainView.smsScrollGroup.addView(mainView.smsView1);
                        mainView.smsScrollGroup.removeView(mainView.smsView2);
                        mainView.smsScrollGroup.removeView(mainView.smsView3);
                        mainView.smsScrollGroup.removeView(mainView.smsView4);
                        mainView.smsScrollGroup.removeView(mainView.smsView5);
                    }
                    else
                    {
                        // Any count other than one to five, such as six, lands here and leaves the
                        // group with no message views.
                        mainView.smsScrollGroup.removeView(mainView.smsView1);
                        mainView.smsScrollGroup.removeView(mainView.smsView2);
                        mainView.smsScrollGroup.removeView(mainView.smsView3);
                        mainView.smsScrollGroup.removeView(mainView.smsView4);
                        mainView.smsScrollGroup.removeView(mainView.smsView5);
                    }
                }
                else
                {
                    // With no numbers at all, the group stays empty, yet it remains visible and is
                    // still refreshed below.
                    mainView.smsScrollGroup.removeView(mainView.smsView1);
                    mainView.smsScrollGroup.removeView(mainView.smsView2);
                    mainView.smsScrollGroup.removeView(mainView.smsView3);
                    mainView.smsScrollGroup.removeView(mainView.smsView4);
                    mainView.smsScrollGroup.removeView(mainView.smsView5);
                }

                // refreshScreens follows the add and remove calls so the group picks up the final
                // set of views; updateSmsViews then runs with the lists stored above.
                mainView.smsScrollGroup.refreshScreens();
                mainView.updateSmsViews();
            }
        }
    }
}
