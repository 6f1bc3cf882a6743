/*
 * Edits one linkage, meaning the list of actions tied to a selected device and to the toggle's
 * alarm-received or alarm-cleared position. Device lists and stored linkages are fetched with
 * NetClient requests. onDeviceListLoaded and onGangedLoaded take a status type, a status and a
 * result object and rebuild the action list from them. Saving and deleting go to the server over
 * HTTP and to the central controller as SceneParcel broadcasts on the router-request action; the
 * controller's replies come back through onRouterResponse. The fields ganged, devices and
 * selectedIndex are the state every step reads. actionState, checked by isActioning, keeps a
 * second operation from starting while one is pending.
 */
package app.sh.iuiot.app;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import app.sh.iuiot.R;
import app.sh.iuiot.ZZGX2;
import app.sh.iuiot.adapter2.CheckedItemAdapter;
import app.sh.iuiot.control.MainService;
import app.sh.iuiot.control.ZZGXApplication;
import app.sh.iuiot.control.net.NetClient;
import app.sh.iuiot.control.router.BaseParcel;
import app.sh.iuiot.control.smarthome.SceneParcel;
import app.sh.iuiot.custom.ToggleSwitch;
import app.sh.iuiot.model.AppSettings;
import app.sh.iuiot.smarthome.model.table.AllDevice;
import app.sh.iuiot.smarthome.model.table.Ganged;
import app.sh.iuiot.smarthome.model.table.ProfilesAction;
import app.sh.iuiot.smarthome.model.table.UserInfo;
import app.sh.iuiot.utils.JSON;
import app.sh.iuiot.utils.Log;
import app.sh.iuiot.utils.NetUtils;
import app.sh.iuiot.utils.Utils;

import java.util.ArrayList;
import java.util.Timer;
import java.util.TimerTask;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONObject;

public class GangedActivity2 extends BaseActivity {
	/**
	 * Shared placeholders assigned to ganged and devices whenever a load fails or returns nothing,
	 * so later code can call getActionCount or size without null checks. The same instances are
	 * reused each time, so anything stored in them carries over to the next assignment.
	 */
	Ganged emptyGanged = new Ganged();
	ArrayList<ProfilesAction> emptyActions = new ArrayList<>(0);
	ArrayList<AllDevice> emptyDevices = new ArrayList<>(0);

	/**
	 * The URLs are joined from AppSettings.serverAddress once, when the activity is constructed,
	 * so a later change to serverAddress does not reach an activity that already exists.
	 */
	final String deviceListUrl = AppSettings.serverAddress + "app-json/appv3_ganged_getdevicelist";
	final String gangedBySnUrl = AppSettings.serverAddress + "app-json/appv3_ganged_getdevicegangedbysn";
	final String addGangedUrl = AppSettings.serverAddress + "app-json/appv2_ganged_addganged";
	final String deleteGangedUrl = AppSettings.serverAddress + "app-json/appv2_ganged_deleteganged";

	/**
	 * Command codes built on cmdBase, giving 0x101 to 0x104.
	 */
	final int cmdBase = 0x100;
	final int cmdGangedSet = cmdBase + 1;
	final int cmdGangedDelete = cmdBase + 2;
	final int cmdGangedQuery = cmdBase + 3;
	final int cmdGangedAux = cmdBase + 4;

	// 自定义的状态
	int actionState = 0;
	/**
	 * Values for actionState: 0 is idle, then 1 to 4 for loading the device list, loading a
	 * linkage, setting and deleting. isActioning treats each of 1 to 4 as busy.
	 */
	final int stateIdle = 0;
	final int stateLoadingTypes = 1;
	final int stateLoadingGanged = stateLoadingTypes + 1;
	final int stateSetting = stateLoadingGanged + 1;
	final int stateDeleting = stateSetting + 1;
	
	/**
	 * toastDuration is passed to every showToast call. timeoutDelay is the delay in milliseconds
	 * handed to Timer.schedule in startTimeout.
	 */
	final int toastDuration = 5000;
	final int timeoutDelay = 10000;

	Handler gangedHandler;
	ToggleSwitch toggleView;
	NetClient getDevicesClient, getGangedClient, saveGangedClient, deleteGangedClient;
	TextView deviceText, typeText;
	LayoutInflater inflater;
	// popup
	View popupView;
	PopupWindow popupWindow;
	int popupWidth;
	ListView listView, popupListView;
	// type
	CheckedItemAdapter<String> typeAdapter;
	ArrayList<String> typeNames;
	// action
	CheckedItemAdapter<String> actionNameAdapter;
	ArrayList<String> actionNames;
	// device
	CheckedItemAdapter<AllDevice> deviceAdapter;
	ArrayList<AllDevice> devices;
	// action
	CheckedItemAdapter<ProfilesAction> actionAdapter;
	// 从服务器加载的开关联动信息
	Ganged ganged;
	/**
	 * selectedIndex indexes devices and is reset to 0 by loadDeviceList and onDeviceListLoaded;
	 * every reader checks it against devices.size() before use. dirty is cleared by both load
	 * methods, and onBack offers to save only while it is set.
	 */
	int selectedIndex;
	boolean dirty;
	int tempState;

	CheckBox selectAllBox;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The network bar is switched on here and again in bindClickListeners.
		setNetworkBarEnabled(true);
	}

	@Override
	public void initData() {
		// The layout has to be set before initViews, because initViews looks up every view with
		// findViewById.
		setContentView(R.layout.app_smarthome_granged_activity);
		initViews();
	}

	@Override
	public void onResume() {
		// Values returned from the advanced screen are read from an intent that the application
		// holds under the GangedHigh class name. The extras read here use the same keys that
		// openAdvancedSettings sends: time1, time2, week and allow_push.
		super.onResume();
		ZZGXApplication app = (ZZGXApplication) getApplication();
		if (app != null) {
			Intent advancedIntent = app.getIntent(GangedHigh.class.getName());
			if (advancedIntent != null) {
				// The extras are mapped onto Ganged fields: ganged_id to gangedId, time1 to title,
				// time2 to summary, week to startHour and allow_push to priority.
				ganged.setGangedId(advancedIntent.getIntExtra("ganged_id", 0));
				System.out.println("=onResume===ganged.get_id()==="+ganged.getGangedId());
				ganged.setTitle(advancedIntent.getStringExtra("time1"));
				ganged.setSummary(advancedIntent.getStringExtra("time2"));
				ganged.setStartHour(advancedIntent.getIntExtra("week", 0));
				ganged.setPriority(advancedIntent
						.getIntExtra("allow_push", 0));
				// Only a positive linkage id triggers a push to the controller; a missing extra
				// reads as 0 and skips it.
				if (ganged.getGangedId() > 0) {
					sendGangedSetRequest();
				}
			}
			// The stored intent is removed whether or not it was used, so a later resume does not
			// apply it again.
			app.removeIntent(GangedHigh.class.getName());
		}
	}

	@Override
	public void showCcStatus(String status) {
		// A controller-status report that arrives while a set or delete is pending counts as the
		// controller having gone offline. The status string is not inspected; the pending
		// operation is dropped, the state goes back to idle and the timeout is cancelled. A failed
		// delete also offers a forced delete. The status is still passed on to the base class.
		switch (actionState) {
		case stateSetting:
			dismissLoading();
			showToast("设置联动到中控失败，因为中控掉线",toastDuration);
			setActionState(stateIdle);
			cancelTimer();
			break;
		case stateDeleting:
			dismissLoading();
			setActionState(stateIdle);
			showDialog("中控删除联动失败，因为中控掉线,是否要强制删除？",new GangedSwitchCallback(this));
			cancelTimer();
			break;
		}
		super.showCcStatus(status);
	}

	@Override
	public void onListEvent(int statusType, int status, ArrayList<?> list) {
		if (list != null) {
			Log.println("===get_transmit_data===status_type===" + statusType + "===status==" + status);
			// Only status type 2 is handled. Here status carries the new linkage id assigned for
			// the selected device.
			if (statusType == 2) {
				if (ganged == null)
					ganged = new Ganged();
				ganged.setName(devices.get(selectedIndex).getAddress());
				ganged.setStartMinute(toggleView.isChecked() ? 1 : 0);
				// The route position comes from the device channel and is raised to at least 1; a
				// channel of 0 becomes repeatMode 1.
				ganged.setRepeatMode(devices.get(selectedIndex).getChannel());
				if (ganged.getRepeatMode() < 1)
					ganged.setRepeatMode(1);
				ganged.setGangedId(status);
				// The set request is sent before the action list is merged; it reads only name,
				// id, repeatMode, startMinute, title, summary and startHour.
				sendGangedSetRequest();
				if (list != null && list.size() > 0) {
					// With no existing actions the incoming list is adopted directly and shown.
					// Otherwise it is handed to ActionMergeThread together with this activity.
					if (ganged.getActionCount() < 1) {
						ganged.setActions((ArrayList) list);
						hidePageInfo();
						listView.setVisibility(View.VISIBLE);
						refreshActionList();
					} else {
						// 已有动作时在后台线程中处理新的动作列表
						new ActionMergeThread(this, list).start();
					}
				}
			}
		}
	}

	@Override
	public void initViews() {
		super.initViews();

		titleName.setText("联动");
		operationBtn.setText("编辑");
		operationBtn.setCompoundDrawables(null, null, null, null);
		typeText = (TextView) findViewById(R.id.txt_select_type);
		deviceText = (TextView) findViewById(R.id.txt_select_device);
		listView = (ListView) findViewById(R.id.listView);
		selectAllBox = (CheckBox) findViewById(R.id.checkbox_select_all);
		RelativeLayout typeLayout = (RelativeLayout) findViewById(R.id.layout_type);
		// A global-layout listener on the type row is registered here, before the row has been
		// measured. popupWidth, the width used by the type and device popups, is not assigned
		// anywhere else in this class.
		typeLayout.getViewTreeObserver().addOnGlobalLayoutListener(
				new LayoutWidthListener(this, typeLayout));

		// The toggle starts checked, so the first load in onNetworkReady asks for action 1.
		toggleView = new ToggleSwitch(this, findViewById(R.id.toggleView),
				true, 1, new CheckClickCallback(this));
		toggleView.setOnText("收到报警");
		toggleView.setOffText("报警解除");

		// bindClickListeners creates gangedHandler, and it must run before onNetworkReady.
		// Otherwise isHandlerMissing would find no handler and drop parsed results from the first
		// load.
		bindClickListeners();
		onNetworkReady();

	}

	@Override
	public void registerReceivers() {
		// Router responses, network changes and scene edits are delivered through the base
		// receiver. The router-response action is the one onRouterResponse checks for.
		IntentFilter filter = new IntentFilter();
		filter.addAction("app.sh.iuiot.action_router_response");
		filter.addAction("app.sh.iuiot.zzgx.action_network_connected");
		filter.addAction("app.sh.iuiot.zzgx.action_network_disconnected");
		filter.addAction("app.sh.iuiot.zzgx.action_scene_edit");
		receiver = new BaseActivity.BaseReceiver();
		registerReceiver(receiver, filter);
	}

	@Override
	public void onNetworkReady() {
		// The first load always asks for device type 49 and route position 1, with the action
		// taken from the toggle.
		int type, action, routePos;
		type = 49;
		action = toggleView.isChecked() ? 1 : 0;
		routePos = 1;
		loadDeviceList(type, action, routePos);
	}

	@Override
	public void bindClickListeners() {
		super.bindClickListeners();
		registerReceivers();
		setNetworkBarEnabled(true);

		// The activity registers with MainService and with the application under its class name.
		// onDestroy removes both entries with the same key.
		MainService.addListener(GangedActivity2.class.getName(), this);
		ZZGXApplication app = (ZZGXApplication) getApplication();
		app.putListener(GangedActivity2.class.getName(), this);

		selectAllBox.setOnClickListener(new SelectAllClickListener2(this));
		// gangedHandler is the only thing isHandlerMissing checks, and onDestroy sets it to null
		// so that background parsing stops adding results.
		gangedHandler = new MessageHandler3(this);
		// 绑定监听器
		findViewById(R.id.btn_save).setOnClickListener(clickListener);
		findViewById(R.id.layout_type).setOnClickListener(clickListener);
		findViewById(R.id.layout_device).setOnClickListener(clickListener);
		findViewById(R.id.btn_add_actions).setOnClickListener(clickListener);
	}

	public void sendGangedQuery() {
		// Sends a query parcel (command 0x1026) named "address,id": address "A1" with id 7 gives
		// "A1,7". Unlike set and delete, it does not change actionState or start a timeout.
		if (devices != null && devices.size() > selectedIndex) {
			// 拼接一个联动任务

			System.out.println("==ganged.get_id()="+ganged.getGangedId());
			if (ganged != null && ganged.getGangedId() >= 1) {
				String deviceName = devices.get(selectedIndex).getAddress();
				int gangedId = ganged.getGangedId(); // 联动ID
				SceneParcel ganged_parcel = new SceneParcel((char) (0x1026));
				ganged_parcel.setName(deviceName + "," + gangedId);
				ganged_parcel.setStatus((byte) ganged.getStartHour());
				Intent gangedIntent = new Intent();
				gangedIntent
						.setAction("app.sh.iuiot.action_router_request");
				gangedIntent.putExtra("router_request_parcel", ganged_parcel);
				sendBroadcast(gangedIntent);
			}
		}
	}

	public void sendGangedSetRequest() {
		// The guards require a selected device and a linkage id of at least 1. If either is
		// missing the state is reset to idle, so a caller that set stateSetting is not left stuck.
		if (devices != null && devices.size() > selectedIndex) {
			// 拼接联动任务
			System.out.println("==ganged.get_id()="+ganged.getGangedId());
			if (ganged != null && ganged.getGangedId() >= 1) {
				// The state, the loading dialog and the timeout are all set up before the
				// broadcast, so a quick reply or a controller-offline report finds stateSetting
				// already in place.
				setActionState(stateSetting);
				showLoading("联动正添加到中控...");
				startTimeout();
				SceneParcel ganged_parcel = new SceneParcel((char) (0x1028));
				ganged_parcel.setName(devices.get(selectedIndex).getAddress());
				ganged_parcel.setSceneNumber(ganged.getGangedId()); // 设置联动ID
				// The byte casts keep only the low 8 bits: a startHour of 300 is sent as 44.
				// repeatMode, startMinute and startHour must therefore stay within byte range.
				ganged_parcel.setCount((byte) ganged.getRepeatMode());
				ganged_parcel.setStatus((byte) ganged.getStartMinute());
				ganged_parcel.setRemark(ganged.getTitle());
				ganged_parcel.setExtra(ganged.getSummary());
				System.out.println("ganged.get_week()==="+ganged.getStartHour());
				ganged_parcel.setDelay((byte) ganged.getStartHour());
				Intent gangedIntent = new Intent();
				gangedIntent
						.setAction("app.sh.iuiot.action_router_request");
				gangedIntent.putExtra("router_request_parcel", ganged_parcel);
				sendBroadcast(gangedIntent);
			} else
				setActionState(stateIdle);
		} else
			setActionState(stateIdle);
	}

	public void sendGangedDeleteRequest(int gangedIndex) {
		// An id below 1 does nothing, and neither the state nor the UI changes. When the network
		// is down the state is forced to idle. When another operation is pending, isActioning
		// shows its own toast.
		if (gangedIndex >= 1) {
			if (!NetUtils.isNetworkAvailable(this)) {
				showPageInfo("当前网络不可用，请检查您的网络");
				setActionState(stateIdle);
			} else if (!isActioning()) {
				setActionState(stateDeleting);
				showLoading("中控正在删除联动");
				// 拼接一个删除联动任务,这里的sn放的是联动的id
				SceneParcel delParcel = new SceneParcel((char) (0x1027));
				// For delete, the parcel name carries the linkage id as a decimal string instead
				// of a device address.
				delParcel.setName(gangedIndex + "");
				delParcel.setStatus((byte) ganged.getStartHour());
				Intent delIntent = new Intent();
				delIntent.setAction("app.sh.iuiot.action_router_request");
				delIntent.putExtra("router_request_parcel", delParcel);
				sendBroadcast(delIntent);
				startTimeout();
			}
		}

	}

	/*
	 * 处理设置联动到中控的结果
	 */
	public void onGangedSetResponse(BaseParcel base_parcel) {
		// A reply is accepted only when it matches the fields that sendGangedSetRequest sent: name
		// equal to ganged.getName() ignoring case, count equal to repeatMode and status equal to
		// startMinute. A reply that does not match leaves the loading dialog and the state
		// unchanged.
		System.out.println("on_response_ganged_set ganged=="+ganged);
		if (base_parcel != null && ganged != null) {
			try {
				SceneParcel recvParcel = (SceneParcel) base_parcel;
				String name = recvParcel.getName();
				byte count = recvParcel.getCountValue();
				byte status = recvParcel.getStatus();
				int result = recvParcel.getResult(); // 设置中控的结果
				if (!TextUtils.isEmpty(name)
						&& name.equalsIgnoreCase(ganged.getName())
						&& count == ganged.getRepeatMode()
						&& status == ganged.getStartMinute()) {
					dismissLoading();
					setActionState(stateIdle); // 恢复为正常

					// Results 0 and above mean success, -2 means the controller ran out of memory,
					// and any other value is a plain failure. A ClassCastException from a parcel
					// that is not a SceneParcel is caught below.
					if (result >= 0)
						showToast("联动设置到中控成功",toastDuration);
					else if (result == -2)
						showToast("联动设置到中控失败，因为中控内存不足",toastDuration);
					else
						showToast("联动设置到中控失败",toastDuration);

				}

			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	// 中控返回删除联动的结果时
	public void onGangedDeleteResponse(BaseParcel baseParcel) {
		// A reply is matched by its scene number, which must be positive and equal to the current
		// linkage id; replies for other ids are ignored.
		if (baseParcel != null && ganged != null) {
			try {
				SceneParcel scene_parcel = (SceneParcel) baseParcel;
				int status = scene_parcel.getResult();
				int scene_id = scene_parcel.getSceneNumber();
				if (scene_id > 0 && scene_id == ganged.getGangedId()) {
					dismissLoading();
					// Results of 0 and above, and also -2, are treated as a successful controller
					// delete and are followed by the server-side delete. Any other result offers a
					// forced delete instead.
					if (status >= 0) {
						showToast("中控删除联动成功",toastDuration);
						// 删除服务器中相应的联动信息
						deleteGangedFromServer(ganged.getName(),
								toggleView.isChecked() ? 1 : 0,
								ganged.getRepeatMode());
					} else if (status == -2) {
						showToast("中控删除联动成功",toastDuration);
						deleteGangedFromServer(ganged.getName(),
								toggleView.isChecked() ? 1 : 0,
								ganged.getRepeatMode());
					} else {
						showDialog("中控删除联动失败,是否要强制删除？",new ConfirmCallback2(this));
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	@Override
	public void onRouterResponse(Context context, Intent intent) {
		// getAction() is called outside the try block. Inside it, a missing parcel or a failed
		// cast is caught and only printed.
		boolean isRouterResponse = intent.getAction().equals(
				"app.sh.iuiot.action_router_response");

		try {
			if (isRouterResponse) {
				BaseParcel baseParcel = (BaseParcel) intent
						.getParcelableExtra("router_response_parcel");
				Log.println("==baseParcel.getCmdType()==="
						+ Integer.toHexString(baseParcel.getCmdType()));
				// Commands 0x1029 and 0x1030 are passed to the matching set and delete handlers.
				// Commands 0x1023 and 0x1025 only produce a toast, chosen from the result code.
				switch (baseParcel.getCmdType()) {
				case 0x1029:

					onGangedSetResponse(baseParcel);
					break;
				case 0x1030:
					onGangedDeleteResponse(baseParcel);

					break;
				case 0x1023: {
					SceneParcel sceneParcel = (SceneParcel) baseParcel;
					Log.println("==="+"status==" + baseParcel.getResult()+"===id==="+sceneParcel.getSceneNumber());
					 
					String msg = "设置联动到中控失败，请重新设置";
					// For 0x1023 only a result of exactly 0 counts as success, unlike
					// onGangedSetResponse, which accepts any result of 0 or more. -2 reports low
					// controller memory.
					if(baseParcel.getResult() == 0){
						msg =  "设置联动到中控成功";
					}
					if(baseParcel.getResult() == -2){
						msg =  "设置联动到中控失败，因为中控机内存不足";
					}
					showToast(msg,toastDuration);
					break;
				}
				case 0x1025: {
					SceneParcel sceneParcel = (SceneParcel) baseParcel;
					Log.println("==="+"status2==" + baseParcel.getResult()+"===id==="+sceneParcel.getSceneNumber());
				
					String msg = "删除中控中的联动失败，请稍候再试";
					// For 0x1025, results 0 and -2 both show the success message; every other
					// value shows the retry message.
					if(baseParcel.getResult() == 0){
						msg =  "删除中控中的联动成功";
					}
					if(baseParcel.getResult() == -2){
						msg =  "删除中控中的联动成功";
					}
					showToast(msg,toastDuration);
					
					break;
				}
				}

			}
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	@Override
	public void onCreateHook() {
		super.onCreateHook();
	}

	public void onGangedLoaded(int status_type, int status, Object obj) {
		// Status type 1 means the load succeeded and obj is a Ganged, or null for none. Type -2
		// means no device of the chosen type. Any other type carries an error message String in
		// obj.
		if (status_type == 1) {
			System.out.println("===obj=" + obj);
			if(obj==null)ganged=emptyGanged;
			else ganged = (Ganged) obj;
			int size = ganged.getActionCount();
			if (size > 0) {
				listView.setVisibility(View.VISIBLE);
				hidePageInfo();
			} else {
				listView.setVisibility(View.GONE);
				showPageInfo("你还没添加动作", -1);
			}

		} else if (status_type == -2) {
			ganged=emptyGanged;
			listView.setVisibility(View.GONE);
			showPageInfo("找不到该类型的设备", -1);

		} else {
			ganged=emptyGanged;
			listView.setVisibility(View.GONE);
			showPageInfo((String) obj, -1);

		}

		// A linkage with no actions gets the shared empty list, so refreshActionList always has a
		// non-null list. Otherwise the select-all box is checked only when status is 1.
		if (ganged.getActionCount() == 0) {
			ganged.setActions(emptyActions);
		} else
			selectAllBox.setChecked(status == 1 ? true : false);
		refreshActionList();
		
	}

	public void onDeviceListLoaded(int status_type, int status, Object obj) {
		// The device label and the selection are reset before any branch runs, so a failed load
		// does not leave the previous device shown.
		deviceText.setText("");
		selectedIndex = 0;
		if (status_type == 1) {
			System.out.println("===obj=" + obj);
			if(obj==null){
				ganged=emptyGanged;
				devices=emptyDevices;
			}else ganged = (Ganged) obj;
			if (devices != null && devices.size() > 0) {
				AllDevice firstDevice=devices.get(0);
				// For group ids 1 to 12 and 0x41 to 0x48, the label adds the action label for the
				// device's channel, using index channel − 1, so channel 1 reads index 0. The name
				// falls back to the address when empty. Other groups show only the name.
				switch (devices.get(0).getGroupId()) {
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
				case 0x41:
				case 0x42:
				case 0x43:
				case 0x44:
				case 0x45:
				case 0x46:
				case 0x47:
				case 0x48: {
					String name = firstDevice.getName();
					if (TextUtils.isEmpty(name))
						name = firstDevice.getAddress();
					deviceText.setText(name
							+ "\t\t"
							+ ActionLabels.getLabel(firstDevice.getGroupId(), firstDevice.getChannel() - 1));
					break;
				}

				default:
					deviceText.setText(firstDevice.getName());
					break;
				}

			} else { 
				devices=emptyDevices;

			}
			int size = ganged.getActionCount();
			if (size > 0) {
				listView.setVisibility(View.VISIBLE);
				hidePageInfo();
			} else {
				listView.setVisibility(View.GONE);
				showPageInfo("你还没添加动作", -1);
			}

		} else if (status_type == -2) {
			ganged=emptyGanged;
			devices=emptyDevices;

			listView.setVisibility(View.GONE);
			showPageInfo("你还没有添加动作", -1);

		} else {
			ganged=emptyGanged;
			devices=emptyDevices;

			listView.setVisibility(View.GONE);
			showPageInfo((String) obj, -1);
		}
		// When there are no actions, the "no actions yet" message and the hidden list are applied
		// again. This also covers the success path when the loaded linkage turns out to be empty.
		if (ganged.getActionCount() == 0) {
			ganged.setActions(emptyActions);
			listView.setVisibility(View.GONE);
			showPageInfo("你还没添加动作", -1);
		} else
			selectAllBox.setChecked(status == 1 ? true : false);
		refreshActionList();
	}

	// 刷新用户界面上的ListView
	public void refreshActionList() {
		// The adapter is created once, around the actions of the ganged current at that time.
		// Later calls pass in the new list because ganged may since have been replaced, for
		// example by emptyGanged.
		if (actionAdapter == null) {
			actionAdapter = new CheckedItemAdapter<ProfilesAction>(this,
					ganged.getActions(),
					new GangedActionAdapter(this));
			listView.setAdapter(actionAdapter);
			listView.setOnItemClickListener(new ActionClickListener3(this));
		} else {
			actionAdapter.setItems(ganged.getActions());
		}
	}

	// 保存联动到服务器
	public void saveGanged() {
		// Both guards give the same message. The state is set to stateSetting before the thread
		// starts, so further taps are refused by isActioning while it runs.
		if (ganged == null)
			showToast("没有可设置联动的设备，不能进行保存",toastDuration);
		else if (devices == null || selectedIndex >= devices.size())
			showToast("没有可设置联动的设备，不能进行保存",toastDuration);
		else if (!isActioning()) {
			setActionState(stateSetting);
			new GangedProfilesThread(this).start();
		}
	}

	public void saveGangedToServer(String address, int action, int route_pos,
			String time1, String time2, int week, String lists) {
		// An empty address, or no network, resets the state to idle, because saveGanged already
		// set it to stateSetting.
		if (TextUtils.isEmpty(address)) {
			setActionState(stateIdle);
		} else if (!NetUtils.isNetworkAvailable(this)) {
			showPageInfo("当前网络不可用，请检查您的网络");
			setActionState(stateIdle);
		} else {
			showLoading("正在保存...");

			// Text times equal to "null" in any case, or actually null, are sent as empty strings:
			// "NULL" becomes "". A negative week is sent as 0.
			time1 = (time1 == null || time1.equalsIgnoreCase("null")) ? ""
					: time1;
			time2 = (time2 == null || time2.equalsIgnoreCase("null")) ? ""
					: time2;
			week = (week < 0) ? 0 : week;
			ArrayList<NameValuePair> params = new ArrayList<NameValuePair>(9);
			params.add(new BasicNameValuePair("user_id", UserInfo.userId + ""));
			params.add(new BasicNameValuePair("family_id", UserInfo.familyId
					+ ""));
			params.add(new BasicNameValuePair("device_sn", address));
			params.add(new BasicNameValuePair("action", action + ""));
			params.add(new BasicNameValuePair("route_pos", route_pos + ""));
			params.add(new BasicNameValuePair("time1", time1));
			params.add(new BasicNameValuePair("time2", time2));
			params.add(new BasicNameValuePair("week", week + ""));
			params.add(new BasicNameValuePair("lists", lists));
			System.out.println("=do_save===params==="+params);
			// The client is kept in a field so that onDestroy can cancel a save still in flight.
			saveGangedClient = new NetClient(
					this,
					addGangedUrl,
					new GangedSaveCallback(this), params);
		}
	}

	// 确认是否删除联动
	public void confirmDeleteGanged() {
		// Deleting needs a linkage id of at least 1, a linkage name and a valid selected device;
		// only after all three does the confirmation dialog appear.
		if (ganged == null || ganged.getGangedId() < 1
				|| ganged.getName() == null)
			showToast("无法删除联动，因为该设备没有该模式下的联动",toastDuration);
		else if (devices == null || selectedIndex >= devices.size())
			showToast("无法删除联动,没有可设置联动的设备",toastDuration);
		else {
			showDialog("是否确定要删除该设备的联动？",new GangedToggleCallback(this));
		}
	}

	public void deleteGangedFromServer(String address, int action, int routePos) {
		if (!NetUtils.isNetworkAvailable(this)) {
			showPageInfo("当前网络不可用，请检查您的网络");
			setActionState(stateIdle); // 重置
		} else {
			showLoading("服务器正在删除联动...");
			// 拼接从服务器上删除联动的任务
			ArrayList<NameValuePair> params = new ArrayList<NameValuePair>(4);
			params.add(new BasicNameValuePair("user_id", UserInfo.userId + ""));
			params.add(new BasicNameValuePair("sn", address));
			params.add(new BasicNameValuePair("action", action + ""));
			params.add(new BasicNameValuePair("route_pos", routePos + ""));
			deleteGangedClient =  new NetClient(
					this,
					deleteGangedUrl,
					new GangedDeleteCallback(this,address,action,routePos), params);
		}
	}

	public void openAdvancedSettings() {
		// The bounds check and the null check on the chosen device both show the same message.
		if (devices == null || devices.size() <= selectedIndex) {
			showToast("没有可设置联动的设备，不能进入高级进行设置",toastDuration);
		} else {
			AllDevice allDevice = devices.get(selectedIndex);
			if (allDevice == null)
				showToast("没有可设置联动的设备，不能进入高级进行设置",toastDuration);
			else {
				if (ganged == null)
					ganged = new Ganged();
				// The device address is stored as the linkage name before leaving, so the name is
				// set even when ganged was just created here.
				ganged.setName(allDevice.getAddress());
				Intent intent = new Intent();
				intent.setClass(this, GangedHigh.class);
				intent.putExtra("device_sn", allDevice.getAddress());
				intent.putExtra("device_type", allDevice.getGroupId());
				intent.putExtra("allow_push", ganged.getPriority());
				intent.putExtra("action", toggleView.isChecked() ? 1 : 0);
				// The route position is raised to at least 1, and null titles or summaries are
				// sent as empty strings.
				intent.putExtra("route_pos",
						ganged.getRepeatMode() < 1 ? 1 : ganged.getRepeatMode());
				intent.putExtra("time1", ganged.getTitle() == null ? "" : ganged.getTitle());
				intent.putExtra("time2", ganged.getSummary() == null ? "" : ganged.getSummary());
				intent.putExtra("week", ganged.getStartHour());
				Utils.startIntentWithAnim(this, intent, 1);
			}
		}
	}

	@Override
	public void onViewClick(View view) {
		super.onViewClick(view);

		// The type and device popups open only when no operation is pending. Save runs its own
		// checks in saveGanged.
		switch (view.getId()) {
		case R.id.layout_type:
			if (!isActioning()) {
				showTypePopup();
			}
			break;
		case R.id.layout_device:
			System.out.println("=txt_select_device==is_actioning==="+actionState);

			if (!isActioning()) {
				showDevicePopup();
			}
			break;
		case R.id.btn_save:
			saveGanged();
			
			break;
		case R.id.btn_add_actions:
			// Adding actions needs an idle state, a loaded ganged and a valid selected device. The
			// device's group, address, id and channel are passed along with the toggle action and
			// the linkage times.
			if (!isActioning() && ganged != null) {
				if (devices == null || selectedIndex >= devices.size()){
					showToast("没有可设置联动的设备，不能添加动作",toastDuration);
				}else {
					AllDevice selectedDevice = devices.get(selectedIndex);
					if (selectedDevice != null) {
						Intent intent = new Intent();
						intent.setClass(this, GangedAddAction.class);
						intent.putExtra("is_from_action", 1);
						intent.putExtra("device_type", selectedDevice.getGroupId());
						intent.putExtra("device_sn", selectedDevice.getAddress());
						intent.putExtra("device_id", selectedDevice.getDeviceId());
						intent.putExtra("route_pos", selectedDevice.getChannel());
						intent.putExtra("action", toggleView.isChecked() ? 1 : 0);
						intent.putExtra("time1", ganged.getTitle() == null ? "" : ganged.getTitle());
						intent.putExtra("time2", ganged.getSummary() == null ? "" : ganged.getSummary());
						intent.putExtra("week", ganged.getStartHour());
						Utils.startIntentWithAnim(this, intent, 1);
					}
				}
			}
			break;
		}
	}

	/**
	 * Only one popup exists at a time. Each show method dismisses the previous popup first, and
	 * the field is set to null so a new PopupWindow is built on every show.
	 */
	public void dismissPopup() {
		if (popupWindow != null) {
			popupWindow.dismiss();
			popupWindow = null;
		}
	}

	public void ensureInflater() {
		if (inflater == null)
			inflater = LayoutInflater.from(this);
	}

	// 高级设置 用于删除联动
	public void showActionPopup() {
		// The action, type and device popups share one inflated popupView and its popupListView;
		// each show call switches the adapter and click listener before showing.
		dismissPopup();
		ensureInflater();
		if (popupView == null)
			popupView = inflater.inflate(R.layout.app_smarthome_listview, null);
		if (popupView != null) {
			if (popupListView == null)
				popupListView = (ListView) popupView
						.findViewById(R.id.listView);
			if (popupListView != null) {
				if (actionNameAdapter == null) {
					if (actionNames == null || actionNames.size() == 0) {
						actionNames = new ArrayList<String>(2);
						actionNames.add("删除联动");
						actionNames.add("高级");
					}
					actionNameAdapter = new CheckedItemAdapter<String>(this,
							actionNames, new GangedNameAdapter(this));
				}
				popupListView.setAdapter(actionNameAdapter);
				popupListView
						.setOnItemClickListener(new GangedListItemClickListener(this));
				// Width is a fixed 250 px and height −2, which is WRAP_CONTENT. The background is
				// opaque white (−1 in ARGB), and the popup opens below the operation button,
				// shifted left by the button's width.
				popupWindow = new PopupWindow(popupView, 250, -2, true);
				ColorDrawable cd = new ColorDrawable(-1);
				popupWindow.setBackgroundDrawable(cd);
				popupWindow.setFocusable(true);
				popupWindow.setOutsideTouchable(true);
				popupWindow.showAsDropDown(operationBtn, -operationBtn.getWidth(), 0);
			}
		}
	}

	// 用于选择型号
	public void showTypePopup() {
		dismissPopup();
		ensureInflater();
		if (popupView == null)
			popupView = inflater.inflate(R.layout.app_smarthome_listview, null);
		if (popupView != null) {
			if (popupListView == null)
				popupListView = (ListView) popupView
						.findViewById(R.id.listView);
			if (popupListView != null) {
				if (typeAdapter == null) {
					// The type names are built once and kept until onDestroy. Seven names are
					// added to a list created with room for six, and ArrayList grows to fit them.
					if (typeNames == null || typeNames.size() == 0) {
						typeNames = new ArrayList<String>(6);
						typeNames.add("门磁");
						typeNames.add("烟感");
						typeNames.add("气感");
						typeNames.add("红外对射");
						typeNames.add("开关");
						typeNames.add("插座");
						typeNames.add("红外人体感应器");
					}
					typeAdapter = new CheckedItemAdapter<String>(this,
							typeNames, new GangedAlarmNameAdapter(this));
				}
				popupListView.setAdapter(typeAdapter);
				popupListView
						.setOnItemClickListener(new GangedAlarmItemClickListener(
								this));
				popupWindow = new PopupWindow(popupView, popupWidth, -2, true);
				ColorDrawable cd = new ColorDrawable(0xFFDBDBDB);
				popupWindow.setBackgroundDrawable(cd);
				popupWindow.setFocusable(true);
				popupWindow.setOutsideTouchable(true);
				popupWindow.showAsDropDown(typeText, 0, 5);
			}
		}
	}

	public void showDevicePopup() {
		dismissPopup();
		// With no devices, the popup is not shown; the previous popup has already been dismissed.
		if (devices != null && devices.size() >= 1) {
			ensureInflater();
			if (popupView == null)
				popupView = inflater.inflate(R.layout.app_smarthome_listview,
						null);
			if (popupView != null) {
				if (popupListView == null)
					popupListView = (ListView) popupView
							.findViewById(R.id.listView);
				if (popupListView != null) {
					// The adapter is reused, but it gets the current devices list each time,
					// because loads can replace that list.
					if (deviceAdapter == null) {
						deviceAdapter = new CheckedItemAdapter<AllDevice>(this,
								devices, new GangedDeviceAdapter(this));
					} else {

						deviceAdapter.setItems(devices);
					}
					popupListView.setAdapter(deviceAdapter);
					popupListView
							.setOnItemClickListener(new GangedDeviceItemClickListener(
									this));
					popupWindow = new PopupWindow(popupView, popupWidth, -2,
							true);
					ColorDrawable cd = new ColorDrawable(0xFFDBDBDB);
					popupWindow.setBackgroundDrawable(cd);
					popupWindow.setFocusable(true);
					popupWindow.showAsDropDown(deviceText, 0, 5);
				}
			}
		}

	}

	@Override
	public void onOperationClick() {
		// The edit button opens the delete/advanced popup only when no operation is pending.
		if (!isActioning()) {
			showActionPopup();
		}
	}

	@Override
	public void onNetworkConnected(Context context, Intent intent) {
		super.onNetworkConnected(context, intent);
	}

	@Override
	public void onNetworkDisconnected(Context context, Intent intent) {
		// Losing the network cancels any pending timeout and resets the state, so set and delete
		// can be started again once the network returns.
		super.onNetworkDisconnected(context, intent);
		cancelTimer();
		setActionState(stateIdle);
	}

	@Override
	public void onBack() {
		// Asks to save only when a device-backed linkage exists and dirty is set; otherwise the
		// activity goes straight home.
		if (ganged != null && !TextUtils.isEmpty(ganged.getName()) && dirty)
			showDialog("是否要保存联动？", new BoolResultCallback(this));
		else
			exitToHome();
	}

	public void exitToHome() {
		// The home activity is started with request code 2 before this activity finishes.
		Utils.startActivityForResult(this, ZZGX2.class, 2);
		finish();
	}

	@Override
	protected void onDestroy() {
		// The timer is cancelled first so a pending timeout cannot fire during teardown. Listeners
		// are then removed under the same class-name key used in bindClickListeners.
		cancelTimer();
		MainService.removeListener(GangedActivity2.class.getName());
		ZZGXApplication app = (ZZGXApplication) getApplication();
		if (app != null){
			app.removeListener(GangedActivity2.class.getName());
			app.removeIntent(GangedHigh.class.getName());
		}
		

		// Setting the handler to null makes isHandlerMissing return true, so parsing still running
		// on other threads drops its items and resets the state.
		gangedHandler = null;
		if (getDevicesClient != null) {
			getDevicesClient.cancel();
			getDevicesClient = null;
		}
		if (getGangedClient != null) {
			getGangedClient.cancel();
			getGangedClient = null;
		}
		if (saveGangedClient != null) {
			saveGangedClient.cancel();
			saveGangedClient = null;
		}
		if (deleteGangedClient != null) {
			deleteGangedClient.cancel();
			deleteGangedClient = null;
		}

		inflater = null;

		typeAdapter = null;
		if (typeNames != null) {
			typeNames.clear();
			typeNames = null;
		}

		actionNameAdapter = null;
		if (actionNames != null) {
			actionNames.clear();
			actionNames = null;
		}

		deviceAdapter = null;
		// devices may be the shared emptyDevices; clearing it just keeps it empty.
		if (devices != null) {
			devices.clear();
			devices = null;
		}
		if (ganged != null)
			ganged.clearActions();
		super.onDestroy();
	}

	class ItemHolder {
		CheckBox checkBox;
		TextView subtitleText, statusText, titleText;
	}

	class LabelHolder {
		TextView labelText;
	}

	/**
	 * Copies one server action record into a ProfilesAction. A negative addition_0 is stored as 0,
	 * and addition_2 is read as an int and stored as text, so 5 becomes "5".
	 */
	public void onItemParsed(JSONObject jsonObj,
			ArrayList<ProfilesAction> pos_actions) {
		if (jsonObj != null) {
			ProfilesAction action = new ProfilesAction();
			action.setActionId(JSON.getInt(jsonObj, "action_id"));
			action.setDeviceType(JSON.getInt(jsonObj, "device_type"));
			action.setDeviceId(JSON.getInt(jsonObj, "device_id"));
			action.setAction(JSON.getInt(jsonObj, "action"));
			action.setAddition0(JSON.getInt(jsonObj, "addition_0"));
			if (action.getAddition0() < 0)
				action.setAddition0(0);
			action.setAddition1(JSON.getString(jsonObj, "addition_1"));
			action.setRelativeTime(JSON.getInt(jsonObj, "relative_time"));
			action.setDeviceName(JSON.getString(jsonObj, "device_name"));
			action.setActionName(JSON.getString(jsonObj, "action_name"));
			action.setRelativeTime1(JSON.getInt(jsonObj, "relative_time_1"));
			action.setRelativeTime2(JSON.getInt(jsonObj, "relative_time_2"));
			action.setIrType(JSON.getInt(jsonObj, "ir_type"));
			action.setAddition2(String.valueOf(JSON.getInt(jsonObj, "addition_2")));
			action.setAddition3(JSON.getString(jsonObj, "addition_3"));
			action.setFromServer(true);
			// After onDestroy clears gangedHandler, parsed items are dropped and the state is forced
			// back to idle.
			if (!isHandlerMissing())
				pos_actions.add(action);
		}
	}

	// 普通的红外遥控器获取动作
	public void parseRemoteKeyActions(JSONObject jo,
			ArrayList<ProfilesAction> pos_actions) {
		// Only records with rc_id of at least 1 and a non-empty zf_sn produce actions. Each one
		// yields an on/off pair whose key ids come from on_key_id and off_key_id.
		if (jo != null && JSON.getInt(jo, "rc_id") >= 1) {
			int id = JSON.getInt(jo, "id");
			int typeId = JSON.getInt(jo, "type_id");
			String name = JSON.getString(jo, "description");
			int onKeyId = JSON.getInt(jo, "on_key_id");
			int offKeyId = JSON.getInt(jo, "off_key_id");
			int zfType = JSON.getInt(jo, "zf_type");
			String zf_sn = JSON.getString(jo, "zf_sn");
			if (!TextUtils.isEmpty(zf_sn)) {
				ProfilesAction action = new ProfilesAction();
				action.setActionId(-1);
				action.setDeviceType(0);
				action.setDeviceId(id);
				action.setAction(0);
				action.setAddition0(onKeyId);
				action.setAddition1(zf_sn);
				action.setRelativeTime(0);
				action.setDeviceName(name);
				action.setActionName("开机");
				action.setRelativeTime1(typeId);
				action.setRelativeTime2(1);
				action.setIrType(zfType);
				// The off action is taken from action.copy() before the switch. Types 15 and 6
				// never set its addition0, while type 5 and the default case set it to offKeyId.
				ProfilesAction offAction = action.copy(); // 关机动作
				offAction.setActionName("关机");
				// Types 15 and 6 need an on key and set relativeTime2 to 0 on both actions. Type 5
				// renames the pair to "电源"/"音乐". Types 5 and the default case need at least one of
				// the two keys. For example, typeId 3 with both keys at 0 adds nothing.
				switch (typeId) {
				case 15:
				case 6:
					if (onKeyId < 1)
						return;
					action.setRelativeTime2(0);
					offAction.setRelativeTime2(0);
					break;
				case 5:
					if (onKeyId < 1 && offKeyId < 1)
						return;
					action.setActionName("电源");
					offAction.setActionName("音乐");
					offAction.setAddition0(offKeyId);
					break;
				default:
					if (onKeyId < 1 && offKeyId < 1)
						return;
					offAction.setAddition0(offKeyId);
					break;
				}
				pos_actions.add(action);
				pos_actions.add(offAction);
			}
		}
	}

	/**
	 * Builds an on/off action pair for one device record. The pair is added only for device types
	 * listed in the switch; any other type adds nothing.
	 */
	public void parseDeviceActions(JSONObject jo,
			ArrayList<ProfilesAction> pos_actions) {
		String sn = "";
		int action_value = toggleView.isChecked() ? 1 : 0;
		int action_type = -1;
		int action_rp = 1;
		int adt_size = Utils.sizeOf(devices);
		// The selected device's group, address and channel are read only when selectedIndex is in
		// range. Otherwise the group stays −1 and the sn stays "", so the exclusion check below
		// never matches.
		if (adt_size > selectedIndex && selectedIndex >= 0) {
			AllDevice selectedDevice = devices.get(selectedIndex);
			if (selectedDevice != null) {
				action_type = selectedDevice.getGroupId();
				sn = selectedDevice.getAddress();
				action_rp   = selectedDevice.getChannel();
				if (sn == null)
					sn = "";
					
			}
		}
		ProfilesAction action = new ProfilesAction();
		if (jo != null) {
			String device_name = JSON.getString(jo, "name");
			int device_id = JSON.getInt(jo, "id");
			int type = JSON.getInt(jo, "device_type");
			String deviceSn = JSON.getString(jo, "sn");
			int count_1 = JSON.getInt(jo, "status_1");
			int count_2 = JSON.getInt(jo, "status_2");
			int count_3 = JSON.getInt(jo, "status_3");
			int count_4 = JSON.getInt(jo, "status_4");
			int count_5 = JSON.getInt(jo, "status_5");
			int count_6 = JSON.getInt(jo, "status_6");
			int count_7 = JSON.getInt(jo, "status_7");
			int count_8 = JSON.getInt(jo, "status_8");
			// 选中的设备是0x31、0x39或0x33时，不添加与它相同的设备的动作

			if (action_type != 0x31 && action_type != 0x39
					&& action_type != 0x33 || action_type != type ||
					!sn.equalsIgnoreCase(deviceSn)) {
				action.setActionId(-1);
				action.setDeviceType(type);
				action.setDeviceId(device_id);
				action.setAction(1);
				action.setAddition0(1);
				action.setAddition1(deviceSn);
				action.setRelativeTime(0);
				action.setDeviceName(device_name);
				action.setRelativeTime1(0);
				action.setRelativeTime2(0);
				action.setIrType(0);
				action.setAddition2(null);
				action.setAddition3(null);
				ProfilesAction offAction = action.copy();
				int satisfied_type = 1;
				switch (type) {
				// For types 0x21 to 0x23 the on action is 100 and the off action 0, and both get
				// status_3 as relativeTime1: a status_3 of 30 gives 30 on each.
				case 0x21:
				case 0x22:
				case 0x23:
					action.setAction(100);
					offAction.setAction(0);
					action.setRelativeTime1(count_3);
					offAction.setRelativeTime1(count_3);
					break;
				case 0x31:
					offAction.setAction(0);
					offAction.setAddition0(0);
					action.setAddition0(0);
					break;
				case 0x33:
					offAction.setAction(0);
					offAction.setAddition0(0);
					action.setAddition0(0);
					break;
				case 0x39:
					offAction.setAction(0);
					offAction.setAddition0(0);
					action.setAddition0(0);
					break;
				case 0x59:
				case 0x5a:
					action.setAction(100);
					offAction.setAction(0);
					break;
				// For 0x5b both actions use action 1, with addition0 1 for unlock and 3 for lock.
				// For 0xe1 and 0xe2, relativeTime1 is 101 for on and 100 for off.
				case 0x5b:
					action.setAction(1);
					action.setAddition0(1);
					action.setActionName("解锁");
					offAction.setAction(1);
					offAction.setAddition0(3);
					offAction.setActionName("加锁");
					break;
				case 0xe1:
				case 0xe2:
					action.setRelativeTime1(101);
					offAction.setRelativeTime1(100);
					break;
				default:
					satisfied_type = 0;
					break;
				}
				if (satisfied_type != 0) {
					pos_actions.add(action);
					pos_actions.add(offAction);
				}
			}
		}
	}

	// 情景模式动作
	public void parseSceneAction(JSONObject jo,
			ArrayList<ProfilesAction> pos_actions) {
		// A scene entry becomes a single action with device type 253; its action name is taken
		// from the record's "ico" field.
		ProfilesAction action = new ProfilesAction();
		action.setDeviceId(JSON.getInt(jo, "id"));
		action.setAction(0);
		action.setAddition0(0);
		action.setRelativeTime(0);
		action.setRelativeTime1(0);
		action.setRelativeTime2(0);
		action.setAddition1("");
		action.setIrType(0);
		action.setDeviceName(JSON.getString(jo, "name"));
		action.setActionName(JSON.getString(jo, "ico"));
		action.setDeviceType(253);
		pos_actions.add(action);

	}

	public void parseIrActions(JSONObject jo,
			ArrayList<ProfilesAction> pos_actions, String dev_sn, int ir_type) {
		String sn;
		int action_value = toggleView.isChecked() ? 1 : 0;
		int action_type;
		int action_rp;
		AllDevice selectedDevice;
		int adt_size = Utils.sizeOf(devices);
		if (adt_size > selectedIndex && selectedIndex >= 0
				&& (selectedDevice = devices.get(selectedIndex)) != null) {
			action_type = selectedDevice.getGroupId();
			sn = selectedDevice.getAddress();
			action_rp  = selectedDevice.getChannel();
			if (sn == null)
				sn = "";
		} else {
			action_type = -1;
			sn = "";
			action_rp = 1;
		}
		// A null list is replaced with a new local list, so entries added to it are not seen by
		// the caller.
		if (pos_actions == null) {
			pos_actions = new ArrayList<ProfilesAction>();
		}
		ProfilesAction action = new ProfilesAction();
		action.setActionId(-1);
		action.setDeviceType(JSON.getInt(jo, "device_type"));
		action.setDeviceId(JSON.getInt(jo, "id"));
		action.setAction(1);
		// pos_index is raised to at least 1 and then used as a 1-based route: ActionLabels is read
		// at index pos_index − 1, and the name falls back to the device sn when pos_name is empty.
		action.setAddition0(JSON.getInt(jo, "pos_index"));
		if (action.getAddition0() < 1)
			action.setAddition0(1);
		action.setAddition1(JSON.getString(jo, "device_sn"));
		action.setRelativeTime(0);
		action.setDeviceName(JSON.getString(jo, "pos_name"));
		if (TextUtils.isEmpty(action.getDeviceName()))
			action.setDeviceName(action.getAddition1());
		action.setActionName(ActionLabels.getLabel(action.getDeviceType(), action.getAddition0() - 1));
		action.setRelativeTime1(0);
		action.setRelativeTime2(0);
		action.setIrType(0);
		ProfilesAction offAction = action.copy();

		switch (action.getDeviceType()) {
		case 80:
		case 81:
		case 82:
			String ir_sn = JSON.getString(jo, "ir_sn");
			if (TextUtils.isEmpty(ir_sn))
				return;
			int zf_type;
			// 根据ir_sn的前缀决定遥控器类型
			if (ir_sn.indexOf("47") == 0) {
				zf_type = 0x47;
			} else if (ir_sn.indexOf("58") == 0) {
				zf_type = 0x58;
			} else if (ir_sn.toLowerCase().indexOf("5c") == 0) {
				zf_type = 0x5c;
			} else {
				zf_type = 0xe0;
			}
			// The key slot is route·2 − 1 for on and route·2 for off: pos_index 3 gives 5 for the
			// on action, and 6 for the off action when it carries the same index. addition0 is
			// then replaced by the device id.
			action.setRelativeTime2((action.getAction() == 1 ? 1 : 2) + (action.getAddition0() - 1) * 2);
			action.setAddition0(action.getDeviceId());
			action.setIrType(zf_type);
			action.setAddition1(ir_sn);
			offAction.setAction(0);
			int offKey = offAction.getAction() != 1 ? 2 : 1;
			offAction.setRelativeTime2((offAction.getAddition0() - 1) * 2 + offKey);
			offAction.setAddition0(offAction.getDeviceId());
			offAction.setIrType(zf_type);
			offAction.setAddition1(ir_sn);
			break;
		default:
			// 跳过当前选中的设备本身
			if (action_type == action.getDeviceType()
					&& sn.equalsIgnoreCase(action.getAddition1())
					&& action_rp == action.getAddition0())
				return;
			offAction.setAction(0);
			break;
		}
		pos_actions.add(action);
		pos_actions.add(offAction);
	}

	/**
	 * Apart from reporting that the handler is gone, this also resets the state to idle, so a
	 * caller that checks it does not leave the screen stuck as busy.
	 */
	public boolean isHandlerMissing() {
		boolean skipWork = false;
		if (gangedHandler == null) {
			setActionState(stateIdle);
			skipWork = true;
		}
		return skipWork;
	}

	/**
	 * Clears the device list in place, resets the selection and dirty, and sets stateLoadingTypes
	 * before the request. The callback receives the action, the route position and the type.
	 */
	public void loadDeviceList(int type, int action, int route_pos) {
		if (!NetUtils.isNetworkAvailable(this)) {
			showPageInfo("当前网络不可用，请检查您的网络");
		} else if (!isActioning()) {
			showLoading("正在请求数据...");
			setActionState(stateLoadingTypes);
			if(devices!=null&&devices.size()>0)devices.clear();
			selectedIndex = 0;
			dirty = false; // 不脏
			ArrayList<NameValuePair> params = new ArrayList<NameValuePair>(4);
			params.add(new BasicNameValuePair("user_id", UserInfo.userId + ""));
			params.add(new BasicNameValuePair("device_type", type + ""));
			params.add(new BasicNameValuePair("action", action + ""));
			params.add(new BasicNameValuePair("route_pos", route_pos + ""));
			System.out.println("==get_datas_by_type=====params=="+params);
			getDevicesClient = new NetClient(
					this,
					deviceListUrl,
					new TypeDataCallback(this,action,route_pos,type), params);
		}
	}

	// 从服务器取该设备该路位该类型的联动
	public void loadGangedBySn(String address, int action, int route_pos) {
		// Unlike loadDeviceList, this leaves the device list and the selection unchanged; it only
		// marks the state and clears dirty.
		if (!NetUtils.isNetworkAvailable(this)) {
			showPageInfo("当前网络不可用，请检查您的网络");
		} else if (!isActioning()) {
			setActionState(stateLoadingGanged);
			showLoading("正在加载数据...");
			dirty = false; // 不脏
			ArrayList<NameValuePair> params = new ArrayList<NameValuePair>(4);
			params.add(new BasicNameValuePair("user_id", UserInfo.userId + ""));
			params.add(new BasicNameValuePair("sn", address));
			params.add(new BasicNameValuePair("action", action + ""));
			params.add(new BasicNameValuePair("route_pos", route_pos + ""));
			getGangedClient =  new NetClient(
					this,
					gangedBySnUrl,
					new DeviceDataCallback(this,address,action,route_pos), params);
		}
	}

	public void setActionState(int state) {
		actionState = state;
	}

	/**
	 * Shows a toast as a side effect for every busy state, so callers check it once, right before
	 * they start an operation.
	 */
	public boolean isActioning() {
		boolean actioning = false;
		switch (actionState) {
		case stateLoadingTypes:
			showToast("请求类型的任务尚未完成，请稍候再试",toastDuration);
			actioning = true;
			break;
		case stateLoadingGanged:
			showToast("请求联动数据的任务尚未完成，请稍候再试",toastDuration);
			actioning = true;
			break;
		case stateSetting:
			showToast("设置联动的任务尚未完成，请稍候再试",toastDuration);
			actioning = true;
			break;
		case stateDeleting:
			showToast("删除联动的任务尚未完成，请稍候再试",toastDuration);
			actioning = true;
			break;
		}
		return actioning;
	}

	Timer timer;
	TimerTask timerTask;

	/**
	 * A cancelled java.util.Timer cannot be scheduled again, so startTimeout always creates a new
	 * Timer after calling this.
	 */
	public void cancelTimer() {
		if (timerTask != null)
			timerTask.cancel();
		if (timer != null)
			timer.cancel();
	}

	/**
	 * Arms a one-shot TimeoutTask that fires after timeoutDelay (10 000 ms), replacing any timeout
	 * already pending.
	 */
	public void startTimeout() {
		cancelTimer();
		timer = new Timer();
		timerTask = new TimeoutTask(this);
		timer.schedule(timerTask, timeoutDelay);
	}

}
