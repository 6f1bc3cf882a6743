/*
 * Waits for a layout pass and stores the start-time layout's measured width in pickerMode. It then
 * unregisters itself, so it runs only once.
 */
package app.sh.iuiot.app.playback;

import android.view.ViewTreeObserver;

class SearchLayoutListener implements ViewTreeObserver.OnGlobalLayoutListener {
	final HCPlayBackSearch search;

	SearchLayoutListener(HCPlayBackSearch search) {
		this.search = search;
	}

	@SuppressWarnings("deprecation")
	@Override
	public void onGlobalLayout() {
		search.pickerMode = search.startTimeLayout.getWidth();
		search.startTimeLayout.getViewTreeObserver()
				.removeGlobalOnLayoutListener(this);
	}
};
