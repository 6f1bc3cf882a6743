/*
 * Reads and writes rows of tb_key_propery as KeyProperty objects, storing each column through a
 * setter whose name differs from the column (id through setLeft, key_id through setTop, and so
 * on); the insert and update methods write the same pairing back. syncKeyProperties loads the
 * table as a map keyed by getLeft(), compares it with an incoming map, and applies inserts,
 * updates and deletes in one transaction. insertKeyProperties inserts a list in one transaction
 * and reports whether every row went in.
 */
package app.sh.iuiot.control.table;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import app.sh.iuiot.smarthome.model.table.KeyProperty;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * 按键属性表数据操作
 **/
public class KeyPropertyTable extends Base {

	public KeyPropertyTable(Context context) {
		super(context);
	}

	/**
	 * 获取所有按键属性
	 */
	public ArrayList<KeyProperty> loadKeyProperties() {
		ArrayList<KeyProperty> keyPropertys = new ArrayList<KeyProperty>();
		String sql = "SELECT * FROM tb_key_propery";
		Cursor cursor = getDatabase().rawQuery(sql, null);
		// moveToFirst returns false on an empty table, so an empty list is returned and the cursor
		// is still closed.
		if (cursor.moveToFirst()) {
			do {
				KeyProperty keyProperty = new KeyProperty();
				// The id column is held in left; every other method here uses getLeft() as the row
				// id, so this pairing must stay in step with insertKeyProperty, updateKeyProperty
				// and the map key.
				keyProperty.setLeft(cursor.getInt(cursor.getColumnIndex("id")));
				keyProperty.setTop(cursor.getInt(cursor
						.getColumnIndex("key_id")));
				keyProperty.setWidth(cursor.getInt(cursor
						.getColumnIndex("left")));
				keyProperty.setHeight(cursor.getInt(cursor
						.getColumnIndex("top")));
				keyProperty.setPaddingLeft(cursor.getInt(cursor
						.getColumnIndex("right")));
				keyProperty.setPaddingTop(cursor.getInt(cursor
						.getColumnIndex("bottom")));
				keyProperty.setPaddingRight(cursor.getInt(cursor
						.getColumnIndex("width")));
				keyProperty.setPaddingBottom(cursor.getInt(cursor
						.getColumnIndex("height")));
				keyProperty.setMarginLeft(cursor.getInt(cursor
						.getColumnIndex("realW")));
				keyProperty.setMarginTop(cursor.getInt(cursor
						.getColumnIndex("realH")));
				// ico_type, ico_direction and bg_type are narrowed to byte, so a stored value
				// outside -128..127 wraps; 200 becomes -56.
				keyProperty.setShape((byte) cursor.getInt(cursor
						.getColumnIndex("ico_type")));
				keyProperty.setStyle((byte) cursor.getInt(cursor
						.getColumnIndex("ico_direction")));
				keyProperty.setIconName(cursor.getString(cursor
						.getColumnIndex("ico")));
				keyProperty.setAlign((byte) cursor.getInt(cursor
						.getColumnIndex("bg_type")));
				keyProperty.setLabel(cursor.getString(cursor
						.getColumnIndex("key_bg")));
				keyProperty.setZIndex(cursor.getInt(cursor
						.getColumnIndex("page")));
				keyPropertys.add(keyProperty);
			} while (cursor.moveToNext());
		}
		cursor.close();
		return keyPropertys;
	}

	/**
	 * Uses the same column pairing as loadKeyProperties, but returns the rows keyed by their id
	 * value.
	 */
	public HashMap<Integer,KeyProperty> loadKeyPropertyMap() {
		HashMap<Integer,KeyProperty> keyPropertys = new HashMap<Integer,KeyProperty>();
		String sql = "SELECT * FROM tb_key_propery";
		Cursor cursor = getDatabase().rawQuery(sql, null);
		if (cursor.moveToFirst()) {
			do {
				KeyProperty keyProperty = new KeyProperty();
				keyProperty.setLeft(cursor.getInt(cursor.getColumnIndex("id")));
				keyProperty.setTop(cursor.getInt(cursor
						.getColumnIndex("key_id")));
				keyProperty.setWidth(cursor.getInt(cursor
						.getColumnIndex("left")));
				keyProperty.setHeight(cursor.getInt(cursor
						.getColumnIndex("top")));
				keyProperty.setPaddingLeft(cursor.getInt(cursor
						.getColumnIndex("right")));
				keyProperty.setPaddingTop(cursor.getInt(cursor
						.getColumnIndex("bottom")));
				keyProperty.setPaddingRight(cursor.getInt(cursor
						.getColumnIndex("width")));
				keyProperty.setPaddingBottom(cursor.getInt(cursor
						.getColumnIndex("height")));
				keyProperty.setMarginLeft(cursor.getInt(cursor
						.getColumnIndex("realW")));
				keyProperty.setMarginTop(cursor.getInt(cursor
						.getColumnIndex("realH")));
				keyProperty.setShape((byte) cursor.getInt(cursor
						.getColumnIndex("ico_type")));
				keyProperty.setStyle((byte) cursor.getInt(cursor
						.getColumnIndex("ico_direction")));
				keyProperty.setIconName(cursor.getString(cursor
						.getColumnIndex("ico")));
				keyProperty.setAlign((byte) cursor.getInt(cursor
						.getColumnIndex("bg_type")));
				keyProperty.setLabel(cursor.getString(cursor
						.getColumnIndex("key_bg")));
				keyProperty.setZIndex(cursor.getInt(cursor
						.getColumnIndex("page")));
				// Keyed by getLeft(), the id column; if two rows carried the same id, the later
				// row would replace the earlier one in the map.
				keyPropertys.put(keyProperty.getLeft(),keyProperty);
			} while (cursor.moveToNext());
		}
		cursor.close();
		return keyPropertys;
	}
	/**
	 * Makes the table match the incoming map, which must be keyed by each entry's getLeft() id.
	 * For example, with local ids {1,2,3} and incoming {2,4}, id 4 is inserted, id 2 is updated
	 * and ids 1 and 3 are deleted.
	 */
	public void syncKeyProperties(HashMap<Integer,KeyProperty> keys) {
		HashMap<Integer,KeyProperty> insertList = new HashMap<Integer,KeyProperty>();
		HashMap<Integer,KeyProperty> updateList = new HashMap<Integer,KeyProperty>();
		HashMap<Integer,KeyProperty> deleteList = new HashMap<Integer,KeyProperty>();
		HashMap<Integer,KeyProperty> keyList = loadKeyPropertyMap();
		boolean changed = false;
		// 本地按键属性表为空，全部插入
		if (keyList.size() == 0) {
			// The caller's map itself becomes the insert list, without a copy and without any
			// comparison against existing rows.
			insertList = keys;
			changed = true;
		} else {
			for (Integer key : keys.keySet()) {
				KeyProperty updateKey=keys.get(key);
				KeyProperty oldKey=keyList.get(key);
				if (oldKey== null) {
					insertList.put(key,updateKey);
					changed = true;
				} else {
					// 已存在的属性一律更新
					updateList.put(key,updateKey);
					changed = true;
				}
			}

			// Any local row whose id is missing from the incoming map is queued for deletion, so
			// an empty incoming map deletes every row.
			for (Integer key : keyList.keySet()) {
				KeyProperty oldKey=keyList.get(key);
				if (keys.get(key) == null) {
					deleteList.put(key,oldKey);
					changed = true;
				}
			}
		}
		if (changed) {
			// Inserts run first, then updates, then deletes, all in one transaction. An exception
			// skips setTransactionSuccessful, so endTransaction rolls all of them back; the
			// exception is only printed, so the caller gets no sign of the failure.
			getDatabase().beginTransaction();
			try {
				for (Integer key : insertList.keySet()) {
					insertKeyProperty(insertList.get(key));
				}
				for (Integer key : updateList.keySet()) {
					updateKeyProperty(updateList.get(key));
				}
				for (Integer key : deleteList.keySet()) {
					// Deletes by getLeft(), the value read from the id column.
					deleteKeyProperty(deleteList.get(key).getLeft());
				}
				getDatabase().setTransactionSuccessful();
			} catch (Exception ex) {
				ex.printStackTrace();
			}
			getDatabase().endTransaction();
		}
	}

	/**
	 * 插入按键属性
	 */
	public long insertKeyProperty(KeyProperty keyProperty) {
		// The id is written explicitly from getLeft(). SQLiteDatabase.insert returns the new row
		// id, or -1 on error instead of throwing.
		ContentValues cv = new ContentValues();
		cv.put("id", keyProperty.getLeft());
		cv.put("key_id", keyProperty.getTop());
		cv.put("left", keyProperty.getWidth());
		cv.put("top", keyProperty.getHeight());
		cv.put("right", keyProperty.getPaddingLeft());
		cv.put("bottom", keyProperty.getPaddingTop());
		cv.put("width", keyProperty.getPaddingRight());
		cv.put("height", keyProperty.getPaddingBottom());
		cv.put("realW", keyProperty.getMarginLeft());
		cv.put("realH", keyProperty.getMarginTop());
		cv.put("ico_type", keyProperty.getShape());
		cv.put("ico_direction", keyProperty.getStyle());
		cv.put("ico", keyProperty.getIconName());
		cv.put("bg_type", keyProperty.getAlign());
		cv.put("key_bg", keyProperty.getLabel());
		cv.put("page", keyProperty.getZIndex());
		return getDatabase().insert("tb_key_propery", null, cv);
	}

	/**
	 * 插入按键属性
	 * 
	 * @return 是否全部插入成功
	 */
	public boolean insertKeyProperties(ArrayList<KeyProperty> keys) {
		// An empty list returns false without opening a transaction. Otherwise the result is true
		// only if no insert returned -1; a failed row does not stop the loop, and rows that did go
		// in still commit.
		boolean success = true;
		if (keys.size() == 0) {
			success = false;
			return success;
		}
		getDatabase().beginTransaction();
		try {
			for (int i = 0; i < keys.size(); i++) {
				if (insertKeyProperty(keys.get(i)) == -1) {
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
	 * 更新按键属性
	 */
	public int updateKeyProperty(KeyProperty keyProperty) {
		// id is left out of the values and used only in the where clause. Because getLeft() is an
		// int it is joined into the clause without quoting. The return value is the number of
		// matched rows, which is 0 when no row has that id.
		ContentValues cv = new ContentValues();
		cv.put("key_id", keyProperty.getTop());
		cv.put("left", keyProperty.getWidth());
		cv.put("top", keyProperty.getHeight());
		cv.put("right", keyProperty.getPaddingLeft());
		cv.put("bottom", keyProperty.getPaddingTop());
		cv.put("width", keyProperty.getPaddingRight());
		cv.put("height", keyProperty.getPaddingBottom());
		cv.put("realW", keyProperty.getMarginLeft());
		cv.put("realH", keyProperty.getMarginTop());
		cv.put("ico_type", keyProperty.getShape());
		cv.put("ico_direction", keyProperty.getStyle());
		cv.put("ico", keyProperty.getIconName());
		cv.put("bg_type", keyProperty.getAlign());
		cv.put("key_bg", keyProperty.getLabel());
		cv.put("page", keyProperty.getZIndex());
		return getDatabase().update("tb_key_propery", cv,
				"id=" + keyProperty.getLeft(), null);
	}

	/**
	 * 删除按键属性
	 */
	public int deleteKeyProperty(int Id) {
		// Returns the number of rows deleted, which is 0 when the id is not in the table.
		return getDatabase().delete("tb_key_propery", "id=" + Id, null);
	}
	
	public boolean isSameKeyProperty(KeyProperty o1, KeyProperty o2) {
		return false;
	}	
}
