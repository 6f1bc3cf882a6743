/*
 * Horizontal scroll view for the time bar that reports the start of a scroll, each offset change
 * and the end of a drag to a ScrollListener. The first move after a down reports the start, and a
 * lift after moving posts message 0x100 to the TimeBarHandler built in init.
 */
package app.sh.iuiot.app.playback;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.HorizontalScrollView;

public class TimeBarHorizontalScrollView extends HorizontalScrollView implements View.OnTouchListener {
	/** 当前滚动停止 */
	private final int		scrollIdleWhat	= 0x100;
	private int				pendingOffset;
	private boolean			scrolling;
	private Handler			handler;
	private boolean			scrollEnabled	= true;
	ScrollListener			listener;

	public TimeBarHorizontalScrollView(Context context) {
		super(context);
		init();
	}

	public TimeBarHorizontalScrollView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	public TimeBarHorizontalScrollView(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		init();
	}

	public void init() {
		handler = new TimeBarHandler(this);
	}

	public void setScrollEnabled(boolean enabled) {
		this.scrollEnabled = enabled;
	}

	public void setScrollListener(ScrollListener listener) {
		this.listener = listener;
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		// touches are consumed while scrolling is disabled
		if (!scrollEnabled) {
			return true;
		}
		switch (event.getAction()) {
			case MotionEvent.ACTION_DOWN:
				scrolling = false;
				break;
			case MotionEvent.ACTION_UP:
			case MotionEvent.ACTION_CANCEL:
				if (scrolling) {
					Message msg = handler.obtainMessage();
					msg.what = scrollIdleWhat;
					// Removing queued 0x100 messages first leaves a single end-of-scroll message
					// pending.
					handler.removeMessages(scrollIdleWhat);
					handler.sendMessage(msg);
				}
				break;
			case MotionEvent.ACTION_MOVE:
				if (!scrolling) {
					if (listener != null) {
						listener.onScrollStarted(this);
					}
					scrolling = true;
				}
				break;
		}
		// Returning false lets the touched view still handle the event, so scrolling works as
		// usual.
		return false;
	}

	@Override
	protected void onScrollChanged(int l, int t, int oldl, int oldt) {
		// Called for every change of scroll position, including changes made in code, before the
		// superclass handles it.
		if (listener != null) {
			listener.onScrollOffsetChanged(l, t, oldl, oldt, this);
		}
		super.onScrollChanged(l, t, oldl, oldt);
	}

	public interface ScrollListener {
		void onScrollStarted(HorizontalScrollView view);

		void onScrollOffsetChanged(int newLeft, int newTop, int oldLeft, int oldTop, HorizontalScrollView view);

		void onScrollEnded(HorizontalScrollView view);
	}
}
