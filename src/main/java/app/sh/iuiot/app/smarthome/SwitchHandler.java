/*
 * Main-thread dispatcher for SwitchActivity. Messages 100 and 101 refresh the adapter on success
 * and show msg.obj in a dialog. Message 102 refreshes after a rename and toasts, 103 rebuilds the
 * list after a removal and toasts, and 104 hides the loading view and opens the details screen for
 * the Door in msg.obj.
 */
package app.sh.iuiot.app.smarthome;

import android.os.Handler;
import android.os.Message;

import app.sh.iuiot.smarthome.model.table.Door;

class SwitchHandler extends Handler {
    final SwitchActivity activity;

    SwitchHandler(SwitchActivity activity) {
        this.activity = activity;
    }

    @Override
    public void handleMessage(Message msg) {
        switch (msg.what) {
            case 100:
                int result = msg.arg1;
                if ((result == 1) && (this.activity.adapter != null)) {
                    this.activity.adapter.notifyDataSetChanged();
                }

                this.activity.showDialog((String) msg.obj);

                break;
            case 101:
                int opResult = msg.arg1;
                if ((opResult == 1) && (this.activity.adapter != null)) {
                    this.activity.adapter.notifyDataSetChanged();
                }
                this.activity.showDialog((String) msg.obj);
                break;
            case 102:
                int updateResult = msg.arg1;
                // Refreshes regardless of arg1; DoorLoadListener has already applied the new name
                // to doors, but only on success.
                if (this.activity.adapter != null) {
                    this.activity.adapter.notifyDataSetChanged();
                }
                this.activity.showToast((String) msg.obj);
                break;
            case 103:
                int removeResult = msg.arg1;
                if (removeResult == 1) {
                    // Passes the activity's own doors list back with false, where a fresh load
                    // from DoorLoadListener passes true.
                    this.activity.updateDoorList(this.activity.doors, false);
                }
                this.activity.showToast((String) msg.obj);
                break;
            case 104:

                this.activity.dismissLoading();
                // The Door comes from DoorCollectThread, which has already stored the channel map
                // for SwitchDetails before posting.
                Door door = (Door) msg.obj;

                this.activity.openDetails(door);
        }
    }
}
