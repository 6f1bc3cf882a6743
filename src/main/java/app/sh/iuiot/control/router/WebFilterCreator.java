/*
 * Rebuilds ContentFilterParcel.WebFilter objects when Android unpacks a Parcel. WebFilter is an
 * inner class, so createObject creates every instance on the owner of the filter given at
 * construction, and all decoded filters share that outer object.
 */
package app.sh.iuiot.control.router;

import android.os.Parcel;
import app.sh.iuiot.control.router.ContentFilterParcel.WebFilter;

// Referenced classes of package app.sh.iuiot.control.router:
//            ContentFilterParcel

class WebFilterCreator
    implements android.os.Parcelable.Creator
{

    WebFilterCreator(WebFilter filter)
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

    public WebFilter createObject(Parcel source)
    {
        // Throws NullPointerException if filter or its owner is null.
        return filter.owner. new WebFilter(source);
    }

    public WebFilter[] createArray(int size)
    {
        return new WebFilter[size];
    }

    final WebFilter filter;
}
