/*
 * Forwards each click to the activity's onViewClick, passing the clicked view along unchanged.
 */
package app.sh.iuiot.app;

import android.view.View;

class ViewClickListener2 implements View.OnClickListener {
    final GangedSetActivity activity;

    ViewClickListener2(GangedSetActivity gangedSetActivity) {
        this.activity = gangedSetActivity;
    }

    @Override
    public void onClick(View v) {
        this.activity.onViewClick(v);
    }
}
