/*
 * Rebuilds WifiParcel.SSID inner objects from a Parcel, creating each on the owner of the SSID
 * given at construction so that they share one outer WifiParcel.
 */
package app.sh.iuiot.control.router;

import android.os.Parcel;
import app.sh.iuiot.control.router.WifiParcel.SSID;

class WifiSsidCreator
    implements android.os.Parcelable.Creator
{

    WifiSsidCreator(SSID ssid)
    {
        this.ssid = ssid;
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

    public SSID createObject(Parcel source)
    {
        // Throws NullPointerException if ssid or its owner is null.
        return ssid.owner. new SSID(source);
    }

    public SSID[] createArray(int size)
    {
        return new SSID[size];
    }

    final SSID ssid;
}
