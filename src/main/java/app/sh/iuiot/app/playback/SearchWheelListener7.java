/*
 * Every call to a hands off to applyPickedTime on the search screen, ignoring its three arguments.
 */
package app.sh.iuiot.app.playback;

import com.fenbetec.WheelView;

class SearchWheelListener7 implements com.fenbetec.a {
	final HCPlayBackSearch search;

	SearchWheelListener7(HCPlayBackSearch search) {
		this.search = search;
	}

	@Override
	public void a(WheelView wheel, int oldValue, int newValue) {
		search.applyPickedTime();
	}
};
