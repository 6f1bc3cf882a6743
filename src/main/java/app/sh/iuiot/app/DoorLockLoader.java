/*
 * Background job that looks up the door lock stored for a serial number, or creates a new one when
 * none is found. It records the lock in the activity's doorLocks map under that address. It then
 * posts message 107 with the lock and the given status code.
 */
package app.sh.iuiot.app;

import android.os.Message;

import app.sh.iuiot.smarthome.model.table.DoorLock;

import java.util.HashMap;

class DoorLockLoader extends Thread {
	private final int statusCode;
	private final String address;

	final DeviceListActivity activity;

	DoorLockLoader(DeviceListActivity activity, String address, int statusCode) {
		this.activity = activity;
		this.address = address;
		this.statusCode = statusCode;
	}

	@Override
	public void run() {
		DoorLock obj = new DoorLock().findBySerialNumber(activity.controller.getDatabase(activity),
				address);
		// The doorLocks update and the message run only when deviceListHandler exists; otherwise
		// the lookup result is dropped.
		if (activity.deviceListHandler != null) {
			Message msg = activity.deviceListHandler.obtainMessage();
			if (obj == null) {
				obj = new DoorLock();
			}
			obj.setSerialNumber(address);
			if (activity.doorLocks == null) {
				activity.doorLocks = new HashMap<String, DoorLock>();
			}
			activity.doorLocks.put(address, obj);
			msg.obj = obj;
			msg.arg1 = statusCode;
			msg.what = 107;
			if (activity.deviceListHandler != null)
				activity.deviceListHandler.sendMessage(msg);

		}
	}
}
