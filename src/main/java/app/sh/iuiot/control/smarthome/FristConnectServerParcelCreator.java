/*
 * Rebuilds FristConnectServerParcel objects from an Android Parcel: the raw Object methods that
 * Parcelable.Creator requires delegate to typed helpers, and newArray returns an array of nulls of
 * the requested size.
 */
package app.sh.iuiot.control.smarthome;

import android.os.Parcel;
import android.os.Parcelable;

class FristConnectServerParcelCreator implements Parcelable.Creator
{

    @Override
    public Object createFromParcel(Parcel source)
    {
        return parseParcel(source);
    }

    @Override
    public Object[] newArray(int size)
    {
        return newParcelArray(size);
    }

    public FristConnectServerParcel parseParcel(Parcel source)
    {
        return new FristConnectServerParcel(source);
    }


    public FristConnectServerParcel[] newParcelArray(int size)
    {
        return new FristConnectServerParcel[size];
    }

}
