/*
 * Orders Record items by count, descending: subtracting object1 from object2 makes counts 3 and 7
 * sort as 7, then 3.
 */
package app.sh.iuiot.app;

import java.util.Comparator;

class DeviceTypeComparator implements Comparator{
	final DeviceSortThread sorter;
	DeviceTypeComparator(DeviceSortThread sorter) {this.sorter = sorter;}

	@Override
	public int compare(Object o1, Object o2) {
		return compareByType((DeviceListActivity.Record) o1, (DeviceListActivity.Record) o2);
	}
	public int compareByType(DeviceListActivity.Record object1,
                             DeviceListActivity.Record object2) {
		return (object2.count - object1.count);
	}
}
