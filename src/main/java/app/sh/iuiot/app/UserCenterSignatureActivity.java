/*
 * Screen for editing the user's personal note, limited to 50 characters. onNetworkReady loads the
 * current user from the local database, fills the text box, shows how many characters remain and
 * attaches SignatureTextWatcher, which is given this activity. saveSignature checks length,
 * emptiness and network, then posts the note and the static UserInfo.userId to app_update_userinfo
 * with ChangeNameCallback. Back navigation reopens UserCenterActivity, and onDestroy nulls the
 * handler so isFinishedOrDetached returns true, then cancels the request and releases the dialog
 * and user prefs.
 */
package app.sh.iuiot.app;

import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.sh.iuiot.R;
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

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class UserCenterSignatureActivity extends BaseActivity implements View.OnClickListener {
	UserInfo userInfo;
	TextView backTitleView, titleText, numberText;
	Button sureButton;
	EditText signatureEdit;
	Handler handler;
	DbOperator userTable;
	NetClient updateClient;
	/**
	 * saveSignature builds its own local list, so this field is not filled there.
	 */
	ArrayList<NameValuePair> params;
	/**
	 * The limit 50 is written as a literal in onNetworkReady and saveSignature rather than read
	 * from this field.
	 */
	int maxLength = 50;
	int currentLength;
	CommonDialog dialog;
	public static final String changeSignatureUrl = ServerConfig.serverAddress
			+ "app-json/app_update_userinfo";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}
	
	@Override
	public void initData() {
		super.initData();
		setContentView(R.layout.app_user_center_signature);
		initViews();
	}
	
	@Override
	public void initViews() {
		super.initViews();
		backTitleView = (TextView) findViewById(R.id.back_title);
		titleText = (TextView) findViewById(R.id.title_name);
		numberText = (TextView) findViewById(R.id.tv_number);
		sureButton = (Button) findViewById(R.id.sure);
		signatureEdit = (EditText) findViewById(R.id.et_user_center_change_signature);
		((LinearLayout) findViewById(R.id.page_box)).setOnTouchListener(
				new SignatureTouchListener(this));
		onNetworkReady();
		bindClickListeners();
	}
	
	@Override
	public void onNetworkReady() {
		super.onNetworkReady();
		userInfo = new UserInfo(this);
		userTable = new DbOperator(this);
		sureButton.setVisibility(View.VISIBLE);
		backTitleView.setOnClickListener(this);
		sureButton.setOnClickListener(this);
		dialog = new CommonDialog();
		// The user record is loaded from the database before getNote reads the note from it.
		userInfo.loadCurrentUser(userTable.getDatabase3());
		titleText
				.setText(getString(R.string.user_center_personal_introduction));
		signatureEdit.setText(userInfo.getNote());
		currentLength = signatureEdit.getText().toString().length();
		// Remaining count, e.g. a 12-character note shows 38.
		numberText.setText("" + (50 - currentLength));
		signatureEdit.addTextChangedListener(new SignatureTextWatcher(this));
	}
	
	@Override
	public void bindClickListeners() {
		super.bindClickListeners();
		// A non-null handler is what isFinishedOrDetached takes as attached; onDestroy nulls it.
		handler = new SignatureHandler(this);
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
	
	@Override
	public void onBack() {
		super.onBack();
		// The keyboard is hidden before UserCenterActivity is reopened with request code 2 and
		// this screen finishes.
		Utils.hideKeyboard(this);
		Utils.startActivityForResult(this, UserCenterActivity.class, 2);
		finish();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean overrided = false;
		// Returning true for the back key stops the default back handling, so only onBack runs.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			overrided = true;
			onBack();
		} else {
			overrided = super.onKeyDown(keyCode, event);
		}
		return overrided;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back_title:
			onBack();
			break;
		case R.id.sure:
			Utils.hideKeyboard(this);
			saveSignature();
			break;
		}
	}

	public boolean isFinishedOrDetached() {
		return handler == null || isFinishing() ? true : false;
	}

	private void saveSignature() {
		String signature = signatureEdit.getText().toString();
		// Length is checked first: 51 characters shows the surpass message, exactly 50 passes on
		// to the empty and network checks.
		if (signatureEdit.getText().length() > 50) {
			showDialog(getString(R.string.surpass_signature_number));
		} else if (TextUtils.isEmpty(signature)) {
			showDialog(getString(R.string.dialog));
		} else if (!NetUtils.isNetworkAvailable(this)) {
			showDialog(getString(R.string.check_network));
		} else {
			showLoading("正在保存...");
			ArrayList<NameValuePair> params = new ArrayList<NameValuePair>();
			params.add(new BasicNameValuePair("notes", signature));
			// The id is the static UserInfo.userId, not a value read from this instance.
			params.add(new BasicNameValuePair("id",
					String.valueOf(UserInfo.userId)));
			Log.println("===params====" + params);
			// Only the constructor is called; the reference lets onDestroy cancel the request.
			updateClient = new NetClient(this,
					changeSignatureUrl, new ChangeNameCallback(
							this), params);
		}
	}

	@Override
	protected void onDestroy() {
		handler = null;
		if (userTable != null) {
			userTable.close();
		}
		if (updateClient != null) {
			updateClient.cancel();
		}
		if (params != null) {
			params.clear();
		}
		if (dialog != null)
			dialog.release();
		params = null;
		// userInfo has no null check here, so onDestroy relies on onNetworkReady having created
		// it.
		userInfo.releasePrefs();
		userInfo = null;
		super.onDestroy();
	}
}
