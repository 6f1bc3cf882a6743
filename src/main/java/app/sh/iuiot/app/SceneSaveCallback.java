/*
 * Status starts as the request result and is replaced by the reply's status field. A reply that
 * fails to parse, or a negative id, forces status to -1. On success with the chosen schedule
 * enabled, it builds a curtain action and sends it with the scene through weekController. On
 * success with the schedule disabled, it broadcasts a router request for the scene id, but only
 * when isSceneMode is set. Every outcome uploads a log line.
 */
package app.sh.iuiot.app;

import android.content.Intent;
import android.os.Message;
import android.text.TextUtils;

import app.sh.iuiot.control.net.NetClient;
import app.sh.iuiot.control.smarthome.SceneParcel;
import app.sh.iuiot.smarthome.model.table.ProfilesAction;
import app.sh.iuiot.utils.JSON;
import app.sh.iuiot.utils.Log;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Handles the server reply to saveScene. It stores the returned id in route, pushes the scene to
 * the router, and reports message 101 to resultHandler.
 */
class SceneSaveCallback implements NetClient.ResultCallback {
  final CurtainDetails details;
  private final boolean isWeight;
  private final boolean isSceneMode;
  private final int delay;

  /**
   * isWeight picks the route fields used: the on scene id, enabled flag, week and time, or else
   * the off ones. isSceneMode: the enable flag changed; delay: the schedule's percentage.
   */
  SceneSaveCallback(CurtainDetails curtainDetails, boolean isWeight, boolean isSceneMode, int delay) {
    this.details = curtainDetails;
    this.isWeight = isWeight;
    this.isSceneMode = isSceneMode;
    this.delay = delay;
  }
  @Override
  public void onResult(int result, String content) {
    String msg = content;
    int status = result;
    // id, isLoop, mode and name are filled only on success with a non-negative id. Otherwise they
    // keep these defaults.
    int id = 0;
    boolean isLoop = false;
    byte mode = 0;
    String name = "";
    Log.println("===on_check_change===status==" + result + "==msg==" + content);
    if (result != 1) {// 访问错误
      if (TextUtils.isEmpty(content)) {// 服务器错误
        msg = "保存任务失败，请重试";
      } else {
        msg = content;
      }
    } else {// 访问成功
      JSONObject jObject = null;
      try {
        jObject = new JSONObject(content);
      } catch (JSONException e) {
        e.printStackTrace();
      }
      if (jObject != null) {
        status = JSON.getInt(jObject, "status");
        id = JSON.getInt(jObject, "id");
        // A negative id counts as failure even when status is 1; for example, a reply of status 1
        // with id -1 ends with status -1.
        if (id >= 0) {
          if (status == 1) {// 成功
            if (isWeight) {
              this.details.route.setOnId(id);
              isLoop = this.details.route.isOnEnabled();
              mode = this.details.route.getOnWeek();
              name = this.details.route.getOnTime();
            }else{
              this.details.route.setOffId(id);
              isLoop = this.details.route.isOffEnabled();
              mode = this.details.route.getOffWeek();
              name = this.details.route.getOffTime();
            }

          } else if (status == -1) {// 失败
            msg = "保存任务失败，请重试";

          }
        } else {
          msg = "保存任务失败，请重试";
          status = -1;
        }
      } else {// 数据格式错误
        msg = "保存任务失败，请重试";
        status = -1;
      }
    }
    Log.uploadLog(this.details.getApplicationContext(), CurtainDetails.class.getName(), "窗帘详情界面", "保存情景模式信息到服务器结果", "状态：" + status + ";信息：" + msg);
    // Only status 1 sends anything onward. isLoop is the enabled flag of the on or off half chosen
    // by isWeight.
    if (status == 1) {// 服务器保存成功
      if (isSceneMode) {
        if (isLoop) {
          // The action carries the door's serial number, id and type, its status3 as the alarm
          // level, the new scene id as the profile, and delay as the action value.
          ProfilesAction action = new ProfilesAction();

          action.setActionType(1);
          action.setAlarmLevel(this.details.door.getStatus3());
          action.setSerialNumber(this.details.door.getSerialNumber());
          action.setDoorId(this.details.door.getDoorId());
          action.setDeviceType(this.details.door.getType());
          action.setProfileId(id);
          action.setAction(delay);
          this.details.weekController.sendSceneUpdate(id, (byte) status, mode, name, action);
        } else {
          // A disabled schedule sends only the scene id with type 3, as a router request
          // broadcast.
          SceneParcel sceneParcel = new SceneParcel('\u2001');
          sceneParcel.setType((byte) 3);
          sceneParcel.setSceneId(id);
          Intent intent = new Intent();
          intent.setAction("app.sh.iuiot.action_router_request");
          intent.putExtra("router_request_parcel", sceneParcel);
          this.details.sendBroadcast(intent);
        }
      } else {
        // Without isSceneMode, a disabled schedule sends nothing. An enabled one builds the same
        // action as the branch above.
        if (isLoop) {
          ProfilesAction action = new ProfilesAction();
          action.setActionType(1);
          action.setSerialNumber(this.details.door.getSerialNumber());
          action.setAlarmLevel(this.details.door.getStatus3());
          action.setDoorId(this.details.door.getDoorId());
          action.setDeviceType(this.details.door.getType());
          action.setProfileId(id);
          action.setAction(delay);
          this.details.weekController.sendSceneUpdate(id, (byte) status, mode, name, action);
        }
      }
    }
    // Message 101 is posted for every outcome, failures included, so the screen can show the
    // message.
    if (this.details.resultHandler != null) {
      Message message = this.details.resultHandler.obtainMessage();
      message.what = 101;
      message.arg1 = status;
      // arg2 carries the route's position. CurtainHandler reads only arg1 and obj for message
      // 101.
      message.arg2 = this.details.route.get_route_pos();
      message.obj = msg;
      this.details.resultHandler.sendMessage(message);
    }
  }
}
