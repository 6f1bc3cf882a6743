/*
 * Receives route results from the device controller, keeps detail.routes current and then notifies
 * detail.handler. Plain messages sent to onMessage are ignored.
 */
package app.sh.iuiot.app;

import android.os.Message;

import app.sh.iuiot.smarthome.model.table.OutletRoute;
import app.sh.iuiot.utils.Log;

class PowerResponseListener implements DeviceController.PowerListener{

	final SingleSwitchDetail detail;
	
	PowerResponseListener(SingleSwitchDetail detail) {
		this.detail = detail;
	}

	@Override
	public void onMessage(String msg) {
	}

	/**
	 * Merges a fetched route into detail.routes, keyed by get_route_pos(). It then posts message 100
	 * with that key in arg2, so the handler can compare it with currPos.
	 */
	@Override
	public void onRouteResult(int status, String ret, float power,
			OutletRoute route, Object attachment) {
		Log.println("==on_response_get_power===");
		if(status == 1){
			Log.println("==on_response_get_power==0000000000000==route.get_route_disable()=" + route.isOffEnabled());
			OutletRoute oldroute = detail.routes.get(route.get_route_pos());
			
			Log.println("===oldroute==" + oldroute);

			// An existing route object is updated field by field instead of being replaced, so
			// code that already holds that instance sees the new schedule.
			if(oldroute != null){
				
				oldroute.setOnEnabled(route.isOnEnabled());
				oldroute.setOnTime(route.getOnTime());
				oldroute.setOnWeek(route.getOnWeek());
				oldroute.setOnId(route.getOnSceneId());
				oldroute.setOffEnabled(route.isOffEnabled());
				oldroute.setOffTime(route.getOffTime());
				oldroute.setOffWeek(route.getOffWeek());
				oldroute.setOffId(route.getOffSceneId());
				oldroute.setLoaded(route.isLoaded());
						
				// A null on or off time becomes "" because RouteEditCallback calls trim() on
				// both.
				if(oldroute.getOnTime() == null){
					oldroute.setOnTime("");
				}
				if(oldroute.getOffTime() == null){
					oldroute.setOffTime("");
				}
			}else{
				detail.routes.put(route.get_route_pos(), route);
			}
			
			Log.println("==on_response_get_power==1111111111=");
		}else{
			
			// On failure the fetched route is stored only when no entry exists for its position. A
			// route that is already known is never overwritten by a failed fetch.
			if(detail.routes != null && detail.routes.get(route.get_route_pos()) == null){
				
				detail.routes.put(route.get_route_pos(), route);
				
			}
			
		}
		
		// The message is sent whatever the status. arg1 carries the status, so SingleSwitchHandler
		// either refreshes the screen or shows the text as a toast.
		if(detail.handler != null){
			Message msg = detail.handler.obtainMessage();
			msg.arg1 = status;
			msg.what = 100;
			msg.obj = ret;
			msg.arg2 = route.get_route_pos();
			
			detail.handler.sendMessage(msg);
		}
	}
	
}
