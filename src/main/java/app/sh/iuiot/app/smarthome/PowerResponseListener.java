package app.sh.iuiot.app.smarthome;

import android.os.Message;

import app.sh.iuiot.app.DeviceController;
import app.sh.iuiot.smarthome.model.table.OutletRoute;
import app.sh.iuiot.utils.Log;

/**
 * Merges a fetched route into switchDetails.routes, which is keyed by getSteps(). It then posts
 * message 100 to the details handler.
 */
class PowerResponseListener implements DeviceController.DeviceCallback {
	final SwitchDetails switchDetails;

	PowerResponseListener(SwitchDetails switchDetails) {
		this.switchDetails = switchDetails;
	}

	@Override
	public void onRouteResult(int status, String msg, float fuzzyPower, OutletRoute route, Object extra) {
		Log.println("==on_response_get_power===");
		if (status == 1) {
			Log.println("==on_response_get_power==0000000000000==route.get_route_disable()="
					+ route.isLoop());
			// A route already in the map is updated in place, so code holding that object sees the
			// new values.
			OutletRoute oldRoute = switchDetails.routes.get(route.getSteps());
			Log.println("===oldroute==" + oldRoute);
			if (oldRoute != null) {
				oldRoute.setEnabled(route.isEnabled());
				oldRoute.setName(route.getName());
				oldRoute.setMode(route.getMode());
				oldRoute.setWeight(route.getWeight());
				oldRoute.setLoop(route.isLoop());
				oldRoute.setDescription(route.getDescription());
				oldRoute.setPriority(route.getPriority());
				oldRoute.setLevel(route.getLevel());
				oldRoute.setReversed(route.isReversed());
				// Null name and description become "". RouteTextListener calls trim() on both
				// fields.
				if (oldRoute.getName() == null) {
					oldRoute.setName("");
				}
				if (oldRoute.getDescription() == null) {
					oldRoute.setDescription("");
				}
			} else {
				switchDetails.routes.put(route.getSteps(), route);
			}
			Log.println("==on_response_get_power==1111111111=");
		} else if (switchDetails.routes != null && switchDetails.routes.get(route.getSteps()) == null) {
			switchDetails.routes.put(route.getSteps(), route);
		}
		
		if (switchDetails.handler != null) {
			Message message = switchDetails.handler.obtainMessage();
			message.arg1 = status;
			message.what = 100;
			message.obj = msg;
			// arg2 carries the route position. SwitchDetailsHandler uses it to skip the rebuild
			// when the user has moved to another position.
			message.arg2 = route.getSteps();
			switchDetails.handler.sendMessage(message);
		}
	}

	@Override
	public void onMessage(String device) {
	}
}
