/*
 * Rebuilds WifiParcel.WPAPSK inner objects from a Parcel; createObject creates each on the owner
 * of the instance given at construction, so they share that outer WifiParcel.
 */
package app.sh.iuiot.control.router;

import android.os.Parcel;
import app.sh.iuiot.control.router.WifiParcel.WPAPSK;

class WifiWpaPskCreator
    implements android.os.Parcelable.Creator
{

    WifiWpaPskCreator(WPAPSK wpaPsk)
    {
        this.wpaPsk = wpaPsk;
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

    public WPAPSK createObject(Parcel source)
    {
        // Throws NullPointerException if wpaPsk or its owner is null.
        return wpaPsk.owner. new WPAPSK(source);
    }

    public WPAPSK[] createArray(int size)
    {
        return new WPAPSK[size];
    }

    final WPAPSK wpaPsk;
}
