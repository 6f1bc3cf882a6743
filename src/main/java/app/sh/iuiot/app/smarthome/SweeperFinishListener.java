/*
 * Callback that, on a true result, opens the device list screen with request code 1 and then
 * finishes the sweeper activity; a false result leaves the screen open.
 */
package app.sh.iuiot.app.smarthome;

import app.sh.iuiot.app.APPDeviceListActivity;
import app.sh.iuiot.custom.ResultCallback;
import app.sh.iuiot.utils.Utils;

class SweeperFinishListener implements ResultCallback {
    final RCSweeperActivity activity;

    SweeperFinishListener(RCSweeperActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onResult(Object result) {
        if ((boolean) result) {
            Utils.startActivityForResult(activity, APPDeviceListActivity.class, 1);
            activity.finish();
        }
    }
}
