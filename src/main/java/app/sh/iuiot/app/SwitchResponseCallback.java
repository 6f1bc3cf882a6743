/*
 * Parses the save reply into a status and a scene number, copies the id onto the route's on or off
 * side, and uploads a log line with the outcome. On success, the enabled flag of that side decides
 * the next step. If the side is enabled, a scene update goes through switchController with an
 * action built from the device fields. If it is disabled and sceneMode is set, a router request
 * parcel with status 3 for that scene number is broadcast.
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

/**
 * Handles the server reply to saving a route scene. It stores the returned id on the route, sends
 * follow-up scene work, and reports to handler as message 101.
 */
class SwitchResponseCallback implements NetClient.ResponseCallback{

	final SingleSwitchDetail detail;
	private final boolean outletMode;
	private final OutletRoute route;
	private final boolean sceneMode;
	private final int baseId;
	
	SwitchResponseCallback(SingleSwitchDetail detail, boolean outletMode, OutletRoute route, boolean sceneMode, int baseId) {
		this.detail = detail;
		this.outletMode = outletMode;
		this.route = route;
		this.sceneMode = sceneMode;
		this.baseId = baseId;
	}

	@Override
	public void onResponse(int statusCode, String ret_data) {
		Log.println("===on_check_change===status==" + statusCode + "==msg==" + ret_data);
		
		// The follow-up block further down runs only when the status is 1, and the case 1 branch
		// then fills these values.
		int sceneNumber = 0;
		byte mode = 0;
		String sceneName = "";
		boolean defaultScene = false;
		
		if (statusCode == 1) {

			JSONObject jo = null;

			try {
				jo = new JSONObject(ret_data);
			} catch (JSONException e) {
				e.printStackTrace();
			}

			if (jo == null) {
				// A reply that cannot be parsed is reported as -1.
				statusCode = -1;

			} else {

				int status = JSON.getInt(jo, "status");

				int id = JSON.getInt(jo, "id");

				statusCode = status;
				sceneNumber = id;

				// A negative id fails the save even when the server status is 1.
				if (id < 0) {
					statusCode = -1;

				} else {

					// Only server status 1 copies the id. Any other status with a non-negative id
					// is kept as the status code and gets the retry text.
					switch (status) {
					case 1:
						// outletMode selects which fields receive the id and supply the scene
						// data: the on scene id, enabled flag, week and time, or the off ones.
						if (outletMode) {

							route.setOnId(id);
							defaultScene = route.isOnEnabled();
							mode = route.getOnWeek();
							sceneName = route.getOnTime();							
						} else {
							route.setOffId(id);
							defaultScene = route.isOffEnabled();
							mode = route.getOffWeek();
							sceneName = route.getOffTime();
						}

						break;

					}

				}
			}

			if (statusCode != 1) {
				ret_data = "设置任务失败，请重试";
			}

		} else {
			// A transport failure keeps its own text when it has one.
			if (TextUtils.isEmpty(ret_data)) {
				ret_data = "设置任务失败，请重试";
			}
		}

		Log.uploadLog(
				detail.getApplicationContext(),
				SingleSwitchDetail.class.getName(),
				"单火开关详情界面",
				"保存情景模式信息到服务器结果",
				"状态：" + statusCode
						+ ";信息：" + ret_data);
		
		// Follow-up work runs only on full success.
		if (statusCode == 1) {
			
			if (sceneMode) {
				
				if (defaultScene) {
					
					ProfilesAction action = new ProfilesAction();
					
					action.setSceneId(sceneNumber);
					action.setActionType(0);
					action.setDeviceSn(detail.deviceSn);
					action.setDeviceType(detail.deviceType);
					action.setDeviceMac(detail.irSn);
					// The command is baseId plus 101; for example, baseId 2 gives 103.
					action.setCommand(baseId + 101);
					
					action.setDelay(0);
					
					// statusCode is 1 at this point, so the byte passed is 1. mode is the week
					// byte and sceneName is the time string.
					detail.switchController.sendSceneUpdate(sceneNumber, (byte) statusCode, mode, sceneName, action);
					
				} else {

					SceneParcel sp = new SceneParcel('\u2001');
					sp.setStatus((byte) 3); 
					sp.setSceneNumber(sceneNumber);

					Intent intent = new Intent();
					intent.setAction("app.sh.iuiot.action_router_request");
					intent.putExtra(
							"router_request_parcel",
							sp);
					detail.sendBroadcast(intent);
				}

			} else {
			
				// Without sceneMode, a disabled side sends nothing further.
				if (defaultScene) {

					ProfilesAction action = new ProfilesAction();
					
					action.setSceneId(sceneNumber);
					action.setActionType(0);
					action.setDeviceSn(detail.deviceSn);
					action.setDeviceType(detail.deviceType);
					action.setDeviceMac(detail.irSn);
					action.setCommand(baseId + 101);
					
					action.setDelay(0);
					
					detail.switchController.sendSceneUpdate(sceneNumber, (byte) statusCode, mode, sceneName, action);
					
				}
			}
		
		}
		
		// arg2 carries the route position, so SingleSwitchHandler shows a failure only for the
		// route on screen.
		if (detail.handler != null) {
			Message msg = detail.handler.obtainMessage();
			msg.what = 101;
			msg.arg1 = statusCode;
			msg.arg2 = route.get_route_pos();
			msg.obj = ret_data;

			detail.handler.sendMessage(msg);
		}
	}
	
}
