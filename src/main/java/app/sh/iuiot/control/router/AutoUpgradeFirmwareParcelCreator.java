/*
 * Rebuilds AutoUpgradeFirmwareParcel objects when Android unpacks a Parcel: createFromParcel and
 * newArray delegate to typed methods, which callers can also use directly without casting.
 */
package app.sh.iuiot.control.router;

import android.os.Parcel;

class AutoUpgradeFirmwareParcelCreator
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

    public AutoUpgradeFirmwareParcel createObject(Parcel source)
    {
        // Parcel data has to be read back in the order it was written, and that reading is left to
        // this constructor.
        return new AutoUpgradeFirmwareParcel(source);
    }

    public AutoUpgradeFirmwareParcel[] createArray(int size)
    {
        return new AutoUpgradeFirmwareParcel[size];
    }
}
