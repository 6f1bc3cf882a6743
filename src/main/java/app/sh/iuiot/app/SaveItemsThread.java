package app.sh.iuiot.app;

import app.sh.iuiot.smarthome.model.table.Door;

import java.util.ArrayList;

/**
 * Builds the doubled device list off the main thread, then signals resultHandler with message 103.
 */
class SaveItemsThread extends Thread {
	final SelectMechanical activity;
	private final ArrayList items;

	SaveItemsThread(SelectMechanical activity, ArrayList items) {
		super();
		this.activity = activity;
		this.items = items;
	}

	@Override
	public void run() {
		try {
			// every device is listed twice: a copy, then the original with group id 10
			ArrayList<Door> list = new ArrayList<Door>(items.size() * 2);
			int count = items.size();
			for (int i = 0; i < count; i++) {
				list.add(((Door) items.get(i)).copy());
				((Door) items.get(i)).setChannel(10);
				list.add((Door) items.get(i));
			}
			// The list is swapped under activity.lock, so readers holding the lock see either the
			// whole old list or the whole new one.
			synchronized (activity.lock) {
				activity.doors = list;
			}
			if (activity.resultHandler != null) {
				activity.resultHandler.sendEmptyMessage(103);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
