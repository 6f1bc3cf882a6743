/*
 * Flips pppoeCloneBox when its row is clicked. setChecked notifies the box's
 * OnCheckedChangeListener whenever the state changes.
 */
package app.sh.iuiot.app.router;

import android.view.View;

class WanToggleClickThree implements View.OnClickListener {
    final RouterWanActivity activity;

    WanToggleClickThree(RouterWanActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.pppoeCloneBox.setChecked(!activity.pppoeCloneBox.isChecked());
    }
}
