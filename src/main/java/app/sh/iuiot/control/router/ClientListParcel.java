package app.sh.iuiot.control.router;

import android.os.Parcel;
import android.os.Parcelable;

import app.sh.iuiot.utils.InputeValidate;
import app.sh.iuiot.utils.Log;

import java.util.ArrayList;

public class ClientListParcel extends BaseParcel {	
	public ArrayList<ClientList> clientList = new ArrayList<ClientList>();
	public int clientCount = 0;
	
	public ClientListParcel() {
	}
	 
    public ClientListParcel(Parcel parcel) {
    	restore(parcel);    	
	}   
    
    @Override
    public void init() {
    	cmdLocal = '\u0005';
    	cmdResponseGet = '\u0006';    
	} 
      
    @Override
	public BaseParcel parseData(byte[] data) {
		super.parseData(data);
		String dataStr = new String(data);
		Log.println("onDataResponseGet===dataStr="+dataStr);
		String result[] = dataStr.split(";", -1);
		int len = result.length;
		if (len > 0) {
			for (String string : result) {
				String fields[] = string.split(",", -1);
				int fieldCount = fields.length;
				ClientList clientList = new ClientList();
				if (fieldCount > 0) {					
					clientList.setName(fields[0]);	
					if (1 < fieldCount) {
						clientList.setMac(fields[1]);
						if (2 < fieldCount) {
							clientList.setIp(fields[2]);
							if (3 < fieldCount) {
								clientList.setConnectTime(fields[3]);
								if (4 < fieldCount) {
									if (!InputeValidate.isEmpty(fields[4])) {
										clientList.setSessionId(Integer.parseInt(fields[4],  10));										
									} else {
										clientList.setSessionId(1);
									}									
									if (5 < fieldCount) {
										if (!InputeValidate.isEmpty(fields[5])) {
											clientList.setUprate(Float.parseFloat(fields[5]));											
										} else {
											clientList.setUprate(0);
										}																		
										if (6 < fieldCount) {
											if (!InputeValidate.isEmpty(fields[6])) {
												clientList.setDownloadRate(Float.parseFloat(fields[6]));												
											} else {
												clientList.setDownloadRate(0);
											}																		
											if (7 < fieldCount) {
												if (!InputeValidate.isEmpty(fields[7])) {
													clientList.setUpFlow(Float.parseFloat(fields[7]));													
												} else {
													clientList.setUpFlow(0);
												}
												if (8 < fieldCount) {
													if (!InputeValidate.isEmpty(fields[8])) {
														clientList.setDownFlow(Float.parseFloat(fields[8]));														
													} else {
														clientList.setDownFlow(0);
													}
													this.clientList.add(clientList);	
												}
											}		
										}
									}									
								}								
							}
						}					
					}													
				}
			}
		}
		clientCount = clientList.size();
		return this;
	} 

	@Override
	public void restore(Parcel in) {
    	super.restore(in); 
    	clientCount = in.readInt();
    	clientList = new ArrayList<ClientList>();
    	ClientList wirelessSettings;    	
    	for (int i = 0; i < clientCount; i++) {
    		wirelessSettings = new ClientList(in);
    		clientList.add(wirelessSettings);   
		}
	} 
	
	@Override
	public String toString() {
		String s = "";
		for (int i = 0; i < clientList.size(); i++) {
			s += clientList.toString();			
		}
		return s;
	}

	@Override
	public int describeContents() {
		return 0;
	}
	
	@Override
	public void writeToParcel(Parcel out, int flags) {
    	super.writeToParcel(out, flags);
    	out.writeInt(clientCount);
    	int len = clientList.size();
    	for (int i = 0; i < len; i++) {
    		clientList.get(i).writeToParcel(out, flags);
		}         
	}     

	public static final Parcelable.Creator<ClientListParcel> CREATOR = new ClientListParcelCreator();
}
