/*
 * Sends the given parcel through videoClient on its own thread; the parcel is dropped when
 * videoClient is null.
 */
package app.sh.iuiot.app;

import app.sh.iuiot.control.smarthome.IPCParcel;

class IPCRecordVideoStartThread extends Thread {
    final IPCRecordVideoView videoView;
    private final IPCParcel parcel;

    IPCRecordVideoStartThread(IPCRecordVideoView videoView, IPCParcel parcel) {
        super();
        this.videoView = videoView;
        this.parcel = parcel;
    }

    @Override
    public void run() {
        if (videoView.videoClient != null) {
            videoView.videoClient.sendParcel(parcel);
        }
    }
}
