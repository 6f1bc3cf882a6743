/*
 * After a successful list load, hides loading, calls m() on the pull-to-refresh list and redraws
 * the devices, skipping all of this if the activity is gone.
 */
package app.sh.iuiot.app.playback;

class ListRefreshTask implements Runnable {

	final DeviceListCallback callback;

	ListRefreshTask(DeviceListCallback callback) {
		this.callback = callback;
	}

	@Override
	public void run() {
		if (!callback.activity.isActivityGone()) {
			callback.activity.dismissLoading();
			callback.activity.pullRefreshList.m();
			callback.activity.refreshDeviceList();
		}
	}
}
