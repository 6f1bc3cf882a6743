package app.sh.iuiot.app;

import android.support.v4.view.ViewPager;

class AuthorityPageChangeListener implements ViewPager.OnPageChangeListener {

  final AuthorityActivity activity;

  AuthorityPageChangeListener(AuthorityActivity activity) {
    this.activity = activity;
  }

  @Override
  public void onPageScrollStateChanged(int arg0) {
  }

  @Override
  public void onPageScrolled(int arg0, float arg1, int arg2) {
  }

  /**
   * Only selection matters here. The index is stored before updateTabs is called, and scroll
   * callbacks do nothing.
   */
  @Override
  public void onPageSelected(int arg0) {
    activity.currentIndex = arg0;
    activity.updateTabs();

  }
}
