/*
 * Rebuilds WifiSecurityParcel objects during Android Parcel unpacking; the untyped Creator
 * callbacks hand off to typed helpers that construct from the source or allocate a null-filled
 * array.
 */
package app.sh.iuiot.control.router;

import android.os.Parcel;

class WifiSecurityParcelCreator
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

    public WifiSecurityParcel createObject(Parcel source)
    {
        return new WifiSecurityParcel(source);
    }

    public WifiSecurityParcel[] createArray(int size)
    {
        return new WifiSecurityParcel[size];
    }
}
