/*
 * Applies one ringer mode from 0 to 3, records it in manager.ringerState and broadcasts change 5
 * so the widget redraws the ringer button.
 */
package com.evrotia.go.mini.launcher.widget.sidebarwidget;

import com.evrotia.system.setting.VolumeInfo;

class RingerThread extends Thread{
	final SidebarWidgetSwitches manager;
	int ringerMode = 0;
	
	
	public RingerThread(SidebarWidgetSwitches manager, int value) {
		this.manager = manager;
		this.ringerMode = value;
	}
	@Override
	public void run(){
		// The codes match queryStates: 0 is ringer with vibrate, 1 ringer only, 2 vibrate only, 3
		// both off. For example, a tap in state 3 arrives here as 0.
		if(ringerMode == 0){
			VolumeInfo.setRingerAndVibrate(SidebarDataManager.appContext, false, true);
			manager.ringerState = 0;
		}else if(ringerMode == 1){
			VolumeInfo.setRingerAndVibrate(SidebarDataManager.appContext, false, false);
			manager.ringerState = 1;
		}else if(ringerMode == 2){
			VolumeInfo.setRingerAndVibrate(SidebarDataManager.appContext, true, true);
			manager.ringerState = 2;
		}else if(ringerMode == 3){
			VolumeInfo.setRingerAndVibrate(SidebarDataManager.appContext, true, false);
			manager.ringerState = 3;
		}
		manager.broadcastChange(5);
		super.run();
	}
}
