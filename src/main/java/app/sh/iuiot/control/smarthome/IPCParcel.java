/*
 * Encodes IPC camera requests into socket payloads and decodes the byte responses into the same
 * object, chosen by command code. buildSocketData picks an encoder from the request parcel's
 * command code and reads that parcel's fields. handleResponse picks a decoder from this object's
 * cmdType, puts the status into the inherited result, puts parsed values into this object's fields
 * and returns this. Most responses carry that status in byte 0. writeToParcel and restore move the
 * same fields between Android components and must keep one fixed order.
 */
package app.sh.iuiot.control.smarthome;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import app.sh.iuiot.control.router.BaseParcel;
import app.sh.iuiot.smarthome.model.table.Door;
import app.sh.iuiot.smarthome.model.table.IPCVideoRecord;
import app.sh.iuiot.smarthome.model.table.UserInfo;
import app.sh.iuiot.utils.DateUtil;
import app.sh.iuiot.utils.Log;
import app.sh.iuiot.utils.Utils;

import java.util.ArrayList;
import java.util.Collections;

/**
 * IPC命令的请求与响应数据。
 */
public class IPCParcel extends BaseParcel {
	
	/**需要返回的设备列表*/
	private ArrayList<Door> doors;	
	
	//	命令发送内容
	/**设备序列号*/
	private String sn;
	/**灯状态*/
	private byte light;
	/**
	 * Mode, level and status are sent after the light byte by encodeSnAndFlags and filled from the
	 * property response by decodePropertyInfo.
	 */
	private byte mode;
	private byte level;
	private byte status;
	//	命令返回内容
	/**版本号*/
	private String version;
	/**原始数据*/
	private byte[] data;	
	/**
	 * encodeTimes sends the two times back to back, with no separator between them.
	 */
	private String time1;
	private String time2;
	/**需要要返回的录像列表*/
	private ArrayList<IPCVideoRecord> records;
	/**录像文件名*/
	private String fileName;
	/**文件传输位置*/
	private int seek;
	/**端口*/
	private int port;
	/**帧长度*/
	private long frameLength;
	/**标志位*/
	private byte flagByte;
	/**已使用的大小*/
	private long usedSize;
	
	public IPCParcel() {
		super();
	}
	
	/**
	 * The char argument is passed to the base class unchanged.
	 */
	public IPCParcel(char type) {
		super(type);		
	}

	public IPCParcel(Parcel in) {
		super(in);		
	}
	
	/**
	 * Dispatches on this object's cmdType, so it must be set before a response arrives. Each
	 * decoder returns this, and an unknown code also returns this with no field changed.
	 */
	@Override
    public BaseParcel handleResponse(byte[] data) {
    	BaseParcel baseParcel = this;
    	switch(cmdType)
    	{
    		case 0x1009:
    			return decodeDoorList(data);
    		case 0x3001:
    			return decodePropertyInfo(data);
    		case 0x3003:
    			return decodeSn(data);
    		case 0x3005:
    			return decodeSnLegacy(data);
    		case 0x3007:
    			return decodeSnVersion(data);
    		case 0x3009:
    			return decodeData(data);
    		case 0x300d:
    			return decodeAck(data);
    		case 0x300e:
    			return decodeAckStatus(data);
    		case 0x300f:
    			return decodeAckPlain(data);
    		case 0x3011:
    			return decodeVideoRecords(data);
    		case 0x3013:
    			return decodeFrameInfo(data);
    		case 0x3015:
    			return decodeFlagByte(data);
    		case 0x3017:
    			return decodeAckSize(data);
    		case 0x3019:
    			return decodeAckV(data);
    		case 0x301b:
    			return decodeAckBare(data);
    		case 0x301d:
    			return decodeSdcardInfo(data);
    		case 0x301f:
    			return decodeLightByte(data);
    		case 0x3021:
    			return decodeAckMinimal(data);
    		case 0x3023:
    			return decodeAckY(data);
    		case 0x3025:
    			return decodeAckZ(data);
    	}
    	
    	return baseParcel;
    }
	
	/**
	 * Switches on the command code of the given parcel, not of this object, and reads the payload
	 * fields from that parcel. Code 0x1008 and any unlisted code give an empty payload.
	 */
	@Override
	public byte[] buildSocketData(BaseParcel parcel) {
		switch(parcel.getCmdType())
		{
			case 0x1008:
				return new byte[0];
		    case 0x3000:
		    	return encodeSnBytes(parcel);
		    case 0x3002:
		    	return encodeSnAndFlags(parcel);
		    case 0x3004:
		    	return encodeSnAndLight(parcel);
		    case 0x3006:
		    	return encodeSn(parcel);
		    case 0x3008:
		    	return encodeData(parcel);
		    case 0x300a:
		    	return encodeEmpty(parcel);
		    case 0x300c:
		    	return encodeLight(parcel);
		    case 0x3010:
		    	return encodeTimes(parcel);
		    case 0x3012:
		    	return encodePlayFile(parcel);
		    case 0x3014:
		    	return encodeFlagByte(parcel);
		    case 0x3016:
		    	return encodeSeek(parcel);
		    case 0x3018:
		    	return encodeModeByte(parcel);
		    case 0x301a:
		    	return encodeIdle(parcel);
		    case 0x301c:
		    	return encodeNothing(parcel);
		    case 0x301e:
		    	return encodeIdleV(parcel);
		    case 0x3020:
		    	return encodeLightByte(parcel);
		    case 0x3022:
		    	return encodeIdleW(parcel);
		    case 0x3024:
		    	return encodeCommon(parcel);
	    }
		
		return new byte[0];
	}
	
	@Override
	public byte[] getPayload() {		
		return super.getPayload();
	}
	
	public byte[] encodeCommon(BaseParcel baseParcel)
	{
		return new byte[0];
	}
	
	/**
	 * Sends the raw data array as it is. A null parcel or null data gives an empty payload
	 * instead.
	 */
	public byte[] encodeData(BaseParcel baseParcel)
	{
		if(baseParcel == null)
			return new byte[0];
		IPCParcel parcel = (IPCParcel)baseParcel;
		if(parcel == null)
			return new byte[0];
		if(parcel.data == null)
			return new byte[0];
		
		return parcel.data;
	}
	
	/**
	 * Sets result from the first byte only. Null or empty input leaves result unchanged.
	 */
	public BaseParcel decodeAck(byte[] datas)
	{
		if(datas == null || datas.length == 0)
			return this;
		
		result = datas[0];
		return this;
	}
	
	public BaseParcel decodeAckStatus(byte[] datas)
	{
		if(datas == null || datas.length == 0)
			return this;
		result = datas[0];
		return this;
	}
	
	public BaseParcel decodeAckPlain(byte[] datas)
	{
		if(datas == null || datas.length == 0)
			return this;
		
		result = datas[0];
		return this;
	}
	
	/**
	 * Sends the serial bytes with no length prefix, using the platform default charset. An empty
	 * or null serial gives an empty payload.
	 */
	public byte[] encodeSn(BaseParcel baseParcel)
	{
		if(baseParcel == null)
			return new byte[0];
		IPCParcel parcel = (IPCParcel)baseParcel;
		if(parcel == null)
			return new byte[0];
		if(TextUtils.isEmpty(parcel.getSn()))
			return new byte[0];
		
		return parcel.getSn().getBytes();
	}
	
	
	/**
	 * Result comes from byte 0, and the door list is built only when it is 0. Shorter than 3 bytes
	 * gives an empty list. Otherwise the whole array, status byte included, becomes a string of
	 * ';'-separated entries split on ','.
	 */
	public BaseParcel decodeDoorList(byte[] datas)
	{
		result = datas[0];
		if(this.getResult() == 0)
		{
			Log.println("=======onDataFromSocket=========" + new String(datas) + "==this.result-==" + result);
			if(datas.length < 3)
				this.doors = new ArrayList<Door>();
			else
			{
				// Because the status byte is part of this string, the first entry starts with it.
				// For example, the bytes 0x00 then ",SN1;SN2" give the entries "\0,SN1" and "SN2".
				String deviceIds = new String(datas);	  
				String[] roomArrays = deviceIds.split(";", -1);
				int l = roomArrays.length;
				doors = new ArrayList<Door>(l);
				System.out.println("===ipc=====l===" + l);
				
				for(int i = 0; i < l; ++i)
				{	
					// Empty entries, such as the one after a trailing ';', are skipped. They still
					// count toward i, so only the first segment uses field 1.
					if(TextUtils.isEmpty(roomArrays[i]))
						continue;
					String[] roomArray = roomArrays[i].split(",", -1);	
					if(roomArray == null || roomArray.length == 0)
						continue;
					
					Door d = new Door();	
					d.setType(225);	
					d.setOnline(true);
					// In the first entry, field 0 holds the status byte, so the serial is taken
					// from field 1. Later entries take it from field 0.
					if(i == 0){
						d.setSerialNumber((roomArray[1]).trim());
						d.setName(d.getSerialNumber());
						
					}else{
						d.setSerialNumber((roomArray[0]).trim());
						d.setName(d.getSerialNumber());
					}
					
					// A serial that starts with "004" overrides the default type 225 with -30.
					if(!TextUtils.isEmpty(d.getSerialNumber()) && d.getSerialNumber().indexOf("004") == 0)	
						d.setType(-30);
					d.setUpdateTime(DateUtil.getCurrentDateTime());
					d.setHoursSinceUpdate(0);
					d.setLocked(true);
					doors.add(d);	
					Log.println("i=onDataFromSocket==" + i);
				}			
			}		
		}
		
		return this;
	}
	
	public byte[] encodeLight(BaseParcel baseParcel)
	{
		if(baseParcel == null)
			return new byte[0];
		IPCParcel parcel = (IPCParcel)baseParcel;
		if(parcel == null)
			return new byte[0];
		
		// One-byte payload holding the request's light value.
		return new byte[]{parcel.light};
	}	
	
	public byte[] encodeLightByte(BaseParcel baseParcel)
	{
		if(baseParcel == null)
			return new byte[0];
		IPCParcel parcel = (IPCParcel)baseParcel;
		if(parcel == null)
			return new byte[0];
		
		return new byte[]{parcel.getLight()};
	}	
	
	/**
	 * Needs at least a status byte and a light byte. The light field changes only when the status
	 * is 0.
	 */
	public BaseParcel decodeLightByte(byte[] datas)
	{
		if(datas == null || datas.length < 2)
			return this;
		
		result = datas[0];
		if(this.getResult() == 0)
			this.light = datas[1];
		
		return this;
	}	
	
	/**
	 * Layout is [serial length][serial bytes][light]. For example, serial "AB" gives
	 * {2,'A','B',light}, which is 4 bytes.
	 */
	public byte[] encodeSnAndLight(BaseParcel baseParcel)
	{
		IPCParcel parcel = (IPCParcel)baseParcel;
		if(parcel == null)
			return new byte[0];
		// A blank serial stops the encoding, so snBytes is never null when it reaches arraycopy
		// below.
		if(parcel.sn == null || parcel.sn.trim().length() == 0)
			return new byte[0];
		
		int snSize = 0;
		byte[] snBytes = null;
		if(parcel.sn != null)
		{
			snBytes = parcel.sn.getBytes();
			if(snBytes != null)
			{
				snSize = snBytes.length;				
			}
		}		
		int length = 1 + snSize + 1;
		byte[] data = new byte[length];
		int nextIndex = 0;
		data[nextIndex] = (byte)(snSize&0xFF);
		nextIndex += 1;
		System.arraycopy(snBytes, 0, data, nextIndex, snSize);
		nextIndex += snSize;
		data[nextIndex] = parcel.light;
		nextIndex += 1;
		
		return data;
	}
	
	/**
	 * Layout is [serial length][serial bytes][light][mode][level][status], so the array is the
	 * serial length plus 5 bytes.
	 */
	public byte[] encodeSnAndFlags(BaseParcel baseParcel)
	{
		IPCParcel parcel = (IPCParcel)baseParcel;
		if(parcel == null)
			return new byte[0];
		if(parcel.sn == null || parcel.sn.trim().length() == 0)
			return new byte[0];
		
		int snSize = 0;
		byte[] snBytes = null;
		if(parcel.sn != null)
		{
			snBytes = parcel.sn.getBytes();
			if(snBytes != null)
			{
				snSize = snBytes.length;				
			}
		}		
		int length = 1 + snSize + 1 + 1 + 1 + 1;
		byte[] data = new byte[length];
		int nextIndex = 0;
		data[nextIndex] = (byte)(snSize&0xFF);
		nextIndex += 1;
		System.arraycopy(snBytes, 0, data, nextIndex, snSize);
		nextIndex += snSize;
		data[nextIndex] = parcel.light;
		nextIndex += 1;
		data[nextIndex] = parcel.mode;
		nextIndex += 1;
		data[nextIndex] = parcel.level;
		nextIndex += 1;
		data[nextIndex] = parcel.status;
		nextIndex += 1;
		
		return data;
	}
	
	/**
	 * Sends the serial bytes alone, with no length prefix or emptiness check.
	 */
	public byte[] encodeSnBytes(BaseParcel baseParcel)
	{
		IPCParcel parcel = (IPCParcel)baseParcel;
		if(parcel == null)
			return new byte[0];		
		
		return parcel.sn.getBytes();
	}
	
	/**
	 * Byte 0 is the status. When it is 0, every byte after it becomes the serial; for example
	 * {0,'X','Y'} gives "XY".
	 */
	public BaseParcel decodeSnLegacy(byte[] datas)
	{
		if(datas == null || datas.length < 2)
			return this;
		
		this.result = datas[0];
		if(this.getResult() == 0)
		{
			byte[] snBytes = new byte[datas.length - 1];
	    	System.arraycopy(datas, 1, snBytes, 0, datas.length - 1);
	    	sn = new String(snBytes);	
		}
    	
    	return this;
	}
	
	/**
	 * Same layout as decodeSnLegacy: a status byte followed by the serial bytes.
	 */
	public BaseParcel decodeSn(byte[] datas)
	{
		if(datas == null || datas.length < 2)
			return this;
		
		this.result = datas[0];
		if(this.getResult() == 0)
		{
			byte[] snBytes = new byte[datas.length - 1];
	    	System.arraycopy(datas, 1, snBytes, 0, datas.length - 1);
	    	sn = new String(snBytes);	
		}
    	
    	return this;
	}
	
	/**
	 * Layout is [status][serial length][serial][version]; everything after the serial is the
	 * version. For example, {0,3,'A','B','C','1','2'} gives serial "ABC" and version "12".
	 */
	public BaseParcel decodeSnVersion(byte[] datas)
	{
		if(datas == null || datas.length < 5)
			return this;
		
		this.result = datas[0];
		if(this.getResult() == 0)
		{
			int length = datas[1]&0xFF;
			// Returns before copying if the declared serial length runs past the array, leaving sn
			// and version unchanged.
			if(2 + length > datas.length)
				return this;
			byte[] snBytes = new byte[length];
	    	System.arraycopy(datas, 2, snBytes, 0, snBytes.length);
	    	sn = new String(snBytes);
	    	
	    	byte[]  versionBytes = new byte[datas.length - 2 - snBytes.length];
	    	System.arraycopy(datas, 2 + snBytes.length, versionBytes, 0, versionBytes.length);
	    	version = new String(versionBytes);
	    	
	    	System.out.println("ipc_sn=" + sn + "==ipc_version==" + version);
		}
    	
    	return this;
	}
	
	/**
	 * Keeps a reference to the whole response, status byte included, as data. result is not
	 * changed.
	 */
	public BaseParcel decodeData(byte[] datas)
	{
		if(datas == null || datas.length == 0)
			return this;
		
		this.data = datas;	    	
    	return this;
	}
	
	/**
	 * The hex dump and the field parsing run only when the status byte is not 0.
	 */
	public BaseParcel decodeSdcardInfo(byte[] datas)
	{
		if(datas == null || datas.length == 0)
			return this;
		this.result = datas[0];
		
		if(this.getResult() != 0)
		{
			for(int i = 0; i < datas.length; ++i)
				System.out.print(" " + Integer.toHexString(datas[i]&0xFF));
			System.out.println();
			byte[] na = new byte[8];
			byte[] nb = new byte[8];
			// Bytes 1 to 8 are read as the little-endian frame length, and bytes 9 to 16 as the
			// used size. Byte 17, when present, is the light value.
			if(datas.length > 8)
			{				
				System.arraycopy(datas, 1, na, 0, na.length);
				this.frameLength = this.bytesToLong(na);
			}
			if(datas.length > na.length + nb.length)
			{				
				System.arraycopy(datas, 9, nb, 0, nb.length);
				this.usedSize = this.bytesToLong(nb);
			}
			if(datas.length > 1 + na.length + nb.length)
			{
				this.light = datas[1 + na.length + nb.length];
			}
			System.out.println("==on_response_get_ipc_sdcard_info=" + "_frame_len=" + frameLength
							+ "=_used_size==" + usedSize + "==ipc_light==" + light);		
		}
		
		return this;
	}
	
	/**
	 * This response has no status byte. result is forced to 0, and byte 0 is the serial length.
	 */
	public BaseParcel decodePropertyInfo(byte[] datas)
	{
		if(datas == null || datas.length <= 5)
			return this;
		
		this.result = 0;
     	int length = datas[0]&0xFF;    	
    	// Needs the length byte, the serial, and four setting bytes. For example, a serial length
    	// of 3 needs at least 8 bytes.
    	if(1 + length + 4 > datas.length)
    		return this;
    	byte[] snBytes = new byte[length];
    	System.arraycopy(datas, 1, snBytes, 0, snBytes.length);
    	sn = new String(snBytes);
    	System.out.println("=on_response_get_ipc_property==ipc_sn===" + sn);
    	// The four bytes right after the serial are read in the same order that encodeSnAndFlags
    	// writes them: light, mode, level, status.
    	int dataTag = 1 + snBytes.length;
    	light = datas[dataTag];
    	mode = datas[dataTag + 1];
    	level = datas[dataTag + 2];
    	status = datas[dataTag + 3];	
		
		return this;
	}
	
	public byte[] encodeTimes(BaseParcel baseParcel)
	{
		if(baseParcel == null)
			return new byte[0];
		IPCParcel parcel = (IPCParcel)baseParcel;
		if(parcel == null)
			return new byte[0];		
		
		byte[] datas = new byte[0];
		byte[] time1s = new byte[0];
		byte[] time2s = new byte[0];
		
		System.out.println("==time1==" + parcel.time1 + "==time2==" + parcel.time2);
		int l = 0;
		if(!TextUtils.isEmpty(parcel.time1))	
		{			
			time1s = parcel.time1.getBytes();		
			l += time1s.length;
		}		
		if(!TextUtils.isEmpty(parcel.time2))	
		{			
			time2s = parcel.time2.getBytes();		
			l += time2s.length;
		}		
		
		// When both times are empty, l stays 0 and the payload is an empty array.
		if(l > 0)
		{
			datas = new byte[l];			
			System.arraycopy(time1s, 0, datas, 0, time1s.length);		
			System.arraycopy(time2s, 0, datas, time1s.length, time2s.length);		
		}
		return datas;
	}

	/**
	 * Layout is a status byte followed by records of 18 name bytes, 4 little-endian size bytes,
	 * and 1 further byte that is skipped. A negative status, or fewer than 23 bytes (one full
	 * record), leaves records unchanged.
	 */
	public BaseParcel decodeVideoRecords(byte[] datas)
	{
		System.out.println("==on_response_search_video_record=" + "length==" + datas.length);
		
		if(datas == null || datas.length == 0)
			return this;		
		
		this.result = datas[0];
		// 每条记录：18字节文件名 + 4字节大小 + 1字节
		if(this.getResult() < 0 || datas.length < 23)
			return this;
		
		this.records = new ArrayList<IPCVideoRecord>();
		int currentTag = 1;
		int l = datas.length;
		String fileName = null;		
		IPCVideoRecord record = null;
		byte[] tempDatas = null;
		
		// A record is read only if its name and size fit. For example, 24 bytes give one record:
		// the next start, 24, plus 22 exceeds 24.
		while(currentTag + 18 + 4 <= datas.length)
		{
			record = new IPCVideoRecord();
			fileName = new String(datas, currentTag, 18);
			record.setName(fileName);
			
			currentTag += 18;	
			
			tempDatas = new byte[4];
			System.arraycopy(datas, currentTag, tempDatas, 0, tempDatas.length);
			System.out.println("head==" + Integer.toHexString(tempDatas[0]&0xFF) + " " + 
						   		  Integer.toHexString(tempDatas[1]&0xFF) + " " +
						   		  Integer.toHexString(tempDatas[2]&0xFF) + " " + 
						   		  Integer.toHexString(tempDatas[3]&0xFF));
			record.setSize(Utils.bytesToLongLE(tempDatas));
			
			currentTag += 4 + 1;
			
			// Each record is tagged with the static UserInfo.userId at decode time.
			record.setUserId(UserInfo.userId);
			records.add(record);	
			System.out.println("==on_response_search_video_record=" + "name==" + record.getName() + "===size=="
											+ record.getSize() + "==update_time==" + record.getUpdateTime());
		}
		
		// Sorted with VideoRecordComparator, built with this parcel.
		if(this.records != null && this.records.size() > 0)
		{
			VideoRecordComparator comparator = new VideoRecordComparator(this);
			Collections.sort(this.records, comparator);
		}
		
		return this;
	}
	
	/**
	 * Layout is the file name bytes followed by the 4 bytes that Utils.intToBytes makes from seek.
	 * An empty file name gives an empty payload.
	 */
	public byte[] encodeDownloadRequest(BaseParcel baseParcel)
	{
		byte[] datas = new byte[0];
		if(baseParcel == null)
			return datas;
		IPCParcel parcel = (IPCParcel)baseParcel;
		if(parcel == null)
			return datas;
		
		if(TextUtils.isEmpty(parcel.fileName))
			return datas;		
		
		byte[] startBytes = parcel.fileName.getBytes();		
		byte[] lengthBytes = Utils.intToBytes(parcel.seek);
		datas = new byte[startBytes.length + 4];
		
		System.arraycopy(startBytes, 0, datas, 0, startBytes.length);
		System.arraycopy(lengthBytes, 0, datas, startBytes.length, 4);
		System.out.println("==on_request_download_video_record=_file_name=" + parcel.fileName + "==seek==" + parcel.seek);
		
		return datas;
	}
	
	/**
	 * Layout is [status][18-byte file name][2-byte port], so at least 21 bytes are needed. The
	 * port is converted by Utils.bytesToCharValue.
	 */
	public BaseParcel decodeDownloadResponse(byte[] datas)
	{		
		System.out.println("==on_response_download_video_record=" + "length==" + datas.length);		
		if(datas == null || datas.length < 1 + 18 + 2)
		{
			return this;
		}		
		
		this.result = datas[0];		
		this.fileName = new String(datas, 1, 18);		
		byte[] portBytes = new byte[2];
		System.arraycopy(datas, 1 + 18, portBytes, 0, portBytes.length);
		this.port = Utils.bytesToCharValue(portBytes);
		System.out.println("==on_response_download_video_record=" + "_file_name==" + fileName + "==_port==" + port);		
		
		return this;
	}
	
	/**
	 * Sends the file name bytes only. An empty name gives an empty payload.
	 */
	public byte[] encodeFileNameBytes(BaseParcel baseParcel)
	{
		byte[] datas = new byte[0];
		if(baseParcel == null)
			return datas;
		IPCParcel parcel = (IPCParcel)baseParcel;
		if(parcel == null || TextUtils.isEmpty(parcel.fileName))
			return datas;
		
		System.out.println("==on_request_stop_download_video_record=_file_name==" + parcel.fileName);
		return parcel.fileName.getBytes();
	}
	
	/**
	 * Layout is [status][18-byte file name], so at least 19 bytes are needed before any field is
	 * set.
	 */
	public BaseParcel decodeStopDownload(byte[] datas)
	{
		System.out.println("==on_response_stop_download_video_record=" + "length==" + datas.length);		
		if(datas == null || datas.length < 1 + 18)
		{
			return this;
		}
		
		this.result = datas[0];		
		this.fileName = new String(datas, 1, 18);		    	
    	System.out.println("==on_response_stop_download_video_record=" + "_file_name==" + fileName);
		
		return this;
	}
	
	/**
	 * Layout is the file name bytes plus one seek byte. An empty name gives an empty payload.
	 */
	public byte[] encodePlayFile(BaseParcel baseParcel)
	{
		byte[] datas = new byte[0];
		if(baseParcel != null)
		{
			IPCParcel parcel = (IPCParcel)baseParcel;
			System.out.println("==on_request_play_video_file=ipcParcel._file_name=" + parcel.fileName);
			if(parcel != null && !TextUtils.isEmpty(parcel.fileName))
			{
				byte[] startBytes = parcel.fileName.getBytes();
				int l = startBytes.length + 1;
				datas = new byte[l];
				System.arraycopy(startBytes, 0, datas, 0, startBytes.length);
				// The clamp writes back to the request parcel, so a seek of 150 is both sent and
				// kept as 100, and -5 becomes 0.
				if(parcel.seek < 0)
					parcel.seek = 0;
				if(parcel.seek > 100)
					parcel.seek = 100;
				datas[l - 1] = (byte) (parcel.seek & 0xff);
			}
		}
		
		return datas;
	}
	
	public byte[] encodeEmpty(BaseParcel baseParcel)
	{
		return new byte[0];
	}
	
	/**
	 * A negative status skips the rest. Bytes 1 to 4 are the little-endian frame length, read only
	 * when there are more than 4 bytes. Byte 5 is the flag, read only when it exists.
	 */
	public BaseParcel decodeFrameInfo(byte[] datas)
	{
		if(datas != null && datas.length >= 1)
		{
			this.result = datas[0];
			if(this.getResult() >= 0)
			{
				if(datas.length > 4)
				{
					byte[] frameLengthBytes = new byte[4];
					System.arraycopy(datas, 1, frameLengthBytes, 0, frameLengthBytes.length);
					this.frameLength = Utils.bytesToLongLE(frameLengthBytes);
				}
				if(datas.length > 5)
					this.flagByte = datas[5];
			}
		}
		
		return this;
	}
	
	public byte[] encodeFlagByte(BaseParcel baseParcel)
	{
		return new byte[]{this.flagByte};
	}
	
	/**
	 * The flag byte is read only when the response has a second byte, so a status-only reply keeps
	 * the earlier flag.
	 */
	public BaseParcel decodeFlagByte(byte[] datas)
	{
		if(datas != null && datas.length >= 1)
		{
			this.result = datas[0];
			if(datas.length > 1)
				this.flagByte = datas[1];
		}
		
		return this;
	}
	
	/**
	 * One byte holding seek clamped to 0 to 100. The clamped value is also stored back into the
	 * request parcel.
	 */
	public byte[] encodeSeek(BaseParcel baseParcel)
	{
		byte[] datas = new byte[0];
		if(baseParcel != null)
		{
			IPCParcel parcel = (IPCParcel)baseParcel;
			if(parcel.seek < 0)
				parcel.seek = 0;
			if(parcel.seek > 100)
				parcel.seek = 100;
			datas = new byte[]{(byte) (parcel.seek & 0xff)};
		}
		
		return datas;
	}
	
	public BaseParcel decodeAckSize(byte[] datas)
	{
		if(datas != null && datas.length >= 1)
			this.result = datas[0];
		
		return this;
	}
	
	/**
	 * Sends the light field as the single byte, and only when it is 1, 2 or 3. For example, light
	 * 0 or 4 gives an empty payload.
	 */
	public byte[] encodeModeByte(BaseParcel baseParcel)
	{
		byte[] datas = new byte[0];
		if(baseParcel != null)
		{
			IPCParcel parcel = (IPCParcel)baseParcel;
			if(parcel.light >= 1 && parcel.light <= 3)
				datas = new byte[]{(byte) (parcel.light & 0xff)};
		}
		
		return datas;
	}
	
	public BaseParcel decodeAckV(byte[] datas)
	{
		if(datas != null && datas.length >= 1)
			this.result = datas[0];
		
		return this;
	}
	
	public byte[] encodeIdleV(BaseParcel baseParcel)
	{
		return new byte[0];
	}
	
	public BaseParcel decodeAckMinimal(byte[] datas)
	{
		if(datas != null && datas.length >= 1)
			this.result = datas[0];
		
		return this;
	}
	
	public byte[] encodeIdle(BaseParcel baseParcel)
	{
		return new byte[0];
	}
	
	public byte[] encodeIdleW(BaseParcel baseParcel)
	{
		return new byte[0];
	}
	
	public byte[] encodeNothing(BaseParcel baseParcel)
	{
		return new byte[0];
	}
	
	public BaseParcel decodeAckBare(byte[] datas)
	{
		if(datas != null && datas.length >= 1)
			this.result = datas[0];
		
		return this;
	}
	
	public BaseParcel decodeAckY(byte[] datas)
	{
		if(datas != null && datas.length >= 1)
			this.result = datas[0];
		
		return this;
	}
	
	public BaseParcel decodeAckZ(byte[] datas)
	{
		if(datas != null && datas.length >= 1)
			this.result = datas[0];
		
		return this;
	}
	
	/** 按小端序把字节数组转换为long */
	public long bytesToLong(byte[] datas)
	{
		// Reads from the last byte back to the first, shifting left each time, so byte 0 is least
		// significant. For example, {0x01,0x02} gives 0x0201, which is 513.
		long t = 0;
		int l = datas.length;
		for(int i = 0; i < l; ++i)
		{
			t = t << 8;
			t |= (datas[l - 1 - i]&0xFF);
		}
		
		return t;
	}
	
	@Override
	public void restore(Parcel in) {
		super.restore(in);
		
		int length = in.readInt();
		if(length > 0)
		{
			this.doors = new ArrayList<Door>(length);
			for(int i = 0; i < length; ++i)
				this.doors.add((Door)in.readParcelable(Door.class.getClassLoader()));
		}
		sn = in.readString();
	    light = in.readByte();
	    mode = in.readByte();
	    level = in.readByte();
	    status = in.readByte();
	    version = in.readString();
	    // The explicit length comes before the array that writeByteArray writes. The array is
	    // pre-sized here because readByteArray fills an existing array of the same length.
	    int dataLength = in.readInt();
	    if(dataLength > 0)
	    {
	    	data = new byte[dataLength];
	    	in.readByteArray(data);
	    }
	    time1 = in.readString();
	    time2 = in.readString();
	    fileName = in.readString();
	    seek = in.readInt();
	    port = in.readInt();
	    frameLength = in.readLong();
	    flagByte = in.readByte();
	    usedSize = in.readLong();
	    length = in.readInt();
	    System.out.println("===read======lists.lkength===" + length);
	    if(length > 0)
	    {
	    	this.records = new ArrayList<IPCVideoRecord>(length);
			for(int i = 0; i < length; ++i)
				this.records.add((IPCVideoRecord)in.readParcelable(IPCVideoRecord.class.getClassLoader()));
	    }	   
	}
	  
    @Override
    public void writeToParcel(Parcel out, int flags) {
    	super.writeToParcel(out, flags);  
    	int length = 0;
    	if(this.doors != null)
    		length = this.doors.size();
    	out.writeInt(length);
    	if(length > 0)
    	{
    		for(int i = 0; i < length; ++i)
    			out.writeParcelable(this.doors.get(i), flags);
    	}
    	out.writeString(sn);
	    out.writeByte(light);
	    out.writeByte(mode);
	    out.writeByte(level);
	    out.writeByte(status);
	    out.writeString(version);
	    if(data != null && data.length > 0)
	    	length = data.length;
	    else
	    	length = 0;
	    out.writeInt(length);
	    if(length > 0)
	    {
	    	out.writeByteArray(data);
	    }
	    out.writeString(time1);
	    out.writeString(time2);
	    out.writeString(fileName);
	    out.writeInt(seek);
	    out.writeInt(port);
	    out.writeLong(frameLength);
	    out.writeByte(flagByte);
	    out.writeLong(usedSize);
	    if(this.records != null)
    		length = this.records.size();
	    else
	    {
	    	length = 0;
	    }
	    System.out.println("===write======lists.lkength===" + length);
	    out.writeInt(length);
    	if(length > 0)
    	{
    		for(int i = 0; i < length; ++i)
    			out.writeParcelable(this.records.get(i), flags);
    	}
    }
	
	/**
	 * Android finds this static CREATOR by name when it rebuilds an IPCParcel from a Parcel.
	 */
	public static final Parcelable.Creator<IPCParcel> CREATOR = new IPCParcelCreator();
	
	public ArrayList<Door> getDoors() {
		return doors;
	}

	public String getSn() {
		return sn;
	}

	public void setSn(String sn) {
		this.sn = sn;
	}

	public byte getLight() {
		return light;
	}

	public void setLight(byte light) {
		this.light = light;
	}

	public byte getMode() {
		return mode;
	}

	public void setMode(byte mode) {
		this.mode = mode;
	}

	public byte getLevel() {
		return level;
	}

	public void setLevel(byte level) {
		this.level = level;
	}

	public byte getStatus() {
		return status;
	}

	public void setStatus(byte status) {
		this.status = status;
	}

	public String getVersion() {
		return version;
	}

	public void setVersion(String version) {
		this.version = version;
	}

	public byte[] getData() {
		return data;
	}

	public void setData(byte[] data) {
		this.data = data;
	}

	public String getTime1() {
		return time1;
	}

	public void setTime1(String time1) {
		this.time1 = time1;
	}

	public String getTime2() {
		return time2;
	}

	public void setTime2(String time2) {
		this.time2 = time2;
	}

	public ArrayList<IPCVideoRecord> getRecords() {
		return records;
	}

	public void setRecords(ArrayList<IPCVideoRecord> records) {
		this.records = records;
	}

	public String getFileName() {
		return fileName;
	}

	public void setFileName(String fileName) {
		this.fileName = fileName;
	}

	public int getSeek() {
		return seek;
	}

	public void setSeek(int seek) {
		this.seek = seek;
	}

	public int getPort() {
		return port;
	}

	public void setPort(int port) {
		this.port = port;
	}

	public long getFrameLength() {
		return frameLength;
	}

	public void setFrameLength(long frameLength) {
		this.frameLength = frameLength;
	}

	/**
	 * Getter and setter for flagByte, which decodeFrameInfo and decodeFlagByte fill and
	 * encodeFlagByte sends.
	 */
	public byte getFlag() {
		return flagByte;
	}

	public void setFlag(byte flag) {
		this.flagByte = flag;
	}

	public long getUsedSize() {
		return usedSize;
	}

	public void setUsedSize(long usedSize) {
		this.usedSize = usedSize;
	}

	/**
	 * Drops the data, serial and both lists. All the other fields keep their values.
	 */
	public void clear() {
		this.data = null;
		this.sn = null;
		if(this.doors != null)
			this.doors.clear();
		this.doors = null;
		if(this.records != null)
		{
			this.records.clear();
			this.records = null;
		}
	}
}
