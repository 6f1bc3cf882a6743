/*
 * Turns the server's reply to saving one schedule profile of a door route into local state and
 * follow-up actions. When the reply parses with status 1 and a non-negative id, that id is stored
 * on details.route. The side's enabled flag, week and time then decide the next step: an enabled
 * side is pushed to routeController as a scene update, and a disabled side in scene mode is
 * broadcast as a router request. If a handler is attached, the outcome is then posted to
 * details.settingsHandler as message 101, which DoorDetailsHandler shows only on failure.
 */
package app.sh.iuiot.app;

import android.content.Intent;
import android.os.Message;
import android.text.TextUtils;

import app.sh.iuiot.R;
import app.sh.iuiot.control.net.NetClient;
import app.sh.iuiot.control.smarthome.SceneParcel;
import app.sh.iuiot.smarthome.model.table.ProfilesAction;
import app.sh.iuiot.utils.JSON;
import app.sh.iuiot.utils.Log;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Handles the reply to saving a profile. enable decides whether the returned id goes to the on or
 * the off scene id.
 */
class CheckChangeResponseHandler implements NetClient.ResponseCallback {

    final DoorDetails details;
    private final int profileIndex;
    private final boolean enable;
    /**
     * Decides what a disabled side triggers: true broadcasts a router request, false sends
     * nothing. Enabled sides behave the same in both modes.
     */
    private final boolean sceneMode;

    CheckChangeResponseHandler(DoorDetails details, boolean enable, boolean sceneMode, int profileIndex) {
        this.details = details;
        this.enable = enable;
        this.sceneMode = sceneMode;
        this.profileIndex = profileIndex;
    }

    @Override
    public void onResult(int status, String msg) {
        Log.println("===on_check_change===status==" + status + "==msg==" + msg);

        // These defaults cover the failure paths. They are only read once status is 1, after the
        // branch below has filled them.
        boolean is_enabled = false;
        String mTime = "";
        byte mWeek = 0;
        int id = 0;
        // Becomes the ProfilesAction action value: 1 for the on side, and it stays 0 for the off
        // side.
        int enabled = 0;
        if (status == 1) {
            JSONObject returnInfo;
            try {
                returnInfo = new JSONObject(msg);
            } catch (JSONException e) {
                e.printStackTrace();
                returnInfo = null;
            }

            if (returnInfo == null) {
                status = -1;
            } else {
                // The body's status replaces the transport status, so transport 1 with a body
                // status of 0 ends as 0.
                status = JSON.getInt(returnInfo, "status");
                id = JSON.getInt(returnInfo, "id");
                // A negative id fails the save even if the body said 1. For example, id -2 gives
                // status -1.
                if (id < 0) {
                    //id非法
                    status = -1;
                }
                if (status == 1) {
                    if (enable) {
                        details.route.setOnId(id);
                        enabled = 1;
                        // The flag, week and time are read from the route after the new id is
                        // stored, so the follow-up uses the route's current schedule for that
                        // side.
                        is_enabled = details.route.isOnEnabled();
                        mWeek = details.route.getOnWeek();
                        mTime = details.route.getOnTime();
                    } else {
                        details.route.setOffId(id);
                        is_enabled = details.route.isOffEnabled();
                        mWeek = details.route.getOffWeek();
                        mTime = details.route.getOffTime();
                    }
                }
            }

            // Only -1 gets the localized failure text. Any other non-1 body status, such as 0,
            // leaves msg holding the raw JSON reply.
            switch (status) {
                case 1:
                    break;
                case -1:
                    msg = details.getString(R.string.setup_failed);
                    break;
            }
        } else {
            // On transport failure the server's message is kept unless it is null or empty.
            if (TextUtils.isEmpty(msg))
                msg = details.getString(R.string.setup_failed);
        }

        Log.uploadLog(details.getApplicationContext(), DoorDetails.class.getName(), "门磁详情界面", "保存情景模式信息到服务器结果", "状态：" + status + ";信息：" + msg);
        if (status == 1) {
            if (sceneMode) {
                if (is_enabled) {
                    ProfilesAction action = new ProfilesAction();
                    // profileIndex is zero-based and scene numbers are one-based, so index 0
                    // becomes scene 1.
                    action.setSceneNumber(profileIndex + 1);
                    action.setSerialNumber(details.door.getSerialNumber());
                    action.setDeviceId(details.door.getDoorId());
                    action.setDeviceType(details.door.getType());
                    action.setSceneId(id);
                    action.setAction(enabled);
                    details.routeController.sendSceneUpdate(id, (byte) status, mWeek, mTime, action);
                } else {
                    // A disabled side in scene mode is announced by a broadcast carrying a scene
                    // parcel of task type 3 with the returned id.
                    SceneParcel scene = new SceneParcel('\u2001');
                    scene.setTaskType((byte) 3);
                    scene.setTaskId(id);
                    Intent intent = new Intent();
                    intent.setAction("app.sh.iuiot.action_router_request");
                    intent.putExtra("router_request_parcel", scene);
                    details.sendBroadcast(intent);

                }
            } else {
                // Outside scene mode, a disabled side triggers nothing after its id is stored.
                if (is_enabled) {
                    ProfilesAction action = new ProfilesAction();
                    action.setSceneNumber(profileIndex + 1);
                    action.setSerialNumber(details.door.getSerialNumber());
                    action.setDeviceId(details.door.getDoorId());
                    action.setDeviceType(details.door.getType());
                    action.setSceneId(id);
                    action.setAction(enabled);
                    details.routeController.sendSceneUpdate(id, (byte) status, mWeek, mTime, action);
                }
            }
        }

        if (details.settingsHandler != null) {
            Message toSend = details.settingsHandler.obtainMessage();
            toSend.what = 101;
            toSend.arg1 = status;
            // arg2 carries the route's position so the handler can drop the reply for a different
            // index.
            toSend.arg2 = details.route.get_route_pos();
            toSend.obj = msg;
            details.settingsHandler.sendMessage(toSend);
        }
    }
}
