/*
 * Receives door-list callbacks for DoorActivity and applies them to its doors list, its
 * pull-to-refresh view and its doorHandler. Load results fill the list through updateDoorList or
 * show an error page. A refresh that has stopped by the time its result arrives is handled as a
 * plain load. Rename and removal results patch the door with the matching serial, then post
 * message 102 or 103 to doorHandler. The bind, unbind and single-sync routes end in methods with
 * empty bodies.
 */
package app.sh.iuiot.app;

import android.os.Message;
import android.text.TextUtils;

import app.sh.iuiot.R;
import app.sh.iuiot.smarthome.model.table.Door;

import java.util.ArrayList;

class DoorListCallback2 implements ListCallback {
    final DoorActivity activity;

    DoorListCallback2(DoorActivity activity) {
        this.activity = activity;
    }

    /**
     * The three item callbacks cast item to Door, so a non-Door item throws ClassCastException.
     */
    @Override
    public void onItemAdded(int status, String message, Object item) {
        onDoorBindResult(status, message, (Door) item);
    }

    @Override
    public void onItemUpdated(int status, String message, Object item) {
        onDoorUnbound(status, message, (Door) item);
    }

    @Override
    public void onItemSynced(int status, String message, Object item) {
        onDoorLoadedOne(status, message, (Door) item);
    }

    @Override
    public void onError(String message) {
    }

    @Override
    public void onListRefreshed(int status, String msg, ArrayList items) {
        // While the pull view is still refreshing, a failure only ends the refresh; otherwise the
        // result falls through to onListLoaded and gets its full loading and error handling.
        if (this.activity.pullToRefreshListView.isRefreshing()) {
            this.activity.pullToRefreshListView.onRefreshComplete();
            if (status == 1) {
                this.activity.updateDoorList(items, true);
            }
        } else {
            onListLoaded(status, msg, items);
        }
    }

    @Override
    public void onListLoaded(int status, String msg, ArrayList items) {
        // isLoadDataPending is set true first and cleared only in the 100 to 199 band, so that
        // band alone leaves it false.
        this.activity.isLoadDataPending = true;
        this.activity.dismissLoading();
        if (status == 1) {
            this.activity.updateDoorList(items, true);
        } else {
            // Below 100 (negative codes included) the data-error text shows in mode 2, 100 to 199
            // the message or a network text in mode 1, and 200 and up the message in mode 2.
            // Example: status -1 shows "Error:-1," plus get_data_err. The page shows even when
            // doors is not empty.
            if (status < 100) {
                this.activity.showPageInfo("Error:" + status + "," + this.activity.getString(R.string.get_data_err), 2);
            } else if (status < 200) {
                this.activity.isLoadDataPending = false;
                if (TextUtils.isEmpty(msg)) {
                    msg = "Error:" + status + "," + this.activity.getString(R.string.network_not_so_good);
                }

                this.activity.showPageInfo(msg, 1);
            } else {
                this.activity.showPageInfo(msg, 2);
            }

        }
    }

    public void onDoorLoadedOne(int status, String message, Door item) {
    }

    @Override
    public void onItemChanged(int status, String message, Object item) {
        // Only a successful rename with an item updates the name, matched by trimmed, lowercased
        // serial and stopping at the first match.
        if (status == 1 && item != null) {
            Door door = (Door) item;
            int size = this.activity.doors.size();

            for (int i = 0; i < size; ++i) {
                if (this.activity.doors.get(i).getSerialNumber().trim().toLowerCase().equals(door.getSerialNumber().trim().toLowerCase())) {
                    this.activity.doors.get(i).setName(door.getName());
                    break;
                }
            }
        }

        // doorHandler gets what 102 here and 103 after removal, with the status in arg1 whether or
        // not it succeeded.
        if (this.activity.doorHandler != null) {
            Message msg = this.activity.doorHandler.obtainMessage();
            msg.what = 102;
            msg.arg1 = status;
            msg.obj = message;
            this.activity.doorHandler.sendMessage(msg);
        }

    }

    @Override
    public void onItemRemoved(int status, String message, Object item) {
        if (status == 1 && item != null) {
            Door door = (Door) item;
            // The scene request for the serial is sent before the entry is taken out of the list.
            this.activity.presenter.sendSceneRequest(door.getSerialNumber());

            // The shown list is changed on the main thread, ahead of message 103 that redraws it.
            this.activity.runOnUiThread(new Runnable() {
                public void run() {
                    int size = activity.doors.size();

                    for (int i = 0; i < size; ++i) {
                        // Only the first door whose trimmed, lowercased serial matches is removed.
                        if (activity.doors.get(i).getSerialNumber().trim().toLowerCase().equals(door.getSerialNumber().trim().toLowerCase())) {
                            activity.doors.remove(i);
                            break;
                        }
                    }
                }
            });
        }

        if (this.activity.doorHandler != null) {
            Message msg = this.activity.doorHandler.obtainMessage();
            msg.arg1 = status;
            msg.what = 103;
            msg.obj = message;
            this.activity.doorHandler.sendMessage(msg);
        }

    }

    public void onDoorUnbound(int status, String message, Door item) {
    }

    public void onDoorBindResult(int status, String message, Door item) {
    }
}
