/*
 * Handles the server reply to renaming a door, with the same steps as the other rename callback.
 * With transport status 1 the JSON body's status decides, and an unparsable body counts as -1.
 * Success sets newName on the door and updates its local row; any failure, the transport's
 * included, restores oldName. The Door the caller passed is changed in place, then uploaded in the
 * log and passed to resultCallback.onRenameResult.
 */
package app.sh.iuiot.app;

import app.sh.iuiot.R;
import app.sh.iuiot.control.net.NetClient;
import app.sh.iuiot.smarthome.model.table.Door;
import app.sh.iuiot.utils.JSON;
import app.sh.iuiot.utils.Log;

import org.json.JSONException;
import org.json.JSONObject;

class RenameDoorCopyCallback implements NetClient.ResultCallback {

    final DeviceManager outer;

    private final Door door;

    private final String newName;

    private final String oldName;

    RenameDoorCopyCallback(final DeviceManager outer, Door door, String newName, String oldName) {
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
            // Only a null or blank message is replaced by change_name_err; any other transport
            // message reaches the listener as is.
            if (msg == null || msg.trim().length() == 0) {
                msg = outer.context.getResources().getString(R.string.change_name_err);
            }
        }

        // The local table is written only on success; on failure only the in-memory door is
        // changed back.
        if (status == 1) {
            door.setName(newName);
            // update the door in the local database
            outer.doorTable.update(outer.dbHelper.getWritableDatabase(), door);
        } else {
            door.setName(oldName);
        }

        // The last upload argument is null; status and message go in the third argument.
        Log.uploadLog(outer.context.getApplicationContext(), outer.context.getClass().getName(), "修改名称结果", "状态：" + status + ";信息：" + msg, null);
        if (outer.resultCallback != null) {
            outer.resultCallback.onRenameResult(status, msg, door);
        }
    }
}
