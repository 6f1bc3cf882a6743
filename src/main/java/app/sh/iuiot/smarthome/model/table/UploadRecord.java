/*
 * Reads and writes transfer records in two SQLite tables: tb_upload_record, with one row per key
 * and a user_id column, and tb_upload_link_record, whose rows are identified by key plus from_path
 * and carry no user. The getter methods build a query, turn each row into a FileInfo and normalise
 * its action value, then return a map, a list or a single object. The save methods check for an
 * existing row first and then update or insert, stamping update_date with
 * DateUtil.getCurrentDateTime(), the column the readers sort by. Progress and action updates
 * change only rows that already exist, and deleting a key clears it from both tables. No method
 * opens or closes the database; callers pass it in.
 */
package app.sh.iuiot.smarthome.model.table;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import app.sh.iuiot.model.FileInfo;
import app.sh.iuiot.utils.DateUtil;
import app.sh.iuiot.utils.Log;

import java.util.ArrayList;
import java.util.HashMap;

public class UploadRecord {

    public static final byte[] EMPTY_BYTES = new byte[0];

    public UploadRecord() {
    }

    /**
     * Returns every upload record of the current user; the empty filter adds no extra condition.
     */
    public HashMap<String, FileInfo> getUploadRecords(SQLiteDatabase db) {
        return getUploadRecordMap(db, "");
    }

    /**
     * Builds the query from the fixed user_id condition, the caller's key text and an ascending
     * update_date order, then makes one FileInfo per row whose first two arguments are both the
     * key column. The key argument is raw SQL appended straight after the user_id test, so it must
     * start with a space and its own connective: for user 7 and key " AND action=2" the text
     * becomes SELECT * FROM tb_upload_record where user_id=7 AND action=2 ORDER BY update_date
     * ASC. Null or empty adds nothing. Rows come oldest first and are put by key, so for a
     * duplicate key the newest row wins.
     */
    public HashMap<String, FileInfo> getUploadRecordMap(SQLiteDatabase db, String key) {
        HashMap<String, FileInfo> transMap = new HashMap<String, FileInfo>();

        String sql = "SELECT * FROM tb_upload_record"
                + " where user_id=" + UserInfo.userId;

        if(key != null) {
            sql += key;
        }
        // The order clause has to come after the caller's filter for the statement to stay valid.
        sql += " ORDER BY update_date ASC";
        Cursor cursor = null;
        try {
            cursor = db.rawQuery(sql, null);
            // moveToFirst is false on an empty result, which skips the column lookups and leaves
            // the map empty.
            if (cursor.moveToFirst()) {
                // Find the index of each column in the resultset
                int keyIndex = cursor.getColumnIndex("key");
                int toPathIndex =  cursor.getColumnIndex("to_path");
                int isFolderIndex =  cursor.getColumnIndex("is_folder");
                int totalSizeIndex =  cursor.getColumnIndex("total_size");
                int transferSizeIndex = cursor.getColumnIndex("transfer_size");
                int updateDateIndex = cursor.getColumnIndex("update_date");
                int actionIndex = cursor.getColumnIndex("action");
                // Read row into object and place into map
                do {
                    String keystr = cursor.getString(keyIndex);
                    // total_size and transfer_size are read as text and parsed with Long.valueOf,
                    // so a null or non-numeric value throws NumberFormatException; the finally
                    // block still closes the cursor before the exception reaches the caller.
                    FileInfo fileInfo = new FileInfo(keystr, keystr, cursor.getString(toPathIndex),
                            (cursor.getInt(isFolderIndex)==1),
                            Long.valueOf(cursor.getString(totalSizeIndex)), Long.valueOf(cursor.getString(transferSizeIndex)),
                            cursor.getString(updateDateIndex),cursor.getInt(actionIndex));
                    // an action of 0 is reported as -1
                    if(fileInfo.getKind() == 0) {
                        fileInfo.setKind(-1);
                    }

                    transMap.put(keystr, fileInfo);

                } while (cursor.moveToNext());
            }
        } finally {
            // The cursor stays null if rawQuery itself threw, hence the check before closing.
            if (cursor != null) {
                cursor.close();
            }
        }
        return transMap;
    }

    /**
     * Runs the same query as getUploadRecordMap but keeps every row in update_date order, oldest
     * first, so rows sharing a key all appear instead of the newest replacing the others.
     */
    public ArrayList<FileInfo> getUploadRecordList(SQLiteDatabase db, String key) {
        ArrayList<FileInfo> uploadingTransList = new ArrayList<FileInfo>();

        String sql = "SELECT * FROM tb_upload_record"
                + " where user_id=" + UserInfo.userId;
        Log.println("===============sql==+sql");
        if(key != null) {
            sql += key;
        }
        sql += " ORDER BY update_date ASC";
        Cursor cursor = null;
        try {
            cursor = db.rawQuery(sql, null);
            if (cursor.moveToFirst()) {
                // Find the index of each column in the resultset
                int keyIndex = cursor.getColumnIndex("key");
                int toPathIndex =  cursor.getColumnIndex("to_path");
                int isFolderIndex =  cursor.getColumnIndex("is_folder");
                int totalSizeIndex =  cursor.getColumnIndex("total_size");
                int transferSizeIndex = cursor.getColumnIndex("transfer_size");
                int updateDateIndex = cursor.getColumnIndex("update_date");
                int actionIndex = cursor.getColumnIndex("action");
                // Read row into object and place into array
                do {
                    String keystr = cursor.getString(keyIndex);
                    FileInfo photoInfo = new FileInfo(keystr, keystr, cursor.getString(toPathIndex),
                            (cursor.getInt(isFolderIndex)==1),
                            Long.valueOf(cursor.getString(totalSizeIndex)), Long.valueOf(cursor.getString(transferSizeIndex)),
                            cursor.getString(updateDateIndex), cursor.getInt(actionIndex));
                    // Same remapping of action 0 to kind -1 as the map version, so both readers
                    // report identical kinds.
                    if(photoInfo.getKind() == 0) {
                        photoInfo.setKind(-1);
                    }
                    uploadingTransList.add(photoInfo);

                } while (cursor.moveToNext());
            }
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return uploadingTransList;
    }

    /**
     * Returns the link rows for one key with no extra condition.
     */
    public HashMap<String, FileInfo> getUploadLinkRecords(SQLiteDatabase db, String key) {

        return getUploadLinkRecordMap(db, key, "");
    }

    /**
     * Selects link rows by key alone, with no user_id filter, binding key as a parameter and
     * appending where raw when it is not null. Each FileInfo takes its source path from from_path
     * rather than from key, and the map is keyed by from_path, so several entries under one key
     * stay separate. Unlike the other readers, exceptions are caught here and never reach the
     * caller.
     */
    public HashMap<String, FileInfo> getUploadLinkRecordMap(SQLiteDatabase db, String key, String where) {

        HashMap<String, FileInfo> transMap = new HashMap<String, FileInfo>();
        String sql = "SELECT * FROM tb_upload_link_record"
                + " where key=?";
        if(where != null) {
            sql += where;
        }
        Cursor cursor = null;
        try {
            // String.valueOf turns a null key into the text "null", which is then matched
            // literally.
            cursor = db.rawQuery(sql, new String[]{String.valueOf(key)});
            Log.println("==="+key+"=get_upload_link_records=cursor.getCount=="+cursor.getCount());
            if (cursor.moveToFirst()) {
                // Find the index of each column in the resultset
                int keyIndex = cursor.getColumnIndex("key");
                int fromPathIndex =  cursor.getColumnIndex("from_path");
                int toPathIndex =  cursor.getColumnIndex("to_path");
                int isFolderIndex =  cursor.getColumnIndex("is_folder");
                int totalSizeIndex =  cursor.getColumnIndex("total_size");
                int transferSizeIndex = cursor.getColumnIndex("transfer_size");
                int updateDateIndex = cursor.getColumnIndex("update_date");
                int actionIndex = cursor.getColumnIndex("action");
                // Read row into object and place into map
                do {
                    String fromStr = cursor.getString(fromPathIndex);
                    FileInfo fileInfo = new FileInfo(cursor.getString(keyIndex), fromStr,
                            cursor.getString(toPathIndex),
                            (cursor.getInt(isFolderIndex)==1),
                            Long.valueOf(cursor.getString(totalSizeIndex)), Long.valueOf(cursor.getString(transferSizeIndex)),
                            cursor.getString(updateDateIndex),cursor.getInt(actionIndex));
                    if(fileInfo.getKind() == 0) {
                        fileInfo.setKind(-1);
                    }
                    // The query has no ORDER BY, so if two rows share a from_path, whichever the
                    // cursor returns last is kept.
                    transMap.put(fromStr, fileInfo);

                } while (cursor.moveToNext());
            }
        } catch (Exception e) {
            // on error the records read so far are returned
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }

        Log.println("=get_upload_link_records=transMap.size=="+transMap.size());
        return transMap;
    }

    /**
     * Fetches one record of the current user by key, adding no extra condition.
     */
    public FileInfo getUploadRecord(SQLiteDatabase db, String key) {

        return getUploadRecordWhere(db, key, "");
    }

    /**
     * Binds key as a parameter, limits the match to the current user, then appends where exactly
     * as given; passing "" leaves the query unchanged. Only the first matching row is read, and
     * null is returned when nothing matches.
     */
    public FileInfo getUploadRecordWhere(SQLiteDatabase db, String key, String where) {
        String sql = "SELECT * FROM tb_upload_record"
                + " where key=?"
                + " AND user_id=" + UserInfo.userId;
        sql += where;

        Cursor cursor = null;
        FileInfo fileInfo = null;
        try {
            cursor = db.rawQuery(sql, new String[]{String.valueOf(key)});
            if (cursor.moveToFirst()) {
                // Find the index of each column in the resultset
                int keyIndex = cursor.getColumnIndex("key");
                int toPathIndex =  cursor.getColumnIndex("to_path");
                int isFolderIndex =  cursor.getColumnIndex("is_folder");
                int totalSizeIndex =  cursor.getColumnIndex("total_size");
                int transferSizeIndex = cursor.getColumnIndex("transfer_size");
                int updateDateIndex = cursor.getColumnIndex("update_date");
                int actionIndex = cursor.getColumnIndex("action");
                // Read the first row into an object

                String keystr = cursor.getString(keyIndex);
                fileInfo = new FileInfo(keystr, keystr,
                        cursor.getString(toPathIndex),(cursor.getInt(isFolderIndex)==1),
                        Long.valueOf(cursor.getString(totalSizeIndex)), Long.valueOf(cursor.getString(transferSizeIndex)),
                        cursor.getString(updateDateIndex),
                        cursor.getInt(actionIndex));
                if(fileInfo.getKind() == 0) {
                    fileInfo.setKind(-1);
                }
            }
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }

        return fileInfo;
    }

    /**
     * Upserts by key. The existence check ignores user_id, so a row stored under another user is
     * updated, and given the current user by updateUploadRecord, rather than duplicated. On
     * insert, key comes from getSourcePath, to_path from getHash, total_size from getSize,
     * transfer_size from getModified and action from getKind.
     */
    public void saveUploadRecord(SQLiteDatabase db,FileInfo uploadingInfo) {


        if(hasUploadRecord(db, uploadingInfo.getSourcePath())) {
            updateUploadRecord(db,uploadingInfo);
        } else {
            // Insert
            ContentValues values = new ContentValues();
            values.put("key", uploadingInfo.getSourcePath());
            values.put("to_path", uploadingInfo.getHash());
            values.put("is_folder", uploadingInfo.isFolder());
            values.put("total_size", uploadingInfo.getSize());
            values.put("transfer_size", uploadingInfo.getModified());
            values.put("action",  uploadingInfo.getKind());
            values.put("user_id",  UserInfo.userId);

            // update_date is the readers' sort column, so a newly inserted record lands at the end
            // of the ordered results.
            values.put("update_date", DateUtil.getCurrentDateTime());

            db.insert("tb_upload_record", null, values);
        }
    }

    /**
     * Overwrites every column except key on all rows with this key, including user_id and
     * update_date. It never inserts, so when no row exists nothing changes.
     */
    public void updateUploadRecord(SQLiteDatabase db,FileInfo uploadingInfo) {

        ContentValues values = new ContentValues();
        values.put("to_path", uploadingInfo.getHash());
        values.put("is_folder", uploadingInfo.isFolder());
        values.put("total_size", uploadingInfo.getSize());
        values.put("transfer_size", uploadingInfo.getModified());
        values.put("action",  uploadingInfo.getKind());
        values.put("user_id",  UserInfo.userId);
        values.put("update_date", DateUtil.getCurrentDateTime());
        db.update("tb_upload_record", values,
                "key=?", new String[]{String.valueOf(uploadingInfo.getSourcePath())});
    }


    /**
     * Upserts a link row identified by the pair key plus from_path, where from_path is taken from
     * getTargetPath; unlike the main table, no user_id is written.
     */
    public void saveUploadLinkRecord(SQLiteDatabase db,FileInfo uploadingInfo) {

        if(hasUploadLinkRecord(db, uploadingInfo.getSourcePath(), uploadingInfo.getTargetPath())) {
            updateUploadLinkRecord(db, uploadingInfo);
        } else {
            // Insert
            ContentValues values = new ContentValues();
            values.put("key", uploadingInfo.getSourcePath());
            values.put("from_path", uploadingInfo.getTargetPath());
            values.put("to_path", uploadingInfo.getHash());
            values.put("is_folder", uploadingInfo.isFolder());
            values.put("total_size", uploadingInfo.getSize());
            values.put("transfer_size", uploadingInfo.getModified());
            values.put("action",  uploadingInfo.getKind());
            values.put("update_date", DateUtil.getCurrentDateTime());

            db.insert("tb_upload_link_record", null, values);
        }

    }

    /**
     * Matches on both key and from_path, so only that one entry changes; from_path is never
     * rewritten, and key is set to the value it already holds.
     */
    public void updateUploadLinkRecord(SQLiteDatabase db,FileInfo uploadingInfo) {

        ContentValues values = new ContentValues();
        values.put("key", uploadingInfo.getSourcePath());

        values.put("to_path", uploadingInfo.getHash());
        values.put("is_folder", uploadingInfo.isFolder());
        values.put("total_size", uploadingInfo.getSize());
        values.put("transfer_size", uploadingInfo.getModified());
        values.put("action",  uploadingInfo.getKind());
        values.put("update_date", DateUtil.getCurrentDateTime());
        db.update("tb_upload_link_record", values,
                "key=? AND from_path=?",
                new String[]{String.valueOf(uploadingInfo.getSourcePath()), String.valueOf(uploadingInfo.getTargetPath())});
    }


    /**
     * True if any row has this key, whatever its user; returning from inside the try still runs
     * finally, so the cursor is closed.
     */
    public boolean hasUploadRecord(SQLiteDatabase db,String key) {

        Cursor cursor = null;
        String sql = "SELECT * FROM tb_upload_record"
                + " where key=?";
        try {
            cursor = db.rawQuery(sql, new String[]{String.valueOf(key)});

            // Row exists
            if (cursor.moveToFirst()) {
                return true;
            }


        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return false;
    }



    /**
     * Same check as hasUploadRecord with where appended raw when not null; there is still no
     * user_id condition unless where adds one.
     */
    public boolean hasUploadRecordWhere(SQLiteDatabase db,String key, String where) {

        Cursor cursor = null;
        String sql = "SELECT * FROM tb_upload_record"
                + " where key=?";
        if(where != null) {
            sql += where;
        }
        try {
            cursor = db.rawQuery(sql, new String[]{String.valueOf(key)});

            // Row exists
            if (cursor.moveToFirst()) {
                return true;
            }

        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return false;
    }

    /**
     * Writes upload progress for a key and, for folders, for one entry in the link table. Both
     * writes run inside one transaction, so they commit together or not at all. totalSize,
     * totalUploadSize and action go to the main record; fileSize, uploadDirSize and dirAction go
     * to the link row. Both are plain updates, so a key without a row is left untouched, and a
     * null db returns at once.
     */
    public void updateUploadProgress(SQLiteDatabase db, String uploadPath,String fromPath,
                                   boolean isFolder, int action, long totalSize, long totalUploadSize,
                                   long fileSize,long uploadDirSize, int dirAction) {
        if(db == null) {
            return;
        }
        Log.println("==update_upload_date  key="+uploadPath+"=====action==="+action);
        db.beginTransaction();
        try {

                ContentValues recordValues = new ContentValues();
                recordValues.put("total_size", totalSize);
                recordValues.put("transfer_size", totalUploadSize);
                recordValues.put("action", action);
                recordValues.put("user_id", UserInfo.userId);
                recordValues.put("update_date", DateUtil.getCurrentDateTime());
                db.update("tb_upload_record", recordValues,
                        "key=?", new String[]{String.valueOf(uploadPath)});

                // For a folder, the link row at (uploadPath, fromPath) gets its own size,
                // transferred size and dirAction, separate from the totals written above.
                if (isFolder) {
                    ContentValues linkValues = new ContentValues();
                    linkValues.put("total_size", fileSize);
                    linkValues.put("transfer_size", uploadDirSize);
                    linkValues.put("action", dirAction);
                    linkValues.put("update_date", DateUtil.getCurrentDateTime());
                    db.update("tb_upload_link_record", linkValues,
                            "key=? AND from_path=?",
                            new String[]{String.valueOf(uploadPath), String.valueOf(fromPath)});
                }

            // Reached only if both updates succeeded; when anything throws, this is skipped and
            // endTransaction discards both changes.
            db.setTransactionSuccessful();
        } catch (Exception e) {

            e.printStackTrace();
        } finally {
            db.endTransaction();
        }

    }

    /**
     * True only if a link row exists for this exact key and from_path pair.
     */
    public boolean hasUploadLinkRecord(SQLiteDatabase db,String key,String from) {

        Cursor cursor = null;
        String sql = "SELECT * FROM tb_upload_link_record"
                + " where key=?"
                + " AND from_path=?";
        try {
            cursor = db.rawQuery(sql, new String[]{String.valueOf(key), String.valueOf(from)});
            // Row exists
            if (cursor.moveToFirst()) {
                return true;
            }

        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return false;
    }


    /**
     * Removes the key from the main table and every link row under it, as two separate statements;
     * a null database does nothing.
     */
    public void deleteUploadRecord(SQLiteDatabase database, String uploadingKey) {

        if(database != null) {
            database.delete("tb_upload_record",
                    "key=?"
                    , new String[]{String.valueOf(uploadingKey)});

            database.delete("tb_upload_link_record",
                    "key=?"
                    , new String[]{String.valueOf(uploadingKey)});

        }
    }



    /**
     * Sets only the action column and leaves update_date as it was, so the record keeps its place
     * in the ordered reads; a null db is ignored.
     */
    public void updateUploadAction(SQLiteDatabase db, String uploadingKey, int action) {

        if(db == null) {
            return;
        }

        // action 4 removes the record instead of storing it
        if(action == 4) {
            // The delete clears the link rows for the key as well as the main record.
            deleteUploadRecord(db, uploadingKey);
        } else {
            ContentValues uploadValues = new ContentValues();
            uploadValues.put("action", action);

            db.update("tb_upload_record", uploadValues,
                    "key=?", new String[]{String.valueOf(uploadingKey)});
        }


    }



}
