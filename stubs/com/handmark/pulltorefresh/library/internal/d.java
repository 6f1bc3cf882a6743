// Stand-in for the pull-to-refresh library (the served apklib can't fit the callers): a small
// working replacement written from the app's calls. internal.d: the loading layout shown above
// (or below) the list while it is pulled; the in-tree internal.b draws its arrow.
package com.handmark.pulltorefresh.library.internal;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.animation.Interpolator;
import android.view.animation.LinearInterpolator;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.ILoadingLayout;
import com.handmark.pulltorefresh.library.PullToRefreshBase;

public abstract class d extends FrameLayout implements ILoadingLayout {

	/** Interpolator of the arrow animations. */
	protected final Interpolator c;
	/** The arrow image. */
	protected final ImageView d;
	/** The progress shown while refreshing. */
	protected final View e;
	/** Which end this layout sits at. */
	protected final PullToRefreshBase.b f;
	/** The scroll direction. */
	protected final PullToRefreshBase.h g;

	private final LinearLayout inner;
	private final TextView headerText;
	private final TextView subText;
	private CharSequence pullLabel = "Pull to refresh";
	private CharSequence refreshingLabel = "Loading...";
	private CharSequence releaseLabel = "Release to refresh";

	public d(Context context, PullToRefreshBase.b mode, PullToRefreshBase.h scrollDirection, TypedArray attrs) {
		super(context);
		f = mode;
		g = scrollDirection;
		c = new LinearInterpolator();

		int size = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 32, getResources().getDisplayMetrics());
		inner = new LinearLayout(context);
		inner.setOrientation(LinearLayout.HORIZONTAL);
		inner.setGravity(Gravity.CENTER);
		FrameLayout icons = new FrameLayout(context);
		d = new ImageView(context);
		icons.addView(d, new FrameLayout.LayoutParams(size, size, Gravity.CENTER));
		ProgressBar progress = new ProgressBar(context);
		progress.setIndeterminate(true);
		progress.setVisibility(View.GONE);
		e = progress;
		icons.addView(progress, new FrameLayout.LayoutParams(size, size, Gravity.CENTER));
		inner.addView(icons, new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
		LinearLayout texts = new LinearLayout(context);
		texts.setOrientation(LinearLayout.VERTICAL);
		texts.setGravity(Gravity.CENTER_HORIZONTAL);
		headerText = new TextView(context);
		headerText.setText(pullLabel);
		subText = new TextView(context);
		subText.setVisibility(View.GONE);
		texts.addView(headerText);
		texts.addView(subText);
		inner.addView(texts, new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
		addView(inner, new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT,
				mode == PullToRefreshBase.b.PULL_FROM_END ? Gravity.TOP : Gravity.BOTTOM));

		setLoadingDrawable(getResources().getDrawable(e()));
		reset();
	}

	/** Height of the content: pulling further than this lets go into a refresh. */
	public final int getContentSize() {
		int height = inner.getHeight();
		if (height <= 0) {
			inner.measure(MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED),
					MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
			height = inner.getMeasuredHeight();
		}
		return height;
	}

	public final void setLoadingDrawable(Drawable drawable) {
		d.setImageDrawable(drawable);
		b(drawable);
	}

	public final void onPull(float scaleOfLayout) {
		a(scaleOfLayout);
	}

	public final void pullToRefresh() {
		headerText.setText(pullLabel);
		a();
	}

	public final void releaseToRefresh() {
		headerText.setText(releaseLabel);
		c();
	}

	public final void refreshing() {
		headerText.setText(refreshingLabel);
		b();
	}

	public final void reset() {
		headerText.setText(pullLabel);
		d.setVisibility(View.VISIBLE);
		d();
	}

	@Override
	public void setLastUpdatedLabel(CharSequence label) {
		subText.setText(label);
		subText.setVisibility(TextUtils.isEmpty(label) ? View.GONE : View.VISIBLE);
	}

	@Override
	public void setPullLabel(CharSequence label) {
		pullLabel = label;
		headerText.setText(label);
	}

	@Override
	public void setRefreshingLabel(CharSequence label) {
		refreshingLabel = label;
	}

	@Override
	public void setReleaseLabel(CharSequence label) {
		releaseLabel = label;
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

	/** Pulling, not far enough yet. */
	protected abstract void a();

	/** The pull moved; scaleOfLayout is the pulled distance over the content size. */
	protected abstract void a(float scaleOfLayout);

	/** Refreshing. */
	protected abstract void b();

	/** The loading drawable was set. */
	protected abstract void b(Drawable imageDrawable);

	/** Far enough: letting go refreshes. */
	protected abstract void c();

	/** Back to rest. */
	protected abstract void d();

	/** The default loading drawable. */
	protected abstract int e();
}
