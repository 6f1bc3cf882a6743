/*
 * Parses the reply to a request for an outlet's timer profiles into a single OutletRoute. The
 * profile with action 1 fills the route's on half and any other profile fills its off half. With
 * transport status 1 the body's own status decides, and an unparsable body becomes -1.
 * power_control goes to callback.onMessage whenever the body parses. When a callback is set,
 * onRouteResult receives the route, stamped with outletId and marked loaded, even after a failure.
 */
package app.sh.iuiot.app;

import app.sh.iuiot.control.net.NetClient;
import app.sh.iuiot.smarthome.model.table.OutletRoute;
import app.sh.iuiot.utils.JSON;
import app.sh.iuiot.utils.Log;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

class OutletRouteCallback implements NetClient.ResultCallback {

    final DeviceManager outer;

    private final DeviceManager.DeviceCallback callback;

    private final int outletId;

    OutletRouteCallback(DeviceManager outer, DeviceManager.DeviceCallback callback, int outletId) {
        this.outer = outer;
        this.callback = callback;
        this.outletId = outletId;
    }

    @Override
    public void onResult(int status, String msg) {
        Log.println("===status===" + status + "===msg===" + msg);

        String resultMsg;
        // Created before any parsing, so every failure path still delivers an empty route rather
        // than null.
        OutletRoute outletROute = new OutletRoute();
        if (status == 1) {
            JSONObject json = null;
            try {
                json = new JSONObject(msg);
            } catch (JSONException exception) {
                exception.printStackTrace();
            }

            if (json != null) {
                status = JSON.getInt(json, "status");
                // Read before the status check, so the listener gets power_control even when the
                // body reports a failure status.
                String power_control = JSON.getString(json, "power_control");
                if (status == 1) {
                    JSONArray jArrProfiles = null;
                    try {
                        jArrProfiles = json.getJSONArray("profiles");
                    } catch (JSONException exception) {
                        exception.printStackTrace();
                    }
                    if (jArrProfiles != null) {
                        JSONObject jsonOutlet = null;
                        // If several profiles share the same action, each later one overwrites the
                        // earlier values, so only the last on and the last off profile remain.
                        for (int i = 0, size = jArrProfiles.length(); i < size; i++) {
                            try {
                                jsonOutlet = jArrProfiles.getJSONObject(i);
                            } catch (JSONException exception) {
                                exception.printStackTrace();
                            }

                            if (jsonOutlet != null) {
                                // action 1 describes the "on" profile, anything else the "off" profile
                                if (JSON.getInt(jsonOutlet, "action") == 1) {
                                    outletROute.setOnId(JSON.getInt(jsonOutlet, "id"));
                                    // A profile's status of 1 means enabled; any other value
                                    // leaves that half disabled.
                                    outletROute.setOnEnabled(JSON.getInt(jsonOutlet, "status") == 1);
                                    outletROute.setOnTime(JSON.getString(jsonOutlet, "time"));
                                    // week is narrowed to a byte; values outside -128..127 wrap.
                                    outletROute.setOnWeek((byte) JSON.getInt(jsonOutlet, "week"));
                                    Log.println("===outletROute.time====" + outletROute.getOnTime());
                                } else {
                                    outletROute.setOffId(JSON.getInt(jsonOutlet, "id"));
                                    outletROute.setOffEnabled(JSON.getInt(jsonOutlet, "status") == 1);
                                    outletROute.setOffTime(JSON.getString(jsonOutlet, "time"));
                                    outletROute.setOffWeek((byte) JSON.getInt(jsonOutlet, "week"));
                                }
                            }
                        }
                    }
                }

                if (callback != null) {
                    callback.onMessage(power_control);
                }
            } else {
                status = -1;
            }
            switch (status) {
                case 1:
                    // On success the message passed on is the raw JSON body, not display text.
                    resultMsg = msg;
                    break;
                default:
                    resultMsg = "获取信息失败";
                    break;
            }
        } else {
            // Trims before the length check, so a message of only spaces also counts as empty and
            // becomes the fixed failure text.
            if (msg == null || msg.trim().length() == 0) {
                resultMsg = "获取信息失败";
            } else {
                resultMsg = msg;
            }
        }

        Log.println("==iResponseGetPower====" + callback);

        Log.uploadLog(outer.context.getApplicationContext(), outer.context.getClass().getName(), "详情界面", "请求获取详细信息结果", "状态：" + status + ";信息：" + resultMsg);
        if (callback != null) {
            outletROute.setOutletId(outletId);
            outletROute.setLoaded(true);
            // The third and fifth arguments are always 0.0F and null on this path.
            callback.onRouteResult(status, resultMsg, 0.0F, outletROute, null);
        }
    }
}
