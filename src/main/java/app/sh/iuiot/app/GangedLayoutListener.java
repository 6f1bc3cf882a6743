/*
 * Sizes the tab highlight once the tab row has been laid out, then refreshes the tabs.
 */
package app.sh.iuiot.app;

import android.view.ViewTreeObserver;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

class GangedLayoutListener implements ViewTreeObserver.OnGlobalLayoutListener {
    final GangedActivity activity;
    private final LinearLayout layout;

    GangedLayoutListener(GangedActivity gangedActivity, LinearLayout linearLayout) {
        this.activity = gangedActivity;
        this.layout = linearLayout;
    }

    @Override
    public void onGlobalLayout() {
        // Removed first so it runs only once; changing layout params below triggers another layout
        // pass.
        this.layout.getViewTreeObserver().removeGlobalOnLayoutListener(this);
        // Integer division: width 1080 with pageLimit 4 gives 270. A pageLimit of 0 throws
        // ArithmeticException.
        this.activity.itemWidth = this.layout.getWidth() / this.activity.pageLimit;
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) this.activity.focusItem.getLayoutParams();
        layoutParams.width = this.activity.itemWidth;
        this.activity.focusItem.setLayoutParams(layoutParams);
        this.activity.updateTabs();
    }
}
