/*
 * Builds outgoing device frames and decodes incoming ones. Every position, length, header and
 * trailer detail comes from the DeviceHead created in the constructor. buildFrameWithFlag fills a
 * header from the device type, then writes the command, repeat flag, id, value, data length and
 * trailer into one array. decodeData checks a received frame with the same head and copies its
 * fields into a DeviceParams.
 */
package app.sh.iuiot.control.smarthome;

import app.sh.iuiot.utils.Log;

public class DeviceProtocol {
	DeviceHead head;
    public DeviceProtocol(){
    	head =DeviceHead.newDeviceHead();
    }

    public byte[] buildFrame(byte device_type, byte[] sn, byte ctrl, byte[] value){
		
		return buildFrameWithFlag(device_type,sn, ctrl, (byte)0,value);
	}
	
	public byte[] buildFrameWithFlag(byte device_type, byte[] sn, byte ctrl, byte flag ,byte[] value){
		
		// Data length counts the repeat flag, the command and the value. For example, a one-byte
		// flag and command with a three-byte value give 5, and the head's header and trailer
		// length is added to that for the frame size.
		char data_len = (char) (head.get_repeat_flag_len() + head.get_command_len() + value.length);
		int frame_len = data_len + head.get_head_end_len();
		byte[] head_data =head.mackHead(device_type);
		
		byte[] frame_data = new byte[frame_len];
				
		System.arraycopy(head_data, 0, frame_data, 0, head.get_head_len());
		
		frame_data[head.get_command_pos()]=(byte)( ctrl & 0xff);
		
		frame_data[head.get_repeat_flag_pos()]=flag;
		
		
		// A null sn is replaced by an id of all 0xFF bytes, as long as the head's id length.
		if(sn == null){
			sn =new byte[head.get_id_len()];
			for(int i = 0; i < sn.length; i++){
				sn[i]=(byte)255;
			}
		}
		
		System.arraycopy(sn, 0, frame_data, head.get_id_pos(), head.get_id_len());
		
		System.arraycopy(value, 0, frame_data, head.get_value_pos(), value.length);
		
		// The data length is written after the other fields, and make_end runs last, once every
		// field is in place.
		System.arraycopy(head.set_data_len(data_len), 0, frame_data, head.get_data_len_pos(), head.get_data_len_len());
		
		head.make_end(frame_data,data_len);
		
		logData(frame_data,true);
		return frame_data;
	}
	
	public DeviceParams decodeData(byte[] datas){
		DeviceParams params =null;
		
		// Returns null when head.is_legal rejects the bytes, so callers must check for null.
		if(head.is_legal(datas)){
			
			params=new DeviceParams();
			
			params.setType(head.get_device_type(datas));
			
			params.setId(head.get_id(datas));
			
			params.setRepeatFlag(head.get_repeat_flag(datas));
			
			params.setCommand(head.get_command(datas));
			
			params.setValue(head.get_value(datas));
			
			params.setSignal(head.get_signal(datas));
			
			Log.println("==decodeData===true==");
		}else{
			
			Log.println("==decodeData===false==");
		}
		
		return params;
	}
	
	public void logData(byte[] data,boolean isSend){
		String methodName =isSend?"send":"receive";
		for (int i = 0,len =data.length; i < len; i++) {
			// Bytes are logged as unsigned values without zero padding, so 0x0A prints as "a".
			int val=0xff & data[i];
			Log.println(methodName+"=="+"datas["+i+"]="+Integer.toHexString(val));
		}
	}
	
}
