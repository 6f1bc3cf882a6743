/*
 * Holds a 12-byte message header in a public array and reads or writes its fields. Bytes 0-3 are
 * the magic copied from ProtocolConstants at construction; 4-5 hold a big-endian type; 6-9 hold
 * single-byte flag, sequence, option and status; 10-11 hold a big-endian data length. buildHeader
 * sets the type and zeroes every other field except the magic.
 */
package app.sh.iuiot.control.utils;

import app.sh.iuiot.control.ProtocolConstants;
import app.sh.iuiot.utils.Log;

public class HeadProtocol
{

	/**
	 * Public so callers such as ValidateRouter can copy received bytes straight into it.
	 */
	public byte[] header = new byte[12];

	public HeadProtocol()
	{
		copyMagic();
	}
	
	public byte[] getHeader()
	{
		return header;
	}
	
	public boolean isValid()
	{
		
		return false;
	}
	
	public byte[] buildHeader(char type)
	{
		
		setType(type);
		setFlag(0);
		setSequence(0);
		setOption(0);
		setStatus((byte) 0);
		setDataLength((short) 0);
		
		return header;
	}
	
	public void copyMagic()
	{
		System.arraycopy(ProtocolConstants.MAGIC_HEADER, 0, header, 0, 4);
	}

	public byte[] getMagic()
	{
		return ProtocolConstants.MAGIC_HEADER;
	}

	public void setType(char type)
	{
		// High byte first: type 0x0102 stores 0x01 at index 4 and 0x02 at index 5.
		header[4] = (byte) ((type >> 8));
		header[5] = (byte) (type & 0xff);
	}

	public char getType()
	{
		char a = (char) (header[5] & 0xff);
		Log.println("type==" + a);
		// 以下是对子节b,a合并的计算结果，把多余的高位去掉
		char t = (char) ( ((header[4]& 0xff) << 8) | a );
		t = (char)(t&0xffff);

		return t;
	}

	public void setFlag(int flags)
	{
		header[6] = (byte) flags;
	}

	public byte getFlag()
	{
		return header[6];
	}

	public void setSequence(int seq)
	{
		header[7] = (byte) seq;
	}

	public byte getSequence()
	{
		return header[7];
	}

	public void setOption(int op)
	{
		header[8] = (byte) op;
	}

	public byte getOption()
	{
		return header[8];
	}

	public void setStatus(byte val)
	{
		header[9] = val;
	}
	
	public byte getStatus()
	{
		return header[9];
	}

	public void setDataLength(short len)
	{
		// Same big-endian order as the type: length 0x0105 stores 0x01 then 0x05.
		header[10] = (byte) (len >> 8);
		header[11] = (byte) (len & 0xff);
	}
	
	public char getDataLength()
	{
		char a = (char) (header[11]&0xff);

		a |= (char) ( ( header[10]&0xff )<<8 );

		a = (char)(a&0xffff);
		return a;
	}
	
	/**
	 * Returns false at the first of the four magic bytes that differs.
	 */
	public boolean hasValidMagic()
	{
		for (int i = 0; i < 4; i++)
		{
			if (header[i] != ProtocolConstants.MAGIC_HEADER[i])
				return false;
		}
		return true;
	}
	
	
}
