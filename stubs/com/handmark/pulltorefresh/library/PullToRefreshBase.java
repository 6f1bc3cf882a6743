// Stand-in for the pull-to-refresh library (the served apklib can't fit the callers): a small
// working replacement written from the app's calls. It takes both the library's names and the
// short names the app calls (a(listener), f(), k(), m(), d(), j(boolean), d(boolean), e, b, h).
// A LinearLayout holds a loading layout at each end and the refreshable view between (a layout's
// children go into the refreshable view); pulling the view past its start (or end) and letting go,
// or setRefreshing(), calls the listener, and onRefreshComplete()/m() ends the refresh.
package com.handmark.pulltorefresh.library;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.handmark.pulltorefresh.library.internal.d;

public abstract class PullToRefreshBase<T extends View> extends LinearLayout {

	/** Which ends may be pulled. */
	public enum Mode {
		DISABLED, PULL_FROM_START, PULL_FROM_END, BOTH, MANUAL_REFRESH_ONLY;

		boolean permitsPullFromStart() {
			return this == PULL_FROM_START || this == BOTH;
		}

		boolean permitsPullFromEnd() {
			return this == PULL_FROM_END || this == BOTH;
		}
	}

	/** The end a loading layout sits at (short name of the library's). */
	public enum b {
		PULL_FROM_START, PULL_FROM_END
	}

	/** The scroll direction (short name of the library's). */
	public enum h {
		VERTICAL, HORIZONTAL
	}

	public interface OnRefreshListener<V extends View> {
		void onRefresh(PullToRefreshBase<V> refreshView);
	}

	/** a(..) is told of a pull from the start, b(..) of a pull from the end. */
	public interface OnRefreshListener2<V extends View> {
		void a(PullToRefreshBase<V> refreshView);

		void b(PullToRefreshBase<V> refreshView);
	}

	/** The refresh listener under its short name. */
	public interface e<V extends View> {
		void a(PullToRefreshBase<V> refreshView);
	}

	private static final float FRICTION = 2.0f;

	private enum State {
		RESET, PULL_TO_REFRESH, RELEASE_TO_REFRESH, REFRESHING
	}

	private T refreshableView;
	private d headerLayout;
	private d footerLayout;
	private Mode mode = Mode.PULL_FROM_START;
	private b currentEnd = b.PULL_FROM_START;
	private State state = State.RESET;
	private boolean pullEnabled = true;
	private boolean scrollingWhileRefreshing = false;
	private OnRefreshListener<T> onRefreshListener;
	private OnRefreshListener2<T> onRefreshListener2;
	private e<T> shortListener;
	private final int touchSlop;
	private float initialY;
	private float lastY;
	private boolean beingDragged;
	private final LoadingLayoutProxy allLayouts = new LoadingLayoutProxy(true, true);

	public PullToRefreshBase(Context context) {
		this(context, null);
	}

	public PullToRefreshBase(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(LinearLayout.VERTICAL);
		touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
		refreshableView = createRefreshableView(context, attrs);
		headerLayout = new com.handmark.pulltorefresh.library.internal.b(context, b.PULL_FROM_START, h.VERTICAL, null);
		footerLayout = new com.handmark.pulltorefresh.library.internal.b(context, b.PULL_FROM_END, h.VERTICAL, null);
		addView(headerLayout, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0));
		addView(refreshableView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1f));
		addView(footerLayout, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0));
		headerLayout.setVisibility(View.GONE);
		footerLayout.setVisibility(View.GONE);
	}

	/** Children that a layout gives this view after its construction go into the refreshable view. */
	@Override
	public void addView(View child, int index, ViewGroup.LayoutParams params) {
		if (child == headerLayout || child == footerLayout || child == refreshableView) {
			super.addView(child, index, params);
		} else if (refreshableView instanceof ViewGroup) {
			((ViewGroup) refreshableView).addView(child, index, params);
		} else {
			throw new UnsupportedOperationException("The refreshable view can't hold children");
		}
	}

	/** Builds the view that is pulled (a ListView, GridView, ScrollView ...). */
	protected abstract T createRefreshableView(Context context, AttributeSet attrs);

	/** True when the view shows its first row (can be pulled from the start). */
	protected abstract boolean isReadyForPullStart();

	/** True when the view shows its last row (can be pulled from the end). */
	protected abstract boolean isReadyForPullEnd();

	public final T getRefreshableView() {
		return refreshableView;
	}

	public final T f() {
		return getRefreshableView();
	}

	public final Mode getMode() {
		return mode;
	}

	public final void setMode(Mode mode) {
		if (mode != null) {
			this.mode = mode;
		}
	}

	public final void a(Mode mode) {
		setMode(mode);
	}

	public final void setOnRefreshListener(OnRefreshListener<T> listener) {
		onRefreshListener = listener;
		onRefreshListener2 = null;
		shortListener = null;
	}

	public final void setOnRefreshListener(OnRefreshListener2<T> listener) {
		onRefreshListener2 = listener;
		onRefreshListener = null;
		shortListener = null;
	}

	public final void a(OnRefreshListener<T> listener) {
		setOnRefreshListener(listener);
	}

	public final void a(OnRefreshListener2<T> listener) {
		setOnRefreshListener(listener);
	}

	public final void a(e<T> listener) {
		shortListener = listener;
		onRefreshListener = null;
		onRefreshListener2 = null;
	}

	public final boolean isRefreshing() {
		return state == State.REFRESHING;
	}

	public final boolean k() {
		return isRefreshing();
	}

	/** Starts a refresh as a pull from the start would, and tells the listener. */
	public final void setRefreshing() {
		setRefreshing(true);
	}

	public final void setRefreshing(boolean doScroll) {
		if (!isRefreshing()) {
			currentEnd = b.PULL_FROM_START;
			startRefreshing();
		}
	}

	public final void onRefreshComplete() {
		if (isRefreshing()) {
			resetState();
		}
	}

	public final void m() {
		onRefreshComplete();
	}

	/** Pulling on (true) or off (false). */
	public final void setPullToRefreshEnabled(boolean enabled) {
		pullEnabled = enabled;
	}

	public final void j(boolean enabled) {
		setPullToRefreshEnabled(enabled);
	}

	public final boolean isPullToRefreshEnabled() {
		return pullEnabled && mode != Mode.DISABLED && mode != Mode.MANUAL_REFRESH_ONLY;
	}

	/** Whether the view may still be scrolled while it refreshes. */
	public final void setScrollingWhileRefreshingEnabled(boolean allowScrolling) {
		scrollingWhileRefreshing = allowScrolling;
	}

	public final void d(boolean allowScrolling) {
		setScrollingWhileRefreshingEnabled(allowScrolling);
	}

	public final ILoadingLayout getLoadingLayoutProxy() {
		return allLayouts;
	}

	public final ILoadingLayout d() {
		return getLoadingLayoutProxy();
	}

	public final ILoadingLayout getLoadingLayoutProxy(boolean includeStart, boolean includeEnd) {
		return new LoadingLayoutProxy(includeStart, includeEnd);
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent event) {
		if (!isPullToRefreshEnabled()) {
			return false;
		}
		if (isRefreshing()) {
			// while refreshing only the drags are kept from the content, not its taps
			return !scrollingWhileRefreshing && event.getAction() == MotionEvent.ACTION_MOVE;
		}
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			initialY = lastY = event.getY();
			beingDragged = false;
			break;
		case MotionEvent.ACTION_MOVE:
			float dy = event.getY() - initialY;
			if (dy > touchSlop && mode.permitsPullFromStart() && isReadyForPullStart()) {
				beingDragged = true;
				currentEnd = b.PULL_FROM_START;
			} else if (dy < -touchSlop && mode.permitsPullFromEnd() && isReadyForPullEnd()) {
				beingDragged = true;
				currentEnd = b.PULL_FROM_END;
			}
			lastY = event.getY();
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			beingDragged = false;
			break;
		default:
			break;
		}
		return beingDragged;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (!isPullToRefreshEnabled() || isRefreshing()) {
			return isRefreshing() && !scrollingWhileRefreshing;
		}
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			initialY = lastY = event.getY();
			return true;
		case MotionEvent.ACTION_MOVE:
			if (beingDragged) {
				lastY = event.getY();
				pullEvent();
				return true;
			}
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			if (beingDragged) {
				beingDragged = false;
				if (state == State.RELEASE_TO_REFRESH) {
					startRefreshing();
				} else {
					resetState();
				}
				return true;
			}
			break;
		default:
			break;
		}
		return false;
	}

	private d currentLayout() {
		return currentEnd == b.PULL_FROM_END ? footerLayout : headerLayout;
	}

	private void pullEvent() {
		float distance = currentEnd == b.PULL_FROM_END ? (initialY - lastY) : (lastY - initialY);
		int pulled = Math.max(0, Math.round(distance / FRICTION));
		d layout = currentLayout();
		setLayoutHeight(layout, pulled);
		int size = Math.max(1, layout.getContentSize());
		layout.onPull(pulled / (float) size);
		if (pulled >= size && state != State.RELEASE_TO_REFRESH) {
			state = State.RELEASE_TO_REFRESH;
			layout.releaseToRefresh();
		} else if (pulled < size && state != State.PULL_TO_REFRESH) {
			state = State.PULL_TO_REFRESH;
			layout.pullToRefresh();
		}
	}

	private void setLayoutHeight(d layout, int height) {
		ViewGroup.LayoutParams lp = layout.getLayoutParams();
		lp.height = height;
		layout.setLayoutParams(lp);
		layout.setVisibility(height > 0 ? View.VISIBLE : View.GONE);
	}

	private void startRefreshing() {
		state = State.REFRESHING;
		d layout = currentLayout();
		setLayoutHeight(layout, Math.max(1, layout.getContentSize()));
		layout.refreshing();
		if (onRefreshListener != null) {
			onRefreshListener.onRefresh(this);
		} else if (shortListener != null) {
			shortListener.a(this);
		} else if (onRefreshListener2 != null) {
			if (currentEnd == b.PULL_FROM_END) {
				onRefreshListener2.b(this);
			} else {
				onRefreshListener2.a(this);
			}
		}
	}

	private void resetState() {
		state = State.RESET;
		beingDragged = false;
		headerLayout.reset();
		footerLayout.reset();
		setLayoutHeight(headerLayout, 0);
		setLayoutHeight(footerLayout, 0);
	}

	/** Hands the labels on to the loading layouts of the chosen ends. */
	private class LoadingLayoutProxy implements ILoadingLayout {
		private final boolean start;
		private final boolean end;

		LoadingLayoutProxy(boolean start, boolean end) {
			this.start = start;
			this.end = end;
		}

		@Override
		public void setLastUpdatedLabel(CharSequence label) {
			if (start) headerLayout.setLastUpdatedLabel(label);
			if (end) footerLayout.setLastUpdatedLabel(label);
		}

		@Override
		public void setPullLabel(CharSequence label) {
			if (start) headerLayout.setPullLabel(label);
			if (end) footerLayout.setPullLabel(label);
		}

		@Override
		public void setRefreshingLabel(CharSequence label) {
			if (start) headerLayout.setRefreshingLabel(label);
			if (end) footerLayout.setRefreshingLabel(label);
		}

		@Override
		public void setReleaseLabel(CharSequence label) {
			if (start) headerLayout.setReleaseLabel(label);
			if (end) footerLayout.setReleaseLabel(label);
		}

		@Override
		public void a(String label) {
			setLastUpdatedLabel(label);
		}

		@Override
		public void b(String label) {
			setPullLabel(label);
		}

		@Override
		public void c(String label) {
			setRefreshingLabel(label);
		}

		@Override
		public void d(String label) {
			setReleaseLabel(label);
		}
	}
}
