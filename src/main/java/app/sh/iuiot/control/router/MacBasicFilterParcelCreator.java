/*
 * Rebuilds MacBasicFilterParcel objects during Parcel unpacking; the untyped Creator callbacks
 * forward to typed helpers that construct from the source parcel or allocate a null-filled array.
 */
package app.sh.iuiot.control.router;

import android.os.Parcel;

class MacBasicFilterParcelCreator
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

    public MacBasicFilterParcel createObject(Parcel source)
    {
        return new MacBasicFilterParcel(source);
    }

    public MacBasicFilterParcel[] createArray(int size)
    {
        return new MacBasicFilterParcel[size];
    }
}
