/*
 * Lets Android rebuild LanParcel objects from a Parcel; the Creator callbacks forward to typed
 * helpers that construct one instance or allocate an array.
 */
package app.sh.iuiot.control.router;

import android.os.Parcel;

class LanParcelCreator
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

    public LanParcel createObject(Parcel source)
    {
        return new LanParcel(source);
    }

    public LanParcel[] createArray(int size)
    {
        return new LanParcel[size];
    }
}
