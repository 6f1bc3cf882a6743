/*
 * Chooses between resuming playback and starting it from scratch, based on whether the device
 * already has a selected channel.
 */
package app.sh.iuiot.app.playback;

class DeviceStatusTask implements Runnable {
    final HCMainActivity activity;

    DeviceStatusTask(HCMainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        // A non-negative index means a login has already stored a channel, so playback can resume
        // instead of starting over.
        if (activity.device.getSelectedChannelIndex() >= 0) {
            activity.resumePlay();
        } else {
            activity.startPlay();
        }
    }
}
