/*
 * Runs the full-screen live view for one network camera. It reads the serial number and LAN flag
 * from the launching Intent, configures a shared DeviceConnection2, and shows each frame that
 * arrives through onBitmap. Every control on both layouts goes through one OpTouchListener: on
 * press it shows focus art, and on release it sends direction, rotate, image-adjust or audio
 * parcels over the control channel through sendParcel. Connection events arrive in onStatus and
 * device replies in onObject, and both update shared fields such as the four adjust values, isBusy
 * and the audio state. Rotation swaps two pre-inflated layouts and replays the last recorded
 * error.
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
import android.os.Message;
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
import app.sh.iuiot.custom.ToggleSwitch;
import app.sh.iuiot.smarthome.model.table.UserInfo;
import app.sh.iuiot.utils.NetUtils;
import app.sh.iuiot.utils.StorageCardUtil;
import app.sh.iuiot.utils.StorageInfo;
import app.sh.iuiot.utils.Utils;

import com.evbedor.network.AudioChannel;
import com.evbedor.network.DeviceConnection2;
import com.evbedor.network.GlobalDefine;
import com.evbedor.network.VideoChannel;
import com.beldevo.audio.AudioFrameListener;

import java.io.File;
import java.util.HashMap;
import java.util.Timer;

/**
 * Registers itself as the connection's ControlListener, so onStatus, onObject and onBitmap are its
 * only inputs from the camera. It also receives MultiPointTouchListener touch-start events and
 * AudioFrameListener callbacks, and leaves the audio callbacks empty.
 */
public class IPCVideoView2 extends BaseActivity implements MultiPointTouchListener.TouchStartListener, DeviceConnection2.ControlListener, AudioFrameListener{
	
	public static boolean isFirstShow = true;
	
	public int getConnectType() {
		return connectType;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	@SuppressLint("NewApi")
	public void initData() {
		// Registered under the class name and removed under the same key in onDestroy, so only one
		// instance of this screen is registered at a time.
		MainService.addListener(IPCVideoView2.class.getName(), this);
		// Keeps the display awake while video is shown. The title-bar request below must run
		// before any setContentView, and this method only sets content further down, after the
		// orientation check.
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		//去除标题栏
		requestWindowFeature(Window.FEATURE_NO_TITLE);
	    //去掉信息栏
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
		// At this point isPortrait still holds its field default of true, so the first call always
		// takes the branch without HIDE_NAVIGATION. The landscape switch below sets the flags
		// again.
		if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.HONEYCOMB) {
			            if(isPortrait) {
			                getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_IMMERSIVE | View.SYSTEM_UI_FLAG_FULLSCREEN);
			            }
			            else {
			                getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_IMMERSIVE | View.SYSTEM_UI_FLAG_FULLSCREEN | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION);
			            }
		}
		// Default connect type. loadIntentExtras overrides it from the is_lan extra whenever an
		// Intent is present.
		connectType = 1;
		// Must run before initViews, because connectCamera uses deviceSn, isLan and connectType,
		// which are filled in here.
		loadIntentExtras();
		
		LayoutInflater lf = LayoutInflater.from(this);  
		// Both layouts are inflated once and kept, so onConfigurationChanged can swap them without
		// re-inflating. Views on each layout keep their state between rotations.
		portraitView = lf.inflate(R.layout.app_smarthome_ipc_videoview, null);
		landscapeView = lf.inflate(R.layout.app_smarthome_ipc_videoview_landscape, null);
		// Resets the shared render size to the defaults before any frame is drawn. onResume does
		// the same when returning from the record list.
		GlobalDefine.viewWidth = GlobalDefine.defaultWidth;
		GlobalDefine.viewHeight = GlobalDefine.defaultHeight;
		this.getRequestedOrientation();  
        // Picks the starting layout from the current configuration. If the orientation is neither
        // landscape nor portrait, no content view is set here.
        if (this.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE ) {  
        	//横屏
        	switchToLandscape();
        	isPortrait = false;
        }
        else if (this.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT ){ 
        	isPortrait = true;
        	//竖屏
        	setContentView(portraitView);
			currentOpLayout = findViewById(R.id.layout_ptz);
			currOpView = findViewById(R.id.op_ptz);
			setupPortraitUi();  
        }  
		// The handler is created after the layout, and onDestroy sets it to null. Senders check
		// for null before posting, so late connection callbacks become no-ops.
		handler = new VideoMessageHandler(this);
        // initViews is overridden to call connectCamera, so the connection attempt starts only
        // after the layout and handler exist.
        initViews();
        
	}
	
		/**
		 * Tracks the current layout. It gates refreshAdjustLabels and hideDirectionLayout, which
		 * only act on the views of one layout.
		 */
		boolean isPortrait = true;
		String cameraName;
		String tcpIp = "";
		int tcpControlPort = -1;
		int tcpDataPort = -1;
		/**
		 * currOpView is the selected bottom tab. lastTouchView is the control currently held down,
		 * and OpTouchListener uses it to ignore touches on a second control until the first is
		 * released.
		 */
		View currOpView ,lastTouchView;
		View portraitView,landscapeView;
		/**
		 * View id of the last direction button whose release sent a command. quit_focus_effect
		 * uses it to skip resending the same direction.
		 */
		int lastPtzId;
		/**
		 * True between ACTION_DOWN and ACTION_UP/CANCEL on a tracked control. onObject also reads
		 * it to decide whether recording should still start when the device answers.
		 */
		boolean hasTouchStart;
		Handler handler;
		/**
		 * Image-adjust values kept in 0..100 by on_view_add and on_view_sub, starting at 50. The
		 * device reply in onObject overwrites them without clamping.
		 */
		private int lightValue = 50,toneValue = 50,contrastValue = 50, saturationValue = 50;
		private final int maxLightLevel = 100;
		private final int maxToneLevel = 100;
		private final int maxContrastLevel = 100;
		private final int maxSaturationLevel = 100;
		private final int minLightLevel = 0;
		private final int minToneLevel = 0;
		private final int minContrastLevel = 0;
		private final int minSaturationLevel = 0;
		/**
		 * Repeating timer for held +/- buttons. It is replaced on each press and cancelled on
		 * release or when a value reaches its limit.
		 */
		Timer adjustTimer;
		public TextView pixelText;
		public boolean isLan;
		String deviceSn;
		String videoId;
		/**
		 * Message codes for the VideoMessageHandler. This class itself only posts msgCode5, from
		 * onStatus, and msgCode9, from sendAudioData.
		 */
		public final int msgCode1 = 10001;
		public final int msgCode2 = 10002;
		public final int msgCode3 = 10003;
		public final int msgCode4 = 10004;
		public final int msgCode5 = 10005;
		public final int msgCode6 = 10006;
		public final int msgCode7 = 10007;
		public final int msgCode8 = 10008;
		final int msgCode9 = 10009;
		/**
		 * Set on the video image in both layouts. It calls back onTouchStart and is given each new
		 * frame in onBitmap.
		 */
		MultiPointTouchListener multiTouchListener = new MultiPointTouchListener(this);
		/**
		 * 0 when the Intent marks the camera as LAN, otherwise 1. onStatus may replace it with the
		 * connection's own type once a channel connects.
		 */
		private int connectType = 1;
		boolean pendingFlag;
		Object lock = new Object();
		ToggleSwitch toggleHelper;
		View currentOpLayout;
		
		/**
		 * Reads the Intent extras and pushes them into the shared DeviceConnection2. With no
		 * Intent, cameraName and deviceSn fall back to defaults and videoId stays null.
		 */
		public void loadIntentExtras() {
			Intent intent = getIntent();
			if(intent != null){
				cameraName = intent.getStringExtra("name");
				deviceSn = intent.getStringExtra("sn");
				// A missing is_lan extra defaults to 1, so isLan is true and connectType 0 unless
				// the caller sends a value other than 1.
				isLan = intent.getByteExtra("is_lan", (byte)1) ==1?true:false;
				if(isLan){
					connectType = 0;
				}else{
					connectType = 1;
				}
				System.out.println("===is_lan===="+isLan);
				// buildVideoId parses deviceSn. A serial whose last dash group is not hex makes
				// Integer.parseInt throw NumberFormatException, which is not caught here.
				videoId = deviceSn == null ? null : buildVideoId(deviceSn);
				String lastClassName = intent.getStringExtra("last_class_name");
				// Loads the Activity class to return to on back. An unknown name is only logged,
				// and onBack then falls back to IPCListActivity.
				if (!TextUtils.isEmpty(lastClassName)) {
					try {
						Class<?> mClass = Class.forName(lastClassName);
						lastActivityClass = mClass;
					} catch (ClassNotFoundException e) {
						e.printStackTrace();
					}
				}
				System.out.println("===video_id="+videoId);
				// Normalised to an empty string so the record list always receives a non-null
				// video_id extra.
				if(videoId == null){
					videoId = "";
				}
			}
			
			if (TextUtils.isEmpty(cameraName)) {
				cameraName = "摄像机";
			}
			if(TextUtils.isEmpty(deviceSn)){
				deviceSn = "";
			}
			// The connection is fetched once here and fetched again in connectCamera. Both calls
			// apply the same address, TCP flag, listener, connect type and video type.
			if(ipcConnection == null){
				ipcConnection = DeviceConnection2.getInstance(this, deviceSn, this,DeviceConnection2.VIDEO_TYPE_C);
			}
			ipcConnection.setAddress(tcpIp,tcpDataPort, tcpControlPort);
			ipcConnection.setUseTcp(isLan);
			ipcConnection.onObject(this);
			ipcConnection.setConnectType(connectType);
			ipcConnection.setVideoType(DeviceConnection2.VIDEO_TYPE_C);
		}

		// Derives the video id from the last hex group of the serial number
		public String buildVideoId(String sn){
			// Only the text after the last dash is used. A serial without a dash is parsed whole.
			String[] array = sn.split("-");
			int last = Integer.parseInt(array[array.length-1], 16);
			System.out.println("==last==="+last);
			// Example: for serial x-1F, last = 0x1F = 31; the serial does not start with 004 and
			// 31 < 256, so the result is 31 - 16 + 238619 = 238634. For 004-10, the result is 16 +
			// 247885 = 247901.
			if(sn.indexOf("004") == 0){
				last += 247885;
			}else{
				if(last<256){
					last -= 16;
					last+=238619;
				}else{
					last -= 254;
					last+=258565;
				}
			}
			System.out.println("==sn=="+sn+"=last==2222="+last);
			return String.valueOf(last);
		}
		
		DeviceConnection2 ipcConnection;
		@Override
		public void initViews() {
			connectCamera();
		}
		
		/**
		 * Without a network it shows an error page with a retry button and does nothing else.
		 * Otherwise it reconfigures the shared connection and then either starts a full reconnect,
		 * brings up only the data side, or just clears the loading state.
		 */
		public void connectCamera(){
			if(!NetUtils.isNetworkAvailable(this)){
				showError("当前网络不可用，无法连接摄像机");
			}else{
				ipcConnection = DeviceConnection2.getInstance(this, deviceSn, this,DeviceConnection2.VIDEO_TYPE_C);
				ipcConnection.setAddress(tcpIp,tcpDataPort, tcpControlPort);
				ipcConnection.setUseTcp(isLan);
				ipcConnection.onObject(this);
				ipcConnection.setVideoType(DeviceConnection2.VIDEO_TYPE_C);
				System.out.println("=====curr_connect_type==="+connectType);
				ipcConnection.setConnectType(connectType);
				showLoading("正在努力连接摄像机...");
				// Code 3 is above -1, so showErrorWithRetry calls ipcConnection.stopAll() before
				// the connection checks below. The page shows the connecting text until onBitmap
				// hides it.
				showErrorWithRetry("正在努力连接摄像机...",3,null);
				// A missing control channel triggers a full reconnect. A ready control channel
				// with no data channel only needs connectByMode. With both ready, it only
				// dismisses the loading view.
				if (!isControlConnected()) {
					ipcConnection.reconnect();
				} else {
					if (!isDataConnected()) {
						ipcConnection.connectByMode();
					} else {
						dismissLoading();
					}
				}
			}
		}
		
		
		/**
		 * Binds every portrait control after setContentView(portraitView). It must run on each
		 * switch back to portrait, because the base class re-resolves titleName and operationBtn
		 * from the current content view.
		 */
		public void setupPortraitUi() {
			// Calls the base initViews directly, not this class's override, so no reconnect is
			// started from here.
			super.initViews();
			titleName.setText(cameraName);
			operationBtn.setCompoundDrawables(null, null, null, null);
			operationBtn.setText("历史录像");
			findViewById(R.id.op_ptz).setOnTouchListener(opTouchListener);
			findViewById(R.id.op_record).setOnTouchListener(opTouchListener);
			findViewById(R.id.op_tape).setOnTouchListener(opTouchListener);
			findViewById(R.id.op_capture).setOnTouchListener(opTouchListener);
			findViewById(R.id.op_setting).setOnTouchListener(opTouchListener);
			
			pixelText = (TextView)findViewById(R.id.video_pixel);

			// Re-applies the stored pixel index to the newly bound label. With the default 2, the
			// label shows the second entry of pixelLabels.
			setPixelLevel(pixelIndex);
			setupPixelClick();

			if(!TextUtils.isEmpty(firmwareVersion)){
				TextView txtVersion = (TextView)findViewById(R.id.ipc_version);
				txtVersion.setText("摄像机版本："+firmwareVersion);
			}
			setupPtzButtons();
			setupTapeButtons();
			setupAdjustButtons();
			
			ImageView imgView = (ImageView)findViewById(R.id.video_img);
			imgView.setOnTouchListener(multiTouchListener);
			findViewById(R.id.layout_page_info).setOnTouchListener(opTouchListener);
			
			imgView = (ImageView) findViewById(R.id.video_img);
			
			bindClickListeners();
			// Restores the selected tab. On first setup currOpView is the op_ptz view set in
			// initData, so the direction panel is shown.
			on_change_op_layout(currOpView);
		}
		
		public void setupPtzButtons() {
			findViewById(R.id.ic_ptz_0).setOnTouchListener(opTouchListener);
			findViewById(R.id.ic_ptz_90).setOnTouchListener(opTouchListener);
			findViewById(R.id.ic_ptz_180).setOnTouchListener(opTouchListener);
			findViewById(R.id.ic_ptz_270).setOnTouchListener(opTouchListener);
			findViewById(R.id.ic_ptz_pause).setOnTouchListener(opTouchListener);
			findViewById(R.id.img_rotate).setOnTouchListener(opTouchListener);
			findViewById(R.id.img_hz_rotate).setOnTouchListener(opTouchListener);
		}
		
		public void setupAdjustButtons() {

			findViewById(R.id.ic_light_add).setOnTouchListener(opTouchListener);
			findViewById(R.id.ic_light_sub).setOnTouchListener(opTouchListener);		
			findViewById(R.id.ic_tone_add).setOnTouchListener(opTouchListener);
			findViewById(R.id.ic_tone_sub).setOnTouchListener(opTouchListener);
			findViewById(R.id.ic_contrast_add).setOnTouchListener(opTouchListener);		
			findViewById(R.id.ic_contrast_sub).setOnTouchListener(opTouchListener);
			findViewById(R.id.ic_saturability_add).setOnTouchListener(opTouchListener);		
			findViewById(R.id.ic_saturability_sub).setOnTouchListener(opTouchListener);		
			
			// The motion-detection toggle. Its checked state is later set from the device reply in
			// onObject.
			toggleHelper = new ToggleSwitch(this, findViewById(R.id.toggleView), false, 1, new ControlClickListener(this));
			
			findViewById(R.id.btn_reboot_ipc).setOnClickListener(clickListener);
			findViewById(R.id.btn_upgrade_ipc).setOnClickListener(clickListener);
		}

		/**
		 * Handles only the reboot and upgrade buttons. Base-class clicks are handled first by
		 * super.
		 */
		@Override
		public void onViewClick(View v) {
			super.onViewClick(v);
			switch (v.getId()) {
			case R.id.btn_reboot_ipc:
				onRebootClick();
				break;
			case R.id.btn_upgrade_ipc:
				onUpgradeClick();
				break;
			default:
				break;
			}
		}

		/**
		 * At most one timeout timer exists. cancelTimeoutTimer also clears the reference, so
		 * repeated cancels are harmless.
		 */
		Timer timeoutTimer;
		public void cancelTimeoutTimer(){
			if(timeoutTimer != null){
				timeoutTimer.cancel();
				timeoutTimer = null;
			}
		}
		final int timeoutMillis = 60000;
		/**
		 * Any running timeout is cancelled first, so at most one 60 s UpgradeFlagResetTask is pending.
		 */
		public void startTimeoutTimer(){
			cancelTimeoutTimer();
			timeoutTimer = new Timer();
			timeoutTimer.schedule(new UpgradeFlagResetTask(this), timeoutMillis);
		}
		String busyMessage;
		String firmwareVersion;
		boolean isBusy;
		public void setupTapeButtons() {
			findViewById(R.id.tapge_btn).setOnTouchListener(opTouchListener);
			findViewById(R.id.stop_play_tape).setOnTouchListener(opTouchListener);
		}
		
		/**
		 * Switches the visible control panel: it hides the current one, then shows the panel for
		 * the tapped tab with its focus icon and text colour. A null view is ignored, and an
		 * unknown id leaves no panel visible.
		 */
		public void on_change_op_layout(View v) {
			if(v == null){
				return ;
			}
			// The rotate buttons belong to the direction panel, so they are hidden together with
			// it and shown again only in the op_ptz case.
			if(currentOpLayout != null){
				if(currentOpLayout.getId() == R.id.layout_ptz) {
					findViewById(R.id.layout_video_rotate).setVisibility(View.INVISIBLE);
				}
				currentOpLayout.setVisibility(View.INVISIBLE);	
			}
			switch (v.getId()) {
			case R.id.op_ptz:
				Drawable ic_ptz_focus = getResources().getDrawable(R.drawable.ic_ptz_focus);
				ic_ptz_focus.setBounds(0,0,ic_ptz_focus.getMinimumWidth(),ic_ptz_focus.getMinimumHeight());
				((TextView) v).setCompoundDrawables(null, ic_ptz_focus, null, null);   
				((TextView) v).setTextColor(getResources().getColor(R.color.file_sharing_item_focus_txt));
				currentOpLayout = findViewById(R.id.layout_ptz);
				currentOpLayout.setVisibility(View.VISIBLE);
				findViewById(R.id.layout_video_rotate).setVisibility(View.VISIBLE);
				break;
			case R.id.op_tape:
				Drawable ic_tape_focus = getResources().getDrawable(R.drawable.ic_tape_focus);
				ic_tape_focus.setBounds(0,0,ic_tape_focus.getMinimumWidth(),ic_tape_focus.getMinimumHeight());
				((TextView) v).setCompoundDrawables(null, ic_tape_focus, null, null);
				((TextView) v).setTextColor(getResources().getColor(R.color.file_sharing_item_focus_txt));
				currentOpLayout = findViewById(R.id.layout_tape);
				currentOpLayout.setVisibility(View.VISIBLE);
				break;
			case R.id.op_capture:
				Drawable ic_capture_focus = getResources().getDrawable(R.drawable.ic_capture_focus);
				ic_capture_focus.setBounds(0,0,ic_capture_focus.getMinimumWidth(),ic_capture_focus.getMinimumHeight());
				((TextView) v).setCompoundDrawables(null, ic_capture_focus, null, null);
				((TextView) v).setTextColor(getResources().getColor(R.color.file_sharing_item_focus_txt));
				currentOpLayout = findViewById(R.id.layout_capture);
				currentOpLayout.setVisibility(View.VISIBLE);
				// The storage search runs each time the capture tab opens, so the shown path and
				// free space reflect the moment of opening.
				HashMap<String, StorageInfo> paths = StorageCardUtil.getStorageMap(this);
				
				String path = "";
				String lable = "";
				// -2: no storage found, -1: not enough space, 0: usable
				int isFree = -2;
				int mountedCount = 0;
				boolean isExternal = false;
				// Entries that are not mounted are skipped in both passes.
				for (String key : paths.keySet()) {
					if (!paths.get(key).isMounted()) {
						continue;
					}
					mountedCount++;
					if(paths.get(key).getMountPoint().equals(Environment.getExternalStorageDirectory().getAbsolutePath())){
						if(Utils.getSdAvailableSpace()>0){
							isFree = 0;
							isExternal = true;
							lable = "外置存储";
							path = paths.get(key).getMountPoint();	
						}else{
							isFree = -1;
							lable = "";
							path = "";
						}
						break;
					}
				}
				// If the primary external storage was not found or had no space, the second pass
				// takes the first other mounted entry while getDataAvailableSpace() is above zero.
				// It leaves isFree at -1 if every candidate lacks space.
				if(isFree != 0){
					for (String key : paths.keySet()) {
						if (!paths.get(key).isMounted()) {
							continue;
						}
						mountedCount++;
						if(!paths.get(key).getMountPoint().equals(Environment.getExternalStorageDirectory().getAbsolutePath())){
							if(Utils.getDataAvailableSpace()>0){
								isFree = 0;
								isExternal = false;
								lable = "内置存储";
								path = paths.get(key).getMountPoint();	
								break;
							}else{
								path = "";
								lable = "";
								isFree = -1;
							}
						}
					}
				}
				System.out.println("room==="+Utils.getDataAvailableSpace()+"====ex=="+Utils.getSdAvailableSpace());
				// Example: with mount point /storage/emulated/0 and user name u1, captures go to
				// /storage/emulated/0/zhj/CaptureFile/u1. retLable builds the display form with
				// the storage label in front.
				String retPath = path + File.separator + "zhj" + File.separator + "CaptureFile"
						+ File.separator +UserInfo.userName;
				String retLable = lable + File.separator + "zhj" + File.separator + "CaptureFile"
						+ File.separator +UserInfo.userName;
				// No mounted storage: the path and size labels are hidden and both capture targets
				// stop reacting to clicks.
				if(isFree == -2){
					((TextView)findViewById(R.id.lable_capture_path)).setVisibility(View.INVISIBLE);
					((TextView)findViewById(R.id.lable_capture_external)).setVisibility(View.INVISIBLE);
					((TextView)findViewById(R.id.lable_capture_internal)).setVisibility(View.INVISIBLE);
					((TextView)findViewById(R.id.capture_path)).setText("没有可用的存储盘");
					((TextView)findViewById(R.id.capture_external)).setText("");
					((TextView)findViewById(R.id.capture_internal)).setText("");
					findViewById(R.id.capture_view).setClickable(false);
					findViewById(R.id.capture_btn).setClickable(false);
				}else if(isFree == -1){
					((TextView)findViewById(R.id.lable_capture_path)).setVisibility(View.VISIBLE);
					((TextView)findViewById(R.id.capture_path)).setText("内存不足，请腾出足够的空间，再抓拍");
					// isExternal is only set true together with isFree 0, so in this no-space
					// branch the internal row is the one that shows 0KB.
					if(isExternal){
						((TextView)findViewById(R.id.lable_capture_internal)).setVisibility(View.INVISIBLE);
						((TextView)findViewById(R.id.capture_internal)).setText("");
						((TextView)findViewById(R.id.lable_capture_external)).setVisibility(View.VISIBLE);
						((TextView)findViewById(R.id.capture_external)).setText("0KB");
					}else{
						((TextView)findViewById(R.id.lable_capture_external)).setVisibility(View.INVISIBLE);
						((TextView)findViewById(R.id.capture_external)).setText("");
						((TextView)findViewById(R.id.lable_capture_internal)).setVisibility(View.VISIBLE);
						((TextView)findViewById(R.id.capture_internal)).setText("0KB");
					}
					findViewById(R.id.capture_view).setClickable(false);
					findViewById(R.id.capture_btn).setClickable(false);
				}else{
					((TextView)findViewById(R.id.lable_capture_path)).setVisibility(View.VISIBLE);
					((TextView)findViewById(R.id.capture_path)).setText(retLable);
					// Usable storage: the size of the chosen side's free space is shown, and the
					// row for the other side is cleared.
					if(isExternal){
						((TextView)findViewById(R.id.lable_capture_internal)).setVisibility(View.INVISIBLE);
						((TextView)findViewById(R.id.capture_internal)).setText("");
						((TextView)findViewById(R.id.lable_capture_external)).setVisibility(View.VISIBLE);
						((TextView)findViewById(R.id.capture_external)).setText(Utils.formatFileSize(Utils.getSdAvailableSpace()));
					}else{
						((TextView)findViewById(R.id.lable_capture_external)).setVisibility(View.INVISIBLE);
						((TextView)findViewById(R.id.capture_external)).setText("");
						((TextView)findViewById(R.id.lable_capture_internal)).setVisibility(View.VISIBLE);
						((TextView)findViewById(R.id.capture_internal)).setText(Utils.formatFileSize(Utils.getDataAvailableSpace()));
					}
					findViewById(R.id.capture_view).setClickable(true);
					findViewById(R.id.capture_btn).setClickable(true);
					// The folder view opens the computed capture folder, and the capture button
					// takes a snapshot. Both listeners are rebuilt every time this tab opens.
					findViewById(R.id.capture_view).setOnClickListener(new CaptureFolderClick(this, retPath));
					findViewById(R.id.capture_btn).setOnClickListener(new CaptureClick(this));
				}
				break;
			case R.id.op_record:
				Drawable ic_record_focus = getResources().getDrawable(R.drawable.ic_record_focus);
				ic_record_focus.setBounds(0,0,ic_record_focus.getMinimumWidth(),ic_record_focus.getMinimumHeight());
				// Forces focus onto the tab from touch. No other case in this method requests
				// focus.
				v.setFocusable(true);
				v.setFocusableInTouchMode(true);
				v.requestFocus();
				v.requestFocus(View.FOCUS_DOWN);
				v.requestFocusFromTouch();
				System.out.println("===change size=="+"op_record=text=="+((TextView) v).getText().toString());
				((TextView) v).setCompoundDrawables(null, ic_record_focus, null, null);
				((TextView) v).setTextColor(getResources().getColor(R.color.file_sharing_item_focus_txt));
				currentOpLayout = findViewById(R.id.layout_ipc_expert);
				currentOpLayout.setVisibility(View.VISIBLE);
				break;
				
			case R.id.op_setting:
				Drawable ic_op_setting_focus = getResources().getDrawable(R.drawable.ic_camera_setting_focus);
				ic_op_setting_focus.setBounds(0,0,ic_op_setting_focus.getMinimumWidth(),ic_op_setting_focus.getMinimumHeight());
				((TextView) v).setCompoundDrawables(null, ic_op_setting_focus, null, null);
				((TextView) v).setTextColor(getResources().getColor(R.color.file_sharing_item_focus_txt));
				currentOpLayout = findViewById(R.id.layout_setting);
				currentOpLayout.setVisibility(View.VISIBLE);
				break;
			default:
				break;
			}
		}
		
		/**
		 * Hands the frame to a new SaveBitmapThread. onBitmap calls this for every valid frame.
		 */
		void saveBitmapAsync(Bitmap bitmap)
		{
			new SaveBitmapThread(this, bitmap).start();
		}
		
		/**
		 * Both readiness checks treat a missing connection as not connected, so callers need no
		 * separate null check.
		 */
		public boolean isControlConnected(){
			return null != ipcConnection && ipcConnection.isControlReady();
		}
		
		public boolean isDataConnected(){
			return null != ipcConnection && ipcConnection.isVideoReady();
		}
		
		/**
		 * Cancels the repeating adjust task but keeps the reference. A new Timer is created on the
		 * next press.
		 */
		public void cancelAdjustTimer(){
			if(adjustTimer!=null){
				adjustTimer.cancel();
			}
		}
		
		/**
		 * Schedules ViewPostTask2 after 100 ms, then every 100 ms, for the held view and
		 * direction. The single value change for the press itself has already been made by
		 * gain_focus_effect before this call.
		 */
		public void startAdjustTimer(View view,boolean isAdd){
			cancelAdjustTimer();
			adjustTimer = new Timer();
			adjustTimer.schedule(new ViewPostTask2(this, view, isAdd),100,100);
		}
		
		/**
		 * Sends a one-byte direction code with the serial. quit_focus_effect sends 2, 8, 6, 4 or 9
		 * depending on the released button.
		 */
		public void sendControlByte(byte direction) {
			if (!isControlConnected()) {
				System.out.println("========viewTouch has_login_ipc=false");
				showToast("你还没成功连接摄像机控制台");
				return;
			}
			IPCParcel parcel = new IPCParcel('\u3004');
			parcel.setSn(deviceSn);
			parcel.setLight(direction);
			sendParcel(parcel);
		}
		
		/**
		 * Called with 1 from img_rotate and 2 from img_hz_rotate on release.
		 */
		public void sendRotateCommand(int direction){
			if (!isControlConnected()) {
				System.out.println("========viewTouch has_login_ipc=false");
				showToast("你还没成功连接摄像机控制台");
				return;
			}
			IPCParcel parcel = new IPCParcel('\u301c');
			parcel.setSn(deviceSn);
			parcel.setLight((byte)direction);
			sendParcel(parcel);
		}
		/**
		 * Has no connection check of its own. sendParcel drops the parcel with a toast if the
		 * control channel is not ready.
		 */
		public void sendStartCommand(){
			IPCParcel parcel = new IPCParcel('\u3000');
			parcel.setSn(deviceSn);
			sendParcel(parcel);
		}
		
		/**
		 * Sends 1 when isFlip is true and 0 otherwise.
		 */
		public void sendMirrorCommand(boolean isFlip){
			if (!isControlConnected()) {
				System.out.println("========viewTouch has_login_ipc=false");
				showToast("你还没成功连接摄像机控制台");
				return;
			}
			IPCParcel parcel = new IPCParcel('\u3020');
			parcel.setLight((byte)(isFlip?1:0));
			sendParcel(parcel);
		}
		
		
		
		/**
		 * Needs a ready control channel. While isBusy is set it only toasts instead of asking;
		 * otherwise the confirmation dialog hands the decision to RebootCallback.
		 */
		public void onRebootClick() {
			if(!isControlConnected()){
				System.out.println("========viewTouch has_login_ipc=false");
				showToast("你还没成功连接摄像机控制台");
				return;
			}
			// busyMessage is only set when null and is never cleared here. The first busy click
			// fixes the text for later busy clicks on either button.
			if(isBusy){
				if(busyMessage == null){
					busyMessage = "正在重启中，请稍候再试";
				}
				showToast(busyMessage);
				return;
			}
			showDialog("重启摄像机时，需要一段时间之后才能连接摄像机进行监控，是否确定要重启？", new RebootCallback(this));
		}
		
		public void onUpgradeClick() {
			if(!isControlConnected()){
				System.out.println("========viewTouch has_login_ipc=false");
				showToast("你还没成功连接摄像机控制台");
				return;
			}
			if(isBusy){
				if(busyMessage == null){
					busyMessage = "正在升级中，请稍候再试";
				}
				showToast(busyMessage);
				return;
			}
			showDialog("升级摄像机时，需要一段时间之后才能连接摄像机进行监控，是否确定要升级？", new UpgradeCallback(this));
		}
		
		/**
		 * Sent with no serial, right after the start and sync parcels whenever a channel reports
		 * connected in onStatus.
		 */
		public void sendQueryCommand(){
			IPCParcel parcel = new IPCParcel('\u301e');
			sendParcel(parcel);
		}
		
		public void sendSyncCommand(){
			IPCParcel parcel = new IPCParcel('\u3006');
			parcel.setSn(deviceSn);
			sendParcel(parcel);
		}
		
		/**
		 * Only the portrait layout's labels are updated, and the call is skipped in landscape.
		 * onConfigurationChanged calls it after switching back to portrait.
		 */
		public void refreshAdjustLabels(){
			if(isPortrait){
				((TextView) findViewById(R.id.txt_light)).setText("亮度 "
					+ lightValue);
			((TextView) findViewById(R.id.txt_tone)).setText("色调 "
					+ toneValue);
			((TextView) findViewById(R.id.txt_contrast)).setText("对比度 "
					+ contrastValue);
			((TextView) findViewById(R.id.txt_saturability)).setText("饱和度 "
					+ saturationValue);
			}
		}
		
		/**
		 * Sends all four adjust values in one parcel, so each single +/- step resends the full
		 * set. The & 0xFF mask keeps the low byte; values stay in 0..100, so they fit unchanged.
		 */
		public void sendAdjustCommand() {
			if(!isControlConnected()){
				System.out.println("========viewTouch has_login_ipc=false");
				showToast("你还没成功连接摄像机控制台");
				return;
			}
			IPCParcel parcel = new IPCParcel('\u3002');
			parcel.setSn(deviceSn);
			parcel.setLight((byte) (lightValue & 0xFF));
			parcel.setMode((byte) (toneValue & 0xFF));
			parcel.setLevel((byte) (contrastValue & 0xFF));
			parcel.setStatus((byte) (saturationValue & 0xFF));
			sendParcel(parcel);
		}
		
		/**
		 * Sends pixelIndex, which setPixelLevel keeps in 1..3.
		 */
		public void sendPixelCommand(){
			if(!isControlConnected()){
				System.out.println("========viewTouch has_login_ipc=false");
				showToast("你还没成功连接摄像机控制台");
				return;
			}
			
			IPCParcel parcel = new IPCParcel('\u3018');
			parcel.setLight((byte) (pixelIndex & 0xFF));
			sendParcel(parcel);
		}
		
		/**
		 * Common exit for every outgoing parcel. When the control channel is not ready it toasts
		 * and drops the parcel; otherwise each parcel gets its own new ParcelSendThread.
		 */
		public void sendParcel(IPCParcel parcel) {
			if(!isControlConnected()){
				System.out.println("========viewTouch has_login_ipc=false");
				showToast("你还没成功连接摄像机控制台");
				return;
			}
			new ParcelSendThread(this, parcel).start();
		}
	
	
		/**
		 * Lowers one adjust value by one step, sends the new set and updates its label. Example:
		 * with lightValue 0, the decrement gives -1, which is clamped back to 0; the repeat timer
		 * is cancelled and nothing is sent.
		 */
		public void on_view_sub(View v) {
			switch (v.getId()) {
			case R.id.ic_light_sub:
				// Decrement first, then clamp, so reaching the limit both restores the value and
				// stops the held-button repeat.
				lightValue--;
				if (lightValue < 0) {
					lightValue = 0;
					cancelAdjustTimer();
					break;
				}
				sendAdjustCommand();
				((TextView) findViewById(R.id.txt_light))
						.setText("亮度 " + lightValue);
				break;
			case R.id.ic_tone_sub:
				toneValue--;
				if (toneValue < 0) {
					toneValue = 0;
					cancelAdjustTimer();
					break;
				}
				sendAdjustCommand();
				((TextView) findViewById(R.id.txt_tone))
						.setText("色调 " + toneValue);
				break;
			case R.id.ic_contrast_sub:
				contrastValue--;
				if (contrastValue < 0) {
					contrastValue = 0;
					cancelAdjustTimer();
					break;
				}
				sendAdjustCommand();
				((TextView) findViewById(R.id.txt_contrast))
						.setText("对比度 " + contrastValue);
				break;
			case R.id.ic_saturability_sub:
				saturationValue--;
				if (saturationValue < 0) {
					saturationValue = 0;
					cancelAdjustTimer();
					break;
				}
				sendAdjustCommand();
				((TextView) findViewById(R.id.txt_saturability))
						.setText("饱和度 " + saturationValue);
				break;
			default:
				break;
			}
		}

	/**
	 * Mirror of on_view_sub with an upper limit of 100. Example: from 100 the increment gives 101,
	 * which is clamped to 100, the timer is cancelled and nothing is sent. From 99, 100 is sent
	 * and shown.
	 */
	public void on_view_add(View v) {
		switch (v.getId()) {
		case R.id.ic_light_add:
			lightValue++;
			if (lightValue > 100) {
				lightValue = 100;
				cancelAdjustTimer();
				break;
			}
			sendAdjustCommand();
			((TextView) findViewById(R.id.txt_light))
					.setText("亮度 " + lightValue);
			break;
		case R.id.ic_tone_add:
			toneValue++;
			if (toneValue > 100) {
				toneValue = 100;
				cancelAdjustTimer();
				break;
			}
			sendAdjustCommand();
			((TextView) findViewById(R.id.txt_tone))
					.setText("色调 " + toneValue);
			break;
		case R.id.ic_contrast_add:
			contrastValue++;
			if (contrastValue > 100) {
				contrastValue = 100;
				cancelAdjustTimer();
				break;
			}
			sendAdjustCommand();
			((TextView) findViewById(R.id.txt_contrast))
					.setText("对比度 " + contrastValue);
			break;
		case R.id.ic_saturability_add:
			saturationValue++;
			if (saturationValue > 100) {
				saturationValue = 100;
				cancelAdjustTimer();
				break;
			}
			sendAdjustCommand();
			((TextView) findViewById(R.id.txt_saturability))
					.setText("饱和度 " + saturationValue);
			break;
		default:
			break;
		}
	}
	
	/**
	 * One shared listener instance serves every touchable control on both layouts, so its
	 * held-view state spans them all.
	 */
	OpTouchListener opTouchListener = new OpTouchListener();
	
	/**
	 * Turns raw touches into press and release actions: ACTION_DOWN applies focus art and starts
	 * press actions, and ACTION_UP/CANCEL restores art and sends most commands.
	 */
	class OpTouchListener implements View.OnTouchListener {
		@Override
		public boolean onTouch(View v, MotionEvent event) {
			// Returning true for handled events keeps the following MOVE and UP events coming to
			// this listener.
			switch (event.getAction()) {
			case MotionEvent.ACTION_DOWN:
				// While one control is held, a down on a different control returns false, so that
				// touch is not consumed and a second finger cannot start another action.
				if (hasTouchStart) {
					if (lastTouchView != null && (lastTouchView.getId() != v.getId())) {
						return false;
					}
				}
				// Tapping a tab first restores the previous tab's normal art, then records the new
				// tab as selected.
				if (is_op_view(v)) {
					quit_focus_effect(currOpView);
					currOpView = v;
				}
				lastTouchView = v;
				hasTouchStart = true;
				gain_focus_effect(lastTouchView);
				break;
			// UP and CANCEL are handled alike, so a cancelled gesture also stops the adjust repeat
			// and sends the release command.
			case MotionEvent.ACTION_UP:
			case MotionEvent.ACTION_CANCEL:
				cancelAdjustTimer();
				System.out.println("==ACTION_UP==" + hasTouchStart
						+ "=mlast_touch_view==" + lastTouchView + "==boolean="
						+ (lastTouchView.getId() != v.getId()));
				// An UP from a control other than the held one is ignored, so only the held
				// control's release acts.
				if (hasTouchStart) {
					if (lastTouchView != null
							&& (lastTouchView.getId() != v.getId())) {
						return false;
					}
				}

				// Non-tab controls get their release handling in quit_focus_effect. Tabs keep
				// their focus art, and reset_op_view_state has no cases.
				if (!is_op_view(lastTouchView)) {
					quit_focus_effect(v);
				} else {
					reset_op_view_state(v);
				}
				// Cleared only after a matching release, so the next down on any control is
				// accepted.
				hasTouchStart = false;
				break;
			default:
				break;
			}
			return true;
		}

		/**
		 * Returns true only for the five bottom-tab ids, and false for null.
		 */
		public boolean is_op_view(View ktv_view) {
			if (ktv_view != null) {
				switch (ktv_view.getId()) {
				case R.id.op_ptz:
					return true;
				case R.id.op_capture:
					return true;
				case R.id.op_tape:
					return true;
				case R.id.op_setting:
					return true;
				case R.id.op_record:
					return true;
				default:
					break;
				}
			}
			return false;
		}

		public void reset_op_view_state(View ktv_view) {
			switch (ktv_view.getId()) {
			default:
				break;
			}
		}

		/**
		 * Press-time actions. The +/- buttons change a value once immediately and then start the
		 * repeat timer, the talk button starts a talk request, and tabs switch panels.
		 */
		public void gain_focus_effect(View ktv_view) {
			if (ktv_view != null) {
				switch (ktv_view.getId()) {
				case R.id.ic_ptz_0:
					((ImageView) ktv_view)
							.setImageResource(R.drawable.ic_rigth_focus);
					break;
				case R.id.ic_ptz_90:
					((ImageView) ktv_view)
							.setImageResource(R.drawable.ic_up_focus);
					break;
				case R.id.ic_ptz_180:
					((ImageView) ktv_view)
							.setImageResource(R.drawable.ic_left_focus);
					break;
				case R.id.ic_ptz_270:
					((ImageView) ktv_view)
							.setImageResource(R.drawable.ic_down_focus);
					break;
				case R.id.ic_ptz_pause:
					((ImageView) ktv_view)
							.setImageResource(R.drawable.ic_camera_pause_focus);
					break;
				// The focus image is shown even when disconnected; only the value change and
				// repeat are skipped.
				case R.id.ic_light_add:
				case R.id.ic_tone_add:
				case R.id.ic_contrast_add:
				case R.id.ic_saturability_add:
					((ImageView) ktv_view).setImageResource(R.drawable.ic_camera_add_focus);

					if (!isControlConnected()) {
						System.out.println("========viewTouch has_login_ipc=false");
						showToast("你还没成功连接摄像机控制台");
						break;
					}
					on_view_add(ktv_view);
					startAdjustTimer(ktv_view,true);
					break;
				case R.id.ic_light_sub:
				case R.id.ic_tone_sub:
				case R.id.ic_contrast_sub:
				case R.id.ic_saturability_sub:
					((ImageView) ktv_view).setImageResource(R.drawable.ic_camera_sub_focus);

					if (!isControlConnected()) {
						System.out.println("========viewTouch has_login_ipc=false");
						showToast("你还没成功连接摄像机控制台");
						break;
					}
					on_view_sub(ktv_view);
					startAdjustTimer(ktv_view,false);
					break;
				// Pressing talk sends the opening audio parcel and starts the 18 s wait. Recording
				// starts only when the device answers while this button is still held.
				case R.id.tapge_btn:
					findViewById(R.id.tapge_btn).setBackgroundResource(
							R.drawable.btn_sure_pressed);
					findViewById(R.id.tapge_btn)
							.setPadding(
									getResources().getDimensionPixelSize(
											R.dimen.switch_padding_left),
									getResources().getDimensionPixelSize(
											R.dimen.dimen_3_dp),
									getResources().getDimensionPixelSize(
											R.dimen.switch_padding_right),
									getResources().getDimensionPixelSize(
											R.dimen.dimen_3_dp));
					onTalkClick();
					break;
				// Stop-playback acts on press, not release.
				case R.id.stop_play_tape:
					findViewById(R.id.stop_play_tape).setBackgroundResource(
							R.drawable.btn_sure_pressed);
					findViewById(R.id.stop_play_tape)
							.setPadding(
									getResources().getDimensionPixelSize(
											R.dimen.switch_padding_left),
									getResources().getDimensionPixelSize(
											R.dimen.dimen_3_dp),
									getResources().getDimensionPixelSize(
											R.dimen.switch_padding_right),
									getResources().getDimensionPixelSize(
											R.dimen.dimen_3_dp));
					cancelPlayAudio();
					break;

				// on_change_op_layout is reached only through this press handling, plus the
				// initial call from setupPortraitUi.
				case R.id.op_ptz:
					on_change_op_layout(ktv_view);
					break;
				case R.id.op_tape:
					on_change_op_layout(ktv_view);
					break;
				// Refreshes the adjust labels before the settings panel is shown.
				case R.id.op_setting:
					refreshAdjustLabels();
					on_change_op_layout(ktv_view);
					break;
				case R.id.op_capture:
					on_change_op_layout(ktv_view);
					break;
				case R.id.op_record:
					on_change_op_layout(ktv_view);
					break;
				case R.id.img_rotate:
					findViewById(R.id.img_rotate).setBackgroundResource(R.drawable.ic_camera_action_btn_focus);
					break;
				case R.id.img_hz_rotate:
					findViewById(R.id.img_hz_rotate).setBackgroundResource(R.drawable.ic_camera_action_btn_focus);
					break;
				case R.id.layout_page_info:
					hideDirectionLayout();
					break;
				case R.id.layout_video_real:
					hideDirectionLayout();
					break;
				case R.id.land_btn_direction:
					((ImageView)ktv_view).setImageResource(R.drawable.ic_ipc_direction_small_focus);
					break;
				case R.id.btn_land_center:
					findViewById(R.id.layout_direction).setBackgroundResource(R.drawable.ic_ipc_direction_pause_focus);
					break;
				case R.id.btn_land_left:
					findViewById(R.id.layout_direction).setBackgroundResource(R.drawable.ic_ipc_direction_left_focus);
					break;
				case R.id.btn_land_right:
					findViewById(R.id.layout_direction).setBackgroundResource(R.drawable.ic_ipc_direction_right_focus);
					break;
				case R.id.btn_land_up:
					findViewById(R.id.layout_direction).setBackgroundResource(R.drawable.ic_ipc_direction_up_focus);
					break;
				case R.id.btn_land_down:
					findViewById(R.id.layout_direction).setBackgroundResource(R.drawable.ic_ipc_direction_down_focus);
					break;
				default:
					break;
				}
			}
		}

		/**
		 * Release-time actions. Direction buttons restore their art and send a direction code,
		 * rotate buttons send rotate commands, and the talk button ends the talk. Null is ignored.
		 */
		public void quit_focus_effect(View ktv_view) {
			if (ktv_view != null) {
				switch (ktv_view.getId()) {
				
				// Each portrait direction shares its dedupe check with the matching landscape
				// button. Example: releasing right sends 2; releasing right again, or
				// btn_land_right, sends nothing until another direction has been sent.
				case R.id.ic_ptz_0:
					((ImageView) ktv_view)
							.setImageResource(R.drawable.ic_rigth_fade);

					if (lastPtzId == ktv_view.getId() 
							|| lastPtzId == R.id.btn_land_right) {
						return;
					}
					lastPtzId = ktv_view.getId();
					sendControlByte((byte) 2);
					break;
				case R.id.ic_ptz_90:
					((ImageView) ktv_view)
							.setImageResource(R.drawable.ic_up_fade);

					if (lastPtzId == ktv_view.getId() 
							|| lastPtzId == R.id.btn_land_up) {
						return;
					}
					lastPtzId = ktv_view.getId();
					sendControlByte((byte) 8);
					break;
				case R.id.ic_ptz_180:
					((ImageView) ktv_view)
							.setImageResource(R.drawable.ic_left_fade);

					if (lastPtzId == ktv_view.getId() 
							|| lastPtzId == R.id.btn_land_left) {
						return;
					}
					lastPtzId = ktv_view.getId();
					sendControlByte((byte) 6);
					break;
				case R.id.ic_ptz_270:
					((ImageView) ktv_view)
							.setImageResource(R.drawable.ic_down_fade);

					if (lastPtzId == ktv_view.getId() 
							|| lastPtzId == R.id.btn_land_down) {
						return;
					}
					lastPtzId = ktv_view.getId();
					sendControlByte((byte) 4);
					break;
				case R.id.ic_ptz_pause:
					((ImageView) ktv_view)
							.setImageResource(R.drawable.ic_camera_pause);

					if (lastPtzId == ktv_view.getId()
							|| lastPtzId == R.id.btn_land_center) {
						return;
					}
					lastPtzId = ktv_view.getId();
					sendControlByte((byte) 9);
					break;
				// Releasing a +/- button only restores its art. The repeat was already cancelled
				// in onTouch.
				case R.id.ic_light_add:
				case R.id.ic_tone_add:
				case R.id.ic_contrast_add:
				case R.id.ic_saturability_add:
					((ImageView) ktv_view)
							.setImageResource(R.drawable.ic_camera_add);
					break;
				case R.id.ic_light_sub:
				case R.id.ic_tone_sub:
				case R.id.ic_contrast_sub:
				case R.id.ic_saturability_sub:
					((ImageView) ktv_view)
							.setImageResource(R.drawable.ic_camera_sub);
					break;
				// Releasing talk restores the button and calls cancelTape, which stops recording
				// and asks the device to stop.
				case R.id.tapge_btn:
					if (findViewById(R.id.tapge_btn) != null) {
						findViewById(R.id.tapge_btn).setBackgroundResource(
								R.drawable.btn_sure_normal);
						findViewById(R.id.tapge_btn)
								.setPadding(
										getResources().getDimensionPixelSize(
												R.dimen.switch_padding_left),
										getResources().getDimensionPixelSize(
												R.dimen.dimen_3_dp),
										getResources().getDimensionPixelSize(
												R.dimen.switch_padding_right),
										getResources().getDimensionPixelSize(
												R.dimen.dimen_3_dp));
					}
					cancelTape();
					break;
				case R.id.stop_play_tape:
					if (findViewById(R.id.stop_play_tape) != null) {
						findViewById(R.id.stop_play_tape).setBackgroundResource(
								R.drawable.btn_sure_normal);
						findViewById(R.id.stop_play_tape)
								.setPadding(
										getResources().getDimensionPixelSize(
												R.dimen.switch_padding_left),
										getResources().getDimensionPixelSize(
												R.dimen.dimen_3_dp),
										getResources().getDimensionPixelSize(
												R.dimen.switch_padding_right),
										getResources().getDimensionPixelSize(
												R.dimen.dimen_3_dp));
					}
					break;
				case R.id.layout_video_real:
					findViewById(R.id.layout_direction).setVisibility(View.GONE);
					findViewById(R.id.land_btn_direction).setVisibility(View.VISIBLE);
					break;
				case R.id.op_ptz:
					Drawable ic_ptz = getResources().getDrawable(R.drawable.ic_ptz);
					ic_ptz.setBounds(0,0,ic_ptz.getMinimumWidth(),ic_ptz.getMinimumHeight());
					((TextView) ktv_view).setCompoundDrawables(null, ic_ptz, null, null);
					((TextView) ktv_view).setTextColor(getResources().getColor(R.color.text_color2));
					break;
				case R.id.op_tape:
					Drawable ic_tape = getResources().getDrawable(R.drawable.ic_tape);
					ic_tape.setBounds(0,0,ic_tape.getMinimumWidth(),ic_tape.getMinimumHeight());
					((TextView) ktv_view).setCompoundDrawables(null, ic_tape, null, null);
					((TextView) ktv_view).setTextColor(getResources().getColor(R.color.text_color2));
					break;
				case R.id.op_setting:
					Drawable ic_op_setting = getResources().getDrawable(R.drawable.ic_camera_setting);
					ic_op_setting.setBounds(0,0,ic_op_setting.getMinimumWidth(),ic_op_setting.getMinimumHeight());
					((TextView) ktv_view).setCompoundDrawables(null, ic_op_setting, null, null);
					((TextView) ktv_view).setTextColor(getResources().getColor(R.color.text_color2));
					break;
				case R.id.op_capture:
					Drawable ic_capture = getResources().getDrawable(R.drawable.ic_capture);
					ic_capture.setBounds(0,0,ic_capture.getMinimumWidth(),ic_capture.getMinimumHeight());
					((TextView) ktv_view).setCompoundDrawables(null, ic_capture, null, null);
					((TextView) ktv_view).setTextColor(getResources().getColor(R.color.text_color2));
					break;
				case R.id.op_record:
					Drawable ic_record = getResources().getDrawable(R.drawable.ic_record);
					ic_record.setBounds(0,0,ic_record.getMinimumWidth(),ic_record.getMinimumHeight());
					((TextView) ktv_view).setCompoundDrawables(null, ic_record, null, null);
					((TextView) ktv_view).setTextColor(getResources().getColor(R.color.text_color2));
					break;
				// The rotate command is only sent if img_rotate exists in the current layout.
				case R.id.img_rotate:
					if (findViewById(R.id.img_rotate) != null) {
						findViewById(R.id.img_rotate).setBackgroundResource(R.drawable.ic_camera_action_btn);
						sendRotateCommand(1);
					}
					break;
				// Unlike img_rotate, this command is sent even when the view lookup returns null.
				case R.id.img_hz_rotate:
					if (findViewById(R.id.img_hz_rotate) != null) {
						findViewById(R.id.img_hz_rotate).setBackgroundResource(R.drawable.ic_camera_action_btn);
					}
					sendRotateCommand(2);
					break;
				// The landscape pad has one background for all five buttons, so every release
				// resets it to the plain pad.
				case R.id.btn_land_center:
					findViewById(R.id.layout_direction).setBackgroundResource(R.drawable.ic_ipc_direction);
					if (lastPtzId == ktv_view.getId()
							|| lastPtzId == R.id.ic_ptz_pause) {
						return;
					}
					lastPtzId = ktv_view.getId();
					sendControlByte((byte) 9);
					break;
				case R.id.btn_land_left:
					findViewById(R.id.layout_direction).setBackgroundResource(R.drawable.ic_ipc_direction);
					if (lastPtzId == ktv_view.getId() 
							|| lastPtzId == R.id.ic_ptz_180) {
						return;
					}
					lastPtzId = ktv_view.getId();
					sendControlByte((byte) 6);
					break;
				case R.id.btn_land_right:
					findViewById(R.id.layout_direction).setBackgroundResource(R.drawable.ic_ipc_direction);
					if (lastPtzId == ktv_view.getId() 
							|| lastPtzId == R.id.ic_ptz_0) {
						return;
					}
					lastPtzId = ktv_view.getId();
					sendControlByte((byte) 2);
					break;
				case R.id.btn_land_up:
					findViewById(R.id.layout_direction).setBackgroundResource(R.drawable.ic_ipc_direction);
					if (lastPtzId == ktv_view.getId() 
							|| lastPtzId == R.id.ic_ptz_90) {
						return;
					}
					lastPtzId = ktv_view.getId();
					sendControlByte((byte) 8);
					break;
				case R.id.btn_land_down:
					findViewById(R.id.layout_direction).setBackgroundResource(R.drawable.ic_ipc_direction);
					if (lastPtzId == ktv_view.getId() 
							|| lastPtzId == R.id.ic_ptz_270) {
						return;
					}
					lastPtzId = ktv_view.getId();
					sendControlByte((byte) 4);
					break;
				// Releasing the small direction button opens the full pad in its place.
				// hideDirectionLayout reverses this.
				case R.id.land_btn_direction:
					((ImageView)ktv_view).setImageResource(R.drawable.ic_ipc_direction_small);
					findViewById(R.id.layout_direction).setVisibility(View.VISIBLE);
					ktv_view.setVisibility(View.GONE);
					break;
				default:
					break;
				}
			}
		}
	}
	
	/**
	 * Values outside 1..3 are ignored and keep the previous index. Example: 3 stores 3 and shows
	 * pixelLabels[2].
	 */
	public void setPixelLevel(int video_pixel) {
		if(video_pixel < 1 || video_pixel > 3){
			return;
		}
		pixelIndex = video_pixel;
		if(pixelText != null){
			pixelText.setText(pixelLabels[pixelIndex - 1]);
		}

	}
	
	public int pixelIndex = 2;
	/**
	 * Display labels for pixel levels 1, 2 and 3, in that order.
	 */
	String[] pixelLabels = {"流畅","标清","高清"};
	
	/**
	 * Landscape direction controls. They share opTouchListener, so the dedupe on lastPtzId covers
	 * both layouts.
	 */
	public void setupLandscapeButtons() {
		findViewById(R.id.btn_land_up).setOnTouchListener(opTouchListener);
		findViewById(R.id.btn_land_down).setOnTouchListener(opTouchListener);
		findViewById(R.id.btn_land_left).setOnTouchListener(opTouchListener);
		findViewById(R.id.btn_land_right).setOnTouchListener(opTouchListener);
		findViewById(R.id.btn_land_center).setOnTouchListener(opTouchListener);
		findViewById(R.id.land_btn_direction).setOnTouchListener(opTouchListener);
	}
	
	/**
	 * Rebound on every layout switch, because each layout has its own video_pixel view.
	 */
	public void setupPixelClick(){
		if(pixelText != null){
			pixelText.setOnClickListener(new ModeToggleClickListener(this));
		}
	}
	
	/**
	 * Sets the landscape content and rebinds it. onConfigurationChanged sets isPortrait false
	 * before calling this, so the HIDE_NAVIGATION flags apply.
	 */
	@SuppressLint("NewApi")
	public void switchToLandscape() {
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.HONEYCOMB) {
        	if(isPortrait) {
        		getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_IMMERSIVE | View.SYSTEM_UI_FLAG_FULLSCREEN);
        	}
        	else {
        		getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_IMMERSIVE | View.SYSTEM_UI_FLAG_FULLSCREEN | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION);
        	}
        }
		// The direction pad starts hidden, with only the small toggle button visible.
		setContentView(landscapeView);
		hideDirectionLayout();
		ImageView imgView = (ImageView)findViewById(R.id.video_img);
		imgView.setOnTouchListener(multiTouchListener);
		findViewById(R.id.layout_page_info).setOnTouchListener(opTouchListener);
		// The base-class views are resolved after setContentView, so they refer to the landscape
		// layout.
		super.initViews();
		// When both channels are ready the status page is hidden. Otherwise the last recorded
		// error, if any, is shown again on this layout.
		if(isControlConnected()&&isDataConnected()){
			hidePageInfo();
		}else{
			reshowErrorPage();
		}
		pixelText = (TextView)findViewById(R.id.video_pixel);
		setPixelLevel(pixelIndex);
		setupPixelClick();
		setupLandscapeButtons();
    }
	/**
	 * Only acts in landscape, where the direction pad and toggle exist.
	 */
	public void hideDirectionLayout(){
		if(!isPortrait){
			findViewById(R.id.layout_direction).setVisibility(View.GONE);
			findViewById(R.id.land_btn_direction).setVisibility(View.VISIBLE);
		}
	}
	/**
	 * Any touch starting on the video image closes the landscape direction pad.
	 */
	@Override
	public void onTouchStart(View v, MotionEvent event) {
		hideDirectionLayout();
	}
	/**
	 * Same sequence as switchToLandscape for the portrait layout. setupPortraitUi rebinds all
	 * portrait controls and reselects the current tab.
	 */
	@SuppressLint("NewApi")
	public void switchToPortrait() {
		if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.HONEYCOMB) {
        	if(isPortrait) {
        		getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_IMMERSIVE | View.SYSTEM_UI_FLAG_FULLSCREEN);
        	}
        	else {
        		getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_IMMERSIVE | View.SYSTEM_UI_FLAG_FULLSCREEN | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION);
        	}
        }
		setContentView(portraitView);
		setupPortraitUi();
		if(isControlConnected()&&isDataConnected()){
			hidePageInfo();
		}else{
			reshowErrorPage();
		}
	}

	/**
	 * Replays the error saved by showErrorWithRetry onto the newly set layout, hiding the video
	 * image. Nothing happens if no error has been recorded.
	 */
	private void reshowErrorPage() {
		if(!TextUtils.isEmpty(lastErrorMessage)){
			ImageView imgView = (ImageView)findViewById(R.id.video_img);
			if(imgView != null){
				imgView.setImageBitmap(null);
				imgView.setVisibility(View.GONE);
			}
			showPageInfo(lastErrorMessage,lastErrorCode,lastErrorButton);
			hideDirectionLayout();
		}
	}
	
    /**
     * Swaps layouts in place instead of recreating the screen, so the connection and all fields
     * survive rotation.
     */
    @Override  
    public void onConfigurationChanged(Configuration newConfig) {  
    	super.onConfigurationChanged(newConfig);
    	System.out.println("==========onConfigurationChanged====="+"");
        // isPortrait is set before the switch method runs, so its system UI flags and
        // hideDirectionLayout see the new orientation.
        if (this.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE ) {  
        	isPortrait = false;
        	//横屏
        	switchToLandscape();
        	System.out.println("=====ORIENTATION_LANDSCAPE========="+"");
		}  
        else if (this.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {  
        	isPortrait = true;
        	//竖屏
    		switchToPortrait();
    		// The adjust labels are refilled from the stored values, which may have changed while
    		// in landscape.
    		refreshAdjustLabels();
        	System.out.println("=====ORIENTATION_PORTRAIT========="+"");
        }  
    	if (newConfig.hardKeyboardHidden == Configuration.HARDKEYBOARDHIDDEN_YES) {
  
    	} else if (newConfig.hardKeyboardHidden == Configuration.HARDKEYBOARDHIDDEN_NO) {
  
    	}
    } 
    /**
     * Page button type 0 starts a new connection attempt, and types 1 and 2 are left to the base
     * class.
     */
    @Override
	public void handlePageInfoAction(int type) {
		hideDirectionLayout();
		switch (type) {
		case 0://重连
			connectCamera();
			break;
		case 1:
		case 2:
			super.handlePageInfoAction(type);
			break;
		default:
			break;
		}
	}
    
	/**
	 * active is cleared in onOperationClick before the record list opens and set here again.
	 */
	@Override
	protected void onResume() {
		super.onResume();
		active = true;
		ZZGXApplication app = (ZZGXApplication) getApplication();
		if(app != null){
			// The record list leaves an Intent in the application. If it carries
			// is_from_record_list, the view size is reset and the camera reconnected, since the
			// stream was released before leaving.
			Intent intent = app.getIntent(IPCRecordList.class.getName());
			if(intent != null){
				if(intent.getBooleanExtra("is_from_record_list", false)){
					GlobalDefine.viewWidth = GlobalDefine.defaultWidth;
					GlobalDefine.viewHeight = GlobalDefine.defaultHeight;
					connectCamera();
				}
				// Removed once read, so a later resume does not reconnect again.
				app.removeIntent(IPCRecordList.class.getName());
			}
		}
	}

	/**
	 * Stops the audio, timers and stream before opening the record list, and passes along the
	 * connection parameters this screen resolved.
	 */
	@Override
	public void onOperationClick() {
		active = false;
		cancelAdjustTimer();
		stopAllActivity();
		stopStream();
		Intent intent = new Intent();
		intent.setClass(this, IPCRecordList.class);
		intent.putExtra("device_sn", deviceSn);
		intent.putExtra("tcp_ip", tcpIp);
		intent.putExtra("tcp_data_port", tcpDataPort);
		intent.putExtra("tcp_control_port", tcpControlPort);
		intent.putExtra("video_id", videoId);
		intent.putExtra("is_lan", isLan);
		intent.putExtra("connect_type", connectType);
		Utils.startIntentWithAnim(this, intent, 1);
	}

	/**
	 * Each network-up event starts a new connection attempt.
	 */
	@Override
	public void onNetworkConnected(Context context, Intent intent) {
		super.onNetworkConnected(context, intent);
		connectCamera();
	}

	@Override
	public void onNetworkDisconnected(Context context, Intent intent) {
		super.onNetworkDisconnected(context, intent);
		dismissLoading();
		stopAllActivity();
		// Code -1000 makes showErrorWithRetry call restart(true) on the connection instead of
		// stopAll.
		showErrorWithRetry("当前网络不可用", -1000, "重试");
	}
	
	Class lastActivityClass;
	/**
	 * Returns to the Activity named in last_class_name, or IPCListActivity, and finishes this one.
	 */
	@Override
	public void onBack() {
		if (lastActivityClass == null) {
			lastActivityClass = IPCListActivity.class;
		}
		Utils.startActivityForResult(this, lastActivityClass, 2);
		finish();
	}
	
	/**
	 * pauseStream stops the connection's activity through stopAll, while stopStream releases it.
	 * Only stopStream is called from this class.
	 */
	public void pauseStream() {
		if (ipcConnection != null) {
			ipcConnection.stopAll();
		}
	}

	public void stopStream() {
		if (ipcConnection != null) {
			ipcConnection.release();
		}
	}
	/**
	 * Shutdown order: unregister, stop audio and timers, release the stream, then clear the
	 * handler so late callbacks cannot post to it.
	 */
	@Override
	protected void onDestroy() {
		MainService.removeListener(IPCVideoView2.class.getName());
		cancelAdjustTimer();
		stopAllActivity();
		stopStream();
		cancelTimeoutTimer();
		handler = null;
		super.onDestroy();
	}
	
	@Override
	public void onAudioData(byte[] data, int dataType) {
		
	}
	
	@Override
	public void onAudioData(byte[] data, int dataType, byte[] data2) {
		
	}
	
	/**
	 * Code 0 shows a retry button, and the connection is stopped.
	 */
	public void showError(String error){
		showErrorWithRetry(error,0,"重试");
	}
	/**
	 * Shows a status page in place of the video and records it for replay after rotation. An empty
	 * message does nothing. Codes 0 and above stop the connection, -1000 restarts it, and other
	 * negative codes leave it alone.
	 */
	public void showErrorWithRetry(String error,int code,String operation) {
		if(!TextUtils.isEmpty(error)){
			ImageView imgView = (ImageView)findViewById(R.id.video_img);
			if(imgView != null){
				imgView.setImageBitmap(null);
			}
			showPageInfo(error,code,operation);
			findViewById(R.id.video_img).setVisibility(View.GONE);
			hideDirectionLayout();
			if(ipcConnection!=null&&code > -1){
				ipcConnection.stopAll();
			}else if(ipcConnection!=null&&code== -1000){
				ipcConnection.restart(true);
			}
			lastErrorMessage = error;
			lastErrorCode = code;
			lastErrorButton = operation;
		}
	}
	/**
	 * The last page shown, replayed by reshowErrorPage. They are overwritten by each call with a
	 * non-empty message and never cleared here.
	 */
	String lastErrorMessage;
	int lastErrorCode;
	String lastErrorButton;

	/**
	 * Maps connection status codes to messages and to follow-up steps. A caller-supplied message
	 * replaces the built-in text.
	 */
	@Override
	public void onStatus(int status, int type, String message,Object obj) {
		switch (status) {
		// Data-channel failures always get a full error page, which stops the connection.
		case -301:
			showToast(TextUtils.isEmpty(message)?"抓拍失败":message);
			break;
		case -205:
		case -203:
			dismissLoading();
			showError(TextUtils.isEmpty(message)?"数据层发送数据失败":message);
			break;
		case -204:
		case -202:
			dismissLoading();
			showError(TextUtils.isEmpty(message)?"数据层读取数据失败":message);
			break;
		case -201:
		case 203:
			dismissLoading();
			showError(TextUtils.isEmpty(message)?"连接摄像机失败,因为连接数据层失败":message);
			break;
		// Control-channel failures only toast while video is still flowing, so the picture stays
		// up. Without data they get the error page.
		case -105:
		case -103:
			dismissLoading();
			if(TextUtils.isEmpty(message)){
				message = "控制层发送数据失败";
			}
			if(isDataConnected()){
				showToast(message);
			}else{
				showError(message);
			}
			break;
		case -104:
		case -102:
			dismissLoading();
			if(TextUtils.isEmpty(message)){
				message = "控制层读取数据失败";
			}
			if(isDataConnected()){
				showToast(message);
			}else{
				showError(message);
			}
			break;
		case -101:
		case 103:
			dismissLoading();
			if(TextUtils.isEmpty(message)){
				message = "连接摄像机失败,因为连接控制层失败";
			}
			if(isDataConnected()){
				showToast(message);
			}else{
				showError(message);
			}
			break;
		// Connect failures show the error page unless the connection is in live mode, where only a
		// toast is shown.
		case -1:
		case 3:
			System.out.println("===IPCVideoView2===SOCKET_CONNECT_TIMEOUT======="+"");
			dismissLoading();
			if(TextUtils.isEmpty(message)){
				message = "连接摄像机失败";
			}
			if(ipcConnection != null && !ipcConnection.isLiveMode()){
				showError(message);
			}else{
				showToast(message);
			}
			break;
		// In P2P mode, a status 2 with type 1 sends the start, sync and query parcels. It also
		// clears isBusy.
		case 2:
			dismissLoading();
			isBusy = false;
			if(type == 1 && ipcConnection != null && ipcConnection.isP2p()){
				sendStartCommand();
				sendSyncCommand();
				sendQueryCommand();
			}
			break;
		// Control channel up. When data is not yet connected, P2P mode and non-live mode start the
		// data side with connectByMode, while live mode without P2P does nothing here.
		case 102:
			isBusy = false;
			System.out.println("==SOCKET_CONTROL_CONNECTED==="+"");
			if(!isDataConnected()){
				if(ipcConnection.isLiveMode() || ipcConnection.isP2p()){
					if(ipcConnection.isP2p()){
						connectType = ipcConnection.getConnectType();
						ipcConnection.connectByMode();
					}
				}else{
					connectType = ipcConnection.getConnectType();
					ipcConnection.connectByMode();
				} 
			}
			System.out.println("==SOCKET_CONTROL_CONNECTED===curr_connect_type==="+connectType);
			// Outside P2P the start, sync and query parcels follow the control connection. In P2P
			// they are sent on statuses 2 and 202 instead.
			if(ipcConnection != null && !ipcConnection.isP2p()){
				sendStartCommand();
				sendSyncCommand();
				sendQueryCommand();
			}
			break;
		// Data channel up. In live mode without a ready control channel, the control side is
		// opened with connectTcp.
		case 202:
			dismissLoading();
			isBusy = false;
			if(ipcConnection != null && ipcConnection.isP2p()){
				sendStartCommand();
				sendSyncCommand();
				sendQueryCommand();
			}
			System.out.println("=SOCKET_DATA_CONNECTED=is_control_ok()==="+isControlConnected());
			if(!isControlConnected()){
				if(ipcConnection.isLiveMode()){
					connectType = ipcConnection.getConnectType();
					ipcConnection.connectTcp();
				}
			}
			System.out.println("==SOCKET_DATA_CONNECTED===curr_connect_type==="+connectType);
			break;
		case 301:
			showToast(TextUtils.isEmpty(message)?"抓拍成功":message);
			break;
		// Forwarded to the handler as msgCode5 with the type in arg1.
		case 100000:
			if(handler != null){
				Message msg = handler.obtainMessage();
				msg.what = msgCode5;
				msg.arg1 = type;
				if(handler != null){
					handler.sendMessage(msg);
				}
			}
			break;
		default:
			break;
		}
	}
	/**
	 * Handles device replies. Replies that carry a serial are applied only when it matches
	 * deviceSn, compared trimmed and ignoring case. Any ClassCastException or other error is
	 * caught and printed, so a malformed reply is dropped.
	 */
	@Override
	public void onObject(Object parcelData) {
		if(parcelData == null){
			return;
		}
		try {
			BaseParcel baseParcel = (BaseParcel) parcelData;
			if (baseParcel != null) {
				System.out.println("=onDataFromSocket=baseParcel.getCmdType()==" + baseParcel.getCmdType());
				switch (baseParcel.getCmdType()) {
				// The reply to the sync request. On success the four adjust values are replaced by
				// the device's and the labels refreshed.
				case '\u3001': {
					System.out.println("=onDataFromSocket=baseParcel.getCmdType()=HOME_RESPONSE_GET_IPC_PROPERTY="
							+ baseParcel.getCmdType());
					IPCParcel ipcParcel = (IPCParcel) baseParcel;
					if (ipcParcel.getSn() != null && ipcParcel.getSn().trim().equalsIgnoreCase(deviceSn)) {
						System.out.println("=onDataFromSocket=ipcParcel.getIpc_sn()=" + ipcParcel.getSn()
								+ "==ipcParcel.get_result_status()=" + ipcParcel.getResultStatus());
						if (ipcParcel.getResultStatus() == 0) {
							lightValue = ipcParcel.getLight();
							toneValue = ipcParcel.getMode();
							contrastValue = ipcParcel.getLevel();
							saturationValue = ipcParcel.getStatus();
							System.out.println("==onDataFromSocket=m_curr_light==" + lightValue);
							refreshAdjustLabels();
						} else {
							showToast("获取摄像机参数失败");
						}
					}
					break;
				}
				// Only failures are reported. A successful adjust or direction reply changes
				// nothing.
				case '\u3003': {
					IPCParcel ipcParcel = (IPCParcel) baseParcel;
					if (ipcParcel.getSn() != null && ipcParcel.getSn().trim().equalsIgnoreCase(deviceSn)
							&& ipcParcel.getResultStatus() != 0) {
						showToast("设置失败");
					}
					break;
				}
				case '\u3005': {
					IPCParcel ipcParcel = (IPCParcel) baseParcel;
					if (ipcParcel.getSn() != null && ipcParcel.getSn().trim().equalsIgnoreCase(deviceSn)
							&& ipcParcel.getResultStatus() != 0) {
						showToast("云台控制失败");
					}
					break;
				}
				// Stores the firmware version and updates the label at once. setupPortraitUi shows
				// it again after rotation.
				case '\u3007': {
					IPCParcel ipcParcel = (IPCParcel) baseParcel;
					if (ipcParcel.getSn() != null && ipcParcel.getSn().trim().equalsIgnoreCase(deviceSn)) {
						if (ipcParcel.getResultStatus() == 0) {
							firmwareVersion = ipcParcel.getVersion();
							if (!TextUtils.isEmpty(firmwareVersion)) {
								((TextView) findViewById(R.id.ipc_version)).setText("摄像机版本：" + firmwareVersion);
							}
						} else {
							showToast("云台控制失败");
						}
					}
					break;
				}
				// Incoming audio. It resets the play state and its timeout, then queues the PCM
				// unless playback was stopped by the user.
				case '\u3009':
					System.out.println("===HOME_RESPONSE_RECEIVE_AUDIO==");
					audioPlayState = 0;
					cancelAudioTimer();
					onTapeReceived((IPCParcel) baseParcel);
					break;
				// The device answered the talk request, so the 18 s timeout is cancelled.
				// Recording starts only if a control is still held; releasing first means no
				// recording.
				case '\u300e':
					audioPlayState = 0;
					cancelAudioTimer();
					System.out.println("==HOME_RESPONSE_INIT_AUDIO=status=" + baseParcel.getResultStatus());
					if (baseParcel.getResultStatus() == 0) {
						if (hasTouchStart) {
							startAudioPlay();
						}
					} else if (baseParcel.getResultStatus() == -1) {
						showToast("语音对讲初始化失败，请重启摄像机");
					} else if (baseParcel.getResultStatus() == -2) {
						showToast("语音对讲失败，因为已经有用户在跟摄像机对讲，本版本暂不支持群聊");
					}
					break;
				// The device confirmed the stop-talk sent by cancelTape. Playback then starts
				// unless cancelPlayAudio has set audioCancelled.
				case '\u300f':
					tapeStopState = 0;
					cancelTapeTimer();
					if (baseParcel.getResultStatus() == 0) {
						if (!audioCancelled) {
							startTape();
						}
					} else {
						showToast("摄像机停止播放录音失败，请重启摄像机");
					}
					break;
				case '\u3019':
					System.out.println("==HOME_RESPONSE_SET_VIDEO_PIXEL==get_result_status==" + baseParcel.getResultStatus());
					if (baseParcel.getResultStatus() == 0) {
						showToast("设置分辨率成功");
					} else {
						showToast("设置分辨率失败");
					}
					break;
				// The reply to the stop parcel sent by cancelPlayAudio, which clears the play
				// timeout.
				case '\u301b':
					playStopState = 0;
					cancelPlayTimer();
					if (baseParcel.getResultStatus() != 0) {
						showToast("摄像机停止录音失败，请重启摄像机");
					}
					break;
				// Motion-detection state: 1 checks the toggle, and any other value unchecks it.
				case '\u301f': {
					IPCParcel ipcParcel = (IPCParcel) baseParcel;
					if (baseParcel.getResultStatus() == 0) {
						if (toggleHelper != null) {
							toggleHelper.setChecked(ipcParcel.getLight() == 1);
						}
					} else {
						showToast("获取移动侦测状态失败");
					}
					break;
				}
				case '\u3021':
					if (baseParcel.getResultStatus() == 0) {
						showToast("设置移动侦测成功");
					} else {
						showToast("设置移动侦测失败，请稍候再试");
					}
					break;
				// A successful reboot or upgrade reply shows a reconnect page with code 0, which
				// also stops the connection.
				case '\u3023':
					if (baseParcel.getResultStatus() == 0) {
						showErrorWithRetry("正在重启摄像机，请稍候再重新连接", 0, "重新连接");
					} else {
						showToast("重启摄像机失败，请稍候再试");
					}
					break;
				case '\u3025':
					if (baseParcel.getResultStatus() == 0) {
						showErrorWithRetry("摄像机正在升级，请稍候再重新连接", 0, "重新连接");
					} else if (baseParcel.getResultStatus() == -2) {
						showToast("摄像机已经是最新版本，不需要升级");
					} else {
						showToast("摄像机升级失败，请稍候再试");
					}
					break;
				default:
					break;
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Called for each decoded frame. It hides the loading and status pages, shows the frame, and
	 * queues it for saving. Null or recycled frames are skipped.
	 */
	@Override
	public void onBitmap(Bitmap bitmap, int index) {
		try {
			if (bitmap == null || bitmap.isRecycled()) {
				return;
			}
			dismissLoading();
			ImageView imgView = (ImageView)findViewById(R.id.video_img);
			imgView.setVisibility(View.VISIBLE);
			hidePageInfo();
			if(imgView != null){
				// The recycled check, the hand-off to the touch listener and setImageBitmap happen
				// together under the VideoChannel class lock.
				synchronized(VideoChannel.class){
					if (bitmap != null && !bitmap.isRecycled()) {
						multiTouchListener.initImage(imgView, imgView.getWidth(), imgView.getHeight(), bitmap);
						imgView.setImageBitmap(bitmap);
					}
				}
			}
				
			if (bitmap != null && !bitmap.isRecycled()) {
				saveBitmapAsync(bitmap);
			}
		} catch (Exception e) {
			 e.printStackTrace();
		}
	}
	
	
	/**
	 * Created lazily by startAudioPlay or startTape with audioCallback, and reused for both
	 * recording and playback until stopAllActivity closes it.
	 */
	AudioChannel audioSession;

	/**
	 * Queues received PCM into audioSession. Empty or null data is ignored, and nothing is queued
	 * once audioCancelled is set.
	 */
	public void onTapeReceived(IPCParcel ipcParcel) {
		try{
		if (!audioCancelled) {
			System.out.println("==on_receive_tape===ipcParcel=="
					+ ipcParcel);
			if (ipcParcel != null) {
				System.out.println("==on_receive_tape===getDatas()=="
						+ ipcParcel.getData());
				System.out.println("==on_receive_tape===getDatas.length()=="
						+ ipcParcel.getData().length);
				// Checked before use, although the log lines above already read the data.
				if (ipcParcel.getData() == null
						|| ipcParcel.getData().length == 0) {
					return;
				}
				audioSession.enqueuePcm(ipcParcel.getData());
			} 
		}
		}catch (Exception e) {
			e.printStackTrace();
		}
	}

	Timer audioTimer;
	/**
	 * Shared 18 s timeout for the talk request, stop-talk and stop-playback replies. The matching
	 * onObject case cancels each timer when the reply arrives.
	 */
	final int audioTimeoutMillis = 18000;
	/**
	 * Reset to 0 when the matching reply arrives in onObject.
	 */
	int audioPlayState;
	int tapeStopState;
	int playStopState;

	public void cancelAudioTimer(){
		if(audioTimer != null){
			audioTimer.cancel();
		}
	}
	AudioChannel.AudioSink audioCallback = new AudioDataCallback(this);
	
	/**
	 * Replaces any pending talk timeout with a new TalkTimeoutTask that runs after 18 s.
	 */
	public void startAudioTimer() {
		cancelAudioTimer();
		audioTimer = new Timer();
		audioTimer.schedule(new TalkTimeoutTask(this), audioTimeoutMillis);
	}
	
	/**
	 * Opens a talk session by sending an empty audio parcel, then waits up to 18 s for the
	 * device's answer, handled in onObject.
	 */
	public void onTalkClick() {
		if (!isControlConnected()) {
			System.out.println("========viewTouch has_login_ipc=false");
			showToast("你还没成功连接摄像机控制台");
			return;
		}
		sendAudioData(new byte[0]);
		startAudioTimer();
	}

	/**
	 * Starts recording on the shared audio session, creating it on first use. setStopped(false)
	 * runs first, before each recording start.
	 */
	public void startAudioPlay() {
		if (!isControlConnected()) {
			System.out.println("========viewTouch has_login_ipc=false");
			showToast("你还没成功连接摄像机控制台");
			return;
		}
		if (audioSession == null) {
			audioSession =  new AudioChannel(audioCallback);
		}
		audioSession.setStopped(false);
		audioSession.startRecording();
	}

	Timer tapeTimer;

	public void cancelTapeTimer(){
		if(tapeTimer != null){
			tapeTimer.cancel();
		}
	}
	/**
	 * Covers the wait for the stop-talk reply started by cancelTape.
	 */
	public void startTapeTimer() {
		cancelTapeTimer();
		tapeTimer = new Timer();
		tapeTimer.schedule(new PlayTimeoutTask(this), audioTimeoutMillis);
	}

	/**
	 * Set by cancelPlayAudio and cleared by cancelTape. While set, received audio is dropped and
	 * playback is not restarted after a stop-talk reply.
	 */
	boolean audioCancelled;

	/**
	 * Ends talking: it clears audioCancelled, stops recording, asks the device to stop, and waits
	 * up to 18 s for the reply that starts playback.
	 */
	public void cancelTape() {
		audioCancelled = false;
		if(audioSession != null){
			audioSession.stopRecording();
		}
		sendStopTalk();
		startTapeTimer();
		System.out.println("==cancel_tape========");
	}

	/**
	 * Unlike most senders it fails silently, with no toast, because it also runs during shutdown.
	 */
	public void sendStopTalk(){
		if (!isControlConnected()) {
			System.out.println("========viewTouch has_login_ipc=false");
			return;
		}
		sendParcel(new IPCParcel('\u300a'));
	}
	

	/**
	 * Wraps one chunk in an audio parcel; null is ignored. When the control channel is down it
	 * posts msgCode9 instead of toasting.
	 */
	public void sendAudioData(byte[] bytes) {
		if(bytes!=null){
		if (!isControlConnected()) {
			System.out.println("========viewTouch has_login_ipc=false");
        	if(handler != null)handler.sendEmptyMessage(msgCode9);
            return;
		}
			System.out.println("send_tape=bytes==length==" + bytes.length);
			IPCParcel parcel = new IPCParcel('\u3008');
			parcel.setData(bytes);
			sendParcel(parcel);
		}
	}
	/**
	 * 监听声音
	 */
	public void startTape() {
		if (!isControlConnected()) {
			System.out.println("========viewTouch has_login_ipc=false");
			return;
		}
		// Plays through the shared session, creating it if this is the first audio use.
		if (audioSession == null) {
			audioSession =  new AudioChannel(audioCallback);
		}
		audioSession.startPlayback();
	}

	/**
	 * 停止播放
	 */
	public void cancelPlayAudio() {
		System.out.println("==cancel_play_audio===="+"");
		// Set before anything else, so audio still arriving is dropped even if the stop parcel
		// cannot be sent.
		audioCancelled = true;

		if(audioSession != null){
			audioSession.stopPlayback();
		}

		if (!isControlConnected()) {
			System.out.println("========viewTouch has_login_ipc=false");
			showToast("你还没成功连接摄像机控制台");
			return;
		}
		sendParcel(new IPCParcel('\u301a'));
		startPlayTimer();
	}

	Timer playTimer;

	public void cancelPlayTimer(){
		if(playTimer != null){
			playTimer.cancel();
		}
	}
	/**
	 * Covers the wait for the stop-playback reply handled in onObject.
	 */
	public void startPlayTimer() {
		cancelPlayTimer();
		playTimer = new Timer();
		playTimer.schedule(new StopTimeoutTask(this), audioTimeoutMillis);
	}

	/**
	 * Cancels all three audio timeouts. The talk-button timer and the adjust and upgrade timers
	 * are not affected.
	 */
	public void cancelAllTimers(){
		cancelAudioTimer();
		cancelTapeTimer();
		cancelPlayTimer();
	}
	/**
	 * Shuts down all audio. cancelTape and cancelPlayAudio each send a stop parcel and start a
	 * timeout, so cancelAllTimers runs last to cancel those new timers.
	 */
	public void stopAllActivity(){
		cancelTape();
		cancelPlayAudio();
		if(audioSession != null){
			audioSession.close();
		}
		// Must stay after the two cancel calls; earlier, the timeouts they start would survive.
		cancelAllTimers();
	}
}
