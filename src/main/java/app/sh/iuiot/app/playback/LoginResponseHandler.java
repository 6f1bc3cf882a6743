/*
 * Handles the server reply for a device request. When the transport and the JSON "status" field
 * are both 1, it builds a device with its channel list and stores it on the activity. Then it asks
 * the UI thread to start playback. Every outcome passes through one status-based switch in the
 * finally block, so errors and successes are reported the same way.
 */
package app.sh.iuiot.app.playback;

import app.sh.iuiot.control.net.NetClient;
import app.sh.iuiot.utils.JSON;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

class LoginResponseHandler implements NetClient.ResultCallback {
    final HCMainActivity activity;

    LoginResponseHandler(HCMainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onResult(int status, String result) {
        System.out.println("status=" + status);
        try {
            // Any transport status other than 1 skips parsing and goes straight to the error
            // report with the raw result.
            if (status == 1) {
                JSONObject rootObj = JSON.parseJSONObject(result);
                if (rootObj != null) {
                    // The status variable is overwritten with the server's own status, so the
                    // finally block reports the server status instead of the transport one.
                    status = JSON.getInt(rootObj, "status");
                    if (status == 1) {
                        //处理成功后的数据
                        HCDevice device = new HCDevice();
                        device.setId(JSON.getInt(rootObj, "id"));
                        // Port falls back to 8000 and frameFlag to 0 when they are absent, while
                        // the other fields are read without defaults.
                        device.setPort(JSON.getIntOrDefault(rootObj, "port", 8000));
                        device.setFrameFlag(JSON.getIntOrDefault(rootObj, "frameFlag", 0));
                        device.setChannelNums(JSON.getInt(rootObj, "channelNums"));
                        device.setName(JSON.getString(rootObj, "name"));
                        device.setType(JSON.getInt(rootObj, "type"));
                        device.setLoginName(JSON.getString(rootObj, "loginName"));
                        device.setLoginPwd(JSON.getString(rootObj, "loginPwd"));
                        device.setIp(JSON.getString(rootObj, "ip"));

                        // Channels are attached only when the array is non-empty. Otherwise the
                        // device keeps whatever channel list HCDevice starts with.
                        JSONArray jsonArray = JSON.getJSONArray(rootObj, "channels");
                        if (jsonArray != null && jsonArray.length() > 0) {
                            JSONObject jsonObject;
                            HCChannel channel;
                            int numbers = jsonArray.length();
                            ArrayList<HCChannel> channels = new ArrayList<HCChannel>(numbers);
                            for (int i = 0; i < numbers; i++) {
                                jsonObject = JSON.getJSONObjectAt(jsonArray, i);
                                // Null array entries are skipped, so the channel list can be
                                // shorter than the JSON array.
                                if (jsonObject != null) {
                                    channel = new HCChannel();
                                    channel.setDeviceId(device.getId());
                                    channel.setId(JSON.getInt(jsonObject, "id"));
                                    channel.setChannelNo(JSON.getInt(jsonObject, "channel_no"));
                                    channel.setName(JSON.getString(jsonObject, "name"));
                                    channels.add(channel);
                                }
                            }
                            device.setChannels(channels);
                        }
                        // The new device replaces the activity's device only on full success.
                        activity.device = device;
                    }
                } else {
                    // An unparseable body is treated as status -1 so that it goes to the error
                    // branch.
                    status = -1;
                }
            }
        } catch (Exception e) {
            // Any exception during parsing is also reported as status -1.
            status = -1;
        } finally {
            // Success reports status 1 without a message. Every other status passes the raw result
            // text to handleErrorCode.
            switch (status) {
                case 1:
                    activity.handleErrorCode(status, null, true);
                    // The UI task is posted only while the activity is still valid, and it checks
                    // validity again when it runs.
                    if (!activity.isInvalid()) {
                        activity.runOnUiThread(new LoginRetryTask(this));
                    }
                    break;
                default:
                    activity.handleErrorCode(status, result, true);
                    break;
            }
        }
    }
}
