/*
 * Lets the user pick devices and per-device actions to add to a scene or a linkage, then posts the
 * chosen actions to the server. Intent extras fix the device type, profile id and the activity to
 * return to. The DeviceManager fills the list through doorCallback. The row adapter records each
 * row's choices in actionStates through the setters keyed by serial plus channel. The confirm
 * button turns the enabled states into a JSON array for the add-action endpoint. IR actions are
 * only sent when irInfos already holds a serial for that device, and requestIrSn fetches a new
 * one.
 */
package app.sh.iuiot.app;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.TextView;

import app.sh.iuiot.R;
import app.sh.iuiot.adapter2.CheckedItemAdapter;
import app.sh.iuiot.control.MainService;
import app.sh.iuiot.control.net.NetClient;
import app.sh.iuiot.control.table.CProfiles;
import app.sh.iuiot.model.AppSettings;
import app.sh.iuiot.smarthome.model.table.Door;
import app.sh.iuiot.smarthome.model.table.ProfilesAction;
import app.sh.iuiot.smarthome.model.table.UserInfo;
import app.sh.iuiot.utils.Log;
import app.sh.iuiot.utils.Utils;

import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.util.ArrayList;
import java.util.HashMap;

import org.apache.http.message.BasicNameValuePair;

/**
 * 选择设备，为场景或联动添加动作
 */
public class SelectMechanical extends BaseActivity {
	PullToRefreshListView pullList;
	ListView listView;
	
	/**
	 * Read by onNetworkConnected to skip a reload while one is running; nothing in this class sets
	 * it.
	 */
	boolean loading;
	/**
	 * Holds 0 to 255 after loadIntentExtras masks the byte extra, and picks the device family for
	 * loading, for button visibility and for how actions are encoded.
	 */
	int deviceType = 0;
	String deviceName = "";
	/**
	 * Decides where onBack returns and, through loadIntentExtras, which endpoint addActionUrl
	 * uses.
	 */
	Class backClass = SceneSetActivity.class;
	int profilesId;
	String extraName = "";
	//判断红外场景是否已经有SN码，否则需要重新请求获取新的SN
	HashMap<String, IrInfo> irInfos = new HashMap<String, IrInfo>();
	
	LayoutInflater inflater;
	ArrayList<Door> doors;
	CheckedItemAdapter<Door> adapter;
	Handler resultHandler;
	DeviceManager doorLoader;
	NetClient actionRequest;
	NetClient irRequest;
	CProfiles profilesTable;
	/**
	 * Points at the scene endpoint by default; loadIntentExtras swaps it for the linkage endpoint
	 * when the return class is not SceneSetActivity.
	 */
	String addActionUrl = AppSettings.serverAddress + "app-json/add_profile_action";

    /**
     * Written as relative time 1 for channel index 10 on page types 225 and 226: typeOnAlt when
     * the row's irType is 1, typeOn otherwise.
     */
    final byte typeOn = 100;
    final byte typeOnAlt = 101;
    final int typeOther = 103;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Runs before the inherited onCreate so the type, name, profile id and endpoint are
		// already set when base setup begins.
		loadIntentExtras();
		super.onCreate(savedInstanceState);
	}

	@Override
	public void initData() {
		setContentView(R.layout.app_scene_activity);
		initViews();
	}

	public void loadIntentExtras() {
		Intent intent = getIntent();
		if(intent != null) {
			profilesId = intent.getIntExtra("profiles_id", 0);
			deviceName = intent.getStringExtra("device_name");
			// The byte extra is masked, so a stored -31 reads as 225; a missing extra gives 1.
			deviceType = intent.getByteExtra("device_type", (byte) 0x01) & 0xff;
			System.out.println("=get_last_page_data===type======" + deviceType + "===profiles_id=" + profilesId);
			String classname = intent.getStringExtra("back_classname");
			if(!TextUtils.isEmpty(classname)) {
				try {
					// If the named class can't be found the exception is printed and the
					// SceneSetActivity default stays.
					backClass = (Class<?>) Class.forName(classname);
				} catch (ClassNotFoundException e) {
					e.printStackTrace();
				}
			}
			// Compares by class name, so any return target other than the scene editor sends
			// actions to the linkage endpoint.
			if(!backClass.getName().equals(SceneSetActivity.class.getName())) {
				addActionUrl = AppSettings.serverAddress + "app-json/app_ganged_addaction";
			}
		}
	}

	@Override
	public void initViews() {
		super.initViews();

		initListView();
		titleName.setText(deviceName);
		// Turns the title bar's operation button into a plain text confirm button.
		operationBtn.setCompoundDrawables(null, null, null, null);
		operationBtn.setText(R.string.sure2);
		
		switch (deviceType) {
		// For type 91 the confirm button is hidden, and onOperationClick has no case for 91
		// anyway.
		case 91:
			operationBtn.setVisibility(View.INVISIBLE);
			break;
		}
		
		// Starts the device load before bindClickListeners registers this activity with
		// MainService and creates resultHandler.
		onNetworkReady();
		bindClickListeners();
	}

	public void initListView() {
		pullList = (PullToRefreshListView) findViewById(R.id.listView);
		pullList.a(new RefreshListener(this));
		listView = pullList.f();
	}

	@Override
	public void bindClickListeners() {
		MainService.addListener(SelectMechanical.class.getName(), this);
		backTitle.setOnClickListener(clickListener);
		operationBtn.setOnClickListener(clickListener);
		resultHandler = new MessageHandler(this);
	}

	@Override
	public void onCreateHook() {
		// Lazily creates the list so the visibility check and the adapter never see null.
		if (doors == null) {
			doors = new ArrayList<Door>();
		}

		if (doors.size() > 0) {
			listView.setVisibility(View.VISIBLE);
			hidePageInfo();
		} else {
			showPageInfoDefault(getString(R.string.request_no_data));
		}

		// The adapter is built once and bound to the list; later calls only hand it the current
		// doors.
		if (adapter == null) {
			inflater = LayoutInflater.from(this);
			adapter = new CheckedItemAdapter<Door>(this, doors, adapterListener);
			listView.setDividerHeight(0);
			listView.setSelector( android.R.color.transparent);
			listView.setAdapter(adapter);
			listView.setOnItemClickListener(new ItemClickListener2(this));
		} else {
			adapter.replaceItems(doors);
		}
	}

	@Override
	public void onNetworkReady() {
		doorLoader = new DeviceManager(this, doorCallback);
		// Reuses the reload path to start the first load right after the loader is built.
		onRouterFailed();
	}
	
	@Override
	public void onRouterFailed() {
		String typeCodes = Utils.getFileTypeCodes(deviceType);
		showLoading(getString(R.string.router_loading_label));
		// Only device types DeviceManager reports as supported get true as the last loadDoors
		// argument; type codes and other flags are the same either way.
		if(DeviceManager.isSupportedDeviceType(deviceType)) {
			doorLoader.loadDoors(typeCodes, 0, false, true);
		} else {
			doorLoader.loadDoors(typeCodes, 0, false, false);
		}
	}

	@Override
	public void onNetworkConnected(Context context, Intent intent) {
		super.onNetworkConnected(context, intent);
		if(!loading) {
			onRouterFailed();
		}
	}

	@Override
	public void onViewClick(View v) {
		super.onViewClick(v);
	}

	@Override
	public void onOperationClick() {
		// Only the listed page types can submit; any other type leaves the click doing nothing.
		switch (deviceType) {
		case 1:
		case 35:
		case 49:
		case 51:
		case 57:
		case 65:
		case 89:
		case 90:
		case 225:
		case 226:
			StringBuilder jsonParams = new StringBuilder();
			jsonParams.append("[");
			int count = 0;
			ArrayList<ProfilesAction> list = new ArrayList<ProfilesAction>();
			int doorId, index, addition, action, relativeTime2;
        	String doorName, actionName, deviceName, irSn;
        	int actionDeviceType, irType;
			// Each enabled state adds one JSON object and one ProfilesAction, numbered by count in
			// the HashMap's iteration order, which is unspecified.
			for(String serialKey : actionStates.keySet()) {
				ActionState actionState = actionStates.get(serialKey);
				if(actionState != null && actionState.enabled) {
					doorName = actionState.doorName;
					if(TextUtils.isEmpty(doorName)) {
						doorName = actionState.actionName;
					}
					actionName = "";
				   	if(DeviceManager.isSupportedDeviceType(actionState.deviceType)) {
				   		actionName = DeviceListLoader.positionSuffix(actionState.deviceType, actionState.index);
				   		if(TextUtils.isEmpty(actionName)) {
				   			actionName = "";
				   		}
				   	}
					// IR types 80, 81 and 82 are kept only when irInfos has a non-empty serial
					// under the device serial; others are dropped without a message.
					if(actionState.deviceType == 80 || actionState.deviceType == 81 || actionState.deviceType == 82) {
						if(hasIrSn(actionState.actionName)) {
							IrInfo irInfo = irInfos.get(actionState.actionName);
							count++;
							doorId = actionState.doorId;
							index = actionState.index;
							deviceName = doorName;
							actionDeviceType = actionState.deviceType;
							action = actionState.action;
							// Relative time 2 packs channel and action: index 3 with action 1
							// gives 3*2+1 = 7, and any other action gives 8.
							relativeTime2 = index * 2 + (actionState.action == 1 ? 1 : 2);
							addition = actionState.doorId; //被控设备ID
							irSn = irInfo.sn; //控制红外的SN码
							irType = irInfo.type;
							jsonParams.append("{");
							jsonParams.append("\"device_type\":\"" + actionDeviceType + "\",");
							jsonParams.append("\"device_id\":\"" + doorId + "\",");
							jsonParams.append("\"action\":\"" + action + "\",");
							jsonParams.append("\"addition_0\":\"" + addition + "\",");
							jsonParams.append("\"addition_1\":\"" + irSn + "\",");
							jsonParams.append("\"relative_time\":\"0\",");
							jsonParams.append("\"device_name\":\"" + deviceName + "\",");
							jsonParams.append("\"action_name\":\"" + actionName + "\",");
							jsonParams.append("\"relative_time_1\":\"0\",");
							jsonParams.append("\"relative_time_2\":\"" + relativeTime2 + "\",");
							// The IR type is masked to 0 to 255, so the IrInfo default of -32 is
							// sent as 224.
							jsonParams.append("\"ir_type\":\"" + (irType & 0xff) + "\""); 
							jsonParams.append("},");
							list.add(new ProfilesAction(count, profilesId, actionDeviceType, doorId, action,
									addition, irSn, 0, deviceName, actionName, 0, relativeTime2, irType));
						}
					} else {
						count++;
						doorId = actionState.doorId;
						index = actionState.index;
						deviceName = doorName;
						actionDeviceType = actionState.deviceType;
						action = actionState.action;
						relativeTime2 = 0;
						// The branches test the page's deviceType, not the action's own type, to
						// choose addition_0 and relative time 1.
						if((deviceType & 0xff) == 225 || (deviceType & 0xff) == 226) {
							addition = actionState.addition;
							if(index == 10) {
								relativeTime2 = actionState.irType == 1 ? typeOnAlt : typeOn;
							} else {
								relativeTime2 = 0;
							}
						} else if((deviceType & 0xff) != 35 && (deviceType &0xff) != 33 && (deviceType & 0xff) != 34) {
							if(deviceType == 49 || deviceType == 51 || deviceType == 57){
								// Types 49, 51 and 57 send addition 0; 1, 65, 89 and 90 send
								// channel plus one, so channel 0 becomes 1.
								addition = 0;
							} else {
								addition = index + 1;
							}
						} else {
							addition = 1;
							relativeTime2 = actionState.irType;
						}
						jsonParams.append("{");
						jsonParams.append("\"device_type\":\"" + actionDeviceType + "\",");
						jsonParams.append("\"device_id\":\"" + doorId + "\",");
						jsonParams.append("\"action\":\"" + action + "\",");
						jsonParams.append("\"addition_0\":\"" + addition + "\",");
						jsonParams.append("\"addition_1\":\"" + actionState.actionName + "\",");
						jsonParams.append("\"relative_time\":\"0\",");
						jsonParams.append("\"device_name\":\"" + deviceName + "\",");
						jsonParams.append("\"action_name\":\"" + actionName + "\",");
						jsonParams.append("\"relative_time_1\":\"" + relativeTime2 + "\",");
						jsonParams.append("\"relative_time_2\":\"0\",");
						jsonParams.append("\"ir_type\":\"" + 224 + "\""); 
						jsonParams.append("},");
						list.add(new ProfilesAction(count, profilesId, actionDeviceType, doorId, action, addition, actionState.actionName, 0, deviceName, actionName, relativeTime2, index + 1, 224));
					}
				}
			}
			// count rises only when an object is appended, so a positive count means the builder
			// ends with a comma.
			if(count > 0) {
				showLoading("正在添加动作...");
				if(profilesTable == null) {
					profilesTable = new CProfiles();
				}
	            
	            String paramsString = "";
	            //最后一项去掉,号
	            if(jsonParams.lastIndexOf(",") == jsonParams.length() -1) {
	            	paramsString = jsonParams.substring(0, jsonParams.length() -1);
	            }
	            paramsString += "]";
	            
	            ArrayList<BasicNameValuePair> params = new ArrayList<BasicNameValuePair>(3);
	            params.add(new BasicNameValuePair("user_id", UserInfo.userId + ""));
	            params.add(new BasicNameValuePair("family_id", UserInfo.familyId + ""));
	            params.add(new BasicNameValuePair("profile_id", profilesId + ""));
	            // The linkage editor expects the array under "lists" and the scene path under
	            // "list".
	            if(backClass.getName().equals(ActionSetActivity.class.getName())) {
	            	params.add(new BasicNameValuePair("lists", paramsString));
	            } else {
	            	params.add(new BasicNameValuePair("list", paramsString));
	            }
	            Log.println("====params===" + params);
	            
	            // AddSceneCallback gets the built ProfilesAction list together with the request.
	            actionRequest = new NetClient(this, addActionUrl, new AddSceneCallback(this, list), params);
			} else {
				showToast("你还没有选择要动作列表");
			}
			break;
		}
	}

	@Override
	public void onBack() {
		// Falls back to the scene editor if the return class is unset.
		if(backClass == null) {
			backClass = SceneSetActivity.class;
		}
		// Starts the return activity with request code 2 and then closes this page.
		Utils.startActivityForResult(this, backClass, 2);
		finish();
	}

	@Override
	protected void onDestroy() {
		// Cancels any add-action request still running so its callback does not reach a finished
		// activity.
		if(actionRequest != null)
			actionRequest.cancel();
		if(doorLoader != null) {
			doorLoader.release();
		}
		// Unregisters under the same key that bindClickListeners used.
		MainService.removeListener(SelectMechanical.class.getName());
		adapter = null;
		listView = null;
		resultHandler = null;
		if(profilesTable != null) {
            profilesTable = null;
        }
		super.onDestroy();
	}
	
	Object lock = new Object();
	/**
	 * Hands the loaded doors to a SaveItemsThread on a new thread each call.
	 */
	public void loadDoorsAsync(ArrayList<Door> items) {
		new SaveItemsThread(this, items).start();
	}
	/**
	 * Receives device list results from the DeviceManager created in onNetworkReady.
	 */
	ListCallback<Door> doorCallback = new MechanicalDataCallback(this);
	
	/**
	 * Supplies row views to CheckedItemAdapter and, through the setters, records each row's
	 * choices.
	 */
	CheckedItemAdapter.ItemViewProvider adapterListener = new DeviceListAdapter(this); 


	/**
	 * Caches one row's child views so the adapter need not look them up again.
	 */
	class MechanicalViewHolder {
		TextView statusText, nameText, titleText, subtitleText, infoText, timeText, delayText, countText;
		ImageView imageLeft, imageCenter, imageRight;
		CheckBox checkBox;
		LinearLayout layoutTop, layoutBottom, layoutLeft, layoutRight;
		SeekBar seekBarFirst, seekBarSecond;
	}
	
	//保存所选设备的动作状态。
	class ActionState {
		boolean enabled;
		int action;
		int index;
		int doorId;
		String doorName;
		String actionName;
		int deviceType;
		int irType;
		/**
		 * Starts at 1 and is overwritten only by setAddition; only page types 225 and 226 send it.
		 */
		int addition = 1;
	}
	
	/**
	 * Holds the IR serial and type for a device, keyed in irInfos by the device serial alone, not
	 * by serial plus channel.
	 */
	class IrInfo {
		/**
		 * Defaults to -32, which the submit code masks to 224.
		 */
		private byte type = -32;
		private String sn;
		
		public IrInfo() {}
		public IrInfo(byte type, String sn) {
			this.type = type;
			this.sn = sn;
		}
		
		public byte getType() {
			return type;
		}
		public void setType(byte type) {
			this.type = type;
		}
		public String getSn() {
			return sn;
		}
		public void setSn(String sn) {
			this.sn = sn;
		}
	}
	
	/**
	 * Keyed by serial number concatenated with channel, so serial "AB" with channel 12 is "AB12".
	 * The getters below expect this same composite key.
	 */
	HashMap<String, ActionState> actionStates = new HashMap<String, ActionState>();
	
	/**
	 * The name falls back to the serial when empty. status3 seeds irType and the channel seeds
	 * index.
	 */
	public ActionState createActionState(Door door) {
		ActionState actionState = new ActionState();
		actionState.doorId = door.getDoorId();
		actionState.doorName = TextUtils.isEmpty(door.getName()) ? door.getSerialNumber() : door.getName();
		actionState.actionName = door.getSerialNumber();
		actionState.deviceType = door.getType();
		actionState.irType = door.getStatus3();
		actionState.index = door.getChannel();
		return actionState;
	}
	
	public void setChecked(Door door, boolean checked) {
		// Each setter creates the state on first use, so the first call for a row, whatever field
		// it sets, adds it to actionStates.
		ActionState actionState = actionStates.get(door.getSerialNumber() + door.getChannel());
		if(actionState == null) {
			actionState = createActionState(door);
			actionStates.put(door.getSerialNumber() + door.getChannel(), actionState);
		}
		actionState.enabled = checked;
	}
	public void setAction(Door door, int action) {
		ActionState actionState = actionStates.get(door.getSerialNumber() + door.getChannel());
		if(actionState == null) {
			actionState = createActionState(door);
			actionStates.put(door.getSerialNumber() + door.getChannel(), actionState);
		}
		actionState.action = action;
	}
	
	public void setIrType(Door door, int irType) {
		ActionState actionState = actionStates.get(door.getSerialNumber() + door.getChannel());
		if(actionState == null) {
			actionState = createActionState(door);
			actionStates.put(door.getSerialNumber() + door.getChannel(), actionState);
		}
		actionState.irType = irType;
	}
	
	public void setAddition(Door door, int extra) {
		ActionState actionState = actionStates.get(door.getSerialNumber() + door.getChannel());
		if(actionState == null) {
			actionState = createActionState(door);
			actionStates.put(door.getSerialNumber() + door.getChannel(), actionState);
		}
		actionState.addition = extra;
	}
	
	/**
	 * Returns false for a key with no state; the caller must pass serial plus channel, matching
	 * the setters.
	 */
	public boolean isChecked(String serial) {
		ActionState actionState = actionStates.get(serial);
		if(actionState == null) {
			return false;
		} else {
			return actionState.enabled;
		}
	}
	
	/**
	 * Unknown keys give 0, the same as a stored action of 0.
	 */
	public int getAction(String serial) {
		ActionState actionState = actionStates.get(serial);
		if(actionState == null) {
			return 0;
		} else {
			return actionState.action;
		}
	}
	
	/**
	 * Unknown keys give 0; known rows return the status3 seed or the last setIrType value.
	 */
	public int getIrType(String serial) {
		ActionState actionState = actionStates.get(serial);
		if(actionState == null) {
			return 0;
		} else {
			return actionState.irType;
		}
	}
	
	/**
	 * Unknown keys give 0, while a state created without setAddition holds 1.
	 */
	public int getAddition(String serial) {
		ActionState actionState = actionStates.get(serial);
		if(actionState == null) {
			return 0;
		} else {
			return actionState.addition;
		}
	}
	
	/**
	 * True only when irInfos has an entry for this serial with a non-empty sn; an empty map gives
	 * false.
	 */
	public boolean hasIrSn(String serial) {
		boolean flag = false;
		IrInfo irInfo = null;
		if(irInfos != null && irInfos.size() > 0) {
			irInfo = irInfos.get(serial);
			if(irInfo != null && !TextUtils.isEmpty(irInfo.getSn())) {
				flag = true;
			}
		}
		System.out.println("===is_exists_ir_sn===flag==" + flag);
		return flag;
	}
	
	Door selectedDoor;
	/**
	 * Sends whatever Door is in selectedDoor at call time, with the profile id, IR serial, IR type
	 * and return class, then opens the intent with request code 1 and finishes.
	 */
	public void returnWithIr(String serialnumber, byte irType) {
		Intent intent = new Intent();
		Bundle bundle = new Bundle();
		bundle.putParcelable("device_obj", selectedDoor);
		bundle.putInt("profiles_id", profilesId);
		bundle.putString("ir_sn", serialnumber);
		bundle.putByte("ir_type", irType);
		bundle.putString("back_classname", backClass.getName());
		intent.putExtras(bundle);
		Utils.startIntentWithAnim(this, intent, 1);
		finish();
	}
	
	/**
	 * Posts the device serial and user id to get a new IR serial; IrDetectCallback receives the
	 * door and the extra flag to act on the reply.
	 */
	public void requestIrSn(Door door, boolean extra) {
		ArrayList<BasicNameValuePair> params = new ArrayList<BasicNameValuePair>(1);
		params.add(new BasicNameValuePair("sn", door.getSerialNumber()));
		params.add(new BasicNameValuePair("user_id", UserInfo.userId + ""));
		Log.println("==params2===" + params);
		irRequest = new NetClient(this, AppSettings.serverAddress + "app-json/app_getnew_irsn_bysn", new IrDetectCallback(this, door, extra), params);
	}
	
}
