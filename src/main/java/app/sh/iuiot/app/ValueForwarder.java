/*
 * Passes every result object, unchanged and unchecked, straight to the activity's onDataChanged.
 */
package app.sh.iuiot.app;

import app.sh.iuiot.custom.ResultCallback;

class ValueForwarder implements ResultCallback {
    final GangedSetActivity activity;

    ValueForwarder(GangedSetActivity gangedSetActivity) {
        this.activity = gangedSetActivity;
    }

    @Override
    public void onResult(Object obj) {
        activity.onDataChanged(obj);
    }
}
