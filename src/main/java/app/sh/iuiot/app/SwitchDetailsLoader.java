/*
 * Background job that gathers the activity's devices sharing the given door's serial number into a
 * channel map. It stores the map as an application attribute under SwitchDetails' class name. It
 * then posts message 106 with the door it was given.
 */
package app.sh.iuiot.app;

import android.os.Message;

import app.sh.iuiot.app.smarthome.SwitchDetails;
import app.sh.iuiot.control.ZZGXApplication;
import app.sh.iuiot.smarthome.model.table.Door;

import java.util.HashMap;

/**
 * Collects every device whose address matches the door's serial number, ignoring case, keyed by
 * channel. A later device with the same channel wins.
 */
class SwitchDetailsLoader extends Thread {
	private final Door door;
	final DeviceListActivity activity;
	SwitchDetailsLoader(DeviceListActivity activity, Door door) {
		this.activity = activity;
		this.door = door;
	}

	@Override
	public void run() {

		HashMap<Integer, Door> map = new HashMap<Integer, Door>();
		try {

			int i;
			// A failure while scanning, such as a null devices list, is caught and printed, and
			// whatever was collected so far is kept.
			int size = activity.devices.size();
			for (i = 0; i < size; i++) {
				if (door.getSerialNumber().equalsIgnoreCase(activity.devices.get(i).getAddress())) {
					Door door = activity.devices.get(i).toDoor();
					map.put(door.getChannel(), door);
				}

			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		// With no match, nothing is stored and no message is posted.
		if (map != null && map.size() > 0) {
			((ZZGXApplication) activity.getApplication()).putAttribute(SwitchDetails.class.getName(), map);
			if (activity.deviceListHandler != null) {
				Message msg = activity.deviceListHandler.obtainMessage();
				msg.what = 106;
				// The loop's local door shadows the field only inside the loop, so the message
				// carries the door passed to the constructor.
				msg.obj = door;
				activity.deviceListHandler.sendMessage(msg);
			}
		}

	}
}
