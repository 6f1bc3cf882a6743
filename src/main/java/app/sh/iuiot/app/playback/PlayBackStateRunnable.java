/*
 * Starts playback when the device already has a selected channel, meaning an index of 0 or higher;
 * otherwise it connects to the device first.
 */
package app.sh.iuiot.app.playback;

/**
 * 已选中通道时开始回放，否则先连接设备
 * 
 */
class PlayBackStateRunnable implements Runnable {
    final HCPlayBack playBack;

    PlayBackStateRunnable(HCPlayBack back) {
        playBack = back;
    }

    @Override
    public void run() {
        if (playBack.device.getSelectedChannelIndex() >= 0) {
            playBack.startPlayback();
        } else {
        	playBack.connectDevice();
        }
    }
    
}
