/*
 * Whatever wheel and old and new values it receives, a only makes the search screen reapply its
 * picked time through applyPickedTime.
 */
package app.sh.iuiot.app.playback;

import com.fenbetec.WheelView;

/**
 * 轮播回放搜索选择时间监听
 * 
 */
class SearchWheelListener1 implements com.fenbetec.a {
	final HCPlayBackSearch search;

	SearchWheelListener1(HCPlayBackSearch search) {
		this.search = search;
	}

	@Override
	public void a(WheelView wheel, int oldValue, int newValue) {
		search.applyPickedTime();
	}
};
