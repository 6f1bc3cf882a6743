/*
 * Stores the current user's download tasks in SQLite. Each task is a row in tb_download_record,
 * keyed by the FileInfo source path. Per-file rows for a task sit in tb_download_link_record under
 * the same key plus a from_path. The query methods turn rows into FileInfo objects: they parse the
 * size columns with Long.valueOf and read a stored action of 0 as kind -1. The save methods check
 * for an existing row, then update it or insert a new one. updateProgress writes both tables in
 * one transaction, and deleteRecord removes a key from both.
 */
package app.sh.iuiot.smarthome.model.table;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import app.sh.iuiot.model.FileInfo;
import app.sh.iuiot.utils.DateUtil;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * 数据库操作: 下载
 */
public class DownloadRecordDao {

	/**
	 * Lazily created shared instance; getInstance creates it under the class lock.
	 */
	private static DownloadRecordDao instance;
	public static final byte[] EMPTY_BYTES = new byte[0];

	/**
	 * Private so that getInstance is the only way to get an object.
	 */
	private DownloadRecordDao() {
	}
	
	public static DownloadRecordDao getInstance() {
		// 增加同步， 保证线程安全
		synchronized (DownloadRecordDao.class) {
			// The null check runs inside the lock, so two threads calling at once still create a
			// single object.
			if (instance == null) {
				instance = new DownloadRecordDao();
			}
		}
		return instance;
	}
	
	/**
	 * 查询所有任务列表
	 */
	public HashMap<String, FileInfo> queryAllRecords(SQLiteDatabase db) {
		// An empty filter appends nothing, so this returns every task row of UserInfo.userId.
		return queryRecords(db, "");
	}
	
	/**
	 * 查询任务列表
	 */
	public HashMap<String, FileInfo> queryRecords(SQLiteDatabase db, String filter) {
		// The map is keyed by task key, so the ORDER BY below does not carry into its iteration
		// order; queryRecordList keeps that order.
		HashMap<String, FileInfo> map = new HashMap<String, FileInfo>();
		// A non-null filter is appended verbatim after the user condition, so it must bring its
		// own connector, for example " AND action=1".
		String selectQuery = "SELECT * FROM tb_download_record where user_id=" + UserInfo.userId;
				
		if (filter != null) {
			selectQuery += filter;
		}
		
		// Oldest update first.
		selectQuery += " ORDER BY update_date ASC";
		Cursor c = null;
		try {
			c = db.rawQuery(selectQuery, null);
			// With no rows the empty map is returned.
			if (c.moveToFirst()) {
				// Column positions are looked up once, before the row loop.
				int column_DOWNLOAD_RECORD_KEY = c.getColumnIndex("key");
				int column_DOWNLOAD_RECORD_TO_PATH = c.getColumnIndex("to_path");
				int column_DOWNLOAD_RECORD_IS_FOLDER = c.getColumnIndex("is_folder");
				int column_DOWNLOAD_RECORD_TOTAL_SIZE = c.getColumnIndex("total_size");
				int column_DOWNLOAD_RECORD_TRANSFER_SIZE = c.getColumnIndex("transfer_size");
				int column_DOWNLOAD_RECORD_DATE = c.getColumnIndex("update_date");
				int column_DOWNLOAD_RECORD_ACTION = c.getColumnIndex("action");
				
				do {
					String key = c.getString(column_DOWNLOAD_RECORD_KEY);
					// The key fills both of the first two FileInfo arguments. A null or
					// non-numeric size column makes Long.valueOf throw, and the finally block
					// still closes the cursor.
					FileInfo fileInfo = new FileInfo(key, key, c.getString(column_DOWNLOAD_RECORD_TO_PATH),
							(c.getInt(column_DOWNLOAD_RECORD_IS_FOLDER) == 1) ? true : false,
							Long.valueOf(c.getString(column_DOWNLOAD_RECORD_TOTAL_SIZE)),
							Long.valueOf(c.getString(column_DOWNLOAD_RECORD_TRANSFER_SIZE)),
							c.getString(column_DOWNLOAD_RECORD_DATE), c.getInt(column_DOWNLOAD_RECORD_ACTION));
					// an unset action (0) is stored in memory as -1
					if(fileInfo.getKind() == 0) {
						fileInfo.setKind(-1);
					}
					// Rows are read oldest first, so if two rows share a key the most recently
					// updated one is left in the map.
					map.put(key, fileInfo);
				} while (c.moveToNext());
			}
		} finally {
			// Closes the cursor on both normal return and exception.
			if (c != null) {
				c.close();
			}
		}
		return map;
	}
	
	/**
	 * Same query and row mapping as queryRecords, but it returns a list in update_date order and
	 * keeps rows with duplicate keys.
	 */
	public ArrayList<FileInfo> queryRecordList(SQLiteDatabase db, String filter) {
		ArrayList<FileInfo> list = new ArrayList<FileInfo>();
		String selectQuery = "SELECT * FROM tb_download_record where user_id=" + UserInfo.userId;
				
		if (filter != null) {
			selectQuery += filter;
		}
		
		selectQuery += " ORDER BY update_date ASC";
		Cursor c = null;
		try {
			c = db.rawQuery(selectQuery, null);
			if (c.moveToFirst()) {
				int column_DOWNLOAD_RECORD_KEY = c.getColumnIndex("key");
				int column_DOWNLOAD_RECORD_TO_PATH = c.getColumnIndex("to_path");
				int column_DOWNLOAD_RECORD_IS_FOLDER = c.getColumnIndex("is_folder");
				int column_DOWNLOAD_RECORD_TOTAL_SIZE = c.getColumnIndex("total_size");
				int column_DOWNLOAD_RECORD_TRANSFER_SIZE = c.getColumnIndex("transfer_size");
				int column_DOWNLOAD_RECORD_DATE = c.getColumnIndex("update_date");
				int column_DOWNLOAD_RECORD_ACTION = c.getColumnIndex("action");
				
				do {
					String key = c.getString(column_DOWNLOAD_RECORD_KEY);
					FileInfo fileInfo = new FileInfo(key, key, c.getString(column_DOWNLOAD_RECORD_TO_PATH),
							(c.getInt(column_DOWNLOAD_RECORD_IS_FOLDER) == 1) ? true : false,
							Long.valueOf(c.getString(column_DOWNLOAD_RECORD_TOTAL_SIZE)),
							Long.valueOf(c.getString(column_DOWNLOAD_RECORD_TRANSFER_SIZE)),
							c.getString(column_DOWNLOAD_RECORD_DATE), c.getInt(column_DOWNLOAD_RECORD_ACTION));
					if(fileInfo.getKind() == 0) {
						fileInfo.setKind(-1);
					}
					list.add(fileInfo);
				} while (c.moveToNext());
			}
		} finally {
			if (c != null) {
				c.close();
			}
		}
		return list;
	}
	
	/**
	 * 查询任务列表
	 */
	public HashMap<String, FileInfo> queryLinkRecordsByKey(SQLiteDatabase db, String key) {
		// An empty filter returns every link row under the key.
		return queryLinkRecords(db, key, "");
	}
	
	/**
	 * 查询任务列表
	 */
	public HashMap<String, FileInfo> queryLinkRecords(SQLiteDatabase db, String key, String filter) {
		HashMap<String, FileInfo> map = new HashMap<String, FileInfo>();
		// The link table has no user condition; only the key is bound as a parameter, and the
		// filter is appended after it.
		String selectQuery = "SELECT * FROM tb_download_link_record where key=?";
		
		if (filter != null) {
			selectQuery += filter;
		}
		
		Cursor c = null;
		try {
			// String.valueOf turns a null key into the text "null", so a null key matches only
			// rows whose key is literally that text.
			c = db.rawQuery(selectQuery, new String[] { String.valueOf(key) });
			if (c.moveToFirst()) {
				int column_DOWNLOAD_RECORD_KEY = c.getColumnIndex("key");
				int column_DOWNLOAD_RECORD_FROM_PATH = c.getColumnIndex("from_path");
				int column_DOWNLOAD_RECORD_TO_PATH = c.getColumnIndex("to_path");
				int column_DOWNLOAD_RECORD_IS_FOLDER = c.getColumnIndex("is_folder");
				int column_DOWNLOAD_RECORD_TOTAL_SIZE = c.getColumnIndex("total_size");
				int column_DOWNLOAD_RECORD_TRANSFER_SIZE = c.getColumnIndex("transfer_size");
				int column_DOWNLOAD_RECORD_DATE = c.getColumnIndex("update_date");
				int column_DOWNLOAD_RECORD_ACTION = c.getColumnIndex("action");
				do {
					String fromPath = c.getString(column_DOWNLOAD_RECORD_FROM_PATH);
					// Unlike the task queries, the second FileInfo argument is from_path rather
					// than the key again.
					FileInfo fileInfo = new FileInfo(c.getString(column_DOWNLOAD_RECORD_KEY), fromPath,
							c.getString(column_DOWNLOAD_RECORD_TO_PATH),
							(c.getInt(column_DOWNLOAD_RECORD_IS_FOLDER) == 1) ? true : false,
							Long.valueOf(c.getString(column_DOWNLOAD_RECORD_TOTAL_SIZE)),
							Long.valueOf(c.getString(column_DOWNLOAD_RECORD_TRANSFER_SIZE)),
							c.getString(column_DOWNLOAD_RECORD_DATE), c.getInt(column_DOWNLOAD_RECORD_ACTION));
					if(fileInfo.getKind() == 0) {
						fileInfo.setKind(-1);
					}
					// Keyed by from_path; rows sharing a from_path collapse into one, and the last
					// row the cursor returns wins, since there is no ORDER BY.
					map.put(fromPath, fileInfo);
				} while (c.moveToNext());
			}
		} finally {
			if (c != null) {
				c.close();
			}
		}
		return map;
	}

	/**
	 * 查询任务记录
	 */
	public FileInfo findRecordByKey(SQLiteDatabase db, String key) {
		// An empty filter leaves only the key and user conditions.
		return findRecord(db, key, "");
	}
	
	public FileInfo findRecord(SQLiteDatabase db, String key, String filter) {
		FileInfo fileInfo = null;
		// The filter is concatenated with no null check here, so callers pass "" rather than null.
		String selectQuery = "SELECT * FROM tb_download_record where key=?" + " AND user_id=" + UserInfo.userId + filter;
		Cursor c = null;
		try {
			c = db.rawQuery(selectQuery, new String[] { String.valueOf(key) });
			// Only the first matching row is read; with no match the method returns null.
			if (c.moveToFirst()) {
				int column_DOWNLOAD_RECORD_KEY = c.getColumnIndex("key");
				int column_DOWNLOAD_RECORD_TO_PATH = c.getColumnIndex("to_path");
				int column_DOWNLOAD_RECORD_IS_FOLDER = c.getColumnIndex("is_folder");
				int column_DOWNLOAD_RECORD_TOTAL_SIZE = c.getColumnIndex("total_size");
				int column_DOWNLOAD_RECORD_TRANSFER_SIZE = c.getColumnIndex("transfer_size");
				int column_DOWNLOAD_RECORD_DATE = c.getColumnIndex("update_date");
				int column_DOWNLOAD_RECORD_ACTION = c.getColumnIndex("action");

				String findKey = c.getString(column_DOWNLOAD_RECORD_KEY);
				fileInfo = new FileInfo(findKey, findKey, c.getString(column_DOWNLOAD_RECORD_TO_PATH),
						(c.getInt(column_DOWNLOAD_RECORD_IS_FOLDER) == 1) ? true : false,
						Long.valueOf(c.getString(column_DOWNLOAD_RECORD_TOTAL_SIZE)),
						Long.valueOf(c.getString(column_DOWNLOAD_RECORD_TRANSFER_SIZE)),
						c.getString(column_DOWNLOAD_RECORD_DATE), c.getInt(column_DOWNLOAD_RECORD_ACTION));
				if(fileInfo.getKind() == 0) {
					fileInfo.setKind(-1);
				}
			}
		} finally {
			if (c != null) {
				c.close();
			}
		}
		return fileInfo;
	}

	/**
	 * 保存任务记录
	 */
	public void saveRecord(SQLiteDatabase db, FileInfo fileInfo) {
		// hasRecord matches on the key alone, regardless of user, so an existing row of any user
		// is updated instead of inserted.
		if (hasRecord(db, fileInfo.getSourcePath())) {
			updateRecord(db, fileInfo);
		} else {
			ContentValues values = new ContentValues();
			values.put("key", fileInfo.getSourcePath());
			// to_path is written from getHash and transfer_size from getModified; the query
			// methods read those columns back into the matching FileInfo constructor positions.
			values.put("to_path", fileInfo.getHash());
			// The boolean is stored as 1 or 0, which the queries read back with the == 1 test.
			values.put("is_folder", fileInfo.isFolder());
			values.put("total_size", fileInfo.getSize());
			values.put("transfer_size", fileInfo.getModified());
			values.put("action", fileInfo.getKind());
			values.put("user_id", UserInfo.userId);
			// The current time stamped here is what the ASC ordering in the queries sorts on.
			values.put("update_date", DateUtil.getCurrentDateTime());
			db.insert("tb_download_record", null, values);
		}
	}
	
	/**
	 * 更新下载任务
	 */
	public void updateRecord(SQLiteDatabase db, FileInfo fileInfo) {
		ContentValues values = new ContentValues();
		values.put("to_path", fileInfo.getHash());
		values.put("is_folder", fileInfo.isFolder());
		values.put("total_size", fileInfo.getSize());
		values.put("transfer_size", fileInfo.getModified());
		values.put("action", fileInfo.getKind());
		values.put("user_id", UserInfo.userId);
		values.put("update_date", DateUtil.getCurrentDateTime());
		// Matches by key only, across users, and rewrites user_id to the current user.
		db.update("tb_download_record", values, "key=?", new String[] { String.valueOf(fileInfo.getSourcePath()) });
	}
	
	/**
	 * 保存任务记录
	 */
	public void saveLinkRecord(SQLiteDatabase db, FileInfo fileInfo) {
		// A link row is identified by the pair of key (source path) and from_path (target path).
		if (hasLinkRecord(db, fileInfo.getSourcePath(), fileInfo.getTargetPath())) {
			updateLinkRecord(db, fileInfo);
		} else {
			ContentValues values = new ContentValues();
			values.put("key", fileInfo.getSourcePath());
			// from_path comes from getTargetPath; queryLinkRecords hands it back as the second
			// FileInfo argument.
			values.put("from_path", fileInfo.getTargetPath());
			values.put("to_path", fileInfo.getHash());
			values.put("is_folder", fileInfo.isFolder());
			values.put("total_size", fileInfo.getSize());
			values.put("transfer_size", fileInfo.getModified());
			values.put("action", fileInfo.getKind());
			values.put("update_date", DateUtil.getCurrentDateTime());
			db.insert("tb_download_link_record", null, values);
		}
	}
	
	/**
	 * 更新下载任务
	 */
	public void updateLinkRecord(SQLiteDatabase db, FileInfo fileInfo) {
		ContentValues values = new ContentValues();
		// key is rewritten with the same value the WHERE clause matches on.
		values.put("key", fileInfo.getSourcePath());
		values.put("to_path", fileInfo.getHash());
		values.put("is_folder", fileInfo.isFolder());
		values.put("total_size", fileInfo.getSize());
		values.put("transfer_size", fileInfo.getModified());
		values.put("action", fileInfo.getKind());
		values.put("update_date", DateUtil.getCurrentDateTime());
		db.update("tb_download_link_record", values, "key=?" + " AND " + "from_path=?",
				new String[] { String.valueOf(fileInfo.getSourcePath()), String.valueOf(fileInfo.getTargetPath()) });
	}

	/**
	 * 是否存在该任务
	 */
	public boolean hasRecord(SQLiteDatabase db, String key) {
		Cursor cursor = null;
		// No user condition: a row for the key under any user counts.
		String selectQuery = "SELECT * FROM tb_download_record where key=?";

		try {
			cursor = db.rawQuery(selectQuery, new String[] { String.valueOf(key) });
			if (cursor.moveToFirst()) {
				return true;
			} else {
				return false;
			}

		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
	}
	
	/**
	 * 是否存在该任务
	 */
	public boolean hasRecordWithFilter(SQLiteDatabase db, String key, String filter) {
		Cursor cursor = null;
		// A non-null filter is appended after the key condition and must begin with its own
		// connector.
		String selectQuery = "SELECT * FROM tb_download_record where key=?";
		
		if (filter != null) {
			selectQuery += filter;
		}

		try {
			cursor = db.rawQuery(selectQuery, new String[] { String.valueOf(key) });
			if (cursor.moveToFirst()) {
				return true;
			} else {
				return false;
			}

		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
	}
	
	/**
	 * The task row receives total, progress and otherAction. When isLink is true, the link row for
	 * key and fromPath separately receives linkTotal, linkProgress and action.
	 */
	public void updateProgress(SQLiteDatabase db, String key, String fromPath, boolean isLink, int otherAction, long total, long progress, 
								long linkTotal, long linkProgress, int action) {
		if (db != null) {
			// Both updates run in one transaction. Any exception skips setTransactionSuccessful,
			// so endTransaction rolls back both and the error is only printed.
			db.beginTransaction();
			try {
				ContentValues values = new ContentValues();
				values.put("total_size", total);
				values.put("transfer_size", progress);
				values.put("action", otherAction);
				values.put("user_id", UserInfo.userId);
				values.put("update_date", DateUtil.getCurrentDateTime());
				db.update("tb_download_record", values, "key=?", new String[] { String.valueOf(key) });
				
				if (isLink) {
					ContentValues linkValues = new ContentValues();
					linkValues.put("total_size", linkTotal);
					linkValues.put("transfer_size", linkProgress);
					linkValues.put("action", action);
					linkValues.put("update_date", DateUtil.getCurrentDateTime());
					db.update("tb_download_link_record", linkValues, "key=?" + " AND " + "from_path=?",
							new String[] { String.valueOf(key), String.valueOf(fromPath) });
				}
				
				db.setTransactionSuccessful();
			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				db.endTransaction();
			}
		}
	}
	
	/**
	 * 是否存在该任务
	 */
	public boolean hasLinkRecord(SQLiteDatabase db, String key, String fromPath) {
		Cursor cursor = null;
		String selectQuery = "SELECT * FROM tb_download_link_record where key=?" + " AND from_path=?";

		try {
			cursor = db.rawQuery(selectQuery, new String[] { String.valueOf(key), String.valueOf(fromPath) });
			if (cursor.moveToFirst()) {
				return true;
			} else {
				return false;
			}

		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
	}

	/**
	 * 删除任务
	 */
	public void deleteRecord(SQLiteDatabase db, String key) {
		if (db != null) {
			// Deletes the task row for the key, whatever its user, then all link rows under the
			// same key; the two deletes do not share a transaction.
			db.delete("tb_download_record", "key=?", new String[] { String.valueOf(key) });
			db.delete("tb_download_link_record", "key=?", new String[] { String.valueOf(key) });
		}
	}

	/**
	 * Action 4 deletes the task from both tables. Any other value updates only the task row's
	 * action and date and leaves the link rows unchanged.
	 */
	public void updateAction(SQLiteDatabase db, String key, int action) {
		if (db != null) {
			// action 4 removes the task
			if (action == 4) {
				deleteRecord(db, key);
			} else {
				ContentValues values = new ContentValues();
				values.put("action", action);
				values.put("update_date", DateUtil.getCurrentDateTime());
				db.update("tb_download_record", values, "key=?", new String[] { String.valueOf(key) });
			}
		}
	}

}
