/*
 * Dialog callback that calls onBack() on GangedHighHandler's activity whenever the confirm dialog
 * reports a result, whatever that result is.
 */
package app.sh.iuiot.app;

import app.sh.iuiot.custom.ResultCallback;

class ConfirmCallback3 implements ResultCallback {
	final GangedHighHandler handler;
	ConfirmCallback3(final GangedHighHandler handler)
	{
		this.handler = handler;
	}
	@Override
	public void onResult(Object result) {
		handler.activity.onBack();
	}

}
