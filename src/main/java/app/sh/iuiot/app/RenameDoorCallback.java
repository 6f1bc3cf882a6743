/*
 * Handles the server reply to renaming a door. With transport status 1 the JSON body's status
 * decides, and an unparsable body counts as -1. On success the door takes newName and is written
 * back to the local table; otherwise it is reset to oldName. The Door the caller passed is changed
 * in place, then uploaded in the log and handed to resultCallback.onRenameResult.
 */
package app.sh.iuiot.app;

import app.sh.iuiot.R;
import app.sh.iuiot.control.net.NetClient;
import app.sh.iuiot.smarthome.model.table.Door;
import app.sh.iuiot.utils.JSON;
import app.sh.iuiot.utils.Log;

import org.json.JSONException;
import org.json.JSONObject;

class RenameDoorCallback implements NetClient.ResultCallback {

    final DeviceManager outer;

    private final Door door;

    private final String newName;

    private final String oldName;

    RenameDoorCallback(final DeviceManager outer, Door door, String newName, String oldName) {
        this.outer = outer;
        this.door = door;
        this.newName = newName;
        this.oldName = oldName;
    }

    @Override
    public void onResult(int status, String msg) {
        if (status == 1) {
            JSONObject json = null;
            try {
                json = new JSONObject(msg);
            } catch (JSONException e) {
                e.printStackTrace();
            }

            if (json != null) {
                status = JSON.getInt(json, "status");
            } else {
                status = -1;
            }

            if (status == 1) {
                //修改成功
                msg = outer.context.getResources().getString(R.string.change_name_success);
            } else {
                msg = outer.context.getResources().getString(R.string.change_name_err);
            }
        } else {
            // Trims first, so a message of only spaces is replaced by change_name_err; any other
            // transport message passes through.
            if (msg == null || msg.trim().length() == 0) {
                msg = outer.context.getResources().getString(R.string.change_name_err);
            }
        }

        // Checked after the messages are chosen, so a transport failure also resets the name to
        // oldName and leaves the table untouched.
        if (status == 1) {
            door.setName(newName);
            // update the door in the local database
            outer.doorTable.update(outer.dbHelper.getWritableDatabase(), door);
        } else {
            door.setName(oldName);
        }

        // The details argument is null; status and message are packed into the third argument
        // instead.
        Log.uploadLog(outer.context.getApplicationContext(), outer.context.getClass().getName(), "修改名称结果", "状态：" + status + ";信息：" + msg, null);
        if (outer.resultCallback != null) {
            outer.resultCallback.onRenameResult(status, msg, door);
        }
    }
}
