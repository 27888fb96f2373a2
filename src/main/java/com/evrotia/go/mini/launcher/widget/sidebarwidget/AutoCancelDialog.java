/*
 * Dialog subclass that DialogBuilder.create builds; its only state is one flag that is set when
 * the dialog stops.
 */
package com.evrotia.go.mini.launcher.widget.sidebarwidget;

import android.app.Dialog;
import android.content.Context;
import android.view.MotionEvent;

/**
 * Dialog that cancels itself on touch until it has been stopped.
 */
public class AutoCancelDialog extends Dialog {

	private boolean stopped = false;
	
	protected AutoCancelDialog(Context context, int theme) {
		super(context, theme);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// The flag is never cleared, so after onStop every touch goes on to the base class without
		// cancelling.
		if (!stopped) {
			cancel();
		}
		return super.onTouchEvent(event);
	}

	@Override
	public void onStop() {
		stopped = true;
		super.onStop();
	}
	
}
