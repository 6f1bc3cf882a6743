/*
 * Rebuilds WanParcel.StaticMode inner objects from a Parcel; each is created on the owner of the
 * mode passed at construction, so decoded modes share that outer WanParcel.
 */
package app.sh.iuiot.control.router;

import android.os.Parcel;
import app.sh.iuiot.control.router.WanParcel.StaticMode;

class WanStaticModeCreator
    implements android.os.Parcelable.Creator
{

    WanStaticModeCreator(StaticMode mode)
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

    public StaticMode createObject(Parcel source)
    {
        // Throws NullPointerException if mode or its owner is null.
        return mode.owner. new StaticMode(source);
    }

    public StaticMode[] createArray(int size)
    {
        return new StaticMode[size];
    }

    final StaticMode mode;
}
