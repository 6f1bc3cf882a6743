/*
 * A ListView whose rows are SlideView2 items, each with a delete menu that opens on a leftward
 * swipe. It tracks the row touched on ACTION_DOWN and asks that row to open its menu once a move
 * qualifies. An already open menu is closed by the next touch. While the tracked row is animating,
 * events are not passed to the ListView at all.
 */
package app.sh.iuiot.custom;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewConfiguration;
import android.widget.ListView;

import app.sh.iuiot.utils.Log;

public class SlideListView2 extends ListView {

	float lastX;
	float lastY;
	SlideView2 openItemView;
	int touchPosition = -1;
	float deltaX;
	float deltaY;
	int totalDeltaX;
	int touchSlop;
	boolean isAnimating;

	public SlideListView2(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	public SlideListView2(Context context) {
		this(context, null);
	}

	public void init() {
		touchSlop = ViewConfiguration.getTouchSlop();
		this.setOnScrollListener(new ListScrollListener(this));
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		boolean isHandled = false;
		float x = event.getX();
		float y = event.getY();
		// On this path isHandled stays false, so the event is neither consumed nor handed to the
		// ListView.
		if (openItemView != null && openItemView.isAnimating()) {
			this.setFocusable(false);
		} else {
			switch (event.getAction()) {
				case MotionEvent.ACTION_DOWN:
					isAnimating = false;
					totalDeltaX = 0;
					touchPosition = pointToPosition((int) x, (int) y);
					if (openItemView != null && openItemView.isMenuOpen()) {
						openItemView.closeMenu();
						// Returning false from ACTION_DOWN means this view gets no further events
						// for the gesture, so the tap only closes the menu.
						return isHandled;
					}
					Log.println("==position==" + touchPosition);
					if (touchPosition != INVALID_POSITION) {
						// getChildAt indexes visible children, so the adapter position is offset
						// by the first visible position.
						openItemView = (SlideView2) this.getChildAt(touchPosition - this.getFirstVisiblePosition());
					}
					break;
				case MotionEvent.ACTION_MOVE:
					deltaX = x - lastX;
					deltaY = y - lastY;
					totalDeltaX += deltaX;
					int position = pointToPosition((int) x, (int) y);
					// Example with touchSlop 8: a step of deltaX -12 and deltaY 3 on the row
					// touched at down opens the menu. A step under 8 pixels, a net rightward
					// total, or a vertical step of 8 or more does not.
					if (position != INVALID_POSITION && Math.abs(deltaX) > touchSlop && totalDeltaX < 0 && Math.abs(deltaY) < touchSlop) {
						if (!isAnimating && position == touchPosition && openItemView != null) {
							openItemView.openMenu();
							return isHandled;
						}
					}
					break;
				case MotionEvent.ACTION_UP:
				case MotionEvent.ACTION_CANCEL:
					if (openItemView != null && !openItemView.isMenuOpen()) {
						openItemView = null;
					}
					break;
			}
			lastX = x;
			lastY = y;
			isHandled = super.onTouchEvent(event);
		}
		return isHandled;
	}

}
