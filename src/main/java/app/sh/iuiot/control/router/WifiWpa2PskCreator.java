/*
 * Rebuilds WifiParcel.WPA2PSK inner objects from a Parcel; each is created on the owner of the
 * instance passed at construction, so all share that outer WifiParcel.
 */
package app.sh.iuiot.control.router;

import android.os.Parcel;
import app.sh.iuiot.control.router.WifiParcel.WPA2PSK;

class WifiWpa2PskCreator
    implements android.os.Parcelable.Creator
{

    WifiWpa2PskCreator(WPA2PSK psk)
    {
        this.psk = psk;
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

    public WPA2PSK createObject(Parcel source)
    {
        // Throws NullPointerException if psk or its owner is null.
        return psk.owner. new WPA2PSK(source);
    }

    public WPA2PSK[] createArray(int size)
    {
        return new WPA2PSK[size];
    }

    final WPA2PSK psk;
}
