package app.sh.iuiot;

import android.support.v4.view.ViewPager;

/**
 * Page change listener for the splash screen
 * Controls auto-advance timer only launched on the last page
 */
class EntrancePageListener implements ViewPager.OnPageChangeListener {
    final AppEntraceActivity owner;

    EntrancePageListener(AppEntraceActivity outer) {
        owner = outer;
    }

    @Override
    public void onPageScrollStateChanged(int state) {
        // no-op
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        // no-op
    }

    /**
     * The timer runs only on the last page. Selecting any other page cancels it so it can't fire
     * there. pagerAdapter must be set by now.
     */
    @Override
    public void onPageSelected(int position) {
        owner.currentPage = position;

        if (owner.currentPage == owner.pagerAdapter.getCount() - 1) {
            owner.startTimer();
        } else {
            owner.cancelTimer();
        }
    }
}
