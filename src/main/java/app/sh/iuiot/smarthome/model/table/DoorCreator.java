/*
 * Parcelable.Creator that rebuilds a Door from a Parcel through the Door(Parcel) constructor and
 * makes Door arrays; the untyped overrides delegate to the typed methods.
 */
package app.sh.iuiot.smarthome.model.table;

import android.os.Parcel;
import android.os.Parcelable;

class DoorCreator implements Parcelable.Creator {
    @Override
    public Object createFromParcel(Parcel p) {
        return createDoor(p);
    }

    @Override
    public Object[] newArray(int size) {
        return newDoorArray(size);
    }

    public Door[] newDoorArray(int size) {
        return new Door[size];
    }

    public Door createDoor(Parcel p) {
        return new Door(p);
    }

}
