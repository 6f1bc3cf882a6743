/*
 * Background job that saves a lock's serial number, lock type, data bytes and token to the
 * controller's database; a null lock means nothing is written.
 */
package app.sh.iuiot.app;

import app.sh.iuiot.smarthome.model.table.DoorLock;

class DoorLockSender extends Thread {
	private final String token;
	private final byte[] data;
	private final DoorLock lock;

	final DeviceListActivity activity;
	DoorLockSender(DeviceListActivity activity, DoorLock lock, byte[] data,
			String token) {
		this.activity = activity;
		this.lock = lock;
		this.data = data;
		this.token = token;
	}

	@Override
	public void run() {
		if (lock != null) {
			lock.saveLock(activity.controller.getDatabase(activity), lock.getSerialNumber(),
					lock.getLockType(), data, token);
		}
	}
}
