/*
 * Parses the server reply for one device's ganged data and posts it to gangedHandler as message
 * 257. arg1 holds the result code, arg2 holds have_ganged, and obj holds either the built Ganged
 * (code 1) or a text. When the JSON is readable, it fills the Ganged's times, week and push flag,
 * then builds the action list. With have_ganged 1 that list comes from the saved action_lists.
 * Otherwise candidate actions are gathered from four room lists through the activity's parse
 * methods, which append into one shared list.
 */
package app.sh.iuiot.app;

import android.os.Message;
import android.text.TextUtils;

import app.sh.iuiot.control.net.NetClient;
import app.sh.iuiot.smarthome.model.table.Ganged;
import app.sh.iuiot.utils.JSON;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

class DeviceDataCallback implements NetClient.ResultCallback {
    final GangedActivity2 activity;
    /**
     * The constructor values end up on the Ganged as name, startMinute and repeatMode, so the
     * handler receives them even when the reply fails to parse.
     */
    private final String deviceKey;
    private final int roomType;
    private final int appType;

    DeviceDataCallback(GangedActivity2 activity, String deviceKey, int roomType, int appType) {
        this.activity = activity;
        this.deviceKey = deviceKey;
        this.roomType = roomType;
        this.appType = appType;
    }

    @Override
    public void onResult(int code, String msg) {
        System.out.println("=get_datas_by_device=msg====" + msg);
        // When the handler is already missing, nothing is built or sent and the reply is dropped.
        if (!activity.isHandlerMissing()) {
            Message message = activity.gangedHandler.obtainMessage();
            message.what = 257;
            Ganged ganged = new Ganged();
            ganged.setName(deviceKey);
            ganged.setStartMinute(roomType);
            ganged.setRepeatMode(appType);
            int have_ganged = 0;
            String text = msg;
            JSONObject json = null;
            // Only code 1 is parsed. Other codes keep msg as the text, and an empty msg is
            // replaced by a fixed fallback below.
            if (code == 1) {
                boolean parsed = false;
                try {
                    json = new JSONObject(text);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                // Unparseable JSON downgrades the code to -1, so the switch below swaps in the
                // failure text and obj stays a string.
                if (json == null) {
                    code = -1;
                } else {
                    parsed = true;
                }
                if (parsed && code == 1) {
                    // have_ganged chooses which source the action list comes from, while ganged_id
                    // and week fall back to 0 when absent.
                    have_ganged = JSON.getInt(json, "have_ganged");
                    ganged.setGangedId(JSON.getIntOrDefault(json, "ganged_id", 0));
                    ganged.setTitle(JSON.getString(json, "time1"));
                    ganged.setSummary(JSON.getString(json, "time2"));
                    ganged.setStartHour(JSON.getIntOrDefault(json, "week", 0));
                    ganged.setPriority(JSON.getInt(json, "allow_push"));
                    ganged.setStartMinute(roomType);
                    ganged.setRepeatMode(appType);
                    ArrayList actions;
                    if (have_ganged == 1) {
                        // actions stays null if action_lists is empty or throws, and that null is
                        // what gets stored on the Ganged.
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
                        ganged.setActions(actions);
                    } else {
                        // With no saved ganged, candidates come from appliances, room devices, IR
                        // entries and scenes, in that order. Each list has its own try, so a
                        // missing key skips only that list.
                        actions = new ArrayList();
                        try {
                            JSONArray jsonarray_remotekey = json.getJSONArray("room_appliances_list");
                            if (jsonarray_remotekey != null && jsonarray_remotekey.length() > 0) {
                                int lenRemoteKeys = jsonarray_remotekey.length();
                                for (int i = 0; i < lenRemoteKeys; i++) {
                                    JSONObject object = jsonarray_remotekey.getJSONObject(i);
                                    activity.parseRemoteKeyActions(object, actions);
                                }
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        try {
                            JSONArray room_device_list = json.getJSONArray("room_device_list");
                            if (room_device_list != null && room_device_list.length() > 0) {
                                int lenRoomDevices = room_device_list.length();
                                for (int i = 0; i < lenRoomDevices; i++) {
                                    JSONObject device_action = room_device_list.getJSONObject(i);
                                    activity.parseDeviceActions(device_action, actions);
                                }
                            }
                            System.out.println("==actions===size()===" + actions.size());
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        try {
                            JSONArray ir_device_actions = json.getJSONArray("room_dpnlist");
                            if (ir_device_actions != null && ir_device_actions.length() > 0) {
                                int lenIrActions = ir_device_actions.length();
                                for (int i = 0; i < lenIrActions; i++) {
                                    JSONObject ir_action = ir_device_actions.getJSONObject(i);
                                    if (ir_action != null) {
                                        activity.parseIrActions(ir_action, actions, ganged.getRemark(), ganged.getStatus());
                                    }
                                }
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        try {
                            JSONArray scene_lists = json.getJSONArray("scene_list");
                            if (scene_lists != null && scene_lists.length() > 0) {
                                int lenScenes = scene_lists.length();
                                for (int i = 0; i < lenScenes; i++) {
                                    JSONObject scene = scene_lists.getJSONObject(i);
                                    if (scene != null) {
                                        activity.parseSceneAction(scene, actions);
                                    }
                                }
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                    ganged.setActions(actions);
                }
            } else if (TextUtils.isEmpty(text)) {
                text = "获取联动数据失败，请稍候再试";
            }
            // -2 and -1 replace the text with fixed messages. Any other non-1 code keeps the
            // server text; for example, code 0 with msg "" sends the fallback set above.
            switch (code) {
                case -2:
                    text = "你还没有添加动作";
                    break;
                case -1:
                    text = "获取联动数据失败，请稍候再试";
                    break;
            }
            // State returns to 0 before posting, whatever the outcome.
            activity.setActionState(0);
            message.arg1 = code;
            message.arg2 = have_ganged;
            message.obj = text;
            // On success obj becomes the Ganged instead of the text. arg2 stays 0 unless
            // have_ganged was read.
            if (code == 1) {
                message.obj = ganged;
            }
            // If the handler has become null by this point, the built message is dropped.
            if (activity.gangedHandler != null) {
                activity.gangedHandler.sendMessage(message);
            }
        }
    }
}
