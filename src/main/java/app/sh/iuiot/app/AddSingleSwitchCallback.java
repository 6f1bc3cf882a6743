/*
 * Builds one local device per channel of a newly added single-fire switch from the server reply.
 * Every result code is mapped to a fixed message, a log entry is uploaded and message 104 is
 * posted to deviceListHandler. Unlike AddDeviceCallback2, it adds the devices to activity.devices
 * only, not to the controller, and attaches no bundle.
 */
package app.sh.iuiot.app;

import android.os.Message;
import android.text.TextUtils;

import app.sh.iuiot.control.net.NetClient;
import app.sh.iuiot.smarthome.model.table.AllDevice;
import app.sh.iuiot.smarthome.model.table.UserInfo;
import app.sh.iuiot.utils.JSON;
import app.sh.iuiot.utils.Log;
import app.sh.iuiot.utils.ViewUtil;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Turns the server reply to adding a single-fire switch into one AllDevice per channel of the
 * switch, then sends message 104 to deviceListHandler with arg2 set to switchType.
 */
class AddSingleSwitchCallback implements NetClient.ResultCallback {

    final DeviceListActivity activity;
    private final String serialNumber;
    private final int switchType;
    private final int roomId;

    AddSingleSwitchCallback(DeviceListActivity activity, int switchType, String serialNumber, int roomId) {
        this.activity = activity;

        this.switchType = switchType;
        this.serialNumber = serialNumber;
        this.roomId = roomId;
    }

    @Override
    public void onResult(int status, String msg) {
        if (status == 1) {
            JSONObject data = null;
            try {
                data = new JSONObject(msg);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            if (data != null) {
                // The reply's status replaces the transport status, so the switch below sees the
                // server codes 1 and -2 to -5.
                status = JSON.getInt(data, "status");
                if (status == 1) {
                    // The channel count comes from the switch's type, not from the reply.
                    int length = ViewUtil.getSwitchCount(switchType);
                    String codes = JSON.getString(data, "code");
                    String[] code_array = null;
                    if (!TextUtils.isEmpty(codes)) {
                        // A limit of -1 keeps trailing empty entries, so "A,B," splits into three
                        // entries and the index pairs stay aligned with channels.
                        code_array = codes.split(",", -1);
                    }
                    for (int i = 0; i < length; i++) {
                        // The id is read from the same reply field on every pass, so all channels
                        // share one id and differ only by channel index.
                        int id = JSON.getInt(data, "id");
                        AllDevice device = new AllDevice();
                        device.setId(id);
                        device.setName(serialNumber);

                        // Each channel takes two consecutive entries of the code list
                        String curr_code = "";
                        // Example with two channels: codes "A1,A2,B1,B2" give channel 0 "A1,A2"
                        // and channel 1 "B1,B2". With only "A1,A2,B1", channel 1 gets "B1,". An
                        // empty code field leaves every channel with an empty code.
                        if (code_array != null) {
                            if (i * 2 < code_array.length) {
                                curr_code = code_array[i * 2];
                            }
                            // The comma is added whenever a code list exists, even if both entries
                            // are out of range, which yields ",".
                            curr_code = curr_code + ",";
                            if (i * 2 + 1 < code_array.length) {
                                curr_code = curr_code + code_array[i * 2 + 1];
                            }
                        }
                        System.out.println("==add_single_switch=i==" + (i * 2) + "==curr_code=" + curr_code);
                        device.setCode(curr_code);
                        // New channels start with state 0 and online state 0, grouped under
                        // switchType and addressed by the serial number, which also serves as
                        // their name.
                        device.setState((byte) 0);
                        device.setFamilyId(UserInfo.familyId);
                        device.setAddress(serialNumber);
                        device.setGroupId(switchType);
                        device.setSingleFire(true);
                        device.setChannel(i);
                        device.setOnlineState((byte) 0);
                        device.setRoomId(roomId);
                        activity.devices.add(device);
                    }
                }
            } else {
                // An unparsable reply becomes -1 and falls to the generic failure text in the
                // switch below.
                status = -1;
            }
            // Once the request came back, the server's msg is always replaced. Any status other
            // than 1 or -2 to -5 gets the generic failure text.
            switch (status) {
                case -2:
                    msg = "添加单火开关失败,因为已经被添加过，请先删除";
                    break;
                case -3:
                    msg = "添加单火开关失败，因为不存在";
                    break;
                case -4:
                    msg = "添加单火开关失败，房间不存在";
                    break;
                case -5:
                    msg = "添加单火开关失败,因为该房间已经包含该单火开关，不需要重复添加";
                    break;
                case 1:
                    msg = "添加单火开关成功";
                    break;
                default:
                    msg = "添加单火开关失败";
                    break;
            }

        } else if (msg == null || msg.length() == 0) {
            msg = "添加单火开关失败";
        }
        Log.uploadLog(activity.getApplicationContext(), DeviceListActivity.class.getName(), "房内设备列表界面", "添加单火开关结果", "状态：" + status + ";信息：" + msg);
        if (activity.deviceListHandler != null) {
            Message message = activity.deviceListHandler.obtainMessage();
            message.what = 104;
            message.arg1 = status;
            message.obj = msg;
            // MainHandler reads a device bundle only when arg2 is 0; here arg2 carries the switch
            // type instead.
            message.arg2 = switchType;
            activity.deviceListHandler.sendMessage(message);

            Log.println("===RESPONSE_BIND=00000==msg=" + msg);
        }
    }
}
