/*
 * Shows a router login form, checks the typed account and password locally, and hands the login
 * itself off as a broadcast kept inside this app's package. The reply comes back as a system
 * message broadcast, which closes the progress dialog and shows the result. onCreate registers
 * that receiver and then calls cancelLockTimer, which looks up the views, sets length limits and
 * calls bindListeners. The progressDialog field is shared: login creates and shows it, and the
 * receiver dismisses it.
 */
package app.sh.iuiot.app.router;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.sh.iuiot.BActivity;
import app.sh.iuiot.R;
import app.sh.iuiot.control.net.ConfigStore;
import app.sh.iuiot.control.router.BaseMessage;
import app.sh.iuiot.custom.CommonDialog;
import app.sh.iuiot.utils.InputeValidate;
import app.sh.iuiot.utils.Utils;

public class RouterLoginActivity extends BActivity {

    /**
     * Hold the trimmed values from the most recent login attempt. login overwrites them on every
     * call, even when validation then fails.
     */
    String username, password;

    private Button registerBtn;
    Button loginBtn;
    private ImageButton clearUserBtn, clearPwdBtn;
    private ConfigStore netClient;

    private AlertDialog alertDialog;
    private AlertDialog.Builder dialogBuilder;
    EditText userNameInput, pwdInput;
    private CheckBox rememberCheck;
    private Handler handler;
    boolean loginPending = false;

    private TextView routerNameHint, pwdHint;
    private TextView backTitle;
    private TextView titleName;

    ProgressDialog progressDialog;

    private SystemMessageReceiver messageReceiver;

    LinearLayout pageBox;

    private CommonDialog commonDialog;


    /**
     * One instance serves the back title, login, register and both clear buttons. It is given this
     * activity so it can reach the activity's members.
     */
    private OnClickListener clickListener = new LoginClickListener(this);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.authority_login2);

        //初始化消息接受者
        messageReceiver = new SystemMessageReceiver();
        // Created before any showDialog call can happen, and released in onDestroy.
        commonDialog = new CommonDialog();

        //注册广播接收者
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("app.sh.iuiot.action_system_message");
        // Registered here and unregistered in onDestroy, so replies are received for the whole
        // life of the activity.
        registerReceiver(messageReceiver, intentFilter);

        // Must run after setContentView, because every view lookup inside it depends on the
        // inflated layout.
        this.cancelLockTimer();
    }

    public void cancelLockTimer() {
        backTitle = (TextView) findViewById(R.id.back_title);
        titleName = (TextView) findViewById(R.id.title_name);

        //获取路由器用户名,路由器密码输入提示语句
        routerNameHint = (TextView) findViewById(R.id.input_hint_0);
        pwdHint = (TextView) findViewById(R.id.input_hint_1);

        //设置输入提示语句
        routerNameHint.setText(getString(R.string.router_name_hint));
        pwdHint.setText(getString(R.string.msg_router_pwd_hint));

        //获取输入用户名框
        userNameInput = (EditText) findViewById(R.id.userName);

        //获取输入密码框
        pwdInput = (EditText) findViewById(R.id.pwd);

        //记住密码
        rememberCheck = (CheckBox) findViewById(R.id.remember);

        //获取注册按钮
        registerBtn = (Button) findViewById(R.id.registerBtn);
        //获取登陆按钮
        loginBtn = (Button) findViewById(R.id.loginBtn);

        clearUserBtn = (ImageButton) findViewById(R.id.del_0);
        clearPwdBtn = (ImageButton) findViewById(R.id.del_1);
        pageBox = (LinearLayout) findViewById(R.id.page_box);

        //设置标题
        titleName.setText(getString(R.string.manage_router_login_title));

        // The register button is relabelled as cancel on this screen.
        registerBtn.setText(getString(R.string.cancel));
        userNameInput.setText("");
        pwdInput.setText("");

        // 如果已经输入用户名,密码则把清空文本框图标显示出来
        if (userNameInput.getText().toString().length() != 0) {
            clearUserBtn.setVisibility(View.VISIBLE);
        }
        if (pwdInput.getText().toString().length() != 0) {
            clearPwdBtn.setVisibility(View.VISIBLE);
        }

        // 设置输入框限制长度
        userNameInput
                .setFilters(new InputFilter[]{new InputFilter.LengthFilter(31)});
        // LengthFilter counts characters (31 and 15), while login counts bytes from getBytes().
        // For example, six 3-byte characters fit this 15-character limit but give 18 bytes, so
        // login rejects them.
        pwdInput
                .setFilters(new InputFilter[]{new InputFilter.LengthFilter(15)});

        // 用于绑定结果的Handler
        handler = new LoginResultHandler(this);

        //绑定监听事件
        bindListeners();
    }

    public void bindListeners() {
        // 设置Tag标记区分TEXT
        userNameInput.setTag(0);
        // InputTextWatcher reads these tags back to decide whether the user clear button (0) or
        // the password clear button (1) is toggled.
        pwdInput.setTag(1);

        // 文本框事件
        userNameInput.addTextChangedListener(new InputTextWatcher(
                userNameInput));
        pwdInput.addTextChangedListener(new InputTextWatcher(pwdInput));

        backTitle.setOnClickListener(clickListener);

        loginBtn.setOnClickListener(clickListener);

        registerBtn.setOnClickListener(clickListener);

        // Taps on the page background go to their own listener rather than the shared
        // clickListener.
        pageBox.setOnClickListener(new LoginKeyboardClickListener(this));

        clearUserBtn.setOnClickListener(clickListener);

        clearPwdBtn.setOnClickListener(clickListener);
    }

    // 登陆
    public void login() {
        // 隐藏键盘
        Utils.hideKeyboard(this);

        //获取用户名和密码
        username = userNameInput.getText().toString().trim();
        // Trimming removes leading and trailing spaces before the checks and before the values are
        // broadcast. A field holding only spaces therefore counts as empty.
        password = pwdInput.getText().toString().trim();

        boolean isRemember = rememberCheck.isChecked();

        // 检查用户名和密码合法性
        if (username != null && username.length() != 0) {

            // Uses the platform default charset, so the limit is on encoded bytes rather than on
            // characters.
            if (username.getBytes().length > 31) {
                showDialog(getString(R.string.router_manager_username_overflow));
                return;
            }
            // Each failed check shows a message and returns early, so no progress dialog appears
            // and no broadcast is sent.
            if(!InputeValidate.isValidInput(username))
            {
                showDialog("您输入的账号不符合要求，请不要输入'.'、''、';'字符");
                return;
            }

            // The password is checked only after the username passes. An empty username is
            // reported first, even when the password is also empty.
            if (password != null && password.length() != 0) {

                if (password.getBytes().length > 15) {
                    showDialog(getString(R.string.router_manager_userpwd_overflow));
                    return;
                }

                if(!InputeValidate.isValidInput(password))
                {
                    showDialog("您输入的密码不符合要求，请不要输入'.'、''、';'字符");
                    return;
                }

                //显示进度框
                if (progressDialog == null) {
                    progressDialog = new ProgressDialog(this);
                }
                progressDialog.setMessage("Login..");
                progressDialog.setIndeterminate(false);
                progressDialog.setCancelable(true);
                progressDialog.show();

                //发送登录请求广播
                Intent intent = new Intent();
                intent.setAction("app.sh.iuiot.action_router_request_login");
                // setPackage limits delivery to receivers inside this app's package.
                intent.setPackage(getPackageName());
                intent.putExtra("router_name", username);
                intent.putExtra("router_pwd", password);
                intent.putExtra("router_isRemember", isRemember);
                this.sendBroadcast(intent);
            } else {
                showDialog(getString(R.string.userPwd_null_msg));
            }
        } else {
            showDialog(getString(R.string.userName_null_msg));
        }
    }

    public void goBack() {
        Utils.hideKeyboard(this);

        // 返回路由器管理帐号界面
        Utils.startActivityForResult(this, RouterManageAccoutActivity.class,
                2);
        finish();
    }

    /**
     * 监听Back键按下事件
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back opens the account screen with request code 2 and finishes this one. It returns true
        // so the default back handling does not also run.
        if(keyCode == KeyEvent.KEYCODE_BACK){
            goBack();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void showDialog(String message) {
        commonDialog.show(this, message);
    }

    class SystemMessageReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            // Only the system message action is acted on, which matches the single action in the
            // filter registered in onCreate.
            if(action.equals("app.sh.iuiot.action_system_message"))
            {
                try{
                    //隐藏进度条
                    if(progressDialog != null){
                        progressDialog.dismiss();
                    }

                    // The progress dialog is dismissed before the message is read, so it closes
                    // even if parsing throws. Any exception in this block is caught and dropped.
                    BaseMessage message = (BaseMessage)intent.getParcelableExtra("system_message");
                    //如果成功，则进入路由器管理界面
                    if(message.getType() == 1){
                        // A message type of 1 opens the router manager screen with request code 2,
                        // and the message text is still shown afterwards. For any other type, only
                        // the text is shown.
                        Utils.startActivityForResult(RouterLoginActivity.this,RouterManagerActivity.class,2);
                    }
                    showDialog(message.getMessage());
                }
                catch (Exception e){

                }
            }
        }
    }

    // 文本框改变事件
    class InputTextWatcher implements TextWatcher {
        View view;

        public InputTextWatcher(View view) {
            this.view = view;
        }

        public void afterTextChanged(Editable s) {
            TextView text = (TextView) this.view;
            String value = s.toString();
            // The tag is unboxed by the comparisons below, so it relies on bindListeners having
            // set the tag before any text change happens.
            Integer tag = (Integer) text.getTag();

            // 如果输入值不为空,则显示清空文本框图片按钮
            if (value == null || value.length() == 0) {
                if (tag == 0) {
                    clearUserBtn.setVisibility(View.GONE);
                } else if (tag == 1) {
                    clearPwdBtn.setVisibility(View.GONE);
                }
            } else {
                if (tag == 0) {
                    clearUserBtn.setVisibility(View.VISIBLE);
                } else if (tag == 1) {
                    clearPwdBtn.setVisibility(View.VISIBLE);
                }
            }
        }

        public void beforeTextChanged(CharSequence s, int start, int count,
                                      int after) {
        }

        public void onTextChanged(CharSequence s, int start, int before,
                                  int count) {
        }
    }


    @Override
    protected void onDestroy() {
        //取消注册
        unregisterReceiver(messageReceiver);
        // The guard checks for null before releasing the dialog created in onCreate.
        if(commonDialog != null) {
            commonDialog.release();
        }
        super.onDestroy();
    }
}
