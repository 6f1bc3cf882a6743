package app.sh.iuiot.app;

import app.sh.iuiot.utils.Log;

class ManagerTransferThread extends Thread {
    final FileSharingManager manager;

    private final int mode;

    ManagerTransferThread(FileSharingManager manager, int mode) {
        this.manager = manager;
        this.mode = mode;
    }

    /**
     * Mode 0 starts every upload; any other mode starts the downloads again (pauseDownloads queues
     * each one and starts the next). Nothing happens while netHelper is null.
     */
    @Override
    public void run() {
        Log.println("==start_all=====start_all==ftpUtils=" + manager.netHelper);
        if (manager.netHelper != null) {
            if (mode == 0) {
                manager.netHelper.startAllUploads();
            } else {
                manager.netHelper.pauseDownloads();
            }
        }
    }
}
