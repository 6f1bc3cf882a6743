/*
 * Keeps one FTP settings row per user in tb_ftp_setting and converts it to and from FtpSetting.
 * saveSetting calls hasSetting to choose between an insert and updateSetting. Writes are
 * synchronized on SmartHomeDbHelper.lock, but the reads are not. Every method handles a null
 * database by returning a default instead of touching it.
 */
package app.sh.iuiot.control.table;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import app.sh.iuiot.smarthome.model.db.SmartHomeDbHelper;
import app.sh.iuiot.smarthome.model.table.FtpSetting;

/**
 * ftp设置
 */
public class CFtpSetting {
    /**
     * 获取设置
     */
    public FtpSetting loadSetting(SQLiteDatabase sqLiteDatabase,int userId){
        // Stays null when the database is null, when no row has this user_id, or when the query
        // throws.
        FtpSetting ftpSetting=null;
        if (sqLiteDatabase != null) {
            String sql = "SELECT * FROM tb_ftp_setting WHERE user_id=" + userId;
            Cursor cursor = null;
            try {
                cursor = sqLiteDatabase.rawQuery(sql, null);
                if (cursor.moveToFirst()) {
                    // Only the stored value 1 reads as true. This matches how Android binds a
                    // Boolean ContentValues entry, as 1 or 0.
                    ftpSetting=new FtpSetting(userId,cursor.getInt(cursor.getColumnIndex("is_wifi"))==1
                    ,cursor.getString(cursor.getColumnIndex("save_path"))
                    ,cursor.getInt(cursor.getColumnIndex("is_view_img"))==1);
                }
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                if (cursor != null) {
                    cursor.close();
                }
            }
        }
        return ftpSetting;
    }

    /**
     * 保存设置，已存在则更新
     */
    public long saveSetting(SQLiteDatabase sqLiteDatabase, FtpSetting ftpSetting){
        long flag = 0;
        // Returns 0 for a null database or setting, which is the same value as an update that
        // changed nothing.
        if (sqLiteDatabase == null) return 0;
        if(ftpSetting==null) return 0;
        // The user_id key comes from getUserId(). hasSetting and updateSetting key on the same
        // value, so the choice between insert and update stays consistent.
        if (!hasSetting(sqLiteDatabase, ftpSetting.getUserId())) {
            ContentValues contentValues = new ContentValues();
            contentValues.put("user_id", ftpSetting.getUserId());
            contentValues.put("is_wifi", ftpSetting.isWifiOnly());
            contentValues.put("save_path", ftpSetting.getSavePath());
            contentValues.put("is_view_img", ftpSetting.isViewImage());
            // The lock covers only the insert itself, not the hasSetting check before it.
            synchronized (SmartHomeDbHelper.lock) {
                // Returns the new row id, or -1 if the insert fails.
                flag = sqLiteDatabase.insert("tb_ftp_setting", null, contentValues);
            }
        } else {
            flag = updateSetting(sqLiteDatabase, ftpSetting);
        }
        return flag;
    }

    /**
     * 更新设置
     */
    public int updateSetting(SQLiteDatabase sqLiteDatabase, FtpSetting ftpSetting){
        int flag = 0;
        if (sqLiteDatabase == null) return 0;
        if(ftpSetting==null) return 0;
        ContentValues contentValues = new ContentValues();
        // user_id is rewritten with the same value that the WHERE clause matches on.
        contentValues.put("user_id", ftpSetting.getUserId());
        contentValues.put("is_wifi", ftpSetting.isWifiOnly());
        contentValues.put("save_path", ftpSetting.getSavePath());
        contentValues.put("is_view_img", ftpSetting.isViewImage());
        synchronized (SmartHomeDbHelper.lock) {
            // Returns the number of rows changed, or 0 when this user has no row yet.
            flag = sqLiteDatabase.update("tb_ftp_setting", contentValues, "user_id=" + ftpSetting.getUserId(), null);
        }
        return flag;
    }

    /**
     * 是否存在用户设置
     */
    public boolean hasSetting(SQLiteDatabase sqLiteDatabase,int userId){
        boolean flag = false;
        if (sqLiteDatabase != null) {
            String sql = "SELECT * FROM tb_ftp_setting WHERE user_id=" + userId;
            Cursor cursor = null;
            try {
                cursor = sqLiteDatabase.rawQuery(sql, null);
                if (cursor.moveToFirst()) {
                    flag = true;
                }
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                if (cursor != null) {
                    cursor.close();
                }
            }
        }
        return flag;
    }

    /**
     * 是否wifi
     */
    public boolean isWifiEnabled(SQLiteDatabase sqLiteDatabase,int userId){
        boolean flag = false;
        if (sqLiteDatabase != null) {
            String sql = "SELECT * FROM tb_ftp_setting WHERE user_id=" + userId;
            Cursor cursor = null;
            try {
                cursor = sqLiteDatabase.rawQuery(sql, null);
                if (cursor.moveToFirst()) {
                    // Reads only is_wifi. Returns false when the user has no row, the same as a
                    // stored 0.
                    flag = cursor.getInt(cursor.getColumnIndex("is_wifi"))==1;
                }
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                if (cursor != null) {
                    cursor.close();
                }
            }
        }
        return flag;
    }
}
