/*
 * Shows a feedback form whose text is posted to the server together with the current user id, and
 * a title-bar button that dials a phone number when a SIM card is present. initData sets the
 * layout and then calls initViews, which wires the views, the dialog and the handler. Validation
 * errors and the no-SIM case are reported through the shared feedbackDialog. onDestroy cancels any
 * pending request and releases the dialog. Both the back key and the back title go through onBack,
 * which opens AppSetting and closes this screen.
 */
package app.sh.iuiot.app;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Handler;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import app.sh.iuiot.R;
import app.sh.iuiot.control.net.NetClient;
import app.sh.iuiot.custom.CommonDialog;
import app.sh.iuiot.custom.ResultCallback;
import app.sh.iuiot.model.AppSettings;
import app.sh.iuiot.smarthome.model.table.UserInfo;
import app.sh.iuiot.utils.Log;
import app.sh.iuiot.utils.Utils;

import java.util.ArrayList;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class Feedback extends BaseActivity {
	EditText feedbackView;
	Button feedbackButton;
	ArrayList<NameValuePair> params;
	NetClient netClient;
	Handler feedbackHandler;
	CommonDialog feedbackDialog;
	TelephonyManager telephonyManager;
	/**
	 * Built once from AppSettings.serverAddress when the class is initialized, and used as the
	 * target of every submission.
	 */
	public final static String feedbackUrl = AppSettings.serverAddress
			+ "app-json/app_feedback";
	@Override
	public void initData() {
		super.initData();
		setContentView(R.layout.app_setting_feedback);
		initViews();
	}
	
	@Override
	public void initViews() {
		super.initViews();
		telephonyManager = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
		feedbackView = (EditText) findViewById(R.id.feedback_view);
		feedbackButton = (Button) findViewById(R.id.feedback_button);
		// onNetworkReady is called directly here. It creates feedbackDialog, so the showDialog overloads
		// only work after initViews has run.
		onNetworkReady();
		bindClickListeners();
	}

	@Override
	public void onNetworkReady() {
		super.onNetworkReady();
		titleName.setText(getString(R.string.feedback));
		Drawable drawable = getResources().getDrawable(R.drawable.ic_phone);
		drawable.setBounds(0, 0, drawable.getMinimumWidth(),
				drawable.getMinimumHeight());
		operationBtn.setCompoundDrawables(null, null, drawable, null);
		feedbackDialog = new CommonDialog();
		feedbackButton.setOnClickListener(clickListener);
	}

	@Override
	public void bindClickListeners() {
		super.bindClickListeners();
		feedbackHandler = new FeedbackHandler(this);
	}

	@Override
	public void onViewClick(View v) {
		switch (v.getId()) {
		case R.id.back_title:
			onBack();
			break;

		case R.id.operation_btn:
			// Only the absent state is refused; any other SIM state, such as unknown, still goes
			// on to place the call.
			if (TelephonyManager.SIM_STATE_ABSENT == telephonyManager
					.getSimState()) {
				showDialog(getString(R.string.verify_sim_exists));
			} else {
				// The call action places the call directly instead of opening the dialer, so the
				// app needs the call-phone permission at runtime.
				Intent phIntent = new Intent("android.intent.action.CALL",
						Uri.parse(getString(R.string.phone_number)));
				startActivity(phIntent);
			}

			break;

		case R.id.feedback_button:
			Utils.hideKeyboard(Feedback.this);
			submitFeedback();
			break;
		}
	}

	/**
	 * Submit the content of feedback.
	 */

	private void submitFeedback() {
		String product = feedbackView.getText().toString();
		// Text longer than 255 characters is rejected before the empty check, so exactly 255
		// passes. Both failures show a dialog through feedbackDialog.
		if (feedbackView.getText().length() > 255) {
			showDialog(getString(R.string.surpass_signature_number2));
		} else if (TextUtils.isEmpty(product)) {
			showDialog(getString(R.string.dialog));
		} else {
			// The request carries two form fields, "feedback" with the typed text and "user_id"
			// with the static UserInfo.userId as a decimal string.
			BasicNameValuePair feedback = new BasicNameValuePair("feedback",
					product);
			BasicNameValuePair userId = new BasicNameValuePair("user_id",
					String.valueOf(UserInfo.userId));
			ArrayList<NameValuePair> paramList = new ArrayList<>();
			paramList.add(feedback);
			paramList.add(userId);
			Log.println("===params===="+paramList);
			// The client is kept in netClient so that onDestroy can cancel it if the screen closes
			// while the request is still pending.
			netClient = new NetClient(this, feedbackUrl,
					new ChangeNameCallback3(this), paramList);
		}

	}

	@Override
	protected void onDestroy() {
		// Cancelling first keeps a late reply from reaching the callback after the dialog has been
		// released below.
		if (netClient != null) {
			netClient.cancel();
		}
		if (null != params) {
			params.clear();
		}
		if (feedbackDialog != null) {
			feedbackDialog.release();
		}
		params = null;
		super.onDestroy();
	}

	@Override
	public void showDialog(String msg) {
		feedbackDialog.show(this, msg);
	}

	@Override
	public void showDialog(String msg, ResultCallback callback) {
		feedbackDialog.show(this, msg, callback);
	}

	@Override
	public void showDialog(String msg, boolean enableCallback,
			boolean isCommit, ResultCallback callback) {
		feedbackDialog.show(this, msg, enableCallback, isCommit, callback);

	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Starts as true, so the back key counts as consumed and the default back handling never
		// runs; every other key falls back to the parent's result.
		boolean handled = true;
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			onBack();
		} else {
			handled = super.onKeyDown(keyCode, event);
		}
		return handled;
	}
	@Override
	public void onBack() {
		Utils.hideKeyboard(this);
		// Opens the settings screen with request code 2 before finishing, so going back always
		// lands on AppSetting rather than on whichever screen came before.
		Utils.startActivityForResult(this, AppSetting.class, 2);
		this.finish();
	}
}
