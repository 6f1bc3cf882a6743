/*
 * Rebuilds ContentFilterParcel.HostNameFilter objects when Android unpacks a Parcel. Because
 * HostNameFilter is an inner class, createObject creates each instance on the owner of the filter
 * supplied at construction, so decoded filters all share one outer object.
 */
package app.sh.iuiot.control.router;

import android.os.Parcel;
import app.sh.iuiot.control.router.ContentFilterParcel.HostNameFilter;

// Referenced classes of package app.sh.iuiot.control.router:
//            ContentFilterParcel

class HostNameFilterCreator
    implements android.os.Parcelable.Creator
{

    HostNameFilterCreator(HostNameFilter filter)
    {
        this.filter = filter;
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

    public HostNameFilter createObject(Parcel source)
    {
        // A null filter or owner here throws NullPointerException at decode time.
        return filter.owner. new HostNameFilter(source);
    }

    public HostNameFilter[] createArray(int size)
    {
        return new HostNameFilter[size];
    }

    final HostNameFilter filter;
}
