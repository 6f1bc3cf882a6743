/*
 * Deletes the checked records off the UI thread. Each locked item is removed from the upload or
 * download record table, chosen by sharingType, and from record.items, all inside one database
 * transaction. The outcome is posted to recordHandler as message 101, with arg1 set to 1 on
 * success and 0 on failure.
 */
package app.sh.iuiot.app;

import android.database.sqlite.SQLiteDatabase;
import android.os.Message;

import app.sh.iuiot.control.ZZGXApplication;
import app.sh.iuiot.smarthome.model.db.SmartHomeDbHelper;
import app.sh.iuiot.smarthome.model.table.DownloadRecordDao;
import app.sh.iuiot.smarthome.model.table.UploadRecord;
import app.sh.iuiot.utils.Log;

class RecordDeleteThread extends Thread {
    final FileSharingRecord record;

    RecordDeleteThread(FileSharingRecord record) {
        this.record = record;
    }

    @Override
    public void run() {
        SQLiteDatabase db = ZZGXApplication.getDatabase();
        boolean ret = false;
        // SmartHomeDbHelper.lock serialises this transaction with other code holding that lock.
        // The class lock below keeps row clicks from changing items while the loop runs.
        synchronized (SmartHomeDbHelper.lock) {
            db.beginTransaction();
            try {
                int deletes = 0;
                synchronized (FileSharingRecord.class) {
                    // removes every checked entry from the database and the list
                    for (int i = 0, length = record.items.size(); i < length;) {
                        // i advances only past kept entries, because remove shifts the next entry
                        // into slot i. For example, [A locked, B, C locked]: A is removed and B
                        // moves to 0, i moves to 1, then C is removed, leaving [B].
                        if (record.items.get(i).isLocked()) {
                            // sharingType 0 deletes from the upload record table and 1 from the
                            // download table. Any other value deletes no database row but still
                            // drops the item from the list.
                            if (record.sharingType == 0) {
                                new UploadRecord().deleteUploadRecord(db, record.items.get(i).getSourcePath());
                            } else if (record.sharingType == 1) {
                                DownloadRecordDao.getInstance().deleteRecord(db,
                                        record.items.get(i).getSourcePath());
                            }
                            record.items.remove(i);
                            length = record.items.size();
                            deletes++;
                        } else {
                            i++;
                        }
                    }
                }
                Log.println("===deletes=====" + deletes);
                // Marking the transaction successful before endTransaction commits the deletes. If
                // an exception skips this line, endTransaction rolls the database rows back and
                // ret stays false.
                db.setTransactionSuccessful();
                ret = true;
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                db.endTransaction();
            }
        }
        // When recordHandler is null, no message is sent.
        if (record.recordHandler != null) {
            Message msg = record.recordHandler.obtainMessage();
            msg.what = 101;
            msg.arg1 = ret ? 1 : 0;
            record.recordHandler.sendMessage(msg);
        }
    }
}
