/*
 * Lets Android rebuild WifiParcel objects from a Parcel; createFromParcel and newArray delegate to
 * typed helpers that construct one instance or allocate an array.
 */
package app.sh.iuiot.control.router;

import android.os.Parcel;

class WifiParcelCreator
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

    public WifiParcel createObject(Parcel source)
    {
        return new WifiParcel(source);
    }

    public WifiParcel[] createArray(int size)
    {
        return new WifiParcel[size];
    }
}
