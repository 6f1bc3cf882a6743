/*
 * Plays back recorded video from a network video device for one channel over a time range, drawing
 * it on this SurfaceView. startPlayback stores the session and then either searches for recorded
 * files on RemoteFileSearchThread or starts the current file through startPreview. startPreview
 * runs PlaybackStartThread with a shared data callback. Stream bytes come in through
 * processRealData, which opens a Player port and starts rendering once both the stream and the
 * surface are ready, whichever comes first. A PlaybackProgressTask thread polls position once a
 * second, sends progress messages through handler and moves fileIndex on to the next file. Touch
 * drags send PTZ direction commands, and a double tap toggles a full-width layout.
 */
package app.sh.iuiot.app.playback;

import android.app.Activity;
import android.content.Context;
import android.graphics.PixelFormat;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.widget.RelativeLayout;

import app.sh.iuiot.utils.Utils;

import com.hikvision.netsdk.HCNetSDK;
import com.hikvision.netsdk.NET_DVR_FILECOND;
import com.hikvision.netsdk.NET_DVR_TIME;
import com.hikvision.netsdk.PlaybackCallBack;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import org.MediaPlayer.PlayM4.Player;

public class HCPlayBackSurfaceView extends SurfaceView implements SurfaceHolder.Callback, View.OnTouchListener {
	
	/**
	 * Notified by onDoubleClick after it has swapped this view's layout params.
	 */
	public interface LayoutChangeListener{
		public void onLayoutChanged(View view);
	}
	
	/**
	 * Polling loop on its own thread, started by startProgressTask. It stops when cancelled, when
	 * playHandle or channel goes negative, when the position leaves 0..100, when fileIndex runs
	 * past the list, or when the current file ends.
	 */
	class PlaybackProgressTask implements Runnable{
		
		/**
		 * Holds -1 until the first poll, then the SDK playback position, treated as a percentage.
		 */
		private float progress = -1;
		/**
		 * Set by cancel() from another thread and checked only at the top of each pass, so the
		 * loop can run up to one more second after cancelling.
		 */
		private boolean cancelled = false;

		@Override
		public void run() {
			while (!shouldStop()) {
				// No Player port exists until processRealData has handled a stream header, so the
				// task waits and retries instead of ending.
				if(port < 0){
					try {
						Thread.sleep(1000);
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
					continue;
				}
				
				long playTime = Player.getInstance().getPlayedTimeEx(port);
				Player.MPSystemTime sysTime = new Player.MPSystemTime();
				boolean mpRet = Player.getInstance().getSystemTime(port, sysTime);
				// A failed read is only logged, and the loop goes on converting whatever fields
				// sysTime holds.
				if(!mpRet){
					int lastError = Player.getInstance().getLastError(port);
					System.out.println("getSystemTime err:" + lastError);
				}
				long mpMillis = systemTimeToMillis(sysTime);
				this.progress = HCNetSDK.getInstance().NET_DVR_GetPlayBackPos(playHandle);
				System.out.println("playback progress="+progress +";===mpMillis==" + mpMillis + ";playTime==="+ formatMillis(playTime)+"===proRes==" + mpRet
						+ ";mpMillis="+formatMillis(mpMillis));
				// A position outside 0..100 ends polling for good; a new task must be started to
				// resume reporting.
				if(progress < 0 || progress > 100){
					break;
				}
				RemoteFileInfo file = null;
				if(handler != null){
					// Stops when fileIndex no longer points into remoteFiles, for example after
					// the last file has been passed.
					if(Utils.sizeOfList(remoteFiles) <= fileIndex){
						break;
					}
					file = remoteFiles.get(fileIndex);
					if(file==null || file.getStartTime() ==null || file.getEndTime() ==null){
						break;
					}
					// Worked example: a file from 10:00:00 to 10:10:00 gives timeLen 600000 ms,
					// and a progress of 50 gives currTime 10:05:00. currTime is only logged.
					long timeLen = file.getEndTime().getTimeInMillis() - file.getStartTime().getTimeInMillis();
					long currTime = (long)(file.getStartTime().getTimeInMillis() + timeLen*(this.progress/100));
					millisToDvrTime(mpMillis);
					
					// Stores the player clock in the outer playTime so that startPlayback and
					// getPlayTime can resume from this point.
					HCPlayBackSurfaceView.this.playTime = mpMillis;
					
					System.out.println("playback progress currTime=="+formatMillis(mpMillis) +"; startTme=="+new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(currTime));
					System.out.println("playback progress endTime=="+new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(currTime));
					System.out.println("playback progress time=="+new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(currTime));
					// The message carries ProgressInfo with the SDK percentage and the player
					// clock in ms.
					Message normalMessage = handler.obtainMessage(MSG_PROGRESS);
					normalMessage.obj = new ProgressInfo(this.progress, mpMillis);
					handler.sendMessage(normalMessage);
				}else{
					// With no handler, file stays null and mpMillis is zeroed, so the end-of-file
					// step below is skipped.
					mpMillis = 0;
				}
				
				// Once the player clock reaches the file's end time, playback moves to the next
				// file. With three files, finishing index 2 makes fileIndex 3, which is not below
				// 3, so MSG_PLAY_FINISHED is sent. In every case this task then exits.
				if(file != null && mpMillis >= file.getEndTime().getTimeInMillis()){
					fileIndex++;
					if(remoteFiles != null && fileIndex < remoteFiles.size()){
						startPreview();
					}
					if(fileIndex >= Utils.sizeOfList(remoteFiles)){
						if(listener != null){
							listener.onMessage(MSG_PLAY_FINISHED, channel, "播放完成");
						}
					}
					break;
				}
				
				try {
					Thread.sleep(1000);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
			}
		}
		
		public PlaybackProgressTask(){
			this.progress = -1;
		}
		
		public void cancel(){
			cancelled = true;
		}
		
		/**
		 * Also true while playHandle is still -1, so a task started before playback has a handle
		 * exits at once.
		 */
		public boolean shouldStop(){
			return cancelled || playHandle < 0 || channel < 0;
		}
	}

	/**
	 * The list that fileIndex indexes into for the progress task, startPlayback, seekPlay and
	 * startPreview. startPlayback sets it to null when the time range changes.
	 */
	ArrayList<RemoteFileInfo> remoteFiles;
	int fileIndex;
	int spareIndex = -1;
	
	/**
	 * Set by startPlayback and seekPlay and cleared by stopPreview. startPreview does nothing
	 * while it is false.
	 */
	boolean started;
	Handler handler;
	int userId = -1;
	int channel = -1;
	private int streamType;
	private NET_DVR_TIME startTime;
	private NET_DVR_TIME stopTime;
	
	private int ptzCommand;
	float downX, downY;
	
	int tapCount;
	long downTime;
	long firstDownTime;
	int downCount;
	
	SurfaceHolder surfaceHolder;
	PlaybackCallBack playbackCallBack;

	int spareValue;
	int spareCount;
	
	final int bitRate = 1500000;
	final int subBitRate = 400 * 1000;
	
	/**
	 * Width and height before full-width mode, saved and restored by onDoubleClick.
	 */
	@SuppressWarnings("unused") int savedWidth;
	@SuppressWarnings("unused") int savedHeight;
	
	/**
	 * Height-to-width ratio used when leaving full-width mode: a width of 800 gives a height of
	 * 600.
	 */
	float aspectRatio = 0.75f;
	
	private int width = 0;
	private int height = 0;
	
	public int playHandle = -1;
	
	/**
	 * port is the Player port for the current stream, -1 when none. oldPort keeps the first port
	 * acquired so surfaceDestroyed can detach the window even after stopPlayer has reset port to
	 * -1.
	 */
	private int port = -1;
	private int oldPort = -1;
	
	/**
	 * Moved between states by togglePause, resume and stopPreview. The retry loop in
	 * processRealData reads it.
	 */
	int playState = STATE_STOPPED;
	public static final int STATE_STOPPED = 0;
	public static final int STATE_PLAYING = 1;
	public static final int STATE_PAUSED = 2;
	
	/**
	 * Tracks the surface lifecycle so processRealData knows whether it can start rendering right
	 * away.
	 */
	private boolean surfaceReady = false;
	
	/**
	 * Created in initView; startPreview refuses to start while it is null.
	 */
	Object lock;
	
	boolean soundOn = true;
	
	/**
	 * Set once processRealData has opened the stream. If the surface did not exist yet,
	 * surfaceCreated checks this flag and starts the player. stopPreview clears it.
	 */
	private boolean playWhenReady;
	
	PlaybackProgressTask progressTask;
	
	/**
	 * Codes for handler messages, kept apart from the public 100..107 codes passed to
	 * PlaybackListener.
	 */
	final int MSG_STATUS = 256;
	final int MSG_PROGRESS = 257;
	
	public final static int MSG_DEVICE_OFFLINE = 100;
	public final static int MSG_PTZ_ERROR = 101;
	public final static int MSG_PLAY_FAILED = 102;
	public final static int MSG_NO_RECORD = 103;
	public final static int MSG_SEARCHING = 104;
	public final static int MSG_PLAY_ERROR = 105;
	public final static int MSG_PLAY_FINISHED = 106;
	public final static int MSG_PLAYING = 107;
	
	final static public int MODE_DEFAULT = 0;
	
	private int lastWidth;
	private int lastHeight;
	
	/**
	 * -1 while unknown, otherwise epoch millis of the last player clock reading or of a seekPlay
	 * target.
	 */
	long playTime = -1;
	
	public int getPlayHandle() {
		return playHandle;
	}

	public int getLastWidth() {
		return lastWidth;
	}

	public void setLastWidth(int lastWidth) {
		this.lastWidth = lastWidth;
	}

	public int getLastHeight() {
		return lastHeight;
	}

	public void setLastHeight(int lastHeight) {
		this.lastHeight = lastHeight;
	}

	public interface PlaybackListener{
		public void onFileList(int hash, int channel, List<RemoteFileInfo> files);
		public void onProgress(List<RemoteFileInfo> files, float progress, long millis);
		public void onMessage(int what, int hash, String message);
	}
	
	PlaybackListener listener;
	
	public HCPlayBackSurfaceView(Context context) {
		super(context);
		initView();
	}
	
	public HCPlayBackSurfaceView(Context context, AttributeSet attrs){
		super(context, attrs);	
		initView();
	}
	
	public HCPlayBackSurfaceView(Context context, AttributeSet attrs, int defStyle){
		super(context, attrs, defStyle);
		initView();
	}
	
	public void setListener(PlaybackListener listener){
		this.listener = listener;
	}
	
	int fullWidth;
	
	public void setFullWidth(int fullWidth) {
		this.fullWidth = fullWidth;
	}

	public int getPlayState(){
		return playState;
	}
	
	public void setPlayState(int state){
		playState = state;
	}
	
	/**
	 * Called by every constructor. It registers the surface callbacks that drive surfaceReady.
	 */
	public void initView(){
		SurfaceHolder holder = getHolder();
		holder.addCallback(this);
		lock = new Object();
		handler = new PlayBackSurfaceHandler(this);
	}
	@Override
	public void surfaceCreated(SurfaceHolder holder) {
		System.out.println("HCSurfaccView surfaceCreated===========chanNo="+channel+"==========");
		surfaceReady = true;
		setZOrderOnTop(true);
		getHolder().setFormat(PixelFormat.TRANSLUCENT);
		surfaceHolder = holder;
		System.out.println("HCSurfaccView surfaceCreated===========m_iPort======="+port);
		if(channel >= 0 && port != -1){
			if(holder.getSurface().isValid()){
				if(!Player.getInstance().setVideoWindow(port, 0, holder)){
					System.out.println("=surfaceCreated==surfaceCreated faild=");
				}else{
					System.out.println("=surfaceCreated==surfaceCreated success=");
				}
			}
			System.out.println("HCSurfaccView surfaceCreated===========NeekSetPlay======="+playWhenReady);
			if(playWhenReady){
				startPlayer();
			}
		}
	}
	
	/**
	 * Treats a missing handler as finishing. Otherwise it requires the view's context to be an
	 * Activity, because the cast would fail for any other context.
	 */
	public boolean isActivityFinishing(){
		if(this == null || handler == null){
			return true;
		}
		Activity activity = (Activity)getContext();
		return activity.isFinishing();
	}

	@Override
	public void surfaceDestroyed(SurfaceHolder holder) {
		System.out.println("HCSurfaccView surfaceDestroyed=======chanNo="+channel+"==========oldPort====" + oldPort);
		surfaceReady = false;
		if(channel >= 0 && oldPort != -1){
			if(holder.getSurface().isValid()){
				if(!Player.getInstance().setVideoWindow(oldPort, 0, null)){
					System.out.println("=surfaceDestroyed==setVideoWindow faild=");
				}else{
					System.out.println("=surfaceDestroyed==setVideoWindow success=");
				}
			}
			oldPort = -1;
		}
	}

	@Override
	public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
		System.out.println("HCSurfaccView surfaceChanged==================");
	}
	
	/**
	 * Uses half the given width at a 4:3 ratio: 1080 gives 540 by 405.
	 */
	public void updateSize(int width){
		this.width = width/2;
		this.height = this.width* 3/4;
		System.out.println("=m_iWidth==="+this.width+"==m_iHeight="+this.height);
	}
	
	public int getPlayWidth(){
		return width;
	}
	
	public void setPlayWidth(int width){
		this.width = width;
	}
    public int getPlayHeight(){
    	return height;
    }
    
    public void setPlayHeight(int height){
    	this.height = height;
    }
    
	public int getPort() {
		return port;
	}

	public void setPort(int port) {
		this.port = port;
	}
	
	/**
	 * Builds the search condition from the stored channel and range. Without a valid userId it
	 * reports MSG_DEVICE_OFFLINE and returns. Otherwise it reports MSG_SEARCHING and runs the
	 * search on a separate thread.
	 */
	public void searchFiles(){
		NET_DVR_FILECOND fileCond = new NET_DVR_FILECOND();
		fileCond.lChannel = channel;
		fileCond.dwFileType = 0xff;
		fileCond.dwIsLocked = 0xff;
		fileCond.dwUseCardNo = 0;
		fileCond.struStartTime = startTime;
		fileCond.struStopTime = stopTime;
		if(userId < 0 || fileCond == null){
			if(listener != null){
				listener.onMessage(MSG_DEVICE_OFFLINE, channel, "设备不在线");
			}
			return;
		}
		if(listener != null){
			listener.onMessage(MSG_SEARCHING, channel, "正在查找...");
		}
		new RemoteFileSearchThread(this, userId, fileCond).start();
	}
	
	public void showMessage(int what, String message){

	}
	
	/**
	 * Returns null when fileIndex is past the end of the list.
	 */
	public String getCurrentFileName(){
		if(Utils.sizeOfList(remoteFiles) <= fileIndex){
			return null;
		}
		RemoteFileInfo remoteFile = remoteFiles.get(fileIndex);
		return remoteFile.getFileName();
	}
	
	/**
	 * Keeps the text before the first NUL character, so "abc\0xyz" gives "abc". A string without a
	 * NUL comes back whole.
	 */
	public String trimAtNull(String inStr){
		String[] parts = inStr.split("\0", 2);
		return parts[0];
	}
	
	/**
	 * Runs only when a file exists at fileIndex and a session is started. The callback is created
	 * once and reused for every file. Playback itself starts on PlaybackStartThread.
	 */
	public void startPreview(){
		if(Utils.sizeOfList(remoteFiles) > fileIndex && started){
			PlaybackCallBack fPlaybackCallBack = getPlaybackCallBack();
			System.out.println("surfaceView startPreview ");
			if (fPlaybackCallBack == null) {
				System.out.println("startPreview===realPlayCallBack  null==");
				if(listener != null){
					listener.onMessage(MSG_PLAY_FAILED, channel, "播放失败");
				}
				return;
			}
			if(lock == null){
				return;
			}
				this.setVisibility(View.VISIBLE);
		        this.setZOrderOnTop(true);
				new PlaybackStartThread(this, fPlaybackCallBack).start();
		}
	}
	
	/**
	 * Fields are not zero-padded, so a minute of 7 prints as 7, not 07.
	 */
	public String formatTime(NET_DVR_TIME time){
		if(time == null){
			return "";
		}
		StringBuilder sb = new StringBuilder();
		sb.append(time.dwYear);
		sb.append("-").append(time.dwMonth);
		sb.append("-").append(time.dwDay);
		sb.append(" ").append(time.dwHour);
		sb.append(":").append(time.dwMinute);
		sb.append(":").append(time.dwSecond);
		return sb.toString();
	}
	
	public ArrayList<RemoteFileInfo> getRemoteFiles() {
		return remoteFiles;
	}

	public int getFileIndex() {
		return fileIndex;
	}
	
	public long getPlayTime(){
		return playTime;
	}
	
	/**
	 * Compares the old and new ranges as millis, with null mapping to 0. The first call with a
	 * real range therefore always clears remoteFiles, fileIndex and playTime. The range is stored
	 * before validation, so even a rejected call replaces it. With files left, playback resumes at
	 * fileIndex. A playTime at or past the file's stop time is rewound to the file's start, and
	 * playTime is stored on the file through setEndDvrTime before startPreview.
	 */
	public void startPlayback(
			int userId, 
			int channel, 
			int streamType, 
			NET_DVR_TIME startTime,
			NET_DVR_TIME stopTime
			){
		started = true;
		this.setVisibility(View.VISIBLE);
        this.setZOrderOnTop(true);
		this.getHolder().setFormat(PixelFormat.TRANSLUCENT);
		
		this.userId = userId;
		this.channel = channel;
		this.streamType = streamType;
		
		long old_st = dvrTimeToMillis(this.startTime);
		long old_et = dvrTimeToMillis(this.stopTime);
		long new_st = dvrTimeToMillis(startTime);
		long new_et = dvrTimeToMillis(stopTime);
		if(old_st != new_st || old_et != new_et){
			remoteFiles = null;
			this.fileIndex = 0;
			this.playTime = -1;
		}
		
		this.startTime = startTime;
		this.stopTime = stopTime;
		
		if(this.channel < 0 || this.userId < 0 || startTime == null || stopTime == null){
			if(listener != null){
				listener.onMessage(MSG_DEVICE_OFFLINE, this.channel, "设备不在线");
			}
			return;
		}
		
		if(Utils.sizeOfList(remoteFiles) < 1 || Utils.sizeOfList(remoteFiles) <= this.fileIndex){
			searchFiles();
		}else{
			RemoteFileInfo fileInfo = remoteFiles.get(this.fileIndex);
			if(fileInfo != null && playTime >0){
				if(playTime >= dvrTimeToMillis(fileInfo.getStopDvrTime())){
					playTime = dvrTimeToMillis(fileInfo.getStartDvrTime());
				}
				fileInfo.setEndDvrTime(millisToDvrTime(playTime));
			}
			
			startPreview();
		}
		
	}
	
	/**
	 * Cancels any earlier task first, so that one live task at a time sends progress. The old
	 * thread exits at its next check.
	 */
	public void startProgressTask(){
		if(progressTask != null){
			progressTask.cancel();
		}
		
		progressTask = new PlaybackProgressTask();
		new Thread(progressTask).start();
	}
	
	public void stopProgressTask(){
		if(progressTask != null){
			progressTask.cancel();
		}
	}
	
	/**
	 * On any failed call the state is left unchanged and MSG_PLAY_FAILED is reported. Pausing
	 * calls only the local Player. Resuming from pause sends the SDK control call and then
	 * unpauses the Player, and the progress task follows the state.
	 */
	public void togglePause(){
		switch(playState){
		case STATE_STOPPED:
			if(!HCNetSDK.getInstance().NET_DVR_PlayBackControl_V40(playHandle, 1, null, 0, null)) {
              System.out.println("NET_DVR_PlayBackControl_V40 faild "+HCNetSDK.getInstance().NET_DVR_GetLastError());
              if(listener != null){
            	  listener.onMessage(MSG_PLAY_FAILED, channel, "播放失败");
          	  }
              return;
            }
			playState = STATE_PLAYING;
			startProgressTask();
			break;
		case STATE_PLAYING:
			if(!Player.getInstance().pause(port, 1)){
				System.out.println("NET_DVR_PlayBackControl_V40 faild "+HCNetSDK.getInstance().NET_DVR_GetLastError());
				if(listener != null){
					listener.onMessage(MSG_PLAY_FAILED, channel, "暂停失败");
				}
				return;
			}
			playState = STATE_PAUSED;
			stopProgressTask();
			break;
		case STATE_PAUSED:
			//暂停解冻
            if(!HCNetSDK.getInstance().NET_DVR_PlayBackControl_V40(playHandle, 4, null, 0, null)) {
              System.out.println("NET_DVR_PlayBackControl_V40 faild "+HCNetSDK.getInstance().NET_DVR_GetLastError());
              if(listener != null){
            	  listener.onMessage(MSG_PLAY_FAILED, channel, "播放失败");
          	  }
              return;
            }
			if(!Player.getInstance().pause(port, 0)){
				System.out.println("NET_DVR_PlayBackControl_V40 faild "+HCNetSDK.getInstance().NET_DVR_GetLastError());
				if(listener != null){
					listener.onMessage(MSG_PLAY_FAILED, channel, "播放失败");
				}
				return;
			}
			playState = STATE_PLAYING;
			startProgressTask();
			break;
		}
	}
	
	/**
	 * Flags are cleared before teardown, so the retry loop in processRealData stops and
	 * surfaceCreated will not restart the player. The rest of the teardown runs on
	 * PlaybackStopThread.
	 */
	public void stopPreview(){
		System.out.println("stopPreview========chanNo=="+channel+";m_iPort==="+port);
		started = false;
		playWhenReady = false;
		playState = STATE_STOPPED;
		stopProgressTask();
		this.setVisibility(View.GONE);
		new PlaybackStopThread(this).start();
	}
	
	/**
	 * stop, closeStream and freePort run in a chain, and port is reset to -1 only if all three
	 * succeed. While port stays set, processRealData ignores the next stream header.
	 */
	public void stopPlayer(){
		Player.getInstance().stopSound();
		if(!Player.getInstance().stop(port)){
			System.out.println("==stopPlayer==stop faild");
		}else{
			if(!Player.getInstance().closeStream(port)){
				System.out.println("==stopPlayer==closeStream faild");
			}else{
				if(!Player.getInstance().freePort(port)){
					System.out.println("==stopPlayer==freePort faild");
				}else{
					port = -1;
				}
			}
		}
	}
	
	/**
	 * Created lazily and reused across files and sessions.
	 */
	private PlaybackCallBack getPlaybackCallBack() {
		if (playbackCallBack == null) {
			  playbackCallBack = new PlaybackDataCallback(this);
		}
		return playbackCallBack;
	}
	
	public boolean isSoundOn(){
		return soundOn;
	}
	
	/**
	 * Does nothing until there is both a playback handle and a port. soundOn is also read by
	 * startPlayer.
	 */
	public void toggleSound(){
		if(playHandle < 0 || port < 0){
			return;
		}
		soundOn = !soundOn;
		if(soundOn){
			Player.getInstance().playSound(port);
		}else{
			Player.getInstance().stopSound();
		}
	}

	public boolean isPlaying() {
		return playState == STATE_PLAYING;
	}

	/**
	 * Requires a playback handle. From STOPPED it replays the stored session. In PLAYING it goes
	 * through togglePause, so calling resume while playing pauses playback.
	 */
	public void resume() {
		if(playHandle < 0){
			return;
		}
		switch(playState){
		case STATE_STOPPED:
			playState = STATE_PLAYING;
			startPlayback(userId, channel, streamType, startTime, stopTime);
			break;
		case STATE_PLAYING:
			togglePause();
			break;
		case STATE_PAUSED:
			togglePause();
			break;
		}
	}
	
	/**
	 * Renders the port onto this view's holder and starts sound only when soundOn is set. A
	 * failure is reported through the listener.
	 */
	public void startPlayer(){
		System.out.println("HCSurfaccView surfaceCreated====chanNo="+channel+"=======setStartPlay======="+playWhenReady+";m_iPort="+port);
		if(!Player.getInstance().play(port, getHolder())){ 
			System.out.println("processRealData=====play faild="+Player.getInstance().getLastError(port));
			if(listener != null){
				listener.onMessage(MSG_PLAY_ERROR, channel, "播放失败");
			}
		}
		if(soundOn){
		    if (!Player.getInstance().playSound(port)) {
		      System.out.println("processRealData=====play playSound");
		      if(listener != null){
		    	  listener.onMessage(MSG_PLAY_ERROR, channel, "播放失败");
		      }
		    }
		}
		if(listener != null){
			listener.onMessage(MSG_PLAYING, channel, "正在播放");
		}
	}
	
	/**
	 * The first system header claims one Player port, and later headers are ignored while that
	 * port is held. After the stream opens, rendering starts now if the surface exists, otherwise
	 * surfaceCreated starts it.
	 */
	public void processRealData(int iPlayViewNo, int iDataType, byte[] dataBuffer,
			int dataSize, int iStreamMode){
		if (HCNetSDK.NET_DVR_SYSHEAD == iDataType){
				if (port != -1) {
					return;
				}
				port = Player.getInstance().getPort();
				if(oldPort < 0){
					oldPort = port;
				}
				System.out.println("====processRealData=====m_iPort===="+port);
				if (port == -1) {
					System.out.println("processRealData===getPort faild");
				    if(listener != null){
						listener.onMessage(MSG_PLAY_ERROR, channel, "播放失败");
					}
				    return;
				}

				if (dataSize > 0) {
					if (!Player.getInstance().setStreamOpenMode(port, iStreamMode)) {
				        System.out.println("processRealData===setStreamOpenMode=faild");
					      if(listener != null){
								listener.onMessage(MSG_PLAY_ERROR, channel, "播放失败");
							}
				        return;
				      }
					
				      if (!Player.getInstance().openStream(port, dataBuffer, dataSize,
				        3072000)) {
				        System.out.println("processRealData=====openStream faild");
				        if(listener != null){
				        	listener.onMessage(MSG_PLAY_ERROR, channel, "播放失败,可能是内存不足");
				        }
				        return;
				      }
				      
				      playWhenReady = true;
				      if (surfaceReady) {
				    	  startPlayer();
					  }
				}
            }else{
            	System.out.println("processRealData input Data chann=="+channel);
            	// A rejected chunk is retried up to 100 times, 50 ms apart, for up to about five
            	// seconds. This blocks the calling thread, and the retries end early once playback
            	// is paused or stopped.
            	if(!Player.getInstance().inputData(port, dataBuffer, dataSize)){
    				System.out.println("processRealData=====inputData faild chann="+channel);
    				for(int i=0; i<100 && playHandle >= 0 && playState == STATE_PLAYING; i++){
						if(!Player.getInstance().inputData(port, dataBuffer, dataSize)) {
							System.out.println("inputData failed with: " + Player.getInstance().getLastError(port));
							try {
								Thread.sleep(50);
							} catch (InterruptedException e) {
								e.printStackTrace();
							}
						}else{
							break;
						}
					}
    			}
            }
	}

	@Override
	public boolean onTouch(View view, MotionEvent event) {
		final float x = event.getX();
		final float y = event.getY();
		// Worked example: downs at 0 ms and 250 ms and an up at 300 ms give upDiff 300 ms and
		// downCount 2, so a double click fires. After the first up, downCount is 1 and the
		// counters are kept. Returning true consumes every event.
		switch(event.getAction()){
		case MotionEvent.ACTION_DOWN:
			downTime = System.nanoTime();
			if(downCount == 0){
				firstDownTime = downTime;
			}
			downX = x;
			downY = y;
			downCount++;
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			stopPtz();
			// Double tap window of 400 ms, measured in nanoseconds
			long upDiff = System.nanoTime() - firstDownTime;
			if(upDiff < 400L*1000*1000){
				// downCount counts downs since firstDownTime, so a double tap needs at least two
				// downs in the window.
				if(downCount > 1){
					downCount = 0;
					firstDownTime = 0;
					onDoubleClick();
				}else{
					System.out.println("doubleClick count<2");
				}
			}else{
				System.out.println("doubleClick timeout");
				downCount = 0;
				firstDownTime = 0;
			}
			break;
		case MotionEvent.ACTION_MOVE:
			handleMove(x, y);
			break;
		}
		return true;
	}
	
	boolean fullScreen;
	LayoutChangeListener layoutListener;
	
	/**
	 * The cast requires this view to sit in a RelativeLayout. On exit the height is derived from
	 * the saved width, so 720 gives 540; savedHeight is not used.
	 */
	public void onDoubleClick(){
		System.out.println("=onDoubleClick==");
		if(fullScreen){
			RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams)getLayoutParams();
			params.leftMargin = 0;
			params.topMargin = 0;
			params.width = savedWidth;
			params.height = (int)(savedWidth*aspectRatio);
			setLayoutParams(params);
			fullScreen = false;
		}else{
			savedWidth = getWidth();
			savedHeight = getHeight();
			fullScreen = true;
			RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(fullWidth, RelativeLayout.LayoutParams.MATCH_PARENT);
			params.leftMargin = 0;
			params.topMargin = 0;
			setLayoutParams(params);
		}
		if(layoutListener != null){
			layoutListener.onLayoutChanged(this);
		}
	}

	// Maps the drag angle to a PTZ direction command
	public void handleMove(float x, float y) {
		// The angle is asin(|dy|/distance) in degrees and runs from 0 to 90. Worked example: dx 30
		// and dy -40 give 53 degrees, so UP_RIGHT is chosen. A move with no displacement gives
		// NaN, which Math.round turns into 0, so a PAN command is chosen.
		float dx = x - downX;
		float dy = y - downY;
		int command = -1;
		float adx = Math.abs(dx);
		float ady = Math.abs(dy);
		double hyp = Math.sqrt(adx*adx+ady*ady);
		double div = ady/adx;
		int round = Math.round((float)(Math.asin(ady/hyp)/Math.PI*180));
		System.out.println("==make_direction==round=" + round);
		if(round >=0 && round <= 10){
			if(dx >= 0){
				command = HCNetSDK.PAN_RIGHT;
			}else{
				command = HCNetSDK.PAN_LEFT;
			}
		}else if(round > 10 && round <= 80){
			if(dx >= 0){
				if(dy >= 0){
					command = HCNetSDK.DOWN_RIGHT;
				}else{
					command = HCNetSDK.UP_RIGHT;
				}
			}else{
				if(dy >= 0){
					command = HCNetSDK.DOWN_LEFT;
				}else{
					command = HCNetSDK.UP_LEFT;
				}
			}
		}else if(round > 80 && round <= 110){
			if(dy >= 0){
				command = HCNetSDK.TILT_DOWN;
			}else{
				command = HCNetSDK.TILT_UP;
			}
		}
		if(command < 0){
			return;
		}
		// A command is sent only when the direction changes, so steady dragging does not resend
		// it. stopPtz on finger up ends the movement.
		if(command != ptzCommand){
			ptzCommand = command;
			sendPtzCommand();
		}
		
	}

	/**
	 * stopPtz sends the same command with a final argument of 1 and then clears ptzCommand.
	 */
	public void sendPtzCommand() {
		if(userId < 0 || channel < 0 || ptzCommand < 0){
			return;
		}
		HCNetSDK.getInstance().NET_DVR_PTZControl_Other(userId, channel, ptzCommand, 0);
	}
	
	public void stopPtz() {
		if(userId < 0 || channel < 0 || ptzCommand < 0){
			return;
		}
		HCNetSDK.getInstance().NET_DVR_PTZControl_Other(userId, channel, ptzCommand, 1);
		ptzCommand = -1;
	}
	
	/**
	 * Formats in the device's default time zone.
	 */
	public String formatMillis(long millis){
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		return sdf.format(millis);
	}
	
	/**
	 * Converts the player's 1-based month to Calendar's 0-based month. A null input gives 0.
	 */
	public long systemTimeToMillis(Player.MPSystemTime time){
		if(time == null){
			return 0;
		}
		Calendar calendar = Calendar.getInstance();
		calendar.set(time.year, time.month-1, time.day, time.hour, time.min, time.sec);
		return calendar.getTimeInMillis();
	}

	public void setLayoutChangeListener(LayoutChangeListener layoutListener) {
		this.layoutListener = layoutListener;
	}
	
	public Calendar toCalendar(NET_DVR_TIME dvrTime){
		if(dvrTime == null){
			return null;
		}
		Calendar calendar = Calendar.getInstance();
		calendar.set(dvrTime.dwYear, dvrTime.dwMonth-1, dvrTime.dwDay, dvrTime.dwHour, dvrTime.dwMinute, dvrTime.dwSecond);
		return calendar;
	}
	
	/**
	 * Returns 0 for null. startPlayback relies on this when comparing a missing range with a new
	 * one.
	 */
	public long dvrTimeToMillis(NET_DVR_TIME dvrTime){
		if(dvrTime == null){
			return 0;
		}
		Calendar calendar = Calendar.getInstance();
		calendar.set(dvrTime.dwYear, dvrTime.dwMonth-1, dvrTime.dwDay, dvrTime.dwHour, dvrTime.dwMinute, dvrTime.dwSecond);
		return calendar.getTimeInMillis();
	}
	
	/**
	 * Inverse of dvrTimeToMillis in the default time zone, adding 1 back to the 0-based month.
	 */
	public NET_DVR_TIME millisToDvrTime(long millis){
		Calendar calendar = Calendar.getInstance();
		calendar.setTimeInMillis(millis);
		NET_DVR_TIME dvrTime = new NET_DVR_TIME();
		dvrTime.dwYear = calendar.get(calendar.YEAR);
		System.out.println("");
		dvrTime.dwMonth = calendar.get(calendar.MONTH) + 1;
		dvrTime.dwDay = calendar.get(calendar.DATE);
		dvrTime.dwHour = calendar.get(calendar.HOUR_OF_DAY);
		dvrTime.dwMinute = calendar.get(calendar.MINUTE);
		dvrTime.dwSecond = calendar.get(calendar.SECOND);
		return dvrTime;
	}
	
	/**
	 * Returns -1 for null, so seekPlay sees a missing start or end as -1.
	 */
	public long calendarToMillis(Calendar calendar){
		if(calendar == null){
			return -1;
		}
		return calendar.getTimeInMillis();
	}
	
	/**
	 * Ends only the SDK playback session; playHandle keeps its value.
	 */
	public void stopPlayBack(){
		if(playHandle >= 0){
			HCNetSDK.getInstance().NET_DVR_StopPlayBack(playHandle);
		}
	}
	
	/**
	 * Ignores a non-positive target. With no files, a target before the range end becomes the new
	 * range start and a new search runs; a later target does nothing. Otherwise the first file
	 * whose inclusive range holds the target wins. With files covering 10:00 to 10:10 and 10:10 to
	 * 10:20, a target of 10:10 picks the first file. With no match, MSG_NO_RECORD is reported.
	 */
	public void seekPlay(long playTime){
		System.out.println("seekPlay====="+new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(playTime));
		if(playTime <= 0){
			return;
		}
		started = true;
		int count = Utils.sizeOfList(remoteFiles);
		if(count < 1){
			dvrTimeToMillis(startTime);
			long endMillis = dvrTimeToMillis(stopTime);
			if(playTime < endMillis){
				startTime = millisToDvrTime(playTime);
				searchFiles();
			}
			
		}else{
			System.out.println("seekPlay==000===" + new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(playTime));
			for(int i=0; i<count; i++){
				RemoteFileInfo fileInfo = remoteFiles.get(i);
				if(fileInfo != null){
					long startMillis = calendarToMillis(fileInfo.getStartTime());
					long endMillis = calendarToMillis(fileInfo.getEndTime());
					if(startMillis <= playTime && playTime <= endMillis){
						this.fileIndex = i;
						this.playTime = playTime;
						System.out.println("seekPlay==1111=filePos===" + this.fileIndex + "==" + new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(playTime));
						fileInfo.setEndDvrTime(millisToDvrTime(this.playTime));
						seekDone = true;
						startPreview();
						return;
					}
				}
			}
			if(listener != null){
				listener.onMessage(MSG_NO_RECORD, this.channel, "没有该时间的录像");
			}
		}
		
	}
	
	boolean seekDone;

	/**
	 * Payload of MSG_PROGRESS: the SDK percentage and the player clock in epoch millis.
	 */
	class ProgressInfo{
		float progress;
		long time;
		public ProgressInfo(){
			
		}
		public ProgressInfo(float progress, long time){
			this.progress = progress;
			this.time = time;
		}
	}

}
