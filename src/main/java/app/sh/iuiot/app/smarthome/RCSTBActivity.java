/*
 * Drives a set-top-box remote-control screen: it reads the appliance and remote ids from the
 * launch intent, builds a RemoteKeyManager to load key data, and binds touch, click and long-click
 * handlers to every on-screen key. A tap either sends the selected key's code or, in editing mode,
 * opens a list for studying, renaming or retyping the key. Router replies arrive as broadcasts and
 * are sorted in onRouterParcel into send results, study results and stop-study results. The
 * editing and learning flags and rcController.currentKey are the state that the press, study and
 * save paths share. Leaving the screen saves the ids into the application object and launches the
 * activity named by backClass.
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
import android.view.ViewGroup.LayoutParams;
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
import java.util.List;
import java.util.Timer;

/**
 * 机顶盒遥控器界面
 */
public class RCSTBActivity extends RCBaseActivity{

    /**
     * Created in initViews and again in onNetworkReady; showEditPopup uses it to inflate the edit
     * menu.
     */
    LayoutInflater inflater;

    /**
     * Loads, selects, sends and studies keys for this remote; built in initViews from rcId,
     * deviceId, extraText and rcCallback, and released in onDestroy.
     */
    RemoteKeyManager rcController;

    /**
     * Stays -1 only when the intent has no "rc_params" bundle; readIntentParams overwrites it
     * otherwise.
     */
    int rcId = -1;
    int deviceId = -1;
    String extraText = "";

    /**
     * Menu anchored under editButton; onDestroy dismisses it.
     */
    PopupWindow editPopup;

    /**
     * Bottom list of key operations; onBack closes it first if it is showing, before leaving the
     * screen.
     */
    OperationPopup operationPopup;

    ListBinder operationAdapter;

    /**
     * Created in onNetworkReady; onDestroy calls clearPrefs on it.
     */
    AppSettings remoteModel;

    /**
     * Activity that onBack starts; replaced when the intent names a class that Class.forName can
     * load.
     */
    Class backClass = DeviceListActivity.class;

    Toast toast;

    /**
     * True while the remote is in edit mode, where a tap opens the operation list instead of
     * sending a code.
     */
    boolean editing;

    TextView rcNameText;
    TextView backTitleText;
    ImageView editButton;

    boolean loaded;
    /**
     * Checked by clearFocusHighlight, which resets it only when its tag is the string "30".
     */
    View previousView;

    /**
     * Id of the view whose key was last selected; a tap on another view resets the study step.
     */
    int lastViewId;
    int lastClickedId;

    ImageView upImage;
    ImageView downImage;
    ImageView leftImage;
    ImageView rightImage;
    ImageView okImage;
    TextView menuText;
    TextView backText;
    TextView powerText;
    TextView muteText;

    TextView definition1Text;
    TextView definition2Text;
    TextView definition3Text;

    ImageView stbNum0Image;
    ImageView stbNum1Image;
    ImageView stbNum2Image;
    ImageView stbNum3Image;
    ImageView stbNum4Image;
    ImageView stbNum5Image;
    ImageView stbNum6Image;
    ImageView stbNum7Image;
    ImageView stbNum8Image;
    ImageView stbNum9Image;
    ImageView stbAddImage;
    ImageView stbSubImage;

    /**
     * Dialog shown while a key is being studied; built in onNetworkReady and released in
     * onDestroy.
     */
    StudyDirectionDialog codeSender;
    /**
     * Pulls back_class_name, rc_id and device_id from the "rc_params" bundle. If the bundle exists
     * but lacks an id key, Bundle.getInt yields 0, not the field's -1 default. An empty or
     * unloadable class name leaves backClass at its default.
     */
    public void readIntentParams(){
            Intent intent = getIntent();
            if(intent != null){
                Bundle extra = intent.getBundleExtra("rc_params");
                if(extra != null){
                    String className = extra.getString("back_class_name"); 
                    if(!TextUtils.isEmpty(className)){
                        try {
                            // A ClassNotFoundException is only printed, so backClass keeps its
                            // previous value.
                            backClass = Class.forName(className);
                        } catch (ClassNotFoundException e) {
                            e.printStackTrace();
                        }
                    }
                    rcId = extra.getInt("rc_id");  
                    deviceId = extra.getInt("device_id");
                }
   
            }
    }

    /**
     * Reads the intent before handing creation to the base class, so rcId, deviceId and backClass
     * are already set when initViews passes them to the RemoteKeyManager constructor.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        readIntentParams();
        super.onCreate(savedInstanceState);
    }
    
    /**
     * Logs entry to the screen, sets the set-top-box layout and then builds the views.
     */
    @Override
    public void initData() {
        Log.uploadLog(getApplicationContext(), RCSTBActivity.class.getName(), "机顶盒遥控器界面", "进入机顶盒遥控器界面", null);
        setContentView(R.layout.app_smarthome_rc_stb);
        initViews();
    }

    /**
     * Creates rcController before any listener is bound, since the handlers and onNetworkReady all
     * call into it.
     */
    @Override
    public void initViews() {
        super.initViews();
        rcController = new RemoteKeyManager(this, rcId, deviceId, extraText, rcCallback);
        editButton = (ImageView)findViewById(R.id.edit_btn);
        rcNameText = (TextView)findViewById(R.id.rc_name);
        backTitleText = (TextView)findViewById(R.id.back_title);
        inflater = LayoutInflater.from(this);
        powerText = (TextView)findViewById(R.id.item_power);
        menuText = (TextView)findViewById(R.id.item_menu);
        muteText = (TextView)findViewById(R.id.item_mute);
        backText = (TextView)findViewById(R.id.item_back);
        
        definition1Text = (TextView)findViewById(R.id.tv_definition1);
        definition2Text = (TextView)findViewById(R.id.tv_definition2);
        definition3Text = (TextView)findViewById(R.id.tv_definition3);
      
        okImage = (ImageView)findViewById(R.id.ic_ok);
        leftImage = (ImageView)findViewById(R.id.ic_left);
        rightImage = (ImageView)findViewById(R.id.ic_right);
        upImage = (ImageView)findViewById(R.id.ic_up);
        downImage = (ImageView)findViewById(R.id.ic_down);
        stbNum0Image = (ImageView)findViewById(R.id.ic_stb_num_0);
        stbNum1Image = (ImageView)findViewById(R.id.ic_stb_num_1);
        stbNum2Image = (ImageView)findViewById(R.id.ic_stb_num_2);
        stbNum3Image = (ImageView)findViewById(R.id.ic_stb_num_3);
        stbNum4Image = (ImageView)findViewById(R.id.ic_stb_num_4);
        stbNum5Image = (ImageView)findViewById(R.id.ic_stb_num_5);
        stbNum6Image = (ImageView)findViewById(R.id.ic_stb_num_6);
        stbNum7Image = (ImageView)findViewById(R.id.ic_stb_num_7);
        stbNum8Image = (ImageView)findViewById(R.id.ic_stb_num_8);
        stbNum9Image = (ImageView)findViewById(R.id.ic_stb_num_9);
        stbAddImage = (ImageView)findViewById(R.id.ic_stb_add);
        stbSubImage = (ImageView)findViewById(R.id.ic_stb_sub);
        
        // Listeners must be bound after every findViewById above; otherwise the key fields would
        // still be null.
        bindClickListeners();
        // Starts the first key-data load right after the views are ready.
        onNetworkReady();
    }

    /**
     * Rebuilds the settings object and the study dialog, sets the title from two string resources
     * (rendered through Html.fromHtml), then goes on to show the loading state and request key
     * data.
     */
    @Override
    public void onNetworkReady() {
        inflater = LayoutInflater.from(this);
        remoteModel = new AppSettings(this);
        
        codeSender = new StudyDirectionDialog(this, rcCallback);
        
        String rcName = getString(R.string.appliance_stb) + getString(R.string.remote_controller);
        rcNameText.setText(Html.fromHtml(rcName));   
        // Reuses the retry path: show the loading label and ask the controller for key data.
        onRouterFailed();
    }
    
    /**
     * Puts up the loading indicator and asks rcController for key data; rcCallback.onRCLoadSuccess
     * later dismisses the indicator.
     */
    @Override
    public void onRouterFailed() {
        showLoading(getString(R.string.router_loading_label));
        rcController.requestKeyData();
    }    
    
    /**
     * After connectivity returns, reloads key data unless the controller already reports state 1,
     * the value checkDeviceReady treats as ready.
     */
    @Override
    public void onNetworkConnected(Context context, Intent intent) {
        super.onNetworkConnected(context, intent);
        if(rcController.getInvalidId() != 1){
            onRouterFailed();
        }
    }
    
    /**
     * Turns a send result code into user feedback and a log entry. -1 with no current key shows a
     * toast; -1 with a key shows the not-studied dialog; -2 asks to bind a transmitter. Every
     * other value, including other negatives, logs the "sent" text.
     */
    public void showSendResult(int result){
            String operation = "已经发送遥控码";
            if(result < 0){
                if(result == -1){
                    if(rcController.currentKey == null){
                        operation = "找不到按键的相关信息";
                        showToast("找不到按键的相关信息");
                    }else{
                        operation = getString(R.string.key_not_study);
                        showDialog(operation,
                        new ConfirmStateCallback(this));
                    }
                }else if(result == -2){
                    operation = "你还没有绑定遥控转发器，是否现在绑定？";
                    askBindTransmitter();
                }
            }
            // The logged key id and code index are 0 when no key is selected.
            int id = 0;
            byte num = 0;
            if(rcController.currentKey != null){
                id = rcController.currentKey.getKeyId();
                num = rcController.currentKey.getCodeIndex();
            }
            Log.uploadLog(getApplicationContext(), RCSTBActivity.class.getName(), "机顶盒遥控器界面", "发送遥控码", "状态："+operation+";按键id:"+id+";遥控转发器序列号："+rcController.getTransmitterSerial() + ";第几个码：" + num);        
    }
    /**
     * Same result handling as showSendResult, but it actually sends the current key and uses
     * the Alt confirm and redirect callbacks.
     */
    public void sendCurrentKey(){
        // Sends first, then reports; result codes mean the same as in showSendResult.
        int result = rcController.sendCurrentKeyCode();
        String operation = "已经发送遥控码";
        if(result < 0){
            if(result == -1){
                if(rcController.currentKey == null){
                    operation = "找不到按键的相关信息";
                    showToast("找不到按键的相关信息");
                }else{
                    operation = getString(R.string.key_not_study);
                    showDialog(operation,
                    new ConfirmStateCallbackAlt(this));
                }
            }else if(result == -2){
                // Unlike showSendResult, the -2 case builds its dialog here with
                // StbDeviceListCallback rather than going through askBindTransmitter.
                operation = "你还没有绑定遥控转发器，是否现在绑定？";
                showDialog("你还没有绑定遥控转发器，是否现在绑定？",
                        new StbDeviceListCallback(this));
            }
        }
        // Same fallback as showSendResult: 0 for id and code index when there is no current key.
        int id = 0;
        byte num = 0;
        if(rcController.currentKey != null){
             id = rcController.currentKey.getKeyId();
             num = rcController.currentKey.getCodeIndex();
        }
        Log.uploadLog(getApplicationContext(), RCSTBActivity.class.getName(), "机顶盒遥控器界面", "发送遥控码", "状态："+operation+";按键id:"+id+";遥控转发器序列号："+rcController.getTransmitterSerial() + ";第几个码：" + num);
    }

       
    /**
     * Registers the router broadcast receiver and the MainService listener, which onDestroy
     * undoes, and creates the handler that rcCallback.onRCCodeSend posts to. It then attaches the
     * shared listeners.
     */
    @Override
    public void bindClickListeners() {
        routerReceiver = new RouterResponseReceiver();
        IntentFilter filter = new IntentFilter();
        filter.addAction("app.sh.iuiot.action_router_response");
        registerReceiver(routerReceiver, filter);
        // Listener keyed by this class name; onDestroy removes it with the same key.
        MainService.addListener(RCSTBActivity.class.getName(),this);
        
        // Must exist before any code-send callback arrives, because onRCCodeSend schedules
        // finishEdit on it.
        handler = new RCSTBMessageHandler(this);
        
        alphaEffect = new AlphaEffect();
        // The touch listener handles the press highlight, and the click listener handles the key
        // action.
        powerText.setOnTouchListener(touchListener);
        menuText.setOnTouchListener(touchListener);
        muteText.setOnTouchListener(touchListener);
        backText.setOnTouchListener(touchListener);
        definition1Text.setOnTouchListener(touchListener);
        definition2Text.setOnTouchListener(touchListener);
        definition3Text.setOnTouchListener(touchListener);

        okImage.setOnTouchListener(touchListener);  
        leftImage.setOnTouchListener(touchListener);
        rightImage.setOnTouchListener(touchListener);
        upImage.setOnTouchListener(touchListener);                
        downImage.setOnTouchListener(touchListener);
        stbNum0Image.setOnTouchListener(touchListener);
        stbNum1Image.setOnTouchListener(touchListener);
        stbNum2Image.setOnTouchListener(touchListener);
        stbNum3Image.setOnTouchListener(touchListener);        
        stbNum4Image.setOnTouchListener(touchListener);
        stbNum5Image.setOnTouchListener(touchListener);
        stbNum6Image.setOnTouchListener(touchListener);
        stbNum7Image.setOnTouchListener(touchListener);        
        stbNum8Image.setOnTouchListener(touchListener);
        stbNum9Image.setOnTouchListener(touchListener);
        stbAddImage.setOnTouchListener(touchListener);
        stbSubImage.setOnTouchListener(touchListener);
 
        // backTitleText and editButton get only click handling, with no press highlight.
        backTitleText.setOnClickListener(clickListener);
        powerText.setOnClickListener(clickListener);
        menuText.setOnClickListener(clickListener);
        muteText.setOnClickListener(clickListener);
        backText.setOnClickListener(clickListener);
        definition1Text.setOnClickListener(clickListener);
        definition2Text.setOnClickListener(clickListener);
        definition3Text.setOnClickListener(clickListener);
        downImage.setOnClickListener(clickListener);
        upImage.setOnClickListener(clickListener);
        leftImage.setOnClickListener(clickListener);
        rightImage.setOnClickListener(clickListener);
        okImage.setOnClickListener(clickListener);
        stbNum0Image.setOnClickListener(clickListener);
        stbNum1Image.setOnClickListener(clickListener);
        stbNum2Image.setOnClickListener(clickListener);
        stbNum3Image.setOnClickListener(clickListener);        
        stbNum4Image.setOnClickListener(clickListener);
        stbNum5Image.setOnClickListener(clickListener);
        stbNum6Image.setOnClickListener(clickListener);
        stbNum7Image.setOnClickListener(clickListener);        
        stbNum8Image.setOnClickListener(clickListener);
        stbNum9Image.setOnClickListener(clickListener);
        stbAddImage.setOnClickListener(clickListener);
        stbSubImage.setOnClickListener(clickListener);
        editButton.setOnClickListener(clickListener);
        
        // Auto-repeat applies only to the direction, digit and add/sub keys; ok, power, menu,
        // mute, back and the definition keys are left out here and again in begin_long_click.
        downImage.setOnLongClickListener(longClickListener);
        upImage.setOnLongClickListener(longClickListener);
        leftImage.setOnLongClickListener(longClickListener);
        rightImage.setOnLongClickListener(longClickListener);

        stbNum0Image.setOnLongClickListener(longClickListener);
        stbNum1Image.setOnLongClickListener(longClickListener);
        stbNum2Image.setOnLongClickListener(longClickListener);
        stbNum3Image.setOnLongClickListener(longClickListener);        
        stbNum4Image.setOnLongClickListener(longClickListener);
        stbNum5Image.setOnLongClickListener(longClickListener);
        stbNum6Image.setOnLongClickListener(longClickListener);
        stbNum7Image.setOnLongClickListener(longClickListener);        
        stbNum8Image.setOnLongClickListener(longClickListener);
        stbNum9Image.setOnLongClickListener(longClickListener);
        stbAddImage.setOnLongClickListener(longClickListener);
        stbSubImage.setOnLongClickListener(longClickListener);
    }

    
    /**
     * Controller callback. A successful upload of modified keys triggers another
     * uploadModifiedKeys call, and a finished load dismisses the loading indicator and reruns
     * onNetworkReady.
     */
    SwitchCallback rcCallback = new StbStudyCallback(this) {
        
        public void onRCUploadSuccess(String updateTag) {
            rcController.uploadModifiedKeys();
        }
        
        public void onRCPostSuccess(String updateTag) {
        }
        
        public void onRCLoadSuccess(String updateTag) {
            dismissLoading();
            onNetworkReady();
        }
        
        public void onRCCodeSendSuccess() {
        }

        // Ends study after the code has been sent: duration is in seconds, so a duration of 5
        // posts finishEdit(true) 5 × 1000 = 5000 ms later.
        public void onRCCodeSend(final byte duration){
            handler.postDelayed(new Runnable() {
                
                @Override
                public void run() {
                    Log.println("==== 发送的时间："+duration);
                    finishEdit(true);
                }
            }, duration * 1000);
        }

    };
    /**
     * Returns true only when rcController.getInvalidId() is 1. Any other value shows a dialog and
     * returns false; the message depends on the code, and unknown codes get the generic
     * load-failure text.
     */
    public boolean checkDeviceReady(){
        boolean ready = true;
        if(rcController.getInvalidId() != 1){
            String errorMessage = "获取按键信息失败，或许是网络不给力。\n如有任何疑问请联系我们：13000000000";
            switch (rcController.getInvalidId()) {
            case -6:
                errorMessage = "当前电器没有绑定遥控器。\n如有任何疑问请联系我们：13000000000";
                break;
            
            case -5:
                errorMessage = "当前绑定的遥控器不存在。\n如有任何疑问请联系我们：13000000000";
                break;
                
            // This code asks the user to bind a transmitter and returns early, so the generic
            // error dialog below is skipped.
            case -4:
                askBindTransmitter();
                return false;

            case -3:
                errorMessage = "当前电器没有绑定房间。\n如有任何疑问请联系我们：13000000000";
                break;
                
            case -2:
                errorMessage = "当前电器不存在，可能已经被删除。\n如有任何疑问请联系我们：13000000000";
                break;
                
            // The value used while key data is still loading; the user is told to retry shortly.
            case -2000:
                errorMessage = "正在加载按键信息中，请稍候再试";
                break;

            default:
                break;
            }
            // Reached for every non-ready code except -4.
            showDialog(errorMessage);
            ready = false;
        } 
        return ready;
    }
    /**
     * Offers to bind a transmitter; DeviceListRedirectCallback handles the confirmation.
     */
    public void askBindTransmitter(){
        showDialog("你还没有绑定遥控转发器，是否现在绑定？",
        new DeviceListRedirectCallback(this));
    }
    /**
     * Handles a tap on a key view. The view's tag is parsed as a decimal key id and selected on
     * rcController. In edit mode the operation list opens. Otherwise, once the device is ready,
     * the key code is sent.
     */
    public void on_key_click(View target){
        int keyId = -1;
        try { 
            
            if(target.getTag() != null){
                // A non-String or non-numeric tag throws, which the catch below swallows; keyId
                // then stays -1 and lastClickedId is not updated.
                keyId = Integer.parseInt((String) target.getTag(), 10);
                // The study step is reset only when the user moves to a different view or nothing
                // is selected, so repeated taps on one key keep the step.
                if(lastViewId != target.getId() || rcController.currentKey == null){
                    //== clear last acquired currKey
                    lastViewId = target.getId();
                    rcController.setStudyStep((byte)0);   
                    Log.println("======key_property==="+keyId);
                }
                // Selects the key on every tap, even the same view, so currentKey follows the
                // latest tag.
                rcController.selectKey(keyId);
            }
            lastClickedId = target.getId();
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Edit mode never sends a code; it only offers study, rename or type change for the key
        // just selected.
        if(editing){
            showOperationList();
        }else{
      
            if(checkDeviceReady()){
                sendCurrentKey();
                // Extra step for key id 1: when that key's current code index is 1 after sending,
                // rcController.onPowerOff runs. Other keys or code indexes skip it.
                if(keyId == 1 && rcController.currentKey != null && rcController.currentKey.getCodeIndex() == 1){
                    rcController.onPowerOff();
                }
            }
        }        
    }

    
    /**
     * reset image views in target layout
     */
    public void on_view_blur(View target){
        // img stays null for any tag the branches below do not match.
        Drawable img = null;
        if(target != null){
            switch(target.getId()){
            case R.id.item_power://==电源
            case R.id.item_mute://==静音
            case R.id.item_menu://
            case R.id.item_back://==返回
            case R.id.tv_definition1:
            case R.id.tv_definition2:
            case R.id.tv_definition3:{
                TextView textView = (TextView)target;
                int buttonId = Integer.parseInt((String) target.getTag(), 10);
            // Text keys take their fade icon from the tag: 300 uses fadeIcons[0], 302 uses
            // fadeIcons[1], 301 and 303 use fixed drawables, and any negative tag uses the
            // definition fade icon.
            if(buttonId == 300){
                img = getResources().getDrawable(rcController.fadeIcons[(buttonId - 300)]);
            }else if(buttonId == 301){//== 菜单键
                img = getResources().getDrawable(R.drawable.ic_tv_menu_fade);
            
             }else if(buttonId == 303){//==返回键
                 img = getResources().getDrawable(R.drawable.ic_tv_back_fade);
             }else if(buttonId == 302){

                 img = getResources().getDrawable(rcController.fadeIcons[(buttonId - 301)]);
             }else if(buttonId < 0){
                 img = getResources().getDrawable(R.drawable.ic_tv_definition_fade);
                          
             }
                // setCompoundDrawables uses the drawable's own bounds, so they are set to its
                // minimum size first or the icon would not be drawn at a usable size.
                img.setBounds(0, 0, img.getMinimumWidth(), img.getMinimumHeight());
                textView.setCompoundDrawables(null, img, null, null);                
                }break;
            case R.id.ic_right://==右键        
            case R.id.ic_left://==左键
            case R.id.ic_up://==上键
            case R.id.ic_ok://==ok键
            case R.id.ic_down://==下键
            case R.id.ic_stb_add:
            case R.id.ic_stb_num_0:
            case R.id.ic_stb_sub:
            case R.id.ic_stb_num_1:
            case R.id.ic_stb_num_2:
            case R.id.ic_stb_num_3:
            case R.id.ic_stb_num_4:
            case R.id.ic_stb_num_5:
            case R.id.ic_stb_num_6:
            case R.id.ic_stb_num_7:
            case R.id.ic_stb_num_8:
            case R.id.ic_stb_num_9:
                {
                ImageView imageView = (ImageView)target;
                // Image keys map tags to fadeIcons by offset. For example, 305 gives index 3, 304
                // gives 7, 310 gives 17, 311 gives 8, and 320 gives 18.
                int buttonId = Integer.parseInt((String) target.getTag(), 10);
                
                    if(buttonId < 310 && buttonId != 304){
                        img = getResources().getDrawable(rcController.fadeIcons[buttonId - 302]);
                    }else if(buttonId == 304){
                        img = getResources().getDrawable(rcController.fadeIcons[buttonId - 297]);
                    }else if(buttonId > 310 && buttonId != 320 && buttonId != 321){
                        img = getResources().getDrawable(rcController.fadeIcons[buttonId - 303]);
                    }else if(buttonId == 320){
                        img = getResources().getDrawable(rcController.fadeIcons[buttonId - 302]);
                    }else if(buttonId == 321){
                        img = getResources().getDrawable(rcController.fadeIcons[buttonId - 302]);
                    }else if(buttonId == 310){
                        img = getResources().getDrawable(rcController.fadeIcons[buttonId - 293]);
                    }
                imageView.setImageDrawable(img);                
                }break;

            }
        }        
    }
    /**
     * set image view in target layout as pretty state
     */
    public void on_view_focus(View target){
        // Mirrors on_view_blur exactly but takes icons from focusIcons, so both arrays must line
        // up index for index.
        Drawable img = null;
        if(target != null){
            switch(target.getId()){
            case R.id.item_power://==电源
            case R.id.item_mute://==静音
            case R.id.item_menu://
            case R.id.item_back://==返回
            case R.id.tv_definition1:
            case R.id.tv_definition2:
            case R.id.tv_definition3:{
                TextView textView = (TextView)target;
                int buttonId = Integer.parseInt((String) target.getTag(), 10);
            // Same tag-to-index rules as the fade path: 300 uses focusIcons[0] and 302 uses
            // focusIcons[1].
            if(buttonId == 300){
                img = getResources().getDrawable(rcController.focusIcons[(buttonId - 300)]);
            }else if(buttonId == 301){//== 菜单键
                img = getResources().getDrawable(R.drawable.ic_tv_menu_focus);
            
             }else if(buttonId == 303){//==返回键
                 img = getResources().getDrawable(R.drawable.ic_tv_back_focus);
             }else if(buttonId == 302){

                 img = getResources().getDrawable(rcController.focusIcons[(buttonId - 301)]);
             }else if(buttonId < 0){
                 img = getResources().getDrawable(R.drawable.ic_tv_definition_focus);
                          
             }
                img.setBounds(0, 0, img.getMinimumWidth(), img.getMinimumHeight());
                textView.setCompoundDrawables(null, img, null, null);                
                }break;

            case R.id.ic_right://==右键        
            case R.id.ic_left://==左键
            case R.id.ic_up://==上键
            case R.id.ic_ok://==ok键
            case R.id.ic_down://==下键
            case R.id.ic_stb_add:
            case R.id.ic_stb_num_0:
            case R.id.ic_stb_sub:
            case R.id.ic_stb_num_1:
            case R.id.ic_stb_num_2:
            case R.id.ic_stb_num_3:
            case R.id.ic_stb_num_4:
            case R.id.ic_stb_num_5:
            case R.id.ic_stb_num_6:
            case R.id.ic_stb_num_7:
            case R.id.ic_stb_num_8:
            case R.id.ic_stb_num_9:
                {
                ImageView imageView = (ImageView)target;
                int buttonId = Integer.parseInt((String) target.getTag(), 10);
                    // Same offsets as on_view_blur, for example tag 305 → focusIcons[3] and tag
                    // 320 → focusIcons[18].
                    if(buttonId < 310 && buttonId != 304){
                        img = getResources().getDrawable(rcController.focusIcons[buttonId - 302]);
                    }else if(buttonId == 304){
                        img = getResources().getDrawable(rcController.focusIcons[buttonId - 297]);
                    }else if(buttonId > 310 && buttonId != 320 && buttonId != 321){
                        img = getResources().getDrawable(rcController.focusIcons[buttonId - 303]);
                    }else if(buttonId == 320){
                        img = getResources().getDrawable(rcController.focusIcons[buttonId - 302]);
                    }else if(buttonId == 321){
                        img = getResources().getDrawable(rcController.focusIcons[buttonId - 302]);
                    }else if(buttonId == 310){
                        img = getResources().getDrawable(rcController.focusIcons[buttonId - 293]);
                    }
                imageView.setImageDrawable(img);                
                }break;
            default:break;
            }
        }
    }

    
    /**
     * Called on touch down: records the pressed view in focusedId, which clearFocusHighlight later
     * uses to find the view to reset, and shows its focus icon.
     */
    public void on_action_down(View target){
        if(editing && focusedId != -1){
            if(focusedId != target.getId())
            on_view_blur(target);
        }
        // focusedId stays at this view after release; -1 means nothing has been pressed yet.
        focusedId = target.getId();
        
        on_view_focus(target);
        
    }
    /**
     * Called on touch up: restores the fade icon in both modes.
     */
    public void on_action_up(View target){
        if(editing){
            on_view_blur(target);
        }else{
            on_view_blur(target);
        }
        
        // Stops any auto-repeat timer started by a long press, so repeated sends end when the
        // finger lifts.
        cancelLongClick();
    }
    /**
     * reset focused image view state
     */
    public void clearFocusHighlight(){
        // In edit mode only the study step is reset. Otherwise the pressed key and any
        // previousView tagged "30" get their fade icons back. With focusedId still -1,
        // findViewById returns null, which on_view_blur ignores.
        if(editing){
            rcController.setStudyStep((byte)0);
        }else{
            if(previousView != null && previousView.getTag() != null && ((String)previousView.getTag()).equals("30")){
                on_view_blur(previousView);
            }
            on_view_blur(findViewById(focusedId));
        }
         
    }
    
    /**
     * Click positions follow the order showOperationList adds items: 0 study, 1 rename, 2 change
     * type. The list is closed after any click.
     */
    ListCallback operationListener = new OperationListCallback(this) {
        public void onListBind(ListBinder listBinder, ButtonHolder holder, Object data, int position, int max) {
            holder.button.setText((String)data);
        }
        
        public void onListClick(ListBinder listBinder, Object data, int position, int max) {
            switch (position) {
            case 0:
                studyKey();
                break;
                
            case 1:
                renameCurrentKey();
                break;
                
            case 2:
                showKeyTypeDialog();
                break;
            default:
                break;
            }
            
            dismissOperationList();
        } 
    };

    /**
     * show operation list of given pretty key
     */
    public void showOperationList(){
        // Closes any open list first, so only one operation popup is on screen at a time.
        dismissOperationList();

        operationPopup = new OperationPopup(this, R.layout.smart_home_operation_list, R.id.listview);
        View parentView = operationPopup.contentView;
        ListView resultList = (ListView)parentView.findViewById(R.id.listview);                  
        Button cancelButton = (Button)parentView.findViewById(R.id.cancel);
        cancelButton.setOnClickListener(new StbRefreshClickListener(this));
        // "Study" is always offered; rename and type change are added only for keys whose original
        // id is negative, so otherwise the list has a single item.
        ArrayList<String> operations =  new ArrayList<String>(5);
        operations.add(getString(R.string.study));
        if(rcController.currentKey != null){
            if(rcController.currentKey.getOriginalId() < 0){
                operations.add(getString(R.string.change_key_name));
                operations.add(getString(R.string.change_key_type));
            }
        }
        operationAdapter = new ListBinder(this, resultList, operations, operationListener);
        // Shown at the bottom centre of the page_box view.
        operationPopup.showAtLocation((View) findViewById(R.id.page_box), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
    }

    public void dismissOperationList(){
        if(operationPopup != null){
            operationPopup.dismiss();
        }
    }
    public void dismissEditPopup(){
        if(editPopup != null){
            editPopup.dismiss();
        }
    }
    /**
     * Builds the edit menu. In edit mode it shows save and exit; otherwise it shows rename,
     * enter-edit and done. Each menu button gets its own listener bound to this activity.
     */
    public void showEditPopup(){
        View parentView = inflater.inflate(R.layout.smart_home_rc_edit_list, null);
        TextView renameButton = (TextView)parentView.findViewById(R.id.change_rc_name);
        TextView enterButton = (TextView)parentView.findViewById(R.id.edit_rc);
        TextView normalSaveButton = (TextView)parentView.findViewById(R.id.save_btn);
        TextView cancelButton = (TextView)parentView.findViewById(R.id.exit_edit);
        TextView saveButton = (TextView)parentView.findViewById(R.id.save_btn_2);
        LinearLayout normalLayout = (LinearLayout)parentView.findViewById(R.id.layout_normal);
        LinearLayout editLayout = (LinearLayout)parentView.findViewById(R.id.layout_edit);
        
        if(editing){
            normalLayout.setVisibility(View.GONE);
            editLayout.setVisibility(View.VISIBLE);
            saveButton.setOnClickListener(new StbSaveClickListener(this));
            cancelButton.setOnClickListener(new StbExitEditClickListener(this));
        }else{
            normalLayout.setVisibility(View.VISIBLE);
            editLayout.setVisibility(View.GONE);
            renameButton.setOnClickListener(new StbUpdateClickListener(this));
            enterButton.setOnClickListener(new StbEnterEditClickListener(this));
            normalSaveButton.setOnClickListener(new StbDoneClickListener(this));
        }        
            // Black background with alpha 0xb0 (176 of 255, about 69% opaque).
            ColorDrawable dw = new ColorDrawable(0xb0000000);
            
            // Constructed focusable and sized to its content; a new PopupWindow is built on every
            // call.
            editPopup = new PopupWindow(parentView,  LayoutParams.WRAP_CONTENT,
                    LayoutParams.WRAP_CONTENT, true);                    
        editPopup.setBackgroundDrawable(dw);
        editPopup.setFocusable(true);
        // PopupWindow needs a background drawable (set above) for outside touches to dismiss it on
        // older Android releases.
        editPopup.setOutsideTouchable(true);
        editPopup.setTouchable(true);
        // Dropped below editButton, shifted left by the button's width and down 5 px.
        editPopup.showAsDropDown(editButton, -editButton.getWidth(),5);
    }    

    /**
     * Key-rename dialog created by showRenameKeyDialog.
     */
    EditDialog inputDialog;
    /**
     * Starts studying the current key. Checks run in this order: device ready, transmitter bound,
     * transmitter type not 0x5c, key selected. Only when all pass does it set learning, start
     * study and open the study dialog.
     */
    public void studyKey(){
        Log.println("====rcController.currKey==="+rcController.currentKey);
        if(checkDeviceReady()){
            // An empty transmitter serial reuses showSendResult's -2 path, which both prompts for
            // binding and logs the attempt.
            if(TextUtils.isEmpty(rcController.getTransmitterSerial())){
                showSendResult(-2);//重新绑定遥控转发器
            }else if(rcController.getTransmitterType() == 0x5c){
                showDialog("当前遥控转发设备不支持学习");
            }else{
                if(rcController.currentKey != null){
                    // learning must be true before any study reply arrives, because onRouterParcel
                    // ignores study results while it is false.
                    learning = true;
                    clearFocusHighlight();
                    rcController.startStudy();
    
                    String keyName = "";
                    byte keyType = 0;
                    if(rcController.currentKey != null){
                        keyName = rcController.currentKey.getName();
                        keyType = rcController.currentKey.getKeyType();
                    }      
                    // The dialog gets the key's name and type; they stay "" and 0 if no key is
                    // selected.
                    codeSender.show(keyName, keyType);
                }
                else{
                    showDialog("没有找到按键信息,可以到电器界面重新绑定！");
                }
            }
        }
    }
    /**
     * Opens a text dialog prefilled with the key's current name; the error text is shown for an
     * empty name. StbKeyRenameCallback receives the result for that same key.
     */
    public void showRenameKeyDialog(Key currKey){
        inputDialog = new EditDialog(this,
                "修改按键名称", getString(R.string.warm_input_hint2),
                "名称不能为空", null, 10,
                new StbKeyRenameCallback(this, currKey));
        inputDialog.show(currKey.getName(), currKey);
    }
    public void renameCurrentKey(){
        if(rcController.currentKey != null)
        showRenameKeyDialog(rcController.currentKey);
    }
    /**
     * Single-choice dialog whose checked row is the key's type, so types 0, 1 and 2 line up with
     * single, double and combination code in that order. The key is captured at open time, so the
     * confirm listener changes that key even if the selection moves.
     */
    public void showKeyTypeDialog(){
        if(rcController.currentKey != null){ 
            final Key currKey = rcController.currentKey;
            AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(this);
            dialogBuilder.setTitle(getString(R.string.change_key_type));
            CharSequence[] items = new CharSequence[] { 
                    getString(R.string.single_code), 
                    getString(R.string.double_code), 
                    getString(R.string.combination_code) 
            };
    
            dialogBuilder.setSingleChoiceItems(items, rcController.currentKey.getKeyType(), new StbSelectionDialogListener(this));
            
            dialogBuilder.setPositiveButton(getString(R.string.sure), new StbKeyBindDialogListener(this, currKey))
            .setNegativeButton(getString(R.string.cancel), new StbDialogCancelListener(this));
            
            // Kept in alertDialog, where the dialog listeners can reach it.
            alertDialog = dialogBuilder.create();
            alertDialog.show();
        }
    }
    public void onKeyEditStart(){
        
    }
    public void onKeyEditCancel(){
        
    }
    
    public void onKeyEditDone(){

    }
    /**
     * Persists keys changed during study through the controller.
     */
    public void saveKeyData(){
        rcController.saveModifiedKeys();
    }

    /**
     * Ends a study or edit step. After a study it only saves key data. Otherwise it leaves edit
     * mode and uploads when upload is true, and in both cases clears the highlight. Every path
     * then clears learning and resets the study step.
     */
    public void finishEdit(boolean upload) {
        if(learning){
            saveKeyData();
        }else {
            // onRCCodeSend passes true and onDestroy passes false, so only the delayed post-send
            // call leaves edit mode.
            if(upload){
                editing = false;
                warnNothingToSave();
            }
            clearFocusHighlight();
            
        }
        // Cleared after both branches, so a later study reply is ignored until studyKey sets it
        // again.
        learning = false;
        rcController.setStudyStep((byte)0);
    }
    /**
     * 如果没有需要保存的数据，则提示对话框
     */
    public void warnNothingToSave() {
        // A negative result from uploadModifiedKeys is taken to mean there was nothing to upload.
        int saveState = rcController.uploadModifiedKeys();
        if(saveState < 0){
                showDialog("当前没有数据需要保存");
        }
    }

    /**
     * True from studyKey until finishEdit; onRouterParcel and onDestroy both check it.
     */
    boolean learning;

    
    /**
     * Registered in bindClickListeners and unregistered in onDestroy.
     */
    RouterResponseReceiver routerReceiver;
    /**
     * Receives router replies under the app's response action and hands any attached BaseParcel to
     * onRouterParcel; a missing parcel is ignored.
     */
    class RouterResponseReceiver extends BroadcastReceiver{
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            Log.println("==RCSTBActivity===onReceive====action=="+action);
            if(action.equals("app.sh.iuiot.action_router_response")){
                BaseParcel baseParcel = intent.getParcelableExtra("router_response_parcel");
                if(baseParcel != null)
                    onRouterParcel(baseParcel);
            }
        }
    }
    @Override
    protected void onStop() {
        super.onStop();
    }
    /**
     * Back closes the operation list if it is showing. Otherwise it stores device_id and rc_id in
     * the application under "RC", logs the exit, starts backClass with request code 2 and finishes
     * this screen.
     */
    @Override
    public void onBack() {
        if(operationPopup != null && operationPopup.isShowing()){
            dismissOperationList();
        }else{
            
        ZZGXApplication application = (ZZGXApplication) getApplication();
        if(application != null){
            Intent intent = new Intent();
            Log.println("device===id==="+deviceId+"====rc_id=="+rcController.getRcId());
            intent.putExtra("device_id", deviceId);
            // Uses the controller's rcId rather than the field, so an id changed after loading is
            // the one passed back.
            intent.putExtra("rc_id", rcController.getRcId());
            application.putIntent("RC", intent);
            
        }
        Log.uploadLog(getApplicationContext(), RCSTBActivity.class.getName(), "机顶盒遥控器界面", "退出机顶盒遥控器界面", null);
        //launch last activity
        Utils.startActivityForResult(this, backClass, 2);
        
        finish();
        }
    }
    /**
     * Tears down in order: toast, repeat timer, an unfinished study (saved through
     * finishEdit(false)), controller, preferences, receiver, study dialog, service listener and
     * edit popup, before the base class runs.
     */
    @Override
    protected void onDestroy() {
        if(toast != null){
            toast.cancel();
        }
        cancelLongClick();
        if(learning){
            // With learning still true, this call takes the save branch rather than the upload
            // branch.
            finishEdit(false);
        }
        if(rcController != null){
            rcController.release();
        }
        if(remoteModel != null){
            remoteModel.clearPrefs();
        }
        if(routerReceiver != null){
            unregisterReceiver(routerReceiver);
        }
        if(codeSender != null){
            codeSender.release();
        }
        
        cancelLongClick();
        MainService.removeListener(RCSTBActivity.class.getName());
        dismissEditPopup();
        super.onDestroy();
    }
    /**
     * Row holder for the operation list; onListBind writes the operation text into its button.
     */
    class ButtonHolder{
        Button button;
    }
    /**
     * Created in bindClickListeners; onRCCodeSend posts delayed work to it.
     */
    Handler handler;
    AlphaEffect alphaEffect;
    
    final byte codeOne = 100;
    
    /**
     * Sorts router replies by command type. Send results toast errors and are always logged. Study
     * results are handled only while learning: they toast success or failure, log it and forward
     * the parcel to rcController.onStudyResponse. Stop-study replies go to
     * rcController.onStopStudyResponse whether or not learning is set. Exceptions are printed, not
     * rethrown.
     */
    public void onRouterParcel(BaseParcel baseParcel){
        try {
            Log.println("===baseParcel=="+baseParcel);
            if(baseParcel != null){
                Log.println("===baseParcel==getCmdType=="+baseParcel.getCmdType());
                String msg = "status:"+baseParcel.getStatus();
                // Send-result reply: status 0 is silent and every other status shows a toast.
                if(baseParcel.getCmdType() == '\u1017'){
                    switch (baseParcel.getStatus()) {
                    case 0:  

                        break;
                    // Statuses -7, -4 and -3 fall through to one case and share the "transmitter
                    // not found" message.
                    case -7:

                    case -4:                          

                    case -3: 
                        msg = "Error:"+baseParcel.getStatus() + ",控制机顶盒失败，因为找不到遥控转发设备";
                        showToast(msg);
                        break;
                        
                    default:
                        msg = "Error:"+baseParcel.getStatus() + ",控制机顶盒失败";
                        showToast(msg);
                        break;
                    }  
                    // Logged for every status, including 0, where msg stays "status:0".
                    Log.uploadLog(getApplicationContext(), RCSTBActivity.class.getName(), "机顶盒遥控器界面", "发送码值结果", msg);
                }else if(baseParcel.getCmdType() == '\u1013'){ 
                    // Study replies that arrive outside a study are dropped without logging or
                    // forwarding.
                    if(learning){
                        // A new toast cancels the previous one first, so messages do not queue.
                        if(baseParcel.getStatus() == 0){
                            if(toast != null){
                                toast.cancel();
                            }
                             msg = "学习成功";
                            showToast("学习成功");
                        }else{
                            if(toast != null){
                                toast.cancel();
                            }
                            switch (baseParcel.getStatus()) {
    
                            case -7:

                            case -4:                          
    
                            case -3: 
                                msg = "Error:"+baseParcel.getStatus() + ",学习失败，因为找不到遥控转发设备";
                                showToast(msg);
                                break;
                                
                            case 0:  
                                break;
                                
                            default:
                                msg = "Error:"+baseParcel.getStatus() + ",学习失败";
                                showToast(msg);
                                break;
                            }
                        }
                        Log.uploadLog(getApplicationContext(), RCSTBActivity.class.getName(), "机顶盒遥控器界面", "学习结果", msg);
                        // The controller gets the parcel whatever the status was.
                        rcController.onStudyResponse(baseParcel);
                    }
                    
                }else if(baseParcel.getCmdType() == '\u1015'){
                    // Forwarded even when learning is false.
                    rcController.onStopStudyResponse(baseParcel);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        } 
    }

    /**
     * A cancelled Timer cannot be scheduled again, which is why begin_long_click creates a new one
     * each time.
     */
    public void cancelLongClick(){
        if(longClickTimer != null){
            longClickTimer.cancel();
        }
    }
    Timer longClickTimer;
    
    View.OnLongClickListener longClickListener = new StbLongClickListener(this);
    /**
     * -1 until a key is first pressed; on_action_down updates it.
     */
    int focusedId = -1;
    /**
     * Starts auto-repeat for a long press: any previous timer is cancelled and a new one created.
     * The repeat task is scheduled only outside edit mode and not for power, menu, mute, back or
     * ok.
     */
    public void begin_long_click(View view){
        cancelLongClick();
        longClickTimer = new Timer();
        int viewId = view.getId();
        if(!editing && viewId != R.id.item_power && viewId != R.id.item_menu && viewId != R.id.item_mute && viewId != R.id.item_back && viewId != R.id.ic_ok){
            // Delay 0 runs the first repeat at once, then again every getClickInterval
            // milliseconds (fixed delay) until cancelLongClick.
            longClickTimer.schedule(new StbLongClickTimerTask(this, view), 0, rcController.getClickInterval());
    
        }
    }

    AlertDialog.Builder dialogBuilder;
    final int delayMillis = 3 * 1000;
    byte pendingCode;
    AlertDialog alertDialog;
    
    View.OnClickListener clickListener = new StbKeyClickListener(this);
    View.OnTouchListener touchListener = new RemoteKeyTouchListener(this);

    final byte codeTwo = 101;
    final byte codeThree = 102;
    final byte codeFour = 103;
    final byte codeFive = 104;
    final byte codeSix = 105;
}
