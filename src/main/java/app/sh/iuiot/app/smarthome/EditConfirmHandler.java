/*
 * On a true answer, marks RCCustomActivity as editing and studying, calls stopEditing, then sends
 * the current key. A false answer does nothing.
 */
package app.sh.iuiot.app.smarthome;

import app.sh.iuiot.custom.ResultCallback;

class EditConfirmHandler implements ResultCallback {
    final RCCustomActivity activity;

    EditConfirmHandler(RCCustomActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onResult(Object o) {
        if ((boolean) o) {
            activity.editMode = true;
            activity.studying = true;
            activity.stopEditing();
            activity.sendCurrentKey();
        }
    }
}
