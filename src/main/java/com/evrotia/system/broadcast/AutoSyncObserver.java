/*
 * Turns sync-setting change callbacks into GO_ACTION_AUTOSYNC_CHANGED broadcasts; SwitchBroadcast
 * registers it through ContentResolver.addStatusChangeListener.
 */
package com.evrotia.system.broadcast;

import android.content.SyncStatusObserver;

import com.evrotia.system.setting.AutoSync;

class AutoSyncObserver implements SyncStatusObserver {

	final SwitchBroadcast switchBroadcast;

	AutoSyncObserver(SwitchBroadcast switchBroadcast) {
		this.switchBroadcast = switchBroadcast;
	}

	@Override
	public void onStatusChanged(int which) {
		// The which mask is ignored. State is re-read with AutoSync.isOn and compared against the
		// shared mAutoSyncState, so repeated callbacks with no real change send nothing.
		if (AutoSync.isOn(switchBroadcast.mContext)) {
			if (switchBroadcast.mAutoSyncState != SwitchBroadcast.ON) {
				switchBroadcast.sendOwnBroadcast(SwitchBroadcast.GO_ACTION_AUTOSYNC_CHANGED, SwitchBroadcast.ON);
				switchBroadcast.mAutoSyncState = SwitchBroadcast.ON;
			}
		} else {
			if (switchBroadcast.mAutoSyncState != SwitchBroadcast.OFF) {
				switchBroadcast.sendOwnBroadcast(SwitchBroadcast.GO_ACTION_AUTOSYNC_CHANGED, SwitchBroadcast.OFF);
				switchBroadcast.mAutoSyncState = SwitchBroadcast.OFF;
			}
		}
	}
}
