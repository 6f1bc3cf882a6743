/*
 * Collects a controller serial number typed as four groups of up to four characters, checks each
 * group, and sends it with the stored user and family ids to the server before the flow moves on
 * to the family-binding screen. Each group box gets an input filter that trims the text, rejects
 * input the validator refuses, caps the box at four characters and moves focus onward through
 * focusNextInput and focusInputAt, which share focusIndex. submitBinding joins the groups with
 * dashes, stores the result in routerSn and marks the screen as verifying. goToNextStep then
 * passes routerSn, familyId and the caller's class to AppBindCCActivity1, while back returns to
 * the class named by the incoming last_page_class extra.
 */
package app.sh.iuiot;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.InputFilter;
import android.text.InputType;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.method.HideReturnsTransformationMethod;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.sh.iuiot.app.BaseActivity;
import app.sh.iuiot.control.MainService;
import app.sh.iuiot.control.ZZGXApplication;
import app.sh.iuiot.control.net.NetClient;
import app.sh.iuiot.control.table.DbOperator;
import app.sh.iuiot.custom.CommonDialog;
import app.sh.iuiot.custom.ResultCallback;
import app.sh.iuiot.model.AppSettings;
import app.sh.iuiot.smarthome.model.table.UserInfo;
import app.sh.iuiot.utils.InputeValidate;
import app.sh.iuiot.utils.Log;
import app.sh.iuiot.utils.Utils;

import com.telvenor.LockScreenActivity;

import java.util.ArrayList;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class AppBindCCActivity extends BaseActivity {
	
	/**
	 * Held so onDestroy can cancel the request that submitBinding started.
	 */
	NetClient verifyClient;
	Handler bindHandler;
	Button verifyButton;
	EditText sn2Input;
	EditText sn3Input;
	EditText sn4Input;
	EditText sn5Input;
	TextView backTitleView;
	TextView titleNameView;
	final byte requestCode = 110;
	byte state = 0;
	/**
	 * 验证中
	 */
	boolean verifying;
	/**
	 * Index 0 to 3 of the box that had focus when a box filled; it keeps its old value if focus
	 * sits on some other view.
	 */
	int focusIndex;
	CommonDialog bindDialog;
	String familyId = "";
	String routerSn = "";
	
	View.OnClickListener buttonListener = new BindCCClickListener(this);
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		readIntentExtras();
		super.onCreate(savedInstanceState);
		initViews();
		setLockEnabled(false);
	}
	
	/**
	 * Falls back to ZZGX2 when no last_page_class extra arrives or the named class cannot be
	 * loaded; goToNextStep forwards its name and onBack returns to it.
	 */
	Class lastPageClass = ZZGX2.class;
	/**
	 * 上一界面传过来的数据
	 */
	public void readIntentExtras() {
		Intent intent = getIntent();
		if (intent != null) {
			String className = intent.getStringExtra("last_page_class");
			Log.println("get_last_page======className=========" + className);
			if (!TextUtils.isEmpty(className)) {
				try {
					lastPageClass = Class.forName(className);
				} catch (ClassNotFoundException e) {
					e.printStackTrace();
				}
			}
		}
	}
	
	@Override
	public void initViews() {
		setContentView(R.layout.app_bind_cc_activity);
		verifyButton = (Button)findViewById(R.id.verify);
		backTitleView = (TextView)findViewById(R.id.back_title);
		titleNameView = (TextView)findViewById(R.id.title_name);
		titleNameView.setText(getString(R.string.bind_cc));
		sn2Input = (EditText)findViewById(R.id.router_sn2);
		sn3Input = (EditText)findViewById(R.id.router_sn3);
		sn4Input = (EditText)findViewById(R.id.router_sn4);
		sn5Input = (EditText)findViewById(R.id.router_sn5);
		LinearLayout pageBox = (LinearLayout)findViewById(R.id.page_box);
		pageBox.setOnTouchListener(new BindTouchListener(this));
		
		Intent intent = getIntent();
		if (intent != null) {
			// This extra only seeds routerSn, which becomes null if the intent lacks it;
			// submitBinding overwrites it with the typed serial.
			routerSn = intent.getStringExtra("router_sn");
		}
		
		bindDialog = new CommonDialog();
		onNetworkReady();
		bindClickListeners();
		
		Log.uploadLog(getApplicationContext(), AppBindCCActivity.class.getName(), "绑定中控机界面", "进入绑定中控机界面", null);
	}

	@Override
	public void onNetworkReady() {
		// The keyboard is asked for password-style text, but HideReturnsTransformationMethod keeps
		// the characters visible, so users see what they type.
		sn2Input.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
		sn2Input.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
		sn3Input.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
		sn3Input.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
		sn4Input.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
		sn4Input.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
		sn5Input.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
		sn5Input.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
		
		// Each box gets its own filter instance; the filter also drives auto-advance because it
		// sees every insertion before it lands.
		sn2Input.setFilters(new InputFilter[] {new SnInputFilter()});
		sn3Input.setFilters(new InputFilter[] {new SnInputFilter()});
		sn4Input.setFilters(new InputFilter[] {new SnInputFilter()});
		sn5Input.setFilters(new InputFilter[] {new SnInputFilter()});
	}
	
	/**
	 * 每段序列号最多4位，输满后跳到下一个输入框
	 */
	public class SnInputFilter implements InputFilter {

		/**
		 * Android calls this with the text about to be inserted (source) and the box's current
		 * text (dest), and the return value replaces the insertion. Example: with dest "12" and
		 * pasted "3456", 2 + 4 = 6 exceeds 4, so the loop drops trailing characters down to "34";
		 * the total is then 4, focus moves on, and "34" is inserted.
		 */
		@Override
		public CharSequence filter(CharSequence source, int start, int end,
				Spanned dest, int dstart, int dend) {
			
			String input = source.toString().trim();
			String newChar = "";
			// A deletion or a whitespace-only insertion yields an empty string, which lets the
			// deletion proceed and drops the spaces.
			if (input == null || input.trim().length() == 0) {
				return newChar;
			}
			String current = dest.toString().trim();
			int currentLength = current.trim().length();
			int inputLength = input.trim().length();
			
			// A full box accepts nothing more: the keystroke is swallowed and focus moves to the
			// next box with room.
			if (currentLength >= 4) {
				focusNextInput();
				return newChar;
			}
			
			String combined = input + current;
		
			Log.println("st2===================" + combined + "======InputeValidate.isNumber(str2)=====" + InputeValidate.isNumber(combined));
			// If the validator refuses the input string, all of it is rejected, not just part of
			// it.
			if (InputeValidate.isValidSnChars(input)) {
				// 截掉超出4位的部分
				int length = currentLength + inputLength;
				while (length > 4) {
					input = input.substring(0, input.length() - 1);
					length = currentLength + input.length();
				}
				if (length >= 4) {
					focusNextInput();
				}
				return input;
			} else {
				return newChar;
			}
		}
	}
	
	/**
	 * Maps the focused view's id to its box index and asks focusInputAt for the following box,
	 * wrapping from the last box to the first. If nothing has focus, getCurrentFocus() returns
	 * null and the resulting exception is caught, so focus stays put.
	 */
	public void focusNextInput() {
		try {
			switch(this.getCurrentFocus().getId()) {
			case R.id.router_sn2:focusIndex = 0;break;
			case R.id.router_sn3:focusIndex = 1;break;
			case R.id.router_sn4:focusIndex = 2;break;
			case R.id.router_sn5:focusIndex = 3;break;
			}
			focusInputAt((focusIndex + 1) % 4, 0);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Gives focus to the box at request_focus_pos unless it already holds four characters; a full
	 * box makes it try the next one, wrapping around. count caps this at four attempts, so it
	 * stops when every box is full. Example: after sn5 (index 3) fills, it tries index 0, and if
	 * sn2 is full it tries index 1.
	 */
	public void focusInputAt(int request_focus_pos, int count) {
		Log.println("==request_focus_pos===" + request_focus_pos + "===count=====" + count);
		if (count >= 4) {
			return;
		}
		EditText focus_test = null;
		switch(request_focus_pos) {
		case 0:focus_test = sn2Input;break;
		case 1:focus_test = sn3Input;break;
		case 2:focus_test = sn4Input;break;
		case 3:focus_test = sn5Input;break;
		}
		if (focus_test == null) {
			return;
		}
		if (focus_test.getText().toString().trim().length() < 4) {
			focus_test.requestFocus();
			Log.println("focus_test.getText().toString().length()====" + focus_test.getText().toString().length());
			// Putting the cursor at the end makes further typing append to the partial group.
			if (focus_test.getText().toString().trim().length() > 0) {
				focus_test.setSelection(focus_test.getText().toString().length());
			}
			Utils.showSoftInput(this, focus_test);
		} else {
			focusInputAt((request_focus_pos + 1) % 4, count + 1);
		}
	}
	
	/**
	 * Chooses between two ways home. When the app is in the foreground and
	 * UserInfo.getGestureEnabled() returns 0xffffffff, it opens LockScreenActivity with ZZGX2 as
	 * the target. Otherwise it starts MainService, turns on auto login, resets alias and tags, and
	 * opens ZZGX2 with request code 1. Both branches release the UserInfo prefs and close the
	 * DbOperator created here.
	 */
	public void enterHome() {
		UserInfo userInfo = new UserInfo(this);
		DbOperator dbOperator = new DbOperator(this);
		
		if (((ZZGXApplication)getApplication()).isForeground() && UserInfo.getGestureEnabled() == 0xffffffff) {
			Intent intent = new Intent();
			intent.putExtra("is_request_connet_socket", true);
			intent.putExtra("is_from_login_page", false);
			intent.putExtra("action_mode", 1);
			intent.putExtra("classname", ZZGX2.class.getName());
			intent.setClass(this, LockScreenActivity.class);
			startActivity(intent);
			
			userInfo.releasePrefs();
			dbOperator.close();
			finish();
		} else {
			Intent intent = new Intent();
			intent.putExtra("is_request_connet_socket", true);
			intent.putExtra("is_login_page", false);
			intent.setClass(this, MainService.class);
			startService(intent);
			userInfo.setAutoLogin(true);
			ZZGXApplication.resetAliasAndTags((Context) this);
			Utils.startActivityForResult(this, ZZGX2.class, 1);
			finish();
			
			userInfo.releasePrefs();
			dbOperator.close();
		}
	}

	@Override
	public void bindClickListeners() {
		// The handler is built before the listeners are attached; onDestroy clears it.
		bindHandler = new AppBindHandler(this);
		
		backTitleView.setOnClickListener(buttonListener);
		verifyButton.setOnClickListener(buttonListener);
	}
	
	/**
	 * Checks the groups in order and stops at the first invalid one with the same error dialog.
	 * Example: "AB12", "CD34", "EF56" and "GH78" become "AB12-CD34-EF56-GH78", which is stored in
	 * routerSn for goToNextStep and sent as sn alongside user_id and family_id.
	 */
	public void submitBinding() {
		Log.println("===================verify=========================");
		String sn2 = sn2Input.getText().toString().trim();
		String sn3 = sn3Input.getText().toString().trim();
		String sn4 = sn4Input.getText().toString().trim();
		String sn5 = sn5Input.getText().toString().trim();
		
		if (InputeValidate.isInvalidSnPart(sn2)) {
			showDialog(getString(R.string.bind_cc_number_input_err));
			return;
		} else if (InputeValidate.isInvalidSnPart(sn3)) {
			showDialog(getString(R.string.bind_cc_number_input_err));
			return;
		} else if (InputeValidate.isInvalidSnPart(sn4)) {
			showDialog(getString(R.string.bind_cc_number_input_err));
			return;
		} else if (InputeValidate.isInvalidSnPart(sn5)) {
			showDialog(getString(R.string.bind_cc_number_input_err));
			return;
		}
		String sn = sn2 + "-" + sn3 + "-" + sn4 + "-" + sn5;
		// verifying makes updateVerifyButton select the pressed background.
		verifying = true;
		updateVerifyButton();
		
		Log.uploadLog(getApplicationContext(), AppBindCCActivity.class.getName(), "绑定中控机界面", "开始绑定中控机", "user_id:" + UserInfo.userId + ";sn:" + sn + ";family_id:" + UserInfo.familyId);
		
		String url = AppSettings.serverAddress + "app-json/app_get_familyid_by_ccsn_userid";
		
		showLoading("正在绑定...");
		
		ArrayList<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("user_id", UserInfo.userId + ""));
		params.add(new BasicNameValuePair("sn", sn));
		params.add(new BasicNameValuePair("family_id", UserInfo.familyId + ""));
		Log.println("===params==" + params);
		routerSn = sn;
		// Keeping the client in verifyClient lets onDestroy cancel it; BindCcCallback also
		// receives the joined serial.
		verifyClient = new NetClient(this, url, new BindCcCallback(this, sn), params);
	}
	
	@Override
	public void showDialog(String message) {
		bindDialog.show(this, message);
	}

	@Override
	public void showDialog(String message, ResultCallback resultCallback) {
		bindDialog.show(this, message, resultCallback);
	}
	
	@Override
	public void showDialog(String message, boolean showcancel, boolean showSure, ResultCallback resultCallback) {
		bindDialog.show(this, message, showcancel, showSure, resultCallback);
	}
	
	public void updateVerifyButton() {
		if (verifying) {
			verifyButton.setBackgroundResource(R.drawable.get_code_press);
		} else {
			verifyButton.setBackgroundResource(R.drawable.app_sure_btn_selector);
		}
	}
	
	/**
	 * Forwards routerSn, familyId and the caller's class name as extras, which
	 * AppBindCCActivity1.readIntentExtras reads back under the same keys, then closes this screen.
	 */
	public void goToNextStep() {
		Log.println("==goto_next_step===user_id===" + UserInfo.userId);
			
		Intent intent = new Intent();
		intent.putExtra("router_sn", routerSn);
		intent.putExtra("family_id", familyId);
		intent.putExtra("last_page_class", lastPageClass.getName());
		intent.setClass(this, AppBindCCActivity1.class);
		Utils.startIntentWithAnim(this, intent, 1);
		finish();
	}
	
	/**
	 * Cancels any pending request and releases the dialog before the activity goes away.
	 */
	@Override
	protected void onDestroy() {
		if (verifyClient != null) {
			verifyClient.cancel();
		}
		verifyClient = null;
		bindHandler = null;
		if (bindDialog != null) {
			bindDialog.release();
		}
		super.onDestroy();
	}

	/**
	 * Hides the keyboard and returns to lastPageClass with request code 2, then closes this
	 * screen.
	 */
	@Override
	public void onBack() {
		Log.uploadLog(getApplicationContext(), AppBindCCActivity.class.getName(), "绑定中控机界面", "退出绑定中控机界面", null);
		
		Utils.hideKeyboard(this);
		Utils.startActivityForResult(this, lastPageClass, 2);
		finish();
	}
	
	/**
	 * The hardware back key goes through onBack, so the exit is logged and lands on lastPageClass
	 * instead of simply popping this activity.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			onBack();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}
	
	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
	}
}
