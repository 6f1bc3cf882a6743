/*
 * Runs the DVD remote-control screen: it reads launch parameters, builds a RemoteKeyManager for
 * the chosen remote and device, and asks it for key data while a loading indicator shows. Each key
 * view holds a decimal tag that both picks its pressed and released drawables and names the key
 * property to select. Touches swap those drawables, clicks either send the selected key's code or,
 * in edit mode, open a menu to learn, rename or retype the key, and long presses on six keys
 * repeat the send on a timer. Router replies arrive as broadcasts carrying a BaseParcel; their
 * command type decides whether the reply is a send result, a learn result or a stop-learning
 * result, and the parcel is passed on to the manager. The isEditing and isLearning flags are
 * shared by these paths, and onDestroy releases the manager, receiver, dialog, timer and popups.
 */
package app.sh.iuiot.app.smarthome;

import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.text.Html;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import app.sh.iuiot.R;
import app.sh.iuiot.adapter.ListBinder;
import app.sh.iuiot.adapter.ListCallback;
import app.sh.iuiot.app.DeviceListActivity;
import app.sh.iuiot.control.MainService;
import app.sh.iuiot.control.ZZGXApplication;
import app.sh.iuiot.control.router.BaseParcel;
import app.sh.iuiot.control.smarthome.RemoteKeyManager;
import app.sh.iuiot.custom.smarthome.AlphaEffect;
import app.sh.iuiot.custom.smarthome.OperationPopup;
import app.sh.iuiot.model.AppSettings;
import app.sh.iuiot.smarthome.model.table.Key;
import app.sh.iuiot.utils.EditDialog;
import app.sh.iuiot.utils.Log;
import app.sh.iuiot.utils.Utils;

import java.util.ArrayList;
import java.util.Timer;

/**
 * Screen state lives in plain fields shared by the listener objects below, each of which receives
 * this activity; rcController, the views and the receiver are only set once initViews has run, so
 * nothing that uses them should be called earlier.
 */
public class RCDVDActivity extends RCBaseActivity {
    //遥控器公共类
    RemoteKeyManager rcController;
    byte currClickType;
    //退出时返回的界面，默认为设备列表界面
    Class<?> backClass = DeviceListActivity.class;
    // 是否处于编辑状态
    boolean isEditing;
    AlphaEffect alphaEffect;
    boolean flag;
    /**
     * Stays -1 only when no "rc_params" bundle arrives; Bundle.getInt returns 0 for a missing key,
     * so a bundle without "rc_id" sets 0.
     */
    int rcId = -1;
    //传过来的设备id
    int deviceId = -1;
    String currentName = "";
    ImageView btn_edit;
    //长按的定时器
    Timer longClickTimer;
    final int delayMillis = 3000;
    final byte MSG_100 = 100;
    final byte MSG_101 = 101;
    final byte MSG_102 = 102;
    final byte MSG_103 = 103;
    final byte MSG_104 = 104;
    final byte MSG_105 = 105;
    RouterResponseReceiver aReceiver;
    Handler handler;
    //是否处于学习状态
    boolean isLearning;
    //学习类
    StudyDirectionDialog studyDialog;
    //刚点击的view,对它进行失去焦点
    int lastFocusedId = -1;
    float scale = (float) 0.0;
    LayoutInflater inflater;
    AppSettings keyStorage;
    //上个键值被压下的ID
    int lastClickId;
    //压下的ID
    int curr_id = -1;
    EditDialog inputDialog;
    AlertDialog.Builder builder;
    AlertDialog dialog;
    TextView tv_rc_name;
    TextView tv_back_title;
    View lastView;
    TextView ic_import, ic_subtitle, ic_mute, ic_back, ic_previous, ic_next, ic_volumein, ic_volumede, ic_track, ic_forward,
            ic_rewind, ic_power, ic_definition1, ic_definition2, ic_pause, ic_play, ic_stop;
    OperationPopup operationPopup;

    /**
     * Released-key drawables, indexed by a key's tag minus 200: tag "200" gives index 0 (power),
     * tag "203" gives index 3 (play). The 15 entries cover tags 200 to 214.
     */
    public int[] up = {R.drawable.ic_dvd_power_up, R.drawable.ic_dvd_import_up,
            R.drawable.ic_dvd_pause_up, R.drawable.ic_dvd_play_up, R.drawable.ic_dvd_stop_up,
            R.drawable.ic_dvd_subitile_up, R.drawable.ic_dvd_mute_up, R.drawable.ic_dvd_back_up,
            R.drawable.ic_dvd_pre_up, R.drawable.ic_dvd_next_up, R.drawable.ic_dvd_volumein_up,
            R.drawable.ic_dvd_volumede_up, R.drawable.ic_dvd_channel_up, R.drawable.ic_dvd_rewind_up,
            R.drawable.ic_dvd_speed_up
    };

    /**
     * Pressed-key drawables, parallel to up: the same index must name the same key in both arrays,
     * or a key would change image on press.
     */
    public int[] down = {R.drawable.ic_dvd_power_down, R.drawable.ic_dvd_import_down,
            R.drawable.ic_dvd_pause_down, R.drawable.ic_dvd_play_down, R.drawable.ic_dvd_stop_down,
            R.drawable.ic_dvd_subtitle_down, R.drawable.ic_dvd_mute_down, R.drawable.ic_dvd_back_down,
            R.drawable.ic_dvd_pre_down, R.drawable.ic_dvd_next_down, R.drawable.ic_dvd_volumein_down,
            R.drawable.ic_dvd_volumede_down, R.drawable.ic_dvd_channel_down, R.drawable.ic_dvd_rewind_down,
            R.drawable.ic_dvd_speed_down
    };

    ListBinder listAdapter;

    /**
     * These handler objects are created during construction with a reference to this activity;
     * bindClickListeners attaches the click, touch and long-click ones to the views, and
     * irCallback is handed to both RemoteKeyManager and StudyDirectionDialog.
     */
    ListCallback operationCallback = new OperationListListener3(this);

    View.OnLongClickListener on_btn_longClick = new KeyLongClickListener(this);

    View.OnClickListener on_btn_click = new DvdClickListener(this);

    View.OnTouchListener touch = new DvdTouchListener(this);

    SwitchCallback irCallback = new StudyCallback(this);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Reading the intent before super.onCreate means rcId, deviceId and backClass already hold
        // their launch values when the base class's creation code runs.
        readIntentParams();
        super.onCreate(savedInstanceState);
    }

    /**
     * If back_class_name is missing, empty or names a class that cannot be loaded, backClass keeps
     * DeviceListActivity; the exception is only printed.
     */
    public void readIntentParams() {
        Intent intent = getIntent();
        if (intent != null) {
            Bundle bundle = intent.getBundleExtra("rc_params");
            if (bundle != null) {
                String back_class_name = bundle.getString("back_class_name");
                if (!TextUtils.isEmpty(back_class_name)) {
                    try {
                        backClass = Class.forName(back_class_name);
                    } catch (ClassNotFoundException e) {
                        e.printStackTrace();
                    }
                }
                rcId = bundle.getInt("rc_id");
                deviceId = bundle.getInt("device_id");
            }
        }
    }

    @Override
    public void initData() {
        // The layout must be set before initViews, because every findViewById there looks in it.
        setContentView(R.layout.app_smarthome_rc_dvd);
        initViews();
        Log.uploadLog(getApplicationContext(), RCDVDActivity.class.getName(), "DVD遥控器界面", "进入DVD遥控器界面", null);
    }

    @Override
    public void initViews() {
        // Order matters here: rcController is built first, then views are found, then
        // onNetworkReady writes to tv_rc_name and requests data through rcController, and
        // listeners are bound last.
        super.initViews();
        //初始化遥控器管理类
        rcController = new RemoteKeyManager(this, rcId, deviceId, currentName, irCallback);
        btn_edit = (ImageView) this.findViewById(R.id.edit_btn);
        tv_rc_name = (TextView) this.findViewById(R.id.rc_name);
        tv_back_title = (TextView) this.findViewById(R.id.back_title);
        ic_import = (TextView) this.findViewById(R.id.ic_import);
        ic_subtitle = (TextView) this.findViewById(R.id.ic_subtitle);
        ic_mute = (TextView) this.findViewById(R.id.ic_mute);
        ic_back = (TextView) this.findViewById(R.id.ic_back);
        ic_previous = (TextView) this.findViewById(R.id.ic_previous);
        ic_next = (TextView) this.findViewById(R.id.ic_next);
        ic_volumein = (TextView) this.findViewById(R.id.ic_volumein);
        ic_volumede = (TextView) this.findViewById(R.id.ic_volumede);
        ic_track = (TextView) this.findViewById(R.id.ic_track);
        ic_forward = (TextView) this.findViewById(R.id.ic_forward);
        ic_rewind = (TextView) this.findViewById(R.id.ic_rewind);
        ic_power = (TextView) this.findViewById(R.id.ic_power);
        ic_definition1 = (TextView) this.findViewById(R.id.ic_definition1);
        ic_definition2 = (TextView) this.findViewById(R.id.ic_definition2);
        ic_pause = (TextView) this.findViewById(R.id.ic_pause);
        ic_play = (TextView) this.findViewById(R.id.ic_play);
        ic_stop = (TextView) this.findViewById(R.id.ic_stop);
        // Called here rather than earlier because it writes to tv_rc_name and calls rcController,
        // both set just above.
        onNetworkReady();
        //开始绑定点击监听
        bindClickListeners();
    }

    @Override
    public void onNetworkReady() {
        // inflater is used later by showEditMenu, so the edit menu relies on this method having
        // run.
        inflater = LayoutInflater.from(this);
        keyStorage = new AppSettings(this);
        //绑定学习方向对话框
        studyDialog = new StudyDirectionDialog(this, irCallback);
        // The title is passed through Html.fromHtml, so any HTML markup in the remote_controller
        // string is rendered rather than shown literally.
        String rcName = "影碟机" + getString(R.string.remote_controller);
        tv_rc_name.setText(Html.fromHtml(rcName));
        //请求按键数据
        onRouterFailed();
    }

    //根据发送结果提示并记录日志
    public void showSendResult(int result) {
        // Key id and code index stay 0 in the log when no key is selected. Callers are
        // selectProperty, with the manager's send result, and startLearn, which passes -2 to reuse
        // the bind prompt.
        int curr_id = 0;
        byte curr_mode = 0;
        String code_status = "已经发送遥控码";
        // -1 means either no key is selected or the selected key has no learned code; -2 means no
        // transmitter is bound. Any other result counts as sent, and the status is logged with it.
        if (result == -1) {
            if (rcController.currentKey == null) {
                code_status = "找不到按键的相关信息";
                showToast(code_status);
            } else {
                code_status = getString(R.string.key_not_study);
                showDialog(code_status, new ConfirmCallback(this));
            }
        } else if (result == -2) {
            code_status = "你还没有绑定遥控转发器，是否现在绑定？";
            promptBindTransmitter();
        }
        if (rcController.currentKey != null) {
            curr_id = rcController.currentKey.getId();
            curr_mode = rcController.currentKey.getCodeIndex();
        }
        Log.uploadLog(getApplicationContext(), RCDVDActivity.class.getName(), "DVD遥控器界面", "发送遥控码"
                ,"状态："+code_status+";"+"按键id:"+curr_id+";"+"遥控转发器序列号："+rcController.getIrSerial()+";"
                +"第几个码："+curr_mode);
    }

    /**
     * Passing -1 makes sendCode take its sendCurrentKey branch instead of sending a specific code
     * index.
     */
    public void sendCurrentCode() {
        sendCode((byte) -1);
    }


    /**
     * A mode of 0 or more sends via sendKeyWithType(1, mode), so sendCode((byte) 2) sends type 1
     * with index 2; a negative mode sends the selected key as stored. Any result of 0 or more
     * leaves the status as sent.
     */
    public void sendCode(byte mode) {
        int result;
        int current_id = 0;
        byte current_mode = 0;
        String code_status = "已经发送遥控码";
        if (mode >= 0) {
            result = rcController.sendKeyWithType(1, mode);
        } else {
            result = rcController.sendCurrentKey();
        }
        // Same handling as showSendResult, except that an unlearned key's dialog uses
        // ModeConfirmCallback instead of ConfirmCallback.
        if (result < 0) {
            if (result == -1) {
                if (rcController.currentKey == null) {
                    code_status = "找不到按键的相关信息";
                    showToast(code_status);
                } else {
                    code_status = getString(R.string.key_not_study);
                    showDialog(code_status, new ModeConfirmCallback(this));
                }
            } else if (result == -2) {
                code_status = "你还没有绑定遥控转发器，是否现在绑定？";
                promptBindTransmitter();
            }
        }
        if (rcController.currentKey != null) {
            current_id = rcController.currentKey.getId();
            current_mode = rcController.currentKey.getCodeIndex();
        }
        Log.uploadLog(getApplicationContext(), RCDVDActivity.class.getName(), "DVD遥控器界面", "发送遥控码"
                ,"状态："+code_status+";"+"按键id:"+current_id+";"+"遥控转发器序列号："+rcController.getIrSerial()+";"
                +"第几个码："+current_mode);
    }

    /**
     * Selects by property id and sends in one step, with no checkKeyDataReady call first, so the
     * manager's own return code is the only check.
     */
    public void selectProperty(int property_id) {
        rcController.selectKey(property_id);
        Log.println("====on_send_code======property_id=" + property_id + "====curr_name==" + (rcController.currentKey != null ? rcController.currentKey.getKeyName() : null));
        int result = rcController.sendCurrentKey();
        showSendResult(result);
    }

    //绑定监听
    @Override
    public void bindClickListeners() {
        // aReceiver and the MainService listener registered here are undone in onDestroy by
        // unregisterReceiver and removeListener under the same class-name key.
        aReceiver = new RouterResponseReceiver();
        IntentFilter filter = new IntentFilter();
        filter.addAction("app.sh.iuiot.action_router_response");
        registerReceiver(aReceiver, filter);
        MainService.addListener(RCDVDActivity.class.getName(), this);
        handler = new ActivityMessageHandler(this);
        // All 17 key views get the touch listener for the pressed and released images, and the
        // same 17 plus the edit button and back title get the click listener.
        ic_import.setOnTouchListener(touch);
        ic_subtitle.setOnTouchListener(touch);
        ic_mute.setOnTouchListener(touch);
        ic_back.setOnTouchListener(touch);
        ic_previous.setOnTouchListener(touch);
        ic_next.setOnTouchListener(touch);
        ic_volumein.setOnTouchListener(touch);
        ic_volumede.setOnTouchListener(touch);
        ic_track.setOnTouchListener(touch);
        ic_forward.setOnTouchListener(touch);
        ic_rewind.setOnTouchListener(touch);
        ic_pause.setOnTouchListener(touch);
        ic_play.setOnTouchListener(touch);
        ic_stop.setOnTouchListener(touch);
        ic_power.setOnTouchListener(touch);
        ic_definition1.setOnTouchListener(touch);
        ic_definition2.setOnTouchListener(touch);
        btn_edit.setOnClickListener(on_btn_click);
        tv_back_title.setOnClickListener(on_btn_click);
        ic_power.setOnClickListener(on_btn_click);
        ic_pause.setOnClickListener(on_btn_click);
        ic_play.setOnClickListener(on_btn_click);
        ic_stop.setOnClickListener(on_btn_click);
        ic_import.setOnClickListener(on_btn_click);
        ic_subtitle.setOnClickListener(on_btn_click);
        ic_mute.setOnClickListener(on_btn_click);
        ic_back.setOnClickListener(on_btn_click);
        ic_previous.setOnClickListener(on_btn_click);
        ic_next.setOnClickListener(on_btn_click);
        ic_volumein.setOnClickListener(on_btn_click);
        ic_volumede.setOnClickListener(on_btn_click);
        ic_track.setOnClickListener(on_btn_click);
        ic_forward.setOnClickListener(on_btn_click);
        ic_rewind.setOnClickListener(on_btn_click);
        ic_definition1.setOnClickListener(on_btn_click);
        ic_definition2.setOnClickListener(on_btn_click);

        // Only these six keys take long presses, the same six that begin_long_click schedules for
        // repeated sending.
        ic_subtitle.setOnLongClickListener(on_btn_longClick);
        ic_volumein.setOnLongClickListener(on_btn_longClick);
        ic_volumede.setOnLongClickListener(on_btn_longClick);
        ic_track.setOnLongClickListener(on_btn_longClick);
        ic_forward.setOnLongClickListener(on_btn_longClick);
        ic_rewind.setOnLongClickListener(on_btn_longClick);

    }

    //显示加载框并请求按键数据
    @Override
    public void onRouterFailed() {
        // Used both at startup and whenever the network returns while key data is still not ready.
        showLoading(getString(R.string.router_loading_label));
        rcController.requestKeyData();
    }

    /**
     * An invalid id of 1 means the key data is ready and returns true. Other codes pick a dialog
     * message, for example -2000 gives the still-loading message; any code not listed keeps the
     * general network failure text. -4 shows the bind-transmitter prompt instead and returns false
     * at once, skipping the dialog below.
     */
    public boolean checkKeyDataReady() {
        boolean result = true;
        if (rcController.getInvalidId() != 1) {
            String msg = "获取按键信息失败，或许是网络不给力。\n如有任何疑问请联系我们：13000000000";
            switch (rcController.getInvalidId()) {
                case -5:
                    msg = "当前绑定的遥控器不存在。\n如有任何疑问请联系我们：13000000000";
                    break;
                case -6:
                    msg = "当前电器没有绑定遥控器。\n如有任何疑问请联系我们：13000000000";
                    break;
                case -3:
                    msg = "当前电器没有绑定房间。\n如有任何疑问请联系我们：13000000000";
                    break;
                case -2:
                    msg = "当前电器不存在，可能已经被删除。\n如有任何疑问请联系我们：13000000000";
                    break;
                case -4:
                    promptBindTransmitter();
                    return false;
                case -2000:
                    msg = "正在加载按键信息中，请稍候再试";
                    break;
                default:
                    break;
            }
            showDialog(msg);
            result = false;
        }
        return result;
    }

    /**
     * DvdDeviceListCallback handles the answer to this prompt.
     */
    public void promptBindTransmitter() {
        String msg = "你还没有绑定遥控转发器，是否现在绑定？";
        showDialog(msg, new DvdDeviceListCallback(this));
    }


    @Override
    public void onNetworkConnected(Context context, Intent intent) {
        super.onNetworkConnected(context, intent);
        if (rcController.getInvalidId() != 1) {
            onRouterFailed();
        }
    }

    @Override
    public void registerReceivers() {
        // Registers the base class's receiver field for the same router-response action that
        // aReceiver listens to.
        IntentFilter filter = new IntentFilter();
        filter.addAction("app.sh.iuiot.action_router_response");
        registerReceiver(receiver, filter);
    }


    @Override
    public void onRouterResponse(Context context, Intent intent) {
        try {
            BaseParcel baseParcel = intent.getParcelableExtra("router_response_parcel");
            Log.println("===baseParcel==" + baseParcel);
            if (baseParcel != null) {
                String msg = "status:" + baseParcel.getResult();
                Log.println("===baseParcel==getCmdType==" + baseParcel.getCmdType());
                // In this branch -7, -4 and -3 are reported as the transmitter not being found;
                // -6, -5, -2 and -1 get a general failure toast; other results show nothing but
                // are still logged.
                if (baseParcel.getCmdType() == '\u1017') {
                    switch (baseParcel.getResult()) {
                        case -7:
                        case -4:
                        case -3:
                            msg = "Error:" + baseParcel.getResult() + ",控制影碟机失败，因为找不到遥控转发设备";
                            Toast toast = Toast.makeText(RCDVDActivity.this, msg, Toast.LENGTH_SHORT);
                            toast.show();
                            break;
                        case -6:
                        case -5:
                        case -2:
                        case -1:
                            msg = "Error:" + baseParcel.getResult() + "控制影碟机失败";
                            toast = Toast.makeText(RCDVDActivity.this, msg, Toast.LENGTH_SHORT);
                            toast.show();
                            break;
                        default:
                            break;
                    }
                    Log.uploadLog(getApplicationContext(), RCDVDActivity.class.getName(), "DVD遥控器界面", "发送遥控码结果", msg);
                } else if (baseParcel.getCmdType() == '\u1013') {
                    //必须在学习状态才能监听接收
                    if (isLearning) {
                        // Learn replies are ignored unless isLearning is set. Each new learn toast
                        // first cancels the previous one so messages do not queue behind each
                        // other.
                        if (baseParcel.getResult() == 0) {
                            if (learnToast != null) {
                                learnToast.cancel();
                            }
                            msg = "学习成功";
                            learnToast = Toast.makeText(RCDVDActivity.this, "学习成功", 3000);
                            learnToast.show();
                        } else {
                            if (learnToast != null) {
                                learnToast.cancel();
                            }
                            switch (baseParcel.getResult()) {
                                case -7:
                                case -4:
                                case -3:
                                    msg = "Error:" + baseParcel.getResult() + ",学习失败，因为找不到遥控转发设备";
                                    if (learnToast != null) {
                                        learnToast.cancel();
                                    }
                                    learnToast = Toast.makeText(RCDVDActivity.this, msg, 3000);
                                    learnToast.show();
                                    break;
                                case 0:
                                    break;
                                default:
                                    if (learnToast != null) {
                                        learnToast.cancel();
                                    }
                                    msg = "Error:" + baseParcel.getResult() + "," + "学习失败";
                                    learnToast = Toast.makeText(RCDVDActivity.this, msg, 3000);
                                    learnToast.show();
                                    break;
                            }
                        }
                        Log.uploadLog(getApplicationContext(), RCDVDActivity.class.getName(), "DVD遥控器界面", "学习结果", msg);
                        // The manager receives every learn reply handled while learning, success
                        // or failure, after the toast and log.
                        rcController.onStudyResponse(baseParcel);
                    }
                } else if (baseParcel.getCmdType() == '\u1015') {
                    rcController.onStopStudyResponse(baseParcel);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onResumeHook() {
        super.onResumeHook();
    }

    @Override
    public void onCreateHook() {
        super.onCreateHook();
    }

    /**
     * lastFocusedId records the pressed key so refreshFocus can later restore its released image;
     * the pressed image is then shown on the view.
     */
    public void on_action_down(View view) {
        if (isEditing && lastFocusedId != -1 && lastFocusedId != view.getId()) {
            on_view_blur(view);
        }
        lastFocusedId = view.getId();
        //按下之后聚焦当前有按键值
        on_view_focus(view);
    }

    /**
     * Releasing a key restores its released image and cancels any repeat timer started by
     * begin_long_click, so repeated sending stops when the finger lifts.
     */
    public void on_action_up(View view) {
        if (isEditing) {
            on_view_blur(view);
        } else {
            on_view_blur(view);
        }
        cancelLongClick();
    }

    //失去焦点
    public void on_view_blur(View view) {
        // The tag is parsed as a decimal integer: a positive tag picks up[tag - 200], so "210"
        // gives the volume-up image, and a negative tag picks the definition fade image. setBounds
        // is required because setCompoundDrawables draws a drawable using its existing bounds.
        if (view != null) {
            switch (view.getId()) {
                case R.id.ic_power:
                case R.id.ic_mute:
                case R.id.ic_definition1:
                case R.id.ic_track:
                case R.id.ic_definition2:
                case R.id.ic_pause:
                case R.id.ic_play:
                case R.id.ic_stop:
                case R.id.ic_previous:
                case R.id.ic_next:
                case R.id.ic_back:
                case R.id.ic_rewind:
                case R.id.ic_forward:
                case R.id.ic_import:
                case R.id.ic_volumein:
                case R.id.ic_volumede:
                case R.id.ic_subtitle:
                    TextView aTextView = (TextView) view;
                    Drawable aUpDrawable = null;
                    int aImgName = Integer.parseInt((String) view.getTag(), 10);
                    if (aImgName > 0) {
                        aUpDrawable = getResources().getDrawable(up[aImgName - 200]);
                    } else if (aImgName < 0) {
                        aUpDrawable = getResources().getDrawable(R.drawable.ic_tv_definition_fade);
                    }
                    aUpDrawable.setBounds(0, 0, aUpDrawable.getMinimumWidth(), aUpDrawable.getMinimumHeight());
                    aTextView.setCompoundDrawables(null, aUpDrawable, null, null);
                    break;
                default:
                    break;
            }
        }
    }

    //获取焦点
    public void on_view_focus(View view) {
        // Mirrors on_view_blur with the down array and the definition focus image, so tag "204"
        // shows the stop key's pressed image.
        if (view != null) {
            switch (view.getId()) {
                case R.id.ic_power:
                case R.id.ic_mute:
                case R.id.ic_definition1:
                case R.id.ic_track:
                case R.id.ic_definition2:
                case R.id.ic_pause:
                case R.id.ic_play:
                case R.id.ic_stop:
                case R.id.ic_previous:
                case R.id.ic_next:
                case R.id.ic_back:
                case R.id.ic_rewind:
                case R.id.ic_forward:
                case R.id.ic_import:
                case R.id.ic_volumein:
                case R.id.ic_volumede:
                case R.id.ic_subtitle:
                    TextView aTextView = (TextView) view;
                    Drawable aDownDrawable = null;
                    int aImgName = Integer.parseInt((String) view.getTag(), 10);
                    if (aImgName > 0) {
                        aDownDrawable = getResources().getDrawable(down[aImgName - 200]);
                    } else if (aImgName < 0) {
                        aDownDrawable = getResources().getDrawable(R.drawable.ic_tv_definition_focus);
                    }
                    aDownDrawable.setBounds(0, 0, aDownDrawable.getMinimumWidth(), aDownDrawable.getMinimumHeight());
                    aTextView.setCompoundDrawables(null, aDownDrawable, null, null);
                    break;
                default:
                    break;
            }
        }

    }

    /**
     * In edit mode only the study step is reset. Otherwise the last view tagged "30" and the last
     * pressed key get their released images back. on_view_blur ignores a null view, which covers a
     * lastFocusedId with no matching view.
     */
    public void refreshFocus() {
        //重置学习状态
        if (isEditing) {
            rcController.setStudyStep((byte) 0);
        } else {
            if (lastView != null && lastView.getTag() != null && ((String) lastView.getTag()).equals("30")) {
                on_view_blur(lastView);
            }
            View lastFocusedView = findViewById(lastFocusedId);
            on_view_blur(lastFocusedView);
        }
    }

    //停止学习
    public void cancelStudy() {
        rcController.requestStopStudy();
    }

    /**
     * While learning, this only asks to stop learning and leaves isEditing and focus as they are.
     * Otherwise a true needUpload leaves edit mode and uploads changes before focus is refreshed.
     * Either way isLearning ends false and the study step is 0.
     */
    public void exitEditMode(boolean needUpload) {
        if (isLearning) {
            cancelStudy();
        } else {
            if (needUpload) {
                isEditing = false;
                warnIfUnsaved();
            }
            refreshFocus();
        }
        isLearning = false;
        rcController.setStudyStep((byte) 0);
    }

    /**
     * A negative return from uploadModifiedKeys is shown as a dialog saying there is nothing to
     * save.
     */
    public void warnIfUnsaved() {
        if (rcController.uploadModifiedKeys() < 0) {
            Log.println("当前没有数据需要保存");
            showDialog("当前没有数据需要保存");
        }
    }

    //点击按键事件
    public void on_key_click(View view) {
        // The study step resets only when a different key is clicked or no key is selected, so
        // clicking the same key again keeps its step; selectKey runs on every click with a tag. A
        // tag that fails to parse is caught, leaving the previous selection and curr_id unchanged.
        int key_property = -1;
        try {
            if (view.getTag() != null) {
                key_property = Integer.parseInt((String) view.getTag(), 10);
                if ((lastClickId != view.getId()) || rcController.currentKey == null) {
                    lastClickId = view.getId();
                    rcController.setStudyStep((byte) 0);
                    Log.println("======key_property===" + key_property);
                }
                rcController.selectKey(key_property);
            }
            curr_id = view.getId();
        } catch (Exception e) {
            e.printStackTrace();
        }
        // In edit mode a click opens the operation menu and sends nothing; otherwise the code is
        // sent only after checkKeyDataReady passes.
        if (isEditing) {
            showOperationMenu();
        } else {
            if (checkKeyDataReady()) {
                sendCurrentCode();
                Log.println("==key_property==" + key_property);
                // For property 1, onPowerOff runs after the code is sent and only when the key's
                // code index is 1.
                if (key_property == 1 && rcController.currentKey != null) {
                    if (rcController.currentKey.getCodeIndex() == 1) {
                        rcController.onPowerOff();
                    }

                }
            }
        }
    }

    /**
     * Checks run in order: key data ready, then a transmitter serial present (an empty one reuses
     * the -2 bind prompt), then the transmitter type (92 gets a not-supported dialog), then a
     * selected key. isLearning is set before study starts so learn replies are accepted.
     */
    public void startLearn() {
        byte keyType = 0;
        Log.println("====rcController.currKey===" + rcController.currentKey);
        if (checkKeyDataReady()) {
            if (TextUtils.isEmpty(rcController.getIrSerial())) {
                showSendResult(-2);
            } else if (rcController.getIrType() == 92) {
                showDialog("当前遥控转发设备不支持学习");
            } else if (rcController.currentKey != null) {
                isLearning = true;
                refreshFocus();
                rcController.setStudyStep((byte) 0);
                rcController.startStudy();
                String keyName = "";
                if (rcController.currentKey != null) {
                    keyName = rcController.currentKey.getKeyName();
                    keyType = rcController.currentKey.getType();
                }
                studyDialog.show(keyName, keyType);
            } else {
                showDialog("没有找到按键信息,可以到电器界面重新绑定！");
            }
        }
    }

    /**
     * The dialog limits names to 10 characters and shows errorText for an empty name;
     * KeyNameSavedListener receives the key to update.
     */
    public void renameKey(Key key) {
        String title = "修改按键名称";
        String message = getString(R.string.warm_input_hint2);
        String errorText = "名称不能为空";
        int maxLen = 10;
        inputDialog = new EditDialog(this, title, message, errorText, null, maxLen, new KeyNameSavedListener(this, key));
        inputDialog.show(key.getKeyName(), key);
    }

    public void renameCurrentKey() {
        if (rcController.currentKey != null) {
            renameKey(rcController.currentKey);
        }
    }

    public void onEditModeEntered() {

    }

    public void onEditModeExited() {

    }


    //修改按健的类型，即有几个码需要同时发送
    public void showKeyTypeDialog() {
        // The three choices sit at indexes 0, 1 and 2, and the key's type is used as the checked
        // index, so a type outside 0 to 2 leaves no valid checked item. dKey fixes which key the
        // confirm listener changes, even if the selection moves while the dialog is open.
        if (rcController.currentKey != null) {
            final Key dKey = rcController.currentKey;
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setTitle(getString(R.string.change_key_type));
            CharSequence[] codeTypes = {
                    getString(R.string.single_code), getString(R.string.double_code),
                    getString(R.string.combination_code)};
            int checkedItem = rcController.currentKey.getType();
            builder.setSingleChoiceItems(codeTypes, checkedItem, new DvdTypeSelectListener(this));
            builder.setPositiveButton(getString(R.string.sure), new DvdTypeConfirmListener(this, dKey))
                    .setNegativeButton(getString(R.string.cancel), new DvdTypeCancelListener(this));
            dialog = builder.create();
            dialog.show();
        }
    }

    public void onResetUi(){

    }

    /**
     * Called from RouterResponseReceiver and branching like onRouterResponse, except that a send
     * result of 0 shows no toast and every non-zero result outside -7, -4 and -3 gets a general
     * failure toast. The zero test reads the result field while the switch uses getResult().
     */
    public void handleLearnResult(BaseParcel baseParcel) {
        try {
            Log.println("===baseParcel==" + baseParcel);
            if (baseParcel != null) {
                String msg = "status:" + baseParcel.getResult();
                Log.println("===baseParcel==getCmdType==" + baseParcel.getCmdType());
                if (baseParcel.getCmdType() == '\u1017') {
                    if (baseParcel.result != 0) {
                        switch (baseParcel.getResult()) {
                            case -7:
                            case -4:
                            case -3:
                                msg = "Error:" + baseParcel.getResult() + ",控制影碟机失败，因为找不到遥控转发设备";
                                Toast toast = Toast.makeText(RCDVDActivity.this, msg, Toast.LENGTH_SHORT);
                                toast.show();
                                break;
                            default:
                                msg = "Error:" + baseParcel.getResult() + ",控制影碟机失败,欢迎您的反馈。\n服务热线：13000000000";
                                toast = Toast.makeText(this, msg, Toast.LENGTH_SHORT);
                                toast.show();
                                break;
                        }
                    }
                    Log.uploadLog(getApplicationContext(), RCDVDActivity.class.getName(), "DVD遥控器界面", "发送遥控码结果", msg);
                } else if (baseParcel.getCmdType() == '\u1013') {
                    //必须在学习状态才能监听接收
                    if (isLearning) {
                        if (baseParcel.getResult() == 0) {
                            if (learnToast != null) {
                                learnToast.cancel();
                            }
                            msg = "学习成功";
                            learnToast = Toast.makeText(RCDVDActivity.this, "学习成功", 3000);
                            learnToast.show();
                        } else {
                            if (learnToast != null) {
                                learnToast.cancel();
                            }
                            switch (baseParcel.getResult()) {
                                case -7:
                                case -4:
                                case -3:
                                    if (learnToast != null) {
                                        learnToast.cancel();
                                    }
                                    msg = "Error:" + baseParcel.getResult() + ",学习失败，因为找不到遥控转发设备";
                                    learnToast = Toast.makeText(RCDVDActivity.this, msg, 3000);
                                    learnToast.show();
                                    break;
                                default:
                                    if (learnToast != null) {
                                        learnToast.cancel();
                                    }
                                    msg = "Error:" + baseParcel.getResult() + "," + "学习失败";
                                    learnToast = Toast.makeText(RCDVDActivity.this, msg, 3000);
                                    learnToast.show();
                                    break;
                            }
                        }
                        Log.uploadLog(getApplicationContext(), RCDVDActivity.class.getName(), "DVD遥控器界面", "学习结果", msg);
                        rcController.onStudyResponse(baseParcel);
                    }
                } else if (baseParcel.getCmdType() == '\u1015') {
                    rcController.onStopStudyResponse(baseParcel);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Shared by both response handlers so each new learn toast can cancel the one before;
     * onDestroy cancels the last one.
     */
    Toast learnToast;

    /**
     * Only one of the two menu sections is visible, and click listeners are attached only to that
     * section, chosen by isEditing. inflater comes from onNetworkReady, so this must run after it.
     */
    public void showEditMenu() {
        View view = inflater.inflate(R.layout.smart_home_rc_edit_list, null);
        //修改名称
        TextView tv_change_rc_name = (TextView) view.findViewById(R.id.change_rc_name);
        //编辑遥控器
        TextView tv_edit_rc = (TextView) view.findViewById(R.id.edit_rc);
        // 保存按键图标
        TextView tv_save_btn = (TextView) view.findViewById(R.id.save_btn);
        //退出编辑
        TextView tv_exit_edit = (TextView) view.findViewById(R.id.exit_edit);
        // 保存按键图标
        TextView tv_save_btn2 = (TextView) view.findViewById(R.id.save_btn_2);
        //常规菜单及编辑菜单
        LinearLayout layout_normal = (LinearLayout) view.findViewById(R.id.layout_normal);
        LinearLayout layout_edit = (LinearLayout) view.findViewById(R.id.layout_edit);
        Log.println("===is_editing===" + isEditing);
        if (isEditing) {
            layout_normal.setVisibility(View.GONE);
            layout_edit.setVisibility(View.VISIBLE);
            tv_save_btn2.setOnClickListener(new RefreshClickListener(this));
            tv_exit_edit.setOnClickListener(new ExitEditClickListener(this));
        } else {
            layout_normal.setVisibility(View.VISIBLE);
            layout_edit.setVisibility(View.GONE);
            tv_change_rc_name.setOnClickListener(new ReloadClickListener(this));
            tv_edit_rc.setOnClickListener(new EnterEditClickListener(this));
            tv_save_btn.setOnClickListener(new RefreshAfterClickListener(this));
        }
        // A background drawable plus outside-touchable lets a touch outside close the popup; the
        // popup is placed below btn_edit and shifted left by the button's width.
        ColorDrawable dw = new ColorDrawable(0xb0000000);
        popupWindow = new PopupWindow(view, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        popupWindow.setBackgroundDrawable(dw);
        popupWindow.setFocusable(true);
        popupWindow.setOutsideTouchable(true);
        popupWindow.setTouchable(true);
        popupWindow.showAsDropDown(btn_edit, -btn_edit.getWidth(), 5);
    }

    /**
     * Replaced on each showEditMenu; dismissEditMenu closes only the most recent one.
     */
    PopupWindow popupWindow;

    /**
     * Any earlier operation popup is closed first so only one is shown. Learn is always offered;
     * rename and change type are added only when the selected key's property type is negative,
     * which is why the list holds at most three items.
     */
    public void showOperationMenu() {
        dismissOperationMenu();
        operationPopup = new OperationPopup(this, R.layout.smart_home_operation_list, R.id.listview);
        View contentView = operationPopup.contentView;
        ListView listView = (ListView) contentView.findViewById(R.id.listview);
        Button btn_cancel = (Button) contentView.findViewById(R.id.cancel);
        btn_cancel.setOnClickListener(new PanelClickListener(this));
        ArrayList<String> list = new ArrayList<String>(3);
        list.add(getString(R.string.study));
        if (rcController.currentKey != null) {
            if (rcController.currentKey.getPropertyType() < 0) {
                list.add(getString(R.string.change_key_name));
                list.add(getString(R.string.change_key_type));
            }
        }
        listAdapter = new ListBinder(this, listView, list, operationCallback);
        //在底部显示
        operationPopup.showAtLocation((View) findViewById(R.id.page_box), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
    }

    public void dismissEditMenu() {
        if (popupWindow != null) {
            popupWindow.dismiss();
        }
    }

    public void dismissOperationMenu() {
        if (operationPopup != null) {
            operationPopup.dismiss();
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    //返回键
    @Override
    public void onBack() {

        // If the operation menu is open, back only closes it. Otherwise the device id and remote
        // id are stored with the application under "RC", and backClass is started with request
        // code 2 before this screen finishes.
        if (operationPopup != null && operationPopup.isShowing()) {
            dismissOperationMenu();
        } else {
            ZZGXApplication app = (ZZGXApplication) this.getApplication();
            if (app != null) {
                Intent intent = new Intent();
                Log.println("device===id===" + deviceId + "====rc_id==" + rcController.getRemoteId());
                intent.putExtra("device_id", deviceId);
                intent.putExtra("rc_id", rcController.getRemoteId());
                app.putIntent("RC", intent);

            }
            Log.uploadLog(getApplicationContext(), RCDVDActivity.class.getName(), "DVD遥控器界面", "退出DVD遥控器界面", null);
            //返回上一级页面
            Utils.startActivityForResult(this, backClass, 2);
            finish();
        }
    }

    @Override
    protected void onDestroy() {
        // Cleanup order: stop any learning without uploading, release the manager, clear stored
        // prefs, unregister aReceiver, release the study dialog, cancel the repeat timer, drop the
        // MainService listener and close the edit menu, with super.onDestroy last.
        if (learnToast != null) {
            learnToast.cancel();
        }
        if (isLearning) {
            exitEditMode(false);
        }
        if (rcController != null) {
            rcController.release();
        }
        if (keyStorage != null) {
            keyStorage.clearPrefs();
        }
        if (aReceiver != null) {
            unregisterReceiver(aReceiver);
        }
        if (studyDialog != null) {
            studyDialog.release();
        }
        cancelLongClick();
        MainService.removeListener(RCDVDActivity.class.getName());
        dismissEditMenu();
        super.onDestroy();
    }

    //销毁長按事件
    public void cancelLongClick() {
        // A cancelled Timer drops its scheduled tasks and cannot be scheduled again, which is why
        // begin_long_click creates a new one each time.
        if (longClickTimer != null) {
            longClickTimer.cancel();
        }
    }

    class ButtonHolder {
        Button button;
    }

    /**
     * 远程控制器消息广播接收
     */
    class RouterResponseReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(final Context context, final Intent intent) {
            String action = intent.getAction();
            Log.println("==RCDVDActivity===onReceive====action==" + action);
            // Only the router-response action is handled; a parcel is passed to handleLearnResult,
            // which deals with all three command types.
            if (action.equals("app.sh.iuiot.action_router_response")) {
                BaseParcel parcel = intent.getParcelableExtra("router_response_parcel");
                if (parcel != null) {
                    handleLearnResult(parcel);
                }
            }
        }
    }

    /**
     * Any earlier timer is cancelled and a new one created even in edit mode, where the method
     * then returns without scheduling. For the six repeat keys the task runs at once and then
     * every getClickInterval milliseconds until cancelLongClick.
     */
    public void begin_long_click(final View view) {
        cancelLongClick();
        longClickTimer = new Timer();
        int resId = view.getId();
        if (isEditing) {
            return;
        }
        //这些按键长按时按间隔重复发送
        if (resId == R.id.ic_forward || resId == R.id.ic_rewind || resId == R.id.ic_subtitle
                || resId == R.id.ic_track || resId == R.id.ic_volumede || resId == R.id.ic_volumein) {
            longClickTimer.schedule(new LongClickTimerTask(this, view), 0, rcController.getClickInterval());
        }
    }

    /**
     * Unlike on_key_click, the key is selected and the study step set (0 when firstStep is true, 1
     * otherwise) only when the key changed or none is selected. The send here skips
     * checkKeyDataReady.
     */
    public void on_short_click(View view, boolean firstStep) {
        int property_id = -1;
        try {
            if (view.getTag() != null) {
                property_id = Integer.parseInt((String) view.getTag(), 10);
                if ((lastClickId != view.getId()) || (rcController.currentKey == null)) {
                    lastClickId = view.getId();
                    rcController.selectKey(property_id);
                    rcController.setStudyStep((byte) (firstStep ? 0 : 1));
                    Log.println("======key_property===" + property_id);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (isEditing) {
            showOperationMenu();
        } else {
            sendCurrentCode();
            // As in on_key_click, power-off handling follows the send only for property 1 with
            // code index 1.
            if (property_id == 1 && rcController.currentKey != null) {
                if (rcController.currentKey.getCodeIndex() == 1) {
                    rcController.onPowerOff();
                }
            }
            new DvdLongClickListener(this);
        }
    }
}
