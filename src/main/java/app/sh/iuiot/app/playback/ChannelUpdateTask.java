package app.sh.iuiot.app.playback;

/**
 * Runnable that forwards one flag and message to the layout of a single channel.
 */
class ChannelUpdateTask implements Runnable {
    private final int channelIndex;
    private final int flag;
    private final String message;
    final HCMainActivity activity;

    ChannelUpdateTask(HCMainActivity activity, int channelIndex, int flag, String message) {
        this.activity = activity;
        this.channelIndex = channelIndex;
        this.flag = flag;
        this.message = message;

    }

    @Override
    public void run() {
        // The status is pushed only when isClosing() reports false and a layout exists for this
        // channel index.
        if (!activity.isClosing()) {
            HCRelativeLayout2 layout = activity.getLayoutByChannel(channelIndex);
            if (layout != null) {
                layout.updateStatus(flag, channelIndex, message);
            }
        }
    }
}
