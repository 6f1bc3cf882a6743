/*
 * Loads, syncs and writes rows of tb_key as Key objects, with each column stored through the
 * setter of the matching name. syncKeys compares an incoming map keyed by key id with
 * loadKeyMap(), uses isSameKey so that only changed rows are updated, and applies inserts, updates
 * and deletes in one transaction. insertKeys inserts a list in one transaction and reports whether
 * every row went in.
 */
package app.sh.iuiot.control.table;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import app.sh.iuiot.smarthome.model.table.Key;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * 实体按键表数据操作
 **/
public class KeyTable extends Base {

	public KeyTable(Context context) {
		super(context);
	}

	/**
	 * 按 rc_id 查询按键
	 */
	public ArrayList<Key> loadKeys(int rc_id) {
		ArrayList<Key> keys = new ArrayList<Key>();
		String sql = "SELECT * FROM tb_key WHERE rc_id=?";
		// rc_id is passed as a bound string argument. When no rows match, an empty list is
		// returned.
		Cursor cursor = getDatabase().rawQuery(sql, new String[]{String.valueOf(rc_id)});
		if (cursor.moveToFirst()) {
			do {
				Key key = new Key();
				key.setId(cursor.getInt(cursor.getColumnIndex("id")));
				// code_type is narrowed to byte, so a stored value outside -128..127 wraps.
				key.setType((byte) cursor.getInt(cursor
						.getColumnIndex("code_type")));
				key.setKeyCode(cursor.getString(cursor
						.getColumnIndex("key_code")));
				key.setKeyCode2(cursor.getString(cursor
						.getColumnIndex("key_code2")));
				key.setRcId(cursor.getInt(cursor.getColumnIndex("rc_id")));
				key.setKeyName(cursor.getString(cursor
						.getColumnIndex("key_name")));
				key.setPropertyId(cursor.getInt(cursor
						.getColumnIndex("property_id")));
				key.setOriginalId(cursor.getInt(cursor
						.getColumnIndex("original_id")));
				keys.add(key);
			} while (cursor.moveToNext());
		}
		cursor.close();
		return keys;
	}
	
	/**
	 * 获取所有按键，以按键ID为键
	 */
	public HashMap<Integer,Key> loadKeyMap() {
		HashMap<Integer,Key> keys = new HashMap<Integer,Key>();
		String sql = "SELECT * FROM tb_key";
		Cursor cursor = getDatabase().rawQuery(sql, null);
		if (cursor.moveToFirst()) {
			do {
				Key key = new Key();
				key.setId(cursor.getInt(cursor.getColumnIndex("id")));
				key.setType((byte) cursor.getInt(cursor
						.getColumnIndex("code_type")));
				key.setKeyCode(cursor.getString(cursor
						.getColumnIndex("key_code")));
				key.setKeyCode2(cursor.getString(cursor
						.getColumnIndex("key_code2")));
				key.setRcId(cursor.getInt(cursor.getColumnIndex("rc_id")));
				key.setKeyName(cursor.getString(cursor
						.getColumnIndex("key_name")));
				key.setPropertyId(cursor.getInt(cursor
						.getColumnIndex("property_id")));
				key.setOriginalId(cursor.getInt(cursor
						.getColumnIndex("original_id")));
				// Keyed by id, so the incoming map given to syncKeys must also be keyed by id for
				// the two maps to line up.
				keys.put(key.getId(),key);
			} while (cursor.moveToNext());
		}
		cursor.close();
		return keys;
	}
	
	public void syncKeys(HashMap<Integer, Key> keys) {
		HashMap<Integer, Key> insertList = new HashMap<Integer, Key>();
		HashMap<Integer, Key> updateList = new HashMap<Integer, Key>();
		HashMap<Integer, Key> deleteList = new HashMap<Integer, Key>();
		HashMap<Integer, Key> keyList = loadKeyMap();
		boolean changed = false;
		// 本地按键表为空，全部插入
		if (keyList.size() == 0) {
			// With an empty local table, the caller's map is inserted as it is, and isSameKey is
			// never called.
			insertList = keys;
			changed = true;
		} else {
			for (Integer key : keys.keySet()) {
				Key updateKey=keys.get(key);
				Key oldKey=keyList.get(key);
				if (oldKey== null) {
					insertList.put(key,updateKey);
					changed = true;
				} else {
					// Only rows whose fields differ are updated. If local key 5 is named "A" and
					// the incoming key 5 is named "B", it is updated; an identical key is skipped.
					// This runs before the transaction, so an exception thrown by isSameKey
					// reaches the caller and nothing is written.
					if (!isSameKey(updateKey,oldKey)){
						updateList.put(key,updateKey);
						changed = true;
					}
				}
			}

			// Local keys missing from the incoming map are queued for deletion.
			for (Integer key : keyList.keySet()) {
				Key oldKey=keyList.get(key);
				if (keys.get(key) == null) {
					deleteList.put(key,oldKey);
					changed = true;
				}
			}
		}
		if (changed) {
			// The inserts, updates and deletes commit together. Any exception rolls all of them
			// back and is only printed.
			getDatabase().beginTransaction();
			try {
				for (Integer key : insertList.keySet()) {
					insertKey(insertList.get(key));
				}
				
				for (Integer key : updateList.keySet()) {
					updateKey(updateList.get(key));
				}
				for (Integer key : deleteList.keySet()) {
					deleteKey(deleteList.get(key).getId());
				}
				getDatabase().setTransactionSuccessful();
			} catch (Exception ex) {
				ex.printStackTrace();
			}
			getDatabase().endTransaction();
		}
	}
	
	/**
	 * 插入按键
	 */
	public long insertKey(Key key) {
		ContentValues cv = new ContentValues();
		cv.put("id", key.getId());
		cv.put("code_type", key.getType());
		cv.put("key_code", key.getKeyCode());
		cv.put("key_code2", key.getKeyCode2());
		cv.put("rc_id", key.getRcId());
		cv.put("key_name", key.getKeyName());
		cv.put("property_id", key.getPropertyId());
		cv.put("original_id", key.getOriginalId());
		// Returns the new row id, or -1 when SQLite reports an error.
		return getDatabase().insert("tb_key", null, cv);
	}

	/**
	 * 插入按键
	 * 
	 * @return 是否全部插入成功
	 */
	public boolean insertKeys(ArrayList<Key> keys) {
		// An empty list returns false without opening a transaction. Otherwise the result is false
		// if any insert returned -1, but the rows that did go in are still committed.
		boolean success = true;
		if (keys.size() == 0) {
			success = false;
			return success;
		}
		getDatabase().beginTransaction();
		try {
			for (int i = 0; i < keys.size(); i++) {
				if (insertKey(keys.get(i)) == -1) {
					success = false;
				}
			}
			getDatabase().setTransactionSuccessful();
		} catch (Exception ex) {
			ex.printStackTrace();
		}
		getDatabase().endTransaction();
		return success;
	}

	/**
	 * 更新按键
	 */
	public int updateKey(Key key) {
		ContentValues cv = new ContentValues();
		cv.put("code_type", key.getType());
		cv.put("key_code", key.getKeyCode());
		cv.put("key_code2", key.getKeyCode2());
		cv.put("rc_id", key.getRcId());
		cv.put("key_name", key.getKeyName());
		cv.put("property_id", key.getPropertyId());
		cv.put("original_id", key.getOriginalId());
		// Writes every column except id, which is joined unquoted into the where clause. The
		// return value is 0 when no row has that id.
		return getDatabase().update("tb_key", cv, "id=" + key.getId(), null);
	}

	/**
	 * 更新按键名称
	 */
	public int updateKeyName(int key_id, String key_name) {
		ContentValues cv = new ContentValues();
		cv.put("key_name", key_name);
		// Only key_name changes. The name is passed through ContentValues, so it needs no quoting,
		// and the return value is 0 when no row has that id.
		return getDatabase().update("tb_key", cv, "id=" + key_id, null);
	}

	/**
	 * 删除按键
	 */
	public int deleteKey(int Id) {
		return getDatabase().delete("tb_key", "id=" + Id, null);
	}
	
	/**
	 * Returns true only when all seven non-id fields match; id is not compared because syncKeys
	 * already pairs entries by id. The keyCode, keyCode2 and keyName of o1 must be non-null, or
	 * equals throws NullPointerException.
	 */
	public boolean isSameKey(Key o1, Key o2) {
		if (o1.getType() != o2.getType()
				|| !o1.getKeyCode().equals(o2.getKeyCode())
				|| !o1.getKeyCode2().equals(o2.getKeyCode2())
				|| !o1.getKeyName().equals(o2.getKeyName())
				|| o1.getRcId() != o2.getRcId()
				|| o1.getPropertyId() != o2.getPropertyId()
				|| o1.getOriginalId() != o2.getOriginalId()) {
			return false;
		}
		else{
			return true;
		}
	}	
	
}
