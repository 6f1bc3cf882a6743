/*
 * Builds and checks the 15-byte header of one protocol packet and the frame around it. The header
 * holds signature bytes at the start and a big-endian command type at 6–7. Byte 8 holds the value
 * from UserInfo.getCurrVer(), bytes 9–11 the multi-part flag, part total and part index, byte 12 a
 * checksum and bytes 13–14 a big-endian payload length; the payload and then the tail marker
 * follow. The sender calls buildHead, appends payload and tail, then calls computeChecksum; on
 * receipt, isLegalPacket or isCompletePacket checks signature, length, tail and checksum in that
 * order.
 */
package app.sh.iuiot.control.smarthome;

import app.sh.iuiot.smarthome.model.table.UserInfo;

public class SmartHomeHead {
	public byte[] buildHead(char cmdType,byte multi,byte total,byte index,char dataLen) {
		// The checksum byte is left 0 because computeChecksum adds every byte, index 12 included,
		// before filling it in.
		byte[] data = new byte[15];
		//拷贝头标识
		System.arraycopy(ISmartHomeProtocol.SIGNATURE, 0, data, 0, ISmartHomeProtocol.SIGNATURE_LEN);
		//拷贝命令类型
		System.arraycopy(sequenceToBytes(cmdType), 0, data, 6, 2);
		
		//用户类型
		data[8] = UserInfo.getCurrVer();
		//多包标识
		data[9] = multi;
		//数据包总数
		data[10] = total;
		//序号
		data[11] = index;
		//校验位
		data[12] = 0;
		
		//数据长度
		System.arraycopy(lengthToBytes(dataLen), 0, data, 13, 2);
		return data;
	}
	/**
	 * 返回ISmartHomeProtocol.SIGNATURE
	 * @return
	 */
	public byte[] getSignature() {
		return ISmartHomeProtocol.SIGNATURE;
	}
	
	/**
	 * 判断是否含有指定的序列
	 * @param data
	 * @return
	 */
	public boolean hasSignature(byte[] data) {
		boolean rst = false;
		// Arrays shorter than the signature are rejected instead of being indexed past their end.
		if(data.length >= ISmartHomeProtocol.SIGNATURE_LEN) {
			for(int i=0,len=ISmartHomeProtocol.SIGNATURE_LEN; i<len; i++) {
				if(ISmartHomeProtocol.SIGNATURE[i] != data[i]) {
					return rst;
				}
			}
			rst = true;
		}
		return rst;
	}
	
	/**
	 * 序列号转为2个字节
	 * @param c
	 */
	public byte[] sequenceToBytes(char c) {
		byte[] bs = new byte[2];
		// Big-endian: 0x1234 becomes {0x12, 0x34}.
		bs[0] = (byte) (c>>8 & 0xff);
		bs[1] = (byte) (c & 0xff);
		return bs;
	}
	/**
	 * 序列号设置 ：2位
	 * @param data
	 * @param index
	 */
	public void setSequence(byte[] data,short index) {
		// Arrays shorter than a full header are left untouched, and the getters below return 0 for
		// them.
		if (data.length>=15) {			
			data[6] =(byte)(index>>8 & 0xff);
			data[7] =(byte)(index & 0xff);
		}
	}
	/**
	 * 序列号：2位
	 * @param data
	 * @return
	 */
	public char getSequence(byte[] data) {
		
		return data.length >= 15 ? bytesToChar(data[6], data[7]) : 0;
	}
	
	public char bytesToChar(byte high,byte low) {
		// Masking with 0xff stops a negative byte from sign-extending, so high 0x12 and low 0xF0
		// give 0x12F0 rather than 0xFFF0.
		char sequence = (char) (high & 0xff);
		sequence = (char) (sequence<<8 | (low & 0xff));
		return sequence;
	}
	
	public byte getUserId(byte[] data) {
		
		return data.length > 8 ? data[8] : 0;
	}
	
	/**
	 * 0x01 多包发送
	 * 0x00 单包发送
	 * @param data
	 * @return
	 */
	public byte getMultiFlag(byte[] data) {
		return data.length > 9 ? data[9] : 0;
	}
	/**
	 * 数据包总数
	 * @param data
	 * @return
	 */
	public byte getTotalCount(byte[] data) {
		return data.length > 10 ? data[10] : 0;
	}
	/**
	 * 序号
	 * @param data
	 * @return
	 */
	public byte getPartIndex(byte[] data) {
		return data.length > 11 ? data[11] : 0;
	}
	
	/**
	 * 校验位
	 * @param data
	 * @return
	 */
	public byte getChecksum(byte[] data) {
		
		return data.length > 12 ? data[12] : 0;
	}
	
	public byte[] lengthToBytes(char c) {
		byte[] bs = new byte[2];
		bs[0] = (byte) (c>> 8 &0xff);
		bs[1] = (byte) (c & 0xff);
		return bs;
	}
	
	/**
	 * 设置数据长度
	 * @param data
	 * @param len
	 */
	public void setLength(byte[] data,short len) {
		if (data.length>=15) {
			data[13] = (byte) (len >> 8 & 0xff);
			data[14] = (byte) (len & 0xff);
		}
	}
	
	/**
	 * 获取数据长度
	 * @param data
	 * @return
	 */
	public char getLength(byte[] data) {	
		return data.length >= 15 ? bytesToLength(data[13], data[14]) : 0;
	}
	
	public char bytesToLength(byte high,byte low) {
		// As a char the result is unsigned, so payload lengths cover 0 to 65535.
		char len = (char) (high & 0xff);
		len = (char) (len<<8 | (low & 0xff));
		return len;
	}
	/**
	 * 返回ISmartHomeProtocol.TAIL_MARKER
	 */
	public byte[] getTailMarker() {
		
		return ISmartHomeProtocol.TAIL_MARKER;
	}
	
	
	/**
	 * 数据包校验
	 * 设置校验位，使包所有数据累加值等于 -86
	 * @param data
	 * @return
	 */
	public byte computeChecksum(byte[] data) {
		// The cast wraps the sum modulo 256, so the stored byte makes the byte-wise total of the
		// packet -86. If the other bytes sum to 200, data[12] becomes (byte)(-286) = -30, and 200
		// - 30 = 170, which as a byte is -86. data[12] must be 0 on entry because it is part of
		// the sum.
		int sum = 0;
		for (int i = 0; i < data.length; i++) {
			sum += data[i];
		}
		data[12] = (byte) (-86 -sum);
		
		return data[12];
	}
	
	/**
	 * 数据包校验
	 * 包所有数据累加值（按字节）等于 -86
	 * @param data
	 * @return
	 */
	public boolean isChecksumValid(byte[] data) {
		boolean rst = false;
		// A byte accumulator wraps on each addition, giving the same modulo-256 total that
		// computeChecksum aims at.
		byte sum = 0;
		for (int i = 0; i < data.length; i++) {
			sum += data[i];
		}
		rst  = sum == -86;
		return rst;
	}
	
	/**
	 * 数据包校验
	 * 包前len个数据累加值（按字节）等于 -86
	 * @param data
	 * @param len
	 * @return
	 */
	public boolean isChecksumValidPrefix(byte[] data,int len) {
		boolean rst = false;
		byte sum = 0;
		// Only the first len bytes count, so data after a packet does not change the result; len
		// must not exceed data.length.
		for (int i = 0; i < len; i++) {
			sum += data[i];
		}
		rst  = sum == -86;
		return rst;
	}
	
	/**
	 * 判断字节组是否以ISmartHomeProtocol.TAIL_MARKER结尾
	 * @param data
	 * @return
	 */
	public boolean endsWithTail(byte[] data) {
		boolean rst = false;
		// Arrays shorter than the tail marker make offset negative, and the access throws.
		int offset = data.length - ISmartHomeProtocol.TAIL_MARKER_LEN;
		for(int i=0; i<ISmartHomeProtocol.TAIL_MARKER_LEN; i++) {
			if(ISmartHomeProtocol.TAIL_MARKER[i] != data[i+offset]) {
				return rst;
			}
		}
		rst = true;
		return rst;
	}
	/**
	 * 判断从offset开始是否是ISmartHomeProtocol.TAIL_MARKER
	 * @param data
	 * @param offset
	 * @return
	 */
	public boolean hasTailAt(byte[] data,int offset)  {
		boolean rst = false;
		// There is no bounds check, so callers must make sure offset plus the marker length fits
		// in data.
		for(int i=0; i<ISmartHomeProtocol.TAIL_MARKER_LEN; i++) {
			if(ISmartHomeProtocol.TAIL_MARKER[i] != data[i+offset]) {
				return rst;
			}
		}
		rst = true;
		return rst;
	}
	/**
	 * 判断是否合法数据,依次检查<br>
	 * 头标识<br>
	 * 数据长度<br>
	 * 结尾标识<br>
	 * 校验位<br>
	 * true表示数据是合法的
	 * @param data
	 * @return
	 */
	public boolean isLegalPacket(byte[] data) {
		boolean rst = false;
		int len = data.length;

		// The length test runs first so that the header reads and the tail lookup below stay
		// inside the array.
		if(len >= ISmartHomeProtocol.HEAD_END_LEN_1 && hasSignature(data))
		{
			int sub_data_len = bytesToLength(data[13], data[14]);				///<数据长度
			int endIndex = sub_data_len+15;											///<数据结束处（不包括），结尾标识从此开始
			int total = sub_data_len + ISmartHomeProtocol.HEAD_END_LEN_1;
			// The packet must fill the array exactly. A payload length of 10 needs data.length
			// equal to 10 + HEAD_END_LEN_1, with the tail starting at 25.
			if(len==total && hasTailAt(data, endIndex))
			{
				if(isChecksumValid(data))
				{
					rst = true;
				}
			}
		}
		return rst;
	}
	
	
	/**
	 * 判断是否完整的合法数据包
	 * @param data
	 * @return
	 */
	public boolean isCompletePacket(byte[] data,boolean flag) {
		boolean rst = false;
		int len = data.length;
		if(len >= ISmartHomeProtocol.HEAD_END_LEN_1 && hasSignature(data))
		{
			int sub_data_len = bytesToLength(data[13], data[14]);				///<数据长度
			
			int endIndex = sub_data_len+15;											///<数据结束处（不包括），结尾标识从此开始
			int total_after_recv = sub_data_len + ISmartHomeProtocol.HEAD_END_LEN_1;
			// Unlike isLegalPacket, extra bytes after the packet are allowed and only the packet's
			// own bytes are summed. This lets a receive buffer hold several packets back to back.
			if(len>=total_after_recv  && hasTailAt(data, endIndex))
			{
				if (isChecksumValidPrefix(data, total_after_recv)) {				
					rst = true;
				}
			}
		}
		
		return rst;
	}
	
	public boolean isLengthMatch(int totalLength,int dataLength) {
		
		// True when totalLength equals payload length dataLength plus header and tail.
		return totalLength == (ISmartHomeProtocol.HEAD_END_LEN_1+dataLength);
	}
	
}
