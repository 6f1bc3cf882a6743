/*
 * Parcelable creator for IR760. createFromParcel and newArray forward to the typed createRecord
 * and createArray helpers.
 */
package app.sh.iuiot.smarthome.model.table;

import android.os.Parcel;
import android.os.Parcelable;

class IR760Creator implements Parcelable.Creator {

	@Override
	public Object createFromParcel(Parcel source) {
		return createRecord(source);
	}

	@Override
	public Object[] newArray(int size) {
		return createArray(size);
	}
	
	
	public IR760 createRecord(Parcel source) {
		return new IR760(source);
	}
	
	public IR760[] createArray(int size){
		return new IR760[size];
	}

}
