/*
 * Reads and writes the tb_device table through a caller-supplied SQLiteDatabase, turning each row
 * into a Device and each Device back into ContentValues. When a room-scoped read takes room_id -1,
 * or a delete takes any negative value, the call covers every room of the family held in
 * UserInfo.familyId, which must be set before those calls. syncDevicesByRoom and replaceDevices
 * build on getDeviceMapByRoom, saveDevice, updateDevice and deleteDevice and run their writes
 * inside one transaction. saveDevice chooses between update and insert by first probing hasDevice,
 * and the class holds no fields, so each call depends only on the database and UserInfo.
 */
package app.sh.iuiot.control.table;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import app.sh.iuiot.smarthome.model.table.Device;
import app.sh.iuiot.smarthome.model.table.UserInfo;
import app.sh.iuiot.utils.Log;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;

public class CDevice {
	// Looks up the ir device in the room of the given device; type falls back to 224 when none is found
	public String[] getIrInfo(SQLiteDatabase db,int d_id){
		String[] ret=new String[]{"224",""};
		// The subquery finds the room of device d_id, and ORDER BY type DESC puts the highest of
		// the three accepted types first, so a room holding both a 224 and a 71 unit yields the
		// 224 one.
		String sql="SELECT ir_serial_number AS ir_sn,type FROM tb_ir  WHERE room_id in(" +
				" SELECT room_id FROM tb_device WHERE " +
				"id="+d_id+"" +
						") AND (tb_ir.type=224 OR tb_ir.type=71 OR tb_ir.type=88) " +
								"ORDER BY type DESC";
		Cursor cursor=db.rawQuery(sql, null);
		// Only the first row is read; any further matches in the room are ignored.
		if(cursor.moveToFirst()){
			try{
				// The type is read as an int and turned into a string so that both slots share one
				// array type; an exception here leaves the default in any slot not yet filled.
				ret[0]=cursor.getInt(cursor.getColumnIndex("type"))+"";
				ret[1]=cursor.getString(cursor.getColumnIndex("ir_sn"));
				// The serial column may be NULL, so it is trimmed only when present, and a NULL
				// serial comes back as null.
				if(ret[1]!=null)ret[1]=ret[1].trim();
			}catch(Exception ex){
				ex.printStackTrace();
			}
		}
		return ret; //type,ir_sn
	}
	
	/**
	 * Family-wide listing: -1 selects every room whose family_id equals UserInfo.familyId.
	 */
	public ArrayList<Device> getDeviceList(SQLiteDatabase db){
		return getDeviceListByRoom(db,-1);
	}
	
	public ArrayList<Device> getDeviceListByRoom(SQLiteDatabase db,int room_id){
		ArrayList<Device> list=new ArrayList<Device>();
		String sql="";
		// Only exactly -1 means the whole family; any other value, including other negatives, is
		// matched literally against room_id.
		if(room_id==-1)
			sql="SELECT * FROM tb_device WHERE room_id in(" +
			"SELECT id FROM tb_room WHERE family_id="+UserInfo.familyId+") ";
		else
			sql="SELECT * FROM tb_device WHERE room_id="+room_id+" ";
		Cursor cursor=db.rawQuery(sql, null);
		Log.println("sql=="+sql+"==count==="+cursor.getCount());
		if(cursor.moveToFirst()){
			do{
				Device device=new Device();
				device.setId(cursor.getInt(cursor.getColumnIndex("id")));
				// device_name must be non-null in every row, since trim() is called on it
				// directly.
				device.setName(cursor.getString(cursor.getColumnIndex("device_name")).trim());
				device.setRcId(cursor.getInt(cursor.getColumnIndex("rc_id")));
				device.setTypeId(cursor.getInt(cursor.getColumnIndex("type_id")));
				device.setRoomId(cursor.getInt(cursor.getColumnIndex("room_id")));
				list.add(device);
				Log.println("============read======device===from-====db");
			}while(cursor.moveToNext());
		}
		cursor.close();
		return list;
	}
	
	public HashMap<Integer,Device> getDeviceMap(SQLiteDatabase db){
		return getDeviceMapByRoom(db,-1);
	}
	
	/**
	 * Same query and mapping as getDeviceListByRoom, but keyed by device id, which is the form
	 * syncDevicesByRoom compares against; a later row with the same id replaces an earlier one.
	 */
	public HashMap<Integer,Device> getDeviceMapByRoom(SQLiteDatabase db,int room_id){
		HashMap<Integer,Device> map=new HashMap<Integer,Device>();
		String sql="";
		if(room_id==-1)
			sql="SELECT * FROM tb_device WHERE room_id in(" +
			"SELECT id FROM tb_room WHERE family_id="+UserInfo.familyId+") ";
		else
			sql="SELECT * FROM tb_device WHERE room_id="+room_id+" ";
		Cursor cursor=db.rawQuery(sql, null);
		if(cursor.moveToFirst()){
			do{
				Device device=new Device();
				device.setId(cursor.getInt(cursor.getColumnIndex("id")));
				device.setName(cursor.getString(cursor.getColumnIndex("device_name")).trim());
				device.setRcId(cursor.getInt(cursor.getColumnIndex("rc_id")));
				device.setTypeId(cursor.getInt(cursor.getColumnIndex("type_id")));
				device.setRoomId(cursor.getInt(cursor.getColumnIndex("room_id")));
				map.put(device.getId(), device);
			}while(cursor.moveToNext());
		}
		cursor.close();
		return map;
	}
	
	/**
	 * Returns null when no row has that id, so callers must check before use.
	 */
	public Device getDevice(SQLiteDatabase db,int deivceId){
		Device device=null;
		String sql="SELECT * FROM tb_device WHERE id="+deivceId;
		Cursor cursor=db.rawQuery(sql, null);
		if(cursor.moveToFirst()){
			device=new Device();
			device.setId(cursor.getInt(cursor.getColumnIndex("id")));
			device.setName(cursor.getString(cursor.getColumnIndex("device_name")).trim());
			device.setRcId(cursor.getInt(cursor.getColumnIndex("rc_id")));
			device.setTypeId(cursor.getInt(cursor.getColumnIndex("type_id")));
			device.setRoomId(cursor.getInt(cursor.getColumnIndex("room_id")));
		}
		cursor.close();
		return device;
	}
	
	public String[] getDeviceKeyInfo(SQLiteDatabase db,int deviceId,int keyId){
		String[] ret=null;
		// Each table is filtered by its own id, so a row comes back only when both ids exist;
		// otherwise ret stays null.
		String sql="SELECT type_id,device_name,key_name,code_type FROM " +
				"tb_device,tb_key WHERE  "
				+ "tb_device.id="+deviceId+" AND tb_key.id="+keyId;
		Log.println("====sql====="+sql);
		Cursor cursor=db.rawQuery(sql, null);
		if(cursor.moveToFirst()){
			// Array order is type_id, device_name, key_name, code_type, all read as strings.
			ret=new String[]{cursor.getString(cursor.getColumnIndex("type_id")),
					cursor.getString(cursor.getColumnIndex("device_name")),
					cursor.getString(cursor.getColumnIndex("key_name")),
					cursor.getString(cursor.getColumnIndex("code_type"))
			};
		}
		cursor.close();
		return ret;
	}
	
	public boolean syncDevices(SQLiteDatabase db,HashMap<Integer,Device> map){
		return syncDevicesByRoom(db,map,-1);
	}
	
	/**
	 * Any negative room_id clears every device in the family's rooms; the return value is the
	 * number of rows removed.
	 */
	public int deleteDevicesByRoom(SQLiteDatabase db,int room_id){
		if(room_id<0)
			return 
				db.delete("tb_device",
						"room_id  in (SELECT id from tb_room WHERE family_id="+UserInfo.familyId+")", null);
		else
			return db.delete("tb_device", "room_id="+room_id, null);
	}
	
	/**
	 * The delete and every save share one transaction, so a failure part-way also restores the
	 * deleted rows.
	 */
	public boolean replaceDevices(SQLiteDatabase db,ArrayList<Device>list,int room_id){
		db.beginTransaction();
		boolean r=false;
		try{
			int flag=deleteDevicesByRoom(db,room_id);
			r=flag>0;
			for(Device device:list){
				// r is overwritten on each pass, so the result reflects only the last saveDevice,
				// or the delete when the list is empty; with list [a,b], r is true exactly when
				// b's save returns above 0.
				r=saveDevice(db,device)>0;
			}
			db.setTransactionSuccessful();
		}catch(Exception ex){  
			ex.printStackTrace();
		}
		db.endTransaction();
		return r;
	}
	
	// Inserts new devices, updates changed ones and deletes local ones missing from remote
	public boolean syncDevicesByRoom(SQLiteDatabase db,HashMap<Integer,Device> remote,int room_id){
		boolean r=false;
		HashMap<Integer,Device> update=new HashMap<Integer, Device>();
		HashMap<Integer,Device> insert=new HashMap<Integer, Device>();
		HashMap<Integer,Device> delete=new HashMap<Integer, Device>();
		// Local snapshot for the same scope as room_id, keyed by id so that remote and local
		// entries pair up by device id.
		HashMap<Integer,Device> ldb=this.getDeviceMapByRoom(db,room_id);
		int flag=0;
		// When the local scope is empty nothing is diffed: remote itself becomes the insert set
		// and flag its size, so an empty remote map opens no transaction.
		if(ldb.size()!=0){
			Iterator<Integer> iterator= remote.keySet().iterator();
			while(iterator.hasNext()){
				Integer key=iterator.next();
				Device RemoteDevice=remote.get(key);
				Device LocalDevice=ldb.get(key);
				if(LocalDevice==null){
					insert.put(key, RemoteDevice);
					flag++;
				}else if(!isSameDevice(RemoteDevice,LocalDevice)){
					update.put(key, RemoteDevice);
					flag++;
				}
			}
			iterator=ldb.keySet().iterator();
			while(iterator.hasNext()){
				Integer key=iterator.next();
				Device LocalDevice=ldb.get(key);
				Device RemoteDevice=remote.get(key);
				if(RemoteDevice==null){
					delete.put(key, LocalDevice);
					flag++;
				}
			}
			// From here remote refers to the insert set, so the first write loop inserts only new
			// devices; the caller's map itself is not modified.
			remote=insert;
		}else{
			flag=remote.size();
		}
		// flag counts planned inserts, updates and deletes; with local {1,2} and remote {2',3},
		// where 2' differs, flag is 3: insert 3, update 2, delete 1.
		if(flag>0){
			db.beginTransaction();
			try{
				Iterator<Integer> iterator= remote.keySet().iterator();
				while(iterator.hasNext()){
					Integer key=iterator.next();
					Device device=remote.get(key);
					// saveDevice checks existence again, so a "new" id that already exists in a
					// room outside this scope is updated rather than inserted.
					this.saveDevice(db, device);
				}
				iterator=update.keySet().iterator();
				while(iterator.hasNext()){
					Integer key=iterator.next();
					Device device=update.get(key);
					this.updateDevice(db, device);
				}
				iterator=delete.keySet().iterator();
				while(iterator.hasNext()){
					Integer key=iterator.next();
					Device device=delete.get(key);
					this.deleteDevice(db, device.getId());
				}
				// r becomes true only after all three loops finish; any exception rolls every
				// change back and the method returns false.
				db.setTransactionSuccessful();
				r=true;
			}catch(Exception ex){
				ex.printStackTrace();
			}
			db.endTransaction();
		}else{
			r=false;
		}
		return r;
	}
	
	// Updates an existing device (returns 1) or inserts it (returns the row id)
	public long saveDevice(SQLiteDatabase db,Device device){
		long r=0;
		if(hasDevice(db,device.getId())){
			updateDevice(db,device);
			r=1;
		}else{
			ContentValues values=new ContentValues();
			values.put("id", device.getId());
			values.put("device_name", device.getName());
			values.put("rc_id", device.getRcId());
			values.put("type_id", device.getTypeId());
			values.put("room_id", device.getRoomId());
			// insert returns -1 on failure, which saveDevices counts as not saved.
			long id=db.insert("tb_device", null, values);
			r=id;
		}
		return r;
	}
	
	/**
	 * Counts devices whose saveDevice did not return -1; an update counts as saved because
	 * saveDevice returns 1 for it.
	 */
	public int saveDevices(SQLiteDatabase db,ArrayList<Device> list){
		int flag=0;
		db.beginTransaction();
		try{
			for(Device device:list){
				long id=saveDevice(db,device);
				if(id!=-1)flag++;
			}
			db.setTransactionSuccessful();
		}catch(Exception ex){
			ex.printStackTrace();
		}
		Log.println("====flag==="+flag);
		db.endTransaction();
		return flag;
	}
	
	/**
	 * Writes every column except id and matches the row by id; the update count is dropped, so a
	 * missing id changes nothing and reports nothing.
	 */
	public void updateDevice(SQLiteDatabase db,Device device){
		ContentValues values=new ContentValues();
		values.put("device_name", device.getName());
		values.put("rc_id", device.getRcId());
		values.put("type_id", device.getTypeId());
		values.put("room_id", device.getRoomId());
		db.update("tb_device", values, "id="+device.getId(), null);
	}
	
	public void deleteDevice(SQLiteDatabase db,int deviceId){
		db.delete("tb_device", "id="+deviceId, null);
	}
	
	public int updateDeviceName(SQLiteDatabase db,int deviceId,String dn){
		ContentValues values=new ContentValues();
		values.put("device_name", dn);
		return db.update("tb_device", values, "id="+deviceId, null);
	}
	
	/**
	 * Sums the per-device update counts, so a device whose id has no row adds 0.
	 */
	public int updateDeviceNames(SQLiteDatabase db,ArrayList<Device> list){
		int r=0;
		db.beginTransaction();
		try{
			for(Device device:list){
				r+=updateDeviceName(db,device.getId(),device.getName());
			}
			db.setTransactionSuccessful();
		}catch(Exception ex){
			ex.printStackTrace();
		}
		db.endTransaction();
		return r;
	}
	
	public int updateRcId(SQLiteDatabase db,int deviceId,int rcId){
		ContentValues values=new ContentValues();
		values.put("rc_id", rcId);
		return db.update("tb_device", values, "id="+deviceId, null);
	}
	
	public int updateSerialNumber(SQLiteDatabase db,int deviceId,int sn){
		ContentValues values=new ContentValues();
		values.put("ir_serial_number", sn);
		return db.update("tb_device", values, "id="+deviceId, null);
	}
	
	/**
	 * True when the SELECT matches one or more rows.
	 */
	public boolean hasDevice(SQLiteDatabase db,int deviceId){
		boolean r=false;
		String sql="SELECT * FROM tb_device WHERE id="+deviceId;
		Cursor cursor=db.rawQuery(sql, null);
		r=cursor.getCount()>0;
		cursor.close();
		return r;
	}
	
	/**
	 * Names are compared with equals on device1, so device1's name must be non-null; the room, rc
	 * and type ids are compared as ints.
	 */
	public boolean isSameDevice(Device device1,Device device2){
		return device1.getName().equals(device2.getName())&&
				device1.getRoomId()==device2.getRoomId()&&
				device1.getRcId()==device2.getRcId()&&
				device1.getTypeId()==device2.getTypeId();
	}

	/** getDeviceListByRoom under the callers' name */
	public ArrayList<Device> getDevices(SQLiteDatabase db,int room_id){
		return getDeviceListByRoom(db, room_id);
	}
	/** replaceDevices under the callers' name */
	public boolean replaceRoomDevices(SQLiteDatabase db,ArrayList<Device> list,int room_id){
		return replaceDevices(db, list, room_id);
	}
	/** getDeviceListByRoom under the callers' name */
	public ArrayList<Device> queryDevices(SQLiteDatabase db,int room_id){
		return getDeviceListByRoom(db, room_id);
	}
	/** syncDevicesByRoom under the callers' name */
	public boolean syncDevices(SQLiteDatabase db,HashMap<Integer,Device> remote,int room_id){
		return syncDevicesByRoom(db, remote, room_id);
	}
}
