/*
 * Result callback given to the success dialog by UnbindHandler; any result, whatever obj holds,
 * calls exitApp on that handler's activity.
 */
package app.sh.iuiot.app;

import app.sh.iuiot.custom.ResultCallback;

// 解绑定成功后，退出应用
class UnbindDoneCallback implements ResultCallback {

	final UnbindHandler handler;

	UnbindDoneCallback(UnbindHandler handler) {
		this.handler = handler;
	}

	@Override
	public void onResult(Object obj) {
		handler.activity.exitApp();
	}
}
