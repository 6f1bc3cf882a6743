/*
 * Recreates ClientList objects from a Parcel for Android; the Creator callbacks forward to typed
 * helpers that construct from the source or allocate an empty array.
 */
package app.sh.iuiot.control.router;

import android.os.Parcel;

class ClientListCreator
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

    public ClientList createObject(Parcel source)
    {
        return new ClientList(source);
    }

    public ClientList[] createArray(int size)
    {
        return new ClientList[size];
    }
}
