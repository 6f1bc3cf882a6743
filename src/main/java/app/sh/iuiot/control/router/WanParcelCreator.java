/*
 * Lets Android rebuild WanParcel objects from a Parcel; the Creator callbacks forward to typed
 * helpers that construct one instance or allocate an array.
 */
package app.sh.iuiot.control.router;

import android.os.Parcel;

class WanParcelCreator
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

    public WanParcel createObject(Parcel source)
    {
        return new WanParcel(source);
    }

    public WanParcel[] createArray(int size)
    {
        return new WanParcel[size];
    }
}
