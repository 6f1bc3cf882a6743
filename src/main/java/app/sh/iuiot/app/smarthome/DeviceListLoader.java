/*
 * Fetches the device list for one device type from the server. requestDevices sends typeId as the
 * type_id form parameter through a new HttpDataLoader, which is given the DeviceListLoader2 data
 * source built with this loader. The constructor also creates a DbOperator, which getDatabase
 * reads from, and a CDeviceModel cache. release closes the helper, cancels the latest request and
 * drops the cache, so call it once the loader is no longer needed.
 */
package app.sh.iuiot.app.smarthome;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import app.sh.iuiot.app.DeviceListLoader2.LoadCallback;
import app.sh.iuiot.control.smarthome.GenericDataSource;
import app.sh.iuiot.control.smarthome.HttpDataLoader;
import app.sh.iuiot.control.table.CDeviceModel;
import app.sh.iuiot.control.table.DbOperator;
import app.sh.iuiot.model.AppSettings;
import app.sh.iuiot.smarthome.model.table.DeviceModel;
import app.sh.iuiot.utils.Log;

import java.util.ArrayList;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

/**
 * 设备列表加载
 *
 */
public class DeviceListLoader{
	
	/**
	 * Built once per object from AppSettings.serverAddress, so later changes to that setting do
	 * not reach an existing loader.
	 */
	final String requestUrl = AppSettings.serverAddress+"app-json/app_getdevicelist_bytypeid";
	/**the data collector*/
	HttpDataLoader<DeviceModel> deviceRequest;
	
	/**
	 * Handed to every HttpDataLoader this class creates; DeviceListLoader2 gets this loader as its
	 * constructor argument.
	 */
	GenericDataSource<DeviceModel> callback = new DeviceListLoader2(this);
	/**上下文*/
	Context context;
	/**监听器*/
	LoadCallback listener;
	/**设备类型*/
	int typeId;
	
	DbOperator dbHelper;
	
	/**
	 * Created in the constructor and set to null by release.
	 */
	CDeviceModel deviceCache;
	
	/**
	 * 初始化
	 * @param context 上下文
	 * @param loadListener 监听器
	 * @param typeId 设备类型
	 */
	public DeviceListLoader(Context context, LoadCallback loadListener, int typeId) {
		this.context = context;
		this.listener = loadListener;
		this.typeId = typeId;
		// Each loader owns one DbOperator, which is closed in release.
		dbHelper = new DbOperator(context);
		deviceCache = new CDeviceModel();
	}

	/**
	 * 加载设备
	 */
	public void loadDevices() {
		// Same as requestDevices(true), so the loading box is requested.
		requestDevices(true);
	}
	
	/**
	 * 请求设备列表
	 * @param showLoading 是否显示正在加载框
	 */
	public void requestDevices(boolean showLoading) {
		// Example: typeId 5 is sent as the pair type_id=5, turned into text with typeId+"".
		ArrayList<NameValuePair> bizParams = new ArrayList<NameValuePair>();
		//设备类型
		bizParams.add(new BasicNameValuePair("type_id",typeId+""));
		Log.println("====request_get_data=type_id=="+typeId);
		// Each call replaces the field, so release cancels whichever loader this field held last.
		deviceRequest = new HttpDataLoader<DeviceModel>(context, callback, requestUrl, showLoading, bizParams);
		deviceRequest.startLoad(new Object());
	}

	/**
	 * release sets dbHelper to null, so call this only before release.
	 */
	public SQLiteDatabase getDatabase() {
		return dbHelper.getDatabase3();
	}

	/**
	 * Can run more than once: each field is checked for null and then cleared, so a second call
	 * does nothing.
	 */
	public void release() {
		if(dbHelper!=null) {
			dbHelper.close();
			dbHelper = null;
		}
		if(deviceRequest!=null) {
			deviceRequest.cancel(true);
			deviceRequest = null;
		}
		if(deviceCache!=null) {
			deviceCache = null;
		}
	}
}
