/*
 * Lets Android rebuild AutoSynchTimeParcel objects from a Parcel; the untyped Creator callbacks
 * forward to typed helpers that construct one instance or allocate an array.
 */
package app.sh.iuiot.control.router;

import android.os.Parcel;

class AutoSynchTimeParcelCreator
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

    public AutoSynchTimeParcel createObject(Parcel source)
    {
        return new AutoSynchTimeParcel(source);
    }

    public AutoSynchTimeParcel[] createArray(int size)
    {
        // Slots start as null for the caller to fill.
        return new AutoSynchTimeParcel[size];
    }
}
