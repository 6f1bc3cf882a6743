/*
 * Rebuilds WifiParcel.BaseEncrypt inner objects from a Parcel. Each one is created on the owner of
 * the encrypt instance supplied at construction, so all decoded objects share that outer
 * WifiParcel.
 */
package app.sh.iuiot.control.router;

import android.os.Parcel;
import app.sh.iuiot.control.router.WifiParcel.BaseEncrypt;

class WifiBaseEncryptCreator
    implements android.os.Parcelable.Creator
{

    WifiBaseEncryptCreator(BaseEncrypt encrypt)
    {
        this.encrypt = encrypt;
    }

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

    public BaseEncrypt createObject(Parcel source)
    {
        // Throws NullPointerException if encrypt or its owner is null.
        return encrypt.owner. new BaseEncrypt(source);
    }

    public BaseEncrypt[] createArray(int size)
    {
        return new BaseEncrypt[size];
    }

    final BaseEncrypt encrypt;
}
