/*
 * Holds a router's MAC filter list and converts it to and from the router's byte protocol and
 * Android Parcels. handleResponse and buildSocketData pick a parser or encoder by comparing
 * cmdType with the command characters set in init. parseData turns a ';'-separated text reply into
 * MacList items. encodeSpecial serialises the item at selectedIndex, and encodeDelete sends the
 * positions of items marked for deletion. writeToParcel and restore must write and read the same
 * fields in the same order: base fields, selectedIndex, item count, then each MacList.
 */
package app.sh.iuiot.control.router;

import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;

import app.sh.iuiot.control.ProtocolConstants;
import app.sh.iuiot.control.WeekDays;
import app.sh.iuiot.utils.Log;
import app.sh.iuiot.utils.StringUtil;

import java.util.ArrayList;

public class MacFilterParcel extends BaseParcel{
	//mac filter list
	public ArrayList<MacList> macLists = new ArrayList<MacList>();
	//the mac index, that is currently selected
	public int selectedIndex;
	//the number of mac list items
	int listCount;
	/**
	 * The four command characters set here are the values that handleResponse and buildSocketData
	 * compare cmdType against to choose a parser or encoder.
	 */
	@Override
	public void init(){
		cmdLocal = '\u001b';
		cmdSocket = '\u0019';
		cmdResponseGet = '\u001c';
		cmdOther = '\u001a';
		
	}
	
	public MacFilterParcel(){
		
	}
	
	public MacFilterParcel(Context ctx, char cmdtype){
		super(ctx, cmdtype);

	}
	
	/**
	 * Fields are filled through restore rather than a BaseParcel(Parcel) constructor, so the read
	 * order is the one defined in restore.
	 */
	public MacFilterParcel(Parcel in){
		restore(in);
	}
	
	/**
	 * A non-static inner class, so every item is bound to the MacFilterParcel that created it,
	 * which owner keeps. Outside code creates items through createMacList or the Parcel
	 * constructor.
	 */
	public class MacList implements Parcelable{
		final MacFilterParcel owner = MacFilterParcel.this;
		//priority
		int priority = 0;	
		//1 enabled, 0 disabled
		byte enabled = 0;
		//1 blocked 0 permitted
		byte blocked = 1;
		//mac address, string type
		String macAddress = "";
		//byte type
		public byte[] macBytes = new byte[7]; 
		//ip address
		String ipAddress = "";
		//the days selected
		String days = "";
		//an option remark
		String remark;
		//start time, like 20:30
		String startTime = "";
		//end time, like 8:30 
		String endTime = "";
		//selected state (user interface)
		boolean selected;
		//pending flag
		boolean pending;
		//a flag indicating the item is marked for deletion
		boolean deleteMarked;
	
		public int getPriority() {
			return priority;
		}
		public void setPriority(int priority) {
			this.priority = priority;
		}
		public boolean getEnabled() {
			return enabled==1;
		}
		public void setEnabled(boolean enabled) {
			this.enabled = (byte) (enabled?1:0);
		}
		public boolean getBlocked() {
			return blocked==1;
		}
		public void setBlocked(boolean blocked) {
			this.blocked = (byte) (blocked?1:0);
		}
		public String getMacAddress() {
			return macAddress;
		}
		public void setMacAddress(String macAddress) {
			this.macAddress = macAddress;
		}
		public String getIpAddress() {
			return ipAddress;
		}
		public void setIpAddress(String ipAddress) {
			this.ipAddress = ipAddress;
		}
		public String getDays() {
			return days;
		}
		public void setDays(String days) {
			this.days = days;
		}
		
		/**
		 * Appends one DAY_NAMES entry per index with no separator between them, and handles at
		 * most DAY_NAMES.length indexes; for example {0,2} gives DAY_NAMES[0] followed by
		 * DAY_NAMES[2].
		 */
		public void setDaysByIndex(int[] indexs){
			this.days = "";
			int length = WeekDays.DAY_NAMES.length;
			int index_length = indexs.length;
			for(int i=0;i<index_length;i++){
				if(i<length){
					this.days += WeekDays.DAY_NAMES[indexs[i]];
				}
			}
		}
		
		/**
		 * Splits days on ':' and maps each part to its position in DAY_NAMES; a part that matches
		 * no name leaves 0 in its slot. An empty days string gives a one-slot array. A null days
		 * string throws inside the try, and the empty array is returned.
		 */
		public int[] getDayIndexes(){
			int[] indexes = new int[0];
			try{
				String[] days = this.days.split(":");
				indexes = new int[days.length];
				int index_length = days.length;
				for(int i=0;i<index_length;i++){
					if(days[i].equals(WeekDays.DAY_NAMES[0])){
						indexes[i] = 0;
					}else if(days[i].equals(WeekDays.DAY_NAMES[1])){
						indexes[i] = 1;
					}else if(days[i].equals(WeekDays.DAY_NAMES[2])){
						indexes[i] = 2;
					}else if(days[i].equals(WeekDays.DAY_NAMES[3])){
						indexes[i] = 3;
					}else if(days[i].equals(WeekDays.DAY_NAMES[4])){
						indexes[i] = 4;
					}else if(days[i].equals(WeekDays.DAY_NAMES[5])){
						indexes[i] = 5;
					}else if(days[i].equals(WeekDays.DAY_NAMES[6])){
						indexes[i] = 6;
					}
					
				}

			}catch(Exception ex){
				ex.printStackTrace();
			}
			return indexes;
		}
		
		public String getStartTime() {
			return startTime;
		}
		public void setStartTime(String startTime) {
			this.startTime = startTime;
		}
		public String getEndTime() {
			return endTime;
		}
		public void setEndTime(String endTime) {
			this.endTime = endTime;
		}
		public String getRemark() {
			return remark;
		}
		
		public void setRemark(String remark) {
			this.remark = remark;
		}
		
		public void setSelected(boolean selected){
			this.selected = selected;
		}
		
		public boolean getSelected(){
			return this.selected;
		}

		public void setPending(boolean pending){
			this.pending = pending;
		}
		public boolean getPending(){
			return this.pending;
		}
		
		public void setDeleteMarked(boolean flag){
			this.deleteMarked = flag;
		}
		public boolean getDeleteMarked(){
			return this.deleteMarked;
		}
		
		@Override
		public int describeContents() {
			return 0;
		}
		/**
		 * The write order must match the MacList(Parcel) constructor field for field. Booleans
		 * travel as 1 or 0 bytes.
		 */
		@Override
		public void writeToParcel(Parcel dest, int flags) {
			dest.writeInt(priority);
			dest.writeByte(enabled);
			dest.writeByte(blocked);
			dest.writeString(macAddress);
			dest.writeString(ipAddress);
			dest.writeString(days);
			dest.writeString(startTime);
			dest.writeString(endTime);
			dest.writeString(remark);
			dest.writeByte((byte) (selected?1:0));
			dest.writeByte((byte) (pending?1:0));
			dest.writeByte((byte) (deleteMarked?1:0));
			dest.writeByteArray(macBytes);
			
		}
		
		public MacList(){
			
		}
		
		/**
		 * Reads in the same order writeToParcel wrote. readByteArray fills the existing 7-byte
		 * macBytes, so the array written must also have 7 bytes.
		 */
		public MacList(Parcel in){
			priority = in.readInt();
			enabled = in.readByte();
			blocked = in.readByte();
			macAddress = in.readString();
			ipAddress = in.readString();
			days = in.readString();
			startTime = in.readString();
			endTime = in.readString();
			remark = in.readString();
			selected = in.readByte()==1;
			pending = in.readByte()==1;
			deleteMarked = in.readByte()==1;
			in.readByteArray(macBytes);
		}
		
		   public final Parcelable.Creator<MacFilterParcel.MacList> CREATOR = new MacListCreator(this); 

	}
	
	/**
	 * Because MacList is an inner class it needs an enclosing instance; this factory supplies this
	 * parcel, so callers don't need the parcel.new MacList() syntax.
	 */
	public MacList createMacList(){
		return new MacList();
	}

	/**
	 * Keeps only the first byte as the result code; an empty array throws
	 * ArrayIndexOutOfBoundsException.
	 */
	@Override
	public BaseParcel parseSpecial(byte[] data){
		result = data[0];
		return this;
	}
	
	//original data like : enabled,blocked,macAddress,ipAddress,startTime,endTime,days,remark
	@Override
	public BaseParcel parseData(byte[] data){
		super.parseData(data);
		// Depends on the result left by BaseParcel.parseData; with a negative result no items are
		// parsed and the list is unchanged.
		if(result>=0){
			try {
				String str = new String(data);
				// The -1 limit keeps trailing empty strings, so a reply ending in ';' yields a
				// final empty record; its Byte parse throws into the catch after all earlier
				// records have been added.
				String[] lines = str.split(";",-1);
				int l = lines.length;
				for(int i=0;i<l;i++){
					String[] splits = lines[i].split(",",-1);
					Log.println("=====i=="+i+"===splits=="+lines[i]);
					if(splits.length>0){
						
						// A fresh item is built for every record but is added to macLists only
						// once the days field is reached.
						MacList qosList = createMacList();
						int len = splits.length;
						int j = 0;
						// Field order is enabled, blocked, mac, ip, start, end, days, remark. Only
						// records with at least seven fields are added; the remark is optional.
						// Records with exactly two fields throw, and the catch then ends parsing
						// of all later records, while earlier ones stay.
						if(j<len){
							qosList.enabled = Byte.valueOf(splits[j]);
							j++;
							if(j<len){
								qosList.blocked = Byte.valueOf(splits[j]);
								j++;
								qosList.macAddress = splits[j];
								j++;
								if(j<len){
									qosList.ipAddress = splits[j];
									j++;
									if(j<len){
										qosList.startTime = splits[j];
										j++;
										if(j<len){
											qosList.endTime = splits[j];
											j++;
											if(j<len){
												qosList.days = splits[j];
												// With 7 fields the remark is null; with 8 or more
												// it is splits[7], and any fields after that are
												// ignored.
												qosList.remark = (j+1<len) ? splits[j+1] : null;
												macLists.add(qosList);
											}
										}
									}
								}
							}
						}
					}
				}
				
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		
		return this;
	}

	/**
	 * Routes a reply by cmdType: cmdResponseGet goes to the full list parser, and cmdOther and one
	 * extra type only read a status byte.
	 */
	@Override
	public BaseParcel handleResponse(byte[] data){
		if(cmdType == cmdLocal){

		}else if(cmdType == cmdResponseGet){

			return parseData(data);
		}else if(cmdType == cmdSocket){

		}else if(cmdType == cmdOther){

			return parseSpecial(data);
		}else if(cmdType == '\u001e'){
			// This type is fixed here rather than set in init; like parseSpecial, it reads only
			// the first byte as the result.
			result = data[0];
			return this;
		}
		
		// Returned for cmdLocal, cmdSocket and any unmatched type, so callers must handle null.
		return null;
	}


	@Override
	public byte[] buildSocketData(BaseParcel obj){
		byte[] data = null;
		if(cmdType == cmdLocal){

			data = encodeRequest(obj);
			
		}else if(cmdType == cmdResponseGet){

		}else if(cmdType == cmdSocket){

			return encodeSpecial(obj);
		}else if(cmdType == cmdOther){

		}else if(cmdType == '\u001d'){

			return encodeDelete(obj);
		}
		return data;
	}

	//like : count,index1,index2,...
	public byte[] encodeDelete(BaseParcel obj){
		// The indexes sent are positions in parcel.macLists, so the router's list and this list
		// must be in the same order.
		MacFilterParcel parcel = (MacFilterParcel) obj;
		int l = parcel.macLists.size();
		int count = 0;
		String vals = "";
		for(int i=0;i<l;i++){
			if(parcel.macLists.get(i).getDeleteMarked()){
				vals+=i+",";
				count++;
			}
		}
		// Stays empty when no item is marked, so nothing but an empty body is sent.
		byte[] datas = new byte[0];
		if(count>0){
	        // For example, with items 1 and 3 of four marked, vals goes from "1,3," to "2,1,3,",
	        // then the trailing comma is cut to give "2,1,3", and the comma bytes are added after
	        // it.
	        vals = count+","+vals;
	        if(vals.lastIndexOf(",")>-1){
	        	vals = vals.substring(0, vals.length()-1);
	        }
	        Log.println("onMacDelete===vals=="+vals);
	        int comma_length = ProtocolConstants.COMMA_BYTES_LENGTH;
			byte[] comma_bytes = ProtocolConstants.COMMA_BYTES;
			byte[] priority_bytes = vals.getBytes();
			int datas_length = 0 + priority_bytes.length + comma_length;
			datas = new byte[datas_length];
			int data_index = 0;
			System.arraycopy(priority_bytes, 0, datas, data_index, priority_bytes.length);
			data_index = data_index + priority_bytes.length;
			System.arraycopy(comma_bytes, 0, datas, data_index, comma_length);
			data_index = data_index + comma_length;
		}

		return datas;
	}
	
	@Override
	public byte[] encodeSpecial(BaseParcel obj){
		
		MacFilterParcel parcel = (MacFilterParcel) obj;
		// selectedIndex must point at an existing item, otherwise get throws
		// IndexOutOfBoundsException.
		MacList qosList = parcel.macLists.get(parcel.selectedIndex);

		byte[] enabled = StringUtil.byteToBytes(qosList.enabled);
		byte[] blocked = StringUtil.byteToBytes(qosList.blocked);
		byte[] macAddress = qosList.getMacAddress().getBytes();
		byte[] ipAddress = qosList.getIpAddress().getBytes();
		byte[] days = StringUtil.bytesToCsvBytes(qosList.macBytes);
		// Start and end times must contain ':'; for example "20:30" gives hour "20" and minute
		// "30". A time without ':' splits into one part, so index 1 throws.
		byte[] start_hour = qosList.getStartTime().split(":")[0].getBytes();
		byte[] start_minu = qosList.getStartTime().split(":")[1].getBytes();
		byte[] end_hour = qosList.getEndTime().split(":")[0].getBytes();
		byte[] end_minu = qosList.getEndTime().split(":")[1].getBytes();
		String start_am_pm = qosList.getStartTime();
		String end_am_pm = qosList.getEndTime();
		byte[] start_type = start_am_pm.getBytes();
		byte[] end_type = end_am_pm.getBytes();
		
		byte[] comma = ProtocolConstants.COMMA_BYTES;
		int comma_length = ProtocolConstants.COMMA_BYTES_LENGTH;
		
		// Nine fields, each followed by the comma bytes. This sum must match the copy sequence
		// below exactly, or arraycopy runs past the end of datas.
		int length = 0 + enabled.length + comma_length;
		length = length + blocked.length + comma_length;
		length = length + macAddress.length + comma_length;
		length = length + ipAddress.length + comma_length;
		length = length + days.length + comma_length;
		length = length + start_hour.length + comma_length;
		length = length + start_minu.length + comma_length;
		length = length + end_hour.length + comma_length;
		length = length + end_minu.length + comma_length;
		byte[] datas = new byte[length];
		
		int data_index = 0;
		
		// Each field is copied and then followed by a comma, including the last field, so the body
		// ends with the comma bytes.
		System.arraycopy(enabled, 0, datas, data_index, enabled.length);
		data_index = data_index + enabled.length;
		System.arraycopy(comma, 0, datas, data_index, comma_length);
		data_index = data_index + comma_length;
		
		System.arraycopy(blocked, 0, datas, data_index, blocked.length);
		data_index = data_index + blocked.length;
		System.arraycopy(comma, 0, datas, data_index, comma_length);
		data_index = data_index + comma_length;
		
		System.arraycopy(macAddress, 0, datas, data_index, macAddress.length);
		data_index = data_index + macAddress.length;
		System.arraycopy(comma, 0, datas, data_index, comma_length);
		data_index = data_index + comma_length;
		
		System.arraycopy(ipAddress, 0, datas, data_index, ipAddress.length);
		data_index = data_index + ipAddress.length;
		System.arraycopy(comma, 0, datas, data_index, comma_length);
		data_index = data_index + comma_length;
		
		System.arraycopy(days, 0, datas, data_index, days.length);
		data_index = data_index + days.length;
		System.arraycopy(comma, 0, datas, data_index, comma_length);
		data_index = data_index + comma_length;		
		
		System.arraycopy(start_hour, 0, datas, data_index, start_hour.length);
		data_index = data_index + start_hour.length;
		System.arraycopy(comma, 0, datas, data_index, comma_length);
		data_index = data_index + comma_length;		

		System.arraycopy(start_minu, 0, datas, data_index, start_minu.length);
		data_index = data_index + start_minu.length;
		System.arraycopy(comma, 0, datas, data_index, comma_length);
		data_index = data_index + comma_length;		
		
		System.arraycopy(end_hour, 0, datas, data_index, end_hour.length);
		data_index = data_index + end_hour.length;
		System.arraycopy(comma, 0, datas, data_index, comma_length);
		data_index = data_index + comma_length;		
		
		System.arraycopy(end_minu, 0, datas, data_index, end_minu.length);
		data_index = data_index + end_minu.length;
		System.arraycopy(comma, 0, datas, data_index, comma_length);
		data_index = data_index + comma_length;		
		 
		Log.println("=====data str===="+new String(datas));
		
		return datas;
	}

	/**
	 * Reads base fields, selectedIndex, the count and then that many items, in the order
	 * writeToParcel wrote them. Items are appended to the list created by the field initializer.
	 */
	@Override
	public	void restore(Parcel in) {
		super.restore(in);
		selectedIndex = in.readInt();
		listCount = in.readInt();
		for(int i=0;i<listCount;i++){
			macLists.add(new MacList(in));
		}
	}
	
	@Override
	public	void writeToParcel (Parcel dest, int flags){
		super.writeToParcel(dest, flags);
		dest.writeInt(selectedIndex);
		// The count is refreshed from the list size just before writing, so restore reads exactly
		// as many items as are written.
		listCount = macLists.size();
		dest.writeInt(listCount);
		for(MacList item : macLists){
			item.writeToParcel(dest, flags);
		}
	}

	public static final Parcelable.Creator<MacFilterParcel> CREATOR = new MacFilterParcelCreator();

	@Override
	public String toString(){
		return super.toString();
	}
	
	/**
	 * Sets the user-interface selected flag on every item, for example for a select-all toggle.
	 */
	public void setAllSelected(boolean selected){
		int len = macLists.size();
		for(int i=0;i<len;i++){
			macLists.get(i).setSelected(selected);
		}
	}
	

}
