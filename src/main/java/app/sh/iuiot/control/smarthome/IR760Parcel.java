/*
 * Turns a device's text reply into a list of IR remotes and a matching list of door entries, and
 * carries both lists across Android parcels. handleResponse reads the result byte first. Only when
 * that result is zero does it split the reply into ';'-separated entries of ','-separated fields,
 * adding one IR760 and one Door per usable entry. restore and writeToParcel must keep the same
 * order: base fields, then the remote count and items, then the door count and items.
 */
package app.sh.iuiot.control.smarthome;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import app.sh.iuiot.control.router.BaseParcel;
import app.sh.iuiot.smarthome.model.table.Door;
import app.sh.iuiot.smarthome.model.table.IR760;
import app.sh.iuiot.utils.DateUtil;
import app.sh.iuiot.utils.Log;

import java.util.ArrayList;

public class IR760Parcel extends BaseParcel{

	/**
	 * Filled together with doorList by handleResponse, so index i in both lists describes the same
	 * device.
	 */
	public ArrayList<IR760> irList;
	public ArrayList<Door> doorList;
	
	public IR760Parcel() {
	}
	
	public IR760Parcel(char cmdType) {
		super(cmdType);
	}
	
	public IR760Parcel(Parcel src) {
		super(src);
	}
	
	@Override
	public byte[] buildSocketData(BaseParcel parcel) {
		return new byte[0];
	}
	
	@Override
	public BaseParcel handleResponse(byte[] dataReceived) {
		if (dataReceived == null || dataReceived.length == 0) {
			return this;
		}
		// Stored before any text parsing, so callers can read the outcome even when no list is
		// built.
		result = dataReceived[0];
		if (getResult() == 0) {

			Log.println("=======onDataFromSocket=========" + new String(dataReceived)
					+ "==this.result-==" + result);

			// Fewer than 3 bytes cannot hold a name and a status after the result byte, so the
			// remote list is just emptied.
			if (dataReceived.length < 3) {
				irList = new ArrayList<IR760>();
			} else {
				// entries are separated by ';', their fields by ','
				String irs[] = new String(dataReceived).split(";");
				int length = irs.length;
				irList = new ArrayList<IR760>(length);
				doorList = new ArrayList<Door>(length);
				for (int i = 0; i < length; i++) {
	
					if(TextUtils.isEmpty(irs[i])){
						continue;
					}
					// A limit of -1 keeps trailing empty fields, so field positions never shift.
					String ir[] = irs[i].split(",", -1);
					// Example: a zero byte followed by ",r1,1;r2,0" gives the entries (zero
					// byte),r1,1 and r2,0. The first entry starts with the result byte, so its
					// name is one field later, which yields r1 with status 1 and r2 with status 0.
					int first = (i == 0) ? 1 : 0;
					if (ir == null || ir.length < first + 2) {
						continue;
					}
					byte status;
					try {
						// Parsed as decimal and cut to its low 8 bits, so "300" becomes 44; an
						// entry whose status is not a number is skipped.
						status = (byte) Integer.parseInt(ir[first + 1], 10);
					} catch (NumberFormatException e) {
						continue;
					}
					if (ir != null && ir.length != 0) {
						IR760 remote = new IR760();
						
						Door door = new Door();
						// IR remote device type
						door.setType(-32);
						
						remote.setType(-32);

						// IR remote is always online
						remote.setActive(true);

						// IR remote door  is always online
						door.setOnline(true);

						if (i == 0) {
							remote.setIrName(ir[1].trim());// name
							remote.setRemoteId(ir[1].trim());// id
							remote.setStatus(status);
							
							door.setSerialNumber(ir[1].trim());
							door.setName(door.getSerialNumber());
						} else {
							remote.setIrName(ir[0].trim());// name
							remote.setRemoteId(ir[0].trim());// id
							remote.setStatus(status);
							
							door.setSerialNumber(ir[0].trim());
							door.setName(door.getSerialNumber());
						}
						
						door.setUpdateTime(DateUtil.getCurrentDateTime());
						door.setHoursSinceUpdate(0);
						door.setLocked(true);
						
						irList.add(remote);
						doorList.add(door);

						Log.println("i=onDataFromSocket==" + i);
					}
				}
			}
		}
		
		return this;
	}
	
	@Override
	public void restore(Parcel src) {
		super.restore(src);
		
		// A count of 0 or less leaves the list as it was, and writeToParcel writes 0 for both null
		// and empty lists.
		int l = src.readInt();
		Log.println("===readFromParcel==lists==" + irList + "===l==" + l);

		if (l > 0) {
			irList = new ArrayList<IR760>(l);
			for (int i = 0; i < l; i++)
				irList.add((IR760) src.readParcelable(IR760.class.getClassLoader()));
		}
		
		l = src.readInt();
		if (l > 0) {
			doorList = new ArrayList<Door>(l);
			for (int i = 0; i < l; i++)
				doorList.add((Door) src.readParcelable(Door.class.getClassLoader()));
		}
		
	}
	
	@Override
	public void writeToParcel(Parcel dest, int flags) {
		super.writeToParcel(dest, flags);
		
		int l = 0;

		if (irList != null) {
			l = irList.size();
			dest.writeInt(l);
			for (int i = 0; i < l; i++)
				dest.writeParcelable(irList.get(i), flags);
		} else
			dest.writeInt(0);
		
		if (doorList != null) {
			l = doorList.size();
			dest.writeInt(l);
			for (int i = 0; i < l; i++)
				dest.writeParcelable(doorList.get(i), flags);
		} else
			dest.writeInt(0);
		
	}
	
	/**
	 * Android finds this static CREATOR by name when rebuilding the object from a parcel.
	 */
	public static final Parcelable.Creator<IR760Parcel> CREATOR = new IR760ParcelCreator();

}
