/*
 * Handles the two message codes posted to DoorDetails.settingsHandler: 100 after route details
 * load and 101 after a scene save. arg1 carries the status and arg2 the route position. Settings
 * or a save error appear only when arg2 equals currentWheelIndex.
 */
package app.sh.iuiot.app;

import android.os.Handler;
import android.os.Message;

import app.sh.iuiot.utils.Log;

class DoorDetailsHandler extends Handler {

    final DoorDetails details;

    DoorDetailsHandler(DoorDetails details) {
        this.details = details;
    }

    @Override
    public void handleMessage(Message msg) {
        switch (msg.what) {
            case 100: {
                Log.println("==RESPONSE_GET_DATA==========");
                // The scroll view and loading indicator are reset on every 100 message before the
                // status is checked. A load failure shows its toast regardless of position.
                details.scrollView.m();
                details.dismissLoading();
                if (msg.arg1 == 1) {
                    if (details.currentWheelIndex == msg.arg2)
                        details.showSettings(msg.arg2);
                } else {
                    details.showToast((String) msg.obj);
                }
            }
            break;
            case 101:
                if (msg.arg1 != 1) {
                    if (msg.arg2 == details.currentWheelIndex)
                        details.showToast((String) msg.obj);
                }
                break;
        }
    }
}
