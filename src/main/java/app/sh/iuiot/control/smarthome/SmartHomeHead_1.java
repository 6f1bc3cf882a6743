/*
 * Builds and checks a 19-byte header variant. Offsets 0–14 follow the SmartHomeHead layout, and a
 * big-endian int user ID sits at 15–18, so payloads start at 19. buildPacket writes the header
 * from explicit user type and user ID values, and parseUserId and isSameUserId read and compare
 * the ID. isLegalPacket and isCompleteLegalPacket require the array to hold exactly one packet,
 * while validatePacket accepts trailing bytes and prints which check failed. Lengths come back as
 * signed shorts, so the checks here mask them with 0xffff.
 */
package app.sh.iuiot.control.smarthome;

import app.sh.iuiot.utils.Log;

public class SmartHomeHead_1 {
	public byte[] buildPacket(char cmdType,byte userType,byte multi,byte total,byte index,char dataLen,int userId) {
		// The checksum byte stays 0 so that a later computeChecksum over the whole packet, which
		// adds index 12 too, gives the right value.
		byte[] data = new byte[19];
		//拷贝头标识
		System.arraycopy(ISmartHomeProtocol.SIGNATURE, 0, data, 0, ISmartHomeProtocol.SIGNATURE_LEN);
		//拷贝命令类型
		System.arraycopy(sequenceToBytes(cmdType), 0, data, 6, 2);
		
		//用户类型
		data[8] = userType;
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
		
		//用户ID
		System.arraycopy(userIdToBytes(userId), 0, data, 15, 4);
		return data;
	}
	/**
	 * 解析用户id 15,16,17,18
	 * @return
	 */
	public int parseUserId(byte[] data)
	{
		int user_id = 0;
		// Reads offsets 15–18 big-endian, masking each byte so it does not sign-extend; bytes 00
		// 00 01 02 give 258. The array must hold at least 19 bytes or the access throws.
		user_id = (0xff & data[15])<<24 | (0xff & data[15+1])<<16 | ((0xff & data[15+2])<<8) | ((0xff & data[15+3]));
		Log.println("===user_id==="+user_id);
		return user_id;
	}
	
	public byte[] userIdToBytes(int userId) {
		byte[] bs = new byte[4];
		// The inverse of parseUserId: 258 becomes {0, 0, 1, 2}, and negative IDs keep their
		// two's-complement bits.
		bs[0] = (byte) (userId>>24 & 0xff);
		bs[1] = (byte) (userId>>16 & 0xff);
		bs[2] = (byte) (userId>>8 & 0xff);
		bs[3] = (byte) (userId & 0xff);
		return bs;
	}
	
	public boolean isSameUserId(int userId1,int userId2) {
		return userId1 == userId2;
	}
	
	/**
	 * 判断该数据包是否完整
	 * @return
	 */
	public boolean isCompleteLegalPacket(byte[] data,int i) {
		
		boolean rst = false;
		int len = data.length;
		if(len >= ISmartHomeProtocol.HEAD_END_LEN_2 && hasSignature(data))
		{
			// bytesToLength returns a signed short, so the mask restores the unsigned length;
			// bytes 0x80 0x00 give -32768 before the mask and 32768 after.
			int sub_data_len = bytesToLength(data[13], data[14]) & 0xffff;				///<数据长度
			
			int endIndex = sub_data_len+19;					///<数据结束处（不包括），结尾标识从此开始
			int total_after_recv = sub_data_len + ISmartHomeProtocol.HEAD_END_LEN_2;
			// The array must be exactly one packet, and the byte-wise sum of all of it must be
			// -86.
			if(len == total_after_recv && hasTailAt(data, endIndex))
			{
				if (isChecksumValid(data)) {				
					rst = true;
				}
			}
		}
		return rst;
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
		// The threshold here is the 19-byte header, so 15-byte SmartHomeHead packets are left
		// untouched and read as 0 by the getters that test for 19.
		if (data.length>=19) {			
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
		
		return data.length >= 19 ? bytesToChar(data[6], data[7]) : 0;
	}
	
	public char bytesToChar(byte high,byte low) {
		char sequence = (char) (high & 0xff);
		sequence = (char) (sequence<<8 | (low & 0xff));
		return sequence;
	}
	/**
	 * 用户类型
	 * @param data
	 * @return
	 */
	public byte getUserId(byte[] data) {
		
		// This returns byte 8, which buildPacket fills with userType; the four-byte user ID is
		// read by parseUserId.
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
		if (data.length>=19) {
			data[13] = (byte) (len >> 8 & 0xff);
			data[14] = (byte) (len & 0xff);
		}
	}
	
	/**
	 * 获取数据长度
	 * @param data
	 * @return
	 */
	public short getLength(byte[] data) {	
		return data.length >= 19 ? bytesToLength(data[13], data[14]) : 0;
	}
	
	public short bytesToLength(byte high,byte low) {
		// As a short, lengths from 0x8000 up come back negative. getLength passes that on, while
		// the checks below mask with 0xffff.
		short len = (short) (high & 0xff);
		len = (short) (len<<8 | (low & 0xff));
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
		int sum = 0;
		for (int i = 0; i < data.length; i++) {
			sum += data[i];
		}
		// The sum wraps modulo 256, as the byte sums in the checks do, so the packet's byte-wise
		// total becomes -86. data[12] must be 0 on entry because it is summed too.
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
		// offset goes negative, and the access throws, when data is shorter than the tail marker.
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
		// There is no bounds check, so offset plus the marker length must fit in data.
		for(int i=0; i<ISmartHomeProtocol.TAIL_MARKER_LEN; i++) {
			if(ISmartHomeProtocol.TAIL_MARKER[i] != data[i+offset]) {
				return rst;
			}
		}
		rst = true;
		return rst;
	}
	
	/**
	 * 数据需不小于（HEAD_END_LEN_2）
	 * @param data
	 * @return
	 */
	public boolean isLegalPacket(byte[] data) {
		boolean rst = false;
		int len = data.length;
		// The signature is checked only after the length test, so the header and tail reads below
		// stay in range.
		if(len >= ISmartHomeProtocol.HEAD_END_LEN_2 && hasSignature(data))
		{
			int sub_data_len = bytesToLength(data[13], data[14]) & 0xffff;				///<数据长度
			int endIndex = sub_data_len+19;											///<数据结束处（不包括），结尾标识从此开始
			int total = sub_data_len + ISmartHomeProtocol.HEAD_END_LEN_2;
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
	 * 前提数据不为null
	 * @param exData
	 * @return
	 */
	public boolean validatePacket(byte []exData,boolean f,int mUserId) {
		boolean isLegal = false;
		int len = exData.length;
		if(len >= ISmartHomeProtocol.HEAD_END_LEN_2)
		{
			// The checks run in the order signature, length, tail, checksum. Each failure prints
			// its own message to standard output and leaves the result false.
			if (!hasSignature(exData)){
				System.out.println("======isLegal==!compare_signature=");
			}else { 
				int sub_data_len = bytesToLength(exData[13], exData[14]) & 0xffff;///<数据长度
				int end_index = sub_data_len+19;///<数据结束处（不包括），结尾标识从此开始
				int total_after_recv = sub_data_len+ISmartHomeProtocol.HEAD_END_LEN_2;
				// Extra bytes after the packet pass, so a buffer holding a packet followed by more
				// data is accepted. The checksum then covers only the first total_after_recv
				// bytes.
				if (len< total_after_recv) {
					System.out.println("======isLegal==len<total=");
				}else { 
					if (!hasTailAt(exData,end_index)) {
						System.out.println("======isLegal==!is_legal_end=");
					}else { 
						if (!isChecksumValidPrefix(exData, total_after_recv)) {
							System.out.println("======isLegal==!is_legal_check_bit=");
						}else{
							isLegal = true;
						}
					}
				}
			}
		}else { 
			System.out.println("======isLegal==len<ISmartHomeProtocol.HEAD_END_LEN_1=");
		}
		return isLegal;
	}
	
	/**
	 * 判断总长度是否等于数据长度加头尾长度
	 * @param totalLength
	 * @param dataLength
	 * @return
	 */
	public boolean isLengthMatch(int totalLength,int dataLength) {
		
		// True when totalLength equals payload length dataLength plus header and tail.
		return totalLength == (ISmartHomeProtocol.HEAD_END_LEN_2+dataLength);
	}
	
}
