/*
 * Click handler that opens the download page through MainActivity's static helper, passing the
 * application context rather than the activity.
 */
package com.evrotia.go.mini.launcher.widget.sidebarwidget;

import android.view.View;

class MainActivityClickListener implements View.OnClickListener{

	MainActivityClickListener(MainActivity activity){
		this.activity = activity;
	}
	
	final MainActivity activity;
	
	@Override
	public void onClick(View v) {
		MainActivity.openDownloadPage(activity.getApplicationContext());
	}

}
