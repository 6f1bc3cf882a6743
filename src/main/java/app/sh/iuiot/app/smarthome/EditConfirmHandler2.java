/*
 * On a true answer, turns on editMode and studying on RCCustomActivity2, cancels study for the
 * edit, then sends the current key.
 */
package app.sh.iuiot.app.smarthome;

import app.sh.iuiot.custom.ResultCallback;

class EditConfirmHandler2 implements ResultCallback {
    final RCCustomActivity2 activity;

    EditConfirmHandler2(RCCustomActivity2 activity) {
        this.activity = activity;
    }

    @Override
    public void onResult(Object o) {
        // The flags are set first, so both calls below run with them already on.
        if ((boolean) o) {
            activity.editMode = true;
            activity.studying = true;
            activity.cancelStudyOnEdit();
            activity.sendCurrentKey();
        }
    }
}
