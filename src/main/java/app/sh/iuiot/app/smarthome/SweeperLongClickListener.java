/*
 * Long-press handler that records the pressed view's id in lastClickId, then calls
 * begin_long_click; returning true consumes the long press so no ordinary click also fires.
 */
package app.sh.iuiot.app.smarthome;

import android.view.View;

class SweeperLongClickListener implements View.OnLongClickListener {
    final RCSweeperActivity activity;

    SweeperLongClickListener(RCSweeperActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean onLongClick(View view) {
        activity.lastClickId = view.getId();
        activity.begin_long_click(view);
        return true;
    }
}
