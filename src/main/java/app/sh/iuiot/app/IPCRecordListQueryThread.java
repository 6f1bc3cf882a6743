/*
 * Takes the records a device returned in an IPCParcel and passes them to syncRecords. syncRecords
 * receives deviceSn, the current user and the beginTime-to-endTime range. The records then become
 * the list's records, and message 257 is posted so the handler refreshes the list.
 */
package app.sh.iuiot.app;

import app.sh.iuiot.control.smarthome.IPCParcel;
import app.sh.iuiot.smarthome.model.table.IPCVideoRecord;
import app.sh.iuiot.smarthome.model.table.UserInfo;

import java.util.ArrayList;

class IPCRecordListQueryThread extends Thread {
    final IPCRecordList recordList;
    private final IPCParcel parcel;

    IPCRecordListQueryThread(IPCRecordList recordList, IPCParcel parcel) {
        this.recordList = recordList;
        this.parcel = parcel;
    }

    @Override
    public void run() {
        if (parcel != null) {
            ArrayList<IPCVideoRecord> lists = parcel.getRecords();
            // If the list is empty or missing, or either database object is null, the sync is
            // skipped and records stays unchanged; 257 is still posted, so loading still ends.
            if (recordList.currentRecord != null && recordList.recordDb != null && lists != null && lists.size() > 0) {
                System.out.println("lists.size()===" + lists.size());
                recordList.currentRecord.syncRecords(
                        recordList.recordDb.getDatabase3(),
                        recordList.deviceSn, UserInfo.userId, lists,
                        recordList.beginTime, recordList.endTime);
                // recordDb is read again after the sync; if it is null by then, the thread returns
                // without posting 257.
                if (recordList.recordDb != null) {
                    recordList.records = lists;
                    System.out.println("=====datas=size==" + recordList.records.size());
                } else {
                    return;
                }

            }
            if (recordList.recordListHandler != null) {
                recordList.recordListHandler.sendEmptyMessage(257);
            }
        }
    }
}
