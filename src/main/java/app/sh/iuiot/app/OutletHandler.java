/*
 * Runs OutletActivity's UI work for results posted by the list and item callbacks. The handler's
 * codes redraw the door adapter from activity.doors and show msg.obj in a dialog or toast, or open
 * the detail screen for a door.
 */
package app.sh.iuiot.app;

import android.os.Handler;
import android.os.Message;

import app.sh.iuiot.smarthome.model.table.Door;

class OutletHandler extends Handler {
	
	final OutletActivity activity;

	@Override
	public void handleMessage(Message msg) {
		switch (msg.what) {
        // Codes 100 and 101 take the same steps: the adapter is refreshed on success only, and
        // msg.obj is shown in a dialog in every case.
        case 100:
        	if(msg.arg1 == 1) {
        		if(activity.doorAdapter != null)
                	activity.doorAdapter.replaceItems(activity.doors);
        	}
            activity.showDialog((String) msg.obj);
            break;
        case 101:
        	if(msg.arg1 == 1) {
        		if(activity.doorAdapter != null)
                	activity.doorAdapter.replaceItems(activity.doors);
        	}
            activity.showDialog((String) msg.obj);
            break;    
        // The adapter is refreshed even on failure, because DoorUpdateListener posts 102 after any
        // rename result.
        case 102:
        	if(activity.doorAdapter != null)
        		activity.doorAdapter.replaceItems(activity.doors);
            activity.showToast((String) msg.obj);
            break;
        case 103:
        	// On successful removal the page is rebuilt from the already trimmed activity.doors.
        	if (msg.arg1 == 1) {
        		activity.onCreateHook();
            }
        	activity.showToast((String) msg.obj);
        	break;
        case 104:
        	 // msg.obj must be a Door, as ItemClickHandler supplies one with code 104.
        	 DeviceManager.startDetailActivity(activity, (Door) msg.obj, 0, null, null);
     		break;
        default:
            break;
		}
				
	}

	OutletHandler(OutletActivity activity) {
		// The no-argument Handler binds to the Looper of the constructing thread, so this must be
		// built on the UI thread.
		super();
		this.activity = activity;
	}	
}
