/*
 * Loads the device list for one room, or for the whole family when roomId is -1, and keeps a local
 * device table in step. loadDevices builds the request parameters and hands them, with a
 * DeviceDataSource, to an HttpDataLoader, which calls back into that source to parse the reply and
 * to read or replace stored devices. requestIrSn separately asks the server for an infrared serial
 * for a device; IrSnResponseHandler writes irSn and deviceType back here and calls the registered
 * IrSnCallback. release cancels the load and closes the database, leaving the DAO and database
 * fields null.
 */
package app.sh.iuiot.app;

import android.content.Context;

import app.sh.iuiot.control.net.NetClient;
import app.sh.iuiot.control.smarthome.GenericDataSource;
import app.sh.iuiot.control.smarthome.HttpDataLoader;
import app.sh.iuiot.control.table.CDevice;
import app.sh.iuiot.control.table.DbOperator;
import app.sh.iuiot.model.AppSettings;
import app.sh.iuiot.smarthome.model.table.Device;
import app.sh.iuiot.smarthome.model.table.UserInfo;
import app.sh.iuiot.utils.JSON;
import app.sh.iuiot.utils.Log;

import java.util.ArrayList;

import org.apache.http.message.BasicNameValuePair;
import org.json.JSONObject;

public class DeviceListLoader2 {
	public interface LoadCallback{
		void onSuccess(Object obj);
		void onMessage(String msg);
		void onFailure(Object obj);
	}
	public interface IrSnCallback{
		void onResult(int code,String msg,String irSn,int deviceType); 
	}
	/**
	 * Empty until a serial is fetched; requestIrSn asks the server only while it is empty or
	 * blank.
	 */
	String irSn="";
	/**
	 * Default device type until a successful serial reply overwrites it.
	 */
	byte deviceType=(byte)0xe0;
	final String roomListUrl=AppSettings.serverAddress+"app-json/app_get_devicelist_byroomid";
	final String familyListUrl=AppSettings.serverAddress+"app-json/app_get_devicelist_byfamilyid";
	Context context;
	DbOperator deviceTable2;				//电器表
	int roomId;
	GenericDataSource<Device> loadListener;			//网络请求回调
	HttpDataLoader<Device> loader;
	CDevice deviceDao;							//电器表操作类
	LoadCallback listener;
	IrSnCallback irCallback;
	NetClient irClient;
	public DeviceListLoader2(Context context,LoadCallback listener,int roomId) {
		super();
		this.context=context;
		deviceTable2=new DbOperator(context);
		loadListener=new DeviceDataSource(this);
		this.roomId=roomId;
		deviceDao=new CDevice();
		this.listener=listener;
	}
	public DbOperator getDeviceTable() {
		return deviceTable2;
	}
	public void refreshDevices(){
		loadDevices(true);
	}
	public void loadDevices(boolean forceRefresh){ 
		//拼接请求参数
		ArrayList<BasicNameValuePair> params=new ArrayList<BasicNameValuePair>();
		String roomListUrl="";
		// roomId -1 selects the family-wide endpoint, which takes family, user and model ids
		// instead of a room id.
		if(roomId==-1){
			params.add(new BasicNameValuePair("family_id",String.valueOf(UserInfo.familyId)));
			params.add(new BasicNameValuePair("user_id",String.valueOf(UserInfo.userId)));
			params.add(new BasicNameValuePair("model_id",String.valueOf("4")));
			roomListUrl=this.familyListUrl;
		}else{
			params.add(new BasicNameValuePair("room_id",String.valueOf(roomId)));
			roomListUrl=this.roomListUrl;
		}
		Log.uploadLog(context.getApplicationContext(), context.getClass().getName(), "电器",
				"请求请求获取电器列表", "params:"+params);
		Log.println("====thparam==="+params);
		loader=new HttpDataLoader<Device>(context, loadListener,
				roomListUrl,
				forceRefresh, params);
		//发起请求，回调loadListener
		loader.startLoad(new Object[]{new Object()});
	}
	public void saveDevice(Device device){
		deviceDao.saveDevice(deviceTable2.getDatabase3(), device);
	}
	public void renameDevice(int deviceId,String newName){
		deviceDao.updateDeviceName(deviceTable2.getDatabase3(), deviceId, newName);
	}
	public void deleteDevice(int deviceId){
		deviceDao.deleteDevice(deviceTable2.getDatabase3(), deviceId);
	}
	/** setIrCallback, getIrSn and getDeviceType under the names SelectAppliance's listener calls */
	public void a(IrSnCallback cb){
		setIrCallback(cb);
	}
	public String c(){
		return getIrSn();
	}
	public byte d(){
		return getDeviceType();
	}
	public void setIrCallback(IrSnCallback cb){
		irCallback=cb;
	}
	public String getIrSn(){
		return irSn;
	}
	public byte getDeviceType(){
		return deviceType;
	}
	/**
	 * Returns true when a serial is already held and nothing is sent; false means a NetClient was
	 * created for the request and the answer arrives through the IrSnCallback.
	 */
	public boolean requestIrSn(int deviceId){
		boolean result=true;
		if(irSn==null||irSn.trim().length()==0){
			ArrayList<BasicNameValuePair> params=new ArrayList<BasicNameValuePair>(1);
			params.add(new BasicNameValuePair("device_id",String.valueOf(deviceId)));
			params.add(new BasicNameValuePair("user_id",String.valueOf(UserInfo.userId)));
			
			Log.println("==params2==="+params);
			
			irClient=new NetClient(context,
					AppSettings.serverAddress+"app-json/app_getnew_irsn_bydeviceid",new IrSnResponseHandler(this),params);
			result=false;
		}
		return result;
	}
	
	public void release(){
		if(loader!=null){
			loader.cancel(true);
			loader=null;
		}
		if(deviceDao!=null){
			deviceDao=null;
		}
		if(deviceTable2!=null){
			deviceTable2.close();
			deviceTable2=null;
		}
		listener=null;
	}
	//解析从服务器获取到的电器数据
	public Device parseDevice(JSONObject item){
		// Reads only id, type_id, rc_id, room_id and description; the description becomes the
		// device name.
		Device mode=new Device();
		mode.setId(JSON.getInt(item, "id"));
		mode.setTypeId(JSON.getInt(item, "type_id"));
		mode.setRcId(JSON.getInt(item, "rc_id"));
		mode.setRoomId(JSON.getInt(item, "room_id"));
		mode.setName(JSON.getString(item, "description"));
		
		return mode;
	}
}
