/*
 * Parcelable.Creator that rebuilds IR760Parcel objects through their Parcel constructor and makes
 * typed IR760Parcel arrays; the untyped interface methods just delegate to the typed ones.
 */
package app.sh.iuiot.control.smarthome;

import android.os.Parcel;
import android.os.Parcelable;

class IR760ParcelCreator implements Parcelable.Creator{
	@Override
	public Object createFromParcel(Parcel source) {
		return parseParcel(source);
	}

	@Override
	public Object[] newArray(int size) {
		return createArray(size);
	}

	public IR760Parcel parseParcel(Parcel source) {
		return new IR760Parcel(source);
	}

	public IR760Parcel[] createArray(int size) {
		return new IR760Parcel[size];
	}

}
