/*
 * Handles the reply that loads the scene switch's state. From a body whose own "status" is 1, it
 * reads the clamped batteryLevel from "status_2" and has the switch parse each position. It then
 * posts a what-256 message with the final status and message to the switch's handler. Unlike the
 * rename and delete replies, it puts msg itself into obj and leaves the busy flag alone.
 */
package app.sh.iuiot.app;

import android.os.Message;
import android.text.TextUtils;

import app.sh.iuiot.control.net.NetClient;
import app.sh.iuiot.utils.JSON;

import org.json.JSONObject;

class SceneLoadCallback implements NetClient.ResultCallback {
    final SceneSwitch owner;

    SceneLoadCallback(SceneSwitch sceneSwitch) {
        owner = sceneSwitch;
    }

    @Override
    public void onResult(int status, String msg) {
        System.out.println("status=" + status + ";msg=" + msg);
        try {
            if (status == 1) {
                JSONObject json = new JSONObject(msg);
                if (json != null) {
                    status = JSON.getInt(json, "status");
                    if (status == 1) {
                        // status_2 的取值限制在0～10之间
                        owner.batteryLevel = JSON.getInt(json, "status_2");
                        if (owner.batteryLevel < 0) {
                            owner.batteryLevel = 0;
                        }
                        if (owner.batteryLevel > 10) {
                            owner.batteryLevel = 10;
                        }
                        // 逐个解析每个位置的信息
                        for (int i = 0; i < owner.posCount; i++) {
                            // Positions go out 1-based: with posCount 4 the calls get 1, 2, 3 and
                            // 4. An exception from any of them becomes status -1.
                            owner.parsePosition(json, i + 1);
                        }
                    }
                } else {
                    status = -1;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            status = -1;
        } finally {
            try {
                // -1 always gets the fixed load-failed text. Any other non-1 status keeps the
                // server or client message unless it is empty.
                switch (status) {
                    case -1:
                        msg = "加载数据失败";
                        break;
                    case 1:
                        break;
                    default:
                        if (TextUtils.isEmpty(msg)) {
                            msg = "加载数据失败";
                        }
                        break;
                }
                if (owner.sceneSwitchHandler != null) {
                    Message message = owner.sceneSwitchHandler.obtainMessage();
                    message.what = 256;
                    message.arg1 = status;
                    message.obj = msg;
                    if (owner.sceneSwitchHandler != null) {
                        owner.sceneSwitchHandler.sendMessage(message);
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}
