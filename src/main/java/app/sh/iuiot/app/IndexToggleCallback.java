/*
 * When the confirmation result is Boolean true, deletes the linkage at the stored index for the
 * activity's device_id. false does nothing, and obj must be a Boolean for the cast to succeed.
 */
package app.sh.iuiot.app;

import app.sh.iuiot.custom.ResultCallback;

class IndexToggleCallback implements ResultCallback {
    final GangedSetActivity activity;
    private final int index;

    IndexToggleCallback(GangedSetActivity gangedSetActivity, int index) {
        this.activity = gangedSetActivity;
        this.index = index;
    }

    @Override
    public void onResult(Object obj) {
        if (((Boolean) obj).booleanValue()) {
            this.activity.actionManager.deleteGanged(this.index, this.activity.device_id);
        }
    }
}
