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
	 * Merges a fetched route into detail.routes, keyed by getSteps(). It then posts message 100
	 * with that key in arg2, so the handler can compare it with currPos.
	 */
	@Override
	public void onRouteResult(int status, String ret, float power,
			OutletRoute route, Object attachment) {
		Log.println("==on_response_get_power===");
		if(status == 1){
			Log.println("==on_response_get_power==0000000000000==route.get_route_disable()=" + route.isLoop());
			OutletRoute oldroute = detail.routes.get(route.getSteps());
			
			Log.println("===oldroute==" + oldroute);

			// An existing entry is updated field by field rather than replaced, so every holder of
			// that object sees the new values.
			if(oldroute != null){
				
				oldroute.setEnabled(route.isEnabled());
				oldroute.setName(route.getName());
				oldroute.setMode(route.getMode());
				oldroute.setWeight(route.getWeight());
				oldroute.setLoop(route.isLoop());
				oldroute.setDescription(route.getDescription());
				oldroute.setPriority(route.getPriority());
				oldroute.setLevel(route.getLevel());
				oldroute.setReversed(route.isReversed());
						
				// A null name or description becomes "" because RouteEditCallback calls trim() on
				// both.
				if(oldroute.getName() == null){
					oldroute.setName("");
				}
				if(oldroute.getDescription() == null){
					oldroute.setDescription("");
				}
			}else{
				detail.routes.put(route.getSteps(), route);
			}
			
			Log.println("==on_response_get_power==1111111111=");
		}else{
			
			// On failure the incoming route is stored only when no entry exists for its key, so
			// cached data is kept.
			if(detail.routes != null && detail.routes.get(route.getSteps()) == null){
				
				detail.routes.put(route.getSteps(), route);
				
			}
			
		}
		
		if(detail.handler != null){
			Message msg = detail.handler.obtainMessage();
			msg.arg1 = status;
			msg.what = 100;
			msg.obj = ret;
			msg.arg2 = route.getSteps();
			
			detail.handler.sendMessage(msg);
		}
	}
	
}
