/*
 * Wraps the database from getDatabase() with raw-SQL queries, single-row insert, update and
 * delete, and batch versions of insert and update that each run in one transaction. The five
 * accessor methods all return that same database.
 */
package app.sh.iuiot.control.table;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.util.ArrayList;

public class DbOperator extends Base {

	public DbOperator(Context context) {
		super(context);
	}

	public SQLiteDatabase getDatabase2() {
		return getDatabase();
	}

	public SQLiteDatabase getDatabase3() {
		return getDatabase();
	}

	public SQLiteDatabase getDb() {
		return getDatabase();
	}

	public SQLiteDatabase getWritableDatabase() {
		return getDatabase();
	}

	public SQLiteDatabase openDatabase() {
		return getDatabase();
	}

	/**
	 * True only when getDatabase() returns non-null and that database reports itself open; the
	 * null check comes first so isOpen is never called on null.
	 */
	public boolean isDatabaseOpen() {
		if (null == getDatabase() || !getDatabase().isOpen()) {
			return false;
		}
		return true;
	}

	/**
	 * No bind arguments are passed, so any values must already be in the SQL text; the caller must
	 * close the returned Cursor.
	 */
	public Cursor query(String sql) {
		return getDatabase().rawQuery(sql, null);
	}

	public int update(String table, String where, ContentValues cv) {
		return getDatabase().update(table, cv, where, null);
	}

	public long insert(String table, ContentValues cv) {
		return getDatabase().insert(table, null, cv);
	}

	public int delete(String table, String where) {
		return getDatabase().delete(table, where, null);
	}

	/**
	 * Each ContentValues is applied with the same where clause and the affected counts are summed;
	 * three entries each matching 2 rows return 6. An exception skips setTransactionSuccessful, so
	 * endTransaction rolls every update back, yet the count reached so far is still returned.
	 */
	public int batchUpdate(String table, String where,
			ArrayList<ContentValues> cv) {
		int affectRows = 0;
		getDatabase().beginTransaction();
		try {
			for (int i = 0, len = cv.size(); i < len; i++) {
				affectRows += update(table, where, cv.get(i));
			}
			getDatabase().setTransactionSuccessful();
		} catch (Exception ex) {
			ex.printStackTrace();
		} finally {
			getDatabase().endTransaction();
		}
		return affectRows;
	}

	/**
	 * Counts inserts that did not return -1; with 5 entries and one failed insert the result is 4,
	 * and the other four rows still commit because insert reports failure by returning -1 instead
	 * of throwing.
	 */
	public int batchInsert(String table, ArrayList<ContentValues> cv) {
		int affectRows = 0;
		getDatabase().beginTransaction();
		try {
			for (int i = 0, len = cv.size(); i < len; i++) {
				if (insert(table, cv.get(i)) != -1) {
					affectRows++;
				}
			}
			getDatabase().setTransactionSuccessful();
		} catch (Exception ex) {
			ex.printStackTrace();
		} finally {
			getDatabase().endTransaction();
		}
		return affectRows;
	}
}
