/*
 * Holds a router's MAC address filter master switch as two bytes, enabled and denyFlag. It
 * converts them between a comma-separated text reply (parseData), a separator-joined request
 * (encodeSpecial) and an Android Parcel (writeToParcel and restore). Boolean accessors map the
 * bytes to on/off and allow/deny. parseSpecial stores the one-byte status of a set reply in
 * result.
 */
package app.sh.iuiot.control.router;

import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;

import app.sh.iuiot.control.ProtocolConstants;
import app.sh.iuiot.utils.StringUtil;

/**
 * 基础-MAC地址过滤-总开关
 */
public class MacBasicFilterParcel extends BaseParcel {
    public static final Parcelable.Creator<MacBasicFilterParcel> CREATOR = new MacBasicFilterParcelCreator();

    /**
     * 1 means the filter is on; isEnabled treats every other value as off.
     */
    byte enabled;
    /**
     * 1 means deny; isAllowed treats every other value, for example 2, as allow.
     */
    byte denyFlag;

    public MacBasicFilterParcel(Parcel in) {
        super();
        restore(in);
    }

    public MacBasicFilterParcel() {
        super();
    }

    public MacBasicFilterParcel(Context context, char c) {
        super(context, c);
    }

    @Override
    public void init() {
        cmdLocal = '\u0017';
        cmdSocket = '\u0015';
        cmdResponseGet = '\u0018';
        cmdOther = '\u0016';
    }

    /**
     * 接口-请求数据_接收
     * 解析网络读取真实数据
     */
    @Override
    public BaseParcel parseData(byte[] bytes) {

        String all = new String(bytes);
        try {
            // Without a limit, split drops trailing empty fields. A reply of just "1" yields one
            // element, so strings[1] throws and the catch prints it; enabled keeps its newly
            // parsed value and denyFlag stays unchanged.
            String[] strings = all.split(",");

            if (strings.length > 0) {
                this.enabled = Byte.valueOf(strings[0]);
                this.denyFlag = Byte.valueOf(strings[1]);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return this;
    }

    /**
     * 接口-设置数据_接收,发送
     */
    @Override
    public BaseParcel parseSpecial(byte[] bytes) {
        // An empty reply throws ArrayIndexOutOfBoundsException here, since nothing catches it.
        byte r = bytes[0];
        result = r;
        return this;
    }

    @Override
    public byte[] encodeSpecial(BaseParcel parcel) {
        MacBasicFilterParcel p = (MacBasicFilterParcel) parcel;

        int COMMA_BYTES_LENGTH = ProtocolConstants.COMMA_BYTES_LENGTH;
        byte[] COMMA_BYTES = ProtocolConstants.COMMA_BYTES;

        // prefixBytes carries enabled and fromBytes carries denyFlag, in that order and each
        // followed by a separator, which is the order parseData reads.
        byte[] prefixBytes = StringUtil.byteToBytes(p.enabled);
        byte[] fromBytes = StringUtil.byteToBytes(p.denyFlag);

        int len = 0
                + prefixBytes.length + COMMA_BYTES_LENGTH
                + fromBytes.length + COMMA_BYTES_LENGTH;
        byte[] email = new byte[len];


        int offset = 0;
        System.arraycopy(prefixBytes, 0, email, offset, prefixBytes.length);
        offset += prefixBytes.length;
        System.arraycopy(COMMA_BYTES, 0, email, offset, COMMA_BYTES_LENGTH);

        offset += COMMA_BYTES_LENGTH;

        System.arraycopy(fromBytes, 0, email, offset, fromBytes.length);
        offset += fromBytes.length;
        System.arraycopy(COMMA_BYTES, 0, email, offset, COMMA_BYTES_LENGTH);

        return email;
    }

    @Override
    public void restore(Parcel in) {
        // Reads after the superclass state, in the same order writeToParcel writes.
        super.restore(in);
        this.enabled = in.readByte();
        this.denyFlag = in.readByte();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeByte(this.enabled);
        dest.writeByte(this.denyFlag);
    }

    public boolean isEnabled() {
        return enabled == (byte) 0x01;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = (byte) (enabled ? 0x01 : 0x00);
    }

    public boolean isAllowed() {
        return this.denyFlag != 0x01;
    }

    public void setAllowed(boolean isAllowed) {
        this.denyFlag = (byte) (isAllowed ? 0x00 : 0x01);
    }
}
