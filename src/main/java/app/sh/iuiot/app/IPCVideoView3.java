/*
 * Shows a live camera feed full screen and drives the camera through control parcels sent over a
 * DeviceConnection2 for the serial passed in the launching Intent. initData reads the Intent,
 * inflates both orientation layouts once and binds the one that matches the current configuration,
 * then connectCamera starts the link. onStatus reacts to connection codes: control login leads to
 * the video stream, video up leads to the control link, and failures show an error with a retry
 * action. Frames arrive in onBitmap and replies in onObject, which update the image settings, the
 * version text and intercom playback. Every control button shares one TouchHandler, which tracks
 * the held view so only one button acts at a time, and held adjust buttons repeat on repeatTimer
 * until release or a limit.
 */
package app.sh.iuiot.app;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import app.sh.iuiot.R;
import app.sh.iuiot.control.MainService;
import app.sh.iuiot.control.ZZGXApplication;
import app.sh.iuiot.control.router.BaseParcel;
import app.sh.iuiot.control.smarthome.IPCParcel;
import app.sh.iuiot.custom.MultiPointTouchListener;
import app.sh.iuiot.smarthome.model.table.UserInfo;
import app.sh.iuiot.utils.NetUtils;
import app.sh.iuiot.utils.StorageCardUtil;
import app.sh.iuiot.utils.StorageInfo;
import app.sh.iuiot.utils.StorageObj;
import app.sh.iuiot.utils.Utils;

import com.g711.G711;
import com.evbedor.network.DeviceConnection2;
import com.evbedor.network.DeviceConnection2.ControlListener;
import com.talsalio.Speex;
import com.beldevo.audio.AudioCaptureController;
import com.beldevo.audio.AudioFrame;
import com.beldevo.audio.AudioFrameListener;
import com.beldevo.audio.AudioPlayer;

import java.io.File;
import java.util.HashMap;
import java.util.Timer;

/**
 * Serves as the connection's ControlListener (onStatus, onObject, onBitmap) and as an
 * AudioFrameListener. It relies on BaseActivity helpers such as showLoading, showPageInfo and
 * titleName.
 */
public class IPCVideoView3 extends BaseActivity implements ControlListener, AudioFrameListener {

	String cameraName;
	String deviceSn;
	String videoId;
	String ipcVersion;
	Handler viewHandler;
	/**
	 * Fetched with DeviceConnection2.getInstance in both initFromIntent and connectCamera and
	 * reconfigured each time. The null checks elsewhere cover calls made before initData has run.
	 */
	DeviceConnection2 ipcConnection;
	boolean autoReconnect;
	/**
	 * tcpIp and the two ports are only set here, so setAddress gets an empty host and -1 ports.
	 * The same values are forwarded to IPCRecordList.
	 */
	String tcpIp = "";
	int tcpControlPort = -1;
	int tcpDataPort = -1;
	/**
	 * Static, so the value from the latest launching Intent is shared by every instance. It
	 * selects TCP through setUseTcp and is passed on to the record list.
	 */
	public static boolean isLan;
	public static boolean orientationFlag = true;
	View portraitView;	// app_smarthome_ipc_videoview.xml
	View landscapeView;	// app_smarthome_ipc_videoview_landscape.xml
	/**
	 * Whichever bottom panel (PTZ, tape, capture or setting) was last made visible.
	 * on_change_op_layout hides it before showing the next one, so it must keep pointing at the
	 * panel on screen.
	 */
	View ptzLayout;
	/**
	 * Set before switchToLandscape or switchToPortrait runs when the configuration changes, so the
	 * window flags and refreshAdjustLabels see the new orientation.
	 */
	boolean isPortrait = true;
	Timer repeatTimer;	// 处理控制图标的触摸响应
	TouchHandler touchListener = new TouchHandler();
	MultiPointTouchListener multiTouchListener = new MultiPointTouchListener();
	View pressedView;		// 每次被点击过的控件，包括底部操作按钮
	View focusedOpView;	// 被点击的底部操作按钮
	/**
	 * Id of the last PTZ arrow or pause button whose command was sent. setPressedImage compares
	 * against it so a repeated release of the same button sends nothing.
	 */
	int lastPressedId;
	/**
	 * True between a DOWN and its UP or CANCEL. While it is set, touches on any other view are
	 * refused.
	 */
	boolean isTouching;
	/**
	 * lastMessage, lastMessageCode and retryLabel hold the last status shown, so a rotation can
	 * replay it on the new layout.
	 */
	String lastMessage;
	int lastMessageCode;
	String retryLabel;
	/**
	 * Screen that onBack opens. It is resolved from the last_class_name extra and falls back to
	 * IPCListActivity when unset.
	 */
	Class<?> lastClass;
	Object lock = new Object();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	/**
	 * Sets up the window, reads the Intent, inflates both layouts and shows the one for the
	 * current orientation, then starts connecting. It must run before any findViewById call in
	 * this class.
	 */
	@SuppressLint("NewApi")
	@Override
	public void initData() {
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
		// isPortrait still holds its initial true at this point, so the first branch is the one
		// taken here.
		if (Build.VERSION.SDK_INT >= 11) {
			if (isPortrait) {
				getWindow().getDecorView().setSystemUiVisibility(android.view.View.SYSTEM_UI_FLAG_IMMERSIVE|android.view.View.SYSTEM_UI_FLAG_FULLSCREEN );
			} else {
				getWindow().getDecorView().setSystemUiVisibility(android.view.View.SYSTEM_UI_FLAG_IMMERSIVE|android.view.View.SYSTEM_UI_FLAG_FULLSCREEN
						| android.view.View.SYSTEM_UI_FLAG_HIDE_NAVIGATION );
			}
		}

		// Runs before the layouts are inflated, so cameraName and the connection exist by the time
		// bindViews fills the title.
		initFromIntent();
		// 缓存界面，横向竖向的界面全部初始化到内存中
		LayoutInflater mInflater = LayoutInflater.from(this);
		// Both trees are inflated once and reused. A rotation swaps the content view rather than
		// inflating again, so text set inside each tree is kept across rotations.
		portraitView = mInflater.inflate(R.layout.app_smarthome_ipc_videoview, null);
		landscapeView = mInflater.inflate(R.layout.app_smarthome_ipc_videoview_landscape, null);
		// 初始布局
		getRequestedOrientation();
		// The landscape path calls switchToLandscape while isPortrait is still true and clears the
		// flag afterwards. The bottom controls are bound only on the portrait path.
		if(getResources().getConfiguration().orientation== Configuration.ORIENTATION_LANDSCAPE){
			switchToLandscape();
			isPortrait = false;
		}else if(getResources().getConfiguration().orientation== Configuration.ORIENTATION_PORTRAIT){
			isPortrait = true;
			setContentView(portraitView);
			// With op_ptz as the starting focusedOpView, bindViews opens the PTZ panel first.
			ptzLayout = findViewById(R.id.layout_ptz);
			focusedOpView = findViewById(R.id.op_ptz);
			bindViews();
		}
		// Created after the views exist. onDestroy sets it to null.
		viewHandler = new MessageHandler4(this);
		// The override just calls connectCamera, so the connection starts only after the content
		// view is set.
		initViews();
	}

	/**
	 * Fills camera name, serial, LAN flag, video id and back target from the Intent and applies
	 * defaults for missing values. It then creates or reuses the connection for the serial and
	 * configures it.
	 */
	public void initFromIntent() {
		Intent intent = getIntent();
		if (intent != null) {
			cameraName = intent.getStringExtra("name");
			deviceSn = intent.getStringExtra("sn");
			// The extra is read as a byte that defaults to 1, so a missing extra counts as LAN and
			// turns TCP on.
			isLan = (intent.getByteExtra("is_lan", (byte)1) == 1);
			System.out.println("===is_lan===="+isLan);
			// Only a non-null serial is converted. A null one becomes an empty id below.
			videoId = deviceSn == null ? null : computeVideoId(deviceSn);
			String className = intent.getStringExtra("last_class_name");
			if (!TextUtils.isEmpty(className)) {
				try {
					// An unknown class name is only printed. lastClass stays null, so onBack falls
					// back to IPCListActivity.
					lastClass = Class.forName(className);
				} catch (ClassNotFoundException e) {
					e.printStackTrace();
				}
			}
			System.out.println("===video_id=" + videoId);
			if (videoId == null) {
				videoId = "";
			}
		}
		// These defaults also apply when there is no Intent at all.
		if (TextUtils.isEmpty(cameraName)) {
			cameraName = "摄像机";
		}
		if (TextUtils.isEmpty(deviceSn)) {
			deviceSn = "";
		}

		// The connection is only created when absent. The setters below run every time, so a
		// reused connection is re-pointed at this activity and its address settings.
		if (ipcConnection == null) {
			ipcConnection = DeviceConnection2.getInstance(this, deviceSn, this, DeviceConnection2.VIDEO_TYPE_C);
		}
		ipcConnection.setAddress(tcpIp, tcpDataPort, tcpControlPort);
		ipcConnection.setUseTcp(isLan);
		ipcConnection.onObject(this);
		ipcConnection.setConnectType(0);
		ipcConnection.setVideoType(DeviceConnection2.VIDEO_TYPE_C);
	}

	/**
	 * Parses the hex field after the last '-' of the serial and adds it to a base chosen by
	 * whether the serial starts with "004". Example: "004-xx-1A" gives last = 0x1A = 26 and 247885
	 * + 26 = 247911, and "001-xx-10" gives 16 and 238619 - 16 + 16 = 238619. A serial with no '-'
	 * parses whole, and a non-hex field throws NumberFormatException.
	 */
	public String computeVideoId(String sn) {
		String suffix[] = sn.split("-");
		int last = Integer.parseInt(suffix[suffix.length-1], 16);
		int videoId = 0;
		System.out.println("==last==="+last);
		if (sn.indexOf("004") == 0) {
			videoId = 247885+last;
		} else {
			videoId = 238619-16+last;
		}
		return String.valueOf(videoId);
	}


	@Override
	public void initViews() {
		connectCamera();
	}

	/**
	 * With no network it shows the retry error and stops. Otherwise it re-fetches and reconfigures
	 * the connection, shows the loading state and picks the next step: already streaming only
	 * dismisses loading, logged in but not streaming opens video with connectByMode, and not
	 * logged in calls reconnect. The steps after that are driven by onStatus.
	 */
	public void connectCamera() {
		if (!NetUtils.isNetworkAvailable(this)) {	// 判断网络状况
			showErrorWithRetry("当前网络不可用，无法连接摄像机");
			return;
		}
		ipcConnection = DeviceConnection2.getInstance(this, deviceSn, this, DeviceConnection2.VIDEO_TYPE_C);
		ipcConnection.setAddress(tcpIp, tcpDataPort, tcpControlPort);
		ipcConnection.setUseTcp(isLan);
		ipcConnection.onObject(this);
		ipcConnection.setVideoType(DeviceConnection2.VIDEO_TYPE_C);
		ipcConnection.setConnectType(0);
		showLoading("正在努力连接摄像机...");
		// The code 3 is above -1, so showStatus also calls stopAll on the connection. Existing
		// streams are therefore halted before connectByMode or reconnect below.
		showStatus("正在努力连接摄像机...", 3, null);
		if (isIpcLoggedIn()) {
			if (isStreaming()) {
				dismissLoading();
			} else {
				ipcConnection.connectByMode();
			}
		} else {
			ipcConnection.reconnect();
		}
	}

	/**
	 * Wires the portrait layout. It must follow setContentView(portraitView) because every lookup
	 * here goes through the current content. It sets the title, the history button label and the
	 * version text when known, attaches touch listeners and pinch zoom, and finally reopens the
	 * panel for focusedOpView.
	 */
	public void bindViews() {
		// Calls the base class initViews rather than this class's override, so binding never
		// starts a connection.
		super.initViews();
		titleName.setText(cameraName);
		// The base operation button loses its drawables so it shows only the history label.
		operationBtn.setCompoundDrawables(null, null, null, null);
		operationBtn.setText("历史录像");
		findViewById(R.id.op_ptz).setOnTouchListener(touchListener);
		findViewById(R.id.op_record).setOnTouchListener(touchListener);
		findViewById(R.id.op_tape).setOnTouchListener(touchListener);
		findViewById(R.id.op_capture).setOnTouchListener(touchListener);
		findViewById(R.id.op_setting).setOnTouchListener(touchListener);

		if (!TextUtils.isEmpty(ipcVersion)) {
			((TextView)findViewById(R.id.ipc_version)).setText("摄像机版本："+ipcVersion);
		}

		bindPtzButtons();
		bindTapButton();
		bindAdjustButtons();

		((ImageView)findViewById(R.id.video_img)).setOnTouchListener(multiTouchListener);	// 控制双指放大/缩小
		ImageView videoImg = (ImageView)findViewById(R.id.video_img);
		bindClickListeners();
		// Restores the last chosen tab's panel after a rotation. Nothing changes while
		// focusedOpView is null.
		on_change_op_layout(focusedOpView);
	}

	/**
	 * All of these share touchListener, so their press and release behaviour lives in
	 * TouchHandler.setFocusedImage and setPressedImage.
	 */
	public void bindPtzButtons() {
		findViewById(R.id.ic_ptz_0).setOnTouchListener(touchListener);
		findViewById(R.id.ic_ptz_90).setOnTouchListener(touchListener);
		findViewById(R.id.ic_ptz_180).setOnTouchListener(touchListener);
		findViewById(R.id.ic_ptz_270).setOnTouchListener(touchListener);
		findViewById(R.id.ic_ptz_pause).setOnTouchListener(touchListener);
		findViewById(R.id.img_rotate).setOnTouchListener(touchListener);
		findViewById(R.id.img_hz_rotate).setOnTouchListener(touchListener);
	}

	public void bindAdjustButtons() {
		findViewById(R.id.ic_light_add).setOnTouchListener(touchListener);
		findViewById(R.id.ic_light_sub).setOnTouchListener(touchListener);
		findViewById(R.id.ic_tone_add).setOnTouchListener(touchListener);
		findViewById(R.id.ic_tone_sub).setOnTouchListener(touchListener);
		findViewById(R.id.ic_contrast_add).setOnTouchListener(touchListener);
		findViewById(R.id.ic_contrast_sub).setOnTouchListener(touchListener);
		findViewById(R.id.ic_saturability_add).setOnTouchListener(touchListener);
		findViewById(R.id.ic_saturability_sub).setOnTouchListener(touchListener);
	}

	public void bindTapButton() {
		findViewById(R.id.tapge_btn).setOnTouchListener(touchListener);
	}

	/**
	 * Switches the bottom panel to the one for tab v. It hides the current panel, highlights v's
	 * icon and text, and shows the matching panel. The capture tab also picks a storage target and
	 * fills in its path and free-space labels.
	 */
	public void on_change_op_layout(View v) {
		if (v == null) {
			return;
		}
		if (ptzLayout != null) {
			// The rotate bar goes with the PTZ panel, so it is hidden whenever that panel is left.
			if (ptzLayout.getId() == R.id.layout_ptz) {
				findViewById(R.id.layout_video_rotate).setVisibility(View.INVISIBLE);
			}
			ptzLayout.setVisibility(View.INVISIBLE);
		}
		switch (v.getId()) {
		case R.id.op_ptz:
			Drawable drawable = getResources().getDrawable(R.drawable.ic_ptz_focus);
			drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
			((TextView)v).setCompoundDrawables(null, drawable, null, null);
			((TextView)v).setTextColor(getResources().getColor(R.color.file_sharing_item_focus_txt));
			ptzLayout = findViewById(R.id.layout_ptz);
			ptzLayout.setVisibility(View.VISIBLE);
			findViewById(R.id.layout_video_rotate).setVisibility(View.VISIBLE);
			break;
		case R.id.op_record:
			drawable = getResources().getDrawable(R.drawable.ic_record_focus);
			drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
			v.setFocusable(true);
			v.setFocusableInTouchMode(true);
			v.requestFocus();
			v.requestFocus(View.FOCUS_DOWN);
			v.requestFocusFromTouch();
			System.out.println("===change size==op_record=text=="+((TextView)v).getText().toString());
			((TextView)v).setCompoundDrawables(null, drawable, null, null);
			((TextView)v).setTextColor(getResources().getColor(R.color.file_sharing_item_focus_txt));
			
			// This tab sets no new ptzLayout, so after it no panel is visible and ptzLayout still
			// refers to the panel hidden above.
			break;
		case R.id.op_tape:
			drawable = getResources().getDrawable(R.drawable.ic_tape_focus);
			drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
			((TextView)v).setCompoundDrawables(null, drawable, null, null);
			((TextView)v).setTextColor(getResources().getColor(R.color.file_sharing_item_focus_txt));
			ptzLayout = findViewById(R.id.layout_tape);
			ptzLayout.setVisibility(View.VISIBLE);
			break;
		case R.id.op_capture:
			drawable = getResources().getDrawable(R.drawable.ic_capture_focus);
			drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
			((TextView)v).setCompoundDrawables(null, drawable, null, null);
			((TextView)v).setTextColor(getResources().getColor(R.color.file_sharing_item_focus_txt));
			ptzLayout = findViewById(R.id.layout_capture);
			ptzLayout.setVisibility(View.VISIBLE);

			// code records the storage search: -2 means no volume in the map is mounted, -1 means
			// a mounted volume was found without free space, and 0 means a usable one was chosen.
			String label = "";
			String rootPath = "";
			int code = -2;
			boolean isExternal = false;
			HashMap<String, StorageInfo> storages = StorageCardUtil.getStorageMap(this);
			
			int total = 0;
			// The first pass looks only for the mounted volume at the primary external storage
			// path and stops there. Its free space comes from Utils.getSdAvailableSpace, not from
			// the volume entry.
			for (String key : storages.keySet()) {
				if (storages.get(key).isMounted()) {
					total++;
					if (storages.get(key).getMountPoint().equals(Environment.getExternalStorageDirectory().getAbsolutePath())) {
						if (Utils.getSdAvailableSpace() > 0) {
							isExternal = true;
							label = "外置存储";
							rootPath = storages.get(key).getMountPoint();
							code = 0;
						} else {
							code = -1;
						}	
						break;
					}
				}
			}
			// The second pass takes the first other mounted volume for which getDataAvailableSpace
			// is positive. Any other mounted volume it meets without space leaves code at -1.
			if (code != 0) {
				// 外置存储不可用时查找内置存储
				for (String key : storages.keySet()) {
					if (storages.get(key).isMounted()) {
						total++;
						if (!storages.get(key).getMountPoint().equals(Environment.getExternalStorageDirectory().getAbsolutePath())) {
							if (Utils.getDataAvailableSpace() > 0) {
								isExternal = false;
								label = "内置存储";
								rootPath = storages.get(key).getMountPoint();
								code = 0;
								break;
							}
							rootPath = "";
							label = "";
							code = -1;
						}
					}					
				}
			}
			System.out.println("room==="+Utils.getDataAvailableSpace()+"====ex=="+Utils.getSdAvailableSpace());
			// No mounted volume: the labels are hidden and capture is disabled.
			if (code == -2) {
				((TextView)findViewById(R.id.lable_capture_path)).setVisibility(View.INVISIBLE);
				((TextView)findViewById(R.id.lable_capture_external)).setVisibility(View.INVISIBLE);
				((TextView)findViewById(R.id.lable_capture_internal)).setVisibility(View.INVISIBLE);
				((TextView)findViewById(R.id.capture_path)).setText("没有可用的存储盘");
				((TextView)findViewById(R.id.capture_external)).setText("");
				((TextView)findViewById(R.id.capture_internal)).setText("");
				findViewById(R.id.capture_view).setClickable(false);
				findViewById(R.id.capture_btn).setClickable(false);
			} else if (code != 0) {
				((TextView)findViewById(R.id.lable_capture_path)).setVisibility(View.VISIBLE);
				((TextView)findViewById(R.id.capture_path)).setText("内存不足，请腾出足够的空间，再抓拍");
				// isExternal is true only when the first pass succeeded, which skips this branch.
				// So a failed search shows the internal label with 0KB here.
				if (isExternal) {
					((TextView)findViewById(R.id.lable_capture_internal)).setVisibility(View.INVISIBLE);
					((TextView)findViewById(R.id.capture_internal)).setText("");
					((TextView)findViewById(R.id.lable_capture_external)).setVisibility(View.VISIBLE);
					((TextView)findViewById(R.id.capture_external)).setText("0KB");
				} else {
					((TextView)findViewById(R.id.lable_capture_external)).setVisibility(View.INVISIBLE);
					((TextView)findViewById(R.id.capture_external)).setText("");
					((TextView)findViewById(R.id.lable_capture_internal)).setVisibility(View.VISIBLE);
					((TextView)findViewById(R.id.capture_internal)).setText("0KB");
				}
				findViewById(R.id.capture_view).setClickable(false);
				findViewById(R.id.capture_btn).setClickable(false);
			} else {
				((TextView)findViewById(R.id.lable_capture_path)).setVisibility(View.VISIBLE);
			    // sb is the path shown to the user and starts with the readable storage label.
			    // videoFolder is the same sub-path under the real mount point and goes to
			    // ViewCaptureFolderClick. Example: label 外置存储 with user name u1 shows
			    // 外置存储/zhj/CaptureFile/u1.
			    StringBuilder sb = new StringBuilder();
			    sb.append(label).append(File.separator).append("zhj").append(File.separator)
			    .append("CaptureFile").append(File.separator).append(UserInfo.userName);
			    StringBuilder videoFolder = new StringBuilder();
			    videoFolder.append(rootPath).append(File.separator).append("zhj").append(File.separator)
			    .append("CaptureFile").append(File.separator).append(UserInfo.userName);
				((TextView)findViewById(R.id.capture_path)).setText(sb);
				if (isExternal) {
					((TextView)findViewById(R.id.lable_capture_internal)).setVisibility(View.INVISIBLE);
					((TextView)findViewById(R.id.capture_internal)).setText("");
					((TextView)findViewById(R.id.lable_capture_external)).setVisibility(View.VISIBLE);
					((TextView)findViewById(R.id.capture_external)).setText(Utils.formatFileSize(Utils.getSdAvailableSpace()));
				} else {
					((TextView)findViewById(R.id.lable_capture_external)).setVisibility(View.INVISIBLE);
					((TextView)findViewById(R.id.capture_external)).setText("");
					((TextView)findViewById(R.id.lable_capture_internal)).setVisibility(View.VISIBLE);
					((TextView)findViewById(R.id.capture_internal)).setText(Utils.formatFileSize(Utils.getDataAvailableSpace()));
				}
				findViewById(R.id.capture_view).setClickable(true);
				findViewById(R.id.capture_btn).setClickable(true);
				// Click handlers are attached only when a usable target was found.
				findViewById(R.id.capture_view).setOnClickListener(new ViewCaptureFolderClick(this, videoFolder.toString()));
				findViewById(R.id.capture_btn).setOnClickListener(new CaptureClick3(this));
			}
			break;
		case R.id.op_setting:
			drawable = getResources().getDrawable(R.drawable.ic_camera_setting_focus);
			drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
			((TextView)v).setCompoundDrawables(null, drawable, null, null);
			((TextView)v).setTextColor(getResources().getColor(R.color.file_sharing_item_focus_txt));
			ptzLayout = findViewById(R.id.layout_setting);
			ptzLayout.setVisibility(View.VISIBLE);
			break;
		}
	}


	// ////////// 抓拍 ////////////////
	void saveBitmap(Bitmap bitmap) {
		// Called for every decoded frame from onBitmap. Each frame starts its own
		// SaveBitmapThread3, so the UI thread does not do the work.
		SaveBitmapThread3 thread = new SaveBitmapThread3(IPCVideoView3.this,bitmap);
		thread.start();
	}



	// ///////控制台数据通信//////////////
	public boolean isIpcLoggedIn() {
		// Logged in here means the control link reports ready. Commands depend on this check, not
		// on the video.
		return ipcConnection != null && ipcConnection.isControlReady();
	}

	public boolean isStreaming() {
		return ipcConnection != null && ipcConnection.isVideoReady();
	}

	/**
	 * Only cancels the timer. A cancelled java.util.Timer cannot be scheduled again, which is why
	 * startRepeat always builds a new one.
	 */
	public void cancelRepeat() {
		if (repeatTimer != null) {
			repeatTimer.cancel();
		}
	}

	public void startRepeat(View view, boolean isAdd) {
		cancelRepeat();
		repeatTimer = new Timer();
		// First run after 100 ms, then every 100 ms, until cancelRepeat runs on release or when a
		// limit is reached.
		repeatTimer.schedule(new ViewPostTask3(this, view, isAdd), 100,100);
	}

	/**
	 * The parcel type is fixed and only the byte carried in the light field varies per button (see
	 * setPressedImage). sendParcel repeats the login check.
	 */
	public void sendPtzCommand(byte command) {
		if (!isIpcLoggedIn()) {
			System.out.println("========viewTouch has_login_ipc=false");
			showToast("你还没成功连接摄像机控制台");
			return;
		}
		IPCParcel baseParcel = new IPCParcel('\u3004');	// 云台控制
		baseParcel.setSn(deviceSn);
		baseParcel.setLight(command);
		sendParcel(baseParcel);
	}

	/**
	 * setPressedImage passes 1 for img_rotate and 2 for img_hz_rotate. The value is cast to a
	 * byte.
	 */
	public void sendRotateCommand(int rotate) {
		if (!isIpcLoggedIn()) {
			System.out.println("========viewTouch has_login_ipc=false");
			showToast("你还没成功连接摄像机控制台");
			return;
		}
		IPCParcel baseParcel = new IPCParcel('\u300c');	// 画面旋转
		baseParcel.setSn(deviceSn);
		baseParcel.setLight((byte)rotate);
		sendParcel(baseParcel);
	}

	/**
	 * Has no login check of its own; sendParcel performs it. onStatus sends it right after control
	 * login.
	 */
	public void sendPtzStop() {
		IPCParcel baseParcel = new IPCParcel('\u3000');
		baseParcel.setSn(deviceSn);
		sendParcel(baseParcel);
	}

	/**
	 * Sent after control login, together with sendPtzStop.
	 */
	public void sendQueryCommand() {
		IPCParcel baseParcel = new IPCParcel('\u3006');
		baseParcel.setSn(deviceSn);
		sendParcel(baseParcel);
	}

	/**
	 * Current image settings, kept in 0 to 100. They start at 50 until the camera reports its
	 * values in onObject, and each trailing comment names the IPCParcel field that carries the
	 * value.
	 */
	private int light = 50;			// light
	private int tone = 50;		// mode
	private int contrast = 50;	// level
	private int saturation = 50;		// status
	private final int lightMax = 100;
	private final int toneMax = 100;
	private final int contrastMax = 100;
	private final int saturationMax = 100;
	private final int lightMin = 0;
	private final int toneMin = 0;
	private final int contrastMin = 0;
	private final int saturationMin = 0;

	/**
	 * Only the portrait layout has these labels, so in landscape the lookups would return null
	 * views. onConfigurationChanged calls this again after rotating back to portrait.
	 */
	public void refreshAdjustLabels() {
		if (!isPortrait) {	
			// 若不是竖屏时，就不用刷新
			return;
		}
		((TextView)findViewById(R.id.txt_light)).setText("亮度 " + light);
		((TextView)findViewById(R.id.txt_tone)).setText("色调 " + tone);
		((TextView)findViewById(R.id.txt_contrast)).setText("对比度 " + contrast);
		((TextView)findViewById(R.id.txt_saturability)).setText("饱和度 " + saturation);
	}

	/**
	 * Sends all four values in one parcel whichever one changed. Each is masked to its low byte,
	 * which leaves 0 to 100 unchanged.
	 */
	public void sendImageSettings() {
		if (!isIpcLoggedIn()) {
			System.out.println("========viewTouch has_login_ipc=false");
			showToast("你还没成功连接摄像机控制台");
			return;
		}
		IPCParcel baseParcel = new IPCParcel('\u3002');	// 设置图像参数
		baseParcel.setSn(deviceSn);
		baseParcel.setLight((byte)(light&0xFF));
		baseParcel.setMode((byte)(tone&0xFF));
		baseParcel.setLevel((byte)(contrast&0xFF));
		baseParcel.setStatus((byte)(saturation&0xFF));
		sendParcel(baseParcel);
	}

	/**
	 * Every command passes through here: the login check, then a new SendParcelThread per parcel,
	 * so the socket work stays off the caller's thread.
	 */
	public void sendParcel(IPCParcel ipcParcel) {
		if (!isIpcLoggedIn()) {
			System.out.println("========viewTouch has_login_ipc=false");
			showToast("你还没成功连接摄像机控制台");
			return;
		}
		new SendParcelThread(IPCVideoView3.this, ipcParcel).start();
	}

	/**
	 * Lowers the value for button v by one, sends all settings and updates that label. Going below
	 * 0 clamps back to 0, stops the repeat and sends nothing. Example: at 0 a press makes -1,
	 * which is reset to 0, and the timer is cancelled.
	 */
	public void on_view_sub(final View v) {
		switch (v.getId()) {
		case R.id.ic_light_sub:
			light--;
			if (light < lightMin) {
				light = lightMin;
				cancelRepeat();
				break;
			}
			sendImageSettings();
			((TextView)findViewById(R.id.txt_light)).setText("亮度 " + light);
			break;
		case R.id.ic_tone_sub:
			tone--;
			if (tone < toneMin) {
				tone = toneMin;
				cancelRepeat();
				break;
			}
			sendImageSettings();
			((TextView)findViewById(R.id.txt_tone)).setText("色调 " + tone);
			break;
		case R.id.ic_contrast_sub:
			contrast--;
			if (contrast < contrastMin) {
				contrast = contrastMin;
				cancelRepeat();
				break;
			}
			sendImageSettings();
			((TextView)findViewById(R.id.txt_contrast)).setText("对比度 " + contrast);
			break;
		case R.id.ic_saturability_sub:
			saturation--;
			if (saturation < saturationMin) {
				saturation = saturationMin;
				cancelRepeat();
				break;
			}
			sendImageSettings();
			((TextView)findViewById(R.id.txt_saturability)).setText("饱和度 " + saturation);
			break;
		}
	}

	/**
	 * Raises the value for button v by one and sends it. Example: at 100 a press makes 101, which
	 * is clamped to 100; the repeat is cancelled and nothing is sent, so a held button stops at
	 * the limit.
	 */
	public void on_view_add(final View v) {
		switch (v.getId()) {
		case R.id.ic_light_add:
			light++;
			if (light > lightMax) {
				light = lightMax;
				cancelRepeat();
				break;
			}
			sendImageSettings();
			((TextView)findViewById(R.id.txt_light)).setText("亮度 " + light);
			break;
		case R.id.ic_tone_add:
			tone++;
			if (tone > toneMax) {
				tone = toneMax;
				cancelRepeat();
				break;
			}
			sendImageSettings();
			((TextView)findViewById(R.id.txt_tone)).setText("色调 " + tone);
			break;
		case R.id.ic_contrast_add:
			contrast++;
			if (contrast > contrastMax) {
				contrast = contrastMax;
				cancelRepeat();
				break;
			}
			sendImageSettings();
			((TextView)findViewById(R.id.txt_contrast)).setText("对比度 " + contrast);
			break;
		case R.id.ic_saturability_add:
			saturation++;
			if (saturation > saturationMax) {
				saturation = saturationMax;
				cancelRepeat();
				break;
			}
			sendImageSettings();
			((TextView)findViewById(R.id.txt_saturability)).setText("饱和度 " + saturation);
			break;
		}
	}

	public final int cmdInitial = 10001;
	public final int cmdSecond = 10002;
	public final int cmdThird = 10003;
	public final int cmdFourth = 10004;

	/**
	 * Puts the landscape layout on screen with only pinch zoom and the base views, not the bottom
	 * controls. It then redraws the status: hidden when logged in and streaming, otherwise the
	 * saved message is replayed.
	 */
	@SuppressLint("NewApi")
	public void switchToLandscape() {
		// From onConfigurationChanged isPortrait is already false, so the branch that also hides
		// navigation applies. From initData the flag is still true.
		if (Build.VERSION.SDK_INT >= 11) {
			if (isPortrait) {
				getWindow().getDecorView().setSystemUiVisibility(android.view.View.SYSTEM_UI_FLAG_IMMERSIVE|android.view.View.SYSTEM_UI_FLAG_FULLSCREEN );
			} else {
				getWindow().getDecorView().setSystemUiVisibility(android.view.View.SYSTEM_UI_FLAG_IMMERSIVE|android.view.View.SYSTEM_UI_FLAG_FULLSCREEN
						| android.view.View.SYSTEM_UI_FLAG_HIDE_NAVIGATION );
			}
		}
		// 使用横向的布局取代竖向的布局
		setContentView(landscapeView);
		//控制控件触摸响应
		((ImageView)findViewById(R.id.video_img)).setOnTouchListener(multiTouchListener);
		super.initViews();
		// 重建状态显示
		if (isIpcLoggedIn() && isStreaming()) {
			hidePageInfo();
		} else {
			// A replayed code above -1 makes showStatus stop the connection's streams again. With
			// no earlier message, showStatus does nothing.
			showStatus(lastMessage, lastMessageCode, retryLabel);
		}
	}

	/**
	 * Unlike landscape, this restores every control through bindViews, including the panel of the
	 * last chosen tab, then redraws the status the same way.
	 */
	@SuppressLint("NewApi")
	public void switchToPortrait() {
		if (Build.VERSION.SDK_INT >= 11) {
			if (isPortrait) {
				getWindow().getDecorView().setSystemUiVisibility(android.view.View.SYSTEM_UI_FLAG_IMMERSIVE|android.view.View.SYSTEM_UI_FLAG_FULLSCREEN );
			} else {
				getWindow().getDecorView().setSystemUiVisibility(android.view.View.SYSTEM_UI_FLAG_IMMERSIVE|android.view.View.SYSTEM_UI_FLAG_FULLSCREEN
						| android.view.View.SYSTEM_UI_FLAG_HIDE_NAVIGATION );
			}
		}
		setContentView(portraitView);
		bindViews();
		// 重建状态显示
		if (isIpcLoggedIn() && isStreaming()) {
			hidePageInfo();
		} else {
			showStatus(lastMessage, lastMessageCode, retryLabel);
		}
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		// The flag is set before each switch so the window-flag branches match the new
		// orientation.
		super.onConfigurationChanged(newConfig);
		System.out.println("==========onConfigurationChanged======");
		if(this.getResources().getConfiguration().orientation== Configuration.ORIENTATION_LANDSCAPE){
			isPortrait = false;
			switchToLandscape();
			System.out.println("=====ORIENTATION_LANDSCAPE=========");
		}else if(this.getResources().getConfiguration().orientation== Configuration.ORIENTATION_PORTRAIT){
			isPortrait = true;
			switchToPortrait();
			// Image values may have changed in onObject while landscape was showing, when the
			// labels could not be updated.
			refreshAdjustLabels();
			System.out.println("=====ORIENTATION_PORTRAIT=========");
		}
		if(newConfig.hardKeyboardHidden ==Configuration.HARDKEYBOARDHIDDEN_NO){
		}else if(newConfig.hardKeyboardHidden ==Configuration.HARDKEYBOARDHIDDEN_YES){
		}
	}

	/**
	 * @see BaseActivity
	 */
	@Override
	public void handlePageInfoAction(int action) {
		// Action 0 reconnects; 1 and 2 go to the base class; any other action is ignored.
		switch (action) {
		case 0:
			connectCamera();
			break;
		case 1:
		case 2:
			super.handlePageInfoAction(action);
			break;
		}
	}

	@Override
	protected void onResume() {
		// When this screen comes back from IPCRecordList, the application holds that screen's
		// Intent. A true is_from_record_list reconnects, because onOperationClick released the
		// connection before leaving. The stored Intent is removed either way, so the reconnect
		// happens once.
		super.onResume();
		active = true;
		ZZGXApplication app = (ZZGXApplication) getApplication();
		if (app != null) {
			Intent intent = app.getIntent(IPCRecordList.class.getName());
			if (intent != null) {
				if (intent.getBooleanExtra("is_from_record_list", false)) {
					connectCamera();
				}
				app.removeIntent(IPCRecordList.class.getName());
			}
		}
	}


	/**
	 * @see BaseActivity
	 */
	@Override
	public void onOperationClick() {
		// Opens the history list. It first stops repeats and releases the connection, then passes
		// the serial, address, video id and LAN flag. Intercom is cancelled after the list is
		// started, and StartupThread2 runs last.
		active = false;
		cancelRepeat();
		resumeVideo();
		Intent intent = new Intent();
		intent.setClass(this, IPCRecordList.class);
		intent.putExtra("device_sn", deviceSn);
		intent.putExtra("tcp_ip", tcpIp);
		intent.putExtra("tcp_data_port", tcpDataPort);
		intent.putExtra("tcp_control_port", tcpControlPort);
		intent.putExtra("video_id", videoId);
		intent.putExtra("is_lan", isLan);
		Utils.startIntentWithAnim(this, intent, 1);
		cancelAudioRecord();
		StartupThread2 thread = new StartupThread2(this);
		thread.start();
	}

	/**
	 * @see BaseActivity
	 */
	@Override
	public void onNetworkConnected(Context context, Intent intent) {
		// Each time the network returns, the full connectCamera decision runs again.
		super.onNetworkConnected(context, intent);
		connectCamera();
	}

	/**
	 * @see BaseActivity
	 */
	@Override
	public void onNetworkDisconnected(Context context, Intent intent) {
		super.onNetworkDisconnected(context, intent);
		// Loading is dismissed before the error so the retry screen is not covered.
		dismissLoading();
		showErrorWithRetry("当前网络不可用");
	}

	/**
	 * @see BaseActivity
	 */
	@Override
	public void onBack() {
		// Always opens lastClass, or IPCListActivity by default, with request code 2 and then
		// finishes this screen.
		if (lastClass == null) {
			lastClass = IPCListActivity.class;
		}
		Utils.startActivityForResult(this, lastClass, 2);
		finish();
	}

	public void pauseVideo() {
		if (ipcConnection != null) {
			ipcConnection.stopAll();
		}
	}

	/**
	 * Releases the connection. It runs when leaving for the record list and on destroy.
	 */
	public void resumeVideo() {
		if (ipcConnection != null) {
			ipcConnection.release();
		}
	}

	@Override
	protected void onDestroy() {
		// Intercom is cancelled first, while the connection is still alive, so the stop command
		// can still pass the login check. Only then are the connection and playback released and
		// the codec references dropped.
		cancelAudioRecord();
		MainService.removeListener(IPCVideoView.class.getName());
		cancelRepeat();
		resumeVideo();
		stopAudioPlayback();
		g711Codec = null;
		viewHandler = null;
		releaseSpeexCodec();
		super.onDestroy();
	}


	/**
	 * Both overloads do nothing here.
	 */
	@Override
	public void onAudioData(byte[] rawData, int length) {
	}

	@Override
	public void onAudioData(byte[] rawData, int length, byte[] data) {
	}

	/**
	 * Uses code 0, which is above -1, so showing it also stops the connection's streams.
	 */
	public void showErrorWithRetry(String message) {
		showStatus(message, 0, "重试");
	}

	/**
	 * A null or empty message is ignored entirely: no page info, no stop and no saved state.
	 * Otherwise the page info replaces the video, codes above -1 call stopAll, and the message is
	 * saved so rotations can replay it.
	 */
	public void showStatus(String message, int code, String retry) {
		if (!TextUtils.isEmpty(message)) {
			showPageInfo(message, code, retry);
			findViewById(R.id.video_img).setVisibility(View.GONE);	// 非正常状态隐藏视频
			if (ipcConnection != null && code > -1) {
				ipcConnection.stopAll();
			}
			lastMessage = message;
			lastMessageCode = code;
			retryLabel = retry;
		}
	}

	/**
	 * @see ControlListener
	 */
	@Override
	public void onStatus(int state, int vChannel, String message, Object object) {
		// Maps connection codes to UI. The -20x/203 group gets default text about the data link
		// and always shows retry. The -10x/103 group gets text about the control link and shows
		// only a toast while video is streaming, so a working picture is kept. 102 (control up)
		// opens video if needed and sends stop and query; 202 (video up) opens the control link if
		// needed. Either order ends with both links.
		switch (state) {
		case -301:
			showToast(TextUtils.isEmpty(message) ? "抓拍失败" : message);
			break;
		case -205:
		case -203:
			dismissLoading();
			if (TextUtils.isEmpty(message)) {
				message = "数据层发送数据失败";
			}
			showErrorWithRetry(message);
			break;
		case -204:
		case -202:
			dismissLoading();
			if (TextUtils.isEmpty(message)) {
				message = "数据层读取数据失败";
			}
			showErrorWithRetry(message);
			break;
		case -201:
		case 203:
			dismissLoading();
			if (TextUtils.isEmpty(message)) {
				message = "连接摄像机失败,因为连接数据层失败";
			}
			showErrorWithRetry(message);
			break;
		case -105:
		case -103:
			dismissLoading();
			if (TextUtils.isEmpty(message)) {
				message = "控制层发送数据失败";
			}
			if (isStreaming()) {
				showToast(message);
			} else {
				showErrorWithRetry(message);
			}
			break;
		case -104:
		case -102:
			dismissLoading();
			if (TextUtils.isEmpty(message)) {
				message = "控制层读取数据失败";
			}
			if (isStreaming()) {
				showToast(message);
			} else {
				showErrorWithRetry(message);
			}
			break;
		case -101:
		case 103:
			dismissLoading();
			if (TextUtils.isEmpty(message)) {
				message = "连接摄像机失败,因为连接控制层失败";
			}
			if (isStreaming()) {
				showToast(message);
			} else {
				showErrorWithRetry(message);
			}
			break;
		case -1:
		case 3:
			dismissLoading();
			if (TextUtils.isEmpty(message)) {
				message = "连接摄像机失败";
			}
			showErrorWithRetry(message);
			break;
		case 2:
			dismissLoading();
			break;
		case 102:
			if (!isStreaming()) {
				ipcConnection.connectByMode();			// 连接视频流
			}
			// Sent on every control login, so the settings shown are refreshed after each
			// reconnect.
			sendPtzStop();
			sendQueryCommand();
			break;
		case 202:
			dismissLoading();
			if (!isIpcLoggedIn()) {
				ipcConnection.connectTcp();	// live view: the control link opens once the video is up
			}
			break;
		case 301:
			showToast(TextUtils.isEmpty(message) ? "抓拍成功" : message);
			break;
		}
	}

	/**
	 * @see ControlListener
	 */
	@Override
	public void onObject(Object object) {
		// Dispatches replies by command type. Each reply is applied only when its serial matches
		// deviceSn, trimmed and case-insensitive. Any cast or view failure is caught and printed,
		// so a bad parcel does not break the callback.
		if (object == null) {
			return;
		}
		try {
			BaseParcel baseParcel = (BaseParcel) object;
			if (baseParcel != null) {
				System.out.println("=onDataFromSocket=baseParcel.getCmdType()=="+baseParcel.getCmdType());
				switch (baseParcel.getCmdType()) {
				case '\u3001':
					// 摄像机图像参数
					System.out.println("=onDataFromSocket=baseParcel.getCmdType()=HOME_RESPONSE_GET_IPC_PROPERTY="+baseParcel.getCmdType());
					IPCParcel ipcParcel = (IPCParcel) baseParcel;
					if (ipcParcel.getSn()!=null&&ipcParcel.getSn().trim().equalsIgnoreCase(deviceSn)) {
						System.out.println("=onDataFromSocket=ipcParcel.getIpc_sn()="+ipcParcel.getSn()+"==ipcParcel.get_result_status()="+ipcParcel.getResult());
						if (ipcParcel.getResult() == 0) {
							// The camera's values replace the local ones as received, and the
							// portrait labels are redrawn.
							light = ipcParcel.getLight();
							tone = ipcParcel.getMode();
							contrast = ipcParcel.getLevel();
							saturation = ipcParcel.getStatus();
							System.out.println("==onDataFromSocket=m_curr_light=="+light);
							refreshAdjustLabels();
						} else {
							showToast("获取摄像机参数失败");
						}
					}
					break;
				case '\u3005':
					// 云台控制结果
					ipcParcel = (IPCParcel) baseParcel;
					if (ipcParcel.getSn()!=null&&ipcParcel.getSn().trim().equalsIgnoreCase(deviceSn)
							&&ipcParcel.getResult() != 0) {
						showToast("云台控制失败");
					}
					break;
				case '\u3003':
					// 设置图像参数结果
					ipcParcel = (IPCParcel) baseParcel;
					if (ipcParcel.getSn()!=null&&ipcParcel.getSn().trim().equalsIgnoreCase(deviceSn)
							&&ipcParcel.getResult() != 0) {
						showToast("设置失败");
					}
					break;
				case '\u3007':
					// 获取设备版本号
					ipcParcel = (IPCParcel) baseParcel;
					if (ipcParcel.getSn()!=null&&ipcParcel.getSn().trim().equalsIgnoreCase(deviceSn)) {
						if (ipcParcel.getResult() == 0) {
							// The version is also kept in ipcVersion, so bindViews can show it
							// again after a rotation.
							ipcVersion = ipcParcel.getVersion();
							if (!TextUtils.isEmpty(ipcVersion)) {
								((TextView)findViewById(R.id.ipc_version)).setText("摄像机版本："+ipcVersion);
							}
						} else {
							showToast("云台控制失败");
						}
					}
					break;
				case '\u3009':
					// 对讲音频数据
					playAudioParcel((IPCParcel) baseParcel);
					break;
				case '\u300f':
					baseParcel.getResult();
					break;
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	// /////////播放实时视频数据////////////////
	/**
	 * @see ControlListener
	 */
	@Override
	public void onBitmap(Bitmap bitmap, int width) {
		// Each non-null frame dismisses loading, shows the image and hides the page info. It
		// re-initialises the pinch listener with the view's current size and the new bitmap, then
		// passes the frame to saveBitmap. A null frame is ignored.
		if (bitmap != null) {
			dismissLoading();
			ImageView imageView = (ImageView) findViewById(R.id.video_img);
			imageView.setVisibility(View.VISIBLE);
			hidePageInfo();
			if (imageView != null) {
				// pinch video image
				multiTouchListener.initImage(imageView, imageView.getWidth(), imageView.getHeight(), bitmap);
				imageView.setImageBitmap(bitmap);
			}
			saveBitmap(bitmap);
		}
	}

	// 解码G711音频数据并送入audioRecorder
	public void playAudioData(byte[] data) {
		// Decodes G711 bytes into one AudioFrame sized to the decoded output and queues it on
		// audioRecorder. All of this runs under the AudioPlayer class lock, and empty input
		// returns early.
		try {
			synchronized (com.beldevo.audio.AudioPlayer.class) {
				if (data == null || data.length == 0) {
					return;
				}
				if (g711Codec == null) {
					g711Codec = new G711();
				}
				if (data == null || data.length == 0) {
					return;
				}
				int len = data.length;
				byte[] out = g711Codec.decode(data, len);
				AudioFrame audioFrame = new AudioFrame(0, out.length, 0);
				System.arraycopy(out, 0, audioFrame.data, 0, out.length);
				audioRecorder.addFrame(audioFrame);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Plays camera intercom audio. It creates the decoder and player on first use and starts
	 * playback at 16000 when idle, so only the first packet pays for setup. It then decodes the
	 * payload into a frame and queues it. Playback keeps running until stopAudioPlayback.
	 */
	public void playAudioParcel(IPCParcel parcel) {
		try {
			if (parcel == null || parcel.getData() == null || parcel.getData().length == 0) {
				return;
			}
			if (g711Codec == null) {
				g711Codec = new G711();
			}
			if (audioPlayer == null) {
				audioPlayer = new AudioPlayer(0);
			}
			if (!audioPlayer.isPlaying()) {
				audioPlayer.initPlayback(16000, false, true);
			}
			byte[] data = parcel.getData();
			if (data == null || data.length == 0) {
				return;
			}
			int len = data.length;
			byte[] out = g711Codec.decode(data, len);
			AudioFrame audioFrame = new AudioFrame(0, out.length, 0);
			System.arraycopy(out, 0, audioFrame.data, 0, out.length);
			// The payload has already been copied into the frame, so the parcel can be cleared
			// before the frame is queued.
			parcel.clear();
			audioPlayer.addFrame(audioFrame);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * One decoder shared by the live, parcel and file playback paths, created on first use by
	 * whichever runs first.
	 */
	G711 g711Codec;
	com.beldevo.audio.AudioPlayer audioPlayer;
	com.beldevo.audio.AudioCaptureController audioRecorder;
	/**
	 * Read and written only under the AudioCaptureController class lock. sendAudioData drops data
	 * while it is false.
	 */
	boolean isRecording;

	/**
	 * Starts push-to-talk, which requires control login. isRecording is set under the class lock
	 * before anything is sent, so the empty opening parcel passes sendAudioData's check; capture
	 * is started after it.
	 */
	public void startAudioRecord() {
		if (!isIpcLoggedIn()) {
			System.out.println("========viewTouch has_login_ipc=false");
			showToast("你还没成功连接摄像机控制台");
			return;
		}
		if (g711Codec == null) {
			g711Codec = new G711();
		}
		if (audioRecorder == null) {
			audioRecorder = new AudioCaptureController(IPCVideoView3.this);
		}
		synchronized (com.beldevo.audio.AudioCaptureController.class) {
			isRecording = true;
		}
		sendAudioData(new byte[]{});
		audioRecorder.start5(16000, false, true, 1280);
	}

	/**
	 * Ends talk: sends the stop command (only a toast when not logged in), stops capture and
	 * clears isRecording so later audio is dropped. It also stops playback of incoming audio. It
	 * runs on talk release, when opening the history list and in onDestroy.
	 */
	public void cancelAudioRecord() {
		sendStopTapeCommand();
		System.out.println("==cancel_tape========");
		if (audioRecorder != null) {
			audioRecorder.stop();
		}
		synchronized (com.beldevo.audio.AudioCaptureController.class) {
			isRecording = false;
		}
		stopAudioPlayback();
	}

	public void sendStopTapeCommand() {
		if (!isIpcLoggedIn()) {
			System.out.println("========viewTouch has_login_ipc=false");
			showToast("你还没成功连接摄像机控制台");
			return;
		}
		// Unlike the other commands, this parcel carries no serial.
		IPCParcel ipcParcel = new IPCParcel('\u300a');
		sendParcel(ipcParcel);
	}

	/**
	 * Null is dropped but an empty array is sent, which startAudioRecord relies on for its opening
	 * parcel.
	 */
	public void sendAudioData(byte[] data) {
		if (data == null) {
			return;
		}
		if (!isIpcLoggedIn()) {
			System.out.println("========viewTouch has_login_ipc=false");
			showToast("你还没成功连接摄像机控制台");
			return;
		}
		synchronized (com.beldevo.audio.AudioCaptureController.class) {
			if (!isRecording) {
				return;
			}
		}
		IPCParcel ipcParcel = new IPCParcel('\u3008');
		ipcParcel.setData(data);
		sendParcel(ipcParcel);
	}

	Speex speexCodec;

	/**
	 * Creates the codec once with echo cancelling and denoise set up. Later calls keep the first
	 * instance.
	 */
	public void initSpeexCodec() {
		if (speexCodec == null) {
			speexCodec = new Speex();
			speexCodec.initEcho(640, 8000, 16000);
			speexCodec.initDenoiseWithParams(640, 16000);
		}
	}

	/**
	 * Does nothing while the codec was never created.
	 */
	public void releaseSpeexCodec() {
		if (speexCodec != null) {
			speexCodec.exitAll();
		}
	}

	/**
	 * This method will read the data from file and play it
	 */
	public void playCaptureFile() {
		// Asks StorageCardUtil for a record storage target. A null result returns silently; a
		// state other than ready toasts no space or no disk; a missing path toasts. Then it
		// prepares the decoder and player as playAudioParcel does and lets FileFeedThread read the
		// file.
		File file;
		
		StorageObj so = StorageCardUtil.selectRecordStorage(getApplicationContext(), 0);
		if (so != null) {
			if (so.getState() != StorageObj.STATE_READY) {
				if (so.getState() == StorageObj.STATE_NO_SPACE) {
					showToast("内存不够");
				} else {
					showToast("没有可用的存储盘");
				}
				return;
			} else {
				file = new File(so.getPath());
				if (file == null || !file.exists()) {
					showToast("播放失败，因为文件不存在");
					return;
				}
			}
		} else {
			return;
		}
		if (g711Codec == null) {
			g711Codec = new G711();
		}
		if (audioPlayer == null) {
			audioPlayer = new com.beldevo.audio.AudioPlayer(0);
		}

		if (!audioPlayer.isPlaying()) {
			audioPlayer.initPlayback(16000, false, true);
		}
		FileFeedThread thread = new FileFeedThread(IPCVideoView3.this, file);
		thread.start();
	}

	public void stopAudioPlayback() {
		if (audioPlayer != null) {
			audioPlayer.stopPlayback();
		}
	}

	/**
	 * One listener for every control button. DOWN applies a view's pressed look and press action
	 * through setFocusedImage; UP or CANCEL restores its normal look and runs the release action
	 * through setPressedImage. While one view is held, events from any other view are refused, so
	 * two buttons never act at once.
	 */
	class TouchHandler implements View.OnTouchListener {

		@Override
		public boolean onTouch(View v, MotionEvent event) {
			boolean consumed = false;
			switch (event.getAction()) {
			// For a tab, the previously focused tab is drawn back in its normal state first, then
			// v becomes focusedOpView.
			case MotionEvent.ACTION_DOWN:
				if (isTouching && pressedView != null
						&& pressedView.getId() != v.getId()) {
					// consumed is false, so the refused event is reported as not handled.
					return consumed;
				}
				if (isOpButton(v)) {
					setPressedImage(focusedOpView);
					focusedOpView = v;
				}
				pressedView = v;
				isTouching = true;
				setFocusedImage(pressedView);
				break;
			case MotionEvent.ACTION_CANCEL:
			case MotionEvent.ACTION_UP:
				// Any release stops the adjust repeat, even one that is refused below.
				cancelRepeat();
				if (isTouching && pressedView != null
						&& pressedView.getId() != v.getId()) {
					return consumed;
				}
				// Buttons other than tabs get release handling; tabs keep the highlight set on
				// DOWN.
				if (!isOpButton(pressedView)) {
					setPressedImage(v);
				} else {
					resetButton(v);
				}
				isTouching = false;
				break;
			default:
				break;
			}
			// Returning true for the held view keeps the rest of the gesture, including UP, coming
			// to this listener.
			return true;
		}

		public boolean isOpButton(View v) {
			boolean isOp = false;
			if (v != null) {
				switch (v.getId()) {
				case R.id.op_ptz:
				case R.id.op_capture:
				case R.id.op_tape:
				case R.id.op_setting:
				case R.id.op_record:
					isOp = true;
					break;
				}
			}
			return isOp;
		}

		public void resetButton(View v) {
			switch (v.getId()) {
			}
		}

		/**
		 * Release handling per button: PTZ arrows and pause show their normal image and send their
		 * byte, adjust buttons return to normal, the talk button ends intercom, the rotate buttons
		 * send 1 or 2, and tabs revert to the unfocused icon and text color.
		 */
		public void setPressedImage(View v) {
			if (v != null) {
				Drawable drawable = null;
				switch (v.getId()) {
				case R.id.ic_ptz_90:
					((ImageView)v).setImageResource(R.drawable.ic_up_fade);
					// Example: releasing ic_ptz_90 sends 8; releasing it again sends nothing until
					// another arrow or pause has been sent.
					if (lastPressedId != v.getId()) {
						lastPressedId = v.getId();
						sendPtzCommand((byte)8);
					}
					break;
				case R.id.ic_ptz_pause:
					((ImageView)v).setImageResource(R.drawable.ic_camera_pause);
					if (lastPressedId != v.getId()) {
						lastPressedId = v.getId();
						sendPtzCommand((byte)9);
					}
					break;
				case R.id.ic_ptz_0:
					((ImageView)v).setImageResource(R.drawable.ic_rigth_fade);
					if (lastPressedId != v.getId()) {
						lastPressedId = v.getId();
						sendPtzCommand((byte)2);
					}
					break;
				case R.id.ic_ptz_270:
					((ImageView)v).setImageResource(R.drawable.ic_down_fade);
					if (lastPressedId != v.getId()) {
						lastPressedId = v.getId();
						sendPtzCommand((byte)4);
					}
					break;
				case R.id.ic_ptz_180:
					((ImageView)v).setImageResource(R.drawable.ic_left_fade);
					if (lastPressedId != v.getId()) {
						lastPressedId = v.getId();
						sendPtzCommand((byte)6);
					}
					break;
				case R.id.ic_light_add:
				case R.id.ic_tone_add:
				case R.id.ic_contrast_add:
				case R.id.ic_saturability_add:
					((ImageView)v).setImageResource(R.drawable.ic_camera_add);
					break;
				case R.id.ic_light_sub:
				case R.id.ic_tone_sub:
				case R.id.ic_contrast_sub:
				case R.id.ic_saturability_sub:
					((ImageView)v).setImageResource(R.drawable.ic_camera_sub);
					break;
				case R.id.tapge_btn:
					if (findViewById(R.id.tapge_btn) != null) {
						findViewById(R.id.tapge_btn).setBackgroundResource(R.drawable.btn_sure_normal);
						findViewById(R.id.tapge_btn).setPadding(getResources().getDimensionPixelSize(R.dimen.switch_padding_left),
								getResources().getDimensionPixelSize(R.dimen.dimen_3_dp), getResources().getDimensionPixelSize(R.dimen.switch_padding_right),
								getResources().getDimensionPixelSize(R.dimen.dimen_3_dp));
					}
					// Releasing the talk button ends recording, so talking lasts only while it is
					// held.
					cancelAudioRecord();
					break;
				case R.id.img_rotate:
					if (findViewById(R.id.img_rotate) != null) {
						findViewById(R.id.img_rotate).setBackgroundResource(R.drawable.ic_camera_action_btn);
						sendRotateCommand(1);
					}
					break;
				case R.id.img_hz_rotate:
					if (findViewById(R.id.img_hz_rotate) != null) {
						findViewById(R.id.img_hz_rotate).setBackgroundResource(R.drawable.ic_camera_action_btn);
					}
					sendRotateCommand(2);
					break;
				case R.id.op_ptz:
					drawable = getResources().getDrawable(R.drawable.ic_ptz);
					drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
					((TextView)v).setCompoundDrawables(null, drawable, null, null);
					((TextView)v).setTextColor(getResources().getColor(R.color.text_color2));
					break;
				case R.id.op_record:
					drawable = getResources().getDrawable(R.drawable.ic_record);
					drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
					((TextView)v).setCompoundDrawables(null, drawable, null, null);
					((TextView)v).setTextColor(getResources().getColor(R.color.text_color2));
					break;
				case R.id.op_tape:
					drawable = getResources().getDrawable(R.drawable.ic_tape);
					drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
					((TextView)v).setCompoundDrawables(null, drawable, null, null);
					((TextView)v).setTextColor(getResources().getColor(R.color.text_color2));
					break;
				case R.id.op_capture:
					drawable = getResources().getDrawable(R.drawable.ic_capture);
					drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
					((TextView)v).setCompoundDrawables(null, drawable, null, null);
					((TextView)v).setTextColor(getResources().getColor(R.color.text_color2));
					break;
				case R.id.op_setting:
					drawable = getResources().getDrawable(R.drawable.ic_camera_setting);
					drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
					((TextView)v).setCompoundDrawables(null, drawable, null, null);
					((TextView)v).setTextColor(getResources().getColor(R.color.text_color2));
					break;
				}
			}
		}

		/**
		 * Press handling: arrows and pause only change image because their command goes out on
		 * release. Rotate and talk switch background, and talk starts recording. Adjust buttons
		 * apply one step at once and start the 100 ms repeat when logged in. Tabs switch the
		 * bottom panel.
		 */
		public void setFocusedImage(View v) {
			if (v != null) {
				switch (v.getId()) {
				case R.id.ic_ptz_0:
					((ImageView)v).setImageResource(R.drawable.ic_rigth_focus);
					break;
				case R.id.ic_ptz_90:
					((ImageView)v).setImageResource(R.drawable.ic_up_focus);
					break;
				case R.id.ic_ptz_180:
					((ImageView)v).setImageResource(R.drawable.ic_left_focus);
					break;
				case R.id.ic_ptz_270:
					((ImageView)v).setImageResource(R.drawable.ic_down_focus);
					break;
				case R.id.ic_ptz_pause:
					((ImageView)v).setImageResource(R.drawable.ic_camera_pause_focus);
					break;
				case R.id.img_rotate:
					findViewById(R.id.img_rotate).setBackgroundResource(R.drawable.ic_camera_action_btn_focus);
					break;
				case R.id.img_hz_rotate:
					findViewById(R.id.img_hz_rotate).setBackgroundResource(R.drawable.ic_camera_action_btn_focus);
					break;
				case R.id.tapge_btn:
					findViewById(R.id.tapge_btn).setBackgroundResource(R.drawable.btn_sure_pressed);
					findViewById(R.id.tapge_btn).setPadding(getResources().getDimensionPixelSize(R.dimen.switch_padding_left),
							getResources().getDimensionPixelSize(R.dimen.dimen_3_dp), getResources().getDimensionPixelSize(R.dimen.switch_padding_right),
							getResources().getDimensionPixelSize(R.dimen.dimen_3_dp));
					startAudioRecord();
					break;
				case R.id.ic_light_add:
				case R.id.ic_tone_add:
				case R.id.ic_contrast_add:
				case R.id.ic_saturability_add:
					((ImageView)v).setImageResource(R.drawable.ic_camera_add_focus);
					if (!isIpcLoggedIn()) {
						System.out.println("========viewTouch has_login_ipc=false");
						showToast("你还没成功连接摄像机控制台");
					} else {
						on_view_add(v);
						// The first step is applied on press and the timer continues from there.
						// For example, light at 50 shows 51 immediately.
						startRepeat(v, true);
					}
					break;
				case R.id.ic_light_sub:
				case R.id.ic_tone_sub:
				case R.id.ic_contrast_sub:
				case R.id.ic_saturability_sub:
					((ImageView)v).setImageResource(R.drawable.ic_camera_sub_focus);
					if (!isIpcLoggedIn()) {
						System.out.println("========viewTouch has_login_ipc=false");
						showToast("你还没成功连接摄像机控制台");
					} else {
						on_view_sub(v);
						startRepeat(v, false);
					}
					break;
				case R.id.op_setting:
					// The labels are refreshed before the setting panel opens, so it shows the
					// latest values from the camera.
					refreshAdjustLabels();
					on_change_op_layout(v);
					break;
				case R.id.op_ptz:
				case R.id.op_capture:
				case R.id.op_tape:
				case R.id.op_record:
					on_change_op_layout(v);
					break;
				}
			}
		}
	}
}
