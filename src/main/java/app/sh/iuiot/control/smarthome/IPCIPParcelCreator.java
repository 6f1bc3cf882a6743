/*
 * Parcelable.Creator that rebuilds IPCIPParcel objects through their Parcel constructor and makes
 * typed IPCIPParcel arrays; the untyped interface methods just delegate to the typed ones.
 */
package app.sh.iuiot.control.smarthome;

import android.os.Parcel;
import android.os.Parcelable;

class IPCIPParcelCreator implements Parcelable.Creator{
	@Override
	public Object createFromParcel(Parcel source){
		return parseParcel(source);
	}

	@Override
	public Object[] newArray(int size){
		return createArray(size);
	}


	public IPCIPParcel parseParcel(Parcel source){
		return new IPCIPParcel(source);
	}


	public IPCIPParcel[] createArray(int size){
		return new IPCIPParcel[size];
	}

}
