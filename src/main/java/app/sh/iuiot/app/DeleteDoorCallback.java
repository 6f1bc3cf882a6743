/*
 * Handles the server reply to deleting a door. The JSON body's status decides the outcome, and the
 * local row for the door's id is removed only on status 1. Status -2 gets a message of its own.
 * The final status, message and the same Door go to resultCallback.onDeleteResult.
 */
package app.sh.iuiot.app;

import app.sh.iuiot.R;
import app.sh.iuiot.control.net.NetClient;
import app.sh.iuiot.smarthome.model.table.Door;
import app.sh.iuiot.utils.JSON;
import app.sh.iuiot.utils.Log;

import org.json.JSONException;
import org.json.JSONObject;

class DeleteDoorCallback implements NetClient.ResultCallback {

    final DeviceManager manager;

    private final Door door;

    DeleteDoorCallback(final DeviceManager manager, Door door) {
        this.manager = manager;
        this.door = door;
    }

    @Override
    public void onResult(int status, String msg) {
        Log.println("IR device onFinish()===status==" + status + ";msg=" + msg);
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
                // A body that is not JSON counts as -1 and falls through to the delete_faild
                // message.
                status = -1;
            }

            if (status == 1) {
                msg = manager.context.getString(R.string.delete_success);
                // The local table changes only after the server confirms, so a failed delete
                // leaves the local list unchanged.
                manager.doorTable.delete(manager.dbHelper.getWritableDatabase(), door.getDoorId());
            } else if (status == -2) {
                // Status -2 keeps the row and reports the rf_device_linked_scene message instead
                // of a plain failure.
                msg = manager.context.getString(R.string.rf_device_linked_scene);
            } else {
                msg = manager.context.getString(R.string.delete_faild);
            }

        } else {
            // On transport failure a non-empty transport message reaches the listener unchanged.
            if (msg == null || msg.length() == 0) {
                msg = manager.context.getString(R.string.delete_faild);
            }
        }
        if (manager.resultCallback != null) {
            manager.resultCallback.onDeleteResult(status, msg, door);
        }
    }
}
