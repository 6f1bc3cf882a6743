/*
 * Supplies Android with a way to rebuild ContentFilterParcel from a Parcel; both Creator callbacks
 * pass straight to typed helpers that construct one object or allocate an array.
 */
package app.sh.iuiot.control.router;

import android.os.Parcel;

class ContentFilterParcelCreator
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

    public ContentFilterParcel createObject(Parcel source)
    {
        return new ContentFilterParcel(source);
    }

    public ContentFilterParcel[] createArray(int size)
    {
        return new ContentFilterParcel[size];
    }
}
