package app.sh.iuiot;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import app.sh.iuiot.control.net.ConfigStore;
import app.sh.iuiot.control.router.BaseMessage;
import app.sh.iuiot.control.router.LoginParcel;
import app.sh.iuiot.utils.Log;

import java.util.Timer;

public class MessageDialogActivity extends Activity{
	int currentLayout = -1;
	EditText userNameEdit;
	EditText pwdEdit;
	CheckBox rememberCheck;
	SystemMessageReceiver messageReceiver;
	BaseMessage message = null;
	ProgressDialog progressDialog;
	Timer timer;
	private ImageButton clearUserNameButton;
    private ImageButton clearPwdButton;
    private Button loginButton;
    private Button cancelButton;
    private TextView titleView;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		try {
		    message = getIntent().getExtras().getParcelable("system_message_parcel");
		} catch (Exception e) { }

		Log.println("===onCreate===baseMessage===="+message);
		
		messageReceiver = new SystemMessageReceiver();
		IntentFilter filter = new IntentFilter();
		filter.addAction("app.sh.iuiot.action_system_message");
		registerReceiver(messageReceiver, filter);
		showMessage();
	}
	
	public void showMessage(){
		if(message != null){
			Log.println("===initView===msg===="+message.getContent());
			
			if(timer != null) {
			    timer.cancel();
			    timer = null;
			}
			
			if(progressDialog != null) {
			    progressDialog.dismiss();
			}
			
			// choose the dialog form by the message's display type
			switch(message.getShowType()) {
				case 0 :
				    showNormalMessage();
				    break;
				    
				case 1 :
				    showTimedMessage();
				    break;
				    
				case 2 :
					showByType();
				    break;
				
				case 3 :
					showPlainMessage();
				    break;
				    
				case 4 :
					showConfirmMessage();
					break;

				default : break;
			}
			
		}else{
			finish();
		}
	}

	public void showNormalMessage(){
		prepareNormalLayout();
		
		TextView messageView = (TextView)findViewById(R.id.message);
		LinearLayout btnLayout = (LinearLayout)findViewById(R.id.layout_btn);
		TextView titleView = (TextView)findViewById(R.id.title);
		
		titleView.setText("");
		
		btnLayout.setVisibility(View.GONE);
		messageView.setText(message.getContent());
	}
	
	public void prepareNormalLayout() {
		if(currentLayout != R.layout.message_dialog_normal_view) {
			currentLayout = R.layout.message_dialog_normal_view;
			setContentView(currentLayout);
		}
		
		RelativeLayout dialogOutSize = (RelativeLayout)findViewById(R.id.layout_dialog_outsize);
		LinearLayout btnLayout = (LinearLayout)findViewById(R.id.layout_btn);

		dialogOutSize.setOnClickListener(new MessageDialogCloseListener(this));
	}
	
	public void showTimedMessage(){
		prepareNormalLayout();
		
		TextView messageView = (TextView)findViewById(R.id.message);
		LinearLayout btnLayout = (LinearLayout)findViewById(R.id.layout_btn);
		TextView titleView = (TextView)findViewById(R.id.title);
		
		titleView.setText("");
		
		btnLayout.setVisibility(View.GONE);
		messageView.setText(message.getContent());
		
		if(timer == null){
			timer = new Timer();
		}
		timer.schedule(new MessageDialogTimeoutTask(this), 3000);
	}
	
	private ConfigStore loginInfo; // stores router login info
	
	// listen to touch actions on login page
    private View.OnTouchListener touchListener = new LoginFormTouchListener(this); 
	
	public void showLoginView() {		
		if(currentLayout != R.layout.message_dialog_login_view) {
			currentLayout = R.layout.message_dialog_login_view;
			setContentView(currentLayout);
		}
	
		if(loginInfo == null){
		    loginInfo = ConfigStore.getInstance(this);
		}
		
		Button loginBtn = (Button)findViewById(R.id.loginBtn);
        Button cancelBtn = (Button)findViewById(R.id.cancelBtn);
        
        EditText userName = (EditText)findViewById(R.id.userName);
        EditText pwd = (EditText)findViewById(R.id.pwd);
        
        CheckBox remember = (CheckBox)findViewById(R.id.remember);
        ImageButton clearUserName = (ImageButton) findViewById(R.id.del_0);
        ImageButton clearPwd = (ImageButton) findViewById(R.id.del_1);
        clearUserNameButton = clearUserName;
        clearPwdButton = clearPwd;
        userNameEdit = userName;
        pwdEdit = pwd;
        rememberCheck = remember;

        userName.setText("");
        pwd.setText("");
        
        userName.setText(loginInfo.getRouterName());
        
        remember.setChecked(loginInfo.getRememberRouter());
        if(remember.isChecked()) {
            // show password if user select to remember it
            pwd.setText(loginInfo.getRouterPwd());
        }
        
        userName.setTag(0);
        pwd.setTag(1);

        userName.addTextChangedListener(new ClearButtonWatcher(userName));
        pwd.addTextChangedListener(new ClearButtonWatcher(pwd));

        clearUserName.setOnTouchListener(touchListener);
        clearPwd.setOnTouchListener(touchListener);
        
        loginBtn.setOnTouchListener(touchListener);
        cancelBtn.setOnTouchListener(touchListener);
        
        if(userName.getText().toString().length() != 0) {
            clearUserName.setVisibility(View.VISIBLE);
        }
        
        if(pwd.getText().toString().length() != 0) {
            clearPwd.setVisibility(View.VISIBLE);
        }
	}
	
	// show or hide the clear buttons as the input changes
    class ClearButtonWatcher implements TextWatcher {
        View view;
        
        public ClearButtonWatcher(View view) {
            this.view = view;
        }
        
        @Override
        public void afterTextChanged(Editable s) {
            TextView textView = (TextView)view;
            
            String str = s.toString();

            int index = (Integer)textView.getTag();
            if(str == null || str.length() == 0) {
                if(index == 0) {
                    clearUserNameButton.setVisibility(View.GONE);
                }else if(index == 1) {
                    clearPwdButton.setVisibility(View.GONE);
                }
            } else {
                if(index == 0) {
                    clearUserNameButton.setVisibility(View.VISIBLE);
                }else if(index == 1) {
                    clearPwdButton.setVisibility(View.VISIBLE);
                }
            }
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count,
                int after) {    
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before,
                int count) {  
        }        
    }
	
	public void showByType(){
		switch(message.getMessageType()) {
			case 1 :
			case 2 :
                showLoginView();
			    break;
			    
			case 3 :           
			    showNormalMessage();
			    break;
			default:
			    break;
        }
	}
	
	public void sendLoginRequest(String username, String pwd, boolean remember) {
		Intent intent = new Intent();
		loginInfo.setRouterName(username);
		loginInfo.setRouterPwd(pwd);
		loginInfo.setRememberRouter(remember);
		
		intent.setAction("app.sh.iuiot.action_router_request");
		intent.setPackage(getPackageName());
		intent.putExtra("router_cmd_type", '\u0001');
		
		LoginParcel parcel = new LoginParcel(this, '\u0001');
		parcel.setUsername(username);
		parcel.setPassword(pwd);
		parcel.setCmdType('\u0001');
		parcel.setLoggedIn(remember);
		intent.putExtra("router_request_parcel",parcel);
		sendBroadcast(intent);
	}
	
	public void showPlainMessage(){
		prepareNormalLayout();
		
		TextView messageView = (TextView)findViewById(R.id.message);
		LinearLayout btnLayout = (LinearLayout)findViewById(R.id.layout_btn);
		TextView titleView = (TextView)findViewById(R.id.title);
		
		titleView.setText("");
		
		btnLayout.setVisibility(View.GONE);
		messageView.setText(message.getContent());
	}

	/**
	 * 弹出确认的消息提示框，只有确定按钮，并无取消按钮
	 * 
	 */
	public void showConfirmMessage() {
		prepareNormalLayout();

		TextView messageView = (TextView) findViewById(R.id.message);
		LinearLayout btnLayout = (LinearLayout) findViewById(R.id.layout_btn);

		Button settingsBtn = (Button) findViewById(R.id.sure_btn);
		Button cancelBtn = (Button) findViewById(R.id.cancel_btn);

		TextView titleView = (TextView) findViewById(R.id.title);

		titleView.setText("");

		btnLayout.setVisibility(View.VISIBLE);
		settingsBtn.setVisibility(View.VISIBLE);
		cancelBtn.setVisibility(View.GONE);
		
		messageView.setText(message.getContent());

		settingsBtn.setOnClickListener(new MessageDialogSettingsListener(this));
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			if(message.isCancelable()){
				finish();
			}
			return true;
		} else {
			return super.onKeyDown(keyCode, event);
		}
	}
	
	@Override
	protected void onDestroy() {
		if(timer != null){
			timer.cancel();
		}		
		
		if(progressDialog != null) {
		    progressDialog.dismiss();
		}
		
		progressDialog = null;

		if(loginInfo != null) {
		    loginInfo = null;
		}
		
		timer = null;
		message = null;
		
		unregisterReceiver(messageReceiver);
		super.onDestroy();
	}

	class SystemMessageReceiver extends BroadcastReceiver{
		@Override
		public void onReceive(Context context, Intent intent) {							
			Log.println("===MessageReceiver===action==="+intent.getAction());
			if(intent.getAction().equals("app.sh.iuiot.action_system_message")){	
				try {
				    message = intent.getParcelableExtra("system_message");
				    showMessage();
                } catch (Exception e) {
                    e.printStackTrace();
                }
				
			}
		}
	}
}
