/*
 * Runs a live-view screen for networked cameras. It asks the server for camera info with the user
 * id, then starts LoginThread for the chosen device. Channels show either one per ViewPager page
 * or in a 4, 9 or 16 window grid. Results from network requests, SDK threads and the
 * HCRelativeLayout2 windows come back as posted tasks or listener calls, and these feed
 * handleErrorCode, showSingleScreen or showMultiScreen. State shared by all paths: device and its
 * getSelectedChannelIndex value (below zero until LoginThread sets it), selectedPos and
 * currentVideoPos for the focused window, screenCount and lastScreenCount for the mode, and
 * pendingErrorCode for retry after resume or reconnect. initSdk must succeed before any SDK call,
 * and cleanupSdk runs near the end of onDestroy.
 */
package app.sh.iuiot.app.playback;

import android.content.Context;
import android.content.Intent;
import android.graphics.PixelFormat;
import android.media.AudioManager;
import android.media.SoundPool;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout.LayoutParams;
import android.widget.TextView;

import app.sh.iuiot.R;
import app.sh.iuiot.ZZGX2;
import app.sh.iuiot.app.BaseActivity;
import app.sh.iuiot.control.MainService;
import app.sh.iuiot.control.ZZGXApplication;
import app.sh.iuiot.control.net.NetClient;
import app.sh.iuiot.custom.PageNumberView;
import app.sh.iuiot.model.AppSettings;
import app.sh.iuiot.smarthome.model.table.UserInfo;
import app.sh.iuiot.utils.NetUtils;
import app.sh.iuiot.utils.Utils;
import app.sh.iuiot.utils.ViewUtil;

import com.hikvision.netsdk.ExceptionCallBack;
import com.hikvision.netsdk.HCNetSDK;
import com.hikvision.netsdk.NET_DVR_DEVICEINFO_V30;

import java.util.ArrayList;

import org.MediaPlayer.PlayM4.Player;
import org.apache.http.message.BasicNameValuePair;

public class HCMainActivity extends BaseActivity implements SurfaceHolder.Callback, HCRelativeLayout.OnTouchCallback, HCRelativeLayout2.PlayListener, HCSurfaceView.ErrorListener {
    /**
     * The camera in use. Its getSelectedChannelIndex value is passed as the first argument to the
     * SDK logout, PTZ and voice-talk calls. A value below zero means startPlay must start
     * LoginThread before any window can show video.
     */
    public HCDevice device;
    public Player player;
    public NET_DVR_DEVICEINFO_V30 deviceInfo;
    /**
     * Taken from the selected window's getSurfaceStatus and kept across activity recreation under
     * the key m_iPort.
     */
    public int playPort = -1;
    /**
     * Play handle of the selected window, copied in selectWindow and onDoubleClick.
     */
    public int windowIndex = -1;
    public int streamType = -1;
    /**
     * Added to a window index to get the channel number that window shows and plays. Example:
     * offset 1 and window 2 give channel 3, and getLayoutByChannel subtracts it again.
     */
    public int channelOffset = -1;
    /**
     * Channel number of the selected window. sendPtzStart and sendPtzStop send nothing while it is
     * negative.
     */
    public int ptzChannel = -1;
    /**
     * Number of channels on the device. It sets the ViewPager page count and is the upper bound
     * when currentVideoPos is clamped.
     */
    public int channelCount = 0;
    public int lastPos = -1;
    View ptzHighlightIcon;

    public TextView audioButton;
    public TextView ptzButton;
    public TextView recordButton;
    public TextView realPlayButton;
    public TextView captureButton;
    public TextView ptzLeftButton;
    public TextView ptzUpButton;
    public TextView ptzRightButton;
    public TextView ptzDownButton;

    ViewPager viewPager;

    public float downX;
    public float downY;
    /**
     * Current PTZ direction constant, or -1 when no movement runs. Comparing against it keeps
     * repeated touch events from sending the same start command again.
     */
    public int ptzCommand = -1;
    /**
     * Set on resume so that the next showSingleScreen or showMultiScreen draws a one-time focus
     * border on the selected window. That call then clears it.
     */
    boolean pendingFocus;
    public int touchState;
    public LinearLayout ptzLayout;


    int topItemPos;
    int topItemWidth;
    public Handler handler;
    PageNumberView pageNumberView;
    HCRelativeLayout videoLayout;
    /**
     * Single-mode pages, one per channel, indexed like the ViewPager positions. multiScreenViews
     * holds the grid windows indexed by window number. Both lists keep their views after previews
     * stop, so later calls reuse them.
     */
    ArrayList<View> singleScreenViews;
    private ArrayList<View> multiScreenViews;

    /**
     * Selected window in grid mode, while currentVideoPos is the page shown in single mode.
     * selectWindow sets both, but only currentVideoPos is clamped to the channel range.
     */
    int selectedPos;
    int currentVideoPos;

    VideoPagerAdapter pagerAdapter;
    LayoutInflater inflater;
    int screenWidth;
    int videoAreaHeight;
    SoundPool soundPool;
    int soundId;
    /**
     * Window index whose record events change the record icon. It starts at 0 and becomes -1 after
     * a record-stop event from that window.
     */
    int recordPos;
    /**
     * Set true in onStop. The next onResume restarts playback when it is true and then clears it.
     * onNetworkConnected does nothing while it is true.
     */
    private boolean needRestart;
    private HCSurfaceView[] surfaceViews = new HCSurfaceView[4];
    private final String recentCameraUrl = AppSettings.serverAddress + "app-json/get_recent_camera_info";
    private final String updateChannelUrl = AppSettings.serverAddress + "app-json/update_channel_nums";
    private NetClient netClient;
    private final int msgPlayStart;
    private final int msgPlayStop;
    /**
     * Last code passed to handleErrorCode with messageOnly false. The value -9999 means there is
     * nothing to retry. onResume and onNetworkConnected replay a stored code and then reset it to
     * -9999.
     */
    private int pendingErrorCode;
    /**
     * Windows in the current mode: 1, 4, 9 or 16. lastScreenCount holds the mode that was active
     * before the last switchScreenMode call. It drives double-tap toggling and the hiding of
     * surplus grid windows.
     */
    int screenCount;
    int lastScreenCount;
    ImageView fullUpIcon;
    ImageView fullDownIcon;
    ImageView fullLeftIcon;
    ImageView fullRightIcon;
    /**
     * False while the network is down. In that state showSingleScreen and showMultiScreen return
     * early and touch interception stays off, until onNetworkConnected sets it true again.
     */
    boolean isForeground;
    PtzTouchListener touchListener;

    /**
     * Sets -9999 as the no-pending-error marker and starts in single mode with lastScreenCount
     * equal to screenCount. Because of this, a double tap does nothing until the mode has changed
     * once.
     */
    public HCMainActivity() {
        msgPlayStart = 256;
        msgPlayStop = 257;
        pendingErrorCode = -9999;
        screenCount = 1;
        lastScreenCount = 1;
        isForeground = true;
        touchListener = new PtzTouchListener();
    }

    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        // The display stays on during live video.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        getWindow().setFormat(PixelFormat.TRANSLUCENT);
        setContentView(R.layout.layout_hcmain);
        AudioManager audioManager = (AudioManager) getSystemService(AUDIO_SERVICE);
        // The music stream is set to half its maximum. Example: a maximum of 15 gives 7.
        audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC) / 2, AudioManager.FLAG_REMOVE_SOUND_AND_VIBRATE);
        initViews();
    }

    /**
     * Three cases run in order. If the list screen stored -9999, the device is dropped and camera
     * info is fetched again. If the add-device screen stored a device, that device replaces the
     * current one, and playback restarts after a stop. Otherwise an existing device restarts after
     * a stop, and with no device a stored error code is replayed. Both application attributes are
     * removed, so each hand-off is handled once.
     */
    @Override
    public void onResume() {
        super.onResume();
        ZZGXApplication application = (ZZGXApplication) getApplication();
        if (application != null) {
            Integer intValue = (Integer) application.getAttribute(HCListActivity.class.getName());
            if (intValue != null) {
                System.out.println("HCDevice onResume backId====" + intValue);
                // The list screen returned -9999. The current device is discarded and needRestart
                // is cleared so no restart follows. The server is then asked for camera info
                // again.
                if (intValue == -9999) {
                    if (device != null) {
                        device.getSelectedChannelIndex();
                    }
                    device = null;
                    onRouterFailed();
                    application.removeAttribute(HCListActivity.class.getName());
                    needRestart = false;
                    pendingFocus = true;
                    return;
                }
                application.removeAttribute(HCListActivity.class.getName());
            }
            HCDevice addedDevice = (HCDevice) application.getAttribute(HCAddDeviceActivity.class.getName());
            if (addedDevice != null) {
                pendingFocus = true;
                HCDevice newDevice = addedDevice;
                System.out.println("HCDevice onResume ");
                // Only a device with a positive id replaces the current one. It inherits the
                // current login value. When the old device was logged in and isSameDevice is
                // false, the value is reset to -1, so startPlay starts LoginThread for the new
                // device.
                if (newDevice != null && newDevice.getId() > 0) {
                    newDevice.toString();
                    if (device != null) {
                        newDevice.setSelectedChannelIndex(device.getSelectedChannelIndex());
                    }
                    if (!(device == null ||
                            device.getSelectedChannelIndex() < 0 ||
                            device.isSameDevice(newDevice))) {
                        newDevice.setSelectedChannelIndex(-1);
                    }
                    device = newDevice;
                }
                if (device != null) device.toString();
                // After a stop, the loading state is shown at once and the follow-up task is
                // posted 500 ms later.
                if (device != null && needRestart && handler != null) {
                    onError(1000, null);
                    handler.postDelayed(new LayoutCheckTask(this), 500);
                }
            } else if (device != null) {
                pendingFocus = true;
                System.out.println("=HCDevice onResume==isNeedStart===" + needRestart);
                if (needRestart) {
                    onError(1000, null);
                    handler.postDelayed(new DeviceStatusTask(this), 500);
                }
            } else if (!(device != null || !needRestart || pendingErrorCode == -9999)) {
                switch (pendingErrorCode) {
                    case 0:
                        onRouterFailed();
                        break;
                    case 101:
                        if (device == null || device.getId() < 1) {
                            onRouterFailed();
                            break;
                        } else {
                            startPlay();
                            break;
                        }
                    case 1000:
                        break;
                    case 1001:
                        startPlay();
                        break;
                    default:
                        onRouterFailed();
                        break;
                }
                pendingErrorCode = -9999;
            }
            // Cleared here so that a later resume with no stop in between does not restart again.
            needRestart = false;
            application.removeAttribute(HCAddDeviceActivity.class.getName());
        }
    }

    /**
     * Stops only the mode on screen: the grid windows when screenCount is above 1, otherwise the
     * single pages. needRestart tells the next onResume to restart playback.
     */
    @Override
    public void onStop() {
        if (screenCount > 1) {
            stopMultiPreview();
        } else {
            stopSinglePreview();
        }
        needRestart = true;
        super.onStop();
    }

    /**
     * initSdk must succeed before listeners are bound and the first load starts; if it fails the
     * page leaves at once. The handler is created before the first load, so isInvalid() is false
     * when its result comes back.
     */
    @Override
    public void initViews() {
        super.initViews();
        screenWidth = ViewUtil.getScreenWidth(this);
        titleName.setText("\u5ba4\u5916\u6444\u50cf\u673a");
        android.graphics.drawable.Drawable drawable = getResources().getDrawable(R.drawable.ic_hc_list2);
        drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
        operationBtn.setCompoundDrawables(null, null, drawable, null);
        audioButton = (TextView) findViewById(R.id.btn_audio);
        captureButton = (TextView) findViewById(R.id.btn_capture);
        ptzButton = (TextView) findViewById(R.id.btn_ptz);
        recordButton = (TextView) findViewById(R.id.btn_record);
        viewPager = (ViewPager) findViewById(R.id.viewPager);
        pageNumberView = (PageNumberView) findViewById(R.id.pageNumber);
        videoLayout = (HCRelativeLayout) findViewById(R.id.layout_video);
        videoLayout.setTouchCallback(this);
        videoLayout.getViewTreeObserver().addOnGlobalLayoutListener(new LayoutSizeListener(this));
        fullDownIcon = (ImageView) findViewById(R.id.ic_full_down);
        fullUpIcon = (ImageView) findViewById(R.id.ic_full_up);
        fullLeftIcon = (ImageView) findViewById(R.id.ic_full_left);
        fullRightIcon = (ImageView) findViewById(R.id.ic_full_right);
        initPtzButtons();
        bindFunctionButtons();
        bindScreenButtons();
        layoutBottomButtons();
        if (!initSdk()) {
            onBack();
            return;
        }
        bindClickListeners();
        initHandler();
        onRouterFailed();
    }


    /**
     * Inflates 16 single-mode pages and 16 grid windows up front. Each is bound with -1 for the
     * last three bindSurfaceWithSize arguments; showSingleScreen and showMultiScreen fill those
     * slots with the login value, the channel number and the device frame flag. Single pages use
     * the full screen width and are centred vertically with (videoAreaHeight - height) / 2.
     */
    public void createPreviewViews() {
        singleScreenViews = new ArrayList(16);
        initInflater();
        for (int i = 0; i < 16; i++) {
            View itemView = inflater.inflate(R.layout.item_hc_play_view, null);
            HCRelativeLayout2 layout = (HCRelativeLayout2) itemView.findViewById(R.id.layout_surfaceView);
            layout.setVideoWidth(screenWidth);
            int height = (videoAreaHeight - layout.getVideoHeight()) / 2;
            LayoutParams layoutParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
            layoutParams.width = layout.getVideoWidth();
            layoutParams.height = layout.getVideoHeight();
            layout.setLayoutParams(layoutParams);
            layout.setPadding(0, 0, 0, 0);
            layout.bindSurfaceWithSize(itemView, i, channelCount + channelOffset, "\u901a\u9053\u53f7\uff1a", screenWidth, 0, height, -1, -1, -1);
            layout.setCallback(this);
            layout.getSurfaceView().setErrorListener((HCSurfaceView.ErrorListener) this);
            singleScreenViews.add(itemView);
        }
        multiScreenViews = new ArrayList(16);
        // Grid windows here are half the screen width, two per row. Example: a width of 1080 gives
        // 540-pixel windows. Window 3 is at column 1, row 1, so its leftMargin is 540 and its
        // topMargin is one window height plus the centring offset (videoAreaHeight - 2 x height) /
        // 2.
        for (int i = 0; i < 16; i++) {
            View itemView = inflater.inflate(R.layout.item_hc_play_view, null);
            HCRelativeLayout2 layout = (HCRelativeLayout2) itemView.findViewById(R.id.layout_surfaceView);
            layout.setVideoWidth(screenWidth / 2);
            int height = (videoAreaHeight - (layout.getVideoHeight() * 2)) / 2;
            int videoWidth = (i % 2) * layout.getVideoWidth();
            int videoHeight = (i / 2) * layout.getVideoHeight() + height;
            LayoutParams layoutParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
            layoutParams.leftMargin = videoWidth;
            layoutParams.topMargin = videoHeight;
            layoutParams.width = layout.getVideoWidth();
            layoutParams.height = layout.getVideoHeight();
            System.out.println("===t==" + layoutParams.topMargin + ";l=" + layoutParams.leftMargin + "===lwidth=" + layout.getVideoWidth());
            layout.setLayoutParams(layoutParams);
            layout.bindSurfaceWithSize(itemView, i, channelCount + channelOffset, "\u901a\u9053\u53f7\uff1a", screenWidth, videoWidth, videoHeight, -1, -1, -1);
            layout.setCallback(this);
            layout.getSurfaceView().setErrorListener((HCSurfaceView.ErrorListener) this);
            multiScreenViews.add(itemView);
            System.out.println("add preview");
        }
    }


    /**
     * The four mode buttons share the inherited clickListener, and onViewClick handles their ids.
     */
    public void bindScreenButtons() {
        ImageButton imageButton = (ImageButton) findViewById(R.id.btn_screen_1);
        ImageButton imageButton2 = (ImageButton) findViewById(R.id.btn_screen_4);
        ImageButton imageButton3 = (ImageButton) findViewById(R.id.btn_screen_9);
        ImageButton imageButton4 = (ImageButton) findViewById(R.id.btn_screen_16);
        imageButton.setOnClickListener(clickListener);
        imageButton2.setOnClickListener(clickListener);
        imageButton3.setOnClickListener(clickListener);
        imageButton4.setOnClickListener(clickListener);
    }




    /**
     * Splits the screen width into three tab slots and places the focus bar before the real-play,
     * playback and picture buttons are wired. Example: a width of 1080 gives 360-pixel slots.
     */
    public void bindFunctionButtons() {
        topItemWidth = ViewUtil.getScreenWidth(this) / 3;
        layoutTopFocus();
        Button button = (Button) findViewById(R.id.btn_realplay);
        Button button2 = (Button) findViewById(R.id.btn_playback);
        Button button3 = (Button) findViewById(R.id.btn_pic);
        button.setOnClickListener(clickListener);
        button2.setOnClickListener(clickListener);
        button3.setOnClickListener(clickListener);
    }


    /**
     * Moves the focus bar under tab topItemPos. Example: topItemPos 2 with 360-pixel slots gives
     * leftMargin 720 and width 360.
     */
    public void layoutTopFocus() {
        TextView textView = (TextView) findViewById(R.id.top_focus);
        LayoutParams layoutParams = (LayoutParams) textView.getLayoutParams();
        layoutParams.leftMargin = topItemPos * topItemWidth;
        layoutParams.width = topItemWidth;
        textView.setLayoutParams(layoutParams);
    }


    /**
     * The four arrows share touchListener. A press starts the matching PTZ movement, and a release
     * or cancel stops it.
     */
    public void initPtzButtons() {
        ptzLayout = (LinearLayout) findViewById(R.id.layout_ptz);
        ptzLeftButton = (TextView) findViewById(R.id.ptz_left);
        ptzUpButton = (TextView) findViewById(R.id.ptz_up);
        ptzRightButton = (TextView) findViewById(R.id.ptz_right);
        ptzDownButton = (TextView) findViewById(R.id.ptz_down);
        ptzLeftButton.setOnTouchListener(touchListener);
        ptzUpButton.setOnTouchListener(touchListener);
        ptzRightButton.setOnTouchListener(touchListener);
        ptzDownButton.setOnTouchListener(touchListener);
    }


    /**
     * Must run before onRouterFailed in initViews. isInvalid treats a null handler as invalid, and
     * the resume paths post tasks through this handler.
     */
    public void initHandler() {
        handler = new MainHandler(this);
    }


    /**
     * Lays out the four bottom buttons in equal quarter slots from left to right: PTZ, record,
     * capture, audio. Example: a width of 1080 gives each a width of 270, with leftMargins 0, 270,
     * 540 and 810.
     */
    public void layoutBottomButtons() {
        int screenWidth = ViewUtil.getScreenWidth(this) / 4;
        LayoutParams layoutParams = (LayoutParams) ptzButton.getLayoutParams();
        layoutParams.width = screenWidth;
        int i = 0;
        layoutParams.leftMargin = 0;
        ptzButton.setLayoutParams(layoutParams);
        i = 0 + screenWidth;
        layoutParams = (LayoutParams) recordButton.getLayoutParams();
        layoutParams.width = screenWidth;
        layoutParams.leftMargin = i;
        recordButton.setLayoutParams(layoutParams);
        i += screenWidth;
        layoutParams = (LayoutParams) captureButton.getLayoutParams();
        layoutParams.width = screenWidth;
        layoutParams.leftMargin = i;
        captureButton.setLayoutParams(layoutParams);
        layoutParams = (LayoutParams) audioButton.getLayoutParams();
        layoutParams.width = screenWidth;
        layoutParams.leftMargin = i + screenWidth;
        audioButton.setLayoutParams(layoutParams);
    }


    /**
     * Registers with MainService under this class name, and onDestroy removes the same key. The
     * bottom buttons get the touch listener, so their actions run on release through on_view_blur
     * and not on click.
     */
    @Override
    public void bindClickListeners() {
        super.bindClickListeners();
        MainService.addListener(HCMainActivity.class.getName(), this);
        audioButton.setOnTouchListener(touchListener);
        captureButton.setOnTouchListener(touchListener);
        ptzButton.setOnTouchListener(touchListener);
        recordButton.setOnTouchListener(touchListener);
    }


    /**
     * Opens the camera list for the current device, passing id 0 when there is none. The list
     * screen can return -9999 through the application attribute that onResume reads.
     */
    @Override
    public void onOperationClick() {
        Intent intent = new Intent();
        int id = device != null ? device.getId() : 0;
        intent.putExtra("id", id);
        intent.setClass(this, HCListActivity.class);
        Utils.startIntentWithAnim(this, intent, 1);
    }


    /**
     * Turns a drag from (downX, downY) into a PTZ command by its angle from horizontal, computed
     * as asin(|dy| / distance) in degrees and rounded to 0 to 90. Up to 10 degrees pans, above 10
     * up to 80 moves diagonally, and above 80 tilts. Screen y grows downward, so a negative dy
     * means up. Example: dx 30 and dy -40 give distance 50 and 53 degrees, which is UP_RIGHT. A
     * command is sent only when it differs from ptzCommand.
     */
    public void calcPtzDirection(float x, float y) {
        float dx = x - downX;
        float dy = y - downY;
        float absX = Math.abs(dx);
        float absY = Math.abs(dy);
        double distance = Math.sqrt((double) ((absX * absX) + (absY * absY)));
        float slope = absY / absX;
        int direction = Math.round((float) ((Math.asin(absY / distance) / Math.PI) * 180.0d));
        System.out.println("==make_direction==round=" + direction);
        if (direction >= 0 && direction <= 10) {
            if (dx >= 0.0f) {
                direction = HCNetSDK.PAN_RIGHT;
            } else {
                direction = HCNetSDK.PAN_LEFT;
            }
        } else if (direction > 10 && direction <= 80) {
            if (dx >= 0.0f) {
                if (dy >= 0.0f) {
                    direction = HCNetSDK.DOWN_RIGHT;
                } else {
                    direction = HCNetSDK.UP_RIGHT;
                }
            } else if (dy >= 0.0f) {
                direction = HCNetSDK.DOWN_LEFT;
            } else {
                direction = HCNetSDK.UP_LEFT;
            }
        } else if (direction <= 80 || direction > 110) {
            direction = -1;
        } else if (dy >= 0.0f) {
            direction = HCNetSDK.TILT_DOWN;
        } else {
            direction = HCNetSDK.TILT_UP;
        }
        if (direction >= 0 && direction != ptzCommand) {
            ptzCommand = direction;
            sendPtzStart();
        }
    }


    /**
     * Starts the movement with stop flag 0. It needs a logged-in device, a selected PTZ channel
     * and a chosen command. If any is missing, nothing is sent and ptzCommand keeps its value.
     */
    public void sendPtzStart() {
        if (device != null &&
                device.getSelectedChannelIndex() >= 0 &&
                ptzChannel >= 0 &&
                ptzCommand >= 0) {
            HCNetSDK.getInstance().NET_DVR_PTZControl_Other(device.getSelectedChannelIndex(), ptzChannel, ptzCommand, 0);
        }
    }


    /**
     * Sends the same command with stop flag 1, then resets ptzCommand to -1 so the next direction
     * counts as new. When the guard fails, ptzCommand is left unchanged.
     */
    public void sendPtzStop() {
        if (device != null &&
                device.getSelectedChannelIndex() >= 0 &&
                ptzChannel >= 0 &&
                ptzCommand >= 0) {
            HCNetSDK.getInstance().NET_DVR_PTZControl_Other(device.getSelectedChannelIndex(), ptzChannel, ptzCommand, 1);
            ptzCommand = -1;
        }
    }


    /**
     * Posts the user id, device id and channel count to the update URL, so device must be
     * non-null. NetStatusLogger receives the result. The client is kept in netClient so onDestroy
     * can cancel it.
     */
    public void updateChannelNums() {
        if (!NetUtils.isNetworkAvailable(this)) {
            showDialog(getString(R.string.check_network));
            return;
        }
        ArrayList arrayList = new ArrayList();
        arrayList.add(new BasicNameValuePair("user_id", UserInfo.userId + ""));
        arrayList.add(new BasicNameValuePair("id", device.getId() + ""));
        arrayList.add(new BasicNameValuePair("channelNums", channelCount + ""));
        netClient = new NetClient(this, updateChannelUrl, new NetStatusLogger(this), arrayList);
    }


    /**
     * Loads camera info from the server. With a network, code 1000 first shows and records the
     * loading page; then the request is sent with only the user id, and LoginResponseHandler gets
     * the reply. Without a network, code 101 is shown and recorded instead, so a reconnect or
     * resume can retry.
     */
    @Override
    public void onRouterFailed() {
        if (NetUtils.isNetworkAvailable(this)) {
            handleErrorCode(1000, null, false);
            showLoading("\u6b63\u5728\u52a0\u8f7d...");
            ArrayList arrayList = new ArrayList(1);
            arrayList.add(new BasicNameValuePair("user_id", UserInfo.userId + ""));
            netClient = new NetClient(this, recentCameraUrl, new LoginResponseHandler(this), arrayList);
        } else {
            handleErrorCode(101, null, false);
        }
    }

    /**
     * True once the activity is finishing or onDestroy has cleared handler. Posting callbacks
     * check it first.
     */
    public boolean isInvalid() {
        return this == null || isFinishing() || handler == null;
    }

    /**
     * Runs the action chosen through showPageInfo, but only while the inherited active flag is
     * set. Action 0 opens the add-device screen with this class as back_class. Action 2 retries
     * playback when a device with a positive id exists, and otherwise reloads camera info.
     */
    @Override
    public void handlePageInfoAction(int action) {
        if (active) {
            switch (action) {
                case 0:
                    Intent intent = new Intent();
                    intent.setClass(this, HCAddDeviceActivity.class);
                    intent.putExtra("back_class", HCMainActivity.class.getName());
                    Utils.startIntentForResult(this, intent, 1);
                    return;
                case 1:
                    super.handlePageInfoAction(action);
                    return;
                case 2:
                    if (device == null || device.getId() < 1) {
                        onRouterFailed();
                        return;
                    }
                    showLoading("\u6b63\u5728\u52a0\u8f7d...");
                    onError(1000, null);
                    startPlay();
                    return;
                default:
                    return;
            }
        }
    }


    /**
     * Shows and records the code, the same as handleErrorCode with messageOnly false.
     */
    public void onError(int code, String message) {
        handleErrorCode(code, message, false);
    }


    /**
     * With messageOnly false, this shows the page-info state for the code and records it in
     * pendingErrorCode so a later resume or reconnect can retry. With messageOnly true, it only
     * posts a ShowMessageTask to the UI thread and leaves pendingErrorCode alone. It posts nothing once isInvalid() is true,
     * for example after onDestroy clears the handler.
     */
    public void handleErrorCode(int code, String message, boolean messageOnly) {
        if (messageOnly) {
            if (!isInvalid()) {
                runOnUiThread(new ShowMessageTask(this, code, message));
                return;
            }
            return;
        }
        dismissLoading();
        pendingErrorCode = code;
        // The second argument of showPageInfo picks the action in handlePageInfoAction: 0 opens
        // the add-device screen, 1 goes to the base class, 2 retries playback, and -1 is the
        // loading state. Codes 100 to 199 take action 1; other unknown codes take action 2 and
        // append message when it is not empty.
        switch (code) {
            case 0:
                showPageInfo("\u60a8\u8fd8\u6ca1\u6709\u6dfb\u52a0\u5ba4\u5916\u6444\u50cf\u673a", 0);
                return;
            case 1:
                hidePageInfo();
                return;
            case 101:
                showPageInfo("Error:" + code + "," + getString(R.string.network_not_so_good), 1);
                return;
            case 1000:
                showPageInfo("\u6b63\u5728\u52aa\u529b\u52a0\u8f7d...", -1);
                return;
            case 1001:
                hideSingleScreen();
                hideMultiScreen();
                showPageInfo("\u8bbe\u5907\u4e0d\u5728\u7ebf", 2);
                return;
            default:
                // Examples: code 42 shows the failure text with retry action 2. Code 150 shows the
                // network message with action 1. Code 250 behaves like 42, and a non-empty message
                // is appended after the failure text.
                if (code < 100) {
                    showPageInfo("Error:" + code + ",\u83b7\u53d6\u5ba4\u5916\u6444\u50cf\u673a\u5931\u8d25" + (TextUtils.isEmpty(message) ? "" : ",\u56e0\u4e3a\uff1a" + message), 2);
                } else if (code < 200) {
                    showPageInfo("Error:" + code + "," + getString(R.string.network_not_so_good), 1);
                } else {
                    showPageInfo("Error:" + code + ",\u83b7\u53d6\u5ba4\u5916\u6444\u50cf\u673a\u5931\u8d25" + (TextUtils.isEmpty(message) ? "" : ",\u56e0\u4e3a\uff1a" + message), 2);
                }
                return;
        }
    }

    /**
     * Builds a device with only a fixed IP address set; no other field is filled in here.
     */
    public void createDefaultDevice() {
        device = new HCDevice();
        device.setIp("192.168.61.131");
    }


    /**
     * NET_DVR_Init must succeed first. Reconnect is then set with interval 0 and the enable flag
     * false, and the player singleton must exist. Any failure returns false, and initViews then
     * leaves the page.
     */
    public boolean initSdk() {
        if (HCNetSDK.getInstance().NET_DVR_Init()) {
            HCNetSDK.getInstance().NET_DVR_SetReconnect(0, false);
            player = Player.getInstance();
            if (!(player == null)) {
                return true;
            }
        }
        return false;
    }


    /**
     * Stops only the page at currentVideoPos, then hides the pager and the page numbers if the
     * pager is visible. Nothing happens when the list has no entry at that index.
     */
    public void hideSingleScreen() {
        if (Utils.sizeOfList(singleScreenViews) > currentVideoPos) {
            View view = singleScreenViews.get(currentVideoPos);
            if (view != null) {
                HCRelativeLayout2 layout = (HCRelativeLayout2) view.findViewById(R.id.layout_surfaceView);
                if (layout != null) {
                    layout.stopPreview();
                }
            }
            if (viewPager == null || viewPager.getVisibility() != View.VISIBLE) {
                return;
            }
            viewPager.setVisibility(View.GONE);
            pageNumberView.setVisibility(View.GONE);
        }
    }

    /**
     * Stops and hides every grid window but keeps each one in the list, so showMultiScreen can
     * reuse it and show it again.
     */
    public void hideMultiScreen() {
        int sizeOfList = Utils.sizeOfList(multiScreenViews);
        if (sizeOfList >= 1) {
            for (int i = 0; i < sizeOfList; i++) {
                View view = multiScreenViews.get(i);
                if (view != null) {
                    HCRelativeLayout2 layout = (HCRelativeLayout2) view.findViewById(R.id.layout_surfaceView);
                    if (layout != null) {
                        layout.stopPreview();
                        layout.setVisibility(View.GONE);
                    }
                }
            }
        }
    }


    /**
     * Resets the selection to window 0. It starts LoginThread only when the device has no login
     * yet and the network is up. With no device or an existing login, it just dismisses the
     * loading view. When offline, it records and shows code 101.
     */
    public void startPlay() {
        selectedPos = 0;
        currentVideoPos = 0;
        if (device == null) {
            dismissLoading();
        } else if (device.getSelectedChannelIndex() >= 0) {
            dismissLoading();
        } else if (NetUtils.isNetworkAvailable(this)) {
            deviceInfo = new NET_DVR_DEVICEINFO_V30();
            if (deviceInfo == null) {
                onError(1001, "\u8bbe\u5907\u4e0d\u5728\u7ebf");
            } else {
                new LoginThread(this).start();
            }
        } else {
            handleErrorCode(101, null, false);
        }
    }


    /**
     * Returns true when there is nothing to log out. After a successful NET_DVR_Logout_V30 the
     * value is reset to -1, so the next startPlay starts LoginThread again. On failure a dialog
     * appears, false is returned and the value is kept.
     */
    public boolean logoutDevice() {
        if (device == null || device.getSelectedChannelIndex() < 0) {
            return true;
        }
        if (HCNetSDK.getInstance().NET_DVR_Logout_V30(device.getSelectedChannelIndex())) {
            device.setSelectedChannelIndex(-1);
            return true;
        }
        showDialog("\u8bbe\u5907\u767b\u51fa\u5931\u8d25");
        return false;
    }


    /**
     * With a login in place, this rebuilds the view for the current mode without logging in again.
     * Otherwise it falls back to startPlay.
     */
    public void resumePlay() {
        if (device == null || device.getSelectedChannelIndex() < 0) {
            startPlay();
            return;
        }
        hidePageInfo();
        if (screenCount == 1) {
            showSingleScreen(currentVideoPos);
        } else {
            showMultiScreen();
        }
    }

    /**
     * Columns per grid row: 4 windows give 2, 9 give 3 and 16 give 4. Values from 5 to 9 give 3,
     * values from 10 to 16 give 4, and every other value gives 2.
     */
    public int getColumnCount() {
        int i = 4;
        if (screenCount > 4 && screenCount < 10) {
            i = 3;
        } else if (screenCount <= 9 || screenCount >= 17) {
            i = 2;
        }
        return i;
    }


    /**
     * Rows needed, rounded up: 4 / 2 = 2, 9 / 3 = 3, 16 / 4 = 4. For 10 windows, 10 / 4 rounds up
     * to 3.
     */
    public int getRowCount() {
        return (int) Math.ceil((double) (((float) screenCount) / ((float) getColumnCount())));
    }


    /**
     * Lays out screenCount grid windows. It reuses list entries by index and inflates the missing
     * ones, which are appended and added to videoLayout, so list position always equals window
     * index. Each window is screenWidth / columnCount wide, and the rows are centred in
     * videoAreaHeight. Example: 9 windows on a width of 1080 give 360-pixel windows, and window 5
     * is column 2, row 1, so its leftMargin is 720. Touch interception is turned off first,
     * because only single mode uses it.
     */
    public void showMultiScreen() {
        setVideoControlsVisible(false);
        if (device == null || device.getSelectedChannelIndex() < 0 || !isForeground) {
            return;
        }
        if (multiScreenViews == null) {
            multiScreenViews = new ArrayList(screenCount);
        }
        int screenWidth = ViewUtil.getScreenWidth(this);
        LayoutInflater layoutInflater = LayoutInflater.from(this);
        int rowCount = getRowCount();
        int columnCount = getColumnCount();
        int sizeOfList = Utils.sizeOfList(multiScreenViews);
        System.out.println("rows===" + rowCount + ";column===" + columnCount + ";==size==" + sizeOfList);
        for (int i = 0; i < screenCount; i++) {
            View view = null;
            if (i < sizeOfList) {
                view = multiScreenViews.get(i);
            }
            // Channel number for window i. With offset 1, window 0 plays channel 1.
            int i2 = i + channelOffset;
            HCRelativeLayout2 layout;
            if (view == null) {
                view = layoutInflater.inflate(R.layout.item_hc_play_view, null);
                layout = (HCRelativeLayout2) view.findViewById(R.id.layout_surfaceView);
                layout.setVideoWidth(screenWidth / columnCount);
                int height = (videoAreaHeight - (layout.getVideoHeight() * rowCount)) / 2;
                int column = i % columnCount;
                int videoWidth = column * layout.getVideoWidth();
                int videoHeight = (i / columnCount) * layout.getVideoHeight() + height;
                LayoutParams layoutParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
                layoutParams.leftMargin = videoWidth;
                layoutParams.topMargin = videoHeight;
                layoutParams.width = layout.getVideoWidth();
                layoutParams.height = layout.getVideoHeight();
                System.out.println("===t==" + layoutParams.topMargin + ";l=" + layoutParams.leftMargin + "===lwidth=" + layout.getVideoWidth());
                layout.setLayoutParams(layoutParams);
                // A new window is bound with the current login value, its channel number and the
                // device frame flag. A reused window gets the same three values through
                // setPlayParamsWithSize.
                layout.bindSurfaceWithSize(view, i, channelCount + channelOffset, "\u901a\u9053\u53f7\uff1a" + i2, screenWidth, videoWidth, videoHeight, device.getSelectedChannelIndex(), i2, device.getFrameFlag());
                layout.setCallback(this);
                layout.getSurfaceView().setErrorListener((HCSurfaceView.ErrorListener) this);
                multiScreenViews.add(view);
                videoLayout.addView(view);
                System.out.println("add preview");
            } else {
                layout = (HCRelativeLayout2) view.findViewById(R.id.layout_surfaceView);
                if (layout.getVisibility() != View.VISIBLE) {
                    layout.setVisibility(View.VISIBLE);
                }
                layout.setVideoWidth(screenWidth / columnCount);
                int height = (videoAreaHeight - (layout.getVideoHeight() * rowCount)) / 2;
                int videoWidth = (i % columnCount) * layout.getVideoWidth();
                int videoHeight = height + ((i / columnCount) * layout.getVideoHeight());
                LayoutParams layoutParams = (LayoutParams) layout.getLayoutParams();
                layoutParams.leftMargin = videoWidth;
                layoutParams.topMargin = videoHeight;
                layoutParams.width = layout.getVideoWidth();
                layoutParams.height = layout.getVideoHeight();
                System.out.println("===t==" + layoutParams.topMargin + ";l=" + layoutParams.leftMargin + "===lwidth=" + layout.getVideoWidth());
                layout.setLayoutParams(layoutParams);
                layout.setPlayParamsWithSize(i, channelCount + channelOffset, "\u901a\u9053\u53f7\uff1a" + i2, screenWidth, videoWidth, videoHeight, device.getSelectedChannelIndex(), i2, device.getFrameFlag());
                System.out.println("not add preview");
            }
            layout.refreshSurface();
            // The selected window is selected again on every call. On the first pass after a
            // resume it gets a 1 dp border, and BorderTask runs 10 ms later. Every other window
            // gets a transparent background and a 1 dp right and bottom gap.
            if (i == selectedPos) {
                selectWindow(selectedPos);
                if (pendingFocus) {
                    i2 = Utils.dip2px(this, 1.0f);
                    layout.setPadding(i2, i2, i2, i2);
                    layout.setBackgroundResource(R.drawable.shape_hc_video_border);
                    handler.postDelayed(new BorderTask(this, layout), 10);
                    pendingFocus = false;
                }
            } else {
                i2 = Utils.dip2px(this, 1.0f);
                layout.setPadding(0, 0, i2, i2);
                layout.setBackgroundColor(getResources().getColor(android.R.color.transparent));
            }
        }
        // When the grid shrinks, for example from 16 to 4, windows from screenCount up to
        // lastScreenCount that the list holds are stopped and hidden. They stay in the list so a
        // later mode can reuse them.
        if (lastScreenCount > screenCount) {
            for (int i = screenCount; i < lastScreenCount && i < multiScreenViews.size(); i++) {
                View hiddenView = multiScreenViews.get(i);
                if (hiddenView != null) {
                    HCRelativeLayout2 hiddenLayout = (HCRelativeLayout2) hiddenView.findViewById(R.id.layout_surfaceView);
                    if (hiddenLayout != null) {
                        hiddenLayout.stopPreview();
                        hiddenLayout.setVisibility(View.GONE);
                        System.out.println("======stopPreview");
                    }
                }
            }
        }
    }


    /**
     * Stops the preview of every grid window without hiding it. onStop and onDestroy use it.
     */
    private void stopMultiPreview() {
        int sizeOfList = Utils.sizeOfList(multiScreenViews);
        if (sizeOfList >= 1) {
            for (int i = 0; i < sizeOfList; i++) {
                View view = multiScreenViews.get(i);
                if (view != null) {
                    HCRelativeLayout2 layout = (HCRelativeLayout2) view.findViewById(R.id.layout_surfaceView);
                    if (layout != null) {
                        layout.stopPreview();
                    }
                }
            }
        }
    }

    /**
     * Creates the inflater once and reuses it afterward.
     */
    public void initInflater() {
        if (inflater == null) {
            inflater = LayoutInflater.from(this);
        }
    }


    /**
     * Moves the selection border from the current window to window index. A multi-screen window
     * loses only its border and keeps the 1 dp grid gap. The PTZ channel, play handle, surface status
     * and record icon are then taken from the newly selected window.
     */
    public void selectWindow(int index) {
        // The old window is cleared only when a different one is chosen. Selecting the same index
        // again keeps its look and only refreshes the values copied below.
        if ((screenCount == 1 && index != currentVideoPos) || (screenCount > 1 && index != selectedPos)) {
            HCRelativeLayout2 currentLayout = getCurrentLayout();
            if (currentLayout != null) {
                int padding;
                if (screenCount > 1) {
                    padding = Utils.dip2px(this, 1.0f);
                    currentLayout.setPadding(0, 0, padding, padding);
                } else {
                    currentLayout.setPadding(0, 0, 0, 0);
                }
                currentLayout.setBackgroundColor(getResources().getColor(R.color.transparent));
            }
        }
        HCRelativeLayout2 layout = getLayoutAt(index);
        if (layout != null) {
            layout.setBackgroundResource(R.drawable.shape_hc_video_border);
            layout.setVisibility(View.VISIBLE);
            int borderWidth = Utils.dip2px(this, 2.0f);
            layout.setPadding(borderWidth, borderWidth, borderWidth, borderWidth);
            ptzChannel = layout.getChannelNo();
            windowIndex = layout.getPlayHandle();
            playPort = layout.getSurfaceStatus();
            setRecordIcon(layout.isRecording());
            selectedPos = index;
            currentVideoPos = index;
            // Only currentVideoPos is clamped, to the range 0 through channelCount - 1. Example: 4
            // channels and grid window 6 leave selectedPos at 6 and set currentVideoPos to 3.
            if (currentVideoPos < 0) {
                currentVideoPos = 0;
            }
            if (currentVideoPos > channelCount - 1) {
                currentVideoPos = channelCount - 1;
            }
        }
    }


    /**
     * The record icon shows its focused image while the selected window is recording.
     */
    public void setRecordIcon(boolean recording) {
        if (recording) {
            setTopIcon(recordButton, R.drawable.ic_hc_record_focus);
        } else {
            setTopIcon(recordButton, R.drawable.ic_hc_record);
        }
    }


    /**
     * Shows one channel per ViewPager page and reuses the page views by index. Pages are built for
     * every channel, but only page position is refreshed and selected.
     */
    public void showSingleScreen(int position) {
        if (device == null || device.getSelectedChannelIndex() < 0 || !isForeground) {
            return;
        }
        int i2;
        int sizeOfList = Utils.sizeOfList(singleScreenViews);
        if (singleScreenViews == null) {
            singleScreenViews = new ArrayList(channelCount);
        } else if (sizeOfList != channelCount) {
        }
        initInflater();
        // Shows the pager if it was hidden. The page numbers are made visible on every call.
        if (!(viewPager == null || viewPager.getVisibility() == View.VISIBLE)) {
            viewPager.setVisibility(View.VISIBLE);
        }
        pageNumberView.setVisibility(View.VISIBLE);
        // Builds or updates one page per channel. Inflated pages are appended, so list position
        // equals page index. Existing pages get new play parameters but keep their size.
        for (i2 = 0; i2 < channelCount; i2++) {
            View view = null;
            if (i2 < sizeOfList) {
                view = singleScreenViews.get(i2);
            }
            int channelNo = i2 + channelOffset;
            if (view == null) {
                View itemView = inflater.inflate(R.layout.item_hc_play_view, null);
                HCRelativeLayout2 layout = (HCRelativeLayout2) itemView.findViewById(R.id.layout_surfaceView);
                layout.setVideoWidth(screenWidth);
                int top = (videoAreaHeight - layout.getVideoHeight()) / 2;
                LayoutParams layoutParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
                layoutParams.width = layout.getVideoWidth();
                layoutParams.height = layout.getVideoHeight();
                layout.setLayoutParams(layoutParams);
                layout.setPadding(0, 0, 0, 0);
                layout.bindSurfaceWithSize(itemView, i2, channelCount + channelOffset, "\u901a\u9053\u53f7\uff1a" + channelNo, screenWidth, 0, top, device.getSelectedChannelIndex(), channelNo, device.getFrameFlag());
                layout.setCallback(this);
                layout.getSurfaceView().setErrorListener((HCSurfaceView.ErrorListener) this);
                singleScreenViews.add(itemView);
            } else {
                ((HCRelativeLayout2) view.findViewById(R.id.layout_surfaceView)).setPlayParams(i2, channelOffset + channelCount, "\u901a\u9053\u53f7\uff1a" + channelNo, device.getSelectedChannelIndex(), channelNo, device.getFrameFlag());
            }
        }
        // Keeping channelCount pages off screen stops the ViewPager from dropping pages as the
        // user swipes. Only the page at position is refreshed below.
        viewPager.setOffscreenPageLimit(channelCount);
        pageNumberView.setPageCount(channelCount);
        pageNumberView.setSelectedIndex(currentVideoPos);
        // The adapter and the page listener are set once, and later calls only notify the adapter.
        // getItemPosition keeps the default, so existing pages are not rebuilt.
        if (pagerAdapter == null) {
            pagerAdapter = new VideoPagerAdapter();
            viewPager.setAdapter(pagerAdapter);
            viewPager.setOnPageChangeListener(new PageChangeListener2(this));
        } else {
            pagerAdapter.notifyDataSetChanged();
        }
        // The preview of the old page must stop before currentVideoPos moves to position. After the
        // assignment, the old index is lost.
        if (currentVideoPos != position) {
            HCRelativeLayout2 previousLayout = (HCRelativeLayout2) singleScreenViews.get(currentVideoPos).findViewById(R.id.layout_surfaceView);
            previousLayout.setBackgroundColor(getResources().getColor(R.color.transparent));
            previousLayout.stopPreview();
        }
        System.out.println("currVideoPos=" + currentVideoPos + ";arg0=" + position);
        currentVideoPos = position;
        HCRelativeLayout2 currentLayout = (HCRelativeLayout2) singleScreenViews.get(currentVideoPos).findViewById(R.id.layout_surfaceView);
        currentLayout.refreshSurface();
        selectWindow(position);
        viewPager.setCurrentItem(currentVideoPos);
        if (pendingFocus) {
            i2 = Utils.dip2px(this, 1.0f);
            currentLayout.setPadding(i2, i2, i2, i2);
            currentLayout.setBackgroundResource(R.drawable.shape_hc_video_border);
            handler.postDelayed(new BorderTask2(this, currentLayout), 10);
            pendingFocus = false;
        }
        // Touch interception follows the PTZ panel: it is on while the panel is visible, so drags
        // reach handleTouch.
        if (ptzLayout.getVisibility() == View.VISIBLE) {
            setVideoControlsVisible(true);
        } else {
            setVideoControlsVisible(false);
        }
    }


    /**
     * videoLayout intercepts touches only when visible is true, the device is logged in and the
     * activity is in the foreground. Any other state forces interception off.
     */
    public void setVideoControlsVisible(boolean visible) {
        if (device == null || device.getSelectedChannelIndex() < 0 || !isForeground) {
            videoLayout.setInterceptTouch(false);
        } else {
            videoLayout.setInterceptTouch(visible);
        }
    }


    /**
     * Stops the preview of every single-mode page. The pages stay in the list and in the pager.
     */
    public void stopSinglePreview() {
        int sizeOfList = Utils.sizeOfList(singleScreenViews);
        if (sizeOfList >= 1) {
            for (int i = 0; i < sizeOfList; i++) {
                View view = singleScreenViews.get(i);
                if (view != null) {
                    HCRelativeLayout2 layout = (HCRelativeLayout2) view.findViewById(R.id.layout_surfaceView);
                    if (layout != null) {
                        layout.stopPreview();
                    }
                }
            }
        }
    }


    /**
     * A mode button first switches the mode and then marks itself as focused, because
     * switchScreenMode has already reset the previous button. Playback passes the device id, or 0
     * when there is none.
     */
    @Override
    public void onViewClick(View view) {
        super.onViewClick(view);
        Intent intent;
        int id;
        switch (view.getId()) {
            case R.id.btn_playback:
                intent = new Intent();
                id = device != null ? device.getId() : 0;
                intent.putExtra("id", id);
                intent.setClass(this, HCPlayBack.class);
                Utils.startIntentWithAnim(this, intent, 1);
                return;
            case R.id.btn_pic:
                Utils.startActivityForResult(this, HCPicList.class, 1);
                return;
            case R.id.btn_screen_1:
                switchScreenMode(1);
                setScreenButtonImage((ImageButton) view, R.drawable.ic_hc_screen_1_focus);
                return;
            case R.id.btn_screen_4:
                switchScreenMode(4);
                setScreenButtonImage((ImageButton) view, R.drawable.ic_hc_screen_4_focus);
                return;
            case R.id.btn_screen_9:
                switchScreenMode(9);
                setScreenButtonImage((ImageButton) view, R.drawable.ic_hc_screen_9_focus);
                return;
            case R.id.btn_screen_16:
                switchScreenMode(16);
                setScreenButtonImage((ImageButton) view, R.drawable.ic_hc_screen_16_focus);
                return;
            default:
                return;
        }
    }


    /**
     * Negative resource ids are skipped. This covers the -1 that switchScreenMode passes when the
     * old mode is not 1, 4, 9 or 16.
     */
    public void setScreenButtonImage(ImageButton imageButton, int imageRes) {
        System.out.println("chg_screen_btn_img====view==" + imageButton + ";rid=" + imageRes);
        if (imageButton != null && imageRes >= 0) {
            imageButton.setImageResource(imageRes);
        }
    }


    /**
     * lastScreenCount is set even when the mode does not change. Picking the same mode therefore
     * makes both counts equal, which turns off double-tap toggling until another mode is picked.
     * Example: going from 16 to 4 gives the 16 button its normal image, sets screenCount to 4, and
     * refreshScreenLayout then hides windows 4 to 15.
     */
    public void switchScreenMode(int screens) {
        System.out.println("set_screen_blur====screen==" + screenCount + ";newScreen=" + screens);
        lastScreenCount = screenCount;
        if (screenCount != screens) {
            ImageButton imageButton = null;
            int imageRes = -1;
            switch (screenCount) {
                case 1:
                    imageButton = (ImageButton) findViewById(R.id.btn_screen_1);
                    imageRes = R.drawable.ic_hc_screen_1;
                    break;
                case 4:
                    imageButton = (ImageButton) findViewById(R.id.btn_screen_4);
                    imageRes = R.drawable.ic_hc_screen_4;
                    break;
                case 9:
                    imageButton = (ImageButton) findViewById(R.id.btn_screen_9);
                    imageRes = R.drawable.ic_hc_screen_9;
                    break;
                case 16:
                    imageButton = (ImageButton) findViewById(R.id.btn_screen_16);
                    imageRes = R.drawable.ic_hc_screen_16;
                    break;
            }
            setScreenButtonImage(imageButton, imageRes);
            screenCount = screens;
            refreshScreenLayout();
        }
    }


    /**
     * Leaving grid mode stops and hides every grid window before the pager is shown. Leaving
     * single mode stops the current page and hides the pager. Grid-to-grid changes go straight to
     * showMultiScreen, which hides the surplus windows.
     */
    public void refreshScreenLayout() {
        if (screenCount == 1) {
            if (lastScreenCount != 1) {
                int sizeOfList = Utils.sizeOfList(multiScreenViews);
                for (int i = 0; i < sizeOfList; i++) {
                    View view = multiScreenViews.get(i);
                    if (view != null) {
                        HCRelativeLayout2 layout = (HCRelativeLayout2) view.findViewById(R.id.layout_surfaceView);
                        if (layout != null) {
                            layout.stopPreview();
                            layout.setVisibility(View.GONE);
                        }
                    }
                }
            }
            showSingleScreen(currentVideoPos);
        } else {
            if (lastScreenCount == 1) {
                if (Utils.sizeOfList(singleScreenViews) > currentVideoPos) {
                    ((HCRelativeLayout2) singleScreenViews.get(currentVideoPos).findViewById(R.id.layout_surfaceView)).stopPreview();
                }
                if (viewPager != null && viewPager.getVisibility() == View.VISIBLE) {
                    viewPager.setVisibility(View.GONE);
                    pageNumberView.setVisibility(View.GONE);
                }
            }
            showMultiScreen();
        }
    }


    /**
     * Restores the normal icon of the tab being left and moves the focus bar. The icon of the new
     * tab is not changed here.
     */
    public void onTopItemChanged(int position) {
        System.out.println("top_item_pos=======" + topItemPos + ";newPos======" + position);
        if (topItemPos != position) {
            switch (topItemPos) {
                case 0:
                    setTopIcon((TextView) findViewById(R.id.btn_realplay), R.drawable.ic_hc_realplay);
                    break;
                case 1:
                    setTopIcon((TextView) findViewById(R.id.btn_playback), R.drawable.ic_hc_refresh);
                    break;
                case 2:
                    setTopIcon((TextView) findViewById(R.id.btn_pic), R.drawable.ic_hc_pic);
                    break;
            }
            topItemPos = position;
            layoutTopFocus();
        }
    }


    /**
     * setCompoundDrawables draws with the drawable's own bounds, so the bounds are set to its
     * minimum size first; without them the icon would have no size. Negative ids are ignored.
     */
    public void setTopIcon(TextView textView, int drawableRes) {
        System.out.println("textView=" + textView + ";rid=" + drawableRes);
        if (textView != null && drawableRes >= 0) {
            android.graphics.drawable.Drawable drawable = getResources().getDrawable(drawableRes);
            drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
            textView.setCompoundDrawables(null, drawable, null, null);
        }
    }


    /**
     * Works the same as setTopIcon but places the icon to the left of the text.
     */
    public void setLeftIcon(TextView textView, int drawableRes) {
        if (textView != null && drawableRes >= 0) {
            android.graphics.drawable.Drawable drawable = getResources().getDrawable(drawableRes);
            drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
            textView.setCompoundDrawables(drawable, null, null, null);
        }
    }

    /**
     * Does nothing while a stop is pending, because onResume handles that restart. Without a
     * login, the recorded error is replayed as in onResume and then reset to -9999. With a login,
     * the current mode is rebuilt. Example: a stored 1001 calls startPlay, while 150 and 250 both
     * call onRouterFailed.
     */
    @Override
    public void onNetworkConnected(Context context, Intent intent) {
        super.onNetworkConnected(context, intent);
        isForeground = true;
        if (!needRestart) {
            if (device == null || device.getSelectedChannelIndex() < 0) {
                if (!(pendingErrorCode == -9999)) {
                    switch (pendingErrorCode) {
                        case 0:
                            onRouterFailed();
                            break;
                        case 101:
                            if (device == null || device.getId() < 1) {
                                onRouterFailed();
                                break;
                            } else {
                                startPlay();
                                break;
                            }
                        case 1000:
                            break;
                        case 1001:
                            startPlay();
                            break;
                        default:
                            if (pendingErrorCode >= 100) {
                                if (pendingErrorCode >= 200) {
                                    onRouterFailed();
                                    break;
                                } else {
                                    onRouterFailed();
                                    break;
                                }
                            }
                            onRouterFailed();
                            break;
                    }
                    pendingErrorCode = -9999;
                }
            } else {
                resumePlay();
            }
        }
    }


    /**
     * Marks the activity as not in the foreground so no layout is rebuilt. It then records 101 and
     * stops the current page and every grid window.
     */
    @Override
    public void onNetworkDisconnected(Context context, Intent intent) {
        isForeground = false;
        onError(101, null);
        hideSingleScreen();
        hideMultiScreen();
    }

    /**
     * Opens the ZZGX2 screen and closes this one. initViews calls it when initSdk fails.
     */
    @Override
    public void onBack() {
        Utils.startActivityForResult(this, ZZGX2.class, 2);
        finish();
    }


    @Override
    protected void onSaveInstanceState(Bundle bundle) {
        bundle.putInt("m_iPort", playPort);
        super.onSaveInstanceState(bundle);
    }


    /**
     * Pairs with NET_DVR_Init in initSdk. onDestroy calls it after every preview has stopped.
     */
    public void cleanupSdk() {
        HCNetSDK.getInstance().NET_DVR_Cleanup();
    }

    @Override
    protected void onRestoreInstanceState(Bundle bundle) {
        // Bundle.getInt returns 0 when the key is missing.
        playPort = bundle.getInt("m_iPort");
        super.onRestoreInstanceState(bundle);
    }

    /**
     * The pool is built once, limited to one stream, with its load listener. Each call loads the
     * shutter sound again and replaces soundId, and SoundLoadListener3 is told when that load
     * finishes.
     */
    public void loadShutterSound() {
        if (soundPool == null) {
            soundPool = new SoundPool(1, AudioManager.STREAM_MUSIC, 100);
            soundPool.setOnLoadCompleteListener(new SoundLoadListener3(this));
        }
        soundId = soundPool.load(this, R.raw.paizhao, 1);
    }


    /**
     * Needs a logged-in device and a window at the current index: currentVideoPos in single mode,
     * selectedPos in grid mode. The window is hidden and ShowViewTask is posted 10 ms later. The
     * shutter sound loads, and SnapshotThread starts with playPort just set from the window's
     * surface status.
     */
    public void capturePicture() {
        if (device != null && device.getSelectedChannelIndex() >= 0) {
            View view;
            if (screenCount == 1) {
                if (Utils.sizeOfList(singleScreenViews) <= currentVideoPos) {
                    return;
                }
                view = singleScreenViews.get(currentVideoPos);
            } else if (Utils.sizeOfList(multiScreenViews) <= selectedPos) {
                return;
            } else {
                view = multiScreenViews.get(selectedPos);
            }
            if (view != null) {
                HCRelativeLayout2 layout = (HCRelativeLayout2) view.findViewById(R.id.layout_surfaceView);
                if (layout != null) {
                    playPort = layout.getSurfaceStatus();
                    layout.setVisibility(View.GONE);
                    int i = currentVideoPos;
                    loadShutterSound();
                    handler.postDelayed(new ShowViewTask(this, layout), 10);
                    new SnapshotThread(this).start();
                }
            }
        }
    }

    /**
     * The order matters. The listener and any request are removed first, and handler is cleared so
     * isInvalid turns true for late callbacks. Previews stop before cleanupSdk releases the SDK,
     * and the sound pool is freed last.
     */
    @Override
    protected void onDestroy() {
        MainService.removeListener(HCMainActivity.class.getName());
        if (netClient != null) {
            netClient.cancel();
            netClient = null;
        }
        handler = null;
        stopSinglePreview();
        stopMultiPreview();
        cleanupSdk();
        if (soundPool != null) {
            soundPool.release();
        }
        super.onDestroy();
    }

    /**
     * Press feedback for the bottom and PTZ buttons, called on touch down. The audio button shows
     * its focused icon only when the device is logged in. For btn_ptz the tag must hold a decimal
     * string, or parseInt throws.
     */
    public void on_view_focus(View view) {
        TextView textView = view instanceof TextView ? (TextView) view : null;
        switch (view.getId()) {
            case R.id.btn_audio:
                if (device != null && device.getSelectedChannelIndex() >= 0) {
                    setTopIcon(textView, R.drawable.ic_hc_audio_focus);
                    return;
                }
                return;
            case R.id.btn_ptz:
                Integer.parseInt((String) view.getTag(), 10);
                setTopIcon(textView, R.drawable.ic_hc_ptz_focus);
                return;
            case R.id.btn_capture:
                setTopIcon(textView, R.drawable.ic_hc_capture_focus);
                return;
            case R.id.btn_record:
                setTopIcon(textView, R.drawable.ic_hc_record_focus);
                return;
            case R.id.ptz_left:
                setLeftIcon(textView, R.drawable.ic_hc_ptz_left_focus);
                return;
            case R.id.ptz_up:
                setLeftIcon(textView, R.drawable.ic_hc_ptz_up_focus);
                return;
            case R.id.ptz_right:
                setLeftIcon(textView, R.drawable.ic_hc_ptz_right_focus);
                return;
            case R.id.ptz_down:
                setLeftIcon(textView, R.drawable.ic_hc_ptz_down_focus);
                return;
            default:
                return;
        }
    }


    /**
     * Returns the window that has focus: index selectedPos in grid mode, currentVideoPos in single
     * mode. Returns null when the list is missing or too short.
     */
    public HCRelativeLayout2 getCurrentLayout() {
        View view;
        if (screenCount > 1) {
            int sizeOfList = Utils.sizeOfList(multiScreenViews);
            if (sizeOfList <= 0 || sizeOfList <= selectedPos) {
                view = null;
            } else {
                view = multiScreenViews.get(selectedPos);
            }
        } else {
            int singleSize = Utils.sizeOfList(singleScreenViews);
            if (singleSize <= 0 || singleSize <= currentVideoPos) {
                view = null;
            } else {
                view = singleScreenViews.get(currentVideoPos);
            }
        }
        return view != null ? (HCRelativeLayout2) view.findViewById(R.id.layout_surfaceView) : null;
    }


    /**
     * Same lookup as getCurrentLayout but for an explicit index, in the list of the current mode.
     */
    public HCRelativeLayout2 getLayoutAt(int index) {
        View view;
        if (screenCount > 1) {
            int sizeOfList = Utils.sizeOfList(multiScreenViews);
            if (sizeOfList <= 0 || sizeOfList <= index) {
                view = null;
            } else {
                view = multiScreenViews.get(index);
            }
        } else {
            int singleSize = Utils.sizeOfList(singleScreenViews);
            if (singleSize <= 0 || singleSize <= index) {
                view = null;
            } else {
                view = singleScreenViews.get(index);
            }
        }
        return view != null ? (HCRelativeLayout2) view.findViewById(R.id.layout_surfaceView) : null;
    }


    /**
     * Release action for the bottom and PTZ buttons. Audio and PTZ keep an on/off state in their
     * tag as the strings 0 and 1, which flips on each release.
     */
    public void on_view_blur(View view) {
        TextView textView;
        View findViewById;
        HCRelativeLayout2 currentLayout;
        int i;
        int intValue;
        if (view instanceof TextView) {
            textView = (TextView) view;
        } else {
            textView = null;
        }
        switch (view.getId()) {
            case R.id.btn_audio:
                // Talk starts only when the device is logged in. A tag of 0 turns talk on, and the
                // next release turns it off with VoiceTalk.stop.
                if (device != null && device.getSelectedChannelIndex() >= 0) {
                    if (Integer.parseInt((String) view.getTag(), 10) == 0) {
                        setTopIcon(textView, R.drawable.ic_hc_audio_focus);
                        intValue = 1;
                        VoiceTalk.start(device.getSelectedChannelIndex());
                    } else {
                        setTopIcon(textView, R.drawable.ic_hc_audio);
                        intValue = 0;
                        VoiceTalk.stop();
                    }
                    view.setTag(new StringBuilder(String.valueOf(intValue)).toString());
                    return;
                }
                return;
            case R.id.btn_ptz:
                // Opening the PTZ panel hides the screen-mode bar and, while the pager is visible,
                // turns on touch interception so drags steer the camera. Closing the panel undoes
                // all three and restores the normal icon.
                if (Integer.parseInt((String) view.getTag(), 10) == 0) {
                    ptzLayout.setVisibility(View.VISIBLE);
                    findViewById = findViewById(R.id.layout_op_screen);
                    i = View.GONE;
                    findViewById.setVisibility(i);
                    if (viewPager.getVisibility() == View.VISIBLE) {
                        setVideoControlsVisible(true);
                    }
                    intValue = 1;
                } else {
                    ptzLayout.setVisibility(View.GONE);
                    setTopIcon(textView, R.drawable.ic_hc_ptz);
                    findViewById = findViewById(R.id.layout_op_screen);
                    i = View.VISIBLE;
                    findViewById.setVisibility(i);
                    if (viewPager.getVisibility() == View.VISIBLE) {
                        setVideoControlsVisible(false);
                    }
                    intValue = 0;
                }
                view.setTag(new StringBuilder(String.valueOf(intValue)).toString());
                return;
            case R.id.btn_capture:
                setTopIcon(textView, R.drawable.ic_hc_capture);
                capturePicture();
                return;
            case R.id.btn_record:
                // Recording toggles only for a window with a play handle of 0 or more. Otherwise
                // the icon is reset to its normal image.
                currentLayout = getCurrentLayout();
                if (currentLayout == null || currentLayout.getPlayHandle() < 0) {
                    setRecordIcon(false);
                    return;
                }
                currentLayout.toggleRecord();
                setRecordIcon(currentLayout.isRecording());
                return;
            case R.id.ptz_left:
                setLeftIcon(textView, R.drawable.ic_hc_ptz_left);
                return;
            case R.id.ptz_up:
                setLeftIcon(textView, R.drawable.ic_hc_ptz_up);
                return;
            case R.id.ptz_right:
                setLeftIcon(textView, R.drawable.ic_hc_ptz_right);
                return;
            case R.id.ptz_down:
                setLeftIcon(textView, R.drawable.ic_hc_ptz_down);
                return;
            default:
                return;
        }
    }


    @Override
    public void surfaceChanged(SurfaceHolder surfaceHolder, int format, int width, int height) {
    }


    @Override
    public void surfaceCreated(SurfaceHolder surfaceHolder) {
    }


    @Override
    public void surfaceDestroyed(SurfaceHolder surfaceHolder) {
    }


    /**
     * Builds the SDK exception callback bound to this activity.
     */
    final ExceptionCallBack createExceptionCallback() {
        return new MainExceptionCallBack(this);
    }


    /**
     * Switches between single mode and the last grid mode, and only when the two differ. The
     * tapped window becomes the selection, clamped to the channel range for the page index.
     * Example: in the 4 grid with 2 channels, a double tap on window 3 sets currentVideoPos to 1
     * and switches to single. The next double tap there sees lastScreenCount 4 and returns to the
     * grid.
     */
    @Override
    public void onDoubleClick(View view) {
        System.out.println("===onDoubleClick=lastScreen=" + lastScreenCount + ";screen=" + screenCount);
        if (lastScreenCount != screenCount) {
            HCRelativeLayout2 layout = (HCRelativeLayout2) view;
            selectedPos = layout.getWindowIndex();
            currentVideoPos = selectedPos;
            if (currentVideoPos >= channelCount) {
                currentVideoPos = channelCount - 1;
            }
            if (currentVideoPos < 0) {
                currentVideoPos = 0;
            }
            ptzChannel = layout.getChannelNo();
            playPort = layout.getSurfaceStatus();
            windowIndex = layout.getPlayHandle();
            System.out.println("onDoubleClick=======currVideoPos=" + currentVideoPos);
            if (screenCount == 1) {
                switch (lastScreenCount) {
                    case 4:
                        onViewClick(findViewById(R.id.btn_screen_4));
                        return;
                    case 9:
                        onViewClick(findViewById(R.id.btn_screen_9));
                        return;
                    case 16:
                        onViewClick(findViewById(R.id.btn_screen_16));
                        return;
                    default:
                        return;
                }
            }
            onViewClick(findViewById(R.id.btn_screen_1));
        }
    }


    /**
     * In single mode, each touch goes to the onTouch of the current page's layout. Returning false
     * leaves the event to the normal touch path.
     */
    @Override
    public boolean handleTouch(View view, MotionEvent motionEvent) {
        if (viewPager.getVisibility() == View.VISIBLE && Utils.sizeOfList(singleScreenViews) > currentVideoPos) {
            View currentView = singleScreenViews.get(currentVideoPos);
            if (currentView != null) {
                HCRelativeLayout2 layout = (HCRelativeLayout2) currentView.findViewById(R.id.layout_surfaceView);
                if (layout != null) {
                    layout.onTouch(layout, motionEvent);
                }
            }
        }
        return false;
    }


    /**
     * Called when a window starts PTZ. The previous arrow is hidden only when the command changes.
     * Only the four straight commands pick a new arrow, and the chosen arrow is then shown.
     */
    @Override
    public void onPtzStarted(int command) {
        if (!(ptzCommand == command || ptzHighlightIcon == null)) {
            ptzHighlightIcon.setVisibility(View.GONE);
        }
        switch (command) {
            case HCNetSDK.TILT_UP:
                ptzHighlightIcon = fullUpIcon;
                break;
            case HCNetSDK.TILT_DOWN:
                ptzHighlightIcon = fullDownIcon;
                break;
            case HCNetSDK.PAN_LEFT:
                ptzHighlightIcon = fullLeftIcon;
                break;
            case HCNetSDK.PAN_RIGHT:
                ptzHighlightIcon = fullRightIcon;
                break;
        }
        ptzCommand = command;
        if (ptzHighlightIcon != null) {
            ptzHighlightIcon.setVisibility(View.VISIBLE);
        }
    }


    /**
     * Clears the running command and hides the arrow.
     */
    @Override
    public void onPtzStopped() {
        ptzCommand = -1;
        if (ptzHighlightIcon != null) {
            ptzHighlightIcon.setVisibility(View.GONE);
        }
    }


    /**
     * Maps a channel number back to its window by subtracting channelOffset, then looks it up in
     * the list of the current mode. Example: offset 1 and channel 3 give index 2. Returns null
     * when the list is too short or the entry is null.
     */
    public HCRelativeLayout2 getLayoutByChannel(int channel) {
        int index = channel - channelOffset;
        HCRelativeLayout2 layout;
        View view;
        if (screenCount > 1) {
            if (Utils.sizeOfList(multiScreenViews) <= index) {
                return null;
            }
            view = multiScreenViews.get(index);
            if (view == null) {
                return null;
            }
            layout = (HCRelativeLayout2) view.findViewById(R.id.layout_surfaceView);
        } else if (Utils.sizeOfList(singleScreenViews) <= index) {
            return null;
        } else {
            view = singleScreenViews.get(index);
            if (view == null) {
                return null;
            }
            layout = (HCRelativeLayout2) view.findViewById(R.id.layout_surfaceView);
        }
        return layout;
    }


    /**
     * The channel update is posted to the UI thread only when isClosing() returns false.
     */
    @Override
    public void onError(int error, int channel, String msg) {
        if (!isClosing()) {
            runOnUiThread(new ChannelUpdateTask(this, channel, error, msg));
        }
    }


    /**
     * Record events change the icon only for the window at recordPos, that is, channel minus
     * offset. Example: with offset 1 and recordPos 2, a start event from channel 3 shows the
     * focused icon. The stop event from that channel restores the icon and sets recordPos to -1,
     * so later events are ignored.
     */
    @Override
    public void onStatusChanged(int status, String message, View view) {
        switch (status) {
            case HCRelativeLayout2.EVENT_RECORD_START:
                if (((HCRelativeLayout2) view).getChannelNo() - channelOffset == recordPos && recordPos >= 0) {
                    setTopIcon(recordButton, R.drawable.ic_hc_record_focus);
                    return;
                }
                return;
            case HCRelativeLayout2.EVENT_RECORD_STOP:
                if (((HCRelativeLayout2) view).getChannelNo() - channelOffset == recordPos && recordPos >= 0) {
                    setTopIcon(recordButton, R.drawable.ic_hc_record);
                    recordPos = -1;
                    return;
                }
                return;
            default:
                return;
        }
    }


    /**
     * In grid mode a tap selects the tapped window. ptzChannel is updated even when that window is
     * already selected. Single mode is left to the pager.
     */
    @Override
    public void onTouchUp(View view) {
        if (screenCount > 1) {
            HCRelativeLayout2 layout = (HCRelativeLayout2) view;
            int windowIndex = layout.getWindowIndex();
            ptzChannel = layout.getChannelNo();
            if (windowIndex != selectedPos) {
                selectWindow(windowIndex);
                selectedPos = windowIndex;
                currentVideoPos = windowIndex;
                if (currentVideoPos < 0) {
                    currentVideoPos = 0;
                }
                if (currentVideoPos > channelCount - 1) {
                    currentVideoPos = channelCount - 1;
                }
            }
        }
    }


    /**
     * Pages come straight from singleScreenViews by position, so the list must hold channelCount
     * views before the adapter is used. showSingleScreen builds them before it creates the
     * adapter.
     */
    class VideoPagerAdapter extends PagerAdapter {
        VideoPagerAdapter() {
        }


        @Override
        public int getCount() {
            return channelCount;
        }


        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }


        /**
         * Removes the page's view from the pager but keeps it in the list for reuse.
         */
        @Override
        public void destroyItem(ViewGroup viewGroup, int position, Object object) {
            if (Utils.sizeOfList(singleScreenViews) >= 1) {
                viewGroup.removeView(singleScreenViews.get(position));
            }
        }


        @Override
        public int getItemPosition(Object object) {
            return super.getItemPosition(object);
        }


        /**
         * Adds the stored view for the position and returns it as the page key, which
         * isViewFromObject compares by identity.
         */
        @Override
        public Object instantiateItem(ViewGroup viewGroup, int position) {
            View view = singleScreenViews.get(position);
            viewGroup.addView(view);
            return view;
        }
    }

    /**
     * Routes presses and releases. A press shows the focused icon and, for arrows, starts PTZ. A
     * release or cancel runs the release action and, for arrows, stops PTZ.
     */
    class PtzTouchListener implements View.OnTouchListener {
        PtzTouchListener() {
        }


        @Override
        public boolean onTouch(View view, MotionEvent motionEvent) {
            boolean handled;
            switch (motionEvent.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    handled = onTouchDown(view);
                    break;
                case MotionEvent.ACTION_UP:
                case MotionEvent.ACTION_CANCEL:
                    handled = onTouchRelease(view);
                    break;
                default:
                    handled = false;
                    break;
            }
            return handled;
        }


        /**
         * Arrows return true to consume the event, and a start is sent only when the direction
         * differs from ptzCommand. Other buttons return false after their icon changes.
         */
        public boolean onTouchDown(View view) {
            switch (view.getId()) {
                case R.id.ptz_left:
                    on_view_focus(view);
                    if (ptzCommand != HCNetSDK.PAN_LEFT) {
                        ptzCommand = HCNetSDK.PAN_LEFT;
                        sendPtzStart();
                    }
                    return true;
                case R.id.ptz_up:
                    on_view_focus(view);
                    if (ptzCommand != HCNetSDK.TILT_UP) {
                        ptzCommand = HCNetSDK.TILT_UP;
                        sendPtzStart();
                    }
                    return true;
                case R.id.ptz_right:
                    on_view_focus(view);
                    if (ptzCommand != HCNetSDK.PAN_RIGHT) {
                        ptzCommand = HCNetSDK.PAN_RIGHT;
                        sendPtzStart();
                    }
                    return true;
                case R.id.ptz_down:
                    on_view_focus(view);
                    if (ptzCommand != HCNetSDK.TILT_DOWN) {
                        ptzCommand = HCNetSDK.TILT_DOWN;
                        sendPtzStart();
                    }
                    return true;
                case R.id.btn_capture:
                    on_view_focus(view);
                    break;
                case R.id.btn_ptz:
                    on_view_focus(view);
                    break;
                case R.id.btn_record:
                    on_view_focus(view);
                    break;
                case R.id.btn_audio:
                    on_view_focus(view);
                    break;
            }
            return false;
        }


        /**
         * Arrows restore their icon and send the stop. Other buttons run their release action
         * through on_view_blur.
         */
        public boolean onTouchRelease(View view) {
            switch (view.getId()) {
                case R.id.ptz_left:
                case R.id.ptz_up:
                case R.id.ptz_right:
                case R.id.ptz_down:
                    on_view_blur(view);
                    sendPtzStop();
                    return true;
                case R.id.btn_capture:
                    on_view_blur(view);
                    break;
                case R.id.btn_ptz:
                    on_view_blur(view);
                    break;
                case R.id.btn_record:
                    on_view_blur(view);
                    break;
                case R.id.btn_audio:
                    on_view_blur(view);
                    break;
            }
            return false;
        }
    }
}
