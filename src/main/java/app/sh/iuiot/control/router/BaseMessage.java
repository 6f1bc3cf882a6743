/*
 * Holds a message identified by type, status and mode, along with display text and two flags, and
 * fills them from the message.xml resource. Constructors that take a type call reload, which
 * streams that file with a pull parser. It stops at the first message element whose type, status
 * and mode attributes all match, then copies isSystem and, when present, msg and realMsg. The
 * class also implements Parcelable and RouterStatus. The RouterStatus accessors map onto these
 * same fields, and several alias getters return the same two flags.
 */
package app.sh.iuiot.control.router;

import android.os.Parcel;
import android.os.Parcelable;
import android.util.Xml;

import app.sh.iuiot.utils.InputeValidate;
import app.sh.iuiot.utils.Log;

import java.io.InputStream;

import org.xmlpull.v1.XmlPullParser;

public class BaseMessage implements Parcelable,RouterStatus {

	/**
	 * -1 marks fields left unset by the no-argument constructor. The type constructors default
	 * status and mode to 0 instead.
	 */
	public byte type = -1;
	public byte status = -1;
	public String msg = "";
	public byte mode = -1;

	public boolean isSystem;
	public boolean cancelable = true;
	public String realMsg = "";
	
	
	public static final Parcelable.Creator<BaseMessage> CREATOR = new BaseMessageCreator();
	public BaseMessage(){
		super();
	}
	public BaseMessage(byte type){
		// For example, new BaseMessage((byte)3) looks up the entry with type 3, status 0 and mode
		// 0.
		this(type,(byte)0,(byte)0);
	}
	public BaseMessage(byte type, byte status){
		this(type,status,(byte)0);
	}
	public BaseMessage(byte type, byte status, byte mode){
		this.type = type;
		this.status = status;
		this.mode = mode;
		
		reload();
	}
	/**
	 * msg is assigned after the lookup, so the text passed in replaces any text loaded from the
	 * XML.
	 */
	public BaseMessage(byte type, byte status, String msg){
		this(type,status,(byte)0);
		this.msg = msg;
		
	}
	/**
	 * Reads type, status and mode as single bytes, then the isSystem and cancelable flag bytes,
	 * then msg and realMsg.
	 */
	public BaseMessage(Parcel in) {
		this.type = in.readByte();
		this.status = in.readByte();
		this.mode = in.readByte();
		
		// Only the byte value 1 counts as true; any other value is false.
		this.isSystem = in.readByte() == 1? true : false;
		this.cancelable = in.readByte() == 1? true : false;
		this.msg = in.readString();
		this.realMsg = in.readString();
		
	}
	
	public void reload(){
		loadMessage(this.type, this.status, this.mode);
	}
	
	// 从message.xml中查找与type、status、mode匹配的消息
	public void loadMessage(byte type, byte status, byte mode){
		InputStream is = null;
		boolean isBreak = false;
		try{

			is = this.getClass().getClassLoader()
			.getResourceAsStream("message.xml");
			Log.println("is==loadMsg==" + is);
			XmlPullParser xppInit = Xml.newPullParser();  
			xppInit.setInput(is, "UTF-8");
	    	int eventTypeInit = xppInit.getEventType();
	    	while(eventTypeInit != XmlPullParser.END_DOCUMENT){
	    		switch (eventTypeInit) {
	            	case XmlPullParser.START_DOCUMENT:
	                	break;
	            	case XmlPullParser.START_TAG:
	            		if(xppInit.getName().equals("message")){
	            			// All four attributes are parsed as base-10 ints for every message
	            			// element, matching or not. Bytes are sign-extended in the comparison,
	            			// so a type of -1 matches type="-1".
	            			int tempType = Integer.parseInt(xppInit.getAttributeValue(null, "type"),10);
	            			int tempStatus = Integer.parseInt(xppInit.getAttributeValue(null, "status"),10);
	            			int tempMode = Integer.parseInt(xppInit.getAttributeValue(null, "mode"),10);
	            			int tempIsSystem = Integer.parseInt(xppInit.getAttributeValue(null, "isSystem"),10);
	            			// All three values must match; a match on type alone is not enough.
	            			if(tempType == type && tempStatus == status && tempMode == mode){
	            				String tmpMsg = xppInit.getAttributeValue(null, "msg").trim();
	            				String tmpRealMsg = xppInit.getAttributeValue(null, "realMsg").trim();
	            				this.isSystem = (tempIsSystem == 1)? true : false;
								// With empty msg text the entry still sets isSystem, but msg,
								// realMsg and the ids keep their earlier values.
								if(!InputeValidate.isEmpty(tmpMsg)){
	            					this.msg = tmpMsg;
	            					this.realMsg = tmpRealMsg;
	            					this.type = type;
	            					this.status = status;
	            					this.mode = mode;
	            				}
	            				// Only the first matching element is used; later duplicates are
	            				// never read.
	            				isBreak = true;
	            			}
	            		}	            	
	            		break;
	            	case XmlPullParser.END_TAG:
	                	break;
	        	}
	        	// Leaves the loop before next(), so the parser is not advanced past the match.
	        	if(isBreak){
	        		break;
	        	}
	        	eventTypeInit = xppInit.next();
	        }
		}catch(Exception e){
		}finally{
			Log.println("this read from xml===" + this);
			// The stream is null when the resource is missing, hence the check before close.
			if(is != null){
				try{
					is.close();
				}catch(Exception ei){
					ei.printStackTrace();
				}
			}
		}
	}

	/**
	 * The RouterStatus methods map across fields. getUserName returns msg, getMode returns type,
	 * getType returns status and getStatus returns mode. getPassword and setUserName use realMsg,
	 * isOnline and setEnabled use isSystem, and isEnabled and setOnline use cancelable.
	 */
	@Override
	public String getUserName() {
		return msg;
	}

	@Override
	public byte getMode() {
		return type;
	}

	@Override
	public byte getType() {
		return status;
	}

	@Override
	public byte getStatus() {
		return mode;
	}

	@Override
	public void setType(byte type) {
		this.type = type;
		
	}

	@Override
	public void setPassword(String msg) {
		this.msg = msg;
		
	}

	@Override
	public void setStatus(byte status) {
		this.status = status;
		
	}

	@Override
	public void setMode(byte mode) {
		this.mode = mode;
		
	}
	@Override
	public int describeContents() {
		return 0;
	}
	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeInt(this.type);
		dest.writeInt(this.status);
		dest.writeInt(this.mode);
		
		dest.writeByte((byte) (this.isSystem? 1 : 0));
		dest.writeByte((byte) (this.cancelable? 1 : 0));
		dest.writeString(this.msg);
		dest.writeString(this.realMsg);

	}
	@Override
	public boolean isOnline() {
		return this.isSystem;
	}
	@Override
	public void setEnabled(boolean isSystem) {
		this.isSystem = isSystem;
		
	}
	@Override
	public boolean isEnabled() {
		return this.cancelable;
	}
	@Override
	public void setOnline(boolean cancelable) {
		this.cancelable = cancelable;
		
	}
	@Override
	public String getPassword() {
		return this.realMsg;
	}
	@Override
	public void setUserName(String realMsg) {
		this.realMsg = realMsg;
		
	}
	/**
	 * getShowType returns status and getMessageType returns mode, the same values getType and
	 * getStatus give.
	 */
	public byte getShowType() {
		return status;
	}
	public byte getMessageType() {
		return mode;
	}
	public String getContent() {
		return msg;
	}
	public String getMessage() {
		return msg;
	}
	public void setMsg(String msg) {
		this.msg = msg;
	}
	public String getErrorInfo() {
		return realMsg;
	}
	public void setRealMsg(String realMsg) {
		this.realMsg = realMsg;
	}
	/**
	 * These four aliases all report cancelable through isEnabled.
	 */
	public boolean isCancelable() {
		return isEnabled();
	}
	public boolean isDismissible() {
		return isEnabled();
	}
	public boolean cancelOnTouch() {
		return isEnabled();
	}
	public boolean canDismiss() {
		return isEnabled();
	}
	/**
	 * These three aliases all report isSystem through isOnline.
	 */
	public boolean isModal() {
		return isOnline();
	}
	public boolean keepOnTouch() {
		return isOnline();
	}
	public boolean isPersistent() {
		return isOnline();
	}
	@Override
	public String toString() {
		return "type==" + this.type + "status==" + this.status + "mode===" + this.mode
		+ "isSystem===" + this.isSystem + "cancelable===" + this.cancelable + "msg===" + this.msg + "realMsg==" + this.realMsg;
	}

}
