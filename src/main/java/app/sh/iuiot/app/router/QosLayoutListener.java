/*
 * One-shot layout listener for the QoS screen. After the first layout pass, when the title's
 * height is known, it stops drags from going above the title. It also sizes the drag list to the
 * screen height minus the title height, then unregisters itself.
 */
package app.sh.iuiot.app.router;

import android.view.ViewTreeObserver;
import android.widget.RelativeLayout;

import app.sh.iuiot.utils.ViewUtil;

class QosLayoutListener implements ViewTreeObserver.OnGlobalLayoutListener {
	final RouterQosActivity activity;

	QosLayoutListener(RouterQosActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onGlobalLayout() {
		activity.dragListView.setMinDragY(activity.titleLayout.getHeight());
		RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) activity.dragListView.getLayoutParams();
		params.height = ViewUtil.getScreenHeight(activity) - activity.titleLayout.getHeight();
		activity.dragListView.setLayoutParams(params);
		// Unregistering is needed because otherwise this listener would run again after every
		// later layout pass, including the one setLayoutParams causes.
		activity.titleLayout.getViewTreeObserver().removeGlobalOnLayoutListener(this);
	}
}
