/*
 * Records the layout's width into popupWidth on the first global layout pass, once the width is
 * known, then unregisters itself so later passes don't overwrite it.
 */
package app.sh.iuiot.app;

import android.view.ViewTreeObserver;
import android.widget.RelativeLayout;

class LayoutWidthListener implements ViewTreeObserver.OnGlobalLayoutListener {
    final GangedActivity2 activity;
    private final RelativeLayout layout;

    LayoutWidthListener(GangedActivity2 activity, RelativeLayout layout) {
        this.activity = activity;
        this.layout = layout;
    }

    @Override
    public void onGlobalLayout() {
        activity.popupWidth = layout.getWidth();
        layout.getViewTreeObserver().removeGlobalOnLayoutListener(this);
    }
}
