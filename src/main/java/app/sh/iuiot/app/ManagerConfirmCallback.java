/*
 * Confirmation-dialog callback. Only a true result starts a ManagerDeleteThread for mode, where 0
 * means uploads and any other value means downloads.
 */
package app.sh.iuiot.app;

import app.sh.iuiot.custom.ResultCallback;

class ManagerConfirmCallback implements ResultCallback {
    final FileSharingManager manager;

    private final int mode;

    ManagerConfirmCallback(FileSharingManager manager, int mode) {
        this.manager = manager;
        this.mode = mode;
    }

    @Override
    public void onResult(Object result) {
        // result must be a non-null Boolean for this cast and unboxing to succeed.
        if ((Boolean) result) {
            new ManagerDeleteThread(this, mode).start();
        }
    }

}
