/*
 * Shows air detector doors (device type "52") inside a fragment, with a status panel in place of
 * the list when there are none. onCreateView inflates the layout and looks up the list and status
 * views, then initData creates the DeviceController and handler and requests the doors through
 * loadDevices. setDoors stores the result and calls refreshList, which switches between the status
 * panel and the list and binds or refreshes the adapter. A bound door's operation menu offers only
 * delete, which is confirmed through the CommonDialog that loadDevices creates.
 */
package app.sh.iuiot.app;

import android.os.Bundle;
import android.os.Handler;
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
import app.sh.iuiot.adapter.ListCallback;
import app.sh.iuiot.custom.CommonDialog;
import app.sh.iuiot.custom.ResultCallback;
import app.sh.iuiot.custom.smarthome.OperationPopup;
import app.sh.iuiot.smarthome.model.table.Door;

import java.util.ArrayList;

public class AirDetectorFragment extends BaseFileFragment {
	OperationPopup operationDialog;
	ListView doorList;
	DoorAdapter adapter;
	Door selectedDoor;
	ListBinder operationMenu;
	ArrayList<Door> doors;
	DeviceController deviceController;
	CommonDialog commonDialog;
	LayoutInflater inflater;
	Handler handler;
	final int REQUEST_DEVICE_LIST = 102, REQUEST_DELETE = 103;
	LinearLayout statusLayout;
	TextView statusText;
	boolean loaded;
	boolean dataLoaded;
	ListCallback operationListener = new FragmentOperationPanelListener(this);
	DataCallback responseListener = new FragmentDoorListener(this);

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Inflates through the host activity's inflater with no parent, rather than the inflater
		// and container passed in.
		View contentView = LayoutInflater.from(this.getActivity()).inflate(
				R.layout.listview, null);
		this.doorList = (ListView) contentView.findViewById(R.id.listView);
		this.statusLayout = (LinearLayout) contentView
				.findViewById(R.id.layout_page_status);
		this.statusText = (TextView) contentView.findViewById(R.id.status);
		// Runs after the view lookups, because a reply reaching refreshList uses doorList and the
		// status views.
		this.initData();
		return contentView;
	}

	public void initData() {
		this.deviceController = new DeviceController(this.getActivity(),
				this.responseListener);
		this.initHandler();
		this.loadDevices();
	}

	public void initHandler() {
		this.handler = new FragmentHandler(this);
	}

	public void loadDevices() {
		// The CommonDialog is created here, so loadDevices must run before either showDialog
		// method is called.
		this.commonDialog = new CommonDialog();
		// Requests type "52" with 21 as the second argument.
		this.deviceController.loadDoors(
				"52", 21,false,false);
	}

	public void setDoors(ArrayList<Door> doors) {
		this.setDoors(doors, false);
	}

	public void setDoors(ArrayList<Door> doors, boolean removeAll) {
		this.doors = doors;
		if ((this.doors == null)) {
			this.doors = new ArrayList<Door>();
		}
		if (this.doors.size() > 0) {
			this.doorList.setVisibility(View.VISIBLE);
		}
		this.refreshList();
	}

	public void refreshList() {
		if (this.inflater == null) {
			this.inflater = LayoutInflater.from(this.getActivity());
		}
		if ((this.doors == null)) {
			this.doors = new ArrayList<Door>();
		}
		// An empty list shows the no-data text in the status panel and hides the list.
		if (this.doors.size() == 0) {
			this.statusLayout.setVisibility(View.VISIBLE);
			this.statusText.setText(R.string.request_no_data);
			this.doorList.setVisibility(View.GONE);
		} else {
			this.statusLayout.setVisibility(View.GONE);
			this.doorList.setVisibility(View.VISIBLE);
			// A new adapter is made when none exists or the list holds a different one; otherwise
			// the current one is only notified.
			if (this.adapter == null || this.doorList.getAdapter() != this.adapter) {
				this.adapter = new AirDetectorFragment.DoorAdapter();
				this.doorList.setDividerHeight(0);
				this.doorList.setVerticalScrollBarEnabled(false);
				this.doorList.setAdapter(this.adapter);
				this.doorList
						.setOnItemClickListener(new FragmentDoorClickListener(
								this));
				this.doorList
						.setOnItemLongClickListener(new FragmentDoorLongClickListener(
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
			// Returns the Door at the position, so click handlers can read it from the adapter.
			return doors.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int index, View convertView, ViewGroup parent) {
			AirDetectorFragment.DoorAdapter.ViewHolder holder = new AirDetectorFragment.DoorAdapter.ViewHolder();
			if (convertView == null) {
				convertView = inflater.inflate(R.layout.app_smarthome_air_item, null);
				holder.nameText = (TextView) convertView.findViewById(R.id.tv_airDetector_name);
				holder.snText=(TextView) convertView.findViewById(R.id.txt_sn);
				
				convertView.setTag(holder);
			} else {
				holder = (AirDetectorFragment.DoorAdapter.ViewHolder) convertView.getTag();
			}
			if (index < getCount()) {
				Door door = doors.get(index);
				// Shows the stored name as is, with no fallback to the serial number when the name
				// is empty.
				holder.nameText.setText(door.getName());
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
		this.operationDialog = new OperationPopup(this.getActivity(),
				R.layout.smart_home_operation_list, R.id.listview);
		// The anchor view is looked up in the host activity, so that activity's layout must
		// contain page_box.
		this.operationDialog.showAtLocation((View) this.getActivity()
				.findViewById(R.id.page_box),
				Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
		View menuView = this.operationDialog.contentView;
		ListView listView = (ListView) menuView.findViewById(R.id.listview);
		Button button = (Button) menuView.findViewById(R.id.cancel);
		button.setOnClickListener(new FragmentRefreshClickListener(this));
		ArrayList<String> items = new ArrayList<String>(3);
		// Only a bound door (id above 0) gets the delete entry; selectedDoor must be set before
		// the menu opens.
		if (this.selectedDoor.getDoorId() > 0) {
			items.add(this.getString(R.string.delete));
		}
		this.operationMenu = new ListBinder(this.getActivity(), listView, items,
				operationListener);
	}

	public void confirmDelete(Door door) {
		// The flags go to CommonDialog as passed: true for the button argument, false for the
		// dismiss argument.
		this.showDialog("删除之后将找不到该设备，如果是误操作，可以手动解绑就可以重新找到设备。是否确定删除？",
				true, false, new FragmentDeleteConfirmListener(this,door));
	}

	public void showDialog(String message, ResultCallback callback) {
		this.commonDialog.show(this.getActivity(), message, callback);
	}

	public void showDialog(String message, boolean button, boolean dismiss,
			ResultCallback callback) {
		this.commonDialog.show(this.getActivity(), message, button, dismiss,
				callback);
	}

	@Override
	public void onDestroy() {
		// Releases the controller and dialog first, then drops the list and view references before
		// the superclass teardown.
		if (this.deviceController != null) {
			this.deviceController.release();
		}
		if (this.commonDialog != null) {
			this.commonDialog.release();
		}
		if (this.doors != null) {
			this.doors.clear();
		}
		this.dismissOperationMenu();

		this.selectedDoor = null;
		this.doorList = null;
		this.handler = null;
		super.onDestroy();
	}

	class ButtonHolder {
		Button button;
	}
}
