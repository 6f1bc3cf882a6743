/*
 * Main-thread message handler for APPDeviceListActivity. Messages 105, 106 and 108 report a
 * result: arg1 == 1 reloads the adapter from activity.doors, and obj is the text shown, as a toast
 * for 105 and 108 and as a dialog for 106. Message 109 broadcasts a DoorParcel under the
 * app.sh.iuiot.action_router_request action, 110 refreshes the list, and other codes are ignored.
 */
package app.sh.iuiot.app;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;

import app.sh.iuiot.control.smarthome.DoorParcel;

class DeviceListHandler extends Handler {
	final APPDeviceListActivity activity;
	DeviceListHandler(APPDeviceListActivity activity)
	{
		this.activity = activity;
	}
	@Override
	public void handleMessage(Message msg) {
		switch(msg.what)
		{

	    	case 105:
	    		if(msg.arg1 == 1)
	    		{
	    			activity.adapter.replaceItems(activity.doors);
	    		}
	    		activity.showToast((String)msg.obj);
	    		break;
	    	case 106:
	    		if(msg.arg1 == 1)
	    		{
	    			activity.adapter.replaceItems(activity.doors);
	    		}
	    		activity.showDialog((String)msg.obj);
	    		break;
	    	case 108:
	    		if(msg.arg1 == 1)
	    		{
	    			activity.adapter.replaceItems(activity.doors);
	    		}
	    		activity.showToast((String)msg.obj);
	    		break;
	    	case 109:
	    		DoorParcel doorParcel = new DoorParcel();
	    		doorParcel.setCommand((byte) -32);
	    		doorParcel.setType((byte) -1);
	    		doorParcel.setValue(new byte[]{1});
	    		Intent intent = new Intent();
	    		doorParcel.setCmdType('\u1100');
				intent.setAction("app.sh.iuiot.action_router_request");
				intent.putExtra("router_request_parcel", doorParcel);
				activity.sendBroadcast(intent);
	    		break;
	    	case 110:
	    		System.out.println("RESPONSE_FRESH_VIEW=========");
	    		// The list refreshes only while listHandler is set.
	    		if(activity.listHandler != null)
	    		{
	    			activity.refreshList();
	    		}
	    		break;			
		}
	}

}
