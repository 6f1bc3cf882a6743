package app.sh.iuiot.control.router;

import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;

import app.sh.iuiot.control.ProtocolConstants;
import app.sh.iuiot.utils.Log;

import java.util.Arrays;

public class WifiSwitchParcel extends BaseParcel {


	public static final Creator<WifiSwitchParcel> CREATOR = new WifiSwitchParcelCreator();
	@Override
	public void init() {
		cmdSocket = '\u0007';
		cmdOther = '\b';
	}
	
	public BaseParcel parseSpecial(byte[] data)
	{
		if(data.length>0)
		{
			status = data[0] ;
		}

		return this ;
	}
	public BaseParcel parseData(byte[] data) {
		return super.parseData(data);
	}

	public byte[] encodeSpecial(BaseParcel parcel)
	{
		Log.println("onDataRequestSet===" + parcel);
		WifiSwitchParcel mParcel = (WifiSwitchParcel)parcel;
		byte[] rByte = new byte[1 + ProtocolConstants.COMMA_BYTES_LENGTH];
		int tempLen = 0 ;
		rByte[tempLen] = mParcel.status;
		tempLen = tempLen + 1 ;
		    
		System.arraycopy(ProtocolConstants.COMMA_BYTES, 0, rByte, tempLen, ProtocolConstants.COMMA_BYTES_LENGTH); 
		tempLen = tempLen + ProtocolConstants.COMMA_BYTES_LENGTH ;
		Log.println(Arrays.toString(rByte));
		return rByte;
	}
	
	public void restore(Parcel in) {
		super.restore(in);
		status = in.readByte();
	}
	
	public void writeToParcel(Parcel dest, int flags) {
		super.writeToParcel(dest, flags);
		dest.writeByte(status);
	}
	
	public WifiSwitchParcel() {
	}
	public WifiSwitchParcel(Parcel in) {
		this();
		restore(in);
	}

	public byte status;
	public WifiSwitchParcel(Context mContext, char cmdType) {
		super(mContext,cmdType);
	}
	
	public String toString() {

		
		return "cmdTYpe===" + cmdType 
				+ 
				"====request_set==" + cmdSocket
				+ 
				"==cmd_response_set==" + cmdOther
				+ 
				"===status==" + status; 
		
	}
	
}
