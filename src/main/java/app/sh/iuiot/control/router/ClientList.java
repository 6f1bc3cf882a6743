/*
 * Value object for one client entry (name, address, connect time, session id, rates and flow
 * totals) that moves across Parcels. ClientListParcel builds instances from comma-separated reply
 * fields, then writes a count followed by that many entries and reads them back the same way.
 * writeToParcel and readFromParcel use one fixed field sequence, so each entry consumes exactly
 * what it wrote and the next entry starts right after it.
 */
package app.sh.iuiot.control.router;

import android.os.Parcel;
import android.os.Parcelable;

public class ClientList implements Parcelable {
	String name;
	byte ipType;
	String ip;
	String mac;
	String connectTime;
	int sessionId;
	float uprate;
	float downloadRate;
	float upFlow;
	float downFlow;
	
	public ClientList() {
		super();		
	}

	/**
	 * ipType is not an argument, so it stays 0 and getIpVersion reports IP4; the int rate and flow
	 * arguments widen to float.
	 */
	public ClientList(String name, String mac, String ip, String connectTime, int sessionId, int uprate, int downloadRate, int upFlow, int downFlow) {
		super();		
		this.name = name;
		this.ip = ip;
		this.mac = mac;
		this.connectTime = connectTime;
		this.sessionId = sessionId;
		this.uprate = uprate;
		this.downloadRate = downloadRate;
		this.upFlow = upFlow;
		this.downFlow = downFlow;
	}	
	
    public ClientList(Parcel in) {
    	readFromParcel(in);
    }
    
    /**
     * Must read in the same sequence writeToParcel writes (name, ipType, ip, mac, connectTime,
     * sessionId, then four floats); a change to one needs the same change to the other, or every
     * later entry in a parcelled list is misread.
     */
    public void readFromParcel(Parcel in) {
    	name = in.readString();
    	ipType = in.readByte();
    	ip = in.readString();
    	mac = in.readString();
    	connectTime = in.readString();
    	sessionId = in.readInt();
    	uprate = in.readFloat();
    	downloadRate = in.readFloat();
    	upFlow = in.readFloat(); 
    	downFlow = in.readFloat();
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}
	
	public byte getIpType() {
		return ipType;
	}
	
	/**
	 * Only ipType 3 maps to "IP6"; every other value, including the default 0, yields "IP4".
	 */
	public String getIpVersion() {
		if (ipType == 3) {
			return "IP6";
		}
		return "IP4";
	}

	public void setIpType(byte ipType) {
		this.ipType = ipType;
	}

	public String getIp() {
		return ip;
	}

	public void setIp(String ip) {
		this.ip = ip;
	}

	public String getMac() {
		return mac;
	}

	public void setMac(String mac) {
		this.mac = mac;
	}

	public String getConnectTime() {
		return connectTime;
	}

	public void setConnectTime(String connectTime) {
		this.connectTime = connectTime;
	}

	public int getSessionId() {
		return sessionId;
	}

	public void setSessionId(int sessionId) {
		this.sessionId = sessionId;
	}

	public float getUprate() {
		return uprate;
	}

	public void setUprate(float uprate) {
		this.uprate = uprate;
	}

	public float getDownloadRate() {
		return downloadRate;
	}

	public void setDownloadRate(float downloadRate) {
		this.downloadRate = downloadRate;
	}

	public float getUpFlow() {
		return upFlow;
	}

	public void setUpFlow(float upFlow) {
		this.upFlow = upFlow;
	}

	public float getDownFlow() {
		return downFlow;
	}

	public void setDownFlow(float downFlow) {
		this.downFlow = downFlow;
	}

	@Override
	public int describeContents() {
		return 0;
	}			    

	@Override
	public void writeToParcel(Parcel out, int flags) {
    	out.writeString(name);
    	out.writeByte(ipType);
    	out.writeString(ip);
    	out.writeString(mac);
    	out.writeString(connectTime);
    	out.writeInt(sessionId);
    	out.writeFloat(uprate);
    	out.writeFloat(downloadRate);
    	out.writeFloat(upFlow);  
    	out.writeFloat(downFlow);
	}     

	/**
	 * Android uses this to rebuild entries, while ClientListParcel calls the Parcel constructor
	 * directly for each entry.
	 */
	public static final Parcelable.Creator<ClientList> CREATOR = new ClientListCreator();	
	
	/**
	 * Joins the fields with no separators between label pairs and leaves out sessionId.
	 */
	@Override
	public String toString() {
		return "name=="+name+"ip_type==="+ipType+"ip==="+ip
				+"mac=="+mac+"connectTime==="+connectTime+"uprate=="+uprate
				+"download_rate=="+downloadRate+"up_flow==="+upFlow+"down_flow=="+downFlow;
	}
}
