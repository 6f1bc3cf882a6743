/*
 * Carries a router's name, password and three yes/no flags (bind, sync, update) across Android
 * parcels. Each flag is stored as a byte, and only 1 means true. Response parsing and request
 * encoding are left to the base class. restore and writeToParcel must keep the same field order.
 */
package app.sh.iuiot.control.router;

import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;

public class DeviceManagerParcel extends BaseParcel {
    public static final Parcelable.Creator<DeviceManagerParcel> CREATOR = new DeviceManagerParcelCreator();
    /**
     * The flag setters write 1 or 0, and the getters treat any other value, including the default
     * 0, as false.
     */
    byte bindFlag;
    String routerName;
    String routerPwd;
    byte syncFlag;
    byte updateFlag;

    public DeviceManagerParcel() {
    }

    public DeviceManagerParcel(Parcel in) {
        restore(in);
    }

    public DeviceManagerParcel(Context context, char cmdType) {
        super(context, cmdType);
    }

    @Override
    public void init() {
    }

    @Override
    public BaseParcel parseSpecial(byte[] bs) {
        return super.parseSpecial(bs);
    }

    @Override
    public BaseParcel parseData(byte[] bs) {
        return super.parseData(bs);
    }

    @Override
    public byte[] encodeSpecial(BaseParcel target) {
        return super.encodeSpecial(target);
    }

    @Override
    public void restore(Parcel in) {
        // The order (base fields, name, password, bind, sync, update) must mirror writeToParcel.
        super.restore(in);
        this.routerName = in.readString();
        this.routerPwd = in.readString();
        this.bindFlag = in.readByte();
        this.syncFlag = in.readByte();
        this.updateFlag = in.readByte();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeString(this.routerName);
        dest.writeString(this.routerPwd);
        dest.writeByte(this.bindFlag);
        dest.writeByte(this.syncFlag);
        dest.writeByte(this.updateFlag);
    }

    public String getRouterName() {
        return this.routerName;
    }

    public void setRouterName(String routerName) {
        this.routerName = routerName;
    }

    public String getRouterPwd() {
        return this.routerPwd;
    }

    public void setRouterPwd(String routerPwd) {
        this.routerPwd = routerPwd;
    }

    public boolean isBind() {
        return this.bindFlag == (byte) 1;
    }

    public void setBind(boolean bind) {
        this.bindFlag = bind ? (byte) 1 : (byte) 0;
    }

    public boolean isSync() {
        return this.syncFlag == (byte) 1;
    }

    public void setSync(boolean sync) {
        this.syncFlag = sync ? (byte) 1 : (byte) 0;
    }

    public boolean isUpdate() {
        return this.updateFlag == (byte) 1;
    }

    public void setUpdate(boolean update) {
        this.updateFlag = update ? (byte) 1 : (byte) 0;
    }

    @Override
    public String toString() {
        // Concatenates without separators and prints the raw flag bytes. Example: name "r",
        // password "p", bound, not synced and updated give
        // routerName=rrouterPwd=pisBind=1isSych=0isUpdate=1.
        return "routerName=" + this.routerName + "routerPwd=" + this.routerPwd + "isBind=" + this.bindFlag + "isSych=" + this.syncFlag + "isUpdate=" + this.updateFlag;
    }
}
