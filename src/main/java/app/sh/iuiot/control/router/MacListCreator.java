/*
 * Rebuilds MacFilterParcel.MacList inner objects from a Parcel. Each list is created on the owner
 * of the list given at construction, so all decoded lists share that outer MacFilterParcel.
 */
package app.sh.iuiot.control.router;

import android.os.Parcel;
import app.sh.iuiot.control.router.MacFilterParcel.MacList;

// Referenced classes of package app.sh.iuiot.control.router:
//            MacFilterParcel

class MacListCreator
    implements android.os.Parcelable.Creator
{

    MacListCreator(MacList list)
    {
        this.list = list;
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

    public MacList createObject(Parcel source)
    {
        // Throws NullPointerException if list or its owner is null.
        return list.owner. new MacList(source);
    }

    public MacList[] createArray(int size)
    {
        return new MacList[size];
    }

    final MacList list;
}
