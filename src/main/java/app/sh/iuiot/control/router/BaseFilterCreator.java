/*
 * Rebuilds ContentFilterParcel.BaseFilter objects from a Parcel for Android. BaseFilter is an
 * inner class, so each new instance is created on the owner of the filter given at construction,
 * and all decoded filters share that outer object.
 */
package app.sh.iuiot.control.router;

import android.os.Parcel;
import app.sh.iuiot.control.router.ContentFilterParcel.BaseFilter;

// Referenced classes of package app.sh.iuiot.control.router:
//            ContentFilterParcel

class BaseFilterCreator
    implements android.os.Parcelable.Creator
{

    BaseFilterCreator(BaseFilter filter)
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

    public BaseFilter createObject(Parcel source)
    {
        // Throws NullPointerException if filter or its owner is null.
        return filter.owner. new BaseFilter(source);
    }

    public BaseFilter[] createArray(int size)
    {
        return new BaseFilter[size];
    }

    final BaseFilter filter;
}
