/*
 * Receives door-list and door-edit results for the camera list activity and applies them to its
 * doors list. A load or refresh either replaces the list or shows an error page chosen by status
 * range. Rename and delete results update the matching door by serial number and then post message
 * 102 or 103 to ipcHandler, which redraws the list and shows a toast. The per-item added, removed
 * and changed results forward to hooks whose bodies are empty here.
 */
package app.sh.iuiot.app;

import android.os.Message;
import android.text.TextUtils;

import app.sh.iuiot.R;
import app.sh.iuiot.smarthome.model.table.Door;

import java.util.ArrayList;

class DoorDataCallback implements DataCallback<Door> {

    final IPCListActivity activity;

    DoorDataCallback(IPCListActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onItemRemoved(int status, String info, Door data) {
        onDoorRemoved(status, info, data);
    }

    @Override
    public void onItemAdded(int status, String info, Door enumObj) {
        onDoorAdded(status, info, enumObj);
    }

    @Override
    public void onItemChanged(int status, String info, Door enumObj) {
        onDoorChanged(status, info, enumObj);
    }

    @Override
    public void onListLoaded(int status, String info, ArrayList<Door> data) {
        // loaded is set first so that any result ends the loading state; only the 100–199 branch
        // clears it again.
        activity.loaded = true;
        activity.dismissLoading();
        if (status == 1) {
            activity.applyDoors(data, true);
        } else {
            // An error replaces the page only when no doors are shown yet. If doors are already
            // listed, a failed load leaves them in place.
            if (activity.doors == null || activity.doors.size() == 0) {
                // The status sets the error page. Any status below 100, including 0 and negatives,
                // shows a generic error with the code: status 5 gives "Error:5," plus
                // get_data_err. Status 100–199 uses info, or a network message if info is empty.
                // Status 200 and above shows info as it is.
                if (status < 100) {
                    activity.showPageInfo("Error:" + status + ","
                                    + activity.getString(R.string.get_data_err),
                            2);
                } else if (status < 200) {
                    activity.loaded = false;
                    if (TextUtils.isEmpty(info)) {
                        info = "Error:"
                                + status
                                + ","
                                + activity.getString(R.string.network_not_so_good);
                    }
                    activity.showPageInfo(info, 1);
                } else {
                    activity.showPageInfo(info, 2);
                }
            }
        }
    }

    @Override
    public void onListRefreshed(int status, String info, ArrayList<Door> data) {
        // If k() returns true, m() is called and only a successful list is applied. Otherwise the
        // result goes through onListLoaded, with its error pages.
        if (activity.pullToRefreshList.k()) {
            activity.pullToRefreshList.m();
            if (status == 1) {
                activity.applyDoors(data, true);
            }
        } else {
            onListLoaded(status, info, data);
        }
    }

    @Override
    public void onEditResult(int status, String info, Object data) {
        if (status == 1) {
            if (data != null) {
                Door mChangedDoor = (Door) data;
                int size = activity.doors.size();
                for (int i = 0; i < size; i++) {
                    // Serial numbers are compared trimmed and lower-cased, so " AB12" matches
                    // "ab12". Only the first match is renamed.
                    if (activity.doors.get(i).getSerialNumber()
                            .trim().toLowerCase()
                            .equals(mChangedDoor.getSerialNumber()
                                    .trim().toLowerCase())) {
                        activity.doors.get(i)
                                .setName(mChangedDoor.getName());
                        break;
                    }
                }
            }
        }
        // The message is posted even on failure so the handler can show the info text as a toast.
        Message msg = activity.ipcHandler.obtainMessage();
        msg.what = 102;
        msg.arg1 = status;
        msg.obj = info;
        activity.ipcHandler.sendMessage(msg);
    }

    @Override
    public void onDeleteResult(int status, String info, Object data) {
        if (status == 1) {
            if (data != null) {
                Door mChangedDoor = (Door) data;
                int size = activity.doors.size();
                for (int i = 0; i < size; i++) {
                    if (activity.doors.get(i).getSerialNumber()
                            .trim().toLowerCase()
                            .equals(mChangedDoor.getSerialNumber()
                                    .trim().toLowerCase())) {
                        // The door is removed before the message is posted, so case 103 rebuilds
                        // the adapter from the already shortened list.
                        activity.doors.remove(i);
                        break;
                    }
                }
            }
        }
        // Unlike onEditResult, this checks ipcHandler for null. If it is null, the list is still
        // updated but no redraw or toast follows.
        if (activity.ipcHandler != null) {
            Message msg = activity.ipcHandler.obtainMessage();
            msg.arg1 = status;
            msg.what = 103;
            msg.obj = info;
            activity.ipcHandler.sendMessage(msg);
        }
    }

    public void onDoorChanged(int status, String info, Door mChangedDoor) {

    }

    public void onDoorRemoved(int status, String info, Door mChangedDoor) {

    }

    public void onDoorAdded(int status, String info, Door newDoor) {

    }

    @Override
    public void onInfo(String info) {
    }
}
