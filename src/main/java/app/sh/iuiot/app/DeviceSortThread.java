/*
 * Background job that scans the activity's devices whose group id isDoorCategory accepts. It picks
 * the one with the highest group id and stores its address and group id in irSn and irType. It
 * then posts message 105 to deviceListHandler, carrying the given device, a found flag and the
 * given status.
 */
package app.sh.iuiot.app;

import android.os.Message;

import app.sh.iuiot.smarthome.model.table.AllDevice;

import java.util.ArrayList;
import java.util.Collections;

class DeviceSortThread extends Thread {
	private final AllDevice device;
	private final int status;
	final DeviceListActivity activity;
	DeviceSortThread(DeviceListActivity activity, AllDevice device,
			int status) {
		this.activity = activity;
		this.device = device;
		this.status = status;
	}

	@Override
	public void run() {
		try {
			// state stays -1 when no matching device exists, and becomes 1 once irSn and irType
			// are set.
			int state = -1;
			if (activity.devices != null &&
					activity.devices.size() > 0) {
				ArrayList<DeviceListActivity.Record> array = new ArrayList<DeviceListActivity.Record>();
				for (int i = 0; i < activity.devices.size(); i++) {
					System.out.println("===device_type===" + activity.devices.get(i).getGroupId());
					if (DeviceListLoader.isDoorCategory(activity.devices.get(i).getGroupId())) {
						DeviceListActivity.Record record = activity.new Record();
						record.name = activity.devices.get(i).getAddress();
						record.count = activity.devices.get(i).getGroupId();
						array.add(record);
					}
				}
				if (array != null && array.size() > 0) {
					// highest type first
					Collections.sort(array, new DeviceTypeComparator(this));
					activity.irSn = array.get(0).name;
					activity.irType = array.get(0).count;
					state = 1;
				}
			}
			// With no handler or no device, no message is sent, even though irSn and irType may
			// already have been updated.
			if (activity.deviceListHandler != null && device != null) {
				Message msg = activity.deviceListHandler.obtainMessage();
				msg.obj = device;
				msg.arg1 = state;
				msg.arg2 = status;
				msg.what = 105;
				activity.deviceListHandler.sendMessage(msg);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

	}
}
