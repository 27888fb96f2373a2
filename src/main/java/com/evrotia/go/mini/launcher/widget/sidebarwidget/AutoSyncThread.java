/*
 * Sets auto-sync to the requested state on a worker thread and sends no UI broadcast itself.
 */
package com.evrotia.go.mini.launcher.widget.sidebarwidget;

import com.evrotia.system.setting.AutoSync;

class AutoSyncThread extends Thread {
	final SidebarWidgetSwitches manager;
	boolean enable;
	
	public AutoSyncThread(SidebarWidgetSwitches manager,boolean on) {
		this.manager = manager;
		this.enable = on;
	}
	@Override
	public void run(){
		if(!enable){
			AutoSync.setState(SidebarDataManager.appContext,false);
		}else{
			AutoSync.setState(SidebarDataManager.appContext,true);
		}
		super.run();
	}
}
