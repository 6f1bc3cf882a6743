package app.sh.iuiot.control.smarthome;

import app.sh.iuiot.smarthome.model.table.IPCVideoRecord;

import java.util.Comparator;

/**
 * Raw Comparator that casts both arguments: other element types throw ClassCastException, and a
 * null file name throws NullPointerException.
 */
class VideoRecordComparator implements Comparator{
	final IPCParcel parcel;

	VideoRecordComparator(IPCParcel parcel){
		this.parcel = parcel;
	}

	@Override
	public int compare(Object paramT1, Object paramT2){
		return compareRecords((IPCVideoRecord) paramT1, (IPCVideoRecord) paramT2);
	}

	// Sorts by file name in descending order
	public int compareRecords(IPCVideoRecord paramT1, IPCVideoRecord paramT2){
		return paramT2.getFileName().compareTo(paramT1.getFileName());
	}

}
