/*
 * Rebuilds SwitchParcel objects from an Android Parcel, with the untyped Creator methods
 * forwarding to typed helpers and newArray giving that many null slots.
 */
package app.sh.iuiot.control.smarthome;

import android.os.Parcel;
import android.os.Parcelable;

class SwitchParcelCreator implements Parcelable.Creator
{

    @Override
    public Object createFromParcel(Parcel source)
    {
        return parseParcel(source);
    }

    @Override
    public Object[] newArray(int size)
    {
        return newParcelArray(size);
    }

    public SwitchParcel[] newParcelArray(int size)
    {
        return new SwitchParcel[size];
    }

    public SwitchParcel parseParcel(Parcel source)
    {
        return new SwitchParcel(source);
    }

}
