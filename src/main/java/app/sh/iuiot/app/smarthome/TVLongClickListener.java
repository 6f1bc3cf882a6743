/*
 * Long-press handler that records the view's id in currentViewId before begin_long_click, and
 * consumes the press by returning true.
 */
package app.sh.iuiot.app.smarthome;

import android.view.View;

class TVLongClickListener implements View.OnLongClickListener {
    final RCTVActivity activity;

    TVLongClickListener(RCTVActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean onLongClick(View view) {
        activity.currentViewId = view.getId();
        activity.begin_long_click(view);
        return true;
    }
}
