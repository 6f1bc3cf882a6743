/*
 * Describes one request that carries an infrared code and the infrared device number it is for,
 * and reads the one-byte reply. buildSocketData turns the two strings into the payload text.
 * handleResponse turns the reply payload into result. restore and writeToParcel move the two
 * strings through an Android Parcel after the base fields.
 */
package app.sh.iuiot.control.smarthome;

import android.os.Parcel;
import android.os.Parcelable;

import app.sh.iuiot.control.router.BaseParcel;
import app.sh.iuiot.utils.Log;

/**
 * 发送红外学习码
 */
public class SendCodeParcel extends BaseParcel {

    public static final Parcelable.Creator<SendCodeParcel> CREATOR = new SendCodeParcelCreator();
    String code;//红外码

    String irSn;//红外设备编号

    public SendCodeParcel(Parcel source) {
        super(source);
    }

    public SendCodeParcel() {

    }

    public SendCodeParcel(char cmdType) {
        super(cmdType);
    }

    @Override
    public void init() {
        // These fix the request and response command codes; handleResponse overwrites cmdType with
        // the response code whatever type dispatch set before.
        cmdLocal = '\u1016';
        cmdResponseGet = '\u1017';
    }

    @Override
    public BaseParcel handleResponse(byte[] bs) {
        cmdType = '\u1017';
        Log.println("===sendCodeParcel===onDataFromSocket===cmdType===" + cmdType);
        if (bs != null && bs.length > 0) {
            // Only the first reply byte is read. An ASCII digit becomes its number, e.g. '1' (49)
            // minus 48 gives 1, while bytes of 30 or less stay as they are. Null or empty input
            // leaves result unchanged.
            result = bs[0];
            if (result > 30) {
                result -= 48;//获取int型数值
            }
        }
        return this;
    }

    @Override
    public byte[] buildSocketData(BaseParcel baseParcel) {
        StringBuilder sb = new StringBuilder();
        if (baseParcel != null) {
            try {
                SendCodeParcel parcel = (SendCodeParcel) baseParcel;
                // The output is 'irSn length,irSn,code length,code', so irSn AB12 and code xyz
                // give 4,AB12,3,xyz. Lengths count chars, not encoded bytes. If either string is
                // null, or the argument is not a SendCodeParcel, the payload is empty.
                if (parcel != null && parcel.irSn != null && parcel.code != null) {
                    sb.append(parcel.irSn.length()).append(",");//ir_sn_len
                    sb.append(parcel.irSn == null ? "" : parcel.irSn).append(",");//ir_sn;
                    sb.append(parcel.code.length()).append(",");//the_code_len
                    sb.append(parcel.code == null ? "" : parcel.code);//the_code
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        Log.println("====onDataToSocket====send_code=" + sb.toString());
        // trim() also strips whitespace at the end of code after its length has already been
        // written.
        return sb.toString().trim().getBytes();
    }

    @Override
    public void restore(Parcel in) {
        // The read order must mirror writeToParcel: base fields, then code, then irSn.
        super.restore(in);
        code = in.readString();
        irSn = in.readString();
    }

    @Override
    public void writeToParcel(Parcel out, int flags) {
        super.writeToParcel(out, flags);
        out.writeString(code);
        out.writeString(irSn);
    }

    @Override
    public String toString() {
        String builder = "====cmd_type====" + cmdType +
                "====result====" + result +
                "====code====" + code +
                "====ir_sn====" + irSn;
        return builder;
    }


    public String getCode() {
        return code;
    }


    public void setCode(String code) {
        this.code = code;
    }


    public String getIrSn() {
        return irSn;
    }


    public void setIrSn(String irSn) {
        this.irSn = irSn;
    }

}
