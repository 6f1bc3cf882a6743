/*
 * Lets Android rebuild QosParcel objects from a Parcel, with createFromParcel and newArray
 * delegating to typed helpers that construct one instance or allocate an array.
 */
package app.sh.iuiot.control.router;

import android.os.Parcel;

class QosParcelCreator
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

    public QosParcel createObject(Parcel source)
    {
        return new QosParcel(source);
    }

    public QosParcel[] createArray(int size)
    {
        return new QosParcel[size];
    }
}
