/*
 * Shows the stored value of the chosen profile field in one edit box and sends the edited value to
 * the server. initData reads the extras before setting the layout. initViews then finds the views
 * and calls onNetworkReady, which loads the current user and fills the box by changeType, and then
 * bindClickListeners, which wires the sure button and creates the handler. Saving trims the text
 * and checks that it is non-empty and that the network is up. It then posts the value under
 * getFieldName's key together with the user id.
 */
package app.sh.iuiot.app;

import android.content.Intent;
import android.os.Handler;
import android.text.InputFilter;
import android.text.InputType;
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
import app.sh.iuiot.utils.Log;
import app.sh.iuiot.utils.NetUtils;
import app.sh.iuiot.utils.Utils;

import java.util.ArrayList;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

/**
 * Edits one field of the profile (UserCenterActivity.openChangeActivity): the extra change_which
 * is 1 for the age, 3 for the email and 4 for the family name, chgTitle is the title. The value
 * goes to app_update_userinfo; ChangeNameClient and ChangeInfoHandler take the reply, store it
 * and hand it back to UserCenterActivity.
 */
public class UserCenterChangeActivity extends BaseActivity {

	/**
	 * The default 1 (age) holds when the extra is missing or the intent is null. A type other than
	 * 1, 3 or 4 leaves the box empty but is still sent under the email key.
	 */
	int changeType = 1;
	String changeTitle;
	EditText infoEdit;
	View inputView;
	Button sureButton;
	Handler handler;
	UserInfo userStore;
	DbOperator loginState;
	CommonDialog dataState;
	NetClient updateClient;
	final String updateUrl = AppSettings.serverAddress + "app-json/app_update_userinfo";

	@Override
	public void initData() {
		super.initData();
		Intent intent = getIntent();
		if (intent != null) {
			changeType = intent.getIntExtra("change_which", 1);
			changeTitle = intent.getStringExtra("chgTitle");
		}
		setContentView(R.layout.app_user_center_common);
		initViews();
	}

	@Override
	public void initViews() {
		super.initViews();
		infoEdit = (EditText) findViewById(R.id.et_user_center_change_info);
		sureButton = (Button) findViewById(R.id.sure);
		inputView = infoEdit;
		findViewById(R.id.page_box).setOnTouchListener(new ActionDownTouchListener(this));
		// The order matters: onNetworkReady fills infoEdit, found above, and bindClickListeners
		// needs sureButton.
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
		if (changeTitle != null) {
			titleName.setText(changeTitle);
		}
		switch (changeType) {
		case 1:
			// Age gets the numeric keyboard plus AgeInputFilter, and the stored age is shown as
			// text; for example 30 becomes "30".
			infoEdit.setInputType(InputType.TYPE_CLASS_NUMBER);
			infoEdit.setFilters(new InputFilter[] { new AgeInputFilter(this) });
			infoEdit.setText(String.valueOf(userStore.getAge()));
			break;
		case 3:
			infoEdit.setText(userStore.getEmail());
			break;
		case 4:
			infoEdit.setText(userStore.getFamilyName());
			break;
		default:
			break;
		}
		// Puts the cursor after the prefilled text, so typing appends to it.
		infoEdit.setSelection(infoEdit.getText().length());
	}

	@Override
	public void bindClickListeners() {
		super.bindClickListeners();
		sureButton.setOnClickListener(clickListener);
		handler = new ChangeInfoHandler(this);
	}

	@Override
	public void onViewClick(View v) {
		switch (v.getId()) {
		case R.id.back_title:
			onBack();
			break;
		case R.id.sure:
			Utils.hideKeyboard(this);
			saveChange();
			break;
		}
	}

	/** The parameter of app_update_userinfo that holds the edited field. */
	String getFieldName() {
		switch (changeType) {
		case 1:
			return "age";
		case 4:
			return "family_name";
		default:
			return "email";
		}
	}

	void saveChange() {
		// The text is trimmed, so input of only spaces counts as empty and shows the dialog
		// instead of sending a request.
		String info = infoEdit.getText().toString().trim();
		if (TextUtils.isEmpty(info)) {
			showDialog(getString(R.string.dialog));
		} else if (!NetUtils.isNetworkAvailable(this)) {
			showDialog(getString(R.string.check_network));
		} else {
			showLoading(getString(R.string.changing));
			ArrayList<NameValuePair> params = new ArrayList<NameValuePair>();
			params.add(new BasicNameValuePair(getFieldName(), info));
			params.add(new BasicNameValuePair("id", String.valueOf(UserInfo.userId)));
			Log.println("===params====" + params);
			// The previous request is cancelled before its reference is replaced, so it is not
			// left running untracked.
			if (updateClient != null) {
				updateClient.cancel();
			}
			updateClient = new NetClient(this, updateUrl, new ChangeNameClient(this), params);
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
		// Opens UserCenterActivity with request code 2 before finishing, so the profile screen is
		// shown again.
		Utils.startActivityForResult(this, UserCenterActivity.class, 2);
		finish();
	}

	@Override
	protected void onDestroy() {
		// Cancels the request and releases the dialog, database and preference objects. Each is
		// null-checked because onDestroy can run before onNetworkReady or a save has created them.
		handler = null;
		if (updateClient != null) {
			updateClient.cancel();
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
