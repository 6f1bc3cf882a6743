/*
 * Runs a full-screen activity that shows live video from one camera and drives its controls: pan
 * and tilt buttons, image adjustment, two-way audio, a snapshot panel and a jump to recorded
 * video. The connection path starts in initData. It parses the intent, inflates a portrait and a
 * landscape layout, wires the shared touch listener, then calls initViews, which leads to
 * connectDevice and loginIpc to start the LiveVideoPlayer channel. Connection callbacks set
 * hasLoginIpc, and every send method checks that flag before it writes a command. On the LAN or
 * direct path commands go through controlClient; otherwise they go through tcpClient. The
 * isLeaving flag stops reconnects once the user has moved on, and releaseResources resets the
 * login flags so a later connect starts fresh.
 */
package app.sh.iuiot.app;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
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
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import app.sh.iuiot.R;
import app.sh.iuiot.control.MainService;
import app.sh.iuiot.control.ZZGXApplication;
import app.sh.iuiot.control.net.NetClient;
import app.sh.iuiot.control.router.BaseParcel;
import app.sh.iuiot.control.smarthome.IPCIPParcel;
import app.sh.iuiot.control.smarthome.IPCParcel;
import app.sh.iuiot.custom.MultiPointTouchListener;
import app.sh.iuiot.model.AppSettings;
import app.sh.iuiot.smarthome.model.table.UserInfo;
import app.sh.iuiot.utils.InputeValidate;
import app.sh.iuiot.utils.Log;
import app.sh.iuiot.utils.NetUtils;
import app.sh.iuiot.utils.StorageCardUtil;
import app.sh.iuiot.utils.StorageInfo;
import app.sh.iuiot.utils.StorageObj;
import app.sh.iuiot.utils.Utils;

import com.g711.G711;
import com.evbedor.network.AudioChannel;
import com.evbedor.network.ConnectionListener;
import com.evbedor.network.DeviceConnection;
import com.evbedor.network.LiveVideoPlayer;
import com.evbedor.network.MessageCallback;
import com.evbedor.network.TcpClient;
import com.evbedor.network.Tool;
import com.talsalio.Speex;
import com.beldevo.audio.AudioCaptureController;
import com.beldevo.audio.AudioFrame;
import com.beldevo.audio.AudioFrameListener;
import com.beldevo.audio.AudioPlayer;

import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Timer;

import org.apache.http.message.BasicNameValuePair;

/**
 * 摄像机视频 播放类
 */

public class IPCVideoView extends BaseActivity implements ConnectionListener, MessageCallback, AudioFrameListener{
	public static final int MODE_DEFAULT=0;
	public static final int MODE_ONE=1;
	public static final int MODE_TWO=2;
	/**
	 * Used as the what code of the Message that postLoadingFlag posts to uiHandler.
	 */
	public static final int MSG_SET_VALUE=10;
	
	/**
	 * Both layouts are inflated once in initData and swapped on rotation, so the same view
	 * objects, and the state they hold, are reused on every switch.
	 */
	View portraitView;
	View landscapeView;
	/**
	 * isTouching and touchedView form a single-touch lock: while one control is held, ACTION_DOWN
	 * and ACTION_UP from any other control are ignored.
	 */
	boolean isTouching;
	View touchedView;
	/**
	 * currentOpView is the selected bottom tab and currentPanel is the panel that tab shows;
	 * on_change_op_layout hides currentPanel before it shows the next one.
	 */
	View currentOpView, currentPanel;

	String deviceSn, cameraName;
	/**
	 * The defaults come from AppSettings; isIpcAddressValid checks tcpIp before any LAN or direct
	 * login.
	 */
	String tcpIp=AppSettings.ipcHost;
	int tcpControlPort=AppSettings.ipcControlPort, tcpDataPort = AppSettings.ipcDataPort;
	boolean isSubStream;
	String videoId;
	String ipcVersion;
	Timer adjustTimer;
	
	/**
	 * Id of the last direction button whose release sent a command; resetButtonImage skips the
	 * send when the same button is released twice in a row.
	 */
	int lastPtzId;
	public final int requestCodeFirst=0x112;
	public final int requestCodeSecond=0x113;
	public final int requestCodeThird=0x2711;
	Class lastClass;	
	boolean isIpcLoggedIn;
	/**
	 * Set and cleared by onError; every send method refuses to write while it is false.
	 */
	boolean hasLoginIpc;
	Handler uiHandler;	
	Timer connectTimer;
	
	LiveVideoPlayer videoPlayer;
	TcpClient controlClient;
	AudioChannel tapeClient;
	AudioPlayer audioRecorder; 
	
	/**
	 * Used for the remote path: connectDevice calls its connectDevice when neither isDirect nor
	 * isLan holds, and the send methods use it in the same case.
	 */
	public DeviceConnection tcpClient = new DeviceConnection(this);
	private int lightValue = 50;
	private int toneValue = 50;
	private int contrastValue = 50;
	private int saturabilityValue = 50;
	private final int maxLightLevel=100;
	private final int maxToneLevel=100;
	private final int maxContrastLevel=100;
	private final int maxSaturabilityLevel=100;	
	
	private final int minLightLevel=0;
	private final int minToneLevel=0;
	private final int minContrastLevel=0;
	private final int minSaturabilityLevel=0;
	
	G711 g711Codec;
	
	private int spareIntA, spareIntB;
	String insideIp, outsideIp;
	int insideDataPort, insideControlPort, outsideDataPort, outsideControlPort;
	/**
	 * Static, so the flag is shared by all instances; releaseResources clears it.
	 */
	public static boolean isPlaying;
	
	AudioCaptureController audioOutput;
	Speex speexCodec;
	boolean isAudioEnabled;
	MultiPointTouchListener videoTouchListener=new MultiPointTouchListener();
	ControlTouchListener controlTouchListener=new ControlTouchListener();
	/**
	 * Once true, connectDevice, loginIpc, openControlClient and the network callbacks return
	 * early, so no reconnect starts after the user has moved on.
	 */
	boolean isLeaving=false;
	boolean isPortrait=true;
	NetClient ipcClient;
	public static boolean isLan;
	/**
	 * Static and initially true; while it is true, connectDevice and loginIpc take the direct
	 * branch whatever isLan holds.
	 */
	public static boolean isDirect=true;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Keeps the screen on for as long as the window is shown.
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		System.out.println("=========onCreate========");
	}

	@Override
	@SuppressLint("NewApi")
	public void initData(){
		// requestWindowFeature must run before any setContentView call, and the setContentView
		// calls come later in this method, so this order must stay.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		// The immersive flags are applied only from API level 11, and the navigation bar is hidden
		// only when isPortrait is false.
		if (Build.VERSION.SDK_INT >= 11) {
			if(isPortrait){
				getWindow().getDecorView().setSystemUiVisibility(
						View.SYSTEM_UI_FLAG_IMMERSIVE | View.SYSTEM_UI_FLAG_FULLSCREEN);
			}else{
				getWindow().getDecorView().setSystemUiVisibility(
						View.SYSTEM_UI_FLAG_IMMERSIVE
						| View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
						| View.SYSTEM_UI_FLAG_FULLSCREEN);
			}
		}
		// parseIntent runs first because setupControls reads cameraName, and setLoginInfo below
		// needs videoId and deviceSn.
		parseIntent();
		LayoutInflater inflater=LayoutInflater.from(this);
		portraitView=inflater.inflate(R.layout.app_smarthome_ipc_videoview, null);
		landscapeView=inflater.inflate(R.layout.app_smarthome_ipc_videoview_landscape, null);
		getRequestedOrientation();
		// The current orientation picks the layout; the landscape branch never calls
		// setupControls, so the portrait-only buttons are not wired there.
		if (this.getResources().getConfiguration().orientation==Configuration.ORIENTATION_LANDSCAPE) {
			switchToLandscape();
			isPortrait=false;
		}else if (this.getResources().getConfiguration().orientation==Configuration.ORIENTATION_PORTRAIT) {
			isPortrait=true;
			setContentView(portraitView);			
			currentPanel=findViewById(R.id.layout_ptz);
			currentOpView=findViewById(R.id.op_ptz);
			setupControls();
		}
		
		super.bindClickListeners();
		registerReceivers();
		// Registered under the class name; onDestroy removes it under the same key.
		MainService.addListener(IPCVideoView.class.getName(), this);
		if (isLan||isDirect) {
			setNetworkBarEnabled(true);
		}		
		tcpClient.setLoginInfo(videoId, deviceSn, "");
		// uiHandler must exist before initViews starts connecting, because the connection
		// callbacks post their results to it.
		uiHandler=new IPCMessageHandler(this);	
		initViews();
	}
	
	
	
	public void parseIntent(){
		Intent intent=getIntent();
		if (intent!=null) {
			cameraName=intent.getStringExtra("name");
			deviceSn=intent.getStringExtra("sn");	
			// When the extra is missing the byte defaults to 1, so the camera is treated as LAN.
			isLan=(intent.getByteExtra("is_lan", (byte)1)==1);
			System.out.println("===is_lan===="+isLan);
			// The id is derived only from a non-empty serial; a null id becomes an empty string
			// below.
			if (!TextUtils.isEmpty(deviceSn)) {
				videoId=convertSnToId(deviceSn);
			}
			String className=intent.getStringExtra("last_class_name");
			if(!TextUtils.isEmpty(className)){
				try {
					// If the class cannot be loaded, lastClass stays null and onBack falls back to
					// IPCListActivity.
					lastClass=Class.forName(className);
				} catch (ClassNotFoundException e) {
					e.printStackTrace();
				}
			}
			System.out.println("===video_id="+videoId);
			if (videoId==null) {
				videoId="";
			}
		}
		if (TextUtils.isEmpty(cameraName)) {
			cameraName="摄像机";
		}
		if(TextUtils.isEmpty(deviceSn)){
			deviceSn="";
		}
	}
	
	public void setupControls(){
		// titleName and operationBtn are inherited fields that are used right after
		// super.initViews().
		super.initViews();
		titleName.setText(cameraName);
		operationBtn.setCompoundDrawables(null, null, null, null);
		operationBtn.setText("历史录像");
		// The tabs use the shared touch listener instead of click listeners, so pressing and
		// releasing drive their state through setButtonFocused and resetButtonImage.
		findViewById(R.id.op_ptz).setOnTouchListener(controlTouchListener);
		findViewById(R.id.op_record).setOnTouchListener(controlTouchListener);
		findViewById(R.id.op_tape).setOnTouchListener(controlTouchListener);
		findViewById(R.id.op_capture).setOnTouchListener(controlTouchListener);
		findViewById(R.id.op_setting).setOnTouchListener(controlTouchListener);
		if (!TextUtils.isEmpty(ipcVersion)) {
			((TextView)findViewById(R.id.ipc_version)).setText("摄像机版本："+ipcVersion);
		}		
		bindPtzButtons();
        bindTapeButton();
		bindLightButtons();
		((ImageView)findViewById(R.id.video_img)).setOnTouchListener(videoTouchListener);
		ImageView videoImg=(ImageView)findViewById(R.id.video_img);
		videoImg.getViewTreeObserver().addOnGlobalLayoutListener(new ViewLayoutListener(this, videoImg));
		super.bindClickListeners();
		// Shows the saved tab again, so after a rotation back to portrait the panel chosen earlier
		// is restored.
		on_change_op_layout(currentOpView);
	}
	
	
	/**
	 * 跳转到录像回放
	 */
	@Override
	public void onOperationClick() {
        Intent intent = new Intent();
        intent.setClass(this, IPCRecordList.class);
        // Passes the connection settings of this screen, so the record list can reach the same
        // camera.
        intent.putExtra("device_sn", this.deviceSn);
        intent.putExtra("tcp_ip", this.tcpIp);
        intent.putExtra("tcp_data_port", this.tcpDataPort);
        intent.putExtra("tcp_control_port", this.tcpControlPort);
        intent.putExtra("video_id", this.videoId);
        intent.putExtra("is_lan", this.isLan);
        Utils.startIntentWithAnim(this, intent, 1);
        active=false;
        // isLeaving is set before the teardown, so network callbacks that arrive while the streams
        // close do not start a reconnect.
        isLeaving=true;
        if (ipcClient!=null) {
            ipcClient.cancel();
        }
        cancelAdjustTimer();
        releaseResources();
        stopTape();
        // Further shutdown work runs on a separate thread that holds this activity.
        new ShutdownThread(this).start();
	}
	
	@Override
	public void initViews(){
		tcpClient.setLoginInfo(videoId, deviceSn, "");
		connectDevice();		
	}	
	

	@Override
	protected void onResume() {
		super.onResume();
		active=true;		
		ZZGXApplication application=(ZZGXApplication) getApplication();
		if (application!=null) {
			// IPCRecordList leaves an intent in the application under its own class name; when
			// that intent is flagged, the connection is started again.
			Intent intent=application.getIntent(IPCRecordList.class.getName());
			if (intent!=null) {
				if (intent.getBooleanExtra("is_from_record_list", false)) {
					isLeaving=false;
					connectDevice();
				}
				// The stored intent is removed, so the reconnect happens once per return from the
				// record list.
				application.removeIntent(IPCRecordList.class.getName());
			}
		}
	}
	

	/**
	 * 根据sn号计算 视频id
	 */
	public String convertSnToId(String sn){
		// Example: "004-00-1A" splits to a last part of "1A", which is 26 in hex; the serial
		// starts with "004", so the id is 247885+26 = 247911. For any other prefix with last part
		// "20" (32), the id is 238619+16 = 238635. A last part that is not hex throws
		// NumberFormatException, and parseIntent does not catch it.
		String[] temps=sn.split("-");
		int lastInt=Integer.parseInt(temps[temps.length-1], 16);
		System.out.println("==last==="+lastInt);
		int videoId=0;
		if (sn.indexOf("004")==0) {
			videoId=247885+lastInt;
		}else{
			videoId=238619+(lastInt-16);
		}		
		return videoId+"";
	}
	
	/**
	 * 绑定控制，暂停/云台转动按钮事件
	 */
	public void bindPtzButtons(){
		findViewById(R.id.ic_ptz_0).setOnTouchListener(controlTouchListener);
		findViewById(R.id.ic_ptz_90).setOnTouchListener(controlTouchListener);
		findViewById(R.id.ic_ptz_180).setOnTouchListener(controlTouchListener);
		findViewById(R.id.ic_ptz_270).setOnTouchListener(controlTouchListener);
		findViewById(R.id.ic_ptz_pause).setOnTouchListener(controlTouchListener);
        findViewById(R.id.img_rotate).setOnTouchListener(controlTouchListener);
        findViewById(R.id.img_hz_rotate).setOnTouchListener(controlTouchListener);
	}
	
	/**
	 * 绑定亮度等设置按钮事件
	 */
	public void bindLightButtons(){
		findViewById(R.id.ic_light_add).setOnTouchListener(controlTouchListener);
		findViewById(R.id.ic_light_sub).setOnTouchListener(controlTouchListener);
		
		findViewById(R.id.ic_tone_add).setOnTouchListener(controlTouchListener);
		findViewById(R.id.ic_tone_sub).setOnTouchListener(controlTouchListener);
		
		findViewById(R.id.ic_contrast_add).setOnTouchListener(controlTouchListener);
		findViewById(R.id.ic_contrast_sub).setOnTouchListener(controlTouchListener);
		
		findViewById(R.id.ic_saturability_add).setOnTouchListener(controlTouchListener);
		findViewById(R.id.ic_saturability_sub).setOnTouchListener(controlTouchListener);
	}

    /**
     * 绑定对讲按钮事件
     */
    public void bindTapeButton(){
        findViewById(R.id.tapge_btn).setOnTouchListener(controlTouchListener);
    }

	/**
	 * One shared listener for every control button. Pressing a button calls setButtonFocused and
	 * releasing it calls resetButtonImage, with the single-touch lock kept in the outer fields.
	 */
	class ControlTouchListener implements View.OnTouchListener {
		
		@Override
		public boolean onTouch(View v, MotionEvent event) {
			boolean isConsumed=false;
			switch(event.getAction()) {
			case MotionEvent.ACTION_DOWN://按下
				// A press on another button while one is held is ignored and returns false, so
				// that view gets no further events for this gesture.
				if (isTouching&&touchedView!=null&&touchedView.getId()!=v.getId()) {//另一按钮正在touch
					return isConsumed;
				}
				// Pressing a tab first returns the previous tab to its normal look, then records
				// the new one.
				if (isOpView(v)) {					
					resetButtonImage(currentOpView);
					currentOpView=v;
				}
				touchedView=v;
				isTouching=true;
				setButtonFocused(touchedView);
				break;
			case MotionEvent.ACTION_UP:// 抬起
			case MotionEvent.ACTION_CANCEL:
				// Any release cancels the repeat timer, so holding an adjust button stops stepping
				// as soon as a finger lifts.
				cancelAdjustTimer();
				if (isTouching&&touchedView!=null&&touchedView.getId()!=v.getId()) {//另一按钮正在touch
					return isConsumed;
				}
				// Tabs are not reset on release, so the chosen tab keeps its focused look until
				// another tab is pressed.
				if(!isOpView(touchedView)){
					resetButtonImage(v);
				}else{
					onTouchEnd(v);
				}
				isTouching=false;
				break;
			default:
				break;
			}
			// Returns true for actions that were handled, so the view keeps receiving the rest of
			// the gesture.
			return true;
		}

		//在touch状态结束
		public void onTouchEnd(View v) {
			switch(v.getId()){
			default:
				return;
			}
		}
		
		/**
		 * Only the five bottom tabs count as tab views; null is never one.
		 */
		public boolean isOpView(View v){
			boolean isOpView=false;
			if (v==null) {
				return isOpView;
			}
			switch(v.getId()){
			case R.id.op_ptz:				
			case R.id.op_capture:
			case R.id.op_tape:
			case R.id.op_setting:
			case R.id.op_record:
				isOpView=true;
				break;
			default:
				break;
			}
			return isOpView;
		}

	/**
	 * Runs on release. The direction buttons send their command at release, not at press: the
	 * ic_ptz_90 button sends 8, pause sends 9, ic_ptz_0 sends 2, ic_ptz_270 sends 4 and ic_ptz_180
	 * sends 6. For example, releasing pause and then ic_ptz_90 sends 9 and then 8, but releasing
	 * ic_ptz_90 twice sends 8 only once.
	 */
	public void resetButtonImage(View v){
		if (v==null) {
			return;
		}
		switch(v.getId()){
		case R.id.ic_ptz_90:
			((ImageView) v).setImageResource(R.drawable.ic_up_fade);
			if (lastPtzId!=v.getId()) {
				lastPtzId=v.getId();
				sendPtzDirection((byte) 8);
			}
            break;
		case R.id.ic_ptz_pause:
			((ImageView) v).setImageResource(R.drawable.ic_camera_pause);	
			if (lastPtzId!=v.getId()) {
				lastPtzId=v.getId();
				sendPtzDirection((byte) 9);
			}
            break;
		case R.id.ic_ptz_0:
			((ImageView) v).setImageResource(R.drawable.ic_rigth_fade);	
			if (lastPtzId!=v.getId()) {
				lastPtzId=v.getId();
				sendPtzDirection((byte) 2);
			}
            break;
		case R.id.ic_ptz_270:
			((ImageView) v).setImageResource(R.drawable.ic_down_fade);
			if (lastPtzId!=v.getId()) {
				lastPtzId=v.getId();
				sendPtzDirection((byte) 4);
			}
            break;
		case R.id.ic_ptz_180:
			((ImageView) v).setImageResource(R.drawable.ic_left_fade);	
			if (lastPtzId!=v.getId()) {
				lastPtzId=v.getId();
				sendPtzDirection((byte) 6);
			}
            break;
		case R.id.ic_light_add:
		case R.id.ic_tone_add:
		case R.id.ic_contrast_add:
		case R.id.ic_saturability_add:
			((ImageView) v).setImageResource(R.drawable.ic_camera_add);
            break;
		case R.id.ic_light_sub:
		case R.id.ic_tone_sub:
		case R.id.ic_contrast_sub:
		case R.id.ic_saturability_sub:
			((ImageView) v).setImageResource(R.drawable.ic_camera_sub);
            break;
        case R.id.tapge_btn:
            // The padding is set again after the background because a background drawable can
            // replace the view's padding.
            if(findViewById(R.id.tapge_btn) != null){
                findViewById(R.id.tapge_btn).setBackgroundResource(R.drawable.btn_sure_normal);
                findViewById(R.id.tapge_btn).setPadding(getResources().getDimensionPixelSize(R.dimen.switch_padding_left), getResources().getDimensionPixelSize(R.dimen.dimen_3_dp), getResources().getDimensionPixelSize(R.dimen.switch_padding_right), getResources().getDimensionPixelSize(R.dimen.dimen_3_dp));
            }
            // Releasing the talk button ends the audio session.
            stopTape();
            break;
        case R.id.img_rotate:
            if(findViewById(R.id.img_rotate) != null){
                findViewById(R.id.img_rotate).setBackgroundResource(R.drawable.ic_camera_action_btn);
            }
            // The two rotate buttons send sendPtzCommand with 1 and 2 when they are released.
            sendPtzCommand(1);
            break;
        case R.id.img_hz_rotate:
            if(findViewById(R.id.img_hz_rotate) != null){
                findViewById(R.id.img_hz_rotate).setBackgroundResource(R.drawable.ic_camera_action_btn);
            }
            sendPtzCommand(2);
            break;
		case R.id.op_ptz:
			// setCompoundDrawables does not size the drawable, so its bounds are set to its
			// minimum size first.
			Drawable ptzDrawable = getResources().getDrawable(R.drawable.ic_ptz);
			ptzDrawable.setBounds(0, 0, ptzDrawable.getMinimumWidth(), ptzDrawable.getMinimumHeight());
			((TextView)v).setCompoundDrawables(null, ptzDrawable, null, null);
			((TextView) v).setTextColor(getResources().getColor(R.color.text_color2));
			break;
		case R.id.op_capture:
			Drawable captureDrawable = getResources().getDrawable(R.drawable.ic_capture);
			captureDrawable.setBounds(0, 0, captureDrawable.getMinimumWidth(), captureDrawable.getMinimumHeight());
			((TextView)v).setCompoundDrawables(null, captureDrawable, null, null);
			((TextView) v).setTextColor(getResources().getColor(R.color.text_color2));
			break;
		case R.id.op_tape:
			Drawable tapeDrawable = getResources().getDrawable(R.drawable.ic_tape);
			tapeDrawable.setBounds(0, 0, tapeDrawable.getMinimumWidth(), tapeDrawable.getMinimumHeight());
			((TextView)v).setCompoundDrawables(null, tapeDrawable, null, null);
			((TextView) v).setTextColor(getResources().getColor(R.color.text_color2));
			break;
		case R.id.op_setting:
			Drawable settingDrawable = getResources().getDrawable(R.drawable.ic_camera_setting);
			settingDrawable.setBounds(0, 0, settingDrawable.getMinimumWidth(), settingDrawable.getMinimumHeight());
			((TextView)v).setCompoundDrawables(null, settingDrawable, null, null);
			((TextView) v).setTextColor(getResources().getColor(R.color.text_color2));
			break;
		case R.id.op_record:
			Drawable recordDrawable = getResources().getDrawable(R.drawable.ic_record);
			recordDrawable.setBounds(0, 0, recordDrawable.getMinimumWidth(), recordDrawable.getMinimumHeight());
			((TextView)v).setCompoundDrawables(null, recordDrawable, null, null);
			((TextView) v).setTextColor(getResources().getColor(R.color.text_color2));
			break;
		default:break;
		}
	}
	
	
	//设置按钮的触发状态
	public void setButtonFocused(View v) {
		if (v==null) {
			return;
		}
		switch(v.getId()){
		case R.id.ic_ptz_90:
			((ImageView) v).setImageResource(R.drawable.ic_up_focus);
			break;
		case R.id.ic_ptz_pause:
			((ImageView) v).setImageResource(R.drawable.ic_camera_pause_focus);	
			break;
		case R.id.ic_ptz_0:
			((ImageView) v).setImageResource(R.drawable.ic_rigth_focus);	
			break;
		case R.id.ic_ptz_270:
			((ImageView) v).setImageResource(R.drawable.ic_down_focus);	
			break;
		case R.id.ic_ptz_180:
			((ImageView) v).setImageResource(R.drawable.ic_left_focus);	
			break;
		case R.id.ic_light_add:
		case R.id.ic_tone_add:
		case R.id.ic_contrast_add:
		case R.id.ic_saturability_add:
			((ImageView) v).setImageResource(R.drawable.ic_camera_add_focus);
			if (!hasLoginIpc) {
				System.out.println("========viewTouch has_login_ipc=false");
				showToast("你还没成功连接摄像机控制台");
				break;
			}
			on_view_add(v);
			startAdjust(v,true);//开启调整命令线程
			break;
		case R.id.ic_light_sub:
		case R.id.ic_tone_sub:
		case R.id.ic_contrast_sub:
		case R.id.ic_saturability_sub:
			((ImageView) v).setImageResource(R.drawable.ic_camera_sub_focus);
			if (!hasLoginIpc) {
				System.out.println("========viewTouch has_login_ipc=false");
				showToast("你还没成功连接摄像机控制台");
				break;
			}
			on_view_sub(v);
			startAdjust(v,false);
			break;
		// Pressing the talk button starts the audio session, and releasing it calls stopTape
		// through resetButtonImage.
		case R.id.tapge_btn:
            findViewById(R.id.tapge_btn).setBackgroundResource(R.drawable.btn_sure_pressed);
            findViewById(R.id.tapge_btn).setPadding(getResources().getDimensionPixelSize(R.dimen.switch_padding_left), getResources().getDimensionPixelSize(R.dimen.dimen_3_dp), getResources().getDimensionPixelSize(R.dimen.switch_padding_right), getResources().getDimensionPixelSize(R.dimen.dimen_3_dp));
            startAudioRecorder();
            break;
        case R.id.img_rotate:
            findViewById(R.id.img_rotate).setBackgroundResource(R.drawable.ic_camera_action_btn_focus);
            break;
        case R.id.img_hz_rotate:
            findViewById(R.id.img_hz_rotate).setBackgroundResource(R.drawable.ic_camera_action_btn_focus);
            break;
		case R.id.op_ptz:
			on_change_op_layout(v);
			break;
		case R.id.op_capture:			
			on_change_op_layout(v);
			break;
		case R.id.op_tape:
			on_change_op_layout(v);
			break;
		case R.id.op_setting:
			// The value labels are refreshed before the settings panel becomes visible.
			refreshLightText();
			on_change_op_layout(v);
			break;
		case R.id.op_record:
			on_change_op_layout(v);
			break;
		default:break;
		}
	}
	
	
	}
	
	/**
	 * The order of checks is: leaving, then network, then the loading dialog. Direct mode always
	 * connects by IP. LAN mode with no valid address broadcasts a router request carrying the
	 * serial instead. Remote mode sets Tool.mode to 1 and goes through tcpClient.
	 */
	public void connectDevice(){

		if (isLeaving) {
			return;
		}
		if(!NetUtils.isNetworkAvailable(this)){
			showToast("当前网络不可用，无法连接摄像机");
			return;
		}
		showLoading("正在连接摄像机...");	
		if (isDirect) {
			Tool.mode=0;
			connectIpc();
		}else{
			// Tool.mode is a static setting shared with the network library: 0 for LAN, 1 for
			// remote.
			Tool.mode=isLan?0:1;
			Log.println("===Tool.m_iConnectionMode==="+Tool.mode);
			if(isLan){
				if(!isIpcAddressValid()){
					IPCIPParcel ipcIPParcel=new IPCIPParcel('\u1020');
					ipcIPParcel.setIpAddress(deviceSn);
					Intent intent = new Intent();
					intent.setAction("app.sh.iuiot.action_router_request");
					intent.putExtra("router_request_parcel", ipcIPParcel);
					sendBroadcast(intent);
				}else{
					connectIpc();
				}		
			}else{
				if (!tcpClient.connectDevice()) {
					showToast("连接摄像机失败");
				}
			}
		}
	}
	
	
	public void connectIpc(){		
		if (!isIpcAddressValid()) {
			// The loading dialog that connectDevice opened is closed before the failure toast
			// appears.
			dismissLoading();
			showToast("连接摄像机失败");
			return;
		}
		
		loginIpc();
	}
	
	

	@Override
	public void bindClickListeners() {
		super.bindClickListeners();
	}

	/**
	 * Returns early when leaving or already logged in. Otherwise it creates the video player once
	 * and reuses it on every later reconnect; the player keeps the views that were found in the
	 * content view that was current when it was created.
	 */
	public void loginIpc(){
		System.out.println("==has_login_ipc=="+isIpcLoggedIn);
		if (isLeaving) {
			return;
		}
		if (isIpcLoggedIn) {
			dismissLoading();
			return;
		}		
		showLoading("正在连接摄像机...");		
		if (videoPlayer==null) {
			videoPlayer=new LiveVideoPlayer(this, 
					(LinearLayout)findViewById(R.id.layout_video_pg), 
					(RelativeLayout)findViewById(R.id.layout_video_real),
					(ImageView)findViewById(R.id.video_img),
					(TextView)findViewById(R.id.title_lable),
					(TextView)findViewById(R.id.state_lable),
					(TextView)findViewById(R.id.net_state_lable));
			videoPlayer.setLabel(deviceSn);
			videoPlayer.setMirrored(isSubStream);
			videoPlayer.setTouchListener(videoTouchListener);
		}
		if (isDirect) {
			// The direct and LAN paths both open the recording channel at tcpIp and tcpDataPort
			// with user "admin"; the remote path opens channel 0 by itself.
			videoPlayer.startRecordingChannel(0, videoId, deviceSn, "admin", tcpIp, tcpDataPort);
		}else{
			if (isLan) {
				videoPlayer.startRecordingChannel(0, videoId, deviceSn, "admin", tcpIp, tcpDataPort);
			}else{
				videoPlayer.startChannel(0);
			}
		}
	}
	
	@Override
	public void onNetworkConnected(Context context, Intent intent) {
		super.onNetworkConnected(context, intent);
		// Reconnects only when the user is still on this screen and no login is active.
		if (isLeaving||isIpcLoggedIn) {
			return;
		}
		connectDevice();			
	}
	
	@Override
	public void onNetworkDisconnected(Context context, Intent intent) {
		if (isLeaving) {
			return;
		}
		dismissLoading();
		showToast("当前网络不可用");
		// Releasing here resets the login flags, so the next onNetworkConnected starts a full
		// reconnect.
		releaseResources();
	}
	
	@Override
	public void handleRouterEvent(int status) {
	}
	
	public boolean isIpcAddressValid(){
		// Valid only when tcpIp is non-empty and passes InputeValidate.isValidIp.
		if (TextUtils.isEmpty(tcpIp)||!InputeValidate.isValidIp(tcpIp)) {
			return false;
		}
		
		return true;
	}
	
	
	@Override
	public void showCcStatus(String status){
		// The toast appears in direct mode, or in LAN mode while no valid camera address is known;
		// in every other case the status is ignored.
		if (isDirect) {
			dismissLoading();
			showToast("中控机掉线，请重启中控机");
		}else{
			if(isLan&&!isIpcAddressValid()){
				dismissLoading();
				showToast("中控机掉线，请重启中控机");							
			}
		}
		
	}
	
	/**
	 * Hands the loading state to the UI thread as 1 or 0 in msg.obj; nothing is posted after
	 * onDestroy has cleared uiHandler.
	 */
	public void postLoadingFlag(boolean isLoading){
		try {
			Message msg;
			if (uiHandler!=null) {
				msg = uiHandler.obtainMessage();
				msg.what = MSG_SET_VALUE;
				msg.obj=isLoading?1:0;
				if (uiHandler!=null) {
					uiHandler.sendMessage(msg);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	

	/**
	 * Only ids -500, 501 and 502 show a toast, and obj must be a String for them; any other id is
	 * ignored, as is every call made while uiHandler is null.
	 */
	public void onMessageError(int id, Object obj) {
		if (uiHandler!=null) {
			switch (id) {
			case -500:
				showToast((String) obj);
				break;
			case 501:
				showToast((String) obj);
				break;
			case 502:
				showToast((String) obj);
				break;
			default:
				break;
			}
		}
	}
	
	/**
	 * Stops the connect timeout, the video, the device connection and the control client. It then
	 * clears both login flags, so the send methods refuse to write and loginIpc may run again.
	 */
	public void releaseResources(){
		cancelConnectTimeout();
		if (videoPlayer!=null) {
			videoPlayer.stopRecording();
		}
		if (tcpClient!=null) {
			tcpClient.disconnectDevice();
			tcpClient.closeServerSocket();
		}
		if (controlClient!=null) {
			controlClient.sendHeartbeat();
			controlClient=null;
		}
		
		isPlaying=false;
		isIpcLoggedIn=false;
		hasLoginIpc=false;
	}
	
	public void startFetchThread(){
		// Starts a ReconnectThread that holds this activity.
		new ReconnectThread(this).start();
	}
	
	public void startConnectThread(){
		// Starts a ShutdownThread that holds this activity.
		new ShutdownThread(this).start();
	}
	
	public void refreshLightText(){
		// Only portrait updates the labels; onConfigurationChanged calls this again after rotating
		// back, so values received in landscape appear then.
		if (isPortrait) {
			((TextView)findViewById(R.id.txt_light)).setText("亮度 "+lightValue);
			((TextView)findViewById(R.id.txt_tone)).setText("色调 "+toneValue);
			((TextView)findViewById(R.id.txt_contrast)).setText("对比度 "+contrastValue);
			((TextView)findViewById(R.id.txt_saturability)).setText("饱和度 "+saturabilityValue);
		}
	}
	
	@Override
	public void onBack() {
		// Without a valid last_class_name extra, back goes to IPCListActivity.
		if(lastClass==null){
			lastClass=IPCListActivity.class;
		}
		Utils.startActivityForResult(this, lastClass, 2);
		finish();
	}
	
	@Override
	public void onRouterResponse(Context context, Intent intent) {
	}
	
	@Override
	protected void onDestroy() {
		// stopTape runs before releaseResources, while hasLoginIpc may still be true, so its
		// control thread can still start.
		stopTape();
		MainService.removeListener(IPCVideoView.class.getName());
		cancelAdjustTimer();
		releaseResources();
		stopAudioRecorder();
		g711Codec=null;
		// Clearing uiHandler makes late connection callbacks drop their messages instead of
		// posting to a destroyed activity.
		uiHandler=null;
		releaseSpeex();
		super.onDestroy();
	}
	
	public void cancelAdjustTimer(){
		if (adjustTimer!=null) {
			// A cancelled Timer cannot be scheduled again, which is why startAdjust creates a new
			// one each time.
			adjustTimer.cancel();
		}
	}
	
	public void startAdjust(View v,boolean isAdded){
		cancelAdjustTimer();
		// The first repeat comes after 100 ms and the next ones every 100 ms; holding a button for
		// one second gives the immediate step plus about ten more.
		adjustTimer=new Timer();
		adjustTimer.schedule(new ViewPostTask(this, v,isAdded), 100L,100L);
	}	
	
	/**
	 * Lowers one value by 1 for each tick. Example: light at 1 becomes 0 and is sent; the next
	 * tick makes it -1, which is reset to 0, and then the timer is cancelled and nothing is sent.
	 */
	public void on_view_sub(View v){	
			switch(v.getId()){
			case R.id.ic_light_sub:
			    lightValue--;
			    if(lightValue < minLightLevel){
			    	lightValue = minLightLevel;
				    cancelAdjustTimer();
			    }else{
			    	sendAdjustValues();//发送调整命令
					((TextView)findViewById(R.id.txt_light)).setText("亮度 "+lightValue);
			    }
			    break;
			case R.id.ic_tone_sub:
				toneValue--;
			    if(toneValue < minToneLevel){
			    	toneValue = minToneLevel;
				    cancelAdjustTimer();		    
			    }else{
			    	sendAdjustValues();//发送调整命令
					((TextView)findViewById(R.id.txt_tone)).setText("色调 "+toneValue);
			    }
			    break;
			case R.id.ic_contrast_sub:
			    contrastValue--;
			    if(contrastValue < minContrastLevel){
			    	contrastValue = minContrastLevel;
				    cancelAdjustTimer();		    
			    }else{
			    	sendAdjustValues();//发送调整命令
					((TextView)findViewById(R.id.txt_contrast)).setText("对比度 "+contrastValue);
			    }
			    break;
			case R.id.ic_saturability_sub:
			    saturabilityValue--;
			    if(saturabilityValue < minSaturabilityLevel){
			    	saturabilityValue = minSaturabilityLevel;
				    cancelAdjustTimer();		    
			    }else{
			    	sendAdjustValues();//发送调整命令
					((TextView)findViewById(R.id.txt_saturability)).setText("饱和度 "+saturabilityValue);
			    }
			    break;
	  		default:
	  			break;
			}
	}
	
	/**
	 * Raises one value by 1 for each tick, with the same clamping at 100: 100 becomes 101, which
	 * is reset to 100, the timer is cancelled and no command is sent.
	 */
	public void on_view_add(View v){
		
			switch(v.getId()){

			case R.id.ic_light_add:
			    lightValue++;
			    if(lightValue > maxLightLevel){
			    	lightValue = maxLightLevel;
				    cancelAdjustTimer();
			    }else{
			    	sendAdjustValues();//发送调整命令
					((TextView)findViewById(R.id.txt_light)).setText("亮度 "+lightValue);
			    }
				
			    break;
			case R.id.ic_tone_add:
				toneValue++;
			    if(toneValue > maxToneLevel){
			    	toneValue = maxToneLevel;
				    cancelAdjustTimer();		    
			    }else{
			    	sendAdjustValues();//发送调整命令
					((TextView)findViewById(R.id.txt_tone)).setText("色调 "+toneValue);
			    }
			    break;
			case R.id.ic_contrast_add:
				contrastValue++;
			    if(contrastValue > maxContrastLevel){
			    	contrastValue = maxContrastLevel;
				    cancelAdjustTimer();		    
			    }else{
			    	sendAdjustValues();//发送调整命令
					((TextView)findViewById(R.id.txt_contrast)).setText("对比度 "+contrastValue);
			    }
			    break;
			case R.id.ic_saturability_add:
			    saturabilityValue++;
			    if(saturabilityValue > maxSaturabilityLevel){
			    	saturabilityValue = maxSaturabilityLevel;
				    cancelAdjustTimer();		    
			    }else{
			    	sendAdjustValues();//发送调整命令
					((TextView)findViewById(R.id.txt_saturability)).setText("饱和度 "+saturabilityValue);
			    }
			    break;
	  		default:
	  			break;
			}
	}
	
	public void openControlClient(){		
		if (isLeaving) {
			return;
		}
		// The control link is opened only in LAN or direct mode, and only when no connected client
		// exists; any older client is replaced by a new TcpClient.
		if ((!isLan&&!isDirect)||(controlClient!=null&&controlClient.isConnected())) {
			return;
		}
		if (controlClient!=null) {
			controlClient.sendHeartbeat();
		}
		controlClient=new TcpClient(this,this,tcpIp,tcpControlPort);
		controlClient.connectTo(tcpIp, tcpControlPort);
	}
	
	
	public void sendLoginRequest(){
		IPCParcel ipcParcel = new IPCParcel('\u3000');
		ipcParcel.setSn(deviceSn);
		if (isLan||isDirect) {
			if (!hasLoginIpc||controlClient==null) {
				return;
			}
			// On LAN or direct the command goes through controlClient.sendBytes; otherwise it goes
			// through tcpClient.sendControlCommand. The same login check guards both paths.
			controlClient.sendBytes('\u3000', ipcParcel.buildSocketData(ipcParcel));
		}else{
			if (!hasLoginIpc||tcpClient==null) {
				return;
			}			
			tcpClient.sendControlCommand(ipcParcel.getCmdType(), ipcParcel.buildSocketData(ipcParcel));
		}
	}
	
	/**
	 * The operation code travels in the light field of the parcel; img_rotate sends 1 and
	 * img_hz_rotate sends 2.
	 */
	public void sendPtzCommand(int operationCode){
		if (!hasLoginIpc) {
			System.out.println("========viewTouch has_login_ipc=false");
			showToast("你还没成功连接摄像机控制台");
			return;
		}
		IPCParcel ipcParcel = new IPCParcel('\u300c');
		ipcParcel.setSn(deviceSn);
		ipcParcel.setLight((byte) operationCode);
		if (isLan||isDirect) {
			if (!hasLoginIpc||controlClient==null) {
				return;
			}
			controlClient.sendBytes('\u300c', ipcParcel.buildSocketData(ipcParcel));
		}else{
			if (!hasLoginIpc||tcpClient==null) {
				return;
			}			
			tcpClient.sendControlCommand(ipcParcel.getCmdType(), ipcParcel.buildSocketData(ipcParcel));
		}		
	}
	
	
	public void sendStopCommand(){
		IPCParcel ipcParcel = new IPCParcel('\u3006');
		ipcParcel.setSn(deviceSn);
		if (isLan||isDirect) {
			if (!hasLoginIpc||controlClient==null) {
				return;
			}
			controlClient.sendBytes('\u3006', ipcParcel.buildSocketData(ipcParcel));
		}else{
			if (!hasLoginIpc||tcpClient==null) {
				return;
			}			
			tcpClient.sendControlCommand(ipcParcel.getCmdType(), ipcParcel.buildSocketData(ipcParcel));
		}
	}
	
	/**
	 * All four values go in one command, so each step resends the whole set. The & 0xff keeps the
	 * low 8 bits, and values from 0 to 100 fit unchanged.
	 */
	public void sendAdjustValues(){
		IPCParcel ipcParcel = new IPCParcel('\u3002');
		ipcParcel.setSn(deviceSn);
        ipcParcel.setLight((byte)(lightValue&0xff));
        ipcParcel.setMode((byte)(toneValue&0xff));
        ipcParcel.setLevel((byte)(contrastValue&0xff));
        ipcParcel.setStatus((byte)(saturabilityValue&0xff));
        if (isLan||isDirect) {
			if (!hasLoginIpc||controlClient==null) {
				return;
			}
			controlClient.sendBytes('\u3002', ipcParcel.buildSocketData(ipcParcel));
		}else{
			if (!hasLoginIpc||tcpClient==null) {
				return;
			}			
			tcpClient.sendControlCommand(ipcParcel.getCmdType(), ipcParcel.buildSocketData(ipcParcel));
		}
	}
	
	/**
	 * The direction byte travels in the light field; the values come from resetButtonImage.
	 */
	public void sendPtzDirection(byte ptzDirection){
		if (!hasLoginIpc) {
			System.out.println("========viewTouch has_login_ipc=false");
			showToast("你还没成功连接摄像机控制台");
			return;
		}
		IPCParcel ipcParcel = new IPCParcel('\u3004');
		ipcParcel.setSn(deviceSn);
	    ipcParcel.setLight(ptzDirection);
	    if (isLan||isDirect) {
			if (!hasLoginIpc||controlClient==null) {
				return;
			}
			controlClient.sendBytes('\u3004', ipcParcel.buildSocketData(ipcParcel));
		}else{
			if (!hasLoginIpc||tcpClient==null) {
				return;
			}			
			tcpClient.sendControlCommand(ipcParcel.getCmdType(), ipcParcel.buildSocketData(ipcParcel));
		}
	}
	
	/**
	 * Uses the same broadcast action and extra key as the LAN address lookup in connectDevice.
	 */
	public void sendRouterRequest(BaseParcel basinpakeCertifyParcel){
		Intent intent = new Intent();
		intent.setAction("app.sh.iuiot.action_router_request");
		intent.putExtra("router_request_parcel", basinpakeCertifyParcel);
		sendBroadcast(intent);
	}
	
	/**
	 * The channel is created once with tapeCallback and reused; stopTape releases it without
	 * clearing the field.
	 */
	public void startAudioRecorder() {
		if (tapeClient==null) {
			tapeClient = new AudioChannel(tapeCallback);
		}
		tapeClient.startSession();
	}

	/**
	 * Field initializers run before any method can be called, so tapeCallback is set before
	 * startAudioRecorder uses it.
	 */
	AudioChannel.AudioSink tapeCallback =new IPCVideoAudioCallback(this);
	
    public void stopAudioRecorder() {
        if(audioRecorder!=null){
        	audioRecorder.stopPlayback();
        }
    }
    

	/**
	 * Unlike the other commands this parcel carries no serial, only the audio bytes, and it is
	 * sent under its own command type.
	 */
	public void sendAudioData(byte[] data) {
		if (data==null) {
			return;
		}
		IPCParcel ipcParcel = new IPCParcel('\u3008');
        ipcParcel.setData(data);
        if (isLan||isDirect) {
			if (!hasLoginIpc||controlClient==null) {
				return;
			}
			controlClient.sendBytes(ipcParcel.getCmdType(), ipcParcel.buildSocketData(ipcParcel));
		}else{
			if (!hasLoginIpc||tcpClient==null) {
				return;
			}			
			tcpClient.sendControlCommand(ipcParcel.getCmdType(), ipcParcel.buildSocketData(ipcParcel));
		}
    }
    
    public void stopTape(){
    	if (tapeClient!=null) {
    		tapeClient.release();
    	}
    	// Ending the session also starts the control thread, which shows a toast instead when the
    	// control link is not logged in.
    	startRequestThread();
    }
    
   
    public void playLocalAudio(){
    	StorageObj obj = null;
    	// Nothing happens when no storage is returned. A ready volume needs the file to exist;
    	// otherwise a toast reports missing space or missing storage.
    	obj = StorageCardUtil.selectRecordStorage(getApplicationContext(), 0L);

    	if (obj != null)
        {
            if (obj.getState() == StorageObj.STATE_READY)
            {
                File audioFile = new File(obj.getPath());
                if (audioFile!=null&&audioFile.exists()) {
                	if (g711Codec==null) {
                		g711Codec=new G711();
                	}
                	if (audioRecorder == null) {
                		audioRecorder=new AudioPlayer(0);
        			} 
                	if (!audioRecorder.isPlaying()) {
                		// Playback is set up at 16000 only when the player is not already playing,
                		// so repeated calls do not reset a running stream.
                		audioRecorder.initPlayback(16000,false, true);	
					}
                    new FrameReadThread(this, audioFile).start();
				}else{
					showToast("播放失败，因为文件不存在");
				}
            }else if (obj.getState() == StorageObj.STATE_NO_SPACE) {
            	showToast("内存不够");
			}else{
				showToast("没有可用的存储盘");
			}
        }
    }
    

	public void playAudioPcm(byte[] data) {
		try {
			// Locks on AudioPlayer.class, so decoding and queueing from different threads happen
			// one at a time. Each G711 buffer is decoded to PCM, copied into a new AudioFrame and
			// queued on audioOutput; any exception is printed and the frame is dropped.
			synchronized (AudioPlayer.class) {
				if (data==null||data.length==0) {
					return;
				}		
				
				if (g711Codec==null) {
					g711Codec=new G711();
				}
				
				if (data==null||data.length==0) {
					return;
				}
		
				int size=data.length;				
				byte[] outData=g711Codec.decode(data,size);
				AudioFrame audioPcmFrame=new AudioFrame(0, outData.length, 0L);
				System.arraycopy( outData, 0, audioPcmFrame.data, 0, outData.length);
				audioOutput.addFrame(audioPcmFrame);
				}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	 /**
	  * Hides the current panel first, including the rotate layer when that panel is layout_ptz,
	  * then shows the panel of the pressed tab and gives the tab its focused icon and colour.
	  */
	 public void on_change_op_layout(View v){
		 if (v==null) {
			return;
		}
		 if (currentPanel!=null) {
			if (currentPanel.getId()==R.id.layout_ptz) {
				findViewById(R.id.layout_video_rotate).setVisibility(View.INVISIBLE);
			}
			currentPanel.setVisibility(View.INVISIBLE);
		}
		 switch(v.getId()){
		 case R.id.op_ptz:			
				Drawable ptzDrawable = getResources().getDrawable(R.drawable.ic_ptz_focus);
				ptzDrawable.setBounds(0, 0, ptzDrawable.getMinimumWidth(), ptzDrawable.getMinimumHeight());
				((TextView)v).setCompoundDrawables(null, ptzDrawable, null, null);
				((TextView) v).setTextColor(getResources().getColor(R.color.file_sharing_item_focus_txt));
				currentPanel=findViewById(R.id.layout_ptz);
				currentPanel.setVisibility(View.VISIBLE);
				findViewById(R.id.layout_video_rotate).setVisibility(View.VISIBLE);
				break;
			case R.id.op_capture:				
				Drawable captureDrawable = getResources().getDrawable(R.drawable.ic_capture_focus);
				captureDrawable.setBounds(0, 0, captureDrawable.getMinimumWidth(), captureDrawable.getMinimumHeight());
				((TextView)v).setCompoundDrawables(null, captureDrawable, null, null);
				((TextView) v).setTextColor(getResources().getColor(R.color.file_sharing_item_focus_txt));
				currentPanel=findViewById(R.id.layout_capture);
				currentPanel.setVisibility(View.VISIBLE);
				// Storage state: -2 means no mounted volume, -1 means a volume exists but has no
				// free space, and 0 means a volume was chosen. The first loop prefers the mounted
				// primary external storage when its free space is above zero.
				HashMap<String, StorageInfo> storageMap=StorageCardUtil.getStorageMap(this);
				int internalSize=0;
				boolean isExternal=false;
				String externalPath="";
				String internalPath="";
				int state=-2;
				for (String path : storageMap.keySet()) {
					if (!storageMap.get(path).isMounted()) {
						continue;
					}
					internalSize++;
					if (storageMap.get(path).getMountPoint().equals(Environment.getExternalStorageDirectory().getAbsolutePath())) {
						if (Utils.getSdAvailableSpace()>0) {
							state=0;
							isExternal=true;
							internalPath="外置存储";
							externalPath=storageMap.get(path).getMountPoint();
						}else {
							state=-1;
						}						
						break;
					}
				}
				
				// When external storage was not chosen, the first mounted other volume with free
				// data space is taken. Example: only primary storage is mounted and it has 0 bytes
				// free, so state stays -1 with isExternal false, and the internal label shows 0KB.
				if (state!=0) {
					for (String path : storageMap.keySet()) {
						if (!storageMap.get(path).isMounted()) {
							continue;
						}
						internalSize++;
						if (!storageMap.get(path).getMountPoint().equals(Environment.getExternalStorageDirectory().getAbsolutePath())) {
							if (Utils.getDataAvailableSpace()>0) {
								state=0;
								isExternal=false;
								internalPath="内置存储";
								externalPath=storageMap.get(path).getMountPoint();
								break;
							}
							internalPath="";
							externalPath="";
							state=-1;
						}
					}
				}
				System.out.println("room==="+Utils.getDataAvailableSpace()+"===="+"ex=="+Utils.getSdAvailableSpace());
				if(state==-2){//无可用的存储盘
					((TextView)findViewById(R.id.lable_capture_path)).setVisibility(View.INVISIBLE);
					((TextView)findViewById(R.id.lable_capture_external)).setVisibility(View.INVISIBLE);					
					((TextView)findViewById(R.id.lable_capture_internal)).setVisibility(View.INVISIBLE);
					((TextView)findViewById(R.id.capture_path)).setText("没有可用的存储盘");
					((TextView)findViewById(R.id.capture_external)).setText("");
					((TextView)findViewById(R.id.capture_internal)).setText("");
					findViewById(R.id.capture_view).setClickable(false);
					findViewById(R.id.capture_btn).setClickable(false);
				}else if (state==-1) {//内存不够
					((TextView)findViewById(R.id.lable_capture_path)).setVisibility(View.VISIBLE);
					((TextView)findViewById(R.id.capture_path)).setText("内存不足，请腾出足够的空间，再抓拍");
						if (isExternal) {
							((TextView)findViewById(R.id.lable_capture_internal)).setVisibility(View.INVISIBLE);
							((TextView)findViewById(R.id.capture_internal)).setText("");		
							((TextView)findViewById(R.id.lable_capture_external)).setVisibility(View.VISIBLE);
							((TextView)findViewById(R.id.capture_external)).setText("0KB");
						}else {
							((TextView)findViewById(R.id.lable_capture_external)).setVisibility(View.INVISIBLE);
							((TextView)findViewById(R.id.capture_external)).setText("");								
							((TextView)findViewById(R.id.lable_capture_internal)).setVisibility(View.VISIBLE);
							((TextView)findViewById(R.id.capture_internal)).setText("0KB");
						}
					findViewById(R.id.capture_view).setClickable(false);
					findViewById(R.id.capture_btn).setClickable(false);
				}else {
					((TextView)findViewById(R.id.lable_capture_path)).setVisibility(View.VISIBLE);
					// currentDir starts with the storage label and is only shown to the user;
					// pathDir starts with the real mount point and is the directory handed to the
					// click listener.
					String currentDir=internalPath+File.separator+"zhj"+File.separator+"CaptureFile"+File.separator+UserInfo.userName;
					String pathDir=externalPath+File.separator+"zhj"+File.separator+"CaptureFile"+File.separator+UserInfo.userName;
					((TextView)findViewById(R.id.capture_path)).setText(currentDir);
					if (isExternal) {
						((TextView)findViewById(R.id.lable_capture_internal)).setVisibility(View.INVISIBLE);
						((TextView)findViewById(R.id.capture_internal)).setText("");		
						((TextView)findViewById(R.id.lable_capture_external)).setVisibility(View.VISIBLE);
						((TextView)findViewById(R.id.capture_external)).setText(Utils.formatFileSize(Utils.getSdAvailableSpace()));
					}else {
						((TextView)findViewById(R.id.lable_capture_external)).setVisibility(View.INVISIBLE);
						((TextView)findViewById(R.id.capture_external)).setText("");								
						((TextView)findViewById(R.id.lable_capture_internal)).setVisibility(View.VISIBLE);
						((TextView)findViewById(R.id.capture_internal)).setText(Utils.formatFileSize(Utils.getDataAvailableSpace()));
					}
					findViewById(R.id.capture_view).setClickable(true);
					findViewById(R.id.capture_btn).setClickable(true);
					findViewById(R.id.capture_view).setOnClickListener(new CaptureViewClickListener(this, pathDir));
					findViewById(R.id.capture_btn).setOnClickListener(new IPCVideoSnapshotClickListener(this));
				}
				
				break;
			case R.id.op_tape:				
				Drawable tapeDrawable = getResources().getDrawable(R.drawable.ic_tape_focus);
				tapeDrawable.setBounds(0, 0, tapeDrawable.getMinimumWidth(), tapeDrawable.getMinimumHeight());
				((TextView)v).setCompoundDrawables(null, tapeDrawable, null, null);
				((TextView) v).setTextColor(getResources().getColor(R.color.file_sharing_item_focus_txt));
				currentPanel=findViewById(R.id.layout_tape);
				currentPanel.setVisibility(View.VISIBLE);
				break;
			case R.id.op_setting:				
				Drawable settingDrawable = getResources().getDrawable(R.drawable.ic_camera_setting_focus);
				settingDrawable.setBounds(0, 0, settingDrawable.getMinimumWidth(), settingDrawable.getMinimumHeight());
				((TextView)v).setCompoundDrawables(null, settingDrawable, null, null);
				((TextView) v).setTextColor(getResources().getColor(R.color.file_sharing_item_focus_txt));
				currentPanel=findViewById(R.id.layout_setting);
				currentPanel.setVisibility(View.VISIBLE);
				break;
			// The record tab shows no panel; currentPanel keeps pointing at the panel that was
			// just hidden, so the next tab switch hides it again without harm.
			case R.id.op_record:				
				Drawable recordDrawable = getResources().getDrawable(R.drawable.ic_record_focus);
				recordDrawable.setBounds(0, 0, recordDrawable.getMinimumWidth(), recordDrawable.getMinimumHeight());
				v.setFocusable(true);
				v.setFocusableInTouchMode(true);
				v.requestFocus();
				v.requestFocus(View.FOCUS_DOWN);
				v.requestFocusFromTouch();
				System.out.println("===change size=="+"op_record"+"=text=="+((TextView)v).getText().toString());
				((TextView)v).setCompoundDrawables(null, recordDrawable, null, null);
				((TextView) v).setTextColor(getResources().getColor(R.color.file_sharing_item_focus_txt));
				break;
			default:break;
			}
	}
	 
	 @Override
	 public void onServerConnected(boolean status) {
			try {
				Message msg;
				if (uiHandler!=null) {
					msg = uiHandler.obtainMessage();
					msg.what = 0;
					msg.obj=status?1:0;
					if (uiHandler!=null) {
						uiHandler.sendMessage(msg);
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		
		@Override
		public void onDeviceStatus(boolean status) {
			try {
				Message msg;
				if (uiHandler!=null) {
					msg = uiHandler.obtainMessage();
					msg.what = 1;
					msg.obj=status?1:0;
					if (uiHandler!=null) {
						uiHandler.sendMessage(msg);
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		@Override
		public void onDeviceReady(boolean status) {
			try {
				Message msg;
				if (uiHandler!=null) {
					msg = uiHandler.obtainMessage();
					msg.what = 2;
					msg.obj=status?1:0;
					if (uiHandler!=null) {
						uiHandler.sendMessage(msg);
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

	@Override
	public void onMessage(Object obj) {
		if (obj==null) {
			return;
		}
		try {
			BaseParcel baseParcel=(BaseParcel) obj;
			if (baseParcel==null) {
				return;
			}
			System.out.println("=onDataFromSocket=baseParcel.getCmdType()=="+baseParcel.getCmdType());
			switch(baseParcel.getCmdType()){
			case '\u3001':
				System.out.println("=onDataFromSocket=baseParcel.getCmdType()=HOME_RESPONSE_GET_IPC_PROPERTY="+baseParcel.getCmdType());
				IPCParcel ipcParcel=(IPCParcel)baseParcel;
				if (ipcParcel.getSn()==null||!ipcParcel.getSn().trim().equalsIgnoreCase(deviceSn)) {
					break;
				}
				System.out.println("=onDataFromSocket=ipcParcel.getIpc_sn()="+ipcParcel.getSn()+"==ipcParcel.get_result_status()="+ipcParcel.getResult());
				// Result 0 replaces all four image values with the camera's own values and
				// refreshes the labels.
				if (ipcParcel.getResult()==0) {
					lightValue=ipcParcel.getLight();
					toneValue=ipcParcel.getMode();
					contrastValue=ipcParcel.getLevel();
					saturabilityValue=ipcParcel.getStatus();
					System.out.println("==onDataFromSocket=m_curr_light=="+lightValue);
					refreshLightText();
				}else{
					showToast("获取摄像机参数失败");
				}
				break;
			case '\u3003':
				IPCParcel ipcParcelSet=(IPCParcel)baseParcel;
				if (ipcParcelSet.getSn()==null||!ipcParcelSet.getSn().trim().equalsIgnoreCase(deviceSn)) {
					break;
				}
				if (baseParcel.getResult()!=0) {
					showToast("设置失败");
				}
				break;
			case '\u3005':
				IPCParcel ipcParcelCtl=(IPCParcel)baseParcel;
				if (ipcParcelCtl.getSn()==null||!ipcParcelCtl.getSn().trim().equalsIgnoreCase(deviceSn)) {
					break;
				}
				if (baseParcel.getResult()!=0) {
					showToast("云台控制失败");
				}
				break;
			case '\u3007':
				IPCParcel ipcParcelVer=(IPCParcel)baseParcel;
				if (ipcParcelVer.getSn()==null||!ipcParcelVer.getSn().trim().equalsIgnoreCase(deviceSn)) {
					break;
				}
				if (ipcParcelVer.getResult()==0) {
					ipcVersion=ipcParcelVer.getVersion();
					if (!TextUtils.isEmpty(ipcVersion)) {
						((TextView)findViewById(R.id.ipc_version)).setText("摄像机版本："+ipcVersion);
					}
				}else{
					showToast("云台控制失败");
				}
				break;
			case '\u300f':
				baseParcel.getResult();
				break;
			case '\u3009':
				// Incoming audio parcels go to onTapeReceived, which checks the data and that an
				// audio channel exists.
				onTapeReceived((IPCParcel)baseParcel);
				break;

			default:
				break;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * One-shot timeout of 60 seconds; any earlier timer is cancelled first, so only one can be
	 * pending.
	 */
	public void startConnectTimeout(){
		cancelConnectTimeout();
		connectTimer=new Timer();
		connectTimer.schedule(new IPCVideoTimerTask(this), 60000L);
	}
	
	public void cancelConnectTimeout() {
		if (connectTimer!=null) {
			connectTimer.cancel();
		}		
	}
	
	@Override
	public void onError(int errorCode) {
		System.out.println("===on_connect_status=="+errorCode);
		switch(errorCode){
		case -300://断开服务
			hasLoginIpc=false;
			showToast("摄像机控制台已经断开，正在重连");
			cancelAdjustTimer();
			break;
		case 1://连接ok
			hasLoginIpc=true;
			sendLoginRequest();
			sendStopCommand();
			break;
		case 10000:
			startConnectTimeout();
			findViewById(R.id.no_video_img).setVisibility(View.GONE);
			break;
		default:
			hasLoginIpc=false;
			showToast("连接摄像机控制台失败");
			cancelAdjustTimer();
			break;
		}
	}
	
	/**
	 * Shifts right by 2 with the sign kept, for indices from start to start+size-1, stopping at
	 * the end of the array. Example: 100 becomes 25 and -8 becomes -2.
	 */
	public void shiftBytes(byte[] sourceData,int start,int size){
		if (sourceData ==null||sourceData.length==0) {
			return;
		}
		for (int i = 0; i < size&&i+start<=sourceData.length-1; i++) {
	    	sourceData[i+start]=(byte) (sourceData[i+start]>>2);
	    }
	}
	
	public void appendAudioLog(byte[] buff){
		if (buff==null||buff.length==0) {
			return;
		}
		// Mode "rw" creates the file when it is missing but not its folders; a missing folder
		// makes the open fail, and that exception is caught and printed.
		File dir=new File(Environment.getExternalStorageDirectory()+"/zhj/log/audio.log");
		RandomAccessFile afile = null;
		try {
			afile = new RandomAccessFile(dir, "rw");
			// Seeking to the current length makes every write an append.
			afile.seek(afile.length());				
			afile.write(buff);
		} catch (Exception e) {
			e.printStackTrace();
		}finally{
			if (afile!=null) {
				try {
					afile.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
	}
	
	public void onTapeReceived(IPCParcel ipcParcel){	
		System.out.println("==on_receive_tape==00===");
		if (ipcParcel==null||ipcParcel.getData()==null||ipcParcel.getData().length==0) {
			return;
		}
		if (tapeClient==null) {
			return;
		}
		
		System.out.println("==on_receive_tape==1111==="+ipcParcel.getData().length);
	}
	
	public void startRequestThread(){
		// Without a logged-in control link a toast is shown and no thread starts.
		if (!hasLoginIpc) {
			System.out.println("========viewTouch has_login_ipc=false");
			showToast("你还没成功连接摄像机控制台");
			return;
		}
		new IPCVideoControlThread(this).start();
	}
	
	/**
	 * Copies the first length bytes so the queued AudioFileWriter owns its own buffer, unaffected by
	 * later writes to data. The method is synchronized, so calls are serialized.
	 */
	@Override
	public synchronized void onAudioData(byte[] data, int length) {
		// A length larger than data.length makes the arraycopy below throw. controlClient must be
		// non-null here, because the writer is queued on it.
		if (data==null||data.length==0||length==0) {
			return;
		}
		byte[] buffer=new byte[length];
		System.arraycopy(data, 0, buffer, 0, length);
		controlClient.execute(new AudioFileWriter(this, length, buffer));
	}
	
	@SuppressLint("NewApi")
	public void switchToLandscape() {
		if (Build.VERSION.SDK_INT >= 11) {
			// isPortrait must already hold the new orientation, so onConfigurationChanged sets it
			// before calling this.
			if(isPortrait){
				getWindow().getDecorView().setSystemUiVisibility(
						View.SYSTEM_UI_FLAG_IMMERSIVE | View.SYSTEM_UI_FLAG_FULLSCREEN);
			}else{
				getWindow().getDecorView().setSystemUiVisibility(
						View.SYSTEM_UI_FLAG_IMMERSIVE
						| View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
						| View.SYSTEM_UI_FLAG_FULLSCREEN);
			}
		}
		// After setContentView, findViewById searches the landscape tree. The tab and panel fall
		// back to the pan and tilt pair when none was chosen yet.
		setContentView(landscapeView);
		if (currentPanel==null||currentOpView==null) {
			currentPanel=findViewById(R.id.layout_ptz);
			currentOpView=findViewById(R.id.op_ptz);
		}
		ImageView videoImg=(ImageView)findViewById(R.id.video_img);
		// A new layout listener is added on each switch to landscape.
		videoImg.getViewTreeObserver().addOnGlobalLayoutListener(new VideoLayoutListener(this, videoImg));
		((ImageView)findViewById(R.id.video_img)).setOnTouchListener(videoTouchListener);
	}
	
	@SuppressLint("NewApi")
	public void switchToPortrait() {
		if (Build.VERSION.SDK_INT >= 11) {
			if(isPortrait){
				getWindow().getDecorView().setSystemUiVisibility(
						View.SYSTEM_UI_FLAG_IMMERSIVE | View.SYSTEM_UI_FLAG_FULLSCREEN);
			}else{
				getWindow().getDecorView().setSystemUiVisibility(
						View.SYSTEM_UI_FLAG_IMMERSIVE
						| View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
						| View.SYSTEM_UI_FLAG_FULLSCREEN);
			}
		}
		setContentView(portraitView);
		// Rebinds every control, because the portrait tree loses nothing but the listeners of this
		// screen are set only through setupControls.
		setupControls();
	}
	
	@Override  
	public void onConfigurationChanged(Configuration newConfig) {
		 super.onConfigurationChanged(newConfig);
		 System.out.println("==========onConfigurationChanged======");
		 if (this.getResources().getConfiguration().orientation==Configuration.ORIENTATION_LANDSCAPE) {
			 isPortrait=false;
			 switchToLandscape();
			 System.out.println("=====ORIENTATION_LANDSCAPE=========");
		 }else if (this.getResources().getConfiguration().orientation==Configuration.ORIENTATION_PORTRAIT) {
			 isPortrait=true;
			 switchToPortrait();
			 refreshLightText();
			 System.out.println("=====ORIENTATION_PORTRAIT=========");
		 }
		 if(newConfig.hardKeyboardHidden == Configuration.HARDKEYBOARDHIDDEN_NO){
	    }else if(newConfig.hardKeyboardHidden == Configuration.HARDKEYBOARDHIDDEN_YES){
	    }
	}	
	
	public void requestIpAddress(){
		if (ipcClient!=null) {
			ipcClient=null;
		}
		// The serial is sent in upper case together with the logged-in user id; the reply goes to
		// IpAddressCallback.
		ArrayList<BasicNameValuePair> basicNameValuePairs=new ArrayList<BasicNameValuePair>();
		basicNameValuePairs.add(new BasicNameValuePair("sn", deviceSn.toUpperCase()));
		basicNameValuePairs.add(new BasicNameValuePair("user_id", UserInfo.userId+""));
		System.out.println("==request_get_ipc_address_and_port==params==="+basicNameValuePairs);
		// A new NetClient replaces the earlier reference; onOperationClick cancels the current one
		// when leaving.
		ipcClient=new NetClient(this, AppSettings.serverAddress+"app-json/sxt_get_ipdk", new IpAddressCallback(this), basicNameValuePairs);
	}

	
	/**
	 * 输入音频数据
	 */
	@Override
	public void onAudioData(byte[] iBuffer2, int iBufferLen, byte[] play_array) {
		// Captured audio is dropped unless isAudioEnabled is set. The buffer is copied to
		// iBufferLen bytes; echo cancellation runs only when a playback buffer is given, otherwise
		// the copy is used as it is.
		if (!isAudioEnabled) return;
		 System.out.println("===AudioCaptureInterface_Data=0000=iBufferLen=="+iBufferLen);
    	 System.out.println("===AudioCaptureInterface_Data=0000=iBuffer2=="+iBuffer2);
    	 System.out.println("===AudioCaptureInterface_Data=0000=iBuffer2.length=="+iBuffer2.length);
	    if (iBuffer2==null||iBuffer2.length==0||iBufferLen<=0) {
	    	return;
	    }
	    
	    byte[] iBuffer=new byte[iBufferLen];
	    System.arraycopy(iBuffer2, 0, iBuffer, 0, iBufferLen);
	    
	    initSpeex();		
		byte[] outData = new byte[iBufferLen];

		if (play_array!=null) {
			System.out.println("==play_array not empty=iBuffer.length=="+iBuffer.length);						
			System.out.println("=play_array==="+play_array.length);	
			System.out.println("===outArray.length=="+outData.length);
			speexCodec.processEcho(iBuffer, play_array, outData);
		}else{
			System.out.println("==play_array empty======");
			outData=iBuffer;
		}
		System.out.println("=22222222=="+"outArray.length=="+outData.length);
		
		if(outData==null){
			return;
		}
		// The processed PCM is encoded with G711 and passed to playAudioPcm, which decodes it
		// again and queues it; g711Codec must already exist at this point.
		byte[] outGData = g711Codec.encode(outData, outData.length);
		if (outGData!=null&&outGData.length!=0) {
			System.out.println("=33333333====");
			playAudioPcm(outGData);
			System.out.println("=4444444444====");
		}
	}
	
    public void initSpeex(){
		// The codec is created and set up once with fixed parameters, and later calls reuse it.
		if (speexCodec==null) {
			speexCodec=new Speex();
			speexCodec.initEcho(640, 8000 , 16000 );
			speexCodec.initDenoiseWithParams(640, 16000 );
		}
	}
	
	public void releaseSpeex(){
		if (speexCodec!=null) {
			speexCodec.exitAll();
		}
	}
	
	/**
	 * Holder for a single result listener; setResultCallback replaces any earlier one.
	 */
	ResultCallback resultCallback;
	
	public void setResultCallback(ResultCallback resultCallback) {
		this.resultCallback = resultCallback;
	}
	
	interface ResultCallback{
		void onResult(int resultCode,int areaId,String URL,Object result);
	}



}
