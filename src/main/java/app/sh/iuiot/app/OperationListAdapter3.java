/*
 * Drives the per-device operations list. createView shows each entry's text on a recycled button
 * row. onItemClick acts on activity.selectedDevice according to the row position.
 */
package app.sh.iuiot.app;

import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;

import app.sh.iuiot.R;
import app.sh.iuiot.adapter.ListCallback;
import app.sh.iuiot.utils.Log;

import java.util.ArrayList;

class OperationListAdapter3 implements ListCallback {

	final DeviceListActivity activity;

	OperationListAdapter3(DeviceListActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
							long id, ArrayList<?> data) {
		// Row 0 sets nameMode to 1 and calls onDataLoaded. Row 1 logs, then offers a remote choice
		// for group id 0 and otherwise asks to confirm deletion. Row 2 asks for deletion
		// confirmation, through ConfirmDeleteListener, only for group id 0. The operation dialog
		// is dismissed after any position.
		switch (position) {
			case 0:
				activity.nameMode = 1;
				activity.onDataLoaded();
			break;
			case 1:
				Log.uploadLog(activity.getApplicationContext(),
						DeviceListActivity.class.getName(), "房内设备列表界面", "请求删除设备",
						"设备id:"+ activity.selectedDevice.getDeviceId()
						+";设备类型："+ activity.selectedDevice.getGroupId()+";设备序列号："+ activity.selectedDevice.getAddress());

				if (activity.selectedDevice.getGroupId() == 0) {
					activity.showRemoteChooser(activity.selectedDevice, "更改遥控器");
				} else {
					activity.confirmDelete(activity.selectedDevice);
				}

			break;
			case 2:
				if (activity.selectedDevice.getGroupId() == 0) {
					activity.showDialog(
							activity.getString(R.string.router_mac_warn_delete),
							new ConfirmDeleteListener(this));
				}
			break;
		}
		activity.dismissOperationDialog();
	}

	@Override
	public View createView(int position, View convertView, ViewGroup parent,
			ArrayList<?> data) {

		// A fresh holder is made on each call but is replaced by the stored tag on recycled views,
		// so it is kept only for newly inflated rows.
		DeviceListActivity.ButtonHolder holder = activity.new ButtonHolder();
		if (convertView == null) {
			convertView = activity.inflater.inflate(
					R.layout.smart_home_operation_list_item, null);
			holder.button = (Button) convertView.findViewById(R.id.btn);
			convertView.setTag(holder);

		} else {
			holder = (DeviceListActivity.ButtonHolder) convertView.getTag();
		}

		// Positions past the end of data leave the button's previous text in place.
		if (position < data.size()) {
			holder.button.setText((String) data.get(position));
		}

		return convertView;
	}

}
