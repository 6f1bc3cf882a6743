/*
 * Worker thread that starts file playback for one HCPicSurfaceView. It takes a player port and
 * waits for the surface, then registers the end and file-reference callbacks, opens the source
 * file and starts play on the view's holder. Each failing step marks the view stopped and reports
 * event 100 with a reason; success reports event 101 with the position and times. After play
 * starts, it applies sound and schedules ProgressUpdateTask one second later. A released view
 * stops it quietly at each check.
 */
package app.sh.iuiot.app.playback;

import org.MediaPlayer.PlayM4.Player;

class PlayThread extends Thread {
	final HCPicSurfaceView hcPicSurfaceView;

	PlayThread(HCPicSurfaceView hcPicSurfaceView) {
		this.hcPicSurfaceView=hcPicSurfaceView;
	}

	@Override
	public void run() {
		if(hcPicSurfaceView.isReleased()){
			return;
		}
		// The port is stored on the view at once, so seeks and the end callback use the same port.
		hcPicSurfaceView.port = Player.getInstance().getPort();
		if(hcPicSurfaceView.port >= 0)
		{
			// wait until the surface has been created
			while(!hcPicSurfaceView.surfaceReady){
				// Release is checked every 50 ms, so the wait ends if the view goes away before
				// its surface exists.
				if(hcPicSurfaceView.isReleased()){
					return;
				}
				try {
					System.out.println("m_iSurfaceCreated==="+hcPicSurfaceView.surfaceReady);
					// An interrupt is printed and the wait continues; it does not end the loop.
					Thread.sleep(50);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
			}
			System.out.println("m_iPort===="+hcPicSurfaceView.port);
            // Both callbacks are registered before openFile, so they are in place when the file is
            // opened and played.
            boolean b=Player.getInstance().setFileEndCB(hcPicSurfaceView.port, new PlayEndCallback(this));
            if (!b) {
            	hcPicSurfaceView.playState =  HCPicSurfaceView.STATE_STOPPED;
		        if(hcPicSurfaceView.listener != null)
		        {
		        	// Every failure message starts with the words for playback failed, followed by
		        	// the step that failed.
		        	hcPicSurfaceView.listener.onPlayerEvent(100, 0, 0, 0, hcPicSurfaceView.channel, "播放失败，因为setFileEndCB失败");
		        }
		        return ;
            }
            System.out.println("setFileEndCB==flag=="+b);
            // Release is checked between the native steps, so a view released partway through
            // skips the remaining calls.
            if(hcPicSurfaceView.isReleased()){
            	return;
            }
            b=Player.getInstance().setFileRefCB(hcPicSurfaceView.port, new FileRefCallback(this));
            System.out.println("setFileRefCB==flag=="+b);
            if (!b) {
            	hcPicSurfaceView.playState =  HCPicSurfaceView.STATE_STOPPED;
		        if(hcPicSurfaceView.listener != null)
		        {
		        	hcPicSurfaceView.listener.onPlayerEvent(100, 0, 0, 0, hcPicSurfaceView.channel, "播放失败，因为setFileRefCB失败");
		        }
		        return ;
            }
            if(hcPicSurfaceView.isReleased()){
            	return;
            }
            boolean flag = Player.getInstance().openFile(hcPicSurfaceView.port, hcPicSurfaceView.sourcePath);
            System.out.println("openFile==flag=="+flag);
            if (!flag) {
            	hcPicSurfaceView.playState =  HCPicSurfaceView.STATE_STOPPED;
		        if(hcPicSurfaceView.listener != null)
		        {
		        	hcPicSurfaceView.listener.onPlayerEvent(100, 0, 0, 0, hcPicSurfaceView.channel, "播放失败，因为openFile失败");
		        }
		        return ;
            }
            if(hcPicSurfaceView.isReleased()){
        		return;
        	}
        	if(!hcPicSurfaceView.isReleased())
        	{
        		System.out.println("setDisplayCB==flag=="+flag);
        		if(hcPicSurfaceView.isReleased()){
            		return;
            	}
        		flag = Player.getInstance().play(hcPicSurfaceView.port, hcPicSurfaceView.getHolder());
        		System.out.println("play==flag=="+flag+";error=="+Player.getInstance().getLastError(hcPicSurfaceView.port));
        		
                if (!flag) {
                	hcPicSurfaceView.playState =  HCPicSurfaceView.STATE_STOPPED;
        		        if(hcPicSurfaceView.listener != null)
        		        {
        		        	hcPicSurfaceView.listener.onPlayerEvent(100, 0, 0, 0, hcPicSurfaceView.channel, "播放失败，因为play失败");
        		        }
        		        return ;
                }else{
                	if(hcPicSurfaceView.listener != null)
        		    {
                		hcPicSurfaceView.playState =  HCPicSurfaceView.STATE_PLAYING;
                		// Event 101 carries the play position, the played time and the total file
                		// time, as the player reports them just after play starts.
                		hcPicSurfaceView.listener.onPlayerEvent(101, Player.getInstance().getPlayPos(hcPicSurfaceView.port), Player.getInstance().getPlayedTime(hcPicSurfaceView.port), Player.getInstance().getFileTime(hcPicSurfaceView.port), hcPicSurfaceView.channel, "播放成功");
        		    }
                }
                hcPicSurfaceView.applySound();
                // The task goes through the view's handler one second after start. It seeks to any
                // saved progress and then starts the view's play thread.
                hcPicSurfaceView.handler.postDelayed(new ProgressUpdateTask(this), 1000);
        	}
        	
		}
		else
		{
			// Without a port nothing was opened; the failure is reported with the port reason.
			hcPicSurfaceView.playState =  HCPicSurfaceView.STATE_STOPPED;
		    if(hcPicSurfaceView.listener != null)
		    {
		    	hcPicSurfaceView.listener.onPlayerEvent(100, 0, 0, 0, hcPicSurfaceView.channel, "播放失败，因为获取端口号失败");
		    }
		}
	}
}
