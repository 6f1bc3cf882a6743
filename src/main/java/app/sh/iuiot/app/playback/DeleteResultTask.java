/*
 * Shows the delete outcome on the UI thread after dismissing loading. Status 1 toasts success and
 * redraws the list, which DeleteCallback has already updated. Any other status toasts failure,
 * adding the message only when it is non-empty.
 */
package app.sh.iuiot.app.playback;

import android.text.TextUtils;

class DeleteResultTask implements Runnable {

	private final int status;
	private final String message;

	final DeleteCallback callback;

	DeleteResultTask(DeleteCallback callback, int status, String message) {
		this.callback = callback;
		this.status = status;
		this.message = message;
	}

	@Override
	public void run() {
		if (!callback.activity.isActivityGone()) {
			callback.activity.dismissLoading();
			if (status == 1) {
				callback.activity.showToast("删除成功");
				callback.activity.refreshDeviceList();
			} else {
				callback.activity.showToast("删除失败" + (TextUtils.isEmpty(message) ? "" : "因为：" + message));
			}
		}
	}
}
