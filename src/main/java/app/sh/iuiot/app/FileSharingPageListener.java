/*
 * Keeps FileSharingActivity3.currentIndex in step with the ViewPager. The index is stored before
 * updateTabs so the tabs reflect the new page. Scroll callbacks are ignored.
 */
package app.sh.iuiot.app;

import android.support.v4.view.ViewPager;

class FileSharingPageListener implements ViewPager.OnPageChangeListener {
    final FileSharingActivity3 activity;

    FileSharingPageListener(FileSharingActivity3 activity) {
        this.activity = activity;
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    @Override
    public void onPageSelected(int index) {
        activity.currentIndex = index;
        activity.updateTabs();
    }
}
