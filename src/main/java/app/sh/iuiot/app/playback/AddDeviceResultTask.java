/*
 * Runs on the UI thread to report an add or edit result after hiding the loading indicator. On
 * status 1 it toasts success, stores the device in the application under HCAddDeviceActivity's
 * class name and leaves the screen. Any other status shows a dialog whose text depends on the
 * status range.
 */
package app.sh.iuiot.app.playback;

import app.sh.iuiot.control.ZZGXApplication;

class AddDeviceResultTask implements Runnable {

	private final int status;
	private final String message;

	final AddDeviceCallback callback;

	AddDeviceResultTask(AddDeviceCallback callback, int status, String message) {
		this.callback = callback;
		this.status = status;
		this.message = message;
	}

	@Override
	public void run() {
		// The check is repeated because the activity may be gone between posting the task and
		// running it.
		if (!callback.activity.isActivityGone()) {
			callback.activity.dismissLoading();
			String method = callback.activity.isNew?"添加":"修改";
			if (status == 1) {
				String msg = method + "成功";
				callback.activity.showToast(msg);
				ZZGXApplication application = (ZZGXApplication) callback.activity.getApplication();
				if (application != null) {
					application.putAttribute(HCAddDeviceActivity.class.getName(), callback.activity.device);
				}
				callback.activity.onBack();
			} else {
				String msg;
				// For example, -1 gives a plain failure, 150 adds the network hint, and 200
				// appends the server message.
				if(status < 1){
					msg = method + "失败";
				}else if(status > 99 && status < 200){
					msg = method + "失败,可能是网络不好，请检查您的网络";
				} else{
					msg = method + "失败,因为：" + message;
				}
				callback.activity.showDialog(msg);
			}
		}
	}
}
