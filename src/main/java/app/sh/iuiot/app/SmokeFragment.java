/*
 * Fragment form of the smoke detector list: onCreateView inflates a plain list with a status
 * panel, and setup creates a DeviceManager and handler, then loadDevices creates the CommonDialog
 * and requests doors of type "50". updateDoors stores a new list and calls refreshAdapter, which
 * switches between the no-data panel and the list and builds or notifies DoorAdapter.
 * onPushReceived and handleDoorParcel feed applyPushState, which updates a matched door's status
 * fields and redraws. Deletion goes from a popup menu to a CommonDialog confirmation.
 */
package app.sh.iuiot.app;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.Html;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import app.sh.iuiot.R;
import app.sh.iuiot.adapter.ListBinder;
import app.sh.iuiot.control.router.BaseParcel;
import app.sh.iuiot.control.smarthome.BaseDeviceParcel;
import app.sh.iuiot.control.smarthome.DoorParcel;
import app.sh.iuiot.custom.CommonDialog;
import app.sh.iuiot.custom.ResultCallback;
import app.sh.iuiot.custom.smarthome.OperationPopup;
import app.sh.iuiot.smarthome.model.table.Door;
import app.sh.iuiot.utils.BatteryView;
import app.sh.iuiot.utils.InputeValidate;
import app.sh.iuiot.utils.Log;
import app.sh.iuiot.utils.Utils;

import java.util.ArrayList;

public class SmokeFragment extends BaseFileFragment {
	ArrayList<Door> doors;
	DeviceManager deviceRequester;
	BaseActivity.BaseReceiver receiver;
	ListView listView;
	DoorAdapter adapter;

	OperationPopup operationPopup;
	ListBinder operationMenu;

	
	final int operationCode0 = 100, operationCode1 = 101,
			operationCode2 = 102, operationCode3 = 103;

	LayoutInflater inflater;

	Door selectedDoor;

	boolean paused;
	boolean refreshing;

	boolean visible;
	
	/**
	 * Created in loadDevices; showCommonDialog and onDestroy use it, so loadDevices must run
	 * before any confirmation is shown.
	 */
	CommonDialog commonDialog;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	LinearLayout statusLayout;
	TextView statusText;
	@Override
	public View onCreateView(LayoutInflater inflaters, ViewGroup container,
			Bundle savedInstanceState) {
		// Inflated with no parent, so the layout's root layout params are not applied.
		View v = LayoutInflater.from(getActivity()).inflate(R.layout.listview,
				null);

		listView = (ListView) v.findViewById(R.id.listView);

		statusLayout =  (LinearLayout) v.findViewById(R.id.layout_page_status);
		statusText = (TextView) v.findViewById(R.id.status);
		// Runs after the list and status views are found, because the load results reach
		// refreshAdapter, which uses all three.
		setup();
		return v;
	}


	public void setup() {

		// routerCallback is already set by its initializer when it is handed to DeviceManager
		// here.
		deviceRequester = new DeviceManager(getActivity(), routerCallback);
		initHandler();

		loadDevices();
	}

	Handler handler;

	public void initHandler() {
		handler = new SmokeFragmentHandler(this);
	}

	public void loadDevices() {
		commonDialog = new CommonDialog();
		// Requests type "50" doors; the other arguments are passed through to DeviceManager
		// unchanged.
		deviceRequester.loadDoors("50", 21, false, false);
	}
	
	public void updateDoors(ArrayList<Door> arrayList) {
		updateDoors(arrayList, false);
	}

	public void updateDoors(ArrayList<Door> arrayList, boolean clear) {
		// A null list becomes empty; refreshAdapter then decides which of the list and status
		// panel is visible.
		doors = arrayList;
		if (doors == null) {
			doors = new ArrayList<Door>();
		}
		if (doors.size() > 0) {
			listView.setVisibility(View.VISIBLE);
			
		}
		refreshAdapter();
	}

	/**
	 * Switches between the status text and the list, then builds the adapter for a new list view or notifies it.
	 */
	public void refreshAdapter() {
		if (inflater == null) {
			inflater = LayoutInflater.from(getActivity());
		}
		if (doors == null) {
			doors = new ArrayList<Door>();
		}
		if (doors.size() == 0) {
			statusLayout.setVisibility(View.VISIBLE);
			statusText.setText(R.string.request_no_data);
			listView.setVisibility(View.GONE);
		}else{
			statusLayout.setVisibility(View.GONE);
			listView.setVisibility(View.VISIBLE);
		}
		Log.println("=============datas==" + doors);
		if (adapter == null || listView.getAdapter() != adapter) {
			adapter = new DoorAdapter();
			listView.setDividerHeight(0);
			listView.setVerticalScrollBarEnabled(false);
			listView.setAdapter(adapter);
			// Click and long-click listeners are attached together with the adapter.
			listView.setOnItemClickListener(new DoorItemClickListener(this));
			listView
					.setOnItemLongClickListener(new DoorItemLongClickListener(this));
		} else {
			adapter.notifyDataSetChanged();
		}
	}

	public void dismissOperationMenu() {
		if (operationPopup != null) {
			operationPopup.dismiss();
		}
	}

	public void showOperationMenu() {
		operationPopup = new OperationPopup(getActivity(),
				R.layout.smart_home_operation_list, R.id.listview);
		operationPopup.showAtLocation((View) getActivity().findViewById(R.id.page_box),
				Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
		View view = operationPopup.contentView;

		ListView listview = (ListView) view.findViewById(R.id.listview);
		Button btnCancel = (Button) view.findViewById(R.id.cancel);
		btnCancel.setOnClickListener(new FragmentClickListener(this));
		ArrayList<String> list = new ArrayList<String>(3);

		// Only doors with a positive id get a Delete entry; for others the menu opens empty.
		if (selectedDoor.getDoorId() > 0) {
			list.add(getString(R.string.delete));
		}

		operationMenu = new ListBinder(getActivity(), listview, list,
				operationMenuListener);

	}

	public void confirmForceDelete(Door door) {

		// Passes the door to DoorConfirmCallback, which receives the user's answer to this
		// confirmation text.
		showCommonDialog("删除之后将找不到该设备，如果是误操作，可以手动解绑就可以重新找到设备。是否确定强制删除？", true, false, new DoorConfirmCallback(this,door));
	}
	
	public void showCommonDialog(String content, boolean cancelable, boolean state,ResultCallback callback){
		// Shows the dialog against the current activity, so the fragment must be attached.
		commonDialog.show(getActivity(), content, cancelable, state, callback);
	}

	ListCallback routerCallback;
	{
		// Instance initializers run during construction, so both callbacks exist before setup or
		// any menu uses them.
		routerCallback = new DoorListCallback(this);
	}

	app.sh.iuiot.adapter.ListCallback operationMenuListener;

	{
		operationMenuListener = new SmokeFragmentOperationCallback(this);
	}

	public boolean isSmokeParcel(BaseDeviceParcel parcel) {
		return parcel != null
				&& parcel.getType() == 50;
	}

	public void onRouterResponse(Context context, Intent intent) {
		if (intent.getAction().equals("app.sh.iuiot.action_router_response")) {

		}
	}

	public void onPushReceived(Context context, Intent intent) {
		byte type = intent.getByteExtra("device_type", (byte) -1);
		// Only pushes with device_type 52 are handled; a missing extra gives -1 and is ignored.
		if (type == 52) {
			byte repeatFlag = intent.getByteExtra("cmd", (byte) -1);
			String idstr = intent.getStringExtra("id_str");
			if (idstr != null) {
				// The key is the type as hex from Utils.byteToHex followed by id_str, the value
				// applyPushState matches against door serial numbers.
				String sn = Utils.byteToHex(type);
				sn += idstr;
				String valueStr = intent.getStringExtra("value_str");
				byte[] value;
				// "7,1" parses to {7, 1}; non-numeric items stay 0, ints are truncated to a byte,
				// and a blank or missing string gives an empty array.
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
			// Case-insensitive serial match; the first matching door wins.
			for (Door door : doors) {
				if (door.getSerialNumber().toLowerCase()
						.equals(sn.toLowerCase())) {
					matched = door;
					break;
				}
			}
			if (matched != null) {
				// 0x01 sets status 1, 0x03 sets status 0, 0x09 copies value[0] into status2; other
				// flags change nothing.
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
					// Reads value.length directly, so callers pass a non-null array;
					// onPushReceived always supplies one, empty when value_str is blank.
					if (matched != null && value.length > 0) {
						matched.setStatus2(value[0]);
						success = true;
					}
					break;

				}
				// Redraws only when a field changed.
				if (success) {
					refreshAdapter();
				}
			}
		}
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
	}

	@Override
	public View getView() {
		return super.getView();
	}


	@Override
	public void onDestroy() {
		// Releases the requester and dialog, empties the list, closes the menu and drops view and
		// handler references before the superclass teardown.
		if (deviceRequester != null) {
			deviceRequester.release();
		}
		if(commonDialog != null){
			commonDialog.release();
		}
		if (doors != null) {
			doors.clear();
		}
		dismissOperationMenu();
		selectedDoor = null;
		listView = null;
		handler = null;
		super.onDestroy();
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
	}

	@Override
	public void onDetach() {
		super.onDetach();
	}

	/**
	 * Reads the fragment's doors field on each call, so refreshAdapter's notify is enough to show
	 * changes.
	 */
	class DoorAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			int count = doors != null ? doors.size() : 0;
			Log.println("=========datats=="+doors.size());
			return count;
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
			// Positions past the current list size are returned unfilled.
			if (position < getCount()) {
				Door item = doors.get(position);
				DeviceManager.showSerialNumber(holder.sn, item);
				String v = "<font color=\"#c5c5c5\">"
						+ (item.getStatus2() * 10) + "%</font>";
				holder.battery.setPower(item.getStatus2());
				holder.electricityStatus.setText(Html.fromHtml(v));
				String name = item.getName();
				// The name is shown as stored, with no fallback to the serial number.
				holder.name.setText(name);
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
