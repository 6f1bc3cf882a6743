/*
 * Shows the air detector doors (device type "52") in a pull-to-refresh list and keeps their state
 * current from router broadcasts and push messages. Startup runs initData, then initViews, which
 * wires views and listeners and calls onNetworkReady; that creates the DeviceController and,
 * through onRouterFailed, shows a loading state and requests the doors. setDoors stores the result
 * and calls onCreateHook, which builds or refreshes the adapter only while loaded or refreshing is
 * set. Unbind replies and push updates find their door by serial number in the shared doors list.
 * onDestroy releases the controller and the MainService registration.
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
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import app.sh.iuiot.R;
import app.sh.iuiot.adapter.ListBinder;
import app.sh.iuiot.adapter.ListCallback;
import app.sh.iuiot.control.MainService;
import app.sh.iuiot.control.router.BaseParcel;
import app.sh.iuiot.control.smarthome.BaseDeviceParcel;
import app.sh.iuiot.custom.smarthome.OperationPopup;
import app.sh.iuiot.smarthome.model.table.Door;
import app.sh.iuiot.utils.InputeValidate;
import app.sh.iuiot.utils.Log;
import app.sh.iuiot.utils.Utils;

import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.util.ArrayList;

public class AirDetector extends BaseActivity {
	OperationPopup operationDialog;
	LayoutInflater inflater;
	PullToRefreshListView pullRefreshList;
	ListView doorList;
	DoorAdapter adapter;
	Door selectedDoor;
	ListBinder operationMenu;
	boolean dataLoaded;
	Handler handler;
	ArrayList<Door> doors;
	DeviceController deviceController;
	boolean refreshing;
	final int REQUEST_DEVICE_LIST = 100, REQUEST_RENAME = 101, REQUEST_DELETE = 102,REQUEST_UNBIND=103;
	boolean loaded;
	BaseReceiver receiver;
	/**
	 * Handed to the DeviceController in onNetworkReady; the controller's data replies reach this
	 * activity through it.
	 */
	DataCallback responseListener = new DoorEventListener(this);
	/**
	 * Passed to the ListBinder that showOperationMenu builds, so it receives taps on the rename
	 * and delete entries.
	 */
	ListCallback operationListener = new OperationPanelListener(this);

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public void initData() {
		Log.uploadLog(getApplicationContext(),AirDetector.class.getName(),"气感界面","进入气感界面", null);
		// The layout must be set before initViews, because every findViewById there reads from it.
		setContentView(R.layout.app_scene_activity);
		initViews();
	}

	@Override
	public void initViews() {
		super.initViews();
		initListView();
		backTitle = (TextView) findViewById(R.id.back_title);
		titleName = (TextView) findViewById(R.id.title_name);
		operationBtn = (TextView) findViewById(R.id.operation_btn);
		// The top-right operation button is hidden, and onViewClick does not handle its id anyway.
		operationBtn.setVisibility(View.INVISIBLE);
		titleName.setText(R.string.air_detector);
		bindClickListeners();
		// Starts the first door request once views and listeners exist, so a reply always has a
		// list to fill.
		onNetworkReady();
	}

	public void initListView() {
		pullRefreshList = (PullToRefreshListView) findViewById(R.id.listView);
		pullRefreshList.a(new RefreshListener2(this));
		doorList = pullRefreshList.f();

	}

	@Override
	public void bindClickListeners() {
		// Registered under the class name; onDestroy removes it with the same key, so both must
		// stay in step.
		MainService.addListener(AirDetector.class.getName(), this);
		handler = new AirDetectorHandler(this);
		registerReceivers();
		backTitle.setOnClickListener(clickListener);
		operationBtn.setOnClickListener(clickListener);
	}

	@Override
	public void onNetworkReady() {
		// The controller has to exist before onRouterFailed runs, since that method calls
		// loadDoors on it straight away.
		this.deviceController = new DeviceController(this,
				this.responseListener);
		this.onRouterFailed();
	}

	@Override
	public void onResumeHook() {
		super.onResumeHook();
	}

	public void setDoors(ArrayList<Door> doors) {
		this.setDoors(doors, false);
	}

	public void setDoors(ArrayList<Door> doors, boolean delete) {
		this.doors = doors;
		// A null result becomes an empty list so the size check and the adapter's getCount can run
		// without null checks.
		if (this.doors == null) {
			this.doors = new ArrayList<Door>();
		}
		if (this.doors.size() > 0) {
			this.doorList.setVisibility(View.VISIBLE);
			this.hidePageInfo();
		} else {
			// An empty list puts up the page info panel with the no-data text in place of the
			// rows.
			this.showPageInfo(this.getString(R.string.request_no_data),
					0, "马上搜索");
		}
		this.onCreateHook();
	}

	@Override
	public void onCreateHook() {
		// Nothing is bound until a load or a refresh is flagged, so a setDoors call before that
		// only changes the visibility and page info.
		if (this.loaded || this.refreshing) {
			if (this.inflater == null) {
				this.inflater = LayoutInflater.from(this);
			}
			if (this.doors == null) {
				this.doors = new ArrayList<Door>();
			}
			// The adapter is attached only once, on the first pass; after that a refresh only
			// notifies it, which keeps the list's scroll position and click listener.
			if (this.adapter == null) {
				this.adapter = new DoorAdapter();
				this.doorList.setDividerHeight(0);
				this.doorList.setAdapter(this.adapter);
				this.doorList
						.setOnItemClickListener(new DoorItemClickListener2(
								this));
			} else {
				this.adapter.notifyDataSetChanged();
			}
		}
	}

	class DoorAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return doors != null ? doors.size() : 0;
		}

		@Override
		public Object getItem(int position) {
			return position;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int index, View convertView, ViewGroup parent) {
			DoorAdapter.ViewHolder holder = new DoorAdapter.ViewHolder();
			if (convertView == null) {
				// Uses the inflater set in onCreateHook; that is safe because this adapter is only
				// created there after the inflater is assigned.
				convertView = inflater.inflate(R.layout.app_smarthome_air_item, null);
				
				holder.nameText = (TextView) convertView.findViewById(R.id.tv_airDetector_name);
				holder.snText=(TextView) convertView.findViewById(R.id.txt_sn);
				convertView.setTag(holder);
			} else {
				holder = (DoorAdapter.ViewHolder) convertView.getTag();
			}
			// Guards against an index past the current list size; the recycled view is then
			// returned unchanged.
			if (index < getCount()) {
				Door door = doors.get(index);
				Log.println("==door.is_binded()===" + (door.getDoorId()>0));
				// TextUtils.isEmpty treats null and "" alike, so a door with no name shows its
				// serial number as its title.
				holder.nameText.setText(TextUtils.isEmpty(door.getName()) ? door
						.getSerialNumber() : door.getName());
				DeviceController.showSerialNumber(holder.snText, door);
			}
			return convertView;
		}

		class ViewHolder {
			TextView nameText;
			TextView snText;
		}
	}

	public void dismissOperationMenu() {
		if (this.operationDialog != null) {
			this.operationDialog.dismiss();
		}
	}

	public void showOperationMenu() {
		// Closes any open dialog first so the popup does not stack on top of it.
		this.dismissDialog();
		this.operationDialog = new OperationPopup(this,
				R.layout.smart_home_operation_list, R.id.listview);
		this.operationDialog.showAtLocation((View) this.findViewById(R.id.page_box),
				Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
		View menuView = this.operationDialog.contentView;
		ListView listView = ((ListView) menuView.findViewById(R.id.listview));
		Button button = (Button) menuView.findViewById(R.id.cancel);
		button.setOnClickListener(new ButtonClickListener(this));
		ArrayList<String> items = new ArrayList<String>(3);
		// selectedDoor must be set before this call; only a bound door (id above 0) gets rename
		// and delete, otherwise the menu opens with no entries.
		if (this.selectedDoor.getDoorId() > 0) {
			items.add(this.getString(R.string.change_name));
			items.add(this.getString(R.string.delete));
		} 
		this.operationMenu = new ListBinder(this, listView, items,
				operationListener);
	}

	@Override
	public void onViewClick(View view) {
		// Only the back title is handled here.
		switch (view.getId()) {
		case R.id.back_title:
			this.onBack();
			break;
		}
	}

	@Override
	public void onDataLoaded() {
		// Builds the rename dialog for selectedDoor; it needs the inflater, so it must not run
		// before onCreateHook has set it.
		this.dismissDialog();
		this.dialogBuilder = new AlertDialog.Builder(this);
		View contentView = this.inflater.inflate(
				R.layout.app_room_add_or_change_info, null);
		this.dialogBuilder.setView(contentView);
		final EditText nickname = (EditText) contentView
				.findViewById(R.id.name);
		final TextView error = (TextView) contentView.findViewById(R.id.err);
		TextView titleView = (TextView) contentView.findViewById(R.id.title);
		Button btnCancel = (Button) contentView.findViewById(R.id.cancel);
		Button btnSure = (Button) contentView.findViewById(R.id.sure);
		titleView.setText(R.string.air_change_name_title);
		error.setVisibility(View.GONE);
		// The field starts with the current name, so an unchanged confirm sends the same name
		// back.
		nickname.setText(this.selectedDoor.getName());
		btnCancel.setOnClickListener(new KeyboardHideClickListener(this,
				nickname));
		btnSure.setOnClickListener(new RenameClickListener2(this, nickname,
				error));

		this.promptDialog = this.dialogBuilder.create();
		// Not cancelable, so the dialog closes only through its two buttons.
		this.promptDialog.setCancelable(false);
		this.promptDialog.show();
	}

	public void confirmDelete(Door door) {
		// The two flags go to the base showDialog as passed: true for the button argument, false
		// for the dismiss argument.
		this.showDialog("删除之后将找不到该设备，如果是误操作，可以手动解绑就可以重新找到设备。是否确定删除？",
				true, false, new DeleteConfirmListener(this,door));
	}
	
	@Override
	public void onRouterFailed() {
		this.showLoading(this.getString(R.string.router_loading_label));
		// Asks for doors of type "52", the same type that isUnbindResponse and onPushInformation
		// accept.
		deviceController.loadDoors(
				"52", 16,false,false);
	}

	@Override
	public void onRouterResponse(Context context, Intent intent) {
		String action = intent.getAction();
		Log.println("====air detector ===on_receiver===action_name==" + action);
		// Only router response broadcasts are read; other actions are ignored.
		if (action.equals("app.sh.iuiot.action_router_response")) {
			try {
				BaseParcel baseParcel = (BaseParcel) intent
						.getParcelableExtra("router_response_parcel");
				// Command types below 0x1100 are skipped, and of the rest only 0x1101 is acted on.
				if (baseParcel.getCmdType() >= '\u1100') {
					switch (baseParcel.getCmdType()) {
					case '\u1101':
						
						// A parcel of another class makes this cast throw; the catch below only
						// prints the stack trace.
						BaseDeviceParcel deviceParcel = (BaseDeviceParcel) baseParcel;
						Log.println("==type="+(int) deviceParcel.getType()+"==cmd=="+(int) deviceParcel.getCommand());
						if(isUnbindResponse(deviceParcel)) {
							Log.println("=22222=type="+(int) deviceParcel.getType()+"==cmd=="+(int) deviceParcel.getCommand());
							switch (deviceParcel.getCommand()) {
							// Command -31 with a non-empty value whose first byte is 3 or 4 counts
							// as an unbind reply; an empty value array is skipped.
							case -31:
								if(deviceParcel.getValue().length>0){
									switch (deviceParcel.getValue()[0]) {
									case 3:
										handleUnbindResponse(deviceParcel);
										break;
									case 4:
										handleUnbindResponse(deviceParcel);
										break;
										
									}
								}
								
								break;
							}
						}
						break;
					}
				}
			} catch (Exception ex) {
				ex.printStackTrace();
			}
		}
	}

	@Override
	public void onNetworkConnected(Context context, Intent intent) {
		super.onNetworkConnected(context, intent);
		// After a reconnect the doors are requested again, unless loaded is set.
		if (!this.loaded) {
			this.onRouterFailed();
		}
	}

	public boolean isUnbindResponse(BaseDeviceParcel baseParcel){
		if(baseParcel == null){
			return false;
		}
		return baseParcel.getType() == 52;
	}

	// Deletes the matching door once the hardware unbind succeeded, otherwise offers a forced delete
	public void handleUnbindResponse(BaseDeviceParcel baseParcel) {
		Log.println("=on_response_socket_unbind==baseParcel.get_result_status()==="+baseParcel.getResult());
		if(baseParcel==null||baseParcel.getSn()==null){
			return;
		}
		String sn = baseParcel.getSn();
		if(doors==null||doors.size()==0){
			return;
		}
		// Serials are compared trimmed and case-insensitively, so a door "AB12 " matches a reply
		// for "ab12".
		for (int i = 0, length = this.doors.size(); i < length; i++) {
			Door door = this.doors.get(i);
			if(this.doors.get(i).getSerialNumber().trim().equalsIgnoreCase(sn.trim())){
				String err;
				if(baseParcel.getResult()==1){
					this.deviceController.requestDelete(door);
					err = "硬件解绑成功";
				}else{
					err = "Error:"+baseParcel.getResult()+";硬件解绑失败";
					showDialog("删除失败，因为硬件解绑失败,是否要强制删除？",new UnbindConfirmListener(this,door));
				}
				// The outcome is uploaded, and the method returns at the first match, so a second
				// door with the same serial is never handled.
				Log.uploadLog(getApplicationContext(),AirDetector.class.getName(),"气感界面","硬件解绑结果", err);
				return;
			}
		}
	}

	@Override
	public void onRetryAction() {
		// Opens the device list with request code 2 and closes this screen.
		Utils.startActivityForResult(this, APPDeviceListActivity.class,
				2);
		this.finish();
	}

	@Override
	public void onPushInformation(Context context, Intent intent) {
		// The default (byte) 0xFFFFFFFF is -1, so an intent without device_type never passes the
		// check for 52.
		byte device_type = intent.getByteExtra("device_type",
				(byte) (0xFFFFFFFF));
		if (device_type == 52) {
			byte _cmd = intent.getByteExtra("cmd", (byte) (0xFFFFFFFF));
			String _id_str = intent.getStringExtra("id_str");
			if (_id_str == null) {
				return;
			}

			// The key is the hex text of the type byte followed by id_str; it must equal a Door
			// serial for updateDeviceState to find that door.
			String _sn = Utils.byteToHex(device_type) + _id_str;
			String param_value_str = intent.getStringExtra("value_str");
			byte param_value[] = new byte[0];
			if (param_value_str != null && param_value_str.trim().length() > 0) {
				// value_str is comma-separated decimals; each entry InputeValidate.isNumber
				// rejects stays 0, and the cast keeps the low byte, so "300" becomes 44.
				String values[] = param_value_str.split(",");
				param_value = new byte[values.length];
				for (int i = 0, length = param_value.length; i < length; i++) {
					if (InputeValidate.isNumber(values[i])) {
						param_value[i] = (byte) Integer.parseInt(values[i], 10);
					}
				}
			}
			Log.println("==on_receive_push_msg=_sn==" + _sn);
			this.updateDeviceState(_cmd, _sn,param_value);
		}
	}
	public void updateDeviceState(byte _cmd, String _sn,byte param_value[]) {
		if (this.doors == null) {
			return;
		}
		Door matched = null;
		// The match ignores case but, unlike handleUnbindResponse, does not trim, so surrounding
		// spaces prevent a match.
		for (Door door : this.doors) {
			if (door.getSerialNumber().toLowerCase()
					.equals(_sn.toLowerCase())) {
				matched = door;
				break;
			}
		}
		if (matched == null) {
			return;
		}
		boolean update = false;
		// cmd 1 sets status 1, cmd 3 sets status 0, and cmd 9 takes status2 from the first
		// value byte. Commands 5, 7 and unknown values change nothing, and no redraw happens.
		switch (_cmd) {
		case 1:
			if (matched != null) {
				matched.setStatus((byte) 1);
				update = true;
			}
			break;
		case 3:
			if (matched != null) {
				matched.setStatus((byte) 0);
				update = true;
			}
			break;
		case 5:
			break;
		case 7:
			break;
		case 9:
			if (matched != null && param_value.length > 0) {
				matched.setStatus2(param_value[0]);
				update = true;
			}
			break;
		}
		// The redraw goes through onCreateHook, so it only shows while loaded or refreshing is
		// set.
		if (update) {
			this.onCreateHook();
		}
	}

	@Override
	public void onBack() {
		Log.uploadLog(getApplicationContext(),AirDetector.class.getName(),"气感界面","退出气感界面", null);
		// Back opens SecurityActivity with request code 2 and finishes this activity.
		Utils.startActivityForResult(this, SecurityActivity.class, 2);
		this.finish();
	}


	@Override
	protected void onDestroy() {
		if (this.deviceController != null) {
			this.deviceController.release();
		}
		MainService.removeListener(AirDetector.class.getName());
		this.dismissOperationMenu();
		if (this.doors != null) {
			// The adapter reads the same list, so it is cleared only after the controller is
			// released and the listener removed.
			this.doors.clear();
		}


		this.handler = null;

		this.selectedDoor = null;
		super.onDestroy();
	}

	class ButtonHolder {
		Button button;
	}
}
