/*
 * Holds the router's time-sync settings (timezone, NTP server, a verification number and a sync
 * id) and converts them between the router's comma-separated text and Android Parcels. parseData
 * reads a reply, parseSpecial keeps the raw reply text, and encodeSpecial builds the outgoing
 * settings body. writeToParcel and restore keep the same field order.
 */
package app.sh.iuiot.control.router;

import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;

import app.sh.iuiot.control.ProtocolConstants;
import app.sh.iuiot.utils.InputeValidate;
import app.sh.iuiot.utils.StringUtil;

public class ManageSynchParcel extends BaseParcel{
	/**
	 * A signed byte, taken from the second field of a parsed reply.
	 */
	byte timezone;
	String ntpServer = "";
	/**
	 * Stays at 1 unless a reply carries a non-empty fourth field.
	 */
	int verification = 1;
	//non parsed content
	String rawData;
	String syncId = "";
	@Override
	public void init(){
		cmdLocal = '=';
		cmdResponseGet = '>';
		cmdSocket = '\u001f';
		cmdOther = ' ';
		
	}
	
	
	public ManageSynchParcel(){
		
	}
	
	public ManageSynchParcel(Context ctx, char cmdtype){
		super(ctx, cmdtype);
	}
	
	public ManageSynchParcel(Parcel in){
		restore(in);
	}
	

	/**
	 * Stores the whole payload as text without splitting it into fields.
	 */
	@Override
	public BaseParcel parseSpecial(byte[] data){
		rawData = new String(data);
		return this;
	}

	@Override
	public BaseParcel parseData(byte[] data){
		// Reply layout is syncId,timezone,ntp,verification; for example "7,8,pool.ntp.org,1" sets
		// syncId "7", timezone 8, ntpServer "pool.ntp.org" and verification 1. Empty fields keep
		// their previous values, and any parse exception is caught, leaving the fields assigned
		// before it.
		super.parseData(data);
		String str = new String(data);
		
		try{
			String[] splits = str.split(",");
			int l = splits.length;
			if(l>2){
				syncId = splits[0];
				if(!InputeValidate.isEmpty(splits[1])){
					timezone = (byte) (Byte.valueOf(splits[1])&0xFF);
				}
				if(!InputeValidate.isEmpty(splits[2])){
					ntpServer = splits[2].trim();
				}
				if(!InputeValidate.isEmpty(splits[3])){
					verification = Integer.parseInt(splits[3].trim(), 10);
				}
			}
			
		}catch(Exception ex){
			ex.printStackTrace();
		}
		return this;
	}

	//like : timezone,ntp,verification,
	@Override
	public byte[] encodeSpecial(BaseParcel obj){
		
		// Sends timezone, NTP server and verification, each followed by the comma bytes. The
		// syncId and rawData are not sent.
		ManageSynchParcel timeClient = (ManageSynchParcel) obj;
		
		byte[] timezone = StringUtil.byteToBytes(timeClient.timezone);
		byte[] ntpServer = timeClient.getNtpServer().getBytes();
		byte[] verification = StringUtil.intToBytes(timeClient.verification);

		byte[] comma = ProtocolConstants.COMMA_BYTES;
		int comma_length = ProtocolConstants.COMMA_BYTES_LENGTH;
		
		int length = 0 + timezone.length + comma_length;
		length = length + ntpServer.length + comma_length;
		length = length + verification.length + comma_length;
		
		byte[] datas = new byte[length];
		
		int data_index = 0;

		System.arraycopy(timezone, 0, datas, 0, timezone.length);
		data_index = data_index + timezone.length;

		System.arraycopy(comma, 0, datas, data_index, comma_length);
		data_index = data_index + comma_length;

		System.arraycopy(ntpServer, 0, datas, data_index, ntpServer.length);
		data_index = data_index + ntpServer.length;
		
		System.arraycopy(comma, 0, datas, data_index, comma_length);
		data_index = data_index + comma_length;
		
		System.arraycopy(verification, 0, datas, data_index, verification.length);
		data_index = data_index + verification.length;
		
		System.arraycopy(comma, 0, datas, data_index, comma_length);
		data_index = data_index + comma_length;
		
		return datas;
	}

	@Override
	public	void restore(Parcel in) {
		// Reads fields in exactly the order writeToParcel writes them: timezone, ntpServer,
		// verification, rawData, syncId.
		super.restore(in);
		timezone = in.readByte();
		ntpServer = in.readString();
		verification = in.readInt();
		rawData = in.readString();
		syncId = in.readString();
	}
	
	@Override
	public	void writeToParcel (Parcel dest, int flags){
		super.writeToParcel(dest, flags);
		dest.writeByte(timezone);
		dest.writeString(ntpServer);
		dest.writeInt(verification);
		dest.writeString(rawData);
		dest.writeString(syncId);
	}
	
	public static final Parcelable.Creator<ManageSynchParcel> CREATOR = new ManageSynchParcelCreator();

	public byte getTimezone() {
		return timezone;
	}


	public void setTimezone(byte timezone) {
		this.timezone = timezone;
	}


	public String getNtpServer() {
		return ntpServer;
	}


	public void setNtpServer(String ntpServer) {
		this.ntpServer = ntpServer;
	}


	public int getVerification() {
		return verification;
	}


	public void setVerification(int verification) {
		this.verification = verification;
	}

	public String getRawData() {
		return rawData;
	}

	public void setRawData(String rawData) {
		this.rawData = rawData;
	}

	public void setSyncId(String syncId){
		this.syncId = syncId;
	}
	
	public String getSyncId(){
		return this.syncId;
	}
	
	@Override
	public String toString(){
		return "cmdTYpe=="+cmdType+"====timezone=="+timezone+"==ntp=="+ntpServer+"==vertify=="+verification;
	}
	
}
