/*
 * Carries out on the handler's thread the follow-up steps posted by DoorDataCallback: 102 after a
 * rename and 103 after a delete. Each case ends with a toast of the info text in msg.obj.
 */
package app.sh.iuiot.app;

import android.os.Handler;
import android.os.Message;

class IpcMessageHandler extends Handler {
    final IPCListActivity activity;

    IpcMessageHandler(IPCListActivity activity) {
        this.activity = activity;
    }

    @Override
    public void handleMessage(Message msg) {
        switch (msg.what) {
            case 102:
                // On a rename the adapter is redrawn from doors.
                if (activity.adapter != null) {
                    activity.adapter.replaceItems(activity.doors);
                }
                activity.showToast((String) msg.obj);
                break;
            case 103:
                // Only a successful delete sets the list again, because the door was already
                // removed from doors in the callback.
                if (msg.arg1 == 1) {
                    activity.setDoors(activity.doors);
                }
                activity.showToast((String) msg.obj);
                break;

            default:
                break;
        }
    }
}
