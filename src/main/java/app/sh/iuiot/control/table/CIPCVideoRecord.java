/*
 * Keeps a local SQLite copy of a camera's recording list in tb_ipc_video_record, with each row
 * scoped by user id and camera serial. Reads turn cursor rows into IPCVideoRecord objects. One
 * read returns a list filtered by recording name, the other a map keyed by name and filtered by
 * update time. syncRecords links the parts: it loads local rows through queryRecords, compares
 * them by name with a remote list, then runs insertRecords and deleteRecordList inside one
 * transaction. The remaining methods change single rows or columns, such as progress, or clear the
 * table.
 */
package app.sh.iuiot.control.table;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import app.sh.iuiot.smarthome.model.table.IPCVideoRecord;

import java.util.ArrayList;
import java.util.HashMap;

public class CIPCVideoRecord {
	/**
	 * 查询IPC的监控录像列表,按录像名过滤
	 */
	public ArrayList<IPCVideoRecord> queryRecords(SQLiteDatabase dbDatabase,String sIPCSn, String sBeginTime, String sEndTime,int iUserId){
		// The result is never null: a failed guard, a closed database or a query error each give
		// an empty or partly filled list.
		ArrayList<IPCVideoRecord> records = new ArrayList<IPCVideoRecord>();
		if (dbDatabase == null || TextUtils.isEmpty(sIPCSn)) {
			return records;
		}
		ArrayList<String> args = new ArrayList<String>();
		// The user id is joined into the text as an int, while the serial and name bounds are
		// bound as ? arguments, so the order of args must follow the order in which placeholders
		// are appended below.
		String sWhere = "SELECT * FROM tb_ipc_video_record WHERE user_id="+iUserId+" AND ipc_sn=? ";
		args.add(sIPCSn);
		// Three name filters are possible. A begin value alone gives a prefix match LIKE 'B%', and
		// an end value alone gives LIKE 'E%'. Both values give an inclusive range
		// name>='B000000.avi' AND name<='E246060.avi', compared as text.
		if (!TextUtils.isEmpty(sBeginTime)) {
			if (TextUtils.isEmpty(sEndTime)) {
				sWhere += " AND name like ?";
				args.add(sBeginTime+"%");
			}else {
				sBeginTime += "000000.avi";
				sWhere += " AND name>=?";
				args.add(sBeginTime);
			}
		}
		
		// sBeginTime has already been extended above but is still non-empty, so this check still
		// tells the range case apart from the end-only case.
		if (!TextUtils.isEmpty(sEndTime)) {
			if (!TextUtils.isEmpty(sBeginTime)) {
				sEndTime += "246060.avi";
				sWhere += " AND name<=?";
				args.add(sEndTime);
			}else {
				sWhere += " AND name like ?";
				args.add(sEndTime+"%");
			}
		}
		
		sWhere += " ORDER BY name DESC";
		Cursor  cursor = null;
		try {
			// A closed database skips the query and returns the empty list instead of throwing.
			if (dbDatabase.isOpen()) {
				cursor = dbDatabase.rawQuery(sWhere, args.toArray(new String[args.size()]));
				System.out.println("====sql==="+sWhere+"=====count=="+cursor.getCount());
				// Column indexes are looked up once before the loop. The numeric columns are read
				// as strings and parsed, so a null or non-numeric total_size, dsize or
				// curr_progress throws. The catch below absorbs that, and the rows read up to that
				// point are returned.
				if(cursor.moveToFirst()) {
					int iIdCol = cursor.getColumnIndex("id");
					int iNameCol = cursor.getColumnIndex("name");
					int iName2Col = cursor.getColumnIndex("name2");
					int iTotalCol = cursor.getColumnIndex("total_size");
					int iDSizeCol = cursor.getColumnIndex("dsize");
					int iUTimeCol = cursor.getColumnIndex("update_time");
					int iDStatusCol = cursor.getColumnIndex("dstatus");
					int iCurrTimeCol = cursor.getColumnIndex("curr_progress");
					int iLPathCol = cursor.getColumnIndex("local_path");
					
					do {
						IPCVideoRecord record = new IPCVideoRecord();
						record.setId(cursor.getInt(iIdCol));
						record.setName(cursor.getString(iNameCol));
						record.setName2(cursor.getString(iName2Col));
						record.setFileSize(Long.valueOf(cursor.getString(iTotalCol), 10));
						record.setDownloadSize(Long.valueOf(cursor.getString(iDSizeCol), 10));
						record.setUpdateTime(cursor.getString(iUTimeCol));
						record.setDownloadStatus((byte)cursor.getInt(iDStatusCol));
						record.setCurrentProgress(Long.valueOf(cursor.getString(iCurrTimeCol), 10));
						// The user id comes from the argument, not from a column.
						record.setUserId(iUserId);
						record.setLocalPath(cursor.getString(iLPathCol));
						records.add(record);
					} while (cursor.moveToNext());
				}
			}
		}catch(Exception ex){
			ex.printStackTrace();
		}finally{
    		// Closing in finally releases the cursor on both the normal path and the exception
    		// path.
    		if(cursor != null){
    			cursor.close();
    		}
		}
		return records;
	}
	
	/**
	 * 查询IPC的监控录像列表,以录像名为键
	 * @param sIPCSn
	 * @param sBeginTime  开始时间,可为空
	 * @param sEndTime  结束时间,可为空
	 * @param iUserId
	 */
	public HashMap<String, IPCVideoRecord> queryRecordMap(SQLiteDatabase dbDatabase,String sIPCSn, String sBeginTime, String sEndTime,int iUserId){
		// Unlike queryRecords, this filters on update_time with plain >= and <= bounds, each
		// optional and added on its own. It has no isOpen check, so on a closed database rawQuery
		// throws into the catch and the map stays empty.
		HashMap<String, IPCVideoRecord> records = new HashMap<String, IPCVideoRecord>();
		if (dbDatabase == null || TextUtils.isEmpty(sIPCSn)) {
			return records;
		}
		ArrayList<String> args = new ArrayList<String>();
		String sWhere = "SELECT * FROM tb_ipc_video_record WHERE user_id="+iUserId+" AND ipc_sn=? ";
		args.add(sIPCSn);
		if (!TextUtils.isEmpty(sBeginTime)) {
			sWhere += " AND update_time>=?";
			args.add(sBeginTime);
		}
		
		if (!TextUtils.isEmpty(sEndTime)) {
			sWhere += " AND update_time<=?";
			args.add(sEndTime);
		}
		
		sWhere += " ORDER BY update_time DESC";
		Cursor  cursor = null;
		try {
			cursor = dbDatabase.rawQuery(sWhere, args.toArray(new String[args.size()]));
			if(cursor.moveToFirst()) {
				int iIdCol = cursor.getColumnIndex("id");
				int iNameCol = cursor.getColumnIndex("name");
				int iName2Col = cursor.getColumnIndex("name2");
				int iTotalCol = cursor.getColumnIndex("total_size");
				int iDSizeCol = cursor.getColumnIndex("dsize");
				int iUTimeCol = cursor.getColumnIndex("update_time");
				int iDStatusCol = cursor.getColumnIndex("dstatus");
				int iCurrTimeCol = cursor.getColumnIndex("curr_progress");
				int iLPathCol = cursor.getColumnIndex("local_path");
				
				do {
					IPCVideoRecord record = new IPCVideoRecord();
					record.setId(cursor.getInt(iIdCol));
					record.setName(cursor.getString(iNameCol));
					record.setName2(cursor.getString(iName2Col));
					record.setFileSize(Long.valueOf(cursor.getString(iTotalCol), 10));
					record.setDownloadSize(Long.valueOf(cursor.getString(iDSizeCol), 10));
					record.setUpdateTime(cursor.getString(iUTimeCol));
					record.setDownloadStatus((byte)cursor.getInt(iDStatusCol));
					record.setCurrentProgress(Long.valueOf(cursor.getString(iCurrTimeCol), 10));
					record.setUserId(iUserId);
					record.setLocalPath(cursor.getString(iLPathCol));
					// Rows are keyed by name. If two rows share a name, the one read later in
					// update_time DESC order, which is the older one, replaces the earlier entry.
					records.put(record.getName(), record);
				} while (cursor.moveToNext());
			}
		}catch(Exception ex){
			ex.printStackTrace();
		}finally{
    		if(cursor != null){
    			cursor.close();
    		}
		}
		return records;
	}
	
	/**
	 * 删除某IPC的监控录像列表
	 */
	public int deleteRecords(SQLiteDatabase dbDatabase,String sIPCSn,int iUserId){
		String sWhere = "user_id="+iUserId+" AND ipc_sn=?";
		// Returns -1 for a null database or an empty serial; otherwise returns the number of rows
		// deleted for this user and camera.
		return dbDatabase == null || TextUtils.isEmpty(sIPCSn)?-1:dbDatabase.delete("tb_ipc_video_record", sWhere+" ", new String[]{sIPCSn});
	}
	
	/**
	 * 同步某IPC的监控录像列表,全部同步(包括以前的和以后的)
	 */
	public int syncRecords(SQLiteDatabase dbDatabase,String sIPCSn,int iUserId, ArrayList<IPCVideoRecord> mediaList){
		// Null bounds make queryRecords apply no name filter, so every local row of this user and
		// camera takes part in the comparison.
		return syncRecords(dbDatabase, sIPCSn, iUserId, mediaList,null,null);
	}
	
	/**
	 * 同步某IPC的监控录像列表
	 * @return  1:成功     -1:失败
	 */
	public int syncRecords(SQLiteDatabase dbDatabase,String sIPCSn,int iUserId, ArrayList<IPCVideoRecord> mediaList,String sBeginTime,String sEndTime){
		int iReturn = -1;
		// An empty remote list returns -1 before any work, so it never clears local rows. User ids
		// below 1 are refused as well.
		if (dbDatabase == null || TextUtils.isEmpty(sIPCSn) || mediaList == null || mediaList.size()==0 || iUserId<1) {
			return -1;
		}
		// Only local rows inside the name range are compared. If a remote name is stored locally
		// but outside the range, it is not found here and is inserted again, so mediaList is
		// expected to cover the same range.
		ArrayList<IPCVideoRecord> localList = queryRecords(dbDatabase, sIPCSn, sBeginTime,sEndTime,iUserId);
		ArrayList<IPCVideoRecord> insertList = new ArrayList<IPCVideoRecord>();
		ArrayList<IPCVideoRecord> deleteList = new ArrayList<IPCVideoRecord>();
		// With no local rows, insertList becomes mediaList itself rather than a copy;
		// insertRecords skips any null entries in it.
		if (localList == null || localList.size()==0) {
			insertList = mediaList;
		}else {
			boolean bOldExist;
			// The nested scans make remote × local comparisons in each direction. Names match
			// case-insensitively, and null records or null names never match. Example: remote {a,
			// b} and local {B, c}: a is inserted, b matches B, and c is queued for deletion.
			for (int i=0; i<mediaList.size(); i++) {
				IPCVideoRecord remoteMedia = mediaList.get(i);
 				bOldExist = false;
				for (int j=0,jSize=localList.size(); j<jSize; j++) {
					IPCVideoRecord localMedia = localList.get(j);
					if (remoteMedia == null || localMedia == null || remoteMedia.getName()==null || localMedia.getName()==null) {
						continue;
					}
					if (remoteMedia.getName().equalsIgnoreCase(localMedia.getName())) {
						bOldExist = true;
						break;
					}
				}
				if (!bOldExist && remoteMedia != null) {
					insertList.add(remoteMedia);
				}
			}
			
			//删除本地有而新列表中没有的数据
			for (int i=0; i<localList.size(); i++) {
				IPCVideoRecord localMedia = localList.get(i);
 				bOldExist = false;
				for (int j=0,jSize=mediaList.size(); j<jSize; j++) {
					IPCVideoRecord remoteMedia = mediaList.get(j);
					if (remoteMedia == null || localMedia == null || remoteMedia.getName()==null || localMedia.getName()==null) {
						continue;
					}
					if (remoteMedia.getName().equalsIgnoreCase(localMedia.getName())) {
						bOldExist = true;
						break;
					}
				}
				if (!bOldExist && localMedia != null) {
					deleteList.add(localMedia);
				}
			}
		}
		// Inserts and deletes share one transaction, so an exception in either rolls both back and
		// the method returns -1. A closed database also returns -1 with nothing changed.
		if (dbDatabase != null) {
			if (dbDatabase.isOpen()) {
				dbDatabase.beginTransaction();
				try {
					if (insertList != null && insertList.size()>0) {
						insertRecords(dbDatabase, sIPCSn, iUserId, insertList);
					}
					if (deleteList != null && deleteList.size()>0) {
						deleteRecordList(dbDatabase, sIPCSn, iUserId, deleteList);
					}
					dbDatabase.setTransactionSuccessful();
					iReturn = 1;
				}catch (Exception ex){
					ex.printStackTrace();
					iReturn = -1;
				}finally{
					dbDatabase.endTransaction();
				}
			}
		}
		return iReturn;
	}
	
	/**
	 * 更新录像的数据        主要更新total_size 和 update_time
	 */
	public int updateRecords(SQLiteDatabase dbDatabase,String sIPCSn, int iUserId, ArrayList<IPCVideoRecord> updateList){
		// Returns the total number of rows changed across the list, or 0 when a guard fails. Each
		// item is matched by its name within this user and camera.
		int iReturn = 0;
		if (dbDatabase == null || updateList == null || iUserId<0 || TextUtils.isEmpty(sIPCSn)) {
			return iReturn;
		}
		for (int i=0, iSize=updateList.size(); i<iSize; i++) {
			ContentValues values = new ContentValues();
			values.put("total_size", updateList.get(i).getFileSize());
			values.put("update_time", updateList.get(i).getUpdateTime());
			// String.valueOf turns a null name into the text "null" instead of binding null.
			iReturn += dbDatabase.update("tb_ipc_video_record", values, "user_id="+iUserId+" AND name=? AND ipc_sn=? ", new String[]{String.valueOf(updateList.get(i).getName()), sIPCSn});
		}
		return iReturn;
	}
	
	/**
	 * 按列表删除监控录像列表
	 * @param iUserId
	 * @param delList
	 * @return  始终返回0
	 */
	public int deleteRecordList(SQLiteDatabase dbDatabase,String sIPCSn, int iUserId, ArrayList<IPCVideoRecord> delList){
		int iReturn = 0;
		if (dbDatabase == null || delList == null || iUserId<0 || TextUtils.isEmpty(sIPCSn)) {
			return iReturn;
		}
		
		// Each name deletes its own rows by exact match. This method opens no transaction;
		// syncRecords supplies one around it.
		for (int i=0, iSize=delList.size(); i<iSize; i++) {
			if (dbDatabase != null && dbDatabase.isOpen()) {
				dbDatabase.delete("tb_ipc_video_record", "user_id="+iUserId+" AND name=? AND ipc_sn=? ", new String[]{String.valueOf(delList.get(i).getName()), sIPCSn});
			}
		}
		return 0;
	}
	
	/**
	 * 插入IPC摄像录像的列表
	 */
	public int insertRecords(SQLiteDatabase dbDatabase,String sIPCSn, int iUserId, ArrayList<IPCVideoRecord> insertList){
		// Returns 1 after the loop, and 0 on a failed guard or when the database is found closed.
		// Insert results are not checked, so 1 does not mean that every row was stored.
		int iReturn = 0;
		if (dbDatabase == null || insertList == null || iUserId<0 || TextUtils.isEmpty(sIPCSn)) {
			return iReturn;
		}
		
		for (int i=0, iSize=insertList.size(); i<iSize; i++) {
			ContentValues values = new ContentValues();
			IPCVideoRecord record = insertList.get(i);
			if (record == null) {
				continue;
			}
			values.put("name", record.getName());
			values.put("ipc_sn", sIPCSn);
			values.put("name2", record.getName2());
			values.put("total_size", record.getFileSize());
			values.put("dsize", record.getDownloadSize());
			values.put("update_time", record.getUpdateTime());
			values.put("dstatus", record.getDownloadStatus());
			values.put("curr_progress", record.getCurrentProgress());
			values.put("user_id", iUserId);
			values.put("local_path", record.getLocalPath());
			
			if (dbDatabase != null && dbDatabase.isOpen()) {
				dbDatabase.insert("tb_ipc_video_record", null, values);
			}else {
				// Rows inserted before the database was found closed remain unless the caller's
				// transaction rolls them back.
				return iReturn;
			}
		}
		
		return 1;
	}
	
	/**
	 * 更新IPC的某一个录像
	 */
	public int updateRecord(SQLiteDatabase dbDatabase,String sIPCSn, int iUserId, IPCVideoRecord record){
		// The row is matched by id, user and serial. Name and the other stored fields are
		// overwritten, but ipc_sn is not. Returns the number of rows changed, or -1 on a failed
		// guard or a closed database.
		int iReturn = -1;
		if (dbDatabase == null || iUserId<1 || record == null || TextUtils.isEmpty(sIPCSn)) {
			return iReturn;
		}
		ContentValues values = new ContentValues();
		values.put("name", record.getName());
		values.put("name2", record.getName2());
		values.put("total_size", record.getFileSize());
		values.put("dsize", record.getDownloadSize());
		values.put("update_time", record.getUpdateTime());
		values.put("dstatus", record.getDownloadStatus());
		values.put("curr_progress", record.getCurrentProgress());
		values.put("user_id", iUserId);
		values.put("local_path", record.getLocalPath());
		
		if (dbDatabase != null && dbDatabase.isOpen()) {
			iReturn = dbDatabase.update("tb_ipc_video_record", values, "user_id="+iUserId+" AND id="+record.getId()+" AND ipc_sn=? ", new String[]{sIPCSn});
		}
		return iReturn;
	}
	
	
	/**
	 * 更新录像的百分比
	 * @param iUserId
	 * @param sName
	 * @param iPercent
	 */
	public int updateRecordPercent(SQLiteDatabase dbDatabase,String sIPCSn, String sName,int iUserId,int iPercent){
		// Stores iPercent in curr_progress for the row with this name, user and camera. Returns
		// the number of rows changed, or -1 when the database is null or closed or the serial is
		// empty. A null sName is bound as the text "null".
		int iReturn = -1;
		if (dbDatabase == null || !dbDatabase.isOpen() || TextUtils.isEmpty(sIPCSn)) {
			return iReturn;
		}
		ContentValues values = new ContentValues(1);
		values.put("curr_progress", iPercent);
		System.out.println("=update_ipc_record_percent===percent=="+iPercent);
		iReturn = dbDatabase.update("tb_ipc_video_record", values, "user_id="+iUserId+" AND name=? AND ipc_sn=? ", new String[]{String.valueOf(sName), sIPCSn});
		return iReturn;
	}
	
	/**
	 * 获取录像的百分比
	 * @param iUserId
	 * @param sName
	 * @return  录像的百分比,查不到时为0
	 */
	public int getRecordPercent(SQLiteDatabase dbDatabase,String sIPCSn, String sName,int iUserId){
		// Reads curr_progress of the first matching row as text and parses it as an int. No
		// matching row, an empty name, a missing database or a parse failure each give 0.
		int iReturn = 0;
		if (TextUtils.isEmpty(sName)) {
			return iReturn;
		}
		
		if (dbDatabase == null || !dbDatabase.isOpen() || TextUtils.isEmpty(sIPCSn)) {
			return iReturn;
		}
		
		Cursor cursor = null;
		String sWhere = "SELECT * FROM tb_ipc_video_record WHERE user_id=" +iUserId+" AND name=? AND ipc_sn=? "; 
		try {
			cursor = dbDatabase.rawQuery(sWhere, new String[]{sName, sIPCSn});
			if (cursor.moveToFirst()) {
				iReturn = Integer.parseInt(cursor.getString(cursor.getColumnIndex("curr_progress")), 10);
			}
		}catch(Exception ex){
			ex.printStackTrace();
		}finally{
    		if(cursor != null){
    			cursor.close();
    		}
		}
		return iReturn;
	}
	
	/**
	 * 删除所有录像
	 */
	public int deleteAllRecords(SQLiteDatabase dbDatabase){
		// Clears the whole table for all users and cameras. Returns the number of rows deleted, or
		// -1 when the database is null or closed.
		int iReturn = -1;
		if (dbDatabase != null && dbDatabase.isOpen()) {
			iReturn = dbDatabase.delete("tb_ipc_video_record", null, null);
		}
		return iReturn;
	}
}
