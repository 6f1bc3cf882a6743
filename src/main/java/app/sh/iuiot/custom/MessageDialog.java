package app.sh.iuiot.custom;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import app.sh.iuiot.R;
import app.sh.iuiot.control.net.ConfigStore;
import app.sh.iuiot.control.router.BaseMessage;
import app.sh.iuiot.control.router.LoginParcel;
import app.sh.iuiot.utils.Log;
import app.sh.iuiot.utils.ViewUtil;

import java.util.Timer;

public class MessageDialog extends Dialog {
	static BaseMessage message;

	public MessageDialog(Context context) {
		this(context, R.style.Theme_Dialog_MessageDialog);
	}

	public MessageDialog(Context context, boolean cancelable,
			OnCancelListener cancelListener, BaseMessage message) {
		super(context, cancelable, cancelListener);
		MessageDialog.setMessage(message);
	}

	public MessageDialog(Context context, int theme) {
		super(context, theme);
	}

	public MessageDialog(Context context, int theme,
			BaseMessage message) {
		super(context, theme);
		MessageDialog.setMessage(message);
	}

	public MessageDialog(Context context, boolean cancelable,
			OnCancelListener cancelListener) {
		super(context, cancelable, cancelListener);
	}

	public MessageDialog(Context context, BaseMessage message) {
		super(context);
		MessageDialog.setMessage(message);
	}

	public static void setMessage(BaseMessage message) {
		MessageDialog.message = message;
	}


	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean consumed = false;
		switch (keyCode) {
		/**
		 * 返回键
		 */
		case KeyEvent.KEYCODE_BACK:
			if(message.isDismissible()){
				dismiss();
			}
			consumed = true;
			break;
		default:
			consumed = super.onKeyDown(keyCode, event);
			break;
		}
		return consumed;
	}

	public static class MessageDialogBuilder {
		private Activity activity;
		Context context;
		MessageDialog dialog;
		View contentView;

		private Button loginButton;
		private Button cancelButton;
		CheckBox rememberCheck;
		EditText userNameEdit;
		EditText pwdEdit;
		private ImageButton pwdClear;
		private ImageButton userNameClear;
		
		TextView errInfo;
		ProgressDialog progressDialog;
		private CharSequence title;
		private TextView titleView;
		Handler handler;
		int layoutId=-1;
		private ConfigStore accountStore;
		private View.OnTouchListener touchListener = new LoginTouchListener(this);
		public volatile static boolean showing=false;
		Timer timer;
		
		public MessageDialogBuilder(Activity activity,BaseMessage message) {
			this.activity=activity;
			context = activity;
			setMessage(message);
			handler=new DismissHandler(this);
		}

		public MessageDialogBuilder setTitle(int titleId) {
			title = context.getText(titleId);
			return this;
		}

		public MessageDialogBuilder setTitle(CharSequence title) {
			this.title = title;
			return this;
		}
		
		public synchronized MessageDialog create() {
			if(MessageDialogBuilder.showing) return null;
			synchronized (activity) {
				MessageDialogBuilder.showing=true;
			}
			dialog = new MessageDialog(context);
			initView();
			if(message.isModal()) dialog.setCancelable(false);
			dialog.show();

			Window dialogWindow = dialog.getWindow();
			dialogWindow.setBackgroundDrawableResource(android.R.color.transparent);
			WindowManager.LayoutParams lp = dialogWindow.getAttributes();
			dialogWindow.setGravity(Gravity.CENTER);
			lp.width = ViewUtil.getScreenWidth(activity);
			lp.height = ViewUtil.getScreenHeight(activity);
			dialogWindow.setAttributes(lp);
			return dialog;
		}
		
		public void showMessage(BaseMessage message){
			if(MessageDialogBuilder.showing) return ;
			synchronized (activity) {
				MessageDialogBuilder.showing=true;
			}
			setMessage(message);
			initView();
			dialog.show();
		}

		public void initView() {
			if(message!=null){
				Log.println("===initView===msg===="+message.getMessage());
				
				if(timer!=null) timer.cancel();
				if(progressDialog!=null) progressDialog.dismiss();
				switch (message.getType()) {
				case 0:
					showMessageView();
					break;
				case 1:
					showLoginSuccessView();
					break;
				case 2:
					showByMode();
					break;
				case 3:
					showInfoView();
					break;
				case 4:
					showConfirmView();
					break;

				default:
					break;
				}
			}

		}
		public void showMessageView(){
			setupNormalView();
			TextView messageView = (TextView)contentView.findViewById(R.id.message);
			LinearLayout layoutBtn = (LinearLayout)contentView.findViewById(R.id.layout_btn);
			((TextView) contentView.findViewById(R.id.title)).setText(context.getString(R.string.warm_prompt));
			layoutBtn.setVisibility(View.GONE);
			
			messageView.setText(message.getMessage());
		}
		
		public void inflateView() {
			contentView = LayoutInflater.from(context).inflate(layoutId, null);
			dialog.setContentView(contentView);
		}
		
		public void setupNormalView(){
			if(layoutId!=R.layout.message_dialog_normal_view){
				layoutId=R.layout.message_dialog_normal_view;
				inflateView();
			}
			RelativeLayout dialogBox = (RelativeLayout)contentView.findViewById(R.id.login_dialog_box);
			LinearLayout layoutBtn = (LinearLayout)contentView.findViewById(R.id.layout_btn);
			layoutBtn.setOnTouchListener(new ConsumeTouchListener(this));
			dialogBox.setOnTouchListener(new OutsideTouchListener(this));
		}
		
		public void showLoginSuccessView(){
			setupNormalView();
			TextView messageView = (TextView)contentView.findViewById(R.id.message);
			LinearLayout layoutBtn = (LinearLayout)contentView.findViewById(R.id.layout_btn);
			((TextView) contentView.findViewById(R.id.title)).setText(context.getString(R.string.warm_prompt));
			layoutBtn.setVisibility(View.GONE);
			
			messageView.setText(message.getMessage());
			if(timer==null) timer=new Timer();
			Log.println("==showLoginSuccessView=mHandler==begin dismiss()===");
			new DismissThread(this).start();
		}
		
		public void showLoginView(){
			if(progressDialog!=null){
				progressDialog.cancel();
				progressDialog.dismiss();
			}
			if(layoutId!=R.layout.message_dialog_login_view){
				layoutId=R.layout.message_dialog_login_view;
				contentView = LayoutInflater.from(context).inflate(layoutId, null);
				dialog.setContentView(contentView);
			}
			
			if(accountStore==null) accountStore=ConfigStore.getInstance(context);

			LinearLayout dialogBox = (LinearLayout)contentView.findViewById(R.id.login_dialog_box);
			loginButton = (Button)contentView.findViewById(R.id.loginBtn);
			cancelButton = (Button)contentView.findViewById(R.id.cancelBtn);
			
			userNameEdit = (EditText)contentView.findViewById(R.id.userName);
			pwdEdit = (EditText)contentView.findViewById(R.id.pwd);
			rememberCheck = (CheckBox) contentView.findViewById(R.id.remember);
			TextView userNameLabel = (TextView)contentView.findViewById(R.id.input_hint_0);
			TextView pwdLabel = (TextView)contentView.findViewById(R.id.input_hint_1);
			
			errInfo = (TextView)contentView.findViewById(R.id.err_info);
			errInfo.setText(message.getErrorInfo());
			
			userNameLabel.setText(context.getResources().getString(R.string.router_name_hint));
			pwdLabel.setText(context.getResources().getString(R.string.msg_router_pwd_hint));
			userNameClear = (ImageButton) contentView.findViewById(R.id.del_0);
			pwdClear = (ImageButton) contentView.findViewById(R.id.del_1);
			userNameEdit.setText("");
			pwdEdit.setText("");
			userNameEdit.setText(accountStore.getRouterName());
			rememberCheck.setChecked(accountStore.getRememberRouter());
			if(rememberCheck.isChecked()){
			pwdEdit.setText(accountStore.getRouterPwd());
			}
			//set inputs max length
			
			InputFilter[] filtersName = {new ByteLimitFilter31(this)};
			userNameEdit.setFilters(filtersName);
			InputFilter[] filtersPwd = {new ByteLimitFilter15(this)};
			pwdEdit.setFilters(filtersPwd);
			userNameEdit.setTag(Integer.valueOf(0));
			pwdEdit.setTag(Integer.valueOf(1));

			userNameEdit.addTextChangedListener(
					new ClearButtonWatcher(userNameEdit));
			pwdEdit.addTextChangedListener(
					new ClearButtonWatcher(pwdEdit));

			userNameClear.setOnTouchListener(touchListener);
			pwdClear.setOnTouchListener(touchListener);
			loginButton.setOnTouchListener(touchListener);
			cancelButton.setOnTouchListener(touchListener);
			if(userNameEdit.getText().toString().length()!=0) userNameClear.setVisibility(View.VISIBLE);
			if(pwdEdit.getText().toString().length()!=0) pwdClear.setVisibility(View.VISIBLE);

			dialogBox.setOnTouchListener(new DismissTouchListener(this));
		}


		public void showByMode() {
			Log.println("===baseMessage.getMode()=="+(int)message.getStatus()+"===msg=="+message.getMessage());
			switch (message.getStatus()) {
			case 0:
			case 1:
			case 2:
				showLoginView();
				break;
			case 3:
				
				setupNormalView();
				TextView messageView = (TextView)contentView.findViewById(R.id.message);
				LinearLayout layoutBtn = (LinearLayout)contentView.findViewById(R.id.layout_btn);
				((TextView) contentView.findViewById(R.id.title)).setText(context.getString(R.string.warm_prompt));
				layoutBtn.setVisibility(View.GONE);
				
				messageView.setText(message.getMessage());
				break;
			case 4:
				showConfirmView();
				break;
			default:
				break;
			}
		}

		public void sendLoginRequest(String userName, String pwd,
				boolean isRemember) {

			Intent intent = new Intent();
			errInfo.setText("");
			accountStore.setRouterName(userName);
			if (isRemember) accountStore.setRouterPwd(pwd);
			accountStore.setRememberRouter(isRemember);
			
			intent.setAction("app.sh.iuiot.action_router_request");
			intent.setPackage(context.getPackageName());
			intent.putExtra("router_cmd_type",
					'\u0001');
			LoginParcel loginParcel = new LoginParcel(context,'\u0001');
			loginParcel.setUsername(userName);
			loginParcel.setPassword(pwd);
			loginParcel.setCmdType('\u0001');
			loginParcel.setLoggedIn(isRemember);
			intent.putExtra("router_request_parcel", loginParcel);
			context.sendBroadcast(intent);
		}

		public void showInfoView() {
			setupNormalView();
			TextView messageView = (TextView)contentView.findViewById(R.id.message);
			LinearLayout layoutBtn = (LinearLayout)contentView.findViewById(R.id.layout_btn);
			((TextView) contentView.findViewById(R.id.title)).setText(context.getString(R.string.warm_prompt));
			layoutBtn.setVisibility(View.GONE);
			
			messageView.setText(message.getMessage());
			
		}

		public void showConfirmView() {
			setupNormalView();
			TextView messageView = (TextView)contentView.findViewById(R.id.message);
			LinearLayout layoutBtn = (LinearLayout)contentView.findViewById(R.id.layout_btn);
			Button cancelBtn = (Button)contentView.findViewById(R.id.cancel_btn);
			Button sureBtn = (Button)contentView.findViewById(R.id.sure_btn);
			((TextView) contentView.findViewById(R.id.title)).setText(context.getString(R.string.warm_prompt));
			layoutBtn.setVisibility(View.VISIBLE);
			
			sureBtn.setVisibility(View.VISIBLE);
			cancelBtn.setVisibility(View.GONE);
			
			messageView.setText(message.getMessage());
			sureBtn.setOnClickListener(new SettingsClickListener(this));
		}
		
		class ClearButtonWatcher implements TextWatcher {
			
			View view;
			
			public ClearButtonWatcher(View view){
				this.view = view;
			}
			
			@Override
			public void afterTextChanged(Editable s) {
				/**
				 * @param view 可能是EditText 或者Button视图
				 */
				TextView v = (TextView)view;
				String str = s.toString();
				int tag = (Integer)v.getTag();
				if(str==null||str.length()==0){
					if(tag==0){
						userNameClear.setVisibility(View.GONE);
					}else if(tag==1){
						pwdClear.setVisibility(View.GONE);
					}
				}else {
					if(tag == 0){
						userNameClear.setVisibility(View.VISIBLE);
					}else if(tag == 1){
						pwdClear.setVisibility(View.VISIBLE);
					}
				}

			}

			@Override
			public void beforeTextChanged(CharSequence s, int start,
					int count, int after) {
			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
			}

		}

	}


}
