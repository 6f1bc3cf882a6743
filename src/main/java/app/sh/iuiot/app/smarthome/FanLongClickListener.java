/*
 * On a long press, records the pressed view's id in heldViewId and hands the view to
 * begin_long_click; returning true consumes the long click.
 */
package app.sh.iuiot.app.smarthome;

import android.view.View;

class FanLongClickListener implements View.OnLongClickListener {
    final RCFanActivity activity;

    FanLongClickListener(RCFanActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean onLongClick(final View view) {

        activity.heldViewId = view.getId();

        activity.begin_long_click(view);
        return true;
    }
}
