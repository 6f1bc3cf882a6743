/*
 * Background thread that hands one download key and its new action to
 * ftpUtils.updateDownloadAction, so DownloadItemClickListener does not make that call on the UI
 * thread.
 */
package app.sh.iuiot.app;

import app.sh.iuiot.utils.Log;

class DownloadActionThread extends Thread {

    final DownloadItemClickListener listener;
    private final String key;
    private final int action;

    DownloadActionThread(DownloadItemClickListener listener, String key, int action) {
        this.listener = listener;
        this.key = key;
        this.action = action;
    }

    @Override
    public void run() {
        Log.println("key===" + key + "action====33333==" + action);
        listener.fragment.ftpUtils.updateDownloadAction(key, action);
    }
}
