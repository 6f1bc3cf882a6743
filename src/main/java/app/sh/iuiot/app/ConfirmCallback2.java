/*
 * Acts on the delete confirmation. True sends the delete request with the ganged name, the toggle
 * as 1 or 0, and the repeat mode. False drops loading and resets state to 0.
 */
package app.sh.iuiot.app;

import app.sh.iuiot.custom.ResultCallback;

class ConfirmCallback2 implements ResultCallback {
    final GangedActivity2 activity;

    ConfirmCallback2(GangedActivity2 activity) {
        this.activity = activity;
    }

    @Override
    public void onResult(Object obj) {
        if (((Boolean) obj).booleanValue()) {
            activity.deleteGangedFromServer(activity.ganged.getName(), activity.toggleView.isChecked() ? 1 : 0, activity.ganged.getRepeatMode());
            return;
        }
        activity.dismissLoading();
        activity.setActionState(0);
    }
}
