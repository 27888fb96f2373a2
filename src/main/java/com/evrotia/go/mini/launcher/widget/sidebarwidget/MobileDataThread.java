/*
 * Sets mobile data on or off on a worker thread, off the receiver's thread, and broadcasts nothing
 * itself.
 */
package com.evrotia.go.mini.launcher.widget.sidebarwidget;

import com.evrotia.system.network.MobileData;

class MobileDataThread extends Thread {
	final SidebarWidgetSwitches manager;
	boolean enable;
	
	public MobileDataThread(SidebarWidgetSwitches manager ,boolean on) {
		this.manager = manager;
		this.enable = on;
	}
	@Override
	public void run(){
		if(!enable){
			MobileData.setState(SidebarDataManager.appContext, false);
		}else{
			MobileData.setState(SidebarDataManager.appContext, true);
		}
		super.run();
	}
}
