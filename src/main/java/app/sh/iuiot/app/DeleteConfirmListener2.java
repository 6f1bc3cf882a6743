/*
 * Result of the delete confirmation dialog. true sends the collected id string to deleteUsers;
 * false clears busy, which stayed set while the dialog was open.
 */
package app.sh.iuiot.app;

import app.sh.iuiot.custom.ResultCallback;

class DeleteConfirmListener2 implements ResultCallback {

	final AuthoredHandler handler;
	private final String text;

	DeleteConfirmListener2(AuthoredHandler handler, String text) {
		this.handler = handler;
		this.text = text;
	}

	@Override
	public void onResult(Object result) {
		if ((Boolean) result)
			handler.activity.deleteUsers(text);
		else
			handler.activity.busy = false;
	}
}
