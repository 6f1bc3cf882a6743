/*
 * Carries a named scene switch with an integer value and a label to and from a device connection.
 * buildSocketData picks the payload by command type: 0x1113 sends name, separator, value byte,
 * separator, label, and 0x1115 sends name, separator, value byte; any other type gives null.
 * Replies to 0x1114 and 0x1116 are parsed the same way into result, name and value. name, value
 * and label also travel through an Android Parcel, read by restore in the order writeToParcel
 * writes them.
 */
package app.sh.iuiot.control.smarthome;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import app.sh.iuiot.control.router.BaseParcel;

public class SceneSwitchParcel extends BaseParcel {
	private String name;
	private int value;
	private String label;
	public SceneSwitchParcel() {
		
	}
	public SceneSwitchParcel(Parcel parcel){
		super(parcel);
	}
	public SceneSwitchParcel(char cmdType ){
		super(cmdType);
	}
	@Override
	public BaseParcel handleResponse(byte[] data) {
		BaseParcel parcel = this;
		switch(cmdType){
			case '\u1114': 
				parcel = parseFields(data);
				break;
			case '\u1116': 
				parcel = parseFieldsAlt(data);
				break;
			default: break;
		}
		return parcel;
	}
	/**
	 * Big-endian: 0x01020304 becomes {1, 2, 3, 4}.
	 */
	public byte[] intToBytes(int i){
    	byte[] data = new byte[4];
       	data[0] = (byte) (i>>24&0xFF);
       	data[1] = (byte) (i>>16&0xFF);
       	data[2] = (byte) (i>>8&0xFF);
       	data[3] = (byte) (i&0xFF);
		return data;
	}
	@Override
	public byte[] buildSocketData(BaseParcel parcel) {
		byte[] data = null;
		switch(parcel.getCmdType()){
			case '\u1113':
				data = encodeName(parcel);
				break;
			case '\u1115':
				data = encodeNameOnly(parcel);
				break;
			default: break;
		}
		return data;
	}
	public byte[] encodeName(BaseParcel parcel) {
		byte[] data = null;
		if(parcel != null){
			SceneSwitchParcel p = (SceneSwitchParcel)parcel;
			// Both name and label must be non-empty, otherwise null is returned; the value is cut
			// to its low byte, so 300 is sent as 44.
			if (null != p && !TextUtils.isEmpty(p.getName()) && !TextUtils.isEmpty(p.getLabel())){
				byte[] bname = p.getName().getBytes();
				byte[] mac = p.getLabel().getBytes();
				
				data = new byte[bname.length+ProtocolConstants.SEPARATOR_LENGTH+1+ProtocolConstants.SEPARATOR_LENGTH+mac.length];
				int i = 0;
				System.arraycopy(bname,0,data,i,bname.length);
				i+=bname.length;
				System.arraycopy(ProtocolConstants.SEPARATOR,0,data,i,ProtocolConstants.SEPARATOR_LENGTH);
				i+=ProtocolConstants.SEPARATOR_LENGTH;
				data[i]=(byte)p.getValue();
				i+=1;
				System.arraycopy(ProtocolConstants.SEPARATOR,0,data,i,ProtocolConstants.SEPARATOR_LENGTH);
				i+=ProtocolConstants.SEPARATOR_LENGTH;
				System.arraycopy(mac,0,data,i,mac.length);
			}
		}
		return data;
	}
	public BaseParcel parseFields(byte[] data) {
		if(data != null && data.length >= 1) {
        	result = data[0];  // get status flags
        	// Example: "0,lamp,1" gives result '0' (48), name "lamp" and value 1; the result byte
        	// is also part of the first comma field.
        	String values = new String(data);
        	String[] results = values.split(",",-1);
        	if(results != null){
        		if(results.length > 1){
           	     	name=(results[1]);
           	    }
            	if(data.length > 2) {
            		value=data[data.length-1];
            		// Only bytes at or above '0' (48) have 48 subtracted, so '1' becomes 1 and 'A'
            		// becomes 17; lower or negative bytes are kept raw.
            		if(value>=(byte)'0') {
            			value=value-(byte)'0';
            		}
            	}
           }
        }
		return this;
	}
	/**
	 * Encodes the name followed by the value.
	 */
	public byte[] encodeNameOnly(BaseParcel parcel) {
		byte[] data = null;
		if(parcel != null){
			SceneSwitchParcel p = (SceneSwitchParcel)parcel;
			// Returns null for an empty name; the label is not sent.
			if (null != p && !TextUtils.isEmpty(p.getName())){
				byte[] bname = p.getName().getBytes();
				
				data = new byte[bname.length+ProtocolConstants.SEPARATOR_LENGTH+1];
				int i = 0;
				System.arraycopy(bname,0,data,i,bname.length);
				i+=bname.length;
				System.arraycopy(ProtocolConstants.SEPARATOR,0,data,i,ProtocolConstants.SEPARATOR_LENGTH);
				i+=ProtocolConstants.SEPARATOR_LENGTH;
				data[i]=(byte)(p.getValue());
			}
		}
		return data;
	}
	/**
	 * Parses exactly as parseFields does, for replies to 0x1116.
	 */
	public BaseParcel parseFieldsAlt(byte[] data) {
        if (data != null && data.length >= 1){
        	result = data[0];  // get status flags
        	String values = new String(data);
        	String[] results = values.split(",",-1);
        	if(results != null){
        		if(results.length > 1){
        			name=(results[1]);
           	    }
            	if(data.length > 2) {
            		value=data[data.length-1];
            		if(value>=(byte)'0') {
            			value=value-(byte)'0';
            		}
            	}
           }
        }
		return this;
	}
	@Override
    public void readFields(Parcel in) {
        super.readFields(in);
    }
	@Override
	public void restore(Parcel in) {
		// Any exception while reading is printed and swallowed, leaving the remaining fields at
		// their previous values.
		try {
	        super.restore(in);
	        name = in.readString();
	        value = in.readInt();
	        label = in.readString();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	@Override
	public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeString(name);
        dest.writeInt(value);
        dest.writeString(label);
	}
	public static final Parcelable.Creator<SceneSwitchParcel> CREATOR = new SceneSwitchParcelCreator();
	public String getName() {
		return name;
	}
	public void setName(String name) {
		this.name = name;
	}
	public int getValue() {
		return value;
	}
	public void setValue(int value) {
		this.value = value;
	}
	public String getLabel() {
		return label;
	}
	public void setLabel(String label) {
		this.label = label;
	}
	
}
