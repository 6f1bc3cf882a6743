/*
 * Recreates ClientListParcel objects during Android Parcel unpacking; createFromParcel and
 * newArray hand off to typed helpers that build one instance or a null-filled array.
 */
package app.sh.iuiot.control.router;

import android.os.Parcel;

class ClientListParcelCreator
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

    public ClientListParcel createObject(Parcel source)
    {
        return new ClientListParcel(source);
    }

    public ClientListParcel[] createArray(int size)
    {
        return new ClientListParcel[size];
    }
}
