/*
 * Rebuilds WanParcel.PPPOEMode inner objects from a Parcel; createObject creates each on the owner
 * of the mode given at construction, so all share that outer WanParcel.
 */
package app.sh.iuiot.control.router;

import android.os.Parcel;
import app.sh.iuiot.control.router.WanParcel.PPPOEMode;

class WanPppoeModeCreator
    implements android.os.Parcelable.Creator
{

    WanPppoeModeCreator(PPPOEMode mode)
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

    public PPPOEMode createObject(Parcel source)
    {
        // Throws NullPointerException if mode or its owner is null.
        return mode.owner. new PPPOEMode(source);
    }

    public PPPOEMode[] createArray(int size)
    {
        return new PPPOEMode[size];
    }

    final PPPOEMode mode;
}
