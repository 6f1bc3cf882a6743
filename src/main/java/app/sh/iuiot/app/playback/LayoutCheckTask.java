/*
 * Starts video on the main activity. It resumes when the device already has a selected channel
 * index of zero or more, and starts playback afresh otherwise.
 */
package app.sh.iuiot.app.playback;

class LayoutCheckTask implements Runnable {

	final HCMainActivity activity;

	LayoutCheckTask(HCMainActivity activity) {
		this.activity = activity;
	}

	@Override
	public void run() {
		if (activity.device.getSelectedChannelIndex() >= 0) {
			activity.resumePlay();
		} else {
			activity.startPlay();
		}
	}
}
