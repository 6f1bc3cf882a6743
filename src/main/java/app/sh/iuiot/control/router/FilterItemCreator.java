/*
 * Rebuilds ContentFilterParcel.FilterItem inner objects from a Parcel. Each new item is created on
 * the owner of the item passed at construction, so every decoded item shares that outer
 * ContentFilterParcel.
 */
package app.sh.iuiot.control.router;

import android.os.Parcel;
import app.sh.iuiot.control.router.ContentFilterParcel.FilterItem;

// Referenced classes of package app.sh.iuiot.control.router:
//            ContentFilterParcel

class FilterItemCreator
    implements android.os.Parcelable.Creator
{

    /**
     * The given item is used only for its owner; a null item or owner makes createObject throw
     * NullPointerException.
     */
    FilterItemCreator(FilterItem item)
    {
        this.item = item;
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

    public FilterItem createObject(Parcel source)
    {
        return item.owner. new FilterItem(source);
    }

    public FilterItem[] createArray(int size)
    {
        return new FilterItem[size];
    }

    final FilterItem item;
}
