/*
 * Confirmation callback that calls record.reloadData only when the dialog returns true; result
 * must be a non-null Boolean.
 */
package app.sh.iuiot.app;

import app.sh.iuiot.custom.ResultCallback;

class RecordConfirmCallback implements ResultCallback {
    final FileSharingRecord record;

    RecordConfirmCallback(FileSharingRecord record) {
        this.record = record;
    }

    @Override
    public void onResult(Object result) {
        if ((Boolean) result) {
            record.reloadData();
        }
    }

}
