/*
 * Passes a result value to the activity's onDataChanged only while its active flag is true, so
 * results that arrive later are dropped.
 */
package app.sh.iuiot.app;

import app.sh.iuiot.custom.ResultCallback;

class ActivityValueCallback implements ResultCallback {
    final BaseActivity activity;

    ActivityValueCallback(BaseActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onResult(Object value) {
        if(this.activity.active) {
            this.activity.onDataChanged(value);
        }

    }
}
