/*
 * Keeps RouterWanActivity2 in step with its ViewPager. When a page is selected, the activity's
 * currentTab is set to it and selectTab is called. Scroll events are ignored.
 */
package app.sh.iuiot.app.router;

import android.support.v4.view.ViewPager;

class RouterWanPageChangeListener implements ViewPager.OnPageChangeListener {

    final RouterWanActivity2 activity;

    RouterWanPageChangeListener(RouterWanActivity2 activity) {
        this.activity = activity;
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageSelected(int position) {

        // Set first, so the activity already holds the new position when selectTab is called.
        activity.currentTab = position;
        activity.selectTab();
    }
}
