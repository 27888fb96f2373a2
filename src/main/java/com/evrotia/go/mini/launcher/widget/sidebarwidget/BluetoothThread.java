/*
 * Switches Bluetooth on a worker thread, passing 1 to BlueTooth.setState for on and 0 for off; it
 * reports nothing back itself.
 */
package com.evrotia.go.mini.launcher.widget.sidebarwidget;

import com.evrotia.system.network.BlueTooth;

class BluetoothThread extends Thread {
	final SidebarWidgetSwitches manager;
	boolean enable;
	
	public BluetoothThread(SidebarWidgetSwitches manager, boolean on) {
		this.manager = manager;
		this.enable = on;
	}
	@Override
	public void run(){
		if(!enable){
			BlueTooth.setState(SidebarDataManager.appContext,0);
		}else{
			BlueTooth.setState(SidebarDataManager.appContext,1);
		}
		super.run();
	}
}
