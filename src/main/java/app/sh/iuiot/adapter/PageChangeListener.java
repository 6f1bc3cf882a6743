/*
 * Stores the newly selected page on the GridPager before telling the callback; the click listeners
 * rely on that page to map cell positions to list indexes.
 */
package app.sh.iuiot.adapter;

import android.support.v4.view.ViewPager;

class PageChangeListener implements ViewPager.OnPageChangeListener {

	final GridPager owner;

	PageChangeListener(GridPager owner) {
		this.owner = owner;
	}

	@Override
	public void onPageScrollStateChanged(int state) {
	}

	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
	}

	@Override
	public void onPageSelected(int index) {
		owner.currentPage = index;

		if (owner.listener != null) {
			owner.listener.onPageSelected(index);
		}

	}

}
