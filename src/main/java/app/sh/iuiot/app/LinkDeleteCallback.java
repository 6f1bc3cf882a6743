/*
 * Handles the server reply to removing the scenes linked to one slot of the scene switch. On
 * success it clears that slot's local scene list. Every outcome then clears the switch's busy flag
 * and posts a what-258 message with the final status to the switch's handler, which toasts the
 * result and on success rebuilds through onCreateHook. The reply path and the transport-failure
 * path build the same message; only the reply path reads the body.
 */
package app.sh.iuiot.app;

import android.os.Message;
import android.text.TextUtils;

import app.sh.iuiot.control.net.NetClient;
import app.sh.iuiot.utils.JSON;

import org.json.JSONObject;

class LinkDeleteCallback implements NetClient.ResultCallback {
    final SceneSwitch owner;
    private final int position;

    LinkDeleteCallback(SceneSwitch owner, int position) {
        this.owner = owner;
        this.position = position;
    }

    @Override
    public void onResult(int status, String msg) {
        // E.g. {"status":1} clears the slot's scenes and ends as 1, while {"status":4} leaves them
        // and ends as 4. A parse error or any exception from the slot lookup is caught below and
        // becomes -1.
        if (status == 1) {
            try {
                JSONObject json = new JSONObject(msg);
                if (json != null) {
                    status = JSON.getInt(json, "status");
                    if (status == 1) {
                        // 删除绑定的情景模式成功，更新本地保存的绑定信息值
                        if (owner.sizeOf(owner.slots) > 0) {
                            SceneSwitch.SlotInfo scene = owner.slots.get(position);
                            if (scene != null) {
                                if (owner.sizeOf(scene.scenes) > 0) {
                                    scene.scenes.clear();
                                }
                            }
                        }
                    }
                } else {
                    status = -1;
                }
            } catch (Exception e) {
                e.printStackTrace();
                status = -1;
            } finally {
                // Cleared in finally so the flag drops whatever the outcome, including an
                // exception thrown above.
                owner.busy = false;
                try {
                    // 更新UI
                    if (owner.sceneSwitchHandler != null) {
                        Message message = owner.sceneSwitchHandler.obtainMessage();
                        message.what = 258;
                        message.arg1 = status;
                        // obj only ever carries the fixed failure text, never msg. So for any
                        // status other than 1, the handler's toast shows that text whether obj was
                        // set or left null.
                        if (status == -1) {
                            message.obj = "删除关联情景模式失败";
                        } else if (status != 1 && TextUtils.isEmpty(msg)) {
                            message.obj = "删除关联情景模式失败";
                        }
                        if (owner.sceneSwitchHandler != null) {
                            owner.sceneSwitchHandler.sendMessage(message);
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        } else {
            // Transport failure: the slot's scene list stays as it was, and the transport status
            // goes to the handler unchanged.
            owner.busy = false;

            try {
                if (owner.sceneSwitchHandler != null) {
                    Message message = owner.sceneSwitchHandler.obtainMessage();
                    message.what = 258;
                    message.arg1 = status;
                    if (status == -1) {
                        message.obj = "删除关联情景模式失败";
                    } else if (status != 1 && TextUtils.isEmpty(msg)) {
                        message.obj = "删除关联情景模式失败";
                    }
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
