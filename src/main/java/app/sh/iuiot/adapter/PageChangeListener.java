package app.sh.iuiot.adapter;

import android.support.v4.view.ViewPager;

class PageChangeListener implements ViewPager.OnPageChangeListener {

	final GridPager owner;

	PageChangeListener(GridPager owner) {
		this.owner = owner;
	}

	@Override
	public void onPageScrollStateChanged(int arg0) {
	}

	@Override
	public void onPageScrolled(int arg0, float arg1, int arg2) {
	}

	@Override
	public void onPageSelected(int index) {
		// Keeps currentPage in step with the pager, so click mapping and page rebuilds use the
		// visible page.
		owner.currentPage = index;

		if (owner.listener != null) {
			owner.listener.onPageSelected(index);
		}

	}

}
