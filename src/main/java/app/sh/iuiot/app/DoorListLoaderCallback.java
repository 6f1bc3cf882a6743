/*
 * Implements GenericDataSource<Door> for the device list. loadData turns the server's JSON reply
 * into a LoadDataResult. remove and store pass finished results on to manager.resultCallback as
 * load and update results. loadData merges the server arrays list and dpnlist into one Door list,
 * normalizes IR codes, status2 ranges and channels, and reports power_control through onMessage.
 * getItems, addItems and replaceItems keep no local copy and only log, and most steps recheck
 * manager.isReleased() so that nothing is forwarded once the manager is released.
 */
package app.sh.iuiot.app;

import app.sh.iuiot.R;
import app.sh.iuiot.control.smarthome.GenericDataSource;
import app.sh.iuiot.control.smarthome.LoadDataResult;
import app.sh.iuiot.smarthome.model.table.Door;
import app.sh.iuiot.smarthome.model.table.UserInfo;
import app.sh.iuiot.utils.JSON;
import app.sh.iuiot.utils.Log;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

class DoorListLoaderCallback implements GenericDataSource<Door> {

    final DeviceManager manager;

    DoorListLoaderCallback(DeviceManager manager) {
        this.manager = manager;
    }

    @Override
    public ArrayList<Door> getItems() {
        Log.println("=======================load_location");
        // Returns a new empty list on each call, so callers never see a cached local list from
        // here.
        return new ArrayList<>(0);
    }

    @Override
    public void addItems(ArrayList<Door> items) {
        Log.println("=======================insert_to_local");
    }

    @Override
    public boolean replaceItems(ArrayList<Door> items) {
        // Only logs manager.deviceTypes and returns true whatever the list holds, null included.
        Log.println("=======================update_location");
        if(items != null) {
            if (items != null) {
                Log.println("===type_ids===" + manager.deviceTypes);
            }
        }

        return true;
    }

    /**
     * Handles a finished load. data must be a LoadDataResult or null. A null result is replaced by
     * one with code 400 and the get_data_err message, so the listener always receives a code and a
     * message.
     */
    @Override
    public void remove(Object data) {
        Log.println("=======================load_finish");
        if (!manager.isReleased()) {
            ArrayList<Door> items = new ArrayList<>();
            LoadDataResult result = (LoadDataResult) data;
            if (!manager.isReleased()) {
                if (result == null) {
                    result = new LoadDataResult();
                    result.code = 400;
                    result.message = manager.context.getString(R.string.get_data_err);
                }
                if (!manager.isReleased()) {
                    // Uploads the code and message of every finished load that reaches this point,
                    // including the substituted 400 result.
                    Log.uploadLog(manager.context.getApplicationContext(), manager.context.getClass().getName(), "IR", "IR加载数据完成", "状态:" + result.code + ";信息:" + result.message);
                    if (!manager.isReleased()) {
                        // onLoadResult receives result.items directly; this is null when loadData
                        // returned before setting it, such as on an error code.
                        items = (ArrayList<Door>) result.items;
                        Log.println("==result.isLocal==" + result.success);
                        boolean isLocal = result.success;
                        if (manager.resultCallback != null) {
                            manager.resultCallback.onLoadResult(result.code, result.message, items);
                        }
                    }
                }
            }
        }
    }

    /**
     * Same shape as remove but for a finished update: it returns at once if the manager is
     * released, does nothing when no listener is set, and sends onUpdateResult instead of
     * onLoadResult.
     */
    @Override
    public void store(Object data) {
        Log.println("=======================on_update_finish");
        if (manager.isReleased()) {
            return;
        }
        if (manager.resultCallback != null) {
            LoadDataResult result = (LoadDataResult) data;

            if (!manager.isReleased()) {
                if (result == null) {
                    result = new LoadDataResult();
                    result.code = 400;
                    result.message = manager.context.getString(R.string.get_data_err);
                }
                Log.uploadLog(manager.context.getApplicationContext(), manager.context.getClass().getName(), "IR", "IR更新数据完成", "状态:" + result.code + ";信息:" + result.message);
                if (!manager.isReleased()) {
                    ArrayList<Door> items = (ArrayList<Door>) result.items;
                    manager.resultCallback.onUpdateResult(result.code, result.message, items);
                }
            }

        }

    }

    /**
     * Builds the result from the raw server string. If the string does not parse, or the manager
     * is already released, the returned result keeps whatever a new LoadDataResult holds.
     */
    @Override
    public LoadDataResult loadData(String data) {
        Log.println("=======================decode_from_server");
        LoadDataResult result = new LoadDataResult();
        Log.println("==decode_from_server==str==" + data);
        if (!manager.isReleased()) {
            JSONObject json = null;
            try {
                json = new JSONObject(data);
            } catch (JSONException e) {
                e.printStackTrace();
            }

            if (json != null) {
                // The server status becomes the result code. With 1 both arrays are parsed, 0
                // turns into an empty success, and any other code is kept with an error message.
                result.code = JSON.getInt(json, "status");
                // power_control is read before the status check but is delivered through onMessage
                // only on the status 1 path, after both arrays are handled.
                String iResponseGetPower = JSON.getString(json, "power_control");
                Log.println("=========power_control=======" + iResponseGetPower);
                if (result.code == 1) {
                    JSONArray jArrDevices = null;
                    try {
                        jArrDevices = json.getJSONArray("list");
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    if (!manager.isReleased()) {
                        ArrayList<Door> items = new ArrayList<>();
                        if (!manager.isReleased()) {
                            // Counts missing arrays: a missing list sets -1 and a missing dpnlist
                            // subtracts one more, so -2 means both are absent. Example: list
                            // present and dpnlist missing gives -1, which leaves code 1 in place.
                            int status = 0;
                            if (jArrDevices != null) {
                                JSONObject jObjDevice = null;
                                for (int i = 0, size = jArrDevices.length(); i < size; i++) {
                                    try {
                                        jObjDevice = jArrDevices.getJSONObject(i);
                                    } catch (JSONException e) {
                                        e.printStackTrace();
                                    }
                                    if (manager.isReleased()) {
                                        // Release during the loop returns early with code 1 and
                                        // without setting items from this reply.
                                        return result;
                                    }
                                    if (jObjDevice != null) {
                                        // State -1, the two false flags and the trailing empty
                                        // string are fixed for every server device. The log below
                                        // reads status_1 to status_3 back through getStatus1,
                                        // getStatus2 and getStatus3.
                                        Door door = new Door(JSON.getInt(jObjDevice, "id"),
                                                JSON.getString(jObjDevice, "name"),
                                                JSON.getString(jObjDevice, "sn"),
                                                JSON.getInt(jObjDevice, "device_type"),
                                                UserInfo.familyId,
                                                (byte) -1,
                                                (byte) JSON.getInt(jObjDevice, "hidden_flag"),
                                                false,
                                                JSON.getInt(jObjDevice, "status_1"),
                                                JSON.getInt(jObjDevice, "status_2"),
                                                JSON.getInt(jObjDevice, "status_3"),
                                                JSON.getInt(jObjDevice, "status_4"),
                                                JSON.getInt(jObjDevice, "status_5"),
                                                JSON.getInt(jObjDevice, "status_6"),
                                                JSON.getInt(jObjDevice, "status_7"),
                                                JSON.getInt(jObjDevice, "status_8"),
                                                JSON.getString(jObjDevice, "name_2"),
                                                JSON.getString(jObjDevice, "name_3"),
                                                JSON.getInt(jObjDevice, "room_id"),
                                                JSON.getString(jObjDevice, "update_time"),
                                                false,
                                                JSON.getInt(jObjDevice, "delta_time"),
                                                "");

                                        // For IR types the remark slot carries the IR code, so it
                                        // is moved to irCode and the remark is cleared.
                                        if (manager.isIrType(door.getType())) {
                                            door.setIrCode(door.getRemark());
                                            door.setRemark("");
                                        }

                                        // For types 49, 50 and 57 status2 is clamped to
                                        // 0..10: 15 becomes 10 and -3 becomes 0.
                                        if ((door.getType() == 49 || door.getType() == 50 || door.getType() == 57)
                                                && door.getStatus2() > 10) {
                                            door.setStatus2(10);
                                        }

                                        if ((door.getType() == 49 || door.getType() == 50 || door.getType() == 57)
                                                && door.getStatus2() < 0) {
                                            door.setStatus2(0);
                                        }
                                        Log.println("=sn==" + door.getSerialNumber() + "==status_1===" + door.getStatus1() + "==status_2==" + door.getStatus2() + "===status_3==" + door.getStatus3());
                                        items.add(door);
                                    }
                                }
                                // Doors from dpnlist are appended later to this same list, so
                                // result.items ends up holding both kinds, list entries first.
                                result.items = items;
                            } else {
                                status = -1;
                                // A missing list sets code -10 at once, whatever happens to
                                // dpnlist. If dpnlist is present, items is still filled with its
                                // doors below, so the listener can get code -10 together with a
                                // non-empty list.
                                result.code = -10;
                                result.message = manager.context.getString(R.string.get_data_err);
                            }

                            JSONArray array = null;
                            try {
                                array = json.getJSONArray("dpnlist");
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }

                            if (!manager.isReleased()) {
                                if (array != null) {
                                    JSONObject dpnObj = null;
                                    for (int i = 0, size = array.length(); i < size; i++) {
                                        try {
                                            dpnObj = array.getJSONObject(i);
                                        } catch (JSONException e) {
                                            e.printStackTrace();
                                        }

                                        if (dpnObj != null) {
                                            // dpnlist entries are built with setters from a
                                            // default Door. familyId, the status fields and the
                                            // bound flag are not set from the reply and keep the
                                            // constructor's values.
                                            Door door = new Door();
                                            door.setId(JSON.getInt(dpnObj, "id"));
                                            door.setName(JSON.getString(dpnObj, "pos_name"));
                                            door.setType(JSON.getInt(dpnObj, "device_type"));
                                            door.setSerialNumber(JSON.getString(dpnObj, "device_sn"));
                                            door.setRoomId(JSON.getInt(dpnObj, "room_id"));
                                            // pos_index is 1-based and becomes a 0-based channel.
                                            // pos_index 3 gives group 2; 0 or below gives 0.
                                            door.setChannel(JSON.getInt(dpnObj, "pos_index") - 1);
                                            if (door.getChannel() < 0) {
                                                door.setChannel(0);
                                            }
                                            // device_status is narrowed to a byte, so values
                                            // outside -128..127 wrap.
                                            door.setDeviceStatus((byte) JSON.getInt(dpnObj, "device_status"));
                                            // For these entries the name2 field supplies irCode,
                                            // unlike list entries, where the IR code comes from
                                            // the remark slot.
                                            door.setIrCode(JSON.getString(dpnObj, "name2"));

                                            Log.println("=sn==" + door.getSerialNumber() + "==status_1===" + door.getStatus1() + "==status_2==" + door.getStatus2() + "===status_3==" + door.getStatus3());

                                            items.add(door);
                                        }
                                    }
                                    // Reassigns the same list object. This also sets items when
                                    // list was missing and only dpnlist arrived.
                                    result.items = items;
                                } else {
                                    status--;
                                }

                                // both lists missing
                                if (status <= -2) {
                                    result.code = -10;
                                    result.message = manager.context.getString(R.string.get_data_err);
                                }

                                // The listener hears power_control only when the code was 1 and
                                // the manager is still live after both arrays are parsed.
                                if (manager.resultCallback != null) {
                                    manager.resultCallback.onMessage(iResponseGetPower);
                                }
                            }
                        }
                    }
                } else if (result.code == 0) {
                    // Status 0 means the server has no devices. It is turned into a success, code
                    // 1, with an empty list and the no_data message, so callers show an empty list
                    // rather than an error.
                    result.code = 1;
                    result.items = new ArrayList<>();
                    result.message = manager.context.getString(R.string.no_data);
                } else {
                    // Other server codes are passed on unchanged with the get_data_err message,
                    // and items stays unset.
                    result.message = manager.context.getString(R.string.get_data_err);
                }
            }

        }

        return result;
    }
}
