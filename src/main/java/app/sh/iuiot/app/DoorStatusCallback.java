/*
 * Parses the door status reply. The name and status fields of the "curtain" object are copied onto
 * the Door passed in, and the on and off schedules from "profiles" fill a fresh OutletRoute. The
 * power_control value goes to callback.onMessage. Afterwards callback.onRouteResult receives the
 * final status, the message and the route, so the caller gets a route even on failure.
 */
package app.sh.iuiot.app;

import app.sh.iuiot.control.net.NetClient;
import app.sh.iuiot.smarthome.model.table.Door;
import app.sh.iuiot.smarthome.model.table.OutletRoute;
import app.sh.iuiot.utils.JSON;
import app.sh.iuiot.utils.Log;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

class DoorStatusCallback implements NetClient.ResponseCallback {

    final DeviceManager controller;
    private final DeviceController.DeviceCallback callback;
    /**
     * Updated in place from the reply's curtain object, so the caller sees the changes through its
     * own reference.
     */
    private final Door door;

    DoorStatusCallback(DeviceManager controller, Door door, DeviceController.DeviceCallback callback) {
        this.controller = controller;
        this.door = door;
        this.callback = callback;
    }

    @Override
    public void onResult(int status, String msg) {
        Log.println("===status===" + status + "===msg===" + msg);
        // A fresh route is built for every reply, so the failure paths still deliver an empty
        // route marked as loaded.
        OutletRoute route = new OutletRoute();
        if (status == 1) {
            String sn = "";
            JSONObject info;
            try {
                info = new JSONObject(msg);
            } catch (JSONException e) {
                e.printStackTrace();
                info = null;
            }
            if (info != null) {
                status = JSON.getInt(info, "status");
                // power_control is read before the body status is checked, so it reaches onMessage
                // even when the body reports failure.
                sn = JSON.getString(info, "power_control");
                if (status == 1) {
                    JSONObject curtain;
                    try {
                        curtain = info.getJSONObject("curtain");
                    } catch (JSONException e) {
                        e.printStackTrace();
                        curtain = null;
                    }
                    if (curtain != null) {
                        door.setName(JSON.getString(curtain, "name"));
                        door.setRemark(JSON.getString(curtain, "name_2"));
                        door.setPassword(JSON.getString(curtain, "name_3"));
                        door.setStatus1(JSON.getInt(curtain, "status_1"));
                        door.setStatus2(JSON.getInt(curtain, "status_2"));
                        door.setStatus3(JSON.getInt(curtain, "status_3"));
                        door.setStatus4(JSON.getInt(curtain, "status_4"));
                        door.setStatus5(JSON.getInt(curtain, "status_5"));
                        door.setStatus6(JSON.getInt(curtain, "status_6"));
                        door.setStatus7(JSON.getInt(curtain, "status_7"));
                        door.setStatus8(JSON.getInt(curtain, "status_8"));
                        door.setRoomId(JSON.getInt(curtain, "room_id"));
                    } else {
                        // A missing curtain object marks the reply as 500, but the profiles below
                        // are still parsed into the route. The message is later replaced by the
                        // failure text.
                        status = 500;
                    }

                    JSONArray profiles;
                    try {
                        profiles = info.getJSONArray("profiles");
                    } catch (JSONException e) {
                        e.printStackTrace();
                        // Without a profiles array the route keeps its default schedule values and
                        // the status is unchanged.
                        profiles = null;
                    }

                    if (profiles != null) {
                        JSONObject item;
                        int size = profiles.length();
                        for (int i = 0; i < size; i++) {
                            try {
                                item = profiles.getJSONObject(i);
                            } catch (JSONException e) {
                                e.printStackTrace();
                                // An item that cannot be read is skipped and the loop continues.
                                item = null;
                            }

                            if (item != null) {
                                int action = JSON.getInt(item, "action");
                                // Action 1 fills the enable-side fields (scene id, enabled, time,
                                // week). Any other action fills the parallel disable-side fields. If several items share a
                                // side, the last one wins.
                                if (action == 1) {
                                    route.setOnId(JSON.getInt(item, "id"));
                                    route.setOnEnabled(JSON.getInt(item, "status") == 1);
                                    route.setOnTime(JSON.getString(item, "time"));
                                    route.setOnWeek((byte) JSON.getInt(item, "week"));
                                    route.setEnableValue(JSON.getInt(item, "addition_0"));
                                    route.setEnableAddition(JSON.getString(item, "addition_1"));
                                } else {
                                    route.setOffId(JSON.getInt(item, "id"));
                                    route.setOffEnabled(JSON.getInt(item, "status") == 1);
                                    route.setOffTime(JSON.getString(item, "time"));
                                    route.setOffWeek((byte) JSON.getInt(item, "week"));
                                    route.setDisableValue(JSON.getInt(item, "addition_0"));
                                    route.setDisableAddition(JSON.getString(item, "addition_1"));
                                }
                            }
                        }
                    }
                }

                // For a reply whose body parsed, onMessage always comes before onRouteResult.
                if (callback != null) {
                    callback.onMessage(sn);
                }

            } else {
                //data err
                status = -1;
            }

            // Any status other than 1 gets the fixed failure text, for example 500 for a missing
            // curtain or a body status of 0.
            switch (status) {
                case 1:
                    break;
                default:
                    msg = "获取信息失败";
                    break;
            }
        } else {
            // On transport failure the given message is kept unless it is null or only whitespace.
            if (msg == null || msg.trim().length() == 0)
                msg = "获取信息失败";
        }

        Log.println("==iResponseGetPower====" + callback);
        // The loaded flag is set only when a callback exists. The power passed is always 0 and the
        // tag is null.
        if (callback != null) {
            route.setLoaded(true);
            callback.onRouteResult(status, msg, 0, route, null);
        }

    }
}
