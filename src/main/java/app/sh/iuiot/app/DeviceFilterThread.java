/*
 * Background pass that appends matching entries of activity.allDevices to activity.shownDevices.
 * It then clears the busy flag and posts message 258 to addActionHandler unless
 * resetBusyIfNoHandler returns true. An exception stops the scan but still reaches the busy reset
 * and the notification.
 */
package app.sh.iuiot.app;

import app.sh.iuiot.smarthome.model.table.AllDevice;

class DeviceFilterThread extends Thread {
    private final int filterType;
    private final int filterValue;

	final GangedAddAction activity;

	DeviceFilterThread(final GangedAddAction activity, final int filterType, final int filterValue) {
		super();
		this.activity = activity;
		this.filterType = filterType;
		this.filterValue = filterValue;
	}

	@Override
	public void run() {
		try {
			for (int i = 0; i < activity.allDevices.size(); i++) {
				AllDevice device = activity.allDevices.get(i);
				if (device != null) {
					// filterType 0 keeps devices whose brand id equals filterValue; any other
					// filterType filters by group and ignores filterValue.
					if (filterType == 0) {

						if (device.getBrandId() == filterValue) {
							activity.shownDevices.add(device);
						}
					} else {
						// Related groups share one filter key. For example, a device in group 34
						// is kept only when the low byte of filterType is 35. Groups outside the
						// listed sets must equal that low byte exactly.
						switch (device.getGroupId() & 0xff) {
							case 1 :
							case 2 :
							case 3 :
							case 4 :
							case 5 :
							case 6 :
							case 7 :
							case 8 :
							case 9 :
							case 10 :
							case 11 :
							case 12 :
							case 80 :
							case 81 :
							case 82 :
								if (1 == (filterType & 0xff)) {
									activity.shownDevices.add(device);
								}
								break;
							case 33 :
							case 34 :
							case 35 :
								if (35 == (filterType & 0xff)) {
									activity.shownDevices.add(device);
								}
								break;
							case 65 :
							case 66 :
							case 67 :
							case 68 :
							case 69 :
							case 70 :
							case 71 :
							case 72 :
								if (65 == (filterType & 0xff)) {
									activity.shownDevices.add(device);
								}
								break;
							case 225 :
							case 226 :
								if (225 == (filterType & 0xff)) {
									activity.shownDevices.add(device);
								}
								break;
							default :
								if (device.getGroupId() == (filterType & 0xff)) {
									activity.shownDevices.add(device);
								}
								break;
						}
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		activity.busy = false;
		if (!activity.resetBusyIfNoHandler()) {
			activity.addActionHandler.sendEmptyMessage(258);
		}
	}
}
