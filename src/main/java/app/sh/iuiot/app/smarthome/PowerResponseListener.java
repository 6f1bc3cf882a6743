/*
 * A listener for route fetch results. On success it refreshes the stored route object in place, or
 * adds the route if its position is new. On failure it adds the route only where no entry exists.
 * Status, message and position then go to SwitchDetailsHandler, which redraws only if the position
 * is the one on screen. onMessage is ignored.
 */
package app.sh.iuiot.app.smarthome;

import android.os.Message;

import app.sh.iuiot.app.DeviceController;
import app.sh.iuiot.smarthome.model.table.OutletRoute;
import app.sh.iuiot.utils.Log;

/**
 * Merges a fetched route into switchDetails.routes, which is keyed by get_route_pos(). It then posts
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
		// route must be non-null in every branch, because get_route_pos() is also called when
		// posting the message.
		if (status == 1) {
			Log.println("==on_response_get_power==0000000000000==route.get_route_disable()="
					+ route.isOffEnabled());
			// Copying into the existing object keeps holders of that object, such as a
			// RouteTextListener, in sync with the fetched values.
			OutletRoute oldRoute = switchDetails.routes.get(route.get_route_pos());
			Log.println("===oldroute==" + oldRoute);
			if (oldRoute != null) {
				oldRoute.setOnEnabled(route.isOnEnabled());
				oldRoute.setOnTime(route.getOnTime());
				oldRoute.setOnWeek(route.getOnWeek());
				oldRoute.setOnId(route.getOnSceneId());
				oldRoute.setOffEnabled(route.isOffEnabled());
				oldRoute.setOffTime(route.getOffTime());
				oldRoute.setOffWeek(route.getOffWeek());
				oldRoute.setOffId(route.getOffSceneId());
				oldRoute.setLoaded(route.isLoaded());
				// Null on and off times become "". RouteTextListener calls trim() on both
				// fields.
				if (oldRoute.getOnTime() == null) {
					oldRoute.setOnTime("");
				}
				if (oldRoute.getOffTime() == null) {
					oldRoute.setOffTime("");
				}
			} else {
				// A new route is stored as fetched, without the null-time replacement applied
				// above.
				switchDetails.routes.put(route.get_route_pos(), route);
			}
			Log.println("==on_response_get_power==1111111111=");
		} else if (switchDetails.routes != null && switchDetails.routes.get(route.get_route_pos()) == null) {
			switchDetails.routes.put(route.get_route_pos(), route);
		}
		
		// With a null handler the result is stored but not reported.
		if (switchDetails.handler != null) {
			Message message = switchDetails.handler.obtainMessage();
			message.arg1 = status;
			message.what = 100;
			message.obj = msg;
			// arg2 lets the handler compare the position with currPos.
			message.arg2 = route.get_route_pos();
			switchDetails.handler.sendMessage(message);
		}
	}

	@Override
	public void onMessage(String device) {
	}
}
