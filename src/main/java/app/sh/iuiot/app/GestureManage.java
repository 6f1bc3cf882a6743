/*
 * Manages the gesture-lock setting: an enable toggle, a stealth toggle, and rows to change or
 * reset the gesture. initData2 opens the database and user prefs and starts a background load.
 * initViews builds the toggles from the stored gesture state. Changing the gesture first asks for
 * the login password, which verifyPassword sends MD5-hashed to the server. The return target comes
 * from a "classname" extra, either in the launching intent or in an intent stored in the
 * application, and onBack navigates to it.
 */
package app.sh.iuiot.app;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.InputType;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.sh.iuiot.R;
import app.sh.iuiot.control.ZZGXApplication;
import app.sh.iuiot.control.net.NetClient;
import app.sh.iuiot.control.table.DbOperator;
import app.sh.iuiot.custom.ToggleSwitch;
import app.sh.iuiot.model.AppSettings;
import app.sh.iuiot.smarthome.model.table.UserInfo;
import app.sh.iuiot.utils.Log;
import app.sh.iuiot.utils.Utils;

import com.telvenor.LockScreenActivity;

import java.util.ArrayList;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class GestureManage extends BaseActivity {

	String nextClass;
	EditText passwordInput;
	NetClient netClient;
	ToggleSwitch layoutToggle, stealthToggle;

	/**
	 * Default return screen, used when no "classname" extra names a class that can be loaded.
	 */
	Class targetClass = AppSetting.class;
    final int enableCode = 0x112, disableCode = 0x110;

	final String checkUrl = AppSettings.serverAddress
			+ "app-json/checkuserpwd";
	UserInfo userInfo;
	DbOperator userTable;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		readIntent();
		super.onCreate(savedInstanceState);
	}

	@Override
	public void onResume() {
		super.onResume();
		// Picks up an intent stored in the application under this class's name. Removing it
		// afterwards means it is applied only once.
		ZZGXApplication ctx = (ZZGXApplication) getApplication();
		if (ctx != null) {
			Intent intent = ctx.getIntent(GestureManage.class.getName());
			if (intent != null) {
				boolean gestureSet = intent.getBooleanExtra("has_set_gesture", false);
				// The toggle and the dependent rows are updated only when is_layout_enable is 1.
				// has_set_gesture then decides both.
				if(intent.getIntExtra("is_layout_enable", 0) == 1){
					layoutToggle.setChecked(gestureSet);
                    setStealthVisible(gestureSet);
				}
				String classname = intent.getStringExtra("classname");
                System.out.println("get_last_page_data=gesture manage=classname" + classname);
				if (!TextUtils.isEmpty(classname)) {
					try {
						targetClass = Class.forName(classname);
					} catch (ClassNotFoundException e) {
						e.printStackTrace();
					}
				}

                ctx.removeIntent(GestureManage.class.getName());
			}
		}
	}


	public void readIntent() {
		Intent intent = getIntent();
		if (intent != null) {
			String classname = intent.getStringExtra("classname");
            System.out.println("get_last_page_data=gesture manage=classname" + classname);
            // Kept only for onBack, which passes it on as "classname" to the screen it opens.
            nextClass = intent.getStringExtra("nextclass");

			if (!TextUtils.isEmpty(classname)) {
				try {
					targetClass = Class.forName(classname);
				} catch (ClassNotFoundException e) {
					e.printStackTrace();
				}
			}
		}      
	}

	@Override
	public void initData() {
		setContentView(R.layout.app_smarthome_gesture_manage);
		initData2();
	}

	public void initData2() {
		// The loading indicator stays up while GestureLoadThread runs. The database and UserInfo
		// are created before the thread starts.
		showLoading("");
		userTable = new DbOperator(this);
		userInfo = new UserInfo(this);
		new GestureLoadThread(this).start();
	}

	@Override
	public void initViews() {
		super.initViews();
		titleName.setText(R.string.gesture_manage);
		operationBtn.setVisibility(View.INVISIBLE);

		// The enabled state comes from the static UserInfo getter. The stealth state comes from
		// this screen's userInfo instance.
		boolean enable = UserInfo.getGestureEnabled() == 1;
		String gesture = UserInfo.loadGesture(userTable.getDatabase3(),
				UserInfo.userId);

		bindClickListeners();

		layoutToggle = new ToggleSwitch(this,
				(LinearLayout) findViewById(R.id.layout_enable),
				enable, 1, new GestureToggleListener(this));

		System.out.println("==userInfo.get_gesture_stealth()=="+userInfo.getGestureStealth());
		
		stealthToggle = new ToggleSwitch(this,
				(LinearLayout) findViewById(R.id.toggle_stealth),userInfo.getGestureStealth() == 1, 1,  new GestureSwitchListener(this));
		
		showGestureState(enable, gesture);
		// Uses the same flag as the enable toggle, so the stealth, change and forget rows show
		// only when gestures are on.
		setStealthVisible(enable);
	}

	public void showPasswordDialog(boolean is_layout_enable, int action_mode) {
		// Any open dialog is closed first, so only one prompt exists at a time.
		dismissDialog();
		dialogBuilder = new AlertDialog.Builder(this);
		View view = LayoutInflater.from(this).inflate(
				R.layout.app_room_add_or_change_info, null);
		dialogBuilder.setView(view);

		passwordInput = (EditText) view.findViewById(R.id.name);
		// The class flag is combined with the password variation so the field masks its input.
		passwordInput.setInputType(InputType.TYPE_TEXT_VARIATION_PASSWORD
                | InputType.TYPE_CLASS_TEXT);
		TextView err = (TextView) view.findViewById(R.id.err);
		TextView text = (TextView) view.findViewById(R.id.title);
		Button cancel = (Button) view.findViewById(R.id.cancel);
		Button sure = (Button) view.findViewById(R.id.sure);

		passwordInput.setText("");
		text.setText("请输入登录密码");
		err.setVisibility(View.GONE);

		cancel.setOnClickListener(new GestureEnableListener(this, action_mode, is_layout_enable));
		sure.setOnClickListener(new PasswordSubmitListener(this, err, is_layout_enable, action_mode));

		// Not cancelable, so the dialog closes only through the cancel or sure buttons. Both
		// receive the layout flag and the action mode.
		dialogBuilder.setCancelable(false);
		promptDialog = dialogBuilder.create();
		promptDialog.show();
	}

	public void verifyPassword(String password, boolean is_layout_enable, int action_mode) {
		showLoading("正在验证登录密码");
		ArrayList<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>(3);
		nameValuePairs.add(new BasicNameValuePair("user_id", UserInfo.userId
				+ ""));
		// The password is never sent in plain text. Only its MD5 hash goes with the user id.
		nameValuePairs.add(new BasicNameValuePair("password", Utils
				.md5(password)));
		Log.debug("====onChangeName===http_params===" + nameValuePairs);
		// The verify callback gets the same flags, so it knows which action to continue after the
		// server answers.
		netClient = new NetClient(this, checkUrl, new PasswordVerifyCallback(this, is_layout_enable, action_mode), nameValuePairs);
	}
	
	@Override
	public void bindClickListeners() {
		super.bindClickListeners();
		findViewById(R.id.layout_change).setOnClickListener(clickListener);
		findViewById(R.id.layout_forget).setOnClickListener(clickListener);
	}

    public void showGestureState(boolean layoutEnabled, String password) {
	}

	/**
	 * The stealth row, the change and forget rows and their separators are always shown or hidden
	 * together.
	 */
	public void setStealthVisible(boolean visible) {
		if (visible) {
			findViewById(R.id.layout_stealth).setVisibility(View.VISIBLE);
			findViewById(R.id.line_stealth).setVisibility(View.VISIBLE);

			findViewById(R.id.layout_change).setVisibility(View.VISIBLE);
			findViewById(R.id.layout_forget).setVisibility(View.VISIBLE);
			findViewById(R.id.line_change).setVisibility(View.VISIBLE);
		} else {
			findViewById(R.id.layout_stealth).setVisibility(View.GONE);
			findViewById(R.id.line_stealth).setVisibility(View.GONE);

			findViewById(R.id.layout_change).setVisibility(View.GONE);
			findViewById(R.id.layout_forget).setVisibility(View.GONE);
			findViewById(R.id.line_change).setVisibility(View.GONE);
		}
	}

	/**
	 * These extras use the same keys that onResume reads back: "classname" and "is_layout_enable".
	 */
	public void openLockScreen(int enable) {
		Intent intent = new Intent();
		intent.putExtra("action_mode", 1);
		intent.putExtra("classname", GestureManage.class.getName());
		intent.putExtra("is_layout_enable", enable);
		intent.setClass(this, LockScreenActivity.class);
		startActivity(intent);
	}

	@Override
	public void onViewClick(View v) {
		super.onViewClick(v);
		ZZGXApplication ctx= (ZZGXApplication) getApplication();
		switch (v.getId()) {
		case R.id.layout_change:
			// The password prompt opens only while the application reports itself in the
			// foreground. Action mode 0 is used for changing the gesture.
			if (ctx.isForeground()) {
				showPasswordDialog(layoutToggle.isChecked(), 0);
			}
			break;
		case R.id.layout_forget:
			// Forgetting the gesture requires a new login, so this only shows a confirmation
			// handled by LogoutConfirmListener2.
			showDialog("忘记手势密码，需要重新登录", new LogoutConfirmListener2(this));
			break;
		}
	}

	@Override
	public void onBack() {
		// Falls back to AppSetting if targetClass is null.
		if (targetClass == null) {
			targetClass = AppSetting.class;
		}
			
		Intent intent = new Intent();
		intent.setClass(this, targetClass);
        System.out.println("=gesture manage=classname==" + targetClass.getName());
        if (!TextUtils.isEmpty(nextClass)) {
            System.out.println("===gesture manage =nextClass=" + nextClass);
            intent.putExtra("classname", nextClass);
        }
		Utils.startIntentWithAnim(this, intent, 2);
		finish();
	}

	@Override
	protected void onDestroy() {
        // The handler is cleared first, so any message arriving during teardown has no handler to
        // reach.
        gestureHandler = null;
		if (passwordInput != null) {
			Utils.hideSoftInput(this, passwordInput);
		}

		if (netClient != null) {
			netClient.cancel();
			netClient = null;
		}

		if (userTable != null) {
			// Closes the database opened in initData2 and drops the reference.
			userTable.close();
			userTable = null;
		}

		if (userInfo != null) {
			userInfo.releasePrefs();
			userInfo = null;
		}
		super.onDestroy();
	}

	/**
	 * As a field initializer, this runs during construction, so the handler exists before
	 * initData2 starts the loading thread.
	 */
	Handler gestureHandler = new GestureMessageHandler(this);
	
}
