package app.sh.iuiot.app;

import app.sh.iuiot.control.smarthome.IPCParcel;

/**
 * Sends one control parcel to the camera: LAN or direct links use controlClient, while remote
 * links use tcpClient.
 */
class IPCVideoControlThread extends Thread {
    final IPCVideoView videoView;

    IPCVideoControlThread(IPCVideoView videoView) {
        super();
        this.videoView = videoView;
    }

    @Override
    public void run() {
        IPCParcel parcel = new IPCParcel('\u300a');
        // Nothing is sent before hasLoginIpc is set or when the needed client is null.
        if (IPCVideoView.isLan || IPCVideoView.isDirect) {
            if (videoView.hasLoginIpc && videoView.controlClient != null) {
                videoView.controlClient.sendBytes(parcel.getCmdType(),
                        parcel.buildSocketData(parcel));
            }
        } else if (videoView.hasLoginIpc && videoView.tcpClient != null) {
            videoView.tcpClient.sendControlCommand(parcel.getCmdType(),
                    parcel.buildSocketData(parcel));
        }
    }
}
