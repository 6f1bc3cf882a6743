/*
 * Parcelable creator that rebuilds IPCVideoRecord objects through their Parcel constructor; the
 * untyped interface methods forward to the typed createRecord and createArray.
 */
package app.sh.iuiot.smarthome.model.table;

import android.os.Parcel;
import android.os.Parcelable;

class IPCVideoRecordCreator implements Parcelable.Creator {

	@Override
	public Object createFromParcel(Parcel source) {
		return createRecord(source);		
	}

	@Override
	public Object[] newArray(int size) {
		return createArray(size);
	}
	
	public IPCVideoRecord[] createArray(int size){
		return new IPCVideoRecord[size];
	}
	
	public IPCVideoRecord createRecord(Parcel source) {
		return new IPCVideoRecord(source);
	}

}
