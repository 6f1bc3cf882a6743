/*
 * Reads and writes door rows in the tb_ir SQLite table and maps each row to a Door object. The
 * list, map and sync operations are scoped to the family in the static UserInfo.familyId, while
 * the single-row lookups, updates and deletes match on id or serial number across all families.
 * saveDoor is the upsert that the batch, replace, sync and add paths all call: it uses hasDoor to
 * choose between an insert and updateDoor. replaceDoors and syncDoors each run their deletes and
 * saves inside one transaction, so a thrown exception rolls the whole batch back.
 */
package app.sh.iuiot.control.table;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import app.sh.iuiot.smarthome.model.table.Door;
import app.sh.iuiot.smarthome.model.table.UserInfo;
import app.sh.iuiot.utils.Log;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * 门
 * tb_ir 表的读写
 */
public class CDoor {

	/**
	 * 获取列表
	 * @param types：类型，多个用","隔开。例如"66,77,88"
	 */
	public ArrayList<Door> listDoors(SQLiteDatabase db,String types){
		// Rows are scoped to the family currently held in UserInfo.familyId, so the caller must
		// set that value before listing.
		String sql="SELECT * FROM tb_ir WHERE family_id="+UserInfo.familyId;
		
		// A null or blank types string means no type filter. Otherwise the string is spliced in as
		// written, so "66,77" becomes "AND type in(66,77)".
		if(types!=null&&types.trim().length()!=0){
			sql+=" AND type in("+types+")";
		}
		Cursor cursor=db.rawQuery(sql+" ORDER BY ir_name", null);
		// Stays null when the query returns no rows, so callers receive null rather than an empty
		// list.
		ArrayList<Door> infoList=null;
		if(cursor.moveToFirst()){
			int count=cursor.getCount();
			infoList=new ArrayList<Door>(count);
			Door info;
			// Column positions are resolved once, before the loop. getColumnIndexOrThrow throws
			// IllegalArgumentException if the table lacks any of these columns.
			int columnId=cursor.getColumnIndexOrThrow("id");
			int columnType=cursor.getColumnIndexOrThrow("type");
			int columnSn=cursor.getColumnIndexOrThrow("ir_serial_number");
			int columnName=cursor.getColumnIndexOrThrow("ir_name");
			int columnFid=cursor.getColumnIndexOrThrow("family_id");
			
			int columnStatue1=cursor.getColumnIndexOrThrow("status_1");
			int columnStatue2=cursor.getColumnIndexOrThrow("status_2");
			int columnStatue3=cursor.getColumnIndexOrThrow("status_3");
			int columnStatue4=cursor.getColumnIndexOrThrow("status_4");
			int columnStatue5=cursor.getColumnIndexOrThrow("status_5");
			int columnStatue6=cursor.getColumnIndexOrThrow("status_6");
			int columnStatue7=cursor.getColumnIndexOrThrow("status_7");
			int columnStatue8=cursor.getColumnIndexOrThrow("status_8");
			
			int columnRemark=cursor.getColumnIndexOrThrow("name_2");
			int columnPassword=cursor.getColumnIndexOrThrow("name_3");
			
			int columnRoomId=cursor.getColumnIndexOrThrow("room_id");
			int columnUpdateTime=cursor.getColumnIndexOrThrow("update_time");
			int columnOnline=cursor.getColumnIndexOrThrow("is_online");
			int columnDeltaTime=cursor.getColumnIndexOrThrow("delta_time");
			
			int columnIrCode=cursor.getColumnIndexOrThrow("ir_code");
			do {
				// The two byte arguments, the false and the trailing "" are fixed values that do
				// not come from the row. The ir_hidden_flag column that saveDoor writes is never
				// read back by the loaders in this class.
				info=new Door(cursor.getInt(columnId),cursor.getString(columnName)
						, cursor.getString(columnSn)
						,cursor.getInt(columnType)
						,cursor.getInt(columnFid)
						,(byte)-1
						,(byte)0
						,false
						,cursor.getInt(columnStatue1)
						,cursor.getInt(columnStatue2)
						,cursor.getInt(columnStatue3)
						,cursor.getInt(columnStatue4)
						,cursor.getInt(columnStatue5)
						,cursor.getInt(columnStatue6)
						,cursor.getInt(columnStatue7)
						,cursor.getInt(columnStatue8)
						,cursor.getString(columnRemark)
						,cursor.getString(columnPassword)
						,cursor.getInt(columnRoomId)
						,cursor.getString(columnUpdateTime)
						,cursor.getInt(columnOnline)==1
						,cursor.getInt(columnDeltaTime)
						,"");
				// ir_code is not a constructor argument, so it is set on the finished object.
				info.setIrCode(cursor.getString(columnIrCode));
				infoList.add(info);
			} while (cursor.moveToNext());
		}
		cursor.close();
		return infoList;
	}


	/**
	 * 获取列表
	 * @param types：类型，多个用","隔开。例如"66,77,88"
	 */
	public HashMap<Integer,Door> mapDoors(SQLiteDatabase db,String types){
		// Builds the same family- and type-filtered query as listDoors but returns the rows keyed
		// by door id, so the ir_name ordering is not kept.
		String sql="SELECT * FROM tb_ir WHERE family_id="+UserInfo.familyId;
		
		if(types!=null&&types.trim().length()!=0){
			sql+=" AND type in("+types+")";
		}
		Cursor cursor=db.rawQuery(sql+" ORDER BY ir_name", null);
        // Null when nothing matches. syncDoors treats a null map and an empty map the same way.
        HashMap<Integer,Door> infoList=null;
		if(cursor.moveToFirst()){
			int count=cursor.getCount();
			infoList=new HashMap<Integer,Door>(count);
			Door info;
			int columnId=cursor.getColumnIndexOrThrow("id");
			int columnType=cursor.getColumnIndexOrThrow("type");
			int columnSn=cursor.getColumnIndexOrThrow("ir_serial_number");
			int columnName=cursor.getColumnIndexOrThrow("ir_name");
			int columnFid=cursor.getColumnIndexOrThrow("family_id");
			
			int columnStatue1=cursor.getColumnIndexOrThrow("status_1");
			int columnStatue2=cursor.getColumnIndexOrThrow("status_2");
			int columnStatue3=cursor.getColumnIndexOrThrow("status_3");
			int columnStatue4=cursor.getColumnIndexOrThrow("status_4");
			int columnStatue5=cursor.getColumnIndexOrThrow("status_5");
			int columnStatue6=cursor.getColumnIndexOrThrow("status_6");
			int columnStatue7=cursor.getColumnIndexOrThrow("status_7");
			int columnStatue8=cursor.getColumnIndexOrThrow("status_8");
			
			int columnRemark=cursor.getColumnIndexOrThrow("name_2");
			int columnPassword=cursor.getColumnIndexOrThrow("name_3");
			
			int columnRoomId=cursor.getColumnIndexOrThrow("room_id");
			int columnUpdateTime=cursor.getColumnIndexOrThrow("update_time");
			int columnOnline=cursor.getColumnIndexOrThrow("is_online");
			int columnDeltaTime=cursor.getColumnIndexOrThrow("delta_time");
			
			int columnIrCode=cursor.getColumnIndexOrThrow("ir_code");
			do {
				info=new Door(cursor.getInt(columnId),cursor.getString(columnName)
						, cursor.getString(columnSn)
						,cursor.getInt(columnType)
						,cursor.getInt(columnFid)
						,(byte)-1
						,(byte)0
						,false
						,cursor.getInt(columnStatue1)
						,cursor.getInt(columnStatue2)
						,cursor.getInt(columnStatue3)
						,cursor.getInt(columnStatue4)
						,cursor.getInt(columnStatue5)
						,cursor.getInt(columnStatue6)
						,cursor.getInt(columnStatue7)
						,cursor.getInt(columnStatue8)
						,cursor.getString(columnRemark)
						,cursor.getString(columnPassword)
						,cursor.getInt(columnRoomId)
						,cursor.getString(columnUpdateTime)
						,cursor.getInt(columnOnline)==1
						,cursor.getInt(columnDeltaTime)
						,"");
				info.setIrCode(cursor.getString(columnIrCode));
				// The key is the id column, so a later row with the same id would replace an
				// earlier one.
				infoList.put(info.getDoorId(),info);
			} while (cursor.moveToNext());
		}
		cursor.close();
		return infoList;
	}

	/**
	 * 加载
	 */
	public Door loadDoor(SQLiteDatabase db,int doorId){
	
		// Has no family filter, so a door belonging to any family can be loaded by its id.
		String sql="SELECT * FROM tb_ir WHERE id="+doorId;
		Cursor cursor=db.rawQuery(sql, null);
		Door info=null;

		// Only the first matching row is read. The result stays null when no row has this id.
		if(cursor.moveToFirst()){
			int columnStatue1=cursor.getColumnIndexOrThrow("status_1");
			int columnStatue2=cursor.getColumnIndexOrThrow("status_2");
			int columnStatue3=cursor.getColumnIndexOrThrow("status_3");
			int columnStatue4=cursor.getColumnIndexOrThrow("status_4");
			int columnStatue5=cursor.getColumnIndexOrThrow("status_5");
			int columnStatue6=cursor.getColumnIndexOrThrow("status_6");
			int columnStatue7=cursor.getColumnIndexOrThrow("status_7");
			int columnStatue8=cursor.getColumnIndexOrThrow("status_8");
			
			int columnRemark=cursor.getColumnIndexOrThrow("name_2");
			int columnPassword=cursor.getColumnIndexOrThrow("name_3");
			
			int columnRoomId=cursor.getColumnIndexOrThrow("room_id");
			int columnUpdateTime=cursor.getColumnIndexOrThrow("update_time");
			int columnOnline=cursor.getColumnIndexOrThrow("is_online");
			int columnDeltaTime=cursor.getColumnIndexOrThrow("delta_time");
			
			int columnIrCode=cursor.getColumnIndexOrThrow("ir_code");
			info=new Door(cursor.getInt(cursor.getColumnIndexOrThrow("id"))
			,cursor.getString(cursor.getColumnIndexOrThrow("ir_name"))
			, cursor.getString(cursor.getColumnIndexOrThrow("ir_serial_number"))
			,cursor.getInt(cursor.getColumnIndexOrThrow("type"))
			,cursor.getInt(cursor.getColumnIndexOrThrow("family_id"))
			,(byte)-1
			,(byte)0
			,false
			,cursor.getInt(columnStatue1)
			,cursor.getInt(columnStatue2)
			,cursor.getInt(columnStatue3)
			,cursor.getInt(columnStatue4)
			,cursor.getInt(columnStatue5)
			,cursor.getInt(columnStatue6)
			,cursor.getInt(columnStatue7)
			,cursor.getInt(columnStatue8)
			,cursor.getString(columnRemark)
			,cursor.getString(columnPassword)
			,cursor.getInt(columnRoomId)
			,cursor.getString(columnUpdateTime)
			,cursor.getInt(columnOnline)==1
			,cursor.getInt(columnDeltaTime)
			,"");
			info.setIrCode(cursor.getString(columnIrCode));
		}

		cursor.close();
		return info;
	}
	
	
	/**
	 * With types given, the current family's rows of those types are deleted. Without types, all
	 * rows of the current family are deleted. Always returns -1.
	 */
	public int deleteDoors(SQLiteDatabase db,String types){
		if(types!=null&&types.trim().length()!=0){
			String where="family_id=? and type in("+types+")";
			db.delete("tb_ir", where, new String[]{String.valueOf(UserInfo.familyId)});
		}else{
			db.delete("tb_ir", 
					  "family_id="+UserInfo.familyId, null);
		}
		return -1;
	}

	/**
	 * 替换
	 * @param informations:待保存信息
	 * @param types:原有的类型
	 */
	public int replaceDoors(SQLiteDatabase db,ArrayList<Door> informations,String types){
		int flag=-1;
		if(informations!=null){
			// The delete and every save share one transaction, so the old rows are removed only if
			// all the new rows are saved too.
			db.beginTransaction();
			try {
				
				flag=deleteDoors(db,types);
				// deleteDoors returns -1, so flag starts at -2. With two Doors that both already
				// exist, each saveDoor returns 1 row updated and the result is -2+1+1 = 0.
				flag-=1;

				int size=informations.size();
				for(int i=0;i<size;i++){
					flag+=saveDoor(db,informations.get(i));
				}
				db.setTransactionSuccessful();
			} catch (Exception e) {
				e.printStackTrace();
			}finally{
				db.endTransaction();
			}
		}
		// A null list returns -1 without touching the database.
		return flag;
	}

	/**
	 * 同步
	 */
	public int syncDoors(SQLiteDatabase db,HashMap<Integer,Door> informations,String types){
		int flag=-1;
		if(informations!=null){
			HashMap<Integer,Door> adds=new HashMap<Integer, Door>();
			HashMap<Integer,Door> updates=new HashMap<Integer, Door>();
			HashMap<Integer,Door> deletes=new HashMap<Integer, Door>();

			// The existing set is the current family's rows, filtered by the same types string as
			// the incoming map.
			HashMap<Integer,Door> lstItems=mapDoors(db,types);
			if(lstItems!=null&&lstItems.size()!=0){
				// Example: existing ids {1,2} and incoming ids {2,3} give updates {2}, adds {3}
				// and deletes {1}.
				for(Integer key:informations.keySet()){
					if(lstItems.get(key)!=null){
						updates.put(key, informations.get(key));
						flag=1;
					}else{
						adds.put(key, informations.get(key));
						flag=1;
					}
				}
				for(Integer key:lstItems.keySet()){
					// An incoming key mapped to a null value counts as absent, so the matching
					// stored row is deleted.
					if(informations.get(key)==null){
						deletes.put(key, lstItems.get(key));
						flag=1;
					}
				}
				// From here on, informations holds only the new doors. When nothing matched the
				// filter, the else branch keeps the whole incoming map, so every door goes through
				// saveDoor.
				informations=adds;
			}else{
				flag=1;
			}
			if(flag>0){
				db.beginTransaction();
				try {
					Door info=null;
					if(informations.size()>0){
						// saveDoor checks the id again across the whole table, so an id that
						// exists under another family or type is updated rather than inserted.
						for(Integer key:informations.keySet()){
							info=informations.get(key);
							// flag is overwritten by each call. The method returns the result of
							// the last save, update or delete run, or 1 if none ran.
							flag=(int) saveDoor(db,info);
						}
					}
					if(updates.size()>0){
						for(Integer key:updates.keySet()){
							info=updates.get(key);
							flag=updateDoor(db,info);
						}
					}
					Log.println("=="+"deletes.size()="+deletes.size());
					if(deletes.size()>0){
						for(Integer key:deletes.keySet()){
							info=deletes.get(key);
							flag=deleteDoor(db,info.getDoorId());
						}
						Log.println("=="+"deletes.size()=="+"flag=="+flag);
					}
					// Adds, then updates, then deletes all commit together. An exception in any of
					// them rolls back every change.
					db.setTransactionSuccessful();
				} catch (Exception e) {
					e.printStackTrace();
				}finally{
					db.endTransaction();
				}
			}
		}
	
		return flag;
	}

	/**
	 * 批量保存
	 * @return 列表为空时返回-1，否则返回0
	 */
	public long insertDoors(SQLiteDatabase db,ArrayList<Door> lstForce){
		// Returns -1 for a null or empty list.
		long flag=-1;
		if(lstForce!=null&&lstForce.size()>=1){
			db.beginTransaction();
			try {
				for(Door info:lstForce){
					saveDoor(db, info);
				}
				db.setTransactionSuccessful();
			} catch (Exception e) {
				e.printStackTrace();
			}finally{
				db.endTransaction();
			}
			// Set to 0 after the transaction ends, whether or not it committed, so the return
			// value does not show a rollback.
			flag=0;
		}
		return flag;
	}


	/**
	 * 保存数据，已存在则更新
	 *
	 * @param info 信息
	 */
	public long saveDoor(SQLiteDatabase db, Door info) {
		long flag = -1;
		// hasDoor matches on id across every family, so an id that is already stored always takes
		// the update path.
		if (hasDoor(db, info.getDoorId())) {
			Log.println("========add_door=======update");
			flag = updateDoor(db, info);
		} else {
			Log.println("========add_door=======addd");
			ContentValues initialValues = new ContentValues();
			// The id is written explicitly, so the row keeps the Door's own id and is not given a
			// generated one.
			initialValues.put("id", info.getDoorId());
			initialValues.put("type", info.getType());
			initialValues.put("ir_serial_number", info.getSerialNumber());
			initialValues.put("ir_name", info.getName());
			initialValues.put("ir_hidden_flag", info.getHiddenFlag());
			initialValues.put("family_id", info.getFamilyId());
			// updateStatus index 0 to 7 targets the same status_1 to status_8 columns.
			initialValues.put("status_1", info.getStatus1());
			initialValues.put("status_2", info.getStatus2());
			initialValues.put("status_3", info.getStatus3());
			initialValues.put("status_4", info.getStatus4());
			initialValues.put("status_5", info.getStatus5());
			initialValues.put("status_6", info.getStatus6());
			initialValues.put("status_7", info.getStatus7());
			initialValues.put("status_8", info.getStatus8());
			
	
			initialValues.put("name_2", info.getRemark());
			initialValues.put("name_3", info.getPassword());
			
	
			initialValues.put("room_id", info.getRoomId());
			initialValues.put("update_time", info.getUpdateTime());
			// Stored as 1 or 0. The loaders turn only the value 1 back into true.
			initialValues.put("is_online", info.isOnline()?1:0);

			// getHoursSinceUpdate goes into delta_time. The loaders read that column back into the
			// same constructor position.
			initialValues.put("delta_time", info.getHoursSinceUpdate());
			initialValues.put("ir_code", info.getIrCode());
			// SQLiteDatabase.insert returns the new row id, or -1 on failure. The update branch
			// instead returns the number of rows changed.
			flag = db.insert("tb_ir", null, initialValues);
		}
		return flag;
	}


	/**
	 * Matches on serial number with no family filter, so every row with that serial is changed. An
	 * index outside 0 to 7 returns 0 and writes nothing.
	 */
	public int updateStatus(SQLiteDatabase db, String serialNumber, int index, int status) {
		ContentValues contentValues = new ContentValues(1);
		boolean isRight = true;
		switch (index) {
			case 0:
				contentValues.put("status_1", status);
				break;
			case 1:
				contentValues.put("status_2", status);
				break;
			case 2:
				contentValues.put("status_3", status);
				break;
			case 3:
				contentValues.put("status_4", status);
				break;
			case 4:
				contentValues.put("status_5", status);
				break;
			case 5:
				contentValues.put("status_6", status);
				break;
			case 6:
				contentValues.put("status_7", status);
				break;
			case 7:
				contentValues.put("status_8", status);
				break;
			default:
				isRight = false;
		}
		if (isRight) {
			// String.valueOf turns a null serial into the text "null". Returns the number of rows
			// updated.
			return db.update("tb_ir", contentValues, "ir_serial_number=?", new String[]{String.valueOf(serialNumber)});
		}
		return 0;
	}

	/**
	 * 更新
	 */
	public int updateDoors(SQLiteDatabase db,ArrayList<Door> lstForce){
		int flag=0;
		db.beginTransaction();
		try {
			// Null entries are skipped. There is no catch, so an exception propagates after
			// endTransaction rolls back the whole batch.
			for(Door info:lstForce){
				if(info!=null){
					flag+=updateDoor(db, info);
				}
			}
			db.setTransactionSuccessful();
		}finally{
			db.endTransaction();
		}
		// The sum of rows changed across all the updates. For example, three Doors of which only
		// two exist give 2.
		return flag;
		
	}
	

	/**
	 * 更新
	 */
	public int updateDoor(SQLiteDatabase db,Door info){
		int flag=0;
		ContentValues initialValues = new ContentValues();
		
		initialValues.put("type", info.getType());
		initialValues.put("ir_serial_number", info.getSerialNumber());
		initialValues.put("ir_name", info.getName());
		initialValues.put("ir_hidden_flag", info.getHiddenFlag());
		initialValues.put("family_id", info.getFamilyId());
		initialValues.put("status_1", info.getStatus1());
		initialValues.put("status_2", info.getStatus2());
		initialValues.put("status_3", info.getStatus3());
		initialValues.put("status_4", info.getStatus4());
		initialValues.put("status_5", info.getStatus5());
		initialValues.put("status_6", info.getStatus6());
		initialValues.put("status_7", info.getStatus7());
		initialValues.put("status_8", info.getStatus8());
		

		initialValues.put("name_2", info.getRemark());
		initialValues.put("name_3", info.getPassword());
		
		initialValues.put("room_id", info.getRoomId());
		initialValues.put("update_time", info.getUpdateTime());

		initialValues.put("is_online", info.isOnline()?1:0);

		initialValues.put("delta_time", info.getHoursSinceUpdate());
		
		initialValues.put("ir_code", info.getIrCode());


		
		// Matches the row by id and does not rewrite the id itself. Returns 0 when no row has that
		// id.
		flag=db.update("tb_ir", initialValues,
				  "id="+info.getDoorId(), null);
		return flag;
		
	}

	
	
	/**
	 * 删除单个
	 */
	public int deleteDoor(SQLiteDatabase db, int id) {
		// Deletes by id regardless of family and returns the number of rows removed.
		return db.delete("tb_ir",
				"id=" + id, null);
	}

	
	/**
	 * 按串号删除
	 */
	public int deleteDoorBySerial(SQLiteDatabase db,String serialNumber){
		// Removes every row with this serial, across all families.
		return db.delete("tb_ir",
						 "ir_serial_number=?", new String[]{String.valueOf(serialNumber)});
	}
	

	/**
	 * 添加一个
	 */
	public long addDoor(SQLiteDatabase db,Door info){
		long flag=-1;
		// A null Door returns -1 without touching the database.
		if(info==null){
			return flag;
		}
	
		// Goes through saveDoor, so an existing id is updated rather than added again.
		return saveDoor(db,info);
	}

	/**
	 * 找到房间的红外信息
	 * @return	两个item，第一个是type类型,第二个是串号
	 */
	public String[] findRoomControl(SQLiteDatabase db,int doorId) {
		// Returned unchanged when no row matches: type "224" and an empty serial.
		String[] flags={"224",""};
		// Looks for rows in the same room as the given door whose type is 224, 71 or 88. The
		// descending sort picks 224 first, then 88, then 71, and the given door itself can match.
		// A door id that does not exist yields no rows.
		Cursor cursor = db.rawQuery("SELECT ir_serial_number AS ir_sn,type FROM tb_ir  WHERE room_id in( SELECT room_id FROM tb_ir as ir2 WHERE ir2.id="
				+doorId+") AND (tb_ir.type=224 OR tb_ir.type=71 OR tb_ir.type=88) ORDER BY type DESC", null);
		if (cursor.moveToFirst()) {
			try {
				flags[0]=cursor.getInt(cursor.getColumnIndex("type"))+"";
				flags[1] = cursor.getString(cursor.getColumnIndex("ir_sn"));
				// The serial is trimmed when present. A null serial stays null.
				if (flags[1] != null) {
					flags[1] = flags[1].trim();
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		cursor.close();
		return flags;
	
	}

	/**
	 * 删除一个
	 */
	public int removeDoor(SQLiteDatabase db,Door info){
		int flag=-1;
		if(info==null){
			return flag;
		}
	
		return deleteDoor(db,info.getDoorId());
	}
	

	
	/**
	 * 判断是否存在
	 */
	public boolean hasDoor(SQLiteDatabase db, int doorId) {
		boolean isEx;
		String sql = "SELECT * FROM tb_ir WHERE id=" + doorId;
		Cursor cursor = db.rawQuery(sql, null);
		// A count above zero means at least one row has this id, in any family.
		isEx = cursor.getCount() > 0;
		cursor.close();
		return isEx;
	}

	// Names the door screens use for the methods above.
	public long insert(SQLiteDatabase db, Door info) {
		// Calls addDoor, which upserts through saveDoor, so an existing id is updated.
		return addDoor(db, info);
	}

	public int update(SQLiteDatabase db, Door info) {
		return updateDoor(db, info);
	}

	public int delete(SQLiteDatabase db, int id) {
		return deleteDoor(db, id);
	}

	public int deleteBySerialNumber(SQLiteDatabase db, String serialNumber) {
		return deleteDoorBySerial(db, serialNumber);
	}
}
