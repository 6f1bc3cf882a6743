/*
 * Handles DoorActivity's list messages on the handler's thread: what 103 after a removal and what
 * 102 after a rename, each ending with a toast of the text in obj.
 */
package app.sh.iuiot.app;

import android.os.Handler;
import android.os.Message;

class DoorHandler extends Handler {
    final DoorActivity activity;

    DoorHandler(DoorActivity activity) {
        this.activity = activity;
    }

    @Override
    public void handleMessage(Message message) {
        switch (message.what) {
            case 103:
                // Only a successful removal (arg1 of 1) pushes doors back through setDoors; a
                // failure only shows the toast.
                if (message.arg1 == 1) {
                    this.activity.setDoors(this.activity.doors);
                }

                this.activity.showToast((String) message.obj);
                break;
            case 102:
                // A rename redraws the list; the adapter may still be null.
                if (this.activity.doorAdapter != null) {
                    this.activity.doorAdapter.notifyDataSetChanged();
                }

                this.activity.showToast((String) message.obj);
                break;
            default:
                break;
        }
    }
}
