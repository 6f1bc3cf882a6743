/*
 * Builds IR760 scheme-code and learning requests from the device serial and decodes their replies
 * into a result and a scheme code. Both requests are a command byte, a comma and the serial's
 * bytes. Replies start with a result byte, turned from an ASCII digit into its value. The fields
 * are written to and read from a Parcel after the base fields, in the same order.
 */
package app.sh.iuiot.control.smarthome;

import android.os.Parcel;
import android.os.Parcelable;

import app.sh.iuiot.control.router.BaseParcel;

/**
 * IR760方案编号解析类
 * 
 */
public class StudyParcel extends BaseParcel {
	String code;// 方案编号
	/**
	 * Serial sent in both requests; it must be set before encoding, as it is read without a null
	 * check.
	 */
	String irSn;

	public StudyParcel() {
		super();
	}

	public StudyParcel(char cmd_type) {
		super(cmd_type);
	}

	public StudyParcel(Parcel in) {
		super(in);
	}

	@Override
	public void init() {
		cmdLocal = '\u1012';
		cmdResponseGet = '\u1013';
		cmdSocket = '\u1014';
		cmdOther = '\u1015';
	}

	/* 设置编码请求 */
	@Override
	public byte[] encodeRequest(BaseParcel parcel) {
		StudyParcel tmp = (StudyParcel) parcel;
		byte[] COMMA = ",".getBytes();
		byte[] cmd = { (byte) 0xE0 };

		byte[] irSnByte = tmp.irSn.getBytes();

		byte[] retValue = new byte[cmd.length + COMMA.length + irSnByte.length];

		System.arraycopy(cmd, 0, retValue, 0, cmd.length);// cmd
		System.arraycopy(COMMA, 0, retValue, 0 + cmd.length, COMMA.length);// ","
		System.arraycopy(irSnByte, 0, retValue, 0 + cmd.length + COMMA.length, irSnByte.length);// ir_sn

		return retValue;
	}

	/**
	 * 学习请求
	 * 
	 * @param parcel
	 * @return
	 */
	@Override
	public byte[] encodeSpecial(BaseParcel parcel) {
		StudyParcel tmp = (StudyParcel) parcel;
		byte[] COMMA = ",".getBytes();
		byte[] cmd = { (byte) 0xE2 };

		byte[] irSnByte = tmp.irSn.getBytes();

		byte[] retValue = new byte[cmd.length + COMMA.length + irSnByte.length];

		System.arraycopy(cmd, 0, retValue, 0, cmd.length);// cmd
		System.arraycopy(COMMA, 0, retValue, 0 + cmd.length, COMMA.length);// ","
		System.arraycopy(irSnByte, 0, retValue, 0 + cmd.length + COMMA.length, irSnByte.length);// ir_sn

		return retValue;
	}

	/* 设置编码的响应解码 */
	@Override
	public BaseParcel parseData(byte[] data) {
		this.setCmdType(cmdResponseGet);
		if (data != null && data.length > 0) {
			result = data[0];
			// A result byte above 30 is treated as an ASCII digit: '0' (48) becomes 0 and '3' (51)
			// becomes 3.
			if (result > 30)
				result -= 48;
			if (result == 0) {
				// Only on success is the scheme code read, as the second comma field: "0,12" gives
				// code "12".
				String[] kv = new String(data).split(",", -1);
				if (kv.length > 1)
					code = kv[1];
			}
		}

		return this;

	}

	/**
	 * 学习结果
	 */
	@Override
	public BaseParcel parseSpecial(byte[] data) {
		// The learning reply is only a result byte, and the type is set to cmdOther.
		this.setCmdType(cmdOther);
		if (data != null && data.length > 0) {
			result = data[0];
			if (result > 30)
				result -= 48;
		}
		return this;
	}

	@Override
	public void restore(Parcel in) {
		super.restore(in);
		// Read order must mirror writeToParcel: base fields, code, then the serial.
		code = in.readString();
		irSn = in.readString();
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		super.writeToParcel(dest, flags);
		dest.writeString(code);
		dest.writeString(irSn);
	}

	public static final Parcelable.Creator<StudyParcel> CREATOR = new StudyParcelCreator();

	@Override
	public String toString() {
		StringBuffer buffer = new StringBuffer("====cmd_type====" + this.cmdType);
		buffer.append("====result====" + this.result);
		buffer.append("====code====" + this.code);
		buffer.append("====ir_sn====" + this.irSn);
		return buffer.toString();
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
