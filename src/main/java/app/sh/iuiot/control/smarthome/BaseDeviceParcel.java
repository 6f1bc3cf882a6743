/*
 * Holds one smart-home device message (serial, type, repeat flag, command, value bytes) on top of
 * BaseParcel. Heartbeat, bind and unbind frames are built through a single DeviceProtocol kept in
 * a static field, which the first constructor call creates. The decode methods fill this object's
 * own fields from received bytes and return this. restore and writeToParcel carry the same fields
 * through an Android Parcel after the base class's data.
 */
package app.sh.iuiot.control.smarthome;

import android.os.Parcel;

import app.sh.iuiot.control.router.BaseParcel;
import app.sh.iuiot.utils.Log;
import app.sh.iuiot.utils.Utils;

public class BaseDeviceParcel extends BaseParcel
{
	protected String		sn;
	protected byte			type;
	protected byte			repeatFlag;
	protected byte			command;
	protected byte[]		value;

	/**
	 * Shared by every instance; created once by initProtocol and afterwards only read by the build
	 * and decode methods.
	 */
	protected static DeviceProtocol	protocol;

	public BaseDeviceParcel()
	{
		initProtocol();

	}

	public BaseDeviceParcel(Parcel rawdata)
	{
		super(rawdata);
		initProtocol();
	}

	public BaseDeviceParcel(Character c)
	{
		super(c.charValue());
		initProtocol();
	}

	/**
	 * The class lock keeps concurrent first constructions from creating two protocols; once one
	 * exists the call does nothing.
	 */
	public void initProtocol()
	{
		synchronized (BaseDeviceParcel.class)
		{
			if (BaseDeviceParcel.protocol == null)
			{
				BaseDeviceParcel.protocol = new DeviceProtocol();
			}
		}
	}

	/**
	 * Builds a frame with the given parcel's type, an id of three 0xFF bytes, command 0xE0 and the
	 * one-byte value 0x01; bp must be a BaseDeviceParcel or the cast throws ClassCastException.
	 */
	public byte[] buildHeartbeat(BaseParcel bp)
	{
		BaseDeviceParcel mBaseDeviceParcel = (BaseDeviceParcel) bp;
		byte[] datas = protocol.buildFrame(mBaseDeviceParcel.getType(), new byte[]
		{ (byte) 0xFF, (byte) 0xFF, (byte) 0xFF }, (byte) 0xE0, new byte[]
		{ 0x01 });
		return datas;
	}
	
	/**
	 * Returns an empty array when bp is null or its serial decodes to too few bytes; otherwise the
	 * type byte and the id are taken from the serial bytes at the type and id positions of
	 * protocol.head, and sent with command 0xE1 and value 0x01.
	 */
	public byte[] buildBind(BaseParcel bp)
	{
		byte[] s = new byte[0];	
		BaseDeviceParcel mBaseDeviceParcel = (BaseDeviceParcel) bp;
		if(mBaseDeviceParcel != null)
		{
			Log.println("===="+"bind_sn==="+mBaseDeviceParcel.getSn());
			byte[] sn = Utils.hexStringToBytes(mBaseDeviceParcel.getSn());
			if(sn != null && sn.length >= protocol.head.get_type_len() + protocol.head.get_id_len())
			{
				byte[] device_id = new byte[protocol.head.get_id_len()];
				System.arraycopy(sn, protocol.head.get_id_pos(), device_id, 0, protocol.head.get_id_len());
				s = protocol.buildFrame(sn[protocol.head.get_type_pos()], device_id, (byte) 0xE1, new byte[]{0x01});
			}
		}
		return s;
	}
	
	/**
	 * Same steps as buildBind, with the same command 0xE1 but the value byte 0x03.
	 */
	public byte[] buildUnbind(BaseParcel bp)
	{
		byte[] s = new byte[0];	
		BaseDeviceParcel mBaseDeviceParcel = (BaseDeviceParcel) bp;
		if(mBaseDeviceParcel != null)
		{
			byte[] sn = Utils.hexStringToBytes(mBaseDeviceParcel.getSn());
			if(sn != null && sn.length >= protocol.head.get_type_len() + protocol.head.get_id_len())
			{
				byte[] device_id = new byte[protocol.head.get_id_len()];
				System.arraycopy(sn, protocol.head.get_id_pos(), device_id, 0, protocol.head.get_id_len());
				s = protocol.buildFrame(sn[protocol.head.get_type_pos()], device_id, (byte) 0xE1, new byte[]{0x03});
			}
		}
		return s;
	}
	
	/**
	 * A reply shorter than three bytes is taken as a status code: its first byte goes to result,
	 * protocolType becomes -10 and the device fields keep their values. Longer input goes through
	 * protocol.decodeData; if that returns null nothing changes, and this object is returned
	 * either way.
	 */
	public BaseParcel decodeFromBytes(byte[] data)
	{
		if (data != null && data.length < 3)
		{
			result = data[0];
			// A byte above 30 is shifted down by the code of '0', so the character '1' (49)
			// becomes 1, while a raw 5 stays 5.
			if(result > 30)
			{
				result -= '0';
			}
			protocolType = -10;
			return this;
		} 
		
		DeviceParams mParams = protocol.decodeData(data);
		if (mParams != null)
		{
			byte[] id = mParams.getId();
			type = mParams.getType();
			command = mParams.getCommand();
			value = mParams.getValue();
	
			// sn becomes the hex text of the type byte followed by that of each id byte, so the
			// serial starts with the type.
			sn = "";
			sn = Utils.byteToHex(type);
			int v = id.length;
			for (int i = 0; i < v; i++)
			{
				sn += Utils.byteToHex(id[i]);
			}

		}
		return this;

	}
	
	/**
	 * Same steps and results as decodeFromBytes.
	 */
	public BaseParcel decodeRaw(byte[] data)
	{
		if (data != null && data.length < 3)
		{
			result = data[0];
			if(result > 30)
			{
				result -= '0';
			}
			protocolType = -10;
			return this;
		} 
		
		DeviceParams mParams = protocol.decodeData(data);
		if (mParams != null)
		{
			byte[] id = mParams.getId();
			type = mParams.getType();
			command = mParams.getCommand();
			value = mParams.getValue();
	
			sn = "";
			sn = Utils.byteToHex(type);
			int v = id.length;
			for (int i = 0; i < v; i++)
			{
				sn += Utils.byteToHex(id[i]);
			}

		}
		return this;

	}

	/**
	 * Same steps and results as decodeFromBytes.
	 */
	public BaseParcel decodeFrame(byte[] data)
	{
		if (data != null && data.length < 3)
		{
			result = data[0];
			if(result > 30)
			{
				result -= '0';
			}
			protocolType = -10;
			return this;
		} 
		
		DeviceParams mParams = protocol.decodeData(data);
		if (mParams != null)
		{
			byte[] id = mParams.getId();
			type = mParams.getType();
			command = mParams.getCommand();
			value = mParams.getValue();
	
			sn = "";
			sn = Utils.byteToHex(type);
			int v = id.length;
			for (int i = 0; i < v; i++)
			{
				sn += Utils.byteToHex(id[i]);
			}

		}
		return this;

	}

	
	// The names the device screens call: the serial number is sn, the data (value bytes) value, the
	// device type type, the command command; the channel count (rels) rides in repeatFlag.
	public String getSerialNumber()
	{
		return getSn();
	}

	public void setSerialNumber(String sn)
	{
		setSn(sn);
	}

	public void setAddress(String sn)
	{
		setSn(sn);
	}

	public byte getDeviceType()
	{
		return getType();
	}

	public byte getCmd()
	{
		return getCommand();
	}

	public void setCmd(byte command)
	{
		setCommand(command);
	}

	public void setMode(byte command)
	{
		setCommand(command);
	}

	public byte[] getData()
	{
		return getValue();
	}

	public void setData(byte[] value)
	{
		setValue(value);
	}

	public void setChannelCount(byte count)
	{
		setRepeatFlag(count);
	}

	public String getSn()
	{
		return sn;
	}

	public void setSn(String sn)
	{
		this.sn = sn;
	}

	public byte getType()
	{
		return type;
	}

	public void setType(byte type)
	{
		this.type = type;
	}

	public byte getRepeatFlag()
	{
		return repeatFlag;
	}

	public void setRepeatFlag(byte repeatFlag)
	{
		this.repeatFlag = repeatFlag;
	}

	public byte getCommand()
	{
		return command;
	}

	public void setCommand(byte command)
	{
		this.command = command;
	}

	public byte[] getValue()
	{
		return value;
	}

	public void setValue(byte[] value)
	{
		this.value = value;
	}

	/**
	 * Reads the fields in the same order writeToParcel writes them, after the base class; changing
	 * either order alone shifts every later field. The value length is read first and sizes a new
	 * array, so a length of 0 gives an empty array rather than null.
	 */
	@Override
	public void restore(Parcel rawData)
	{
		super.restore(rawData);
		sn = rawData.readString();

		type = rawData.readByte();

		repeatFlag = rawData.readByte();

		command = rawData.readByte();

		int v = rawData.readInt();
		value = new byte[v];
		if (v > 0)
		{
			for (int i = 0; i < v; i++)
			{
				value[i] = rawData.readByte();
			}
		}
	}

	/**
	 * A null value is written as length 0, so after restore it comes back as an empty array, not
	 * null.
	 */
	@Override
	public void writeToParcel(Parcel dest, int initFlag)
	{
		super.writeToParcel(dest, initFlag);
		dest.writeString(sn);
		dest.writeByte(type);
		dest.writeByte(repeatFlag);
		dest.writeByte(command);

		int v = value != null ? value.length : 0;
		dest.writeInt(v);
		for (int i = 0; i < v; i++)
		{
			dest.writeInt(value[i]);
		}

	}

}
