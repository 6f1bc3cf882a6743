/*
 * Parcelable creator for RebootDeviceParcel: createFromParcel builds one from a Parcel through its
 * Parcel constructor, and newArray allocates an empty typed array of the requested size.
 */
package app.sh.iuiot.control.smarthome;

import android.os.Parcel;
import android.os.Parcelable;

class RebootDeviceParcelCreator implements Parcelable.Creator {

    @Override
    public RebootDeviceParcel createFromParcel(Parcel source) {
        return createRebootDevice(source);
    }

    @Override
    public RebootDeviceParcel[] newArray(int size) {
        return newRebootDeviceArray(size);
    }

    public RebootDeviceParcel createRebootDevice(Parcel in) {
        return new RebootDeviceParcel(in);
    }

    public RebootDeviceParcel[] newRebootDeviceArray(int size) {
        return new RebootDeviceParcel[size];
    }
}
