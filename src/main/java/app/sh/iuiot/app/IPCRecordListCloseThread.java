package app.sh.iuiot.app;

class IPCRecordListCloseThread extends Thread {
    final IPCRecordList recordList;

    IPCRecordListCloseThread(IPCRecordList recordList0) {
        recordList = recordList0;
    }

    @Override
    public void run() {
        // Disconnects off the UI thread; a null client means there is nothing to close.
        if (recordList.networkClient != null) {
            recordList.networkClient.stopAll();
        }
    }
}
