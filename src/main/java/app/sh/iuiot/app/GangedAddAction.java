/*
 * Lets the user pick device actions for a linkage or scene and submits them to the server as one
 * JSON list. initData reads the triggering device, time window and return screen from the intent,
 * then builds the views, and initViews starts the device list request. onResult and loadCategory
 * fill the shown list, and the row setters record each choice in itemStates, keyed by address plus
 * channel. onOperationClick turns the checked states into a JSON array string and a ProfilesAction
 * list, and posts them to saveUrl. The busy flag keeps loading, type selection and submitting from
 * overlapping.
 */
package app.sh.iuiot.app;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.SeekBar;
import android.widget.TextView;

import app.sh.iuiot.R;
import app.sh.iuiot.adapter2.CheckedItemAdapter;
import app.sh.iuiot.control.net.NetClient;
import app.sh.iuiot.control.table.CProfiles;
import app.sh.iuiot.control.table.DbOperator;
import app.sh.iuiot.model.AppSettings;
import app.sh.iuiot.smarthome.model.table.AllDevice;
import app.sh.iuiot.smarthome.model.table.ProfilesAction;
import app.sh.iuiot.smarthome.model.table.UserInfo;
import app.sh.iuiot.utils.JSON;
import app.sh.iuiot.utils.Log;
import app.sh.iuiot.utils.Utils;

import java.util.ArrayList;
import java.util.HashMap;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONObject;

public class GangedAddAction extends BaseActivity {

	/**
	 * Requested by onRouterFailed with only user_id and family_id.
	 */
	final String listUrl = AppSettings.serverAddress + "app-json/appv3_ganged_getAllListByFamilyId";
	/**
	 * The default target for onOperationClick; readIntent swaps it for add_profile_action when the
	 * return screen is SceneSetActivity.
	 */
	String saveUrl = AppSettings.serverAddress + "app-json/appv2_ganged_addganged_keepold";
	
	/**
	 * Of these codes, only msgLoadList is referenced in this class, when onDestroy clears pending
	 * messages from addActionHandler.
	 */
	final int msgLoadList = 0x100;
	final int msgLoadDone = 0x101;
	final int msgLoadFail = 0x102;
	final int msgSubmit = 0x103;
	
	/**
	 * Filled lazily by initDeviceTypes the first time the type popup needs it.
	 */
	ArrayList<TypeItem> typeList;
	/**
	 * The full server list; shownDevices is the subset currently bound to listView and may be the
	 * same object.
	 */
	ArrayList<AllDevice> allDevices;
	ArrayList<AllDevice> shownDevices;

	/**
	 * One shared empty list used as the "no data" value for both allDevices and shownDevices.
	 */
	ArrayList<AllDevice> emptyDevices = new ArrayList<AllDevice>(0);
	
	CheckedItemAdapter<TypeItem> typeAdapter;
	CheckedItemAdapter<AllDevice> deviceAdapter;
	/**
	 * Per-row choices, keyed by device address joined with channel, so sn "A1" on channel 10
	 * becomes key "A110".
	 */
	HashMap<String,ItemState>  itemStates = new HashMap<String,GangedAddAction.ItemState>();
	/**
	 * The triggering device described by the intent; parseDevice and parseIrDevice use deviceType,
	 * deviceSn and routePos to leave that device out of the choices.
	 */
	int deviceId;
	int deviceType;
	String deviceName;
	String deviceSn;
	String keyword = "";
	int actionType;
	/**
	 * Kept at 1 or more by readIntent.
	 */
	int routePos = 1;
	
	/**
	 * Passed through unchanged, and sent only when returning to GangedActivity2.
	 */
	String time1;
	String time2;
	int week;
	
	/**
	 * Sent as profile_id with every save.
	 */
	int profileId;
	/**
	 * Created on the first submit that has at least one entry.
	 */
	CProfiles profiles;
	DbOperator profileTable;

	LayoutInflater inflater;
	PopupWindow typePopup;
	View popupView;
	TextView selectTypeView;
	ListView listView;
	ListView popupListView;
	/**
	 * Used as the width of each new type popup.
	 */
	int popupWidth;
	Handler addActionHandler;
	NetClient loadClient;
	NetClient altClient;
	NetClient submitClient;
	int listPosition;
	int loadIndex;
	/**
	 * Set while a list load or a submit is in flight; it blocks onRouterFailed, onOperationClick
	 * and the type popup.
	 */
	boolean busy;

	/**
	 * The screen onBack returns to. It also picks the save URL, the request fields, and whether
	 * built actions are marked checked.
	 */
	Class backClass = GangedActivity2.class;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}
	
	@Override
	public void initData() {
		// Intent fields go first, and the layout must be set before initViews looks up its views.
		readIntent();
		setContentView(R.layout.app_smarthhome_ganged_add_action);
		initViews();
	}
	
	public void readIntent(){
		Intent intent = getIntent();
		if(intent != null){
			// -1 means no device id was supplied.
			deviceId = intent.getIntExtra("device_id", -1);
			deviceType = intent.getIntExtra("device_type", 0);
			deviceName = intent.getStringExtra("device_name");
			deviceSn = intent.getStringExtra("device_sn");
			actionType = intent.getIntExtra("action", 0);
			routePos = intent.getIntExtra("route_pos", 1);
			
			time1 = intent.getStringExtra("time1");
			time2 = intent.getStringExtra("time2");
			week = intent.getIntExtra("week", 0);
			profileId = intent.getIntExtra("profiles_id", 0);
			// A name that cannot be resolved only prints the exception, so the default
			// GangedActivity2 is kept.
			String bkClass = intent.getStringExtra("back_classname");
			if(!TextUtils.isEmpty(bkClass)){
				try {
					backClass = Class.forName(bkClass);
				} catch (ClassNotFoundException e) {
					e.printStackTrace();
				}
			}
			
			
			if(backClass.getName().equals(SceneSetActivity.class.getName())){
				saveUrl = AppSettings.serverAddress + "app-json/add_profile_action";
			}
			
			// route_pos 0 or negative becomes 1.
			if(routePos < 1)routePos = 1;
			
			Log.println("==="+"device_type==" + deviceType + ",=device_id=" +deviceId + ",===action==" + actionType+
					"=time1=+time1,=time2=" + time2 + ",=week=" + week);
		}
	}
	
	@Override
	public void initViews() {
		super.initViews();
		titleName.setText("添加联动动作");
		
		selectTypeView = (TextView) findViewById(R.id.txt_select_type);
		listView = (ListView) findViewById(R.id.listView);
		
		bindClickListeners();
		
		// Despite its name, this call starts the first device list load.
		onRouterFailed();
	}
	
	
	
	/**
	 * With no devices loaded, this shows the empty state at once. Otherwise it sets busy, starts a
	 * fresh shownDevices list and hands the filtering for typeId and level to DeviceFilterThread.
	 */
	public void loadCategory(int typeId,int level){
		if(allDevices == null || allDevices.size() == 0){
			shownDevices = emptyDevices;
			onCreateHook();
		} else {
			showLoading("正在加载数据...");
			busy = true;
			listPosition = 0;
			shownDevices = new ArrayList<AllDevice>();
			DeviceFilterThread thread = new DeviceFilterThread(this,typeId,level);
			thread.start();
		}
	}
	
	
	@Override
	public void onRouterFailed() {
		// A second call while busy sends nothing, so only one request runs at a time.
		if(!busy){
			busy = true;
			loadIndex = 0;
			showLoading("正在加载...");
			ArrayList<NameValuePair> params = new ArrayList<NameValuePair>(2);
			params.add(new BasicNameValuePair("user_id", String.valueOf(UserInfo.userId)));
			params.add(new BasicNameValuePair("family_id",String.valueOf(UserInfo.familyId)));
			
			System.out.println("==params===" + params);
			// loadClient is kept so onDestroy can cancel the request; the reply goes to
			// DeviceLoadCallback.
			loadClient = new NetClient(this,listUrl,new DeviceLoadCallback(this), params);
		}
	}
	
	@Override
	public void onRetryAction() {
		super.onRetryAction();
	}
	
	@Override
	public void onNetworkReady() {
		super.onNetworkReady();
	}
	
	@Override
	public void bindClickListeners() {
		super.bindClickListeners();
		selectTypeView.setOnClickListener(clickListener);
		
		selectTypeView.getViewTreeObserver().addOnGlobalLayoutListener(new LayoutWidthListener2(this));
		
		// The handler exists from here until onDestroy nulls it, which resetBusyIfNoHandler relies
		// on.
		addActionHandler = new ActivityHandler2(this);
	}
	
	public void ensureInflater(){
		if(inflater == null){
			inflater = LayoutInflater.from(this);
		}
	}
	
	@Override
	public void onCreateHook() {
		// The adapter and its item listener are created once and later fed new lists through
		// replaceItems. An empty or null list hides the list and shows a message instead.
		if(shownDevices != null && shownDevices.size() != 0){
			listView.setVisibility(View.VISIBLE);
			hidePageInfo();
			if(deviceAdapter == null){
				deviceAdapter = new CheckedItemAdapter<AllDevice>(this,shownDevices,new DeviceListAdapter3(this));
				listView.setAdapter(deviceAdapter);
				listView.setOnItemClickListener(new ActionItemClickListener(this));
			} else {
				deviceAdapter.replaceItems(shownDevices);
			}
		} else {
			listView.setVisibility(View.GONE);
			showPageInfo("没有该类型的设备", -1);
		}
	}
	
	/**
	 * Type 1 is success, and a null result counts as an empty list. Any other type expects result
	 * to be the message String shown to the user.
	 */
	public void onResult(int type, Object result) {
		switch (type) {
		case 1:
			if(result == null){
				allDevices = emptyDevices;
			} else {
				allDevices = (ArrayList<AllDevice>) result;
			}
			
			// shownDevices shares the same list object as allDevices until a filter replaces it.
			shownDevices = allDevices;
			listPosition = 0;

			listView.setVisibility(View.VISIBLE);
			hidePageInfo();
			onCreateHook();

			break;
		default:
			allDevices = emptyDevices;
			shownDevices = emptyDevices;
			listPosition = 0;
			listView.setVisibility(View.GONE);
			showPageInfo((String) result, -1);
			break;
		}
	}

	
	@Override
	public void onViewClick(View view) {
		super.onViewClick(view);
		switch (view.getId()) {
		case R.id.txt_select_type:
			// While busy, the selector ignores taps, so the type cannot change during a load or
			// submit.
			if(!busy)showTypePopup();
			break;
		}
		
	}

	
	public void dismissTypePopup(){
		if(typePopup != null){
			typePopup.dismiss();
			typePopup = null;
		}
	}
	
	public void showTypePopup(){
		// Any open popup is closed first, so at most one is shown at a time.
		dismissTypePopup();
		
		ensureInflater();
		
		if(popupView == null){
			popupView = inflater.inflate(R.layout.app_smarthome_listview, null);
		}
		
		if(popupView != null){
			if(popupListView == null){
				popupListView = (ListView) popupView.findViewById(R.id.listView);
			}
			
			if(popupListView != null){
				// popupView, popupListView and typeAdapter are built once and reused, while a new
				// PopupWindow is made on each show.
				if(typeAdapter == null){
					if(typeList == null || typeList.size() == 0){
						initDeviceTypes();
					}
					typeAdapter = new CheckedItemAdapter<TypeItem>(this,typeList,new TextItemViewProvider(this));
				}
				popupListView.setAdapter(typeAdapter);
				popupListView.setOnItemClickListener(new ItemSelectListener(this));
				typePopup = new PopupWindow(popupView,popupWidth,LayoutParams.WRAP_CONTENT,true);
				// A background drawable is set so that touches outside the window can dismiss it.
				ColorDrawable dw = new ColorDrawable(Color.WHITE);
				typePopup.setBackgroundDrawable(dw);
				typePopup.setFocusable(true);
				typePopup.setOutsideTouchable(true);
				typePopup.showAsDropDown(selectTypeView,0,5);
				
			}
		}
	}
	
	
	@Override
	public void onOperationClick() {
		// Only one submit can run, because busy is set here and stays set until a callback or the
		// no-selection path clears it.
		if(!busy){
			busy = true;
			showLoading("正在添加动作...");
			int status;
			int type;
			String sn;
			int deviceId;
			int level;
			int irType;
			
			String deviceName;
			String actionName;
			
			// Stays 0, so every entry sends relative_time 0.
			int time = 0;

			StringBuilder builder = new StringBuilder();
			builder.append("[");
			
			// Counts the appended entries and numbers each ProfilesAction from 1. HashMap
			// iteration order decides that numbering, not the order of rows on screen.
			int taskNum = 0;
			ArrayList<ProfilesAction> profileActions = new ArrayList<ProfilesAction>();
			for(String key : itemStates.keySet()){
				ItemState itemState = itemStates.get(key);
				// Unchecked states stay in the map but are skipped.
				if (itemState != null && itemState.checked) {

					type = itemState.type;
					status = itemState.status;
					sn = itemState.extra;
					deviceName = itemState.deviceName;
					level = itemState.level;
					deviceId = itemState.deviceId;
					irType = itemState.irType;
					actionName = "";
					
					// An unnamed device falls back to its sn.
					if(TextUtils.isEmpty(deviceName))deviceName = sn;
					if(DeviceManager.isSupportedDeviceType(itemState.type)){
						// level is 1-based, so channel 2 asks for suffix index 1.
						actionName = DeviceListLoader.positionSuffix(itemState.type,itemState.level - 1);
						if(actionName == null)actionName = "";
					}
					
					// For types 80 to 82, a checked row with an empty remark adds nothing and does
					// not raise taskNum.
					if(type == 80 || type == 81 || type == 82){
						if(!TextUtils.isEmpty(itemState.actionName)){
							taskNum ++;
							// relative_time_2 由路数和开关状态组合而成
							level = (level - 1) * 2 + (status == 1 ? 1 : 2);
							// With level 2 and status 1, level becomes 3; with status 0 or any
							// other value, it becomes 4. The ProfilesAction stores the encoded
							// value as its level.
							builder.append("{");
							builder.append("\"device_type\":\"" + type + "\",");
							builder.append("\"device_id\":\""+ deviceId +"\",");
							builder.append("\"action\":\""+status+"\",");
							builder.append("\"addition_0\":\""+deviceId+"\",");
							builder.append("\"addition_1\":\""+itemState.actionName+"\",");
							builder.append("\"relative_time\":\""+ time +"\",");
							// Only the device name goes through JSONObject.quote, which adds the
							// surrounding quotes and escapes characters such as quotes inside the
							// name.
							builder.append("\"device_name\":"+ JSONObject.quote(deviceName) +",");
							builder.append("\"action_name\":\""+ actionName +"\",");
							builder.append("\"relative_time_1\":\""+ 0 +"\",");
							builder.append("\"relative_time_2\":\""+ level +"\",");
							// The mask keeps the low 8 bits, so an irType of -88 is sent as 168.
							builder.append("\"ir_type\":\""+(irType & 0xff)+"\"");
							builder.append("},");
							
							ProfilesAction profileAction = new ProfilesAction(taskNum,-1,type,deviceId,status,deviceId,itemState.actionName,time,deviceName,actionName,0,level,irType & 0xff);
							
							// Actions built for a return to GangedActivity2 are pre-marked
							// checked.
							if(backClass != null && backClass.getName().equals(GangedActivity2.class.getName())){
								profileAction.setChecked(true);
								System.out.println("checked=========");
							}
							profileActions.add(profileAction);
						}
					} else if(type == 253){ //情景模式
						// For a scene, action_name carries itemState.actionName, which
						// parseSceneDevice filled from the scene icon through remark.
						taskNum ++;
						builder.append("{");
						builder.append("\"device_type\":\"" + type + "\",");
						builder.append("\"device_id\":\""+ deviceId +"\",");
						builder.append("\"action\":\""+0+"\",");
						builder.append("\"addition_0\":\""+0+"\",");
						builder.append("\"addition_1\":\""+""+"\",");
						builder.append("\"relative_time\":\""+ 0 +"\",");
						builder.append("\"device_name\":"+ JSONObject.quote(deviceName) +",");
						builder.append("\"action_name\":\""+ itemState.actionName +"\",");
						builder.append("\"relative_time_1\":\""+ 0 +"\",");
						builder.append("\"relative_time_2\":\""+ 0 +"\",");
						builder.append("\"ir_type\":\""+0+"\"");
						builder.append("},");
						

						ProfilesAction profileAction = new ProfilesAction(taskNum,-1,type,deviceId,0,0,"",time,deviceName, itemState.actionName,0,0,0);
						if(backClass != null && backClass.getName().equals(GangedActivity2.class.getName())){
							profileAction.setChecked(true);
							System.out.println("checked=========");
						}
						
						profileActions.add(profileAction);
					} else {
						// This branch covers every other type, including type 0 rows from
						// parseZfDevice.
						taskNum ++;
						
						builder.append("{");
						
						builder.append("\"device_type\":\"" + type + "\",");
						builder.append("\"device_id\":\""+deviceId+"\",");
						builder.append("\"action\":\""+status+"\",");
						

						// addition defaults to 1 and relative_time_1 to 0 unless a case below
						// changes them.
						int addition = 1;
						int relativeTime = 0;
						// Masking to the low byte also matches negative types, for example -31 &
						// 0xff is 225. For the channel 10 camera row, subValue 1 gives 101 and any
						// other value gives 100; the channel 1 row sends 0. addition takes value,
						// which starts at 1.
						if( (type & 0xff) == 225 || (type & 0xff) == 226){
							addition = itemState.value;
							if(itemState.level == 10){
								relativeTime = itemState.subValue == 1 ? 101 : 100;
							} else {
								relativeTime = 0;
							}
						} else if( (type & 0xff) == 35 || (type & 0xff) == 33 || (type & 0xff) == 34  ){
							relativeTime = itemState.subValue;
						} else if(type == 49 || type == 51 || type == 57){
							addition = 0;
						} else {
							// Any other type sends its channel as addition.
							addition = itemState.level;
						}
						
						builder.append("\"addition_0\":\""+addition+"\",");
						// Type 0 sends its zf_sn, held in actionName; every other type sends its
						// address.
						builder.append("\"addition_1\":\""+(type == 0 ? itemState.actionName : sn)+"\",");
						builder.append("\"relative_time\":\""+0+"\",");
						builder.append("\"device_name\":"+JSONObject.quote(deviceName)+",");
						builder.append("\"action_name\":\""+actionName+"\",");
						builder.append("\"relative_time_1\":\""+ relativeTime +"\",");
						builder.append("\"relative_time_2\":\""+0+"\",");
						// Entries outside types 80 to 82 and 253 send 224 as ir_type, except zf rows
						// (type 0), which send their zf_type.
						builder.append("\"ir_type\":\""+(type == 0 ? itemState.irType : 224)+"\"");
						
						builder.append("},");
						
						// Unlike the JSON, the ProfilesAction stores itemState.level as its level,
						// not addition.
						ProfilesAction profileAction = new ProfilesAction(taskNum,-1,type,deviceId,status,addition,type == 0 ? itemState.actionName : sn,time,deviceName, actionName,relativeTime,itemState.level,type == 0 ? itemState.irType : 224);
						
						if(backClass != null && backClass.getName().equals(GangedActivity2.class.getName())){
							profileAction.setChecked(true);
							System.out.println("checked====1111=====");
						}
						
						profileActions.add(profileAction);
					}
				}
			}
			
			if(taskNum > 0) {
				if(profiles == null){
					profiles = new CProfiles();
				}
				// When taskNum is above 0, the builder ends with "},", so only that last comma is
				// dropped: "[{..},{..}," becomes "[{..},{..}]".
				int pos = builder.lastIndexOf(",");
				String string = "";
				
				if(pos == (builder.length() - 1)){//去掉末尾,
					string = builder.substring(0, builder.length() - 1);
				}
				
				string += "]";
				
				ArrayList<NameValuePair> paramsArrayList = new ArrayList<NameValuePair>(3);
				paramsArrayList.add(new BasicNameValuePair("user_id",String.valueOf(UserInfo.userId)));
				paramsArrayList.add(new BasicNameValuePair("family_id", String.valueOf(UserInfo.familyId)));
				paramsArrayList.add(new BasicNameValuePair("profile_id", String.valueOf(profileId)));
				
				// The linkage save adds the trigger and time fields and names the array "lists";
				// every other target sends only "list".
				if(backClass.getName().equals(GangedActivity2.class.getName())){
					paramsArrayList.add(new BasicNameValuePair("device_sn", deviceSn));
					paramsArrayList.add(new BasicNameValuePair("action", String.valueOf(actionType)));
					paramsArrayList.add(new BasicNameValuePair("route_pos", String.valueOf(routePos)));
					
					paramsArrayList.add(new BasicNameValuePair("time1", time1 == null ? "" : time1));
					paramsArrayList.add(new BasicNameValuePair("time2", time2 == null ? "" : time2));
					paramsArrayList.add(new BasicNameValuePair("week", String.valueOf(week)));
					paramsArrayList.add(new BasicNameValuePair("lists", string));
				} else {
					paramsArrayList.add(new BasicNameValuePair("list", string));
				}

				Log.println("====params===" + paramsArrayList);
				// busy stays set here; the request's outcome is left to AddUrlCallback, which also
				// receives profileActions.
				submitClient = new NetClient(this,saveUrl, new AddUrlCallback(this, profileActions), paramsArrayList);
			} else {
				// With nothing to send, busy is released here, since no request starts.
				busy = false;
				dismissLoading();
				showToast("你还没有选择要动作列表");
			}
		}
	}
	
	@Override
	protected void onDestroy() {
		
		if(addActionHandler != null){
			// Nulling the handler marks the activity as gone for resetBusyIfNoHandler.
			addActionHandler.removeMessages(msgLoadList);
			addActionHandler = null;
		}
		
		if(loadClient != null){
			// Cancelling keeps the list reply from arriving after the activity is destroyed.
			loadClient.cancel();
			loadClient = null;
		}
		super.onDestroy();
	}

	@Override
	public void onNetworkConnected(Context context, Intent intent) {
		super.onNetworkConnected(context, intent);
	}
	
	@Override
	public void onNetworkDisconnected(Context context, Intent intent) {
		super.onNetworkDisconnected(context, intent);
	}
	
	@Override
	public void onBack() {
		// The return screen is started with request code 2 before this activity finishes.
		if(backClass == null){
			backClass = GangedActivity2.class;
		}
		Utils.startActivityForResult(this, backClass, 2);
		finish();
	}
	
	/**
	 * addActionHandler is cleared in onDestroy, so this clears busy and reports true once the activity is
	 * gone.
	 */
	public boolean resetBusyIfNoHandler(){
		// This reports true only after onDestroy has run.
		boolean released = false;
		if(addActionHandler == null){
			busy = false;
			released = true;
		}
		return released;
	}
	
	/**
	 * The ItemState is built from the row the first time any setter touches it, and later changes
	 * to the AllDevice are not seen. The name falls back to the address, status3 becomes
	 * subValue, channel becomes level, remark becomes actionName, and irType carries over.
	 */
	public ItemState toItemState(AllDevice device){
		// A new state starts unchecked, with status 0 and value 1, until the setters change it.
		ItemState itemState = new ItemState();
		itemState.deviceId = device.getDeviceId();

		String name = device.getName();
		if(TextUtils.isEmpty(name))name = device.getAddress();
		itemState.deviceName = name;
		itemState.extra = device.getAddress();
		itemState.type = device.getGroupId();
		itemState.subValue = device.getStatus3();
		itemState.level = device.getChannel();
		itemState.actionName = device.getRemark();
		itemState.irType = device.getIrType();
		return itemState;
	}
	
	public void  setChecked(AllDevice device,boolean checked){
		// The same address plus channel key is used by every setter and getter, so two rows with
		// equal keys share one state.
		ItemState itemState = itemStates.get(device.getAddress() + device.getChannel());
		if(itemState == null){
			itemState = toItemState(device);
			itemStates.put(device.getAddress() + device.getChannel(), itemState);
		}
		
		itemState.checked = checked;
	}
	
	/**
	 * The stored value becomes addition for types 225 and 226 in onOperationClick.
	 */
	public void  setAddition(AllDevice device,int value){
		ItemState itemState = itemStates.get(device.getAddress() + device.getChannel());
		if(itemState == null){
			itemState = toItemState(device);
			itemStates.put(device.getAddress() + device.getChannel(), itemState);
		}
		
		itemState.value = value;
	}
	
	/**
	 * A key that has never been touched reads as unchecked.
	 */
	public boolean isChecked(String key){
		ItemState itemState = itemStates.get(key);
		return itemState == null ? false : itemState.checked;
	}
	
	
	public void  setSubValue(AllDevice device,int value){
		ItemState itemState = itemStates.get(device.getAddress() + device.getChannel());
		if(itemState == null){
			itemState = toItemState(device);
			itemStates.put(device.getAddress() + device.getChannel(), itemState);
		}
		
		itemState.subValue = value;
	}
	
	public void  setStatus(AllDevice device,int status){
		ItemState itemState = itemStates.get(device.getAddress() + device.getChannel());
		if(itemState == null){
			itemState = toItemState(device);
			itemStates.put(device.getAddress() + device.getChannel(), itemState);
		}
		System.out.println("on_status_change======" + device.getAddress() + device.getChannel() + ":" +status);
		itemState.status = status;
	}
	
	/**
	 * A key that has never been touched reads as status 0.
	 */
	public int getStatus(String key){
		int returnValue = 0;
		ItemState itemState = itemStates.get(key);
		if(itemState != null)
		  returnValue = itemState.status;
		
		System.out.println("get_item_status==key="+key +"==back="+returnValue);
		return returnValue;
	}
	
	public int getSubValue(String key){
		ItemState itemState = itemStates.get(key);
		return itemState == null ? 0 : itemState.subValue;
	}
	
	public int getAddition(String key){
		ItemState itemState = itemStates.get(key);
		return itemState == null ? 0 : itemState.value;
	}
	
	/**
	 * Rows of types -32, 50, 52, 88 and 92 leave the list unchanged. Each other row is added with
	 * channel 1. A camera of type 225 or 226 adds a second copy on channel 10, so it gets keys
	 * sn+"1" and sn+"10", and both can be chosen.
	 */
	public void parseDevice(JSONObject object,ArrayList<AllDevice> list){
		if(object != null && list != null){
			
			AllDevice device = new AllDevice();
			device.setGroupId(JSON.getInt(object, "device_type"));
			
			switch (device.getGroupId()) {
			case -32:
			case 50:
			case 52:
			case 88:
			case 92:
				break;

			default:
				
				device.setDeviceId(JSON.getInt(object, "id"));
				device.setTypeId(device.getGroupId());
				device.setRoomId(JSON.getInt(object, "room_id"));
				device.setName(JSON.getString(object, "name"));
				device.setSubName(JSON.getString(object, "name_2"));
				device.setSubName(JSON.getString(object, "name_3"));
				device.setAddress(JSON.getString(object, "sn"));
				device.setStatus1(JSON.getInt(object, "status_1"));
				device.setStatus2(JSON.getInt(object, "status_2"));
				device.setStatus3(JSON.getInt(object, "status_3"));
				device.setStatus4(JSON.getInt(object, "status_4"));
				device.setStatus5(JSON.getInt(object, "status_5"));
				device.setStatus6(JSON.getInt(object, "status_6"));
				device.setStatus7(JSON.getInt(object, "status_7"));
				device.setStatus8(JSON.getInt(object, "status_8"));
				
				//本勘联动的子动作 不能创建有来源的联动
				if((deviceType == 51 || deviceType == 57 || deviceType == 49) && 
						(deviceType == deviceType && deviceSn.equalsIgnoreCase(device.getAddress()))){
					// This break leaves the triggering sensor out of its own action choices.
					break;
				}
				// Channel 1 makes the row key sn+"1" and the suffix index 0.
				device.setChannel(1);
				list.add(device);
				
				if(device.getGroupId() == 225  || device.getGroupId() == 226){
					//摄像机
					AllDevice copy = device.copy();
					copy.setChannel(10);
					list.add(copy);
				}
				break;
			}

		}
	}
	
	public void parseZfDevice(JSONObject object,ArrayList<AllDevice> list){
		if(object != null && list != null){
			AllDevice device = new AllDevice();
			// type_id goes into brandId and rc_id into typeId, and no address or channel is set
			// here.
			device.setDeviceId(JSON.getInt(object, "id"));
			device.setBrandId(JSON.getInt(object, "type_id"));
			device.setTypeId(JSON.getInt(object, "rc_id"));
			device.setRoomId(JSON.getInt(object, "room_id"));
			device.setName(JSON.getString(object, "description"));
			// Group 0 sends these rows down the generic branch of onOperationClick. zf_sn and
			// zf_type ride in remark and irType, which toItemState copies to actionName and
			// irType.
			device.setGroupId(0);
			device.setRemark(JSON.getString(object, "zf_sn"));
			device.setIrType(JSON.getInt(object, "zf_type"));
			list.add(device);
		}
	}
	
	/**
	 * A scene's id doubles as its address, and its icon is copied to remark so it is later
	 * submitted as action_name.
	 */
	public void parseSceneDevice(JSONObject object,ArrayList<AllDevice> list){
		AllDevice device = new AllDevice();
		device.setDeviceId(JSON.getInt(object, "id"));
		device.setDeviceStatus((byte)JSON.getInt(object, "status"));
		device.setName(JSON.getString(object, "name"));
		device.setIcon(JSON.getString(object, "ico"));
		device.setGroupId(253);
		device.setAddress(String.valueOf(device.getDeviceId()));
		device.setRemark(device.getIcon());
		list.add(device);
	}
	
	public void parseIrDevice(JSONObject object,ArrayList<AllDevice>  list){
		AllDevice device = new AllDevice();
		device.setDeviceId(JSON.getInt(object, "id"));
		device.setGroupId(JSON.getInt(object, "device_type"));
		device.setTypeId(0);
		device.setRoomId(JSON.getInt(object, "room_id"));
		device.setName(JSON.getString(object, "pos_name"));
		device.setIcon(JSON.getString(object, "name2"));
		device.setDeviceStatus((byte)JSON.getInt(object, "device_status"));

		device.setAddress(JSON.getString(object, "device_sn"));
		device.setChannel(JSON.getInt(object, "pos_index"));
		device.setRemark(JSON.getString(object, "ir_sn"));
		
		// The route the linkage is triggered from is skipped only when type, sn and pos_index all
		// match the triggering device.
		if(!(deviceType == device.getGroupId() && deviceSn.equalsIgnoreCase(device.getAddress()) && routePos == device.getChannel()))
		{
			// Only an ir_sn longer than two characters after trimming is kept. Its first two
			// characters pick the IR type, with 0xe0 for any other prefix. A shorter one is
			// cleared to "" and the IR type is not set.
			if(device.getRemark() != null && device.getRemark().trim().length() > 2){
				String str = device.getRemark().trim().substring(0, 2);
				
				if(str.equals("58")){
					device.setIrType(0x58);
				} else if(str.equals("47")){
					device.setIrType(0x47);
				} else if(str.equals("5C")){
					device.setIrType(0x5c);
				} else {
					device.setIrType(0xe0);
				}
			} else {
				device.setRemark("");
			}
			
			// pos_index 0 or below is stored as channel 1, so the suffix index stays at 0 or
			// above.
			if(device.getChannel() < 1)device.setChannel(1);
			list.add(device);
		}

	}
	
	
	/**
	 * The list is built only once. -1 stands for every type, and all IR appliances share typeId 0
	 * and are told apart by subTypeId.
	 */
	public void initDeviceTypes(){
		if(typeList == null){
			typeList = new ArrayList<TypeItem>();
			typeList.add(new TypeItem(-1,"所有类型"));
			typeList.add(new TypeItem(1,"开关"));
			typeList.add(new TypeItem(65,"插座"));
			typeList.add(new TypeItem(35,"窗帘"));
			typeList.add(new TypeItem(253,"情景模式"));
			typeList.add(new TypeItem(225,"摄像机"));
			
			typeList.add(new TypeItem(49,"门磁"));
			typeList.add(new TypeItem(89,"机械手"));
			typeList.add(new TypeItem(90,"推窗器"));
			typeList.add(new TypeItem(91,"扫地机"));
			typeList.add(new TypeItem(51,"红外对射"));
			typeList.add(new TypeItem(57,"红外人体感应器"));
			
			typeList.add(new TypeItem(0,2,"电视机"));
			typeList.add(new TypeItem(0,1,"空调"));
			typeList.add(new TypeItem(0,3,"机顶盒"));
			typeList.add(new TypeItem(0,4,"影碟机"));
			typeList.add(new TypeItem(0,5,"音响"));
			typeList.add(new TypeItem(0,6,"风扇"));
			typeList.add(new TypeItem(0,7,"投影机"));
			typeList.add(new TypeItem(0,15,"红外扫地机"));
			typeList.add(new TypeItem(0,16,"自定义"));
			
			
		}
	}
	
	
	/**
	 * A snapshot of one row's choice. extra holds the address, level the channel, and value starts
	 * at 1 as the default addition.
	 */
	class ItemState{
		int deviceId;
		int type;
		int status;
		boolean checked;
		int subValue;
		String extra;
		String deviceName;
		String actionName;
		int value = 1;
		int level;
		int irType;
	}

	/**
	 * A filter choice for the type popup: typeId selects the device type, subTypeId the IR
	 * appliance kind, and label is the text shown.
	 */
	class TypeItem{
		int typeId;
		int subTypeId;
		String label;
		public TypeItem() {
			super();
		}
		public TypeItem(int typeId, String label) {
			super();
			this.typeId = typeId;
			this.label = label;
		}
		public TypeItem(int typeId, int subTypeId, String label) {
			super();
			this.typeId = typeId;
			this.subTypeId = subTypeId;
			this.label = label;
		}
		public int getTypeId() {
			return typeId;
		}
		public void setTypeId(int typeId) {
			this.typeId = typeId;
		}
		public int getSubTypeId() {
			return subTypeId;
		}
		public void setSubTypeId(int subTypeId) {
			this.subTypeId = subTypeId;
		}
		public String getLabel() {
			return label;
		}
		public void setLabel(String label) {
			this.label = label;
		}
		
	}
	
	
	/**
	 * Plain holder for the widgets of one list row, with no logic of its own.
	 */
	class ItemHolder{
		LinearLayout panelLayout;
		LinearLayout panelLayout2;
		LinearLayout rowLayout;
		LinearLayout rowLayout2;
		ImageView iconView;
		ImageView iconView2;
		ImageView iconView3;
		TextView nameText;
		TextView hintText;
		TextView statusText;
		TextView valueText;
		TextView extraText;
		TextView actionText;
		TextView timeText;
		TextView countText;
		SeekBar seekBar;
		SeekBar seekBar2;
		CheckBox checkBox;
	}
	
	/**
	 * Plain holder for the single text widget of a label row.
	 */
	class TextHolder{
		TextView label;
	}
}
