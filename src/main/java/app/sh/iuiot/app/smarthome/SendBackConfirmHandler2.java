/*
 * On a true answer, opens the activity's backClass with request code 1 and finishes
 * RCCustomActivity2. False keeps the screen.
 */
package app.sh.iuiot.app.smarthome;

import app.sh.iuiot.custom.ResultCallback;
import app.sh.iuiot.utils.Utils;

class SendBackConfirmHandler2 implements ResultCallback {
    final RCCustomActivity2 activity;

    SendBackConfirmHandler2(RCCustomActivity2 activity) {
        this.activity = activity;
    }

    @Override
    public void onResult(Object o) {
        // The cast unboxes o, so a null answer throws.
        if ((boolean) o) {
            Utils.startActivityForResult(activity, activity.backClass, 1);
            activity.finish();
        }
    }
}
