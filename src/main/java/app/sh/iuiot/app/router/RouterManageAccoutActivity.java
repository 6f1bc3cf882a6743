package app.sh.iuiot.app.router;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.InputFilter;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.sh.iuiot.R;
import app.sh.iuiot.control.net.ConfigStore;
import app.sh.iuiot.control.router.AccountParcel;
import app.sh.iuiot.control.router.BaseParcel;
import app.sh.iuiot.utils.Log;
import app.sh.iuiot.utils.Utils;

public class RouterManageAccoutActivity extends RouterBaseActivity {

	LinearLayout accountLayout, passwordLayout;
	TextView accountText, passwordText;
	AccountParcel accountParcel;
	String accountName = "",passwordValue="";
	ConfigStore userConfig;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		try {
			userConfig = ConfigStore.getInstance(this);
			accountParcel =new AccountParcel();
			Log.println("userConfig.getRouterName()=="+userConfig.getRouterName());
			accountParcel.setUsername(userConfig.getRouterName("admin"));
			accountParcel.setPassword(userConfig.getRouterPwd("admin"));
		} catch (Exception e) {
			e.printStackTrace();
		}
		if (accountParcel == null) {
			accountParcel = new AccountParcel();
		}
		layoutId = R.layout.router_manage_accout_activity;
		super.onCreate(savedInstanceState);
	}

	@Override
	public void initCmdTypes() {
		requestCmdType = ';';
		responseCmdType = '<';
		extraRequestCmdType = '\u000b';
		extraResponseCmdType = '\f';
	}

	@Override
	public void cancelLockTimer() {
		super.cancelLockTimer();
		rightTitleButton.setVisibility(View.VISIBLE);
		
		accountLayout = (LinearLayout) findViewById(R.id.layout_0);
		passwordLayout = (LinearLayout) findViewById(R.id.layout_1);
		accountText = (TextView) findViewById(R.id.accout);
		passwordText = (TextView) findViewById(R.id.pwd);
		titleView.setText(getString(R.string.router_account_label));
		accountLayout.setOnClickListener(clickListener);
		passwordLayout.setOnClickListener(clickListener);
		rightTitleButton.setOnClickListener(clickListener);
		backTitleView.setOnClickListener(clickListener);
		
		initListeners();
	}

	@Override
	public void initListeners() {
		if (accountParcel != null) {
			accountText.setText(accountParcel.getUsername());
			passwordText.setText(accountParcel.getPassword());
		}
	}

	@Override
	public void onParcelLoaded(BaseParcel parcel) {
		super.onParcelLoaded(parcel);
		AccountParcel r;
		r = (AccountParcel) parcel;// Router中获得的
		Log.println("accountParcel=ROUTER_RESPONSE_GET_ACCOUNT===" + accountParcel);
		if (!r.getUsername().equals(accountParcel.getUsername())
				|| !r.getPassword().equals(accountParcel.getPassword())) {
			accountParcel = r;// 比较如果不相同，就取最新的数据,并发送广播
				Intent intent2 = new Intent();// 创建Intent对象
				intent2.setAction("app.sh.iuiot.action_router_request_change_account");
				intent2.setPackage(getPackageName());
				intent2.putExtra("routerName", accountParcel.getUsername());
				intent2.putExtra("routerPwd", accountParcel.getPassword());
				this.sendBroadcast(intent2);

		}
		initListeners();
	}

	@Override
	public void onResponse(BaseParcel parcel) {
		
		try {
			if (parcel.getCmdType() == extraResponseCmdType) {
				accountParcel = (AccountParcel) parcel;
				Log.println("accountParcel.getLoginFlag()==="+(int) accountParcel.getLoginFlag());
				if (accountParcel.getLoginFlag() == 0) {
					showWarningDialog(getString(R.string.set_success));
					Utils.startActivityForResult(this, RouterLoginActivity.class, 1);
					this.finish();
				} else {
					showWarningDialog(getString(R.string.set_faild));
				}
				
			}else if (parcel.getCmdType() == '<') {
				if (parcel.result != -1) {
					onParcelLoaded(parcel);
				}
			}
			
		} catch (Exception exception) {
		}
	}

	@Override
	public void doOnClick(View view) {
		super.doOnClick(view);
		
		switch(view.getId()) {
		
		case R.id.layout_0:
			showEditDialog(0);
			break;
			
		case R.id.layout_1:
			showEditDialog(1);
			break;
			
		case R.id.back_title:
			backToManager();
			break;
		}
	}
	
	public void showEditDialog(int type){
		if (alertBuilder == null) {
			alertBuilder = new AlertDialog.Builder(this);
		}
		if (alertDialog != null) {
			alertDialog.dismiss();
		}
		LayoutInflater factory = LayoutInflater.from(this);
		View view = factory.inflate(R.layout.dialog_view_input2, null);
		alertBuilder.setView(view);
		Button confirmBut = (Button) view.findViewById(R.id.sure);
		Button cancelBut = (Button) view.findViewById(R.id.cancel);
		TextView title = (TextView) view.findViewById(R.id.title);
		TextView hint = (TextView) view.findViewById(R.id.input_hint);
		TextView errTextView = (TextView) view.findViewById(R.id.input_err);
		EditText editText = (EditText) view.findViewById(R.id.dialog_input);
		
		if (type == 0) {
			hint.setText(getString(R.string.router_name_hint));
			title.setText(getString(R.string.user_name_hint));
			editText.setText(accountText.getText());
		} else if (type == 1) {
			hint.setText(getString(R.string.msg_router_pwd_hint));
			title.setText(getString(R.string.user_pwd_hint));
			editText.setText(passwordText.getText());
		}
		editText.setFilters(new InputFilter[] { new AccountLengthFilter(this, type) });
		
		cancelBut.setOnClickListener(new AccountConfirmClickListener(this, editText));
		confirmBut.setOnClickListener(new AccountFieldSaveListener(this, type, editText, errTextView));
		
		alertDialog = alertBuilder.create();
		alertDialog.setCancelable(true);
		alertDialog.show();
	}

	public void dismissDialog() {
		if (alertDialog != null){
			alertDialog.dismiss();
			Utils.setDialogShowing(alertDialog);
		}
	}

	@Override
	public void onRightButtonClick() {
		AccountParcel p = new AccountParcel();
		p.setCmdType(extraRequestCmdType);

		// 在这里进行验证
		accountName = accountText.getText().toString().trim();
		if (accountName.length() == 0) {
			showWarningDialog(getString(R.string.router_account_username_no_null));
			return;
		}
		passwordValue = passwordText.getText().toString().trim();
		if (passwordValue.length() == 0) {
			showWarningDialog(getString(R.string.router_account_userpwd_no_null));
			return;
		}

		p.setUsername(accountName);
		p.setPassword(passwordValue);
		
		Intent intent = new Intent();
		intent.putExtra("router_request_parcel", p);
		sendRouterRequest(intent);
	}
	
	public void backToManager(){
		Utils.startActivityForResult(this, RouterManagerActivity.class, 2);
		this.finish();
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			backToManager();
			return true;
		} else {
		    return super.onKeyDown(keyCode, event);
		}
	}
	@Override
	protected void onDestroy() {
		userConfig=null;
		accountParcel=null;
		super.onDestroy();
	}
	
}
