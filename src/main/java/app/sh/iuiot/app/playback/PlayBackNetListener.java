/*
 * Receives a network result for the playback screen and only prints its status and message to
 * standard output.
 */
package app.sh.iuiot.app.playback;

import app.sh.iuiot.control.net.NetClient;

class PlayBackNetListener implements NetClient.ResultCallback {
	final HCPlayBack playBack;

	PlayBackNetListener(HCPlayBack back) {
		playBack = back;
	}

	@Override
	public void onResult(int status, String msg) {
		System.out.println("status=" + status + ";msg=" + msg);
	}

}
