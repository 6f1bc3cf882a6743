/*
 * Recreates HearBeatParcel objects from an Android Parcel; the untyped Creator methods forward to
 * typed helpers, and an array request yields that many null slots.
 */
package app.sh.iuiot.control.smarthome;

import android.os.Parcel;
import android.os.Parcelable;

class HearBeatParcelCreator implements Parcelable.Creator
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

    public HearBeatParcel parseParcel(Parcel source)
    {
        return new HearBeatParcel(source);
    }


    public HearBeatParcel[] newParcelArray(int size)
    {
        return new HearBeatParcel[size];
    }

}
