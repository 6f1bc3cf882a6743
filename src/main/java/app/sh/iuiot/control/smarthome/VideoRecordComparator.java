/*
 * Comparator that orders IPCVideoRecord items by file name in reverse lexicographic order by
 * comparing the second record's name with the first's, so "b.mp4" sorts before "a.mp4". Objects of
 * other types throw ClassCastException, and a null file name throws NullPointerException.
 */
package app.sh.iuiot.control.smarthome;

import app.sh.iuiot.smarthome.model.table.IPCVideoRecord;

import java.util.Comparator;

class VideoRecordComparator implements Comparator{
	final IPCParcel parcel;

	VideoRecordComparator(IPCParcel parcel){
		this.parcel = parcel;
	}

	@Override
	public int compare(Object o1, Object o2){
		return compareRecords((IPCVideoRecord) o1, (IPCVideoRecord) o2);
	}

	// Sorts by file name in descending order
	public int compareRecords(IPCVideoRecord record1, IPCVideoRecord record2){
		return record2.getFileName().compareTo(record1.getFileName());
	}

}
