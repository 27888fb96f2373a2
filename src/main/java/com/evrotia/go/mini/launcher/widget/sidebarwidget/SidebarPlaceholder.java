/*
 * Declares an empty package-private class with no members.
 */
package com.evrotia.go.mini.launcher.widget.sidebarwidget;

class SidebarPlaceholder {}
