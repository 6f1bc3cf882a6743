/*
 * Base Parcelable message that routes raw byte replies and outgoing socket data by comparing
 * cmdType with four per-subclass command codes (cmdLocal, cmdSocket, cmdResponseGet, cmdOther),
 * which subclasses assign in init(). handleResponse and buildSocketData dispatch to overridable
 * hooks (parseData, parseSpecial, encodeRequest, encodeSpecial), whose base versions only set
 * result or return empty payloads. readFields and writeFields carry the command codes, flag,
 * result and protocol header values across a Parcel in one fixed sequence, and subclasses append
 * their own data after it.
 */
package app.sh.iuiot.control.router;

import android.content.Context;
import android.content.Intent;
import android.os.Parcel;
import android.os.Parcelable;

import app.sh.iuiot.utils.Log;

public class BaseParcel implements Parcelable {
    protected Context context;

	boolean flag = false;

	protected char cmdType = 0;
	protected char cmdLocal = 0;
	protected char cmdSocket = 0;
	protected char cmdResponseGet = 0;
	protected char cmdOther = 0;

	/**
	 * Stays -1 until parseData sets it, and may hold raw values that getResult later adjusts in
	 * place.
	 */
	public int result = -1;

    public BaseParcel() {
    	init();
	}
    
    public BaseParcel(Context context, char cmdType) {
    	init();
    	this.context = context;
    	this.cmdType = cmdType;    			
	}
    
    /**
     * Here cmdType is set before init(), so an init() that assigns cmdType wins, while in
     * BaseParcel(Context, char) the argument overwrites it.
     */
    public BaseParcel(char cmdType) {
    	this.cmdType = cmdType;
    	init();
	}
    
    /**
     * Hook for subclasses to set their command codes; empty here, so every code stays 0 and a
     * cmdType of 0 equals all of them.
     */
    public void init() {
	}
    
    public void setCmdType(char cmdType) {
    	this.cmdType = cmdType;
	}
    
    public char getCmdType() {
    	return cmdType;
	}

	/**
	 * Protocol header values; only the setters and readFields assign them, and toString prints all
	 * of them except protocolType.
	 */
	private char protocolDataLen;
	public byte protocolType;
	private int userId;
	private byte protocolVersion;
	private byte protocolCheckBit;
	private byte protocolSubFlag;
	private byte protocolSubNums;
	private byte protocolSubOrders;
     
    /**
     * init() sets the codes first, then restore() overwrites them with the parcelled values.
     */
    public BaseParcel(Parcel parcel) {
    	init();
    	restore(parcel);
	}     
          
    /**
     * Returns null when cmdType equals cmdLocal, the code buildSocketData encodes as a request;
     * otherwise the first matching code picks the parser. With ClientListParcel's codes (cmdLocal
     * 5, cmdResponseGet 6), cmdType 6 goes to parseData and 5 yields null; a cmdSocket match or an
     * unmatched type also yields null.
     */
    public BaseParcel handleResponse(byte[] data) {	
    	Log.println("==cmdType=="+cmdType+"==cmd_response_get="+cmdResponseGet+"==data=="+new String(data));
    	if (cmdType != cmdLocal) {
			if(cmdType == cmdResponseGet) {
				return parseData(data);
			} else if(cmdType == cmdSocket) {
			} else if (cmdType == cmdOther) {
				return parseSpecial(data);
			}
		}
    	return null;    	
	}
    
    public BaseParcel parseSpecial(byte[] data) {
    	return null;
	}
    
    /**
     * data must hold at least one byte, since data[0] is read before the length check. result
     * becomes -1 only for a reply under 3 bytes whose first byte is 0xFF (signed -1): {0xFF} gives
     * -1, while {0xFF,0,0} and {0x30} give 0. Returns this so subclasses can call super and then
     * fill their own fields.
     */
    public BaseParcel parseData(byte[] data) {
    	Log.println("data[0]====="+Integer.toHexString(data[0]&0xff));    	
    	if (data.length<3&&data[0]==-1) {
    		result = -1;    	
		} else {
			result = 0;
		}
    	return this;
	}
         
    /**
     * Both base encoders ignore the parcel argument and return getPayload(), which is empty unless
     * a subclass overrides it.
     */
    public byte[] encodeRequest(BaseParcel parcel) {
		return getPayload();
	}
    
	public byte[] encodeSpecial(BaseParcel parcel) {
		return getPayload();
	}
	
    /**
     * cmdLocal is checked before cmdSocket, so if the two codes are equal encodeRequest wins; a
     * cmdResponseGet or unmatched type returns an empty array, never null.
     */
    public byte[] buildSocketData(BaseParcel parcel) {
    	Log.println("onDataToSocket==cmdType=="+cmdType+"==cmd_request_set=socketData="+cmdSocket);
    	byte[] data = new byte[0];
    	if (cmdType == cmdLocal) {
			data = encodeRequest(parcel);    
		} else if(cmdType == cmdResponseGet) {
			
		} else if(cmdType == cmdSocket) {
			data = encodeSpecial(parcel);    
		}
		return data;
	}
    
    public byte[] getPayload() {
    	return new byte[0];
	}
    
    public char getCmdLocal() {
		return cmdLocal;
	}

	public void setCmdLocal(char cmdLocal) {
		this.cmdLocal = cmdLocal;
	}

	public char getCmdSocket() {
		return cmdSocket;
	}

	public void setCmdSocket(char cmdSocket) {
		this.cmdSocket = cmdSocket;
	}

	public char getCmdResponseGet() {
		return cmdResponseGet;
	}

	public void setCmdResponseGet(char cmdResponseGet) {
		this.cmdResponseGet = cmdResponseGet;
	}

	public char getCmdOther() {
		return cmdOther;
	}

	public void setCmdOther(char cmdOther) {
		this.cmdOther = cmdOther;
	}

	public String getInfo() {
    	return null;
	} 	
     
    public void applyIntent(Intent intent) {
	}
    
    /**
     * Reads in the same order writeFields writes, with each char code carried as an int and
     * narrowed back; a subclass adding base fields must change both methods at the same position,
     * because subclass data is read right after these.
     */
    public void readFields(Parcel in) {
    	cmdType = (char) in.readInt();
    	cmdLocal = (char) in.readInt(); 
    	cmdSocket= (char) in.readInt();
    	cmdResponseGet= (char) in.readInt();
    	cmdOther= (char) in.readInt();
    	flag = in.readInt()==1 ? true : false;  
    	result= in.readInt();    
    	
    	protocolType = in.readByte();        	
    	userId = in.readInt();
    	protocolVersion = in.readByte();
    	protocolCheckBit =  in.readByte(); 
    	protocolDataLen =  (char) in.readInt();
    	protocolSubFlag =  in.readByte();
    	protocolSubNums =  in.readByte();
    	protocolSubOrders =  in.readByte();
	}   
    
    /**
     * writeToParcel delegates here, so anything a subclass appends in its own writeToParcel
     * follows these header values in the stream.
     */
    public void writeFields(Parcel out) {
    	out.writeInt(cmdType);
    	out.writeInt(cmdLocal);
    	out.writeInt(cmdSocket);
    	out.writeInt(cmdResponseGet);
    	out.writeInt(cmdOther);
    	out.writeByte((byte) (flag == true ? 1 : 0));    	    	
    	out.writeInt(result);
    	
    	out.writeByte(protocolType);
    	out.writeInt(userId);
    	out.writeByte(protocolVersion);
    	out.writeByte(protocolCheckBit);
    	out.writeInt(protocolDataLen);
    	
    	out.writeByte(protocolSubFlag);
    	out.writeByte(protocolSubNums);
    	out.writeByte(protocolSubOrders);
	}
    
    /**
     * Subclasses override this and call super first, so the base fields must lead the stream
     * before their own data.
     */
    public void restore(Parcel in) {
    	readFields(in);    
	}    
    
    /**
     * Values above 47 are lowered by 48 and the field itself changes, so repeated calls keep
     * subtracting while it stays above 47: 49 returns 1, and 97 returns 49, then 1 on the next
     * call. getStatus and getResultStatus also go through here.
     */
    public int getResult() {    	
    	if (result > 47) {
    		result -= 48;    			
		}
    	return result;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
    	writeFields(dest);
	}
     
	public void setFlag(boolean flag) {
		this.flag = flag;
	}

    public boolean isFlag() {
    	return flag;
	}

    public char getMessageType() {
    	return getCmdType();
	}

    /**
     * Narrows the adjusted result to a byte, so -1 stays -1 and values above 127 wrap.
     */
    public byte getStatus() {
    	return (byte) getResult();
	}

    public int getResultStatus() {
    	return getResult();
	}
    
    @Override
    public String toString() {
    	return "cmdType=" + Integer.toHexString(cmdType) + "result==" + Integer.toHexString(result) + "user_id=" + userId 
    			+ "protocol_version=" + Integer.toHexString(protocolVersion) + "protocol_check_bit=" + Integer.toHexString(protocolCheckBit) 
    			+ "protocol_data_len=" + protocolDataLen
    			+ "protocol_sub_flag=" + Integer.toHexString(protocolSubFlag) + "protocol_sub_nums=" + Integer.toHexString(protocolSubNums) 
    			+ "protocol_sub_orders=" + Integer.toHexString(protocolSubOrders) ;
	}
    
    public int getUserId() {
		return userId;
	}

	public void setUserId(int userId) {
		this.userId = userId;
	}
	
	public byte getProtocolVersion() {
		return protocolVersion;
	}

	public void setProtocolVersion(byte protocolVersion) {
		this.protocolVersion = protocolVersion;
	}
	
	public char getProtocolDataLen() {
		return protocolDataLen;
	}

	public void setProtocolDataLen(char protocolDataLen) {
		this.protocolDataLen = protocolDataLen;
	}
	
	public byte getProtocolCheckBit() {
		return protocolCheckBit;
	}

	public void setProtocolCheckBit(byte protocolCheckBit) {
		this.protocolCheckBit = protocolCheckBit;
	}
	
	public byte getProtocolSubFlag() {
		return protocolSubFlag;
	}

	public void setProtocolSubFlag(byte protocolSubFlag) {
		this.protocolSubFlag = protocolSubFlag;
	}
	
	public byte getProtocolSubNums() {
		return protocolSubNums;
	}

	public void setProtocolSubNums(byte protocolSubNums) {
		this.protocolSubNums = protocolSubNums;
	}
	
	public byte getProtocolSubOrders() {
		return protocolSubOrders;
	}

	public void setProtocolSubOrders(byte protocolSubOrders) {
		this.protocolSubOrders = protocolSubOrders;
	}
	
	/**
	 * Android reads this static CREATOR field when it unmarshals a BaseParcel from a Parcel.
	 */
	public static final Parcelable.Creator<BaseParcel> CREATOR = new BaseParcelCreator();
}
