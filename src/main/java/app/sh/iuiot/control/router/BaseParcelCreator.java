/*
 * Unpacks BaseParcel objects from an Android Parcel, routing the untyped Creator callbacks to
 * typed helpers so their results need no cast.
 */
package app.sh.iuiot.control.router;

import android.os.Parcel;

class BaseParcelCreator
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

    public BaseParcel createObject(Parcel source)
    {
        return new BaseParcel(source);
    }

    public BaseParcel[] createArray(int size)
    {
        return new BaseParcel[size];
    }
}
