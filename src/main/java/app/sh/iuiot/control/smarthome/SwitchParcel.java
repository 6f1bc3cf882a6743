/*
 * Encodes switch-device frames for DeviceProtocol, choosing the encoder by the parcel's command
 * byte and otherwise deferring to BaseDeviceParcel. Each encoder follows the same path: the hex
 * serial is turned into bytes, and the device type and id are cut out of it at the positions the
 * protocol head defines. buildFrame then wraps them with an operation code and a value. The
 * encoders differ only in that operation code and value.
 */
package app.sh.iuiot.control.smarthome;

import android.os.Parcel;
import android.os.Parcelable;

import app.sh.iuiot.control.router.BaseParcel;
import app.sh.iuiot.utils.Log;
import app.sh.iuiot.utils.Utils;

public class SwitchParcel extends BaseDeviceParcel {

	public SwitchParcel() {
		super();
	}

	public SwitchParcel(char cmd_type) {
		super(cmd_type);
	}

	public SwitchParcel(Parcel in) {
		super(in);
	}

	@Override
	public BaseParcel handleResponse(byte[] data) {
		return super.handleResponse(data);
	}

	@Override
	public byte[] buildSocketData(BaseParcel parcel) {
		BaseDeviceParcel deviceParcel = (BaseDeviceParcel) parcel;
		if (deviceParcel != null) {
			Log.println("==deviceParcel.get_cmd()=" + deviceParcel.getCommand());
			// Commands are signed bytes, so -32 is 0xE0 and -31 is 0xE1; any other command, or a
			// null parcel, falls through to the base encoder.
			switch (deviceParcel.getCommand()) {
			case -32:
				return this.encodeCommandE0(parcel);
			case -31:
				return this.encodeCommandE1(parcel);
			case 1:
				return this.encodeWrite(parcel);
			case 3:
				return this.encodeMode(parcel);
			}
		}
		return super.buildSocketData(parcel);
	}

	/**
	 * Command 0xE0: the search frame BaseDeviceParcel builds.
	 */
	public byte[] encodeCommandE0(BaseParcel parcel) {
		return buildHeartbeat(parcel);
	}

	/**
	 * Command 0xE1: bind (value 1) or unbind (value 3), as BaseDeviceParcel builds them.
	 */
	public byte[] encodeCommandE1(BaseParcel parcel) {
		byte[] value = ((BaseDeviceParcel) parcel).getValue();
		// Value byte 3 selects unbind; an empty or missing value, or any other byte, means bind.
		if (value != null && value.length > 0 && value[0] == 3) {
			return buildUnbind(parcel);
		}
		return buildBind(parcel);
	}

	/**
	 * Query, state, toggle and set frames all use operation 1 and a two-byte value.
	 */
	public byte[] encodeQuery(BaseParcel parcel) {
		SwitchParcel tmp = (SwitchParcel) parcel;
		DeviceProtocol deviceProtocol = new DeviceProtocol();
		// Id buffer of the protocol's id length; it keeps its default contents when the serial is
		// missing or too short.
		byte[] uuid = new byte[deviceProtocol.head.get_id_len()];

		// Type -1 is sent when no usable serial is given.
		byte type = -1;
		if (tmp.getSn() != null) {
			byte[] bsn = Utils.hexStringToBytes(tmp.getSn());
			// The serial must hold at least the id and type bytes before they are read out.
			if (bsn.length >= deviceProtocol.head.get_id_len() + deviceProtocol.head.get_type_len()) {
				type = bsn[deviceProtocol.head.get_type_pos()];
				System.arraycopy(bsn, deviceProtocol.head.get_id_pos(), uuid, 0, deviceProtocol.head.get_id_len());
			}
		}

		// Query value is 0xFF followed by 0.
		byte[] value = new byte[2];
		value[0] = (byte) 0xFF;

		return deviceProtocol.buildFrame(type, uuid, (byte) 1, value);
	}

	public byte[] encodeState(BaseParcel parcel) {
		SwitchParcel tmp = (SwitchParcel) parcel;
		DeviceProtocol deviceProtocol = new DeviceProtocol();
		byte[] uuid = new byte[deviceProtocol.head.get_id_len()];

		byte type = -1;
		if (tmp.getSn() != null) {
			byte[] bsn = Utils.hexStringToBytes(tmp.getSn());
			if (bsn.length >= deviceProtocol.head.get_id_len() + deviceProtocol.head.get_type_len()) {
				type = bsn[deviceProtocol.head.get_type_pos()];
				System.arraycopy(bsn, deviceProtocol.head.get_id_pos(), uuid, 0, deviceProtocol.head.get_id_len());
			}
		}

		// State differs from query only in the second byte, which is 1 instead of 0.
		byte[] value = new byte[2];
		value[0] = (byte) 0xFF;
		value[1] = 1;
		return deviceProtocol.buildFrame(type, uuid, (byte) 1, value);
	}

	public byte[] encodeMode(BaseParcel parcel) {
		SwitchParcel tmp = (SwitchParcel) parcel;
		DeviceProtocol deviceProtocol = new DeviceProtocol();
		byte[] uuid = new byte[deviceProtocol.head.get_id_len()];

		byte type = -1;
		if (tmp.getSn() != null) {
			byte[] bsn = Utils.hexStringToBytes(tmp.getSn());
			if (bsn.length >= deviceProtocol.head.get_id_len() + deviceProtocol.head.get_type_len()) {
				type = bsn[deviceProtocol.head.get_type_pos()];
				System.arraycopy(bsn, deviceProtocol.head.get_id_pos(), uuid, 0, deviceProtocol.head.get_id_len());
			}
		}
		// Mode uses operation 3 and sends the device type as its single value byte.
		return deviceProtocol.buildFrame(type, uuid, (byte) 3, new byte[] { type });
	}

	public byte[] encodeWrite(BaseParcel parcel) {
		SwitchParcel tmp = (SwitchParcel) parcel;
		DeviceProtocol deviceProtocol = new DeviceProtocol();
		byte[] uuid = new byte[deviceProtocol.head.get_id_len()];

		byte type = -1;
		if (tmp.getSn() != null) {
			byte[] bsn = Utils.hexStringToBytes(tmp.getSn());
			if (bsn.length >= deviceProtocol.head.get_id_len() + deviceProtocol.head.get_type_len()) {
				type = bsn[deviceProtocol.head.get_type_pos()];
				System.arraycopy(bsn, deviceProtocol.head.get_id_pos(), uuid, 0, deviceProtocol.head.get_id_len());
			}
		}

		// Write sends the parcel's own value unchanged with operation 1.
		byte[] value = tmp.getValue();
		return deviceProtocol.buildFrame(type, uuid, (byte) 1, value);
	}

	public byte[] encodeToggle(BaseParcel parcel) {
		SwitchParcel tmp = (SwitchParcel) parcel;
		DeviceProtocol deviceProtocol = new DeviceProtocol();
		byte[] uuid = new byte[deviceProtocol.head.get_id_len()];

		byte type = -1;
		if (tmp.getSn() != null) {
			byte[] bsn = Utils.hexStringToBytes(tmp.getSn());
			if (bsn.length >= deviceProtocol.head.get_id_len() + deviceProtocol.head.get_type_len()) {
				type = bsn[deviceProtocol.head.get_type_pos()];
				System.arraycopy(bsn, deviceProtocol.head.get_id_pos(), uuid, 0, deviceProtocol.head.get_id_len());
			}
		}

		// Toggle value is the device type followed by 1.
		byte[] value = new byte[2];
		value[0] = type;
		value[1] = 1;
		return deviceProtocol.buildFrame(type, uuid, (byte) 1, value);
	}

	public byte[] encodeSet(BaseParcel parcel) {
		SwitchParcel tmp = (SwitchParcel) parcel;
		DeviceProtocol deviceProtocol = new DeviceProtocol();
		byte[] uuid = new byte[deviceProtocol.head.get_id_len()];

		byte type = -1;
		if (tmp.getSn() != null) {
			byte[] bsn = Utils.hexStringToBytes(tmp.getSn());
			if (bsn.length >= deviceProtocol.head.get_id_len() + deviceProtocol.head.get_type_len()) {
				type = bsn[deviceProtocol.head.get_type_pos()];
				System.arraycopy(bsn, deviceProtocol.head.get_id_pos(), uuid, 0, deviceProtocol.head.get_id_len());
			}
		}

		// Set value is the device type followed by 0.
		byte[] value = new byte[2];
		value[0] = type;
		return deviceProtocol.buildFrame(type, uuid, (byte) 1, value);

	}

	/**
	 * Creator that Android uses to rebuild SwitchParcel instances from a Parcel.
	 */
	public static final Parcelable.Creator<SwitchParcel> CREATOR = new SwitchParcelCreator();
}
