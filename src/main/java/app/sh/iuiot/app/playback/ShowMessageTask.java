/*
 * Posts an error code and message to the main activity's handler on the UI thread, passing false
 * as the third argument instead of the true used after a login reply.
 */
package app.sh.iuiot.app.playback;

class ShowMessageTask implements Runnable {
    final HCMainActivity activity;
    private final int code;
    private final String message;

    ShowMessageTask(HCMainActivity activity, int code, String message) {
        this.activity = activity;
        this.code = code;
        this.message = message;
    }

    @Override
    public void run() {
        activity.handleErrorCode(code, message, false);
    }
}
