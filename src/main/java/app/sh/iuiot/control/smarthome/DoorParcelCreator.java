/*
 * Rebuilds DoorParcel instances from a Parcel and allocates DoorParcel arrays for Android's
 * Parcelable mechanism.
 */
package app.sh.iuiot.control.smarthome;

import android.os.Parcel;
import android.os.Parcelable;

class DoorParcelCreator implements Parcelable.Creator<DoorParcel> {

	@Override
	public DoorParcel createFromParcel(Parcel source) {
		return new DoorParcel(source);
	}

	@Override
	public DoorParcel[] newArray(int size) {
		return new DoorParcel[size];
	}

}
