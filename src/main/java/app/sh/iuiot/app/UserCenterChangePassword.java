/*
 * Checks three password fields in turn and, when all pass, posts the user id with the old and new
 * passwords, each passed through Utils.md5. initData sets the layout and initViews finds the
 * fields. Then onNetworkReady loads the current user and sets the title, and bindClickListeners
 * wires the sure button and creates the handler. Each failed check shows one message dialog and
 * stops, so the user sees only the first problem.
 */
package app.sh.iuiot.app;

import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import app.sh.iuiot.R;
import app.sh.iuiot.control.net.NetClient;
import app.sh.iuiot.control.table.DbOperator;
import app.sh.iuiot.custom.CommonDialog;
import app.sh.iuiot.custom.ResultCallback;
import app.sh.iuiot.model.AppSettings;
import app.sh.iuiot.smarthome.model.table.UserInfo;
import app.sh.iuiot.utils.NetUtils;
import app.sh.iuiot.utils.Utils;

import java.util.ArrayList;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

/**
 * Changes the login password: the old one and the new one twice. The server (app_update_userpwd,
 * md5 values as at login) answers -2 when the old password is wrong; ChangePasswordClient and
 * ChangePasswordHandler take the reply and store the new password.
 */
public class UserCenterChangePassword extends BaseActivity {

	EditText oldPasswordEdit, newPasswordEdit, confirmPasswordEdit;
	Button sureButton;
	Handler handler;
	UserInfo userStore;
	DbOperator loginState;
	CommonDialog dataState;
	NetClient passwordClient;
	final String changePasswordUrl = AppSettings.serverAddress + "app-json/app_update_userpwd";

	@Override
	public void initData() {
		super.initData();
		setContentView(R.layout.app_user_center_change_password);
		initViews();
	}

	@Override
	public void initViews() {
		super.initViews();
		// pwd holds the old password, pwd2 the new one and re_new_pwd its confirmation, and
		// changePassword checks them in that order.
		oldPasswordEdit = (EditText) findViewById(R.id.pwd);
		newPasswordEdit = (EditText) findViewById(R.id.pwd2);
		confirmPasswordEdit = (EditText) findViewById(R.id.re_new_pwd);
		sureButton = (Button) findViewById(R.id.sure);
		findViewById(R.id.page_box).setOnTouchListener(new PasswordHideKeyboardTouchListener(this));
		onNetworkReady();
		bindClickListeners();
	}

	@Override
	public void onNetworkReady() {
		super.onNetworkReady();
		userStore = new UserInfo(this);
		loginState = new DbOperator(this);
		dataState = new CommonDialog();
		userStore.loadCurrentUser(loginState.getDatabase3());
		titleName.setText(R.string.user_center_change_password);
	}

	@Override
	public void bindClickListeners() {
		super.bindClickListeners();
		sureButton.setOnClickListener(clickListener);
		handler = new ChangePasswordHandler(this);
	}

	@Override
	public void onViewClick(View v) {
		switch (v.getId()) {
		case R.id.back_title:
			onBack();
			break;
		case R.id.sure:
			Utils.hideKeyboard(this);
			changePassword();
			break;
		}
	}

	void changePassword() {
		// The passwords are not trimmed, so leading or trailing spaces are part of the value and
		// of the match check.
		String oldPassword = oldPasswordEdit.getText().toString();
		String newPassword = newPasswordEdit.getText().toString();
		String confirmPassword = confirmPasswordEdit.getText().toString();
		if (TextUtils.isEmpty(oldPassword)) {
			showDialog(getString(R.string.userPwd_null_msg));
		} else if (TextUtils.isEmpty(newPassword)) {
			showDialog(getString(R.string.new_pwd_null_error));
		} else if (TextUtils.isEmpty(confirmPassword)) {
			showDialog(getString(R.string.new_pwd2_null_error));
		} else if (!newPassword.equals(confirmPassword)) {
			showDialog(getString(R.string.new_pwd_not_match));
		} else if (!NetUtils.isNetworkAvailable(this)) {
			showDialog(getString(R.string.check_network));
		} else {
			ArrayList<NameValuePair> params = new ArrayList<NameValuePair>();
			params.add(new BasicNameValuePair("id", String.valueOf(UserInfo.userId)));
			params.add(new BasicNameValuePair("old_password", Utils.md5(oldPassword)));
			params.add(new BasicNameValuePair("password", Utils.md5(newPassword)));
			// The previous request is cancelled before its reference is replaced, so it is not
			// left running untracked.
			if (passwordClient != null) {
				passwordClient.cancel();
			}
			passwordClient = new NetClient(this, changePasswordUrl, new ChangePasswordClient(this), params);
		}
	}

	@Override
	public void showDialog(String msg) {
		dataState.show(this, msg);
	}

	@Override
	public void showDialog(String msg, ResultCallback callback) {
		dataState.show(this, msg, callback);
	}

	@Override
	public void showDialog(String msg, boolean cancel, boolean showCancelButton,
			ResultCallback callback) {
		dataState.show(this, msg, cancel, showCancelButton, callback);
	}

	@Override
	public void onBack() {
		super.onBack();
		Utils.hideKeyboard(this);
		// Returns to UserCenterActivity with request code 2 and closes this screen.
		Utils.startActivityForResult(this, UserCenterActivity.class, 2);
		finish();
	}

	@Override
	protected void onDestroy() {
		// Each resource is null-checked because onDestroy may run before onNetworkReady or a
		// submit has created it.
		if (passwordClient != null) {
			passwordClient.cancel();
		}
		if (dataState != null) {
			dataState.release();
		}
		if (loginState != null) {
			loginState.close();
		}
		if (userStore != null) {
			userStore.releasePrefs();
		}
		super.onDestroy();
	}
}
