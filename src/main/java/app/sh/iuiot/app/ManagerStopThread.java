package app.sh.iuiot.app;

class ManagerStopThread extends Thread {
    final FileSharingManager manager;

    private final int mode;

    ManagerStopThread(FileSharingManager manager, int mode) {
        this.manager = manager;
        this.mode = mode;
    }

    /**
     * Mode 0 pauses every upload; any other mode pauses every download (resumeDownloads sets each
     * one to 1, paused). Nothing happens while netHelper is null.
     */
    @Override
    public void run() {
        if (manager.netHelper != null) {
            if (mode == 0) {
                manager.netHelper.pauseAllUploads();
            } else {
                manager.netHelper.resumeDownloads();
            }
        }
    }
}
