/*
 * A Parcelable record for one QoS device entry with a priority, name, IP and MAC, written to and
 * read from a Parcel in that field order.
 */
package app.sh.iuiot.control.router;

import android.os.Parcel;
import android.os.Parcelable;

public class QosList implements Parcelable{
	
	private int priority = 0;
	
	private String name = "";
	
	private String ip = "";
	
	private String mac = "";

	public void setPriority(int priority){
		this.priority = priority;
	}
	
	public int getPriority(){
		return priority;
	}
	
	public void setName(String name){
		this.name = name;
	}
	
	public String getName(){
		return name;
	}
	
	public void setIp(String ip){
		this.ip = ip;
	}
	
	public String getIp(){
		return ip;
	}
	
	public void setMac(String mac){
		this.mac = mac;
	}
	
	public String getMac(){
		return mac;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// The order must match readFromParcel, which the Parcel constructor uses to rebuild the
		// item.
		dest.writeInt(priority);
		dest.writeString(name);
		dest.writeString(ip);
		dest.writeString(mac);
	}
	
	public void readFromParcel(Parcel in){
		priority = in.readInt();
		name = in.readString();
		ip = in.readString();
		mac = in.readString();
	}
	
	public static final Parcelable.Creator<QosList> CREATOR = new QosListCreator();

	public QosList(){
		
	}
	
	public QosList(Parcel in){
		readFromParcel(in);
	}
	
	@Override
	public String toString(){
		StringBuilder builder = new StringBuilder();
		builder.append("priority==");
		builder.append(priority);
		builder.append("name==");
		builder.append(name);
		builder.append("ip===");
		builder.append(ip);
		builder.append("mac==");
		builder.append(mac);
		return builder.toString();
	}
	
	
}
