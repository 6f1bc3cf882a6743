/*
 * Runs a remote-playback screen for a network video recorder. It asks the server for the user's
 * most recent camera, logs in to that device through HCNetSDK, and shows one pager page per
 * channel, each holding an HCRelativeLayoutPlayBack that plays recorded video. A device picked in
 * HCPlayBackSearch arrives through the application attribute map and is applied in onResume. The
 * fields device, firstChannelNo, channelCount and currentPos are shared by the pager, time bar and
 * buttons. The device's selected channel index doubles as the SDK login handle, and every action
 * returns early while it is below zero. Failures go through handleError, whose recorded
 * lastErrorCode lets onNetworkConnected and onResume retry the step that failed.
 */
package app.sh.iuiot.app.playback;

import android.content.Context;
import android.content.Intent;
import android.graphics.PixelFormat;
import android.graphics.drawable.Drawable;
import android.media.AudioManager;
import android.media.SoundPool;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.RelativeLayout.LayoutParams;
import android.widget.TextView;

import app.sh.iuiot.R;
import app.sh.iuiot.app.BaseActivity;
import app.sh.iuiot.control.MainService;
import app.sh.iuiot.control.ZZGXApplication;
import app.sh.iuiot.control.net.NetClient;
import app.sh.iuiot.model.AppSettings;
import app.sh.iuiot.smarthome.model.table.UserInfo;
import app.sh.iuiot.utils.NetUtils;
import app.sh.iuiot.utils.Utils;
import app.sh.iuiot.utils.ViewUtil;

import com.hikvision.netsdk.ExceptionCallBack;
import com.hikvision.netsdk.HCNetSDK;
import com.hikvision.netsdk.NET_DVR_DEVICEINFO_V30;
import com.hikvision.netsdk.NET_DVR_TIME;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

/**
 * Receives time bar drag events from FileTimeBar and file-list, progress and message callbacks
 * from the playback surfaces and layouts of every page.
 */
public class HCPlayBack extends BaseActivity implements
		FileTimeBar.ScrollListener, HCPlayBackSurfaceView.PlaybackListener, HCRelativeLayoutPlayBack.PlaybackListener {

	public TextView soundButton;
	public TextView captureButton;
	public TextView playButton;
	public TextView scaleButton;

	public TextView statusLabel;
	public TextView dateLabel;
	public TextView timeLabelStart;
	public TextView timeLabelEnd;
	
	public LinearLayout controlLayout;
	ViewPager viewPager;
	
	public HCDevice device;
	public NET_DVR_DEVICEINFO_V30 deviceInfo;
	HCRelativeLayout videoLayout;
	
	int screenWidth;
	
	int viewHeight;
	
	boolean isFullScreen;
	
	int rowCount = 1;
	int columnCount = 1;
	
	/**
	 * A single instance serves all four bottom buttons, which it tells apart by view id.
	 */
	TouchHandler touchHandler = new TouchHandler();
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		getWindow().setFormat(PixelFormat.TRANSLUCENT);

		initWindow();
		
		setContentView(R.layout.layout_hc_playback);
		
		initViews();
		
		// Sets the music stream to half its maximum each time the screen is created, without the
		// volume sound or vibration; a maximum of 15 gives 7 by integer division.
		final AudioManager volMgr = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
		volMgr.setStreamVolume(AudioManager.STREAM_MUSIC,
				volMgr.getStreamMaxVolume(AudioManager.STREAM_MUSIC) / 2,
				AudioManager.FLAG_REMOVE_SOUND_AND_VIBRATE);
	}
	
	/**
	 * Empty hook that runs before setContentView, so any window feature requested here still takes
	 * effect.
	 */
	public void initWindow(){
		
	}
	
	@Override
	public void initViews() {
		super.initViews();
		
		pageStatusInfo.setTextColor(getResources().getColor(R.color.white));
		pageStatusInfoBtn.setTextColor(getResources().getColor(R.color.white));
		
		screenWidth = ViewUtil.getScreenWidth(this);
		
		titleName.setText("远程回放");
		
		Drawable img_add = getResources().getDrawable(R.drawable.ic_hc_list2);
		img_add.setBounds(0, 0, img_add.getMinimumWidth(), img_add.getMinimumHeight());
		operationBtn.setCompoundDrawables(null, null, img_add, null);
		
		soundButton = (TextView) findViewById(R.id.btn_sound);
		captureButton = (TextView) findViewById(R.id.btn_capture);
		playButton = (TextView) findViewById(R.id.btn_play);
		scaleButton = (TextView) findViewById(R.id.btn_scale);
		
		viewPager = (ViewPager) findViewById(R.id.viewPager);
		videoLayout = (HCRelativeLayout) findViewById(R.id.layout_video);
		
		timeBar = (FileTimeBar) findViewById(R.id.file_time_bar);
		timeBar.setScrollListener(this);
		
		videoLayout.getViewTreeObserver().addOnGlobalLayoutListener(new LayoutListener(this));
		
		initButtons();
		
		layoutButtons();
		
		// If the SDK fails to start, the screen is left before the listeners and playBackHandler are set
		// up. onRouterFailed runs before initHandler.
		if(!initSdk()){
			onBack();
		}else{
			bindClickListeners();
			
			onRouterFailed();
			
			initHandler();
		}
	}
	
	/**
	 * Returns false only when NET_DVR_Init fails; after a successful init, automatic reconnection
	 * is switched off.
	 */
	public boolean initSdk(){
		if(HCNetSDK.getInstance().NET_DVR_Init()){
			HCNetSDK.getInstance().NET_DVR_SetReconnect(0, false);
			return true;
		}
		
		return false;
	}
	
	@Override
	public void onOperationClick() {
		((ZZGXApplication) getApplication())
				.putAttribute(HCPlayBack.class.getName(), device);
		Utils.startActivityForResult(this, HCPlayBackSearch.class, 1);
	}
	
	/**
	 * Splits the screen into four equal columns. For a 1080 px screen each button is 270 px wide,
	 * with left margins of 0, 270, 540 and 810. Any remainder from the integer division stays
	 * empty on the right.
	 */
	public void layoutButtons(){
		int screenWidth = ViewUtil.getScreenWidth(this);
		int width = screenWidth / 4;
		int left = 0;
		
		LayoutParams layoutParams = (LayoutParams) soundButton.getLayoutParams();
		layoutParams.width = width;
		layoutParams.leftMargin = left;
		soundButton.setLayoutParams(layoutParams);
		left += width;
		
		layoutParams = (LayoutParams) captureButton.getLayoutParams();
		layoutParams.width = width;
		layoutParams.leftMargin = left;
		captureButton.setLayoutParams(layoutParams);
		left += width;
		
		layoutParams = (LayoutParams) playButton.getLayoutParams();
		layoutParams.width = width;
		layoutParams.leftMargin = left;
		playButton.setLayoutParams(layoutParams);
		left += width;
		
		layoutParams = (LayoutParams) scaleButton.getLayoutParams();
		layoutParams.width = width;
		layoutParams.leftMargin = left;
		scaleButton.setLayoutParams(layoutParams);
		
	}
	
	/**
	 * Three top tabs share the width, and focusIndex 1 places the marker under the middle one. On
	 * a 1080 px screen the marker is 360 px wide, starting at 360.
	 */
	public void initButtons(){
		focusWidth = ViewUtil.getScreenWidth(this) / 3;
		focusIndex = 1;

		layoutFocus();

		Button realplayButton = (Button) findViewById(R.id.btn_realplay);
		Button playbackButton = (Button) findViewById(R.id.btn_playback);
		Button photoButton = (Button) findViewById(R.id.btn_pic);
		
		realplayButton.setOnClickListener(clickListener);
		playbackButton.setOnClickListener(clickListener);
		photoButton.setOnClickListener(clickListener);
	}
	
	public void layoutFocus() {
		TextView topFocus = (TextView) findViewById(R.id.top_focus);
		LayoutParams margin = (LayoutParams) topFocus
				.getLayoutParams();
		margin.leftMargin = focusIndex * focusWidth;
		margin.width = focusWidth;
		topFocus.setLayoutParams(margin);
	}
	
	/**
	 * Stays null until initHandler runs and is set back to null in onDestroy; takeSnapshot and
	 * onResume post runnables through it.
	 */
	public Handler playBackHandler;
	public void initHandler() {
		playBackHandler = new PlayBackHandler(this);
	}

	@Override
	public void bindClickListeners() {
		super.bindClickListeners();
		// The key must match the one removed in onDestroy, or the service keeps a reference to
		// this activity.
		MainService.addListener(HCPlayBack.class.getName(), this);
		
		soundButton.setOnTouchListener(touchHandler);
		captureButton.setOnTouchListener(touchHandler);
		playButton.setOnTouchListener(touchHandler);
		scaleButton.setOnTouchListener(touchHandler);
	}
	
	/**
	 * On press, only the capture button changes to its pressed icon. On release or cancel,
	 * on_view_blur runs the button's action. Returning false leaves the event unconsumed, so the
	 * views keep their normal touch handling. The scale button falls into the default case in both
	 * methods.
	 */
	class TouchHandler implements View.OnTouchListener {

		@Override
		public boolean onTouch(View v, MotionEvent event) {
			switch (event.getAction()) {
			case MotionEvent.ACTION_DOWN:
				return onTouchDown(v);
			case MotionEvent.ACTION_CANCEL:
			case MotionEvent.ACTION_UP:
				return onTouchUp(v);
			}
			return false;
		}

		public boolean onTouchDown(View v) {
			switch (v.getId()) {
			case R.id.btn_play:
				on_view_focus(v);
				break;
			case R.id.btn_capture:
				on_view_focus(v);
				break;
			case R.id.btn_sound:
				on_view_focus(v);
				break;
			default:
				break;
			}
			return false;
		}

		public boolean onTouchUp(View v) {
			switch (v.getId()) {
			case R.id.btn_play:
				on_view_blur(v);
				break;
			case R.id.btn_capture:
				on_view_blur(v);
				break;
			case R.id.btn_sound:
				on_view_blur(v);
				break;
			default:
				break;
			}
			return false;
		}
	}

	/**
	 * NET_DVR_TIME months start at 1 and Calendar months at 0, so month 3 becomes index 2. The
	 * milliseconds field is not set, so it keeps the value from Calendar.getInstance(). A null
	 * time gives 0.
	 */
	public long toMillis(NET_DVR_TIME netDvrTime) {
		if (netDvrTime == null)
			return 0L;
		final Calendar calendai = Calendar.getInstance();
		calendai.set(netDvrTime.dwYear, netDvrTime.dwMonth - 1,
				netDvrTime.dwDay, netDvrTime.dwHour, netDvrTime.dwMinute,
				netDvrTime.dwSecond);
		return calendai.getTimeInMillis();
	}
		
	private NetClient netClient;
	FileTimeBar timeBar;

	/**
	 * Passes no file list, so the bar only moves its position.
	 */
	public void setTimeBarPosition(long timeMillis) {
		if (timeBar != null) {
			timeBar.setProgress(null, timeMillis);
		}
	}
	
	/**
	 * Built once per instance from AppSettings.serverAddress when the activity object is
	 * constructed.
	 */
	private final String recentCameraUrl = AppSettings.serverAddress + "app-json/get_recent_camera_info";
	
	/**
	 * Without a network it shows error 101. Otherwise it shows the loading state, then requests
	 * the user's recent camera; DeviceInfoCallback receives the reply. showLoading comes after
	 * handleError because handleError dismisses any loading dialog first. The NetClient is kept so
	 * onDestroy can cancel it.
	 */
	@Override
	public void onRouterFailed() {
		if(!NetUtils.isNetworkAvailable(this))
			handleError(101, null);
		else{
			handleError(1000, null);
			
			showLoading("正在加载...");
			final ArrayList<NameValuePair> pairs = new ArrayList<NameValuePair>(1);
			pairs.add(new BasicNameValuePair("user_id", UserInfo.userId + ""));
			netClient = new NetClient(this, recentCameraUrl, new DeviceInfoCallback(this), pairs);
		}
	}
	
	/**
	 * Logs in only when there is a device that is not yet logged in (index below zero); in every
	 * other case it just dismisses the loading dialog. The login itself runs on LoginThread2, away
	 * from the UI thread, and uses a fresh device-info struct.
	 */
	public void connectDevice(){
		if(device == null)
			dismissLoading();
		else{
			if(device.getSelectedChannelIndex() >= 0)
				dismissLoading();
			else{
				if(!NetUtils.isNetworkAvailable(this))
					handleError(101, null);
				else{
					deviceInfo = new NET_DVR_DEVICEINFO_V30();
					
					if (deviceInfo == null)
						handleError(1001, "设备不在线");
					else {
						new LoginThread2(this).start();
					}
				}
			}
		}
	}
	
	/**
	 * Falls back to logging in when there is no login handle; otherwise it clears the status text
	 * and shows the page at currentPos.
	 */
	public void startPlayback(){
		if(device == null || device.getSelectedChannelIndex() < 0){
			connectDevice();
		}else{
			hidePageInfo();
			
			showPage(currentPos);
		}
	}
	
	LayoutInflater inflater;
	
	public void ensureInflater() {
		if (inflater == null) {
			inflater = LayoutInflater.from(this);
		}
	}
	
	private final int msgSearchDone = 0x100;
	private final int msgSearchFailed = 0x101;
	
	ArrayList<View> itemViews;
	int currentPos = 0;
	
	/**
	 * Does nothing while logged out or while canPlay is false after the network drops.
	 * setStreamMode stores the absolute channel number, firstChannelNo plus the page index, and
	 * onResume later turns that back into currentPos.
	 */
	public void showPage(int currVideoPos) {
		if(device == null || device.getSelectedChannelIndex() < 0 || !canPlay)
			return;
		
		int oldCount = Utils.sizeOfList(itemViews);
		
		device.setStreamMode(firstChannelNo + currVideoPos);
		
		if(itemViews == null){
			itemViews = new ArrayList<View>(channelCount);
		}else if(oldCount != channelCount){
			
		}
		
		ensureInflater();
		
		if(viewPager != null && viewPager.getVisibility() != View.VISIBLE)
			viewPager.setVisibility(View.VISIBLE);
		
		// Views already in itemViews are reused by index and only get new play parameters; missing
		// views are inflated once and appended, so the list stays in page order.
		for (int i = 0; i < channelCount; ++i) {
			View itemView = null;
			
			if(i < oldCount)
				itemView = itemViews.get(i);
			
			final int currNo = firstChannelNo + i;
			
			if(itemView == null){
				itemView = inflater.inflate(R.layout.item_hc_playback_view, null);
				
				HCRelativeLayoutPlayBack playerLayout = (HCRelativeLayoutPlayBack) itemView
						.findViewById(R.id.layout_surfaceView);
				
				playerLayout.setVideoWidth(screenWidth);
				// Centres the video vertically in the pager area. A viewHeight of 800 and a video
				// height of 600 give a top margin of 100.
				int topMargin = (viewHeight - playerLayout.getVideoHeight()) / 2;
				LayoutParams lp = new RelativeLayout.LayoutParams(
						LayoutParams.WRAP_CONTENT,
						LayoutParams.WRAP_CONTENT);
				lp.width = playerLayout.getVideoWidth();
				lp.height = playerLayout.getVideoHeight();
				
				System.out.println("sw===" +  lp.width + ";sh==" + lp.height);

				playerLayout.setLayoutParams(lp);
				
				playerLayout.setPadding(0, 0, 0, 0);
				
				playerLayout.bindSurfaceWithSize(itemView, i, channelCount + firstChannelNo, "通道号：" + currNo, screenWidth, 
						0, topMargin, 
						device.getSelectedChannelIndex(), 
						currNo, device.getFrameFlag(),
						device.getStartTime(), device.getEndTime());
				
				HCPlayBackSurfaceView surfaceView = playerLayout.getPlaybackSurface();
				if(surfaceView != null){
					surfaceView.setListener(this);
					// The surface stays hidden until its page becomes the current one.
					surfaceView.setVisibility(View.GONE);
				}
				
				playerLayout.setCallback(this);
				
				itemViews.add(itemView);
			}else{
				HCRelativeLayoutPlayBack playerLayout = (HCRelativeLayoutPlayBack) itemView
						.findViewById(R.id.layout_surfaceView);
				playerLayout.setPlayParams(i, channelCount + firstChannelNo, "通道号：" + currNo, 
						device.getSelectedChannelIndex(), 
						currNo, device.getFrameFlag(),
						device.getStartTime(), device.getEndTime());
			}
		}
		
		// The adapter and page listener are attached only once; later calls just tell the pager
		// the data changed.
		if(pagerAdapter == null){
			pagerAdapter = new PlaybackPagerAdapter();
			viewPager.setAdapter(pagerAdapter);
			viewPager.setOnPageChangeListener(new PlayBackPageListener(this));
		}else{
			pagerAdapter.notifyDataSetChanged();
		}
		
		// Stops the page being left before the new one starts, so only one channel plays at a
		// time.
		if(currentPos != currVideoPos){
			HCRelativeLayoutPlayBack playerLayout = (HCRelativeLayoutPlayBack) itemViews.get(currentPos).findViewById(R.id.layout_surfaceView);
			playerLayout.stopPlayback();
		}
		
		System.out.println("currVideoPos=" + currentPos + ";arg0=" + currVideoPos);
		
		currentPos = currVideoPos;
		
		HCRelativeLayoutPlayBack playerLayout = (HCRelativeLayoutPlayBack) itemViews.get(currentPos).findViewById(R.id.layout_surfaceView);
		playerLayout.getPlaybackSurface().setVisibility(View.VISIBLE);
		playerLayout.startPlayback();
		
		updateSoundIcon(soundButton, playerLayout);
		updatePlayIcon(playButton, playerLayout);
		
		// When the player has no play time yet (zero or less), the bar is centred on the current
		// wall-clock time.
		if (timeBar != null) {
			ArrayList<RemoteFileInfo> files = playerLayout.getRemoteFileList();
			long millis = playerLayout.getPlayTime();
			if(millis <= 0L){
				millis = Calendar.getInstance().getTimeInMillis();
			}
			timeBar.setProgress(files, millis);
		}

		// channelNo holds the play handle of the current player, not a channel number.
		channelNo = playerLayout.getPlayHandle();
		
		viewPager.setCurrentItem(currentPos);
	}
	
	/**
	 * The size check keeps currentPos from reading past the end of itemViews.
	 */
	public void stopCurrent(){
		if(Utils.sizeOfList(itemViews) <= currentPos)
			return;
		
		View view = itemViews.get(currentPos);
		if(view == null)
			return;
		
		HCRelativeLayoutPlayBack player = (HCRelativeLayoutPlayBack) view.findViewById(R.id.layout_surfaceView);
		if(player == null)
			return;
		
		player.stopPlayback();
	}
	
	/**
	 * Returns null when currentPos has no page view yet.
	 */
	public HCRelativeLayoutPlayBack getCurrentPlayer(){
		if(Utils.sizeOfList(itemViews) <= currentPos)
			return null;

		View view = itemViews.get(currentPos);
		if(view == null)
			return null;

		return (HCRelativeLayoutPlayBack) view.findViewById(R.id.layout_surfaceView);
	}
	
	/**
	 * Stops every page's player, skipping missing views or players; used on destroy before the SDK
	 * is cleaned up.
	 */
	public void stopAll(){
		int length = Utils.sizeOfList(itemViews);
		if(length < 1)
			return;
		
		for(int i = 0; i < length; ++i){
			View view = itemViews.get(i);
			if(view == null)
				continue;
			
			HCRelativeLayoutPlayBack player = (HCRelativeLayoutPlayBack) view.findViewById(R.id.layout_surfaceView);
			if(player == null)
				continue;
			
			player.stopPlayback();
		}
	}
	
	/**
	 * 设备登出；如果device为空则不需要做登出处理；
	 * @return true设备已登出，或者无需登出；false设备需登出，但登出失败
	 */
	public boolean logoutDevice(){
		// On success the index is reset to -1, which every "< 0" check in this class reads as
		// logged out.
		if(device != null && device.getSelectedChannelIndex() >= 0){
			boolean isLogout = HCNetSDK.getInstance().NET_DVR_Logout_V30(device.getSelectedChannelIndex());
			if(!isLogout){
				showDialog("设备登出失败");
				return false;
			}else
				device.setSelectedChannelIndex(-1);
		}
		
		return true;
	}
	
	public void showErrorMessage(String message) {
		handleError(-1, message);
	}
		
	/**
	 * Stops the current player and hides the pager; showPage makes the pager visible again.
	 */
	public void hidePlayer(){
		if(Utils.sizeOfList(itemViews) <= currentPos)
			return;
		
		View view = itemViews.get(currentPos);
		if(view == null)
			return;
		
		HCRelativeLayoutPlayBack player = (HCRelativeLayoutPlayBack) view.findViewById(R.id.layout_surfaceView);
		if(player != null){
			player.stopPlayback();
		}
		
		if(viewPager != null && viewPager.getVisibility() == View.VISIBLE)
			viewPager.setVisibility(View.GONE);
	}
	
	@Override
	public void handlePageInfoAction(int action) {
		if (!active)
			return;
		
		switch (action) {
		case 1:
			super.handlePageInfoAction(action);
			break;
		case 2:
			if (!(device == null || device.getId() < 1)) {
				showLoading("正在加载...");
				
				handleError(1000, null);
				
				if (device.getSelectedChannelIndex() < 0)
					connectDevice();
				else {
					startPlayback();
				}
			} else
				onRouterFailed();
			break;
		}
	}

	/**
	 * -9999 means there is no pending error to retry.
	 */
	private int lastErrorCode = -9999;

	/**
	 * 显示错误提示并更新按钮文字；
	 */
	public void handleError(int errorCode, String message) {
		// Always dismisses loading first, so a caller that wants a spinner must call showLoading
		// after this.
		dismissLoading();

		// Recorded so a later network reconnect or resume can replay the matching recovery step.
		lastErrorCode = errorCode;

		switch (errorCode) {
		case 0:
			showPageInfo("您还没有添加室外摄像机", -1);
			break;
		case 1:
			hidePageInfo();
			break;
		case 101:
			showPageInfo("Error:" + errorCode + ","
					+ getString(R.string.network_not_so_good),
					1);
			break;
		case 1000:
			showPageInfo("正在努力加载...", -1);
			break;
		case 1001:
			hidePlayer();
			showPageInfo("设备不在线", 2);
			break;
		case 1002:
			hidePlayer();
			showPageInfo(message, 2);
			break;
		// Codes below 100, including -1 from showErrorMessage, show the camera-fetch failure with
		// an optional reason and retry action 2. Codes from 100 to 199, for example 150, show the
		// network message with action 1. Codes of 200 or more are treated like those below 100.
		default:
			if (errorCode < 100)
				showPageInfo("Error:" + errorCode + ",获取室外摄像机失败"
						+ (TextUtils.isEmpty(message) ? "" : ",因为：" + message),
						2);
			else if (errorCode < 200)
				showPageInfo("Error:" + errorCode + ","
						+ getString(R.string.network_not_so_good),
						1);
			else
				showPageInfo("Error:" + errorCode + ",获取室外摄像机失败"
						+ (TextUtils.isEmpty(message) ? "" : ",因为：" + message),
						2);
			break;
		}
	}
	
	/**
	 * Set to false while the network is down, so showPage refuses to start playback.
	 */
	boolean canPlay = true;
	private long lastTimeMillis = 0L;
	
	@Override
	public void onViewClick(View v) {
		super.onViewClick(v);
		switch (v.getId()) {
		case R.id.btn_realplay:
			onBack();
			break;
		case R.id.btn_pic:
			Utils.startActivityForResult(this, HCPicList.class, 1);
			break;
		}
	}
	
	@Override
	public void onNetworkConnected(Context context, Intent intent) {
		super.onNetworkConnected(context, intent);
		canPlay = true;
		if(isNeedStart)
			return;
		
		if(device == null || device.getSelectedChannelIndex() < 0){
			if(lastErrorCode != -9999){
				switch (lastErrorCode) {
				case 101:
					if(device == null || device.getId() < 1)
						onRouterFailed();
					else
						connectDevice();
					break;
				case 1001:
					connectDevice();
					break;
				case 1000:
					break;
				case 0:
					onRouterFailed();
					break;
				default:
					if (lastErrorCode < 100)
						onRouterFailed();
					else if (lastErrorCode < 200)
						onRouterFailed();
					else
						onRouterFailed();
					break;
				}
				
				lastErrorCode = -9999;
			}
		}else{
			startPlayback();
		}
	}
	
	@Override
	public void onNetworkDisconnected(Context context, Intent intent) {
		// Hides the player after the error so the page shows the network message instead of a
		// frozen video.
		canPlay = false;
		handleError(101, null);
		hidePlayer();
	}
	
	@Override
	public void onBack() {
		Utils.startActivityForResult(this, HCMainActivity.class, 2);
		
		finish();
	}
	
	/**
	 * Set in onStop and cleared once onResume has restarted playback or a retry.
	 */
	private boolean isNeedStart;
	
	@Override
	public void onResume() {
		super.onResume();
		
		System.out.println("onResume() ===isNeedStart===" + isNeedStart);
		
		// A non-null attribute is a search result. If there was no device, it is adopted as is. A
		// different device resets the channel range and login index, so it logs in fresh. The same
		// device takes over the existing login index.
		ZZGXApplication app = (ZZGXApplication) getApplication();
		if (app != null) {
			Object attr = app
					.getAttribute(HCPlayBackSearch.class.getName());
			if (attr != null) {
				try {
					HCDevice result = (HCDevice) attr;
					if(device == null){
						device = result;
					}else if(!device.isSameDevice(result)){
						result.setSelectedChannelIndex(-1);
						firstChannelNo = -1;
						channelCount = 0;
						device = result;
						
						if(pagerAdapter != null)
							pagerAdapter.notifyDataSetChanged();
					}else if(device.isSameDevice(result)){
						result.setSelectedChannelIndex(device.getSelectedChannelIndex());
						device = result;
					}

					handleError(1000, null);

					isNeedStart = false;

					setTimeBarPosition(toMillis(device.getStartTime()));
					
					System.out.println("currNo==" + device.getStreamMode()
							+ ";m_iFristChannelNo==" + firstChannelNo);
					
					// Runs only when the channel range is known. For example, firstChannelNo 33
					// and stream mode 35 give position 2, which is clamped to 1 when channelCount
					// is 2.
					if(firstChannelNo > 0){
						currentPos = device.getStreamMode() - firstChannelNo;
						if(currentPos < 0)
							currentPos = 0;
						
						if(channelCount > 0){
							if(currentPos > channelCount - 1)
								currentPos = channelCount - 1;
						}
					}
					System.out.println("===currVideoPos=" + currentPos);
					
					if(device.getSelectedChannelIndex() >= 0)
						startPlayback();
					else
						connectDevice();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}else{
				if(device != null){
					// Returning from the background with a device: after 300 ms,
					// PlayBackStateRunnable restarts playback through playBackHandler. Without a
					// device, the last error is replayed as in onNetworkConnected.
					if(isNeedStart){
						if(!canPlay)
							return;
						
						handleError(1000, null);
						
						playBackHandler.postDelayed(new PlayBackStateRunnable(this),
								300L);

						isNeedStart = false;
					}
				}else{
					if(isNeedStart){
						if(!canPlay)
							return;
						
						if(lastErrorCode != -9999){
							switch (lastErrorCode) {
							case 101:
								if(device == null || device.getId() < 1)
									onRouterFailed();
								else
									connectDevice();
								break;
							case 1001:
								connectDevice();
								break;
							case 1000:
								break;
							case 0:
								onRouterFailed();
								break;
							default:
								if (lastErrorCode < 100)
									onRouterFailed();
								else if (lastErrorCode < 200)
									onRouterFailed();
								else
									onRouterFailed();
								break;
							}
							
							lastErrorCode = -9999;
							
							isNeedStart = false;
						}
					}
				}
			}
			
			// Removing the attribute stops the same search result from being applied on the next
			// resume.
			app.removeAttribute(HCPlayBackSearch.class.getName());
		}
	}

	@Override
	public void onStop() {
		// Only the visible page plays, so stopping it is enough; the flag makes onResume restart
		// it.
		stopCurrent();
		isNeedStart = true;
		super.onStop();
	}

	@Override
	protected void onDestroy() {
		// The players are stopped before NET_DVR_Cleanup, and the sound pool is released last.
		MainService.removeListener(HCPlayBack.class.getName());
		
		if(netClient != null){
			netClient.cancel();
			netClient = null;
		}
		
		playBackHandler = null;
		
		stopAll();
		
		cleanupSdk();
		
		if (soundPool != null) {
			soundPool.release();
		}

		super.onDestroy();
	}
	
	/**
	 * The drawable goes on top of the text. Bounds are set from its minimum size because
	 * setCompoundDrawables uses the bounds already on the drawable. A null view or a negative id
	 * is ignored.
	 */
	public void setDrawable(TextView textView, int rid){
		System.out.println("textView=" + textView + ";rid=" + rid);
		
		if(textView != null && rid >= 0){
			Drawable img_add = getResources().getDrawable(rid);
			img_add.setBounds(0, 0, img_add.getMinimumWidth(),
					img_add.getMinimumHeight());
			textView.setCompoundDrawables(null, img_add, null, null);
		}
	}
	
	/**
	 * Created lazily with a single stream. load is asynchronous, and SoundLoadListener2 is told
	 * when the shutter sound is ready.
	 */
	SoundPool soundPool;
	int shutterSoundId;

	public void loadShutterSound()
	{
		if(soundPool == null){
			soundPool = new SoundPool(1, AudioManager.STREAM_MUSIC, 100);
			soundPool.setOnLoadCompleteListener(new SoundLoadListener2(this));
		}
		shutterSoundId = soundPool.load(this, R.raw.paizhao,1);
	}

	public int capturedPicId = -1;
	
	/**
	 * Needs a login and a page at currentPos. It hides the player and turns the pager white, then
	 * after 10 ms ShowBackgroundRunnable gets the page view. Saving runs on
	 * PlayBackPictureSaveThread, and capturedPicId holds the player's play port for it.
	 */
	public void takeSnapshot(){
		if(device == null || device.getSelectedChannelIndex() < 0 || Utils.sizeOfList(itemViews) <= currentPos)
			return;
		
		View view = itemViews.get(currentPos);
		if(view == null)
			return;
		
		HCRelativeLayoutPlayBack player = (HCRelativeLayoutPlayBack) view.findViewById(R.id.layout_surfaceView);
		if(player == null)
			return;
		
		capturedPicId = player.getPlayPort();
		player.setVisibility(View.GONE);

		int tempCurrentPos = currentPos;
		
		loadShutterSound();
		viewPager.setBackgroundColor(getResources().getColor(R.color.white));
		playBackHandler.postDelayed(new ShowBackgroundRunnable(this, view), 10L);
		
		new PlayBackPictureSaveThread(this).start();
	}

	public void on_view_focus(View view) {
		TextView textView = null;
		if (view instanceof TextView) {
			textView = (TextView) view;
		}

		switch (view.getId()) {
		case R.id.btn_capture:
			setDrawable(textView, R.drawable.ic_hc_capture_focus);
			break;
		}
	}
	
	/**
	 * Chooses the icon from isPlaying; a null view or layout leaves the icon unchanged.
	 */
	public void updatePlayIcon(TextView textView, HCRelativeLayoutPlayBack surfaceLayout){
		if(textView == null || surfaceLayout == null)
			return;
		
		if(surfaceLayout.isPlaying())
			setDrawable(textView, R.drawable.ic_hc_play);
		else
			setDrawable(textView, R.drawable.ic_hc_pause);
	}
	
	/**
	 * A play handle below zero means the page has no active playback, so the call does nothing.
	 * After pausePlayback, the icon is chosen from isPlaying, so it follows the player's resulting
	 * state.
	 */
	public void togglePlay(TextView textView){
		if(device == null || device.getSelectedChannelIndex() < 0 || Utils.sizeOfList(itemViews) <= currentPos)
			return;

		View view = itemViews.get(currentPos);
		if(view == null)
			return;

		HCRelativeLayoutPlayBack player = (HCRelativeLayoutPlayBack) view.findViewById(R.id.layout_surfaceView);
		if(player == null)
			return;
		
		if(player.getPlayHandle() < 0)
			return;
		
		player.pausePlayback();
		
		if(player.isPlaying())
			setDrawable(textView, R.drawable.ic_hc_play);
		else
			setDrawable(textView, R.drawable.ic_hc_pause);
	}
	
	/**
	 * 切换声音
	 */
	public void toggleSound(TextView textView){
		if(device == null || device.getSelectedChannelIndex() < 0 || Utils.sizeOfList(itemViews) <= currentPos)
			return;

		View view = itemViews.get(currentPos);
		if(view == null)
			return;

		HCRelativeLayoutPlayBack player = (HCRelativeLayoutPlayBack) view.findViewById(R.id.layout_surfaceView);
		if(player == null)
			return;
		
		if(player.getPlayHandle() < 0)
			return;
		
		// The icon is then chosen from isPaused in updateSoundIcon.
		player.resumePlayback();
		
		updateSoundIcon(textView, player);
	}
	
	/**
	 * No null check on textView is needed here because setDrawable ignores a null view.
	 */
	public void updateSoundIcon(TextView textView, HCRelativeLayoutPlayBack surfaceLayout){
		if(surfaceLayout == null)
			return;
		
		if(surfaceLayout.isPaused())
			setDrawable(textView, R.drawable.ic_hc_sound);
		else
			setDrawable(textView, R.drawable.ic_hc_mute);
	}
	
	public void on_view_blur(View view) {
		TextView textView = null;
		if (view instanceof TextView) {
			textView = (TextView) view;
		}

		switch (view.getId()) {
		case R.id.btn_play:
			togglePlay(textView);
			break;
		case R.id.btn_capture:
			// The normal icon is restored before the capture, replacing the pressed icon set on
			// touch down.
			setDrawable(textView, R.drawable.ic_hc_capture);
			takeSnapshot();
			break;
		case R.id.btn_sound:
			toggleSound(textView);
			break;
		}
	}
	
	/**
	 * 清空sdk;
	 */
	public void cleanupSdk(){
		HCNetSDK.getInstance().NET_DVR_Cleanup();
	}
	
	int focusWidth;
	int focusIndex;

	public int displayMode;
	public float touchX;
	public float touchY;

	@Override
	public void onDoubleClick(View view) {

	}

	public int channelNo = -1;
	public int playIndex = -1;

	/**
	 * -1 for firstChannelNo and 0 for channelCount mean the channel range is unknown; onResume
	 * resets them to these values when the device changes.
	 */
	public int firstChannelNo = -1;
	public int loginId = -1;

	public int channelCount = 0;
	public int playHandle = -1;
	public int playerId = -1;
	public int currentChannel = -1;
	
	@Override
	public void onPtzStarted(int playerId) {
		
	}

	@Override
	public void onPtzStopped() {

	}

	/**
	 * Wraps this activity in an ExceptionListener for SDK exception reports.
	 */
	final ExceptionCallBack exceptionCallback() {
		return new ExceptionListener(this);
	}
	
	int tempCurrentPos = -1;
	
	@Override
	public void onMessage(int what, int arg1, String message) {
		if (isClosing())
			return;
		
		ChannelSwitchTask channelSwitchTask = new ChannelSwitchTask(
				this, arg1, what, message);
		runOnUiThread(channelSwitchTask);
	}

	private final String updateChannelUrl = AppSettings.serverAddress + "app-json/update_channel_nums";
	/**
	 * Sends the current channelCount for this device id and replaces the stored NetClient, so
	 * onDestroy cancels this request instead. Expects device to be set.
	 */
	public void updateChannelNums() {
		if (!NetUtils.isNetworkAvailable(this))
			showDialog(getString(R.string.check_network));
		else{
			final ArrayList<NameValuePair> pairs = new ArrayList<NameValuePair>();
			pairs.add(new BasicNameValuePair("user_id", UserInfo.userId + ""));
			pairs.add(new BasicNameValuePair("id", device.getId() + ""));
			pairs.add(new BasicNameValuePair("channelNums", channelCount + ""));
			netClient = new NetClient(this, updateChannelUrl, new PlayBackNetListener(this), pairs);
		}
	}

	@Override
	public void onFileList(int result, int requestNo, List<RemoteFileInfo> remoteFileList) {

		// Any result other than 1000 is reported through onMessage as message 101, carrying the
		// request number.
		if(device == null || device.getSelectedChannelIndex() < 0)
			return;
		
		if (result == 1000) {
			if(timeBar != null)
				timeBar.setFiles(remoteFileList);
		}else{
			onMessage(101, requestNo, "找不到录像");
		}
	}

	@Override
	public void onProgress(List<RemoteFileInfo> remoteFileList, float progress,
			long currentTimeMillis) {

		// Moves the time bar as playback advances; ignored while logged out.
		if(device == null || device.getSelectedChannelIndex() < 0)
			return;
		
		if (timeBar != null) {
			timeBar.setProgress(remoteFileList, currentTimeMillis);
		}
	}
	
	/**
	 * 进度条开始拖动时，停止当前回放；
	 */
	@Override
	public void onScrollStart(View timeBar) {
		if(device == null || device.getSelectedChannelIndex() < 0)
			return;
		
		stopCurrent();
	}

	@Override
	public void onScrollChanged(View timeBar) {

	}

	@Override
	public void onTimeChanged(View timeBar, long pointTimeMillis) {
		if(device == null || device.getSelectedChannelIndex() < 0)
			return;
		
		HCRelativeLayoutPlayBack player = getCurrentPlayer();
		if(player != null)
			player.seekPlayback(pointTimeMillis);
	}
	
	PlaybackPagerAdapter pagerAdapter;
	
	/**
	 * There is one page per channel, and each page is the view stored in itemViews.
	 * instantiateItem returns that view as the page key, which is why isViewFromObject compares
	 * identity. getItemPosition keeps the default POSITION_UNCHANGED, so notifyDataSetChanged does
	 * not rebuild pages that already exist.
	 */
	class PlaybackPagerAdapter extends PagerAdapter{

		@Override
		public int getCount() {
			return channelCount;
		}
		
		@Override
		public boolean isViewFromObject(View view, Object obj) {
			return view == obj;
		}
		
		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			
			// Returns early when no page views exist, such as after the channel state was reset.
			if(Utils.sizeOfList(itemViews) < 1)
				return;
			
			container.removeView(itemViews.get(position));
			
		}
		
		@Override
		public int getItemPosition(Object object) {
			return super.getItemPosition(object);
		}
		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			
			View view = itemViews.get(position);
			
			container.addView(view);

			return view;
		}
		
	}
	
}
