/*
 * Keeps the activity's current page index in step with the ViewPager and refreshes the tabs on
 * each selection; scroll progress and scroll state changes are ignored.
 */
package app.sh.iuiot.app;

import android.support.v4.view.ViewPager;

class AuthorityPageChangeListener implements ViewPager.OnPageChangeListener {

  final AuthorityActivity activity;

  AuthorityPageChangeListener(AuthorityActivity activity) {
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
    activity.currentIndex = position;
    activity.updateTabs();

  }
}
