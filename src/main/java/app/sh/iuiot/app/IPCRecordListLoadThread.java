/*
 * Runs the database query on a background thread and only when currentRecord, recordDb and parcel
 * are all non-null; parcel is checked but never read. records is replaced before message 256 is
 * posted, so the handler's refresh sees the new list.
 */
package app.sh.iuiot.app;

import app.sh.iuiot.control.smarthome.IPCParcel;
import app.sh.iuiot.smarthome.model.table.UserInfo;

/**
 * Loads stored records for deviceSn between beginTime and endTime from the local database, then
 * posts 256 to recordListHandler.
 */
class IPCRecordListLoadThread extends Thread {
    final IPCRecordList recordList;
    private final IPCParcel parcel;

    IPCRecordListLoadThread(IPCRecordList recordList, IPCParcel parcel) {
        this.recordList = recordList;
        this.parcel = parcel;
    }

    @Override
    public void run() {
        if (recordList.currentRecord != null && recordList.recordDb != null && parcel != null) {
            recordList.records = recordList.currentRecord.queryRecords(recordList.recordDb.getDatabase3(), recordList.deviceSn, recordList.beginTime, recordList.endTime, UserInfo.userId);
            if (recordList.recordListHandler != null) {
                recordList.recordListHandler.sendEmptyMessage(256);
            }
        }
    }
}
