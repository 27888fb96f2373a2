/*
 * Pages between full-width children by scrolling the group's own content. onMeasure gives every
 * child the group's width, and onLayout places child i at i times that width, so currentScreen
 * times width is the resting scroll position. A drag starts once movement passes the touch slop,
 * and the release snaps through a Scroller that computeScroll advances frame by frame. init must
 * run before the first layout or touch, since scroller and touchSlop are set only there.
 */
package com.evrotia.go.mini.launcher.widget.sidebarwidget.scroller;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.Scroller;

/**
 * Children are full-width screens laid side by side; a horizontal swipe pages to the next or
 * previous screen. The group is as tall as its tallest child.
 */
public class WeatherDetailScrollGroup extends ViewGroup {

	private Scroller scroller;
	private ScrollGroupListener listener;
	private int currentScreen;
	private int touchSlop;
	/**
	 * X of the last down event. Drag offsets are measured from it, not from the previous move.
	 */
	private float downX;
	private boolean dragging;

	public WeatherDetailScrollGroup(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void init() {
		scroller = new Scroller(getContext());
		touchSlop = ViewConfiguration.get(getContext()).getScaledTouchSlop();
		currentScreen = 0;
	}

	public void setScrollGroupListener(ScrollGroupListener listener) {
		this.listener = listener;
	}

	public int getCurrentScreen() {
		return currentScreen;
	}

	/**
	 * Jumps to the screen without animation; values out of range are clamped.
	 */
	public void setCurrentScreen(int screen) {
		// With three children, 5 gives 2 and -1 gives 0. With no children the inner min is -1, so
		// the result is still 0.
		currentScreen = Math.max(0, Math.min(screen, getChildCount() - 1));
		// Before the first layout the width is 0 and this scrolls to 0; onLayout scrolls again
		// once the width is known.
		scrollTo(currentScreen * getWidth(), 0);
	}

	/**
	 * Lays the screens out again after children were added or removed.
	 */
	public void refreshScreens() {
		setCurrentScreen(currentScreen);
		requestLayout();
		invalidate();
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int width = MeasureSpec.getSize(widthMeasureSpec);
		int childWidthSpec = MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY);
		int height = 0;
		for (int i = 0; i < getChildCount(); i++) {
			View child = getChildAt(i);
			// Children get exactly the group's width and a wrap-content height within the parent's
			// height spec.
			child.measure(childWidthSpec, getChildMeasureSpec(heightMeasureSpec, 0,
					LayoutParams.WRAP_CONTENT));
			height = Math.max(height, child.getMeasuredHeight());
		}
		// resolveSize lets an exact height, or a smaller at-most height, from the parent override
		// the tallest child.
		setMeasuredDimension(width, resolveSize(height, heightMeasureSpec));
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		int width = r - l;
		for (int i = 0; i < getChildCount(); i++) {
			View child = getChildAt(i);
			// Each child sits at the top with its own measured height, so shorter children leave
			// blank space below.
			child.layout(i * width, 0, (i + 1) * width, child.getMeasuredHeight());
		}
		// While a snap is animating, the scroller owns the position, so layout does not jump
		// straight to the target.
		if (scroller.isFinished()) {
			scrollTo(currentScreen * width, 0);
		}
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		if (ev.getAction() == MotionEvent.ACTION_DOWN) {
			// A down event only records the start, and false is returned until a move passes the
			// slop, so taps still reach the children.
			downX = ev.getX();
			dragging = false;
		} else if (ev.getAction() == MotionEvent.ACTION_MOVE
				&& Math.abs(ev.getX() - downX) > touchSlop) {
			startDrag();
		}
		return dragging;
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			downX = ev.getX();
			return true;
		case MotionEvent.ACTION_MOVE:
			if (!dragging && Math.abs(ev.getX() - downX) > touchSlop) {
				startDrag();
			}
			if (dragging) {
				// The content follows the finger from the resting position. With width 400 on
				// screen 1, a drag 100 pixels left gives 500, clamped to 0 through (count - 1) *
				// 400.
				int x = (int) (currentScreen * getWidth() + downX - ev.getX());
				scrollTo(Math.max(0, Math.min(x, (getChildCount() - 1) * getWidth())), 0);
			}
			return true;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			if (dragging) {
				// A swipe over a third of the width turns the page.
				float moved = downX - ev.getX();
				int target = currentScreen;
				// With width 300, a release 120 pixels left of the down point passes 100 and moves
				// forward one screen. A swipe never turns more than one screen.
				if (moved > getWidth() / 3f) {
					target++;
				} else if (moved < -getWidth() / 3f) {
					target--;
				}
				snapToScreen(target);
			}
			// Cleared even after a tap, so the next gesture starts undecided.
			dragging = false;
			return true;
		default:
			return true;
		}
	}

	private void startDrag() {
		dragging = true;
		// Keeps ancestors from intercepting the rest of this gesture.
		getParent().requestDisallowInterceptTouchEvent(true);
		if (listener != null) {
			listener.onScrollStart(this, currentScreen);
		}
	}

	private void snapToScreen(int screen) {
		int previous = currentScreen;
		currentScreen = Math.max(0, Math.min(screen, getChildCount() - 1));
		int dx = currentScreen * getWidth() - getScrollX();
		// The duration in milliseconds equals the distance in pixels, so a 400-pixel snap lasts
		// 400 ms.
		scroller.startScroll(getScrollX(), 0, dx, 0, Math.abs(dx));
		invalidate();
		// onScreenChanged fires when the snap starts, before the animation ends, and only if the
		// index changed.
		if (listener != null && previous != currentScreen) {
			listener.onScreenChanged(this, currentScreen);
		}
	}

	@Override
	public void computeScroll() {
		if (scroller.computeScrollOffset()) {
			scrollTo(scroller.getCurrX(), 0);
			postInvalidate();
			// onScrollFinish fires from the frame that completes a running scroll, so it follows
			// an animated snap rather than a direct setCurrentScreen.
			if (scroller.isFinished() && listener != null) {
				listener.onScrollFinish(this, currentScreen);
			}
		}
	}
}
