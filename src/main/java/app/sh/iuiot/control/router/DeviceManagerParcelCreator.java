/*
 * Rebuilds DeviceManagerParcel objects from a Parcel for Android; the generic Creator callbacks
 * defer to typed helpers, one constructing from the source and one allocating an array.
 */
package app.sh.iuiot.control.router;

import android.os.Parcel;

class DeviceManagerParcelCreator
    implements android.os.Parcelable.Creator
{

    @Override
    public Object createFromParcel(Parcel parcel)
    {
        return createObject(parcel);
    }

    @Override
    public Object[] newArray(int size)
    {
        return createArray(size);
    }

    public DeviceManagerParcel createObject(Parcel source)
    {
        return new DeviceManagerParcel(source);
    }

    public DeviceManagerParcel[] createArray(int size)
    {
        return new DeviceManagerParcel[size];
    }
}
