/*
 * Sends a reboot type to a device as text, reads the result and reboot type back from its reply,
 * and carries the type across parcels.
 */
package app.sh.iuiot.control.smarthome;

import android.os.Parcel;
import android.os.Parcelable;

import app.sh.iuiot.control.router.BaseParcel;

public class RebootDeviceParcel extends BaseParcel{

	byte rebootType;
	
	public RebootDeviceParcel() {
	}
	
	public RebootDeviceParcel(char cmdType) {
		super(cmdType);
	}
	
	public RebootDeviceParcel(Parcel src) {
		super(src);
	}
	
	@Override
	public BaseParcel handleResponse(byte[] dataReceived) {
		if (dataReceived != null && dataReceived.length > 0) {
			result = dataReceived[0];
		}

		// an ASCII digit is turned into its numeric value
		if (dataReceived != null && dataReceived.length > 2) {
			// The type sits in the reply's third byte, and the second byte is not read. Bytes from
			// '0' upward lose 48, so '3' becomes 3 but 'A' becomes 17, while bytes below '0' are
			// kept as they are.
			if (dataReceived[2] >= '0')
				rebootType = (byte)(dataReceived[2] - '0');
			else
				rebootType = dataReceived[2];
		}
		
		return this;
	}
	
	@Override
	public byte[] buildSocketData(BaseParcel parcel) {
		
		byte[] data;
		switch (parcel.getCmdType()) {
		case 'A':
			RebootDeviceParcel parcel2 = (RebootDeviceParcel)parcel;
			if (parcel2 != null) {
				// Command 'A' sends the type as decimal text followed by a comma, e.g. type 3
				// becomes "3,"; other commands use the base class's layout.
				data = new StringBuilder()
				.append(parcel2.getRebootType()).append(",")
				.toString()
				.getBytes();
			} else {
				data = super.buildSocketData(parcel);
			}
			break;
		default:
			data = super.buildSocketData(parcel);
			break;
		}
		
		return data;
	}
	
	@Override
	public void restore(Parcel src) {
		super.restore(src);
		
		// Must stay after the base fields to match the order writeToParcel uses.
		rebootType = src.readByte();
	}
	
	@Override
	public void writeToParcel(Parcel dest, int flags) {
		super.writeToParcel(dest, flags);
		
		dest.writeByte(rebootType);
	}
	
	public byte getRebootType() {
		return rebootType;
	}

	public void setRebootType(byte rebootType) {
		this.rebootType = rebootType;
	}

	public static final Parcelable.Creator<RebootDeviceParcel> CREATOR = new RebootDeviceParcelCreator();
	
}
