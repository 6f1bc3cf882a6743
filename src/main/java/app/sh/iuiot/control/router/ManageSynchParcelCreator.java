/*
 * Lets Android recreate ManageSynchParcel objects from a Parcel; the Creator callbacks defer to
 * typed helpers that construct from the source or allocate an empty array.
 */
package app.sh.iuiot.control.router;

import android.os.Parcel;

class ManageSynchParcelCreator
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

    public ManageSynchParcel createObject(Parcel source)
    {
        return new ManageSynchParcel(source);
    }

    public ManageSynchParcel[] createArray(int size)
    {
        return new ManageSynchParcel[size];
    }
}
