/*
 * Turns Wi-Fi on or off away from the receiver's thread, after a short pause, and broadcasts
 * nothing itself.
 */
package com.evrotia.go.mini.launcher.widget.sidebarwidget;

import com.evrotia.system.network.Wifi;

class WifiThread extends Thread{
	final SidebarWidgetSwitches manager;
	boolean enable;
	
	
	public WifiThread(SidebarWidgetSwitches manager,boolean on) {
		this.manager = manager;
		this.enable = on;
	}
	
	@Override
	public void run(){
		WidgetUtils.sleep(50);
		if(!enable){
			Wifi.setState(SidebarDataManager.appContext, false);
		}else{
			Wifi.setState(SidebarDataManager.appContext, true);
		}
		super.run();
	}
}
