/*
 * Ties video playback to the visible pager page. When a different page is selected, the old page's
 * surface stops its preview and drops from the top. The activity's window, positions and page
 * indicator then move to the new page, and the new page's surface is refreshed and raised. Scroll
 * callbacks only print trace lines.
 */
package app.sh.iuiot.app.playback;

import android.support.v4.view.ViewPager;

import app.sh.iuiot.R;

class PageChangeListener2 implements ViewPager.OnPageChangeListener{

	final HCMainActivity activity;

	PageChangeListener2(HCMainActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onPageSelected(int position) {
		System.out.println("onPageSelected===========000");
			// Selecting the page that is already current does nothing, so its preview is not
			// restarted.
			if(activity.currentVideoPos!=position){
				// The old layout must be fetched before currentVideoPos changes, because that
				// field decides which page view is read.
				HCRelativeLayout2 hcLayout = (HCRelativeLayout2) activity.singleScreenViews.get(activity.currentVideoPos).findViewById(R.id.layout_surfaceView);
				hcLayout.stopPreview();
				hcLayout.setSurfaceOnTop(false);

				System.out.println("onPageSelected===currVideoPos="+activity.currentVideoPos+";arg0="+position);

				activity.selectWindow(position);
				// currentVideoPos and selectedPos are both set to the new index.
				activity.currentVideoPos = position;
				activity.selectedPos = activity.currentVideoPos;
				activity.pageNumberView.setCurrentPage(activity.currentVideoPos);

				HCRelativeLayout2 hcLayout1 = (HCRelativeLayout2) activity.singleScreenViews.get(activity.currentVideoPos).findViewById(R.id.layout_surfaceView);
				hcLayout1.refreshSurface();
				hcLayout1.setSurfaceOnTop(true);
			}
	}

	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
		System.out.println("onPageScrolled===========000");

	}

	@Override
	public void onPageScrollStateChanged(int state) {
		System.out.println("onPageScrollStateChanged===========000");

	}
}
