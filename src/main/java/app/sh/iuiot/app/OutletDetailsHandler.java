/*
 * Runs the outlet details screen's work on the handler's thread. Replies 100 to 103 come from
 * requests: they end loading, show toasts and redraw the route only when arg2 matches
 * currentPosition. Codes 200 to 203 are posted by the timer tasks and send commands for
 * currentPosition. Stale replies for another position are dropped or only toasted.
 */
package app.sh.iuiot.app;

import android.os.Handler;
import android.os.Message;

import app.sh.iuiot.smarthome.model.table.OutletRoute;
import app.sh.iuiot.utils.Log;

class OutletDetailsHandler extends Handler {
	
	final OutletDetails details;

	    @Override
	    public void handleMessage(Message msg) {
	        OutletRoute route;
	        switch (msg.what) {
	        case 100:
	            details.pullRefreshView.onRefreshComplete();
	            Log.println("==RESPONSE_GET_DATA==========");
	            details.dismissLoading();
	            if (msg.arg1 == 1) {
	                // A reply for a position other than the one now shown is ignored, so a late
	                // response cannot redraw the wrong route.
	                if (msg.arg2 == details.currentPosition) {
	                    details.showRoute(msg.arg2);
	                }
	            } else {
	                details.showToast((String) msg.obj);
	            }
	            break;
	        case 101:
	            // The position-checked failure toast is followed by the code 102 steps below,
	            // which also toast a failure without checking arg2.
	            if (msg.arg1 != 1) {
	                if(msg.arg2 == details.currentPosition)
	                details.showToast((String) msg.obj);
	            }
	            details.dismissLoading();
	            // falls through
	        case 102:
	            // Failures toast msg.obj whatever arg2 holds; success shows nothing.
	            details.dismissLoading();
	            if (msg.arg1 != 1) {
	                details.showToast((String) msg.obj);
	            }
	            break;
	        case 103:
	            details.dismissLoading();
	            // A route is redrawn only on success for the current position, but the toast shows
	            // msg.obj for every outcome.
	            if (msg.arg1 == 1) {
	                if(msg.arg2 == details.currentPosition)
	                    details.showRoute(msg.arg2);
	            }
	            details.showToast((String) msg.obj);
	            break;
	        case 202:
	        	// The position is masked to its low byte, so 3 gives 3 and 300 gives 44.
	        	details.sendSwitchCommand((byte)(details.currentPosition&0xff));
	            break;
	        case 200:
	            route = details.routeMap.get(details.currentPosition);
	            // With no route cached for the current position, nothing is sent; otherwise its
	            // switch state is both sent and shown on the status icon.
	            if (route != null) {
	                byte pos = route.getSwitchState();
	                details.sendRouteCommand(pos);
	                details.updateStatusIcon((int)pos);
	            }
	            break;
	        case 201:
	        	details.queryDeviceStatus(details.currentPosition);
	            break;
	        case 203:
	            // Math.random() is in [0, 1), so level is a whole number from 0 to 999.
	            int level = (int)(Math.random()*1000);
	            details.sendMaxPower(level, details.currentPosition); 
	            break;
	        default:
	            break;
	        }
	    }
	    
	    OutletDetailsHandler(OutletDetails details) {
	    	this.details = details;
	    }
}
