/*
 * Parcelable.Creator for RouterStatusParcel: createFromParcel and newArray simply forward to
 * createObject and createArray, which use RouterStatusParcel's Parcel constructor or allocate an
 * array of the given size.
 */
package app.sh.iuiot.control.router;

import android.os.Parcel;
import android.os.Parcelable;

class RouterStatusParcelCreator implements Parcelable.Creator<RouterStatusParcel>{
	
	public RouterStatusParcel createFromParcel(Parcel mParcel) {
		return createObject(mParcel);
	}
	
	public RouterStatusParcel[] newArray(int size) {
		return createArray(size);
	}

	public  RouterStatusParcel createObject(Parcel mParcel) {
		return new RouterStatusParcel(mParcel);
	}

	public  RouterStatusParcel[] createArray(int size) {
		return new RouterStatusParcel[size];
	}
}
