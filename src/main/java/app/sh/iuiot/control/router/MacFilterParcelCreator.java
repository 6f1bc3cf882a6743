/*
 * Rebuilds MacFilterParcel objects during Android Parcel unpacking; both Creator callbacks hand
 * off to typed helpers that construct one object or allocate an array.
 */
package app.sh.iuiot.control.router;

import android.os.Parcel;

class MacFilterParcelCreator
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

    public MacFilterParcel createObject(Parcel source)
    {
        return new MacFilterParcel(source);
    }

    public MacFilterParcel[] createArray(int size)
    {
        return new MacFilterParcel[size];
    }
}
