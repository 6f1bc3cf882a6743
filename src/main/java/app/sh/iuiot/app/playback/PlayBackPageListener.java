/*
 * Switches playback between the channel pages of the playback screen's pager. On each selection it
 * sets the device's stream mode to that page's channel. If the page really changed, it stops and
 * hides the old page's surface, then starts and shows the new one. It also refreshes the sound and
 * play icons, the time bar and the stored play handle. The scroll callbacks only log.
 */
package app.sh.iuiot.app.playback;

import android.support.v4.view.ViewPager;
import android.view.View;

import app.sh.iuiot.R;

import java.util.ArrayList;
import java.util.Calendar;

/**
 * 回放播放ViewPage监听器
 */
class PlayBackPageListener implements ViewPager.OnPageChangeListener {
	final HCPlayBack playBack;

	PlayBackPageListener(HCPlayBack back) {
		playBack = back; 
	}

	@Override
	public void onPageSelected(int position) {
		System.out.println("onPageSelected===========000");
		// Runs on every selection, even a repeated one; with firstChannelNo 1 and position 2 the
		// stream mode becomes 3.
		playBack.device.setStreamMode(playBack.firstChannelNo + position);
		if (playBack.currentPos != position) {
			HCRelativeLayoutPlayBack layout = (HCRelativeLayoutPlayBack) playBack.itemViews.get(playBack.currentPos).findViewById(
					R.id.layout_surfaceView);
			layout.stopPlayback();
			layout.getPlaybackSurface().setVisibility(View.GONE);

			System.out.println("onPageSelected===currVideoPos="+playBack.currentPos+";arg0="+position);
			// currentPos must be updated before the lookup below, which finds the new page through
			// it.
			playBack.currentPos = position;
			layout = (HCRelativeLayoutPlayBack) playBack.itemViews.get(playBack.currentPos).findViewById(R.id.layout_surfaceView);
			layout.getPlaybackSurface().setVisibility(View.VISIBLE);
			layout.startPlayback();
			
			playBack.updateSoundIcon(playBack.soundButton, layout);
			playBack.updatePlayIcon(playBack.playButton, layout);

			if (playBack.timeBar != null) {
				ArrayList<RemoteFileInfo> files = layout.getRemoteFileList();
				long playTime = layout.getPlayTime();
				// A page that has not played yet reports 0 or less, so the time bar falls back to
				// the current clock time.
				long defTime = playTime > 0 ? playTime
						: Calendar.getInstance().getTimeInMillis();
				playBack.timeBar.setProgress(files, defTime);
			}

			layout.setSurfaceOnTop(true);
			playBack.channelNo = layout.getPlayHandle();
		}
	}

	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
		System.out.println("onPageScrolled===========000");
	}

	@Override
	public void onPageScrollStateChanged(int state) {
		System.out.println("onPageScrollStateChanged===========000");
	}

}
