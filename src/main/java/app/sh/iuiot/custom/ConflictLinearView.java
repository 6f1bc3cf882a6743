/*
 * A LinearLayout whose onInterceptTouchEvent always returns false, so touches go on to its child
 * views and the layout never claims them.
 */
package app.sh.iuiot.custom;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.LinearLayout;

public class ConflictLinearView extends LinearLayout {
	public ConflictLinearView(Context context) {
		super(context);
	}

	public ConflictLinearView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		return false;
	}
	
}
