/*
 * Click handler that only dismisses SwitchActivity's operation dialog; it starts no reload.
 */
package app.sh.iuiot.app.smarthome;

import android.view.View;

class SwitchRefreshClickListener implements View.OnClickListener {

    final SwitchActivity activity;

    SwitchRefreshClickListener(SwitchActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        this.activity.dismissOperationDialog();
    }
}
