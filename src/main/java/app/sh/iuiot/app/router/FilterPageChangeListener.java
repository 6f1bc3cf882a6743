/*
 * Keeps the content filter activity's currentTab in step with the pager. Each page selection
 * stores the new index and redraws the tabs, while scroll callbacks are left empty.
 */
package app.sh.iuiot.app.router;

import android.support.v4.view.ViewPager;

class FilterPageChangeListener implements ViewPager.OnPageChangeListener {

    final RouterContentFilterActivity2 activity;

    FilterPageChangeListener(RouterContentFilterActivity2 activity) {
        this.activity = activity;
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageSelected(int position) {
        activity.currentTab = position;
        activity.updateTabs();
    }


    @Override
    public void onPageScrollStateChanged(int state) {

    }

}
