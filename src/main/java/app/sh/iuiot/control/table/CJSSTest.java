/*
 * Reads and writes per-user test records in the tb_jss_test table and one remembered serial value
 * per user in tb_jss_last_input, all through a caller-supplied SQLiteDatabase. saveTest is the
 * shared write path: it updates a row when its id already exists and inserts otherwise.
 * replaceUserTests and saveTests run saveTest over whole lists inside one transaction. The
 * last-input methods pair hasLastInput with insert or update, so each user keeps one row as long
 * as writes go through saveLastInput.
 */
package app.sh.iuiot.control.table;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import app.sh.iuiot.smarthome.model.table.JSSTest;

import java.util.ArrayList;

/**
 * tb_jss_test 与 tb_jss_last_input 表的数据库操作
 *
 */
public class CJSSTest {

    /**
     * Returns null rather than an empty list when sql is null or the user has no rows, so callers
     * must check for null. Rows come back sorted by status, then by update_time ascending.
     */
    public ArrayList<JSSTest> queryByUserId(SQLiteDatabase sql, int userId) {
        ArrayList<JSSTest> list = null;
        if (sql != null) {
            Cursor curs = sql.rawQuery(
                    "SELECT * FROM tb_jss_test WHERE user_id=" + userId + " ORDER BY status,update_time ASC", null);

            if (curs.moveToFirst()) {


                // Column indexes are looked up once before the loop, and every row reuses them.
                final int colTid = curs.getColumnIndex("id");
                final int colUsId = curs.getColumnIndex("user_id");

                final int colCcSn = curs.getColumnIndex("cc_sn");
                final int colStatus = curs.getColumnIndex("status");

                final int colUpdateTime = curs.getColumnIndex("update_time");
                final int colNotes = curs.getColumnIndex("notes");

                final int colHandler = curs.getColumnIndex("handler");
                final int colHandleStatus = curs.getColumnIndex("handle_status");

                final int colHandleTime = curs.getColumnIndex("handle_time");
                final int colhandleNotes = curs.getColumnIndex("handle_notes");

                int size = curs.getCount();
                list = new ArrayList<>(size);
                // A do-while is used because moveToFirst has already placed the cursor on the
                // first row.
                do {
                    JSSTest test = new JSSTest();
                    test.setId(curs.getInt(colTid));
                    test.setUserId(curs.getInt(colUsId));
                    test.setSn(curs.getString(colCcSn));
                    test.setStatus(curs.getInt(colStatus));
                    test.setUpdateTime(curs.getString(colUpdateTime));
                    test.setNotes(curs.getString(colNotes));
                    test.setHandler(curs.getString(colHandler));
                    test.setHandleStatus(curs.getInt(colHandleStatus));
                    test.setHandleTime(curs.getString(colHandleTime));
                    test.setHandleNotes(curs.getString(colhandleNotes));
                    list.add(test);
                } while (curs.moveToNext());
            }
            curs.close();
        }
        return list;
    }

    /**
     * Deletes every row for userId and then saves each item, all in one transaction. If saving
     * throws, setTransactionSuccessful is skipped and endTransaction rolls back, so the delete is
     * undone too. The method still returns 0 in that case. Each item is stored under its own user
     * id, not under the userId argument.
     */
    public int replaceUserTests(SQLiteDatabase sql, int userId, ArrayList<JSSTest> data) {
        if (data != null && sql != null) {
            sql.beginTransaction();
            try {
                deleteByUserId(sql, userId);
                int size = data.size();
                for (int i = 0; i < size; i++) {
                    saveTest(sql, data.get(i));
                }
                sql.setTransactionSuccessful();
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                sql.endTransaction();
            }
            return 0;
        } else {
            return -1;
        }
    }

    public int deleteById(SQLiteDatabase sql, int id) {
        return sql.delete("tb_jss_test", "id=" + id, null);
    }

    public int deleteByUserId(SQLiteDatabase sql, int userId) {
        return sql.delete("tb_jss_test", "user_id=" + userId, null);
    }

    /**
     * Returns 0 for a null item. Otherwise it returns either the count of rows updated or the new
     * row id from insert, which is -1 when the insert fails.
     */
    public long saveTest(SQLiteDatabase sql, JSSTest item) {
        if (item == null) {
            return 0;
        }
        // The existence check uses only id, but updateTest also matches user_id and cc_sn. A row
        // with the same id but a different user or serial is therefore left unchanged, and nothing
        // is inserted.
        if (existsById(sql, item.getId())) {
            return updateTest(sql, item);
        }
        final ContentValues cv = new ContentValues();
        cv.put("id", item.getId());
        cv.put("user_id", item.getUserId());
        cv.put("cc_sn", item.getSn());
        cv.put("status", item.getStatus());
        cv.put("update_time", item.getUpdateTime());
        cv.put("notes", item.getNotes());
        cv.put("handler", item.getHandler());
        cv.put("handle_status", item.getHandleStatus());
        cv.put("handle_time", item.getHandleTime());
        cv.put("handle_notes", item.getHandleNotes());
        return sql.insert("tb_jss_test", null, cv);
    }

    /**
     * Null items are skipped. The returned value is the result of the last non-null item only. For
     * example, with three items, where the last is inserted as row 12, the method returns 12.
     */
    public long saveTests(SQLiteDatabase sql, ArrayList<JSSTest> datas) {
        long ret = 0;
        if (datas == null) {
            return ret;
        }
        sql.beginTransaction();
        try {
            int size = datas.size();
            for (int i = 0; i < size; i++) {
                final JSSTest item = datas.get(i);
                if (item != null) {
                    ret = saveTest(sql, item);
                }
            }
            sql.setTransactionSuccessful();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            sql.endTransaction();
        }
        return ret;
    }

    /**
     * True when any row has this id, whatever its user or serial.
     */
    public boolean existsById(SQLiteDatabase sql, int id) {
        boolean ret = false;
        final Cursor curs = sql.rawQuery("SELECT * FROM tb_jss_test WHERE id=" + id, null);
        ret = curs.getCount() > 0;
        curs.close();
        return ret;
    }

    /**
     * id, user_id and cc_sn are used only to find the row and are never changed. Every other field
     * is overwritten, including with nulls from the item.
     */
    public int updateTest(SQLiteDatabase sql, JSSTest item) {
        int ret = 0;
        if (item != null) {
            final ContentValues cv = new ContentValues();
            cv.put("status", item.getStatus());
            cv.put("update_time", item.getUpdateTime());
            cv.put("notes", item.getNotes());
            cv.put("handler", item.getHandler());
            cv.put("handle_status", item.getHandleStatus());
            cv.put("handle_time", item.getHandleTime());
            cv.put("handle_notes", item.getHandleNotes());
            final StringBuilder where = new StringBuilder();
            where.append("user_id=").append(item.getUserId());
            where.append(" AND id=").append(item.getId());
            where.append(" AND cc_sn=?");
            // String.valueOf turns a null serial number into the text "null", so it never matches a NULL
            // cc_sn.
            ret = sql.update("tb_jss_test", cv, where.toString(), new String[]{String.valueOf(item.getSn())});
        }
        return ret;
    }

    /**
     * Returns the number of rows changed, which is 0 when no row matches all three keys.
     */
    public int updateStatus(SQLiteDatabase sql, int id, int userId, String ccSn, int status) {
        final ContentValues cv = new ContentValues();
        cv.put("status", status);
        final StringBuilder where = new StringBuilder();
        where.append("user_id=").append(userId);
        where.append(" AND id=").append(id);
        where.append(" AND cc_sn=?");
        return sql.update("tb_jss_test", cv, where.toString(), new String[]{String.valueOf(ccSn)});
    }

    public int updateNotes(SQLiteDatabase sql, int id, int userId, String ccSn, String notes) {
        final ContentValues cv = new ContentValues();
        cv.put("notes", notes);
        final StringBuilder where = new StringBuilder();
        where.append("user_id=").append(userId);
        where.append(" AND id=").append(id);
        where.append(" AND cc_sn=?");
        return sql.update("tb_jss_test", cv, where.toString(), new String[]{String.valueOf(ccSn)});
    }

    /**
     * The fixed serial is returned when the user has no row or the query throws. A stored NULL
     * cc_sn comes back as null.
     */
    public String findLastInput(SQLiteDatabase sql, int userId) {
        String val = "0001-07FF-0000-0000";
        final Cursor curs = sql.rawQuery("SELECT cc_sn FROM tb_jss_last_input WHERE user_id=" + userId, null);
        try {
            if (curs.moveToFirst()) {
                val = curs.getString(curs.getColumnIndex("cc_sn"));
            }
        } catch (Throwable e) {
        }
        if (curs != null) {
            curs.close();
        }
        return val;
    }

    /**
     * SQLiteDatabase.insert returns a long row id, or -1 on failure. Here it is narrowed to int.
     */
    public int insertLastInput(SQLiteDatabase sql, String value, int user_id) {
        final ContentValues cv = new ContentValues(2);
        cv.put("cc_sn", value);
        cv.put("user_id", user_id);
        return (int) sql.insert("tb_jss_last_input", null, cv);
    }

    /**
     * The return value means different things on each path. The first save for a user returns the
     * new row id, for example 5. Later saves return the count of rows updated, normally 1.
     */
    public int saveLastInput(SQLiteDatabase sql, String value, int user_id) {
        int ret = 0;
        if (!hasLastInput(sql, user_id)) {
            ret = insertLastInput(sql, value, user_id);
        } else {
            final ContentValues cv = new ContentValues(1);
            cv.put("cc_sn", value);
            ret = sql.update("tb_jss_last_input", cv, "user_id=" + user_id, null);
        }
        return ret;
    }

    /**
     * moveToFirst returns true only when the query produced at least one row. Any exception it
     * throws is swallowed and leaves the result false.
     */
    public boolean hasLastInput(SQLiteDatabase sql, int user_id) {
        boolean ret = false;
        final Cursor curs = sql.rawQuery("SELECT cc_sn FROM tb_jss_last_input WHERE user_id=" + user_id, null);
        try {
            ret = curs.moveToFirst();
        } catch (Throwable e) {
        }
        if (curs != null) {
            curs.close();
        }
        return ret;
    }

}
