/*
 * Runs a control page for one robot sweeper in two modes, chosen by the select_key extra. In live
 * mode, button presses are broadcast as DoorParcel router requests, and device replies update the
 * lock, prevention and power buttons. In select mode, presses only mark ActionItem states so an
 * action can be saved, and router replies are ignored. A button's string tag is looked up in the
 * actions map built by initActions, whose entries carry the command and parameter bytes;
 * on_view_focus and on_view_blur, called through the shared touch listener, send or toggle the
 * action and swap the icon. Held direction buttons repeat through a Timer, and the scene button
 * starts a RouteRunner thread that sends randomly chosen route steps. sweeperHandler doubles as
 * the page-alive flag: it is set in bindClickListeners and nulled in onDestroy, which also ends
 * the route thread.
 */
package app.sh.iuiot.app;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import app.sh.iuiot.R;
import app.sh.iuiot.control.MainService;
import app.sh.iuiot.control.ZZGXApplication;
import app.sh.iuiot.control.net.NetClient;
import app.sh.iuiot.control.router.BaseParcel;
import app.sh.iuiot.control.smarthome.BaseDeviceParcel;
import app.sh.iuiot.control.smarthome.ControlConstants;
import app.sh.iuiot.control.smarthome.DoorParcel;
import app.sh.iuiot.control.table.CProfiles;
import app.sh.iuiot.control.table.DbOperator;
import app.sh.iuiot.model.AppSettings;
import app.sh.iuiot.smarthome.model.table.Door;
import app.sh.iuiot.smarthome.model.table.UserInfo;
import app.sh.iuiot.utils.Utils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Timer;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class SweeperDetail extends BaseActivity {
	boolean selectMode;
	NetClient netClient;
	CProfiles profiles;
	DbOperator dataTable;
    boolean addingAction;
    boolean actionChanged;
    String actionSn;
    int action;
    String startTime;
    String endTime;
    int week;
	ArrayList<RouteStep> routeSteps;
	byte[][] sendFrames;
	/**
	 * Index of the route step the RouteRunner thread chose last; written from that thread, not the
	 * UI thread.
	 */
	int routePos;
	/**
	 * Prevention state, where 1 means on. It comes from the status_1 extra, is replaced by
	 * savePrevention, and is handed back in a Door by navigateBack.
	 */
	int status;
	String deviceSn;
	NetClient preventionClient;
	
	Timer timer;
	
	String deviceName;
	int deviceId;
	int profilesId;
	/**
	 * Set only by device lock replies in handleDeviceParcel. While true, live-mode presses other
	 * than the unlock key "0101" show a dialog instead of sending a command.
	 */
	boolean locked;
	TextView powerButton;
	TextView lockedButtonUnused;
	TextView autoButton;
	TextView inPowerButton;
	TextView pointButton;
	TextView lockedLabel;
	TextView lockedButton;
	TextView preventionButton;
	TextView lockButton;
	ImageView upButton;
	ImageView downButton;
	ImageView leftButton;
	ImageView rightButton;
	ImageView pauseButton;
    /**
     * Read by handleDeviceParcel to choose the focused or plain icon when a reply changes the
     * prevention or lock button.
     */
    boolean focused;
    View focusedView;
	/**
	 * Message codes that onDestroy removes from sweeperHandler, so no delayed message runs after
	 * the page is gone.
	 */
	final int msgTimeout = 0x100;
	final int msgRetry = 0x101;
	Handler sweeperHandler;
	View.OnTouchListener touchListener = null;
	/**
	 * Keys are the two-digit command followed by the two-digit parameter, e.g. "0501" for command
	 * 0x05 and parameter 0x01. The same string serves as a button tag and as the lookup key in
	 * buildStatusText.
	 */
	HashMap<String, ActionItem> actions;
	
	/**
	 * Page to return to in live mode; replaced from the back_classname extra when that names a
	 * loadable class.
	 */
	Class backClass = DeviceListActivity.class;
	
	String backClassName = "";

	int mode = 1;

	/**
	 * Endpoint that savePrevention posts the prevention status to.
	 */
	String statusUrl = AppSettings.serverAddress+"app-json/sdj_status";
	RouteRunner routeRunner;
	/**
	 * Milliseconds between repeated sends, used both by the held-button Timer and by repeating
	 * route steps.
	 */
	final int stepDelay = 400;

	
	/**
	 * sweeperHandler is null only before bindClickListeners and after onDestroy. A null handler
	 * therefore counts as an exited page, and the pending-add flag is cleared with it.
	 */
	public boolean isExitPage(){
		boolean exited=false;
		System.out.println("=is_exit_page=mHandler===" + sweeperHandler);
		if(sweeperHandler == null){
			addingAction = false;
			exited = true;
		}
		return exited;
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);	
	}
	
	/**
	 * Copies the launch extras into fields. Missing extras leave the defaults given here, so
	 * selectMode is false and status is 0 unless they are set.
	 */
	public void loadIntentData(){
		Intent intent = getIntent();
		if(intent != null){
			actionSn = intent.getStringExtra("action_sn");
			action = intent.getIntExtra("action", 0);
			startTime = intent.getStringExtra("time1");
			endTime = intent.getStringExtra("time2");
			week = intent.getIntExtra("week", 0);
			deviceSn = intent.getStringExtra("device_sn");
			selectMode = intent.getBooleanExtra("select_key", false);
			profilesId = intent.getIntExtra("profiles_id", 0);
			deviceId = intent.getIntExtra("device_id", 0);
			deviceName = intent.getStringExtra("device_name");
		    System.out.println("=get_last_page_data=======profiles_id="+profilesId);
			status = intent.getIntExtra("status_1", 0);			
			String backclassname = intent.getStringExtra("back_classname");
			if(!TextUtils.isEmpty(backclassname)){
				try{
					// Resolved by reflection; on ClassNotFoundException, backClass keeps
					// DeviceListActivity.
					backClass = Class.forName(backclassname);
				}catch (ClassNotFoundException e) {
					e.printStackTrace();
				}
			}
		}		
		// Forced non-null so the equalsIgnoreCase match in handleDeviceParcel and every outgoing
		// parcel get a string.
		if(deviceSn == null){
			deviceSn = "";
		}
	}
	
	@Override
	public void initData() {
		// Extras must be loaded before setContentView and initViews, because initViews branches on
		// selectMode and status.
		loadIntentData();
		setContentView(R.layout.app_smarthome_sweeper_detail4);
		initViews();
	}
    
	@Override
	public void initViews() {
		super.initViews();
		// The title-bar button loses its icon and text; below, it is shown as the confirm button
		// only in select mode.
		operationBtn.setCompoundDrawables(null,null,null, null);
		operationBtn.setText("");
		titleName.setText("扫地机");
		
		if(selectMode){
			operationBtn.setText("确定");			
			operationBtn.setVisibility(View.VISIBLE);
		}else{
			operationBtn.setVisibility(View.INVISIBLE);
		}
	    
		// actions must exist before bindClickListeners attaches the touch listener, since every
		// press looks its tag up in this map.
		initActions();
		pauseButton = (ImageView)findViewById(R.id.btn_pause);
		powerButton = (TextView)findViewById(R.id.btn_power);
		inPowerButton = (TextView)findViewById(R.id.btn_in_power);
		autoButton = (TextView)findViewById(R.id.btn_auto);
		upButton = (ImageView)findViewById(R.id.btn_up);
		downButton = (ImageView)findViewById(R.id.btn_down);
		leftButton = (ImageView)findViewById(R.id.btn_left);
		rightButton = (ImageView)findViewById(R.id.btn_right);
		pointButton = (TextView)findViewById(R.id.btn_point);
		lockedButton = (TextView)findViewById(R.id.btn_locked);
		preventionButton = (TextView)findViewById(R.id.btn_prevention);

		bindClickListeners();

		// Asks the device for its current state; in select mode this does nothing.
		requestStatus();	
		if(!selectMode){
			// status 1 means prevention is on, so the button offers to turn it off with tag
			// "0600"; any other value offers "0601".
			if(status == 1){
				preventionButton.setText("关闭防盗");
				preventionButton.setTag("0600");
			}else{
				preventionButton.setText("开启防盗");
				preventionButton.setTag("0601");
			}
		}		
	}	
	
	@Override
	public void onNetworkReady() {
	}
	
	@Override
	public void bindClickListeners() {
		super.bindClickListeners();
		// Receivers and the MainService listener are registered only in live mode, which is why
		// select mode never gets router responses.
		if(!selectMode){
			setNetworkBarEnabled(true);
			registerReceivers();
			MainService.addListener(SweeperDetail.class.getName(),this);
		}
		// Creating the handler here marks the page as alive for isExitPage and
		// RouteRunner.shouldStop.
		sweeperHandler = new SweeperDetailHandler(this);
		
		touchListener = new SweeperFocusTouchListener(this);
		pauseButton.setOnTouchListener(touchListener);
		powerButton.setOnTouchListener(touchListener);
		inPowerButton.setOnTouchListener(touchListener);
		autoButton.setOnTouchListener(touchListener);
		upButton.setOnTouchListener(touchListener);
		downButton.setOnTouchListener(touchListener);
		leftButton.setOnTouchListener(touchListener);
		rightButton.setOnTouchListener(touchListener);
		pointButton.setOnTouchListener(touchListener);
		lockedButton.setOnTouchListener(touchListener);
		preventionButton.setOnTouchListener(touchListener);
		findViewById(R.id.btn_scene).setOnTouchListener(touchListener);
	}	
	
	@Override
	public void onRouterResponse(Context context, Intent intent){
		if(selectMode){
			return;
		}
		if(intent.getAction().equals("app.sh.iuiot.action_router_response")){
			try {		    
				BaseParcel bp = (BaseParcel)intent.getParcelableExtra("router_response_parcel");
				if(bp != null){
					switch(bp.getCmdType()){
						case '\u1100':
					    case '\u1101':
					    {
					    	BaseDeviceParcel bdp = (BaseDeviceParcel)bp;
					    	if(bdp != null){
					    		handleDeviceParcel(bdp);
					    	}					    	
					    }
					    break;
					    default:
					    break;
					}				
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Sends user_id, device_sn and status to statusUrl through a NetClient with
	 * PreventionSaveCallback. The field status is set at once, so navigateBack reports the new
	 * value whatever the request does.
	 */
	public void savePrevention(String sn, int status){
		ArrayList<NameValuePair> params = new ArrayList<NameValuePair>(3);
		params.add(new BasicNameValuePair("user_id", UserInfo.userId + ""));
		params.add(new BasicNameValuePair("device_sn", sn));
		params.add(new BasicNameValuePair("status", status + ""));
		System.out.println("save_prevention params=" + params);
		this.status = status;
		preventionClient = new NetClient(this, statusUrl, new PreventionSaveCallback(this), params);	
	}
    
	/**
	 * Turns a device reply into toast text: an optional quoted action name followed by
	 * CONTROL_MESSAGES[|bStatus|]. An index past the table falls back to 1, so bStatus -2 uses
	 * entry 2, and 99 with a shorter table uses entry 1.
	 */
	public String buildStatusText(int bStatus, byte cmdType, byte bValue){
		int index = Math.abs(bStatus);
		if(index > ControlConstants.CONTROL_MESSAGES.length - 1){
			index = 1;
		}
	    byte cmd = cmdType;
		// Each byte gets a leading "0" below 10. Command 6 with value 1 gives "0601"; the default
		// value -1 gives "0" + "-1", so command 1 yields "010-1".
		String cmdS = (cmd < 10 ? ("0" + cmd) : (cmd + ""))
				+ ((bValue < 10) ? ("0" + bValue) : (bValue + ""));
	    	    
		System.out.println("==get_msg_byte_status_and_cmd_and_val=key==" + cmdS);
		
		String text = "";
		String actionName = "";
	    // With an empty or null map, the name part stays empty and only the message is returned.
	    // With a filled map, an unknown key returns null, which handleDeviceParcel treats as no
	    // toast.
	    if(actions != null && actions.size() > 0){
	        ActionItem item = actions.get(cmdS);
	        if(item == null || item.getName() == null){
	            return null;
	        }
	        actionName = "\"" + item.getName() + "\"";	     
	    }
	    text = actionName + ControlConstants.CONTROL_MESSAGES[index];
	    return text;
	}
    
	public void handleDeviceParcel(BaseDeviceParcel bdp){
		// Replies for other serial numbers are ignored; the match ignores case.
		if(bdp.getSn() != null && bdp.getSn().equalsIgnoreCase(deviceSn)){			
			byte cmd = bdp.getCommand();
			int index = bdp.getResult();
			byte[] values = bdp.getValue();
			// -1 stands for "no value byte"; the key built from it matches no entry in actions, so
			// the text is null.
			byte bValue = -1;
			if(values != null && values.length > 0){
				bValue = values[0];
			}
			String text = this.buildStatusText(index, cmd, bValue);			
			System.out.println("===cmd==="+bdp.getCommand()+"===val=="+bValue);
			// A negative result skips the state updates and leaves only the status text, if any.
			if(index >= 0){
				switch(bdp.getCommand())
				{
				    case 0x06:{//防盗模式成功
				    	// Value 0x02 confirms prevention off. The tag becomes "0601" so the next
				    	// press sends the turn-on action, and the saved status becomes 0. Each
				    	// confirmed branch returns, so the generic toast below is not shown as
				    	// well.
				    	if(bValue == 0x02){
				    		showToast("关闭防盗成功");
				    		savePrevention(deviceSn, 0);
				    		preventionButton.setTag("0601");
				    		preventionButton.setText("开启防盗");
				    		Drawable imageDrawable = getPreventionDrawable("0601", 
				    				(focused && focusedView!= null && 
				    				focusedView.getId()==preventionButton.getId()) ? true : false);
				    		if(imageDrawable != null){
				    			imageDrawable.setBounds(0, 0, 
				    					imageDrawable.getMinimumWidth(), 
				    					imageDrawable.getMinimumHeight());
				    			preventionButton.setCompoundDrawables(null, imageDrawable, null, null);
				    		}
				    		return;
				    	}else if(bValue == 0x03){
				    		showToast("开启防盗成功");
				    		savePrevention(deviceSn, 1);
				    		preventionButton.setTag("0600");
				    		preventionButton.setText("关闭防盗");
				    		Drawable imageDrawable = getPreventionDrawable("0600", 
				    				(focused && focusedView!= null && 
				    				focusedView.getId()==preventionButton.getId()) ? true : false);
				    		if(imageDrawable != null){
				    			imageDrawable.setBounds(0, 0, 
				    					imageDrawable.getMinimumWidth(), 
				    					imageDrawable.getMinimumHeight());
				    			preventionButton.setCompoundDrawables(null, imageDrawable, null, null);
				    		}
				    		return;
				    	}
				    }
				    //other values fall through to the lock results
				    case 0x01:
				    {
				    	if(bValue == 0x02){//解锁ok
				    		// Unlock confirmed: locked is cleared, and the button now carries
				    		// "0103", the lock action.
				    		locked = false;
				    		showToast("解锁成功");
				    		lockedButton.setTag("0103");
				    		lockedButton.setText("加锁");
				    		Drawable imageDrawable = getLockDrawable("0103", 
				    				(focused && focusedView!= null && 
				    				focusedView.getId()==lockedButton.getId()) ? true : false);
				    		if(imageDrawable != null){
				    			imageDrawable.setBounds(0, 0, 
				    					imageDrawable.getMinimumWidth(), 
				    					imageDrawable.getMinimumHeight());
				    			lockedButton.setCompoundDrawables(null, imageDrawable, null, null);
				    		}
				    		return;
				    	}else if(bValue == 0x04){//加锁ok
				    		// Lock confirmed: the running route and held-button timer are stopped,
				    		// and the power button is reset to offer power on ("0301").
				    		locked = true;
				    		stopRoute();				    		
				    		stopTimer();
				    		showToast("加锁成功");
				    		powerButton.setTag("0301");
				    		powerButton.setText("电源(开机)");
				    		lockedButton.setTag("0101");
				    		lockedButton.setText("解锁");
				    		Drawable imageDrawable = getLockDrawable("0101", 
				    				(focused && focusedView!= null && 
				    				focusedView.getId()==lockedButton.getId()) ? true : false);
				    		if(imageDrawable != null){
				    			imageDrawable.setBounds(0, 0, 
				    					imageDrawable.getMinimumWidth(), 
				    					imageDrawable.getMinimumHeight());
				    			lockedButton.setCompoundDrawables(null, imageDrawable, null, null);
				    		}
				    		return;
				    	}
				    }
				    break;
				}
			}
			// Reached for failed results and for confirmations not handled above; null text means
			// no toast.
			if(text != null){
				showToast(text);
			}
		}//end of deviceSn		
	}
	
	public void requestStatus(){
		if(!selectMode){
			// Status query: command 0x02 with an empty value array, sent only in live mode.
			DoorParcel dp = new DoorParcel(Character.valueOf('\u1100'));
			dp.setSn(deviceSn);
			dp.setCommand((byte)0x02);
			dp.setValue(new byte[0]);
			broadcastParcel(dp);
		}
	}
	
	public void sendCommand(byte cmd, byte value){
		// Builds the same parcel type as requestStatus, but carries a one-byte value; the route
		// thread calls this from its own thread.
		DoorParcel dp = new DoorParcel(Character.valueOf('\u1100'));
		dp.setSn(deviceSn);
		dp.setCommand(cmd);
		dp.setValue(new byte[]{value});
		broadcastParcel(dp);			
	}	
	
	public void sendAction(ActionItem action){
		// Same frame as sendCommand, taking the command and parameter from the ActionItem.
		DoorParcel dp = new DoorParcel(Character.valueOf('\u1100'));
		dp.setSn(deviceSn);
		dp.setCommand(action.getCommand());
		dp.setValue(new byte[]{action.getParam()});
		broadcastParcel(dp);			
	}		
	
	public void broadcastParcel(DoorParcel p){
	    // Every outgoing device command leaves through this broadcast, with the parcel under
	    // router_request_parcel.
	    Intent intent = new Intent();							    
	    intent.putExtra("router_request_parcel", p);						    
	    intent.setAction("app.sh.iuiot.action_router_request");
	    sendBroadcast(intent);		
	}
	
	@Override
	public void onOperationClick(){
		// The loading indicator is shown on every press, but addingAction lets only one
		// ActionSaveThread start until the flag is cleared.
		if(selectMode){
			showLoading("正在添加动作中...");
			if(!addingAction){
				addingAction = true;
				new ActionSaveThread(this).start();
			}
		}
	}
	
	@Override
	public void onBack() {
		// In select mode, back is refused while a save runs, and a pending change asks first
		// whether to save it; in live mode, back leaves at once.
		if(selectMode){
			if(addingAction){
				showToast("添加动作未完成，请稍候再试");
			}else{
				if(actionChanged){
					showDialog("是否要保存所选的动作？", new SweeperToggleCallback(this));
				}else{
					navigateBack();
				}
			}		
		}else{
			navigateBack();
		}
	}
	
	public void navigateBack(){
		Intent backIntent = new Intent();
		// In select mode, coming from GangedActivity2 returns to GangedAddAction; every other
		// origin, including null, returns to SelectMechanical.
		if(selectMode){
			if(backClass != null){
				if(backClass.getName().equals(SceneSetActivity.class.getName())){
				    backIntent.setClass(this, SelectMechanical.class);
				}else if(backClass.getName().equals(GangedActivity2.class.getName())){
				    backIntent.setClass(this, GangedAddAction.class);
				}else{
					backIntent.setClass(this, SelectMechanical.class);
				}
			}else{
				backIntent.setClass(this, SelectMechanical.class);
			}
		}else{			
			if(backClass == null){
				backClass = DeviceListActivity.class;
			}
			
			// Leaves a Door with the current prevention status and serial number in the
			// application, under this class's name, for the page being opened.
			ZZGXApplication app = (ZZGXApplication)getApplication();
			if(app != null){
				Door door = new Door();
				door.setStatus1(status);
				door.setSerialNumber(deviceSn);
				app.putAttribute(SweeperDetail.class.getName(), door);
			}	
			backIntent.setClass(this, backClass);
		}
		Utils.startIntentWithAnim(this, backIntent, 2);
		finish();
	}
	
	@Override
	protected void onDestroy(){
		// Nulling sweeperHandler makes RouteRunner.shouldStop true and isExitPage return true.
		// stopRoute and stopTimer then halt the route thread and the repeat timer.
		MainService.removeListener(SweeperDetail.class.getName());
		if(sweeperHandler != null){
			sweeperHandler.removeMessages(msgRetry);
			sweeperHandler.removeMessages(msgTimeout);
			sweeperHandler = null;
		}
		stopRoute();
		if(netClient != null){
			netClient.cancel();
		}
		if(dataTable != null)
		{
			dataTable.close();
			dataTable = null;
		}
		if(profiles != null)
		{
			profiles = null;
		}
		if(netClient != null)
		{
			netClient.cancel();
		}
		stopTimer();
		super.onDestroy();
	}
	
	public void stopRoute(){
		// Only clears the flag. The thread leaves at its next shouldStop check, which can come
		// after its current sleep of up to 15 s.
		if(routeRunner != null){
		    routeRunner.setRunning(false);
		    routeRunner = null;
		}
	}	
	
	public void startRoute(ActionItem item){
		// Any earlier runner is told to stop before the new one starts; the step list is built
		// only on the first call.
		stopRoute();
		initRouteSteps();
		routeRunner = new RouteRunner();
		new Thread(routeRunner).start();		
	}
	
	/**
	 * Tag "0600" (prevention on, the button offers to turn it off) selects the unprevention icons;
	 * any other tag selects the prevention icons. When focused, select mode uses the _checked
	 * variant and live mode the _focus variant.
	 */
	public Drawable getPreventionDrawable(String tag, boolean focused){
		Drawable drawable=null;
		if(selectMode){
			 drawable = focused ? (tag.equals("0600") ? 
					this.getResources().getDrawable(R.drawable.ic_sweeper_unprevention_checked) : 
					this.getResources().getDrawable(R.drawable.ic_sweeper_prevention_checked)	 
			 ) : (tag.equals("0600") ? 
					this.getResources().getDrawable(R.drawable.ic_sweeper_unprevention) : 
					this.getResources().getDrawable(R.drawable.ic_sweeper_prevention)	 
			 );
		}else{
			drawable = focused ? (tag.equals("0600") ? 
					this.getResources().getDrawable(R.drawable.ic_sweeper_unprevention_focus) : 
					this.getResources().getDrawable(R.drawable.ic_sweeper_prevention_focus)	 
			 ) : (tag.equals("0600") ? 
					this.getResources().getDrawable(R.drawable.ic_sweeper_unprevention) : 
					this.getResources().getDrawable(R.drawable.ic_sweeper_prevention)	 
			);
		}		
		return drawable;
	}
	
	
	/**
	 * Same rule as getPreventionDrawable, keyed on "0101": a locked device whose button offers
	 * unlock gets the unlock icons.
	 */
	public Drawable getLockDrawable(String tag, boolean focused){
		Drawable drawable=null;
		if(selectMode){
			 drawable = focused ? (tag.equals("0101") ? 
					this.getResources().getDrawable(R.drawable.ic_sweeper_unlock_checked) : 
					this.getResources().getDrawable(R.drawable.ic_sweeper_lock_checked)	 
			 ) : (tag.equals("0101") ? 
					this.getResources().getDrawable(R.drawable.ic_sweeper_unlock) : 
					this.getResources().getDrawable(R.drawable.ic_sweeper_lock)	 
			 );
		}else{
			drawable = focused ? (tag.equals("0101") ? 
					this.getResources().getDrawable(R.drawable.ic_sweeper_unlock_focus) : 
					this.getResources().getDrawable(R.drawable.ic_sweeper_lock_focus)	 
			 ) : (tag.equals("0101") ? 
					this.getResources().getDrawable(R.drawable.ic_sweeper_unlock) : 
					this.getResources().getDrawable(R.drawable.ic_sweeper_lock)	 
			);
		}		
		return drawable;
	}	
	
	public void on_view_focus(View v){
		// Ignores views whose tag is empty or not in actions, then runs the action through
		// onFocusAction before showing the pressed icon.
		if(actions == null || actions.size() < 1){
			return;
		}
		
		String tag = (String)v.getTag();
		if(TextUtils.isEmpty(tag)){
			return;
		}
		
		ActionItem item = actions.get(tag);
		if(item == null){
			return;
		}
		
		this.onFocusAction(v, item);

		// Read again because onFocusAction may have swapped the tag to the alternate key, and the
		// icon must match the new tag.
		String lockTag = (String) v.getTag();

		switch (v.getId()) {
			case R.id.btn_prevention:
				Drawable imageDrawable = getPreventionDrawable(lockTag, true);
				if(imageDrawable != null){
					// TextView compound drawables are not drawn until their bounds are set, so
					// each is sized to its minimum width and height; ImageView cases below skip
					// this.
					imageDrawable.setBounds(0, 0, 
							imageDrawable.getMinimumWidth(), 
							imageDrawable.getMinimumHeight());
					((TextView)v).setCompoundDrawables(null, imageDrawable, null, null);
				}
			break;
			case R.id.btn_scene:
				Drawable sceneDrawable = !selectMode ? this.getResources().getDrawable(R.drawable.ic_sweeper_scene_focus) :
								this.getResources().getDrawable(R.drawable.ic_sweeper_scene_checked);
				if(sceneDrawable != null){
					sceneDrawable.setBounds(0, 0, sceneDrawable.getMinimumWidth(), 
							sceneDrawable.getMinimumHeight());
					((TextView)v).setCompoundDrawables(null, sceneDrawable, null, null);
				}				
				// The scene button starts the random route only in live mode. It is refused while
				// locked unless its key is the unlock key "0101".
				if(!selectMode){
					if(this.locked && !item.getKey().equals("0101")){
						showDialog("扫地机已经加锁，请先解锁");
						this.stopTimer();
						this.stopRoute();
					}else{
						startRoute(item);
					}
				}
			break;
			case R.id.btn_lock:
				Drawable lockDrawable = getLockDrawable(lockTag, true);					
				if(lockDrawable != null){
					lockDrawable.setBounds(0, 0, 					
							lockDrawable.getMinimumWidth(), 
							lockDrawable.getMinimumHeight());
					((TextView)v).setCompoundDrawables(null, lockDrawable, null, null);
				}             
			break;    			
			case R.id.btn_locked:
				Drawable lockedDrawable = getLockDrawable(lockTag, true);					
				if(lockedDrawable != null){
					lockedDrawable.setBounds(0, 0, 					
							lockedDrawable.getMinimumWidth(), 
							lockedDrawable.getMinimumHeight());
					((TextView)v).setCompoundDrawables(null, lockedDrawable, null, null);
				}         
			break;    
			case R.id.btn_point:
				Drawable pointDrawable = !selectMode ? this.getResources().getDrawable(R.drawable.ic_sweeper_point_focus) :
						this.getResources().getDrawable(R.drawable.ic_sweeper_point_checked);
				if(pointDrawable != null){
				    pointDrawable.setBounds(0, 0, pointDrawable.getMinimumWidth(), 
						pointDrawable.getMinimumHeight());
    			    ((TextView)v).setCompoundDrawables(null, pointDrawable, null, null);
    		    } 
			break;    			
			case R.id.btn_in_power:
				Drawable inPowerDrawable = !selectMode ? this.getResources().getDrawable(R.drawable.ic_sweeper_inpower_focus) :
					this.getResources().getDrawable(R.drawable.ic_sweeper_inpower_checked);
				if(inPowerDrawable != null){
					inPowerDrawable.setBounds(0, 0, inPowerDrawable.getMinimumWidth(), 
							inPowerDrawable.getMinimumHeight());
					((TextView)v).setCompoundDrawables(null, inPowerDrawable, null, null);
				}
			break;    			
			case R.id.btn_power:
				Drawable powerDrawable = !selectMode ? this.getResources().getDrawable(R.drawable.ic_sweeper_power_focus) :
						this.getResources().getDrawable(R.drawable.ic_sweeper_power_checked);
				if(powerDrawable != null){
					powerDrawable.setBounds(0, 0, powerDrawable.getMinimumWidth(),
					powerDrawable.getMinimumHeight());
				((TextView) v).setCompoundDrawables(null, powerDrawable, null, null);
				}
			break;
			case R.id.btn_off:
				Drawable offDrawable = this.getResources().getDrawable(R.drawable.ic_sweeper_off_focus);
				if(offDrawable != null){
					offDrawable.setBounds(0, 0, offDrawable.getMinimumWidth(),
							offDrawable.getMinimumHeight());
					((TextView) v).setCompoundDrawables(null, offDrawable, null, null);
				}
			break;
			case R.id.btn_right:
				Drawable rightDrawable = !selectMode ? this.getResources().getDrawable(R.drawable.ic_sweeper_rright_focus) :
						this.getResources().getDrawable(R.drawable.ic_sweeper_rright_checked);
				if(rightDrawable != null){
					((ImageView)v).setImageDrawable(rightDrawable);
				}
			break;
			case R.id.btn_left:
				Drawable leftDrawable = !selectMode ? this.getResources().getDrawable(R.drawable.ic_sweeper_rleft_focus) :
						this.getResources().getDrawable(R.drawable.ic_sweeper_rleft_checked);
				if(leftDrawable != null){
				    ((ImageView)v).setImageDrawable(leftDrawable);
				}
			break;
			case R.id.btn_down:
				Drawable bDrawable = !selectMode ? this.getResources().getDrawable(R.drawable.ic_sweeper_back_focus) :
						this.getResources().getDrawable(R.drawable.ic_sweeper_back_checked);
				if(bDrawable != null){
					((ImageView)v).setImageDrawable(bDrawable);
				}
			break;
			case R.id.btn_up:
				Drawable forwardDrawable = !selectMode ? this.getResources().getDrawable(R.drawable.ic_sweeper_forward_focus) :
					this.getResources().getDrawable(R.drawable.ic_sweeper_forward_checked);
				if(forwardDrawable != null){
					((ImageView)v).setImageDrawable(forwardDrawable); 
				}
			break;
			case R.id.btn_pause:
				Drawable pauseDrawable = !selectMode ? this.getResources().getDrawable(R.drawable.ic_sweeper_pause_focus) :
						this.getResources().getDrawable(R.drawable.ic_sweeper_pause_checked);
				if(pauseDrawable != null){
					((ImageView) v).setImageDrawable(pauseDrawable);
				}
			break;
			case R.id.btn_auto:
				Drawable autoDrawable = !selectMode ? this.getResources().getDrawable(R.drawable.ic_sweeper_auto2_focus) :
						this.getResources().getDrawable(R.drawable.ic_sweeper_auto2_checked);
				if(autoDrawable != null){
					autoDrawable.setBounds(0, 0, autoDrawable.getMinimumWidth(), autoDrawable.getMinimumHeight());
					((TextView) v).setCompoundDrawables(null, autoDrawable, null, null);
				}
			break;
			default:
			break;				
		}
	}
	
	public void onFocusAction(View v, ActionItem item){
		// Any press first stops a running route, so manual control always interrupts it.
		this.stopRoute();
		if(!selectMode){
			if(this.locked && !item.getKey().equals("0101")){
				showDialog("扫地机已经加锁，请先解锁");
				this.stopTimer();
			}else{
		    	this.sendAction(item);
		    	// Only the direction items 0500 to 0503 are timed, so only they keep repeating
		    	// while held.
		    	if(item.isTimed()){
    	    		this.startActionTimer(item);
    	    	} 
				// Only the power items 0300 and 0301 are kind 1 and switchable, so only the power
				// button flips its own tag and label on press. Lock and prevention wait for the
				// device reply in handleDeviceParcel.
				if(item.getKind() == 1 && item.isSwitchable()){
					v.setTag(item.getTag());
			    	((TextView)v).setText(item.getAltName());
		    	}
			}
		}else{
			// Kind 1 pairs cycle over three presses. Starting on "0300" at state 0, the first
			// press sets state 1. The second sets it to 0, retags the view "0301" and sets "0301"
			// to state 2. The third, now on "0301", sets 0 and retags back to "0300".
			if(item.getKind() == 1){
			    if(item.getState() == 1){
				    item.setState(0);
				    v.setTag(item.getTag());
				    ((TextView)v).setText(item.getAltName());
	
				    ActionItem altItem = actions.get(item.getTag());
				    if(altItem != null){
				    	altItem.setState(2);
				    }
			    }else if(item.getState() == 2){
				    item.setState(0);
				    v.setTag(item.getTag());
				    ((TextView)v).setText(item.getAltName());
			    }else{
			    	item.setState(1);
			    }
			}else{
				// Other items toggle between 0 and 1.
				item.setState((item.getState() + 1) % 2);
			}			
		}
	}
	
	public void on_view_blur(View v){
		if(actions == null || actions.size() < 1){
				return;
		}
			
		String tag = (String)v.getTag();
		System.out.println("===view blur tag===="+tag);
		if(TextUtils.isEmpty(tag)){
			return;
		}
			
		ActionItem item = actions.get(tag);
		if(item == null)
			return;
		System.out.println("===view blur obj.name===="+item.getName());
		boolean normal = true;
		// In select mode, a chosen item (state above 0) keeps its checked icon; otherwise the
		// plain icon is restored.
		if(selectMode && item.getState() > 0){
			normal = false;
		}
		
		if(normal){
		    switch (v.getId()) {
				case R.id.btn_up:
					Drawable forwardDrawable = this.getResources().getDrawable(R.drawable.ic_sweeper_forward);
					if(forwardDrawable != null){
						((ImageView)v).setImageDrawable(forwardDrawable); 
					}
				break;
				case R.id.btn_down:
					Drawable bDrawable = this.getResources().getDrawable(R.drawable.ic_sweeper_back);
					if(bDrawable != null){
						((ImageView)v).setImageDrawable(bDrawable);
					}
				break;
				case R.id.btn_left:
					Drawable leftDrawable = this.getResources().getDrawable(R.drawable.ic_sweeper_rleft);
					if(leftDrawable != null){
					    ((ImageView)v).setImageDrawable(leftDrawable);
					}
				break;
				case R.id.btn_right:
					Drawable rightDrawable = this.getResources().getDrawable(R.drawable.ic_sweeper_rright);
					if(rightDrawable != null){
						((ImageView)v).setImageDrawable(rightDrawable);
					}
				break;
				case R.id.btn_power:
					Drawable powerDrawable = this.getResources().getDrawable(R.drawable.ic_sweeper_power);
					if(powerDrawable != null){
						powerDrawable.setBounds(0, 0, powerDrawable.getMinimumWidth(),
						powerDrawable.getMinimumHeight());
					((TextView) v).setCompoundDrawables(null, powerDrawable, null, null);
					}
				break;
				case R.id.btn_off:
					Drawable offDrawable = this.getResources().getDrawable(R.drawable.ic_sweeper_off);
					if(offDrawable != null){
						offDrawable.setBounds(0, 0, offDrawable.getMinimumWidth(),
								offDrawable.getMinimumHeight());
						((TextView) v).setCompoundDrawables(null, offDrawable, null, null);
					}
				break;
				case R.id.btn_pause:
					Drawable pauseDrawable = this.getResources().getDrawable(R.drawable.ic_sweeper_pause);
					if(pauseDrawable != null){
						((ImageView) v).setImageDrawable(pauseDrawable);
					}
				break;
				case R.id.btn_in_power:
					Drawable inPowerDrawable = this.getResources().getDrawable(R.drawable.ic_sweeper_inpower);
					if(inPowerDrawable != null){
						inPowerDrawable.setBounds(0, 0, inPowerDrawable.getMinimumWidth(), 
						inPowerDrawable.getMinimumHeight());
						((TextView)v).setCompoundDrawables(null, inPowerDrawable, null, null);
					}
				break;    			
				case R.id.btn_auto:
					Drawable autoDrawable = this.getResources().getDrawable(R.drawable.ic_sweeper_auto2);
					if(autoDrawable != null){
						autoDrawable.setBounds(0, 0, autoDrawable.getMinimumWidth(), autoDrawable.getMinimumHeight());
						((TextView) v).setCompoundDrawables(null, autoDrawable, null, null);
					}
				break;
				case R.id.btn_point:
					Drawable pointDrawable = this.getResources().getDrawable(R.drawable.ic_sweeper_point);
					if(pointDrawable != null){
					    pointDrawable.setBounds(0, 0, pointDrawable.getMinimumWidth(), 
						pointDrawable.getMinimumHeight());
    					((TextView)v).setCompoundDrawables(null, pointDrawable, null, null);
    				} 
				break;   	
				case R.id.btn_scene:
					Drawable sceneDrawable = this.getResources().getDrawable(R.drawable.ic_sweeper_scene);
					if(sceneDrawable != null){
						sceneDrawable.setBounds(0, 0, sceneDrawable.getMinimumWidth(), 
								sceneDrawable.getMinimumHeight());
						((TextView)v).setCompoundDrawables(null, sceneDrawable, null, null);
					} 
				break;  
				case R.id.btn_prevention:
					Drawable preDrawable = getPreventionDrawable(tag, false);					
					if(preDrawable != null){
						preDrawable.setBounds(0, 0, 					
								preDrawable.getMinimumWidth(), 	
								preDrawable.getMinimumHeight());	
						((TextView)v).setCompoundDrawables(null, preDrawable, null, null);
					}         
				break;
				case R.id.btn_locked:
					Drawable lockedDrawable = getLockDrawable(tag, false);					
					if(lockedDrawable != null){
						lockedDrawable.setBounds(0, 0, 					
								lockedDrawable.getMinimumWidth(), 	
								lockedDrawable.getMinimumHeight());		
						((TextView)v).setCompoundDrawables(null, lockedDrawable, null, null);
					}         
				break;
				case R.id.btn_lock:
					Drawable lockDrawable = getLockDrawable(tag, false);					
				    if(lockDrawable != null){
				    	lockDrawable.setBounds(0, 0, 					
					    	lockDrawable.getMinimumWidth(), 
					        lockDrawable.getMinimumHeight());		
				    	((TextView)v).setCompoundDrawables(null, lockDrawable, null, null);
				    }           
				break;    					
			}//end switch
		}
		    
		// Releasing a timed direction button stops its repeat timer.
		if(item.isTimed()){
			this.stopTimer();
		}
	}
	
	public void stopTimer(){
		if(timer != null){
			timer.cancel();
			timer = null;
		}
	}
	
	public void startActionTimer(ActionItem item){
		// The old Timer is cancelled first, so only one repeats. The new task runs after 400 ms
		// and then every 400 ms until stopTimer.
		stopTimer();
		timer = new Timer();
		timer.schedule(new ActionMessageTask(this,item), stepDelay, stepDelay);
	}
	
	public void initActions(){
		// Constructor arguments are key, name, kind, alternate key, alternate name, command,
		// parameter, timed and switchable. Kind 1 entries come in pairs that name each other as
		// alternate.
		actions = new HashMap<String, ActionItem>(10);
		actions.put("0101", new ActionItem("0101", "解锁", (byte)0x01, 
				"0103", "加锁", (byte)0x01, (byte)0x01, false, false));
		actions.put("0103", new ActionItem("0103", "加锁", (byte)0x01, 
				"0101", "解锁", (byte)0x01, (byte)0x03, false, false));
		// The power pair is the only switchable kind 1 entry.
		actions.put("0300", new ActionItem("0300", "电源(关机)", (byte)0x01, 
				"0301", "电源(开机)", (byte)0x03, (byte)0x00, false, true));
		actions.put("0301", new ActionItem("0301", "电源(开机)", (byte)0x01, 
				"0300", "电源(关机)", (byte)0x03, (byte)0x01, false, true));
		
		actions.put("0400", new ActionItem("0400", "暂停", (byte)0x00, null, null, 
				(byte)0x04, (byte)0x00, false, true));
		actions.put("0401", new ActionItem("0401", "自动", (byte)0x00, null, null, 
				(byte)0x04, (byte)0x01, false, true));
		actions.put("0402", new ActionItem("0402", "定点", (byte)0x00, null, null,
				(byte)0x04, (byte)0x02, false, true));
		actions.put("0403", new ActionItem("0403", "充电", (byte)0x00, null, null, 
				(byte)0x04, (byte)0x03, false, true));
		
		// Direction entries are timed, so holding the button repeats them.
		actions.put("0500", new ActionItem("0500", "前进", (byte)0x00, null, null, 
				(byte)0x05, (byte)0x00, true, true));
		actions.put("0501", new ActionItem("0501", "后退", (byte)0x00, null, null, 
				(byte)0x05, (byte)0x01, true, true));
		actions.put("0502", new ActionItem("0502", "左转", (byte)0x00, null, null, 
				(byte)0x05, (byte)0x02, true, true));
		actions.put("0503", new ActionItem("0503", "右转", (byte)0x00, null, null, 
				(byte)0x05, (byte)0x03, true, true));
		actions.put("9999", new ActionItem("9999", "便捷模式", (byte)0x00, null, null, 
				(byte)0x99, (byte)0x99, false, false));
		
		// The prevention pair, like the lock pair, is kind 1 but not switchable, so the label
		// changes only on a device reply.
		actions.put("0600", new ActionItem("0600", "关闭防盗", (byte)0x01, 
				"0601", "开启防盗", (byte)0x06, (byte)0x00, false, false));
		
		actions.put("0601", new ActionItem("0601", "开启防盗", (byte)0x01, 
				"0600", "关闭防盗", (byte)0x06, (byte)0x01, false, false));
	}
	
	public void initRouteSteps(){
		// Built once and reused. At 400 ms per send, forward repeats 5000 / 400 = 12 times and
		// back 3000 / 400 = 7 times (integer division). The two command 0x04 steps ("0402" and
		// "0401") are sent once each, then held for 5 s and 15 s.
		if(routeSteps == null){
			routeSteps = new ArrayList<RouteStep>();
			routeSteps.add(new RouteStep((byte)0x05, (byte)0x00, 5 * 1000, true));
			routeSteps.add(new RouteStep((byte)0x05, (byte)0x01, 3 * 1000, true));
			routeSteps.add(new RouteStep((byte)0x04, (byte)0x02, 5 * 1000, false, true));
			routeSteps.add(new RouteStep((byte)0x04, (byte)0x01, 15 * 1000, false, true));
		}
	}
	
	/**
	 * Worker that keeps sending randomly chosen route steps until stopRoute, onDestroy or a null
	 * step list ends it.
	 */
	class RouteRunner implements Runnable{
		boolean running = true;
		int lastModel = -1;//1 if the last step was alternate, else 0
		int lastIndex = -1;
		public RouteRunner(){
			running = true;
		}
		public void setRunning(boolean running) {
			this.running = running;
		}
		public boolean isRunning() {
			return running;
		}
		
		public boolean shouldStop(){
			// True when this runner was stopped, the page was destroyed (null handler) or the step
			// list is gone.
			return (!running) || (sweeperHandler == null || routeSteps == null);
		}
		
		@Override
		public void run(){
			lastModel = -1;
			int n = routeSteps == null ? 0 : routeSteps.size();
			while(!shouldStop()){
			try{
				// Math.random() * (n + 1) yields 0 to n, and n is clamped to n - 1. With four
				// steps, indexes 0 to 2 each get 1/5 of the picks and index 3 gets 2/5.
				routePos = (int)(Math.random() * (n + 1));
				if(routePos >= n){
					routePos = n - 1;
				}
				if(shouldStop())
					break;
				RouteStep step = routeSteps.get(routePos);
				if(step == null)
					continue;
				// A switch from an alternate step to a non-alternate one first sends command 0x04
				// value 0x00 (the "0400" entry) and waits 100 ms.
				if(!step.isAlternate() && lastModel >= 0 && lastModel == 1){//send pause after an alternate step
					if(shouldStop())
						break;
					SweeperDetail.this.sendCommand((byte)0x04, (byte)0x00);
					Thread.sleep(100);
					if(shouldStop())
						break;		    						
				}
				if(!shouldStop()){
				    lastModel = step.isAlternate() ? 1 : 0;	
				    if(!shouldStop()){
				    	if(step.isRepeating()){
				    		if(shouldStop())
				    			break;
				    		// Repeating steps are split into stepDelay-long sends; a stop returns
				    		// from run at once.
				    		int steps = step.getDelay() / stepDelay;
				    		for(int i = 0; i < steps; i++){
				    			if(shouldStop())
				    				return;
				    			SweeperDetail.this.sendCommand(step.getCommand(), step.getValue());
				    			if(shouldStop())
				    				return;
				    			Thread.sleep(stepDelay);
				    			if(shouldStop())
				    				return;	    							
				    		}
				    	}else{
				    		if(shouldStop())
				    			break;
				    		// A non-repeating step is sent once, then the thread sleeps for the
				    		// step's whole delay.
				    		SweeperDetail.this.sendCommand(step.getCommand(), step.getValue());
				    		if(shouldStop())
				    			break;
				    		Thread.sleep(step.getDelay());
				    		if(shouldStop())
				    			break;								    	
				    	}						
				    	
				        System.out.println("===userfull_route_pos=="+routePos+"==last_model="+lastModel);
				    }
				}
			}catch(Exception e){
				// Any exception, including an interrupt during sleep, is printed, and the loop
				// goes on to pick another step.
				e.printStackTrace();
			}
			}//end while
		}
		
	}

	/**
	 * One button action: the command and parameter bytes to send, its label, and for kind 1 the
	 * partner key and label it switches to.
	 */
	class ActionItem{
		String key;
		String name;
		byte kind;
		String tag;
		String altName;
		byte command;
		byte param;
		boolean timed;
		boolean switchable;
		/**
		 * Used in select mode: 0 not chosen, 1 chosen, 2 set on the partner when a chosen pair is
		 * swapped; on_view_blur keeps the checked icon while above 0.
		 */
		int state;
		
		public ActionItem(){
			
		}
		
		public ActionItem(String key, 
		String name, 
		byte kind, 
		String tag, 
		String altName, 
		byte command, 
		byte param, 
		boolean timed, 
		boolean switchable){
			this.key = key;
			this.name = name;
			this.kind = kind;
			this.tag = tag;
			this.altName = altName;
			this.command = command;
			this.param = param;
			this.timed = timed;
			this.switchable = switchable;			
		}
		
		public String getKey() {
			return key;
		}
		public void setKey(String key) {
			this.key = key;
		}
		public String getName() {
			return name;
		}
		public void setName(String name) {
			this.name = name;
		}
		public byte getKind() {
			return kind;
		}
		public void setKind(byte kind) {
			this.kind = kind;
		}
		public String getTag() {
			return tag;
		}
		public void setTag(String tag) {
			this.tag = tag;
		}
		public String getAltName() {
			return altName;
		}
		public void setAltName(String altName) {
			this.altName = altName;
		}
		
		public byte getParam() {
			return param;
		}

		public void setParam(byte param) {
			this.param = param;
		}

		public byte getCommand() {
			return command;
		}
		public void setCommand(byte command) {
			this.command = command;
		}
		public boolean isTimed() {
			return timed;
		}
		public void setTimed(boolean timed) {
			this.timed = timed;
		}
		public boolean isSwitchable() {
			return switchable;
		}
		public void setSwitchable(boolean switchable) {
			this.switchable = switchable;
		}

		public int getState() {
			return state;
		}

		public void setState(int state) {
			// Any state change marks the page as changed, so onBack asks whether to save.
			actionChanged = true;
			this.state = state;
		}	
	}
	
	/**
	 * One step of the scene route: the command and value to send and how long the step lasts.
	 */
	class RouteStep{
		private byte command;
		private byte value;
		private int delay;//milliseconds
		private boolean repeating; //adjacent command repeating
		private boolean alternate;  //a pause is sent before the next non-alternate step
		
		public RouteStep(){
			
		}
		
		/**
		 * The four-argument form leaves alternate false, so no pause is sent after this step.
		 */
		public RouteStep(byte command, byte value, int delay, boolean repeating){
			this.command = command;
			this.value = value;
			this.delay = delay;
			this.repeating = repeating;
		}
		
		public RouteStep(byte command, byte value, int delay, boolean repeating, boolean alternate){
			this(command, value, delay, repeating);
			this.alternate = alternate;
		}
		
		public byte getCommand() {
			return command;
		}
		public void setCommand(byte command) {
			this.command = command;
		}
		public byte getValue() {
			return value;
		}
		public void setValue(byte value) {
			this.value = value;
		}
		public int getDelay() {
			return delay;
		}
		public void setDelay(int delay) {
			this.delay = delay;
		}
		public boolean isRepeating() {
			return repeating;
		}
		public void setRepeating(boolean repeating) {
			this.repeating = repeating;
		}
		public boolean isAlternate() {
			return alternate;
		}
		public void setAlternate(boolean alternate) {
			this.alternate = alternate;
		}
	}	
}
