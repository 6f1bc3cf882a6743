/*
 * Rebuilds WanParcel.BaseMode inner objects when Android unpacks a Parcel. Each mode is created on
 * the owner of the mode given at construction, so every decoded BaseMode shares that outer
 * WanParcel.
 */
package app.sh.iuiot.control.router;

import android.os.Parcel;
import app.sh.iuiot.control.router.WanParcel.BaseMode;

// Referenced classes of package app.sh.iuiot.control.router:
//            WanParcel

class WanBaseModeCreator
    implements android.os.Parcelable.Creator
{

    WanBaseModeCreator(BaseMode mode)
    {
        // The given mode serves only to supply its owner; a null mode or owner makes createObject
        // throw NullPointerException.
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

    public BaseMode createObject(Parcel source)
    {
        return mode.owner. new BaseMode(source);
    }

    public BaseMode[] createArray(int size)
    {
        return new BaseMode[size];
    }

    final BaseMode mode;
}
