package app.sh.iuiot.control.smarthome;

/**
 * Socket请求结果基类
 * 
 */
public class SocketResultBase
{

	/** 返回码 */
	protected byte resultCode = 0;

	protected short value;

	/**
	 * 无参构造方法
	 */
	public SocketResultBase()
	{
		this.value = 0;
	}

	/**
	 * The argument is not stored, so value starts at 0 until parse or setValue sets it.
	 */
	public SocketResultBase(short value)
	{
		this.value = 0;
	}

	/**
	 * 解析返回数据
	 * 
	 * @param data 返回数据
	 * 
	 * @return 解析后生成的数据结果对象
	 */
	public SocketResultBase parse(short value, byte[] data)
	{
		// data must hold at least one byte; the first byte is the result code.
		resultCode = data[0];
		setValue(value);
		return this;
	}

	/**
	 * 设置参数
	 * 
	 * @param value 参数
	 */
	public void setValue(short value)
	{
		this.value = value;
	}

	/**
	 * 获取参数
	 */
	public short getValue()
	{
		return value;
	}

}
