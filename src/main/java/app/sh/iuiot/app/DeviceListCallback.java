/*
 * Receives device-list data callbacks for APPDeviceListActivity and applies them to the activity's
 * shared state: its doors list, cachedDoors, selectedDoor, dataLoaded flag and pull-to-refresh
 * view. Load and refresh results go to updateData or to an error page. Rename, removal and bind
 * results patch the door with the matching serial number, then post a message to listHandler with
 * the status in arg1. Most steps first check isActivityDestroyed and return, so a callback that
 * arrives after the screen is torn down changes nothing and posts nothing.
 */
package app.sh.iuiot.app;

import android.os.Message;
import android.text.TextUtils;

import app.sh.iuiot.R;
import app.sh.iuiot.smarthome.model.table.Door;
import app.sh.iuiot.utils.Log;
import app.sh.iuiot.utils.Utils;

import java.util.ArrayList;
import java.util.Collections;

class DeviceListCallback implements DataCallback {
    /**
     * The screen whose fields every callback reads and writes; this class keeps no state of its
     * own.
     */
    final APPDeviceListActivity activity;

    DeviceListCallback(APPDeviceListActivity activity) {
        this.activity = activity;
    }

    /**
     * The three item callbacks cast item to Door and pass it to door-specific handlers, so a
     * non-Door item throws ClassCastException here.
     */
    @Override
    public void onItemAdded(int status, String message, Object item) {
        onDeviceBindResult(status, message, (Door) item);
    }

    @Override
    public void onItemUpdated(int status, String message, Object item) {
        onDeviceUnbound(status, message, (Door) item);
    }

    @Override
    public void onItemSynced(int status, String message, Object item) {
        onDeviceLoadedOne(status, message, (Door) item);
    }

    @Override
    public void onError(String message) {
    }

    @Override
    public void onListRefreshed(int status, String msg, ArrayList items) {

        if (activity.isActivityDestroyed()) {
            return;
        }

        Log.uploadLog(activity.getApplicationContext(), APPDeviceListActivity.class.getName(), "设备列表界面", "更新本地数据", "status:" + status + ";msg:" + msg);

        // The refresh is ended before the status is looked at, so the pull indicator stops even
        // when the refresh failed.
        activity.pullListView.onRefreshComplete();

        Log.println("======on_update_finish2====status==" + status);

        // dataLoaded is set whatever the status, and only status 1 replaces the data, so a failed
        // refresh leaves the current list untouched.
        activity.dataLoaded = true;
        if (status == 1) {
            activity.updateData(items, true);
        }
    }

    @Override
    public void onListLoaded(int status, String msg, ArrayList items) {
        if (activity.isActivityDestroyed()) {
            return;
        }

        Log.uploadLog(activity.getApplicationContext(), APPDeviceListActivity.class.getName(), "设备列表界面", "加载完数据", "status:" + status + ";msg:" + msg);

        activity.dataLoaded = true;
        // The loading display is dismissed before the status check, so success and failure both
        // end it.
        activity.dismissLoading();

        Log.println("======on_update_finish1====status==" + status);


        if (status == 1) {
            if (activity.isActivityDestroyed()) {
                return;
            }
            activity.updateData(items, true);
        } else {

            if (activity.isActivityDestroyed()) {
                return;
            }

            // A failed load shows no error page while doors holds entries; only a null or empty
            // list gets one, and then dataLoaded goes back to false.
            if (activity.doors != null && activity.doors.size() > 0) {
            } else {
                activity.dataLoaded = false;
                // Status bands choose the page: below 100 (negative codes such as -1 included) the
                // generic data-error text in mode 2, 100 to 199 the server message or a network
                // text in mode 1, 200 and up the raw message in mode 2. Example: status 150 with
                // an empty msg shows "Error:150," followed by the network_not_so_good string.
                if (status < 100) {
                    activity.showPageInfo("Error:" + status + "," + activity.getString(R.string.get_data_err),
                            2);
                } else if (status < 200) {
                    if (TextUtils.isEmpty(msg)) {
                        msg = "Error:" + status + "," + activity.getString(R.string.network_not_so_good);
                    }
                    activity.showPageInfo(msg, 1);
                } else {
                    activity.showPageInfo(msg, 2);
                }
            }
        }
    }

    /**
     * Receives onItemSynced results; its body is empty, so they change nothing on screen.
     */
    public void onDeviceLoadedOne(int status, String message, Door item) {
    }

    @Override
    public void onItemChanged(int status, String message, Object item) {
        // Only when status is not 1 is the item's name written into the door with the same serial;
        // with status 1 the list is left as it is. Serials are compared after trim and lowercase,
        // so " AB1 " matches "ab1".
        if (status != 1) {
            Door door = (Door) item;
            int size = activity.doors.size();
            for (int i = 0; i < size; i++) {
                if (activity.doors.get(i).getSerialNumber().trim().toLowerCase()
                        .equals(door.getSerialNumber().trim().toLowerCase())) {
                    activity.doors.get(i).setName(door.getName());
                    // Stops at the first match, so with duplicate serials only the earliest entry
                    // is renamed.
                    break;
                }
            }

        }

        Log.uploadLog(activity.getApplicationContext(), APPDeviceListActivity.class.getName(), "设备列表界面", "修改名称结果", "status:" + status + ";msg:" + message);

        // The screen is told through listHandler with what 105, the status in arg1 and the message in
        // obj.
        if (activity.listHandler != null) {
            Message msg = activity.listHandler.obtainMessage();
            msg.arg1 = status;
            msg.what = 105;
            msg.obj = message;

            if (activity.isActivityDestroyed()) {
                return;
            }
            activity.listHandler.sendMessage(msg);
        }
    }

    @Override
    public void onItemRemoved(int status, String message, Object item) {

        if (activity.isActivityDestroyed()) {
            return;
        }

        // The list changes only when status is 1 and item is present; the log and message 108
        // still go out for every status.
        if (status == 1 && item != null) {
            if (activity.isActivityDestroyed()) {
                return;
            }
            Door door = (Door) item;


            // For the listed type codes a scene request is sent for the serial before the door
            // leaves the list; other types skip the request.
            if (door.getType() == 1
                    || door.getType() == 2
                    || door.getType() == 3
                    || door.getType() == 7
                    || door.getType() == 8
                    || door.getType() == 9
                    || door.getType() == 10
                    || door.getType() == 11
                    || door.getType() == 12
                    || door.getType() == 65
                    || door.getType() == 66
                    || door.getType() == 67
                    || door.getType() == 68
                    || door.getType() == 69
                    || door.getType() == 70
                    || door.getType() == 71
                    || door.getType() == 72
                    || door.getType() == 35
                    || door.getType() == 33
                    || door.getType() == 34
                    || door.getType() == 89
                    || door.getType() == 90
                    || door.getType() == 56
                    || door.getType() == 91
                    || door.getType() == 49
                    || door.getType() == 23
                    || door.getType() == 24
                    || door.getType() == 25
                    || door.getType() == 26
                    || door.getType() == 27
                    || door.getType() == 28
                    || door.getType() == 51
                    || door.getType() == 57) {
                // An exception from the request is printed and swallowed, so the local removal
                // below still happens.
                try {

                    if (activity.isActivityDestroyed()) {
                        return;
                    }

                    activity.deviceManager.sendSceneRequest(door.getSerialNumber());
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            if (activity.isActivityDestroyed()) {
                return;
            }
            // size is read once, so the loop re-checks doors.size() > i on each pass, because
            // doors may be swapped for a different list while the loop runs.
            int size = activity.doors.size();
            for (int i = 0; i < size; i++) {


                if (activity.isActivityDestroyed()) {
                    return;
                }

                if (activity.doors != null && activity.doors.size() > i) {
                    if (activity.doors.get(i).getSerialNumber().trim().toLowerCase()
                            .equals(door.getSerialNumber().trim().toLowerCase())) {
                        if (activity.isActivityDestroyed()) {
                            return;
                        }
                        // Taken from a copy of the shown list, which message 108 hands to the
                        // adapter on the UI thread, and from the merge cache, so a merge not shown
                        // yet does not bring it back.
                        synchronized (APPDeviceListActivity.class) {
                            ArrayList<Door> shown = (ArrayList<Door>) activity.doors.clone();
                            // shown.remove(i) returns the removed Door, and cachedDoors then drops
                            // its first element that is equal to it under Door's equals.
                            activity.cachedDoors.remove(shown.remove(i));
                            activity.doors = shown;
                        }
                        // Only the first door with that serial is removed.
                        break;
                    }
                }
            }
        }

        Log.uploadLog(activity.getApplicationContext(), APPDeviceListActivity.class.getName(), "设备列表界面", "删除结果", "status:" + status + ";msg:" + message);

        if (activity.listHandler != null) {
            Message msg = activity.listHandler.obtainMessage();
            msg.arg1 = status;
            msg.what = 108;
            msg.obj = message;

            if (activity.isActivityDestroyed()) {
                return;
            }

            activity.listHandler.sendMessage(msg);
        }
    }

    public void onDeviceUnbound(int status, String message, Door item) {
    }

    public void onDeviceBindResult(int status, String message, Door item) {

        if (activity.isActivityDestroyed()) {
            return;
        }

        // Status -1000 opens RoomActivity and finishes this screen; nothing is logged or sent to
        // listHandler.
        if (status == -1000) {
            Utils.startActivityForResult(activity, RoomActivity.class, 1);
            activity.finish();
        } else {
            if (activity.isActivityDestroyed()) {
                return;
            }
            // On a successful bind the matching door, and the selected door if it has the same
            // serial, take the item's id, name and room id.
            if (status == 1 && item != null) { //绑定成功
                // A null doors list returns at once, so in that case neither the log nor message
                // 106 is sent.
                if (activity.doors == null) {
                    return;
                }
                int size = activity.doors.size();
                for (int i = 0; i < size; i++) {


                    if (activity.isActivityDestroyed()) {
                        return;
                    }

                    if (activity.doors != null && activity.doors.size() > i) {
                        if (activity.doors.get(i).getSerialNumber().trim().toLowerCase()
                                .equals(item.getSerialNumber().trim().toLowerCase())) {
                            activity.doors.get(i).setDoorId(item.getDoorId());
                            activity.doors.get(i).setName(item.getName());
                            activity.doors.get(i).setRoomId(item.getRoomId());
                            if (activity.isActivityDestroyed()) {
                                return;
                            }
                            if (activity.selectedDoor != null && activity.selectedDoor.getSerialNumber().trim().toLowerCase()
                                    .equals(item.getSerialNumber().trim().toLowerCase())) {
                                activity.selectedDoor.setDoorId(item.getDoorId());
                                activity.selectedDoor.setName(item.getName());
                                activity.selectedDoor.setRoomId(item.getRoomId());
                            }
                            if (activity.isActivityDestroyed()) {
                                return;
                            }
                            // The sort comes after the update because the new name or room can
                            // move the door under doorComparator; the loop breaks right after,
                            // since the indices may have shifted.
                            Collections.sort(activity.doors, activity.doorComparator);

                            break;
                        }
                    }
                }


            }

            // Every result other than -1000, success or failure, is logged and posted as message
            // 106 with the status in arg1 and the text in obj.
            Log.uploadLog(activity.getApplicationContext(), APPDeviceListActivity.class.getName(), "设备列表界面", "绑定设备结果", "status:" + status + ";msg:" + message);
            if (activity.listHandler != null) {
                Message msg = activity.listHandler.obtainMessage();
                msg.what = 106;
                msg.arg1 = status;
                msg.obj = message;
                Log.println("======RESPONSE_BIND==msg===" + message);

                if (activity.isActivityDestroyed()) {
                    return;
                }
                activity.listHandler.sendMessage(msg);
            }
        }
    }
}
