/*
 * Rebuilds ContentFilterParcel.URLFilter objects from a Parcel for Android. URLFilter is an inner
 * class, so createObject creates each instance on the owner of the filter passed in at
 * construction, and every decoded filter shares that outer object.
 */
package app.sh.iuiot.control.router;

import android.os.Parcel;
import app.sh.iuiot.control.router.ContentFilterParcel.URLFilter;

// Referenced classes of package app.sh.iuiot.control.router:
//            ContentFilterParcel

class UrlFilterCreator
    implements android.os.Parcelable.Creator
{

    UrlFilterCreator(URLFilter filter)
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

    public URLFilter createObject(Parcel source)
    {
        // Throws NullPointerException if filter or its owner is null.
        return filter.owner. new URLFilter(source);
    }

    public URLFilter[] createArray(int size)
    {
        return new URLFilter[size];
    }

    final URLFilter filter;
}
