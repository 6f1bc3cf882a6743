/*
 * Runs the custom remote-control screen, a grid of nine user-defined keys that either send a
 * learned infrared code or, in edit mode, open a per-key menu for studying, renaming or retyping
 * the key. Intent extras set the remote id, device id and return screen, and a RemoteKeyManager
 * built from them loads key data, sends codes and drives studying. Router replies come back as a
 * broadcast, which onRouterResponse sorts by command type before handing study results to the
 * manager. The editMode and studying flags, along with focusedViewId, are read by the touch
 * listener to decide whether a tap sends, selects or is ignored.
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
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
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
import app.sh.iuiot.custom.smarthome.OperationPopup;
import app.sh.iuiot.smarthome.model.table.Key;
import app.sh.iuiot.utils.EditDialog;
import app.sh.iuiot.utils.Log;
import app.sh.iuiot.utils.Utils;

import java.util.ArrayList;

/**
 * Activity state is split between the controller (key data, save state, study step) and the flags
 * declared at the bottom of the class, which the nested listeners read directly.
 */
public class RCCustomActivity extends RCBaseActivity{
    /**
     * Stays -1 unless the intent carries an "rc_params" bundle.
     */
    int rcId = -1;
    int deviceId = -1;
    /**
     * Always passed as an empty string to the RemoteKeyManager constructor.
     */
    String keyTag = "";
    /**
     * Screen opened by onBack; stays DeviceListActivity unless the intent names another class that
     * can be loaded.
     */
    Class backClass = DeviceListActivity.class;

    /**
     * The intent is read before super.onCreate so that rcId, deviceId and backClass already hold
     * their final values when the base class's onCreate runs.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        readIntentParams();
        super.onCreate(savedInstanceState);
    }

    public void readIntentParams(){
        Intent rcParams = this.getIntent();
        // With no intent or no "rc_params" bundle, every field keeps its default.
        if(rcParams != null){
            Bundle bundle = rcParams.getBundleExtra("rc_params");
            if(bundle != null){
                String backClassName = bundle.getString("back_class_name");
                // An empty or missing class name keeps the default, and a name that cannot be
                // loaded only prints the stack trace.
                if (!TextUtils.isEmpty(backClassName)) {
                    try {
                        backClass = Class.forName(backClassName);
                    } catch (ClassNotFoundException e) {
                        e.printStackTrace();
                    }
                }
                // Bundle.getInt yields 0 for an absent key, so a bundle missing "rc_id" or
                // "device_id" sets these to 0, not -1.
                rcId = bundle.getInt("rc_id");
                deviceId = bundle.getInt("device_id");
            }
        }
    }

    @Override
    public void initData() {
        setContentView(R.layout.app_smarthome_rc_custom);

        initViews();

        // Logs entry to the screen; onBack logs the matching exit.
        Log.uploadLog(getApplicationContext(), RCCustomActivity.class.getName(), "自定义遥控器界面", "进入自定义遥控器界面", null);
    }

    @Override
    public void initViews(){
        super.initViews();

        // The controller has to exist before the listeners are bound and before onNetworkReady
        // asks it for key data.
        controller = new RemoteKeyManager(this, rcId, deviceId, keyTag, controllerCallback);

        // Views are looked up before bindClickListeners, which attaches listeners to them and
        // would fail on null references.
        editBtn = (ImageView)findViewById(R.id.edit_btn);
        rcNameText = (TextView)findViewById(R.id.rc_name);

        backTitle = (TextView)findViewById(R.id.back_title);

        customKey0 = (TextView)findViewById(R.id.custom_0);
        customKey1 = (TextView)findViewById(R.id.custom_1);
        customKey2 = (TextView)findViewById(R.id.custom_2);
        customKey3 = (TextView)findViewById(R.id.custom_3);
        customKey4 = (TextView)findViewById(R.id.custom_4);
        customKey5 = (TextView)findViewById(R.id.custom_5);
        customKey6 = (TextView)findViewById(R.id.custom_6);
        customKey7 = (TextView)findViewById(R.id.custom_7);
        customKey8 = (TextView)findViewById(R.id.custom_8);

        // Listeners go on first, so the receiver is registered before the key-data request in
        // onNetworkReady can produce a router reply.
        bindClickListeners();
        onNetworkReady();
    }

    @Override
    public void bindClickListeners(){
        // This receiver is unregistered in onDestroy, paired with the registration below.
        responseReceiver = new ResponseReceiver();

        IntentFilter filter = new IntentFilter();
        filter.addAction("app.sh.iuiot.action_router_response");
        registerReceiver(responseReceiver, filter);

        // Registration is keyed by the class name, and onDestroy removes it with the same key.
        MainService.addListener(RCCustomActivity.class.getName(), this);

        handler = new ActivityHandler2(this);

        editBtn.setOnClickListener(clickListener);

        backTitle.setOnClickListener(clickListener);

        // Every key shares the same touch logic and differs only in the callback whose
        // onKeyReleased runs on a plain tap.
        customKey0.setOnTouchListener(new TouchListener(new ButtonTagClickListener(this)));
        customKey1.setOnTouchListener(new TouchListener(new ButtonTagClickListener2(this)));
        customKey2.setOnTouchListener(new TouchListener(new ButtonTagClickListener3(this)));
        customKey3.setOnTouchListener(new TouchListener(new ButtonTagClickListener4(this)));
        customKey4.setOnTouchListener(new TouchListener(new ButtonTagClickListener5(this)));
        customKey5.setOnTouchListener(new TouchListener(new CustomItemClickListener(this)));
        customKey6.setOnTouchListener(new TouchListener(new CustomItemSelectListener(this)));
        customKey7.setOnTouchListener(new TouchListener(new CustomItemTouchListener(this)));
        customKey8.setOnTouchListener(new TouchListener(new CustomItemListener(this)));
    }

    @Override
    public void onNetworkReady(){
        inflater = LayoutInflater.from(this);
        // The title is the two strings joined with no separator, for example "Custom" + "Remote"
        // gives "CustomRemote".
        String tempStr = getString(R.string.custom) + getString(R.string.remote_controller);
        rcNameText.setText(tempStr);
        // Shares controllerCallback with the RemoteKeyManager, so study progress and key events
        // reach the same callback.
        codeSender = new StudyDirectionDialog(this, controllerCallback);
        // Used here as the initial load: it shows the loading label and requests key data.
        onRouterFailed();
    }

    @Override
    public void onRouterFailed() {
        showLoading(getString(R.string.router_loading_label));
        // Called on first load and again on reconnect whenever the controller's state is not 1.
        controller.requestKeyData();
    }

    @Override
    public void onNetworkConnected(Context context, Intent intent) {
        super.onNetworkConnected(context, intent);
        // A state of 1 means key data is loaded (checkControllerState treats only 1 as ready), so
        // a reconnect re-requests data only when loading did not succeed.
        if(controller.getInvalidId() != 1)
            onRouterFailed();
    }

    //===========================================================
    public void dismissOperationPopup(){
        if(operationPopup != null)
            operationPopup.dismiss();
    }

    public void showOperationMenu(){
        dismissOperationPopup();
        // The popup is built and its cancel button is wired before currentKey is checked, so a
        // missing key leaves a popup that was never shown.
        operationPopup = new OperationPopup(this, R.layout.smart_home_operation_list, R.id.listview);

        View contentView = operationPopup.contentView;
        ListView listView = (ListView) contentView.findViewById(R.id.listview);
        Button cancelBtn = (Button)contentView.findViewById(R.id.cancel);
        cancelBtn.setOnClickListener(new CustomSaveClickListener(this));

        // The menu always begins with "study", which keeps it at position 0.
        ArrayList<String> titles = new ArrayList<String>(3);
        titles.add(getString(R.string.study));

        // currentKey is set by the selectKey call on touch-down in edit mode; a tag with no
        // matching key leaves it null.
        if(controller.currentKey == null) {
            showToast("该按键不存在，无法进行操作");
        } else {
            // Rename and retype are added only for keys whose property type is negative, so other
            // keys get a one-item menu.
            if(controller.currentKey != null && controller.currentKey.getPropertyType() < 0){
                titles.add(getString(R.string.change_key_name));
                titles.add("修改按键类型");
            }

            operationPopup.setOutsideTouchable(true);
            operationMenu = new ListBinder(this, listView, titles, operationListener);
            // Anchored to the page root at bottom centre with no offset.
            operationPopup.showAtLocation((View) findViewById(R.id.page_box), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
        }
    }

    /**
     * The tag must be a String holding a decimal integer; a null view gives -1, and a missing or
     * non-numeric tag throws.
     */
    public int getKeyIndex(View view){
        return view == null ? -1 : Integer.parseInt((String)view.getTag());
    }

    /**
     * Puts back the normal top icon on any of the nine custom keys and ignores any other view id.
     */
    public void on_view_blur(View view) {
        if(view!=null){
            switch (view.getId()) {
                case R.id.custom_0:
                case R.id.custom_1:
                case R.id.custom_2:
                case R.id.custom_3:
                case R.id.custom_4:
                case R.id.custom_5:
                case R.id.custom_6:
                case R.id.custom_7:
                case R.id.custom_8: {
                    TextView textView = (TextView)view;
                    Drawable img = getResources().getDrawable(R.drawable.ic_rc_custom_2);
                    // setCompoundDrawables draws using the drawable's own bounds, so they are set
                    // to its minimum size first, or the icon would not show.
                    img.setBounds(0, 0, img.getMinimumWidth(), img.getMinimumHeight());
                    textView.setCompoundDrawables(null, img, null, null); //设置上方图标
                    break;
                }
            }
        }
    }

    /**
     * The focus twin of on_view_blur, swapping in the highlighted top icon for the same nine ids.
     */
    public void on_view_focus(View view) {
        if(view!=null){
            switch (view.getId()) {
                case R.id.custom_0:
                case R.id.custom_1:
                case R.id.custom_2:
                case R.id.custom_3:
                case R.id.custom_4:
                case R.id.custom_5:
                case R.id.custom_6:
                case R.id.custom_7:
                case R.id.custom_8: {
                    TextView textView = (TextView)view;
                    Drawable img = getResources().getDrawable(R.drawable.ic_rc_custom_2_focus);
                    img.setBounds(0, 0, img.getMinimumWidth(), img.getMinimumHeight());
                    textView.setCompoundDrawables(null, img, null, null); //设置上方图标
                    break;
                }
            }
        }
    }
    //onBack操作
    @Override
    public void onBack(){
        // A back press while the operation menu is open only closes it.
        if(operationPopup != null && operationPopup.isShowing()){
            dismissOperationPopup();
        } else {
            // Saves the device and remote ids under "RC" in the application object, where other
            // code can retrieve them.
            ZZGXApplication app = (ZZGXApplication) this.getApplication();
            if (app != null) {
                Intent lastIntent = new Intent();
                Log.println("device===id===" + deviceId + "====rc_id==" + controller.getRemoteId());
                lastIntent.putExtra("device_id", deviceId);
                // The controller's remote id is stored here, not the rcId field, so it can differ
                // from the value that arrived in the intent.
                lastIntent.putExtra("rc_id", controller.getRemoteId());
                app.putIntent("RC", lastIntent);
            }

            Log.uploadLog(getApplicationContext(), RCCustomActivity.class.getName(), "自定义遥控器界面", "退出自定义遥控器界面", "function:on_goback");

            // Request code 2 is passed along with the target class, and this screen then finishes.
            Utils.startActivityForResult(this, backClass, 2);
            finish();
        }
    }

    // 结束学习；未在学习时清除焦点，需要时退出编辑模式并检查是否有数据要保存
    public void finishStudy(boolean clearFocus){
        // The study step is reset on every path, whether or not studying was active.
        dismissStudyDialog();
        controller.setStudyStep((byte) 0);

        // During studying, the router is asked to stop; clearFocus and the save warning happen
        // only when no study is active.
        if(studying) {
            stopLearning();
        } else {
            // clearFocus, called next, also clears editMode, so this flag only decides whether the
            // no-data warning appears.
            if(clearFocus){
                editMode = false;
                warnNoDataToSave();
            }
            clearFocus();
        }
        // Cleared last, so touches stay ignored by TouchListener until the whole stop sequence has
        // run.
        studying = false;
    }

    //停止编辑
    public void stopEditing(){
        // Outside edit mode this does nothing.
        if (editMode){
            controller.setStudyStep((byte) 0);
        }
    }

    //修改当前按键的名称
    public void renameCurrentKey(){
        // Only acts when a key has been selected by a touch in edit mode.
        if(controller.currentKey != null){
            showRenameDialog(controller.currentKey);
        }
    }

    /**
     * The dialog opens pre-filled with the key's current name, and the key goes to the rename
     * callback so the result applies to that key.
     */
    public void showRenameDialog(Key key){
        inputDialog = new EditDialog(this, "修改按键名称", getString(R.string.warm_input_hint2), "名称不能为空", null, 10, new CustomKeyRenameCallback(this, key));
        inputDialog.show(key.getKeyName(), key);
    }

    //更改按键类型
    public void showTypeDialog(){
        if(controller.currentKey != null) {
            // Held in a local so the confirm button updates this key even if currentKey changes
            // while the dialog is open.
            final Key currKey = controller.currentKey;
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setTitle("更改按键类型");
            // The key's type is used as the preselected index, so types 0, 1 and 2 map to single,
            // double and combination code.
            builder.setSingleChoiceItems(new CharSequence[]{"单码", "双码", "组合码"}, controller.currentKey.getType(), new CustomTypeSelectListener(this));
            // Cancel goes to a separate listener from confirm, so only the positive button is
            // given the key.
            builder.setPositiveButton(getString(R.string.sure), new CustomKeyOptionClickListener(this, currKey))
                    .setNegativeButton(getString(R.string.cancel), new CustomResetSelectionListener(this));
            choiceDialog = builder.create();
            choiceDialog.show();
        }
    }

    //没有需要保存的数据时给出提示
    public void warnNoDataToSave(){
        // A negative save state means the controller holds nothing to save.
        if(controller.getSaveState() < 0)
            showDialog("当前没有数据需要保存");
    }

    /**
     * Selects the key by id, then sends it with an explicit code type; the returned status goes to
     * showSendStatus.
     */
    public void sendCode(int propertyId, byte keyType){
        Log.println("item_power========_power_on==3333==");
        // selectKey has to run first, because showSendStatus reads currentKey for its messages and
        // log.
        controller.selectKey(propertyId);
        Log.println("item_power========_power_on==4444==");
        Log.println("====on_send_code======property_id=" + propertyId + "===code_type==" + keyType);
        showSendStatus(controller.sendKeyWithType(propertyId, keyType));
        if(controller.getCurrentKey() != null)
            Log.println("====code_step=" + controller.getCurrentKey().getCodeIndex());
    }

    //根据按键id值发送遥控码
    public void sendStudyCode(int propertyId){
        // Sends whichever code is stored for the selected key, with no explicit type.
        controller.selectKey(propertyId);
        Log.println("====on_send_code======property_id=" + propertyId + "====curr_name==" + (controller.currentKey == null ? null : controller.currentKey.getKeyName()));
        showSendStatus(controller.sendCurrentKey());
    }

    //开始学习当前按键
    public void sendCurrentKey() {
        Log.println("====rcController.currKey===" + controller.currentKey);

        // When key data is not ready, checkControllerState has already shown a reason and nothing
        // else happens.
        if(checkControllerState()){
            // An empty transmitter serial is reported through status -2, which offers to bind a
            // transmitter.
            if(TextUtils.isEmpty(controller.getIrSerial())){
                showSendStatus(-2);
            } else if(controller.getIrType() == 92){
                showDialog("当前遥控转发设备不支持学习");
            } else if(controller.currentKey != null){
                // studying is set before the study starts, so TouchListener ignores touches from
                // this point on.
                studying = true;
                // Only resets the study step when edit mode is on, before the controller begins a
                // new study.
                stopEditing();
                controller.startStudy();

                String codeName = "";
                byte keyType = 0;
                if(controller.currentKey != null){
                    codeName = controller.currentKey.getKeyName();
                    keyType = controller.currentKey.getType();
                }
                // The dialog gets the key name and type; both stay "" and 0 only if currentKey is
                // null.
                codeSender.show(codeName, keyType);
            }
        }
    }

    //停止学习
    public void stopLearning(){
        // Only sends the stop request; the router's 0x1015 reply goes to
        // controller.onStopStudyResponse in onRouterResponse.
        controller.requestStopStudy();
    }

    /**
     * studyDialog is the dialog closed here and in onDestroy.
     */
    public void dismissStudyDialog(){
        if(studyDialog != null)
            studyDialog.dismiss();
    }

    /**
     * Teardown follows a set order: stop any study, release the controller, unregister the
     * receiver and listener, close popups, then call super.
     */
    @Override
    protected void onDestroy() {
        if(toast != null)
            toast.cancel();

        // Comes before controller.release because stopping a study sends its request through the
        // controller.
        if(studying)
            finishStudy(false);

        // Null checks let teardown get through even if onCreate never reached initViews.
        if(controller != null)
            controller.release();

        if(responseReceiver != null)
            unregisterReceiver(responseReceiver);

        if(codeSender != null)
            codeSender.release();

        // Uses the same class-name key as the addListener call in bindClickListeners.
        MainService.removeListener(RCCustomActivity.class.getName());
        dismissEditPopup();
        dismissStudyDialog();

        super.onDestroy();
    }

    /**
     * editPopup is the menu built in showEditPopup.
     */
    public void dismissEditPopup(){
        if(editPopup != null)
            editPopup.dismiss();
    }

    /**
     * A fresh popup is inflated on each call, and its visible section follows the current
     * editMode.
     */
    public void showEditPopup(){
        // A null root means the layout's own root layout params are ignored; the PopupWindow sets
        // its own size.
        View contentView = inflater.inflate(R.layout.smart_home_rc_edit_list, null);

        //弹出窗口的列表控件
        TextView changeNameView = (TextView)contentView.findViewById(R.id.change_rc_name);
        TextView editRcView = (TextView)contentView.findViewById(R.id.edit_rc);
        TextView saveView = (TextView)contentView.findViewById(R.id.save_btn);
        TextView testView = (TextView)contentView.findViewById(R.id.test_btn);
        TextView exitEditView = (TextView)contentView.findViewById(R.id.exit_edit);
        TextView saveView2 = (TextView)contentView.findViewById(R.id.save_btn_2);

        // The two layouts swap visibility: normal mode offers rename, edit and save, while edit
        // mode offers save and exit-edit.
        LinearLayout normalLayout = (LinearLayout)contentView.findViewById(R.id.layout_normal);
        LinearLayout editLayout = (LinearLayout)contentView.findViewById(R.id.layout_edit);

        //判断是否进入编辑模式，根据不同的模式进行不同的处理
        if(editMode){
            normalLayout.setVisibility(View.GONE);
            editLayout.setVisibility(View.VISIBLE);

            //处理响应事件
            saveView2.setOnClickListener(new CustomRefreshClickListener(this));

            exitEditView.setOnClickListener(new ExitEditListener(this));
        } else {
            normalLayout.setVisibility(View.VISIBLE);
            editLayout.setVisibility(View.GONE);

            //处理响应事件
            changeNameView.setOnClickListener(new RefreshListener(this));

            editRcView.setOnClickListener(new EditModeListener(this));

            saveView.setOnClickListener(new SaveListener(this));
        }

        // The test entry is hidden in both modes.
        testView.setVisibility(View.GONE);

        //弹出窗口
        ColorDrawable dw = new ColorDrawable(0xb0000000);

        // Sized to its content, with focus passed through the constructor's last argument.
        editPopup = new PopupWindow(contentView,
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);

        // A semi-transparent black background, together with outside-touchable, lets a touch
        // outside close the window.
        editPopup.setBackgroundDrawable(dw);
        editPopup.setFocusable(true);
        editPopup.setOutsideTouchable(true);

        // Moving left by the button's width and down 5 px, a 48 px button opens the popup 48 px to
        // the left of the button's left edge.
        int xPos = -editBtn.getWidth();
        int yPos = 5;

        editPopup.showAsDropDown(editBtn, xPos, yPos);
    }

    /**
     * Clears the icon of the last touched key and always leaves edit mode.
     */
    public void clearFocus(){
        // focusedViewId keeps its last value, so a later blur of the same id just restores the
        // same icon again.
        View lastView = findViewById(focusedViewId);
        if(lastView != null){
            on_view_blur(lastView);
        }
        // Set on every call, which is why finishStudy's clearFocus path always ends edit mode.
        editMode = false;
    }

    //显示发送指令的执行结果
    public void showSendStatus(int result){
        // -1 means the key is unknown (toast) or not yet studied (dialog), and -2 means no
        // transmitter is bound. Any other result keeps the "sent" text. Every outcome is logged
        // with the key id, code index and transmitter serial.
        String retVal = "已经发送遥控码";
        // Holds the code index of the current key, written into the log only.
        byte keyTouchType = 0;
        // -1 branches on whether a key was found at all: a missing key gets a toast, and a key
        // with no learned code gets a dialog leading to edit mode.
        if(result == -1){
            if(controller.currentKey == null){
                retVal = "找不到按键的相关信息";
                showToast(retVal);
            } else {
                retVal = getString(R.string.key_not_study);
                showDialog(retVal, new EditConfirmHandler(this));
            }
        } else if(result == -2){
            retVal = "你还没有绑定遥控转发器，是否现在绑定？";
            showDialog(retVal, new SendBackConfirmHandler(this));
        }

        // With no current key, 0 is logged for both the key id and the code index.
        int keyId = 0;
        if(controller.currentKey != null){
            keyId = controller.currentKey.getId();
            keyTouchType = controller.currentKey.getCodeIndex();
        }

        // The log line is written for every result, including success.
        Log.uploadLog(getApplicationContext(), RCCustomActivity.class.getName(),
                "自定义遥控器界面",
                "请求发送遥控码，状态",
                "function:is_study_now()，状态：" + retVal +
                        ";按键id：" + keyId + ";第几个码：" + keyTouchType + ";遥控转发序列号：" + controller.getIrSerial());
    }


    /**
     * Returns true only when the controller's state is 1; otherwise it shows a reason and returns
     * false.
     */
    public boolean checkControllerState(){
        boolean retVal = true;
        // Any state other than 1 fails, and a state missing from the switch keeps the generic
        // network-failure message.
        if(controller.getInvalidId() != 1) {
            String tempVal = "获取按键信息失败，或许是网络不给力。\n如有任何疑问请联系我们：13000000000";
            // Each known negative code picks a specific explanation: missing appliance, no room,
            // missing remote, no remote bound, or still loading.
            switch (controller.getInvalidId()) {
                case -2:
                    tempVal = "当前电器不存在，可能已经被删除。\n如有任何疑问请联系我们：13000000000";
                    break;
                case -3:
                    tempVal = "当前电器没有绑定房间。\n如有任何疑问请联系我们：13000000000";
                    break;
                // -4 means no transmitter is bound: it shows the bind prompt and returns at once
                // instead of the generic dialog.
                case -4:
                    promptBindTransmitter();
                    return false;
                case -5:
                    tempVal = "当前绑定的遥控器不存在。\n如有任何疑问请联系我们：13000000000";
                    break;
                case -6:
                    tempVal = "当前电器没有绑定遥控器。\n如有任何疑问请联系我们：13000000000";
                    break;
                // -2000 is used while key data is still loading, so the user is told to try again.
                case -2000:
                    tempVal = "正在加载按键信息中，请稍候再试";
                    break;
            }
            // A single dialog shows whichever message was chosen above.
            showDialog(tempVal);
            retVal = false;
        }
        return retVal;
    }

    /**
     * The confirm handler passed here gets the user's answer to the bind prompt.
     */
    public void promptBindTransmitter(){
        showDialog("你还没有绑定遥控转发器，是否现在绑定？", new DeviceListConfirmHandler(this));
    }


    //处理其它controller的响应消息
    public void onRouterResponse(BaseParcel baseParcel){
        // An exception thrown while handling a reply is printed and swallowed, so a bad parcel
        // cannot close the screen.
        try{
            Log.println("===baseParcel==" + baseParcel);
            if(baseParcel != null){
                Log.println("==airController=baseParcel==getCmdType==" + baseParcel.getCmdType() + "===status==" + baseParcel.getResult());
                String statusMessage = "status:" + baseParcel.getResult();
                // 0x1017 replies carry send results: 0 stays silent, while any other result shows
                // a toast and every result is logged.
                if(baseParcel.getCmdType() == 0x1017){
                    switch(baseParcel.getResult()){
                        case 0:
                            break;
                        // -3, -4 and -7 all mean the transmitter could not be found, and get that
                        // specific message.
                        case (byte)-4:
                        case (byte)-7:
                        case (byte)-3:
                            // The previous toast is cancelled first, so several replies do not
                            // queue up their messages.
                            if(toast != null)
                                toast.cancel();
                            statusMessage = "Error:" + baseParcel.getResult() + ",控制失败，因为找不到遥控转发设备";
                            toast = Toast.makeText(this, statusMessage, toastDuration);
                            toast.show();
                            break;
                        default:
                            if(toast != null)
                                toast.cancel();
                            statusMessage = "Error:" + baseParcel.getResult() + ",控制失败";
                            toast = Toast.makeText(this, statusMessage, toastDuration);
                            toast.show();
                    }

                    Log.uploadLog(getApplicationContext(), RCCustomActivity.class.getName(), "自定义遥控器界面", "发送遥控码结果", statusMessage);
                } else if(baseParcel.getCmdType() == 0x1013){
                    // Study replies are ignored unless a study is running, so a reply arriving
                    // after finishStudy is dropped.
                    if(studying){
                        // A result of 0 means learning succeeded, and any other result reuses the
                        // send-failure grouping with a learning message.
                        if(baseParcel.getResult() == 0){
                            if(toast != null)
                                toast.cancel();
                            statusMessage = "学习成功";
                            toast = Toast.makeText(this, "学习成功", toastDuration);
                            toast.show();
                        } else {
                            if(toast != null)
                                toast.cancel();
                            switch(baseParcel.getResult()){
                                case 0:
                                    break;
                                case (byte)-4:
                                case (byte)-7:
                                case (byte)-3:
                                    if(toast != null)
                                        toast.cancel();
                                    statusMessage = "Error:" + baseParcel.getResult() + ",学习失败，因为找不到遥控转发设备";
                                    toast = Toast.makeText(this, statusMessage, toastDuration);
                                    toast.show();
                                    break;
                                default:
                                    if(toast != null)
                                        toast.cancel();
                                    statusMessage = "Error:" + baseParcel.getResult() + ",学习失败";
                                    toast = Toast.makeText(this, statusMessage, toastDuration);
                                    toast.show();
                            }
                        }

                        Log.uploadLog(getApplicationContext(), RCCustomActivity.class.getName(), "自定义遥控器界面", "学习结果", statusMessage);
                        // Every study reply goes to the controller, whether it succeeded or
                        // failed.
                        controller.onStudyResponse(baseParcel);
                    }
                } else if(baseParcel.getCmdType() == 0x1015){
                    // Stop-study replies pass straight to the controller without a message.
                    controller.onStopStudyResponse(baseParcel);
                }
            }
        } catch(Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Wraps one key's action: touch-down highlights the key, and the callback's onKeyReleased runs
     * only on lift.
     */
    class TouchListener implements View.OnTouchListener {
        /**
         * Runs only after all of TouchListener's state checks have passed.
         */
        TouchCallback callback;

        public TouchListener(TouchCallback callback){
            this.callback = callback;
        }

        /**
         * Touch-down highlights the key, and lift either opens the operation menu (edit mode) or
         * fires the callback (normal mode).
         */
        @Override
        public boolean onTouch(View view, MotionEvent event) {
            // While studying the method returns true and does nothing, consuming every touch on
            // the keys.
            boolean retVal = true;
            Log.println("==BtnTouch===EVENT");
            // The studying flag blocks both highlighting and sending while the study dialog is
            // active.
            if(!studying){
                switch(event.getAction() ){
                    case MotionEvent.ACTION_DOWN:{  //下按
                        Log.println("==BtnTouch===DOWN");
                        // In edit mode the old highlight is cleared and the touched key is
                        // selected, so showOperationMenu on lift works on this key.
                        if(editMode){
                            // Touching the same key again skips the blur; on_view_focus below sets
                            // its highlight anyway.
                            if(focusedViewId != view.getId()) {
                                on_view_blur(findViewById(focusedViewId));
                            }
                            //查找当前控件的按键信息
                            controller.selectKey(getKeyIndex(view));
                        }
                        // Recorded in both modes, because clearFocus relies on it to find the view
                        // to un-highlight.
                        focusedViewId = view.getId();
                        on_view_focus(view);
                        break;
                    }
                    // Each way out of this branch ends by restoring the key's normal icon, except
                    // in edit mode, where the highlight stays on while the menu is open.
                    case MotionEvent.ACTION_UP:{  //弹起
                        Log.println("==BtnTouch===UP");
                        // In edit mode a lift only opens the menu and never sends a code.
                        if(editMode){
                            // 弹出对应的按键的操作面板
                            showOperationMenu();
                        } else {
                            Log.println("==BtnTouch=22222==UP");
                            // Each guard below returns early and removes the highlight.
                            // onKeyReleased therefore runs only when key data is loaded, a
                            // transmitter serial is set and the controller allows a click.
                            if(!checkControllerState()){
                                on_view_blur(view);
                                return true;
                            }

                            String irSerial = controller.getIrSerial();
                            if(irSerial == null || irSerial.trim().length() == 0) {
                                promptBindTransmitter();
                                on_view_blur(view);
                                return true;
                            }

                            if(!controller.isClickAllowed()){
                                on_view_blur(view);
                                return true;
                            }
                            callback.onKeyReleased(view);
                            on_view_blur(view);
                        }
                        break;
                    }
                    default:{
                        break;
                    }
                }
                // Once a touch is handled it returns false, so the event also reaches the view's
                // own touch handling.
                retVal = false;
            }
            // An early return inside ACTION_UP gives true instead, marking those touches as
            // consumed.
            return retVal;
        }
    }

    //====================================================================================
    //广播接收器
    class ResponseReceiver extends BroadcastReceiver {
        /**
         * Only router-response broadcasts are handled, and those go to onRouterResponse on the
         * main thread.
         */
        @Override
        public void onReceive(Context context, Intent intent) {
            String actionName = intent.getAction();
            Log.println("==RCAirConActivity===onReceive====action==" +actionName);
            // The filter holds just this action, but the name is still checked before the extra is
            // read.
            if(actionName.equals("app.sh.iuiot.action_router_response")){
                // A broadcast without the parcel extra is ignored.
                BaseParcel baseParcel = (BaseParcel)intent.getParcelableExtra("router_response_parcel");
                if(baseParcel != null)
                    onRouterResponse(baseParcel);
            }
        }
    }
    //====================================================================================

    //按键名称输入框
    EditDialog inputDialog;
    /**
     * Only choiceDialog, set by showTypeDialog, is assigned in this class; the two builders are
     * declared here as well.
     */
    AlertDialog.Builder inputDialogBuilder;
    AlertDialog.Builder choiceDialogBuilder;
    AlertDialog choiceDialog;

    //按键的类型
    byte keyType;

    //遥控器按键控制类
    RemoteKeyManager controller;

    //context View
    LayoutInflater inflater;

    //是否进入编辑模式
    boolean editMode;

    /**
     * editPopup and operationPopup are each closed through their own dismiss method, which checks
     * for null.
     */
    PopupWindow editPopup;
    OperationPopup operationPopup;

    //编辑按钮和遥控器名称的View
    ImageView editBtn;
    TextView rcNameText;

    /**
     * Closed by dismissStudyDialog on finishing a study and in onDestroy.
     */
    AlertDialog studyDialog;

    /**
     * Created in bindClickListeners with this activity as its argument.
     */
    Handler handler;

    View maskView;

    //显示信息的Toast
    Toast toast;
    /**
     * Byte constants 100 to 105 kept alongside the other key-related fields.
     */
    final byte typeCode100 = 100;
    final byte typeCode101 = 101;
    final byte typeCode102 = 102;
    final byte typeCode103 = 103;
    final byte typeCode104 = 104;
    final byte typeCode105 = 105;
    //toast显示的时长
    final int toastDuration = 3000;

    //广播接收器
    ResponseReceiver responseReceiver;

    //设置标题的View
    TextView backTitle;

    //各个自定义按钮的View
    TextView customKey0;
    TextView customKey1;
    TextView customKey2;
    TextView customKey3;
    TextView customKey4;
    TextView customKey5;
    TextView customKey6;
    TextView customKey7;
    TextView customKey8;

    //最后一次点击的View id
    int focusedViewId;

    /**
     * Field initializers run during construction, so these listeners exist before initViews binds
     * them.
     */
    View.OnClickListener clickListener = new CustomActivityClickListener(this);

    /**
     * Given to both the RemoteKeyManager and the StudyDirectionDialog, so both report through one
     * callback.
     */
    SwitchCallback controllerCallback = new RcCustomCallback(this);

    /**
     * Receives item clicks from the operation menu built in showOperationMenu.
     */
    ListCallback operationListener = new OperationListListener(this);

    class ButtonHolder {
        Button button;
    }

    /**
     * Rebuilt each time showOperationMenu shows a menu.
     */
    ListBinder operationMenu;

    /**
     * True from sendCurrentKey until finishStudy; it gates TouchListener and the handling of study
     * replies.
     */
    boolean studying;
    /**
     * The study dialog shown by sendCurrentKey and released in onDestroy.
     */
    StudyDirectionDialog codeSender;

    /**
     * TouchListener only ever calls onKeyReleased, and only on a normal-mode lift once every check
     * has passed.
     */
    interface TouchCallback{
        public void onKeyPressed(View view);
        public void onKeyReleased(View view);
    }
}
