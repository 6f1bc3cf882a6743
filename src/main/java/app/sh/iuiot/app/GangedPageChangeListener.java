/*
 * Keeps currentTab equal to the pager's selected page and redraws the tabs on each change; scroll
 * events are ignored.
 */
package app.sh.iuiot.app;

import android.support.v4.view.ViewPager;

class GangedPageChangeListener implements ViewPager.OnPageChangeListener {
    final GangedActivity activity;

    GangedPageChangeListener(GangedActivity gangedActivity) {
        this.activity = gangedActivity;
    }

    @Override
    public void onPageSelected(int position) {
        // Stored before updateTabs so that the redraw uses the new page.
        this.activity.currentTab = position;
        this.activity.updateTabs();
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }
}
