/*
 * Shows one camera channel's live stream on a SurfaceView and steers the camera by touch.
 * startPreview hands a preview request and a data callback to a start thread. The stream header
 * then reaches processRealData, which takes a player port, opens the stream and sets pendingPlay.
 * Playback starts at once if the surface exists, or later in surfaceCreated, so the header and the
 * surface may arrive in either order. playPort, oldPort, pendingPlay and surfaceReady carry the
 * state between these paths. Drags become direction commands through NET_DVR_PTZControl_Other, and
 * a double tap toggles the layout size.
 */
package app.sh.iuiot.app.playback;

import android.content.Context;
import android.graphics.PixelFormat;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.widget.RelativeLayout;

import com.hikvision.netsdk.HCNetSDK;
import com.hikvision.netsdk.NET_DVR_PREVIEWINFO;
import com.hikvision.netsdk.RealPlayCallBack;

import org.MediaPlayer.PlayM4.Player;

public class HCSurfaceView extends SurfaceView implements SurfaceHolder.Callback, View.OnTouchListener {
	float			aspectRatio			= 0.75f;
	SurfaceHolder	surfaceHolder;
	int				lastChannel			= -1;
	int				bufferedFrames;
	ErrorListener	errorListener;

	int				frameCount;
	int				decodeFlag;

	/**
	 * 当前占满窗口
	 */
	boolean			fullScreen;
	Object			lock;
	long			lastDownTime;
	long			firstClickTime;
	int				clickCount;
	int				layoutWidth;
	/**
	 * 视频显示的大小
	 */
	private int		videoWidth			= 0;

	private int		videoHeight			= 0;

	/**
	 * Starts at -1; startPreview does anything beyond showing the view only while this stays
	 * negative.
	 */
	public int		loginId				= -1;

	/**
	 * Player port for the open stream, -1 when none; processRealData takes one on the stream
	 * header, and stopPlayer resets it only after a full release.
	 */
	private int		playPort			= -1;

	/**
	 * Port last bound to this surface as its video window, which surfaceDestroyed detaches; -1
	 * when nothing is bound.
	 */
	private int		oldPort				= -1;

	int				channel				= -1;

	private boolean	surfaceReady		= false;

	RealPlayCallBack	realPlayCallBack;

	HCRelativeLayout2.PlayListener	layoutListener;
	/**
	 * 扩大时保存窗口大小
	 */
	int				savedWidth, savedHeight;

	/**
	 * Direction code last sent to the camera; a move sends a command only when the new code
	 * differs, and stopPtzControl sets it to -1.
	 */
	private int		ptzDirection;

	int				userId				= -1;

	private int		ratio, gain;

	private boolean	videoWindowFailed;
	private int		streamType;

	/**
	 * Set once the stream is opened, so that a surface created afterwards starts playback;
	 * stopPreview clears it.
	 */
	private boolean	pendingPlay;
	final int		bufferSize			= 1500000;

	// 参数双击间隔时间
	final int		doubleClickTimeoutNs	= 400000 * 1000;

	public HCSurfaceView(Context context) {
		super(context);
		init();
	}

	public HCSurfaceView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	public HCSurfaceView(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		init();
	}

	public void setLayoutWidth(int layoutWidth) {
		this.layoutWidth = layoutWidth;
	}

	/**
	 * 设置异常监听
	 * 
	 * @param errorListener
	 */
	public void setErrorListener(ErrorListener errorListener) {
		this.errorListener = errorListener;
	}

	/**
	 * All three constructors call this, so lock is non-null afterwards and the view receives its
	 * own surface callbacks.
	 */
	public void init() {
		getHolder().addCallback(this);
		lock = new Object();
	}

	public int getLoginId() {
		return loginId;
	}

	/**
	 * @return the ratio
	 */
	public int getRatio() {
		return ratio;
	}

	/**
	 * @param ratio
	 *            the ratio to set
	 */
	public void setRatio(int ratio) {
		this.ratio = ratio;
	}

	/**
	 * @return the gain
	 */
	public int getGain() {
		return gain;
	}

	/**
	 * @param gain
	 *            the gain to set
	 */
	public void setGain(int gain) {
		this.gain = gain;
	}

	@Override
	public void surfaceCreated(SurfaceHolder holder) {
		System.out.println("HCSurfaccView surfaceCreated===========chanNo=" + channel + "==========");
		surfaceReady = true;
		setZOrderOnTop(true);
		getHolder().setFormat(PixelFormat.TRANSPARENT);
		this.surfaceHolder = holder;
		System.out.println("HCSurfaccView surfaceCreated===========m_iPort=======" + playPort);
		// Rebinds only when a channel and a port already exist, that is, when the stream header
		// came before the surface.
		if (channel >= 0 && playPort != -1) {
			if (holder.getSurface().isValid()) {
				if (!Player.getInstance().setVideoWindow(playPort, 0, holder)) {
					System.out.println("=surfaceCreated==surfaceCreated faild=");
					videoWindowFailed = true;
				} else {
					videoWindowFailed = false;
					oldPort = playPort;
					System.out.println("=surfaceCreated==surfaceCreated success=");
				}
			}
			System.out.println("HCSurfaccView surfaceCreated===========NeekSetPlay=======" + pendingPlay);
			if (pendingPlay) {
				startPlay();
			}
		}
	}

	@Override
	public void surfaceDestroyed(SurfaceHolder holder) {
		System.out.println("HCSurfaccView surfaceDestroyed=======chanNo=" + channel + "==========oldPort====" + oldPort);
		surfaceReady = false;
		// oldPort holds the first port opened since the last teardown. Resetting it makes the
		// window detach at most once until the surface is bound again or a new stream header sets it.
		if (channel >= 0 && oldPort != -1) {
			if (holder.getSurface().isValid()) {
				if (!Player.getInstance().setVideoWindow(oldPort, 0, null)) {
					System.out.println("=surfaceDestroyed==setVideoWindow faild=");
				} else {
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
	 * 更新surfaceView的大小
	 */
	public void updateSize(int width) {
		// Half the given width, with the height at 3:4 of that; a width of 1280 gives 640 by 480.
		videoWidth = width / 2;
		videoHeight = videoWidth * 3 / 4;
		System.out.println("=m_iWidth===" + videoWidth + "==m_iHeight=" + videoHeight);
	}

	public int getVideoWidth() {
		return videoWidth;
	}

	public void setVideoWidth(int videoWidth) {
		this.videoWidth = videoWidth;
	}

	public int getVideoHeight() {
		return videoHeight;
	}

	public void setVideoHeight(int videoHeight) {
		this.videoHeight = videoHeight;
	}

	/**
	 * @return the playPort
	 */
	public int getPlayPort() {
		return playPort;
	}

	/**
	 * @param playPort
	 *            the playPort to set
	 */
	public void setPlayPort(int playPort) {
		this.playPort = playPort;
	}

	/**
	 * 开始播放
	 * 
	 * @param iUserID
	 */
	public void startPreview(int iUserID, int iChan, int streamType) {
		setVisibility(View.VISIBLE);
		if (loginId < 0) {
			this.userId = iUserID;
			this.channel = iChan;
			this.streamType = streamType;
			// 通道和用户ID可用时开始播放
			if (channel >= 0 && userId >= 0) {
				RealPlayCallBack cb = getRealPlayCallBack();
				System.out.println("surfaceView startPreview ");
				if (cb == null) {
					System.out.println("startPreview===realPlayCallBack  null==");
					if (errorListener != null) {
						errorListener.onError(102, channel, "播放失败");
					}
					return;
				}
				// 对预览参数赋值
				NET_DVR_PREVIEWINFO previewInfo = new NET_DVR_PREVIEWINFO();
				previewInfo.lChannel = iChan;
				previewInfo.dwStreamType = streamType;
				previewInfo.bBlocked = 1;
				System.out.println("=surfaceView startPreview=iUserID==" + iUserID + "==iChan=" + iChan + "==streamType=" + streamType);
				// 开启预览主线程
				if (null != lock) {
					setVisibility(View.VISIBLE);
					// The request and this view's callback go to RealPlayStartThread, so the
					// connection work runs off the calling thread.
					new RealPlayStartThread(this, previewInfo, cb).start();
					setZOrderOnTop(true);
				}
			} else {
				// Reached when the channel or the user id is negative; reports code 100 for the
				// channel.
				if (errorListener != null) {
					errorListener.onError(100, channel, "设备不在线");
				}
			}
		}
	}

	/**
	 * 停止播放
	 */
	public void stopPreview() {
		System.out.println("stopPreview========chanNo==" + channel + ";m_iPort===" + playPort);
		// pendingPlay is cleared so that a surface created after this does not start playback
		// again.
		setZOrderOnTop(false);
		pendingPlay = false;
		setVisibility(View.GONE);
		new RealPlayStopThread(this).start();
	}

	/**
	 * Stops sound, then calls stop, closeStream and freePort, each only if the one before
	 * succeeded. playPort returns to -1 only when all three succeed, so after a failure a new
	 * stream header will not take another port.
	 */
	public void stopPlayer() {
		Player.getInstance().stopSound();
		if (!Player.getInstance().stop(playPort)) {
			System.out.println("==stopPlayer==stop faild");
		} else if (!Player.getInstance().closeStream(playPort)) {
			System.out.println("==stopPlayer==closeStream faild");
		} else if (!Player.getInstance().freePort(playPort)) {
			System.out.println("==stopPlayer==freePort faild");
		} else {
			playPort = -1;
		}
	}

	private RealPlayCallBack getRealPlayCallBack() {
		if (realPlayCallBack == null) {
			realPlayCallBack = new RealPlayDataCallback(this);
		}
		return realPlayCallBack;
	}

	public void startPlay() {
		System.out.println("HCSurfaccView surfaceCreated====chanNo=" + channel + "=======setStartPlay=======" + pendingPlay + ";m_iPort="
				+ playPort);
		// Renders into this view's own holder; a failure is reported as 102, but sound is still
		// attempted.
		if (!Player.getInstance().play(playPort, getHolder())) {
			System.out.println("processRealData=====play faild=" + Player.getInstance().getLastError(playPort));
			if (errorListener != null) {
				errorListener.onError(102, channel, "播放失败");
			}
		}
		if (!Player.getInstance().playSound(playPort)) {
			System.out.println("processRealData=====play playSound");
		}
	}

	/**
	 * 处理数据回调
	 */
	public void processRealData(int playViewNo, int dataType, byte[] buffer, int size, int streamMode) {
		// Header packets set up the player, while every other packet goes to inputData on the
		// current port; a header arriving while a port is held is ignored.
		if (HCNetSDK.NET_DVR_SYSHEAD == dataType) {
			if (playPort == -1) {
				playPort = Player.getInstance().getPort();
				if (oldPort < 0) {
					oldPort = playPort;
				}
				System.out.println("====processRealData=====m_iPort====" + playPort);
				if (playPort == -1) {
					System.out.println("processRealData===getPort faild");
					if (errorListener != null) {
						errorListener.onError(102, channel, "播放失败");
					}
					return;
				}
				// With an empty header a port is taken, but no stream is opened and play does not
				// start.
				if (size > 0) {
					if (!Player.getInstance().setStreamOpenMode(playPort, streamMode)) {
						System.out.println("processRealData===setStreamOpenMode=faild");
						if (errorListener != null) {
							errorListener.onError(102, channel, "播放失败");
						}
						return;
					} else {
						if (!Player.getInstance().openStream(playPort, buffer, size, 0x4b000)) {
							System.out.println("processRealData=====openStream faild");
							if (errorListener != null) {
								errorListener.onError(102, channel, "播放失败");
							}
							return;
						} else {
							pendingPlay = true;
							if (surfaceReady) {
								startPlay();
							}
						}
					}
				}
			}
		} else {
			System.out.println("processRealData input Data chann==" + channel);
			if (!Player.getInstance().inputData(playPort, buffer, size)) {
				System.out.println("processRealData=====inputData faild chann=" + channel);
			}
		}
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		float x = event.getX();
		float y = event.getY();
		switch (event.getAction()) {
			case MotionEvent.ACTION_DOWN:
				lastDownTime = System.nanoTime();
				if (clickCount == 0) {
					firstClickTime = lastDownTime;
				}
				touchDownX = x;
				touchDownY = y;
				clickCount++;
				break;
			case MotionEvent.ACTION_UP:
			case MotionEvent.ACTION_CANCEL:
				// Every lift or cancel ends the current camera movement before the tap check.
				stopPtzControl();
				// 双击时间判断
				if (System.nanoTime() - firstClickTime < doubleClickTimeoutNs) {
					if (clickCount > 1) {
						clickCount = 0;
						firstClickTime = 0;
						toggleFullScreen();
					} else {
						System.out.println("doubleClick count<2");
					}
				} else {
					System.out.println("doubleClick timeout");
					clickCount = 0;
					firstClickTime = 0;
				}
				break;
			case MotionEvent.ACTION_MOVE:
				updateDirection(x, y);
				break;
		}
		return true;
	}

	/**
	 * 全屏与窗口切换
	 */
	public void toggleFullScreen() {
		System.out.println("=onDoubleClick==");
		if (fullScreen) {
			// The parent must be a RelativeLayout, since the params are cast to
			// RelativeLayout.LayoutParams.
			RelativeLayout.LayoutParams lparams = (RelativeLayout.LayoutParams) getLayoutParams();
			lparams.leftMargin = 0;
			lparams.topMargin = 0;
			lparams.width = savedWidth;
			// The height is derived from aspectRatio, not from savedHeight; a saved width of 640
			// gives 480.
			lparams.height = (int) (lparams.width * aspectRatio);
			setLayoutParams(lparams);
			fullScreen = false;
		} else {
			savedWidth = getWidth();
			savedHeight = getHeight();
			fullScreen = true;
			// Uses layoutWidth, which setLayoutWidth must supply beforehand; a width of 1080
			// yields a height of 810.
			RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(layoutWidth, (int) (layoutWidth * aspectRatio));
			params.leftMargin = 0;
			params.topMargin = 0;
			setLayoutParams(params);
		}
	}

	float	touchDownX;
	float	touchDownY;

	public void updateDirection(float x, float y) {

		float offsetX = x - touchDownX;
		float offsetY = y - touchDownY;
		float xAbs = Math.abs(offsetX);
		float yAbs = Math.abs(offsetY);
		// The angle from horizontal is asin(|dy| / distance) in whole degrees. A move of 30 right
		// and 40 down gives asin(0.8) ≈ 53, a diagonal, and picks 28. With no movement the asin is
		// NaN and Math.round gives 0, which falls in the horizontal band.
		double distance = Math.sqrt((xAbs * xAbs + yAbs * yAbs));
		double tan = yAbs / xAbs;
		int angle = Math.round((float) (Math.asin(yAbs / distance) / Math.PI * 180));
		System.out.println("==make_direction==round=" + angle);
		int direction = -1;
		// Up to 10 degrees counts as horizontal, 11 to 80 as diagonal and 81 to 90 as vertical.
		// Screen y grows downward, so offsetY >= 0 means the finger moved down.
		if (angle >= 0 && angle <= 10) {
			if (offsetX >= 0) {
				direction = 24;
			} else {
				direction = 23;
			}
		} else if (angle > 10 && angle <= 80) {
			if (offsetX >= 0) {
				if (offsetY >= 0) {
					direction = 28;
				} else {
					direction = 26;
				}
			} else {
				if (offsetY >= 0) {
					direction = 27;
				} else {
					direction = 25;
				}
			}
		} else if (angle > 80 && angle <= 110) {
			if (offsetY >= 0) {
				direction = 22;
			} else {
				direction = 21;
			}
		}
		// Only a change of band sends a command, so a drag repeats nothing while it stays in one
		// band.
		if (direction >= 0 && direction != ptzDirection) {
			ptzDirection = direction;
			sendPtzControl();
		}
	}

	public void sendPtzControl() {
		// Nothing is sent until startPreview has stored a non-negative user id and channel.
		if (userId >= 0 && channel >= 0 && ptzDirection >= 0) {
			HCNetSDK.getInstance().NET_DVR_PTZControl_Other(userId, channel, ptzDirection, 0);
		}
	}

	public void stopPtzControl() {
		if (userId >= 0 && channel >= 0 && ptzDirection >= 0) {
			// Sends the same direction with 1 in place of 0 in the last argument, then clears
			// ptzDirection so that the next move sends again.
			HCNetSDK.getInstance().NET_DVR_PTZControl_Other(userId, channel, ptzDirection, 1);
			ptzDirection = -1;
		}
	}

	/**
	 * 设置监听
	 * 
	 * @param playListener
	 */
	public void setLayoutListener(HCRelativeLayout2.PlayListener playListener) {
		this.layoutListener = playListener;
	}

	/**
	 * Codes seen here are 100 from startPreview when the channel or the user id is negative, and
	 * 102 from every other failure path.
	 */
	public interface ErrorListener {
		void onError(int error, int chann, String msg);
	}
}
