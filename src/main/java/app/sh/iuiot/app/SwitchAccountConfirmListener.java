/*
 * Answer to the switch-account prompt. A true answer shows a loading view and starts
 * SwitchAccountThread for the chosen user; a false answer does nothing.
 */
package app.sh.iuiot.app;

import app.sh.iuiot.custom.ResultCallback;
import app.sh.iuiot.smarthome.model.table.User;

class SwitchAccountConfirmListener implements ResultCallback {

	final UserItemClickListener listener;
	private final User item;

	SwitchAccountConfirmListener(UserItemClickListener listener, User item) {
		this.listener = listener;
		this.item = item;
	}

	@Override
	public void onResult(Object result) {
		if ((Boolean) result) {
			listener.activity.showLoading("正在切换账号...");
			new SwitchAccountThread(this, item).start();
		}
	}
}
