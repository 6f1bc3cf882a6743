/*
 * Refreshes the record list on the looper of the thread that created this handler, once a
 * background load finishes. Message 256 comes from the database load thread. Message 257 comes
 * from the device sync thread and also dismisses the loading indicator.
 */
package app.sh.iuiot.app;

import android.os.Handler;
import android.os.Message;

class IPCRecordListHandler extends Handler {
    final IPCRecordList recordList;

    IPCRecordListHandler(IPCRecordList recordList) {
        this.recordList = recordList;
    }

    @Override
    public void handleMessage(Message msg) {
        switch (msg.what) {
            // records queried from the database
            case 256:
                recordList.onCreateHook();
                break;
            // records synchronized from the device
            case 257:
                recordList.dismissLoading();
                recordList.onCreateHook();
                break;
        }
    }
}
