package app.sh.iuiot.app;

import android.database.sqlite.SQLiteDatabase;

import app.sh.iuiot.control.ZZGXApplication;
import app.sh.iuiot.smarthome.model.table.DownloadRecordDao;
import app.sh.iuiot.smarthome.model.table.UploadRecord;

class RecordLoadThread extends Thread {
    final FileSharingRecord record;

    RecordLoadThread(FileSharingRecord record) {
        this.record = record;
    }

    /**
     * Loads the records off the UI thread and replaces items as a whole. It then posts 100 so the
     * handler shows the list.
     */
    @Override
    public void run() {
        SQLiteDatabase db = ZZGXApplication.getDatabase();
        if (record.sharingType == 0) {
            UploadRecord rc = new UploadRecord();
            // The clause begins with AND, so it is joined onto an existing condition.
            record.items = rc.getUploadRecordList(db, " AND action=2");
        } else {
            DownloadRecordDao downloadRecordDao = DownloadRecordDao.getInstance();
            record.items = downloadRecordDao.queryRecordList(db, " AND action=2");
        }
        record.recordHandler.sendEmptyMessage(100);
    }
}
