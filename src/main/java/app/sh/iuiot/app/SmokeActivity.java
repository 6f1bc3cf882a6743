/*
 * Shows a pull-to-refresh list of Door records and keeps each row's battery and status in step
 * with push broadcasts and parcels. initData sets the layout and runs initViews, which wires the
 * list, title bar and listeners, then calls onNetworkReady to create a DeviceManager and, through
 * onRouterFailed, show a loading label and request doors of type "50". updateDoors swaps in a new
 * list and calls onCreateHook, which builds DoorAdapter once and only notifies it afterwards.
 * onPushInformation and handleDoorParcel both end in applyPushState, which finds a door by serial
 * number, changes its status fields and redraws.
 */
package app.sh.iuiot.app;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.Html;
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
import app.sh.iuiot.control.MainService;
import app.sh.iuiot.control.router.BaseParcel;
import app.sh.iuiot.control.smarthome.BaseDeviceParcel;
import app.sh.iuiot.control.smarthome.DoorParcel;
import app.sh.iuiot.custom.smarthome.OperationPopup;
import app.sh.iuiot.smarthome.model.table.Door;
import app.sh.iuiot.utils.BatteryView;
import app.sh.iuiot.utils.InputeValidate;
import app.sh.iuiot.utils.Log;
import app.sh.iuiot.utils.Utils;

import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.util.ArrayList;

public class SmokeActivity extends BaseActivity {
	/**
	 * Rows read directly by DoorAdapter; updateDoors replaces the list and applyPushState mutates
	 * its items in place, so a redraw is enough to show either change.
	 */
	ArrayList<Door> doors;
	DeviceManager deviceRequester;
	BaseReceiver receiver4;
	ListView listView;
	PullToRefreshListView pullListView;
	DoorAdapter adapter;

	OperationPopup operationPopup;
	ListBinder operationMenu;

	final int operationCode0 = 100, operationCode1 = 101,
			operationCode2 = 102, operationCode3 = 103;

	LayoutInflater inflater;

	/**
	 * Row the operation menu and rename dialog act on; showOperationMenu and onDataLoaded
	 * dereference it, so it must be set before either runs.
	 */
	Door selectedDoor;

	boolean paused;
	boolean pendingRefresh;

	boolean active2;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public void initData() {
		// Uploads an entry log for this screen before any view is set up.
		Log.uploadLog(getApplicationContext(),SmokeActivity.class.getName(), "烟感界面", "进入烟感界面", null);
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
		operationBtn.setVisibility(View.INVISIBLE);

		titleName.setText(R.string.smoke_detector);
		bindClickListeners();

		// Starts the first load as soon as the views exist instead of waiting for a connectivity
		// broadcast.
		onNetworkReady();
	}

	public void initListView() {
		pullListView = (PullToRefreshListView) findViewById(R.id.listView);
		pullListView.a(new SmokeRefreshListener(this));
		listView = pullListView.getRefreshableView();
	}

	@Override
	public void bindClickListeners() {
		// Registers under the class name, the same key onDestroy passes to removeListener.
		MainService.addListener(SmokeActivity.class.getName(), this);
		smokeHandler = new SmokeHandler(this);
		registerReceivers();
		backTitle.setOnClickListener(clickListener);
		operationBtn.setOnClickListener(clickListener);
	}

	@Override
	public void onNetworkReady() {
		deviceRequester = new DeviceManager(this, routerCallback);
		onRouterFailed();
	}

	@Override
	public void onResumeHook() {
		super.onResumeHook();
	}

	Handler smokeHandler;

	public void updateDoors(ArrayList<Door> arrayList) {
		updateDoors(arrayList, false);
	}

	public void updateDoors(ArrayList<Door> arrayList, boolean clear) {
		// A null list becomes empty, so the no-data message with its search action appears instead
		// of a crash; a non-empty list shows the list view and hides that message.
		doors = arrayList;
		if (doors == null) {
			doors = new ArrayList<Door>();
		}
		if (doors.size() > 0) {
			listView.setVisibility(View.VISIBLE);
			hidePageInfo();
		} else {
			showPageInfo(getString(R.string.request_no_data), 0, "马上搜索");
		}
		onCreateHook();
	}

	@Override
	public void onCreateHook() {
		// The list is only touched while active2 or paused is true; with both false the new data
		// is stored but the adapter is not built or notified.
		if (active2 || paused) {
			if (inflater == null) {
				inflater = LayoutInflater.from(this);
			}
			if (doors == null) {
				doors = new ArrayList<Door>();
			}
			// The adapter and item click listener are attached once; later calls just notify,
			// because DoorAdapter reads doors on every call rather than holding a copy.
			if (adapter == null) {
				adapter = new DoorAdapter();
				listView.setDividerHeight(0);
				listView.setAdapter(adapter);
				listView.setOnItemClickListener(new SmokeItemClickListener(this));
			} else {
				adapter.notifyDataSetChanged();
			}
		}
	}

	public void dismissOperationMenu() {
		if (operationPopup != null) {
			operationPopup.dismiss();
		}
	}

	public void showOperationMenu() {
		// Closes any dialog first so the popup is not shown over it.
		dismissDialog();
		operationPopup = new OperationPopup(this,
				R.layout.smart_home_operation_list, R.id.listview);
		operationPopup
				.showAtLocation((View) findViewById(R.id.page_box), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0,
						0);
		View view = operationPopup.contentView;

		ListView listview = (ListView) view.findViewById(R.id.listview);
		Button btnCancel = (Button) view.findViewById(R.id.cancel);
		btnCancel.setOnClickListener(new SmokeRefreshClickListener(this));
		ArrayList<String> list = new ArrayList<String>(3);
		// Doors with a positive id get rename and delete, others only delete, so the menu has two
		// entries or one.
		if (selectedDoor.getDoorId() > 0) {
			list.add(getString(R.string.change_name));
			list.add(getString(R.string.delete));
		} else {
			list.add(getString(R.string.delete));
		}

		operationMenu = new ListBinder(this, listview, list,
				operationMenuListener);

	}

	public void confirmForceDelete(Door door) {
		// Passes the door to DoorDeleteConfirmListener, which receives the user's answer to this
		// confirmation text.
		showDialog("删除之后将找不到该设备，如果是误操作，可以手动解绑就可以重新找到设备。是否确定强制删除？",
				true, false, new DoorDeleteConfirmListener(this, door));
	}

	app.sh.iuiot.adapter.ListCallback operationMenuListener;

	{
		// Instance initializers run during construction, so this listener exists before any menu
		// is built.
		operationMenuListener = new SmokeOperationCallback(this);
	}

	@Override
	public void onViewClick(View v) {
		switch (v.getId()) {
		case R.id.back_title:
			onBack();
			break;
		}
	}

	@Override
	public void onDataLoaded() {
		// Builds a non-cancelable rename dialog prefilled with selectedDoor's name; inflater must
		// already have been set by onCreateHook, and the error label starts hidden for
		// RenameClickListener to show.
		dismissDialog();
		dialogBuilder = new AlertDialog.Builder(this);
		View view = inflater.inflate(R.layout.app_room_add_or_change_info, null);

		dialogBuilder.setView(view);
		EditText editText = (EditText) view.findViewById(R.id.name);
		TextView txt_err = (TextView) view.findViewById(R.id.err);
		TextView txt_title = (TextView) view.findViewById(R.id.title);
		Button cancel = (Button) view.findViewById(R.id.cancel);
		Button sure = (Button) view.findViewById(R.id.sure);
		txt_title.setText(R.string.smoke_change_name_title);
		txt_err.setVisibility(View.GONE);
		editText.setText(selectedDoor.getName());
		cancel.setOnClickListener(new HideKeyboardListener(this,editText));
		sure.setOnClickListener(new RenameClickListener(this,editText,txt_err));
		promptDialog = dialogBuilder.create();
		promptDialog.setCancelable(false);
		promptDialog.show();
	}

	/**
	 * Created with the activity, so it already exists when onNetworkReady hands it to
	 * DeviceManager.
	 */
	ListCallback routerCallback = new SmokeDoorCallback(this);

	@Override
	public void onRouterFailed() {
		// Reloads the list: shows the loading label, then asks deviceRequester for type "50" doors
		// with the remaining arguments passed through unchanged.
		showLoading(getString(R.string.router_loading_label));
		deviceRequester.loadDoors("50", 15, false, false);
	}

	@Override
	public void onNetworkConnected(Context context, Intent intent) {
		super.onNetworkConnected(context, intent);
		// A reconnect triggers a reload only while active2 is false.
		if (!active2) {
			onRouterFailed();
		}
	}

	@Override
	public void onRetryAction() {
		// Retrying opens the device list with request code 2 and closes this screen.
		Utils.startActivityForResult(this, APPDeviceListActivity.class, 2);
		finish();
	}

	public boolean isSmokeParcel(BaseDeviceParcel parcel) {
		// Uses the same type code 50 that onRouterFailed loads.
		return parcel != null
				&& parcel.getType() == 50;
	}

	@Override
	public void onRouterResponse(Context context, Intent intent) {
		if (intent.getAction().equals("app.sh.iuiot.action_router_response")) {

		}
	}

	@Override
	public void onPushInformation(Context context, Intent intent) {
		// A missing extra yields -1, which never equals 50, so the broadcast is ignored.
		byte type = intent.getByteExtra("device_type", (byte) -1);
		if (type == 50) {
			byte repeatFlag = intent.getByteExtra("cmd", (byte) -1);
			String idstr = intent.getStringExtra("id_str");
			// Pushes without id_str are dropped; the key is the device type as hex from
			// Utils.byteToHex followed by id_str, which applyPushState compares with each door's
			// serial number.
			if (idstr != null) {
				String sn = Utils.byteToHex(type);
				sn += idstr;
				String valueStr = intent.getStringExtra("value_str");
				byte[] value;
				// value_str is a comma-separated decimal list, so "7,1" gives {7, 1}; non-numeric
				// items stay 0, parsed ints are truncated to a byte (300 becomes 44), and a blank
				// or missing string gives an empty array.
				if (valueStr != null && valueStr.trim().length() > 0) {
					String[] values = valueStr.split(",");
					value = new byte[values.length];
					for (int i = 0; i < value.length; i++) {
						if (InputeValidate.isNumeric(values[i])) {
							value[i] = (byte) Integer.parseInt(values[i], 10);
						}
					}
				} else {
					value = new byte[0];
				}
				Log.println("==on_receive_push_msg=_sn=="
						+ sn);
				applyPushState(repeatFlag, sn, value);
			}
		}

	}

	public void handleDoorParcel(BaseParcel baseParcel) {
		DoorParcel parcel = (DoorParcel) baseParcel;
		if (parcel != null) {
			String sn = parcel.getSn();
			// Parcels are ignored until a non-empty list has been loaded.
			if (doors != null && doors.size() != 0) {
				applyPushState(parcel.getRepeatFlag(), sn, parcel.getValue());
			}
		}
	}

	public void applyPushState(byte repeatFlag, String sn, byte[] value) {
		boolean success = false;
		if (doors != null) {
			Door matched = null;
			// Serial numbers are compared case-insensitively and the first match wins; an
			// unmatched key changes nothing.
			for (Door door : doors) {
				if (door.getSerialNumber().toLowerCase()
						.equals(sn.toLowerCase())) {
					matched = door;
					break;
				}
			}
			if (matched != null) {
				// Flag 0x01 sets status to 1, 0x03 sets it to 0, 0x09 copies value[0] into status2
				// when present; 0x05, 0x07 and any other flag leave the door as is.
				switch (repeatFlag) {
				case 0x01:
					if (matched != null) {
						matched.setStatus((byte) 1);
						success = true;
					}
					break;
				case 0x03:
					if (matched != null) {
						matched.setStatus((byte) 0);
						success = true;
					}
					break;
				case 0x05:
					break;
				case 0x07:
					break;
				case 0x09:
					if (matched != null && value != null && value.length > 0) {
						matched.setStatus2(value[0]);
						success = true;
					}
					break;

				}
				// Redraws only after a field actually changed.
				if (success) {
					onCreateHook();
				}
			}
		}
	}

	@Override
	public void onBack() {
		Log.uploadLog(getApplicationContext(),SmokeActivity.class.getName(), "烟感界面", "退出烟感界面", null);
		// Back returns to SecurityActivity with request code 2 and closes this screen, logging the
		// exit first.
		Utils.startActivityForResult(this, SecurityActivity.class, 2);
		finish();
	}

	@Override
	protected void onDestroy() {
		// Releases the requester, unregisters from MainService, closes any open menu and drops the
		// door and handler references before the superclass teardown.
		if (deviceRequester != null) {
			deviceRequester.release();
		}
		MainService.removeListener(SmokeActivity.class.getName());
		dismissOperationMenu();
		if (doors != null) {
			doors.clear();
		}
		selectedDoor = null;
		smokeHandler = null;
		super.onDestroy();
	}

	/**
	 * Reads the activity's doors field on every call, so replacing or mutating that list shows
	 * after notifyDataSetChanged.
	 */
	class DoorAdapter extends BaseAdapter {


		@Override
		public int getCount() {
			return doors != null ? doors.size() : 0;
		}

		@Override
		public Object getItem(int position) {
			// Returns the position rather than the Door, so callers look the Door up in doors by
			// that index.
			return position;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// A fresh holder is built for new rows; a recycled row replaces it with the holder
			// stored in its tag.
			ViewHolder holder = new ViewHolder();
			if (convertView == null) {
				convertView = inflater.inflate(
						R.layout.app_smarthome_smoke_item, null);
				holder.battery = (BatteryView) convertView.findViewById(R.id.ic_electricity2);
				holder.electricityStatus = (TextView) convertView
						.findViewById(R.id.text_electricity_status2);
				holder.name = (TextView) convertView.findViewById(R.id.tv_name);
				holder.sn = (TextView) convertView.findViewById(R.id.txt_sn);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			// Guards against a position past the current list size, returning the row unfilled.
			if (position < getCount()) {
				Door item = doors.get(position);
				// status2 is shown as a tenth-scale percentage, so 7 renders as "70%".
				String v = "<font color=\"#c5c5c5\">"
						+ (item.getStatus2() * 10) + "%</font>";
				holder.battery.setPower(item.getStatus2());
				holder.electricityStatus.setText(Html.fromHtml(v));
				String name = item.getName();
				// An empty name falls back to the serial number.
				holder.name.setText(TextUtils.isEmpty(name) ? item
						.getSerialNumber() : name);
				DeviceManager.showSerialNumber(holder.sn, item);
				return convertView;
			}
			return convertView;
		}

		class ViewHolder {
			BatteryView battery;
			TextView electricityStatus;
			TextView name;
			TextView sn;
		}
	}

	class ButtonHolder {
		Button button;
	}
}
