/*
 * Lets Android rebuild LoginParcel objects from a Parcel; createFromParcel and newArray delegate
 * to typed helpers that construct one instance or allocate an array.
 */
package app.sh.iuiot.control.router;

import android.os.Parcel;

class LoginParcelCreator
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

    public LoginParcel createObject(Parcel source)
    {
        return new LoginParcel(source);
    }

    public LoginParcel[] createArray(int size)
    {
        return new LoginParcel[size];
    }
}
