/*
 * Shared base for screens. onCreate creates a MessageHandler2, sets active and calls the initData
 * hook. Subclasses call initViews after setting their layout to find the title bar, network bar,
 * connection bar, page-info panel and optional toast view, then call setTitleListeners (directly
 * or through its aliases) to install clickListener on the back and operation buttons. Network and
 * router events reach the UI from ZZGXApplication results, value callbacks and the broadcasts
 * subscribed by registerReceivers, and are turned into show or hide calls and overridable hooks.
 * The active flag stops those UI methods, and onDestroy clears it first before releasing the
 * dialogs, the toast and the receiver.
 */
package app.sh.iuiot.app;

import android.app.ActivityManager;
import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.Settings;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import app.sh.iuiot.BActivity;
import app.sh.iuiot.R;
import app.sh.iuiot.control.ValueCallback;
import app.sh.iuiot.control.ZZGXApplication;
import app.sh.iuiot.custom.CommonDialog;
import app.sh.iuiot.custom.ResultCallback;
import app.sh.iuiot.utils.LoadingDialog;
import app.sh.iuiot.utils.Log;
import app.sh.iuiot.utils.Utils;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;

public class BaseActivity extends BActivity implements ZZGXApplication.ResultListener, ValueCallback {
    /**
     * The message code posted to handler when onValuesChanged or onResult receives kind 1, with
     * the event code carried in arg1.
     */
    private final int MSG_WHAT_EVENT = 1000;
    private final int MSG_WHAT_EXTRA = 1001;
    /** 3 seconds */
    final int TOAST_DURATION = 3000;
    /**
     * Built at field initialization and bound to this activity, so subclasses can hand it to the
     * dialog methods.
     */
    protected ResultCallback dialogCallback = new ActivityValueCallback(this);
    protected View.OnClickListener clickListener = new ViewClickListener(this);
    protected TextView backTitle;
    public TextView titleName;
    protected LinearLayout titleLayout;
    protected TextView operationBtn;
    /** network state */
    protected LinearLayout networkBar;
    protected TextView networkBarStatus;
    protected TextView networkBarDelete;
    /** page state */
    protected LinearLayout pageInfoLayout;
    protected TextView pageStatusInfo;
    protected Button pageStatusInfoBtn;

    /** connection state */
    protected LinearLayout ccBar;
    protected TextView ccStatusView;
    protected TextView ccDeleteBtn;
    protected AlertDialog promptDialog;
    protected AlertDialog.Builder dialogBuilder;
    public CommonDialog commonDialog;
    protected BaseReceiver receiver;
    LoadingDialog loadingDialog;
    protected Handler handler;
    /**
     * Set in onCreate and cleared at the start of onDestroy. Most UI and callback methods check
     * it, so work arriving after teardown does nothing.
     */
    protected boolean active;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The handler is created before initData runs, so that hook can already post messages.
        handler = new MessageHandler2(this);
        active = true;
        Log.println("====is_active======");
        initData();
    }

    /**
     * Effectively isFinishing(): true once finish has been called on this activity.
     */
    public boolean isClosing() {
        return this == null || this.isFinishing();
    }

    /**
     * Registers BaseReceiver for four actions. It is not called from onCreate, so screens that
     * need the broadcasts must call it themselves. onDestroy unregisters the receiver only when
     * one was registered.
     */
    public void registerReceivers() {
        IntentFilter filter = new IntentFilter();
        filter.addAction("app.sh.iuiot.zzgx.action_push_information");
        filter.addAction("app.sh.iuiot.action_router_response");
        filter.addAction("app.sh.iuiot.zzgx.action_network_connected");
        filter.addAction("app.sh.iuiot.zzgx.action_network_disconnected");
        receiver = new BaseReceiver();
        this.registerReceiver(receiver, filter);
    }

    /**
     * Hook called at the end of onCreate.
     */
    public void initData() {
    }

    /**
     * Must run after the subclass sets its content view. The network bar, connection bar and toast
     * view are all optional, and their fields stay null when the layout lacks them; the later
     * methods check for that.
     */
    public void initViews() {
        titleLayout = (LinearLayout) findViewById(R.id.base_layout_title);
        System.out.println("==base_layout_title=" + titleLayout);
        backTitle = (TextView) findViewById(R.id.back_title);
        titleName = (TextView) findViewById(R.id.title_name);
        operationBtn = (TextView) findViewById(R.id.operation_btn);

        View view = findViewById(R.id.include_network_bar);
        if (view != null) {
            networkBar = (LinearLayout) view;
            networkBarStatus = (TextView) view.findViewById(R.id.page_status_view);
            networkBarDelete = (TextView) view.findViewById(R.id.del_page_status_btn);
        }
        pageInfoLayout = (LinearLayout) findViewById(R.id.layout_page_info);
        pageStatusInfo = (TextView) findViewById(R.id.page_status_info);
        pageStatusInfoBtn = (Button) findViewById(R.id.page_status_info_btn);

        /** connection state included layout */
        View ccView = findViewById(R.id.include_cc_bar);
        if (ccView != null) {
            ccBar = (LinearLayout) ccView;
            ccStatusView = (TextView) ccView.findViewById(R.id.page_status_view);
            ccDeleteBtn = (TextView) ccView.findViewById(R.id.del_page_status_btn);
        }
        Log.println("=view====" + view + "=layout_cc_status===" + ccBar);
        if (networkBarDelete != null) {
            networkBarDelete.setOnClickListener(new BackClickListener(this));
        }
        if (ccDeleteBtn != null) {
            Drawable draw = getResources().getDrawable(R.drawable.delete);
            // setCompoundDrawables draws nothing without bounds, so the drawable is sized to its
            // minimum width and height first.
            draw.setBounds(0, 0, draw.getMinimumWidth(), draw.getMinimumHeight());
            ccDeleteBtn.setCompoundDrawables(null, null, draw, null);
            ccDeleteBtn.setOnClickListener(new RetryClickListener(this));
        }
        // When present, this in-layout view is used by showToast and cancelToast instead of a
        // system Toast.
        toastView = (TextView) findViewById(R.id.toast_view);
    }

    /**
     * Defaults to false, so showCcStatus shows nothing until a screen calls
     * setNetworkBarEnabled(true).
     */
    private boolean networkBarEnabled;

    public void setNetworkBarEnabled(boolean enabled) {
        this.networkBarEnabled = enabled;
    }

    public void hideCcBar() {
        if (ccBar != null) {
            ccBar.setVisibility(View.GONE);
        }
    }

    /**
     * Shows the connection bar with msg only when it is enabled and present in the layout;
     * otherwise the call is ignored.
     */
    public void showCcStatus(String msg) {
        if (networkBarEnabled && ccBar != null) {
            ccBar.setVisibility(View.VISIBLE);
            ccStatusView.setText(msg);
        }
    }

    public void showPageInfo(String msg) {
        showPageInfo(msg, -1);
    }

    /** The page info with no button (kind -1). */
    public void showPageInfoDefault(String msg) {
        showPageInfo(msg);
    }

    public void showPageInfo(String msg, int kind) {
        showPageInfo(msg, kind, null);
    }

    /**
     * Same mapping as in the other screens: kind 0 uses btnMsg, or add_now when it is null; 1 and
     * 2 use fixed labels; any other kind hides the button. The listener is attached with the kind
     * either way, and nothing happens without the info panel.
     */
    public void showPageInfo(String msg, int kind, String btnMsg) {

        if (pageInfoLayout != null) {
            pageInfoLayout.setVisibility(View.VISIBLE);
            pageStatusInfo.setText(msg);
            pageStatusInfoBtn.setVisibility(View.VISIBLE);
            /** -1 no button ; 0 add ; 1 open wifi setting ; 2 retry */
            if (kind == 0) {
                if (btnMsg == null) pageStatusInfoBtn.setText(getString(R.string.add_now));
                else pageStatusInfoBtn.setText(btnMsg);
            } else if (kind == 1) {
                pageStatusInfoBtn.setText("去看看");
            } else if (kind == 2) {
                pageStatusInfoBtn.setText("重试");
            } else {
                pageStatusInfoBtn.setVisibility(View.GONE);
            }
            pageStatusInfoBtn.setOnClickListener(new ItemClickListener3(this, kind));
        }
    }

    public void onRetryAction() {
    }

    /**
     * Kind 0 runs onRetryAction, 1 opens the system Wi-Fi settings, and 2 runs onRouterFailed;
     * other kinds are ignored, as is every call after teardown.
     */
    public void handlePageInfoAction(int kind) {
        if (active) {
            switch (kind) {
            case 0:
                onRetryAction();
                break;
            case 1:
                this.startActivity(new Intent(Settings.ACTION_WIFI_SETTINGS));
                break;
            case 2:
                onRouterFailed();
                break;
            default:
                break;
            }
        }
    }

    public void hidePageInfo() {
        if (active && pageInfoLayout != null) {
            pageInfoLayout.setVisibility(View.GONE);
        }
    }

    /**
     * The inner null check repeats the outer one. A new touch listener is attached each time the
     * bar is shown.
     */
    public void showNetworkBar(String msg) {
        if (active && networkBar != null) {
            if (networkBar != null) {
                networkBar.setVisibility(View.VISIBLE);
                networkBarStatus.setText(msg);
            }
            networkBar.setOnTouchListener(new AlphaTouchListener(this));
        }
    }

    public void hideNetworkBar() {
        if (active && networkBar != null) {
            networkBar.setVisibility(View.GONE);
        }
    }

    public void initContent() {
    }

    /** Hook the screens fill in to set up their content once the views are found. */
    public void onNetworkReady() {
    }

    /** Subclasses call this for the title bar's back and operation buttons. */
    public void bindClickListeners() {
        setTitleListeners();
    }

    /** The names some screens use for the base part of bindClickListeners. */
    public void initTitleBar() {
        setTitleListeners();
    }

    public void setupNetworkBar() {
        setTitleListeners();
    }

    /**
     * Either button may be missing from a layout, so each is bound only when initViews found it.
     */
    public void setTitleListeners() {
        if (backTitle != null) {
            backTitle.setOnClickListener(clickListener);
        }
        if (operationBtn != null) {
            operationBtn.setOnClickListener(clickListener);
        }
    }

    /**
     * The decor view is made clickable so that touches on empty space reach the listener set here.
     */
    public void enableTouchDismiss() {
        final View parentView = this.getWindow().getDecorView();
        parentView.setClickable(true);
        parentView.setOnTouchListener(new HideKeyboardTouchListener(this));
    }

    public void onResumeHook() {
    }

    public void onCreateHook() {
    }

    /**
     * Back goes to onBack and the operation button to onOperationClick; other ids are ignored.
     * Both targets are empty here until a subclass overrides them.
     */
    public void onViewClick(View v) {
        switch (v.getId()) {
        case R.id.back_title:
            onBack();
            break;
        case R.id.operation_btn:
            onOperationClick();
            break;
        }
    }

    public void onOperationClick() {
    }

    /** show common dialog */
    @Override
    public void showDialog(String msg) {
        if (active) {
            if (commonDialog == null) {
                commonDialog = new CommonDialog();
            }
            commonDialog.show(this, msg);
        }
    }

    @Override
    public void showDialog(String msg, ResultCallback callback) {
        if (active) {
            if (commonDialog == null) {
                commonDialog = new CommonDialog();
            }
            commonDialog.show(this, msg, callback);
        }
    }

    @Override
    public void showDialog(String msg, boolean cancelable, ResultCallback callback) {
        if (active) {
            if (commonDialog == null) {
                commonDialog = new CommonDialog();
            }
            commonDialog.show(this, msg, cancelable, callback);
        }
    }

    @Override
    public void showDialog(String msg, boolean cancelable, boolean oneButton, ResultCallback callback) {
        if (active) {
            if (commonDialog == null) {
                commonDialog = new CommonDialog();
            }
            commonDialog.show(this, msg, cancelable, oneButton, callback);
        }
    }

    Timer toastTimer;
    Toast toast;
    TextView toastView;

    public void showToast(String msg) {
        showToast(msg, TOAST_DURATION);
    }

    /**
     * cancelToast runs first so a pending hide timer and the old text are cleared. Without a
     * toastView, one Toast is made once and then reused with new text. With a toastView, the text
     * is shown and a new Timer runs RefreshTask after duration milliseconds, for example 3000 for
     * showToast(String).
     */
    public void showToast(String msg, int duration) {
        if (active) {
            cancelToast();
            if (toastView == null) {
                if (toast == null) {
                    toast = Toast.makeText(this.getApplicationContext(), msg, TOAST_DURATION);
                } else {
                    toast.setText(msg);
                    toast.getView().setVisibility(View.VISIBLE);
                }
                toast.show();
            } else {
                toastView.setVisibility(View.VISIBLE);
                toastView.setText(msg);
                toastTimer = new Timer();
                toastTimer.schedule(new RefreshTask(this), duration);
            }
        }
    }

    /** The name some screens use for showToast. */
    public void showTip(String msg) {
        showToast(msg);
    }

    /** A toast for a failed request by its code, in the ranges the list loaders use. */
    public void toastMessage(int code) {
        if (code < 100) {
            showToast("Error:" + code + "," + getString(R.string.get_data_err));
        } else if (code < 200) {
            showToast(getString(R.string.network_not_so_good));
        } else {
            showToast(getString(R.string.request_data_faild));
        }
    }

    /**
     * Stops any pending hide timer, then hides whichever toast form is in use and clears the
     * in-layout text.
     */
    public void cancelToast() {
        if (toastTimer != null) {
            toastTimer.cancel();
        }
        if (toastView == null) {
            if (toast != null) {
                toast.getView().setVisibility(View.GONE);
            }
        } else {
            toastView.setVisibility(View.GONE);
            toastView.setText("");
        }
    }

    public void onDataChanged(Object object) {
    }

    public void onDataLoaded() {

    }

    public void onStatusChanged2(int status) {
    }

    /**
     * Skips when inactive. Utils.setDialogShowing is called with the dialog after it is dismissed.
     */
    public void dismissDialog() {
        if (active && promptDialog != null) {
            promptDialog.dismiss();
            Utils.setDialogShowing(promptDialog);
        }
    }

    /**
     * Same as dismissDialog but without the active check, so it still dismisses after onDestroy
     * has cleared the flag.
     */
    public void dismissDialogSafely() {
        if (promptDialog != null) {
            Log.println("==========dDialog");
            promptDialog.dismiss();
            Utils.setDialogShowing(promptDialog);
        }
    }

    public void onReconnect() {
        if (!active) {
        }
    }

    public void onNetworkConnecting(Context context, Intent intent) {
    }

    public void onRouterResponse(Context context, Intent intent) {
        if (!active) {
        }
    }

    public void onNetworkConnected(Context context, Intent intent) {
        if (active) hideNetworkBar();
    }

    /**
     * Code 1 is treated as connected and hides the network bar; any other code shows it with
     * check_network.
     */
    public void handleRouterEvent(int code) {
        if (active) {
            if (code == 1) {
                onNetworkConnected((Context) null, (Intent) null);
            } else {
                onNetworkDisconnected(null, null);
            }
        }
    }

    public void onRouterFailed() {
        if (!active) {
        }
    }

    /**
     * Code 1 hides the connection bar; any other code asks to show it with cc_off_line, which
     * appears only when the bar is enabled.
     */
    public void onCcStatusAction(int code) {
        if (active) {
            if (code == 1) {
                hideCcBar();
            } else {
                showCcStatus(this.getString(R.string.cc_off_line));
            }
        }
    }

    public void onNetworkDisconnected(Context context, Intent intent) {
        if (active) showNetworkBar(this.getString(R.string.check_network));
    }

    public void onPushInformation(Context context, Intent intent) {

    }

    /**
     * Asks ActivityManager for one running task and returns its top activity's class name, or an
     * empty string when the list is null.
     */
    public String getTopActivity(Context context) {
        String str = "";
        ActivityManager manager = (ActivityManager) context.getSystemService(ACTIVITY_SERVICE);
        List<ActivityManager.RunningTaskInfo> runningTaskInfos = manager.getRunningTasks(1);
        if (runningTaskInfos != null) {
            str = (runningTaskInfos.get(0).topActivity).getClassName();
        }
        Log.println("==getTopActivity===str===" + str);
        return str;

    }

    public String getTopActivityName() {
        String str = "";
        ActivityManager activityManager = (ActivityManager) getSystemService(ACTIVITY_SERVICE);
        List<ActivityManager.RunningTaskInfo> runningTaskInfos = activityManager.getRunningTasks(1);
        if (runningTaskInfos != null) {
            str = (runningTaskInfos.get(0).topActivity).getClassName();
        }
        Log.println("==getTopActivity===str===" + str);
        return str;

    }

    public void showRouterLoading() {
        if (active) {
            this.showLoading(getString(R.string.router_loading_label));
        }
    }

    public void showLoading(String msg) {
        if (active) {
            showLoadingDialog(msg, false);
        }
    }

    /** show loading dialog,it depends on the parameter
     * @param cancelable whether can be cancel or not */
    public void showLoadingDialog(String msg, boolean cancelable) {
        if (active) {
            dismissLoading();
            if (loadingDialog == null) {
                loadingDialog = new LoadingDialog(this);
            }
            loadingDialog.showWithMessage(msg);
            loadingDialog.setCancelable(cancelable);
        }
    }

    public void dismissLoading() {
        if (active) {
            if (loadingDialog != null) {
                loadingDialog.dismiss();
            }
        }
    }

    /** operations that should be done when press back button */
    public void onBack() {
    }

    /**
     * The back key is always consumed and handed to onBack, which is empty here, so back does
     * nothing unless a subclass overrides it. Other keys first dismiss the loading dialog and then
     * go to the superclass.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean flag = false;
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            onBack();
            flag = true;
        } else {
            dismissLoading();
            flag = super.onKeyDown(keyCode, event);
        }
        return flag;
    }

    /** release the resources */
    @Override
    protected void onDestroy() {
        active = false;
        if (commonDialog != null) commonDialog.release();
        cancelToast();
        dismissDialog();
        promptDialog = null;
        dialogBuilder = null;
        if (receiver != null) {
            unregisterReceiver(receiver);
            receiver = null;
        }
        System.gc();
        super.onDestroy();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
    }

    /**
     * Kind 0 is handled at once as a router status. Kind 1 is posted to handler as MSG_WHAT_EVENT
     * with the code in arg1, so it is processed on the handler's thread. Other kinds are dropped.
     */
    @Override
    public void onValuesChanged(int kind, int code) {
        if (active) {
            if (kind == 0) {
                handleRouterEvent(code);
            } else if (kind == 1) {
                Message msg = handler.obtainMessage();
                msg.what = MSG_WHAT_EVENT;
                msg.arg1 = code;
                handler.sendMessage(msg);
            }
        }
    }

    public void onListEvent(int kind, int code, ArrayList<?> value) {
    }

    /**
     * Same split as onValuesChanged, plus kind 2, which passes the list to onListEvent; other
     * kinds are dropped.
     */
    @Override
    public void onResult(int kind, int code, ArrayList<?> value) {
        if (active) {
            if (kind == 0) {
                handleRouterEvent(code);
            } else if (kind == 1) {
                Message msg = handler.obtainMessage();
                msg.what = MSG_WHAT_EVENT;
                msg.arg1 = code;
                handler.sendMessage(msg);
            } else if (kind == 2) {
                onListEvent(kind, code, value);
            }
        }
    }

    /**
     * Dispatches by action while the activity is active. Any action not matched, like the router
     * response itself, goes to onRouterResponse.
     */
    public class BaseReceiver extends BroadcastReceiver {
        public BaseReceiver() {
        }

        @Override
        public void onReceive(Context context, Intent intent) {
            if (active) {
                String action = intent.getAction();
                if (action.equals("app.sh.iuiot.zzgx.action_network_connected")) {
                    onNetworkConnected(context, intent);
                } else if (action.equals("app.sh.iuiot.zzgx.action_network_connecting")) {
                    onNetworkConnecting(context, intent);
                } else if (action.equals("app.sh.iuiot.zzgx.action_network_disconnected")) {
                    onNetworkDisconnected(context, intent);
                } else if (action.equals("app.sh.iuiot.zzgx.action_push_information")) {
                    onPushInformation(context, intent);
                } else if (action.equals("app.sh.iuiot.action_router_response")) {
                    onRouterResponse(context, intent);
                } else {
                    onRouterResponse(context, intent);
                }
            }
        }
    }
}
