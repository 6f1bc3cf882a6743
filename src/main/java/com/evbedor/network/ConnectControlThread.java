/*
 * Runs the owner's video-engine connect with 202 on a background thread and reports through
 * owner.onStatus: -2 produces no report, other negatives report -201 unless video is already
 * closed, and success marks the owner ready and streaming.
 */
package com.evbedor.network;

/**连接数据通道的线程类*/
class ConnectControlThread extends Thread {
	final DeviceConnection2 owner;

	ConnectControlThread(DeviceConnection2 owner) {
		this.owner = owner;
	}

	@Override
	public void run() {

		int iResult = owner.videoEngine.connect(owner.deviceId, 202);
		if (iResult == -2) {

		} else if (iResult < 0) {
			if (!owner.isVideoClosed()) {
				owner.onStatus(-201, 1, null, null);
			}
		} else {
			owner.videoReady = true;
			owner.streaming = true;
			// The VideoChannel is created only once and reused on later successes, but its decoder
			// is reinitialized every time.
			if (owner.videoPlayer == null) {
				owner.videoPlayer = new VideoChannel(owner.context,
						owner.videoHandlerCallback, owner.videoType, owner.frameInterval, owner.frameRate);
			}
			owner.videoPlayer.initDecoder();
			owner.onStatus(202, 1, null, null);
		}
	}
}
