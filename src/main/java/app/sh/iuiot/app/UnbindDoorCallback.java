/*
 * Handles the server reply to unbinding the device with the given serial number. With transport
 * status 1 the JSON body's status decides, and an unparsable body becomes -1. On body status 1 the
 * local door rows for that serial number are deleted. The caller learns the status and a message
 * through onUnbindResult, which always gets a null door.
 */
package app.sh.iuiot.app;

import app.sh.iuiot.R;
import app.sh.iuiot.control.net.NetClient;
import app.sh.iuiot.smarthome.model.table.Door;
import app.sh.iuiot.utils.JSON;

import org.json.JSONException;
import org.json.JSONObject;

class UnbindDoorCallback implements NetClient.ResultCallback {

    final DeviceManager outer;

    private final String sn;

    UnbindDoorCallback(DeviceManager outer, final String sn) {
        this.outer = outer;
        this.sn = sn;
    }

    @Override
    public void onResult(int status, String msg) {
        String resultMsg;

        if (status == 1) {
            JSONObject json = null;
            try {
                json = new JSONObject(msg);
            } catch (JSONException e) {
                e.printStackTrace();
            }

            if (json != null) {
                status = JSON.getInt(json, "status");
                // The local delete runs only on body status 1, never on an unparsable body or a
                // transport failure.
                if (status == 1) {
                    //解绑成功
                    //移除设备
                    outer.doorTable.deleteBySerialNumber(outer.dbHelper.getWritableDatabase(), sn);
                    Door tempObj = null;
                    tempObj.setId(0);
                    tempObj.setSerialNumber(sn);
                }
            } else {
                status = -1;
            }

            // The message depends only on the final status: 1 gives unbind_success and any server
            // or parse failure gives unbind_err.
            if (status == 1) {
                resultMsg = outer.context.getResources().getString(R.string.unbind_success);
            } else {
                resultMsg = outer.context.getResources().getString(R.string.unbind_err);
            }
        } else {
            // Unlike the status 1 path, a non-empty transport message is kept here in place of
            // unbind_err.
            if (msg != null && msg.length() != 0) {
                resultMsg = msg;
            } else {
                resultMsg = outer.context.getResources().getString(R.string.unbind_err);
            }
        }

        if (outer.resultCallback != null) {
            // No Door is passed, so listeners must rely on the status and message alone.
            outer.resultCallback.onUnbindResult(status, resultMsg, null);
        }
    }
}
