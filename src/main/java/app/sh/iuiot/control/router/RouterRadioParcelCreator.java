/*
 * Lets Android rebuild RouterRadioParcel objects from a Parcel through that class's constructor,
 * and allocates typed arrays of the requested size.
 */
package app.sh.iuiot.control.router;

import android.os.Parcel;
import android.os.Parcelable;

class RouterRadioParcelCreator implements Parcelable.Creator<RouterRadioParcel>
{
	@Override
	public RouterRadioParcel createFromParcel(Parcel data)
	{
		return new RouterRadioParcel(data);
	}

	@Override
	public RouterRadioParcel[] newArray(int size)
	{
		return new RouterRadioParcel[size];
	}

}
