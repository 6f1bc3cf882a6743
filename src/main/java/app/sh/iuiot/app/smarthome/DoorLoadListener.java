/*
 * Receives presenter results for SwitchActivity's door list and edits the activity's shared doors
 * list in place. It then hands UI work to the activity's handler by message code: 102 after a
 * rename and 103 after a removal. List results go straight to the activity's page methods, with
 * error pages chosen by code range. The generic item callbacks cast their data to Door and forward
 * to typed hooks, several of which are empty here.
 */
package app.sh.iuiot.app.smarthome;

import android.os.Message;
import android.text.TextUtils;

import app.sh.iuiot.R;
import app.sh.iuiot.app.DataCallback;
import app.sh.iuiot.smarthome.model.table.Door;
import app.sh.iuiot.utils.Log;

import java.util.ArrayList;

/**
 * Receives door results for SwitchActivity and posts UI work through handler. Response code 1 is
 * treated as success.
 */
class DoorLoadListener implements DataCallback {
    final SwitchActivity activity;

    DoorLoadListener(SwitchActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onItemAdded(int responseCode, String responseMsg, Object data) {
        // Each generic callback casts data to Door, so any other type fails with
        // ClassCastException.
        onDoorAdded(responseCode, responseMsg, (Door) data);
    }

    @Override
    public void onItemUpdated(int responseCode, String responseMsg, Object data) {
        onDoorChanged(responseCode, responseMsg, (Door) data);
    }

    @Override
    public void onItemSynced(int responseCode, String responseMsg, Object data) {
        onDoorSaved(responseCode, responseMsg, (Door) data);
    }

    /**
     * Empty hook: added, updated and synced results reach these typed methods but cause no UI
     * change.
     */
    public void onDoorAdded(int responseCode, String responseMsg, Door data) {
    }


    @Override
    public void onItemChanged(int responseCode, String responseMsg, Object data) {
        // On success, finds the door with the same serial number (trimmed, case-insensitive) and
        // the same channel and copies over only its name; message 102 is sent whatever the result,
        // and the handler then refreshes the adapter and toasts responseMsg.
        if (responseCode == 1 && data != null) {
            Door door = (Door) data;
            int deviceCount = activity.doors.size();
            // Entries with a matching serial but another channel are skipped; the loop stops after
            // the first entry that matches both.
            for (int i = 0; i < deviceCount; i++) {
                if (activity.doors.get(i).getSerialNumber().trim().toLowerCase().equals(door.getSerialNumber().trim().toLowerCase())) {
                    if (activity.doors.get(i).getChannel() == door.getChannel()) {
                        activity.doors.get(i).setName(door.getName());
                        break;
                    }
                }
            }
        }
        Message message = activity.handler.obtainMessage();
        message.what = 102;
        message.arg1 = responseCode;
        message.obj = responseMsg;
        activity.handler.sendMessage(message);
    }


    @Override
    public void onItemRemoved(int responseCode, String responseMsg, Object data) {
        // On success, tells the presenter to drop the serial number and removes the first list
        // entry with that serial (trimmed, case-insensitive); message 103 then makes the handler
        // rebuild the list from doors and toast responseMsg.
        if (responseCode == 1 && data != null) {
            Door door = (Door) data;
            activity.presenter.removeDoor(door.getSerialNumber());
            int deviceCount = activity.doors.size();
            for (int i = 0; i < deviceCount; i++) {
                if (activity.doors.get(i).getSerialNumber().trim().toLowerCase().equals(door.getSerialNumber().trim().toLowerCase())) {
                    // The break right after remove matters: deviceCount was read before the list
                    // shrank, so continuing would reach an index past the end.
                    activity.doors.remove(i);
                    break;
                }
            }
        }
        if (activity.handler != null) {
            Message message = activity.handler.obtainMessage();
            message.arg1 = responseCode;
            message.what = 103;
            message.obj = responseMsg;
            activity.handler.sendMessage(message);
        }
    }
    public void onDoorSaved(int responseCode, String responseMsg, Door data) {
    }


    public void onDoorChanged(int responseCode, String responseMsg, Door data) {
    }


    @Override
    public void onListLoaded(int responseCode, String responseMsg, ArrayList dataList) {
        // Marks the list loaded and hides the loading view, then picks the outcome by code: 1
        // replaces the list; below 100 shows a generic data error with style 2; 100 to 199 shows a
        // network message with style 1 and clears loaded; 200 and up show responseMsg with style
        // 2.
        activity.loaded = true;
        activity.dismissLoading();
        Log.d("=on_load_finish=status==" + responseCode + "==msg==" + responseMsg);
        if (responseCode == 1) {
            activity.updateDoorList(dataList, true);
        } else if (responseCode < 100) {
            String info = "";
            switch (responseCode) {
                default:
                    info = "Error:" + responseCode + "," + activity.getString(R.string.get_data_err);
            }
            activity.showPageInfo(info, 2);
        } else if (responseCode < 200) {
            // Network-range errors reset loaded to false, undoing the flag set at the top of this
            // method.
            activity.loaded = false;
            String info = "";
            switch (responseCode) {
                default:
                    info = "Error:" + responseCode + "," + activity.getString(R.string.network_not_so_good);
            }
            // A non-empty server message replaces the built text, e.g. code 150 with msg "timeout"
            // shows just "timeout".
            if (!TextUtils.isEmpty(responseMsg)) {
                info = responseMsg;
            }
            activity.showPageInfo(info, 1);
        } else {
            activity.showPageInfo(responseMsg, 2);
        }
    }


    @Override
    public void onListRefreshed(int responseCode, String responseMsg, ArrayList dataList) {
        // If pullList.k() returns true, calls pullList.m() and replaces the list only on code 1,
        // showing nothing on failure; otherwise the result is handled exactly as a first load.
        if (activity.pullList.k()) {
            activity.pullList.m();
            if (responseCode == 1) {
                activity.updateDoorList(dataList, true);
            }
        } else {
            onListLoaded(responseCode, responseMsg, dataList);
        }
    }


    /**
     * Errors delivered as a plain message are ignored.
     */
    @Override
    public void onError(String msg) {
    }
}
