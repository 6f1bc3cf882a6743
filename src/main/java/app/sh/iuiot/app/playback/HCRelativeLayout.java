/*
 * RelativeLayout that can take every touch away from its children while interceptTouch is set.
 * Each constructor registers the layout as its own touch listener. With the flag on,
 * onInterceptTouchEvent claims each event, and onTouch hands it to the optional callback and
 * reports it consumed; with the flag off, children get events as usual and onTouch returns false.
 */
package app.sh.iuiot.app.playback;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.RelativeLayout;

public class HCRelativeLayout extends RelativeLayout implements
		View.OnTouchListener {
	boolean interceptTouch;

	public HCRelativeLayout(Context context) {
		super(context);
		initTouch();
	}

	public HCRelativeLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		initTouch();
	}

	public HCRelativeLayout(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initTouch();
	}

	public void initTouch() {
		setOnTouchListener(this);
	}

	private OnTouchCallback touchCallback;

	public boolean isInterceptTouch() {
		return interceptTouch;
	}

	public OnTouchCallback getTouchCallback() {
		return touchCallback;
	}

	public void setTouchCallback(OnTouchCallback touchCallback) {
		this.touchCallback = touchCallback;
	}

	public void setInterceptTouch(boolean interceptTouch) {
		this.interceptTouch = interceptTouch;
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent event) {
		if (isInterceptTouch()) {
			return true;
		}
		return super.onInterceptTouchEvent(event);
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		System.out.println("HCRelativeLayout onTouch");
		boolean intercepted = false;
		if (isInterceptTouch()) {
			intercepted = true;
			if (touchCallback != null) {
				touchCallback.handleTouch(v, event);
			}
		}
		// The callback's return value is ignored; whether the event counts as consumed depends
		// only on the flag.
		return intercepted;
	}

	public interface OnTouchCallback {
		boolean handleTouch(View v, MotionEvent event);
	}
}
