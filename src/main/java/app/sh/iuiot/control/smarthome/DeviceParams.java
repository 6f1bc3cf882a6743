/*
 * Holds the parts of one decoded device frame: type, id, repeat flag, command, value bytes and
 * signal byte. Only the full constructor copies the arrays it is given; the setters and getters
 * pass arrays through unchanged.
 */
package app.sh.iuiot.control.smarthome;

public class DeviceParams
{
   	private byte type;
    private byte[] id;
    private byte repeatFlag;
    private byte command;
    private byte[] value;
    private byte signal;
    
	public DeviceParams()
	{
		super();
	}
	
	/**
	 * Copies id and value, so later changes to the caller's arrays do not reach this object; a
	 * null id or value throws NullPointerException.
	 */
	public DeviceParams(byte type, byte[] id, byte repeatFlag, byte command,
			byte[] value,byte signal)
	{
		super();
		this.type = type;
		this.id = id;
		this.id = new byte[id.length];
		System.arraycopy(id, 0, this.id, 0, id.length);
		this.repeatFlag = repeatFlag;
		this.command = command;
		this.value = new byte[value.length];
		System.arraycopy(value, 0, this.value, 0, this.value.length);
		this.signal = signal;
	}

	public byte getType()
	{
		return type;
	}
	public void setType(byte type)
	{
		this.type = type;
	}
	public byte[] getId()
	{
		return id;
	}
	public void setId(byte[] id)
	{
		this.id = id;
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
	
	public byte getSignal()
	{
		return signal;
	}

	public void setSignal(byte signal)
	{
		this.signal = signal;
	}

	/**
	 * Prints each id and value byte on its own line as a signed decimal; null arrays are skipped.
	 */
	@Override
	public String toString()
	{
		StringBuilder s = new StringBuilder();
		s.append("\n _type=" + type);
		if(id != null)
		{
			int v = id.length;
			for(int i = 0;i<v;i++)
			{
				s.append("\n _id[" + i + "]=" + id[i]);
			}
		}
		
		s.append("\n _repeat_flag="+repeatFlag);
		s.append("\n _command="+command);

		if(value != null)
		{
			int v = value.length;
			for(int i = 0;i<v;i++)
			{
				s.append("\n _value[" + i + "]=" + value[i]);
			}
		}
		
		return s.toString();
	}
	
	
}
