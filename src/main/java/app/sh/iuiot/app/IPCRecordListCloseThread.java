package app.sh.iuiot.app;

class IPCRecordListCloseThread extends Thread {
    final IPCRecordList recordList;

    IPCRecordListCloseThread(IPCRecordList recordList) {
        this.recordList = recordList;
    }

    @Override
    public void run() {
        // Disconnects and connects again off the UI thread (once the control link is up, onStatus 102
        // searches); a null client means there is nothing to close.
        if (recordList.networkClient != null) {
            recordList.networkClient.stopAll();
            recordList.networkClient.reconnect();
        }
    }
}
