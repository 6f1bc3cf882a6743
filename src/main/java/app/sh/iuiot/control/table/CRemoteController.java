/*
 * Reads and writes remote controllers, their keys and their key properties in an Android SQLite
 * database, and also does a few device, room and IR lookups. Controller lists are limited to the
 * family in UserInfo.familyId by going through tb_device and tb_room. A single controller is
 * loaded with the keys of itself and of its original_rc_id controller, and a key copied with
 * original_id hides its source. Writers diff an incoming key map against the stored one into
 * insert, update and delete maps and apply them in a transaction; several writers call each other,
 * so their transactions nest. Exceptions inside transactions are printed and swallowed, so the
 * result keeps its default or last value.
 */
package app.sh.iuiot.control.table;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import app.sh.iuiot.smarthome.model.table.Key;
import app.sh.iuiot.smarthome.model.table.RemoteController;
import app.sh.iuiot.smarthome.model.table.UserInfo;
import app.sh.iuiot.utils.Log;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;

/**
 * Holds no state of its own. Every method works on the SQLiteDatabase passed in, so transaction
 * control belongs to that handle.
 */
public class CRemoteController {

	/**
	 * Lists the controllers bound to at least one device in a room of the current family, ordered
	 * by rc_name. UserInfo.familyId is read at call time and written into the SQL, so it must be
	 * set first. Keys are not loaded, and no match gives an empty list.
	 */
	public ArrayList<RemoteController> getRemoteControllers(SQLiteDatabase db) {
		ArrayList<RemoteController> lists = new ArrayList<RemoteController>();

		String sql = "SELECT * FROM tb_remote_controller " + " WHERE id IN"
				+ "(SELECT rc_id FROM tb_device "
				+ " \t\t\tWHERE room_id IN( SELECT id FROM tb_room WHERE family_id="
				+ UserInfo.familyId + ") )" + " ORDER BY rc_name";
		Cursor cursor = db.rawQuery(sql, null);

		// On an empty result moveToFirst is false, so the do-while body never reads from a cursor
		// that has no row.
		if (cursor.moveToFirst()) {
			do {
				RemoteController r = new RemoteController();
				r.setId(cursor.getInt(cursor.getColumnIndex("id")));
				r.setName(cursor.getString(cursor.getColumnIndex("rc_name")));
				r.setPic(cursor.getString(cursor.getColumnIndex("rc_pic")));
				r.setOriginalRcId(cursor.getInt(cursor.getColumnIndex("original_rc_id")));
				r.setUserId(cursor.getInt(cursor.getColumnIndex("user_id")));
				r.setUpdateTime(cursor.getString(cursor.getColumnIndex("update_time")));
				r.setPages(cursor.getInt(cursor.getColumnIndex("pages")));

				lists.add(r);
			} while (cursor.moveToNext());
		}
		cursor.close();
		return lists;
	}

	/**
	 * Runs the same family-scoped query as getRemoteControllers but keys the result by id, and the
	 * HashMap drops the rc_name order. syncRemoteControllers uses it as the stored side of its
	 * diff.
	 */
	public HashMap<Integer, RemoteController> getRemoteControllerMap(
			SQLiteDatabase db) {
		HashMap<Integer, RemoteController> rcs = new HashMap<Integer, RemoteController>();

		String sql = "SELECT * FROM tb_remote_controller " + " WHERE id IN"
				+ "(SELECT rc_id FROM tb_device "
				+ " \t\t\tWHERE room_id IN( SELECT id FROM tb_room WHERE family_id="
				+ UserInfo.familyId + ") )" + " ORDER BY rc_name";
		Cursor cursor = db.rawQuery(sql, null);

		if (cursor.moveToFirst()) {
			do {
				RemoteController r = new RemoteController();
				r.setId(cursor.getInt(cursor.getColumnIndex("id")));
				r.setName(cursor.getString(cursor.getColumnIndex("rc_name")));
				r.setPic(cursor.getString(cursor.getColumnIndex("rc_pic")));
				r.setOriginalRcId(cursor.getInt(cursor.getColumnIndex("original_rc_id")));
				r.setUserId(cursor.getInt(cursor.getColumnIndex("user_id")));
				r.setUpdateTime(cursor.getString(cursor.getColumnIndex("update_time")));
				r.setPages(cursor.getInt(cursor.getColumnIndex("pages")));

				// A later row with the same id would replace the earlier entry.
				rcs.put(r.getId(), r);

			} while (cursor.moveToNext());
		}
		cursor.close();
		return rcs;
	}

	// 同步遥控器
	public boolean syncRemoteControllers(SQLiteDatabase db,
			HashMap<Integer, RemoteController> values) {
		// Diffs the incoming controllers by id against the family-scoped stored set, then applies
		// inserts, updates and deletes in one transaction. Returns true only when at least one
		// change was found and the transaction body finished; no change and a failure both give
		// false. Example: stored {1,2} and incoming {2,3}, with controller 2 differing, insert 3,
		// update 2 and delete 1, for a flag of 3.
		boolean syncOk = false;

		HashMap<Integer, RemoteController> insert = new HashMap<Integer, RemoteController>();
		HashMap<Integer, RemoteController> update = new HashMap<Integer, RemoteController>();
		HashMap<Integer, RemoteController> delete = new HashMap<Integer, RemoteController>();
		int flag = 0;
		HashMap<Integer, RemoteController> lists = getRemoteControllerMap(db);
		// With nothing stored, the incoming map itself becomes the insert set and flag is forced
		// to 1. Even an empty incoming map then runs an empty transaction and returns true.
		if (lists.size() == 0) {
			insert = values;
			flag = 1;
		} else {
			// 添加新的和更新旧的
			Iterator it = values.keySet().iterator();
			while (it.hasNext()) {
				Integer key = (Integer) it.next();
				RemoteController newRc = values.get(key);
				// An id that is not stored is inserted. An id on both sides is compared field by
				// field, and identical controllers are left untouched and add nothing to flag.
				if (lists.get(key) == null) {
					insert.put(key, newRc);
					flag++;
				} else if (!isSameRemoteController(newRc, lists.get(key))) {
					update.put(key, newRc);
					flag++;
				}
			}
			// 删除的
			Iterator itr = lists.keySet().iterator();
			while (itr.hasNext()) {
				Integer key = (Integer) itr.next();
				RemoteController oldRc = lists.get(key);
				// A stored id that is missing from the incoming map is deleted.
				// deleteRemoteControllerById removes only the tb_remote_controller row and does
				// not touch tb_key.
				if (values.get(key) == null) {
					delete.put(key, oldRc);
					flag++;
				}
			}
		}

		if (flag > 0) {
			// Inserts run first, then updates, then deletes. A write that throws skips
			// setTransactionSuccessful, so endTransaction rolls all of them back and syncOk stays
			// false.
			db.beginTransaction();
			try {
				Iterator it = insert.keySet().iterator();
				while (it.hasNext()) {
					Integer key = (Integer) it.next();
					RemoteController value = insert.get(key);
					insertRemoteController(db, value);
				}

				Iterator updateIt = update.keySet().iterator();
				while (updateIt.hasNext()) {
					Integer key = (Integer) updateIt.next();
					RemoteController value = update.get(key);
					updateRemoteController(db, value);
				}

				Iterator deleteIt = delete.keySet().iterator();
				while (deleteIt.hasNext()) {
					Integer key = (Integer) deleteIt.next();
					RemoteController value = delete.get(key);
					deleteRemoteControllerById(db, value.getId());
				}

				db.setTransactionSuccessful();
				syncOk = true;
			} catch (Exception e) {
				e.printStackTrace();
			}
			db.endTransaction();
		}
		return syncOk;
	}

	// 批量插入遥控器
	public void saveRemoteControllers(SQLiteDatabase db,
			ArrayList<RemoteController> values) {
		// Inserts every controller in one transaction, and a thrown exception rolls back the whole
		// batch. SQLiteDatabase.insert reports a failed row by returning -1 instead of throwing,
		// so that row is skipped while the others commit.
		db.beginTransaction();
		try {
			int size = values.size();
			for (int i = 0; i < size; i++) {
				RemoteController v = values.get(i);
				insertRemoteController(db, v);
			}
			db.setTransactionSuccessful();
		} catch (Exception e) {
			e.printStackTrace();
		}
		db.endTransaction();
	}

	// 插入遥控器
	public long insertRemoteController(SQLiteDatabase db, RemoteController value) {
		// Writes the caller's id explicitly, so the row keeps the object's id. Returns the new row
		// id, or -1 when the insert fails, for example on an id that already exists.
		ContentValues values = new ContentValues();

		values.put("id", value.getId());
		values.put("rc_name", value.getName());
		values.put("rc_pic", value.getPic());
		values.put("original_rc_id", value.getOriginalRcId());
		values.put("user_id", value.getUserId());
		values.put("update_time", value.getUpdateTime());
		values.put("pages", value.getPages());

		return db.insert("tb_remote_controller", null, values);
	}

	// 更新遥控器
	public int updateRemoteController(SQLiteDatabase db, RemoteController value) {
		// Overwrites every column except id in the row with value's id. Returns the number of rows
		// changed, which is 0 when no such row exists; the -1 start is always replaced by update's
		// result.
		int ret = -1;

		ContentValues values = new ContentValues();
		values.put("rc_name", value.getName());
		values.put("rc_pic", value.getPic());
		values.put("original_rc_id", value.getOriginalRcId());
		values.put("user_id", value.getUserId());
		values.put("update_time", value.getUpdateTime());
		values.put("pages", value.getPages());

		ret = db.update("tb_remote_controller", values,
				"id=" + value.getId(), null);
		return ret;
	}

	// 删除遥控器
	public int deleteRemoteControllerById(SQLiteDatabase db, int id) {
		// Returns the number of controller rows deleted, which is 0 for an unknown id.
		int ret = -1;
		ret = db.delete("tb_remote_controller",
				"id=" + id, null);
		return ret;
	}

	/**
	 * 根据ID获取遥控器
	 * 
	 * @param id
	 *            遥控器ID
	 */
	public RemoteController getRemoteControllerById(SQLiteDatabase db, int id) {

		// Loads one controller and its effective keys as a list sorted by key_name. Returns null
		// when no row has the id, and in that case the key query does not run.
		RemoteController rc = null;

		String sql = "SELECT * FROM tb_remote_controller WHERE " + " id=" + id
				+ " ORDER BY rc_name";

		Log.println("==get_remote_controller==sql==" + sql);

		Cursor cursor = db.rawQuery(sql, null);

		ArrayList<Key> keylist = new ArrayList<Key>();

		if (cursor.moveToFirst()) {
			rc = new RemoteController();
			rc.setId(cursor.getInt(cursor.getColumnIndex("id")));
			rc.setName(cursor.getString(cursor.getColumnIndex("rc_name")));
			rc.setPic(cursor.getString(cursor.getColumnIndex("rc_pic")));
			rc.setOriginalRcId(cursor.getInt(cursor.getColumnIndex("original_rc_id")));
			rc.setUserId(cursor.getInt(cursor.getColumnIndex("user_id")));
			rc.setUpdateTime(cursor.getString(cursor.getColumnIndex("update_time")));
			rc.setPages(cursor.getInt(cursor.getColumnIndex("pages")));
			// The first cursor is closed here because the variable is reused for the key query.
			// The close at the end then covers the key cursor, or this same cursor when no row was
			// found.
			cursor.close();
			// keys

			sql = "SELECT tk.* FROM tb_key AS tk,tb_remote_controller AS tr"
					+ " WHERE tk.rc_id IN(tr.id,tr.original_rc_id) AND tr.id="
					+ id
					+ " "
					+ " AND tk.id not in("
					+ "\tSELECT tb_key.original_id FROM tb_key,tb_remote_controller AS tr2"
					+ " WHERE tb_key.rc_id in(tr2.id,tr2.original_rc_id) AND tr2.id="
					+ id
					+ " AND tb_key.original_id>0"
					+ ")"
					+ " ORDER BY tk.key_name ASC";

			// Selects keys whose rc_id is this controller or its original_rc_id, minus any key
			// whose id is the original_id of a key in that set. Example: controller 5 has
			// original_rc_id 2, key 10 is on rc 2, and key 20 is on rc 5 with original_id 10. Only
			// key 20 comes back.
			cursor = db.rawQuery(sql, null);

			if (cursor.moveToFirst()) {
				do {
					Key k = new Key();
					k.setId(cursor.getInt(cursor.getColumnIndex("id")));
					// code_type and the other columns cast to byte are narrowed by the cast, so a
					// stored 200 becomes -56.
					k.setType((byte) cursor.getInt(cursor
							.getColumnIndex("code_type")));
					k.setKeyCode(cursor.getString(cursor
							.getColumnIndex("key_code")));
					k.setKeyCode2(cursor.getString(cursor
							.getColumnIndex("key_code2")));
					k.setRcId(cursor.getInt(cursor.getColumnIndex("rc_id")));
					k.setKeyName(cursor.getString(cursor
							.getColumnIndex("key_name")));
					k.setPropertyType(cursor.getInt(cursor
							.getColumnIndex("property_type")));
					k.setOriginalId(cursor.getInt(cursor
							.getColumnIndex("original_id")));
					k.setPropertyId(cursor.getInt(cursor
							.getColumnIndex("property_id")));

					k.setLeft(cursor.getInt(cursor.getColumnIndex("left")));
					k.setTop(cursor.getInt(cursor.getColumnIndex("top")));
					k.setRight(cursor.getInt(cursor.getColumnIndex("right")));
					k.setBottom(cursor.getInt(cursor.getColumnIndex("bottom")));
					k.setWidth(cursor.getInt(cursor.getColumnIndex("width")));
					k.setHeight(cursor.getInt(cursor.getColumnIndex("height")));
					k.setRealW(cursor.getInt(cursor.getColumnIndex("realW")));
					k.setRealH(cursor.getInt(cursor.getColumnIndex("realH")));

					k.setKeyType((byte) cursor.getInt(cursor
							.getColumnIndex("key_type")));
					k.setIcoType((byte) cursor.getInt(cursor
							.getColumnIndex("ico_type")));
					k.setIcoDirection((byte) cursor.getInt(cursor
							.getColumnIndex("ico_direction")));
					k.setIco(cursor.getString(cursor.getColumnIndex("ico")));
					k.setBgType((byte) cursor.getInt(cursor
							.getColumnIndex("bg_type")));
					k.setKeyBg(cursor.getString(cursor.getColumnIndex("key_bg")));
					k.setPage(cursor.getInt(cursor.getColumnIndex("page")));
					k.setTextBg((byte) cursor.getInt(cursor
							.getColumnIndex("text_bg")));
					k.setRefreshList(cursor.getString(cursor
							.getColumnIndex("refresh_list")));

					k.setFontSize(cursor.getInt(cursor
							.getColumnIndex("font_size")));
					k.setFontColor(cursor.getInt(cursor
							.getColumnIndex("font_color")));
					k.setFontUnit(cursor.getString(cursor
							.getColumnIndex("font_unit")));
					k.setFontStyle(cursor.getString(cursor
							.getColumnIndex("font_style")));
					// An is_square value of 1 sets on. Zero, null or any other value sets off.
					k.setOn(cursor.getInt(cursor.getColumnIndex("is_square")) == 1 ? true
							: false);

					keylist.add(k);
				} while (cursor.moveToNext());
			}
		}
		cursor.close();

		// When no controller was found, the empty keylist is dropped and null is returned.
		if (rc != null) {
			rc.setKeyList(keylist);
		}
		return rc;
	}

	/**
	 * 根据ID获取遥控器
	 * 
	 * @param id
	 *            遥控器ID
	 */
	public RemoteController findRemoteControllerById(SQLiteDatabase db, int id) {

		// Performs the same load as getRemoteControllerById, but keys come back as a map by key id
		// with no order, and a null or closed db gives null before any query.
		// updateRemoteControllerLocation, saveRemoteController and updateRemoteControllerAt use
		// this map as the stored side of their key diffs.
		RemoteController rc = null;
		String sql = "SELECT * FROM tb_remote_controller WHERE " + " id=" + id
				+ " ORDER BY rc_name ";

		Log.println("==get_remote_controller==sql==" + sql);

		// The check comes after the SQL is built and logged, so the log line appears even when
		// null is returned.
		if (db == null || !db.isOpen()) {
			return rc;
		}

		Cursor cursor = db.rawQuery(sql, null);
		HashMap<Integer, Key> keylist = new HashMap<Integer, Key>();

		if (cursor.moveToFirst()) {
			rc = new RemoteController();
			rc.setId(cursor.getInt(cursor.getColumnIndex("id")));
			rc.setName(cursor.getString(cursor.getColumnIndex("rc_name")));
			rc.setPic(cursor.getString(cursor.getColumnIndex("rc_pic")));
			rc.setOriginalRcId(cursor.getInt(cursor.getColumnIndex("original_rc_id")));
			rc.setUserId(cursor.getInt(cursor.getColumnIndex("user_id")));
			rc.setUpdateTime(cursor.getString(cursor.getColumnIndex("update_time")));
			rc.setPages(cursor.getInt(cursor.getColumnIndex("pages")));
			cursor.close();
			// keys

			sql = "SELECT tk.* FROM tb_key AS tk,tb_remote_controller AS tr"
					+ " WHERE tk.rc_id IN(tr.id,tr.original_rc_id) AND tr.id="
					+ id
					+ " "
					+ " AND tk.id not in("
					+ "\tSELECT tb_key.original_id FROM tb_key,tb_remote_controller AS tr2"
					+ " WHERE tb_key.rc_id in(tr2.id,tr2.original_rc_id) AND tr2.id="
					+ id + " AND tb_key.original_id>0" + ")";

			// Unlike getRemoteControllerById this query has no ORDER BY. Row order has no effect
			// because the rows go into a HashMap.
			cursor = db.rawQuery(sql, null);

			Log.println("=sql==" + sql + "====count==" + cursor.getCount());

			if (cursor.moveToFirst()) {
				do {

					Key k = new Key();
					k.setId(cursor.getInt(cursor.getColumnIndex("id")));
					k.setType((byte) cursor.getInt(cursor
							.getColumnIndex("code_type")));
					k.setKeyCode(cursor.getString(cursor
							.getColumnIndex("key_code")));
					k.setKeyCode2(cursor.getString(cursor
							.getColumnIndex("key_code2")));
					k.setRcId(cursor.getInt(cursor.getColumnIndex("rc_id")));
					k.setKeyName(cursor.getString(cursor
							.getColumnIndex("key_name")));
					k.setPropertyType(cursor.getInt(cursor
							.getColumnIndex("property_type")));
					k.setOriginalId(cursor.getInt(cursor
							.getColumnIndex("original_id")));
					k.setPropertyId(cursor.getInt(cursor
							.getColumnIndex("property_id")));

					k.setLeft(cursor.getInt(cursor.getColumnIndex("left")));
					k.setTop(cursor.getInt(cursor.getColumnIndex("top")));
					k.setRight(cursor.getInt(cursor.getColumnIndex("right")));
					k.setBottom(cursor.getInt(cursor.getColumnIndex("bottom")));
					k.setWidth(cursor.getInt(cursor.getColumnIndex("width")));
					k.setHeight(cursor.getInt(cursor.getColumnIndex("height")));
					k.setRealW(cursor.getInt(cursor.getColumnIndex("realW")));
					k.setRealH(cursor.getInt(cursor.getColumnIndex("realH")));

					k.setKeyType((byte) cursor.getInt(cursor
							.getColumnIndex("key_type")));
					k.setIcoType((byte) cursor.getInt(cursor
							.getColumnIndex("ico_type")));
					k.setIcoDirection((byte) cursor.getInt(cursor
							.getColumnIndex("ico_direction")));
					k.setIco(cursor.getString(cursor.getColumnIndex("ico")));
					k.setBgType((byte) cursor.getInt(cursor
							.getColumnIndex("bg_type")));
					k.setKeyBg(cursor.getString(cursor.getColumnIndex("key_bg")));
					k.setPage(cursor.getInt(cursor.getColumnIndex("page")));
					k.setTextBg((byte) cursor.getInt(cursor
							.getColumnIndex("text_bg")));
					k.setRefreshList(cursor.getString(cursor
							.getColumnIndex("refresh_list")));

					k.setFontSize(cursor.getInt(cursor
							.getColumnIndex("font_size")));
					k.setFontColor(cursor.getInt(cursor
							.getColumnIndex("font_color")));
					k.setFontUnit(cursor.getString(cursor
							.getColumnIndex("font_unit")));
					k.setFontStyle(cursor.getString(cursor
							.getColumnIndex("font_style")));
					k.setOn(cursor.getInt(cursor.getColumnIndex("is_square")) == 1 ? true
							: false);

					// A later row with an equal key id replaces the earlier entry.
					keylist.put(k.getId(), k);
				} while (cursor.moveToNext());
			}
		}

		if (rc != null) {
			rc.setKeyMap(keylist);
		}

		cursor.close();
		return rc;
	}

	// 更新遥控器位置保存
	public boolean updateRemoteControllerLocation(SQLiteDatabase db,
			RemoteController value, int rc_id) {

		// Stores value as the layout for rc_id. If the controller at rc_id exists and has value's
		// id, value is merged into it directly. Otherwise saveRemoteController decides by value's
		// own id whether to merge or insert; for example, rc_id 3 and value id 7 are merged
		// against row 7 or inserted. A null value writes nothing.
		if (db == null || !db.isOpen()) {
			return false;
		}

		boolean org = false;

		RemoteController rc = findRemoteControllerById(db, rc_id);

		Log.println("==update_location====lists====" + value);

		if (value != null) {
			if (rc != null && value.getId() == rc.getId()) {
				mergeRemoteController(db, value, rc);
			} else {
				saveRemoteController(db, value);
			}
		}

		return org;
	}

	// 插入键属性
	public long insertKeyProperty(SQLiteDatabase db, Key value) {
		// Stores a key's layout and styling in tb_key_propery, using the key's property id as the
		// row id and its key id as key_id. Returns the new row id or -1. The tb_key columns
		// code_type, key_code, key_code2, rc_id, key_name and original_id are not part of this
		// row.
		ContentValues values = new ContentValues();

		values.put("id", value.getPropertyId());
		values.put("key_id", value.getId());
		values.put("key_type", value.getKeyType());
		values.put("left", value.getLeft());
		values.put("top", value.getTop());
		values.put("right", value.getRight());
		values.put("bottom", value.getBottom());
		values.put("width", value.getWidth());
		values.put("height", value.getHeight());
		values.put("realW", value.getRealW());
		values.put("realH", value.getRealH());
		values.put("ico_type", value.getIcoType());
		values.put("ico_direction", value.getIcoDirection());
		values.put("ico", value.getIco());
		values.put("bg_type", value.getBgType());
		values.put("key_bg", value.getKeyBg());
		values.put("page", value.getPage());
		values.put("text_bg", value.getTextBg());
		values.put("refresh_list", value.getRefreshList());

		values.put("font_size", value.getFontSize());
		values.put("font_color", value.getFontColor());
		values.put("font_unit", value.getFontUnit());
		values.put("font_style", value.getFontStyle());
		values.put("is_square", value.isOn() ? 1 : 0);

		return db.insert("tb_key_propery", null, values);
	}

	// 更新键属性
	public int updateKeyProperty(SQLiteDatabase db, Key value) {
		// Matches on both property id and key id, so a property row that belongs to another key is
		// left alone. Returns the number of rows changed.
		int ret = -1;

		ContentValues values = new ContentValues();
		values.put("key_type", value.getKeyType());
		values.put("left", value.getLeft());
		values.put("top", value.getTop());
		values.put("right", value.getRight());
		values.put("bottom", value.getBottom());
		values.put("width", value.getWidth());
		values.put("height", value.getHeight());
		values.put("realW", value.getRealW());
		values.put("realH", value.getRealH());
		values.put("ico_type", value.getIcoType());
		values.put("ico_direction", value.getIcoDirection());
		values.put("ico", value.getIco());
		values.put("bg_type", value.getBgType());
		values.put("key_bg", value.getKeyBg());
		values.put("page", value.getPage());
		values.put("text_bg", value.getTextBg());
		values.put("refresh_list", value.getRefreshList());

		values.put("font_size", value.getFontSize());
		values.put("font_color", value.getFontColor());
		values.put("font_unit", value.getFontUnit());
		values.put("font_style", value.getFontStyle());
		values.put("is_square", value.isOn() ? 1 : 0);

		ret = db.update("tb_key_propery", values,
				"id=" + value.getPropertyId() + " AND key_id=" + value.getId(),
				null);
		return ret;
	}

	// 根据keyid判断键是否存在
	public boolean hasKeyById(SQLiteDatabase db, int keyid) {
		// Tests existence by row count. saveKey uses it to choose between update and insert.
		boolean exist = false;
		String sql = "SELECT id FROM tb_key WHERE id=" + keyid;

		Cursor cursor = db.rawQuery(sql, null);
		if (cursor.getCount() > 0) {
			exist = true;
		}
		cursor.close();
		return exist;
	}

	// 保存键
	public long saveKey(SQLiteDatabase db, Key value) {
		// Upserts one tb_key row by key id, and the meaning of the result depends on the path. The
		// update branch returns the number of rows changed, while the insert branch returns the
		// new row id or -1.
		long ret = 0;

		if (hasKeyById(db, value.getId())) {
			ret = updateKey(db, value);
		} else {
			ContentValues values = new ContentValues();
			// The id is written explicitly, so a copied key keeps the id the caller chose, such as
			// key_id in applyKeyChange.
			values.put("id", value.getId());
			values.put("code_type", value.getType());
			values.put("key_code", value.getKeyCode());
			values.put("key_code2", value.getKeyCode2());
			values.put("rc_id", value.getRcId());
			values.put("key_name", value.getKeyName());
			values.put("property_type", value.getPropertyType());
			values.put("original_id", value.getOriginalId());
			values.put("property_id", value.getPropertyId());

			values.put("key_type", value.getKeyType());
			values.put("left", value.getLeft());
			values.put("top", value.getTop());
			values.put("right", value.getRight());
			values.put("bottom", value.getBottom());
			values.put("width", value.getWidth());
			values.put("height", value.getHeight());
			values.put("realW", value.getRealW());
			values.put("realH", value.getRealH());
			values.put("ico_type", value.getIcoType());
			values.put("ico_direction", value.getIcoDirection());
			values.put("ico", value.getIco());
			values.put("bg_type", value.getBgType());
			values.put("key_bg", value.getKeyBg());
			values.put("page", value.getPage());
			values.put("text_bg", value.getTextBg());
			values.put("refresh_list", value.getRefreshList());

			values.put("font_size", value.getFontSize());
			values.put("font_color", value.getFontColor());
			values.put("font_unit", value.getFontUnit());
			values.put("font_style", value.getFontStyle());
			values.put("is_square", value.isOn() ? 1 : 0);

			ret = db.insert("tb_key", null, values);
		}
		return ret;
	}

	// 更新键
	public int updateKey(SQLiteDatabase db, Key value) {
		// Overwrites every tb_key column except id in the row with value's id, including rc_id and
		// original_id. Returns the number of rows changed, which is 0 when the id is absent.
		int ret = 0;

		ContentValues values = new ContentValues();
		values.put("code_type", value.getType());
		values.put("key_code", value.getKeyCode());
		values.put("key_code2", value.getKeyCode2());
		values.put("rc_id", value.getRcId());
		values.put("key_name", value.getKeyName());
		values.put("property_type", value.getPropertyType());
		values.put("original_id", value.getOriginalId());
		values.put("property_id", value.getPropertyId());

		values.put("key_type", value.getKeyType());

		values.put("left", value.getLeft());
		values.put("top", value.getTop());
		values.put("right", value.getRight());
		values.put("bottom", value.getBottom());
		values.put("width", value.getWidth());
		values.put("height", value.getHeight());
		values.put("realW", value.getRealW());
		values.put("realH", value.getRealH());
		values.put("ico_type", value.getIcoType());
		values.put("ico_direction", value.getIcoDirection());
		values.put("ico", value.getIco());
		values.put("bg_type", value.getBgType());
		values.put("key_bg", value.getKeyBg());
		values.put("page", value.getPage());
		values.put("text_bg", value.getTextBg());
		values.put("refresh_list", value.getRefreshList());

		values.put("font_size", value.getFontSize());
		values.put("font_color", value.getFontColor());
		values.put("font_unit", value.getFontUnit());
		values.put("font_style", value.getFontStyle());
		values.put("is_square", value.isOn() ? 1 : 0);

		ret = db.update("tb_key", values, "id=" + value.getId(), null);

		return ret;
	}

	// 根据rc_id判断遥控器是否存在
	public boolean containsRemoteController(SQLiteDatabase db, int rc_id) {
		// Reports whether a tb_remote_controller row has this id. bindRemoteController uses it to
		// choose between update and insert.
		boolean exist = false;
		String sql = "SELECT * FROM tb_remote_controller WHERE id=" + rc_id;

		Cursor cursor = db.rawQuery(sql, null);
		if (cursor.getCount() > 0) {
			exist = true;
		}
		cursor.close();
		return exist;
	}

	// 更新遥控器基本信息
	public int updateRemoteControllerInfo(SQLiteDatabase db,
			RemoteController value) {
		// Updates only the controller columns for value's id and leaves keys alone. Returns the
		// number of rows changed.
		int ret = -1;

		ContentValues values = new ContentValues();
		values.put("rc_name", value.getName());
		values.put("rc_pic", value.getPic());
		values.put("original_rc_id", value.getOriginalRcId());
		values.put("user_id", value.getUserId());
		values.put("update_time", value.getUpdateTime());
		values.put("pages", value.getPages());

		ret = db.update("tb_remote_controller", values,
				"id=" + value.getId(), null);
		return ret;
	}

	/**
	 * 绑定遥控器
	 * 
	 * @param id
	 *            设备ID
	 */
	public long bindRemoteController(SQLiteDatabase db, RemoteController value,
			int id) {
		// Upserts the controller row and points device id at it, both in one transaction. Returns
		// the update count or the insert row id. ret is set before the device update, so it can be
		// non-zero even when a later exception rolls everything back.
		long ret = 0;
		db.beginTransaction();
		try {
			ContentValues values = new ContentValues();
			if (containsRemoteController(db, value.getId())) {
				ret = updateRemoteControllerInfo(db, value);
			} else {
				values.put("id", value.getId());
				values.put("rc_name", value.getName());
				values.put("rc_pic", value.getPic());
				values.put("original_rc_id", value.getOriginalRcId());
				values.put("user_id", value.getUserId());
				values.put("update_time", value.getUpdateTime());
				values.put("pages", value.getPages());

				ret = db.insert("tb_remote_controller", null, values);
			}

			ContentValues deviceValues = new ContentValues();
			deviceValues.put("rc_id", value.getId());

			// A device id that matches no row changes nothing and does not throw, so the
			// transaction still commits.
			db.update("tb_device", deviceValues, "id=" + id, null);
			db.setTransactionSuccessful();

		} catch (Exception e) {
			e.printStackTrace();
		}
		db.endTransaction();
		return ret;
	}

	// 根据id判断遥控器是否存在
	public boolean containsRemoteControllerId(SQLiteDatabase db, int id) {
		// Performs the same test as containsRemoteController but selects only the id column;
		// saveRemoteController uses this one.
		boolean exist = false;
		String sql = "SELECT id FROM tb_remote_controller" + " WHERE id=" + id;
		Cursor cursor = db.rawQuery(sql, null);
		if (cursor.getCount() > 0) {
			exist = true;
		}
		cursor.close();
		return exist;
	}

	// 更新红外ID
	public int updateRoomIrSn(SQLiteDatabase db, String ir_sn, int device_id) {
		// Writes ir_sn onto the room that holds the device. Returns the number of rooms changed,
		// which is 0 when the device id is unknown.
		ContentValues values = new ContentValues();
		values.put("ir_sn", ir_sn);
		return db.update("tb_room", values,
				"id in(SELECT room_id FROM tb_device WHERE id=" + device_id
						+ ")", null);
	}

	// 保存遥控器
	public long saveRemoteController(SQLiteDatabase db, RemoteController o) {
		// Saves a controller together with its key map. An existing id goes to
		// mergeRemoteController against the stored copy, and mergeRemoteController's result is
		// returned as is. A new id is inserted here with its keys in one transaction, returning 1
		// on success and 0 after an exception.
		long back = 0;

		HashMap<Integer, Key> old_keys = new HashMap<Integer, Key>();

		// The lookup runs before the existence test so that the stored copy, with its inherited
		// keys, is ready for the merge branch.
		RemoteController orc = findRemoteControllerById(db, o.getId());

		if (containsRemoteControllerId(db, o.getId())) {
			back = mergeRemoteController(db, o, orc);
		} else {
			// In this branch no row has o's id, so orc from the lookup above is null and every new
			// key lands in insertKeys. The diff below follows the same rules as
			// mergeRemoteController.
			db.beginTransaction();
			try {
				ContentValues values = new ContentValues();
				values.put("id", o.getId());
				values.put("rc_name", o.getName());
				values.put("rc_pic", o.getPic());
				values.put("original_rc_id", o.getOriginalRcId());
				values.put("user_id", o.getUserId());
				values.put("update_time", o.getUpdateTime());
				values.put("pages", o.getPages());

				db.insert("tb_remote_controller", null, values);

				HashMap<Integer, Key> new_keys = o.getKeyMap();
				HashMap<Integer, Key> insertKeys = new HashMap<Integer, Key>();
				HashMap<Integer, Key> updateMap = new HashMap<Integer, Key>();
				HashMap<Integer, Key> deleteMap = new HashMap<Integer, Key>();
				int flag = 0;

				if (orc != null) {
					old_keys = orc.getKeyMap();
				}

				if (new_keys != null && new_keys.size() > 0) {
					if (orc == null || orc.getKeyMap() == null
							|| orc.getKeyMap().size() == 0) {
						insertKeys = o.getKeyMap();
						flag = 1;
					} else {
						Iterator it = new_keys.keySet().iterator();
						while (it.hasNext()) {
							Integer key = (Integer) it.next();
							Key nkey = new_keys.get(key);

							if (old_keys.get(key) == null) {
								insertKeys.put(key, new_keys.get(key));
								flag++;
							} else {
								updateMap.put(key, new_keys.get(key));
								flag++;
							}
						}

						Iterator it2_key = old_keys.keySet().iterator();
						while (it2_key.hasNext()) {
							Integer old_key_id = (Integer) it2_key.next();
							if (new_keys.get(old_key_id) == null) {
								deleteMap.put(old_key_id,
										old_keys.get(old_key_id));
								flag++;
							}
						}
					}

				} else {
					if (orc != null) {
						if (orc.getKeyMap() != null && orc.getKeyMap().size() != 0) {
							deleteMap = old_keys;
							flag = 1;
						}
					}
				}

				if (flag > 0) {
					Iterator it2_2 = insertKeys.keySet().iterator();
					while (it2_2.hasNext()) {
						Integer key = (Integer) it2_2.next();
						Key value = insertKeys.get(key);
						// Goes through saveKey rather than a plain insert, so a key id already in
						// tb_key is updated instead of failing.
						saveKey(db, value);
					}

					Iterator it2_3 = updateMap.keySet().iterator();
					while (it2_3.hasNext()) {
						Integer key = (Integer) it2_3.next();
						Key value = updateMap.get(key);
						updateKey(db, value);
					}

					Iterator it2_4 = deleteMap.keySet().iterator();
					while (it2_4.hasNext()) {
						Integer key = (Integer) it2_4.next();
						Key value = deleteMap.get(key);
						deleteKeyById(db, value.getId());
					}
				}

				// back is set only after every write returned without throwing. An insert that
				// returns -1 does not throw, so it still counts as success.
				back = 1;

				db.setTransactionSuccessful();
			} catch (Exception e) {
				back = 0;
				e.printStackTrace();
			}
			db.endTransaction();

			Log.println("back===="+back);
		}
		return back;
	}

	// 以指定ID的已存遥控器为基准更新遥控器
	public int updateRemoteControllerAt(SQLiteDatabase db, RemoteController o,
			int device_rc) {
		// Merges o using the controller at device_rc as the stored baseline, while the controller
		// row updated is o's own. Example: o id 7 with device_rc 3 updates row 7. Keys of
		// controller 3 that are missing from o are deleted only when their rc_id is 3.
		int back = 0;

		RemoteController corc = findRemoteControllerById(db, device_rc);

		back = mergeRemoteController(db, o, corc);

		return back;
	}

	// 更新遥控器
	public int mergeRemoteController(SQLiteDatabase db, RemoteController o,
			RemoteController org) {
		// Updates o's controller row, then diffs o's key map against org's and applies the result
		// in one transaction. Example: org keys {1,2,3} and new keys {2,3,4} send 4 through
		// saveKey and 2 and 3 through updateKey, and key 1 is deleted if its rc_id equals org's
		// id. Returns 1 when the body finished and 0 after an exception.
		int back = 0;

		HashMap<Integer, Key> old_keys = new HashMap<Integer, Key>();

		db.beginTransaction();
		try {
			ContentValues values = new ContentValues();
			values.put("rc_name", o.getName());
			values.put("rc_pic", o.getPic());
			values.put("original_rc_id", o.getOriginalRcId());
			values.put("user_id", o.getUserId());
			values.put("update_time", o.getUpdateTime());
			values.put("pages", o.getPages());
			// Changes nothing when o's id has no row; this method never inserts a controller row.
			db.update("tb_remote_controller", values, "id=" + o.getId(),
					null);

			HashMap<Integer, Key> new_keys = o.getKeyMap();

			HashMap<Integer, Key> updateMap = new HashMap<Integer, Key>();
			HashMap<Integer, Key> insertKeys = new HashMap<Integer, Key>();
			HashMap<Integer, Key> deleteMap = new HashMap<Integer, Key>();

			int flag = 0;

			if (org != null) {
				// old_keys comes from findRemoteControllerById, so it also holds keys inherited
				// through original_rc_id. Of those missing from new_keys, only keys owned by org
				// itself are deleted from tb_key.
				old_keys = org.getKeyMap();
			}

			// A key id present on both sides is always updated, even when nothing in it changed,
			// and each such id adds to flag.
			if (new_keys != null && new_keys.size() > 0) {
				if (org == null || old_keys == null || old_keys.size() == 0) {
					insertKeys = new_keys;
					flag = 1;
				} else {
					Iterator it = new_keys.keySet().iterator();
					while (it.hasNext()) {
						Integer key = (Integer) it.next();
						if (old_keys.get(key) == null) {
							insertKeys.put(key, (new_keys.get(key)));
							flag++;
						} else {
							updateMap.put(key, (new_keys.get(key)));
							flag++;
						}
					}

					Iterator it2_key = old_keys.keySet().iterator();
					while (it2_key.hasNext()) {
						Integer old_key_id = (Integer) it2_key.next();
						if (new_keys.get(old_key_id) == null) {
							deleteMap.put(old_key_id, (old_keys.get(old_key_id)));
							flag++;
						}
					}
				}
			} else {
				// With no new keys, every old key owned by org is deleted. With no old keys or no org, every
				// new key goes through saveKey, which updates instead of inserting when the key id
				// already exists.
				if (org != null && old_keys != null && old_keys.size() != 0) {
					deleteMap = old_keys;
					flag = 1;
				}
			}

			Log.println("=========flag===="+flag+"======deleteKeys.size=="+deleteMap.size()+"===deleteKeys.size===="+insertKeys.size()+"============update.size==="+updateMap.size());

			if (flag > 0) {
				Iterator it2_2 = insertKeys.keySet().iterator();
				while (it2_2.hasNext()) {
					Integer key = (Integer) it2_2.next();
					Key value = (insertKeys.get(key));
					saveKey(db, value);
				}

				Iterator it2_3 = updateMap.keySet().iterator();
				while (it2_3.hasNext()) {
					Integer key = (Integer) it2_3.next();
					Key value = updateMap.get(key);
					updateKey(db, value);
				}

				Iterator it2_4 = deleteMap.keySet().iterator();
				while (it2_4.hasNext()) {
					Integer key = (Integer) it2_4.next();
					Key value = deleteMap.get(key);
					if (value.getRcId() == org.getId()) {
						deleteKeyById(db, value.getId());
					}
				}
			}
			back = 1;
			db.setTransactionSuccessful();
		} catch (Exception e) {
			back = 0;
			e.printStackTrace();
		}
		db.endTransaction();
		return back;
	}

	// 删除遥控器相关
	/**
	 * 删除键属性
	 * 
	 * @param rc_id
	 *            遥控器ID
	 */
	public int deleteKeyPropertiesByRc(SQLiteDatabase db, int rc_id) {

		// Deletes the properties of keys whose rc_id is this controller. It must run before
		// deleteKeysByRcId, because once those keys are gone the subquery matches nothing.
		return db.delete("tb_key_propery",
				"key_id in(SELECT id FROM tb_key WHERE rc_id=" + rc_id + ")",
				null);
	}

	/**
	 * 删除键
	 * 
	 * @param rc_id
	 *            遥控器ID
	 */
	public int deleteKeysByRcId(SQLiteDatabase db, int rc_id) {
		// Removes only keys owned by this controller. Keys it reaches through original_rc_id
		// belong to the other controller and stay. Returns the number of rows deleted.
		return db.delete("tb_key", "rc_id =" + rc_id, null);
	}

	/**
	 * 删除键
	 * 
	 * @param id
	 *            键ID
	 */
	public int deleteKeyById(SQLiteDatabase db, int id) {
		// Returns the number of tb_key rows deleted, which is 0 for an unknown id.
		return db.delete("tb_key", "id=" + id, null);
	}

	/**
	 * 删除遥控器
	 */
	public int deleteRemoteControllerCascade(SQLiteDatabase db, int rcid) {

		// Deletes the controller's own keys and then its row, as two statements with no
		// transaction in this method. The result counts only deleted controller rows, and
		// tb_key_propery rows are not touched.
		int ret = 0;
		deleteKeysByRcId(db, rcid);
		ret = db.delete("tb_remote_controller",
				"id=" + rcid, null);
		return ret;
	}

	// 绑定设备到遥控器
	public int bindDeviceToRc(SQLiteDatabase db, int rc_id, int device_id) {
		// Points the device at rc_id without checking that the controller exists. Returns the
		// number of device rows changed.
		int ret = -1;

		ContentValues values = new ContentValues();
		values.put("rc_id", rc_id);

		ret = db.update("tb_device", values, "id=" + device_id, null);
		return ret;
	}

	// 提交保存键
	// 更新遥控器相关
	/**
	 * 应用键修改
	 * 
	 * @param db
	 * @param k
	 *            键
	 * @param rc
	 *            修改的遥控器的相关
	 * @param device_id
	 *            设备ID
	 * @param key_id
	 *            复制出的新键ID
	 * @param type
	 *            0：复制遥控器 1：复制键 2：更新键
	 * @return -1：数据库为空，否则为最后一次数据库操作的结果
	 */

	public int applyKeyChange(SQLiteDatabase db, Key k, RemoteController rc,
			int device_id, int key_id, int type) {
		// All writes share one transaction that ends in finally. An exception is printed, nothing
		// is committed, and back keeps the last value it was given before the throw.
		int back = 0;

		if (db == null) {
			return -1;
		}

		db.beginTransaction();
		try {

			switch (type) {

			case 0:
				// type=0 copy 遥控器
				back = (int) insertRemoteController(db, rc);
				Log.println("==add new rc back==" + back);

				// back is overwritten at each step, so the insert and bind results are only logged
				// and the returned value is saveKey's.
				back = bindDeviceToRc(db, rc.getId(), device_id);
				Log.println("==rebind_rc back==" + back);

				// Example: source key 12 with key_id 40 and rc id 9 becomes key 40 on controller 9
				// with original_id 12. When controller 9 is loaded, key 40 hides key 12 if 12's
				// controller is 9's original_rc_id.
				Key kk = k.copy();
				kk.setRcId(rc.getId());
				kk.setId(key_id);
				kk.setOriginalId(k.getId());

				back = (int) saveKey(db, kk);
				Log.println("==add_key back==" + back);
				break;

			case 1:
				// type=1 copy 键
				kk = k.copy();
				kk.setRcId(rc.getId());
				kk.setId(key_id);
				kk.setOriginalId(k.getId());

				back = (int) saveKey(db, kk);
				break;

			case 2:
				// type=2 update 键
				int newbrc = updateKey(db, k);

				// For type 2 only k is used. rc, device_id and key_id are ignored, and the result
				// is updateKey's row count.
				back = newbrc;
				break;

			// An unknown type writes nothing but still commits the empty transaction.
			default:
				back = 0;
				break;
			}
			db.setTransactionSuccessful();

		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			db.endTransaction();
		}

		return back;
	}

	/**
	 * 应用键修改
	 * 
	 */
	public boolean applyKeyChanges(SQLiteDatabase db, HashMap<Integer, Key> keys, int device_id,
			int oldrcid, RemoteController rc) {

		// Applies a batch of edited keys for a device. When rc's id differs from oldrcid the
		// controller is treated as a copy: saveRemoteController writes it with its key map, the
		// device is rebound, and keys are then saved. saveRemoteController opens a nested
		// transaction, and if that one ends without success this outer one also rolls back.
		boolean back = false;
		db.beginTransaction();
		long brc = -1;
		try {
		    boolean isCopy = false; 
			if (oldrcid!=rc.getId()) {
			    isCopy = true;
			    // brc takes saveRemoteController's 1 or 0 and keeps it until a key write replaces
			    // it. In copy mode back can therefore become true from this save alone.
			    brc = saveRemoteController(db, rc);
				bindDeviceToRc(db, rc.getId(), device_id);
			}
			
			Iterator it = keys.keySet().iterator();
			while (it.hasNext()) {
				Integer key = (Integer) it.next();
				Key value = keys.get(key);
				
				if(value!=null){
					if(isCopy){
						// In copy mode any positive opera flag saves the key, and saveKey updates
						// when the id exists. Otherwise mode 1 saves, mode 2 updates and other
						// modes are skipped.
						if(value.getOperaFlag()>0){
						    brc = saveKey(db, value);
						}
					}else{
						if(value.getOperaFlag()==1){
						    brc = saveKey(db, value);
						}else if(value.getOperaFlag()==2){
							brc = updateKey(db, value);
						}
					}
					
					if(brc>0){
						back = true;
					}
				}
			}
			
			db.setTransactionSuccessful();
		} catch (Exception e) {
			e.printStackTrace();
		}
		db.endTransaction();
		return back;
	}

	/**
	 * 应用键修改
	 * 
	 * @param db
	 * @param keys
	 *            修改的键
	 */
	public boolean applyKeyActions(SQLiteDatabase db, HashMap<Integer, Key> keys) {

		// Saves keys with opera flag 1 and updates keys with flag 2, all in one transaction. Null
		// entries and other flags are skipped, and unlike applyKeyChanges it never touches
		// controllers or devices.
		boolean back = false;
		db.beginTransaction();
		long brc = -1;
		try {

			Iterator it = keys.keySet().iterator();
			while (it.hasNext()) {
				Integer key = (Integer) it.next();
				Key value = keys.get(key);
				
				if(value!=null){
					if(value.getOperaFlag()==1){
					    brc = saveKey(db, value);
					}else if(value.getOperaFlag()==2){
						brc = updateKey(db, value);
					}
					
					// brc carries over from earlier keys, so a key with another opera flag still
					// sees the previous result. back is true once any write returned a positive
					// value.
					if(brc>0){
						back = true;
					}
				}
			}
			
			db.setTransactionSuccessful();
		} catch (Exception e) {
			e.printStackTrace();
		}
		db.endTransaction();
		return back;
	}

	public boolean isSameRemoteController(RemoteController rc1,
			RemoteController rc2) {
		// Compares every stored controller column except id, which the caller has already matched.
		// rc1's name, pic and update time must be non-null, or equals throws a
		// NullPointerException that leaves syncRemoteControllers before its transaction starts. A
		// null on rc2's side only makes the controllers differ.
		boolean same = false;

		if (rc1.getName().equals(rc2.getName())
				&& rc1.getPic().equals(rc2.getPic())
				&& rc1.getOriginalRcId() == rc2.getOriginalRcId()
				&& rc1.getUserId() == rc2.getUserId()
				&& rc1.getPages() == rc2.getPages()
				&& rc1.getUpdateTime().equals(rc2.getUpdateTime()))
		{
			same = true;
		}

		return same;
	}

	/**
	 * 更新红外转发器ID
	 * 
	 * @param db
	 * @param ir_sn
	 *            红外转发器网络ID
	 * @param ir_id
	 *            红外转发器ID
	 * @return
	 */
	public int updateIrSerialNumber(SQLiteDatabase db, int ir_sn, int ir_id) {
		// Stores the number in ir_serial_number of the tb_ir row with ir_id. Returns the number of
		// rows changed.
		int ret = -1;

		ContentValues values = new ContentValues();
		values.put("ir_serial_number", ir_sn);

		ret = db.update("tb_ir", values, "id=" + ir_id, null);
		return ret;
	}

	/**
	 * 获取红外对射类型和ID
	 * 
	 * @param db
	 * @param id
	 *            设备ID
	 * @return {类型, ir_sn}，无记录时为 {"-32", ""}
	 */
	public String[] getIrTypeAndSn(SQLiteDatabase db, int id) {
		// 获取对射类型
		String[] ir_type_list = { "-32", "" };

		// Looks in the device's room for tb_ir rows whose type is one of three values and takes
		// the first by descending type. Example: a room with rows of type 71 and 224 returns
		// {"224", that row's serial trimmed}. With no match the default stays, and a null serial
		// stays null.
		String sql = "SELECT "
				+ " ir_serial_number AS ir_sn,type"
				+ " FROM tb_ir "
				+ " WHERE room_id in"
				+ "("
				+ " SELECT room_id FROM tb_device"
				+ " WHERE id="
				+ id
				+ ")"
				+ " AND (tb_ir.type=224 OR tb_ir.type=71 OR tb_ir.type=88)"
				+ " ORDER BY type DESC";

		Cursor cursor = db.rawQuery(sql, null);

		if (cursor.moveToFirst()) {
			// A read failure is only printed. Entries already set stay, so the type can be filled
			// while the serial keeps its default.
			try {
				ir_type_list[0] = "" + cursor.getInt(cursor.getColumnIndex("type"));
				ir_type_list[1] = cursor.getString(cursor.getColumnIndex("ir_sn"));
				if (ir_type_list[1] != null) {
					ir_type_list[1] = ir_type_list[1].trim();
				}

			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		cursor.close();
		return ir_type_list;
	}

	/**
	 * 遥控器成员返回
	 * 
	 * @param rc
	 *            遥控器
	 */
	public String describeRemoteController(RemoteController rc) {

		// Builds a multi-line debug text, and rc must be non-null. pages and the keys' font, page,
		// text_bg and refresh_list fields are not included.
		StringBuilder detail = new StringBuilder();

		detail.append("Remote_controller=" + "id==" + rc.getId() + "=name=="
				+ rc.getName() + "==rc_pic=" + rc.getPic() + "===user_id=="
				+ rc.getUserId() + "==original_id==" + rc.getOriginalRcId()
				+ "==update_time==" + rc.getUpdateTime());

		HashMap<Integer, Key> keys = rc.getKeyMap();
		if (keys != null) {

			Iterator it = keys.keySet().iterator();
			while (it.hasNext()) {

				Integer key = (Integer) it.next();
				Key value = keys.get(key);

				// The key-count header is appended before every key rather than once, and the
				// key's id follows the count on the same line.
				detail.append("\n==================================Keys==========================size==");
				detail.append(keys.size());

				detail.append("id=" + value.getId());
				detail.append("\n");
				detail.append("name=" + value.getKeyName());
				detail.append("\n");
				detail.append("code_type=" + (int) value.getType());
				detail.append("\n");
				detail.append("key_code=" + value.getKeyCode());
				detail.append("\n");
				detail.append("key_code2=" + value.getKeyCode2());
				detail.append("\n");
				detail.append("rc_id=" + value.getRcId());
				detail.append("\n");
				detail.append("\n");

				detail.append("property_type=" + value.getPropertyType());
				detail.append("\n");
				detail.append("original_id=" + value.getOriginalId());
				detail.append("\n");
				detail.append("property_id=" + value.getPropertyId());
				detail.append("\n");

				detail.append("key_type=" + (int) (value.getKeyType()));
				detail.append("\n");

				detail.append("left=" + value.getLeft());
				detail.append("\n");
				detail.append("top=" + value.getTop());
				detail.append("\n");
				detail.append("right=" + value.getRight());
				detail.append("\n");
				detail.append("bottom=" + value.getBottom());
				detail.append("\n");
				detail.append("width=" + value.getWidth());
				detail.append("\n");
				detail.append("height=" + value.getHeight());
				detail.append("\n");
				detail.append("realW=" + value.getRealW());
				detail.append("\n");
				detail.append("realH=" + value.getRealH());
				detail.append("\n");

				detail.append("ico_type=" + value.getIcoType());
				detail.append("\n");
				detail.append("ico_direction=" + value.getIcoDirection());
				detail.append("\n");
				detail.append("ico=" + value.getIco());
				detail.append("\n");
				detail.append("bg_type=" + value.getBgType());
				detail.append("\n");
				detail.append("key_bg=" + value.getKeyBg());
				detail.append("\n");
			}
		} else {
			// Reached only when the key map is null. An empty map prints the controller line
			// alone.
			detail.append("======no========data===");
		}
		return detail.toString();
	}

	/** findRemoteControllerById (keys as a map) under the callers' name */
	public RemoteController queryRemoteController(SQLiteDatabase db, int id) {
		return findRemoteControllerById(db, id);
	}

	/** describeRemoteController under the callers' name */
	public String describe(RemoteController rc) {
		return describeRemoteController(rc);
	}

	/** deleteKeyById under the callers' name */
	public int deleteKey(SQLiteDatabase db, int id) {
		return deleteKeyById(db, id);
	}

	/** applyKeyChange under the callers' names: type 0 copy remote, 1 copy key, 2 update key */
	public int changeKeyName(SQLiteDatabase db, Key k, RemoteController rc,
			int device_id, int key_id, int type) {
		return applyKeyChange(db, k, rc, device_id, key_id, type);
	}

	/**
	 * Overloads the two-argument saveKey. With these arguments it calls applyKeyChange, so type
	 * selects copy remote, copy key or update key instead of a plain upsert.
	 */
	public int saveKey(SQLiteDatabase db, Key k, RemoteController rc,
			int device_id, int key_id, int type) {
		return applyKeyChange(db, k, rc, device_id, key_id, type);
	}

	/** applyKeyChanges under the callers' name */
	public boolean saveKeys(SQLiteDatabase db, HashMap<Integer, Key> keys, int device_id,
			int oldrcid, RemoteController rc) {
		return applyKeyChanges(db, keys, device_id, oldrcid, rc);
	}

	/** applyKeyActions under the callers' name */
	public boolean updateKeyIds(SQLiteDatabase db, HashMap<Integer, Key> keys) {
		return applyKeyActions(db, keys);
	}
}
