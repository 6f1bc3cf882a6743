/*
 * Lets Android recreate WifiSwitchParcel objects from a Parcel; both Creator callbacks forward to
 * typed helpers that construct one instance or allocate an array.
 */
package app.sh.iuiot.control.router;

import android.os.Parcel;

class WifiSwitchParcelCreator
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

    public WifiSwitchParcel createObject(Parcel source)
    {
        return new WifiSwitchParcel(source);
    }

    public WifiSwitchParcel[] createArray(int size)
    {
        return new WifiSwitchParcel[size];
    }
}
