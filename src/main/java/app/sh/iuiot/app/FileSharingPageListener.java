package app.sh.iuiot.app;

import android.support.v4.view.ViewPager;

class FileSharingPageListener implements ViewPager.OnPageChangeListener {
    final FileSharingActivity3 activity;

    FileSharingPageListener(FileSharingActivity3 a) {
        activity = a;
    }

    @Override
    public void onPageScrollStateChanged(int arg0) {
    }

    @Override
    public void onPageScrolled(int arg0, float arg1, int arg2) {
    }

    @Override
    public void onPageSelected(int index) {
        // The index is stored before updateTabs, so the tabs are drawn for the new page.
        activity.currentIndex = index;
        activity.updateTabs();
    }
}
