/*
 * Rebuilds StudyParcel objects from an Android Parcel: the untyped Creator methods call typed
 * helpers, and newArray gives an array of nulls of the asked size.
 */
package app.sh.iuiot.control.smarthome;

import android.os.Parcel;
import android.os.Parcelable;

class StudyParcelCreator implements Parcelable.Creator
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

    public StudyParcel parseParcel(Parcel source)
    {
        return new StudyParcel(source);
    }

    public StudyParcel[] newParcelArray(int size)
    {
        return new StudyParcel[size];
    }

}
