/*
 * Reads and writes a room's device list across two tables, both mapped to AllDevice: tb_device for
 * wireless devices and tb_ir for infrared products. groupId picks the table: 0 means tb_device and
 * any other value means tb_ir, where groupId is stored in the type column. Most save methods check
 * whether the id exists and then update or insert. saveDevicesInRoom replaces a room's rows inside
 * one transaction. Integer ids are concatenated directly into the SQL.
 */
package app.sh.iuiot.control.table;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import app.sh.iuiot.smarthome.model.table.AllDevice;
import app.sh.iuiot.utils.Log;

import java.util.ArrayList;

public class CAllDevice {

	/**
	 * 查询指定位置的设备列表
	 * @param database  数据库实例
	 * @param roomId 房间ID
	 * @return 无线设备和红外设备列表
	 */
	public ArrayList<AllDevice> queryDevicesByRoom(SQLiteDatabase database,int roomId ){
		// Wireless rows are added first, then IR rows ordered by type.
		ArrayList<AllDevice> result = new ArrayList<AllDevice>();
		//查询无线设备
		String sql = "SELECT * FROM tb_device where room_id=" + roomId;
		Cursor cursor = database.rawQuery(sql, null);
		// On an empty result moveToFirst is false, nothing is added, and the cursor is still
		// closed.
		if(cursor.moveToFirst()){
			// Column names do not match field names here: rc_id is read into typeId and type_id
			// into brandId. saveDevice and updateDevice write them back the
			// same way.
			int idxId = cursor.getColumnIndex("id");
			int idxName = cursor.getColumnIndex("device_name");
			// getColumnIndex returns -1 for a missing column, while the IR query below uses
			// getColumnIndexOrThrow, which throws IllegalArgumentException instead.
			int idxTypeId = cursor.getColumnIndex("rc_id");
			int idxBrandId = cursor.getColumnIndex("type_id");
			int idxFamilyId = cursor.getColumnIndex("family_id");
			
			do{
				AllDevice dev = new AllDevice();
				// groupId 0 marks the entry as wireless, so saveDeviceAnyType and
				// saveDevicesInRoom write it back to tb_device.
				dev.setGroupId(0);
				dev.setRoomId(roomId);
				dev.setDeviceId(cursor.getInt(idxId));
				dev.setName(cursor.getString(idxName));
				dev.setTypeId(cursor.getInt(idxTypeId));
				dev.setBrandId(cursor.getInt(idxBrandId));
				dev.setFamilyId(cursor.getInt(idxFamilyId));
				result.add(dev);
			}while(cursor.moveToNext());
		}
		cursor.close();
		
		//查询红外产品
		StringBuilder builder = new StringBuilder();
		builder.append("SELECT * FROM tb_ir where room_id=").append(roomId);
		builder.append(" order by type");
		Cursor irCursor = database.rawQuery(builder.toString(), null);
		if(irCursor.moveToFirst()){
			int idxId = irCursor.getColumnIndexOrThrow("id");
			int idxType = irCursor.getColumnIndexOrThrow("type");
			int idxAddress = irCursor.getColumnIndexOrThrow("ir_serial_number");
			int idxName = irCursor.getColumnIndexOrThrow("ir_name");
			int idxFamilyId = irCursor.getColumnIndexOrThrow("family_id");
			int idxHiddenFlag = irCursor.getColumnIndexOrThrow("ir_hidden_flag");
			int idxStatus1 = irCursor.getColumnIndexOrThrow("status_1");		
			int idxStatus2 = irCursor.getColumnIndexOrThrow("status_2");		
			int idxStatus3 = irCursor.getColumnIndexOrThrow("status_3");		
			int idxStatus4 = irCursor.getColumnIndexOrThrow("status_4");		
			int idxStatus5 = irCursor.getColumnIndexOrThrow("status_5");		
			int idxStatus6 = irCursor.getColumnIndexOrThrow("status_6");		
			int idxStatus7 = irCursor.getColumnIndexOrThrow("status_7");
			int idxStatus8 = irCursor.getColumnIndexOrThrow("status_8");
			int idxModel = irCursor.getColumnIndexOrThrow("name_2");
			int idxSerial = irCursor.getColumnIndexOrThrow("name_3");
			// 只校验该列存在，房间ID直接使用参数
			irCursor.getColumnIndexOrThrow("room_id");
			int idxUpdateTime = irCursor.getColumnIndexOrThrow("update_time");
			int idxIsOnline = irCursor.getColumnIndexOrThrow("is_online");
			int idxDeltaTime = irCursor.getColumnIndexOrThrow("delta_time");
			int idxIrCode = irCursor.getColumnIndexOrThrow("ir_code");
			
			do{
				AllDevice device = new AllDevice();
				device.setDeviceId(irCursor.getInt(idxId));
				device.setName(irCursor.getString(idxName));
				device.setModel(irCursor.getString(idxModel));
				device.setSerial(irCursor.getString(idxSerial));
				// The type column feeds both brandId and groupId. An IR row is therefore routed
				// back to tb_ir on save only while its type is non-zero.
				device.setBrandId(irCursor.getInt(idxType));
				device.setGroupId(irCursor.getInt(idxType));
				device.setHoursSinceUpdate(irCursor.getInt(idxDeltaTime));
				// The room id comes from the parameter. The room_id column is only checked for
				// presence.
				device.setRoomId(roomId);
				device.setAddress(irCursor.getString(idxAddress));
				device.setStatus1(irCursor.getInt(idxStatus1));
				device.setStatus2(irCursor.getInt(idxStatus2));
				device.setStatus3(irCursor.getInt(idxStatus3));
				device.setStatus4(irCursor.getInt(idxStatus4));
				device.setStatus5(irCursor.getInt(idxStatus5));
				device.setStatus6(irCursor.getInt(idxStatus6));
				device.setStatus7(irCursor.getInt(idxStatus7));
				device.setStatus8(irCursor.getInt(idxStatus8));
				device.setUpdateTime(irCursor.getString(idxUpdateTime));
				// Only is_online equal to 1 counts as online.
				device.setOnline(irCursor.getInt(idxIsOnline) == 1);
				device.setFamilyId(irCursor.getInt(idxFamilyId));
				device.setHiddenFlag(irCursor.getInt(idxHiddenFlag));
				device.setIrCode(irCursor.getString(idxIrCode));
				result.add(device);
			}while(irCursor.moveToNext());
		}
		irCursor.close();
		
		return  result;
	}
	
	/**
	 * 存储设备到指定位置
	 * @param database
	 * @param list
	 * @param roomId
	 * @return
	 */
	public int saveDevicesInRoom(SQLiteDatabase database,ArrayList<AllDevice> list, int roomId){
		// Stays -1 when list is null, in which case no transaction is opened and nothing is
		// deleted.
		int result = -1;
		if(list != null){
			database.beginTransaction();
			try{
				int delCount = 0;
				delCount = this.deleteDevicesByRoom(database, roomId);
				// The result mixes counts and row ids: the deletion count minus one, plus each
				// save's insert row id or update count. For example, 3 rows deleted, then inserts
				// returning 7 and 8, gives 2 + 7 + 8 = 17.
				result = delCount - 1;
				int sz = list.size();
				for(int ii = 0; ii < sz; ++ii){
					if(list.get(ii).getGroupId() == 0)
						result += saveDevice(database, list.get(ii));
					else
						result += saveIrDevice(database, list.get(ii));
				}
				// Any exception skips this line, so endTransaction rolls back the room deletion
				// together with the saves already made.
				database.setTransactionSuccessful();
			}catch(Exception e){
				e.printStackTrace();
			}finally{
				database.endTransaction();
			}
		}
		return result;
	}
	/**
	 * 删除指定位置上的设备
	 * @param database  数据库实例
	 * @param roomId  指定位置ID
	 * @return
	 */
	public int deleteDevicesByRoom(SQLiteDatabase database,int roomId){
		int result = 0;
		// Clears the room in both tables and sums the deleted rows.
		result += database.delete("tb_device", "room_id=" + roomId, null);
		result += database.delete("tb_ir", "room_id=" + roomId, null);
		return result;
	}
	
	/**
	 * 存储无线设备到指定数据库实例
	 * 3.0. 保存设备时，只有找到设备Id才执行update
	 * @param database  数据库实例 
	 * @param device 设备实例
	 * @return 插入的行ID或更新的行数
	 */
	public int saveDevice(SQLiteDatabase database,AllDevice device){
		int result = 0;
		// The insert writes id explicitly, so tb_device ids match device ids, and a second save of
		// the same id becomes an update.
		if(isDeviceExists(database,device.getDeviceId()))
			result = updateDevice(database, device);
		else{
			ContentValues values = new ContentValues();
			// 3.1. 遥控器主键ID
			values.put("id", device.getDeviceId()); 
			// 3.2. 遥控器名称--设备名称
			values.put("device_name", device.getName());
			// 3.3. 遥控器类型--设备的ID
			values.put("rc_id", device.getTypeId());
			// 3.4. 遥控器品牌--设备品牌的ID
			values.put("type_id", device.getBrandId());
			// 3.5. 遥控器房间--房间的ID
			values.put("room_id", device.getRoomId());
			// 3.6. 遥控器Family--设备的所属类型
			values.put("family_id", device.getFamilyId());
			// 4. 保存到数据库
			result =  (int)database.insert("tb_device", null, values);
		}
		return result;
	}
	
	/**
	 * 更新无线设备
	 * 
	 * @param device 设备实例
	 * @return 影响行数
	 */
	public int updateDevice(SQLiteDatabase database,AllDevice device){
		ContentValues values = new ContentValues();
		// 3.2. 遥控器名称--设备名称
		values.put("device_name", device.getName());
		// 3.3. 遥控器类型--设备的ID
		values.put("rc_id", device.getTypeId());
		// 3.4. 遥控器品牌--设备品牌的ID
		values.put("type_id", device.getBrandId());
		// 3.5. 遥控器房间--房间的ID
		values.put("room_id", device.getRoomId());
		// 3.6. 遥控器Family--设备的所属类型
		values.put("family_id", device.getFamilyId());
		// Updates every column except id and returns 0 when no row has that id.
		return database.update("tb_device", values, "id="+device.getDeviceId(), null);
	}
	
	/**
	 * 存储红外设备信息
	 * 3.0. 保存前，先要查寻本地库中是否存在,有就更新，无就保存
	 * @param database  数据库实例
	 * @param device 设备实例
	 * @return 插入的行ID或更新的行数
	 */
	public long saveIrDevice(SQLiteDatabase database,AllDevice device){
		long result = 0;
		// Same existence check as the wireless path, but against tb_ir.
		if(isIrExists(database, device.getDeviceId())) {
			Log.println("========add_door=======update");
			result = updateIrDevice(database, device);
		}
		else{
			Log.println("========add_door=======addd");
			ContentValues values = new ContentValues();
			// 3.1. 遥控器主键ID
			values.put("id", device.getDeviceId()); 
			// 3.2. 红外产品类别-----type
			values.put("type", device.getGroupId());
			// 3.3. 红外产品地址----address
			values.put("ir_serial_number", device.getAddress());
			// 3.4. 设备名称--------name
			values.put("ir_name", device.getName());
			// 3.5. 隐藏标记-------level
			values.put("ir_hidden_flag", device.getHiddenFlag());
			// 3.6. 遥控器Family--设备的所属类型
			values.put("family_id", device.getFamilyId());
			
			values.put("status_1", device.getStatus1());
			values.put("status_2", device.getStatus2());
			values.put("status_3", device.getStatus3());
			values.put("status_4", device.getStatus4());
			values.put("status_5", device.getStatus5());
			values.put("status_6", device.getStatus6());
			values.put("status_7", device.getStatus7());
			values.put("status_8", device.getStatus8());
			values.put("name_2", device.getModel());
			values.put("name_3", device.getSerial());
			values.put("room_id", device.getRoomId());
			values.put("update_time", device.getUpdateTime());
			// The flag is stored as 1 or 0, and queryDevicesByRoom reads it back as online only
			// when it is 1.
			values.put("is_online", device.isOnline() ? 1 : 0);
			values.put("delta_time", device.getHoursSinceUpdate());
			values.put("ir_code", device.getIrCode());
			result = database.insert("tb_ir", null, values);
		}
		return result;
	}
	
	public int updateIrDevice(SQLiteDatabase database,AllDevice device){
		ContentValues values = new ContentValues();
		// 3.2. 红外产品类别------type
		values.put("type", device.getGroupId());
		// 3.3. 红外产品地址-------address
		values.put("ir_serial_number", device.getAddress());
		// 3.4. 设备名称----------name
		values.put("ir_name", device.getName());
		// 3.5. 隐藏标记---------level
		values.put("ir_hidden_flag", device.getHiddenFlag());
		// 3.6. 遥控器Family------设备的所属类型
		values.put("family_id", device.getFamilyId());
		
		values.put("status_1", device.getStatus1());
		values.put("status_2", device.getStatus2());
		values.put("status_3", device.getStatus3());
		values.put("status_4", device.getStatus4());
		values.put("status_5", device.getStatus5());
		values.put("status_6", device.getStatus6());
		values.put("status_7", device.getStatus7());
		values.put("status_8", device.getStatus8());
		values.put("name_2", device.getModel());
		values.put("name_3", device.getSerial());
		values.put("room_id", device.getRoomId());
		values.put("update_time", device.getUpdateTime());
		values.put("is_online", device.isOnline() ? 1 : 0);
		values.put("delta_time", device.getHoursSinceUpdate());
		values.put("ir_code", device.getIrCode());
		// Writes the same column set as the insert path except id, matched by device id.
		return database.update("tb_ir", values, "id="+device.getDeviceId(), null);
	}
	
	/**
	 * 根据类型更新红外或无线设备
	 * @param device 设备实例
	 * @return 影响行数
	 */
	public int saveDeviceByType(SQLiteDatabase database,AllDevice device){
		// Updates only and never inserts, so a device without a row returns 0.
		if(device.getGroupId() == 0)
			return updateDevice(database, device);
		else
			return updateIrDevice(database, device);
	}
	
	/**
	 * 保存任意设备信息
	 * @param device 设备实例
	 */
	public int saveDeviceAnyType(SQLiteDatabase database,AllDevice device){
		// Inserts or updates by table. The IR path returns a long row id that is cast to int.
		if(device.getGroupId() == 0)
			return saveDevice(database, device);
		else
		 return (int) saveIrDevice(database, device);
	}
	
	
	public long saveDeviceList(SQLiteDatabase database,ArrayList<AllDevice> list){
		// Every save runs in one transaction. An exception is printed, and endTransaction then
		// rolls back the whole list because setTransactionSuccessful was skipped.
		database.beginTransaction();
		try{
			for(int ii = 0, sz = list.size(); ii < sz; ++ii){
				if(list.get(ii).getGroupId() == 0)
					saveDevice(database, list.get(ii));
				else
					saveIrDevice(database, list.get(ii));
			}
			database.setTransactionSuccessful();
		}catch(Exception e){
			e.printStackTrace();
		}
		database.endTransaction();
		// Returns 0 whether the saves succeeded or rolled back.
		return 0;
	}
	

	/**
	 * 更新设备名称
	 * @param type 0为无线 其他为红外
	 * @param id 设备id
	 * @param deviceName  设备名称
	 * @return  影响行数
	 */
	public int updateDeviceName(SQLiteDatabase database,int type,int id,String deviceName){
		int result = -1;
		// A null database returns -1. Type 0 renames in tb_device, and any other type renames in
		// tb_ir.
		if(database == null)
			return result;
		if(type == 0){//无线
			ContentValues values = new ContentValues();
			// 3.2. 遥控器名称
			values.put("device_name", deviceName);
			result = database.update("tb_device", values, "id=" + id , null);
		}else{
			ContentValues values = new ContentValues();
			values.put("ir_name", deviceName);
			result = database.update("tb_ir", values, "id="+id, null);
		}
		return result;
	}
	
	/**
	 * 删除设备
	 * @param type 0为无线 其他为红外
	 * @param id 设备id
	 * @return 影响行数 
	 */
	public int deleteDevice(SQLiteDatabase database,int type,int id){
		if(database == null)
			return -1;
		int result = 0;
		if(type == 0){
			// Deletes by id only in the table chosen by type and returns the number of deleted
			// rows.
			result = database.delete("tb_device", "id=" + id, null);
		}else{
			result = database.delete("tb_ir", "id=" + id, null);
		}
		return result;
	}
	
	
	public int updateIrStatus(SQLiteDatabase database, String address, int deviceType, int type, int value){
		// result first counts chosen columns, then holds the update's row count. Device types 89,
		// 90, 35, 33 and 34 always write status_2. Otherwise type picks the column: type 3 writes
		// status_4. A type outside 0..7 chooses nothing and returns 0 without touching the
		// database.
		int result = 0;
		ContentValues values = new ContentValues(1);
		switch(deviceType){
			case 89:
			case 90:
			case 35:
			case 33:
			case 34:
				values.put("status_2", value);
				++result;
			break;
			default: //统一使用要改变状态的位置：第几个
				switch(type){
				case 0:
					values.put("status_1", value);
					++result;
					break;
				case 1:
					values.put("status_2", value);
					++result;
					break;
				case 2:
					values.put("status_3", value);
					++result;
					break;
				case 3:
					values.put("status_4", value);
					++result;
					break;
				case 4:
					values.put("status_5", value);
					++result;
					break;
				case 5:
					values.put("status_6", value);
					++result;
					break;
				case 6:
					values.put("status_7", value);
					++result;
					break;
				case 7:
					values.put("status_8", value);
					++result;
					break;
				default:
					break;
				}
			break;
		}
		if(result > 0){
			// Every tb_ir row with that serial number is updated. The address is bound as an
			// argument, and String.valueOf turns a null address into "null".
			result = database.update("tb_ir", values, "ir_serial_number=?", new String[]{String.valueOf(address)});
		}
		return result;
	}
	
	
	/**
	 * 从本地库中查询Sensor类型，和serial
	 * @param database  数据库对象实例
	 * @return string[0]为sensor类型 string[1]为sensor序列号
	 */
	public String[] queryIrTypeAndSerial(SQLiteDatabase database,int room_id){
		// These defaults are returned unchanged when the room has no matching row.
		String[] result = new String[]{"224",""};
		StringBuilder builder = new StringBuilder();
		builder.append("SELECT ir_serial_number AS ir_sn,type FROM tb_ir ");
		builder.append(" WHERE room_id=").append(room_id);
		builder.append(" AND (tb_ir.type=").append(224);
		builder.append(" OR tb_ir.type=").append(71);
		builder.append(" OR tb_ir.type=").append(88).append(")");
		// Descending order means the first row prefers type 224, then 88, then 71. A room holding
		// types 71 and 224 yields "224" and that row's serial.
		builder.append(" ORDER BY type DESC");

		Cursor cursor = database.rawQuery(builder.toString(), null);
		if(cursor.moveToFirst()){
			try{
				int idxType = cursor.getColumnIndex("type");
				result[0] = new StringBuilder().append(cursor.getInt(idxType)).toString();
				int idxAddress = cursor.getColumnIndex("ir_sn");
				result[1] = cursor.getString(idxAddress);
				// A null serial is left as null, and any other serial is trimmed.
				if(result[1] != null)
					result[1] = result[1].trim();
			}catch(Exception e){
				e.printStackTrace();
			}
		}
		cursor.close();
		return result;
	}
	
	/**
	 * 查询设备是否已存在,无线设备
	 * @return true存在 false不存在
	 */
	public boolean isDeviceExists(SQLiteDatabase database,int id){
		StringBuilder builder = new StringBuilder();
		builder.append("SELECT * FROM tb_device WHERE id=").append(id);
		Cursor cursor = database.rawQuery(builder.toString(), null);
		// getCount forces the query to run, so any matching row yields true.
		boolean result = cursor.getCount() > 0;
		cursor.close();
		return result;
	}
	
	/**
	 * 查询红外产品是否已存在
	 * @param id 设备id
	 * @return true存在 false不存在
	 */
	public boolean isIrExists(SQLiteDatabase database,int id){
		StringBuilder builder = new StringBuilder();
		builder.append("SELECT * FROM tb_ir WHERE id=").append(id);
		Cursor cursor = database.rawQuery(builder.toString(), null);
		boolean result = cursor.getCount() > 0;
		cursor.close();
		return result;
	}
	
}
