/*
 * Runs after the layout pass of the tab strip in RouterWanActivity2. It splits the strip width
 * evenly among offscreenLimit tabs, sizes focusItem to one tab width, and then calls selectTab.
 */
package app.sh.iuiot.app.router;

import android.view.ViewTreeObserver;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

class WanLayoutListener implements ViewTreeObserver.OnGlobalLayoutListener {

	final RouterWanActivity2 activity;
	private final LinearLayout layout;

	WanLayoutListener(RouterWanActivity2 activity, LinearLayout layout)
	{
		this.activity = activity;
		this.layout = layout;
	}

	@Override
	public void onGlobalLayout() {
		// Removed first so that the sizing runs once and not on every later layout pass.
		layout.getViewTreeObserver().removeGlobalOnLayoutListener(this);
		// Integer division: a 1080 px strip with offscreenLimit 3 gives 360 px per tab.
		// offscreenLimit must not be zero.
		activity.tabWidth = layout.getWidth() / activity.offscreenLimit;

		RelativeLayout.LayoutParams param = (RelativeLayout.LayoutParams) activity.focusItem
				.getLayoutParams();
		param.width = activity.tabWidth;
		activity.focusItem.setLayoutParams(param);
		activity.selectTab();
	}
}
