/*
 * Carries one scene between the app and a device connection: buildSocketData turns the parcel's
 * command type and fields into a request payload, and handleResponse reads the reply bytes back
 * into result, sceneNumber, status, name and count. For command 0x2000 the payload is the scene
 * name followed by one text segment per action, each built by the build*Command method chosen from
 * the action's device type. Several of these builders rewrite fields of the passed action in
 * place, so the caller's list holds the adjusted values afterwards. Fields also travel through an
 * Android Parcel, where restore must read them in the exact order writeToParcel writes them.
 */
package app.sh.iuiot.control.smarthome;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import app.sh.iuiot.control.router.BaseParcel;
import app.sh.iuiot.smarthome.model.table.ProfilesAction;
import app.sh.iuiot.utils.Log;

import java.util.ArrayList;

public class SceneParcel extends BaseParcel {
	String name;
	/**
	 * Single flag byte: sent after the name for 0x1022, as the second field of the 0x2001 text,
	 * and as a raw byte in encodeScene, where negatives are sent as 0.
	 */
	byte status;
	int sceneNumber;
	/**
	 * Null and empty differ: null makes 0x2000 send an empty payload, and in a Parcel it is marked
	 * by a 0 presence byte.
	 */
	ArrayList<ProfilesAction> actions;
	/**
	 * Raw byte; encodeScene raises anything below 1 to 1.
	 */
	byte count;
	String remark;
	String extra;
	/**
	 * Raw byte; encodeScene limits it to 0..127.
	 */
	byte delay;
	public SceneParcel() {
		super();
	}
	public SceneParcel(Parcel inParcel) {
		super(inParcel);
	}
	public SceneParcel(char cmd) {
		super(cmd);
	}

    @Override
    public void init() {
        super.init();
    }
    
    @Override
    public BaseParcel handleResponse(byte[] data) {
    	BaseParcel parcel = this;
        // cmdType comes from BaseParcel; unknown types leave the fields untouched and return this.
        switch(cmdType){
        	case '\u1023':
        	// For these replies only the first byte matters and is stored as the result code.
        	case '\u1025': result = data[0]; break;
        	case '\u1029': parcel = parseNameAndFlags(data); break;
        	case '\u1030': parcel = parseSceneNumber(data); break;
        	
        	case '\u2000':
        	case '\u2001':
        		String scene_val = null;
        		String[] params = null;
        		scene_val=new String(data);
        		// Limit -1 keeps trailing empty fields, so "5,1," still yields three parts.
        		// Example: "5,1,0" gives sceneNumber 5, status 1 and result the last byte, the
        		// character '0' (48). A non-numeric first or second field throws
        		// NumberFormatException out of this method.
        		params = scene_val.split(",",-1);
        		if(params.length > 2) {
        			sceneNumber = Integer.parseInt(params[0],10);
        			status = (byte)(Integer.parseInt(params[1],10)&0xFF);
        			result = data[data.length-1];
        		}
                break;
            case '\u2011':
            	// Here result is the raw first byte and the scene number is the second comma
            	// field, so "0,7,x" gives 7; with two or fewer fields only result is set.
            	result = data[0];
            	scene_val=new String(data);
        		params = scene_val.split(",",-1);
        		if(params.length > 2) {
        			sceneNumber = Integer.parseInt(params[1],10);
        		}
            	break;
        	default: break;
        }
        return parcel;
    }
    
    /**
     * @Description: 红外命令
     */
    public byte[] buildIrCommand(ProfilesAction action){
    	byte[] buf = null;
    	// A null or blank serial yields an empty array, which buildSocketData appends as nothing.
    	if(null == action.getSn() || 0 == action.getSn().trim().length()){
    		buf = new byte[0];
    	} else {
    		// Builds "0,code,addition0,sn,action,lid;"; for IR type 88, addition0 2, sn "A1",
    		// action 5 and lid 3 the result is "0,58,2,A1,5,3;".
    		StringBuilder sb = new StringBuilder();
    		sb.append("0");
    		sb.append(",");
    		final byte ir_type = (byte)(action.getIrType()&0xFF);
    		Log.println("==action.get_ir_type()=="+ir_type+"==ir_type==(IDeviceProtocol.DEVICE_IR760_TYPE&0xFF)="+(ir_type == 224?true:false));
    		// Three IR types get their own two-character code; every other IR type is written as
    		// "47".
    		if((ir_type&0xFF)==224){
    			sb.append("E0");
    		} else if(ir_type == 88) {
    			sb.append("58");
        	} else if(ir_type == 92) {
        		sb.append("5C");
        	} else {
        		sb.append("47");
        	}
    		
    		sb.append(",");
    		sb.append(action.getAddition0()+""); 
    		sb.append(",");
    		sb.append(action.getSn());
    		sb.append(",");
    		sb.append(action.getAction()+"");
    		sb.append(",");
    		sb.append(action.getLid()+"");
    		sb.append(";");
    		buf = sb.toString().getBytes();
    	}
    	return buf;
    }
    /**
     * Builds "type,sn,lid,action;".
     */
    public byte[] buildSimpleCommand(ProfilesAction action){
    	byte[] buf = null;
		// No serial check here: a null serial is appended as the text "null" by StringBuilder.
		StringBuilder sb = new StringBuilder();
		sb.append(action.getDeviceType());
		sb.append(",");
		sb.append(action.getSn());
		sb.append(",");
		sb.append(action.getLid()+"");
		sb.append(",");
		sb.append(action.getAction()+"");
		sb.append(";");
		buf = sb.toString().getBytes();
    	return buf;
    }
    /**
     * Builds one encoded door request per channel; bit i of the action switches channel i+1.
     */
    public byte[] buildMultiCommand(ProfilesAction action){
    	StringBuilder sb = new StringBuilder();
    	 byte[] tripDate = new byte[] {};
    	// One DoorParcel is reused for every channel; only its value array changes between
    	// iterations, and it is encoded before the next change.
    	DoorParcel parcel = new DoorParcel();
    	byte[] values = new byte[2];
    	final byte type = (byte)action.getDeviceType();
    	parcel.setSn(action.getSn());
    	parcel.setType(type);
    	parcel.setCommand((byte)1);
    	String type_value = type+"";
    	String header = type_value+","+action.getLid()+",";
    	header.getBytes();
    	// type is a signed byte, so a device type of 0 or one above 127 runs no iteration and
    	// returns an empty array.
    	for(int i=0;i<type;i++){
    		// values[0] is the 1-based channel number and values[1] is bit i of the action, so
    		// action 0b101 on type 3 switches channels 1 and 3 on and channel 2 off.
    		values[0] = (byte)(((i)+1)&0xFF);
    		if(((action.getAction()>>i) & 0x01) == 0x01){
    			values[1] =0x01;
    		} else {
    			values[1] = 0x00;
    		}
    		sb.setLength(0);
    		sb.append(type_value);
    		sb.append(",");
    		// Channels 1 to 3 take lid, second lid and third lid; from channel 4 on the lid field
    		// is left empty, giving "type,,".
    		if(i == 0){
        		sb.append(action.getLid()+"");
    		}else if(i==1){
        		sb.append(action.getSecondLid()+"");
    		} else if(i==2){
        		sb.append(action.getThirdLid()+"");
    		}
    		sb.append(",");
    		header = sb.toString();
    		
    		byte[] prefix = header.getBytes();
    		parcel.setValue(values);
    		byte[] bytes = parcel.encode(parcel);
    		// Each pass appends prefix, encoded request and ';' after the segments built so far,
    		// so type 2 yields "2,lid,<req>;2,secondLid,<req>;".
    		final byte[] combined = new byte[prefix.length+bytes.length+tripDate.length+1];
    		System.arraycopy(tripDate,0,combined,0,tripDate.length);
    		System.arraycopy(prefix,0,combined,tripDate.length,prefix.length);
    		System.arraycopy(bytes,0,combined,tripDate.length+prefix.length,bytes.length);
    		combined[combined.length-1] = 0x3B;
    		tripDate = combined;
    	}
    	return tripDate;
    }
    /**
     * Builds "type,lid," followed by an encoded door request and ';'.
     */
    public byte[] buildDoorCommand(ProfilesAction action){
    	StringBuilder sb = new StringBuilder();
    	 byte[] tripDate = new byte[] {};
    	DoorParcel parcel = new DoorParcel();
    	byte[] values = new byte[2];
    	final byte type = (byte)action.getDeviceType();
    	parcel.setSn(action.getSn());
    	parcel.setType(type);
    	parcel.setCommand((byte)1);
    	// values[0] is the low byte of addition0 and values[1] is bit 0 of the action; higher
    	// action bits are ignored.
    	values[0] = (byte)((action.getAddition0())&0xFF);
    	if(((action.getAction()) & 0x01) == 0x01){
    			values[1] =0x01;
    		} else {
    			values[1] = 0x00;
    		}
    	
    	String type_value = type+"";
	    // The serial does not appear in the text prefix; it reaches the device only inside the
	    // request encoded by DoorParcel.
	    String header = type_value+","+action.getLid()+",";
	    byte[] prefix = header.getBytes();
	    parcel.setValue(values);
	    byte[] bytes = parcel.encode(parcel);
	    // tripDate is empty here, so the result is prefix, encoded request and a closing ';'
	    // (0x3B), the same layout each segment of buildMultiCommand uses.
	    final byte[] combined = new byte[prefix.length+bytes.length+tripDate.length+1];
	    System.arraycopy(tripDate,0,combined,0,tripDate.length);
	    System.arraycopy(prefix,0,combined,tripDate.length,prefix.length);
	    System.arraycopy(bytes,0,combined,tripDate.length+prefix.length,bytes.length);
	    combined[combined.length-1] = 0x3B;
    	return combined;
    }
    /**
     * Builds "type,lid," followed by an encoded door request and ';'.
     */
    public byte[] buildPlainCommand(ProfilesAction action){
    	StringBuilder sb = new StringBuilder();
    	DoorParcel parcel = new DoorParcel();
    	byte[] values = new byte[2];
	    final byte type = (byte)action.getDeviceType();
    	parcel.setSn(action.getSn());
	    parcel.setType(type);
	    parcel.setCommand((byte)1);
	    // Same fields and layout as buildDoorCommand: low byte of addition0 as the first value,
	    // action bit 0 as the second.
	    values[0] = (byte)((action.getAddition0())&0xFF);
	    if(((action.getAction()) & 0x01) == 0x01){
	    	values[1] =0x01;
	    } else {
	    	values[1] = 0x00;
	    }
	    
	    String type_value = type+"";
	    String header = type_value+","+action.getLid()+",";
	    byte[] tripDate = new byte[] {};
	    byte[] prefix = header.getBytes();
	    parcel.setValue(values);
	    byte[] bytes = parcel.encode(parcel);
	    final byte[] combined = new byte[prefix.length+bytes.length+tripDate.length+1];
	    System.arraycopy(tripDate,0,combined,0,tripDate.length);
	    System.arraycopy(prefix,0,combined,tripDate.length,prefix.length);
	    System.arraycopy(bytes,0,combined,tripDate.length+prefix.length,bytes.length);
	    combined[combined.length-1] = 0x3B;
	    return combined;
    }
    /**
     * 调光，窗帘处理
     * Type 89 rounds the level to steps of 20; type 33 with second lid 1 inverts the level.
     */
    public byte[] buildDimmerCommand(ProfilesAction action) {
    	DoorParcel parcel = new DoorParcel();
    	// The rounding writes back into the passed action, so the scene's list keeps the rounded
    	// level: 35 becomes 40, 9 becomes 0, 95 becomes 100.
    	if(action.getDeviceType() == 89) {
    		System.out.println("==action.get_action()=="+action.getAction());
    		if(action.getAction() < 10) {
    			action.setAction(0);
    		}else if(action.getAction() < 30) {
    			action.setAction(20);
    		}else if(action.getAction() < 50) {
    			action.setAction(40);
    		}else if(action.getAction() < 70) {
    			action.setAction(60);
    		}else if(action.getAction() < 90) {
    			action.setAction(80);
    		}else {
    			action.setAction(100);
    		}
    		System.out.println("==action.get_action()===222="+action.getAction());
    	}
        byte[] values = new byte[2];
	    final byte type = (byte)action.getDeviceType();
	    // The first value is always 1; the level goes in the second.
	    values[0] = 0x01;
	    System.out.println("==action.get_device_type()=="+Integer.toHexString(action.getDeviceType()&0xFF)+"==action=="+Integer.toHexString(action.getAction()&0xff));
	    if(action.getDeviceType() == 33 && action.getSecondLid()==0x01 && (((action.getAction())&0xff) >0 || ((action.getAction())&0xFF) <100)) {//反向
    		// Inverted level: a stored 30 is sent as 70.
    		values[1] = (byte)((100-((action.getAction())&0xFF))&0xFF);
    	}else {
    		values[1] = (byte)(((action.getAction())&0xFF));
    	}
	    parcel.setSn(action.getSn());
	    parcel.setType(type);
	    parcel.setCommand((byte)1);
	    parcel.setValue(values);
	    String type_value = type+"";
	    String header = type_value+","+action.getLid()+",";
	    byte[] prefix = header.getBytes();
	    byte[] bytes = parcel.encode(parcel);
	    // Layout is "type,lid," then the encoded request and a closing ';'.
	    final byte[] combined = new byte[prefix.length+bytes.length+1];
	    System.arraycopy(prefix,0,combined,0,prefix.length);
	    System.arraycopy(bytes,0,combined,prefix.length,bytes.length);
	    combined[combined.length-1] = 0x3B;
	    return combined;
    }
    
    /**
     * Uses the action as the request command and the value as its single data byte.
     */
    public byte[] buildLevelCommand(ProfilesAction action) {
    	StringBuilder sb = new StringBuilder();
    	DoorParcel parcel = new DoorParcel();
        byte[] values = new byte[1];
	    final byte type = (byte)action.getDeviceType();
	    
	    // Only the low byte of addition0 is sent; the action is truncated to a byte when used as
	    // the command.
	    values[0] = (byte)(((action.getAddition0())&0xFF));
	    parcel.setSn(action.getSn());
	    parcel.setType(type);
	    parcel.setCommand((byte)action.getAction());
	    String header = type+","+action.getLid()+",";
	    byte[] prefix = header.getBytes();
	    parcel.setValue(values);
	    byte[] bytes = parcel.encode(parcel);
	    // Same "type,lid,<request>;" framing as the other DoorParcel builders.
	    final byte[] combined = new byte[prefix.length+bytes.length+1];
	    System.arraycopy(prefix,0,combined,0,prefix.length);
	    System.arraycopy(bytes,0,combined,prefix.length,bytes.length);
	    combined[combined.length-1] = 0x3B;
	    return combined;
    }
    /**
     * Position command: type,sn,lid,x,y,cmd;
     */
    public byte[] buildPositionCommand(ProfilesAction action){
    	byte[] tripDate = new byte[] {};
    	// Without a serial number the result is an empty array.
    	if(!TextUtils.isEmpty(action.getSn())) {
    		StringBuilder sb = new StringBuilder();
    		// Clamping writes back into the action: x is kept within 0..360 and y within 0..180,
    		// so x 400 is stored and sent as 360.
    		if(action.getAction()<0) {
    			action.setAction(0);
    		}
    		if(action.getAction() > 360) {
    			action.setAction(360);
    		}
    		if(action.getAddition0()<0) {
    			action.setAddition0(0);
    		}
    		if(action.getAddition0()>180) {
    			action.setAddition0(180);
    		}
    		// Unlike the other text builders, the type is masked to 0..255 before printing.
    		sb.append(action.getDeviceType()&0xFF);
	    	sb.append(",");
	    	sb.append(action.getSn());
	    	sb.append(",");
	    	sb.append(action.getLid());
	    	sb.append(",");
	    	sb.append(action.getAction());//x
	    	sb.append(",");
	    	sb.append(action.getAddition0());//y
	    	sb.append(",");
	    	tripDate = sb.toString().getBytes();
	    	// only commands 100 and 101 are passed on, anything else is sent as 0
	    	byte cmd =(byte)action.getSecondLid();
	    	if(cmd!=100 && action.getSecondLid()!=101){
	    		cmd = 0;
	    	}
	    	String str = cmd+"";
	    	byte[] prefix = str.getBytes();
	    	// Example: type 225, sn "S", lid 1, x 90, y 45 and second lid 100 give
	    	// "225,S,1,90,45,100;".
	    	byte[] combined = new byte[tripDate.length+prefix.length+1];
		    System.arraycopy(tripDate,0,combined,0,tripDate.length);
		    System.arraycopy(prefix,0,combined,tripDate.length,prefix.length);
		    combined[combined.length-1] = 0x3B;
		    tripDate = combined;
    	}
    	return tripDate;
    }
    /**
	 * Builds the request payload for the parcel's command type.
	 */
	@Override
	public byte[] buildSocketData(BaseParcel parcel) {
		// A parcel that is not a SceneParcel throws ClassCastException here.
		final SceneParcel scene_val = (SceneParcel)parcel;
		byte[] values;
		switch(scene_val.getCmdType()){
			case '\u1022':
				// Name bytes followed by the status byte; with no name it falls through to
				// getPayload below.
				if(scene_val != null && scene_val.name != null){
					byte[] first_data = new byte[0];
					if(scene_val.name != null){
						first_data = scene_val.name.getBytes();
					}
					values = new byte[first_data.length + 1];
					System.arraycopy(first_data,0,values,0,first_data.length);
					values[values.length - 1]=scene_val.status;
					return values;
				}
				break;
			case '\u1024':
			case '\u1026':
			case '\u1027':
				if(scene_val != null && scene_val.name != null) {
					// These three types send only the name bytes.
					return scene_val.getName().getBytes();
				}
				break;
			case '\u1028':
				// encodeScene returns null for an empty name, and that null is returned as is,
				// with no getPayload fallback.
				return encodeScene(scene_val);
			case '\u2000':
				if(scene_val != null){
					Log.println("onDataToSocket=scene_val="+scene_val.name);
					if(scene_val.name != null){
						byte[] first_data = new byte[0];
					    // With actions null the name is not added either, so the payload is an
					    // empty array.
					    if(scene_val.actions != null) {
					        first_data = scene_val.name.getBytes();
					        Log.println("sb.toString()====="+scene_val.name);
					    	for(ProfilesAction action : scene_val.actions) {
					    		byte[] single_values = new byte[0];
					    		if(action != null){
					    			// Masking makes type bytes above 127 match cases such as 225
					    			// and 226; types with no case add nothing for that action.
					    			switch(action.getDeviceType()&0xFF){
					    				case 0:
					    				case 80:
					    				case 81:
					    				case 82:
					    					// For types 80 to 82 an action below 101 is replaced
					    					// in place by third lid + 100, so third lid 4 gives
					    					// 104; type 0 keeps its action.
					    					if(action.getDeviceType() != 0 && action.getAction()<101) {
					    						action.setAction(action.getThirdLid()+100);
					    					}
					    					single_values = buildIrCommand(action);
					    					break;
					    				case 1:
					    				case 2:
					    				case 3:
					    				case 4:
					    				case 5:
					    				case 6:
					    				case 7:
					    				case 8:
					    				case 9:
					    				case 10:
					    				case 11:
					    				case 12:
					    					single_values = buildDoorCommand(action);
					    					break;
					    				case 33:
					    				case 34:
					    				case 35:
					    				case 89:
					    				case 90:
					    					single_values = buildDimmerCommand(action);
					    					break;
					    				case 49:
					    				case 51:
					    				case 57:
					    					single_values = buildSimpleCommand(action);
					    					break;
					    				case 65:
					    				case 66:
					    				case 67:
					    				case 68:
					    				case 69:
					    				case 70:
					    				case 71:
					    				case 72:
					    					single_values = buildPlainCommand(action);
					    					break;
					    				case 91:
					    					single_values = buildLevelCommand(action);
					    					break;
					    				case 225:
					    				case 226:
					    					single_values = buildPositionCommand(action);
					    					break;
					    				default:
					    					break;
					    			}
					    			// Each action's bytes are appended after the name and the
					    			// earlier actions, with no separator beyond each segment's own
					    			// ';'.
					    			int total_len = first_data.length + single_values.length;
					    			Log.println("=====len========="+total_len);
					    			byte[] combined = new byte[total_len];
					    			System.arraycopy(first_data,0,combined,0,first_data.length);
					    			System.arraycopy(single_values,0,combined,first_data.length,single_values.length);
					    			first_data = combined;
					    		}
					    	}
					    }
					    Log.println("=====values========="+first_data);
					    return first_data;
					}
				}
				break;
			case '\u2001':
				if(scene_val != null){
					// Text "sceneNumber,status" with status printed as a signed decimal, so 12 and
					// 1 give "12,1".
					return new StringBuilder().append(scene_val.sceneNumber).append(",").append(scene_val.status).toString().getBytes();
				}
				break;
			case '\u2010':
				if(scene_val != null && scene_val.getName() != null){
					return scene_val.getName().getBytes();
				}
				break;
			default: break;
		}
		// Any case that breaks out without returning ends here with the base parcel's payload.
		values = getPayload();
		return values;
	}
	public BaseParcel parseNameAndFlags(byte[] data) {
		// Fewer than 6 bytes changes nothing; 6 to 12 bytes set only result.
		if(data != null && data.length >= 6) {
        	result = data[0];  // get status flags	
        	if(data.length >= 13) {
        		// Name is the 8 bytes after the result byte; index 9 is skipped, count is index
        		// 10, index 11 is skipped and status is index 12, so 13 bytes is the minimum.
        		byte[] bname = new byte[8]; // get name
        		System.arraycopy(data, 1, bname, 0, bname.length);
        		// Uses the platform charset and keeps any padding bytes within the 8 as characters
        		// of the name.
        		name = new String(bname);
        		int offset = 1 + bname.length+1;
        		count = data[offset];
        		offset+=2;
        		status = data[offset];
        	}
        }
		return this;
	}
	public BaseParcel parseSceneNumber(byte[] data) {
		if(data != null && data.length >= 3) {
			String scene_val = null;
			result = data[0];  // get status flags	 
			// Bytes from index 2 on are read as text, with commas removed and the rest trimmed:
			// [r, x, '1', '2', ','] gives 12. A parse failure is printed and leaves sceneNumber as
			// it was.
			byte[] val = new byte[data.length-2];
			System.arraycopy(data,2,val,0,val.length);
			scene_val=new String(val);
			try {
				if(!TextUtils.isEmpty(scene_val)) {
					scene_val=scene_val.replaceAll(",", "").trim();
					sceneNumber=Integer.parseInt(scene_val);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return this;
	}
	public byte[] encodeScene(SceneParcel scene) {
		byte[] data = null;
		// Returns null for a null scene or an empty name.
		if(scene!=null && !TextUtils.isEmpty(scene.name)) {
			final byte  max_value = 127;
			
			String sc_name = scene.name;
			byte sc_flag=scene.status;
			byte sc_count=scene.count;
			String sc_remark = scene.remark;
			String sc_extra = scene.extra;
			String sc_number = scene.sceneNumber+"";
			byte sc_notes = scene.delay;
			//数据合理性判断
			if(sc_count<1) {
				sc_count=(byte)1;
			}
			if(sc_flag<0) {
				sc_flag=0;
			}
			if(sc_notes<0) {
				sc_notes=0;
			}
			if(sc_notes>max_value) {
				sc_notes=max_value;
			}
			if(sc_remark==null) {
				sc_remark="";
			}
			if(sc_extra==null) {
				sc_extra="";
			}
			// number,name,count,flag,remark,extra,delay
			final byte[] sc_byte_number=sc_number.getBytes();
			int lenNumbyte_number=sc_byte_number.length;
			final byte[] sc_byte_name = sc_name.getBytes();
			int lenName=sc_byte_name.length;
			final byte[] sc_byte_remark=sc_remark.getBytes();
			final byte[] sc_byte_extra = sc_extra.getBytes();
			
			final int lenRemark=sc_byte_remark.length;
			int lenExtra=sc_byte_extra.length;
			
			// Six commas plus the count, flag and delay bytes make the 9 fixed bytes; number 3,
			// name "ab" and empty remark and extra give 1+2+9 = 12 bytes.
			data = new  byte[lenNumbyte_number+1+lenName+1+1+1+1+1+lenRemark+1+lenExtra+1+1];
			int i = 0;
			System.arraycopy(sc_byte_number,0,data,i,lenNumbyte_number);
			i+=lenNumbyte_number;
			data[i]=',';
			i+=1;
			System.arraycopy(sc_byte_name,0,data,i,lenName);
			i+=lenName;
			data[i]=',';
			i+=1;
			// count, flag and delay are written as raw bytes, not as decimal text like the number.
			data[i] = sc_count;
			i+=1;
			data[i]=',';
			i+=1;
			data[i] = sc_flag;
			i+=1;
			data[i]=',';
			i+=1;
			System.arraycopy(sc_byte_remark,0,data,i,lenRemark);
			i+=lenRemark;
			data[i]=',';
			i+=1;
			System.arraycopy(sc_byte_extra,0,data,i,lenExtra);
			i+=lenExtra;
			data[i]=',';
			i+=1;
			data[i] = sc_notes;
		}
		return data;
	}
    /**
     * Restores the scene fields from the given parcel.
     * @param in The parcel from which to read the scene's information.
     */
    @Override
    public void restore(Parcel in){
        // Reads in exactly the order writeToParcel writes; any change to one must be mirrored in
        // the other, or later fields shift.
        super.restore(in);
        name = in.readString();
        sceneNumber = in.readInt();
        status = in.readByte();
        final boolean actions_flag = (in.readByte() == (byte)1)?true:false;
        // A 0 flag leaves actions as it was rather than setting it to null.
        if(actions_flag) {
        	this.actions = in.readArrayList(ProfilesAction.class.getClassLoader());
        }
        count = in.readByte();
        remark=in.readString();
        extra=in.readString();
        delay = in.readByte();
    }

    /**
     * @see Parcelable#writeToParcel
     */
    @Override
    public void writeToParcel(Parcel dest, int flags){
        super.writeToParcel(dest, flags);
        dest.writeString(name);
        dest.writeInt(sceneNumber);
        dest.writeByte(status);
        // The presence byte lets restore tell a null list from an empty one.
        if(actions != null) {
        	dest.writeByte((byte)1);
            dest.writeList(actions);
        }else {
        	dest.writeByte((byte)0);
        }
        dest.writeByte(count);
        dest.writeString(remark);
        dest.writeString(extra);
        dest.writeByte(delay);
    }

    /**
     * Android uses this to rebuild instances from a Parcel; Parcelable requires the field name
     * CREATOR.
     */
    public static final Parcelable.Creator<SceneParcel> CREATOR = new SceneParcelCreator();
    
    /**
     * @see app.sh.iuiot.control.router.BaseParcel#toString()
     */
    @Override
    public String toString(){
        return super.toString();
    }
	public String getName() {
		return name;
	}
	public void setName(String name) {
		this.name = name;
	}
	public byte getStatus() {
		return status;
	}
	public void setStatus(byte status) {
		this.status = status;
	}
	public int getSceneNumber() {
		return sceneNumber;
	}
	public void setSceneNumber(int sceneNumber) {
		this.sceneNumber = sceneNumber;
	}
	public ArrayList<ProfilesAction> getActions() {
		return actions;
	}
	public void setActions(ArrayList<ProfilesAction> actions) {
		this.actions = actions;
	}
	public byte getCount() {
		return count;
	}
	public void setCount(byte count) {
		this.count = count;
	}
	public String getRemark() {
		return remark;
	}
	public void setRemark(String remark) {
		this.remark = remark;
	}
	public String getExtra() {
		return extra;
	}
	public void setExtra(String extra) {
		this.extra = extra;
	}
	public byte getDelay() {
		return delay;
	}
	public void setDelay(byte delay) {
		this.delay = delay;
	}
	public byte getCountValue() {
		return count;
	}
	
	// The names the scene screens call for the 0x2001 payload "sceneNumber,status": the scene (or
	// profile, or route) id is the scene number, the action (task type, command) is the status.
	public int getSceneId() {
		return getSceneNumber();
	}

	public void setSceneId(int id) {
		setSceneNumber(id);
	}

	public void setProfileId(int id) {
		setSceneNumber(id);
	}

	public void setRouteId(int id) {
		setSceneNumber(id);
	}

	public void setTaskId(int id) {
		setSceneNumber(id);
	}

	public byte getAction() {
		return getStatus();
	}

	public byte getTaskType() {
		return getStatus();
	}

	public void setAction(byte action) {
		setStatus(action);
	}

	public void setType(byte action) {
		setStatus(action);
	}

	public void setCommand(byte action) {
		setStatus(action);
	}

	public void setTaskType(byte action) {
		setStatus(action);
	}
}
