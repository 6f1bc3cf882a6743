/*
 * A base screen for router pages: it reads the page title from the launching intent, loads the
 * layout chosen by the subclass, wires the title bar and the loading and failure boxes, then
 * broadcasts a first request parcel built from requestCmdType. Replies come back through
 * onRouterMessage. A response cancels the timeout timer and goes to the onResponse hook. A system
 * message is kept in pendingMessage and shown in a MessageDialog only while the activity is
 * resumed. Subclasses fill in the command types and the response, click and touch hooks, then call
 * onParcelLoaded or onLoadFailed to switch the screen from loading to success or failure. The
 * class also owns several dialogs, which onDestroy dismisses.
 */
package app.sh.iuiot.app.router;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.sh.iuiot.BaseActivity;
import app.sh.iuiot.R;
import app.sh.iuiot.control.router.BaseMessage;
import app.sh.iuiot.control.router.BaseParcel;
import app.sh.iuiot.control.utils.RouterConnection;
import app.sh.iuiot.custom.CommonDialog;
import app.sh.iuiot.custom.LoadingView;
import app.sh.iuiot.custom.MessageDialog;
import app.sh.iuiot.custom.ResultCallback;
import app.sh.iuiot.utils.LoadingDialog;
import app.sh.iuiot.utils.Log;

import java.util.Timer;

public class RouterBaseActivity extends BaseActivity {
	protected LinearLayout loadBox, loadFailBox, titleLayout;
	protected TextView loadingText,backTitleView;
	protected LoadingView loadingIcon;
	protected ClickListener clickListener;
	protected TouchListener touchListener;
	protected TextView titleView;
	protected ProgressDialog progressDialog;
	protected Button rightTitleButton;
	protected View rootView;
	protected Timer dismissTimer;
	protected MessageDialog.MessageDialogBuilder routerDialogHelper;
	protected MessageDialog routerDialog;
	protected AlertDialog.Builder alertBuilder;
	protected AlertDialog alertDialog;
	/**
	 * Assigned by initHandler to a SetResultHandler bound to this activity, so it stays null until
	 * onCreate reaches that step.
	 */
	protected Handler handler;		
	/** 超时定时器 */
	protected Timer timeoutTimer;	
	protected String title = "";
	/**缺省超时时间为 10 秒*/
	protected int timeoutMillis = 10000;		
	/**
	 * A value of 0 means sendInitRequest broadcasts nothing; subclasses give it a nonzero command
	 * in initCmdTypes.
	 */
	protected char requestCmdType = 0;
	protected char responseCmdType = 0;
	protected char extraRequestCmdType = 0, extraResponseCmdType = 0;
	
	/**
	 * Passed to setContentView in onCreate, so a subclass must assign it before calling
	 * super.onCreate.
	 */
	protected int layoutId = 0;
	/**
	 * Enables the right title button, and when it is false handleSystemMessage may retry the first
	 * request.
	 */
	protected boolean loaded = false;

	CommonDialog commonDialog;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// getExtras returns null when the intent carries no extras; the resulting exception, like
		// a missing key, leaves the title empty.
		try {
			title = getIntent().getExtras().getString("page_title");
		} catch (Exception e) {
			title = "";
		}
		// Order matters: initCmdTypes must run before sendInitRequest reads requestCmdType, and
		// setContentView(layoutId) must run before initViews (cancelLockTimer) looks up views. Subclasses set
		// layoutId before calling super.onCreate.
		initCmdTypes();
		setContentView(layoutId);
		initViews();
		sendInitRequest();
		initHandler();
		initProgressDialog();
	}	
	
	public void onPrepare(){
		
	}

	public void initCmdTypes(){
	}
	
	public void sendInitRequest(){
		// The request is a BaseParcel carrying only the command type, sent under the extra key
		// router_request_parcel.
		if(requestCmdType > 0){
			Intent intent = new Intent();
			Log.println("=====requestGetCmdType===" + requestCmdType);
			intent.putExtra("router_request_parcel", new BaseParcel(requestCmdType));
			sendRouterRequest(intent);
		}
	}
	
	public void initHandler(){
		handler = new SetResultHandler(this);
	}
	
	public void initProgressDialog(){
		// Created lazily and reused; onDestroy sets it to null, and a later showProgress would
		// build a new one.
		if(progressDialog == null){
			progressDialog = new ProgressDialog(this);
			progressDialog.setIndeterminate(false);
			progressDialog.setCancelable(true);	
		}
	}
	
	public void showWarningDialog(String message){
		// Cancelling the old timer and dismissing the old alert first keeps one warning on screen,
		// so a stale timer cannot act on the new dialog; a DismissDialogTask is then scheduled
		// 5000 ms after showing.
		if(dismissTimer != null){
			dismissTimer.cancel();
		}
		if (alertDialog != null) {
			alertDialog.dismiss();
		}
		alertBuilder = new AlertDialog.Builder(this);			
		alertBuilder.setTitle(getString(R.string.warm_prompt));
		alertBuilder.setCancelable(false);
		alertBuilder.setMessage(message);
		alertBuilder.setPositiveButton(getString(R.string.sure),					
				new CancelDialogClickListener(this));				
		alertDialog = alertBuilder.create();
		alertDialog.show();
		dismissTimer = new Timer();
		dismissTimer.schedule(new DismissDialogTask(this), 5 * 1000);
	}
	
	
	public void showProgress(String message){
		initProgressDialog();
		progressDialog.setMessage(message);
		progressDialog.show();
	}
	
	public void showProgress(){
		initProgressDialog();
		progressDialog.show();
	}
	
	public void dismissProgress(){
		if(progressDialog != null){
			progressDialog.dismiss();
		}
	}
	
	@Override
	public void initViews(){
		cancelLockTimer();
	}

	public void cancelLockTimer(){
		clickListener = new ClickListener();
		// These lookups assume the layout contains these ids; a missing title_text or
		// right_title_btn throws at the setText or setVisibility call below.
		rightTitleButton = (Button) this.findViewById(R.id.right_title_btn);
		titleLayout = (LinearLayout) this.findViewById(R.id.title_layout_box);
		titleView = (TextView) this.findViewById(R.id.title_text);
		backTitleView = (TextView) this.findViewById(R.id.back_title);
		initLoadingViews();
		titleView.setText(title);
		rightTitleButton.setVisibility(View.VISIBLE);
		rightTitleButton.setOnClickListener(clickListener);
		// This runs after initLoadingViews, so the button stays unclickable until the page
		// has loaded.
		rightTitleButton.setClickable(false);	
	}
	
	public void initListeners(){
		
	}
	
	public void initLoadingViews(){
		// Resets the screen to its loading state and clears any pending timeout, but starts no new
		// one; callers use startTimeout for that.
		cancelTimeout();
		if(rightTitleButton != null){
			rightTitleButton.setClickable(false);	
		}
		loadingIcon = (LoadingView) this.findViewById(R.id.loadingIco);
		loadingText = (TextView) this.findViewById(R.id.loadingTxt);
		loadBox = (LinearLayout) this.findViewById(R.id.load_box);
		loadBox.setVisibility(View.VISIBLE);
		loadFailBox = (LinearLayout) this.findViewById(R.id.load_fail_box);
		loadFailBox.setVisibility(View.GONE);	
		titleView = (TextView) this.findViewById(R.id.title_text);
		titleView.setText(title);		
		// The loading box stays visible and loaded stays false until a response or failure
		// arrives.
		loaded = false;
		loadingIcon.animating = true;
	}
	
	public void startTimeout(int timeout){
		// A cancelled java.util.Timer cannot be reused, so a fresh Timer is made each time. The
		// delay is timeoutMillis (10000 by default), while the timeout argument is only handed to
		// SendResultMessageTask.
		if (timeoutTimer != null) {
			timeoutTimer.cancel();
		} 
		timeoutTimer = new Timer();
		timeoutTimer.schedule(new SendResultMessageTask(this,timeout), timeoutMillis);
	}	
	
	
	/**
	 * 取消超时定时器
	 */
	public void cancelTimeout(){
		if(timeoutTimer != null){
			timeoutTimer.cancel();
		}
	}	
	
	public void showLoadSuccess(){
		// Stops the spinner, hides both the loading and the failure boxes, and makes the right
		// button clickable.
		loadingIcon.animating = false;
		loaded = true;
		rightTitleButton.setClickable(true);	
		loadBox.setVisibility(View.GONE);
    	Log.println("load_box====" + loadBox.getVisibility());
		loadFailBox.setVisibility(View.GONE);		
	}
	
	
	public void showLoadFailure(){
		// Hides the loading box, shows the failure box and keeps the right button unclickable.
		loadingIcon.animating = false;
		loaded = false;
		rightTitleButton.setClickable(false);	
		loadBox.setVisibility(View.GONE);
		loadFailBox.setVisibility(View.VISIBLE);		
	}
	
	public void onParcelLoaded(BaseParcel parcel){
		cancelTimeout();
		showLoadSuccess();
		loaded = true;
	}
	
	public void onLoadFailed(){
		cancelTimeout();
		loaded = false;
		showLoadFailure();
	}
	
	public void sendRouterRequest(Intent intent){
		intent.setAction("app.sh.iuiot.action_router_request");
		sendBroadcast(intent);		
	}
	
	
	public void setSystemMessage(BaseMessage message){
		// The message is shown at once only while resumed; otherwise it stays in pendingMessage
		// until onPendingMessage runs.
		pendingMessage = message;
		if(resumed){
			onPendingMessage();
		}
	}
	
	public void handleSystemMessage(){
		if(resumed){
			onPendingMessage();
			// The first request is repeated only when RouterConnection.connectState equals 2 and
			// no page data has loaded, and the loading views are reset along with it.
			if(RouterConnection.connectState == 2 && !loaded){
				sendInitRequest();
				initLoadingViews();
			}
		}		
	}

	@Override
	public void onPendingMessage(){
		if(pendingMessage != null){
        	try {
				// The first message builds the dialog through the builder; later ones reuse the
				// same builder through showMessage. If either call throws, pendingMessage is kept.
				if(routerDialogHelper == null){
					routerDialogHelper = new MessageDialog.MessageDialogBuilder(this, pendingMessage);
					routerDialog = routerDialogHelper.create();
				} else {
					routerDialogHelper.showMessage(pendingMessage);
				}	
			    pendingMessage = null;
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}


	public void showNoLoginMessage(){		
		// Builds a local message with type 5, status 2 and mode 0. The static showing flag is
		// cleared first, and then the message goes through the normal pending-message path.
		pendingMessage = new BaseMessage();
        pendingMessage.setType((byte)5);
        pendingMessage.setStatus((byte)2);
        pendingMessage.setMode((byte)0);
        pendingMessage.setMsg(this.getString(R.string.router_none_login_txt));
        pendingMessage.setRealMsg(this.getString(R.string.router_none_login_real_txt));
        MessageDialog.MessageDialogBuilder.showing = false;
		onPendingMessage();
	}
	
	@Override
	public void onRouterMessage(Context context, Intent intent) {
		int actionArea = intent.getIntExtra("action_area", -1);
		int status = intent.getIntExtra("action_router_request_status", -1);			
		String actino = intent.getAction();
		Log.println("onReceiveData===actino===" + actino);
		// The timeout is cancelled before the parcel is read, so a malformed response still stops
		// the timer. Exceptions thrown by a subclass's onResponse are caught here and printed.
		if(actino.equals("app.sh.iuiot.action_router_response")){
			cancelTimeout();
			try{
				BaseParcel parcel = (BaseParcel) intent.getParcelableExtra("router_response_parcel");
				onResponse(parcel);
			} catch (Exception e) {
				e.printStackTrace();
			}
		} else if(actino.equals("app.sh.iuiot.action_system_message")){
			Log.println("====ACTION_SYSTEM_MESSAGE==Router=");
			try{
				// The message goes into the shared pendingMessage field, and handleSystemMessage
				// decides whether to show it now.
				pendingMessage = (BaseMessage) intent.getParcelableExtra("system_message");
				handleSystemMessage();
			} catch (Exception e) {				
				e.printStackTrace();
			}
		}
	}

	public void onBroadcast(Context context, Intent intent) {
		
	}
	
	public void onResponse(BaseParcel parcel){
		
	}
	
	public void doOnClick(View v){
		switch(v.getId()){
			case R.id.right_title_btn:
				// The button takes focus only while onRightButtonClick runs and gives it up
				// afterwards.
				rightTitleButton.setFocusable(true);
				rightTitleButton.setFocusableInTouchMode(true);
				rightTitleButton.requestFocus();
				onRightButtonClick();
				rightTitleButton.setFocusable(false);
				rightTitleButton.setFocusableInTouchMode(false);
				rightTitleButton.clearFocus();
			break;
		}
	}
	
	public void showSaveConfirm(){
		if (alertDialog != null) {
			alertDialog.dismiss();
		}
		alertBuilder = new AlertDialog.Builder(this);			
		alertBuilder.setTitle(getString(R.string.warm_prompt));
		alertBuilder.setMessage(getString(R.string.router_ask_ensure_save));
		// Confirm is handled by ResetDialogClickListener and Cancel by DismissOnlyClickListener.
		// Any alert already open is dismissed first, so only one is shown.
		alertBuilder.setPositiveButton(getString(R.string.sure), new ResetDialogClickListener(this))
					.setNegativeButton(getString(R.string.cancel), new DismissOnlyClickListener(this));
		alertDialog = alertBuilder.create();
		alertDialog.show();
		
	}

	public void onSaveCancelled(){
		
	}

	public void onRightButtonClick(){
		
	}
	
	public boolean handleTouch(View v, MotionEvent event){
		return false;
	}
	
	protected class ClickListener implements View.OnClickListener{
		@Override
		public void onClick(View v) {
			Log.println("OnViewClickListener==onclick");
			doOnClick(v);
		}
	}
	
	
	protected class TouchListener implements View.OnTouchListener{
		@Override
		public boolean onTouch(View v, android.view.MotionEvent event) {
			return handleTouch(v, event);
		}
	}
    
    
    public void dismissCommonDialog(){
    	if(commonDialog != null){
    		commonDialog.release();
    	}
    }

	@Override
	public void showDialog(String message){
		// One CommonDialog is created lazily and shared by every showDialog overload;
		// dismissCommonDialog and onDestroy release it.
		if(commonDialog == null){
			commonDialog = new CommonDialog();
		}
		commonDialog.show(this, message);
	}
	
	@Override
	public void showDialog(String message, ResultCallback callback){
		if(commonDialog == null){
			commonDialog = new CommonDialog();
		}
		commonDialog.show(this, message, callback);
	}
	
	@Override
	public void showDialog(String message, boolean autoDismiss, ResultCallback callback){
		if(commonDialog == null){
			commonDialog = new CommonDialog();
		}
		commonDialog.show(this, message, autoDismiss, callback);
	}
	
	@Override
	public void showDialog(String message, boolean cancelable, boolean autoDismiss, ResultCallback callback){
		if(commonDialog == null){
			commonDialog = new CommonDialog();
		}
		commonDialog.show(this, message, cancelable, autoDismiss, callback);
	}
	
    LoadingDialog messageDialog;
    public void showLoadingDialog(String message){
    	// The LoadingDialog is created on first use and reused for later messages.
    	if(messageDialog == null){
    		messageDialog = new LoadingDialog(this);
    	}
    	messageDialog.showWithMessage(message);
    }
    public void dismissLoadingDialog(){
    	if(messageDialog != null){
    		messageDialog.dismiss();
    	}
    }
    
    
	@Override
	protected void onDestroy(){
		// The timeout timer and every dialog are shut down before super.onDestroy, so no dialog
		// remains attached to the destroyed activity.
		cancelTimeout();
		if(commonDialog != null){
			commonDialog.release();
		}
		dismissLoadingDialog();
		timeoutTimer = null;
        if(alertDialog != null){
        	alertDialog.dismiss();
        	alertDialog = null;
        }
        if(alertBuilder != null){
        	alertBuilder = null;
        }
        
        if(routerDialog != null){
        	routerDialog.dismiss();
        	routerDialog = null;
        }
        if(routerDialogHelper != null){
        	routerDialogHelper = null;
        }
		dismissProgress();
		progressDialog = null;
		clickListener  = null;
		touchListener = null;	
		super.onDestroy();
	}
    
}
