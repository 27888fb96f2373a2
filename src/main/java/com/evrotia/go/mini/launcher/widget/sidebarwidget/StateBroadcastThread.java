/*
 * Runs the full state query and reply broadcast for refresh off the caller's thread.
 */
package com.evrotia.go.mini.launcher.widget.sidebarwidget;

class StateBroadcastThread extends Thread{
	final SidebarWidgetSwitches manager;
	
	StateBroadcastThread(SidebarWidgetSwitches manager){
		this.manager = manager;
	}
	
	@Override
	public void run(){
		manager.broadcastStates();
	}
}
