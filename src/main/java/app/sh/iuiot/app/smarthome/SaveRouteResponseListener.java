/*
 * Handles the server reply to saving one side of a route. A successful reply is parsed for status
 * and id. The id goes into the route's on or off scene id, chosen by turnOn, and that side's
 * enabled flag, week and time are collected. The outcome is logged remotely. On success with the
 * side enabled, a ProfilesAction is passed to routeController.updateRouteAction. A scene with the
 * side disabled broadcasts a router request with command 3 instead. Message 101 then reports
 * status and route position.
 */
package app.sh.iuiot.app.smarthome;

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

class SaveRouteResponseListener implements NetClient.ResponseCallback {
	final SwitchDetails switchDetails;
	/**
	 * true means the reply's id belongs to the route's on side; false means the off side.
	 */
	private final boolean turnOn;
	private final OutletRoute route;
	private final boolean isScene;
	/**
	 * This index is zero-based, and the action stores sceneIndex + 1.
	 */
	private final int sceneIndex;

	SaveRouteResponseListener(SwitchDetails switchDetails, boolean turnOn, OutletRoute route,
			boolean isScene, int sceneIndex) {
		this.switchDetails = switchDetails;
		this.turnOn = turnOn;
		this.route = route;
		this.isScene = isScene;
		this.sceneIndex = sceneIndex;
	}

	@Override
	public void onResult(int status, String msg) {
		Log.println("===on_check_change===status==" + status + "==msg==" + msg);
		// These defaults are read only when status ends up as 1.
		int newRouteId = 0;
		int newFuzzyPower = 0;
		byte newMode = 0;
		String newName = "";
		boolean isRouteEnabled = false;
		if (status == 1) {
			// the reply carries the saved task's status and id
			JSONObject jo = null;
			try {
				// A malformed body is logged and leaves jo null, which becomes status -1 below.
				jo = new JSONObject(msg);
			} catch (JSONException e) {
				e.printStackTrace();
			}
			if (jo == null) {
				status = -1;
			} else {
				// The reply's own status replaces the transport status. A negative id forces
				// failure even when that status is 1.
				status = JSON.getInt(jo, "status");
				newRouteId = JSON.getInt(jo, "id");
				if (newRouteId < 0) {
					status = -1;
				} else {
					if (status == 1) {
						// turnOn selects which slot receives the new id. When true, the id goes to
						// the on scene id and the on flag, week and time are read. When false, the id
						// goes to the off scene id and the off ones are read.
						if (turnOn) {
							// newFuzzyPower is 1 for the on side and stays 0 for the off side; it
							// is copied into the action.
							newFuzzyPower = 1;
							route.setOnId(newRouteId);
							isRouteEnabled = route.isOnEnabled();
							newMode = route.getOnWeek();
							newName = route.getOnTime();
						} else {
							route.setOffId(newRouteId);
							isRouteEnabled = route.isOffEnabled();
							newMode = route.getOffWeek();
							newName = route.getOffTime();
						}
					}
				}
			}
			// Any failure after a transport success replaces the body with the generic retry
			// message.
			if (status != 1) {
				msg = "设置任务失败，请重试";
			}
		} else {
			// On transport failure, the server's message is kept unless it is null or empty.
			if (TextUtils.isEmpty(msg)) {
				msg = "设置任务失败，请重试";
			}
		}
		// Logged for both outcomes, before any follow-up action.
		Log.uploadLog(switchDetails.getApplicationContext(), SwitchDetails.class.getName(),
				"开关详情界面", "保存情景模式信息到服务器结果", "状态：" + status + ";信息：" + msg);
		// Example: turnOn true, reply {"status":1,"id":7}, on side enabled. onId becomes 7, then
		// updateRouteAction(7, 1, onWeek, onTime, action) runs with fuzzy power 1.
		if (status == 1) {
			if (isScene) {
				if (isRouteEnabled) {
					ProfilesAction ca = new ProfilesAction();
					ca.setSceneNumber(sceneIndex + 1);
					ca.setDeviceSn(switchDetails.deviceSn);
					ca.setDeviceType(switchDetails.deviceType);
					ca.setDeviceId(switchDetails.deviceId);
					ca.setRouteId(newRouteId);
					ca.setFuzzyPower(newFuzzyPower);
					switchDetails.routeController.updateRouteAction(newRouteId, (byte) status,
							newMode, newName, ca);
				} else {
					// Sent only when the side is disabled; it carries the new id and command 3.
					SceneParcel model = new SceneParcel('\u2001');
					model.setCommand((byte) 3);
					model.setRouteId(newRouteId);
					Intent intent = new Intent();
					intent.setAction("app.sh.iuiot.action_router_request");
					intent.putExtra("router_request_parcel", model);
					switchDetails.sendBroadcast(intent);
				}
			} else {
				// A non-scene route whose side is disabled gets no follow-up beyond the handler
				// message.
				if (isRouteEnabled) {
					ProfilesAction ca = new ProfilesAction();
					ca.setSceneNumber(sceneIndex + 1);
					ca.setDeviceSn(switchDetails.deviceSn);
					ca.setDeviceType(switchDetails.deviceType);
					ca.setDeviceId(switchDetails.deviceId);
					ca.setRouteId(newRouteId);
					ca.setFuzzyPower(newFuzzyPower);
					switchDetails.routeController.updateRouteAction(newRouteId, (byte) status,
							newMode, newName, ca);
				}
			}
		}
		// Posted for both outcomes; SwitchDetailsHandler shows msg only for a failure on the route
		// at currPos.
		if (switchDetails.handler != null) {
			Message message = switchDetails.handler.obtainMessage();
			message.what = 101;
			message.arg1 = status;
			message.arg2 = route.get_route_pos();
			message.obj = msg;
			switchDetails.handler.sendMessage(message);
		}
	}
}
