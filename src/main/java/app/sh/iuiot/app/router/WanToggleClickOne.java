/*
 * Flips staticCloneBox when its row is clicked. setChecked notifies the box's
 * OnCheckedChangeListener whenever the state changes.
 */
package app.sh.iuiot.app.router;

import android.view.View;

class WanToggleClickOne implements View.OnClickListener {
    final RouterWanActivity activity;

    WanToggleClickOne(RouterWanActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.staticCloneBox.setChecked(!activity.staticCloneBox.isChecked());
    }
}
