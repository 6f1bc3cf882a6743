/*
 * Screen that either checks the user's stored gesture (mode 0) or records a new one (mode 1), as
 * chosen by the action_mode intent extra. readIntent runs before super.onCreate and fills mode,
 * the stored gesture and the return-page fields. initViews then switches to mode 1 when no usable
 * gesture is stored, arranges the layout for the final mode and hands drawing events to a
 * PatternListener. Leaving goes through onBack, which forwards to the class named by the classname
 * extra. onStop and onResume together rebuild the check screen when the user comes back here from
 * GestureManage.
 */
package com.telvenor;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import app.sh.iuiot.ExitApp;
import app.sh.iuiot.R;
import app.sh.iuiot.app.BaseActivity;
import app.sh.iuiot.app.GestureManage;
import app.sh.iuiot.control.MainService;
import app.sh.iuiot.control.ZZGXApplication;
import app.sh.iuiot.control.table.DbOperator;
import app.sh.iuiot.smarthome.model.table.UserInfo;
import app.sh.iuiot.utils.HttpDownloader;
import app.sh.iuiot.utils.ImageUtils;
import app.sh.iuiot.utils.Log;
import app.sh.iuiot.utils.Utils;

import java.io.File;

public class LockScreenActivity extends BaseActivity {

    /**
     * Both are created in readIntent; onDestroy closes the database helper, releases the
     * preferences and nulls both.
     */
    DbOperator dbOperator;
    UserInfo userInfo;

    /** 是否从登陆页面进入 */
    boolean fromLoginPage = false;

    /** 是否需要发起connect socket 的请求 */
    boolean requestSocket = false;

    LockPatternView gesturePatternView, confirmPatternView;
    /**
     * Set from the action_mode extra. initViews may change 0 to 1 when no gesture is stored, and
     * onResume may change 1 back to 0.
     */
    int mode = 0; // 0 是checkmode, 1 是settingmode
    /**
     * Loaded only when mode is 0, in readIntent or onResume; an empty or unloadable value means no
     * gesture exists yet.
     */
    String gesturePassword;
    /**
     * Read once in readIntent; in setting mode, onKeyDown treats -1 as a reason to ask before
     * leaving.
     */
    int gestureState;
    /**
     * Fully qualified name of the page to return to. onBack launches it through Class.forName, and
     * an empty value means onBack only finishes.
     */
    String className;
    TextView messageView;

    /**
     * When true, the back key in check mode goes straight to onBack instead of offering to exit.
     */
    boolean keepLocked = false;

    /** The first drawing of a new pattern, waiting for the confirming second one. */
    String pendingMessage;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Called before super.onCreate, so mode and the user data are already filled when the base
        // class's onCreate runs.
        readIntent();
        super.onCreate(savedInstanceState);
        setLockEnabled(false);
        setContentView(R.layout.app_lock_screen_activity);
        initViews();
    }

    public void readIntent() {
        Intent mIntent = getIntent();
        dbOperator = new DbOperator(this);
        userInfo = new UserInfo(this);
        // Loads the current user before UserInfo.userId is read for the gesture lookup below.
        userInfo.loadCurrentUser(dbOperator.getDatabase3());

        gestureState = UserInfo.getGestureEnabled();

        if (mIntent != null) {
            // A missing extra yields 0, so the screen defaults to checking.
            mode = mIntent.getIntExtra("action_mode", 0);
            System.out.println("==intent==mode===" + mode);
            className = mIntent.getStringExtra("classname");
            // The setting-mode extras are read only when mode is not 0; in check mode they keep
            // their defaults of false and 0.
            if (mode == 0) {
                gesturePassword = UserInfo.loadGesture(dbOperator.getDatabase3(), UserInfo.userId);
            } else {
                requestSocket = mIntent.getBooleanExtra("is_request_connet_socket", false);
                fromLoginPage = mIntent.getBooleanExtra("is_from_login_page", false);
                layoutEnabled = mIntent.getIntExtra("is_layout_enable", 0);
            }
        }

        System.out.println("=get_last_page_data===classname===" + className);
    }

    @Override
    public void initViews() {
        gesturePatternView = (LockPatternView) findViewById(R.id.lockPage);
        confirmPatternView = (LockPatternView) findViewById(R.id.lockPage1);
        messageView = (TextView) findViewById(R.id.txt_msg);

        if (mode == 0) {
            // 查看当前用户是否存在手势密码， 不存在，则直接进入setting模式
            if (TextUtils.isEmpty(gesturePassword)) {
                showToast("还没有创建手势密码，自定切换成手势密码设置模式");
                mode = 1;
            } else {
                int loadCount = gesturePatternView.loadPattern(gesturePassword);
                // The second view gets the same pattern, but only the first view's load result
                // decides the mode.
                confirmPatternView.loadPattern(gesturePassword);
                if (loadCount == -1) {
                    showToast("还没有创建手势密码，自定切换成手势密码设置模式");
                    mode = 1;
                }
            }
        }

        System.out.println("==intent==mode===" + mode);

        messageView.setText("");
        if (mode == 1) {
            findViewById(R.id.layout_setting_title).setVisibility(View.VISIBLE);
            findViewById(R.id.layout_check_title).setVisibility(View.GONE);
            findViewById(R.id.layout_toolbar).setVisibility(View.INVISIBLE);
            messageView.setTextColor(getResources().getColor(R.color.unlock_bottom_txt_color));
            messageView.setText("绘制解锁图案");

            // The enable button appears only when getGestureEnabled returns -1, and its clicks go
            // to LockScreenClickListener.
            if (UserInfo.getGestureEnabled() == -1)  {
                findViewById(R.id.gesture_enable_btn).setVisibility(View.VISIBLE);
                findViewById(R.id.gesture_enable_btn).setOnClickListener(new LockScreenClickListener(this));
            } else {
                findViewById(R.id.gesture_enable_btn).setVisibility(View.GONE);
            }

        } else {
            ((TextView) findViewById(R.id.user_name)).setText("昵称：" + userInfo.loadUserName(dbOperator.getDatabase3()));
            updateHeadImage();
            // Lines are drawn unless the stealth value is exactly 1.
            boolean canShowLine = userInfo.getGestureStealth() != 1;
            gesturePatternView.setLineVisible(canShowLine);  // 更新设置线的可见&不可见
            findViewById(R.id.layout_setting_title).setVisibility(View.GONE);
            findViewById(R.id.layout_check_title).setVisibility(View.VISIBLE);
            findViewById(R.id.layout_toolbar).setVisibility(View.VISIBLE);

            // Both toolbar buttons use the inherited clickListener; onViewClick below handles
            // these two ids.
            findViewById(R.id.gesture_manage).setOnClickListener(clickListener);
            findViewById(R.id.other_account).setOnClickListener(clickListener);
        }

        // Set after any fallback above, so the view runs in the final mode; calling initViews
        // again from onResume replaces the listener.
        gesturePatternView.setMode(mode);  // 更新设置模式
        gesturePatternView.setOnPatternListener(new PatternListener(this));
    }

    /** 更新头像 */
    ImageView headImage;
    /**
     * Shows the cached avatar file for the current user, scaled to a square whose side is the
     * mainpage_userhead_w dimension and cropped round. A missing or undecodable file starts a
     * download instead.
     */
    public void updateHeadImage() {
        headImage = (ImageView) findViewById(R.id.zzgx3_imageView);
        String fileName = UserInfo.getHeadImagePath(this, UserInfo.userId);
        File mFile = new File( fileName );
        boolean needLoad = false;
        if ( ! mFile.exists() ) {
            needLoad = true;
        } else {
            Bitmap bm = BitmapFactory.decodeFile(fileName);
            if (bm != null) {
                int targetWidth = getResources().getDimensionPixelSize(R.dimen.mainpage_userhead_w);
                int targetHeight = getResources().getDimensionPixelSize(R.dimen.mainpage_userhead_w);
                Bitmap zoomBitmap = ImageUtils.zoomBitmap(bm, targetWidth, targetHeight);
                Bitmap zoomBitmap2 = ImageUtils.toRoundBitmap(zoomBitmap);
                headImage.setImageBitmap(zoomBitmap2);
            } else {
                needLoad = true;
            }
        }
        if (needLoad) {
            loadHeadImage();
        }
    }


    /** 加载网络上的头像 */
    boolean headLoading;
    HttpDownloader headLoader;
    /**
     * Any previous loader is cancelled first. A new one then downloads the head icon URL stored in
     * the database to the same path updateHeadImage reads, and AvatarLoadCallback receives the
     * result.
     */
    private void loadHeadImage(){
        String filePath = userInfo.loadHeadIco(dbOperator.getDatabase3());
        Log.println("=========filePath==" + filePath);
        if ( ! headLoading ) {
            headLoading = true;
            if (headLoader != null)
                headLoader.cancel();
            headLoader = new HttpDownloader(this, filePath, UserInfo.getHeadImagePath(this
                    , UserInfo.userId), new AvatarLoadCallback(this));
            headLoader.startDownloadThread();
        }
    }

    @Override
    public void onResume() {
        super.onResume();

        // wasStopped is set only by onStop, so a resume after a mere pause leaves the screen
        // alone. After returning from GestureManage in setting mode, the freshly saved gesture is
        // loaded and the check screen is rebuilt.
        if (wasStopped &&
                className != null && className.equals(GestureManage.class.getName())
            && mode == 1) {
            mode = 0;
            gesturePassword = UserInfo.loadGesture(dbOperator.getDatabase3(), UserInfo.userId);
            initViews();
        }

        // Reset so the next resume needs another onStop before it can rebuild.
        wasStopped = false;
    }

    @Override
    public void onViewClick(View v) {
        super.onViewClick(v);
        switch (v.getId()) {
            case R.id.gesture_manage:
                // The same extras go both into the application's intent store under
                // GestureManage's name and into the launch intent. finish then removes this
                // screen, so it does not sit behind GestureManage.
                ZZGXApplication app = (ZZGXApplication) getApplication();
                if (app != null) {
                    Intent data = new Intent();
                    data.putExtra("classname", LockScreenActivity.class.getName());
                    data.putExtra("nextclass", className);
                    app.putIntent(GestureManage.class.getName(), data);
                }

                Intent mIntent = new Intent();
                mIntent.setClass(this, GestureManage.class);
                mIntent.putExtra("classname", LockScreenActivity.class.getName());
                mIntent.putExtra("nextclass", className);
                startActivity(mIntent);
                finish();
                break;
            case R.id.other_account:
                exitApp();
                break;
        }
    }

    /** 退出应用程序 */
    public void exitApp() {
        Intent exitIntent = new Intent();
        // Auto-login is switched off before ExitApp starts. FLAG_ACTIVITY_CLEAR_TOP makes Android
        // finish any activities above an existing ExitApp in the task.
        userInfo.setAutoLogin(false);
        ExitApp.action = 2;
        exitIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        exitIntent.setClass(this, ExitApp.class);
        startActivity(exitIntent);
        finish();
    }

    /** 中断判断 */
    boolean wasStopped;
    @Override
    public void onStop() {
        // Read and cleared by onResume.
        wasStopped = true;
        super.onStop();
    }

    /** 是否显示 */
    int layoutEnabled;

    /** 是否进入通用的设置手势密码模式 */
    boolean hasSetGesture = false;
    @Override
    public void onBack() {
        System.out.println("=on_goback()=classname==" + className);
        // With an empty className nothing is launched and the screen just finishes.
        if ( ! TextUtils.isEmpty(className) ) {
            try {
                // When requested, MainService is started with the socket and login-page flags,
                // auto-login is turned back on, and alias and tags are reset through
                // ZZGXApplication before moving on.
                if ( requestSocket ) {
                    // 再次请求服务器
                    Intent mServiceIntent = new Intent();
                    mServiceIntent.putExtra("is_request_connet_socket", requestSocket);
                    mServiceIntent.putExtra("is_login_page", fromLoginPage);
                    mServiceIntent.setClass(this, MainService.class);
                    startService(mServiceIntent);

                    userInfo.setAutoLogin(true);

                    ZZGXApplication.resetAliasAndTags(this);
                }

                // GestureManage's results are put into the application's intent store before it is
                // launched.
                if (className.equals(GestureManage.class.getName())) {
                    ZZGXApplication app = (ZZGXApplication) getApplication();
                    if (app != null) {
                        Intent data = new Intent();
                        data.putExtra("has_set_gesture", hasSetGesture);
                        data.putExtra("is_layout_enable", layoutEnabled);
                        app.putIntent(GestureManage.class.getName(), data);
                    }
                }

                // A bad class name throws here; the catch below only prints it, and finish still
                // runs.
                Class<?> clazzObject = Class.forName(className);
                Intent mIntent = new Intent();
                mIntent.setClass(this, clazzObject);
                mIntent.putExtra("is_from_login_page", fromLoginPage);
                Utils.startIntent(this, mIntent);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        finish();
    }

    /** Unlocked, or the new pattern is set: go on to the page that asked (as the back key does). */
    public void finishUnlock() {
        onBack();
    }

    public void confirmExit() {
        showDialog("是否退出应用程序？", new ExitConfirmCallback(this));
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back is always consumed. Check mode without keepLocked asks to exit, and so does setting
        // mode with no gesture saved yet and gestureState -1. Every other case returns through
        // onBack.
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK:
                if (mode == 0 && !keepLocked) {
                    confirmExit();
                } else if (mode == 1
                        && !hasSetGesture && gestureState == -1) {
                    confirmExit();
                } else {
                    onBack();
                }
                return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.main, menu);
        return true;
    }

    @Override
    public void onDestroy() {
        // Releases the lockPage view, then closes the database, releases the preferences and
        // cancels any avatar download, nulling each one.
        LockPatternView v = (LockPatternView) findViewById(R.id.lockPage);
        v.release();
        if (dbOperator != null) {
            dbOperator.close();
            dbOperator = null;
        }
        if (userInfo != null) {
            userInfo.releasePrefs();
            userInfo = null;
        }
        if ( headLoader != null ) {
            headLoader.cancel();
            headLoader = null;
        }
        super.onDestroy();
    }

    @Override
    public void showToast(String msg) {
        // Messages appear in red in the message line instead of as a system toast.
        messageView.setTextColor(getResources().getColor(R.color.red));
        messageView.setText(msg);
    }

}
