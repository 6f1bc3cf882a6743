/*
 * Drives the device list screens' data work. It builds form-parameter requests for device status,
 * family members, renaming, deleting, binding and detail queries, and hands each one to an
 * HttpDataLoader or NetClient together with a callback object that holds this manager. It keeps a
 * local copy of devices in the database through DbOperator and CDoor, and it sends command parcels
 * as broadcasts with the action app.sh.iuiot.action_router_request. Static helpers pick a detail
 * screen or a background mapping thread from a device type. Binding takes two steps: selectRoom
 * must record a room for the serial number before onBindResult will post the server bind. release
 * cancels pending clients, closes the database and nulls the context, so instance methods that use
 * them must not run afterwards.
 */
package app.sh.iuiot.app;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.os.Handler;
import android.view.View;
import android.widget.TextView;

import app.sh.iuiot.R;
import app.sh.iuiot.app.smarthome.SwitchDetails;
import app.sh.iuiot.control.ZZGXApplication;
import app.sh.iuiot.control.net.NetClient;
import app.sh.iuiot.control.smarthome.BaseDeviceParcel;
import app.sh.iuiot.control.smarthome.DoorParcel;
import app.sh.iuiot.control.smarthome.GenericDataSource;
import app.sh.iuiot.control.smarthome.HttpDataLoader;
import app.sh.iuiot.control.smarthome.SceneParcel;
import app.sh.iuiot.control.table.CDoor;
import app.sh.iuiot.control.table.DbOperator;
import app.sh.iuiot.model.AppSettings;
import app.sh.iuiot.smarthome.model.table.Door;
import app.sh.iuiot.smarthome.model.table.OutletRoute;
import app.sh.iuiot.smarthome.model.table.ProfilesAction;
import app.sh.iuiot.smarthome.model.table.Room;
import app.sh.iuiot.smarthome.model.table.User;
import app.sh.iuiot.smarthome.model.table.UserInfo;
import app.sh.iuiot.utils.LoadingDialog;
import app.sh.iuiot.utils.Log;
import app.sh.iuiot.utils.Utils;

import java.util.ArrayList;
import java.util.HashMap;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

/** 设备列表通用类,这里包含了数据加载，绑定，获取数据. */
public class DeviceManager {
	/** 是否启用设备类型支持判断 */
	static private boolean irEnabled = true;
	/** 获取设备状态*/
	String deviceStatusUrl = AppSettings.serverAddress + "app-json/app_get_devicestatus";
	/**
	 * Endpoint that loadFamilyMembers posts to.
	 */
	String familyUserListUrl = AppSettings.serverAddress + "app-json/app_get_family_userlist";
	/** 设置设备名称*/
	final String setDeviceNameUrl = AppSettings.serverAddress + "app-json/app_set_devicename";
	/** 修改位置信息*/
	final String setIrPosUrl = AppSettings.serverAddress + "app-json/app_set_ir_posname";
	/** 绑定设备*/
	final String bindSnRoomUrl = AppSettings.serverAddress + "app-json/app_set_bind_snroom";
	/** 解绑门锁设备地址*/
	final String unbindDoorUrl = AppSettings.serverAddress + "app-json/app_set_unbinddoor";
	/** 删除设备*/
	final String deleteIrDeviceUrl = AppSettings.serverAddress + "app-json/app_del_ir_device";
	/**
	 * Set by loadDoors to the type filter of the latest request.
	 */
	String deviceTypes = "";
	/** 设备列表数据加载*/
	HttpDataLoader<Door> doorRequest;
	/** 家人数据加载*/
	HttpDataLoader<User> memberRequest;
	/** 家人列表请求数据回调*/
	GenericDataSource<User> memberListener = new UserListLoader(this);
	/** 设备列表请求数据回调*/
	GenericDataSource<Door> doorListener = new DoorListLoaderCallback(this);
	/** 进度框*/
	LoadingDialog progressDialog;
	/** 设备数据库操作类*/
	DbOperator dbHelper;
	/** 用户数据操作表结构*/
	UserInfo userInfo;
	/** 设备数据库表操作*/
	CDoor doorTable;
	/** 选择设备对应房间*/
	RoomBindDialog roomHelper;
	/** 通知结果接口*/
	ListCallback resultCallback;
	/** 家庭id*/
	int familyId;
	/** 当前上下文*/
	Context context;
	/**
	 * Navigation id from the latest loadDoors call; the original endpoint sends it as model_id
	 * only for the values 7, 9, 11, 13, 15, 16, 17, 20, 21 and 23.
	 */
	int modelId;
	/** 设备绑定请求客户端*/
	NetClient bindClient;
	/** 设备查询网络客户端*/
	NetClient queryClient;
	/** 设备删除网络客户端*/
	NetClient deleteClient;
	/** 设备重命名网络客户端*/
	NetClient renameClient;
	/** 房间数据加载*/
	HttpDataLoader<Room> roomRequest;
	boolean busy;
	String pendingSn;
	/**
	 * Opens the database helper at once, so context must be non-null here; pair each instance with
	 * release or destroy so that the helper gets closed.
	 */
	public DeviceManager(Context context, ListCallback resultCallback){
		this.context = context;
		this.resultCallback = resultCallback;
		dbHelper = new DbOperator(context);
		doorTable = new CDoor();
		userInfo = new UserInfo(context);
	}
	/** 设备列表返回后的处理，默认不做任何事*/
	public void onDoorsLoaded(ArrayList<Door> doorList, boolean isLocal){}
	/**
	 * Every call reads dbHelper again, and release sets dbHelper to null.
	 */
	public SQLiteDatabase getDatabase(){
		return dbHelper.getDatabase3();
	}
	public CDoor getDoorTable(){
		return doorTable;
	}
	/**
	 * The new address takes effect on the next loadDoors call whose newStatusApi is false.
	 */
	public  void setDeviceStatusUrl(String deviceStatusUrl){
		this.deviceStatusUrl = deviceStatusUrl;
	}
	/**
	 * Returns without doing anything when either argument is null; otherwise it makes the view
	 * visible before writing the prefixed serial number.
	 */
	static public void showSerialNumber(TextView titleView, Door door){
		if(titleView == null || door== null)
			return;
		titleView.setVisibility(View.VISIBLE);
		titleView.setText("序列号：" + door.getSerialNumber());
	}
	/**
	 * Same as the Door overload, for a serial number string the caller already has.
	 */
	static public void showSerialNumber(TextView titleView, String sn){
		if(titleView == null || sn== null)
			return;
		titleView.setVisibility(View.VISIBLE);
		titleView.setText("序列号：" + sn);
	}
	/**打开开关的详情界面，先缓存设备再启动详情
	 * @param activity
	 * @param door
	 * @param irType
	 * @param irSn
	 * @param className
	 */
	static public void openDetails(Activity activity, Door door, int irType,
			String irSn, String className){
		// The single-entry map is keyed by channel and stored under SwitchDetails' class name.
		// door must be non-null here, because getChannel() runs before startDetailActivity's null
		// check.
		HashMap map = new HashMap(1);
		// The raw map holds exactly one entry, keyed by the channel.
		map.put(door.getChannel(), door);
		// getInstance may return null; then the map is not stored, but the detail screen is still
		// started.
		ZZGXApplication app = ZZGXApplication.getInstance();
		if(app != null)
			app.putAttribute(SwitchDetails.class.getName(), map);
		
		DeviceManager.startDetailActivity(activity, door, irType,
				irSn, className);
	}
	/**
	 * 启动家电详情界面
	 * @param door
	 * @param irType
	 * @param irSn
	 * @param className
	 */
	static public void startDetailActivity(Activity activity, Door door, int irType,
			String irSn, String className){
		// A null door returns before any intent is built.
		if(door == null)
			return;
		Intent intent = new Intent();
		// The unmasked type picks the screen: 1 to 12 go to SwitchDetails, 65 to 72 to
		// OutletDetails, and 80 to 82 to SingleSwitchDetail; any other type leaves the intent
		// without a target class.
		switch(door.getType()){
		case 1:
		case 2:
		case 3:
		case 4:
		case 5:
		case 6:
		case 7:
		case 8:
		case 9:
		case 10:
		case 11:
		case 12:
			intent.setClass(activity, SwitchDetails.class);
			break;
		case 65:
		case 66:
		case 67:
		case 68:
		case 69:
		case 70:
		case 71:
		case 72:
			intent.setClass(activity, OutletDetails.class);
			break;
		case 80:
		case 81:
		case 82:
			// The ir_type and ir_sn extras are added only for types 80 to 82.
			intent.putExtra("ir_type", irType);
			intent.putExtra("ir_sn", irSn);
			intent.setClass(activity, SingleSwitchDetail.class);
			break;
		default:
			break;
		}
		// These extras are put on for every type, and curr_pos carries the zero-based channel.
		intent.putExtra("back_class_name", className);
		intent.putExtra("curr_pos", door.getChannel());
		intent.putExtra("device_type", door.getType());
		intent.putExtra("device_sn", door.getSerialNumber());
		intent.putExtra("device_id", door.getDoorId());
		Utils.startIntentWithAnim(activity, intent, 1);
	}
	/**
	 * 在子线程里处理开关设备映射事务.
	 *  
	 * @param door
	 * @param doorList
	 * @param handler
	 * @param msgType
	 */
	
	static public void startDoorTask(Door door, ArrayList<Door> doorList, Handler handler, int msgType){
		// Starts a new thread on each call and returns at once; any result reaches the caller
		// through handler, with msgType given to the thread.
		new DoorSwitchMapThread(doorList, door, handler, msgType).start();
	}
	
	/**
	 * Types 1, 7, 10, 65, 71, 72 and 80 open a detail screen. Types 2 to 6, 8, 9, 11, 12, 66 to
	 * 70, 81 and 82 run the mapping thread instead. Any other type does nothing, and door must be
	 * non-null.
	 */
	static public void openDoorByType(Activity activity, Door door, ArrayList<Door> doorList,
			Handler handler, int msgType,
			int irType, String irSn, String className, Object data){
		// Only the low byte of the type is compared; for example a raw value of 0x141 masks to
		// 0x41, which is 65, and opens the details.
		switch(door.getType()&0xFF){
		case 1:
		case 7:
		case 10:
			openDetails(activity, door, irType, irSn, className);
			break;
		case 2:
		case 3:
		case 4:
		case 5:
		case 6:
		case 8:
		case 9:
		case 11:
		case 12:
			startDoorTask(door, doorList, handler, msgType);
			break;
		case 65:
		case 71:
		case 72:
			openDetails(activity, door, irType, irSn, className);
			break;
		case 66:
		case 67:
		case 68:
		case 69:
		case 70:
			startDoorTask(door, doorList, handler, msgType);
			break;
		case 80:
			openDetails(activity, door, irType, irSn, className);
			break;
		case 81:
		case 82:
			startDoorTask(door, doorList, handler, msgType);
			break;
		default:
			break;
		}
	}
	
	/**
	 * 返回支持的设备，目前只支持开关和插座还有红外
	 * @param deviceType
	 * @return
	 */
	static public boolean isSupportedDeviceType(int deviceType){
		// True only while irEnabled is set and the type is in 1 to 12, 65 to 72 or 80 to 82.
		return irEnabled 
		&& (deviceType == 1
			|| deviceType == 2
			|| deviceType == 3
			|| deviceType == 4
			|| deviceType == 5
			|| deviceType == 6
			|| deviceType == 7
			|| deviceType == 8
			|| deviceType == 9
			|| deviceType == 10
			|| deviceType == 11
			|| deviceType == 12
			|| deviceType == 80
			|| deviceType == 81
			|| deviceType == 82
			|| deviceType == 65
			|| deviceType == 66
			|| deviceType == 67
			|| deviceType == 68
			|| deviceType == 69
			|| deviceType == 70
			|| deviceType == 71
			|| deviceType == 72
			);
	}
	/**
	 * Does not depend on irEnabled; it covers only 80, 81 and 82.
	 */
	public boolean isIrType(int deviceType){
		return deviceType == 80
			|| deviceType == 81
			|| deviceType == 82;
	}
	
	/**
	 * Empty hook; nothing in this class calls it.
	 */
	public void onReset(){}
	/** * @param types 设备筛选类型
     * @param naviTypes 筛选类型*/
	public void loadDoors(String types, int naviTypes){
		// This overload always loads with loadLocal true on the original endpoint.
		modelId = naviTypes;
		// The two-argument form always asks for local loading on the current deviceStatusUrl.
		loadDoors(types, modelId, true, false);
	}
	/**
	 * 获取家电列表接口
	 * @param types 指定的设备列表类型
	 * @param naviTypes 导航
	 */
	public void loadDoors(String types, int naviTypes, boolean loadLocal, boolean newStatusApi){
		// The upload log is written before the request is built.
		Log.uploadLog(context.getApplicationContext(), context.getClass().getName(), "IR", "IR请求获取数据", "type_ids:" + deviceTypes + ";flag:" + loadLocal);
		deviceTypes = types;
		modelId = naviTypes;
		// The capacity is only a starting size; the original endpoint adds up to four pairs.
		ArrayList<NameValuePair> nvps = new ArrayList<NameValuePair>(4);
		String httpUrl = deviceStatusUrl;
		// The newStatusApi endpoint takes only user_id and device_type; family_id and model_id are never
		// sent on it.
		if(newStatusApi){
			httpUrl = AppSettings.serverAddress + "app-json/new_app_get_devicestatus";
			nvps.add(new BasicNameValuePair("user_id", String.valueOf(UserInfo.userId)));
			nvps.add(new BasicNameValuePair("device_type", types));
		}else{
			nvps.add(new BasicNameValuePair("user_id", String.valueOf(UserInfo.userId)));
			nvps.add(new BasicNameValuePair("family_id", String.valueOf(UserInfo.familyId)));
			nvps.add(new BasicNameValuePair("device_type", types));
			// Every branch adds the same pair, so the chain only decides whether model_id is sent;
			// naviTypes 9 sends model_id=9, while naviTypes 8 sends no model_id.
			if(modelId == 7){
				nvps.add(new BasicNameValuePair("model_id", String.valueOf(modelId)));
			}else if(modelId == 9){
				nvps.add(new BasicNameValuePair("model_id", String.valueOf(modelId)));
			}else if(modelId == 11){
				nvps.add(new BasicNameValuePair("model_id", String.valueOf(modelId)));
			}else if(modelId == 13){
				nvps.add(new BasicNameValuePair("model_id", String.valueOf(modelId)));
			}else if(modelId == 15){
				nvps.add(new BasicNameValuePair("model_id", String.valueOf(modelId)));
			}else if(modelId == 16){
				nvps.add(new BasicNameValuePair("model_id", String.valueOf(modelId)));
			}else if(modelId == 17){
				nvps.add(new BasicNameValuePair("model_id", String.valueOf(modelId)));
			}else if(modelId == 20){
				nvps.add(new BasicNameValuePair("model_id", String.valueOf(modelId)));
			}else if(modelId == 21){
				nvps.add(new BasicNameValuePair("model_id", String.valueOf(modelId)));
			}else if(modelId == 23){
				nvps.add(new BasicNameValuePair("model_id", String.valueOf(modelId)));
			}
		}
		Log.println("===request_get_data==params=="+nvps+"==GET_DOOR_URL==" + deviceStatusUrl);
		// loadLocal goes in the argument slot that loadFamilyMembers fills with isLocal.
		doorRequest = new HttpDataLoader<Door>(context, doorListener, httpUrl, loadLocal, nvps);
		// Starts the load with a one-element placeholder array; results reach doorListener, the
		// DoorListLoaderCallback built for this manager.
		doorRequest.startLoad(new Object[]{new Object()});
	}
	/**
	 * 加载家人信息
	 * @param familyId
	 * @param isLocal
	 */
	public void loadFamilyMembers(int familyId, boolean isLocal){
		// Stored in the field, but the request below also takes family_id from the parameter,
		// while user_id comes from the static UserInfo.userId.
		this.familyId = familyId;
		ArrayList<NameValuePair> nvps = new ArrayList<NameValuePair>(2);
		nvps.add(new BasicNameValuePair("user_id", String.valueOf(UserInfo.userId)));
		nvps.add(new BasicNameValuePair("family_id", String.valueOf(familyId)));
		// The model_id is fixed at 28 for this request, and results reach memberListener.
		nvps.add(new BasicNameValuePair("model_id", "28"));
		Log.println("===request_get_data==params=="+nvps+"==GET_FAMILY_MEMBER_URL==" + familyUserListUrl);
		memberRequest = new HttpDataLoader<User>(context, memberListener, familyUserListUrl, isLocal, nvps);
		memberRequest.startLoad(new Object[]{new Object()});
	}
	
	/**
	 * Builds the RoomBindDialog once and reuses it afterwards; onBindResult later looks up the
	 * serial number in its roomIdMap.
	 */
	public void selectRoom( Door door){
		if(roomHelper == null)
			roomHelper = new RoomBindDialog(context, dbHelper, resultCallback);
		roomHelper.bindRoom(door);
	}
	
	/**
	 * Returns -1 for a null or empty list without touching the database; otherwise it returns what
	 * updateDoors returns.
	 */
	public int saveDoors(ArrayList<Door> doorList){
		if(doorList == null || doorList.size() == 0)
			return -1;
		return doorTable.updateDoors(dbHelper.getDatabase3(), doorList);
	}
	/**
	 * 向设备发出解绑操作
	 * @param door
	 */
	public void requestUnbind(Door door){
		// A null door is ignored and nothing is sent; a result comes back later through
		// onUnbindResult.
		if(door != null){
			// The log shows 4352 in hex, 1100, which is the same value as the cmdType char set
			// below.
			Log.uploadLog(context.getApplicationContext(),  APPDeviceListActivity.class.getName(), "设备列表界面", "请求硬件解绑设备", "设备序列号："+door.getSerialNumber()+";命令类型："+ Integer.toHexString(4352)+";命令：-31");
			Intent intent = new Intent();
			DoorParcel doorParcel = new DoorParcel();
			doorParcel.setSn(door.getSerialNumber());
			doorParcel.setCommand((byte) -31);
			doorParcel.setValue(new byte[]{3});
			doorParcel.setCmdType('\u1100');
			// The same broadcast action is used by the scene senders further down.
			intent.setAction("app.sh.iuiot.action_router_request");
			intent.putExtra("router_request_parcel", doorParcel);
			context.sendBroadcast(intent);
		}
	}
	/**
	 * 删除设备
	 * @param door
	 */
	public void requestDelete(Door door){
		// door must be non-null, since it is read here before any check.
		Log.uploadLog(context.getApplicationContext(),  APPDeviceListActivity.class.getName(), "请求删除设备", "设备列表界面", "设备序列号："+door.getSerialNumber()+";设备id:"+door.getDoorId()+";设备类型："+ Integer.toHexString(door.getType()&0xFF)+";用户id:"+UserInfo.userId);
		ArrayList<NameValuePair> nvps = new ArrayList<NameValuePair>();
		nvps.add(new BasicNameValuePair("sn", door.getSerialNumber()));
		nvps.add(new BasicNameValuePair("user_id", String.valueOf(UserInfo.userId)));
		// Masked to 0 to 255 so that a negative byte-sized type is sent as an unsigned number.
		nvps.add(new BasicNameValuePair("device_type", String.valueOf(door.getType() & 0xFF)));
		nvps.add(new BasicNameValuePair("device_id", String.valueOf(door.getDoorId())));
		Log.println("===delete_params===" + nvps);
		// Nothing more is called on the client here; the reply goes to DeleteDoorCallback together
		// with this manager and the door.
		deleteClient = new NetClient(context, deleteIrDeviceUrl, new DeleteDoorCallback(this, door), nvps); 
	}
	/**
	 * 保存设备到数据库
	 * @param door
	 */
	public void updateDoor(Door door){
		// Writes the single device through CDoor.saveDoor.
		doorTable.saveDoor(dbHelper.getDatabase3(), door);
	}
	/**
	 * Counts the local device records in this room; nothing is deleted.
	 */
	public int countDoorsByRoom(int roomId){
		// queryNumEntries returns a long, which is narrowed to int; the room id is bound as a
		// string argument to the row filter.
		return (int) DatabaseUtils.queryNumEntries(dbHelper.getDatabase3(), "tb_ir", "room_id=?", new String[]{String.valueOf(roomId)});
	}
	/**
	 * 找到这个服务对应家电
	 * @param serialNumber
	 * @param servId
	 * @return
	 */
	public int findDoorId(String serialNumber, int servId, int defaultMultiGroup){
		// The result is whatever CDoor.updateStatus returns for the serial number, service id and
		// default group.
		return doorTable.updateStatus(dbHelper.getDatabase3(), serialNumber, servId, defaultMultiGroup);
	}
	/**
	 * 设置锁定参数
	 * @param door
	 * @param index
	 * @param value
	 */
	public Door setDoorField(Door door, byte index, byte value){
		// Indexes 0 to 7 set status1 to status8, so index 3 sets status4; any other index leaves
		// the door as it was. The same instance is returned.
		switch(index){
		case 0:
			door.setStatus1(value);//设置开门延迟
			break;
		case 1:
			door.setStatus2(value);//设置关锁延迟
			break;
		case 2:
			door.setStatus3(value);//设置报警
			break;
		case 3:
			door.setStatus4(value);//设置锁定模式
			break;
		case 4:
			door.setStatus5(value);
			break;
		case 5:
			door.setStatus6(value);
			break;
		case 6:
			door.setStatus7(value);
			break;
		case 7:
			door.setStatus8(value);
			break;
		}
		return door;
	}
	/**
	 * 得到锁定参数
	 * @param door
	 * @param index
	 * @return
	 */
	public int getDoorField(Door door, int index){
		int value = 0;
		// Types 89 and 90 always return status2, whatever the index.
		if(door.getType() == 89 || door.getType() == 90){
			return door.getStatus2();
		}
		// Any index outside 0 to 7 returns 0.
		switch(index){
		case 0:
			value = door.getStatus1();//设置开门延迟
			break;
		case 1:
			value = door.getStatus2();//设置关锁延迟
			break;
		case 2:
			value = door.getStatus3();//设置报警
			break;
		case 3:
			value = door.getStatus4();//设置锁定模式
			break;
		case 4:
			value = (door.getStatus5());
			break;
		case 5:
			value = door.getStatus6();
			break;
		case 6:
			value = (door.getStatus7());
			break;
		case 7:
			value = (door.getStatus8());
			break;
		}
		return value;
	}

	/** 获取设备类型名称*/
	public String getDeviceTypeName(int deviceType){
		// Types not listed fall back to the default name, for example 65, 4 or 12.
		String typeName = "一路插座";
		switch(deviceType){
		case 1:
		case 7:
		case 10:
			typeName = "一路开关";
			break;
		case 2:
		case 8:
			typeName = "二路开关";
			break;
		case 3:
		case 9:
			typeName = "三路开关";
			break;
		case 66:
			typeName = "二路插座";
			break;
		case 67:
			typeName = "三路插座";
			break;
		case 68:
			typeName = "四路插座";
			break;
		case 69:
			typeName = "五路插座";
			break;
		case 70:
			typeName = "六路插座";
			break;
		case 71:
			typeName = "红外转发单路插座";
			break;
		case 72:
			typeName = "一路插座";
			break;
		case 80:
			typeName = "一路单火开关";
			break;
		case 81:
			typeName = "二路单火开关";
			break;
		case 82:
			typeName = "三路单火开关";
			break;
		}
		return typeName;
	}
	/** 根据路数获取路名*/
	public String getRouteName(int groupPos){
		// groupPos is zero-based: 3 gives the fourth route name, and 0 or anything outside 1 to 6
		// gives the first.
		String routeName = "第一路";
		switch(groupPos){
		case 1:
			routeName = "第二路";
			break;
		case 2:
			routeName = "第三路";
			break;
		case 3:
			routeName = "第四路";
			break;
		case 4:
			routeName = "第五路";
			break;
		case 5:
			routeName = "第六路";
			break;
		case 6:
			routeName = "第七路";
			break;
		}
		return routeName;
	}
	/**
	 * oldName is not sent; it goes only to RenameDoorCallback, along with newName.
	 */
	public void changeDoorName(final Door door, final String oldName, final String newName){
		ArrayList<NameValuePair> nvps = new ArrayList<NameValuePair>();
		nvps.add(new BasicNameValuePair("user_id", String.valueOf(UserInfo.userId)));
		nvps.add(new BasicNameValuePair("sn", door.getSerialNumber()));
		nvps.add(new BasicNameValuePair("device_type", String.valueOf(door.getType() & 0xFF)));
		nvps.add(new BasicNameValuePair("name", newName));
		Log.println("==change_name===params=="+nvps);
		Log.uploadLog(context.getApplicationContext(), context.getClass().getName(), "修改名称", "设备名称:" + door.getName()+";设备序列号："+door.getSerialNumber() + ";新名称："+newName, null);
		// renameClient is shared with changePosName, so a second rename replaces the reference,
		// and release cancels only the latest one.
		renameClient = new NetClient(context, setDeviceNameUrl, new RenameDoorCallback(this, door, newName, oldName), nvps); 
	}
	/** 修改单火开关，单路面板名称*/
	public void changePosName(final Door door, final String oldName, final String newName){
		ArrayList<NameValuePair> nvps = new ArrayList<NameValuePair>();
		nvps.add(new BasicNameValuePair("user_id", String.valueOf(UserInfo.userId)));
		nvps.add(new BasicNameValuePair("device_sn", door.getSerialNumber()));
		nvps.add(new BasicNameValuePair("device_type", String.valueOf(door.getType() & 0xFF)));
		nvps.add(new BasicNameValuePair("pos_name", newName));
		nvps.add(new BasicNameValuePair("room_id", String.valueOf(door.getRoomId())));
		nvps.add(new BasicNameValuePair("pos_index", String.valueOf(door.getChannel()+1)));//路数从1开始
		Log.println("==change_name===params=="+nvps);
		Log.uploadLog(context.getApplicationContext(), context.getClass().getName(), "修改名称", "设备名称:" + door.getName()+";设备序列号："+door.getSerialNumber() + ";新名称："+newName, null);
		renameClient = new NetClient(context, setIrPosUrl, new RenameDoorCopyCallback(this, door, newName, oldName), nvps); 
	}
	
	/** 加载设备某一路的简易场景列表*/
	public void loadSceneList(int doorId, int routerPos, int userId, final int modelId, final DeviceCallback callback){
		Log.uploadLog(context.getApplicationContext(), context.getClass().getName(), "详情界面", "请求获取详细信息", "router_pos:"+routerPos+";device_id:"+doorId);
		ArrayList<NameValuePair> nvps = new ArrayList<NameValuePair>(3);
		nvps.add(new BasicNameValuePair("device_id", String.valueOf(doorId)));
		nvps.add(new BasicNameValuePair("router_pos", String.valueOf(routerPos +1)));//路数从1开始
		nvps.add(new BasicNameValuePair("user_id", String.valueOf(userId)));
		if(modelId == 8){
			nvps.add(new BasicNameValuePair("model_id", String.valueOf(modelId)));
		}else if(modelId == 14){
			nvps.add(new BasicNameValuePair("model_id", String.valueOf(modelId)));
		}
		Log.println("get_power====params===========================================" + nvps);
		// The callback gets the zero-based routerPos, while the request carries it plus one.
		// queryClient is reassigned by every detail query and by onUnbindResult.
		queryClient = new NetClient(context, AppSettings.serverAddress + "app-json/app_get_simple_scene_list", new OutletRouteCallback(this, callback, routerPos), nvps);
	}
	
	/**
	 * 请求窗帘详细信息
	 * @param door
	 */
	public void loadCurtainInfo(final Door door, int userId, final DeviceCallback callback){
		// A null door sends nothing, and the callback is never invoked.
		if(door != null){
			ArrayList<NameValuePair> nvps = new ArrayList<NameValuePair>();
			nvps.add(new BasicNameValuePair("user_id", String.valueOf(userId)));
			nvps.add(new BasicNameValuePair("id", String.valueOf(door.getDoorId())));
			nvps.add(new BasicNameValuePair("model_id", "12"));
			Log.println("get_power==request_get_rf_details==params===" + nvps);
			queryClient = new NetClient(context, AppSettings.serverAddress + "app-json/app_get_curtain_info", new DoorStatusCallback(this, door, callback), nvps);
		}
	}
	/**
	 * 加载电量数据
	 * @param deviceType
	 * @param routerPos
	 * @param sn
	 * @param userId
	 * @param time
	 * @param callback
	 */
	public void loadElectricity(int deviceType, int routerPos, String sn, int userId, String time, final DeviceCallback callback){
		Log.uploadLog(context.getApplicationContext(), context.getClass().getName(), "详情界面", "请求获取详细信息", "router_pos:"+routerPos+";device_type:"+deviceType+";ir_sn:" + sn+";time:"+time);
		ArrayList<NameValuePair> nvps = new ArrayList<NameValuePair>();
		nvps.add(new BasicNameValuePair("device_type", String.valueOf(deviceType)));
		nvps.add(new BasicNameValuePair("router_pos", String.valueOf(routerPos + 1)));//路数从1开始
		nvps.add(new BasicNameValuePair("user_id", String.valueOf(userId)));
		nvps.add(new BasicNameValuePair("sn", sn));
		nvps.add(new BasicNameValuePair("time", time));
		// Electricity requests always carry model_id 10, and time is sent as given.
		nvps.add(new BasicNameValuePair("model_id", "10"));
		Log.println("get_power====params===" + nvps);
		queryClient = new NetClient(context, AppSettings.serverAddress + "app-json/app_get_device_electricity", 
				new PowerResponseHandler(this, callback, routerPos), nvps);
	}

	/**
	 * 构造命令，指定定时开关的时间
	 * @param sceneId
	 * @param status
	 * @param week
	 * @param time 时间，为空时使用00:00
	 * @param action 
	 */
	public void sendSceneSchedule(int sceneId, byte status, int week, String time, ProfilesAction action){
		// The name becomes "sceneId,week,time,", with a trailing comma. For example, sceneId 5,
		// week 3 and a blank time give "5,3,00:00,".
		StringBuilder sb = new StringBuilder();
		sb.append(String.valueOf(sceneId)).append(",").append(week).append(",")
		.append(time == null || time.trim().length() == 0? "00:00" : time).append(",");
		// The list always holds exactly one action, so the count set below is 1.
		ArrayList<ProfilesAction> actions = new ArrayList<ProfilesAction>(1);
		actions.add(action);
		SceneParcel sceneParcel = new SceneParcel('\u2000');
		sceneParcel.setName(sb.toString());
		sceneParcel.setActions(actions);
		sceneParcel.setCount((byte)actions.size());
		Intent intent = new Intent();
		intent.setAction("app.sh.iuiot.action_router_request");
		intent.putExtra("router_request_parcel", sceneParcel);
		context.sendBroadcast(intent);
	}
	
	
	/**
	 * 构造命令，指定定时开关的时间
	 * @param sceneId
	 * @param status
	 * @param week
	 * @param time 时间，为空时使用00:00
	 * @param action 
	 */
	
	public void sendSceneUpdate(int sceneId, byte status, int week, String time, ProfilesAction action){
		// Builds the same parcel as sendSceneSchedule from the same inputs; a change to one method
		// does not carry over to the other.
		StringBuilder sb = new StringBuilder();
		sb.append(String.valueOf(sceneId)).append(",").append(week).append(",")
		.append(time == null || time.trim().length() == 0? "00:00" : time).append(",");
		ArrayList<ProfilesAction> actions = new ArrayList<ProfilesAction>(1);
		actions.add(action);
		SceneParcel sceneParcel = new SceneParcel('\u2000');
		sceneParcel.setName(sb.toString());
		sceneParcel.setActions(actions);
		sceneParcel.setCount((byte)actions.size());
		Intent intent = new Intent();
		intent.setAction("app.sh.iuiot.action_router_request");
		intent.putExtra("router_request_parcel", sceneParcel);
		context.sendBroadcast(intent);
	}
	
	/**
	 * 发送命令到路由器
	 * @param sn
	 */
	public void sendSceneRequest(String sn){
		// Returns quietly once release has nulled the context.
		if(context == null)
			return;
		Intent intent = new Intent();
		SceneParcel sceneParcel = new SceneParcel('\u2010');
		// The parcel's name field carries the serial number.
		sceneParcel.setName(sn);
		intent.setAction("app.sh.iuiot.action_router_request");
		intent.putExtra("router_request_parcel", sceneParcel);
		context.sendBroadcast(intent);
	}
	
	/**
	 * 设备绑定结果返回
	 * @param baseParcel
	 */
	public void onBindResult(BaseDeviceParcel baseParcel, String macAddress){
		// Each failure path reports onItemAdded(-1, bind_err, null) when a callback is set.
		// Success needs result 1, a non-null serial number, and a room id recorded for that serial
		// number.
		if(baseParcel!= null){
			Log.uploadLog(context.getApplicationContext(), APPDeviceListActivity.class.getName(), "设备列表界面", "硬件绑定设备结果", "设备序列号："+baseParcel.getSn()+";是否绑定成功："+ (baseParcel.getResult() == 1? "成功":"失败"));
			if(baseParcel.getResult() == 1){
				Log.println("==baseParcel.get_sn()=="+baseParcel.getSn());
				if(baseParcel.getSn() == null){
					if(resultCallback != null)
						resultCallback.onItemAdded(-1, context.getString(R.string.bind_err), null);
					return;
				}
				boolean nullFlag = true;
				// With no dialog or no map, nullFlag stays true and the bind is reported as
				// failed.
				if(roomHelper != null && roomHelper.roomIdMap != null){
					Integer roomInteger = roomHelper.roomIdMap.get(baseParcel.getSn());
					nullFlag = (roomInteger == null);
				}
				if(nullFlag){
					if(resultCallback != null)
						resultCallback.onItemAdded(-1, context.getString(R.string.bind_err), null);
					return;
				}
				// Unboxing cannot meet null here, because the branch above returned on a missing
				// entry.
				int roomId = roomHelper.roomIdMap.get(baseParcel.getSn());
				Log.println("===room_id===" + roomId);
				String sn = baseParcel.getSn();
				byte type = baseParcel.getType();
				Log.uploadLog(context.getApplicationContext(),  APPDeviceListActivity.class.getName(), "设备列表界面", "请求绑定房间", "设备序列号："+sn+";设备类型："+(int)type+";房间id:"+roomId+";用户id:"+UserInfo.userId);
				// The capacity is only a starting size; seven pairs are added.
				ArrayList<NameValuePair> nvps = new ArrayList<NameValuePair>(2);
				nvps.add(new BasicNameValuePair("family_id", String.valueOf(UserInfo.familyId)));
				nvps.add(new BasicNameValuePair("user_id", String.valueOf(UserInfo.userId)));
				// type_id is the signed byte and device_type the masked one, so a type byte of -80
				// sends type_id "-80" and device_type "176".
				nvps.add(new BasicNameValuePair("type_id", String.valueOf(type)));
				nvps.add(new BasicNameValuePair("serial_number", sn));
				nvps.add(new BasicNameValuePair("sn", sn));
				nvps.add(new BasicNameValuePair("room_id", String.valueOf(roomId)));
				nvps.add(new BasicNameValuePair("device_type", String.valueOf(type & 0xFF)));
				Log.println("=http bind=====params="+nvps);
				// macAddress is not sent; it goes only to BindDoorCallback.
				bindClient = new NetClient(context, bindSnRoomUrl, new BindDoorCallback(this, macAddress, sn, type), nvps);
			}else{
				if(resultCallback != null)
					resultCallback.onItemAdded(-1, context.getString(R.string.bind_err), null);
			}
		}else{
			if(resultCallback != null)
				resultCallback.onItemAdded(-1, context.getString(R.string.bind_err), null);
		}
	}
	/**
	 * 设备解绑定结果返回
	 * @param baseParcel
	 */
	public void  onUnbindResult(BaseDeviceParcel baseParcel){
		// baseParcel must be non-null, since it is read before any check.
		Log.println("=on_response_socket_unbind==baseParcel.get_result_status()==="+baseParcel.getResult());
		if( baseParcel.getResult() == 1){
			if(baseParcel.getSn() == null){
				// This path calls resultCallback without a null check, so the callback must still
				// be set here.
				resultCallback.onItemUpdated(-1, context.getString(R.string.unbind_err), null);
				return;
			}
			String sn = baseParcel.getSn();
			byte type = baseParcel.getType();
			ArrayList<NameValuePair> nvps = new ArrayList<NameValuePair>(2);
			nvps.add(new BasicNameValuePair("family_id", String.valueOf(UserInfo.familyId)));
			nvps.add(new BasicNameValuePair("user_id", String.valueOf(UserInfo.userId)));
			nvps.add(new BasicNameValuePair("serial_number", sn));
			nvps.add(new BasicNameValuePair("type_id", String.valueOf(type)));
			// Uses the shared queryClient, so it replaces any detail query still in flight.
			queryClient = new NetClient(context, unbindDoorUrl, new UnbindDoorCallback(this, sn), nvps);
		}else{
			if(resultCallback != null)
				resultCallback.onItemUpdated(-1, context.getString(R.string.unbind_err), null);
		}
	}
	/** 根据生成的数字显示星期的颜色状态*/
	public void showWeekDays(int flags, TextView tvWeek0, TextView tvWeek1, TextView tvWeek2, TextView tvWeek3, TextView tvWeek4, TextView tvWeek5, TextView tvWeek6){
		if(tvWeek0 == null)
			return;
		Log.println("======week="+flags);
		setWeekDayState(flags, tvWeek0, 0);
		setWeekDayState(flags, tvWeek1, 1);
		setWeekDayState(flags, tvWeek2, 2);
		setWeekDayState(flags, tvWeek3, 3);
		setWeekDayState(flags, tvWeek4, 4);
		setWeekDayState(flags, tvWeek5, 5);
		setWeekDayState(flags, tvWeek6, 6);
	}
	/**
	 * Same as showWeekDays, but unset days get the border3 drawable.
	 */
	public void showWeekDaysBorder3(int flags, TextView tvWeek0, TextView tvWeek1, TextView tvWeek2, TextView tvWeek3, TextView tvWeek4, TextView tvWeek5, TextView tvWeek6){
		if(tvWeek0 == null)
			return;
		Log.println("======week="+flags);
		setWeekDayStateBorder3(flags, tvWeek0, 0);
		setWeekDayStateBorder3(flags, tvWeek1, 1);
		setWeekDayStateBorder3(flags, tvWeek2, 2);
		setWeekDayStateBorder3(flags, tvWeek3, 3);
		setWeekDayStateBorder3(flags, tvWeek4, 4);
		setWeekDayStateBorder3(flags, tvWeek5, 5);
		setWeekDayStateBorder3(flags, tvWeek6, 6);
	}
	/**
	 * 根据标志位的第pos位设置星期的显示状态
	 * @param flags
	 * @param tvWeek
	 * @param pos
	 */
	public void setWeekDayState(int flags, TextView tvWeek, int pos){
		// Tests bit pos; for example flags 6 with pos 2 gives (6 >> 2) & 1 = 1, so that day is
		// highlighted.
		boolean flag = ((flags >> pos) & 1) == 1;
		Log.println("========flag="+flag);
		if(flag){
			tvWeek.setBackgroundResource(R.color.scene_toggle_focus);
			tvWeek.setTextColor(tvWeek.getResources().getColor(android.R.color.white));
		}else{
			// The three setWeekDayState variants differ only in the drawable used for an unset
			// day.
			tvWeek.setBackgroundResource(R.drawable.scene_week_border);
			tvWeek.setTextColor(tvWeek.getResources().getColor(R.color.scene_week_normal));
		}
	}
	public void setWeekDayStateBorder3(int flags, TextView tvWeek, int pos){
		boolean flag = ((flags >> pos) & 1) == 1;
		Log.println("========flag="+flag);
		if(flag){
			tvWeek.setBackgroundResource(R.color.scene_toggle_focus);
			tvWeek.setTextColor(tvWeek.getResources().getColor(android.R.color.white));
		}else{
			tvWeek.setBackgroundResource(R.drawable.scene_week_border3);
			tvWeek.setTextColor(tvWeek.getResources().getColor(R.color.scene_week_normal));
		}
	}
	public void setWeekDayStateBorder2(int flags, TextView tvWeek, int pos){
		boolean flag = ((flags >> pos) & 1) == 1;
		Log.println("========flag="+flag);
		if(flag){
			tvWeek.setBackgroundResource(R.color.scene_toggle_focus);
			tvWeek.setTextColor(tvWeek.getResources().getColor(android.R.color.white));
		}else{
			tvWeek.setBackgroundResource(R.drawable.scene_week_border2);
			tvWeek.setTextColor(tvWeek.getResources().getColor(R.color.scene_week_normal));
		}
	}
	/***
	 * 返回路名
	 * @param doorId
	 * @return
	 */
	public String[] getRouteNames(int doorId){
		// Returns whatever CDoor.findRoomControl gives for the device id.
		return doorTable.findRoomControl(dbHelper.getDatabase3(), doorId);
	}
	public boolean isReleased(){
		// True when any of context, dbHelper or resultCallback is null; release sets all three to
		// null.
		return context == null || dbHelper == null || dbHelper == null || resultCallback == null;
	}
	public void release(){
		// After this, getDoorTable returns null, and the local table methods cannot be used.
		if(doorTable != null)
			doorTable = null;
		if(progressDialog != null)
			progressDialog.dismiss();
		if(dbHelper != null){
            // The database is closed before the clients are cancelled; the context is cleared
            // last.
            dbHelper.close();
            dbHelper = null;
		}
		doorListener = null;
		resultCallback = null;
		if(bindClient != null){
			bindClient.cancel();
		}
		bindClient = null;
		if(queryClient != null){
			queryClient.cancel();
		}
		queryClient = null;
		if(doorRequest != null){
			doorRequest.cancel(true);
			doorRequest = null;
		}
		if(renameClient != null){
			renameClient.cancel();
		}
		if(roomHelper != null){
			roomHelper.release();
			roomHelper = null;
		}
		renameClient = null;
		context = null;
	}
	/** 设置设备状态请求地址（setDeviceStatusUrl） */
	public void sendRouterRequest(String url){
		setDeviceStatusUrl(url);
	}
	/** 加载设备列表（loadDoors） */
	public void request(String types, int naviTypes, boolean loadLocal, boolean newStatusApi){
		loadDoors(types, naviTypes, loadLocal, newStatusApi);
	}
	/** 修改设备名称（changeDoorName） */
	public void renameDoor(Door door, String oldName, String newName){
		changeDoorName(door, oldName, newName);
	}
	/** 先向设备发出解绑，结果回来后再删除（requestUnbind） */
	public void processDoor(Door door){
		// Only the unbind broadcast goes out here; the server request follows in onUnbindResult
		// when the device answers.
		requestUnbind(door);
	}
	/** 从服务器删除设备（requestDelete） */
	public void deleteDoor(Door door){
		// Sends the server delete request for this door.
		requestDelete(door);
	}
	public void refresh(Door door){
		// Sends the same server delete request as deleteDoor(Door).
		requestDelete(door);
	}
	public void removeDoor(Door door){
		// Also forwards to requestDelete, so it has the same effect as deleteDoor(Door).
		requestDelete(door);
	}
	/** 按串号删除本地设备记录 */
	public int deleteDoor(String serialNumber){
		// Works on the local table only and returns what deleteDoorBySerial returns; no server
		// call is made.
		return doorTable.deleteDoorBySerial(dbHelper.getDatabase3(), serialNumber);
	}
	public int removeDoor(String serialNumber){
		// Same as deleteDoor(String).
		return deleteDoor(serialNumber);
	}
	public void destroy(){
		// Same as release.
		release();
	}
	/** 设备列表结果回调，另可收到单路定时动作的结果 */
	public interface DoorDataListener extends ListCallback<Door>{
		/**
		 * Adds one callback for a single route's timed action on top of the list callbacks.
		 */
		public void onOutletActionResponse(OutletRoute action);
	}
	/**
	 * Detail queries take an implementation of this interface and pass it to their response
	 * handlers, along with the zero-based route position.
	 */
	public interface DeviceCallback{
		public void onRouteResult(int routePos, String speed, float power, OutletRoute route, Object data);
		public void onMessage(String msg);
	}
}
