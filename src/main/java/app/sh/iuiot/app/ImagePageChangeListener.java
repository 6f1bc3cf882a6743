/*
 * Keeps ImageViewActivity's current position in step with the selected pager page and refreshes
 * its position text. Scroll callbacks are ignored.
 */
package app.sh.iuiot.app;

import android.support.v4.view.ViewPager;

class ImagePageChangeListener implements ViewPager.OnPageChangeListener {
	final ImageViewActivity owner;
	
	ImagePageChangeListener(ImageViewActivity owner) {
		this.owner = owner;
	}
	
	@Override
	public void onPageScrollStateChanged(int state) {
	}

	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
	}

	@Override
	public void onPageSelected(int position) {
		// Stored before updatePositionText, which can then read the new position.
		owner.position = position;
		owner.updatePositionText();
	}
	
}
