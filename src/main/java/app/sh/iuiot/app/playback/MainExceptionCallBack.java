/*
 * Receives the network SDK's exception callbacks for the main activity; the handler body does
 * nothing.
 */
package app.sh.iuiot.app.playback;

import com.hikvision.netsdk.ExceptionCallBack;

class MainExceptionCallBack implements ExceptionCallBack {
	final HCMainActivity host;

	MainExceptionCallBack(HCMainActivity host) {
		this.host = host;
	}

	@Override
	public void fExceptionCallBack(int iType, int iUserID, int iHandle) {
	}
}
