/*
 * Plays back a recorded camera video file over a DeviceConnection2 client, with a seek bar, a
 * play/pause button, and top and bottom bars that slide in and out. Intent extras and a percent
 * saved in the database pick the file and the start position. Once the control channel is ready, a
 * prepare request is sent; its reply gives the frame count and rate, the video stream is opened,
 * and a play request follows. Frames arrive in onBitmap, whose frame index drives the shared
 * currFrameSize, currPercent, seek bar and time labels until the end or a timeout. The char status
 * field, changed through setStatus, gates drawing, the seek bar and the button, and progress is
 * saved again in onStop.
 */
package app.sh.iuiot.app;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import app.sh.iuiot.R;
import app.sh.iuiot.control.MainService;
import app.sh.iuiot.control.smarthome.IPCParcel;
import app.sh.iuiot.control.table.CIPCVideoRecord;
import app.sh.iuiot.control.table.DbOperator;
import app.sh.iuiot.custom.IPCVideoLayout;
import app.sh.iuiot.smarthome.model.table.UserInfo;
import app.sh.iuiot.utils.DateUtil;
import app.sh.iuiot.utils.InputeValidate;
import app.sh.iuiot.utils.Log;
import app.sh.iuiot.utils.Utils;
import app.sh.iuiot.utils.ViewUtil;

import com.evbedor.network.DeviceConnection2;
import com.evbedor.network.VideoChannel;

import java.util.Timer;
import java.util.TimerTask;

/**
 * 录像回放界面, 支持拖动进度
 */
public class IPCRecordVideoView extends BaseActivity implements DeviceConnection2.ControlListener {

	/**
	 * Connection settings copied from the intent. The ports stay -1 and connectType 1 when extras
	 * are missing, and isTcpConfigured decides whether tcpIp is used at all.
	 */
	String deviceSn;
	String tcpIp;
	int tcpDataPort = -1;
	int tcpControlPort = -1;
	int connectType = 1;
	boolean isLan = true;			// 在局域网内

	String videoId;
	String fileName;
	long fileSize;				// 文件大小

	DeviceConnection2 videoClient;
	long duration;
	ImageView videoView;
	SeekBar progressBar;
	TextView currTimeView;
	TextView totalTimeView;

	/**
	 * toolMargin is the measured height of the bottom bar and toolHeight is the screen height;
	 * setToolPosition derives both slide offsets from them.
	 */
	int toolMargin;
	int toolHeight;
	boolean toolVisible;
	Timer hideToolTimer;
	ImageView playButton;
	TextView additionTimeView;
	Timer timeoutTimer;
	LinearLayout toolLayout, videoTitleLayout;


	float currPercent;		// 播放进度百分比

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Extras and the saved position are read before super.onCreate, so deviceSn, fileName and
		// currPercent are already set when the base class's onCreate runs.
		loadIntentExtras();
		super.onCreate(savedInstanceState);
	}

	public void loadIntentExtras() {
		Intent intent = getIntent();
		if(intent != null) {
			deviceSn = intent.getStringExtra("device_sn");
			tcpIp = intent.getStringExtra("tcp_ip");
			tcpDataPort = intent.getIntExtra("tcp_data_port", -1);
			tcpControlPort = intent.getIntExtra("tcp_control_port", -1);
			videoId = intent.getStringExtra("video_id");
			isLan = intent.getBooleanExtra("is_lan", true);
			fileName = intent.getStringExtra("file_name");
			fileSize = intent.getLongExtra("file_size", 0L);
			connectType = intent.getIntExtra("connect_type", 1);
		}

		// The saved position is a whole percent keyed by device, file name and user. It is read
		// only when a file name was given, and the operator is closed even when the lookup throws.
		DbOperator optor = null;
		try {
			optor = new DbOperator(this);
			CIPCVideoRecord rcdVideo = new CIPCVideoRecord();
			if(!TextUtils.isEmpty(fileName)) {
				if(optor != null && rcdVideo != null) {
					lastPosition = rcdVideo.getRecordPercent(optor.getDatabase3(), deviceSn, fileName, UserInfo.userId);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if(optor != null) {
				optor.close();
			}
		}

		// Converts the stored percent to a fraction, e.g. 45 becomes 0.45. With no file name,
		// lastPosition stays 0 and playback starts at the beginning.
		currPercent = lastPosition / 100.0f;	// 百分比
		System.out.println("===get_last_page_data=curr_percent==" + currPercent);
	}

	/**
	 * 初始化窗口和连接
	 */
	@Override
	public void initData() {
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);	// 保持屏幕常亮
		// Android requires requestWindowFeature to be called before setContentView, so this order
		// must hold.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		setContentView(R.layout.app_smarthome_ipc_video);
		// The client gets this activity as its ControlListener, so onStatus, onObject and onBitmap
		// are its callbacks into this screen.
		videoClient = DeviceConnection2.getInstance(this, deviceSn, this, DeviceConnection2.VIDEO_TYPE_B);
		videoClient.setUseTcp(isLan);
		videoClient.setConnectType(connectType);
		// Without a non-empty, valid IP, setAddress is skipped.
		if(isTcpConfigured()) {
			videoClient.setAddress(tcpIp, tcpDataPort, tcpControlPort);		// 设置IP地址
		}

		// Clamps the saved fraction to 0..1 before initViews turns it into the seek bar's 0..100
		// progress.
		if(currPercent > 1.0f) {
			currPercent = 1.0f;
		}
		if(currPercent < 0.0f) {
			currPercent = 0.0f;
		}


		initViews();
	}

	@Override
	public void initViews() {
		super.initViews();
		videoView = (ImageView) findViewById(R.id.video);
		playButton = (ImageView) findViewById(R.id.play_btn);
		currTimeView = (TextView) findViewById(R.id.currTime);
		totalTimeView = (TextView) findViewById(R.id.totalTime);
		progressBar = (SeekBar) findViewById(R.id.progress);
		toolLayout = (LinearLayout) findViewById(R.id.layout_tool);
		videoTitleLayout = (LinearLayout) findViewById(R.id.layout_title);
		additionTimeView = (TextView) findViewById(R.id.txt_addition_time);

		// The seek bar is used as 0..100, one step per percent, so 0.45 shows as 45.
		progressBar.setProgress((int)(currPercent * 100));
		pageStatusInfo.setTextColor(getResources().getColor(R.color.unlock_bottom_txt_color));

		if(fileName != null) {
			TextView videoName= (TextView) findViewById(R.id.video_name);
			videoName.setText(fileName);
		}

		showPageInfoDefault("正在努力加载录像...");

		bindClickListeners();

		// First connection attempt. If the control channel is not ready it only reconnects, and
		// the prepare is sent later from onStatus.
		connectAndPrepare();
	}

	@Override
	public void bindClickListeners() {
		super.bindClickListeners();

		// Registered under the class name and removed by the same key in onDestroy.
		MainService.addListener(IPCRecordVideoView.class.getName(), this);
		// 播放/暂停
		playButton.setOnClickListener(clickListener);

		toolHeight = ViewUtil.getScreenHeight(this);

		// The bar height is known only after layout, so it is read here once. The listener then
		// removes itself, and both bars start hidden with no animation.
		toolLayout.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
			@Override
			public void onGlobalLayout() {
				toolMargin = toolLayout.getHeight();
				setToolPosition(true, false);		// 默认下方

				toolLayout.getViewTreeObserver().removeGlobalOnLayoutListener(this);
			}
		});

		((IPCVideoLayout)findViewById(R.id.layout_page)).setTouchEventListener(new IPCVideoLayout.TouchEventListener() {

			@Override
			public void onEvent(MotionEvent event) {
				// Any touch on the page layout restarts the three-second hide timer.
				scheduleHideTool();
			}
		});
		findViewById(R.id.back_btn).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});

		updateSeekBarState();

		uiHandler = new Handler() {

			@Override
			public void handleMessage(Message msg) {
				switch(msg.what) {
                    case MSG_CONNECTED:


                        break;

                    case MSG_DISCONNECTED:

                        break;
                }
			}

		};

		// A press on the picture toggles the bars, and showing them cancels the pending hide.
		// Returning true consumes the event.
		videoView.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				switch (event.getAction()) {
					case MotionEvent.ACTION_DOWN:
						if (toolVisible) {
							setToolPosition(false, false);
						} else {
							cancelHideTool();

							setToolPosition(false, true);

						}
						break;
					default:
						break;
				}

				return true;
			}
		});
	}

	/**
	 * The seek bar is live when status holds every bit of STATUS_PLAYING or of STATUS_ENDED, e.g.
	 * 0x52 (paused) or 0x202 (ended); otherwise its listener is removed and it ignores input. Each
	 * setStatus call lands here, so a new listener is attached on every such change.
	 */
	public void updateSeekBarState() {
		if((status & STATUS_PLAYING) == STATUS_PLAYING ||
				(status & STATUS_ENDED) == STATUS_ENDED) {
			progressBar.setClickable(true);
			progressBar.setEnabled(true);
			progressBar.setFocusable(true);
			progressBar.setFocusableInTouchMode(true);
			progressBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
				@Override
				public void onProgressChanged(SeekBar seekBar, int progress,
						boolean fromUser) {
					System.out.println("====on_progress_changed==");
					// This fires for setProgress during playback as well as for drags, since
					// fromUser is not checked. While a seek waits for a matching frame, changes
					// are ignored so currPercent keeps the target.
					if (!seekPending) {
						currPercent = progress / 100.0f;

						scheduleHideTool();

						updateTimeView();

						// Reaching 100, by drag or by playback, ends playback here too.
						if(currPercent >= 1) {
							onPlaybackFinished();
						}
					}
				}

				@Override
				public void onStartTrackingTouch(SeekBar seekBar) {
					System.out.println("===seek_bar_on_start_tracking_touch=");
					isSeeking = true;
				}

				@Override
				public void onStopTrackingTouch(SeekBar seekBar) {
					System.out.println("===seek_bar_on_stop_tracking_touch=");
					// After the end there is no open session to seek in, so a new prepare is sent
					// starting at the dragged percent now held in currPercent.
					if((status & STATUS_ENDED) == STATUS_ENDED) {
						connectAndPrepare();
					} else {
						sendSeek(seekBar.getProgress());
						// Estimates the target frame, e.g. progress 50 of 3000 frames gives 1500.
						// It then marks the seek pending, so onBitmap ignores frames far from that
						// target.
						currFrameSize = (long)(seekBar.getProgress() / 100.0 * frameSize);
						seekPending = true;
					}
					isSeeking = false;
				}
			});


		} else {
			progressBar.setOnSeekBarChangeListener(null);
			progressBar.setClickable(false);
			progressBar.setEnabled(false);
			progressBar.setFocusable(false);
			progressBar.setFocusableInTouchMode(false);
		}
	}

	/**
	 * 设置控制面板的位置，显示或隐藏
	 * @param isInit 是否初始化
	 * @param visible 是否显示
	 */
	public void setToolPosition(boolean isInit, boolean visible) {
		System.out.println("==set_tool_position=is_init=" + isInit + "==visible=" + visible);
		// Runs only for the initial placement or when visibility changes, so repeated hide
		// requests do nothing.
		if(isInit || toolVisible != visible) {
			toolLayout.clearAnimation();
			videoTitleLayout.clearAnimation();
			// Offset for the bottom bar; the title bar moves the same distance upward. With a 1920
			// px screen and a 160 px bar, the offset is 1760 when shown and 1920 when hidden.
			int height = (visible ? toolHeight - toolMargin : toolHeight);
			if(isInit) {
				// Zero-length animations with fillAfter just park the bars at the offset without
				// visible motion.
				TranslateAnimation translate = new TranslateAnimation(0, 0, 0, height);
				translate.setDuration(0);
				translate.setFillAfter(true);
				toolLayout.startAnimation(translate);

				TranslateAnimation translate1 = new TranslateAnimation(0, 0, 0, -height);
				translate1.setDuration(0);
				translate1.setFillAfter(true);
				videoTitleLayout.startAnimation(translate1);
			} else {
				// Showing slides from the offset back to the layout position and hiding slides out
				// to it, over 300 ms each; fillAfter keeps the end position.
				TranslateAnimation translate = new TranslateAnimation(0, 0, (visible ? height : 0), (visible ? 0 : height));
				System.out.println("===translate====" + height);
				translate.setDuration(300);
				translate.setFillAfter(true);
				toolLayout.startAnimation(translate);

				TranslateAnimation translate1 = new TranslateAnimation(0, 0, (visible? -height: 0), (visible ? 0 : -height));
				System.out.println("===translate====" + height);
				translate1.setDuration(300);
				translate1.setFillAfter(true);
				videoTitleLayout.startAnimation(translate1);
			}
			toolVisible = visible;
		}
	}

	/**
	 * Each call replaces the previous timer, so the bars hide three seconds after the last call.
	 * The hide is posted to the UI thread because views must not be touched from the Timer thread.
	 */
	public void scheduleHideTool() {
		cancelHideTool();
		hideToolTimer = new Timer();
		Log.println("==begin_tanslate_tool===000");
		hideToolTimer.schedule(new TimerTask() {
			@Override
			public void run() {
				runOnUiThread(new Runnable() {
					public void run() {
						setToolPosition(false, false);     //两头动画
					}
				});
			}
		}, 3000l);
	}

	public void cancelHideTool() {
		if(hideToolTimer != null) {
			hideToolTimer.cancel();
		}
	}


	@Override
	public void onNetworkConnected(Context context, Intent intent) {
		super.onNetworkConnected(context, intent);
		// A restored network triggers a fresh connect-and-prepare from currPercent.
		connectAndPrepare();
	}

	@Override
	public void onNetworkDisconnected(Context context, Intent intent) {
		dismissLoading();
		// With IDLE set, showError takes its not-playing branch, and action -1000 makes it call
		// restart(true) on the client.
		setStatus(STATUS_IDLE);
		// 网络不可用
		showError("当前网络不可用", -1000, "重试");
	}

	public boolean isTcpConfigured() {
		return !TextUtils.isEmpty(tcpIp) && InputeValidate.isIpAddress(tcpIp);
	}

	@Override
	public void showCcStatus(String status) {
		// The toast appears only for non-P2P connections.
		if(videoClient != null && !videoClient.isP2p()) {
			showToast("中控机掉线，请重启中控机");
		}
	}

	@Override
	public void onViewClick(View view) {
		super.onViewClick(view);

		switch(view.getId()) {
			// 播放/暂停
			case R.id.play_btn:
			{
				System.out.println("====curr_status===" + Integer.toHexString(status & 0xffff));
				// With the playing bits set, the paused pattern 0x52 resumes and any other status
				// pauses. Without them, the file is prepared again.
				if((status & STATUS_PLAYING) == STATUS_PLAYING) {
					if((status & (STATUS_PLAYING | STATUS_PAUSED)) == (STATUS_PLAYING | STATUS_PAUSED)) {
						sendPlay();
					} else {
						sendPause();
					}
				} else {
					connectAndPrepare();
				}
				scheduleHideTool();
			}

			break;
		}
	}

	@Override
	protected void onDestroy() {
		MainService.removeListener(IPCRecordVideoView.class.getName());
		// P2P clients are fully stopped; others stop the video and its player. Both timers are
		// cancelled so no hide or finish callback runs on a destroyed screen.
		if(videoClient != null) {
			if(videoClient.isP2p()) {
				videoClient.stopAll();
			} else {
				videoClient.stopVideo();
				videoClient.stopVideoPlayer();
			}
		}
		cancelTimeout();
		cancelHideTool();
		uiHandler = null;
		super.onDestroy();
	}

	/**
	 * 确保连接可用
	 * @return 连接是否可用
	 */
	public boolean ensureConnected() {
		// Returns true only when the control channel is ready. Otherwise it reconnects and marks
		// PREPARING, so a second call during that attempt does not reconnect again, and returns
		// false.
		boolean bRet = false;
		if(videoClient != null) {
			if(!videoClient.isControlReady()) {
				if((status & STATUS_PREPARING) != STATUS_PREPARING) {
					setStatus(STATUS_PREPARING);
					cancelTimeout();
					videoClient.reconnect();
				}
			} else {
				bRet = true;
			}
		}
		return bRet;

	}

	/**
	 * 开启一个连接准备播放
	 */
	public void connectAndPrepare() {
		// Prepare, seek bar and button updates happen only when the control channel is already
		// ready. Otherwise the loading text stays until onStatus with 102 calls sendPrepare.
		showLoading("正在拼命为您加载录像...");
		if(videoClient != null && ensureConnected()) {
			sendPrepare();
			updateSeekBarState();
			updatePlayButton();
		}
	}

	/**
	 * 开始播放
	 */
	public void startPlayback() {
		showLoading("正在拼命为您加载录像...");
		// The play request is built on PlayThread, and sendParcel then hands it to another thread.
		new PlayThread().start();
	}

	public void beforePrepare() {}

	public void beforePause() {}

	public void beforePlay() {}

	@Override
	protected void onPause() {
		super.onPause();
	}

	@Override
	protected void onStop() {
		// Saves the fraction as it stands at stop time, which is 0 after playback has finished.
		saveProgress(currPercent);
		super.onStop();
	}

	public void sendPrepare() {
		// A new prepare clears any pending seek, cancels the end timeout, and sends the file name
		// with the start percent, e.g. 0.37 sends seek 37.
		seekPending = false;
		if((status & STATUS_PREPARED) != STATUS_PREPARING) {
			cancelTimeout();
			setStatus(STATUS_PREPARED);
			IPCParcel parcel = new IPCParcel('\u3012');
			parcel.setFileName(fileName);
			System.out.println("=prepare()=curr_percent===" + currPercent + "==curr_percent====" + (int)(currPercent * 100));
			parcel.setSeek((int) (currPercent * 100));
			sendParcel(parcel);
		}
	}

	public void sendPause() {
		if(!ensureConnected()) {
			setStatus(STATUS_IDLE);
			connectAndPrepare();
		} else {
			IPCParcel parcel = new IPCParcel('\u3014');
			// sendPause sends this command with flag 1, while sendPlay and PlayThread send it with
			// flag 0. flushVideo runs after the request is handed off.
			parcel.setFlag((byte)1);
			sendParcel(parcel);
			setStatus(STATUS_PAUSED);
			if(videoClient != null) {
				videoClient.flushVideo();
			}
		}
	}

	public void sendPlay() {
		// PLAYING is set before the connection check so the picture becomes visible. If the
		// channel is not ready, status falls back to IDLE and a new prepare starts.
		setStatus(STATUS_PLAYING);
		if(!ensureConnected()) {
			setStatus(STATUS_IDLE);
			connectAndPrepare();
		} else {
			IPCParcel parcel = new IPCParcel('\u3014');
			parcel.setFlag((byte)0);
			sendParcel(parcel);
			if(videoClient != null) {
				videoClient.resumeVideo();
			}
		}
	}

	public void updatePlayButton() {
		// Shows the play icon only for the paused pattern 0x52; every other status, including idle
		// and ended, shows the pause icon.
		if((status & (STATUS_PAUSED | STATUS_PLAYING)) == (STATUS_PAUSED | STATUS_PLAYING)) {
			playButton.setImageResource(R.drawable.app_ipc_play_selector);
		} else {
			playButton.setImageResource(R.drawable.app_ipc_pause_selector);
		}
	}

	public void sendSeek(int progress) {
		if(!ensureConnected()) {
			setStatus(STATUS_IDLE);
			connectAndPrepare();
		} else {
			// Sends the target percent (0..100), then pauses frame intake on the client.
			IPCParcel parcel = new IPCParcel('\u3016');
			parcel.setSeek(progress);
			sendParcel(parcel);
			System.out.println("=====seek===()===progress==" + progress);
			if(videoClient != null) {
				videoClient.pauseVideo();			// 暂停接收图片
			}
		}
	}

	/**
	 * 在子线程中发送请求
	 * @param parcel 请求数据
	 */
	public void sendParcel(final IPCParcel parcel) {
		// sendParcel runs on its own thread, so the UI thread never waits on it.
		new Thread() {

			@Override
			public void run() {
				if(videoClient != null) {
					videoClient.sendParcel(parcel);
				}
			}

		}.start();
	}

	@Override
	public void onBack() {
		// Opens the record list with request code 2 and closes this screen.
		Utils.startActivityForResult(this, IPCRecordList.class, 2);
		finish();
	}



	public void showError(String text, int action, String btnText) {
		if(videoView != null) {
			// The last frame is cleared in every case.
			videoView.setImageBitmap(null);
		}
		// Statuses without the STATUS_PLAYING bits, such as idle, prepared and ended, show the
		// message and hide the picture; an empty text changes nothing more. Action -1000 restarts
		// the client and any other value stops all channels. The page info always gets action 0,
		// which handlePageInfoAction handles.
		if((status & STATUS_PLAYING) != STATUS_PLAYING) {
			if(!TextUtils.isEmpty(text)) {
				showPageInfo(text, 0, btnText);
				videoView.setVisibility(View.GONE);
				if(videoClient != null) {
					if(action == -1000) {
						videoClient.restart(true);
					} else {
						videoClient.stopAll();
					}
				}
			}
		} else if((status & STATUS_ENDED) == STATUS_ENDED) {
			if(!TextUtils.isEmpty(text)) {
				showPageInfo(text, 0, btnText);
				videoView.setVisibility(View.GONE);
				if(videoClient != null) {
					if(action == -1000) {
						videoClient.restart(true);
					} else {
						videoClient.stopAll();
					}
				}
			}
		}
	}

	/**
	 * 连接状态通知, 出错时置为idle
	 */
	@Override
	public void onStatus(int what, int errorCode, String errmsg, Object obj) {
		// Loading is dismissed for every notification. Each error pair sets IDLE and shows errmsg,
		// or a fixed text when errmsg is empty; through showErrorDefault this also stops all
		// channels.
		dismissLoading();
		switch(what) {
			case -205:
			case -203:
			{
				String error = TextUtils.isEmpty(errmsg) ? "数据层发送数据失败" : errmsg;
				setStatus(STATUS_IDLE);
				showErrorDefault(error);
			}
			break;
			case -204:
			case -202:
			{
				String error = TextUtils.isEmpty(errmsg) ? "数据层接收数据失败" : errmsg;
				setStatus(STATUS_IDLE);
				showErrorDefault(error);
			}
			break;
			case -201:
			case 203:
			{
				String error = TextUtils.isEmpty(errmsg) ? "播放录像文件失败，因为连接摄像机失败" : errmsg;
				setStatus(STATUS_IDLE);
				showErrorDefault(error);
			}
			break;
			case -105:
			case -103:
			{
				String error = TextUtils.isEmpty(errmsg) ? "控制台发送数据失败" : errmsg;
				setStatus(STATUS_IDLE);
				showErrorDefault(error);
			}
			break;
			case -104:
			case -102:
			{
				String error = TextUtils.isEmpty(errmsg) ? "控制台接收数据失败" : errmsg;
				setStatus(STATUS_IDLE);
				showErrorDefault(error);
			}
			break;
			case -101:
			case 103:
			{
				String error = TextUtils.isEmpty(errmsg) ? "播放录像文件失败，因为连接摄像机失败" : errmsg;
				setStatus(STATUS_IDLE);
				showErrorDefault(error);
			}
			break;
			case -1:
			case 3:
			{
				String error = TextUtils.isEmpty(errmsg) ? "播放录像文件失败，因为连接摄像机失败" : errmsg;
				setStatus(STATUS_IDLE);
				showErrorDefault(error);
			}
			break;
			case 102:	// 连接成功后发送准备请求
			{
				// Per the case comment, this arrives once connected, so the prepare that
				// connectAndPrepare skipped is sent here.
				sendPrepare();
			}
			break;
			case 202:	// 视频通道连接成功
			{
				System.out.println("==SOCKET_DATA_CONNECTED======");
				// Refreshes the bar and labels from the currPercent and duration set by the
				// prepare reply.
				dismissLoading();
				updateProgressView();
				updateTimeView();
			}
			break;
		}
	}

	/**
	 * 更新时间显示
	 */
	public void updateTimeView() {
		// Maps the fraction onto duration and clamps the result, e.g. 0.25 of 300 gives 75. Before
		// any prepare reply, duration is 0 and both labels show zero.
		long currTime = (long) (currPercent * duration);
		if(currTime > duration) {
			currTime = duration;
		}
		if(currTime < 0) {
			currTime = 0;
		}
		System.out.println("===set_play_time_view===frame_index===" + DateUtil.formatDuration(currTime) + "====duration==" + duration + "==curr==" + currTime);
		currTimeView.setText(DateUtil.formatDuration(currTime));
		totalTimeView.setText(DateUtil.formatDuration(duration));
	}

	/**
	 * 更新进度显示
	 */
	public void updateProgressView() {
		// Truncates to a whole percent, e.g. 0.456 gives 45. This can invoke the seek bar
		// listener's onProgressChanged.
		progressBar.setProgress((int)(currPercent * 100));
	}

	/**
	 * Whole percent loaded from the database in loadIntentExtras.
	 */
	long lastPosition;
	boolean isSeeking;				// 正在拖动进度条
	long currFrameSize;				// 当前帧数
	long frameSize;				// 所有帧数
	int frameRate;					// 每秒帧数

	int toolWidth;
	float unusedFloat;
	String unusedString;

	float dragStartX;
	/**
	 * 根据帧数更新播放进度
	 */
	public void updateSeekPercent() {
		// 根据帧数计算, 总帧数根据服务器返回计算
		currPercent = (float) (frameSize > 0 ? (currFrameSize / (double)frameSize) : 0.0);
		// The fraction above is 0 when frameSize is not positive; for example, 1500 of 3000 frames
		// gives 0.5. Clamping keeps it in 0..1 before the views use it.
		if(currPercent > 1.0f) {
			currPercent = 1.0f;
		}
		if(currPercent < 0.0f) {
			currPercent = 0.0f;
		}
		System.out.println("===on_change_seek==frame_size=" + frameSize + "=curr_frame_size===" + currFrameSize + "===curr_percent==" + currPercent);
		// 更新时间和进度
		updateTimeView();
		updateProgressView();
	}

	/**
	 * 请求开始播放
	 */
	class PlayThread extends Thread {

		/**
		 * Same play parcel as sendPlay, but without the connection check or a status change.
		 */
		public void run() {
			IPCParcel parcel = new IPCParcel('\u3014');
			parcel.setFlag((byte)0);
			sendParcel(parcel);
		}
	}

	/**
	 * 修改状态, 应该在所有状态修改时都调用此方法
	 * @param status 新状态
	 */
	public void setStatus(char status) {
		// Every status change refreshes the picture visibility, the seek bar and the play button
		// here; the parameter shadows the field.
		this.status = status;
		// 播放状态
		if((status & STATUS_PLAYING) == STATUS_PLAYING) {
			hidePageInfo();
			if(videoView.getVisibility() != View.VISIBLE) {
				videoView.setVisibility(View.VISIBLE);
			}
		} else {
			if(videoView.getVisibility() == View.VISIBLE) {
				videoView.setVisibility(View.GONE);
			}
		}

		updateSeekBarState();
		updatePlayButton();
	}

	public void showErrorDefault(String error) {
		showError(error, -1, "重试");
	}

	/**
	 * Statuses are bit patterns tested with (status & X) == X, so a status counts as X when it
	 * holds all of X's bits. PAUSED 0x52, STOPPED 0x92, ERROR 0x112 and CLOSED 0x452 all hold
	 * PLAYING 0x12, while ENDED 0x202 and SEEKING 0x22 do not.
	 */
	final char STATUS_UNKNOWN = 0xffff;
	final char STATUS_IDLE = 0x0000;				// 初始状态			0000 0000
	final char STATUS_PREPARING = 0x0001;			// 连接中			0000 0001
	final char STATUS_CONNECTING = 0x0002;
	final char STATUS_LOADING = 0x0004;				// 0000 0100
	final char STATUS_PREPARED = 0x000a;			// 播放准备			0000 1010
	final char STATUS_PLAYING = 0x0012;				// 播放			0001 0010
	final char STATUS_SEEKING = 0x0022;				// 0010 0010
	final char STATUS_PAUSED = 0x0052;				// 暂停播放			0101 0010
	final char STATUS_STOPPED = 0x0092;				// 1001 0010
	final char STATUS_ERROR = 0x0112;				// 0001 0001 0010

	final char STATUS_ENDED = 0x0202;				// 播放完毕		0010 0000 0010
	final char STATUS_CLOSED = 0x0452;				// 0100 0101 0010
	char status = STATUS_IDLE;

	Handler uiHandler;
	final int MSG_CONNECTED = 0X0110;
	final int MSG_DISCONNECTED = 0X0111;

	/**
	 * Milliseconds from the last near-end frame until playback is declared finished.
	 */
	final int timeoutMillis = 15000;	// 超时时间, 15秒

	boolean seekPending;			// 是否等待seek回调
	/**
	 * 播放接近结束时开始超时计时
	 */
	public void scheduleTimeout() {
		// Each call restarts the 15 s countdown, so it fires only when no new near-end frame
		// arrives in that time. The finish runs on the UI thread.
		cancelTimeout();
		timeoutTimer = new Timer();
		timeoutTimer.schedule(new TimerTask() {
			public void run() {
				runOnUiThread(new Runnable() {
					public void run() {
						onPlaybackFinished();
					}
				});
			}
		}, timeoutMillis);
	}

	public void cancelTimeout() {
		if(timeoutTimer != null) {
			timeoutTimer.cancel();
		}
	}

	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState) {
		super.onRestoreInstanceState(savedInstanceState);
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
	}

	boolean isDragging;

	@Override
	public void onBitmap(final Bitmap bitmap, final int frameIndex) {
		try {
			// A frame is drawn only when status holds every bit of STATUS_PLAYING (0x12), which
			// includes the playing and paused values. Any other status drops the frame.
			if((status & STATUS_PLAYING) == STATUS_PLAYING) {
			} else {
				return;
			}
			System.out.println("on_receive_video_img=frame_index====" + frameIndex + "==bitmap===" + bitmap + "==is_seeking=" + isSeeking);

			// Frame updates hold the VideoChannel class lock, so they run one at a time with any
			// other code that locks it.
			synchronized (VideoChannel.class) {
				if (bitmap != null && !bitmap.isRecycled()) {
					videoView.setImageBitmap(bitmap);
					// While the user drags, frames are drawn but do not move the position.
					if (!isSeeking) {
						int tmpFrameIndex = frameIndex < 0 ? 0 : frameIndex;
						// After a seek, frames 30 or more away from the estimated target are
						// treated as stale. The first close one, e.g. 1512 for target 1500,
						// becomes the position and ends the wait.
						if (seekPending) {
							if (Math.abs(tmpFrameIndex - currFrameSize) < 30) {
								currFrameSize = tmpFrameIndex;
								seekPending = false;
							}
						} else {
							currFrameSize = tmpFrameIndex;
						}
						currFrameSize = (currFrameSize > frameSize ? frameSize : currFrameSize);

						// Within 40 frames of the end, the finish timeout starts so playback still
						// ends if the last frames never arrive; earlier frames cancel it.
						if (frameSize - currFrameSize <= 40) {
							scheduleTimeout();
						} else {
							cancelTimeout();
						}
						updateSeekPercent();
						System.out.println("on_receive_video_img=curr_frame_size====" + currFrameSize + "=frame_size==" + frameSize);

						if (currFrameSize >= frameSize) {
							cancelTimeout();
							// 播放结束
							onPlaybackFinished();
						}
					}
				}
			}
		} catch(Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 播放完成
	 */
	public void onPlaybackFinished() {
		// The position is shown at 100% and then reset to 0, so a replay, or the value saved in
		// onStop, starts from the beginning.
		currPercent = 1.0f;
		setStatus(STATUS_ENDED);		// 停止播放
		updateTimeView();
		updateProgressView();
		// 显示播放完成, 重新显示视频播放按钮
		currPercent = 0.0f;		// 恢复初始位置

		// ENDED lacks the playing bits, so showError shows this message and, since 514 is not
		// -1000, stops all channels.
		showError("录像文件播放完毕!", 514, "重播");
	}

	public void saveProgress(final float currPercent) {
		// The database write runs on its own thread with the fraction passed in. It is stored as a
		// truncated whole percent and skipped when there is no file name.
		new Thread() {

			public void run() {
				// 保存当前进度
				DbOperator optor = null;
				try {
					optor = new DbOperator(IPCRecordVideoView.this);
					CIPCVideoRecord rcdAlarm = new CIPCVideoRecord();
					if(!TextUtils.isEmpty(fileName)) {
						if(optor != null && rcdAlarm != null) {
							rcdAlarm.updateRecordPercent(optor.getDatabase3(), deviceSn, fileName ,UserInfo.userId,(int)(currPercent * 100));
						}
					}
				} catch (Exception e) {
					e.printStackTrace();
				} finally {
					if(optor != null) {
						optor.close();
					}
				}
			}

		}.start();

	}

	@Override
	public void handlePageInfoAction(int action) {
		// Page action 0 tears down the stream and any ready channel, shows the loading text, and
		// prepares again from currPercent.
		switch(action) {
			case 0:
			{
				if(videoClient != null) {
					videoClient.stopVideoStream();
				}
				if(videoView != null) {
					videoView.setImageBitmap(null);
				}
				showPageInfoDefault("正在努力加载录像...");
				videoView.setVisibility(View.GONE);
				if(videoClient != null && (videoClient.isControlReady() || videoClient.isVideoReady())) {
					videoClient.stopAll();
				}
				connectAndPrepare();
			}
			break;
		}
	}

	@Override
	public void onObject(Object result) {
		try {
			if(result != null) {
				IPCParcel parcel = (IPCParcel) result;
				if(parcel != null) {
					switch(parcel.getCmdType()) {
						// A non-negative reply carries the frame count and, in its flag, the frame
						// rate. Duration is frames over rate rounded down, e.g. 4500 at 15 gives
						// 300; a rate of 0 yields Long.MAX_VALUE, or 0 when the count is also 0.
						// Status becomes PAUSED so frames are drawn, the stream opens if needed,
						// and play is requested.
						case '\u3013':
						{
							if(parcel.getResult() >= 0) {
								setStatus(STATUS_PAUSED);
								frameSize = parcel.getFrameLength();
								frameRate = parcel.getFlag();
								duration = (long) Math.floor(frameSize / (double)frameRate);
								// Turns the requested start fraction into a frame, e.g. 0.5 of
								// 4500 gives 2250, which stands until frames arrive.
								currFrameSize = (long)(currPercent * frameSize);
								System.out.println("=curr_frame_size==" + currFrameSize + "=frame_size==" + frameSize + "==frame_rate==" + frameRate + "==duration==" + duration + "===tinme==" + DateUtil.formatDuration(duration));
								updateTimeView();
								updateProgressView();
								if(videoClient != null) {
									videoClient.setFrameInterval(frameSize, frameRate);	// 重设帧数, 帧率
									if(!videoClient.isVideoReady()) {
										videoClient.connectByMode();	// the prepared file's video stream (onStatus 202 once it is open)
									}
								}
								dismissLoading();
								startPlayback();
							} else if(parcel.getResult() == -2) {
								dismissLoading();
								setStatus(STATUS_IDLE);
								showErrorDefault("播放录像文件失败，因为录像文件不存在");
							} else {
								dismissLoading();
								setStatus(STATUS_IDLE);
								showErrorDefault("播放录像文件失败");
							}
						}
						break;
						case '\u3015':
						{
							// Only failures are handled. The reply's flag chooses between the two
							// message wordings, and -2 again means the file is missing.
							if(parcel.getResult() < 0) {
								setStatus(STATUS_IDLE);
								if(parcel.getFlag() == 1) {
									if(parcel.getResult() == -2) {
										showErrorDefault("播放录像文件失败，因为录像文件不存在");
									} else {
										showErrorDefault("播放录像文件失败");
									}
								} else {
									if(parcel.getResult() == -2) {
										showErrorDefault("暂停录像文件失败，因为录像文件不存在");
									} else {
										showErrorDefault("暂停录像文件失败");
									}
								}
							}
						}
						break;
						case '\u3017':
						{
							System.out.println("==ISmartHomeProtocol.HOME_RESPONSE_SEEK_VIDEO_FILE===status===" + parcel.getResult());
							// Only a failed reply is handled; it sets IDLE and shows an error. On
							// success, onBitmap picks up the new position.
							if(parcel.getResult() < 0) {
								if(parcel.getResult() == -2) {
									setStatus(STATUS_IDLE);
									showErrorDefault("拖曳播放录像文件失败，因为录像文件不存在");
								} else {
									setStatus(STATUS_IDLE);
									showErrorDefault("拖曳播放录像文件失败");
								}
							}
						}
						break;
					}
				}
			}
		} catch(Exception e) {
			e.printStackTrace();
		}
	}
}
