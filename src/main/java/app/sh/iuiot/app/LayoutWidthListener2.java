/*
 * Waits for a layout pass, when selectTypeView has a measured width, stores that width as
 * popupWidth, then unregisters itself so it runs only once.
 */
package app.sh.iuiot.app;

import android.view.ViewTreeObserver;

class LayoutWidthListener2 implements ViewTreeObserver.OnGlobalLayoutListener {
	final GangedAddAction activity;

	LayoutWidthListener2(final GangedAddAction activity) {
		this.activity = activity;
	}

	@Override
	public void onGlobalLayout() {
		activity.popupWidth = activity.selectTypeView.getWidth();
		activity.selectTypeView.getViewTreeObserver().removeGlobalOnLayoutListener(this);
	}
}
