/*
 * Turns the server's reply for a room's device list into one LoadDataResult and passes outcomes to
 * the DeviceListLoader's callback. loadData parses the text and reads status and power_control. On
 * status 1 it joins three arrays into one list: appliance_list entries through parseIrDevice, then
 * device_list through parseDeviceFull, then dpnlist through parseDeviceRecord. store and remove
 * forward to callback.onSuccess and onFailure, and the item-holding methods keep nothing.
 */
package app.sh.iuiot.app;

import app.sh.iuiot.control.smarthome.GenericDataSource;
import app.sh.iuiot.control.smarthome.LoadDataResult;
import app.sh.iuiot.smarthome.model.table.AllDevice;
import app.sh.iuiot.utils.JSON;
import app.sh.iuiot.utils.Log;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

class AllDeviceListParser implements GenericDataSource<AllDevice> {
	
	final DeviceListLoader owner;

	AllDeviceListParser(DeviceListLoader owner) {
		this.owner = owner;
	}

	
	@Override
	public void store(Object obj) {
		if (owner.callback != null) {
			owner.callback.onSuccess(obj);
		}
		
	}


	@Override
	public LoadDataResult loadData(String result){
		LoadDataResult loadResult = new LoadDataResult();
		Log.println("===decode_from_server==str="+result);
		JSONObject json = null;
		try {
			json = new JSONObject(result);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	    // Text that does not parse leaves json null, which gives code -1 and no onMessage call.
	    if(json != null){
	    	loadResult.code = JSON.getInt(json, "status");
	    	String jsonMess = JSON.getString(json, "power_control");
	    	if(loadResult.code == 1){//请求成功
	    		// The local code counts missing arrays: a present appliance_list sets it to 0 and
	    		// an absent one to -1, and each later absent array subtracts 1.
	    		int code = loadResult.code;
	    		JSONArray powerArray = null;
				try {
					powerArray = json.getJSONArray("appliance_list");
				} catch (JSONException e) {
					e.printStackTrace();
				}
	    		
				ArrayList<AllDevice> items = new ArrayList<AllDevice>();
	    		if(powerArray != null) {
					for(int i = 0, len = powerArray.length(); i<len; i++) {
						JSONObject temp = null;
						try {
							temp = powerArray.getJSONObject(i);
						} catch (JSONException e) {
							e.printStackTrace();
						}
						if(temp != null) {
							AllDevice device = owner.parseIrDevice(temp);
							items.add(device);
						}	
					}
					loadResult.items = items;
					code = 0;
	    		}else {
					code = -1;
				}
				JSONArray wifiArray = null;
				try {
					wifiArray = json.getJSONArray("device_list");
				} catch (JSONException e) {
					e.printStackTrace();
				}
				
				if(wifiArray != null) {
					for (int i = 0, len = wifiArray.length(); i<len; i++) {
						JSONObject temp = null;
						try {
							temp = wifiArray.getJSONObject(i);
						} catch (JSONException e) {
							e.printStackTrace();
						}
						if (temp != null) {
							AllDevice device = owner.parseDeviceFull(temp);
							items.add(device);
						}	
					}
					loadResult.items = items;
				}else {
					code --;
				}
				
				JSONArray thArray = null;
				try{
					thArray = json.getJSONArray("dpnlist");
				}catch(Exception e){
					e.printStackTrace();
				}
				if (thArray != null) {
					for(int i = 0, len = thArray.length(); i<len; i++) {
						JSONObject temp = null;
						try {
							temp = thArray.getJSONObject(i);
						} catch (JSONException e) {
							e.printStackTrace();
						}
						if(temp != null) {
							items.add(owner.parseDeviceRecord(temp));
						}	
					}
					loadResult.items = items;
				} else {
					code --;
				}
				// Only all three arrays missing reaches -3. For example, no appliance_list gives
				// -1, no device_list gives -2, and a present dpnlist stays at -2, so
				// loadResult.code remains 1. Entries that are not objects are skipped and do not
				// change the count.
				if (code == -3) {
					loadResult.code = -1;
				}
	    	}
	    	
	    	
	    	// power_control is passed on for every reply that parses, whether or not status was 1.
	    	if(owner.callback != null) {
	    		owner.callback.onMessage(jsonMess);
	    	}
	    }else {
	    	loadResult.code = -1;
	    }
		return loadResult;
	}


	@Override
	public ArrayList<AllDevice> getItems() {
		// Returns a new empty list on each call; parsed items leave only through the
		// LoadDataResult.
		return new ArrayList<AllDevice>(0);
	}


	@Override
	public void addItems(ArrayList<AllDevice> items) {
		
	}


	@Override
	public void remove(Object obj) {
		if (owner.callback != null) {
			owner.callback.onFailure(obj);
		}
	}


	@Override
	public boolean replaceItems(ArrayList<AllDevice> items) {
		return true;
	}
	
}
