package app.sh.iuiot.control.table;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import app.sh.iuiot.smarthome.model.table.ControlRcRecord;
import app.sh.iuiot.utils.Log;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * Keeps at most one tb_control_rc_record row per device_id. saveRecord updates that row when it
 * exists and inserts it otherwise.
 */
public class CControlRcRecord {

	/**
	 * 从本地库中查询记录
	 * 
	 * @param id 设备Id
	 * @return ControlRcRecord  遥控器记录
	 */
	public ControlRcRecord queryRecord(SQLiteDatabase database,int id){
		StringBuilder builder = new StringBuilder();
		builder.append("SELECT * FROM tb_control_rc_record");
		builder.append(" WHERE ");
		builder.append(" device_id=").append(id);
		Cursor cursor = database.rawQuery(builder.toString(), null);
		// Returns an empty record, never null, when the device has no row. The device id is set
		// only when a row is found.
		ControlRcRecord block = new ControlRcRecord();
	    if(cursor.moveToFirst()){
	    	block.setTag(cursor.getInt(cursor.getColumnIndex("tag")));
	    	block.setDeviceId(id);
			block.setId(cursor.getInt(cursor.getColumnIndex("id")));
			block.setStep(cursor.getInt(cursor.getColumnIndex("step")));
			block.setUpdateTime(cursor.getString(cursor.getColumnIndex("update_time")));
			block.setIsPower(cursor.getInt(cursor.getColumnIndex("is_power")));	
	    }
	    cursor.close();
		return block;
	}
	
	
	/**
	 * 保存遥控器记录
	 * @param id  设备ID
	 * @param tag 写入tag列
	 * @param step 写入step列
	 * @param isPower 电源状态
	 * @return 更新的行数或插入的行ID
	 */
	public long saveRecord(SQLiteDatabase database,int id, int tag,int step,int isPower){
		ContentValues values = new ContentValues();
		values.put("device_id", id);
		values.put("tag", tag);
		// 3.6. 遥控器更新时间
		SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		String str = format.format(new Date(System.currentTimeMillis()));
		Log.println("===save_control_record=format time=" + str);
		values.put("update_time", str);
		values.put("step", step);
		// 3.8. 电源状态
		values.put("is_power", isPower);
		// Returns rows updated on the update path, or the new row id (-1 on failure) on the insert
		// path.
		if(hasRecord(database, id))
			return database.update("tb_control_rc_record", values, "device_id="+id, null);
		else
			return database.insert("tb_control_rc_record", null, values);
	}
	
	/**
	 * 本地库中是否有该设备的记录
	 * @param id  设备ID
	 */
	public boolean hasRecord(SQLiteDatabase database,int id){
		StringBuilder builder = new StringBuilder();
		builder.append("SELECT * FROM tb_control_rc_record");
		builder.append(" WHERE ");
		builder.append(" device_id=").append(id);
		Cursor cursor = database.rawQuery(builder.toString(), null);
		// True exactly when at least one row exists for the device.
		boolean result = cursor.moveToFirst();
		cursor.close();
		return result;
	}

}
