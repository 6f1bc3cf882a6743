package app.sh.iuiot.app;

import android.content.Context;
import android.widget.TextView;

import app.sh.iuiot.smarthome.model.table.Door;
import app.sh.iuiot.smarthome.model.table.OutletRoute;
import app.sh.iuiot.smarthome.model.table.ProfilesAction;

/**
 * The name the device detail and list screens use for DeviceManager: same loading, binding,
 * deleting and route requests, so it only hands on to it.
 */
public class DeviceController extends DeviceManager {

	public DeviceController(Context context, ListCallback callback) {
		super(context, callback);
	}

	/** loadDoors under the callers' name. */
	public void loadDevices(String types, int naviTypes, boolean loadLocal, boolean newStatusApi) {
		loadDoors(types, naviTypes, loadLocal, newStatusApi);
	}

	/** Forced delete after a failed hardware unbind: the server delete (requestDelete). */
	public void enableDoor(Door door) {
		requestDelete(door);
	}

	public void unbindDoor(Door door) {
		requestDelete(door);
	}

	/** Sends a route's timed action to the control centre (sendSceneUpdate). */
	public void updateRouteAction(int sceneId, byte status, byte week, String time, ProfilesAction action) {
		sendSceneUpdate(sceneId, status, week, time, action);
	}

	/** showWeekDays under the callers' name. */
	public void setWeekDays(int flags, TextView tvWeek0, TextView tvWeek1, TextView tvWeek2, TextView tvWeek3, TextView tvWeek4, TextView tvWeek5, TextView tvWeek6) {
		showWeekDays(flags, tvWeek0, tvWeek1, tvWeek2, tvWeek3, tvWeek4, tvWeek5, tvWeek6);
	}

	/** Route and power results of a detail screen, as DeviceManager.DeviceCallback. */
	public interface PowerListener extends DeviceCallback {
		/** A loaded route goes to onStatusChange; a failed load only ends the loading state. */
		default void onRouteResult(int status, String msg, float power, OutletRoute route, Object data) {
			if (status == 1) {
				onStatusChange(route);
			} else {
				onLoadStatus();
			}
		}

		default void onMessage(String msg) {
		}

		default void onLoadStatus() {
		}

		default void onStatusChange(OutletRoute route) {
		}

		default void onPowerSwitchOpen(boolean isOn) {
		}

		default void onWeekSelect(int position, TextView view) {
		}

		default void onOpenTimeChange(String time) {
		}

		default void onCloseTimeChange(String time) {
		}

		default void onDelayValueChange(int value) {
		}

		default void onRouterTimeout() {
		}
	}

	/** Electricity results of an outlet, as DeviceManager.DeviceCallback. */
	public interface LoadResponseCallback extends DeviceCallback {
	}
}
