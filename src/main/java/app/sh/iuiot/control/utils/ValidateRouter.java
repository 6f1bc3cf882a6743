/*
 * Decides whether a received byte frame is well formed. The frame must have a 12-byte header with
 * matching magic and a total length of 12 + declared data length + HASH_BYTES_LENGTH. Its bytes
 * must also sum to 0xAA modulo 256, and it must end with ProtocolConstants.HASH_BYTES. isLegal
 * stores the frame and fills head, which the other instance checks read, so it must run first.
 */
package app.sh.iuiot.control.utils;

import app.sh.iuiot.control.ProtocolConstants;
import app.sh.iuiot.utils.Log;

public class ValidateRouter
{
	byte[] data;
	int dataLength = 0;
	/**
	 * Reused across calls; each isLegal overwrites its header bytes.
	 */
	public HeadProtocol head = new HeadProtocol();

	public boolean isLegal(byte[] data)
	{
		this.data = data;
		dataLength = this.data.length;
		// Frames shorter than a header are rejected before anything is copied.
		if (dataLength < 12)
			return false;
		System.arraycopy(data, 0, head.header, 0, 12);
		Log.println("isLegal====00000000000=======");
		if (isLegalHead())
		{
			Log.println("isLegal====11111111=======");
			if (isLegalTail())
			{

				return true;
			}
		}

		return false;
	}

	/**
	 * 检验消息头 总长度=头长度 + 数据长度 + 尾长度
	 */
	public boolean isLegalHead()
	{
		Log.println("isLegalHead====00000000000=======");
		if (dataLength >= 12 + ProtocolConstants.HASH_BYTES_LENGTH)
		{
			Log.println("isLegalHead====1111111111111=======");
			if (head.hasValidMagic())
			{
				Log.println("isLegalHead====222222222222222======len=" + dataLength + "==HEAD_LEN==12"
						+ "==END_LEN==" + ProtocolConstants.HASH_BYTES_LENGTH + "===getDataLength==" + head.getDataLength());
				Log.println("isLegalHead====222222222222222======len=" + dataLength + "==tempLen=="
						+ (12 + ProtocolConstants.HASH_BYTES_LENGTH + head.getDataLength()));
				// 这里判断消息的长度，数据的正确性检验
				if (dataLength == 12 + head.getDataLength() + ProtocolConstants.HASH_BYTES_LENGTH)
				{

					Log.println("isLegalHead====33333333=======");
					if (isLegalChecksum())
					{
						Log.println("isLegalHead====44444444444=======");
						return true;
					}
				}
			}
		}

		return false;
	}

	public boolean isLegalTail()
	{
		for (int i = 0; i < ProtocolConstants.HASH_BYTES_LENGTH; i++)
		{
			// Compares the last HASH_BYTES_LENGTH bytes of the frame in order.
			if (data[data.length - ProtocolConstants.HASH_BYTES_LENGTH + i] != ProtocolConstants.HASH_BYTES[i])
			{
				return false;
			}
		}
		return true;
	}

	public boolean isLegalChecksum()
	{
		// Byte addition wraps modulo 256 over the whole frame, trailer included; -86 is 0xAA as a
		// signed byte, so a byte sum of 0x1AA passes.
		byte res = 0;
		for (int i = 0; i < dataLength; i++)
		{
			res += data[i];
		}
		Log.println("====res==" + Integer.toHexString(res & 0xff));
		if (res == -86)
			return true;

		return false;
	}

	/**
	 * Applies the same 0xAA sum test to any array, with no length, magic or trailer checks.
	 */
	public static boolean isLegalCrc(byte[] data)
	{
		byte res = 0;
		for (byte b : data)
		{
			res += b;
		}
		Log.println("isLegalCRC==res==" + Integer.toHexString(res & 0xff));
		if (res == -86)
			return true;

		return false;
	}

}
