/*
 * Runnable that applies a channel's status report to the current player and refreshes the play
 * button icon, unless the playback screen is closing.
 */
package app.sh.iuiot.app.playback;

class ChannelSwitchTask implements Runnable {

	final HCPlayBack playBack;
    private final int channel;
    private final int status;
    private final String message;

    ChannelSwitchTask(HCPlayBack playBack, int channel, int status, String message) {
		this.playBack=playBack;
		this.channel = channel;
		this.status = status;
		this.message = message;
	}

	@Override
    public void run() {
        // The page index is the channel minus the first channel number: with first channel 33, a
        // report for channel 35 applies only while page 2 is current.
        if(!playBack.isClosing()&&channel-playBack.firstChannelNo==playBack.currentPos){
            HCRelativeLayoutPlayBack player=playBack.getCurrentPlayer();
            if(player!=null){
                player.updateStatus(status, channel, message);
                playBack.updatePlayIcon(playBack.playButton, player);
            }

        }

    }
}
