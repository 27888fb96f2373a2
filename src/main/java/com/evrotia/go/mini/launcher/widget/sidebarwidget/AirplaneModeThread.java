/*
 * Applies one airplane-mode change on its own thread: enable true enters the mode, false leaves
 * it, and the third argument is always true.
 */
package com.evrotia.go.mini.launcher.widget.sidebarwidget;

import com.evrotia.system.network.AirplaneMode;

class AirplaneModeThread extends Thread{
	final SidebarWidgetSwitches manager;
	boolean enable;
	
	public AirplaneModeThread(SidebarWidgetSwitches manager, boolean on) {
		this.manager = manager;
		this.enable = on;
	}
	@Override
	public void run(){
		if(!enable){
			AirplaneMode.setMode(SidebarDataManager.appContext,false,true);
		}else{
			AirplaneMode.setMode(SidebarDataManager.appContext,true,true);
		}
		super.run();
	}
}
