/*
 * Parcelable creator that rebuilds a PushParcel by passing the Parcel to its constructor, and
 * makes PushParcel arrays of the requested size.
 */
package app.sh.iuiot.control.smarthome;

import android.os.Parcel;
import android.os.Parcelable;

class PushParcelCreator implements Parcelable.Creator{
	@Override
	public Object createFromParcel(Parcel in) {
		return createPushParcel(in);
	}
	@Override
	public Object[] newArray(int size) {
		return newPushArray(size);
	}
	
	public PushParcel[] newPushArray(int size){
		return new PushParcel[size];
	}

	public PushParcel createPushParcel(Parcel in){
		return new PushParcel(in);
	}
}
