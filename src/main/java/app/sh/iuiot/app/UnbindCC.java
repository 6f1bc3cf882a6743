/*
 * Runs an SMS-verified unbind for the stored router sn and family id. Asking for a code posts sn
 * and family id to the unbind-request endpoint and starts a 60-second countdown; further requests
 * are ignored until it ends. Submitting checks for a six-digit code, shows a loading dialog,
 * starts the retry controller and posts sn, family id, code and the stored phone number to the
 * unbind endpoint. loginFlag marks an unbind in progress and blocks a second submit, and onDestroy
 * tears down the receiver, timers and dialogs.
 */
package app.sh.iuiot.app;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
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

import app.sh.iuiot.BActivity;
import app.sh.iuiot.ExitApp;
import app.sh.iuiot.R;
import app.sh.iuiot.control.CountdownTimer;
import app.sh.iuiot.control.SMSReceiver;
import app.sh.iuiot.control.net.NetClient;
import app.sh.iuiot.control.table.DbOperator;
import app.sh.iuiot.custom.CommonDialog;
import app.sh.iuiot.custom.ResultCallback;
import app.sh.iuiot.model.AppSettings;
import app.sh.iuiot.smarthome.model.table.UserInfo;
import app.sh.iuiot.utils.LoadingDialog;
import app.sh.iuiot.utils.Log;
import app.sh.iuiot.utils.Utils;

import java.util.ArrayList;
import java.util.Timer;

import org.apache.http.message.BasicNameValuePair;

/**
 * Unbind cc activity
 */
public class UnbindCC extends BActivity {
	TextView backTitle;
	TextView titleName;
	TextView hintView;
	TextView timerView;
	TextView operationView;
	EditText codeInput;
	Button codeButton;
	Button sureButton;
	Button callButton;
	/* 网络请求 */
	NetClient unbindRequest;
	NetClient unbindSubmit;
	/* 主线程handler */
	Handler uiHandler;
	/* 定时器 */
	Timer countdownTimer;
	CountdownTimer retryController;
	/* 弹框 */
	protected CommonDialog commonDialog;
	SMSReceiver smsReceiver;
	LoadingDialog loadingDialog;
	TelephonyManager telephonyManager;
	/** countdown time (unit is second) **/
	final int countdownSeconds = 60;
	/**
	 * -1 means no countdown is running; startCountdown sets it to countdownSeconds, and
	 * requestCode acts only while it is negative.
	 */
	int remainingSeconds = -1;
	/** get code button flag **/
	boolean codeFlag = false;
	/** unbinding flag **/
	boolean loginFlag = false;
	/** 倒计时文本内容 **/
	String timerText = "";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.app_setting_unbind_cc);
		cancelLockTimer();
	}

	/**
	 * find the views and bind the listeners
	 */
	public void cancelLockTimer() {
		// Must run after setContentView, because every findViewById here reads the inflated
		// layout; it ends by binding listeners.
		telephonyManager = (TelephonyManager) getSystemService(
				Context.TELEPHONY_SERVICE);
		backTitle = (TextView) findViewById(R.id.back_title);
		titleName = (TextView) findViewById(R.id.title_name);
		timerView = (TextView) findViewById(R.id.timer);
		codeInput = (EditText) findViewById(R.id.code);
		codeButton = (Button) findViewById(R.id.get_code_btn);
		callButton = (Button) findViewById(R.id.call_btn);
		sureButton = (Button) findViewById(R.id.sure);
		titleName.setText(R.string.unbind_cc);
		timerText = getString(R.string.register_timer_hint);
		operationView = (TextView) findViewById(R.id.operation_btn);
		bindListeners();
	}

	/** 注册 **/
	public void bindListeners() {
		((LinearLayout) findViewById(R.id.page_box))
				.setOnTouchListener(new UnbindTouchListener(this));
		operationView.setVisibility(View.INVISIBLE);
		backTitle.setOnClickListener(clickListener);
		codeButton.setOnClickListener(clickListener);
		callButton.setOnClickListener(clickListener);
		sureButton.setOnClickListener(clickListener);
		codeInput.setInputType(InputType.TYPE_CLASS_NUMBER);
		codeInput.setFilters(new InputFilter[] { new VerificationCodeFilter(UnbindCC.this) });

		// 短信监听
		smsReceiver = new SMSReceiver(new SmsCodeCallback(UnbindCC.this));
		// The receiver listens for incoming-SMS broadcasts and is unregistered in onDestroy;
		// SmsCodeCallback gets this activity to act on a received message.
		IntentFilter filter = new IntentFilter();
		filter.addAction("android.provider.Telephony.SMS_RECEIVED");
		registerReceiver(smsReceiver, filter);

		uiHandler = new UnbindHandler(UnbindCC.this);
	}

	/** 点击事件 **/
	View.OnClickListener clickListener = new UnbindClickListener(UnbindCC.this);
	/**
	 * These field initializers run when the activity object is constructed, before onCreate, so
	 * the listener and the callback already exist when bindListeners and ensureController use
	 * them.
	 */
	CountdownTimer.TickListener callback = new UnbindCodeCallback(UnbindCC.this);

	/** 开启倒计时 **/
	public void startCountdown() {
		// Cancels any earlier timer first so it does not keep ticking alongside the new one; the
		// new task runs at once and then every 1000 ms, starting from 60 seconds.
		stopCountdown(); // 关闭监听
		codeFlag = false;
		countdownTimer = new Timer();
		remainingSeconds = countdownSeconds;
		codeButton.setBackgroundResource(R.drawable.get_code_press);
		countdownTimer.schedule(new CountdownTask(UnbindCC.this), 0, 1000);
	}

	/** 关闭倒计时 **/
	public void stopCountdown() {
		// Resetting to -1 lets requestCode run again; the timer view is hidden and the get-code
		// button gets its normal background back.
		remainingSeconds = -1;
		if (countdownTimer != null) {
			countdownTimer.cancel();
		}
		if (timerView.getVisibility() == View.VISIBLE) {
			timerView.setVisibility(View.GONE);
		}
		codeButton.setBackgroundResource(R.drawable.get_code);
		timerView.setText(remainingSeconds + timerText);
	}

	/** 开启解绑 **/
	public void startUnbind() {
		// Marks an unbind as running, so submitCode shows a wait message instead of posting again.
		loginFlag = true;
		ensureController();
		retryController.start();
	}

	/** 停止上一次的解绑动作 **/
	public void cancelUnbind() {
		dismissLoading();
		loginFlag = false;
		ensureController();
		// Stops the retry controller and calls the callback's onFinished directly.
		retryController.stopTimer();
		callback.onFinished();
	}

	/** 获取验证码 **/
	public void requestCode() {
		Utils.hideSoftInput(UnbindCC.this, codeInput);// 隐藏键盘
		// While a countdown is running, taps do nothing until it is reset to -1.
		if (remainingSeconds < 0) {
			/* 获取验证码 */
			ArrayList<BasicNameValuePair> params = new ArrayList<BasicNameValuePair>();
			params.add(new BasicNameValuePair("sn", UserInfo.routerSn));
			params.add(new BasicNameValuePair("family_id", UserInfo.familyId + ""));
			// The countdown starts before the request object is created, so the button switches to
			// its pressed look at once.
			startCountdown();
			unbindRequest = new NetClient(UnbindCC.this, AppSettings.serverAddress + "app-json/app_unbind_family_request", new GetCodeResponseListener(UnbindCC.this), params);
		}
	}

	/** 生成定时器 **/
	public void ensureController() {
		if (retryController == null) {
			// Created once with 5000 and the shared callback, then reused by every later start and
			// stop.
			retryController = new CountdownTimer(UnbindCC.this, 5000, callback);
		}
	}

	/** 提交验证吗 **/
	public void submitCode() {
		Utils.hideSoftInput(UnbindCC.this, codeInput);
		Log.println("==code_flag===" + codeFlag + "====login_flag==" + loginFlag);
		if (loginFlag) {
			showDialog("正在解除绑定中，请稍候...");
		} else {
			String codeStr = codeInput.getText().toString();
			// Length is checked on the trimmed text: " 12345 " trims to five characters and gets
			// the six-digit message, while "123456" goes on to submitUnbind.
			if (codeStr == null || codeStr.trim().length() == 0) {
				showDialog("请输入验证码");
			} else if (codeStr.trim().length() != 6) {
				showDialog("验证码长度不正确，请输入6位验证码");
			} else {
				submitUnbind();
			}
		}
	}

	public void dismissLoading() {
		if (loadingDialog != null) {
			loadingDialog.dismiss();
		}
	}

	public void showLoading() {
		dismissLoading();
		if (loadingDialog == null) {
			loadingDialog = new LoadingDialog(UnbindCC.this);
		}
		loadingDialog.showWithMessage("正在解除绑定...");
	}

	public void submitUnbind() {
		showLoading();
		startUnbind();
		/* 提交解除绑定 */
		ArrayList<BasicNameValuePair> params = new ArrayList<BasicNameValuePair>();
		params.add(new BasicNameValuePair("sn", UserInfo.routerSn));
		params.add(new BasicNameValuePair("family_id", UserInfo.familyId + ""));
		params.add(new BasicNameValuePair("code", codeInput.getText() + ""));
		// If reading the phone number throws, the stack trace is printed and the request is built
		// with only sn, family id and code.
		try {
			UserInfo userInfo = new UserInfo(UnbindCC.this);
			DbOperator dbOperator = new DbOperator(UnbindCC.this);
			params.add(new BasicNameValuePair("phone_number", userInfo.loadPhoneNumber(dbOperator.getDatabase3())));
			userInfo.releasePrefs();
			dbOperator.close();
		} catch (Exception ex) {
			ex.printStackTrace();
		}
		Log.println("=====params======" + params.size());
		unbindSubmit = new NetClient(UnbindCC.this, AppSettings.serverAddress + "app-json/app_unbind_family_do", new UnbindResponseListener(UnbindCC.this), params);
	}

	@Override
	public void showDialog(String message) {
		// All four overloads share one lazily made CommonDialog, which is released in onDestroy.
		if (commonDialog == null) {
			commonDialog = new CommonDialog();
		}
		commonDialog.show(UnbindCC.this, message);
	}

	@Override
	public void showDialog(String message, ResultCallback callback) {
		if (commonDialog == null) {
			commonDialog = new CommonDialog();
		}
		commonDialog.show(UnbindCC.this, message, callback);
	}

	@Override
	public void showDialog(String message, boolean action, ResultCallback callback) {
		if (commonDialog == null) {
			commonDialog = new CommonDialog();
		}
		commonDialog.show(UnbindCC.this, message, action, callback);
	}

	@Override
	public void showDialog(String message, boolean cancelable, boolean action, ResultCallback callback) {
		if (commonDialog == null) {
			commonDialog = new CommonDialog();
		}
		commonDialog.show(UnbindCC.this, message, cancelable, action, callback);
	}

	public void backToSettings() {
		Utils.hideSoftInput(UnbindCC.this, codeInput);// 隐藏键盘
		// Opens AppSetting with request code 2 and closes this screen.
		Utils.startActivityForResult(UnbindCC.this, AppSetting.class, 2);
		finish();
	}

	public void exitApp() {
		Intent intent = new Intent();
		// The static ExitApp.action is set before ExitApp is launched; with CLEAR_TOP, an ExitApp
		// already in the task is brought forward and the activities above it are closed.
		ExitApp.action = 2;
		intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		intent.setClass(UnbindCC.this, ExitApp.class);
		startActivity(intent);
		finish();
	}

	@Override
	protected void onDestroy() {
		dismissLoading();
		// Tear-down runs in this order: the loading dialog, the code request, the common dialog,
		// the SMS receiver, the retry controller, then the countdown timer through stopCountdown.
		if (unbindRequest != null) {
			unbindRequest.cancel();
			unbindRequest = null;
		}
		if (commonDialog != null) {
			commonDialog.release();
			commonDialog = null;
		}
		if (smsReceiver != null) {
			unregisterReceiver(smsReceiver);
		}
		if (retryController != null) {
			retryController.release();
			retryController = null;
		}
		stopCountdown();
		super.onDestroy();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		switch (keyCode) {
		/** 返回键 **/
		case KeyEvent.KEYCODE_BACK:
			// The back key is consumed and always leads to the settings screen instead of the
			// default finish.
			backToSettings();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}
}
