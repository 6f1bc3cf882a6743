/*
 * Lists door contact sensors, each row showing an open or closed icon, a battery level and a name,
 * and keeps the list current from loads and router broadcasts. initData sets the layout and runs
 * initViews, which wires pull to refresh and the click listeners and then calls onNetworkReady;
 * that creates a DeviceManager around presenterCallback and requests doors of type "49".
 * updateDoorList stores a result and calls onCreateHook, which builds or refreshes DoorAdapter
 * only while isLoadDataPending or isSocketDataPending is set. Router responses either update a
 * door's battery level or are answered with a result code, and selecting a door opens a popup menu
 * leading to rename or delete.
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
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import app.sh.iuiot.R;
import app.sh.iuiot.adapter.ListBinder;
import app.sh.iuiot.adapter.ListCallback;
import app.sh.iuiot.control.MainService;
import app.sh.iuiot.control.router.BaseParcel;
import app.sh.iuiot.control.smarthome.BaseDeviceParcel;
import app.sh.iuiot.control.smarthome.DeviceHead;
import app.sh.iuiot.control.smarthome.DoorParcel;
import app.sh.iuiot.custom.smarthome.OperationPopup;
import app.sh.iuiot.smarthome.model.table.Door;
import app.sh.iuiot.utils.BatteryView;
import app.sh.iuiot.utils.Log;
import app.sh.iuiot.utils.Utils;

import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.util.ArrayList;
import java.util.Iterator;

/**
 * 门磁设备列表
 */
public class DoorActivity extends BaseActivity {
	/**
	 * Created in bindClickListeners and set to null in onDestroy.
	 */
	Handler doorHandler;
	/**
	 * Read by DoorAdapter on every bind. updateDoorList replaces it, while updateDoorStatus and
	 * updateDoorFromParcel change its doors in place.
	 */
	ArrayList<Door> doors;

	PullToRefreshListView pullToRefreshListView;
	ListView listView;
	LayoutInflater inflater;
	DeviceManager presenter;
	DoorAdapter doorAdapter;
	OperationPopup operationDialog;
	ListBinder operationMenuAdapter;
	final int REQUEST_DOOR_LIST = 100;
	final int REQUEST_DOOR_STATUS = 101;
	final int REQUEST_RENAME = 102;
	final int REQUEST_DELETE = 103;
	/**
	 * Together with isSocketDataPending this gates onCreateHook: while both are false the list is
	 * neither built nor refreshed. onNetworkConnected also skips reloading while this is true.
	 */
	boolean isLoadDataPending;
	int selectedPosition;
	/**
	 * Set by onClick and read by showOperationDialog, renameDoor and onDataLoaded, which all need
	 * it non-null.
	 */
	Door selectedDoor;
	boolean isSocketDataPending;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public void initData() {
		Log.uploadLog(getApplicationContext(), DoorActivity.class.getName(),
				"门磁界面", "进入门磁界面", null);
		setContentView(R.layout.app_scene_activity);
		initViews();
	}

	@Override
	public void initViews() {
		super.initViews();
		// Must run before onNetworkReady so listView is assigned before any load result reaches
		// updateDoorList.
		initPullToRefresh();
		backTitle = (TextView) findViewById(R.id.back_title);
		titleName = (TextView) findViewById(R.id.title_name);
		operationBtn = (TextView) findViewById(R.id.operation_btn);
		// The button is hidden but still gets clickListener in bindClickListeners.
		operationBtn.setVisibility(View.INVISIBLE);
		titleName.setText(R.string.door_contact);
		bindClickListeners();
		// Called last because it starts the first door load, after every view above has been
		// looked up.
		onNetworkReady();
	}

	public void initPullToRefresh() {
		pullToRefreshListView = (PullToRefreshListView) findViewById(R.id.listView);
		pullToRefreshListView.a(new DoorPullRefreshListener(this));
		// listView is the ListView obtained through f(); the adapter and item listeners are
		// attached to it, not to the pull-to-refresh wrapper.
		listView = pullToRefreshListView.f();
	}

	@Override
	public void onNetworkReady() {
		presenter = new DeviceManager(this, presenterCallback);
		Log.println("===deviceHead===" + DeviceHead.newInstance());
		// Reused to show the loading indicator and request the door list; onReconnect sends the
		// same request without the indicator.
		onRouterFailed();
	}

	@Override
	public void bindClickListeners() {
		registerReceivers();
		// Registered under the class name, and onDestroy removes the listener with the same key.
		MainService.addListener(DoorActivity.class.getName(), this);
		doorHandler = new DoorHandler(this);
		backTitle.setOnClickListener(clickListener);
		operationBtn.setOnClickListener(clickListener);
	}

	ListCallback menuItemListener = new DoorOperationAdapterCallback(this);
	app.sh.iuiot.app.ListCallback presenterCallback = new DoorListCallback2(this);

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Returning true consumes the back key, so only onBack decides where the user goes.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			onBack();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	public void onBack() {
		Log.uploadLog(getApplicationContext(), DoorActivity.class.getName(),
				"门磁界面", "退出门磁界面", null);
		// Opens SecurityActivity with request code 2, then finishes this screen.
		Utils.startActivityForResult(this, SecurityActivity.class, 2);
		this.finish();
	}

	@Override
	public void onViewClick(View v) {
		switch (v.getId()) {
		case R.id.back_title:
			onBack();
			break;
		}

	}

	public void setDoors(ArrayList<Door> doors) {
		updateDoorList(doors, false);
	}

	/**
	 * A null list becomes an empty one. A non-empty list shows the ListView and hides the page
	 * info, and an empty one shows the no-data page with a search action.
	 */
	public void updateDoorList(ArrayList<Door> doors, boolean hasMore) {
		this.doors = doors;
		if (this.doors == null) {
			this.doors = new ArrayList<Door>();
		}
		if (this.doors.size() > 0) {
			listView.setVisibility(View.VISIBLE);
			hidePageInfo();
		} else {
			showPageInfo(getString(R.string.request_no_data), 0, "马上搜索");
		}
		// The adapter is only touched while a pending flag is set, so a result arriving while both
		// flags are false is stored but not shown.
		onCreateHook();
	};

	@Override
	public void onCreateHook() {
		Log.println("===load_data_flag==" + isLoadDataPending
				+ "==socket_data_flag=" + isSocketDataPending);
		if (isLoadDataPending || isSocketDataPending) {
			if (inflater == null) {
				inflater = LayoutInflater.from(this);
			}
			if (doors == null) {
				doors = new ArrayList<Door>();
			}
			if (doorAdapter == null) {
				doorAdapter = new DoorAdapter();
				// Runs on the first refresh only: it removes dividers and attaches the click and
				// long-click listeners once.
				listView.setDividerHeight(0);
				listView.setAdapter(doorAdapter);
				listView.setOnItemClickListener(new DoorItemClickListener4(
						this));
				listView.setOnItemLongClickListener(new DoorItemLongClickListener3(
						this));
			} else {
				doorAdapter.notifyDataSetChanged();
			}
		}
	}

	public void sendRouterRequest(BaseDeviceParcel parcel) {
		Intent intent = new Intent();
		intent.setAction("app.sh.iuiot.action_router_request");
		parcel.setCmdType('\u1107');
		intent.putExtra("router_request_parcel", parcel);
		sendBroadcast(intent);
	}

	@Override
	public void onRouterFailed() {
		showLoading(getString(R.string.router_loading_label));
		// The type "49" matches the numeric 49 that isDoorParcel checks.
		presenter.loadDoors("49", 13, false, false);
	}

	@Override
	public void onReconnect() {
		presenter.loadDoors("49", 13, false, false);
	}

	@Override
	public void onNetworkConnected(Context context, Intent intent) {
		super.onNetworkConnected(context, intent);
		// Skips a second load while one is already pending.
		if (!isLoadDataPending) {
			onRouterFailed();
		}
	}

	@Override
	public void onRetryAction() {
		// Retry leaves this screen for APPDeviceListActivity with request code 2.
		Utils.startActivityForResult(this, APPDeviceListActivity.class, 2);
		this.finish();
	}

	public boolean isDoorParcel(BaseDeviceParcel doorParcel) {
		return doorParcel != null
				&& doorParcel.getType() == 49;
	}

	@Override
	public void onRouterResponse(Context context, Intent intent) {
		if (intent != null
				&& intent.getAction().equals(
						"app.sh.iuiot.action_router_response")) {
			// Any failure while handling the response, such as a missing parcel or one of another
			// class, is printed and dropped.
			try {
				DoorParcel doorParcel = (DoorParcel) intent
						.getParcelableExtra("router_response_parcel");
				Log.println("=DoorActivity===BaseReceiver==cmd_type="
						+ doorParcel.getCmdType() + "===status=="
						+ doorParcel.getResult() + "===sn=="
						+ doorParcel.getSn());
				Log.println("==doorParcel.get_device_type()="
						+ doorParcel.getType());

				Log.println("=DoorActivity===2222=");
				switch (doorParcel.getCmdType()) {
				case '\u1106':
					// A door parcel updates the matching row. Any other parcel is sent back with
					// result 0 when protocolType is not -10 and it has a non-empty serial number,
					// and with result -1 otherwise. For example, protocolType 3 with serial "A1"
					// gets 0, while a null serial gets -1.
					if (isDoorParcel(doorParcel)) {
						updateDoorFromParcel(doorParcel);
					} else if (doorParcel.protocolType != -10
							&& doorParcel.getSn() != null
							&& doorParcel.getSn().length() > 0) {
						doorParcel.result = 0;
						sendRouterRequest(doorParcel);
					} else {
						doorParcel.result = -1;
						sendRouterRequest(doorParcel);
					}
					break;
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	@Override
	protected void onDestroy() {
		// Uses the same key as the addListener call in bindClickListeners.
		MainService.removeListener(DoorActivity.class.getName());
		if (presenter != null) {
			presenter.release();
		}
		doorHandler = null;
		super.onDestroy();
	}

	/**
	 * Serial numbers match case-insensitively, and the first match wins. sn and every door's
	 * serial number must be non-null. Only status 9 with a non-empty value is handled: value[0]
	 * becomes status2, which the list shows as battery level.
	 */
	public void updateDoorStatus(byte status, String sn, byte[] value) {
		if (doors != null) {
			Door door = null;
			Door candidate;
			Iterator<Door> iterator = doors.iterator();
			while (iterator.hasNext()) {
				candidate = iterator.next();
				if (candidate.getSerialNumber().toLowerCase()
						.equals(sn.toLowerCase())) {
					door = candidate;
					break;
				}
			}
			if (door != null) {
				boolean refreshFlag = false;
				switch (status) {
				case 9:
					// value must be non-null, and an empty array leaves the door unchanged.
					if (door != null && value.length > 0) {
						door.setStatus2(value[0]);
						refreshFlag = true;
					}
					break;
				}
				if (refreshFlag) {
					// onCreateHook runs only when a door actually changed.
					onCreateHook();
				}
			}
		}
	}

	/**
	 * Unlike updateDoorStatus, matching here is case-sensitive. Only repeat flag 9 with a
	 * non-empty value changes anything, setting status2 from its first byte.
	 */
	public void updateDoorFromParcel(BaseParcel router_response_parcel) {
		// The cast comes before the null check: a parcel of another class throws
		// ClassCastException, while null passes the cast and is skipped below.
		DoorParcel parcel = (DoorParcel) router_response_parcel;
		if (parcel != null) {
			boolean refreshFlag = false;
			String sn = parcel.getSn();
			if (doors != null && doors.size() != 0) {
				Door door = null;
				Door candidate;
				Iterator<Door> iterator = doors.iterator();
				while (iterator.hasNext()) {
					candidate = iterator.next();
					// Each door's serial number must be non-null, and a null sn matches nothing.
					if (candidate.getSerialNumber().equals(sn)) {
						door = candidate;
						break;
					}
				}
				if (door != null) {
					switch (parcel.getRepeatFlag()) {
					case 9:
						if (parcel.getValue() != null && parcel.getValue().length > 0) {
							door.setStatus2(parcel.getValue()[0]);
							refreshFlag = true;
						}
						break;
					}
					if (refreshFlag) {
						onCreateHook();
					}
				}
			}
		}
	}

	public void dismissOperationDialog() {
		if (operationDialog != null) {
			operationDialog.dismiss();
		}
	}

	public void showOperationDialog() {
		// Closes any other open dialog before the popup appears.
		dismissDialog();
		operationDialog = new OperationPopup(this,
				R.layout.smart_home_operation_list, R.id.listview);
		operationDialog.showAtLocation((View) findViewById(R.id.page_box),
				Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
		View layout = operationDialog.contentView;
		ListView listView = (ListView) layout.findViewById(R.id.listview);
		Button cancelBtn = ((Button) layout.findViewById(R.id.cancel));
		cancelBtn.setOnClickListener(new DoorClickListener(this));

		ArrayList<String> menus = new ArrayList<String>(3);
		// The menu depends on the door id, so the same position means different items. doorId 5
		// gives change name at 0 and delete at 1, while doorId 0 gives delete at 0.
		if (selectedDoor.getDoorId() > 0) {
			menus.add(getString(R.string.change_name));
			menus.add(getString(R.string.delete));
		} else {
			menus.add(getString(R.string.delete));
		}

		operationMenuAdapter = new ListBinder(this, listView, menus,
				menuItemListener);
	}

	/**
	 * A null obj is ignored, and any other value must be a Door or the cast throws.
	 */
	public void onClick(View view, int position, long id, Object obj) {
		if (obj != null) {
			selectedDoor = null;
			selectedDoor = (Door) obj;
			showOperationDialog();
		}
	}

	public void renameDoor(String name) {
		// Passes the door, its current name and the new name to the presenter.
		presenter.changeDoorName(selectedDoor, selectedDoor.getName(), name);
	}

	/**
	 * Builds a non-cancelable rename dialog prefilled with selectedDoor's name. inflater must be
	 * set, which happens only in onCreateHook, and selectedDoor must be non-null.
	 */
	@Override
	public void onDataLoaded() {
		dismissDialog();
		dialogBuilder = new AlertDialog.Builder(this);
		View dialogLayout = inflater.inflate(
				R.layout.app_room_add_or_change_info, null);
		dialogBuilder.setView(dialogLayout);
		EditText nameEdit = (EditText) dialogLayout.findViewById(R.id.name);
		TextView err = (TextView) dialogLayout.findViewById(R.id.err);
		TextView titleText = (TextView) dialogLayout.findViewById(R.id.title);
		Button cancelBtn = (Button) dialogLayout.findViewById(R.id.cancel);
		Button sureBtn = (Button) dialogLayout.findViewById(R.id.sure);
		titleText.setText(R.string.door_change_name_title);
		err.setVisibility(View.GONE);
		nameEdit.setText(selectedDoor.getName());

		// Captured now so the confirm button keeps renaming this door even if selectedDoor later
		// points elsewhere.
		Door doorParcel = selectedDoor;
		cancelBtn
				.setOnClickListener(new DoorKeyboardClickListener(this, nameEdit));
		sureBtn.setOnClickListener(new DoorRenameClickListener(
				this, nameEdit, err, doorParcel));
		promptDialog = dialogBuilder.create();
		promptDialog.setCancelable(false);
		promptDialog.show();
	}

	/**
	 * Shows the force-delete warning; DoorRemoveCallback holds this door and receives the user's
	 * choice.
	 */
	public void confirmForceDelete(Door door) {
		showDialog("删除之后将找不到该设备，如果是误操作，可以手动解绑就可以重新找到设备。是否确定强制删除？",
				true, false, new DoorRemoveCallback(this,
						door));
	}

	
	/**
	 * Rows for doors. getItem returns the position as an Integer rather than the Door, so item
	 * listeners that read it get an index.
	 */
	public class DoorAdapter extends BaseAdapter {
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
		public View getView(final int position, View convertView,
				ViewGroup parent) {
			DoorViewHolder holder = new DoorViewHolder();
			if (convertView == null) {
				convertView = inflater.inflate(
						R.layout.app_smarthome_door_item, null);
				holder.closeIcon = (ImageView) convertView
						.findViewById(R.id.ic_close_door);
				holder.batteryStatusText = (TextView) convertView
						.findViewById(R.id.text_electricity_status2);
				holder.nameText = (TextView) convertView
						.findViewById(R.id.tv_name);
				holder.serialNumberText = (TextView) convertView
						.findViewById(R.id.txt_sn);
				holder.batteryView = (BatteryView) convertView
						.findViewById(R.id.ic_electricity2);
				convertView.setTag(holder);
			} else {
				holder = (DoorViewHolder) convertView.getTag();
			}
			// Guards against a position beyond the list if doors changed before this bind.
			if (position < getCount()) {
				Door sensor = doors.get(position);
				// A status1 of 1 shows the open icon; any other value shows closed.
				if (sensor.getStatus1() == 1) {
					holder.closeIcon.setImageResource(R.drawable.ic_door_open);
				} else {
					holder.closeIcon.setImageResource(R.drawable.ic_door_close);
				}
				// status2 is shown in tenths: a value of 7 sets the battery view to 7 and
				// shows a grey "70%".
				int power = sensor.getStatus2();
				String summary = "<font color=\"#c5c5c5\">" + (power * 10)
						+ "%</font>";
				holder.batteryView.setPower(power);
				holder.batteryStatusText.setText(Html.fromHtml(summary));
				// An empty name falls back to the serial number.
				holder.nameText
						.setText(TextUtils.isEmpty(sensor.getName()) ? sensor
								.getSerialNumber() : sensor.getName());
				// DeviceManager.showSerialNumber fills the serial number label.
				DeviceManager.showSerialNumber(holder.serialNumberText, sensor);
			}
			return convertView;
		}

		/**
		 * Stored as the row tag so recycled rows skip the findViewById lookups.
		 */
		class DoorViewHolder {
			ImageView closeIcon;
			TextView batteryStatusText;
			TextView nameText;
			TextView serialNumberText;
			BatteryView batteryView;
		}
	}

	class ButtonHolder {
		Button cancelButton;
	}

}
