/*
 * Lets Android rebuild QosList objects from a Parcel; the Creator callbacks forward to typed
 * helpers that construct one entry or allocate an array.
 */
package app.sh.iuiot.control.router;

import android.os.Parcel;

class QosListCreator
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

    public QosList createObject(Parcel source)
    {
        return new QosList(source);
    }

    public QosList[] createArray(int size)
    {
        return new QosList[size];
    }
}
