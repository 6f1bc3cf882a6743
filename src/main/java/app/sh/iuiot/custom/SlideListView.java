/*
 * A ListView whose rows each own a SlideView that can be dragged sideways. On ACTION_DOWN it finds
 * the row under the finger, closes any other row's SlideView and remembers the new one. Later
 * events go to that SlideView's handleTouch while the gesture stays mostly horizontal, and a true
 * result consumes the event so the list does not scroll. Vertical gestures close the row and fall
 * through to normal ListView handling. setSlideEnabled(false) closes the current row and bypasses
 * all of this.
 */
package app.sh.iuiot.custom;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewConfiguration;
import android.widget.ListView;

import app.sh.iuiot.smarthome.model.table.Information;
import app.sh.iuiot.utils.Log;

public class SlideListView extends ListView {

	int lastRawX;
	int lastRawY;
	int lastX;
	int lastY;
	int touchedPosition = -1;
	int touchSlop;
	SlideView currentSlideView;
	boolean isHorizontal = true;
	int totalDeltaX;
	int totalDeltaY;
	boolean slideHandled = false;
	boolean slideEnabled = true;

	public SlideListView(Context context) {
		super(context);
		init();
	}

	public SlideListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	public void init() {
		touchSlop = ViewConfiguration.getTouchSlop();
	}

	public void setSlideEnabled(boolean enabled) {
		this.slideEnabled = enabled;
		if (!slideEnabled && currentSlideView != null) {
			currentSlideView.close();
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (!slideEnabled) {
			return super.onTouchEvent(event);
		}
		int x = (int) event.getX();
		int y = (int) event.getY();
		setFocusable(false);
		// Reset on every event, so each event decides the direction afresh.
		isHorizontal = true;
		switch (event.getAction()) {
			case MotionEvent.ACTION_DOWN:
				int position = pointToPosition(x, y);
				if (position != INVALID_POSITION) {
					// Every adapter item must be an Information that holds its SlideView; any
					// other item type makes this cast throw.
					Information item = (Information) getItemAtPosition(position);
					SlideView slideView = item.getSlideView();
					if (currentSlideView != null && slideView != currentSlideView) {
						currentSlideView.close();
						currentSlideView.handleTouch(event);
					}
					currentSlideView = slideView;
					touchedPosition = position;
				}
				totalDeltaX = 0;
				totalDeltaY = 0;
				lastRawX = (int) event.getRawX();
				lastRawY = (int) event.getRawY();
				break;
			case MotionEvent.ACTION_UP:
			case MotionEvent.ACTION_CANCEL:
				int dx = Math.abs(x - lastX);
				int dy = Math.abs(y - lastY);
				int deltaX = (int) (lastRawX - event.getRawX());
				int deltaY = (int) (lastRawY - event.getRawY());
				totalDeltaX += deltaX;
				totalDeltaY += deltaY;

				// On release, a gesture whose summed vertical travel exceeds its horizontal travel
				// counts as vertical. For example, totals of 5 and 30 close the row instead of
				// letting it settle.
				if (Math.abs(totalDeltaX) < Math.abs(totalDeltaY)) {
					isHorizontal = false;
				}
				break;
			case MotionEvent.ACTION_MOVE:
				dx = Math.abs(x - lastX);
				dy = Math.abs(y - lastY);
				deltaX = (int) (lastRawX - event.getRawX());
				deltaY = (int) (lastRawY - event.getRawY());
				totalDeltaX += deltaX;
				totalDeltaY += deltaY;
				Log.println("=mMoveX==" + totalDeltaX + "====mMoveY===" + totalDeltaY + "====move=deltax===" + dx + "===mTouchSlop=" + touchSlop);
				if (dx < touchSlop || Math.abs(totalDeltaX) < Math.abs(totalDeltaY)) {
					isHorizontal = false;
					if (currentSlideView != null) {
						currentSlideView.close();
					}
				}
				position = pointToPosition(x, y);
				break;
		}
		if (isHorizontal && currentSlideView != null) {
			slideHandled = currentSlideView.handleTouch(event);
			if (slideHandled) {
				return true;
			}
		} else if (currentSlideView != null) {
			currentSlideView.close();
		}
		// Raw coordinates are stored here after each event the row did not consume, and the deltas
		// above are measured from them. totalDeltaX and totalDeltaY add those deltas up over the
		// gesture.
		lastRawX = (int) event.getRawX();
		lastRawY = (int) event.getRawY();
		return super.onTouchEvent(event);
	}
}
