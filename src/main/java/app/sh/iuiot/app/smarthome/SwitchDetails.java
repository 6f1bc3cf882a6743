/*
 * Shows one multi-route switch device: an on/off icon for each of up to three routes, and for the
 * selected route an on schedule and an off schedule, each with an enable checkbox, a time and
 * seven weekday toggles. initData reads the door map handed over through an application attribute
 * and the intent extras. initViews then builds one OutletRoute per route, lays out the icons,
 * binds listeners and asks both the server and the router for the selected route's state. Switch
 * commands and status queries leave as DoorParcel broadcasts, and router replies come back through
 * onRouterResponse to update the routes map and icons. Schedule edits are posted to the server by
 * saveRoute; currPos, routes and totalWheel are shared by every handler and are only valid once
 * initViews has run.
 */
package app.sh.iuiot.app.smarthome;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import app.sh.iuiot.R;
import app.sh.iuiot.app.BaseActivity;
import app.sh.iuiot.app.DeviceController;
import app.sh.iuiot.control.MainService;
import app.sh.iuiot.control.ZZGXApplication;
import app.sh.iuiot.control.net.NetClient;
import app.sh.iuiot.control.router.BaseParcel;
import app.sh.iuiot.control.smarthome.BaseDeviceParcel;
import app.sh.iuiot.control.smarthome.DoorParcel;
import app.sh.iuiot.control.smarthome.SceneParcel;
import app.sh.iuiot.model.AppSettings;
import app.sh.iuiot.smarthome.model.table.Door;
import app.sh.iuiot.smarthome.model.table.OutletRoute;
import app.sh.iuiot.smarthome.model.table.UserInfo;
import app.sh.iuiot.utils.DateUtil;
import app.sh.iuiot.utils.Log;
import app.sh.iuiot.utils.TimePickerHelper;
import app.sh.iuiot.utils.Utils;
import app.sh.iuiot.utils.ViewUtil;

import com.handmark.pulltorefresh.library.PullToRefreshScrollView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.apache.http.message.BasicNameValuePair;

public class SwitchDetails  extends BaseActivity{
	TextView onTimeView, offTimeView, onWeek0, onWeek1, onWeek2, onWeek3, onWeek4, onWeek5, onWeek6, offWeek0, offWeek1, offWeek2, offWeek3, offWeek4, offWeek5, offWeek6, currRouteView, deviceTypeView, deviceSnView;
	LayoutInflater inflater;
	CheckBox onCheckBox, offCheckBox;
	TimePickerHelper timePicker;
	NetClient netClient;
	Handler handler;
	/**
	 * currPos is the zero-based key of the selected route and is sent one-based (currPos+1) to the
	 * router and server; totalWheel is the route count from ViewUtil.getRouteCount, clamped so it
	 * is never negative.
	 */
	int deviceType, currPos, deviceId, totalWheel;
	String deviceSn;
	PullToRefreshScrollView refreshScrollView;
	/**
	 * Only initViews puts entries in this map, so every later lookup by currPos or by a router
	 * route number reads an entry built there.
	 */
	HashMap<Integer, OutletRoute> routes;
	DeviceController routeController;
	ImageView statusIcon0, statusIcon1, statusIcon2, leftArrow, rightArrow;
	final byte onCode = 100, offCode = 101;
	/**
	 * Replaced by the intent's back_class_name when that class can be loaded; onBack starts it
	 * with request code 2.
	 */
	Class backClass = SwitchActivity.class;
	/**
	 * Handed over through the application attribute keyed by this class name, turned into routes
	 * by initViews and then cleared and dropped.
	 */
	HashMap<Integer, Door> doors = null;
	
	@Override
    protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}
	
	
	@Override
	public void initData() {
		// Must run before initViews, which reads deviceSn, deviceType, currPos and doors.
		readIntentExtras();
		Log.uploadLog(getApplicationContext(), SwitchDetails.class.getName(), "开关详情界面", "进入开关详情界面", null);
		setContentView(R.layout.app_smarthome_switch_detais2);
        initViews();
	}
	
	public void readIntentExtras(){
		ZZGXApplication app = (ZZGXApplication)getApplication();
        if(app != null) {
        	try{
        		// Any failure reading or casting the attribute is printed and leaves doors null.
        		Object temp = app.getAttribute(SwitchDetails.class.getName());
        		if(temp != null)doors = (HashMap<Integer, Door>)temp;
        	}catch(Exception e){
        		e.printStackTrace();
        	}
        	// The attribute is removed whether or not the read worked, so a later launch of this
        	// screen cannot pick up this map again.
        	app.removeAttribute(SwitchDetails.class.getName());
        }
		
		// A missing attribute gives an empty map, so initViews builds routes with default status
		// and no name.
		if(doors == null)
			doors = new HashMap<Integer, Door>(0); 
		Intent intent = getIntent();
		if(intent != null){
			try{
				int temp = intent.getIntExtra("curr_pos", -1);
				// A missing or negative curr_pos keeps currPos at its default 0; for example an
				// extra of -1 leaves route 0 selected.
				if(temp >= 0)currPos = temp;
				// Missing extras leave deviceType and deviceId at -1 and deviceSn null.
				deviceType = intent.getIntExtra("device_type", -1);
				deviceSn = intent.getStringExtra("device_sn");
				deviceId = intent.getIntExtra("device_id", -1);
				String backClassName = intent.getStringExtra("back_class_name");
				if(!TextUtils.isEmpty(backClassName)){
					try{
						// If the class cannot be loaded, the exception is printed and backClass
						// keeps its default.
						backClass = Class.forName(backClassName);
					}catch(Exception e){
						e.printStackTrace();
					}
				}
			}catch(Exception e){
				e.printStackTrace();
			}
		}
			
	}
	
	@Override
	public void initViews() {
		super.initViews();
		// This controller serves type and route names, weekday rendering and loadSceneList for
		// this screen; onDestroy releases it.
		routeController = new DeviceController(this, null);
		operationBtn.setVisibility(View.INVISIBLE);
		titleName.setText("序列号："+deviceSn);
		deviceTypeView = (TextView)findViewById(R.id.device_type);
		refreshScrollView = (PullToRefreshScrollView)findViewById(R.id.pull_refresh_scrollview);
        refreshScrollView.setOnRefreshListener(new RefreshListener3(this));
        ScrollView mScollView = refreshScrollView.getRefreshableView();
        mScollView.setVerticalScrollBarEnabled(false);
        mScollView.setHorizontalFadingEdgeEnabled(false);
        mScollView.setVerticalFadingEdgeEnabled(false);
        deviceSnView = (TextView)findViewById(R.id.device_sn);
		// The on and off sections share the same child ids, so each id is looked up inside its own
		// container to get two separate sets of widgets.
		View view = findViewById(R.id.layout_on);
        onCheckBox = (CheckBox)view.findViewById(R.id.enable_checkbox);
		onTimeView = (TextView)view.findViewById(R.id.enable_time_view);
		onWeek0 = (TextView)view.findViewById(R.id.week_0);
		onWeek1 = (TextView)view.findViewById(R.id.week_1);
		onWeek2 = (TextView)view.findViewById(R.id.week_2);
		onWeek3 = (TextView)view.findViewById(R.id.week_3);
		onWeek4 = (TextView)view.findViewById(R.id.week_4);
		onWeek5 = (TextView)view.findViewById(R.id.week_5);
		onWeek6 = (TextView)view.findViewById(R.id.week_6);
		view = findViewById(R.id.layout_off);
		offCheckBox = (CheckBox)view.findViewById(R.id.enable_checkbox);
		offTimeView = (TextView)view.findViewById(R.id.enable_time_view);
		offWeek0 = (TextView)view.findViewById(R.id.week_0);
		offWeek1 = (TextView)view.findViewById(R.id.week_1);
		offWeek2 = (TextView)view.findViewById(R.id.week_2);
		offWeek3 = (TextView)view.findViewById(R.id.week_3);
		offWeek4 = (TextView)view.findViewById(R.id.week_4);
		offWeek5 = (TextView)view.findViewById(R.id.week_5);
		offWeek6 = (TextView)view.findViewById(R.id.week_6);
		statusIcon0 = (ImageView)findViewById(R.id.status_0);
		statusIcon1 = (ImageView)findViewById(R.id.status_1);
		statusIcon2 = (ImageView)findViewById(R.id.status_2);
		leftArrow = (ImageView)findViewById(R.id.ic_left);
		rightArrow = (ImageView)findViewById(R.id.ic_right);
		((TextView)view.findViewById(R.id.label_on)).setText("关闭时间：");
		currRouteView = (TextView)findViewById(R.id.curr_route);
		deviceTypeView.setText(routeController.getDeviceTypeName(deviceType));
		Log.println("=view==="+view+"=on_checkbox===="+onCheckBox+"===off_checkbox=="+offCheckBox);
		inflater = LayoutInflater.from(this);
		totalWheel = ViewUtil.getRouteCount(deviceType);
		// A negative count becomes 0, which builds no routes and matches no case in the switch
		// below.
		if(totalWheel < 0)totalWheel = 0;
		Log.println("===total_wheel==="+totalWheel+"=====door.get_type()==="+deviceType+"==curr_wheel_item="+currPos);
		// Routes are keyed 0 to totalWheel-1. status holds the on/off state, where 1 means on, and
		// the name holds the door name shown as the serial. Empty on and off times mean no on
		// or off time is set yet.
		routes = new HashMap<Integer, OutletRoute>(totalWheel);
		OutletRoute route;
		for(int i=0; i<totalWheel; i++){
			route = new OutletRoute();
			route.setRouteIndex(i);
			// doors uses the same zero-based route keys as routes; a route with no door keeps
			// OutletRoute's defaults.
			Door door = doors.get(i);
			if(door != null){
				route.setStatus(door.getStatus());
				route.set_name(door.getName());
			}
			route.setOffTime("");
			route.setOnTime("");
			routes.put(i, route);
		}
		if(doors != null){
			doors.clear();
			doors = null;
		}
		// Only counts 1 to 3 change the status rows. With 2, row 0 is shown, row 1 is shown
		// right-aligned and row 2 is hidden; any other count leaves the layout as inflated.
		switch(totalWheel){
		case 1:{
			findViewById(R.id.layout_status_1).setVisibility(View.GONE);
			findViewById(R.id.layout_status_2).setVisibility(View.GONE);
			LinearLayout layout = (LinearLayout)findViewById(R.id.layout_status_0);
			layout.setVisibility(View.VISIBLE);
			layout.setGravity(Gravity.CENTER);
		}break;
		case 2:{
			findViewById(R.id.layout_status_0).setVisibility(View.VISIBLE);
			findViewById(R.id.layout_status_2).setVisibility(View.GONE);
			LinearLayout layout = (LinearLayout)findViewById(R.id.layout_status_1);
			layout.setVisibility(View.VISIBLE);
			layout.setGravity(Gravity.RIGHT | Gravity.CENTER_VERTICAL);
		}break;
		case 3:{
			findViewById(R.id.layout_status_0).setVisibility(View.VISIBLE);
			findViewById(R.id.layout_status_1).setVisibility(View.VISIBLE);
			findViewById(R.id.layout_status_2).setVisibility(View.VISIBLE);
		}break;
		default:break;
	}
		// Icon sizes and images need routes filled first, and bindClickListeners registers the
		// receivers and the MainService listener before onNetworkReady sends the first requests.
		updateSlotLayout(currPos);
		updateStatusImages(currPos);
		bindClickListeners();
		onNetworkReady();
	}
	
	/**
	 * Shows the selected route's door name in place of the serial, falling back to the device
	 * serial, then gives the focused icon the focus size and the other two the blur size. For
	 * curr_pos 1, icon 1 gets focus and icons 0 and 2 get blur; a position outside 0 to 2 leaves
	 * all sizes as they were. Every caller passes currPos.
	 */
	public void updateSlotLayout(int curr_pos){
		OutletRoute route = routes.get(currPos);
		String device_sn = route.get_name();
		if(TextUtils.isEmpty(device_sn))
			device_sn = "序列号："+deviceSn;
		deviceSnView.setText(device_sn);
		currRouteView.setText(routeController.getRouteName(currPos));
		LinearLayout.LayoutParams params0 = (LinearLayout.LayoutParams)statusIcon0.getLayoutParams();
		LinearLayout.LayoutParams params1 = (LinearLayout.LayoutParams)statusIcon1.getLayoutParams();
		LinearLayout.LayoutParams params2 = (LinearLayout.LayoutParams)statusIcon2.getLayoutParams();
		switch(curr_pos){
		case 0:{
			params0.width = (int)getResources().getDimension(R.dimen.switch_scene_switch_width_focus);
			params0.height = (int)getResources().getDimension(R.dimen.switch_scene_switch_height_focus);
			statusIcon0.setLayoutParams(params0);
			params1.width = (int)getResources().getDimension(R.dimen.switch_scene_switch_width_blur);
			params1.height = (int)getResources().getDimension(R.dimen.switch_scene_switch_height_blur);
			params2.width = params1.width;
			params2.height = params1.height;
			statusIcon1.setLayoutParams(params1);
			statusIcon2.setLayoutParams(params2);
		}break;
		case 1:{
			params0.width = (int)getResources().getDimension(R.dimen.switch_scene_switch_width_blur);
			params0.height = (int)getResources().getDimension(R.dimen.switch_scene_switch_height_blur);
			statusIcon0.setLayoutParams(params0);
			params2.width = params0.width;
			params2.height = params0.height;
			statusIcon2.setLayoutParams(params2);
			params1.width = (int)getResources().getDimension(R.dimen.switch_scene_switch_width_focus);
			params1.height = (int)getResources().getDimension(R.dimen.switch_scene_switch_height_focus);
			statusIcon1.setLayoutParams(params1);}break;
		case 2:{
			params0.width = (int)getResources().getDimension(R.dimen.switch_scene_switch_width_blur);
			params0.height = (int)getResources().getDimension(R.dimen.switch_scene_switch_height_blur);
			statusIcon0.setLayoutParams(params0);
			params1.width = params0.width;
			params1.height = params0.height;
			statusIcon1.setLayoutParams(params1);
			params2.width = (int)getResources().getDimension(R.dimen.switch_scene_switch_width_focus);
			params2.height = (int)getResources().getDimension(R.dimen.switch_scene_switch_height_focus);
			statusIcon2.setLayoutParams(params2);
		}break;
		default:break;
		}
	}
	
	/**
	 * Redraws every visible icon whatever the argument. A status of 1 is on, and any other value is
	 * off.
	 */
	public void updateStatusImages(int curr_pos){
		// Route 0 is read without a null check, so this relies on totalWheel being at least 1;
		// with totalWheel 2 only icons 0 and 1 are redrawn.
		OutletRoute route = routes.get(0);
		if(route.getStatus() == 1){
			statusIcon0.setImageResource(R.drawable.ic_switch_on);
		}else{
			statusIcon0.setImageResource(R.drawable.ic_switch_off);
		}
		if(totalWheel > 1) {
			route = routes.get(1);
			if(route.getStatus() == 1){
				statusIcon1.setImageResource(R.drawable.ic_switch_on);
			}else{
				statusIcon1.setImageResource(R.drawable.ic_switch_off);
			}
			if(totalWheel > 2) {
				route = routes.get(2);
				if(route.getStatus() == 1){
					statusIcon2.setImageResource(R.drawable.ic_switch_on);
				}else{
					statusIcon2.setImageResource(R.drawable.ic_switch_off);
				}
			}
		}
	}
	
	@Override
	public void onNetworkReady(){
		// Fetches the route's saved schedules from the server with a loading dialog, then asks the
		// router for the live on/off state.
		requestRouteStatus(true);
		broadcastRouteQuery();
	}
	
	public void requestRouteStatus(boolean is_show_dialog){
		if(is_show_dialog)
			showRouterLoading();
		// The result arrives in routeListener, the PowerResponseListener built from this activity.
		routeController.loadSceneList(deviceId, currPos, UserInfo.userId, 8, routeListener);
	}
	
	public void broadcastRouteQuery(){
		// Command 3 carries one byte, the one-based route number; currPos 0 sends {1}. It goes out
		// on the same broadcast action and extra as sendSwitchCommand.
		DoorParcel parcel = new DoorParcel(Character.valueOf('\u1100'));
		parcel.setSn(deviceSn);
		Intent broadCastIntent = new Intent();
		broadCastIntent.setAction("app.sh.iuiot.action_router_request");	
		parcel.setCommand((byte)3);
		parcel.setValue(new byte[] { (byte)(currPos+1)});
		broadCastIntent.putExtra("router_request_parcel", parcel);
		sendBroadcast(broadCastIntent);
	}
	
	@Override
	public void bindClickListeners() {
		registerReceivers();
		setNetworkBarEnabled(true);
		// Registered under this class name; onDestroy removes it by the same key.
		MainService.addListener(SwitchDetails.class.getName(), this);
		// The handler holds this activity and is dropped in onDestroy.
		handler = new SwitchDetailsHandler(this);
		backTitle.setOnClickListener(clickListener);
		// The on checkbox goes through clickListener and onViewClick, while the off checkbox has
		// its own ToggleClickListener.
		onCheckBox.setOnClickListener(clickListener);
		offCheckBox.setOnClickListener(new ToggleClickListener(this));
		onWeek0.setOnClickListener(clickListener);
		onWeek1.setOnClickListener(clickListener);
		onWeek2.setOnClickListener(clickListener);
		onWeek3.setOnClickListener(clickListener);
		onWeek4.setOnClickListener(clickListener);
		onWeek5.setOnClickListener(clickListener);
		onWeek6.setOnClickListener(clickListener);
		// Off weekdays and the off time go to offClickListener, so the weekday and time cases in
		// onViewClick only serve the on section.
		offWeek0.setOnClickListener(offClickListener);
		offWeek1.setOnClickListener(offClickListener);
		offWeek2.setOnClickListener(offClickListener);
		offWeek3.setOnClickListener(offClickListener);
		offWeek4.setOnClickListener(offClickListener);
		offWeek5.setOnClickListener(offClickListener);
		offWeek6.setOnClickListener(offClickListener);
		onTimeView.setOnClickListener(clickListener);
		offTimeView.setOnClickListener(offClickListener);
		statusIcon0.setOnClickListener(clickListener);
		statusIcon1.setOnClickListener(clickListener);
		statusIcon2.setOnClickListener(clickListener);
		// With one route the arrows get no listener, so onViewClick's wrap-around never runs with
		// totalWheel 0 or 1.
		if(totalWheel > 1){
			leftArrow.setOnClickListener(clickListener);
			rightArrow.setOnClickListener(clickListener);
		}
	}
	
	/**
	 * On-time fields are isOnEnabled, getOnTime and getOnWeek; off-time fields are isOffEnabled,
	 * getOffTime and getOffWeek. saveRoute, showTimePicker and toggleWeekDay read the same
	 * pairs, so changing one place means changing all of them.
	 */
	@Override
	public void onCreateHook(){
		// onViewClick calls this after switching to a route that is already loaded, refilling both
		// sections from memory without a request.
		if(routes != null){
			OutletRoute route = routes.get(currPos);
			if(route != null){
				updateStatusImages(currPos);
				onCheckBox.setChecked(route.isOnEnabled());
				onTimeView.setText(route.getOnTime());
				routeController.setWeekDays(route.getOnWeek(), onWeek0, onWeek1, onWeek2, onWeek3, onWeek4, onWeek5, onWeek6);
				offCheckBox.setChecked(route.isOffEnabled());
				offTimeView.setText(route.getOffTime());
				routeController.setWeekDays(route.getOffWeek(), offWeek0, offWeek1, offWeek2, offWeek3, offWeek4, offWeek5, offWeek6);}}
	}
	
	@Override
	public void onNetworkConnected(Context context, Intent intent){
		super.onNetworkConnected(context, intent);
		OutletRoute route;
		// With no routes or no entry for currPos, is_loaded stays false and the reconnect reloads.
		boolean is_loaded = false;
		if(routes != null){
			route = routes.get(currPos);
			// A reconnect reloads from the server only when the current route is not loaded
			// yet.
			if(route != null)is_loaded = route.isLoaded();
		}
		if(!is_loaded)
		     onNetworkReady();
	}
	
	/**
	 * The stored time is split on a colon into hour and minute, so "07:30" opens the picker at 7
	 * and 30. An empty time or a blank hour part opens it at the current hour and minute, and a
	 * blank minute part uses the current minute. A non-blank hour must parse as a decimal integer.
	 */
	public void showTimePicker(View view, final int mode){
		TextView timeView = (TextView)view;
		final OutletRoute route = routes.get(currPos);
		// The picked time goes to RouteTextListener with the text view, mode and route, which
		// decide where it is stored.
		timePicker = new TimePickerHelper(new RouteTextListener(this, timeView, mode, route));
		String time;
		// Mode 1 edits the on time, and any other mode edits the off time.
		if(mode == 1)time = route.getOnTime();
		else time = route.getOffTime();
		int hour, min;
		if(time == null || time.trim().length() == 0){
			hour = DateUtil.getCurrentHour();
			min = DateUtil.getCurrentMinute();
		}else{
			String[] temps = time.split(":");
			if(temps[0] == null || temps[0].trim().length() == 0){
				hour = DateUtil.getCurrentHour();
				min = DateUtil.getCurrentMinute();
			}else{
				hour = Integer.parseInt(temps[0], 10);
				if(temps[1] == null || temps[1].trim().length() == 0){
				      min = DateUtil.getCurrentMinute();
			    }else{
				     min = Integer.parseInt(temps[1], 10);
			    }
			}
		}
		timePicker.showDialog(this, hour, min);
	}
	
	/**
	 * Bit pos of the week byte stands for weekday view pos. With currDays 5 (bits 0 and 2), pos 2
	 * is set, so it is cleared: 5 & (0x7fffffff ^ 4) = 1. With pos 1 it is clear, so it is set: 5
	 * | 2 = 7.
	 */
	public void toggleWeekDay(View view, int pos, int mode) {
		TextView textView = (TextView)view;
		OutletRoute route = routes.get(currPos);
		byte currDays;
		if(mode == 1)currDays = route.getOnWeek();
		else currDays = route.getOffWeek();
		int week = 1 << pos, newWeek;
		// The mask has every bit except pos below the sign bit, so anding with it clears only that
		// day.
		if( (((int)currDays >> pos) & 1) == 1)newWeek = currDays & (0x7fffffff ^ week);
		else newWeek = currDays | week;
		routeController.setWeekDayState(newWeek, textView, pos);
		Log.println("====curr week===" + newWeek + "===pos==" + pos+"===flag==="+mode);
		switch(mode){
		// Mode 0 edits the off weekdays and mode 1 the on weekdays. The isON
		// flag passed to saveRoute must match.
		case 0:route.setOffWeek((byte)(newWeek& 0xff));saveRoute(0, currPos, false, false);break;
		// Only the low eight bits are stored, and the change is saved at once with isScene false.
		case 1:route.setOnWeek((byte)(newWeek& 0xff));saveRoute(0, currPos, false, true);break;
		default:break;
		}
	}
	
	/**
	 * isON picks the on-side fields (scene id, checkbox state, week, time, action 1) or the
	 * off-side fields (the same, action 0). Enabling is refused while
	 * the chosen time is empty.
	 */
	public void saveRoute(final int specialMode, final int pos, final boolean isScene, final boolean isON){
		OutletRoute route = routes.get(pos);
		if(route != null){
			int status, action;
			// These default to the on-side fields and are overwritten in the off branch.
			byte week = route.getOnWeek();
			String time = route.getOnTime();
			int sceneId;
			if(isON){
				sceneId = route.getOnSceneId();
				if (onCheckBox.isChecked()) status = 1;
			    else status = 0;
			    // The route's enabled flag follows the checkbox before the empty-time check, so it
			    // changes even when no request is sent.
			    route.setOnEnabled(onCheckBox.isChecked());
			    action = 1;
			}
			else{
				sceneId = route.getOffSceneId();
				week = route.getOffWeek();
				time = route.getOffTime();
				if (offCheckBox.isChecked()) status = 1;
			    else status = 0;
			    route.setOffEnabled(offCheckBox.isChecked());
			    action = 0;
			}
			if(status == 1 && TextUtils.isEmpty(time))
				showToast("无法启用该情景模式，因为时间为空，请先设置时间");
			else{
				if(time == null)time = "";
				// A stored scene id of 0 goes out as -1; any other id is sent unchanged.
				if(sceneId == 0)sceneId = -1;
				Log.uploadLog(getApplicationContext(), SwitchDetails.class.getName(), "开关详情界面", "请求保存情景模式信息到服务器", "开的情景模式还是关的情景模式："+action+";是否启用："+status+";星期："+week+";时间："+time+";第几路："+pos);
				
				List<BasicNameValuePair> params = new ArrayList<BasicNameValuePair>();
				params.add(new BasicNameValuePair("user_id", UserInfo.userId+""));
				params.add(new BasicNameValuePair("id", sceneId+""));
				params.add(new BasicNameValuePair("status", status+""));
				params.add(new BasicNameValuePair("week", week+""));
				params.add(new BasicNameValuePair("time", time+""));
				params.add(new BasicNameValuePair("route_action", action+""));
				// Routes are sent one-based, so pos 0 goes out as "1".
				params.add(new BasicNameValuePair("route_pos", (pos+1)+""));
				params.add(new BasicNameValuePair("device_id", deviceId+""));
				Log.println("===params===="+params);
				// The reply goes to SaveRouteResponseListener with isON, route, isScene and pos,
				// so it can update the same route and side.
				netClient = new NetClient(SwitchDetails.this, AppSettings.serverAddress+"app-json/app_addupdate_single_scene", new SaveRouteResponseListener(this, isON, route, isScene, pos), params);
			}
		}
	}
	
	/**
	 * Initialised when the activity is constructed, so it is ready before bindClickListeners runs.
	 */
	View.OnClickListener offClickListener = new WeekClickListener(this);

	@Override
    public void onViewClick(View view){
		super.onViewClick(view);
		switch(view.getId()){
		// Only the on checkbox reaches this case, since the off checkbox has its own listener; it
		// saves the on side with isScene true.
		case R.id.enable_checkbox:
			Log.println("====is_checkecd==="+onCheckBox.isChecked());
			saveRoute(0, currPos, true, true);break;
		case R.id.disable_checkbox: saveRoute(0, currPos, true, false);break;
		// Weekday ids that reach here come from the on section, so mode is always 1.
		case R.id.week_0:
			toggleWeekDay(view, 0, 1);
			break;
		case R.id.week_1:
			toggleWeekDay(view, 1, 1);
			break;
		case R.id.week_2:
			toggleWeekDay(view, 2, 1);
			break;
		case R.id.week_3:
			toggleWeekDay(view, 3, 1);
			break;
		case R.id.week_4:
			toggleWeekDay(view, 4, 1);
			break;
		case R.id.week_5:
			toggleWeekDay(view, 5, 1);
			break;
		case R.id.week_6:
			toggleWeekDay(view, 6, 1);
			break;
		case R.id.enable_time_view: showTimePicker(onTimeView, 1);break;
		// toggleRouteStatus flips the stored status before sending, unlike the icon cases below.
		case R.id.status: toggleRouteStatus(currPos);break;
		// The icons ask for the opposite of the stored status without changing it; the image
		// changes only when the router reports the new state.
		case R.id.status_0: toggleSwitch(0);break;
		case R.id.status_1: toggleSwitch(1);break;
		case R.id.status_2: toggleSwitch(2);break;
		case R.id.ic_left:{
			// Wraps around: with totalWheel 3, currPos 0 becomes (0-1+3)%3 = 2.
			currPos = (currPos-1+totalWheel) % totalWheel;
			OutletRoute route = routes.get(currPos);
			updateSlotLayout(currPos);
			// An unloaded route is fetched from the server and router; a loaded one is refilled
			// from memory.
			if(route != null){
				Log.println("====route.is_loaded()=="+route.isLoaded());
				if(!route.isLoaded())
				    onNetworkReady();
				else onCreateHook();
			}
		}break;
		case R.id.ic_right:{
			// With totalWheel 3, currPos 2 becomes (2+1+3)%3 = 0.
			currPos = (currPos+1+totalWheel) % totalWheel;
			OutletRoute route = routes.get(currPos);
			updateSlotLayout(currPos);
			if(route != null){
				Log.println("====route.is_loaded()=="+route.isLoaded());
				if(!route.isLoaded())
				     onNetworkReady();
				else onCreateHook();
			}
		}break;
		default:break;
		}
	}
	
	public void toggleSwitch(int pos){
		int status = routes.get(pos).getStatus();
		Log.println("==on_control_switch==status===000==="+status+"====un status==="+~status);
		byte onOff = 0;
		// Status 0 sends 1 and any other value sends 0.
		if(status == 0)onOff = 1;
		sendSwitchCommand(pos, onOff);
	}
	
	public void toggleRouteStatus(int pos){
		OutletRoute route = routes.get(pos);
		if(route != null){
			byte status = 1;
			switch(route.getStatus()){
			case 0:route.setStatus(1);status = 1;break;
			default:route.setStatus(0);status = 0;break;
			}
			sendSwitchCommand(pos, status);
		}
	}
	
	/**
	 * Command 1 carries two bytes, the one-based route and the wanted status; pos 2 with status 1
	 * sends {3, 1}. Nothing is sent when the route is missing.
	 */
	public void sendSwitchCommand(int pos, byte status){
		OutletRoute route = routes.get(pos);
		if(route != null){
			DoorParcel parcel = new DoorParcel(Character.valueOf('\u1100'));
			parcel.setSn(deviceSn);
			parcel.setCommand((byte)1);
		    byte[] value = new byte[2];
		    value[0] = (byte)((pos+1) & 0xff);
		    value[1] = status;
		    parcel.setValue(value);
		    Log.uploadLog(getApplicationContext(), SwitchDetails.class.getName(), "开关详情界面", "请求控制开关的开或关", "设备序列号："+deviceSn+";第几路："+pos+";开还是关："+status);
			Intent intent = new Intent();
			intent.putExtra("router_request_parcel", parcel);
			intent.setAction("app.sh.iuiot.action_router_request");
			sendBroadcast(intent);
		}
	}
	
	@Override
	public void onRouterFailed(){
		super.onRouterFailed();
	}
	
	public void onRemoteStatusChanged(String deviceSn, byte route, byte onOrOff){
		// Reports for other serials are ignored; the serial is compared without case.
		if(this.deviceSn.equalsIgnoreCase(deviceSn)){
			// The router counts routes from 1, so route 1 updates key 0.
			OutletRoute changedRoute = routes.get(route-1);
			changedRoute.setStatus(onOrOff);
			Log.uploadLog(getApplicationContext(), SwitchDetails.class.getName(), "开关详情界面", "开关的状态发送改变", "设备序列号："+this.deviceSn+";第几路："+route+";开还是关："+onOrOff);
			// updateStatusImages redraws all visible icons whatever the argument.
			updateStatusImages(route-1);
		}
	}
	
	public void handleDeviceParcel(BaseDeviceParcel parcel){
		// Only result 1 with a serial and at least two value bytes is applied: value[0] is the
		// one-based route and value[1] the new status.
		if(parcel.getResult() == 1 && parcel.getSn() != null && parcel.getValue().length >= 2){
			onRemoteStatusChanged(parcel.getSn(), parcel.getValue()[0], parcel.getValue()[1]);
		}
	}
	
	public boolean isSupportedDevice(BaseDeviceParcel parcel){
		// Types 1 to 12 inclusive are accepted; a null parcel or type 13 returns false.
		if(parcel != null && (parcel.getType() == 1 ||
				parcel.getType() == 2 ||
				parcel.getType() == 3 ||
				parcel.getType() == 4 ||
				parcel.getType() == 5 ||
				parcel.getType() == 6 ||
				parcel.getType() == 7 ||
				parcel.getType() == 8 ||
				parcel.getType() == 9 ||
				parcel.getType() == 10 ||
				parcel.getType() == 11 ||
				parcel.getType() == 12))
			return true;
		return false;
	}
	
	public boolean hasRouteWithId(int id){
		if(routes != null){
			// Both scene ids of each route are checked. Scene results toast only when they
			// match a route of this device.
			for(Integer item: routes.keySet()){
				if(routes.get(item).getOffSceneId() == id || routes.get(item).getOnSceneId() == id)
					return true;
			}
			return false;
		}else return false;
	}
	
	@Override
    public void onRouterResponse(Context context, Intent intent){
		String action = intent.getAction();
		// Only the response action is handled; a null parcel or a failed cast throws inside the
		// try and is printed and dropped.
		if(action.equals("app.sh.iuiot.action_router_response")) {
			try {
                BaseParcel parcel = intent.getParcelableExtra("router_response_parcel");
                if (parcel.getCmdType() >= '\u1100') {
                	int cmdType = parcel.getCmdType();
                	switch(cmdType){
                	case '\u1101':{
                		BaseDeviceParcel baseParcel = (BaseDeviceParcel)parcel;
                		Log.println("=="+"type="+baseParcel.getType()+"=="+"cmd=="+baseParcel.getCommand());
                		if(isSupportedDevice(baseParcel)){
                			Log.println("="+"22222"+"="+"type="+baseParcel.getType()+"=="+"cmd=="+baseParcel.getCommand());
                    		switch (baseParcel.getCommand()) {
                            case 2:
                            	handleDeviceParcel(baseParcel);
                            	break;
                    		}
                		}
                	}break;
                	case '\u2000':{
                		SceneParcel sParcel = (SceneParcel)parcel;
                		Log.println("===status=="+parcel.getResult()+"==="+"id==="+sParcel.getSceneNumber());
                		// Result 0 gives a success toast, -2 its own failure text, and anything
                		// else a retry text, each also uploaded to the log.
                		if(hasRouteWithId(sParcel.getSceneNumber())){
                			String content;
                    		if(parcel.getResult() == 0)content = "设置任务成功";
                		    else if(parcel.getResult() == -2)content = "中控机内存不足，设置任务失败";
                			else content = "设置任务失败，请重新设置";
                    		showToast(content);
                    		Log.uploadLog(getApplicationContext(), SwitchDetails.class.getName(), "开关详情界面", "设置情景模式到中控机的结果", content);
                		}
                	}break;
                	case '\u2001':{
                		SceneParcel sParcel = (SceneParcel)parcel;
                		if(hasRouteWithId(sParcel.getSceneNumber())){
                			if(sParcel.getStatus() == 3){
                				String content;
                        		if(parcel.getResult() == 0)content = "关闭任务成功";
                        		else if(parcel.getResult() == -2)content = "关闭的任务不存在，请重新设置";
                    			else content = "关闭任务失败，请重新设置";
                        		showToast(content);
                        		Log.uploadLog(getApplicationContext(), SwitchDetails.class.getName(), "开关详情界面", "设置情景模式到中控机的结果", content);
                			}
                		}
                	}break;
                	default:break;
                	}
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
		}
	}


	@Override
    public void onValuesChanged(int temperture, int humidity){
		super.onValuesChanged(temperture, humidity);
	}

	@Override
    public void onBack(){
		Log.uploadLog(getApplicationContext(), SwitchDetails.class.getName(), "开关详情界面", "退出开关详情界面", null);
		// Starts backClass with request code 2, then finishes this screen.
		Utils.startActivityForResult(this, backClass, 2);
		finish();
	}

	@Override
    protected void onDestroy(){
		// Releases the controller and removes the MainService listener added in bindClickListeners
		// before the base class tears down.
		if(routeController != null){
			routeController.release();
			routeController = null;
		}
		MainService.removeListener(SwitchDetails.class.getName());
		handler = null;
		super.onDestroy();
	}
	
	/**
	 * Initialised at construction, before initViews calls loadSceneList with it.
	 */
	DeviceController.DeviceCallback routeListener = new PowerResponseListener(this);


}
