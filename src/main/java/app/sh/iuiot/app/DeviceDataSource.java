/*
 * Lets the HTTP loader read and write one room's devices through the owning DeviceListLoader2's
 * DAO and database, and parse the device-list reply. loadData reads status and the list array,
 * builds devices with the owner's parseDevice, and passes the power_control string to the
 * listener's onMessage whenever the body parses. store and remove persist nothing; they forward
 * the given object to the listener's onFailure and onSuccess.
 */
package app.sh.iuiot.app;

import app.sh.iuiot.control.smarthome.GenericDataSource;
import app.sh.iuiot.control.smarthome.LoadDataResult;
import app.sh.iuiot.smarthome.model.table.Device;
import app.sh.iuiot.utils.JSON;
import app.sh.iuiot.utils.Log;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

class DeviceDataSource implements GenericDataSource<Device>{
	final DeviceListLoader2 owner;
	DeviceDataSource(DeviceListLoader2 owner) {
		this.owner=owner;
	}

	@Override
	public boolean replaceItems(ArrayList<Device> items) {
		// A null list reports success without touching the table.
		if(items!=null){
			return owner.deviceDao.replaceRoomDevices(owner.deviceTable2.getDatabase3(), items, owner.roomId);
		}
		return true;
	}

	@Override
	public void store(Object source) {
		if(owner.listener!=null){
			owner.listener.onFailure(source);
		}
	}

	@Override
	public ArrayList<Device> getItems() {
		return owner.deviceDao.getDevices(owner.deviceTable2.getDatabase3(), owner.roomId);
	}

	@Override
	public void remove(Object source) {
		if(owner.listener!=null){
			owner.listener.onSuccess(source);
		}
	}

	@Override
	public void addItems(ArrayList<Device> items) {
		if(items!=null){
			owner.deviceDao.saveDevices(owner.deviceTable2.getDatabase3(), items);
		}
	}

	@Override
	public LoadDataResult loadData(String json) {
		Log.println("========deviceActivity========result.decode_from_server2=="+json);
		LoadDataResult result=new LoadDataResult();
		JSONObject jsonObj=null;
		try {
			jsonObj=new JSONObject(json);
		} catch (JSONException e) {
			e.printStackTrace();
		}  
		
		if(jsonObj!=null){
			result.code=JSON.getInt(jsonObj, "status");
			String msg=JSON.getString(jsonObj, "power_control");
			// Only status 1 fills items; any other status keeps its code with items unset, and a
			// missing list array turns 1 into -1.
			if(result.code==1){
				JSONArray list=null;
				try {
					list=jsonObj.getJSONArray("list");
				} catch (JSONException e) {
					e.printStackTrace();
				}  
				if(list!=null){
					int len=list.length();
					ArrayList<Device> items=new ArrayList<Device>(len);
					for (int i = 0; i < len; i++) {
						JSONObject item=null;
						try {
							item=list.getJSONObject(i);
						} catch (JSONException e) {
							e.printStackTrace();
						}
						if(item!=null){
							items.add(owner.parseDevice(item));
						}
					}
					result.items=items;
				}else{
					result.code=-1;
				}
				
			}
			
			if(owner.listener!=null){
				owner.listener.onMessage(msg);
			}
		}else{
			result.code=-1;
		}
		return result; 
		
	}
	
}
