/*
 * Calls videoClient.resumeVideo on its own thread, and does nothing when videoClient is null.
 */
package app.sh.iuiot.app;

class IPCRecordVideoPlayThread extends Thread {
    final IPCRecordVideoView videoView;

    IPCRecordVideoPlayThread(IPCRecordVideoView videoView) {
        super();
        this.videoView = videoView;
    }

    @Override
    public void run() {
        if (videoView.videoClient != null) {
            videoView.videoClient.resumeVideo();
        }
    }
}
