/*
 * Orders Door objects for sorting: a door whose channel is positive goes after one whose channel
 * is not, and when both channels are positive, the door with more hours since update comes first.
 */
package app.sh.iuiot.app;

import app.sh.iuiot.smarthome.model.table.Door;

import java.util.Comparator;

/**
 * 门磁比较器。比较两个门磁设备。
 */
class DoorComparator implements Comparator {

	final APPDeviceListActivity activity;

	DoorComparator(APPDeviceListActivity activity) {
		this.activity = activity;
	}

	@Override
	public int compare(Object lhs, Object rhs) {
		return compareDoors((Door) lhs, (Door) rhs);
	}

	/**
	 * 两者都有分组时按级别降序，否则有分组的排在后面。
	 */
	public int compareDoors(Door lhs, Door rhs) {
		int result = 0;
		if (lhs.getChannel() > 0 && rhs.getChannel() > 0) {
			// Example: lhs at 5 hours and rhs at 2 gives 2 - 5 = -3, so lhs sorts first.
			result = rhs.getHoursSinceUpdate() - lhs.getHoursSinceUpdate();
		} else {
			int leftId = lhs.getChannel();
			int rightId = rhs.getChannel();
			if (leftId > 0) {
				if (rightId <= 0) {
					result = 1;
				}
			} else if (rightId > 0) {
				result = -1;
			}
		}
		return result;
	}
}
