/*
 * Lets Android rebuild RestoreFactoryParcel objects: createFromParcel passes the Parcel to that
 * class's constructor, and newArray returns an empty typed array.
 */
package app.sh.iuiot.control.router;

import android.os.Parcel;
import android.os.Parcelable;

class RestoreFactoryParcelCreator implements Parcelable.Creator<RestoreFactoryParcel>
{

	@Override
	public RestoreFactoryParcel createFromParcel(Parcel data)
	{
		return new RestoreFactoryParcel(data);
	}

	@Override
	public RestoreFactoryParcel[] newArray(int size)
	{
		return new RestoreFactoryParcel[size];
	}

}
