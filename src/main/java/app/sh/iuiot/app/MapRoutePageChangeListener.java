package app.sh.iuiot.app;

import android.support.v4.view.ViewPager;

/**
 * Keeps currentIndex in step with the step page the user swipes to, so a rebuilt pager returns to
 * it. Scroll callbacks are ignored.
 */
class MapRoutePageChangeListener implements ViewPager.OnPageChangeListener {
    final MapRouteActivity activity;

    MapRoutePageChangeListener(MapRouteActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onPageSelected(int position) {
        activity.currentIndex = position;
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }
}
