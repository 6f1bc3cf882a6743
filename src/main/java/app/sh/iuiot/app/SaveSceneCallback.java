/*
 * Handles the server's answer to saving a route's on or off scene. A successful answer stores the
 * returned scene id on the route. If the matching schedule is enabled, a scene update is sent
 * through owner.routeHelper; in router mode a disabled schedule instead broadcasts a router
 * request for that scene id. Every answer is passed to Log.uploadLog and posted as message 101 to
 * owner.uiHandler, with status in arg1, the route position in arg2 and the text in obj.
 */
package app.sh.iuiot.app;

import android.content.Intent;
import android.os.Message;
import android.text.TextUtils;

import app.sh.iuiot.control.net.NetClient;
import app.sh.iuiot.control.smarthome.SceneParcel;
import app.sh.iuiot.smarthome.model.table.OutletRoute;
import app.sh.iuiot.smarthome.model.table.ProfilesAction;
import app.sh.iuiot.utils.JSON;
import app.sh.iuiot.utils.Log;

import org.json.JSONException;
import org.json.JSONObject;

class SaveSceneCallback implements NetClient.ResponseCallback {
    final OutletDetails owner;

    private final OutletRoute route;
    /**
     * Selects the router path, which also acts on disabled schedules, over the plain path, which
     * acts only on enabled ones.
     */
    private final boolean routerMode;
    /**
     * Zero-based. It is sent as scene number index + 1, so index 0 becomes scene number 1.
     */
    private final int index;

    /**
     * true targets the route's on schedule, false its off schedule.
     */
    private final boolean sceneMode;
    SaveSceneCallback(OutletDetails owner, boolean sceneMode, OutletRoute route,
                      boolean routerMode, int index) {
        this.owner = owner;
        this.sceneMode = sceneMode;
        this.route = route;
        this.routerMode = routerMode;
        this.index = index;
    }

    @Override
    public void onResult(int status, String info){
        int sceneId = 0;
        int touchMode = 0;
        // 1 when the id was stored as the route's on scene id, 0 when stored as its off scene id
        int modeFlag = 0;
        Log.println("===on_check_change===status==" + status + "==msg==" + info);
        String sceneName = "", msg = info;
        boolean enabled = false;
        if(status==1){
            JSONObject result = null;
            try {
                result = new JSONObject(info);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            if(result==null){
                status = -1;
            }else{
                boolean extractSuc = true;
                // Status and id both come from the body. A negative id forces status -1 even when
                // the body reports success, and the route is then left unchanged.
                status = JSON.getInt(result, "status");
                sceneId = JSON.getInt(result, "id");
                if(sceneId<0)extractSuc = false;
                if(extractSuc){
                    if(status==1){
                        // sceneMode picks which route field receives the id and which fields
                        // supply the enabled flag, time and week. The other branch leaves modeFlag at 0.
                        if(sceneMode){
                            route.setOnId(sceneId);
                            enabled = route.isOnEnabled();
                            sceneName = route.getOnTime();
                            touchMode = route.getOnWeek();
                            modeFlag = 1;
                        }else{
                            route.setOffId(sceneId);
                            enabled = route.isOffEnabled();
                            sceneName = route.getOffTime();
                            touchMode = route.getOffWeek();
                        }
                    }
                }else{
                    status = -1;
                }
            }
            // The failure text replaces msg only for -1. Any other non-1 status from the body
            // leaves msg as the raw response.
            if(status!=1){
                if(status==-1){
                    msg = "保存任务失败，请重试";
                }
            }
        }else{
            // A failed request keeps the transport's info unless it is null or empty.
            if(TextUtils.isEmpty(info)){
                msg = "保存任务失败，请重试";
            }
        }
        if(status==1){
            if (routerMode) {
                // The ProfilesAction carries the owner's device serial, id and type with action
                // modeFlag. An on-schedule save therefore sends action 1 and an off-schedule save
                // sends 0.
                if (enabled) {
                    ProfilesAction scheduleAction = new ProfilesAction();
                    scheduleAction.setSceneNumber(index + 1);
                    scheduleAction.setSerialNumber(owner.deviceSn);
                    scheduleAction.setDeviceId(owner.deviceId);
                    scheduleAction.setDeviceType(owner.deviceType);
                    scheduleAction.setSceneId(sceneId);
                    scheduleAction.setAction(modeFlag);
                    //notify ui
                    owner.routeHelper.sendSceneUpdate(sceneId, (byte)status,
                            touchMode, sceneName, scheduleAction);
                } else {
                    // A disabled router schedule is sent as a SceneParcel with status 3 and the
                    // scene id, broadcast under the router request action. No scene update goes
                    // out in this case.
                    SceneParcel sceneParcel = new SceneParcel((char) 8193);
                    sceneParcel.setStatus((byte) 3);
                    sceneParcel.setSceneNumber(sceneId);
                    Intent intent = new Intent();
                    intent.setAction("app.sh.iuiot.action_router_request");
                    intent.putExtra("router_request_parcel",
                            sceneParcel);
                    owner.sendBroadcast(intent);
                }
            }else {
                // Outside router mode a disabled schedule sends nothing.
                if (enabled) {
                    ProfilesAction scheduleAction = new ProfilesAction();
                    scheduleAction.setSceneNumber(index + 1);
                    scheduleAction.setSerialNumber(owner.deviceSn);
                    scheduleAction.setDeviceId(owner.deviceId);
                    scheduleAction.setDeviceType(owner.deviceType);
                    scheduleAction.setSceneId(sceneId);
                    scheduleAction.setAction(modeFlag);
                    //notify ui
                    owner.routeHelper.sendSceneUpdate(sceneId, (byte)status,
                            touchMode, sceneName, scheduleAction);
                }
            }
        }
        Log.uploadLog(owner.getApplicationContext(), OutletDetails.class.getName(), "插座详情界面",
                "保存情景模式到服务器结果", "状态：" + status + ";信息：" + msg);
        //notify result
        if(owner.uiHandler!=null){
            Message resultMsg = owner.uiHandler.obtainMessage();
            resultMsg.what = 101;
            resultMsg.arg1 = status;
            // route must be non-null even on failure, since its position is read here.
            resultMsg.arg2 = route.get_route_pos();
            resultMsg.obj = msg;
            owner.uiHandler.sendMessage(resultMsg);
        }
    }
}
