package app.sh.iuiot.app;

import app.sh.iuiot.smarthome.model.table.DoorLock;

class DoorLockSender extends Thread {
	private final String token;
	private final byte[] data;
	private final DoorLock lock;

	final DeviceListActivity activity;
	DoorLockSender(DeviceListActivity context, DoorLock obj, byte[] bs,
			String strToken) {
		activity = context;
		lock = obj;
		data = bs;
		token = strToken;
	}

	/**
	 * Writes the lock's data and token on this background thread. A null lock skips the write.
	 */
	@Override
	public void run() {
		if (lock != null) {
			lock.saveLock(activity.controller.getDatabase(activity), lock.getSerialNumber(),
					lock.getLockType(), data, token);
		}
	}
}
