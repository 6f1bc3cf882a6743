/*
 * Runs on the UI thread and shows a toast with the error code and a fixed text when the status is
 * not 1. Success shows nothing.
 */
package app.sh.iuiot.app;

class PreventionStatusRunnable implements Runnable {
    final PreventionSaveCallback callback;
    private final int status;

    PreventionStatusRunnable(PreventionSaveCallback callback, int status) {
        this.callback = callback;
        this.status = status;
    }

    @Override
    public void run() {
        if (status != 1) {
            callback.detail.showToast("ErrorCode:" + status + ",保存防盗状态失败");
        }
    }
}
