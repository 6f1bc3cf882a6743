/*
 * Result callback that ignores any result it receives, so the answer has no effect.
 */
package app.sh.iuiot.app.router;

import app.sh.iuiot.custom.ResultCallback;

class EmptyConfirmCallback implements ResultCallback {
	final RouterManagerActivity activity;

	EmptyConfirmCallback(RouterManagerActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onResult(Object result) {
	}
}
