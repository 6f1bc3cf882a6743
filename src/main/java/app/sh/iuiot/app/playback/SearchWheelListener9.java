/*
 * Ignores the wheel and both values passed to a and asks the search screen to reapply its picked
 * time.
 */
package app.sh.iuiot.app.playback;

import com.fenbetec.WheelView;

class SearchWheelListener9 implements com.fenbetec.a {
	final HCPlayBackSearch search;

	SearchWheelListener9(HCPlayBackSearch search) {
		this.search = search;
	}

	@Override
	public void a(WheelView wheel, int oldValue, int newValue) {
		search.applyPickedTime();
	}
};
