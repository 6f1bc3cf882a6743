/*
 * On a long press, records the pressed view's id in lastClickedId and hands the view to
 * begin_long_click; returning true consumes the long click.
 */
package app.sh.iuiot.app.smarthome;

import android.view.View;

class StbLongClickListener implements View.OnLongClickListener {
    final RCSTBActivity activity;

    StbLongClickListener(RCSTBActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean onLongClick(final View view) {

        activity.lastClickedId = view.getId();

        activity.begin_long_click(view);
        return true;
    }
}
