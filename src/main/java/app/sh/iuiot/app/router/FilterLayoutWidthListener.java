/*
 * One-shot layout listener that runs once the filter tab strip has been measured. It splits the
 * strip's width evenly among pageLimit tabs, sizes the focus indicator to one tab and redraws the
 * tabs.
 */
package app.sh.iuiot.app.router;

import android.view.ViewTreeObserver;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

class FilterLayoutWidthListener implements ViewTreeObserver.OnGlobalLayoutListener {

    final RouterContentFilterActivity2 activity;
    private final LinearLayout filterLayout;

    FilterLayoutWidthListener(RouterContentFilterActivity2 activity,  LinearLayout filterLayout) {
        this.activity = activity;
        this.filterLayout = filterLayout;
    }

    @Override
    public void onGlobalLayout() {
        filterLayout.getViewTreeObserver().removeGlobalOnLayoutListener(this);
        // For a 1080 px strip and a pageLimit of 3, each tab is 360 px; integer division drops any
        // remainder.
        activity.itemWidth = filterLayout.getWidth()/ activity.pageLimit;
        RelativeLayout.LayoutParams params=(RelativeLayout.LayoutParams) activity.focusItem.getLayoutParams();
        params.width=activity.itemWidth;
        activity.focusItem.setLayoutParams(params);
        activity.updateTabs();
    }

}
