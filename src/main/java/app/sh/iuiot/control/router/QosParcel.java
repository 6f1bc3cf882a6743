/*
 * Holds the router's QoS device list, fills it from a ';'-separated reply, sorts it with a
 * QosListComparator, and sends it back as priority,ip pairs. changePriority assigns a new priority
 * to the entry at a target position, based on the priorities of its neighbours. Parcel support
 * writes the count followed by each QosList.
 */
package app.sh.iuiot.control.router;

import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;

import app.sh.iuiot.control.ProtocolConstants;
import app.sh.iuiot.utils.Log;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

public class QosParcel extends BaseParcel{
	//qos list
	public ArrayList<QosList> qosLists = new ArrayList<QosList>();
	//the number of qos list items
	int listCount = 0;
	
	public QosParcel(){
		qosLists = new ArrayList<QosList>();
	}
	
	public QosParcel(Context ctx, char cmdtype){
		super(ctx, cmdtype);
	}
	
	public QosParcel(Parcel in){
		restore(in);
	}

	@Override
	public void init(){
		cmdLocal = '5';
		cmdResponseGet = '6';
		cmdSocket = '3';
		cmdOther = '4';
		
	}
	
	@Override
	public BaseParcel parseSpecial(byte[] data){
		result = data[0];
		return this;
	}
	
	/**
	 * Replaces the whole list on every call. Each record needs at least two fields (priority, ip);
	 * the name and MAC are built from the record index, so record 3 gets "device-3" and
	 * "00:11:22:33:44:33". A non-numeric priority skips only that record, because the catch is
	 * inside the loop.
	 */
	@Override
	public BaseParcel parseData(byte[] data){
		super.parseData(data);
		Log.println("get Qos==="+new String(data));
		String str = new String(data);
		String[] lists = str.split(";", -1);
		qosLists = new ArrayList<QosList>();
		int l = lists.length;
		for(int i=0;i<l;i++){
			Log.println("list["+i+"]==="+lists[i]);
			String[] splits = lists[i].split(",", -1);
			if(splits.length>1){
				try{
					QosList qosList = new QosList();
					qosList.setName("device-"+i);
					qosList.setMac("00:11:22:33:44:"+i+i);
					qosList.setPriority(Integer.parseInt(splits[0], 10));
					qosList.setIp(splits[1]);
					qosLists.add(qosList);
				}catch(Exception ex){
					ex.printStackTrace();
				}
				
			}
		}
		// Sorting after parsing sets the list order that changePriority's neighbour lookups and
		// the encoded request later follow.
		Collections.sort(qosLists, priorityComparator);
		return this;
	}

	/**
	* like : priority,ip;priority,ip;
	 */
	@Override
	public byte[] encodeSpecial(BaseParcel obj){
		
		QosParcel parcel = (QosParcel) obj;
		byte[] comma = ProtocolConstants.COMMA_BYTES;
		int comma_length = ProtocolConstants.COMMA_BYTES_LENGTH;
		int l = parcel.qosLists.size();
		String vals = "";
		Log.println("====l===="+l);
		for(int i=0;i<l;i++){
			Log.println("list["+i+"]======"+parcel.qosLists.get(i));
			vals += parcel.qosLists.get(i).getPriority()+","+parcel.qosLists.get(i).getIp()+";";
		}
		byte[] priority_bytes = vals.getBytes();
		int datas_length = 0 + priority_bytes.length;
		byte[] datas = new byte[datas_length];
		int data_index = 0;
		System.arraycopy(priority_bytes, 0, datas, data_index, priority_bytes.length);
		data_index = data_index + priority_bytes.length;

		Log.println("qos send data==="+new String(datas));
		
		return datas;
	}
	
	/**
	*change the priority of the qos device
	* 
	* @param from the start index
	* @param to the destination index 
	*/
	public int changePriority(int from, int to){
		Log.println("sortPrority===from=="+from+"==="+"to=="+to+"==size=="+qosLists.size());
		// Returns 1 after a change, or -1 without touching the list when from equals to or either
		// index is at or past the list size.
		int result = 1;
		if(from==to){
			result = -1;
		}else if(from>=qosLists.size()){
			result = -1;
		}else if(to>=qosLists.size()){
			result = -1;
		}
		
		
		if(result>=0){
			int size = qosLists.size();
			int top = 0;
			int bottom = size;
			int oldPriority = 0;
			int newPriority = 0;
			// Only the entry at position to gets a new priority, derived from its neighbours. For
			// example, with priorities [1,2,3,4], from=3 and to=1, it takes 3-1=2; with from=0 and
			// to=2 it takes 2+1=3. When both neighbours share a priority, the entry takes that
			// shared value instead.
			if(to<from){
				oldPriority = qosLists.get(to+1).getPriority();
				newPriority = oldPriority-1;
				if(to-1>=0&&to+1<size){
					if(qosLists.get(to+1).getPriority()==qosLists.get(to-1).getPriority()){
						newPriority = qosLists.get(to+1).getPriority();
					}
				}
			}else{
				oldPriority = qosLists.get(to-1).getPriority();
				newPriority = oldPriority+1;
				if(to+1<size&&to-1>=0){
					if(qosLists.get(to+1).getPriority()==qosLists.get(to-1).getPriority()){
						newPriority = qosLists.get(to-1).getPriority();
					}
				}
			}
			// The new priority is clamped to the range from 0 to the list size.
			if(newPriority<top){
				newPriority = top;
			}
			if(newPriority>bottom){
				newPriority = bottom;
			}
			qosLists.get(to).setPriority(newPriority);
			
			for(int i=0;i<size;i++){
				Log.println("i=="+i+"=name=="+qosLists.get(i).getName()+"=="+"lists["+i+"]=="+qosLists.get(i).getPriority());
			}
		}
		return result;
	}

	/**
	 * Comparator used to sort the qos list.
	 */
	Comparator<QosList> priorityComparator = new QosListComparator(this);
	
	@Override
	public	void restore(Parcel in) {
		// Replaces the list and reads listCount items, matching the count-then-items order of
		// writeToParcel.
		super.restore(in);
		listCount = in.readInt();
		Log.println("===len=="+listCount);
		qosLists = new ArrayList<QosList>();
		for(int i=0;i<listCount;i++){
			qosLists.add(new QosList(in));
		}
	}
	
	@Override
	public	void writeToParcel (Parcel dest, int flags){
		super.writeToParcel(dest, flags);
		listCount = qosLists.size();
		dest.writeInt(listCount);
		for(int i=0;i<listCount;i++){
			qosLists.get(i).writeToParcel(dest, flags);
		}
		
		
	}
	
	public static final Parcelable.Creator<QosParcel> CREATOR = new QosParcelCreator();

	@Override
	public String toString(){
		StringBuilder builder = new StringBuilder();
		int l = qosLists.size();
		for(int i=0;i<l;i++){
			builder.append("lists==i==="+i);
			builder.append(qosLists.get(i).toString());
			builder.append("\n");
		}
		return builder.toString();
	}
}
