package app.sh.iuiot.app;

import android.os.Handler;
import android.os.Message;

class RecordDeleteHandler extends Handler {
    final FileSharingRecord record;

    RecordDeleteHandler(FileSharingRecord record) {
        this.record = record;
    }

    /**
     * Code 100 follows a record load, code 101 a delete (arg1 1 on success): the list is shown anew.
     */
    @Override
    public void handleMessage(Message msg) {
        switch (msg.what) {
        case 100:
            record.onCreateHook();
            break;
        case 101:
            if (msg.arg1 == 1) {
                record.onCreateHook();
                // Every checked entry was removed, so the count restarts at zero.
                record.selectedCount = 0;
                record.updateDeleteCount();
                record.showToast("删除成功");
            } else {
                record.showToast("删除失败");
            }
            break;
        }
    }
}
