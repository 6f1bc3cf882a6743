/*
 * Once the layout is measured, divides its width into pageLimit equal tab widths, sizes the focus
 * indicator to one tab and refreshes the tabs. The listener removes itself first, so this runs
 * only once.
 */
package app.sh.iuiot.app;

import android.view.ViewTreeObserver;
import android.widget.LinearLayout;

class AuthorityLayoutListener implements ViewTreeObserver.OnGlobalLayoutListener {

  final AuthorityActivity activity;
  private final LinearLayout layout;

  AuthorityLayoutListener(AuthorityActivity activity, LinearLayout layout) {
    this.activity = activity;
    this.layout = layout;
  }


  @Override
  public void onGlobalLayout() {

    layout.getViewTreeObserver().removeGlobalOnLayoutListener(this);
    // 获取整个布局的宽度值
    int currentW = layout.getWidth();
    // Integer division drops the remainder, e.g. 1080 px over 4 pages gives 270, over 7 gives 154.
    activity.itemWidth =  currentW/activity.pageLimit;

    android.widget.RelativeLayout.LayoutParams layoutParams = (android.widget.RelativeLayout.LayoutParams)activity.focusItem.getLayoutParams();
    layoutParams.width = activity.itemWidth;
    activity.focusItem.setLayoutParams(layoutParams);

    activity.updateTabs();

  }
}
