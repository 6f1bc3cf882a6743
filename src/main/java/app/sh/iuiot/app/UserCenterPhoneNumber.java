/*
 * Screen for changing the user's phone number in two server steps. requestVerificationCode
 * validates the new number, posts old number, new number and user id to app_update_phone through
 * NetClient and starts a 60-second countdown run by a Timer task. submitPhoneChange then posts the
 * typed code, the hashed stored password and the same numbers to app_update_phone_do, but only
 * while codeReceived is true. The callbacks, SMS receiver, input filters and countdown task are
 * separate classes given this activity, and onDestroy cancels the timer, requests and receiver and
 * nulls the handler.
 */
package app.sh.iuiot.app;

import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.telephony.TelephonyManager;
import android.text.InputFilter;
import android.text.InputType;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.sh.iuiot.R;
import app.sh.iuiot.control.SMSReceiver;
import app.sh.iuiot.control.ZZGXApplication;
import app.sh.iuiot.control.net.NetClient;
import app.sh.iuiot.control.table.DbOperator;
import app.sh.iuiot.custom.CommonDialog;
import app.sh.iuiot.custom.ResultCallback;
import app.sh.iuiot.model.ServerConfig;
import app.sh.iuiot.smarthome.model.table.UserInfo;
import app.sh.iuiot.utils.Log;
import app.sh.iuiot.utils.NetUtils;
import app.sh.iuiot.utils.Utils;

import java.util.ArrayList;
import java.util.Timer;
import java.util.regex.Pattern;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class UserCenterPhoneNumber extends BaseActivity {
	TelephonyManager telephonyManager;
	EditText oldPhoneEdit, newPhoneEdit, codeEdit;
	TextView timerText;
	TextView titleText, backTitleView;
	Button verifyButton, sureButton, callButton;
	UserInfo userInfo;
	DbOperator userTable;
	Handler handler;
	Timer timer;
	/**
	 * Kept so a repeated request or onDestroy can cancel a call that has not finished.
	 */
	NetClient codeRequestClient, changePhoneClient;
	final short resultCodeSuccess = 110, resultCodeFailure = 111,
			resultCodeTimeout = 112;
	/**
	 * Both are bytes, whose range ends at 127, so countdownSeconds cannot be set above 127.
	 */
	byte countdownSeconds = 60, remainingSeconds = 0;
	String timerSuffix = "", verificationCode = "", newPhoneNumber = "";
	/**
	 * codeSent is set by the first code request that passes validation; codeReceived is cleared by
	 * each code request and required by submitPhoneChange; submitting is set when the change is
	 * posted.
	 */
	boolean codeSent, codeReceived, submitting;
	SMSReceiver smsReceiver;
	/**
	 * Shared by both requests: each builds a new list and stores it here, and onDestroy clears it.
	 */
	ArrayList<NameValuePair> requestParams;
	PhoneNumberClickListener clickListener = new PhoneNumberClickListener();
	private CommonDialog dialog;
	/**
	 * Both endpoint URLs are built from ServerConfig.serverAddress when the activity object is
	 * created.
	 */
	final String changePhoneUrl = ServerConfig.serverAddress
			+ "app-json/app_update_phone";
	final String changePhoneConfirmUrl = ServerConfig.serverAddress
			+ "app-json/app_update_phone_do";

	/**
	 * One listener routes clicks by view id for the verify, back, call and confirm buttons.
	 */
	class PhoneNumberClickListener implements View.OnClickListener {

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.verification_btn:
				requestVerificationCode();
				break;
			case R.id.back_title:
				Utils.hideKeyboard(UserCenterPhoneNumber.this);
				onBack();
				break;
			case R.id.call_btn:
				// SIM state 1 is TelephonyManager.SIM_STATE_ABSENT, so without a SIM a dialog is
				// shown instead of starting ACTION_CALL with the URI in the phone_number string.
				if (1 == telephonyManager.getSimState()) {
					showDialog(getString(R.string.verify_sim_exists));
				} else {
					Intent callIntent = new Intent(
							Intent.ACTION_CALL,
							Uri.parse(getString(R.string.phone_number)));
					startActivity(callIntent);
				}
				break;
			case R.id.sure:
				Utils.hideKeyboard(UserCenterPhoneNumber.this);
				submitPhoneChange();
				break;
			default:
				break;
			}

		}

	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}
	
	@Override
	public void initData() {
		super.initData();
		setContentView(R.layout.app_user_center_change_phone_number);
		// setContentView must come first so the findViewById calls in initViews find this layout's
		// views.
		initViews();
	}
	
	@Override
	public void initViews() {
		super.initViews();
		telephonyManager = (TelephonyManager) getSystemService(TELEPHONY_SERVICE);
		oldPhoneEdit = (EditText) findViewById(R.id.et_old_phone_number);
		newPhoneEdit = (EditText) findViewById(R.id.et_new_phone_number);
		codeEdit = (EditText) findViewById(R.id.et_verification_code);
		timerText = (TextView) findViewById(R.id.timer);
		verifyButton = (Button) findViewById(R.id.verification_btn);
		callButton = (Button) findViewById(R.id.call_btn);
		titleText = (TextView) findViewById(R.id.title_name);
		backTitleView = (TextView) findViewById(R.id.back_title);
		sureButton = (Button) findViewById(R.id.sure);
		// onNetworkReady uses the views found above and bindClickListeners registers on them, so
		// both must follow the lookups.
		onNetworkReady();
		bindClickListeners();
	}
	
	@Override
	public void onNetworkReady() {
		super.onNetworkReady();
		userInfo = new UserInfo(this);
		userTable = new DbOperator(this);
		// Every showDialog overload uses this dialog, so none of them may run before this line.
		dialog = new CommonDialog();
		((LinearLayout) findViewById(R.id.page_box)).setOnTouchListener(
				new PhoneHideKeyboardTouchListener(this));
		sureButton.setVisibility(View.VISIBLE);
		codeEdit.setInputType(InputType.TYPE_CLASS_NUMBER);
		// Filled from the local database; requestVerificationCode rejects a new number equal to
		// this text.
		oldPhoneEdit.setText(userInfo.loadPhoneNumber(userTable.getDatabase3()));
		titleText.setText(getString(R.string.modify)
				+ getString(R.string.user_center_phone_number));
		timerSuffix = getString(R.string.register_timer_hint);
	}
	
	@Override
	public void bindClickListeners() {
		super.bindClickListeners();
		// The SMS_RECEIVED receiver registered here must be unregistered in onDestroy;
		// PhoneSmsListener is given this activity.
		smsReceiver = new SMSReceiver(new PhoneSmsListener(this));
		IntentFilter smsFilter = new IntentFilter();
		smsFilter.addAction("android.provider.Telephony.SMS_RECEIVED");
		registerReceiver(smsReceiver, smsFilter);
		// A non-null handler is what isFinishedOrDetached takes as attached; onDestroy sets it
		// back to null.
		handler = new PhoneNumberHandler(this);
		newPhoneEdit
				.setFilters(new InputFilter[] { new PhoneNumberInputFilter(this) });
		codeEdit.setFilters(new InputFilter[] { new CodeInputFilter(this) });
		verifyButton.setOnClickListener(clickListener);
		callButton.setOnClickListener(clickListener);
		backTitleView.setOnClickListener(clickListener);
		sureButton.setOnClickListener(clickListener);
	}

	/**
	 * Stops any running countdown and restores the verify button: visible, clickable, normal
	 * background, timer text hidden and remainingSeconds at 0.
	 */
	public void resetCountdown() {
		if (timer != null) {
			timer.cancel();
		}
		if (verifyButton.getVisibility() != View.VISIBLE) {
			verifyButton.setVisibility(View.VISIBLE);
		}
		if (timerText.getVisibility() == View.VISIBLE) {
			timerText.setVisibility(View.GONE);
		}
		verifyButton.setBackgroundResource(R.drawable.app_cancel_btn_selector2);
		verifyButton.setClickable(true);
		remainingSeconds = 0;
		timerText.setText(remainingSeconds + timerSuffix);
	}

	public void startCountdown() {
		resetCountdown();
		// A cancelled Timer cannot schedule again, so every countdown creates a new one.
		timer = new Timer();
		remainingSeconds = countdownSeconds;
		// First tick after 200 ms, then every 1000 ms; java.util.Timer runs CountdownTask2 on its
		// own thread, not the UI thread.
		timer.schedule(new CountdownTask2(this), 200, 1000);
	}

	@Override
	public void showDialog(String text) {
		dialog.show(this, text);
	}

	@Override
	public void showDialog(String text, ResultCallback clickCallback) {
		dialog.show(this, text, clickCallback);
	}

	@Override
	public void showDialog(String text, boolean cancel,
			boolean showCancelButton, ResultCallback clickCallback) {
		dialog.show(this, text, cancel, showCancelButton, clickCallback);
	}

	public void onChangeSuccess() {
		ZZGXApplication app = (ZZGXApplication) getApplication();
		Intent intent = new Intent();

		// The number is read from the field again, written to the local user record and put in the
		// result intent.
		newPhoneNumber = newPhoneEdit.getText().toString().trim();
		intent.putExtra("pnumber", newPhoneNumber);// 返回时设置新的电话号
		userInfo.updatePhoneNumber(userInfo.loadUserId(), newPhoneNumber,
				userTable.getDatabase3());

		Log.println("============pnumber-->" + newPhoneNumber);
		showDialog(getString(R.string.change_success), false, false,
				new PhoneSuccessCallback(this, app, intent));
		// The dialog is made non-cancelable; PhoneSuccessCallback receives the application object
		// and the result intent.
		dialog.setCancelable(false);
	}

	/**
	 * True once onDestroy has cleared handler or the activity is finishing.
	 */
	public Boolean isFinishedOrDetached() {
		return handler == null || isFinishing() ? true : false;
	}

	public void requestVerificationCode() {
		// This local shadows the newPhoneNumber field, so a code request leaves the field
		// unchanged.
		String newPhoneNumber = newPhoneEdit.getText().toString().trim();
		if (newPhoneNumber.length() == 0) {
			showDialog(getString(R.string.register_null_phone_number));
		} else {
			// Accepts 11 digits starting with 1 and then 3, 4, 5, 8 or 9: 13812345678 passes,
			// 12812345678 and any 10-digit number fail.
			if (!Pattern.compile("^1[34589]\\d{9}$").matcher(newPhoneNumber)
					.matches()) {
				showDialog(getString(R.string.register_illegal_phone_number));
			} else if (newPhoneNumber.equals(oldPhoneEdit.getText().toString())) {
				showDialog(getString(R.string.register_phone_number_has_use));
			} else if (!NetUtils.isNetworkAvailable(this)) {
				showDialog(getString(R.string.check_network));
			} else {
				if (codeSent) {
					verifyButton.setClickable(true);
					verifyButton
							.setBackgroundResource(R.drawable.app_cancel_btn_selector2);
				} else {
					verifyButton.setClickable(false);
					codeSent = true;
					verifyButton.setBackgroundResource(R.drawable.get_code_press);
				}
				if (codeRequestClient != null)
					codeRequestClient.cancel();

				Utils.hideKeyboard(this);
				// A code from an earlier request no longer allows submitPhoneChange until
				// codeReceived is set true again.
				codeReceived = false;
				requestParams = new ArrayList<NameValuePair>();
				// The old number sent is userInfo.getPhoneNumber, not the old-number text field.
				requestParams.add(new BasicNameValuePair("old_phone_number",
						userInfo.getPhoneNumber()));
				requestParams.add(new BasicNameValuePair("new_phone_number",
						newPhoneNumber));
				requestParams.add(new BasicNameValuePair("user_id", String
						.valueOf(userInfo.loadUserId())));
				// Only the constructor is called; the reference is kept for cancelling.
				codeRequestClient = new NetClient(this, changePhoneUrl,
						new PhoneCodeCallback(this), requestParams);
				startCountdown();
			}
		}
	}

	@Override
	public void onBack() {
		super.onBack();
		// Reopens UserCenterActivity with request code 2 and finishes this screen; the back key
		// and the back title both come here.
		Utils.startActivityForResult(this, UserCenterActivity.class, 2);
		finish();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean overrided = false;
		// Returning true for the back key stops the framework's default back handling, so only
		// onBack runs.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			overrided = true;
			onBack();
		} else {
			overrided = super.onKeyDown(keyCode, event);
		}
		return overrided;
	}

	/**
	 * 验证手机号码
	 */
	public boolean isValidPhoneNumber(String phoneNumber) {
		// Same pattern as the check in requestVerificationCode.
		return Pattern.compile("^1[34589]\\d{9}$").matcher(phoneNumber)
				.matches();
	}

	/**
	 * 确认修改，保存要修改的手机号码
	 */
	public void submitPhoneChange() {
		newPhoneNumber = newPhoneEdit.getText().toString().trim();

		if (newPhoneNumber.length() == 0) {
			showDialog(getString(R.string.register_null_phone_number));
		} else if (!isValidPhoneNumber(newPhoneNumber)) {
			showDialog(getString(R.string.register_illegal_phone_number));
		} else {
			verificationCode = codeEdit.getText().toString().trim();
			if (verificationCode.length() == 0) {
				showDialog(getString(R.string.register_null_verification_code));
			} else if (!NetUtils.isNetworkAvailable(this)) {
				showDialog(getString(R.string.check_network));
			} else {
				// A previous confirm request is cancelled even when the codeReceived check below
				// then stops this one.
				if (changePhoneClient != null)
					changePhoneClient.cancel();
				// Without codeReceived the user is asked to request a code first, even if a code
				// was typed.
				if (!codeReceived) {
					showDialog(getString(R.string.click_get_code));
				} else {
					showLoading("正确修改手机号...");
					submitting = true;
					requestParams = new ArrayList<NameValuePair>();
					requestParams.add(new BasicNameValuePair("code",
							verificationCode));
					// The password loaded from the database is passed through Utils.md5 before it
					// is sent.
					requestParams.add(new BasicNameValuePair("password", Utils
							.md5(userInfo.loadUserPwd(userTable
									.getDatabase3()))));
					requestParams.add(new BasicNameValuePair(
							"old_phone_number", userInfo.getPhoneNumber()));
					requestParams.add(new BasicNameValuePair(
							"new_phone_number", newPhoneNumber));
					requestParams.add(new BasicNameValuePair("user_id",
							String.valueOf(userInfo.loadUserId())));
					changePhoneClient = new NetClient(this,
							changePhoneConfirmUrl, new RegisterVerifyCallback(
									this), requestParams);
				}
			}
		}
	}

	@Override
	protected void onDestroy() {
		// Cancelling the timer means no countdown ticks run after destroy; nulling handler makes
		// isFinishedOrDetached return true for late callbacks.
		resetCountdown();
		handler = null;
		if (dialog != null)
			dialog.release();
		if (codeRequestClient != null)
			codeRequestClient.cancel();
		if (changePhoneClient != null)
			changePhoneClient.cancel();
		if (requestParams != null)
			requestParams.clear();
		if (smsReceiver != null) {
			// The receiver from bindClickListeners is unregistered here so it does not outlive the
			// activity.
			unregisterReceiver(smsReceiver);
		}
		if (userTable != null) {
			userTable.close();
		}
		requestParams = null;
		super.onDestroy();
	}
}
