package app.sh.iuiot.app.playback;

class ChannelSwitchTask implements Runnable {

	final HCPlayBack playBack;
    private final int channel;
    private final int window;
    private final String title;

    ChannelSwitchTask(HCPlayBack playBack, int channel, int window, String title) {
		this.playBack=playBack;
		this.channel = channel;
		this.window = window;
		this.title = title;
	}

	@Override
    public void run() {
        // Applies only to the page being shown. With firstChannelNo 33, channel 35 updates page 2;
        // results for other channels are dropped.
        if(!playBack.isAlive()&&channel-playBack.firstChannelNo==playBack.currentPos){
            HCRelativeLayoutPlayBack player=playBack.getCurrentPlayer();
            if(player!=null){
                player.updateStatus(window, channel, title);
                playBack.updatePlayIcon(playBack.playButton, player);
            }

        }

    }
}
