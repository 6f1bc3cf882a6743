/*
 * Drives the login screen: it checks the typed username and password, posts them to the server's
 * verify endpoint, turns the JSON reply into a stored user record, and then either opens the next
 * page at once or asks a background service for a socket connection before opening the home page.
 * Results come back to the UI thread as handler messages and broadcasts: parseLoginResponse posts
 * a message whose arg1 is the server status, handleLoginMessage picks the next step, and
 * LoginEventReceiver handles the socket login result, network changes and registration. The
 * loggingIn flag, set and cleared under the class lock, blocks a second request while one is
 * running, and socketRequested makes the receiver act only on socket results this screen asked
 * for. The username box also offers suggestions: UserFilter starts a SearchTask on a worker
 * thread, which posts the matching users back through the handler.
 */
package app.sh.iuiot;

import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextUtils;
import android.text.method.HideReturnsTransformationMethod;
import android.util.TypedValue;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AutoCompleteTextView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.sh.iuiot.app.JSS_Select_CC;
import app.sh.iuiot.control.MainService;
import app.sh.iuiot.control.ZZGXApplication;
import app.sh.iuiot.control.net.NetClient;
import app.sh.iuiot.control.table.DbOperator;
import app.sh.iuiot.custom.CommonDialog;
import app.sh.iuiot.custom.ResultCallback;
import app.sh.iuiot.model.AppSettings;
import app.sh.iuiot.smarthome.model.table.User;
import app.sh.iuiot.smarthome.model.table.UserInfo;
import app.sh.iuiot.utils.AppUpgrader;
import app.sh.iuiot.utils.JSON;
import app.sh.iuiot.utils.Log;
import app.sh.iuiot.utils.NetUtils;
import app.sh.iuiot.utils.Utils;

import com.telvenor.LockScreenActivity;

import java.util.ArrayList;
import java.util.Timer;

import org.apache.http.message.BasicNameValuePair;
import org.json.JSONObject;
import org.json.JSONTokener;

/**
 * APP登录界面
 */
public class AppLoginActivity extends BActivity {

    /**
     * Built once when the activity is constructed, so a later change to AppSettings.serverAddress
     * does not affect an existing instance.
     */
    private final String loginUrl = AppSettings.serverAddress + "app-json/verify_user_pass_info";
    AutoCompleteTextView userNameEdit;
    AppUpgrader upgrader;
    DbOperator userTable;
    /**
     * In the shown code this is only written false, by checkForUpgrade when a version request is
     * already running.
     */
    boolean socketReady;
    EditText passwordEdit;
    CheckBox rememberCheck;
    /**
     * Trimmed password from the last attemptLogin; parseLoginResponse saves this field, not a
     * value from the server reply, into the user record.
     */
    String password = "";
    /**
     * Set by enterMainPage and enterSmartHomePage just before they start the next activity and
     * finish this one.
     */
    boolean jumpedToHome = false;
    /**
     * Set by handleLoginMessage when it asks for a socket connection and cleared on every
     * connectivity broadcast; while it is false, LoginEventReceiver ignores socket login results.
     */
    boolean socketRequested = false;
    /**
     * The first socket request starts MainService with extras; later requests broadcast a connect
     * action to the service that is already running.
     */
    boolean serviceStarted = false;

    private Button loginButton;

    private ProgressDialog progressDialog;
    private Button registerButton;
    private Button sureButton;
    private TextView backTitle;
    TextView forgetButton;
    Handler handler;
    UserInfo userInfo;
    LoginEventReceiver receiver;
    CommonDialog commonDialog;
    Timer timer;

    /**
     * Remember-me checkbox state from the last attempt that passed input validation.
     */
    boolean rememberChecked;
    boolean rememberPassword;
    String lastUsername;

    // 是否正在登录
    boolean loggingIn;

    /**
     * At most one login request is kept; a new attempt cancels the previous client first, and
     * onDestroy cancels the current one.
     */
    NetClient netClient;
    int retryCount;

    /**
     * Suggestion list read by UserAdapter; null counts as empty, so getCount returns 0.
     */
    ArrayList<User> users;
    ArrayList<User> cachedUsers;

    /**
     * Current suggestion search; UserFilter cancels it before starting a new one, so an outdated
     * search does not post its result.
     */
    SearchTask searchTask;

    UserFilter userFilter;

    LayoutInflater inflater;

    UserAdapter userAdapter;

    final int maxRetries = 5;

    /**
     * Handler message codes; msgSearchDone carries the list of found users as the message obj.
     */
    final int msgSearchStart = 512;
    final int msgSearchDone = 513;

    String[] pendingArgs = new String[0];

    /**
     * One listener instance is shared by the login, register and forget buttons.
     */
    View.OnClickListener clickListener = new LoginClickListener(this);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Called before super.onCreate, so the setting is already in place while the base class
        // sets itself up.
        setLockEnabled(false);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.app_login_activity);
        // Registered before the views exist; onDestroy unregisters it when it is non-null.
        registerLoginReceiver();
        commonDialog = new CommonDialog();
        // 初始化控件
        bindViews();

        // Must exist before checkForUpgrade, which reads its requesting flag, and before the
        // receiver's connectivity branch reads upgradeShown and isChecking.
        upgrader = new AppUpgrader(this);

        checkForUpgrade();

    }

    /**
     * Wifi-state actions are registered but match none of onReceive's branches, so only
     * connectivity changes, the socket login result and registration success have any effect.
     */
    public void registerLoginReceiver() {

        receiver = new LoginEventReceiver();
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(WifiManager.WIFI_STATE_CHANGED_ACTION);
        intentFilter.addAction("android.net.wifi.STATE_CHANGE");
        intentFilter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
        intentFilter.addAction("app.sh.iuiot.zzgx.action_has_login");
        intentFilter.addAction("app.sh.iuiot.register_success");
        registerReceiver(receiver, intentFilter);
    }

    /**
     * Starts a version check only when none is in flight; if a request is already running it just
     * clears socketReady.
     */
    public void checkForUpgrade() {
        if (upgrader.requesting) {
            socketReady = false;
        } else {
            upgrader.checkVersion();
        }
    }

    /**
     * Starts AutoLoginThread on a new thread each call, with this activity passed to it.
     */
    public void startVerifyThread() {
        new AutoLoginThread(this).start();
    }

    /**
     * Besides finding the views, this creates the user table, the UserInfo and the handler before
     * it calls startVerifyThread and initInputFields, so code started from those calls has them to
     * use.
     */
    public void bindViews() {

        userNameEdit = (AutoCompleteTextView) findViewById(R.id.userName);
        passwordEdit = (EditText) findViewById(R.id.pwd);
        rememberCheck = (CheckBox) findViewById(R.id.remember);
        registerButton = (Button) findViewById(R.id.registerBtn);
        sureButton = (Button) findViewById(R.id.sure);
        forgetButton = (TextView) findViewById(R.id.forgetBtn);
        backTitle = (TextView) findViewById(R.id.back_title);
        TextView titleView = (TextView) findViewById(R.id.title_name);

        loginButton = (Button) findViewById(R.id.loginBtn);
        // Hides the back title and confirm button and shows the login label at 22sp as the page
        // title.
        backTitle.setVisibility(View.GONE);
        sureButton.setVisibility(View.GONE);
        titleView.setText(R.string.login_label);
        titleView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 22);
        LinearLayout pageLayout = (LinearLayout) findViewById(R.id.page_box);
        pageLayout.setOnTouchListener(new LoginTouchListener(this));

        userTable = new DbOperator(this);
        userInfo = new UserInfo(this);

        // The listener receives the activity and runs on global layout passes of the username box.
        userNameEdit.getViewTreeObserver().addOnGlobalLayoutListener(new LayoutWidthListener(this));

        handler = new LoginHandler(this);

        startVerifyThread();

        // 初始化输入框
        initInputFields();
        // Records in the report log that the login screen was opened.
        Log.report(getApplicationContext(), AppLoginActivity.class.getName(), "登录界面", "进入登录界面", "");
    }

    /**
     * 显示一个对话框
     */
    @Override
    public void showDialog(String message) {
        commonDialog.show(this, message);
    }

    /**
     * These overloads pass straight to the one CommonDialog created in onCreate, which onDestroy
     * releases.
     */
    @Override
    public void showDialog(String message, final ResultCallback listener) {
        commonDialog.show(this, message, listener);
    }

    @Override
    public void showDialog(String errorStr, boolean isOneBth, final ResultCallback listener) {
        commonDialog.show(this, errorStr, isOneBth, listener);
    }

    @Override
    public void showDialog(String errorStr, boolean noIcon, boolean isOneBth, final ResultCallback listener) {
        commonDialog.show(this, errorStr, noIcon, isOneBth, listener);
    }

    /**
     * Returns true when UserInfo reports a router; otherwise it shows the unbound warning with
     * BindResultListener and returns false, and handleLoginMessage then stops before any socket
     * request.
     */
    public boolean checkCcBound() {
        if (!UserInfo.hasRouter()) {
            // 还没绑定中控
            showDialog(getString(R.string.cc_unbind_warm), new BindResultListener(this));
            return false;
        } else {
            return true;
        }
    }

    /**
     * When the application is in the foreground and the gesture setting is -1, the lock screen
     * opens with JSS_Select_CC's class name as the target and action_mode 1; otherwise
     * JSS_Select_CC starts directly with request code 1. In both branches this screen finishes.
     */
    public void enterMainPage() {
        jumpedToHome = true;
        ZZGXApplication app = (ZZGXApplication) getApplication();
        int is_gesture = UserInfo.getGestureEnabled();
        if (app.isForeground() && is_gesture == -1) {
            Intent intent = new Intent();
            intent.putExtra("is_from_login_page", true);
            intent.putExtra("action_mode", 1);
            intent.putExtra("classname", JSS_Select_CC.class.getName());
            intent.setClass(AppLoginActivity.this, LockScreenActivity.class);
            startActivity(intent);
            finish();
        } else {
            Utils.startActivityForResult(this, JSS_Select_CC.class, 1);
            finish();
        }
    }

    /**
     * Reads the message that parseLoginResponse posts: arg1 is the server status and the bundle
     * key msg holds the error text. Any status other than 1 is a failure; 1 leads to three
     * outcomes: permission 32 goes straight to enterMainPage, a missing router shows a warning and
     * stops, and anything else asks for a socket connection.
     */
    public void handleLoginMessage(Message msg) {
        String tmp = msg.getData().getString("msg");
        if (msg.arg1 != 1) {
            // Cleared under the class lock, the same lock attemptLogin and the receiver use for
            // this flag.
            synchronized (AppLoginActivity.class) {
                loggingIn = false;
            }
            // A null text shows no dialog, but the failure is still logged and the button reset.
            if (tmp != null) {
                showDialog(tmp);
            }
            Log.report(getApplicationContext(), AppLoginActivity.class.getName(), "登录界面", "登录服务器失败", tmp);

            if (progressDialog != null) {
                progressDialog.dismiss();
            }
            // Restores the normal login button background so another attempt can be made.
            loginButton.setBackgroundResource(R.drawable.app_sure_btn_selector);

        } else {
            // UserInfo.userId was filled in by parseLoginResponse before it posted this message.
            UserInfo.setLoginAccountId(this, UserInfo.userId);
            Log.report(getApplicationContext(), AppLoginActivity.class.getName(), "登录界面", "登录服务器成功", tmp);

            // Reads the permission of the user that parseLoginResponse reloaded after saving.
            if (userInfo.getPermission() == 32) {
                synchronized (AppLoginActivity.class) {
                    loggingIn = false;
                }
                if (progressDialog != null) {
                    progressDialog.dismiss();
                }
                enterMainPage();
                return;
            }

            if (!checkCcBound()) {
                synchronized (AppLoginActivity.class) {
                    loggingIn = false;
                }
                loginButton.setBackgroundResource(R.drawable.app_sure_btn_selector);
                if (progressDialog != null) {
                    progressDialog.dismiss();
                }
                Log.report(getApplicationContext(), AppLoginActivity.class.getName(), "登录界面", "登录服务器成功", "还没绑定中控机，不能登录socket");
                return;
            }

            // Set before the request goes out, so the has_login broadcast that answers it is acted
            // on by the receiver.
            socketRequested = true;

            // Example: on the first successful login serviceStarted is false, so MainService
            // starts with is_request_connet_socket and is_login_page; a second login in the same
            // activity sends the connect broadcast instead.
            boolean serviceWasStarted = serviceStarted;
            Log.report(getApplicationContext(), AppLoginActivity.class.getName(), "登录界面", "开始登录socket", "is_start_service:" + serviceWasStarted);
            if (serviceWasStarted) {
                Intent service = new Intent();
                service.setAction("app.sh.iuiot.zzgx.action_request_connect_smarthome");
                sendBroadcast(service);
            } else {
                serviceStarted = true;
                Intent service = new Intent();
                service.putExtra("is_request_connet_socket", true);
                service.putExtra("is_login_page", true);
                service.setClass(AppLoginActivity.this, MainService.class);
                startService(service);
            }
        }
    }

    /**
     * Status 0 sets the password-mismatch text; status 1 reads the user fields and saves them; any
     * other status passes on with an empty message and is treated as a failure by
     * handleLoginMessage. Any exception, such as a missing required field or a null result,
     * becomes status 0 with the mismatch text. The result is always posted as message 274 when the
     * handler still exists.
     */
    public void parseLoginResponse(String result, boolean ischecked) {
        String msg = "";
        int status = 0;
        Log.info("===onResponseLogin==sb=" + result);
        try {
            JSONObject resultObject = (JSONObject) new JSONTokener(result.toString()).nextValue();
            // getInt and getString throw when a key is absent, so status, user_id, username,
            // head_ico, phone_number, email, power, notes, sn and ip_addr are all required for a
            // status-1 reply to succeed.
            status = resultObject.getInt("status");
            if (status == 0) {
                // 密码错误
                msg = getString(R.string.user_pwd_not_match);
            } else if (status == 1) {
                // 保存用户信息
                int power = JSON.getInt(resultObject, "granted");
                System.out.println("========granted====" + power);
                // A granted value above 0 sets current version 1; any other value sets version 2.
                if (power > 0) {
                    UserInfo.setCurrVer((byte) 1);
                } else {
                    UserInfo.setCurrVer((byte) 2);
                }
                UserInfo.userId = resultObject.getInt("user_id");
                Log.info("===UserInfo.user_id===" + UserInfo.userId);
                String userName = resultObject.getString("username");
                int familyId = 0;
                // family_id, gender and age are read as strings first, so a blank value keeps the
                // default 0 instead of making getInt throw and turn the whole login into a
                // failure; for example "age":" " leaves age at 0.
                String homeTemp = resultObject.getString("family_id");
                if (homeTemp.trim().length() != 0) {
                    familyId = resultObject.getInt("family_id");
                }

                String photoId = resultObject.getString("head_ico");

                byte gender = 0;
                String sex = resultObject.getString("gender");
                if (sex.trim().length() != 0) {
                    // The byte and short casts keep only the low bits, so values outside those
                    // ranges wrap.
                    gender = (byte) resultObject.getInt("gender");
                }

                short age = 0;
                String ageTemp = resultObject.getString("age");
                if (ageTemp.trim().length() != 0) {
                    age = (short) resultObject.getInt("age");
                }

                String phone = resultObject.getString("phone_number");
                String email = resultObject.getString("email");
                // 家庭名称
                String familyName = JSON.getString(resultObject, "family_name");

                int permission = resultObject.getInt("power");
                String notes = resultObject.getString("notes");
                // A notbeauth value of 1 passes false to saveUser's authentication flag; any other
                // value passes true.
                int is_authic = JSON.getInt(resultObject, "notbeauth");
                // 服务器IP地址
                String serverIp;
                // A missing server_ip becomes an empty string, and an empty parse_ip then falls
                // back to it, so with both absent an empty string is saved.
                try {
                    serverIp = resultObject.getString("server_ip");
                } catch (Exception e) {
                    // 有可能不存在该字段
                    e.printStackTrace();
                    serverIp = "";
                }
                String parseIp = JSON.getString(resultObject, "parse_ip");
                if (TextUtils.isEmpty(parseIp)) {
                    parseIp = serverIp;
                }
                // The old head icon is read before saveUser overwrites the record and is parked
                // with the application under this class's name.
                if (null != userTable) {
                    ZZGXApplication app = (ZZGXApplication) getApplication();
                    if (null != app) {
                        String oldHeadIco = userInfo.loadHeadIco(userTable.getDatabase3());
                        Intent mIntent = new Intent();
                        mIntent.putExtra("old_head_ico_url", oldHeadIco);
                        mIntent.putExtra("is_from_login_page", true);
                        app.putIntent(AppLoginActivity.class.getName(), mIntent);
                    }
                }
                String sn = resultObject.getString("sn");
                String ipAddr = resultObject.getString("ip_addr");

                System.out.println("username===" + userName + ";pwd===XXX;ischeck===" + ischecked);
                // ischecked is saved as the remember-password choice; loadCurrentUser then reloads
                // the record so getPermission in handleLoginMessage sees the new values.
                userInfo.saveUser(UserInfo.userId, userName, password, permission, familyId, familyName, photoId, ipAddr,
                        sn, gender, age, phone, email, notes, true, ischecked, parseIp, is_authic == 1 ? false : true,
                        userTable.getDatabase3());
                userInfo.loadCurrentUser(userTable.getDatabase3());
            }
        } catch (Exception e) {
            e.printStackTrace();
            // 目前只要出现异常就认为是用户名密码错误
            msg = getString(R.string.user_pwd_not_match);
            status = 0;
        }
        // onDestroy sets the handler to null, so a reply that arrives after the screen is gone is
        // not posted.
        if (handler != null) {
            Message message = handler.obtainMessage();
            // 消息ID
            message.what = 274;
            message.arg1 = status;
            Bundle bundle = new Bundle();
            System.out.print("msg===" + msg);
            bundle.putString("msg", msg);
            message.setData(bundle);
            handler.sendMessage(message);
        }
    }

    /**
     * Reuses one dialog instance across attempts; it can be cancelled by the user.
     */
    public void showLoginProgress() {
        if (progressDialog == null) {
            progressDialog = new ProgressDialog(this);
        }
        progressDialog.setMessage("Login..");
        progressDialog.setIndeterminate(false);
        progressDialog.setCancelable(true);
        progressDialog.show();
    }

    /**
     * 验证,登录服务器
     */
    public void attemptLogin() {
        // 保存记住密码的状态
        boolean ischecked = rememberCheck.isChecked();
        // Text is trimmed before validation, so a password made only of spaces counts as empty.
        String userName = userNameEdit.getText().toString().trim();
        password = passwordEdit.getText().toString().trim();
        // Started before any checks, so it runs even when validation below rejects the attempt.
        new RecordLoginThread(this, userName, ischecked).start();

        // The network is checked before the fields, so with no network the user sees that message
        // even if the fields are empty.
        if (!NetUtils.hasNetwork(this)) {
            showDialog(getString(R.string.network_not_available));
            return;
        }
        // Both a blank username and one longer than 32 characters show the same message.
        if (userName == null || userName.trim().length() == 0) {
            // 提示用户名为空
            showDialog(getString(R.string.userName_null_msg));
            return;
        } else if (userName.trim().length() > 32) {
            showDialog(getString(R.string.userName_null_msg));
            return;
        }
        if (password == null || password.length() == 0) {
            // 密码为空
            showDialog(getString(R.string.userPwd_null_msg));
            return;
        }
        Log.report(getApplicationContext(), AppLoginActivity.class.getName(), "登录界面", "开始登录界面", "登录用户名：" + userName + ";密码：XXX" + ",是否记住密码：" + rememberPassword);
        if (rememberPassword) {
            String loadPwd = userInfo.loadUserPwd(userTable.getDatabase3());
            if (password.equals(loadPwd)) {
            }

        }
        // The checkbox state is recorded only after validation passes.
        rememberChecked = ischecked;
        // 显示登录进程
        showLoginProgress();
        // The progress dialog is shown before this check, so a click while a login is running
        // shows it again but sends no second request.
        if (loggingIn) {
            return;
        } else {
            synchronized (AppLoginActivity.class) {
                loggingIn = true;
            }
        }
        System.out.println("username===" + userName + ";pwd===XXX;ischeck===" + ischecked);
        // 请求登录服务器接口
        ArrayList pairs = new ArrayList();
        pairs.add(new BasicNameValuePair("username", userName));
        // The password goes out as an MD5 digest of the trimmed text, next to ip_addr_request set
        // to 1.
        pairs.add(new BasicNameValuePair("password", Utils.md5(password)));
        pairs.add(new BasicNameValuePair("ip_addr_request", "1"));
        Log.info("postparams====" + pairs.get(0) + "==pwd==XXX" + "===ip_addr==" + pairs.get(2));
        // Any earlier client is cancelled first; the new client is given a LoginResultCallback
        // that carries ischecked.
        if (netClient != null) {
            netClient.cancel();
        }
        // <-- 登录逻辑 -->
        netClient = new NetClient(this, loginUrl, new LoginResultCallback(this, ischecked), pairs);
    }

    /**
     * 初始化输入框
     */
    public void initInputFields() {
        // The password input type applies to the username box, while
        // HideReturnsTransformationMethod keeps the typed characters visible.
        userNameEdit.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
        userNameEdit.setTransformationMethod(HideReturnsTransformationMethod.getInstance());

        // 设置过滤器
        userNameEdit.setFilters(new InputFilter[]{new UsernameInputFilter(this)});

        // Created only once; its getFilter supplies the UserFilter that runs suggestion searches.
        if (userAdapter == null) {
            userAdapter = new UserAdapter();
        }
        // 设置文本变化器
        userNameEdit.addTextChangedListener(new LoginTextWatcher(this));
        userNameEdit.setAdapter(userAdapter);
        // 自动补全列表项被点击时的动作
        userNameEdit.setOnItemClickListener(new LoginItemClickListener(this));

        // 设置密码过滤器
        passwordEdit.setFilters(new InputFilter[]{new PasswordInputFilter2(this)});
        // All three buttons share clickListener, which gets this activity at construction.
        loginButton.setOnClickListener(clickListener);
        registerButton.setOnClickListener(clickListener);
        forgetButton.setOnClickListener(clickListener);
        rememberCheck.setOnCheckedChangeListener(new LoginCheckedListener(this));
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back shuts down the application session, finishes the screen and consumes the event;
        // other keys get the default handling.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            ZZGXApplication application = (ZZGXApplication) getApplication();
            application.shutdownSession();
            finish();
            Log.report(getApplicationContext(), AppLoginActivity.class.getName(), "登录界面", "退出登录界面", "");
            return true;
        }

        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onDestroy() {
        // The handler is cleared right after the search is cancelled, which makes any running
        // SearchTask see itself as cancelled and stops parseLoginResponse from posting.
        if (upgrader != null) {
            upgrader.resetChecking();
        }
        if (searchTask != null) {
            searchTask.cancel();
            searchTask = null;
        }
        handler = null;
        Utils.dismissDialog();

        // Matches the registration made in onCreate.
        if (receiver != null) {
            unregisterReceiver(receiver);
        }

        if (userInfo != null) {
            userInfo.releasePrefs();
        }

        if (commonDialog != null) {
            commonDialog.release();
        }

        // userInfo is released and then cleared, so code that runs after this point finds it null.
        userInfo = null;

        // The database is closed after the search is cancelled, since SearchTask queries it
        // through userTable.
        if (userTable != null) {
            userTable.close();
            userTable = null;
        }

        if (netClient != null) {
            netClient.cancel();
        }

        System.gc();

        super.onDestroy();
    }

    /**
     * These lifecycle overrides only call through to the superclass.
     */
    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onRestart() {
        super.onRestart();
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    /**
     * socket登录成功后进入主界面
     */
    public void enterSmartHomePage() {
        // Works like enterMainPage but targets ZZGX2; the direct branch also turns on auto login
        // and resets alias and tags before starting it.
        jumpedToHome = true;
        ZZGXApplication app = (ZZGXApplication) getApplication();
        int is_gesture = UserInfo.getGestureEnabled();
        // The loaded gesture is used here only to print whether one exists.
        String pwd = UserInfo.loadGesture(userTable.getDatabase3(), UserInfo.userId);
        System.out.println("=user_id==" + UserInfo.userId + "=is_enableGestrue===" + is_gesture + "===pwd=="
                + (TextUtils.isEmpty(pwd) ? "" : "XXX") + "===username==" + UserInfo.userName
                + "==app.is_enable_lock_screen()=" + app.isForeground());
        if (app.isForeground() && is_gesture == -1) {
            Intent intent = new Intent();
            intent.putExtra("is_from_login_page", true);
            intent.putExtra("action_mode", 1);
            intent.putExtra("classname", ZZGX2.class.getName());
            intent.setClass(AppLoginActivity.this, LockScreenActivity.class);
            startActivity(intent);
            finish();
        } else {
            userInfo.setAutoLogin(true);
            Intent intent = new Intent();
            intent.putExtra("is_from_login_page", true);
            intent.setClass(AppLoginActivity.this, ZZGX2.class);
            ZZGXApplication.resetAliasAndTags((Context) this);
            startActivity(intent);
            finish();
        }
    }

    /* 网络状态与登录结果广播接收器 */
    class LoginEventReceiver extends BroadcastReceiver {

        /**
         * A connectivity change clears socketRequested and checks for an upgrade only when wifi is
         * connected and available, no upgrade dialog is showing and no check is running. A socket
         * login result always clears loggingIn but is acted on only if this screen asked for it.
         * Registration success empties both input fields.
         */
        @Override
        public void onReceive(Context context, Intent intent) {

            // 接收到网络状态发生改变的广播
            if (ConnectivityManager.CONNECTIVITY_ACTION.equals(intent.getAction())) {
                ConnectivityManager connectivityManager = (ConnectivityManager) context
                        .getSystemService(Context.CONNECTIVITY_SERVICE);
                NetworkInfo networkInfo = connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
                Log.info("wifiState=====android.net.conn.CONNECTIVITY_CHANGE===isConnect==" + networkInfo.isConnected());
                socketRequested = false;
                if (networkInfo.isConnected() && networkInfo.isConnected() && networkInfo.isAvailable()
                        && !upgrader.upgradeShown && !upgrader.isChecking()) {
                    checkForUpgrade();
                }
            } else if ("app.sh.iuiot.zzgx.action_has_login".equals(intent.getAction())) {// socket登录结果
                synchronized (AppLoginActivity.class) {
                    loggingIn = false;
                }

                if (socketRequested) {
                    if (progressDialog != null) {
                        progressDialog.dismiss();
                    }
                    // Status 2 means the account is already logged in and shows that message; any
                    // other value, including the default -1, goes on to the home page.
                    int status = intent.getIntExtra("login_status", -1);
                    Log.report(getApplicationContext(), AppLoginActivity.class.getName(), "登录界面", "登录socket", "status:" + status);
                    Log.info("====ACTION_HAS_LOGIN=status==" + status);
                    if (status == 2) {
                        loginButton.setBackgroundResource(R.drawable.app_sure_btn_selector);
                        showDialog(getString(R.string.has_login));
                        Log.report(getApplicationContext(), AppLoginActivity.class.getName(), "登录界面", "登录socket", "status:" + status + ";已经登录过");
                    } else {
                        Log.report(getApplicationContext(), AppLoginActivity.class.getName(), "登录界面", "登录socket成功", "status:" + status + ";进入主界面");
                        enterSmartHomePage();
                    }
                }
            } else if (intent.getAction().equals("app.sh.iuiot.register_success")) {
                userNameEdit.setText("");
                passwordEdit.setText("");
            }
        }
    }

    /**
     * 用户名搜索工作线程
     */
    class SearchTask implements Runnable {

        /**
         * The keyword is fixed at construction; cancelled is set by cancel and checked before and
         * after the query.
         */
        String searchKeyword;
        boolean cancelled;

        public SearchTask() {
            super();
        }

        public SearchTask(String searchKeyword) {
            super();
            this.searchKeyword = searchKeyword;
        }

        /**
         * True after cancel or once onDestroy has cleared the handler.
         */
        public boolean isCancelled() {
            return handler == null || cancelled;
        }

        public void cancel() {
            cancelled = true;
        }

        @Override
        public void run() {
            // Checked before the query and again after it, so a task cancelled in between posts
            // nothing.
            if (isCancelled()) {
                return;
            }
            ArrayList<User> found = null;
            try {
                // The query runs under the class lock, the same lock used around loggingIn.
                synchronized (AppLoginActivity.class) {
                    found = userInfo.searchUsers(userTable.getDatabase3(), searchKeyword);
                }
            } catch (Exception e) {
                // A failed query leaves found null, and null is still posted.
                e.printStackTrace();
            }
            if (isCancelled()) {
                return;
            }
            // the list is set on the main thread, where the adapter and the text watcher read it
            handler.obtainMessage(msgSearchDone, found).sendToTarget();
        }
    }

    class UserFilter extends Filter {

        /**
         * Returns no results; publishResults does not read them and instead starts a search on a
         * worker thread.
         */
        @Override
        protected FilterResults performFiltering(CharSequence constraint) {
            System.out.println("==UserFilter==performFiltering=");
            return null;
        }

        @Override
        protected void publishResults(CharSequence constraint, FilterResults results) {
            System.out.println("==UserFilter==publishResults=");
            // Example: typing "a" then "ab" cancels the search for "a" before the one for "ab"
            // begins.
            if (searchTask != null) {
                searchTask.cancel();
                searchTask = null;
            }

            // Uses the box's current text, not the constraint passed in.
            searchTask = new SearchTask(userNameEdit.getText().toString());

            // 启动搜索工作线程
            new LoginWorkerThread(this, searchTask).start();
        }
    }

    /**
     * Caches the row's name view so a recycled row skips findViewById.
     */
    class ViewHolder {

        TextView nameView;
    }

    /**
     * 用户名选择列表Adapter
     */
    class UserAdapter extends BaseAdapter implements Filterable {

        /**
         * A null list counts as zero rows.
         */
        @Override
        public int getCount() {
            System.out.println("==UserAdapter==getCount=");
            return users == null ? 0 : users.size();
        }

        @Override
        public Object getItem(int position) {
            // Positions at or beyond the count return null instead of throwing.
            return users == null || position >= getCount() ? null : users.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View v, ViewGroup parent) {
            System.out.println("==UserAdapter==getView=");
            ViewHolder vHolder;

            // A view is inflated only when the list offers none to recycle; the inflater is
            // created on first use.
            if (v == null) {
                if (inflater == null) {
                    inflater = LayoutInflater.from(AppLoginActivity.this);
                }
                v = inflater.inflate(R.layout.app_smarthome_listview_textitem, null);
                vHolder = new ViewHolder();
                vHolder.nameView = (TextView) v.findViewById(R.id.name);
                v.setTag(vHolder);
            } else {
                vHolder = (ViewHolder) v.getTag();
            }

            // Guards against a position past the current list; the row keeps its old text when the
            // entry is missing or null.
            if (users != null && position < users.size()) {
                User user = users.get(position);
                if (user != null) {
                    vHolder.nameView.setText(user.getName());
                }
            }

            return v;
        }

        @Override
        public Filter getFilter() {
            System.out.println("==UserAdapter==getFilter=");
            // One filter instance is created lazily and reused.
            if (userFilter == null) {
                userFilter = new UserFilter();
            }
            return userFilter;
        }
    }
}
