/*
 * Carries one on/off flag for this command as a byte status, which setStatus sets to 1 or 0. init
 * sets the command codes. encodeSpecial writes the status bytes and then the comma separator, and
 * parseSpecial keeps the reply's first byte as result. Parcel restore and write put status after
 * the base class fields.
 */
package app.sh.iuiot.control.router;

import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;

import app.sh.iuiot.control.ProtocolConstants;
import app.sh.iuiot.utils.StringUtil;

public class AutoUpgradeFirmwareParcel extends BaseParcel {
	byte status; //0代表关闭，1代表开启；

	public static final Parcelable.Creator<AutoUpgradeFirmwareParcel> CREATOR = new AutoUpgradeFirmwareParcelCreator();
	public AutoUpgradeFirmwareParcel(){
		
	}
	public AutoUpgradeFirmwareParcel(Parcel in) {
		restore(in);
	}
	public AutoUpgradeFirmwareParcel(Context context, char cmdTpye){
		super(context, cmdTpye);
	}
	public byte getStatus() {
		return status;
	}
	public void setStatus(boolean isOpen) {
		this.status = (byte) (isOpen ? 1 : 0);
	}
	@Override
	public void init(){
		cmdSocket = 63;
		cmdOther = 64;
	}
	
	@Override
	public BaseParcel parseSpecial(byte[] receiveBytes){
		// Nothing is stored when the reply has no bytes, so result keeps whatever it held.
		if (receiveBytes.length > 0){
			this.result = receiveBytes[0];
		}
		return this;
	}
	@Override
	public byte[] encodeSpecial(BaseParcel request){
		AutoUpgradeFirmwareParcel autoUpdateFirmwareParcel = (AutoUpgradeFirmwareParcel) request;
		
		byte[] commaByte = ProtocolConstants.COMMA_BYTES;
		int commaByteLength = ProtocolConstants.COMMA_BYTES_LENGTH;
		
		byte[] statusBytes = StringUtil.byteToBytes(autoUpdateFirmwareParcel.status);
		
		
		// Holds status bytes plus a trailing separator, filled by the two copies below.
		byte[] result = new byte[statusBytes.length + commaByteLength];
		
		int pos = 0;
		// 加入status
		System.arraycopy(statusBytes, 0, result, pos, statusBytes.length);
		pos += statusBytes.length;
		
		// 加入分割的分号
		System.arraycopy(commaByte, 0, result, pos, commaByteLength);
		
		
		
		return result;
		
	}
	@Override
	public void restore(Parcel in) {
		super.restore(in);
		// Must stay after super.restore to mirror the write order in writeToParcel.
		this.status = in.readByte();
		
		
	}
	
	@Override
	public void writeToParcel(Parcel out, int flag) {
		super.writeToParcel(out, flag);
		out.writeByte(status);
		
	}
	@Override
	public String toString() {
		return "status===" + status;
	}
}
