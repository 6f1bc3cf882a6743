/*
 * Shows the devices of one room, or of no room when none is given, and lets the user add, rename,
 * rebind a remote for, or delete a device through HTTP requests. readIntent runs first to fix
 * roomId and the back target, and initData then lays out the views, starts a load through
 * routerController and hooks up listeners. The loaded list comes back through routerListener and
 * is shown by onCreateHook, which builds the list adapter once and later only swaps its items. A
 * broadcast receiver and onResume patch the remote id of a matching device. onDestroy cancels
 * every pending task and request and unregisters the receiver.
 */
package app.sh.iuiot.app;

import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Gallery;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;

import app.sh.iuiot.R;
import app.sh.iuiot.ZZGX2;
import app.sh.iuiot.adapter2.CheckedItemAdapter;
import app.sh.iuiot.adapter.ListBinder;
import app.sh.iuiot.adapter.ListCallback;
import app.sh.iuiot.app.smarthome.DeviceModelActivity;
import app.sh.iuiot.control.MainService;
import app.sh.iuiot.control.ZZGXApplication;
import app.sh.iuiot.control.net.NetClient;
import app.sh.iuiot.control.smarthome.ConnectState;
import app.sh.iuiot.control.smarthome.LoadDataTask;
import app.sh.iuiot.control.smarthome.SmartHomeSocket;
import app.sh.iuiot.custom.smarthome.OperationPopup;
import app.sh.iuiot.model.AppSettings;
import app.sh.iuiot.smarthome.model.table.Device;
import app.sh.iuiot.smarthome.model.table.DeviceType;
import app.sh.iuiot.smarthome.model.table.Room;
import app.sh.iuiot.utils.Log;
import app.sh.iuiot.utils.Utils;
import app.sh.iuiot.utils.ViewUtil;

import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.util.ArrayList;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

/**
 * The devices list is shared by the list adapter, the click listeners and the broadcast handling,
 * and it stays null until onCreateHook first runs.
 */
public class DeviceActivity extends BaseActivity {
	/**
	 * -1 means no room was passed: the add button is then hidden, addDevice sends nothing, and
	 * readIntent picks the back target from isFromScene.
	 */
	int roomId = -1;
	/**
	 * A value above 0 marks entry from scene setup; it picks the back target and is forwarded to
	 * DeviceModelActivity.
	 */
	int isFromScene = -1;
	ArrayList<Device> devices;
	/**
	 * These URLs are built once, when the activity is constructed, from whatever
	 * AppSettings.serverAddress holds at that moment.
	 */
	final String deleteUrl = new StringBuilder()
			.append(AppSettings.serverAddress).append("app-json/app_del_device")
			.toString();
	final String changeDescriptionUrl = new StringBuilder()
			.append(AppSettings.serverAddress)
			.append("app-json/app_set_device_description").toString();
	final String addUrl = new StringBuilder().append(AppSettings.serverAddress)
			.append("app-json/app_add_device").toString();
	/**
	 * The last client of each kind is kept so onDestroy can cancel a request that is still
	 * running.
	 */
	NetClient addClient, deleteClient, changeClient;
	LayoutInflater inflater;
	CheckedItemAdapter<Device> deviceAdapter;

	PullToRefreshListView pullListView;
	ListView listView;
	OperationPopup popupWindow;
	ListBinder menuAdapter;
	/**
	 * When it is 1, onDataLoaded fills the rename field with the current name; any other value
	 * leaves the field empty.
	 */
	byte editMode;
	/**
	 * onDataLoaded opens the rename dialog only while this is non-null.
	 */
	Device selectedDevice;
	EditText nameInput;
	android.app.AlertDialog.Builder dialogBuilder3;
	android.app.AlertDialog deviceTypeDialog;
	boolean isConnected;
	DeviceReceiver deviceReceiver;
	/**
	 * This is the item preselected in the remote-choice dialog; it starts at 0, the first entry.
	 */
	int checkedItem;
	final int requestAdd = 100, requestChange = 101, requestDelete = 102,
			requestBindRc = 103, requestModel = 104;

	DeviceListLoader2 routerController;
	LoadDataTask loadTask;
	ConnectState syncTask;
	class IdName {
		int id;
		String name;

		public IdName(int id, String name) {
			this.id = id;
			this.name = name;
		}
	}

	Handler resultHandler;
	/**
	 * The default back target, kept whenever a room id of 0 or more arrives.
	 */
	Class backActivity = RoomActivity.class;


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// readIntent runs before super.onCreate so roomId, isFromScene and backActivity are
		// already set when the base class's onCreate runs.
		readIntent();
		super.onCreate(savedInstanceState);
	}

	/**
	 * Example: with no room_id and is_from_scene 1 the back target becomes SceneSetActivity; with
	 * neither extra it becomes ZZGX2. Any exception is swallowed, which leaves the defaults in
	 * place.
	 */
	public void readIntent() {
		Intent intent = getIntent();
		try {
			if (intent != null) {
				roomId = intent.getIntExtra("room_id", -1);
				isFromScene = intent.getIntExtra("is_from_scene", -1);
				if (roomId < 0) {
					if (isFromScene > 0) {
						backActivity = SceneSetActivity.class;
					} else {
						backActivity = ZZGX2.class;
					}
				}
			}
		} catch (Exception e) {
		}

	}

	@Override
	public void initData() {
		// The layout must be set before initViews looks up views, and onNetworkReady needs the
		// routerController that initViews creates.
		setContentView(R.layout.app_scene_activity);
		initViews();
		onNetworkReady();
		bindClickListeners();
	}

	@Override
	public void initViews() {
		super.initViews();
		findListView();
		// The loader is given roomId, so it must be built after readIntent has run.
		routerController = new DeviceListLoader2(this, routerListener, roomId);
		// With no room the add button is made invisible and unclickable, and bindClickListeners
		// also leaves it without a listener.
		if (roomId == -1) {
			operationBtn.setClickable(false);
			operationBtn.setFocusable(false);
			operationBtn.setVisibility(View.INVISIBLE);
		}
		if (inflater == null) {
			inflater = LayoutInflater.from(this);
		}
	}

	public void findListView() {
		pullListView = (PullToRefreshListView) findViewById(R.id.listView);
		// Attaches PullRefreshListener3 as the pull-to-refresh handler before the inner ListView
		// is taken out for the adapter.
		pullListView.a(new PullRefreshListener3(this));
		listView = pullListView.getRefreshableView();
	}

	@Override
	public void onNetworkReady() {
		// The offline notice appears only when both socket flags are false.
		if (!SmartHomeSocket.ccOn && !SmartHomeSocket.ccOnMirror) {
			showCcStatus(getString(R.string.cc_off_line));
		}
		titleName.setText(R.string.appliance);

		// Every entry to this screen starts a full reload: onRouterFailed shows the loading label
		// and calls refreshDevices.
		onRouterFailed();
		onResumeHook();
	}

	/**
	 * Registers for five actions; the receiver is kept in a field so onDestroy can unregister the
	 * same instance.
	 */
	public void registerReceivers2() {
		deviceReceiver = new DeviceReceiver();
		IntentFilter filter = new IntentFilter();
		filter.addAction("app.sh.iuiot.zzgx.action_response_bind_rc");
		filter.addAction("app.sh.iuiot.zzgx.action_push_information");
		filter.addAction("app.sh.iuiot.action_router_response");
		filter.addAction("app.sh.iuiot.zzgx.action_network_connected");
		filter.addAction("app.sh.iuiot.zzgx.action_network_disconnected");

		registerReceiver(deviceReceiver, filter);
	}

	class DeviceReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			if (action
					.equals("app.sh.iuiot.zzgx.action_network_connected")) {
				onNetworkConnected(context, intent);
			} else if (action
					.equals("app.sh.iuiot.zzgx.action_network_disconnected")) {
				onNetworkDisconnected(context, intent);
			} else if (action
					.equals("app.sh.iuiot.action_router_response")) {
				onRouterResponse(context, intent);
			} else if (action
					.equals("app.sh.iuiot.zzgx.action_response_bind_rc")) {
				// Only the first device with a matching id gets the new remote id. The list is rebuilt
				// only when a match was found.
				Bundle bundle = intent.getBundleExtra("rc_params");
				// Missing values default to -1, and the id check below then skips the update.
				if (bundle != null) {
					int deviceId = bundle.getInt("device_id", -1);
					int rcId = bundle.getInt("rc_id", -1);
					Log.println("===device_id==" + deviceId + "===rc_id==" + rcId);
					if (deviceId != -1 && rcId != -1) {
						int size = devices.size();
						boolean flag = false;
						for (int i = 0; i < size; i++) {
							if (devices.get(i).getId() == deviceId) {
								devices.get(i).setRcId(rcId);
								flag = true;
								break;

							}
						}
						Log.println("=====flag==" + flag);
						if (flag) {
							// onCreateHook dismisses the loading view and pushes the changed list
							// into the adapter, so the new remote id appears.
							onCreateHook();
						}
					}
				}
			}
		}

	}

	@Override
	public void bindClickListeners() {
		// Registers under the class name; onDestroy removes the listener with the same key.
		MainService.addListener(getClass().getName(), this);
		registerReceivers2();
		resultHandler = new DeviceResultHandler(this) ;
		backTitle.setOnClickListener(clickListener);
		if (roomId != -1) {
			operationBtn.setOnClickListener(clickListener);
		}
	}

	@Override
	public void onNetworkConnected(Context context, Intent intent) {
		super.onNetworkConnected(context, intent);
		// Starts a reload only while isConnected is false.
		if (!isConnected) {
			onRouterFailed();
		}
	}

	@Override
	public void onCreateHook() {
		dismissLoading();
		if (devices == null) {
			devices = new ArrayList<Device>(0);
		}
		if (devices.size() > 0) {
			listView.setVisibility(View.VISIBLE);
			hidePageInfo();
		} else {
			// Example: roomId 0 or -1 passes -1 to showPageInfo, while roomId 5 passes 0.
			if (roomId < 1) {
				showPageInfo(getString(R.string.request_no_data), -1);
			} else {
				showPageInfo(getString(R.string.request_no_data), 0);
			}

		}
		if (deviceAdapter == null) {
			// On the first call this creates the adapter and attaches the click handlers; later
			// calls only replace the items, so the handlers are set once.
			deviceAdapter = new CheckedItemAdapter<Device>(this, devices,
					new DeviceListAdapter2(this));
			listView.setDividerHeight(0);
			listView.setAdapter(deviceAdapter);
			listView.setOnItemClickListener(new DeviceItemClickListener(this));
			listView.setOnItemLongClickListener(new DeviceItemLongClickListener(this));

		} else {
			deviceAdapter.replaceItems(devices);
		}
	}

	class ItemViewHolder {
		TextView name, onlineStatus;
		ImageView icon;
		LinearLayout layout;

	}

	class ButtonHolder {
		Button button;
	}


	/**
	 * Type id 16, the custom entry in DeviceTypeAdapter, gets only the "my remote" choice, while
	 * all other types also get the "system remote" choice. The selection goes to
	 * DeviceTypeSelectListener and the device to DeviceDialogClickListener. The dialog is kept in
	 * a field so onDestroy can dismiss it.
	 */
	public void showDeviceTypeDialog(final Device device,
			String positiveLabel) {
		dialogBuilder3 = new AlertDialog.Builder(DeviceActivity.this);
		dialogBuilder3.setTitle(positiveLabel);
		CharSequence[] items;
		if (device.getTypeId() == 16) {
			items = new CharSequence[] { "我的遥控器" };
		} else {
			 items = new CharSequence[] { "系统遥控器", "我的遥控器"};
		}
		dialogBuilder3.setSingleChoiceItems(items, checkedItem,
				new DeviceTypeSelectListener(this));
		dialogBuilder3
				.setPositiveButton(getString(R.string.sure),
						new DeviceDialogClickListener(this,device))
				.setNegativeButton(getString(R.string.cancel),
						new DialogCancelListener2(this));
		deviceTypeDialog = dialogBuilder3.create();
		deviceTypeDialog.show();
	}

	/**
	 * At most one device is selected at a time. The loop clears the first selected device it finds
	 * before the chosen one is selected.
	 */
	public void selectDevice(int position) {
		Device device = devices.get(position);
		if (device != null) {
			int size = devices.size();
			for (int i = 0; i < size; i++) {
				if (devices.get(i).isSelected()) {
					devices.get(i).setSelected(false);
					break;
				}
			}
			device.setSelected(true);
			deviceAdapter.notifyDataSetChanged();
		}
	}

	@Override
	public void onViewClick(View v) {
		// The back title leaves the screen, and the operation button opens the add dialog; it only
		// has a listener when a room is set.
		switch (v.getId()) {
		case R.id.back_title:
			onBack();
			break;
		case R.id.operation_btn:
			showAddDialog();
			break;

		}
	}

	@Override
	public void onDataChanged(Object data) {
		super.onDataChanged(data);
	}

	@Override
	public void onBack() {
		// Starts the back target with request code 2, then finishes so this screen does not stay
		// on the stack.
		Utils.startActivityForResult(this, backActivity, 2);
		finish();
	}

	@Override
	public void onResume() {
		super.onResume();
		// The application can hold a pending intent under the key RC that carries a device id and
		// a remote id. The remote id goes into the first device with that id.
		ZZGXApplication application = (ZZGXApplication) getApplication();
		if (application != null) {
			Intent intent = application.getIntent("RC");
			Log.println("====onrsume=DeviceActivity====intnet====" + intent);
			if (intent != null) {
				int deviceId = intent.getIntExtra("device_id", -1);
				int rcId = intent.getIntExtra("rc_id", -1);
				Log.println("device===id===" + deviceId + "====rc_id==" + rcId);
				if (deviceId != -1 && rcId != -1) {
					if (devices != null && devices.size() > 0) {
						int size = devices.size();
						for (int i = 0; i < size; i++) {
							if (devices.get(i).getId() == deviceId) {
								devices.get(i).setRcId(rcId);
								break;
							}
						}
					}
				}
			}
			// The entry is removed whether or not it was applied, so the same data is not applied
			// again on the next resume.
			application.removeIntent("RC");
		}

	}

	@Override
	protected void onDestroy() {
		// Cleanup order: dialogs, listeners and the list are released first, then the loader, the
		// async tasks and the HTTP clients are stopped, and super.onDestroy runs last.
		if (deviceAdapter != null) {
			deviceAdapter = null;
		}
		if (deviceTypeDialog != null) {
			deviceTypeDialog.dismiss();
		}
		clickListener = null;
		MainService.removeListener(getClass().getName());
		if (devices != null) {
			devices.clear();
		}
		devices = null;
		if (routerController != null) {
			routerController.release();
			routerController = null;
		}

		if (loadTask != null) {
			loadTask.cancel(true);
		}
		loadTask = null;
		if (syncTask != null) {
			syncTask.cancel(true);
		}
		syncTask = null;
		
		if (addClient != null) {
			addClient.cancel();
		}
		if (changeClient != null) {
			changeClient.cancel();
		}
		if (deleteClient != null) {
			deleteClient.cancel();
		}

		// Pairs with registerReceiver in registerReceivers2, which bindClickListeners runs during
		// initData.
		unregisterReceiver(deviceReceiver);
		resultHandler = null;

		super.onDestroy();
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
	}

	/**
	 * Any open prompt is dismissed first, so only one prompt dialog is shown at a time. The dialog
	 * cannot be cancelled, so only its own cancel and sure buttons close it. AddConfirmListener
	 * receives the error view and the type adapter so it can read the chosen type.
	 */
	public void showAddDialog() {
		dismissDialog();
		dialogBuilder = null;
		dialogBuilder = new AlertDialog.Builder(DeviceActivity.this);
		View contentView = inflater.inflate(
				R.layout.app_room_add_or_change_info, null);
		nameInput = (EditText) contentView.findViewById(R.id.name);
		final TextView errView = (TextView) contentView.findViewById(R.id.err);
		((TextView) contentView.findViewById(R.id.input_hint))
				.setVisibility(View.GONE);
		TextView titleView = (TextView) contentView.findViewById(R.id.title);
		Gallery gallery = (Gallery) contentView.findViewById(R.id.gallery);
		Button cancelBtn = (Button) contentView.findViewById(R.id.cancel);
		Button sureBtn = (Button) contentView.findViewById(R.id.sure);
		final DeviceTypeAdapter typeAdapter = new DeviceTypeAdapter();
		
		gallery.setAdapter(typeAdapter);
		// Example with the nine types: Integer.MAX_VALUE / 2 = 1073741823, and 1073741823 % 9 = 0,
		// so the gallery starts on the first type (air conditioner) with about a billion items on
		// either side.
		int position = typeAdapter.findCenteredPosition(0);
		typeAdapter.setSelectedPosition(position);
		gallery.setSelection(position);
		// The selection listener gets the adapter so the highlighted item and getSelectedTypeId
		// can follow the user's scrolling.
		gallery.setOnItemSelectedListener(new GalleryItemSelectListener(this,typeAdapter));
		

		titleView.setText(R.string.device_add_title);
		nameInput.setHint(R.string.warm_input_hint);
		errView.setVisibility(View.GONE);
		cancelBtn.setOnClickListener(new CancelClickListener(this));
		sureBtn.setOnClickListener(new AddConfirmListener(this,errView,typeAdapter));
		dialogBuilder.setCancelable(false);
		nameInput.setText("");
		dialogBuilder.setView(contentView);
		promptDialog = dialogBuilder.create();
		promptDialog.show();
	}

	/**
	 * Only edit mode 0 opens DeviceModelActivity; with any other mode nothing is started. The back
	 * class name is passed along with the device id, the chosen type and isFromScene.
	 */
	public void openDeviceModel(int editMode, Device editItem,
			int typeSelected) {
		Intent intent = new Intent();
		intent.putExtra("back_class_name", DeviceActivity.class.getName());
		switch (editMode) {
		case 0:
			intent.putExtra("device_id", editItem.getId());
			intent.putExtra("type_id", typeSelected);
			intent.putExtra("is_from_scene", isFromScene);
			intent.setClass(this, DeviceModelActivity.class);
			Utils.startIntent(this, intent);
			break;
		}

	}

	/**
	 * Builds a four-option list: pick a remote from home, pick one by model, custom, and
	 * clone-match. Room objects serve only as name and checked holders. Clicks go to
	 * RcOptionClickListener, and the sure button goes to BindRoomClickListener2; both get the
	 * adapter so they can read the selected index.
	 */
	public void showBindRcDialog(final int editMode, int selectedId) {
		dismissDialog();
		View contentView = inflater.inflate(R.layout.smart_home_operation_list,
				null);
		ListView listView = (ListView) contentView.findViewById(R.id.listview);
		TextView loadTextView = (TextView) contentView
				.findViewById(R.id.loading);
		loadTextView.setVisibility(View.GONE);
		// menu item1
		ArrayList<Room> data = new ArrayList<Room>();
		Room room = new Room();
		room.setName(getString(R.string.select_rc_from_family));
		data.add(room);
		// menu item 2
		room = new Room();
		room.setName(getString(R.string.select_rc_from_model));
		data.add(room);
		// menu item 3
		room = new Room();
		room.setName(getString(R.string.custom));
		data.add(room);
		room = new Room();
		room.setName(getString(R.string.clonding_match));
		data.add(room);

		dialogBuilder = new AlertDialog.Builder(DeviceActivity.this);
		dialogBuilder.setTitle(getString(R.string.device_bind_rc_title));
		dialogBuilder.setView(contentView);
		final RoomAdapter adapter = new RoomAdapter(data);
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(new RcOptionClickListener(this,adapter));
		
		dialogBuilder.setPositiveButton(getString(R.string.sure),
				new BindRoomClickListener2(this,adapter))
				.setNegativeButton(getString(R.string.cancel),
						new DismissDialogClickListener2(this));
		promptDialog = dialogBuilder.create();
		dialogBuilder.setCancelable(false);
		promptDialog.show();
	}

	/**
	 * A single-choice radio list; selectedIndex records the last position passed to selectRoom.
	 */
	class RoomAdapter extends BaseAdapter {

		ArrayList<Room> rooms;
		public int selectedIndex;

		public RoomAdapter(ArrayList<Room> rooms) {
			this.rooms = rooms;
		}

		@Override
		public int getCount() {
			return rooms.size();
		}

		@Override
		public Object getItem(int position) {
			return rooms.get(position);
		}

		public int getSelectedIndex() {
			return selectedIndex;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		/**
		 * Example: item 0 is checked and item 2 is tapped. The flag starts true because 2 was
		 * unchecked, item 0 is cleared, and the list redraws. Tapping 2 again leaves the flag
		 * false and finds no other checked item, so nothing redraws.
		 */
		public void selectRoom(int position) {
			boolean  flag = !((Room) getItem(position)).isChecked();
			((Room) getItem(position)).setChecked(true);
			selectedIndex = position;
			int count = getCount();
			for (int i = 0; i < count; i++) {
				if (((Room) getItem(i)).isChecked() && i != position) {
					((Room) getItem(i)).setChecked(false);
					flag = true;
					break;
				}
			}
			if (flag) {
				notifyDataSetChanged();
			}
		}

		class RoomViewHolder {
			RadioButton radio;
			ImageView icon;
			TextView name, isBind;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// A new holder is made on every call, but for a recycled view it is replaced by the
			// one stored in the tag.
			RoomViewHolder holder = new RoomViewHolder();

			if (convertView == null) {
				convertView = inflater.inflate(R.layout.app_bind_room_list,
						null);
				holder.radio = (RadioButton) convertView
						.findViewById(R.id.radio);
				holder.icon = (ImageView) convertView.findViewById(R.id.ico);
				holder.name = (TextView) convertView.findViewById(R.id.name);
				holder.isBind = (TextView) convertView
						.findViewById(R.id.is_bind);
				convertView.setTag(holder);
			} else {
				holder = (RoomViewHolder) convertView.getTag();
			}
			if (position < getCount()) {
				Room room = (Room) getItem(position);
				if(room==null){
					return convertView;
				}
				holder.name.setText(room.getName());
				holder.isBind.setVisibility(View.GONE);
				holder.icon.setVisibility(View.GONE);
				if (room.isChecked()) {
					holder.radio.setChecked(true);
				} else {
					holder.radio.setChecked(false);
				}
			}
			return convertView;
		}

	};

	/**
	 * Offers nine fixed types with ids 1 to 7, 15 and 16. Positions from the gallery are reduced
	 * modulo typeCount, so the list repeats without end.
	 */
	class DeviceTypeAdapter extends BaseAdapter {
		ArrayList<DeviceType> deviceTypes;
		int typeCount, selectedPosition;

		public DeviceTypeAdapter() {
			deviceTypes = new ArrayList<DeviceType>(8);
			DeviceType deviceType = new DeviceType(1,
					getString(R.string.aircon));
			deviceTypes.add(deviceType);
			deviceType = new DeviceType(2, getString(R.string.tv));
			deviceTypes.add(deviceType);
			deviceType = new DeviceType(3, getString(R.string.appliance_stb));
			deviceTypes.add(deviceType);
			deviceType = new DeviceType(4, getString(R.string.appliance_dvd));
			deviceTypes.add(deviceType);
			deviceType = new DeviceType(5, getString(R.string.appliance_sound));
			deviceTypes.add(deviceType);
			deviceType = new DeviceType(6, getString(R.string.appliance_fan));
			deviceTypes.add(deviceType);
			deviceType = new DeviceType(7,
					getString(R.string.appliance_projector));
			deviceTypes.add(deviceType);
			deviceType = new DeviceType(15,
					getString(R.string.appliance_sweeper));
			deviceTypes.add(deviceType);
			deviceType = new DeviceType(16, getString(R.string.custom));
			deviceTypes.add(deviceType);

			typeCount = deviceTypes.size();
		}

		// starts in the middle of the endless list and walks back to the given entry
		public int findCenteredPosition(int deviceId) {
			int j = getCount() / 2;
			int position = wrapPosition(j);
			while (position != deviceId) {
				j--;
				position = wrapPosition(j);
			}

			// If the position went below 0, it is raised to 0 so the gallery gets a valid
			// position.
			if (j < 0) {
				j = 0;
			}
			return j;
		}

		public void setSelectedPosition(int position) {
			selectedPosition = position;
		}

		/**
		 * Maps a type id to its list index, for example id 15 gives index 7. Unknown ids give 0,
		 * the first entry.
		 */
		public int indexOfType(int deviceId) {
			for (int i = 0; i < typeCount; i++) {
				if (deviceTypes.get(i).getId() == deviceId) {
					return i;
				}
			}
			return 0;
		}

		/**
		 * Example: position 10 with nine types gives 1, the TV entry.
		 */
		public int wrapPosition(int position) {
			return position % typeCount;
		}

		// practically endless so the gallery can be scrolled in both directions
		@Override
		public int getCount() {
			return Integer.MAX_VALUE;
		}

		@Override
		public Object getItem(int position) {
			position = position % typeCount;
			return deviceTypes.get(position);
		}

		/**
		 * Example: selectedPosition 1073741830 is 7 past the start, 1073741830 % 9 = 7, which
		 * gives the sweeper with id 15.
		 */
		public int getSelectedTypeId() {
			return deviceTypes.get(wrapPosition(selectedPosition)).getId();
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		class TypeViewHolder {
			ImageView icon;
			TextView name;
		}

		@Override
		public View getView(int position, View convertView,
				ViewGroup parent) {
			TypeViewHolder holder = new TypeViewHolder();
			if (convertView == null) {
				convertView = inflater.inflate(
						R.layout.app_select_ico_list_item, null);
				holder.icon = (ImageView) convertView.findViewById(R.id.ico);
				holder.name = (TextView) convertView.findViewById(R.id.name);
				convertView.setLayoutParams(new Gallery.LayoutParams(
						Gallery.LayoutParams.WRAP_CONTENT,
						Gallery.LayoutParams.WRAP_CONTENT));
				convertView.setTag(holder);
			} else {
				holder = (TypeViewHolder) convertView.getTag();
			}
			// Absolute positions are compared, so only the copy at the selected position is
			// highlighted, not the other repeats of the same type.
			if (selectedPosition == position) {
				Log.println("====true============");
				holder.icon.setBackgroundResource(R.drawable.app_select_ico_bg);
				holder.icon
						.setLayoutParams(new LinearLayout.LayoutParams(
								(int) getResources()
										.getDimension(
												R.dimen.appliance_add_ico_focus_size),
								(int) getResources()
										.getDimension(
												R.dimen.appliance_add_ico_focus_size)));
			} else {
				holder.icon
						.setBackgroundResource(android.R.color.transparent);
				holder.icon
						.setLayoutParams(new LinearLayout.LayoutParams(
								(int) getResources()
										.getDimension(
												R.dimen.appliance_add_ico_fade_size),
								(int) getResources()
										.getDimension(
												R.dimen.appliance_add_ico_fade_size)));
			}
			int resId;
			// The name and icon come from the wrapped index; the icon resource is looked up by the
			// type's id.
			position = wrapPosition(position);
			holder.name.setText(deviceTypes.get(position).getName());
			resId = ViewUtil.getDeviceIconRes(deviceTypes.get(wrapPosition(position)).getId());
			holder.icon.setImageResource(resId);
			return convertView;
		}

	}


	/**
	 * Only works when a room is set. The second argument is sent as type_id together with room_id
	 * and the name as description, and AddDeviceCallback gets the same name and type.
	 */
	public void addDevice(int deviceId, String deviceName) {
		if (roomId != -1) {
			showLoading(getString(R.string.adding));
			ArrayList<NameValuePair> params = new ArrayList<NameValuePair>(3);
			params.add(new BasicNameValuePair("room_id", new StringBuilder()
					.append(roomId).toString()));
			params.add(new BasicNameValuePair("type_id", new StringBuilder()
					.append(deviceId).toString()));
			params.add(new BasicNameValuePair("description", deviceName));
			Log.println("=on_add===http_params=========" + params);
			addClient = new NetClient(this,addUrl,new AddDeviceCallback(this,deviceName, deviceId),params);
		}
	}



	/**
	 * A null device sends nothing. The callback is given the device and the new label along with
	 * the response.
	 */
	public void changeDeviceName(Device device, String deviceLabel) {
		if (device != null) {
			showLoading(getString(R.string.changing));
			ArrayList<NameValuePair> params = new ArrayList<NameValuePair>(3);
			params.add(new BasicNameValuePair("device_id", new StringBuilder()
					.append(device.getId()).toString()));
			params.add(new BasicNameValuePair("description", deviceLabel));
			Log.println("====onChangeName===http_params===" + params);
			changeClient = new NetClient(this,changeDescriptionUrl, new ChangeDeviceCallback(this,device, deviceLabel),params);
		}

	}

	/**
	 * The device must be non-null, because its id is read without a check; DeleteDeviceCallback
	 * gets the same device.
	 */
	public void deleteDevice(final Device device) {
		showLoading(getString(R.string.deleting));
		ArrayList<NameValuePair> params = new ArrayList<NameValuePair>(2);
		params.add(new BasicNameValuePair("device_id", new StringBuilder()
				.append(device.getId()).toString()));
		Log.println("====onDelete=====params=====" + params);
		deleteClient = new NetClient(this,deleteUrl, new DeleteDeviceCallback(this,device),
				params);
	}



	/**
	 * The rename dialog opens only when a device is selected. With editMode 1, the field is
	 * prefilled with the current name.
	 */
	@Override
	public void onDataLoaded() {
		dismissDialog();
		if (selectedDevice != null) {
			dialogBuilder = new AlertDialog.Builder(DeviceActivity.this);
			View contentView = inflater.inflate(
					R.layout.app_room_add_or_change_info, null);
			dialogBuilder.setView(contentView);
			nameInput = (EditText) contentView.findViewById(R.id.name);
			final TextView errView = (TextView) contentView.findViewById(R.id.err);
			TextView titleView = (TextView) contentView.findViewById(R.id.title);
			Button cancelBtn = (Button) contentView.findViewById(R.id.cancel);
			Button sureBtn = (Button) contentView.findViewById(R.id.sure);
			nameInput.setText("");
			if (editMode == 1) {
				nameInput.setText(selectedDevice.getName());
			} else {
				nameInput.setText("");
			}
			titleView.setText(R.string.change_device_title);
			errView.setVisibility(View.GONE);
			cancelBtn.setOnClickListener(new CancelClickListener(this));
			// The listener captures selectedDevice as it is now, so a later change of the field
			// does not affect this dialog.
			sureBtn.setOnClickListener(new RenameDeviceClickListener(this,errView,selectedDevice));
			dialogBuilder.setCancelable(false);
			promptDialog = dialogBuilder.create();
			promptDialog.show();
		}
	}



	/**
	 * Safe to call before any popup exists; it only dismisses a popup that is showing.
	 */
	public void dismissPopup() {
		if (popupWindow != null) {
			if (popupWindow.isShowing()) {
				popupWindow.dismiss();
			}
		}
	}


	/**
	 * The previous popup is dismissed before a new one replaces it. The menu lists rename, change
	 * remote and delete in that order, and ListBinder links the list to menuListener.
	 */
	public void showDeviceMenu() {
		dismissPopup();
		popupWindow = new OperationPopup(this,R.layout.smart_home_operation_list, R.id.listview);
		View contentView = popupWindow.contentView;
		ListView listView = (ListView) contentView.findViewById(R.id.listview);
		Button cancel = (Button) contentView.findViewById(R.id.cancel);
		cancel.setOnClickListener(new HideInputClickListener(this));
		ArrayList<String> menuList = new ArrayList<String>(4);
		// menu item1
		menuList.add(getString(R.string.change_name));
		// menu item 2
		menuList.add(getString(R.string.change_rc_item));
		// menu item 3
		menuList.add(getString(R.string.delete));
		menuAdapter = new ListBinder(this,listView,menuList,menuListener);
		popupWindow.showAtLocation((View) this.findViewById(R.id.page_box),
				Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
	}

	// menu listener
	ListCallback menuListener = new OperationMenuCallback(this);


	// receives the device list loaded by routerController
	DeviceListLoader2.LoadCallback routerListener = new LoadDataCallback(this);

	@Override
	public void onRetryAction() {
		showAddDialog();
	}

	@Override
	public void onRouterFailed() {
		showLoading(getString(R.string.router_loading_label));
		routerController.refreshDevices();
	}

	@Override
	public void onReconnect() {
		showLoading(getString(R.string.router_loading_label));
		routerController.loadDevices(false);
	}

	/**
	 * Reacts only to the view with id add_btn and ignores any other view.
	 */
	class AddClickListener implements View.OnClickListener {

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.add_btn:
				showAddDialog();
				break;
			default:
				break;
			}
		}
	}

}
