/*
 * Calls come from touch handling and computeScroll on the UI thread, and curPage and whichScreen
 * are child indexes counted from 0.
 */
package com.evrotia.go.mini.launcher.widget.sidebarwidget.scroller;

/**
 * Told when a WeatherDetailScrollGroup starts and ends a scroll and when it settles on a screen.
 */
public interface ScrollGroupListener {

	void onScrollStart(WeatherDetailScrollGroup view, int curPage);

	void onScrollFinish(WeatherDetailScrollGroup view, int curPage);

	void onScreenChanged(WeatherDetailScrollGroup view, int whichScreen);
}
