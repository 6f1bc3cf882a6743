package app.sh.iuiot.app;

import android.os.Message;
import android.text.TextUtils;

import app.sh.iuiot.control.net.NetClient;
import app.sh.iuiot.smarthome.model.table.AllDevice;
import app.sh.iuiot.smarthome.model.table.Ganged;
import app.sh.iuiot.utils.JSON;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Parses the server reply for the devices of one type and posts it to gangedHandler as message 256.
 * arg1 carries the code and arg2 carries have_ganged. obj carries the built Ganged on code 1, or a
 * text otherwise.
 */
class TypeDataCallback implements NetClient.ResultCallback {
    final GangedActivity2 activity;
    /**
     * type and subType are stored on the Ganged as startMinute and repeatMode. deviceClass picks
     * which device array is read and which field names fill each AllDevice.
     */
    private final int type;
    private final int subType;
    private final int deviceClass;

    TypeDataCallback(GangedActivity2 activity, int type, int subType, int deviceClass) {
        this.activity = activity;
        this.type = type;
        this.subType = subType;
        this.deviceClass = deviceClass;
    }

    @Override
    public void onResult(int code, final String msg) {
        System.out.println("=get_datas_by_type=msg====" + msg);
        // Nothing is built or posted if the handler is already missing when the reply arrives.
        if (!activity.isHandlerMissing()) {
            Message message = activity.gangedHandler.obtainMessage();
            message.what = 256;
            Ganged g = new Ganged();
            g.setStartMinute(type);
            g.setRepeatMode(subType);
            int have_ganged = 0;
            String text = msg;
            JSONObject json = null;
            // Parsing happens only for code 1. Any other code keeps msg as the text, and an empty
            // msg is swapped for the fixed fallback further down.
            if (code == 1) {
                boolean parsed = false;
                try {
                    json = new JSONObject(text);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                // A reply that is not valid JSON becomes code -1, so the fixed failure text is
                // sent instead of the raw msg.
                if (json == null) {
                    code = -1;
                } else {
                    parsed = true;
                }
                if (parsed && code == 1) {
                    JSONArray arr = null;
                    // Classes 1 and 65 read type_device_dpnlist, and every other class reads
                    // device_list. A missing key leaves arr null, which skips all device and
                    // action parsing while code stays 1. The handler then gets code 1 with a
                    // Ganged holding only startMinute and repeatMode.
                    switch (deviceClass) {
                        case 1:
                        case 65:
                            try {
                                arr = json.getJSONArray("type_device_dpnlist");
                            } catch (JSONException e) {
                                e.printStackTrace();
                                break;
                            }
                            break;
                        default:
                            try {
                                arr = json.getJSONArray("device_list");
                            } catch (JSONException e) {
                                e.printStackTrace();
                                break;
                            }
                            break;
                    }
                    if (arr != null && arr.length() > 0) {
                        int deviceCount = arr.length();
                        System.out.println("====devices_array len===" + deviceCount);
                        ArrayList devices = new ArrayList(deviceCount);
                        for (int i = 0; i < deviceCount; i++) {
                            // Each element has its own try, so one bad entry is skipped and the
                            // remaining devices still load.
                            try {
                                JSONObject obj = arr.getJSONObject(i);
                                if (obj != null) {
                                    AllDevice device = new AllDevice();
                                    switch (deviceClass) {
                                        // For classes 1 and 65 the channel comes from pos_index
                                        // and is raised to at least 1, so 0 or -1 becomes 1. Other
                                        // classes read name and sn and always use channel 1.
                                        case 1:
                                        case 65:
                                            device.setDeviceId(JSON.getInt(obj, "id"));
                                            device.setGroupId(JSON.getInt(obj, "device_type"));
                                            device.setChannel(JSON.getInt(obj, "pos_index"));
                                            if (device.getChannel() < 1) {
                                                device.setChannel(1);
                                            }
                                            device.setAddress(JSON.getString(obj, "device_sn"));
                                            device.setName(JSON.getString(obj, "pos_name"));
                                            break;
                                        default:
                                            device.setDeviceId(JSON.getInt(obj, "id"));
                                            device.setGroupId(JSON.getInt(obj, "device_type"));
                                            device.setName(JSON.getString(obj, "name"));
                                            device.setAddress(JSON.getString(obj, "sn"));
                                            device.setChannel(1);
                                            break;
                                    }
                                    devices.add(device);
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                        // The handler is checked again before activity state is touched. If it is
                        // gone, the method returns without sending or resetting the state.
                        // Otherwise activity.devices is replaced by the new list, even when that
                        // list is empty.
                        if (!activity.isHandlerMissing()) {
                            activity.devices = devices;
                            // If every element failed or was null, the Ganged gets no name or
                            // ganged fields, but code 1 is still sent with have_ganged 0.
                            if (devices.size() > 0) {
                                // The ganged is keyed by the first device's address, so the
                                // actions that follow belong to that device.
                                g.setName(activity.devices.get(0).getAddress());
                                // have_ganged chooses the action source below, while ganged_id and
                                // week fall back to 0 when absent.
                                have_ganged = JSON.getInt(json, "have_ganged");
                                g.setGangedId(JSON.getIntOrDefault(json, "ganged_id", 0));
                                g.setTitle(JSON.getString(json, "time1"));
                                g.setSummary(JSON.getString(json, "time2"));
                                g.setStartHour(JSON.getIntOrDefault(json, "week", 0));
                                g.setPriority(JSON.getInt(json, "allow_push"));
                                g.setStartMinute(type);
                                g.setRepeatMode(subType);
                                ArrayList actions;
                                if (have_ganged == 1) {
                                    // A saved ganged takes its actions from action_lists. An empty
                                    // or failing array leaves actions null, and that null is
                                    // stored on the Ganged.
                                    actions = null;
                                    try {
                                        JSONArray ganged_actions = json.getJSONArray("action_lists");
                                        if (ganged_actions != null && ganged_actions.length() > 0) {
                                            int lenActions = ganged_actions.length();
                                            actions = new ArrayList(lenActions);
                                            for (int i = 0; i < lenActions; i++) {
                                                JSONObject actionObject = ganged_actions.getJSONObject(i);
                                                activity.onItemParsed(actionObject, actions);
                                            }
                                        }
                                    } catch (JSONException e) {
                                        e.printStackTrace();
                                    }
                                    g.setActions(actions);
                                } else {
                                    // Otherwise candidate actions are appended into one list from
                                    // appliances, room devices, IR entries and scenes, in that
                                    // order. Each source is guarded separately, so a missing key
                                    // drops only that source.
                                    actions = new ArrayList();
                                    try {
                                        JSONArray jsonarray_remotekey = json.getJSONArray("room_appliances_list");
                                        if (jsonarray_remotekey != null) {
                                            if (jsonarray_remotekey.length() > 0) {
                                                int lenRemoteKeys = jsonarray_remotekey.length();
                                                for (int i = 0; i < lenRemoteKeys; i++) {
                                                    JSONObject remoteKey = jsonarray_remotekey.getJSONObject(i);
                                                    activity.parseRemoteKeyActions(remoteKey, actions);
                                                }
                                            }
                                        }
                                    } catch (JSONException e) {
                                        e.printStackTrace();
                                    }
                                    try {
                                        JSONArray room_device_list = json.getJSONArray("room_device_list");
                                        if (room_device_list != null) {
                                            if (room_device_list.length() > 0) {
                                                int lenRoomDevices = room_device_list.length();
                                                for (int i = 0; i < lenRoomDevices; i++) {
                                                    JSONObject device_action = room_device_list.getJSONObject(i);
                                                    activity.parseDeviceActions(device_action, actions);
                                                }
                                            }
                                        }
                                        System.out.println("==actions===size()===" + actions.size());
                                    } catch (JSONException e) {
                                        e.printStackTrace();
                                    }
                                    try {
                                        JSONArray ir_device_actions = json.getJSONArray("room_dpnlist");
                                        if (ir_device_actions != null) {
                                            if (ir_device_actions.length() > 0) {
                                                int lenIrActions = ir_device_actions.length();
                                                for (int i = 0; i < lenIrActions; i++) {
                                                    JSONObject ir_action = ir_device_actions.getJSONObject(i);
                                                    if (ir_action != null) {
                                                        activity.parseIrActions(ir_action, actions, g.getRemark(), g.getStatus());
                                                    }
                                                }
                                            }
                                        }
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                    try {
                                        JSONArray scene_actions = json.getJSONArray("scene_list");
                                        if (scene_actions != null) {
                                            if (scene_actions.length() > 0) {
                                                int lenSceneActions = scene_actions.length();
                                                for (int i = 0; i < lenSceneActions; i++) {
                                                    JSONObject scene_action = scene_actions.getJSONObject(i);
                                                    if (scene_action != null) {
                                                        activity.parseSceneAction(scene_action, actions);
                                                    }
                                                }
                                            }
                                        }
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                }
                                g.setActions(actions);
                            }
                        } else {
                            return;
                        }
                    }
                }
            } else if (TextUtils.isEmpty(text)) {
                text = "获取联动数据失败，请稍候再试";
            }
            // -2 and -1 replace the text with fixed messages. Other failure codes pass the
            // server's msg through, or the fallback when msg was empty.
            switch (code) {
                case -2:
                    text = "没有该类型的设备";
                    break;
                case -1:
                    text = "获取联动数据失败，请稍候再试";
                    break;
            }
            // The state is reset to 0 on every path that posts, success or failure alike.
            activity.setActionState(0);
            message.arg1 = code;
            message.obj = text;
            message.arg2 = have_ganged;
            // Code 1 sends the Ganged as obj instead of the text. arg2 stays 0 unless devices were
            // found and have_ganged was read.
            if (code == 1) {
                message.obj = g;
            }
            // If the handler was cleared while parsing ran, the built message is not sent.
            if (activity.gangedHandler != null) {
                activity.gangedHandler.sendMessage(message);
            }
        }
    }
}
