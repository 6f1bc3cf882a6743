/*
 * On a true result, asks the activity to delete the linkage from the server, passing its name, the
 * toggle state as 1 or 0, and its repeat mode. A false result does nothing.
 */
package app.sh.iuiot.app;

import app.sh.iuiot.custom.ResultCallback;

class GangedSwitchCallback implements ResultCallback {
    final GangedActivity2 activity;

    GangedSwitchCallback(GangedActivity2 gangedActivity2) {
        this.activity = gangedActivity2;
    }

    @Override
    public void onResult(Object result) {
        if (((Boolean) result).booleanValue()) {
            this.activity.deleteGangedFromServer(this.activity.ganged.getName(), this.activity.toggleView.isChecked() ? 1 : 0, this.activity.ganged.getRepeatMode());
        }
    }
}
