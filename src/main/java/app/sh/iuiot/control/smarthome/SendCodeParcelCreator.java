/*
 * Creates SendCodeParcel objects from a Parcel and allocates their arrays. The untyped Creator
 * methods only forward to the typed createParcel and newParcelArray.
 */
package app.sh.iuiot.control.smarthome;

import android.os.Parcel;
import android.os.Parcelable;

class SendCodeParcelCreator implements Parcelable.Creator {

    @Override
    public Object createFromParcel(Parcel in) {
        return createParcel(in);
    }

    @Override
    public Object[] newArray(int size) {
        return newParcelArray(size);
    }


    public SendCodeParcel createParcel(Parcel in) {
        return new SendCodeParcel(in);
    }

    public SendCodeParcel[] newParcelArray(int size) {
        return new SendCodeParcel[size];
    }
}
