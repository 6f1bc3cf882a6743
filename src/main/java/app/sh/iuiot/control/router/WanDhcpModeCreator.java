/*
 * Rebuilds WanParcel.DhcpMode inner objects from a Parcel, creating each one on the owner of the
 * mode supplied at construction so they share that outer WanParcel.
 */
package app.sh.iuiot.control.router;

import android.os.Parcel;
import app.sh.iuiot.control.router.WanParcel.DhcpMode;

class WanDhcpModeCreator
    implements android.os.Parcelable.Creator
{

    WanDhcpModeCreator(DhcpMode mode)
    {
        this.mode = mode;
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

    public DhcpMode createObject(Parcel source)
    {
        // Throws NullPointerException if mode or its owner is null.
        return mode.owner. new DhcpMode(source);
    }

    public DhcpMode[] createArray(int size)
    {
        return new DhcpMode[size];
    }

    final DhcpMode mode;
}
