/*
 * Handles the server reply to renaming one slot of the scene switch. A body whose own "status" is
 * 1 stores the new name in the local SlotInfo. Every outcome then clears the busy flag and posts a
 * what-257 message to the switch's handler, which toasts the result and on success rebuilds the
 * view through onCreateHook.
 */
package app.sh.iuiot.app;

import android.os.Message;
import android.text.TextUtils;

import app.sh.iuiot.control.net.NetClient;
import app.sh.iuiot.utils.JSON;
import app.sh.iuiot.utils.Log;

import org.json.JSONObject;

class RouteNameCallback implements NetClient.ResultCallback {
    final SceneSwitch owner;
    private final String newName;
    private final int position;

    RouteNameCallback(SceneSwitch owner, int position, String newName) {
        this.owner = owner;
        this.position = position;
        this.newName = newName;
    }

    @Override
    public void onResult(int status, String msg) {
        Log.println("do_chg_route_name() status=" + status + ";msg=" + msg);
        // E.g. {"status":1} renames and ends as 1, while {"status":3} ends as 3 with the name
        // unchanged. A parse error or an exception from the slot lookup is caught below and
        // becomes -1.
        if (status == 1) {
            try {
                JSONObject json = new JSONObject(msg);
                if (json != null) {
                    status = JSON.getInt(json, "status");
                    if (status == 1) {
                        // 修改名称成功，更新本地保存的名称值
                        if (owner.sizeOf(owner.slots) > 0) {
                            // The slot is found by the position captured when the rename started,
                            // so a list changed in between affects which entry is renamed.
                            SceneSwitch.SlotInfo slot = owner.slots.get(position);
                            if (slot != null) {
                                slot.setName(newName);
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
                        message.what = 257;
                        message.arg1 = status;
                        // obj only ever carries the fixed rename-failed text, never msg. So for
                        // any status other than 1, the handler's toast shows that text either way.
                        if (status == -1) {
                            message.obj = "修改名称失败";
                        } else if (status != 1 && TextUtils.isEmpty(msg)) {
                            message.obj = "修改名称失败";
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
            // Transport failure: the stored name is untouched, and the transport status goes to
            // the handler unchanged.
            owner.busy = false;
            try {
                if (owner.sceneSwitchHandler != null) {
                    Message message = owner.sceneSwitchHandler.obtainMessage();
                    message.what = 257;
                    message.arg1 = status;
                    if (status == -1) {
                        message.obj = "修改名称失败";
                    } else if (status != 1 && TextUtils.isEmpty(msg)) {
                        message.obj = "修改名称失败";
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
