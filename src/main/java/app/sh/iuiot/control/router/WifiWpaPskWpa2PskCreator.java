/*
 * Rebuilds WifiParcel.WPAPSKWPA2PSK inner objects when Android unpacks a Parcel. Each one is
 * created on the owner of the instance supplied at construction, so every decoded object shares
 * that outer WifiParcel.
 */
package app.sh.iuiot.control.router;

import android.os.Parcel;
import app.sh.iuiot.control.router.WifiParcel.WPAPSKWPA2PSK;

class WifiWpaPskWpa2PskCreator
    implements android.os.Parcelable.Creator
{

    WifiWpaPskWpa2PskCreator(WPAPSKWPA2PSK wpaPskWpa2Psk)
    {
        // Kept only for its owner; a null argument or owner makes createObject throw
        // NullPointerException.
        this.wpaPskWpa2Psk = wpaPskWpa2Psk;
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

    public WPAPSKWPA2PSK createObject(Parcel source)
    {
        return wpaPskWpa2Psk.owner. new WPAPSKWPA2PSK(source);
    }

    public WPAPSKWPA2PSK[] createArray(int size)
    {
        return new WPAPSKWPA2PSK[size];
    }

    final WPAPSKWPA2PSK wpaPskWpa2Psk;
}
