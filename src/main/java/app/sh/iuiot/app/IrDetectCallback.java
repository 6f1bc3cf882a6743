/*
 * Turns a network reply about an infrared transmitter into a status code and a user message. A
 * transmitter that is found is cached in activity.irInfos under the door's serial number. The
 * status, the enabled flag as 0 or 1, the message and the door under "curr_item" then go to
 * resultHandler, if it is set.
 */
package app.sh.iuiot.app;

import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;

import app.sh.iuiot.control.net.NetClient;
import app.sh.iuiot.smarthome.model.table.Door;
import app.sh.iuiot.utils.JSON;
import app.sh.iuiot.utils.Log;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Checks whether an infrared transmitter is available for one door and reports the result to
 * resultHandler as message 101.
 */
class IrDetectCallback implements NetClient.ResponseCallback{

	final SelectMechanical activity;
	private final Door door;
	private final boolean enabled;
	
	IrDetectCallback(SelectMechanical activity, Door door, boolean enabled) {
		this.activity = activity;
		this.door = door;
		this.enabled = enabled;
	}
	
	@Override
	public void onResponse(int status, String ret_data) {
		Log.println("==msg===" + ret_data);
		
		// Only a transport status of 1 is parsed. Any other value keeps its number but gets the
		// network failure message.
		if(status == 1){
			JSONObject json = null;
			try {
				json = new JSONObject(ret_data);
			} catch (JSONException e) {
				e.printStackTrace();
			}

			if(json == null){
				// -3 marks a reply that could not be parsed, and it falls into the default failure
				// message below.
				status = -3;
			}else{
				status = JSON.getInt(json, "status");
				if(status == 1){
					String irSn = JSON.getString(json, "ir_sn");
					// A missing ir_sn is treated like an empty one, which turns status 1 into -1.
					if(irSn == null) irSn = "";
					// Only the low byte of device_type is kept; for example 0x1A3 becomes 0xA3.
					byte type = (byte) (JSON.getInt(json, "device_type") & 0xFF);
					
					if(!TextUtils.isEmpty(irSn)){
						SelectMechanical.IrInfo itm = activity.new IrInfo(type, irSn);
						activity.irInfos.put(door.getSerialNumber(), itm);
					}else{
						status = -1;
					}
				}
				
			}
			
			// -1, -2 and -4 mean no transmitter is available, 1 keeps the raw reply, and every
			// other code gets the generic failure text.
			switch (status) {
			case -1:
			case -2:
			case -4:
				ret_data = "没有可用的红外转发器";
				break;
			case 1:
				break;
			default:
				ret_data = "检测是否有可用红外转发器失败";
				break;
			}
		}else{
			ret_data = "检测是否有可用红外转发器失败，请确定网络是否正常";
		}
		
		if(activity.resultHandler != null){
			
			Message msg = activity.resultHandler.obtainMessage();
			msg.what = 101;
			msg.arg1 = status;
			msg.arg2 = enabled ? 1 : 0;	
			msg.obj = ret_data;
			Bundle bundle = new Bundle();
			bundle.putParcelable("curr_item", door);
			msg.setData(bundle);
			
			activity.resultHandler.sendMessage(msg);
		}
	}
	
}
