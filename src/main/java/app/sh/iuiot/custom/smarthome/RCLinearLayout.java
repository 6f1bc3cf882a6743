/*
 * A LinearLayout that never intercepts touches and never handles them itself. Events reach the
 * children, and any the children leave unhandled go back to parents. It records the x position of
 * each ACTION_DOWN and the scaled system touch slop.
 */
package app.sh.iuiot.custom.smarthome;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewConfiguration;
import android.widget.LinearLayout;

public class RCLinearLayout extends LinearLayout {
	
	boolean touching;
	float touchStartX = 0;
	int touchSlop;

	public RCLinearLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		// The slop is the system's pixel distance for telling a drag from a tap, scaled for screen
		// density.
		touchSlop =	ViewConfiguration.get(this.getContext()).getScaledTouchSlop();
	}
	
	public RCLinearLayout(Context context) {
		super(context);
		touchSlop =	ViewConfiguration.get(this.getContext()).getScaledTouchSlop();
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		int action = ev.getAction();
		switch (action) {
		case MotionEvent.ACTION_DOWN:
			touchStartX = ev.getX();
			break;
		case MotionEvent.ACTION_MOVE:
			// Absolute horizontal distance in pixels since the last ACTION_DOWN.
			int xDistance = (int) Math.abs(touchStartX - ev.getX());
			break;
		}
		// Always false, so child views keep receiving the whole gesture.
		return false;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		 // Returning false hands touches that no child consumed back to the parent.
		 return false;
	}
}
