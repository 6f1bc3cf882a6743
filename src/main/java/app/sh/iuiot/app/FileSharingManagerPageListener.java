/*
 * Keeps FileSharingManager.currentPage in step with the ViewPager. The page is stored before
 * updateTabs so the tabs are drawn for the new page. Scroll callbacks are ignored.
 */
package app.sh.iuiot.app;

import android.support.v4.view.ViewPager;

class FileSharingManagerPageListener implements ViewPager.OnPageChangeListener {
    final FileSharingManager manager;

    FileSharingManagerPageListener(FileSharingManager manager) {
        this.manager = manager;
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageSelected(int index) {
        manager.currentPage = index;
        manager.updateTabs();
    }
}
