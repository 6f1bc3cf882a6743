/*
 * Rebuilds SceneSwitchParcel objects from a Parcel and allocates arrays of them. The generic
 * Creator methods only delegate to the typed newParcelArray and createParcel.
 */
package app.sh.iuiot.control.smarthome;

import android.os.Parcel;
import android.os.Parcelable;

class SceneSwitchParcelCreator implements
        Parcelable.Creator {

    @Override
    public Object createFromParcel(Parcel in) {
        return createParcel(in);
    }

    @Override
    public Object[] newArray(int size) {
        return newParcelArray(size);
    }

    public SceneSwitchParcel[] newParcelArray(int size) {
        return new SceneSwitchParcel[size];
    }

    public SceneSwitchParcel createParcel(Parcel in) {
        return new SceneSwitchParcel(in);
    }
}
