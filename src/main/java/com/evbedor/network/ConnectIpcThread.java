/*
 * Runs the owner's control-engine connect with 201 on a background thread: -2 produces no report,
 * any other negative goes to onConnectFail with ERROR_CONTROL_OPEN, and success sets controlReady
 * before sending EVENT_CONTROL_OK.
 */
package com.evbedor.network;

/**连接控制通道的线程类*/
class ConnectIpcThread extends Thread {
	final DeviceConnection2 owner;

	ConnectIpcThread(DeviceConnection2 owner) {
		this.owner = owner;
	}

	@Override
	public void run() {
		System.out.println("video_id===" + owner.deviceId);

		int iResult = owner.controlEngine.connect(owner.deviceId, 201);

		System.out.println("===connect_ipc==000===result===" + iResult);
		if (iResult == -2)
			;
		else {
			System.out.println("===connect_ipc==111===result===" + iResult);
			if (iResult < 0) {
				System.out.println("===connect_ipc==222===result===" + iResult);
				System.out
						.println("===connect_ipc==333===result===" + iResult);

				owner.onConnectFail(DeviceConnection2.ERROR_CONTROL_OPEN, 2, null, null, false);
			} else {
				// The flag is set before the event, so a listener reacting to EVENT_CONTROL_OK
				// already sees controlReady as true.
				owner.controlReady = true;
				owner.onStatus(DeviceConnection2.EVENT_CONTROL_OK, 2, null, null);
			}
		}
	}
}
