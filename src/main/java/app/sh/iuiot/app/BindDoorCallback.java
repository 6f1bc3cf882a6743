/*
 * Handles the server reply to a bind request and turns it into a Door, a status and a message for
 * the listener. With transport status 1 the JSON body's own status replaces the transport status.
 * On body status 1 a new bound Door is built from the server id and the name, serial number and
 * type captured at construction, then inserted into the local table. The outcome is logged,
 * uploaded and passed to manager.resultCallback.onBindResult.
 */
package app.sh.iuiot.app;

import app.sh.iuiot.R;
import app.sh.iuiot.control.net.NetClient;
import app.sh.iuiot.smarthome.model.table.Door;
import app.sh.iuiot.smarthome.model.table.UserInfo;
import app.sh.iuiot.utils.JSON;
import app.sh.iuiot.utils.Log;

import org.json.JSONException;
import org.json.JSONObject;

class BindDoorCallback implements NetClient.ResultCallback {

    final DeviceManager manager;

    private final String name;

    private final String sn;

    private final int deviceType;

    BindDoorCallback(final DeviceManager manager, String name, String sn, int deviceType) {
        this.manager = manager;
        this.name = name;
        this.sn = sn;
        this.deviceType = deviceType;
    }

    @Override
    public void onResult(int status, String msg) {
        // Stays null unless the body reports status 1, so the listener gets a door only for a
        // successful bind.
        Door door = null;
        if (status == 1) {
            JSONObject json = null;
            try {
                json = new JSONObject(msg);
            } catch (JSONException exception) {
                exception.printStackTrace();
            }
            if (json != null) {
                // The body status overwrites the transport status; the status reported to the
                // listener is this server code.
                status = JSON.getInt(json, "status");
                if (status == 1) {
                    int doorId = JSON.getInt(json, "id");
                    door = new Door();
                    door.setId(doorId);
                    door.setName(name);
                    // A freshly bound door starts in state 0 and belongs to the family held in
                    // UserInfo.familyId at the time of the reply.
                    door.setState((byte) 0);
                    door.setFamilyId(UserInfo.familyId);
                    door.setSerialNumber(sn);
                    door.setType(deviceType);
                    door.setBound(true);
                    manager.doorTable.insert(manager.dbHelper.getWritableDatabase(),
                            door);

                }
            } else {
                // An unparsable body is reported as -1, which the switch below maps to the generic
                // bind_err message.
                status = -1;
            }

            // Server codes become user messages: 1 success, -2 already bound, -3 device missing,
            // -4 room missing, and any other code the generic bind error.
            switch (status) {
                case 1:
                    msg = manager.context.getString(R.string.ir760_bind_success);
                    break;
                case -2:
                    msg = manager.context.getString(R.string.ir760_has_binded);
                    break;
                case -3:
                    msg = "该设备不存在";
                    break;
                case -4:
                    msg = manager.context.getString(R.string.ir760_room_not_exists);
                    break;
                default:
                    msg = manager.context.getString(R.string.ir760_bind_err);
                    break;
            }
        } else {
            // On transport failure a non-empty transport message is kept as is; only a null or
            // empty one is replaced by bind_err.
            if (msg == null || msg.length() == 0) {
                msg = manager.context.getString(R.string.bind_err);
            }
        }
        Log.println("===RESPONSE_BIND=00000==msg=" + msg);
        Log.uploadLog(manager.context.getApplicationContext(), APPDeviceListActivity.class.getName(), "设备列表界面", "绑定房间结果", "状态：" + status + ";信息：" + msg);

        if (manager.resultCallback != null) {
            manager.resultCallback.onBindResult(status, msg, door);
        }

    }
}
