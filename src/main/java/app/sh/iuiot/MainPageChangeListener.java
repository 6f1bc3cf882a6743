/*
 * Keeps the main activity's current page index and its page-number indicator in step with the
 * ViewPager. Scroll progress and changes of scroll state are ignored.
 */
package app.sh.iuiot;

import android.support.v4.view.ViewPager;

class MainPageChangeListener implements ViewPager.OnPageChangeListener{

    final ZZGX2 activity;

    MainPageChangeListener(ZZGX2 activity){
        this.activity = activity;
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageSelected(int position) {
        activity.currentPage = position;
        activity.pageNumberView.setCurrentPage(activity.currentPage);
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }
}
