/*
 * Empty interface with no methods declared.
 */
package com.evrotia.go.mini.launcher.widget.sidebarwidget;

public interface IPluginViewFrame {

}
