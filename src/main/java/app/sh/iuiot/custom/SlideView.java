/*
 * A horizontal row that inflates a content area and a side holder, and slides sideways by
 * scrolling itself so the holder comes into view. A list feeds it touch events through
 * handleTouch, which drags the scroll position during horizontal moves. On release it starts a
 * Scroller animation that snaps the row fully open or back to 0, and computeScroll advances that
 * animation frame by frame. The holder width and the vertical drift allowance are static: they are
 * measured from laid-out instances and shared by every instance. A SlideStateListener, if set, is
 * told when dragging starts and whether the row settled open or closed.
 */
package app.sh.iuiot.custom;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewTreeObserver;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Scroller;

import app.sh.iuiot.R;
import app.sh.iuiot.utils.Log;

public class SlideView extends LinearLayout {

	private Context context;
	private Scroller scroller;
	public SlideStateListener listener;
	private View deleteView;

	LinearLayout contentView;
	RelativeLayout holder;

	private int lastX = 0;
	private int lastY = 0;
	/**
	 * -100 means not measured yet. While the value is negative no move passes the drift check, so
	 * no drag scrolls the row.
	 */
	public static int maxVerticalDrift = -100;
	boolean isSwiped = false;
	int touchSlop;
	/**
	 * Holder width in pixels, the furthest the row can scroll open; it stays -100 until a layout
	 * pass measures it.
	 */
	static int menuWidth = -100;
	long downTime;
	int downRawX;
	int downRawY;
	int scrollDirectionX;
	int totalDeltaX;
	int totalDeltaY;

	public SlideView(Context context) {
		super(context);
		init();
	}

	public SlideView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	public View getDeleteView() {
		return deleteView;
	}

	public void init() {
		this.context = getContext();
		touchSlop = ViewConfiguration.getTouchSlop();
		scroller = new Scroller(context);
		setOrientation(LinearLayout.HORIZONTAL);
		View.inflate(context, R.layout.app_slideview, this);
		contentView = (LinearLayout) findViewById(R.id.view_content);
		holder = (RelativeLayout) findViewById(R.id.holder);
		deleteView = findViewById(R.id.delete);
		ViewTreeObserver viewTreeObserver = holder.getViewTreeObserver();
		// Each listener removes itself after its first callback, so it records the holder width
		// once.
		if (menuWidth == -100) {
			viewTreeObserver.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
				// 注意布局生命周期 ; 在回调方法中获取控件宽高
				@Override
				public void onGlobalLayout() {
					menuWidth = holder.getWidth();
					holder.getViewTreeObserver().removeGlobalOnLayoutListener(this);
				}
			});
		}

	}

	public void addContentView(View view) {
		contentView.addView(view);
		ViewTreeObserver viewTreeObserver = contentView.getViewTreeObserver();
		// Locked on the class because maxVerticalDrift is shared by all instances.
		synchronized (SlideView.class) {
			if (maxVerticalDrift == -100) {
				viewTreeObserver.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
					// 注意布局生命周期 ; 在回调方法中获取控件宽高
					@Override
					public void onGlobalLayout() {
						int w = MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
						int h = MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
						holder.measure(w, h);
						contentView.measure(w, h);
						// The allowance is the absolute height difference between holder and
						// content; for example, heights 120 and 80 give 40.
						maxVerticalDrift = holder.getHeight() - contentView.getHeight();
						if (maxVerticalDrift < 0) maxVerticalDrift = -maxVerticalDrift;
						contentView.getViewTreeObserver().removeGlobalOnLayoutListener(this);

					}
				});
			}
		}
	}

	public void setOnSlideListener(SlideStateListener listener) {
		this.listener = listener;
	}

	public void close() {
		// Animates only when the row is displaced. close never notifies the listener.
		if (getScrollX() != 0) {
			this.smoothScrollTo(0, 0);
		}

	}

	public boolean handleTouch(MotionEvent event) {
		int x = (int) event.getX();
		int y = (int) event.getY();
		int scrollX = getScrollX();

		boolean isScrollLeft = false;
		switch (event.getAction()) {
			case MotionEvent.ACTION_DOWN:
				Log.println("===MotionEvent.ACTION_DOWN=====mScroller.isFinished()=" + scroller.isFinished());
				if (!scroller.isFinished()) {
					scroller.abortAnimation();
				}
				if (listener != null) {
					listener.onSlideStateChanged(SlideView.this, SlideStateListener.STATE_DRAGGING);
				}
				scrollDirectionX = 0;
				totalDeltaX = totalDeltaY = 0;
				downRawX = (int) event.getRawX();
				downRawY = (int) event.getRawY();
				isSwiped = false;
				break;
			case MotionEvent.ACTION_MOVE:
				Log.println("===MotionEvent.ACTION_UP======");
				// deltaX is the step since the previous event in view coordinates. A positive
				// scroll X reveals the holder, so moving the finger left increases scrollNewX; for
				// example, scrollX 40 and deltaX -15 give 55.
				int deltaX = x - lastX;
				scrollDirectionX += (x - lastX);
				int rawDeltaX = (int) (downRawX - event.getRawX());
				int rawDeltaY = (int) (downRawY - event.getRawY());
				totalDeltaX += rawDeltaX;
				totalDeltaY += rawDeltaY;
				Log.println("===MotionEvent.ACTION_UP======" + (Math.abs(deltaX) < touchSlop));
				// Three conditions must hold before the row follows the finger. A single step must
				// reach touchSlop, the horizontal total must outweigh the vertical total, and the
				// vertical total must stay under maxVerticalDrift.
				if (Math.abs(deltaX) >= touchSlop) {
					int scrollNewX = scrollX - deltaX;
					Log.println("===MotionEvent.ACTION_UP===deltax===" + deltaX + "====" + (Math.abs(totalDeltaX) > Math.abs(totalDeltaY)) + "====="
							+ (Math.abs(totalDeltaY) < maxVerticalDrift));
					if (deltaX != 0 && Math.abs(totalDeltaX) > Math.abs(totalDeltaY) && Math.abs(totalDeltaY) < maxVerticalDrift) {
						// Clamped to the range from -50, a small overscroll to the right, up to
						// menuWidth.
						if (scrollNewX < -50) {
							scrollNewX = -50;
						} else if (scrollNewX > menuWidth) {
							scrollNewX = menuWidth;
						}
						Log.println("===MotionEvent.ACTION_UP===newScrollX=" + scrollNewX);
						scrollTo(scrollNewX, 0);
						isSwiped = true;
					}
				}
				break;
			case MotionEvent.ACTION_UP:
			case MotionEvent.ACTION_CANCEL:
				rawDeltaX = (int) (downRawX - event.getRawX());
				rawDeltaY = (int) (downRawY - event.getRawY());
				totalDeltaX += rawDeltaX;
				totalDeltaY += rawDeltaY;
				scrollDirectionX += (x - lastX);
				isSwiped = false;
				isScrollLeft = scrollDirectionX < 0;
				int newScrollX = 0;
				// On release, a row pulled right of 0 returns to 0. Otherwise it opens only when
				// the net gesture moved left and more than half the holder is shown. Example with
				// menuWidth 200: scrollX 120 moving left opens to 200, while scrollX 80 closes to
				// 0.
				if (scrollX < 0) {
					newScrollX = 0;
				} else if (isScrollLeft && scrollX > menuWidth * 0.5) {
					newScrollX = menuWidth;
				}
				this.smoothScrollTo(newScrollX, 0);
				if (listener != null) {
					listener.onSlideStateChanged(SlideView.this, newScrollX == 0 ? SlideStateListener.STATE_CLOSED : SlideStateListener.STATE_OPEN);
				}
				break;
		}
		lastX = x;
		lastY = y;
		// Raw coordinates are overwritten after every event, so the next rawDeltaX and rawDeltaY
		// measure one step, and totalDeltaX and totalDeltaY sum those steps over the gesture.
		downRawX = (int) event.getRawX();
		downRawY = (int) event.getRawY();
		// True only after a move that actually scrolled the row, which is what lets SlideListView
		// consume the event.
		return isSwiped;
	}

	private void smoothScrollTo(int destX, int destY) {
		int scrollX = getScrollX();
		int delta = destX - scrollX;
		// Duration is 3 ms per pixel, so closing from 200 takes 600 ms. The invalidate leads to
		// computeScroll calls that apply each step.
		scroller.startScroll(scrollX, 0, delta, 0, Math.abs(delta) * 3);
		invalidate();
	}

	@Override
	public void computeScroll() {
		if (scroller.computeScrollOffset()) {
			scrollTo(scroller.getCurrX(), scroller.getCurrY());
			postInvalidate();
		}
	}

	public static interface SlideStateListener {
		int STATE_CLOSED = 0;
		int STATE_DRAGGING = 1;
		int STATE_OPEN = 2;

		void onSlideStateChanged(View slideView, int state);
	}
}
