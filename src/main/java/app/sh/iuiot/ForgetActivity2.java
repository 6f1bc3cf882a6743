/*
 * Second step of password recovery. It receives the user name, phone number and verified code from
 * the intent. The user types a new password twice. After the checks pass, the password is hashed
 * with Utils.md5 and sent with the phone number and code to the reset endpoint, and
 * ResetPasswordCallback handles the reply. Back leads to the login screen; onDestroy stops the
 * dialog timer and cancels the pending request.
 */
package app.sh.iuiot;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.Html;
import android.text.InputFilter;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.sh.iuiot.control.net.NetClient;
import app.sh.iuiot.custom.CommonDialog;
import app.sh.iuiot.custom.ResultCallback;
import app.sh.iuiot.model.AppSettings;
import app.sh.iuiot.utils.Log;
import app.sh.iuiot.utils.Utils;

import java.util.ArrayList;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class ForgetActivity2 extends Activity {
	EditText pwdEdit; 
	EditText pwdConfirmEdit;
	Button submitBtn;
	CommonDialog dialog;
	TextView backTitle;
	TextView titleName;
	Handler handler;
	NetClient resetClient;
	
	String userName;
	String phoneNumber;
	String verifyCode;
	/**
	 * Set true when a reset request starts; only read by updateSubmitButton.
	 */
	boolean codeVerified;
	
	final byte requestTag = 100;
	final String resetUrl =  AppSettings.serverAddress + "app-json/checkcode_updatepwd";
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Fields stay null if the intent or an extra is missing; phoneNumber and verifyCode then
		// go into the request as null.
		readIntentExtras();
		super.onCreate(savedInstanceState);
		setContentView(R.layout.app_forget_pwd_activity_1);
		initViews();
	}

	public void readIntentExtras() {
		Intent intent = getIntent();
		
		if (intent != null) {
			userName = intent.getStringExtra("user_name");
			phoneNumber = intent.getStringExtra("phone_number");
			verifyCode = intent.getStringExtra("code");
		}
	}

	 public void initViews() {
		backTitle = (TextView) this.findViewById(R.id.back_title);
		titleName = (TextView) this.findViewById(R.id.title_name);
		pwdEdit = (EditText) this.findViewById(R.id.pwd);
		pwdConfirmEdit = (EditText) this.findViewById(R.id.pwd2);
		// The submit button has the view id verify.
		submitBtn = (Button) this.findViewById(R.id.verify);

		titleName.setText(Html.fromHtml(getString(R.string.next)));
		LinearLayout pageBox = (LinearLayout) this.findViewById(R.id.page_box);
		pageBox.setOnTouchListener(new ForgetTouchListener2(this));
		
		Log.uploadLog(getApplicationContext(), ForgetActivity2.class.getName(),  "忘记密码-重设密码界面","进入忘记密码-重设密码界面",  null);

		dialog = new CommonDialog();
		initListeners();
	}

	public void initListeners() {
		handler = new ForgetHandler2(this);
		
		backTitle.setOnClickListener(clickListener);
		submitBtn.setOnClickListener(clickListener);
		
		// Both password fields get their own instance of the same length filter.
		pwdEdit.setFilters(new InputFilter[]{ new PasswordLengthFilter(this) });
		pwdConfirmEdit.setFilters(new InputFilter[]{ new PasswordLengthFilter(this) });
	}
	
	View.OnClickListener clickListener = new ForgetClickListener2(this);

	/**
	 * Checks in order: new password empty, confirmation empty, mismatch. Both are trimmed first,
	 * so "abc " and "abc" count as matching.
	 */
	public void submitNewPassword() {
		String pwd = pwdEdit.getText().toString().trim();
		
		if (pwd.length() == 0) {
			showMessage(getString(R.string.new_pwd_null_error));
		} else {
			String pwd2 = pwdConfirmEdit.getText().toString().trim();
			
			if (pwd2.length() == 0) {
				showMessage(getString(R.string.new_pwd2_null_error));
			} else if (!pwd.equals(pwd2)) {
				showMessage(getString(R.string.new_pwd_not_match));
			} else {
				// Darkens the submit button before the request. No code here sets codeVerified
				// back to false.
				codeVerified = true;
				updateSubmitButton();
				
				Log.uploadLog(getApplicationContext(), ForgetActivity2.class.getName(),  "忘记密码-重设密码界面","开始重设密码",  "新密码：XXX;确认密码：XXX;pnumber:" + phoneNumber + ";code:XXX");
				// Only the MD5 hash is sent as the password; the plain text goes only to
				// ResetPasswordCallback.
				String md5Pwd = Utils.md5(pwd);
				
				final ArrayList<NameValuePair> params = new ArrayList<NameValuePair>();
				params.add(new BasicNameValuePair("pnumber", phoneNumber));
				params.add(new BasicNameValuePair("code", verifyCode));
				params.add(new BasicNameValuePair("password", md5Pwd));
				
				// code and password hash are masked in the log
				Log.println("=on_sure===params===pnumber=" + phoneNumber + ", code=XXX, password=XXX");

				resetClient = new NetClient(this, resetUrl, new ResetPasswordCallback(this, pwd), params);
			}
		}
	}
	
	public void showMessage(String content) {
		dialog.show(this, content);
	}
	
    public void showMessageWithCallback(String content, ResultCallback callback) {
    	dialog.show(this, content, callback);
    }
    
    public void showMessageWithOptions(String content, boolean showCancelBtn, ResultCallback callback) {
    	dialog.show(this, content, showCancelBtn, callback);
    }

    public void updateSubmitButton() {
		if (codeVerified) {
			submitBtn.setBackgroundResource(R.drawable.get_code_press);
		} else {
			submitBtn.setBackgroundResource(R.drawable.app_sure_btn_selector);
		}
	}
    
    /**
     * Hides the keyboard, opens the login screen with request code 2 and closes this one.
     */
    public void exitToLogin() {
    	Log.uploadLog(getApplicationContext(), ForgetActivity2.class.getName(),  "忘记密码-重设密码界面" ,"退出忘记密码-重设密码界面",  null);
    	Utils.hideKeyboard(this);
        Intent intent = new Intent();
		intent.setClass(this, AppLoginActivity.class);
		Utils.startIntentWithAnim(this, intent, 2);
    	finish();
    }
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back always goes to login and consumes the key.
		if (keyCode == KeyEvent.KEYCODE_BACK){
			exitToLogin();
			return true;
		}
		return super.onKeyDown(keyCode,event);
	}	
	
	@Override
	protected void onDestroy() {
		// Stops the dialog's timer, then cancels any reset request still in flight.
		if(dialog != null) {
			dialog.cancelTimer();;
		}
		
		if(resetClient != null) {
			resetClient.cancel();
		}
		
		if(handler != null) {
			handler = null;
		}
		
		super.onDestroy();
	}
}
