/*
 * Android Parcelable.Creator for BaseMessage: createFromParcel builds one message from the parcel
 * and newArray allocates a BaseMessage array, each through a typed helper.
 */
package app.sh.iuiot.control.router;

import android.os.Parcel;

class BaseMessageCreator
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

    public BaseMessage createObject(Parcel source)
    {
        return new BaseMessage(source);
    }

    public BaseMessage[] createArray(int size)
    {
        return new BaseMessage[size];
    }
}
