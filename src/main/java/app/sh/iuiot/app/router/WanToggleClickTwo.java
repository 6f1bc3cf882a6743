/*
 * Flips dhcpCloneBox when its row is clicked. setChecked notifies the box's
 * OnCheckedChangeListener whenever the state changes.
 */
package app.sh.iuiot.app.router;

import android.view.View;

class WanToggleClickTwo implements View.OnClickListener {
    final RouterWanActivity activity;

    WanToggleClickTwo(RouterWanActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.dhcpCloneBox.setChecked(!activity.dhcpCloneBox.isChecked());
    }
}
