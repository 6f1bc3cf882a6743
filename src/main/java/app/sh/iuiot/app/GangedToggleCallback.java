/*
 * On a true result, sends the delete request for the current linkage's id; a false result does
 * nothing.
 */
package app.sh.iuiot.app;

import app.sh.iuiot.custom.ResultCallback;

class GangedToggleCallback implements ResultCallback {
    final GangedActivity2 activity;

    GangedToggleCallback(GangedActivity2 gangedActivity2) {
        this.activity = gangedActivity2;
    }

    @Override
    public void onResult(Object result) {
        if (((Boolean) result).booleanValue()) {
            this.activity.sendGangedDeleteRequest(this.activity.ganged.getGangedId());
        }
    }
}
