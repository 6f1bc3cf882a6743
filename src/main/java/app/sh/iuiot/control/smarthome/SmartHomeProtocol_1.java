/*
 * Frames outgoing commands into checksummed packets and rebuilds incoming byte streams into
 * response parcels. sendCommand and sendBytes cut a payload into pieces that fit a 1024-byte
 * frame, each with a 19-byte head, the protocol tail and a checksum, and pass every frame to the
 * listener's onBytes. encode walks received bytes frame by frame. It carries an incomplete frame
 * to the next call in pendingBytes and gathers multi-part messages per command in pendingPackets
 * until assembleMultiPacket joins them. dispatchToParcel picks the parcel class for a command from
 * routerCommand.xml, decodes the payload and hands it to the listener stored by encode.
 */
package app.sh.iuiot.control.smarthome;

import android.util.Xml;

import app.sh.iuiot.control.router.BaseParcel;
import app.sh.iuiot.smarthome.model.table.UserInfo;
import app.sh.iuiot.utils.Log;
import app.sh.iuiot.utils.NumberUtil;

import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;

import org.xmlpull.v1.XmlPullParser;

/**
 * 应用协议
 * 
 */
public class SmartHomeProtocol_1 extends Protocol
{
	/**
	 * Command type from the header mapped to its received parts, each held as part index to
	 * payload until the set is complete.
	 */
	HashMap<Character, Object>	pendingPackets	= new HashMap<Character, Object>();	// 分段请求的请求缓存区
	/**
	 * Bytes of an incomplete frame from an earlier encode call; they are retried together with the
	 * next data and dropped once longer than 1024 bytes.
	 */
	byte[]						pendingBytes	= null;
	/**
	 * Written into every frame head; both send methods reset it to 1.
	 */
	byte						sequence		= 1;

	public SmartHomeProtocol_1()
	{
	}

	public SmartHomeProtocol_1(char cmdType)
	{
		super(cmdType);
	}

	@Override
	public boolean sendCommand(String cmd, char cmdType, ResponseListener responseListener)
	{
		sequence = 1;
		try
		{
			Log.println("======cmd_type====" + cmdType + "==send_data==" + cmd);
			if (cmd == null)
			{
				cmd = "";
			}

			if (cmd != null)
			{
				byte[] temp;
				SmartHomeHead_1 head = new SmartHomeHead_1();
				byte[] data = cmd.getBytes();
				int totalLen = data.length;
				// Payload room per frame, so that head, payload and tail together never exceed
				// 1024 bytes.
				int perSubDataLen = 1024 - ProtocolConstants.PROTOCOL_HEAD_TAIL_LEN;

				// Rounds up: with P bytes of room, a 2P+10 byte payload gives 3 pieces, the last
				// holding 10 bytes; an empty payload gives 0, which is raised to 1.
				byte pieceCount = (byte) Math.ceil((float) totalLen / perSubDataLen);
				if (pieceCount < 1)
					pieceCount = 1;
				byte sub_flag = (byte) (pieceCount > 1 ? 1 : 0);

				int subLen = 0;
				Log.println("total_len===" + totalLen);
				// Each frame is the 19-byte head, the payload slice from i*P, then the tail;
				// computeChecksum works on the finished array, so it runs after all three copies.
				for (int i = 0; i < pieceCount; i++)
				{
					// 最后一个包时的长度处理
					if (i == pieceCount - 1)
						subLen = totalLen - i * perSubDataLen;
					// 非最后一个包时的长度处理
					else
						subLen = perSubDataLen;
					// 临时变量
					temp = new byte[ProtocolConstants.PROTOCOL_HEAD_TAIL_LEN + subLen];

					// 包头赋值
					System.arraycopy(head.buildPacket(cmdType, sequence, sub_flag, pieceCount,
							(byte) (i + 1), (char) subLen, UserInfo.userId), 0, temp, 0, 19);

					// 定义存放数据内容的数组
					byte[] byte_subdata = new byte[subLen];
					// 获得子数据
					System.arraycopy(data, i * perSubDataLen, byte_subdata, 0, subLen);
					// 数据内容赋值
					System.arraycopy(byte_subdata, 0, temp, 19, subLen);
					// 包尾赋值
					System.arraycopy(ProtocolConstants.PROTOCOL_TAIL, 0, temp, 19 + subLen,
							ProtocolConstants.PROTOCOL_TAIL_LEN);
					// 生成check_bit值
					head.computeChecksum(temp);
					// Without a listener the frames are built and dropped, yet the call still
					// returns true.
					if (responseListener != null)
					{
						responseListener.onBytes(temp);
					}
				}
				return true;
			}

		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
		return false;
	}

	/**
	 * Decodes received bytes: symbol marks how far data is consumed, and each round takes a whole
	 * frame, completes one with leftover bytes, or keeps the rest for later. Always returns null.
	 */
	@Override
	public byte[] encode(byte[] data, ResponseListener responseListener)
	{
		this.protocolHandler = responseListener;
		final int totalLen = data.length;

		byte[] temp = null;
		int symbol = 0; // 解析的标志位
		SmartHomeHead_1 head = new SmartHomeHead_1();

		try
		{
			while (symbol < totalLen)
			{
				temp = new byte[totalLen - symbol];// 当前可用于解析的数据
				System.arraycopy(data, symbol, temp, 0, temp.length);

				// A frame is accepted only if validatePacket accepts its head for the current user
				// id and its declared length fits the remaining bytes.
				if (head.validatePacket(temp, true, UserInfo.userId)
						&& head.getLength(temp) <= temp.length - ProtocolConstants.PROTOCOL_HEAD_TAIL_LEN)
				{
					int sub_len = head.getLength(temp);
					Log.println("=====sub_data-len======" + sub_len);
					// With a declared length of 100, the next round starts 100 plus the
					// head-and-tail length further on.
					symbol += sub_len + ProtocolConstants.PROTOCOL_HEAD_TAIL_LEN;// 更新解析标志位

					// 分包标志
					byte sub_nums = head.getMultiFlag(temp);

					// 每个断的命令都应该相同
					char cmd_type = head.getSequence(temp);

					// 存放子数据内容的数组
					byte[] sub_buf = new byte[sub_len];
					System.arraycopy(temp, 19, sub_buf, 0, sub_buf.length);
					// 处理断包,并进行封装
					if (sub_nums == 1)
					{
						byte subTotal = head.getTotalCount(temp);
						byte subOrder = head.getPartIndex(temp);
						// Only indexes in 1..subTotal are stored, so for one message the part map
						// reaches subTotal entries only when every index has arrived; a repeated
						// index replaces the earlier part.
						if (subOrder >= 1 && subOrder <= subTotal)
						{
							HashMap<Byte, byte[]> packets = new HashMap<Byte, byte[]>();
							if (pendingPackets.get(cmd_type) != null)
								packets = (HashMap<Byte, byte[]>) pendingPackets.get(cmd_type);

							packets.put(subOrder, sub_buf);
							pendingPackets.put(cmd_type, packets);
							assembleMultiPacket(cmd_type, subTotal, head.parseUserId(temp), head.getUserId(temp),
									head.getChecksum(temp), sub_nums, subTotal, subOrder);
						}
					}
					else
					{
						dispatchToParcel(cmd_type, sub_buf, head.parseUserId(temp), head.getUserId(temp), head.getChecksum(temp),
								head.getLength(temp), sub_nums, (byte) 1, (byte) 1);
					}
				}
				else
				{
					// 上一次剩下的加上这一次data
					if (pendingBytes != null && pendingBytes.length > 0)
					{
						// 上一次剩余的字节
						int pendingLen = pendingBytes.length;
						// The remaining bytes alone are no valid frame, so they are tried as the
						// continuation of the leftover; the frame must also be at least as long as
						// the leftover, so that it ends inside the new data.
						byte[] hybrid = new byte[pendingLen + temp.length];
						System.arraycopy(pendingBytes, 0, hybrid, 0, pendingLen);
						System.arraycopy(temp, 0, hybrid, pendingLen, temp.length);

						// 再次解析
						if (head.validatePacket(hybrid, true, UserInfo.userId)
								&& head.getLength(hybrid) <= hybrid.length - ProtocolConstants.PROTOCOL_HEAD_TAIL_LEN
								&& head.getLength(hybrid) + ProtocolConstants.PROTOCOL_HEAD_TAIL_LEN >= pendingLen)
						{
							// 子包长度
							int sub_len = head.getLength(hybrid);
							// Only the frame bytes taken from the new data are consumed: with 5
							// leftover bytes and a 30-byte frame, symbol moves on by 25.
							byte pkgTotalLen = head.getMultiFlag(hybrid);

							// 已经解析完一个包，更新解析索引值
							symbol = symbol + sub_len + ProtocolConstants.PROTOCOL_HEAD_TAIL_LEN - pendingLen;

							char cmd_type = head.getSequence(hybrid);

							// 存放子数据内容的数组
							byte[] sub_buf = new byte[sub_len];
							System.arraycopy(hybrid, 19, sub_buf, 0, sub_buf.length);

							// 处理断包,并进行封装
							if (pkgTotalLen == 1)
							{
								byte subTotal = head.getTotalCount(hybrid);
								byte subOrder = head.getPartIndex(hybrid);
								if (subOrder >= 1 && subOrder <= subTotal)
								{
									HashMap<Byte, byte[]> packets = new HashMap<Byte, byte[]>();
									if (pendingPackets.get(cmd_type) != null)
										packets = (HashMap<Byte, byte[]>) pendingPackets.get(cmd_type);

									packets.put(subOrder, sub_buf);
									pendingPackets.put(cmd_type, packets);
									assembleMultiPacket(cmd_type, subTotal, head.parseUserId(hybrid), head.getUserId(hybrid),
											head.getChecksum(hybrid), pkgTotalLen, subTotal, subOrder);
								}
							}
							else
							{
								dispatchToParcel(cmd_type, sub_buf, head.parseUserId(hybrid), head.getUserId(hybrid),
										head.getChecksum(hybrid), head.getLength(hybrid), pkgTotalLen, (byte) 1,
										(byte) 1);
							}
							pendingBytes = null;
						}
						else
						{
							pendingBytes = hybrid;
							symbol += temp.length;
						}
					}
					else
					{
						pendingBytes = temp;
						symbol += temp.length;
					}
				}

				// Caps the carry-over at the largest frame size; a longer leftover is discarded.
				if (pendingBytes != null && pendingBytes.length > 1024)
				{
					pendingBytes = null;
				}
			}
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}

		return null;
	}

	/**
	 * Joins a command's stored parts once pkgTotalLen of them are present, with callers passing
	 * the header's total part count, and dispatches the result; otherwise does nothing.
	 */
	public void assembleMultiPacket(char cmd_type, byte pkgTotalLen, int validFlag, byte count_check_bit,
			byte check_bit, byte sub_nums, byte subTotal, byte subOrder)
	{
		HashMap<Byte, byte[]> packets = (HashMap<Byte, byte[]>) pendingPackets.get(cmd_type);

		byte[] src;
		byte[] temp;
		int i_sub = 0;
		int pos = 0;
		int i = 0;

		// 封装子包，并解析请求结果
		if (packets.size() == pkgTotalLen)
		{
			for (Byte key : packets.keySet())
			{
				Log.println("=====key===" + key);
				i_sub = i_sub + packets.get(key).length;
			}
			src = new byte[i_sub];
			// Parts are copied by index 1, 2, 3 and onward, not in map order, so arrival order
			// does not matter.
			for (i = 0; i < packets.size(); i++)
			{
				temp = packets.get((byte) (i + 1));
				if (temp != null)
				{
					System.arraycopy(temp, 0, src, pos, temp.length);
					pos = pos + temp.length;
					// Removing the entry lets a later message with the same command start a fresh
					// set; the local map still holds the parts here.
					pendingPackets.remove(cmd_type);
					Log.println("=====================================================i+1===================" + (i + 1));
					for (int j = 0; j < temp.length; j++)
					{
						Log.println("==temp[" + j + "]========" + temp[j]);
					}
				}

			}

			Log.println("========datas====" + new String(src));
			// The joined payload is reported with the header values of the part that completed the
			// set.
			dispatchToParcel(cmd_type, src, validFlag, count_check_bit, check_bit, src != null ? src.length : 0, sub_nums,
					subTotal, subOrder);
		}
	}

	// 分发到解析父类
	public void dispatchToParcel(char cmd_type, byte[] data, int validFlag, byte cnt_check_bit,
			byte check_bit, int len, byte sub_flag, byte sub_total, byte sub_order)
	{
		if (protocolHandler != null)
		{
			BaseParcel response;

			XmlPullParser xmlPullParser = Xml.newPullParser();
			InputStream in = null;
			// Fallback used when no command entry matches or loading the named class fails: a
			// plain BaseParcel carrying the received command type.
			response = new BaseParcel(cmd_type);
			Log.println("===onDataFromSocket===cmd_type===" + Integer.toHexString(cmd_type));

			try
			{
				in = SmartHomeProtocol.class.getClassLoader().getResourceAsStream("routerCommand.xml");
				if (in == null)
				{
					return;
				}

				xmlPullParser.setInput(in, "UTF-8");
				int eventCode = xmlPullParser.getEventType();
				// XmlPullParser event 1 is END_DOCUMENT and 2 is START_TAG; the scan ends at the
				// document's end or at the first command whose hex type equals cmd_type.
				for (boolean end = false; eventCode != 1 && !end;)
				{
					String name;
					switch (eventCode)
					{
					default:
						break;

					case 2:
						name = xmlPullParser.getName().trim();
						if (name.equals("command"))
						{
							char cmd = (char) NumberUtil.parseHexInt(xmlPullParser.getAttributeValue(null, "type"));
							byte isReboot = (byte) NumberUtil.parseHexInt(xmlPullParser.getAttributeValue(null, "isReboot"));
							if (cmd == cmd_type)
							{
								String className = xmlPullParser.getAttributeValue(null, "className");
								if (className != null && !className.equals(""))
								{
									// Built by reflection through a no-argument constructor, so
									// every mapped class needs one and must extend BaseParcel.
									response = (BaseParcel) Class.forName(className).newInstance();
									response.setCmdType(cmd_type);
									end = true;
								}
								else
								{
									// 命令未配置解析类时不分发
									return;
								}
							}
						}
						break;

					}

					if (!end)
					{
						eventCode = xmlPullParser.next();
					}
				}
			}
			catch (Exception e)
			{
				e.printStackTrace();
			}
			finally
			{
				try
				{
					in.close();
				}
				catch (IOException e)
				{
					e.printStackTrace();
				}
			}

			// The payload is decoded before the frame's header values are copied onto the parcel
			// and the listener is called.
			response.handleResponse(data);

			response.setUserId(validFlag);
			response.setProtocolVersion(check_bit);
			response.setProtocolCheckBit(cnt_check_bit);
			response.setProtocolDataLen((char) len);
			response.setProtocolSubFlag(sub_flag);
			response.setProtocolSubNums(sub_total);
			response.setProtocolSubOrders(sub_order);
			protocolHandler.onData(response);
		}
	}

	/**
	 * Frames raw bytes exactly as sendCommand frames a string's bytes; a null array yields one
	 * empty frame.
	 */
	@Override
	public boolean sendBytes(byte[] data, char cmdType, ResponseListener responseListener)
	{
		sequence = 1;
		try
		{
			Log.println("======cmd_type====" + cmdType + "==send_data==" + data);
			if (data == null)
			{
				data = new byte[0];
			}
			if (data != null)
			{
				byte[] temp;
				SmartHomeHead_1 head = new SmartHomeHead_1();
				int totalLen = data.length;
				int perSubDataLen = 1024 - ProtocolConstants.PROTOCOL_HEAD_TAIL_LEN;

				// 获取数据包个数，需要分包时
				byte pieceCount = (byte) Math.ceil((float) totalLen / perSubDataLen);
				if (pieceCount < 1)
					pieceCount = 1;
				byte sub_flag = (byte) (pieceCount > 1 ? 1 : 0);

				int subLen = 0;
				Log.println("total_len===" + totalLen);
				for (int i = 0; i < pieceCount; i++)
				{
					// 最后一个包时的长度处理
					if (i == pieceCount - 1)
						subLen = totalLen - i * perSubDataLen;
					// 非最后一个包时的长度处理
					else
						subLen = perSubDataLen;
					// 临时变量
					temp = new byte[ProtocolConstants.PROTOCOL_HEAD_TAIL_LEN + subLen];

					// 包头赋值
					System.arraycopy(head.buildPacket(cmdType, sequence, sub_flag, pieceCount,
							(byte) (i + 1), (char) subLen, UserInfo.userId), 0, temp, 0, 19);

					// 定义存放数据内容的数组
					byte[] byte_subdata = new byte[subLen];
					// 获得子数据
					System.arraycopy(data, i * perSubDataLen, byte_subdata, 0, subLen);
					// 数据内容赋值
					System.arraycopy(byte_subdata, 0, temp, 19, subLen);
					// 包尾赋值
					System.arraycopy(ProtocolConstants.PROTOCOL_TAIL, 0, temp, 19 + subLen,
							ProtocolConstants.PROTOCOL_TAIL_LEN);
					// 生成check_bit值
					head.computeChecksum(temp);
					if (responseListener != null)
					{
						responseListener.onBytes(temp);
					}
				}
				return true;
			}

		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
		return false;
	}

}
