/*
 * Door device parcel that routes socket responses and requests by command type. Responses 0x1101
 * and 0x1108 are decoded as a result byte plus a device frame, and 0x1106 is decoded as a bare
 * notification frame before the base handling runs. Request 0x1100 becomes either a heartbeat or a
 * frame built from the hex sn, and 0x1107 becomes a short text reply. Decoded frames fill the
 * inherited type, sn, command, value and repeatFlag fields, with sn rebuilt as the hex of the type
 * byte followed by the id bytes.
 */
package app.sh.iuiot.control.smarthome;

import android.os.Parcel;
import android.os.Parcelable;

import app.sh.iuiot.control.router.BaseParcel;
import app.sh.iuiot.utils.Log;
import app.sh.iuiot.utils.Utils;

public class DoorParcel extends BaseDeviceParcel{

	@Override
	public void init()
	{
	}

    public DoorParcel() {
		super();
	}

	public DoorParcel(Character type) {
		super(type);
	}

	public DoorParcel(Parcel source) {
		super(source);
	}

	@Override
	public BaseParcel handleResponse(byte[] datas)
	{
		Log.println("=DoorParcel=onDataFromSocket=cmdType===" + cmdType);
		BaseParcel result = this;
		switch (cmdType) {
		case (char) 0x1101:
		case (char) 0x1108:
			result = parseDoorInfo(datas);
			break;
		
		case (char) 0x1106:
			parseNotification(datas);
			// falls through to the default handling

		default:
			result = super.handleResponse(datas);
			break;
		}

		return result;
	}
	
	@Override
	public byte[] buildSocketData(BaseParcel parcel)
	{
		byte[] datas = null;
		switch (parcel.getCmdType()) {
		case (char) 0x1100:
			datas = encodeBind(parcel);
			break;
	
	
		case (char) 0x1107:
			datas = encodeValueCode(parcel);
			break;

		default:
			datas = super.buildSocketData(parcel);
			break;
		}
		return datas;
	}
	

	public byte[] encodeBind(BaseParcel parcel)
	{
		byte[] datas = null;
		BaseDeviceParcel deviceParcel = (BaseDeviceParcel) parcel;
		// Command 0xE0 selects the inherited heartbeat builder; any other command builds a device
		// frame.
		if (deviceParcel.getCommand() == (byte)0xE0) {
			datas = super.buildHeartbeat(parcel);
		}else{
			datas = buildBindPacket(deviceParcel);
		}
		
		return datas;

	}
	
	/** The device frame for the parcel's sn, command and value. */
	public byte[] encode(DoorParcel parcel)
	{
		return buildBindPacket(parcel);
	}

	public byte[] buildBindPacket(BaseDeviceParcel deviceParcel)
	{
		byte[] result = new byte[0];

		if (deviceParcel != null) {
			String bind_sn = deviceParcel.getSn();

			Log.println("====bind_sn===" + bind_sn);
			byte[] sn_datas = Utils.hexStringToBytes(bind_sn);

			// The decoded sn must hold at least the type and id bytes; otherwise the result stays
			// an empty array. The type byte is taken from the head's type position and the id is
			// copied from its id position.
			if (sn_datas != null
					&& sn_datas.length >= ((protocol.head.get_type_len()) + (protocol.head.get_id_len()))) {

				/**************** @@@ 解析sn @@@*****************/
				byte[] id_datas = new byte[protocol.head.get_id_len()];
				System.arraycopy(sn_datas, protocol.head.get_id_pos(), id_datas, 0, protocol.head.get_id_len());

				result = protocol.buildFrame(sn_datas[protocol.head.get_type_pos()], id_datas,
						deviceParcel.getCommand(), deviceParcel.getValue());

			}
		}
		return result;

	}

	/**
	 * Parses the result byte and the device frame that follows the first two bytes.
	 * @param datas
	 * @return
	 */
	public BaseParcel parseDoorInfo(byte[] datas)
	{
		// cmdType is set to 0x1101 even for a 0x1108 response, so later handling sees a single
		// type.
		cmdType = (char) 0x1101;
		if (datas != null && datas.length > 0) {

			result = datas[0];
			// An ASCII digit result is turned into its numeric value; for example, '1' (49)
			// becomes 1.
			if (result > 30) {
				result = (byte) ((char) result - (char) 48);
			}
			// The second byte is skipped, and a frame is decoded only when bytes remain after the
			// first two.
			if (datas.length > 2) {

				byte[] frame_datas = new byte[datas.length - 2];

				System.arraycopy(datas, 2, frame_datas, 0, frame_datas.length);

				/**************** @@@ 解析frame @@@*****************/
				DeviceParams params = protocol.decodeData(frame_datas);
				Log.println("==params===" + params);
				// When decodeData rejects the frame, the parcel keeps its earlier type, sn,
				// command and value.
				if (params != null) {

					type = params.getType();
					byte[] id = params.getId();

					sn = Utils.byteToHex(type);

					for (int i = 0; i < protocol.head.get_id_len(); i++) {
						if (i < protocol.head.get_id_len()) {
							sn += Utils.byteToHex(id[i]);
						}

					}

					command = (params.getCommand());

					value = (params.getValue());

				}
				Log.println("=device_type==" + (int) type + "==_sn==" + sn + "===cmd==" + (int) command
						+ "==_values==" + value);

			}

		}
		return this;
	}

	public byte[] encodeDefault(BaseParcel parcel)
	{
		return super.buildHeartbeat(parcel);
	}

	public byte[] encodeLegacy(BaseParcel parcel)
	{
		return super.buildBind(parcel);
	}

	public byte[] encodeExtended(BaseParcel parcel)
	{
		return super.buildUnbind(parcel);
	}
	
	public byte[] encodeValueCode(BaseParcel parcel)
	{
		byte[] result = new byte[0];
		// A null parcel yields the bytes of "-1,". Otherwise only the first character of the
		// result's decimal text is sent, followed by a comma, so result 0 gives "0,".
		if (parcel == null) {
			result = ("-1" + ",").getBytes();
		}else{
			result = new byte[2];
			String temp =String.valueOf(parcel.getResult());
			result[0] =(byte) (temp.getBytes()[0]&0xff);
			result[1] =(byte) (",".getBytes()[0]&0xff);
		}
		return result;
	}

	/**
	 * @desc:将传入的16进制字符串转化为字节数组
	 * @param hexString
	 * @return byte[]
	 */
	public byte[] hexToBytes(String hexString)
	{

		// hexString的长度对2取整，作为bytes的长度
		int len = hexString.length();
		byte[] bytes = new byte[len / 2];
		String temp = "";
		int index = 0;

		// Characters are paired in order and an odd trailing character is dropped; for example,
		// "0aff" gives 0x0A and 0xFF.
		for (int i = 0; i < len; i++) {
			if (i % 2 == 0) {
				temp = "" + hexString.charAt(i);

			} else {
				temp += hexString.charAt(i);
				bytes[index] = (byte) (0xff & (Integer.parseInt(temp, 16)));
				index++;
			}
		}
		return bytes;
	}

	/**
	 * @desc:将一个字节转换为16进制
	 * @param b
	 * @return String
	 */
	public String byteToHex(byte b)
	{

		String hexString = Integer.toHexString(0xFF & (b));

		// 如果得到的16进制数小于16，那么应该在前面加上0，以保证结果的正确性
		if (hexString.length() < 2) {
			hexString = "0" + hexString;
		}
		return hexString;

	}

	public int byteToDecimal(byte bite)
	{

		// Goes through the signed decimal text, so 0xFF gives -1.
		return Integer.valueOf(String.valueOf(bite), 10);
	}




	public BaseParcel decodeDoorStatus(byte[] datas)
	{

		DoorParcel parcel = (DoorParcel) super.decodeFromBytes(datas);

		// A protocolType of -10 on the decoded parcel sets its type to 49.
		if (parcel.protocolType == -10) {
			parcel.type = (byte) 49;
		}

		return parcel;
	}

	public BaseParcel decodeExtended(byte[] datas)
	{
		DoorParcel parcel = (DoorParcel) super.decodeRaw(datas);

		byte ty = parcel.protocolType;

		return parcel;
	}

	public BaseParcel decodeLegacy(byte[] datas)
	{
		DoorParcel parcel = (DoorParcel) super.decodeFrame(datas);

		byte pt = parcel.protocolType;

		return parcel;
	}
	
	public BaseParcel parseNotification(byte[] datas)
	{
		int _protocolType = 0;
		if(datas != null && datas.length > 0){

			/**************** @@@ 解析frame @@@*****************/
			DeviceProtocol protocol = new DeviceProtocol();

			// Decodes with a new DeviceProtocol rather than the inherited one. The type and then
			// each id byte are appended as two-digit hex to form sn.
			DeviceParams params = protocol.decodeData(datas);
			
			if(params != null){
				byte[] id = params.getId();
				
				type = params.getType();
				String temp_sn = byteToHex(type);
				if (temp_sn.length() < 2) {
					sn ="0"+temp_sn;
				}else{
					sn = temp_sn;
				}
				

				for (int i = 0; i < protocol.head.get_id_len(); i++) {
					
					String temp = byteToHex(id[i]);
					
					Log.println("onResponseGet==22222=temp=="+temp);
								
					sn += temp;
					
				}

				System.out.print("=====_sn===" + sn);

				value = params.getValue();
				//RepeatFlag
				String val_string =String.valueOf(params.getCommand());
				try {
					repeatFlag = Byte.valueOf(val_string, 10);
					
					Log.println("==_notification_val===" + (int) repeatFlag);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}else{
				_protocolType = -1;
			}
			
			
		}else{
			_protocolType = -1;
		}
		// protocolType is 0 after a successful decode, and -1 for empty input or a rejected frame.
		protocolType = (byte) _protocolType;
		return this;
	}

	@Override
	public void restore(Parcel source)
	{
		super.restore(source);
	}

	@Override
	public void writeToParcel(Parcel dest, int flags)
	{
		super.writeToParcel(dest, flags);
	}

	public static final Parcelable.Creator<DoorParcel> CREATOR = new DoorParcelCreator();
	
	@Override
	public String toString(){
		return super.toString();
	}

}
