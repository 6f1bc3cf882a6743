/*
 * Handles the reply to an infrared serial request: on success it stores ir_sn and device_type in
 * the DeviceListLoader2 that sent it, maps failure codes to messages, then reports status,
 * message, serial and type to the loader's IrSnCallback when one is set.
 */
package app.sh.iuiot.app;

import app.sh.iuiot.control.net.NetClient;
import app.sh.iuiot.utils.JSON;
import app.sh.iuiot.utils.Log;

import org.json.JSONException;
import org.json.JSONObject;

class IrSnResponseHandler implements NetClient.ResultCallback{
	final DeviceListLoader2 owner;
	IrSnResponseHandler(DeviceListLoader2 deviceListLoader2) {
		owner=deviceListLoader2;
	}

	@Override
	public void onResult(int status,String msg) {
		Log.println("==msg==="+msg);
		if(status==1){
			JSONObject jsonObj=null;
			try {
				jsonObj=new JSONObject(msg);
			} catch (JSONException e) {
				e.printStackTrace();
			}
			if(jsonObj!=null){
				status=JSON.getInt(jsonObj, "status");
				if(status==1){
					owner.irSn=JSON.getString(jsonObj, "ir_sn");
					if(owner.irSn==null){
						owner.irSn="";
					}
					// Keeps only the low eight bits of device_type; e.g. 0x1E0 is stored as 0xE0.
					owner.deviceType=(byte)(JSON.getInt(jsonObj, "device_type")&0xff);
				}
			}else{
				status=-3;
			}
			switch (status) {
			case 1:
				break;
			case -1:
			case -4:
				msg="没有可用的红外转发器或射频转红外器";
				break;
			case -2:
				msg="电器不存在，可能是户主删除了，请到电器界面同步数据";
				break;
			default:
				msg="检测是否有可用红外转发器失败";
				break;
			}
		}
		if(owner.irCallback!=null){
			owner.irCallback.onResult(status, msg,owner.irSn, owner.deviceType);
		}
	}
}
