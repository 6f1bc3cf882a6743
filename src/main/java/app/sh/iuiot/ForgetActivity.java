/*
 * First step of password recovery. The user enters a user name and asks for an SMS code, which
 * starts a 60-second countdown on the code button. Then they type the code, which is checked
 * against the server. If it passes, goToResetPassword hands the name, phone number and code to
 * ForgetActivity2. Shared flags keep the steps in order: counting blocks a second request while
 * the countdown runs, codeSent gates the check, and verifying drives the next button's look.
 * onDestroy cancels both requests, the timer and the SMS receiver.
 */
package app.sh.iuiot;

import android.app.Activity;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.telephony.TelephonyManager;
import android.text.Html;
import android.text.InputFilter;
import android.text.InputType;
import android.text.method.HideReturnsTransformationMethod;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.sh.iuiot.control.SMSReceiver;
import app.sh.iuiot.control.net.NetClient;
import app.sh.iuiot.custom.CommonDialog;
import app.sh.iuiot.custom.ResultCallback;
import app.sh.iuiot.model.AppSettings;
import app.sh.iuiot.utils.Log;
import app.sh.iuiot.utils.Utils;

import java.util.ArrayList;
import java.util.Timer;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class ForgetActivity extends Activity {
	EditText userNameEdit;
	EditText verificationEdit;
	Button nextBtn;
	TextView backTitle;
	TextView timerText;
	TextView titleName;
	Button verificationBtn;
	Button callBtn;
	Timer timer;
	Handler handler;
	/**
	 * True from the moment a code is requested until resetCountdown runs; while true,
	 * requestVerificationCode sends no new request.
	 */
	boolean counting;
	/**
	 * verifyAndProceed refuses to check a code while this is false, and requestVerificationCode
	 * clears it before every new request.
	 */
	boolean codeSent;
	boolean pendingFlag;
	TelephonyManager telephonyManager;
	NetClient sendCodeClient;
	NetClient checkCodeClient;

	CommonDialog dialog;
	/**
	 * Only read by updateNextButton; set true when the check request goes out.
	 */
	boolean verifying;
	
	final int successCode = 100;
	final int failureCode = 101;
	final int exitCode = 102;
	
	/**
	 * A byte holds 60 (its maximum is 127); startCountdown copies this into countdownRemaining.
	 */
	byte countdownSeconds = 60;
	byte countdownRemaining = 0;
	String timerHint = "";
	/**
	 * Both endpoints are built once per instance from AppSettings.serverAddress.
	 */
	final String sendCodeUrl = AppSettings.serverAddress + "app-json/forget_password";
	final String checkCodeUrl = AppSettings.serverAddress + "app-json/forget_pwd_checkcode";
	
	SMSReceiver smsReceiver;
	String userName = "";
	String phoneNumber = "";
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Only reads getIntent(), so it can run before super.onCreate. userName becomes null if
		// the extra is missing.
		readIntentExtras();
		super.onCreate(savedInstanceState);

		setContentView(R.layout.app_forget_pwd_activity);
		initViews();
	}

	public void readIntentExtras() {
		Intent intent = getIntent();

		if (intent != null) {
			userName = intent.getStringExtra("user_name");
		}
	}

	public void initViews() {
		// "phone" is the value of Context.TELEPHONY_SERVICE.
		telephonyManager = ((TelephonyManager) getSystemService("phone"));
		backTitle = ((TextView) findViewById(R.id.back_title));
		titleName = ((TextView) findViewById(R.id.title_name));
		verificationBtn = ((Button) findViewById(R.id.verification_btn));
		callBtn = ((Button) findViewById(R.id.call_btn));
		timerText = ((TextView) findViewById(R.id.timer));
		userNameEdit = ((EditText) findViewById(R.id.user_name));
		verificationEdit = ((EditText) findViewById(R.id.verification));
		nextBtn = ((Button) findViewById(R.id.next));
		verificationEdit.setInputType(InputType.TYPE_CLASS_NUMBER);
		titleName.setText(Html.fromHtml(getString(R.string.forget_label2)));
		userNameEdit.setText(userName);
		timerHint = getString(R.string.register_timer_hint);

		LinearLayout pageBox = (LinearLayout) this.findViewById(R.id.page_box);
		pageBox.setOnTouchListener(new ForgetTouchListener(this));

		// verifying is still false here, so the next button gets its normal selector background.
		updateNextButton();
		
		Log.uploadLog(getApplicationContext(), ForgetActivity.class.getName(), "忘记密码界面","进入忘记密码界面","进入忘记密码界面");
		initListeners();
	}
	
	public void initListeners() {
		handler = new ForgetHandler(this);
		
		smsReceiver = new SMSReceiver(new ForgetSmsListener(this));
		
        IntentFilter filter = new IntentFilter();
        filter.addAction("android.provider.Telephony.SMS_RECEIVED");
        // Paired with the unregisterReceiver in onDestroy, which runs whenever smsReceiver was
        // created.
        registerReceiver(smsReceiver, filter);
		
		dialog = new CommonDialog();
		userNameEdit.setInputType(InputType.TYPE_CLASS_TEXT
				| InputType.TYPE_TEXT_VARIATION_PASSWORD);
		userNameEdit.setTransformationMethod(HideReturnsTransformationMethod
				.getInstance());
		userNameEdit.setFilters(new InputFilter[] { new ForgetPasswordFilter(this) });
		verificationEdit.setFilters(new InputFilter[] { new ForgetNameFilter(this) });
		backTitle.setOnClickListener(clickListener);
		nextBtn.setOnClickListener(clickListener);
		verificationBtn.setOnClickListener(clickListener);
		callBtn.setOnClickListener(clickListener);
	}
	
	/**
	 * A field initializer, so the listener exists before onCreate and initListeners can attach it
	 * to all four buttons.
	 */
	View.OnClickListener clickListener = new ForgetClickListener(this);

	/**
	 * Returns the code button to its idle state: cancels any timer, clears counting, hides the
	 * timer text and zeroes the count. The text becomes "0" followed by the hint.
	 */
	public void resetCountdown() {
		if (timer != null) {
			timer.cancel();
		}

		counting = false;

		if (timerText.getVisibility() == View.VISIBLE) {
			timerText.setVisibility(View.GONE);
		}
		verificationBtn.setBackgroundResource(R.drawable.app_cancel_btn_selector2);
		verificationBtn.setClickable(true);
		countdownRemaining = 0;
		timerText.setText(countdownRemaining + timerHint);
	}

	public void startCountdown() {
		// Resetting first cancels any earlier Timer, so two tasks never count down at once.
		resetCountdown();
		timer = new Timer();
		countdownRemaining = countdownSeconds;
		counting = true;
		// A java.util.Timer runs the task on its own background thread, first after 200 ms and
		// then every 1000 ms. With countdownRemaining starting at 60, the ticks cover about a
		// minute.
		timer.schedule(new ForgetCountdownTask(this), 200L, 1000L);
	}

	public void updateNextButton() {
		if (verifying) {
			nextBtn.setBackgroundResource(R.drawable.get_code_press);
		} else {
			nextBtn.setBackgroundResource(R.drawable.app_sure_btn_selector);
		}
	}

	/**
	 * Reads the name from the edit text, not the userName field. An empty name only shows a
	 * message. While counting, it just restores the button, so a request is sent only when idle.
	 */
	public void requestVerificationCode() {
		String userName = this.userNameEdit.getText().toString();

		if ((userName == null) || (userName.length() == 0)) {
			showToast(getString(R.string.userName_null_msg));
		} else if (counting) {		
			verificationBtn.setClickable(true);
			verificationBtn.setBackgroundResource(R.drawable.app_cancel_btn_selector2);
		}else {
			counting = true;
			verificationBtn.setClickable(false);
			verificationBtn.setBackgroundResource(R.drawable.get_code_press);

			Log.uploadLog(getApplicationContext(), ForgetActivity.class.getName(),  "忘记密码界面","获取验证码",  "用户名：" +userNameEdit.getText().toString());
			
			Utils.hideKeyboard(this);
			// Cleared before the new request, so the check stays blocked until codeSent is set
			// true again.
			codeSent = false;
			
			final ArrayList<NameValuePair> params = new ArrayList<NameValuePair>(1);
			params.add(new BasicNameValuePair("username", this.userNameEdit.getText().toString()));
			
			// Only the typed user name is sent; the server reply goes to ForgetGetCodeCallback.
			sendCodeClient = new NetClient(this,sendCodeUrl,new ForgetGetCodeCallback(this), params);
			// The countdown starts as soon as the request object is created, without waiting for
			// the reply.
			startCountdown();
		}
	}

	/**
	 * Passes the userName field taken from the launching intent, not the current edit text.
	 * finish() takes this screen off the back stack.
	 */
	public void goToResetPassword(String code) {
		Intent intent = new Intent();
		intent.setClass(this, ForgetActivity2.class);
		intent.putExtra("user_name", userName);
		intent.putExtra("phone_number", phoneNumber);
		intent.putExtra("code", code);
		Utils.startIntent(this, intent);
		finish();
	}

	/**
	 * Checks in order: a non-empty trimmed name, a non-empty code, then that a code was requested.
	 * The first failure shows its message and stops.
	 */
	public void verifyAndProceed() {
		String userName = this.userNameEdit.getText().toString().trim();
		String verification = this.verificationEdit.getText().toString().trim();
	
		if ((userName == null) || (userName.length() == 0)) {
			this.showToast(getString(R.string.userName_null_msg));
		}else if ((verification == null) || (verification.length() == 0)) {
			this.showToast(getString(R.string.register_null_verification_code));
		}else if (!codeSent) {
			this.showToast(getString(R.string.click_get_code));
		}else {
			this.verifying = true;
			this.updateNextButton();
			Log.uploadLog(getApplicationContext(), ForgetActivity.class.getName(),  "忘记密码界面","验证验证码",  "用户名：" +userNameEdit.getText().toString() + ";phone_number:" +phoneNumber+";code:XXX");
			final ArrayList<NameValuePair> params = new ArrayList<NameValuePair>(2);
			// The check sends the phoneNumber field with the typed code, not the user name. The
			// callback also gets the code as typed.
			params.add(new BasicNameValuePair("pnumber", phoneNumber));
			params.add(new BasicNameValuePair("code", verification));
			checkCodeClient = new NetClient(this, checkCodeUrl, new ForgetVerifyCodeCallback(this,verification), params);
		}
	}
	
	public void showToast(String message) {
		dialog.show(this, message);
	}

	public void showDialog(String message, ResultCallback callback) {
		dialog.show(this, message, callback);
	}

	/**
	 * Starts the login screen with request code 2 and closes this one.
	 */
	public void exitToLogin() {
		Log.uploadLog(getApplicationContext(), ForgetActivity.class.getName(),  "忘记密码界面","退出忘记密码界面",  "");
		Utils.startActivityForResult(this, AppLoginActivity.class, 2);
		this.finish();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back always goes to the login screen and consumes the key, instead of the default
		// behaviour.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			exitToLogin();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}
	
	@Override
	protected void onDestroy() {
		// Both requests are cancelled before the dialog and receiver are released.
		if(sendCodeClient != null) {
			sendCodeClient.cancel();
		}
		
		if(checkCodeClient != null) {
			checkCodeClient.cancel();
		}
		
		resetCountdown();
		handler = null;
		
		if(dialog != null) {
			dialog.release();
		}
		
		if(smsReceiver != null) {
			unregisterReceiver(smsReceiver);
		}
		
		super.onDestroy();
	}

}
