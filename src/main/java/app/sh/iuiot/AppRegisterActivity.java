/*
 * Drives a phone-number registration screen where the user enters a phone number, a password and
 * an optional user name, requests an SMS code, then submits everything to the server. onCreate
 * turns off the gesture lock and builds the views, and initViews wires the listeners, an
 * SMS_RECEIVED receiver and the agreement link. onGetCodeClick validates input, builds a NetClient
 * for the send-phone URL and starts a countdown from 60. onVerifyClick refuses to submit until
 * codeRequested is true, then sets registering and builds a second NetClient. onDestroy cancels
 * both clients, the timer and the receiver.
 */
package app.sh.iuiot;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.telephony.TelephonyManager;
import android.text.Html;
import android.text.InputFilter;
import android.text.InputType;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.LinkMovementMethod;
import android.text.style.URLSpan;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.sh.iuiot.control.SMSReceiver;
import app.sh.iuiot.control.net.NetClient;
import app.sh.iuiot.custom.CommonDialog;
import app.sh.iuiot.custom.ResultCallback;
import app.sh.iuiot.model.AppSettings;
import app.sh.iuiot.utils.Utils;

import java.util.ArrayList;
import java.util.Timer;
import java.util.regex.Pattern;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class AppRegisterActivity extends BActivity {
	TelephonyManager telephonyManager;
	TextView backTitleView, titleNameView, agreeView;
	CheckBox agreeCheckBox;
	Button verifyButton;
	EditText userNameEdit, pwdEdit, phoneEdit, codeEdit;
	TextView timerView;
	Button getCodeButton, callButton;
	boolean verifyEnabled;
	CommonDialog commonDialog;
	/**
	 * True once a registration submit has passed validation; after that, verify clicks only show
	 * the wait dialog and the verify button stays greyed.
	 */
	boolean registering;
	Timer countDownTimer;
	/**
	 * True while a code countdown runs; onGetCodeClick builds no new request while it is set, and
	 * resetTimer clears it.
	 */
	boolean counting;
	boolean unusedFlag;
	SMSReceiver smsReceiver;
	/**
	 * Request codes counted from 110, giving 113 and 114; this only compiles because
	 * phoneRequestCode is a constant, which lets the int sum 113 narrow to short implicitly.
	 */
	final short phoneRequestCode = (short) 110, registerRequestCode = phoneRequestCode + 3, setInfoRequestCode = registerRequestCode + 1;
	/**
	 * Countdown length in ticks and the ticks left; a byte holds at most 127, so countDownTotal
	 * cannot be raised past that without changing the type.
	 */
	byte countDownTotal = 60, countDownLeft = 0;
	NetClient registerClient, submitClient;
	String timerHint = "";
	final String sendPhoneUrl = AppSettings.serverAddress + "app-json/app_send_phone_number", setUserInfoUrl = AppSettings.serverAddress + "app-json/app_set_userinfo";
	String verifyCode = "", phoneNumber = "";
	/**
	 * onVerifyClick will not submit while codeRequested is false, and onGetCodeClick clears it for
	 * each new code request.
	 */
	boolean codeRequested, submitting;
	ArrayList<NameValuePair> requestParams;
	ButtonClickHandler clickHandler = new ButtonClickHandler();
	Handler uiHandler;
	private ProgressDialog progressDialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Turned off before the first onResume, so BActivity neither raises the lock screen nor
		// starts its lock timer for this page.
		setLockEnabled(false);
		setContentView(R.layout.app_register_activity);
		initViews();
	}

	public void initViews() {
		telephonyManager = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
		backTitleView = (TextView) findViewById(R.id.back_title);

		titleNameView = (TextView) findViewById(R.id.title_name);

		agreeView = (TextView) findViewById(R.id.tv_agree);
		agreeCheckBox = (CheckBox) findViewById(R.id.checkbox);
		verifyButton = (Button) findViewById(R.id.verify);
		userNameEdit = (EditText) findViewById(R.id.userName);
		pwdEdit = (EditText) findViewById(R.id.pwd);
		phoneEdit = (EditText) findViewById(R.id.phone_number);
		codeEdit = (EditText) findViewById(R.id.verification_code);
		timerView = (TextView) findViewById(R.id.timer);
		getCodeButton = (Button) findViewById(R.id.get_code_btn);
		callButton = (Button) findViewById(R.id.call_btn);

		titleNameView.setText(Html.fromHtml(getString(R.string.register_label)));
		codeEdit.setInputType(InputType.TYPE_CLASS_NUMBER);

		LinearLayout pageBox = (LinearLayout) findViewById(R.id.page_box);
		pageBox.setOnTouchListener(new RegisterTouchListener(this));

		timerHint = getString(R.string.register_timer_hint);

		// registering is still false here, so this enables the verify button and gives it its
		// normal background.
		updateVerifyButton();

		// The showDialog overrides below use this instance, so they need initViews to have run
		// first.
		commonDialog = new CommonDialog();
		initListeners();
	}

	public void resetTimer() {
		// A cancelled java.util.Timer ends its thread and cannot schedule again, so startTimer
		// always creates a new one.
		if (countDownTimer != null) {
			countDownTimer.cancel();
		}
		counting = false;
		if (timerView.getVisibility() == View.VISIBLE) {
			timerView.setVisibility(View.GONE);
		}
		getCodeButton.setBackgroundResource(R.drawable.app_cancel_btn_selector2);
		getCodeButton.setClickable(true);
		countDownLeft = 0;
		timerView.setText(countDownLeft + timerHint);
	}

	public void startTimer() {
		// resetTimer cancels any running Timer and sets counting to false, which is why counting
		// is set back to true right after it.
		resetTimer();
		counting = true;
		countDownTimer = new Timer();
		countDownLeft = countDownTotal;
		// CountdownTask first runs after 200 ms and then every 1000 ms, with countDownLeft
		// starting at 60.
		countDownTimer.schedule(new CountdownTask(this), 200, 1000);
	}

	public void initListeners() {
		// smsReceiver is assigned just before registration, so onDestroy's non-null check matches
		// whether this registration happened.
		smsReceiver = new SMSReceiver(new SmsCodeListener(this));
		IntentFilter receiverFilter = new IntentFilter();
		receiverFilter.addAction("android.provider.Telephony.SMS_RECEIVED");
		registerReceiver(smsReceiver, receiverFilter);

		uiHandler = new RegisterHandler(this);
		phoneEdit.setFilters(new InputFilter[] { new PhoneInputFilter(this) });
		codeEdit.setFilters(new InputFilter[] { new NicknameInputFilter(this) });
		// The field is typed as a password, but HideReturnsTransformationMethod replaces the
		// masking transformation, so the typed characters stay visible.
		userNameEdit.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
		userNameEdit.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
		userNameEdit.setFilters(new InputFilter[] { new PasswordInputFilter(this) });
		pwdEdit.setFilters(new InputFilter[] { new ShortPasswordInputFilter(this) });
		getCodeButton.setOnClickListener(clickHandler);
		backTitleView.setOnClickListener(clickHandler);
		verifyButton.setOnClickListener(clickHandler);
		callButton.setOnClickListener(clickHandler);

		// Link the "terms and privacy policy" part of the agreement text
		SpannableString spanString = new SpannableString("我已阅读并同意使用条款和隐私政策");
		URLSpan span = new URLSpan("http://www.vendor.example/am_ios.html");
		// Indices 7 to 16 cover the last nine characters of the 16-character string;
		// LinkMovementMethod is needed for the span to respond to taps.
		spanString.setSpan(span, 7, 16, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
		agreeView.setText(spanString);
		agreeView.setMovementMethod(LinkMovementMethod.getInstance());
	}

	/**
	 * These overrides show through the commonDialog created in initViews and skip BActivity's
	 * visible check and lazy creation; the three-argument cancelable variant is not overridden and
	 * still goes through BActivity.
	 */
	@Override
	public void showDialog(String message) {
		commonDialog.show(this, message);
	}

	@Override
	public void showDialog(String message, ResultCallback resultCallback) {
		commonDialog.show(this, message, resultCallback);
	}

	@Override
	public void showDialog(String message, boolean dismissOnTouch, boolean cancelable, ResultCallback resultCallback) {
		commonDialog.show(this, message, dismissOnTouch, cancelable, resultCallback);
	}

	public void dismissProgress() {
		if (this.progressDialog != null) {
			this.progressDialog.dismiss();
		}
	}

	public void showProgress() {
		// Dismissing first keeps only one progress dialog referenced; the new one cannot be
		// cancelled by the user.
		dismissProgress();
		progressDialog = new ProgressDialog(this);
		progressDialog.setCancelable(false);
		progressDialog.setMessage(getString(R.string.registing));
		progressDialog.setIndeterminate(false);
		progressDialog.show();
	}

	public void updateVerifyButton() {
		// verifyEnabled mirrors !registering and only drives the background; clicks are gated on
		// registering in ButtonClickHandler.
		if (registering) {
			verifyEnabled = false;
			verifyButton.setBackgroundResource(R.drawable.get_code_press);
		} else {
			verifyEnabled = true;
			verifyButton.setBackgroundResource(R.drawable.app_sure_btn_selector);
		}
	}

	class ButtonClickHandler implements View.OnClickListener {
		@Override
		public void onClick(View view) {
			// One listener serves all four buttons and dispatches on the view id.
			switch (view.getId()) {
			case R.id.back_title:
				Utils.hideKeyboard(AppRegisterActivity.this);
				goToLogin();
				break;
			case R.id.verify:
				if (!registering) {
					Utils.hideKeyboard(AppRegisterActivity.this);
					onVerifyClick();
				} else {
					showDialog("正在注册中，请稍候...");
				}
				break;
			case R.id.get_code_btn:
				onGetCodeClick();
				break;
			case R.id.call_btn:
				// With no SIM a dialog is shown; otherwise ACTION_CALL dials the URI held in the
				// phone_number string resource directly, which requires the CALL_PHONE permission.
				if (TelephonyManager.SIM_STATE_ABSENT == telephonyManager.getSimState()){
					showDialog(getString(R.string.verify_sim_exists));
				}else{
					Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse(getString(R.string.phone_number)));
					startActivity(intent);
				}
				break;
			}
		}
	}

	public void onGetCodeClick() {
		String phone = phoneEdit.getText().toString().trim();
		String userName = userNameEdit.getText().toString().trim();
		String password = pwdEdit.getText().toString().trim();
		// Checks run in order: empty phone, phone that is not exactly 11 digits, empty password;
		// the first failure shows its dialog and no client is built.
		if (phone.length() == 0) {
			showDialog(getString(R.string.register_null_phone_number));
		} else if (!Pattern.compile("^\\d{11}$").matcher(phone).matches()) {
			showDialog(getString(R.string.register_illegal_phone_number));
		} else if (password.length() == 0) {
			showDialog(getString(R.string.user_pwd_hint));
		} else {
			// While a countdown runs, a click only restores the button's clickable state and
			// normal background.
			if (counting) {
				getCodeButton.setClickable(true);
				getCodeButton.setBackgroundResource(R.drawable.app_cancel_btn_selector2);
			} else {
				getCodeButton.setClickable(false);
				counting = true;
				getCodeButton.setBackgroundResource(R.drawable.get_code_press);
				// Any earlier code-request client is cancelled before a new one replaces it.
				if (registerClient != null) {
					registerClient.cancel();
				}
				Utils.hideKeyboard(AppRegisterActivity.this);
				codeRequested = false;
				// Only the phone number is sent, e.g. phone_number=12345678901.
				requestParams = new ArrayList<NameValuePair>();
				requestParams.add(new BasicNameValuePair("phone_number", phone));
				registerClient = new NetClient(AppRegisterActivity.this, sendPhoneUrl, new GetCodeResultCallback(AppRegisterActivity.this), requestParams);
				// startTimer runs resetTimer first, which makes the button clickable again with
				// its normal background before counting is set back to true.
				startTimer();
			}
		}
	}

	public void goToLogin() {
		// The login activity is started with request code 2, and finishing removes this page from
		// the back stack.
		Utils.startActivityForResult(AppRegisterActivity.this, AppLoginActivity.class, 2);
		finish();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back is consumed and routed to the login page instead of simply closing this activity.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			goToLogin();
			return true;
		} else {
			return super.onKeyDown(keyCode, event);
		}
	}

	public boolean isValidPhone(String value) {
		// Java's \d matches only ASCII digits here, so 12345678901 passes while +8612345678901 or
		// a 10-digit number fails.
		return Pattern.compile("^\\d{11}$").matcher(value).matches();
	}

	public void goBackToLogin() {
		// Performs the same steps as goToLogin: start login with request code 2, then finish.
		Utils.startActivityForResult(this, AppLoginActivity.class, 2);
		finish();
	}

	public void onVerifyClick() {
		// Checks run in order: empty or non-11-digit phone, unchecked agreement box, empty
		// password, no code requested, empty code; each failure shows a dialog and returns before
		// any request is built.
		phoneNumber = phoneEdit.getText().toString().trim();
		if (phoneNumber.length() == 0) {
			showDialog(getString(R.string.register_null_phone_number));
			return;
		}
		Pattern.compile("^\\d{11}$");
		if (!isValidPhone(phoneNumber)) {
			showDialog(getString(R.string.register_illegal_phone_number));
			return;
		} else if (agreeCheckBox.isChecked()) {
			if (submitClient != null) {
				submitClient.cancel();
			}
			submitting = true;
			String userName = userNameEdit.getText().toString().trim();
			String password = pwdEdit.getText().toString().trim();
			// An empty user name falls back to the phone number, e.g. phone 12345678901 registers
			// as username 12345678901.
			if (userName.length() == 0) {
				userName = phoneNumber;
			}
			if (password.length() == 0) {
				showDialog(getString(R.string.user_pwd_input_hint));
				return;
			}
			if (!codeRequested) {
				showDialog(getString(R.string.click_get_code));
				return;
			}
			verifyCode = codeEdit.getText().toString().trim();
			if (verifyCode.length() == 0) {
				showDialog(getString(R.string.register_null_verification_code));
				return;
			}
			// From here on the verify button is greyed and further verify clicks only show the
			// wait dialog.
			registering = true;
			updateVerifyButton();
			// The password was trimmed when read, so leading or trailing spaces are not part of
			// what gets hashed.
			String hashedPassword = Utils.md5(password);
			showProgress();
			requestParams = new ArrayList<NameValuePair>();
			requestParams.add(new BasicNameValuePair("phone_number", phoneNumber));
			requestParams.add(new BasicNameValuePair("username", userName));
			requestParams.add(new BasicNameValuePair("password", hashedPassword));
			requestParams.add(new BasicNameValuePair("code", verifyCode));
			requestParams.add(new BasicNameValuePair("app_flag","2"));
			// the callback gets the plain password, the request the hashed one
			submitClient = new NetClient(AppRegisterActivity.this, setUserInfoUrl, new RegisterResultCallback(AppRegisterActivity.this, userName, password, phoneNumber),
					requestParams);
		} else {
			showDialog("请先阅读并同意使用条款和隐私政策");
		}
	}

	@Override
	protected void onDestroy() {
		// Progress, timer, dialog, both clients, the parameter list and the SMS receiver are all
		// torn down before super.onDestroy runs BActivity's cleanup.
		dismissProgress();
		resetTimer();
		if (commonDialog != null) {
			commonDialog.release();
		}
		uiHandler = null;
		if (submitClient != null) {
			submitClient.cancel();
		}
		if (registerClient != null) {
			registerClient.cancel();
		}
		if (requestParams != null) {
			requestParams.clear();
		}
		if (smsReceiver != null) {
			unregisterReceiver(smsReceiver);
		}
		requestParams = null;
		super.onDestroy();
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
	}
}
