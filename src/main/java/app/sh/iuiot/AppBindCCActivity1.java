/*
 * Handles the second step of binding: the user enters a phone number, requests a verification code
 * for the family id and serial handed over by the first screen, then submits phone, code, serial,
 * family id and user id to bind. bindStep gates the bind button as a small state machine, and
 * codeSent must be true before a bind is sent. A one-second Timer drives the countdown on the
 * re-request control. Each request client is kept in a field, so a newer request cancels the older
 * one and onDestroy cancels both, while back and cancel go through exitToLastPage.
 */
package app.sh.iuiot;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.telephony.TelephonyManager;
import android.text.Html;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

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
import java.util.Timer;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class AppBindCCActivity1 extends BActivity {

	CommonDialog bindDialog;
	TelephonyManager telephonyManager;
	EditText phoneInput;
	EditText codeInput;
	Button getCodeButton;
	TextView regetCodeView;
	Button bindButton;
	TextView backTitle;
	TextView titleName;
	TextView title;
	Button callButton;

	final byte requestCodeFetch = 112;
	final byte requestCodeBack = 111;
	final byte requestCodeCancel = 113;

	boolean verified;
	/**
	 * 验证码已发送
	 */
	boolean codeSent;
	/**
	 * 重新获取按钮倒数剩余时间
	 */
	byte remainingSeconds = 0;
	/**
	 * 重新获取按钮倒数时间，单位：秒
	 */
	byte countdownSeconds = 60;
	/**
	 * 获取成功后提示语
	 */
	String regetHint = "";
	String familyId = "";
	String routerSn = "";
	boolean busyFlag;
	/**
	 * 命令锁
	 */
	boolean bindPressed;
	Handler handler;
	Timer countdownTimer;
	NetClient codeRequest;
	NetClient bindRequest;
	
	/**
	 * Defaults to ZZGX2; exitToLastPage picks its request code from this class's name.
	 */
	Class lastPageClass = ZZGX2.class;

	View.OnClickListener clickListener = new BindFamilyClickListener(this);
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		readIntentExtras();
		
		super.onCreate(savedInstanceState);
		setLockEnabled(false);
		initViews();
	}
	
	/**
	 * family_id and router_sn become null when absent, and a class name that cannot be loaded
	 * leaves the ZZGX2 default in place.
	 */
	public void readIntentExtras() {
		Intent intent = getIntent();
		if (intent != null) {
			familyId = intent.getStringExtra("family_id");
			routerSn = intent.getStringExtra("router_sn");
			
			String className = intent.getStringExtra("last_page_class");
			if (!TextUtils.isEmpty(className)) {
				try {
					lastPageClass = Class.forName(className);
				} catch (ClassNotFoundException e) {
					e.printStackTrace();
				}
			}
		}
	}

	/**
	 * 初始化
	 */
	public void initViews() {
		setContentView(R.layout.app_bind_cc_activity1);
		telephonyManager = (TelephonyManager) getSystemService(
				Context.TELEPHONY_SERVICE);
		
		bindButton = (Button)findViewById(R.id.bind);
		backTitle = (TextView)findViewById(R.id.back_title);
		titleName = (TextView)findViewById(R.id.title_name);
		title = (TextView)findViewById(R.id.title);
		getCodeButton = (Button)findViewById(R.id.get_code_btn);
		callButton = (Button)findViewById(R.id.call_btn);
		regetCodeView = (TextView) findViewById(R.id.reget_code_btn);
		
		titleName.setText(Html.fromHtml(getString(R.string.bind_family2)));
		regetHint = getString(R.string.register_timer_hint);
		LinearLayout pageBox = (LinearLayout)findViewById(R.id.page_box);
		pageBox.setOnTouchListener(new BindCcTouchListener(this));

		phoneInput = (EditText) findViewById(R.id.phone_number);
		codeInput = (EditText) findViewById(R.id.code);
		// The code box asks for a numeric keyboard; the phone box gets its limits from the filter
		// set in setupListeners.
		codeInput.setInputType(InputType.TYPE_CLASS_NUMBER);
		
		// Runs after bindButton is found and before any press, so the button starts with the
		// normal selector.
		updateBindButton();
		bindDialog = new CommonDialog();
		
		setupHook();
		setupListeners();
		
		Log.uploadLog(getApplicationContext(), AppBindCCActivity1.class.getName(), "绑定家庭界面", "进入绑定家庭界面", null);
	}
	
	public void setupHook() {
		
	}

	/**
	 * Makes the same home-or-lock-screen choice as the first binding screen, except that the
	 * direct path first sets lastPageClass to ZZGX2, so exitToLastPage opens it with request code
	 * 1.
	 */
	public void enterHomeAfterBind() {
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
				lastPageClass = ZZGX2.class;
				exitToLastPage();

				userInfo.releasePrefs();
				dbOperator.close();
			}
	}
	
	public void setupListeners() {
		handler = new BindCcHandler(this);
		
		phoneInput.setFilters(new InputFilter[] { new PhoneInputFilter2(this) });
		// EditText 输入事件
		codeInput.setFilters(new InputFilter[] { new CodeInputFilter(this) });

		backTitle.setOnClickListener(clickListener);
		bindButton.setOnClickListener(clickListener);
		getCodeButton.setOnClickListener(clickListener);
		callButton.setOnClickListener(clickListener);
	}
	
	/**
	 * bindPressed selects the pressed background; verifyAndBind sets it just before sending.
	 */
	public void updateBindButton() {
		if (bindPressed) {
			bindButton.setBackgroundResource(R.drawable.get_code_press);
		} else {
			bindButton.setBackgroundResource(R.drawable.app_sure_btn_selector);
		}
	}
	
	/**
	 * Stops any running countdown timer, hides the re-request text, makes the get-code button
	 * clickable again with its normal background and resets remainingSeconds to 0. It runs before
	 * each new countdown and on destroy, so this code keeps at most one timer live.
	 */
	public void resetCodeTimer() {
		if (countdownTimer != null) {
			countdownTimer.cancel();
		}
		if (regetCodeView.getVisibility() == View.VISIBLE) {
			regetCodeView.setVisibility(View.GONE);
		}
		getCodeButton.setBackgroundResource(R.drawable.app_cancel_btn_selector2);
		getCodeButton.setClickable(true);
		remainingSeconds = 0;
		regetCodeView.setText(remainingSeconds + regetHint);
	}

	/**
	 * 验证码获取倒计时
	 */
	public void startCountdown() {
		resetCodeTimer();
		
		// A fresh Timer is needed because a cancelled Timer cannot schedule again. CountdownTask2
		// first runs after 200 ms and then every 1000 ms, starting from 60 remaining seconds.
		countdownTimer = new Timer();
		remainingSeconds = countdownSeconds;
		countdownTimer.schedule(new CountdownTask2(this), 200, 1000);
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
	public void showDialog(String message, boolean showcancel, boolean showSure,
			ResultCallback resultCallback) {
		bindDialog.show(this, message, showcancel, showSure, resultCallback);
	}

	/**
	 * Validates the phone number, moves bindStep from 0 to 1, cancels an older code request,
	 * clears codeSent, starts the countdown and disables the code box before sending phone_number,
	 * family_id and user_id.
	 */
	public void requestVerificationCode() {
		String number = phoneInput.getText().toString().trim();
		if (number.length() == 0) {
			showDialog(getString(R.string.register_null_phone_number));
			return;
		}
		if (!InputeValidate.isPhoneNumber(number)) {
			showDialog(getString(R.string.register_illegal_phone_number));
			return;
		}
		// Only step 0 advances here; a repeat request at a later step keeps that step.
		if (bindStep == 0) {
			bindStep = 1;
		}
		if (codeRequest != null) {
			codeRequest.cancel();
		}
		Utils.hideKeyboard(this);
		String url = AppSettings.serverAddress + "app-json/appv2_checkphone_familyid";
		codeSent = false;
		startCountdown();
		codeInput.setEnabled(false);
		
		Log.uploadLog(getApplicationContext(), AppBindCCActivity1.class.getName(), "绑定家庭界面", "请求获取验证码", "家长手机号：" + phoneInput + ";family_id:" + familyId);
		
		ArrayList<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("phone_number", number));
		params.add(new BasicNameValuePair("family_id", familyId));
		params.add(new BasicNameValuePair("user_id", UserInfo.userId + ""));
		Log.println("=====family_id====" + familyId + "=======number===" + number);
		codeRequest = new NetClient(this, url, new GetCodeCallback(this), params);
	}

	/**
	 * 绑定步骤：0 未获取验证码，1 已请求验证码，2 可以绑定，3 已提交绑定
	 */
	byte bindStep = 0;
	/**
	 * Step 0 asks the user to fetch a code, and steps 1 and 3 ignore the tap. Only step 2 with
	 * both fields filled moves to step 3 and continues.
	 */
	public void verifyAndBind() {
		String number = phoneInput.getText().toString().trim();
		String code = codeInput.getText().toString().trim();
		
		if (bindStep == 0) {
			if (number.length() == 0) {
				showDialog(getString(R.string.register_null_phone_number));
				return;
			}
			showDialog(getString(R.string.click_get_code));
			return;
		} else if (bindStep == 1) {
			return;
		} else if (bindStep == 2) {
			if (number.length() == 0) {
				showDialog(getString(R.string.register_null_phone_number));
				return;
			} else if (code.length() == 0) {
				showDialog(getString(R.string.register_null_verification_code));
				return;
			} else {
				bindStep = 3;
			}
		} else {
			return;
		}
			
		if (bindRequest != null) {
			bindRequest.cancel();
		}
		
		// Even at step 2, no bind is sent until codeSent is true.
		if (!codeSent) {
			showDialog(getString(R.string.click_get_code));
			return;
		}
		bindPressed = true;
		updateBindButton();
		
		
		Log.uploadLog(getApplicationContext(), AppBindCCActivity1.class.getName(), "绑定家庭界面", "开始绑定家庭", "家长手机号：" + phoneInput + ";family_id:" + familyId + ";验证码：" + codeInput 
				+ ";中控序列号：" + routerSn + ";user_id:" + UserInfo.userId);

		String url = AppSettings.serverAddress + "app-json/appv2_set_userfamily";
		ArrayList<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("phone_number", number));
		params.add(new BasicNameValuePair("code", code));
		params.add(new BasicNameValuePair("sn", routerSn));
		params.add(new BasicNameValuePair("family_id", familyId));
		params.add(new BasicNameValuePair("user_id", UserInfo.userId + ""));
		Log.println("==bind_family_client=params==" + params);

		// Kept in bindRequest so a later call or onDestroy can cancel it; BindFamilyCallback
		// handles the reply.
		bindRequest = new NetClient(this, url, new BindFamilyCallback(this), params);
	}
	
	public void cancelBinding() {
		Utils.hideKeyboard(this);
		exitToLastPage();
	}
	
	/**
	 * Reopens the caller with request code 1 when its class name contains ZZGX2 and 2 otherwise;
	 * for example, ZZGX2 itself gets 1 and any other caller gets 2.
	 */
	public void exitToLastPage() {
		Log.uploadLog(getApplicationContext(), AppBindCCActivity1.class.getName(), "绑定家庭界面", "退出绑定家庭界面", null);
		
		if (lastPageClass.getName().indexOf("ZZGX2") > -1) {
			Utils.startActivityForResult(this, lastPageClass, 1);
		} else {
			Utils.startActivityForResult(this, lastPageClass, 2);
		}
		finish();
	}
	
	/**
	 * Back is treated as cancel: the keyboard is hidden, then exitToLastPage runs.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			cancelBinding();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	/**
	 * Cancels both requests, releases the dialog and stops the countdown timer, so its task stops
	 * firing once the screen is gone.
	 */
	@Override
	protected void onDestroy() {
		if (codeRequest != null) {
			codeRequest.cancel();
		}
		codeRequest = null;
		if (bindRequest != null) {
			bindRequest.cancel();
		}
		bindRequest = null;
		if (bindDialog != null) {
			bindDialog.release();
		}
		handler = null;

		resetCodeTimer();
		
		super.onDestroy();
	}
	
	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
	}
}
