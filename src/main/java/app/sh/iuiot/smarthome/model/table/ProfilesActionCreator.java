/*
 * Parcelable creator that rebuilds ProfilesAction objects from a Parcel; the untyped interface
 * methods delegate to the typed createProfile and createArray.
 */
package app.sh.iuiot.smarthome.model.table;

import android.os.Parcel;
import android.os.Parcelable;

class ProfilesActionCreator implements Parcelable.Creator {

	@Override
	public Object createFromParcel(Parcel source) {
		return createProfile(source);
	}

	@Override
	public Object[] newArray(int size) {
		return createArray(size);
	}
	
	public ProfilesAction[] createArray(int size){
		return new ProfilesAction[size];
	}
	public ProfilesAction createProfile(Parcel source) {
		return new ProfilesAction(source);
	}

}
