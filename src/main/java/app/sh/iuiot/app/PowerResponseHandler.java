/*
 * Parses the power detail reply into a new OutletRoute. Current power, status count, total and
 * maximum power come from the top level, a per-day power list from "list", and the on and off
 * schedules from "profiles". The power_control value is stored in controller.pendingSn and handed
 * to onMessage. The result is then logged through Log.uploadLog and delivered with onRouteResult.
 * On failure the caller still receives a route with power, total and status 0, a null power list
 * and a fixed failure message.
 */
package app.sh.iuiot.app;

import app.sh.iuiot.control.net.NetClient;
import app.sh.iuiot.smarthome.model.table.OutletPower;
import app.sh.iuiot.smarthome.model.table.OutletRoute;
import app.sh.iuiot.utils.JSON;
import app.sh.iuiot.utils.Log;
import app.sh.iuiot.utils.NumberUtil;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Handles the power detail reply. mode is returned through the route position so the receiver can tell
 * which request this answers.
 */
class PowerResponseHandler implements NetClient.ResponseCallback {


    final DeviceManager controller;
    private final DeviceController.DeviceCallback callback;
    private final int mode;

    PowerResponseHandler(DeviceManager controller, DeviceController.DeviceCallback callback, int mode) {
        this.controller = controller;
        this.callback = callback;
        this.mode = mode;
    }

    @Override
    public void onResult(int status, String msg) {
        // These values are kept whenever the body does not parse or does not report status 1, and
        // they are copied onto the route either way.
        float old_power = 0;
        int old_count = 0;
        float old_total = 0;
        ArrayList<OutletPower> powers = null;

        Log.println("===status===" + status + "===msg===" + msg);
        OutletRoute route = new OutletRoute();
        if (status == 1) {
            JSONObject info;
            try {
                info = new JSONObject(msg);
            } catch (JSONException e) {
                e.printStackTrace();
                info = null;
            }
            if (info != null) {
                status = JSON.getInt(info, "status");
                // pendingSn is overwritten whenever the body parses, even when its status is not
                // 1.
                controller.pendingSn = JSON.getString(info, "power_control");
                if (status == 1) {
                    old_power = JSON.getFloat(info, "router_power");
                    old_count = JSON.getInt(info, "router_status");
                    old_total = (JSON.getFloat(info, "total_power"));
                                        route.set_max_power(JSON.getInt(info, "max_power"));
                    JSONArray array;
                    try {
                        array = info.getJSONArray("list");
                    } catch (JSONException e) {
                        e.printStackTrace();
                        array = null;
                    }

                    // Without a list array, powers stays null rather than empty.
                    if (array != null) {
                        int size = array.length();
                        powers = new ArrayList<OutletPower>(size);
                        JSONObject item = null;
                        for (int i = 0; i < size; i++) {
                            try {
                                item = array.getJSONObject(i);
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }

                            if (item != null) {
                                OutletPower outlet = new OutletPower();
                                outlet.setDate(JSON.getString(item, "update_time"));
                                // Only the leading yyyy-MM-dd part of update_time is parsed, and
                                // its day of month (1 to 31) is stored. On a parse error the day
                                // is left unset, but the entry is still added.
                                SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
                                try {
                                    Date date = format.parse(outlet.getDate());
                                    outlet.setDay(date.getDate());
                                } catch (ParseException e) {
                                    e.printStackTrace();
                                }
                                // The raw value is in hundredths: 2550 becomes 25.5 before
                                // NumberUtil rounding. Anything over 100 after rounding is capped
                                // at 100, so 15000, which gives 150, ends at 100.
                                outlet.setPower(NumberUtil.roundFloatValue(JSON.getFloat(item, "power") / 100f));
                                Log.println("==============outlet.set_value(==========" + outlet.getPower());
                                if (outlet.getPower() > 100) {
                                    outlet.setPower(100);
                                }
                                powers.add(outlet);
                            }
                        }
                    }

                    JSONArray profiles;
                    try {
                        profiles = info.getJSONArray("profiles");
                    } catch (JSONException e) {
                        e.printStackTrace();
                        profiles = null;
                    }

                    if (profiles != null) {
                        int size = profiles.length();
                        JSONObject item;
                        for (int i = 0; i < size; i++) {
                            try {
                                item = profiles.getJSONObject(i);
                            } catch (JSONException e) {
                                e.printStackTrace();
                                item = null;
                            }

                            if (item != null) {
                                // Action 1 fills the on schedule and any other action fills the
                                // off schedule. If several items share a side, the last one wins.
                                int action = JSON.getInt(item, "action");
                                if (action == 1) {
                                    route.setOnId(JSON.getInt(item, "id"));
                                    route.setOnEnabled(JSON.getInt(item, "status") == 1);
                                    route.setOnTime(JSON.getString(item, "time"));
                                    route.setOnWeek((byte) JSON.getInt(item, "week"));
                                    Log.println("===outletROute.time====" + route.getOnTime());
                                } else {
                                    route.setOffId(JSON.getInt(item, "id"));
                                    route.setOffEnabled(JSON.getInt(item, "status") == 1);
                                    route.setOffTime(JSON.getString(item, "time"));
                                    route.setOffWeek((byte) JSON.getInt(item, "week"));
                                }
                            }
                        }

                    }

                }
                // onMessage runs only when the body parsed, and always before onRouteResult.
                if (callback != null) {
                    callback.onMessage(controller.pendingSn);
                }
            } else {
                //data err
                status = -1;
            }

            // Any status other than 1, including -1 for an unparsable body, gets the fixed failure
            // text.
            switch (status) {
                case 1:

                    break;

                default:
                    msg = "获取信息失败";
                    break;
            }
        } else {
            // On transport failure the server's message is kept unless it is null or blank.
            if (msg == null || msg.trim().length() == 0)
                msg = "获取信息失败";
        }


        // The upload happens on every reply, even without a callback, tagged with the class name
        // of the controller's context.
        Log.uploadLog(controller.context.getApplicationContext(), controller.context.getClass().getName(), "详情界面", "获取详细信息结果", "状态：" + status + ";信息：" + msg);

        Log.println("==iResponseGetPower====" + callback);
        // The route's power values, index and list are filled in only when a callback exists.
        if (callback != null) {
            route.set_power(old_power);
            route.set_power_total(old_total);
            route.setStatus(old_count);
            route.setRouteIndex(mode);
            route.setPowers(powers);
            route.setLoaded(true);
            // old_total is passed twice: once on the route and once as the power argument.
            callback.onRouteResult(status, msg, old_total, route, null);
        }


    }

}
