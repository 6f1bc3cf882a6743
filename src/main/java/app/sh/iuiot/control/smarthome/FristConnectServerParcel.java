/*
 * Parcel for the first server connection. Its request is "0,<router sn in upper case>,<session
 * id>," built from the shared UserInfo values. On response it takes the second comma-separated
 * field as the new session id and stores it back into UserInfo. init sets the local and response
 * command codes after each constructor, and sessionId is parcelled after the base fields.
 */
package app.sh.iuiot.control.smarthome;

import android.os.Parcel;
import android.os.Parcelable;

import app.sh.iuiot.control.router.BaseParcel;
import app.sh.iuiot.smarthome.model.table.UserInfo;
import app.sh.iuiot.utils.Log;

public class FristConnectServerParcel  extends BaseParcel{
	String sessionId;
    public FristConnectServerParcel() {
		super();
		init();
	}

	@Override
	public void init()
	{
		cmdLocal=(char)0x1001;
		cmdResponseGet=(char)0x1002;
	}

	public FristConnectServerParcel(Parcel source) {
		super(source);
		init();
	}
	
	public FristConnectServerParcel(char cmdType) {
		super(cmdType);
		init();
	}
	


	@Override
	public byte[] buildSocketData(BaseParcel parcel)
	{
		// A null router sn becomes empty, so the request reads "0,,<session id>,".
		if(UserInfo.routerSn == null){
			UserInfo.routerSn ="";
		}
	return new String("0"+","+UserInfo.routerSn.toUpperCase()+","+UserInfo.sessionId+",").getBytes();
	}
	

	@Override
	public BaseParcel handleResponse(byte[] datas)
	{
		if(datas != null && datas.length != 0){
			this.cmdType =cmdResponseGet;
			
			// result holds the raw first byte, so a reply starting with '0' gives 48.
			result =datas[0];
			
			String temp =new String(datas);
			 // Limit -1 keeps empty fields. With no second field, the parcel carries UserInfo's
			 // session id, so UserInfo keeps it.
			 this.sessionId =UserInfo.sessionId;
			 String[] _temps =temp.split(",",-1);
			 if(_temps.length > 1){
			 
			 this.sessionId =_temps[1];
			 
			 }
			 UserInfo.sessionId =sessionId;
			 Log.println("_session_id==onDataFromSocket=="+sessionId);
		}
		
		return this;
	}

	@Override
	public void restore(Parcel source)
	{
		// restore must read sessionId in the same order writeToParcel writes it, after the base
		// fields.
		super.restore(source);
		sessionId = source.readString();
	}


	@Override
	public void writeToParcel(Parcel dest, int flags)
	{
		super.writeToParcel(dest, flags);
		dest.writeString(sessionId);
	}

	public static final Parcelable.Creator<FristConnectServerParcel> CREATOR = new FristConnectServerParcelCreator();

	public String getSessionId()
	{
		return sessionId;
	}

	public void setSessionId(String sessionId)
	{
		this.sessionId = sessionId;
	}
	
	
	
}
