/*
 * Sets GPS to the requested state on a worker thread; GpsCheckHandler checks separately, two
 * seconds later, whether it worked.
 */
package com.evrotia.go.mini.launcher.widget.sidebarwidget;

import com.evrotia.system.network.Gps;

class GpsThread extends Thread{
	final SidebarWidgetSwitches manager;
	boolean enable;

	public GpsThread(SidebarWidgetSwitches manager, boolean on) {
		this.manager = manager;
		this.enable = on;
	}
	@Override
	public void run(){
		if(!enable){
			Gps.setState(SidebarDataManager.appContext,false);
		}else{
			Gps.setState(SidebarDataManager.appContext,true);
		}
		super.run();
	}
}
