/*
 * Parcelable.Creator for AccountParcel: createFromParcel and newArray forward to createObject and
 * createArray, which call AccountParcel's Parcel constructor or allocate an array of the requested
 * size.
 */
package app.sh.iuiot.control.router;

import android.os.Parcel;
import android.os.Parcelable;

class AccountParcelCreator implements
		Parcelable.Creator<AccountParcel> {

	@Override
	public AccountParcel createFromParcel(Parcel in) {
		return createObject(in);
	}

	public AccountParcel[] newArray(int size) {
		return createArray(size);
	}

	public  AccountParcel createObject(Parcel in) {

		return new AccountParcel(in);

	}

	public  AccountParcel[] createArray(int size) {
		return new AccountParcel[size];
	}


}
