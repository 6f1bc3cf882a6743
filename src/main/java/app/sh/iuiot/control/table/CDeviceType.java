/*
 * Reads and writes the tb_device_type table, covering the device types shared by every family
 * (family_id 0) and those of the family in UserInfo.familyId. The two loaders run the same query
 * and return a list or an id-keyed map. syncDeviceTypes compares an incoming map with the loaded
 * map and applies inserts, updates and deletes in one transaction. The other methods write single
 * rows through getDatabase().
 */
package app.sh.iuiot.control.table;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import app.sh.iuiot.smarthome.model.table.DeviceType;
import app.sh.iuiot.smarthome.model.table.UserInfo;

import java.util.ArrayList;
import java.util.HashMap;

public class CDeviceType extends Base {
	
	public CDeviceType() {
		super();
	}

	public CDeviceType(Context ctx) {
		super(ctx);
	}
	
	public ArrayList<DeviceType> loadAll() {
		ArrayList<DeviceType> types = new ArrayList<DeviceType>();
		// Shared rows (family 0) sort before the family's own rows. An empty result returns an
		// empty list after the cursor is closed.
		String sql="SELECT * FROM tb_device_type WHERE family_id=0 OR family_id="+UserInfo.familyId+" ORDER BY family_id,id";
		Cursor cursor=getDatabase().rawQuery(sql, null);
		
		if (!cursor.moveToFirst()) {
			cursor.close();
			return types;
		}
		
		DeviceType device_type;
		do {
			device_type=new DeviceType();
			device_type.setId(cursor.getInt(cursor.getColumnIndex("id")));
			device_type.setName(cursor.getString(cursor.getColumnIndex("type_name")));
			device_type.setFamilyId(cursor.getInt(cursor.getColumnIndex("family_id")));

			types.add(device_type);
		} while (cursor.moveToNext());
		cursor.close();
		
		return types;
	}
	
	public HashMap<Integer,DeviceType> loadAllById() {
		HashMap<Integer,DeviceType> types = new HashMap<Integer,DeviceType>();
		String sql="SELECT * FROM tb_device_type WHERE family_id=0 OR family_id="+UserInfo.familyId+" ORDER BY family_id,id";
		Cursor cursor=getDatabase().rawQuery(sql, null);
		
		if (!cursor.moveToFirst()) {
			cursor.close();
			return types;
		}
		
		DeviceType device_type;
		do {
			device_type=new DeviceType();
			device_type.setId(cursor.getInt(cursor.getColumnIndex("id")));
			device_type.setName(cursor.getString(cursor.getColumnIndex("type_name")));
			device_type.setFamilyId(cursor.getInt(cursor.getColumnIndex("family_id")));

			// A later row with the same id replaces an earlier one. With family ids 0 and 5
			// sharing id 3, the family-5 row is kept.
			types.put(device_type.getId(), device_type);
		} while (cursor.moveToNext());
		cursor.close();
		
		return types;
	}
	
	// Brings the stored types in line with the given map: inserts new ones, updates changed ones, deletes missing ones.
	// With an empty table every given type is inserted.
	public boolean syncDeviceTypes(HashMap<Integer,DeviceType> map) {
		boolean rez = false;
		HashMap<Integer,DeviceType> newMap = new HashMap<Integer,DeviceType>();
		HashMap<Integer,DeviceType> updateMap = new HashMap<Integer,DeviceType>();
		HashMap<Integer,DeviceType> deleteMap = new HashMap<Integer,DeviceType>();
		// Example: stored {1,2} and given {2 with a new name, 3} gives insert 3, update 2, delete
		// 1, and updateCount 3.
		HashMap<Integer,DeviceType> dbMap = loadAllById();
		DeviceType tempData1 = null;
		DeviceType tempData2 = null;
		int updateCount = 0;
		
		if(dbMap.size()!=0){
			for (Integer key : map.keySet()) {
				tempData1 = map.get(key);
				tempData2 = dbMap.get(key);
				if (dbMap.get(key)== null) {
					newMap.put(key, tempData1);
					updateCount++;
				} else if(!isSameType(tempData1, tempData2)){
					updateMap.put(key, tempData1);
					updateCount++;
				}
			}
			
			for (Integer key : dbMap.keySet()) {
				tempData1 = dbMap.get(key);
				tempData2 = map.get(key);
				if (tempData2 == null) {
					deleteMap.put(key, tempData1);
					updateCount++;
				} 
			}
			// From here the insert loop below sees only the new keys, not the whole given map.
			map = newMap;
		} else {
			// Forces the transaction to run, so every entry of the untouched map is inserted.
			updateCount = 1;
		}
		
		// When nothing differs, no transaction runs and the result stays false.
		if(updateCount>0){
			getDatabase().beginTransaction();
			try{
				for (Integer key : map.keySet()) {
					insert(map.get(key));
				}
				for (Integer key : updateMap.keySet()) {
					update(updateMap.get(key));
				}
				for (Integer key : deleteMap.keySet()) {
					// Deletes by id alone, so rows with that id in any family are removed.
					deleteById(deleteMap.get(key).getId());
				}
				getDatabase().setTransactionSuccessful();
				rez = true;
			} catch(Exception e){
				e.printStackTrace();
			}
			getDatabase().endTransaction();
		}
		return rez;
	}
	
	public boolean insertAll(ArrayList<DeviceType> device_type) {

		// All rows go in one transaction, and an exception rolls back every insert.
		getDatabase().beginTransaction();
		try{
			int size = device_type.size();
			for(int i=0;i<size;i++){
				insert(device_type.get(i));
			}
			getDatabase().setTransactionSuccessful();
		} catch(Exception e){
			e.printStackTrace();
		}
		getDatabase().endTransaction();


		return false;
	}
	
	public long insert(DeviceType type) {
		ContentValues cv = new ContentValues();
		
		cv.put("id", type.getId());
		cv.put("type_name", type.getName());
		cv.put("family_id", type.getFamilyId());
		
		return getDatabase().insert("tb_device_type", null, cv);
	}
	
	public long insertNamed(int id, String name) {
		ContentValues cv = new ContentValues();
		
		cv.put("id", id);
		cv.put("type_name", name);
		// The family id always comes from UserInfo.familyId, not from the caller.
		cv.put("family_id", UserInfo.familyId);
		
		return getDatabase().insert("tb_device_type", null, cv);
	}
	
	public int update(DeviceType type) {
		ContentValues cv = new ContentValues();
		
		cv.put("type_name", type.getName());
		cv.put("family_id", type.getFamilyId());
		
		// Matches on id alone, so every row with that id gets this name and family id. The id
		// itself is left unchanged.
		return getDatabase().update("tb_device_type", cv, "id="+type.getId(),null);
	}
	
	public int updateName(int id, String name) {
		ContentValues cv = new ContentValues();
		
		cv.put("type_name", name);
		
		// Limited to the current family, so a shared family-0 row with the same id keeps its name.
		return getDatabase().update("tb_device_type", cv, "id="+id+" AND family_id="+UserInfo.familyId,null);
	}

	public int deleteById(int id){
		return getDatabase().delete("tb_device_type", "id="+id, null);
	}
	
	public int deleteByIdInFamily(int id, int familyId){
		// Unlike deleteById, this leaves rows with the same id in other families.
		return getDatabase().delete("tb_device_type", "id="+id+" AND family_id="+familyId, null);
	}
	
	/**
	 * Returns true only when id, family id and name all match. syncDeviceTypes uses a false result
	 * to queue an update.
	 */
	public boolean isSameType(DeviceType object1, DeviceType object2){
		// The name of object1 must not be null. Ids and family ids are compared as ints.
		if (object1.getId()!=object2.getId()||object1.getFamilyId()!=object2.getFamilyId()||(!object1.getName().equals(object2.getName()))) {
			return false;
		}
		return true;
	}

}
