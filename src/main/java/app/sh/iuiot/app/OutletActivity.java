/*
 * Shows a pull-to-refresh list of outlet devices and lets the user toggle, rename and delete them.
 * initViews wires the list, a DeviceManager and the listeners, then onNetworkReady asks the
 * manager for devices of types 65 to 72; onCreateHook binds the doors list to the adapter. A
 * toggle flips the status on a copy of the device and broadcasts a router request. The reply comes
 * back through onRouterResponse, and an outlet parcel with command 2 updates the matching entry
 * and rebinds the list. onResume merges a device edited on the details screen, and onDestroy
 * releases the manager and the service listener.
 */
package app.sh.iuiot.app;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import app.sh.iuiot.R;
import app.sh.iuiot.ZZGX2;
import app.sh.iuiot.adapter2.CheckedItemAdapter;
import app.sh.iuiot.adapter.ListBinder;
import app.sh.iuiot.adapter.ListCallback;
import app.sh.iuiot.control.MainService;
import app.sh.iuiot.control.ZZGXApplication;
import app.sh.iuiot.control.router.BaseParcel;
import app.sh.iuiot.control.smarthome.BaseDeviceParcel;
import app.sh.iuiot.control.smarthome.DoorParcel;
import app.sh.iuiot.custom.smarthome.OperationPopup;
import app.sh.iuiot.smarthome.model.table.Door;
import app.sh.iuiot.utils.Log;
import app.sh.iuiot.utils.Utils;

import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.util.ArrayList;
import java.util.List;

public class OutletActivity extends BaseActivity {
	LayoutInflater inflater;
	PullToRefreshListView refreshListView;
	ListView deviceListView;

	CheckedItemAdapter<Door> doorAdapter;
	DeviceManager controller;

	Door selectedDoor;
	ArrayList<Door> doors;
	
	/**
	 * Request codes count up from 100, so requestCodeNext is 101 and requestCodeFifth is 104.
	 */
	final int requestCodeBase = 100;
	final int requestCodeNext = requestCodeBase + 1;
	final int requestCodeThird = requestCodeBase + 2;
	final int requestCodeFourth = requestCodeBase + 3;
	final int requestCodeFifth = requestCodeBase + 4; 
	final int debounceIntervalMs = 300;
	/**
	 * Starting at 0 lets the first click pass, because the current time minus 0 far exceeds 300
	 * ms.
	 */
	long lastClickTime = 0;
	Handler outletHandler;
	/**
	 * Read by onNetworkConnected: while this is false, a reconnect issues the device load again.
	 */
	boolean hasLoaded;
	
	
	/**
	 * Holds the views of one device row, so a row's children are looked up once.
	 */
	class ItemHolder {
		TextView statusView;
		TextView nameView;

		ImageView arrowView;

		ImageView iconView;
		LinearLayout root;

		ImageView switchView;
		ImageView lockView;

		ImageView menuView;
	}
	
	
	
	class ButtonHolder {
		Button actionButton;
	}
	
	/**
	 * Closes any open dialog and shows the popup at the bottom of page_box. The menu holds the
	 * change-name entry only when selectedDoor has an id above 0; otherwise the list is empty.
	 * selectedDoor must be set before this is called.
	 */
	public void showOperationMenu() {
		dismissDialog();

		operationPopup = new OperationPopup(this,
				R.layout.smart_home_operation_list, R.id.listview);
		operationPopup.showAtLocation((View) findViewById(R.id.page_box),
				Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
		View view = operationPopup.contentView;

		ListView listView = (ListView) view.findViewById(R.id.listview);

		Button cancelBtn = (Button) view.findViewById(R.id.cancel);
		cancelBtn.setOnClickListener(new BackClickListener2(this));
		List<String> values = new ArrayList<String>(3);

		if (selectedDoor.getId() > 0)
			values.add(getString(R.string.change_name));

		operationMenuAdapter = new ListBinder(this, listView, values,
				menuCallback);
	}
	
	public void dismissOperationPopup() {
		if (operationPopup != null)
			operationPopup.dismiss();

	}



	OperationPopup operationPopup;
	ListBinder operationMenuAdapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public void initData() {
		Log.uploadLog(getApplicationContext(), OutletActivity.class.getName(),
				"插座界面", "进入插座界面",null);
		
		// The layout must be set before initViews runs, because initViews and the base class look
		// up views in it.
		setContentView(R.layout.app_scene_activity);
		initViews();
	}

	@Override
	public void initViews() {
		super.initViews();
		// deviceListView must exist before onCreateHook first fills it.
		initListView();
		operationBtn.setVisibility(View.INVISIBLE);


		inflater = LayoutInflater.from(this);
		outletHandler = new OutletHandler(this);

		// The controller has to be created before onNetworkReady, because that call reaches
		// controller.loadDoors.
		controller = new DeviceManager(this, new DoorUpdateListener(this));

		bindClickListeners();

		onNetworkReady();
	}

	public void initListView() {
		refreshListView = (PullToRefreshListView) findViewById(R.id.listView);

		refreshListView.a(new PullRefreshListener6(this));

		deviceListView = refreshListView.f();
	}

	@Override
	public void bindClickListeners() {
		registerReceivers();
		// The listener is registered under the class name, and onDestroy removes it under the same
		// key, so the two strings must match.
		MainService.addListener(OutletActivity.class.getName(), this);
		backTitle.setOnClickListener(clickListener);
	}
	
	@Override
	public void onNetworkReady() {
		titleName.setText(R.string.outlet);

		// Sets the title, then starts the device load through onRouterFailed.
		onRouterFailed();

	}
	@Override
	public void onRouterFailed() {
		showLoading(getString(R.string.router_loading_label));

		// outlet device types 65 to 72
		StringBuilder devtypes = new StringBuilder();
		// Produces the comma-separated list "65,66,67,68,69,70,71,72".
		devtypes.append(65).append(",")
				.append(66).append(",")
				.append(67).append(",")
				.append(68).append(",")
				.append(69).append(",")
				.append(70).append(",")
				.append(71).append(",")
				.append(72);

		controller.loadDoors(devtypes.toString(), 9, false, true);
	}

	@Override
	public void onNetworkConnected(Context context, Intent intent) {
		super.onNetworkConnected(context, intent);
		if (!hasLoaded)
			onRouterFailed();

	}

	/**
	 * Opens APPDeviceListActivity with request code 2 and closes this screen.
	 */
	@Override
	public void onRetryAction() {
		Utils.startActivityForResult(OutletActivity.this,
				APPDeviceListActivity.class, 2);
		finish();
	}


	public void reserved() {

	}

	/**
	 * Returns the label for a device-type byte. 68 gives the four-way label, while 65, 72 and any
	 * unlisted value keep the initial one-way label.
	 */
	public String getChannelName(byte pos) {
		String returnInfo = "一路插座";
		switch (pos) {
		case 66:
			returnInfo = "二路插座";
			break;
		case 67:
			returnInfo = "三路插座";
			break;
		case 68:
			returnInfo = "四路插座";
			break;
		case 69:
			returnInfo = "五路插座";
			break;
		case 70:
			returnInfo = "六路插座";
			break;
		case 71:
			returnInfo = "红外转发单路插座";
			break;
		}
		return returnInfo;
	}

	@Override
	public void onCreateHook() {
		// Created on demand so the size check below never runs on null.
		if (doors == null)
			doors = new ArrayList<Door>();
		
		
		if (doors.size() > 0) {
			deviceListView.setVisibility(View.VISIBLE);
			hidePageInfo();
		} else {

			// An empty list shows the no-data page with a search button.
			showPageInfo(getString(R.string.request_no_data), 0, "马上搜索");

		}

		// The first call creates the adapter and attaches the click handlers. Later calls only
		// push new data, so the listeners are set once.
		if (doorAdapter == null) {

			doorAdapter = new CheckedItemAdapter<Door>(this, doors, new SwitchListAdapter(this));
			deviceListView.setDividerHeight(0);
			deviceListView.setAdapter(doorAdapter);

			deviceListView.setOnItemClickListener(new ItemClickHandler(this));
			deviceListView
					.setOnItemLongClickListener(new ItemLongClickHandler(this));

		} else
			doorAdapter.updateData(doors);
		
	}

	
	/**
	 * A status of 1 shows the highlighted switch icon. Any other value, 0 or otherwise, shows the
	 * plain icon.
	 */
	public void setSwitchIcon(byte status,ImageView switchView) {
		if (status == 1) {
			Log.println("=======DEVICE_VALUE_SWITCH_OPEN==========");
			
			switchView.setImageResource(R.drawable.ic_outlet_switch_focus);
		} else {

			switchView.setImageResource(R.drawable.ic_outlet_switch);
		}
		
		
	}
	

	// ignores clicks that follow the previous one within debounceIntervalMs
	public boolean isClickAllowed() {
		boolean clickable = false;
		long now = System.currentTimeMillis();
		// For example, if the last accepted click was at 1000 ms, a click at 1250 is rejected and
		// lastClickTime stays 1000. A click at 1300 passes and records 1300.
		if (now - lastClickTime < debounceIntervalMs) {
			clickable = false;
		} else {
			clickable = true;
			lastClickTime = now;
		}
		return clickable;
	}

	public void toggleSwitch(Door current,byte channel,ImageView switchView) {
		// The toggle is applied to the object returned by copy(), not to current directly. The
		// list entry changes only when a control response reaches updateOutletState.
		Door obj = current.copy();
		

		byte currentStatus = getSwitchState(obj,channel);
		// A status of 0 becomes 1 and 1 becomes 0. Any other value is left as it is, but the
		// request below is still sent with it.
		switch (currentStatus) {

		case 0:

			updateDoorStatus(obj,channel,(byte) 1);
			break;
		case 1:

			updateDoorStatus(obj,channel,(byte) 0);

			break;

		}

		sendControlRequest(obj,channel);

	}
	
	public void sendControlRequest(Door obj,byte channel){
		if (obj != null) {

			DoorParcel temp = new DoorParcel(Character.valueOf('\u1100'));
			temp.setSerialNumber(obj.getSerialNumber());
			
			temp.setCmd((byte) 1);
			
			// The first byte is the 1-based channel, because + binds before &. The second byte is
			// the desired state. For example, channel 0 with status 1 sends {1, 1}.
			temp.setData(new byte[]{(byte)(channel+1&0xff),getSwitchState(obj,channel)});


			Log.uploadLog(getApplicationContext(), OutletActivity.class.getName(),
					"插座界面", "请求控制插座的开关",
					"设备："+obj.getSerialNumber()+";第几路："+channel
					+";开还是关："+getSwitchState(obj,channel));
			
			
			// The request goes out as a broadcast, and the router's reply is handled in
			// onRouterResponse.
			Intent intent = new Intent();
			intent.putExtra("router_request_parcel", temp);
			intent.setAction("app.sh.iuiot.action_router_request");
			sendBroadcast(intent);
		}
	}
	
	/**
	 * The result comes from the device's single status field, whatever channel is given.
	 */
	public byte getSwitchState(Door obj,byte channel){
		return obj.getStatus();
	}
	
	public Door updateDoorStatus(Door obj,byte channel,byte status){
		obj.setStatus(status);
		
		return obj;
	}
	
	/**
	 * Finds the first device whose trimmed serial matches the parcel's, ignoring case. A result
	 * status of 1 removes it through the controller. Any other status opens a force-delete prompt
	 * handled by PowerOnResultCallback. Either way, the outcome is logged.
	 */
	public void onUnbindResponse(BaseDeviceParcel parcel) {
		BaseDeviceParcel baseParcel = parcel;
		Log.println("=on_response_socket_unbind==baseParcel.get_result_status()==="
				+ baseParcel.getResultStatus());
		
		if (baseParcel == null
				|| TextUtils.isEmpty(baseParcel.getSerialNumber())
				|| (doors == null || doors.size() == 0))
			return;

		String serial = baseParcel.getSerialNumber();
		
		if ((doors == null || doors.size() == 0))
			return;
		
		int count = doors.size();
		Door current = null;
		for (int i = 0; i < count; i++) {
			
			current = doors.get(i);
			if (current.getSerialNumber().trim().equalsIgnoreCase(serial.trim())) {
				
				int status = baseParcel.getResultStatus();
				String msg = "";
				if (status == 1) {
					controller.removeDoor(current);
					msg = "硬件解绑成功";
	
					
				} else {
					
					msg = "硬件解绑失败";

					showDialog("删除失败，因为硬件解绑失败,是否要强制删除？",
							new PowerOnResultCallback(this, current));
				}

				Log.uploadLog(getApplicationContext(),
						OutletActivity.class.getName(), "插座界面",
						"硬件解绑结果",
						"status:"+baseParcel.getResultStatus()+";msg:"+msg);
				
				break;
			}
		}
		
	};

	
	public boolean isOutletParcel(BaseDeviceParcel parcel){
		// Each test keeps the low byte of the device type. For example, a type of 0x141 masks to
		// 0x41, which is 65, and passes.
		return (byte)(parcel.getDeviceType() & 0xff) == 65
		||(byte)(parcel.getDeviceType() & 0xff) == 66
		||(byte)(parcel.getDeviceType() & 0xff) == 67
		||(byte)(parcel.getDeviceType() & 0xff) == 68
		||(byte)(parcel.getDeviceType() & 0xff) == 69
		||(byte)(parcel.getDeviceType() & 0xff) == 70
		||(byte)(parcel.getDeviceType() & 0xff) == 71
		||(byte)(parcel.getDeviceType() & 0xff) == 72;
	}
	
	public void handleControlResponse(BaseDeviceParcel parcel){
		// Acts only when the parcel is non-null, its result status is 1, a serial is present and
		// the data is exactly two bytes: the position, then the open flag.
		if(!(parcel == null || parcel.getResultStatus() != 1||parcel.getSerialNumber()==null||parcel.getData().length!=2)){
			
			updateOutletState(parcel.getSerialNumber(),parcel.getData()[0],parcel.getData()[1]);
		}
	}
	
	public void updateOutletState(String serial_number,byte pos,byte is_open){
		
		if (doors != null) {
			for (Door current : doors) {
				if (current.getSerialNumber().equalsIgnoreCase(serial_number)) {
					System.out.println("===pos-1=="+(pos-1)+"=get_pos="+current.getPos());
					// The response position is 1-based and getPos is 0-based. A reply of {3, 1}
					// therefore matches an entry whose pos is 2 and sets its status to 1.
					if (!((pos - 1) != current.getPos())) {
						updateDoorStatus(current,(byte)(pos-1), is_open);
						
						Log.println("===pos==="
								+ pos + "===is_open==="
								+ is_open + "===obj.status3===" +current.getSwitchStatus());

						Log.uploadLog(getApplicationContext(),
								OutletActivity.class.getName(), "插座界面",
								"插座状态变更",
								"设备："+current.getSerialNumber()+";第几路："+pos
								+";开还是关："+ is_open+";");
						
						// Rebinds the list so the switch icon reflects the new state. The break
						// stops the search at the first matching entry.
						onCreateHook();
						break;
					}

				}
			}
		}
		
	}

	@Override
	public void onViewClick(View view) {
		super.onViewClick(view);
	}

	public void showDeleteConfirm(Door door) {
		// The user's answer is handled by PowerOffResultCallback for this device.
		showDialog("删除之后将找不到该设备，如果是误操作，可以手动解绑就可以重新找到设备。是否确定删除？",true,false,
				new PowerOffResultCallback(this, door));
	}
	
	public void unbindDoor(Door door){
		controller.removeDoor(door);
	}

	ListCallback menuCallback = new OperationListCallback3(this);

	/**
	 * Builds a rename dialog prefilled with selectedDoor's name, with the error text hidden at
	 * first. Cancel and confirm are handled by listeners that receive the input field.
	 */
	@Override
	public void onDataLoaded() {
		dismissDialog();
		dialogBuilder = new AlertDialog.Builder(this);
		View contentView = inflater.inflate(R.layout.app_room_add_or_change_info, null);
		dialogBuilder.setView(contentView);

		EditText inputText = (EditText) contentView.findViewById(R.id.name);

		TextView errTip = (TextView) contentView.findViewById(R.id.err);
		TextView title = (TextView) contentView.findViewById(R.id.title);

		Button cancelBtn = (Button) contentView.findViewById(R.id.cancel);
		Button sureBtn = (Button) contentView.findViewById(R.id.sure);

		title.setText(R.string.outlet_change_name_title);

		errTip.setVisibility(View.GONE);
		inputText.setText(selectedDoor.getName());

		// Captures the device now, so the confirm button acts on the device the dialog was opened
		// for.
		Door door = selectedDoor;

		cancelBtn.setOnClickListener(new HideKeyboardClickListener3(this, inputText));
		sureBtn.setOnClickListener(new RenameClickListener3(this, inputText, errTip,
				door));

		promptDialog = dialogBuilder.create();
		// The dialog can't be cancelled, so it closes only through its own buttons.
		promptDialog.setCancelable(false);
		promptDialog.show();

	};

	@Override
	public void onPushInformation(Context context, Intent intent) {
		super.onPushInformation(context, intent);

	}

	@Override
	public void onNetworkDisconnected(Context context, Intent intent) {
		super.onNetworkDisconnected(context, intent);

	}

	@Override
	public void onRouterResponse(Context context, Intent intent) {
		String action_name = intent.getAction();
		
		Log.println("====curtainDetails action_name===" + action_name);
		
		if(action_name.equals("app.sh.iuiot.action_router_response")){
			
			try {
			
			BaseParcel parcel = (BaseParcel) intent.getParcelableExtra("router_response_parcel");
			
			if (parcel.getMessageType() < '\u1100')
				return;
			
			switch (parcel.getMessageType()) {
			case '\u1101':
				
				BaseDeviceParcel child = (BaseDeviceParcel) parcel;
				Log.println("==type="+(int)child.getDeviceType()+"==cmd=="+(int)child.getCmd());
				if(isOutletParcel(child)){
					Log.println("=22222=type="+child.getDeviceType()+"==cmd=="+child.getCmd());
					// Only command 2 is acted on, through handleControlResponse; other commands
					// are dropped.
					switch (child.getCmd()) {
					
					case 2:
						handleControlResponse(child);
						break;
					
					}
				}
				
				break;
			}
			
			
		} catch (Exception e) {
			// A failed cast or a missing parcel is printed here and dropped, so one bad message
			// doesn't stop later ones.
			e.printStackTrace();
		}
		}
	}

	@Override
	public void onNetworkConnecting(Context context, Intent intent) {
		super.onNetworkConnecting(context, intent);
	}

	@Override
	public void onBack() {
		Log.uploadLog(getApplicationContext(), OutletActivity.class.getName(),
				"插座界面", "退出插座界面", null);
		
		// Opens ZZGX2 with request code 2 before closing this screen.
		Utils.startActivityForResult(this, ZZGX2.class, 2);
		
		finish();
	}

	@Override
	public void onResume() {
		super.onResume();

		ZZGXApplication app = (ZZGXApplication) getApplication();

		if (app != null) {

			// Looks for a result that the details screen left in the application under its class
			// name.
			Intent intent = app.getIntent(OutletDetails.class.getName());

			
			if (intent != null) {
				
				Door door = (Door) intent.getParcelableExtra("door");

				if (door != null && doors != null && doors.size() > 0) {

					int count = doors.size();
					boolean modified = false;
					for (int i = 0; i < count; i++) {
						Door current = doors.get(i);

						// Replaces the list entry with the same id as the returned device.
						if (current != null && door.getId() == current.getId()) {
							doors.set(i, door);
							modified = true;
							break;
						}
					}

					if (modified == true) {
						onCreateHook();

					}
				}


				// The stored intent is removed even when no entry matched, so each result is
				// applied at most once.
				app.removeIntent(OutletDetails.class.getName());
				
			}
		}

	}
	
	
	@Override
	protected void onDestroy() {
		// The controller is released and nulled before the base teardown.
		if (controller != null) {
			controller.destroy();
			controller = null;
		}
		
		MainService.removeListener(OutletActivity.class.getName());
		outletHandler = null;
		
		super.onDestroy();
	}
	
}
