/*
 * Parcelable.Creator that rebuilds IPCParcel objects through their Parcel constructor and makes
 * typed IPCParcel arrays; the untyped interface methods just delegate to the typed ones.
 */
package app.sh.iuiot.control.smarthome;

import android.os.Parcel;
import android.os.Parcelable;

class IPCParcelCreator implements Parcelable.Creator{
	@Override
	public Object createFromParcel(Parcel source){
		return parseParcel(source);
	}

	@Override
	public Object[] newArray(int size){
		return createArray(size);
	}

	public IPCParcel parseParcel(Parcel source){
		return new IPCParcel(source);
	}

	public IPCParcel[] createArray(int size){
		return new IPCParcel[size];
	}
}
