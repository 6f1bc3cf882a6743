/*
 * Describes where each part of a device frame sits and how long it is, read from device_config.xml
 * on the class path, and uses that layout to build, read and validate frames. newInstance creates
 * one shared layout on first call; newDeviceHead parses param elements into the private fields by
 * reflection through setFieldVal, then derives the head and tail lengths. Building needs mackHead
 * before make_end, because make_end copies the separator mackHead wrote. The get_ readers do no
 * length checks of their own.
 */
package app.sh.iuiot.control.smarthome;

import android.util.Xml;

import app.sh.iuiot.utils.Log;

import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Field;

import org.xmlpull.v1.XmlPullParser;

public class DeviceHead
{
	private byte	_type_pos;		// 设备类型位置
	private byte	_type_len;		// 设备类型长度
	private byte	_id_pos;		// 设备ID位置
	private byte	_id_len;		// 设备ID长度
	private byte	_comma;			// 逗号位
	private byte	_comma_pos;		// 逗号位位置
	private byte	_comma_len;		// 逗号位长度
	private byte	_comma_1_pos;		// 逗号2位位置
	private byte	_comma_1_len;		// 逗号2长度
	private byte	_comma_2_pos;		// 逗号3位位置
	private byte	_comma_2_len;		// 逗号3长度
	private byte	_data_len_pos;		// 数据长度位置
	private byte	_data_len_len;		// 数据长度长度
	private byte	_repeat_flag_pos;	// 重复标示号位置
	private byte	_repeat_flag_len;	// 重复标示号长度
	private byte	_command_pos;		// 设备命令号位置
	private byte	_command_len;		// 设备命令号长度
	private byte	_value_pos;		// 参数值位置
	private int	_value_len;		// 参数值长度
	private int	_check_pos;		// 校验位置
	private byte	_check_len;		// 校验长度
	private byte	_head_len;		//头部总长度
	private int	_comma_3_pos;		// 逗号4位位置
	private byte	_mEnd_len;	//尾部总长度
	private byte	_head_end_len;		//头部和尾部总长度
	private int 	_signal_pos;
	private byte	_signal_len;
	private static DeviceHead mDeviceHead;

	private DeviceHead()
	{
	}
	
	/**
	 * Returns null when device_config.xml cannot be opened. Each param start tag names a field, a
	 * value and a val_type; parsing stops at the first params end tag, and an exception after
	 * parsing starts still returns the head filled so far. Fields with no param keep 0.
	 */
	public static DeviceHead newDeviceHead()
	{
		DeviceHead mDeviceHead = null;
		InputStream is = null;
		try
		{
			is = DeviceUtils.class.getClassLoader().getResourceAsStream("device_config.xml");
			if (is != null)
			{
				XmlPullParser parser = Xml.newPullParser();
				parser.setInput(is, "UTF-8"); // 为Pull解析器设置要解析的XML数据
				int event = parser.getEventType(); // 取得事件类型
				mDeviceHead = new DeviceHead();
				boolean is_enter_config = false;
				while (event != XmlPullParser.END_DOCUMENT)
				{
					switch (event)
					{
					case XmlPullParser.START_DOCUMENT:
						break;
					case XmlPullParser.END_DOCUMENT:
						break;
					case XmlPullParser.START_TAG:
						String name = parser.getName(); // 获取解析器当前指向的元素的名称
						if (name.equals("param"))
						{
							String name_val = parser
								.getAttributeValue(null, "name");
							String val = parser
								.getAttributeValue(null, "value");
							String val_type = parser
								.getAttributeValue(null, "val_type");
							DeviceHead.setFieldVal(mDeviceHead, name_val,
								val_type, val);
						}
						break;

					case XmlPullParser.END_TAG:
						if (parser.getName().equals("params"))
						{
							is_enter_config = true;
						}
						break;
					}
					// The break inside the switch only leaves the switch, so this check is what
					// ends the loop at the params end tag.
					if (is_enter_config == true)
						break;
					event = parser.next(); // 进入下一个元素并触发相应事件
				}
			}
		} catch (Exception e)
		{
			e.printStackTrace();
		} finally
		{
			if (is != null)
			{
				try
				{
					is.close();
				} catch (IOException e)
				{
					e.printStackTrace();
				}
			}
		}

		if(mDeviceHead != null)
		{
			// The head counts two separator lengths because mackHead writes the separator at both
			// _comma_pos and _comma_1_pos. With type 1, id 3, separator 1 and data-length 2 bytes
			// this gives 1+3+1+2+1 = 8; the tail is separator plus check, 2, so head_end_len is
			// 10. The sums are stored as byte and must stay under 128.
			mDeviceHead._head_len = (byte) (mDeviceHead._type_len + mDeviceHead._id_len + mDeviceHead._comma_len + mDeviceHead._data_len_len + mDeviceHead._comma_len);
			mDeviceHead._mEnd_len = (byte) (mDeviceHead._comma_len + mDeviceHead._check_len);
			mDeviceHead._head_end_len = (byte) (mDeviceHead._head_len + mDeviceHead._mEnd_len);
		}
		return mDeviceHead;
	}
	
	/**
	 * Looks up a field declared on mObj's own class by name and parses the text as hexadecimal for
	 * byte, short, int and long, so value "0A" with val_type "byte" sets 10; any other val_type
	 * stores the raw string. An unknown name, an out-of-range number (for a byte, "80" is 128) or
	 * a value the field cannot take is printed, and the field keeps its value.
	 */
	public static void setFieldVal(Object mObj,String name_val,String val_type, String val)
	{
		try
		{
			Field f = mObj.getClass().getDeclaredField(name_val);
			f.setAccessible(true);
			Log.println("===val_type=="+val_type+"=="+"val=="+val);
			if(val_type.equals("byte"))
			{
				f.set(mObj, Byte.valueOf(val, 16));
			}else if(val_type.equals("short"))
			{
				f.set(mObj, Short.valueOf(val, 16));
			}else if(val_type.equals("int"))
			{
				f.set(mObj, Integer.valueOf(val, 16));
			}else if(val_type.equals("long"))
			{
				f.set(mObj, Long.valueOf(val, 16));
			}else
			{
				f.set(mObj, val);
			}
		} catch (Exception e)
		{
			e.printStackTrace();
		}
	}

	/**
	 * Concurrent first callers parse the file only once under the class lock; a null result leaves
	 * the cache empty, so the next call parses again.
	 */
	public static DeviceHead newInstance()
	{
		synchronized (DeviceHead.class)
		{
			if (mDeviceHead == null)
			{
				mDeviceHead = DeviceHead.newDeviceHead();
			}
		}
		return mDeviceHead;
	}

	public byte get_type_pos()
	{
		return _type_pos;
	}

	public void set_type_pos(byte _type_pos)
	{
		this._type_pos = _type_pos;
	}

	public byte get_type_len()
	{
		return _type_len;
	}

	public void set_type_len(byte _type_len)
	{
		this._type_len = _type_len;
	}

	public byte get_id_pos()
	{
		return _id_pos;
	}

	public void set_id_pos(byte _id_pos)
	{
		this._id_pos = _id_pos;
	}

	public byte get_id_len()
	{
		return _id_len;
	}

	public void set_id_len(byte _id_len)
	{
		this._id_len = _id_len;
	}

	public byte get_comma()
	{
		return _comma;
	}

	public void set_comma(byte _comma)
	{
		this._comma = _comma;
	}

	public byte get_comma_pos()
	{
		return _comma_pos;
	}

	public void set_comma_pos(byte _comma_pos)
	{
		this._comma_pos = _comma_pos;
	}

	public byte get_comma_len()
	{
		return _comma_len;
	}

	public void set_comma_len(byte _comma_len)
	{
		this._comma_len = _comma_len;
	}

	public byte get_data_len_pos()
	{
		return _data_len_pos;
	}

	public void set_data_len_pos(byte _data_len_pos)
	{
		this._data_len_pos = _data_len_pos;
	}

	public byte get_data_len_len()
	{
		return _data_len_len;
	}

	public void set_data_len_len(byte _data_len_len)
	{
		this._data_len_len = _data_len_len;
	}

	public byte get_repeat_flag_pos()
	{
		return _repeat_flag_pos;
	}

	public void set_repeat_flag_pos(byte _repeat_flag_pos)
	{
		this._repeat_flag_pos = _repeat_flag_pos;
	}

	public byte get_repeat_flag_len()
	{
		return _repeat_flag_len;
	}

	public void set_repeat_flag_len(byte _repeat_flag_len)
	{
		this._repeat_flag_len = _repeat_flag_len;
	}

	public byte get_command_pos()
	{
		return _command_pos;
	}

	public void set_command_pos(byte _command_pos)
	{
		this._command_pos = _command_pos;
	}

	public byte get_command_len()
	{
		return _command_len;
	}

	public void set_command_len(byte _command_len)
	{
		this._command_len = _command_len;
	}

	public byte get_value_pos()
	{
		return _value_pos;
	}

	public void set_value_pos(byte _value_pos)
	{
		this._value_pos = _value_pos;
	}

	public int get_value_len()
	{
		return _value_len;
	}

	public void set_value_len(int _value_len)
	{
		this._value_len = _value_len;
	}

	public int get_check_pos()
	{
		return _check_pos;
	}

	public void set_check_pos(int _check_pos)
	{
		this._check_pos = _check_pos;
	}

	public byte get_check_len()
	{
		return _check_len;
	}

	public void set_check_len(byte _check_len)
	{
		this._check_len = _check_len;
	}
	
	public byte get_head_len()
	{
		return _head_len;
	}

	public byte get_comma_1_pos()
	{
		return _comma_1_pos;
	}

	public void set_comma_1_pos(byte _comma_1_pos)
	{
		this._comma_1_pos = _comma_1_pos;
	}

	public byte get_comma_1_len()
	{
		return _comma_1_len;
	}

	public void set_comma_1_len(byte _comma_1_len)
	{
		this._comma_1_len = _comma_1_len;
	}

	public byte get_comma_2_pos()
	{
		return _comma_2_pos;
	}

	public void set_comma_2_pos(byte _comma_2_pos)
	{
		this._comma_2_pos = _comma_2_pos;
	}

	public byte get_comma_2_len()
	{
		return _comma_2_len;
	}

	public void set_comma_2_len(byte _comma_2_len)
	{
		this._comma_2_len = _comma_2_len;
	}

	public void set_head_len(byte _head_len)
	{
		this._head_len = _head_len;
	}

	public byte get_mEnd_len()
	{
		return _mEnd_len;
	}

	public void set_mEnd_len(byte _mEnd_len)
	{
		this._mEnd_len = _mEnd_len;
	}

	public byte get_head_end_len()
	{
		return _head_end_len;
	}

	public void set_head_end_len(byte _head_end_len)
	{
		this._head_end_len = _head_end_len;
	}
	

	public int get_comma_3_pos()
	{
		return _comma_3_pos;
	}

	public void set_comma_3_pos(int _comma_3_pos)
	{
		this._comma_3_pos = _comma_3_pos;
	}
	
	public int get_signal_pos()
	{
		return _signal_pos;
	}

	public void set_signal_pos(int _signal_pos)
	{
		this._signal_pos = _signal_pos;
	}
	
	public byte get_signal_len()
	{
		return _signal_len;
	}

	public void set_signal_len(byte _signal_len)
	{
		this._signal_len = _signal_len;
	}



	/**
	 * Prints only the layout fields up to _check_len, with the separator byte as unsigned hex; the
	 * derived lengths, the later separator positions and the signal fields are left out.
	 */
	@Override
	public String toString()
	{
		String s1 = "\n _type_pos=" + _type_pos;
		String s2 = "\n _type_len=" + _type_len;
		String s3 = "\n _id_pos=" + _id_pos;
		String s4 = "\n _id_len=" + _id_len;
		String s5 = "\n _comma=" + Integer.toHexString(_comma&0xff);
		String s5_1 = "\n _comma_pos=" + _comma_pos;
		String s6 = "\n _comma_len=" + _comma_len;
		String s7 = "\n _data_len_pos=" + _data_len_pos;
		String s8 = "\n _data_len_len=" + _data_len_len;
		String s9 = "\n _repeat_flag_pos=" + _repeat_flag_pos;
		String s10 = "\n _repeat_flag_len=" + _repeat_flag_len;
		String s11 = "\n _command_pos=" + _command_pos;
		String s12 = "\n _command_len=" + _command_len;
		String s13 = "\n _value_pos=" + _value_pos;
		String s14 = "\n _value_len=" + _value_len;
		String s15 = "\n _check_pos=" + _check_pos;
		String s16 = "\n _check_len=" + _check_len;
		return s1 + s2 + s3 + s4 + s5 + s5_1 + s6 + s7 + s8 + s9 + s10 + s11 + s12 + s13 + s14 + s15 + s16;
	}

	/**
	 * 组装设备帧头
	 */
	public byte[] mackHead(byte device_type)
	{
		// Allocates a zeroed head of _head_len bytes and fills only the type and both separators;
		// the id and the data length are left for set_id and the bytes from set_data_len. Every
		// configured position must lie below _head_len.
		byte[] datas = new byte[_head_len];
		datas[_type_pos] = device_type;
		datas[_comma_pos] = _comma;
		datas[_comma_1_pos] = datas[_comma_pos];
		return datas;
	}
	
	/**
	 * Encodes len big-endian into a new array of _data_len_len bytes, which the caller copies into
	 * the frame: with two bytes, 0x0105 becomes {0x01, 0x05}. Bits above the array's width are
	 * dropped, so with one byte the same value gives {0x05}.
	 */
	public byte[] set_data_len(char len)
	{
		byte[] _data_len = new byte[_data_len_len];
		for (int i = _data_len_len - 1, j = 0; i >= 0; i--,j++)
		{
			_data_len[j] = (byte) ((len >> (i * 8)) & 0xff);
		}
		return _data_len;
	}

	/**
	 * Reads _data_len_len bytes from _data_len_pos as an unsigned big-endian number: the last byte
	 * gets shift 0 and the first the highest, so {0x01, 0x05} gives 261. The char type limits the
	 * result to 16 bits.
	 */
	public char get_data_len(byte[] datas)
	{
		char len = 0;
		for (int i = _data_len_len - 1; i >= 0; i--)
		{
			len = (char) (len | (((datas[_data_len_pos + i] & 0xff) << ((_data_len_len - 1 - i) * 8)) & 0xffff));
		}
		Log.println("===get_data_len===val=="+len);
		return len;
	}

	public byte get_device_type(byte[] datas)
	{
		return datas[_type_pos];
	}

	/**
	 * Returns a copy, so changing the result does not touch the frame.
	 */
	public byte[] get_id(byte[] datas)
	{
		byte[] data_id = new byte[_id_len];
		System.arraycopy(datas, _id_pos, data_id, 0, _id_len);
		return data_id;
	}

	/**
	 * Writes into datas in place and returns the same array; id must hold at least _id_len bytes.
	 */
	public byte[] set_id(byte[] id, byte[] datas)
	{
		System.arraycopy(id, 0, datas, _id_pos, _id_len);
		return datas;
	}

	public byte get_repeat_flag(byte[] datas)
	{
		return datas[_repeat_flag_pos];
	}

	public byte get_command(byte[] datas)
	{
		return datas[_command_pos];
	}

	/**
	 * The data-length field counts repeat flag, command and value together, so the value length is
	 * that minus the two header lengths: a data length of 5 with a one-byte flag and command
	 * copies 3 bytes from _value_pos.
	 */
	public byte[] get_value(byte[] datas)
	{
		char val_len = (char) (get_data_len(datas) - _repeat_flag_len - _command_len);
		byte[] value = new byte[val_len];
		System.arraycopy(datas, _value_pos, value, 0, val_len);
		return value;
	}

	/**
	 * The check byte follows the head, the data and the closing separator, the place make_end
	 * writes it: head 8, data 5 and separator 1 give index 14.
	 */
	public byte get_check_bit(byte[] datas)
	{
		int pos = get_data_len(datas) + _head_len + _comma_len;
		Log.println("==get_check_bit===pos=="+pos);
		Log.println("==get_check_bit===__datas[pos]=="+(int)datas[pos]);
		return datas[pos];
	}
	
	/**
	 * Takes the last byte whatever the frame's length; is_legal also accepts frames that carry a
	 * separator and a signal after the check byte.
	 */
	public byte get_signal(byte[] datas)
	{
		return datas[datas.length - 1];
	}

	/**
	 * Adds, modulo 256, the type byte, the id bytes, the data-length bytes, the repeat flag, the
	 * command and every byte from _value_pos up to the closing separator at check_pos minus
	 * _comma_len; separators are not counted. The sum is written into datas[check_pos] and also
	 * returned, so 0x90 plus 0x80 gives 0x10.
	 */
	public byte make_check_bit(byte[] datas, int check_pos)
	{
		Log.println("=make_check_bit===__check_pos=="+check_pos);
		byte check_bit = 0;
		check_bit = (byte) (check_bit + datas[_type_pos]);
		for (int i = 0; i < _id_len; i++)
		{
			check_bit = (byte) (check_bit + datas[_id_pos + i]);
		}
		for (int i = 0; i < _data_len_len; i++)
		{
			check_bit = (byte) (check_bit + datas[_data_len_pos + i]);
		}
		check_bit = (byte) (check_bit + datas[_repeat_flag_pos]);
		check_bit = (byte) (check_bit + datas[_command_pos]);
		int len = check_pos - _comma_len;
		Log.println("=make_check_bit===len=="+len);
		for (int i = _value_pos; i < len; i++)
		{
			Log.println("=make_check_bit=__datas[i]=="+(int)datas[i]);
			check_bit = (byte) (check_bit + datas[i]);
		}
		datas[check_pos] = (byte) (check_bit&0xff);
		Log.println("=make_check_bit===check bit val=="+Integer.toHexString(check_bit&0xff));
		return check_bit;
	}

	
	/**
	 * 组装尾部模板
	 */
	public byte[] make_end(byte[] datas, char data_len)
	{
		// Places the closing separator right after head and data, copying it from the head's
		// _comma_pos, then writes the check byte after it. datas must hold at least _head_len +
		// data_len + _comma_len + 1 bytes, and the local _comma_2_pos comes from data_len, not
		// from the configured field.
		int _comma_2_pos = _head_len + data_len;
		int check_pos = _comma_2_pos + _comma_len;
		datas[_comma_2_pos] = datas[_comma_pos];
		make_check_bit(datas, check_pos);
		return datas;
	}

	/**
	 * 判断数据是否合法
	 */
	public boolean is_legal(byte[] datas)
	{
		// Checks in turn the minimum length, both head separators, that the declared data length
		// leaves room for the check byte, the closing separator, the total length and the
		// checksum; the first failure is logged and gives false.
		boolean result = false;
		if (datas.length < _head_end_len)
		{
			Log.println("=illegal==datas's length < head_end_len===");
		} else
		{
			if (datas[_comma_pos] != _comma || datas[_comma_1_pos] != _comma)
			{
				Log.println("=illegal=_comma_pos=__datas's _comma flag !=_comma===");
			} else
			{
				char data_len = get_data_len(datas);
				int _comma_2_pos = _head_len + data_len;
				if (_comma_2_pos + _comma_len >= datas.length)
				{
					Log.println("=illegal==data_len exceeds __datas's length===");
				}else if (datas[_comma_2_pos] != _comma)
				{
					Log.println("=illegal=comma_2_pos=__datas's _comma flag !=_comma===");
				}else
				{
					int check_pos = _comma_2_pos + _comma_len;
					// A frame is accepted at exactly data length plus head and tail, or longer by
					// one separator and the signal: with head_end_len 10 and data 5 that is 15
					// bytes, or 17 with a one-byte separator and signal.
					int c_len = data_len + _head_end_len;
					int c_len2 = c_len + _comma_len + _signal_len;
					Log.println("===="+"c_len=="+c_len+"==="+"c_len2=="+c_len2+"===data.length=="+datas.length);
					if (c_len != datas.length && c_len2 != datas.length)
					{
						Log.println("=illegal==c_len length < __datas's length===");
					}else
					{
						// make_check_bit overwrites the check byte, so keep the received one
						byte received_bit = datas[check_pos];
						byte check_bit = make_check_bit(datas, check_pos);
						if (check_bit != received_bit)
						{
							Log.println("=illegal==check bit is not equals===");
						}else
						{
							result = true;
						}
					}
					
				}
				
			}
		}
		return result;
	}
	
}
