/*
 * Lets the user edit a start and end time (hour and minute) and a seven-day weekday bitmask for
 * one device route, and then posts them to the server. readIntent loads the device serial, action,
 * route position, both times, the week mask and the push flag from the launching Intent, and
 * initViews renders them. Clicks pass through onViewClick to the time picker or to the weekday
 * toggles. applyTime keeps each time string and its parsed hour and minute fields in step.
 * saveSettings checks both times, refuses a second save while one is pending, and sends every
 * field through NetClient; onDestroy drops the handler and cancels that request.
 */
package app.sh.iuiot.app;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.widget.CheckBox;
import android.widget.RelativeLayout;
import android.widget.TextView;

import app.sh.iuiot.R;
import app.sh.iuiot.control.net.NetClient;
import app.sh.iuiot.model.AppSettings;
import app.sh.iuiot.smarthome.model.table.UserInfo;
import app.sh.iuiot.utils.Log;
import app.sh.iuiot.utils.TimePickerHelper;
import app.sh.iuiot.utils.Utils;

import java.util.ArrayList;
import java.util.Calendar;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class GangedHigh extends BaseActivity {
	
	RelativeLayout jpushLayout;
	CheckBox jpushCheck;
	
	int deviceType;
	
	/**
	 * A value of -1 means no time has been set yet, and showTimePicker then seeds the dialog from
	 * the current clock.
	 */
	int startHour = -1;
	int endHour = -1;
	
	TextView startTimeView;
	TextView endTimeView;
	TextView week0View, week1View, week2View, week3View, week4View, week5View, week6View;
	String startTime, endTime;
	
	int startMinute;
	int endMinute;
	/**
	 * Bit n (0 to 6) set means weekday view n is selected; for example, 5 (binary 101) selects
	 * week_0 and week_2.
	 */
	int weekBits;
	
	final int bufferLimit = 256;
	NetClient netClient;
	Handler gangedHighHandler;
	final String updateTimeUrl = AppSettings.serverAddress+"app-json/appv2_ganged_updatetime";
	/**
	 * True while a save request is pending; in this code only isHandlerReleased clears it.
	 */
	boolean saving;
	String deviceSn;
	int action;
	int routePos = 1;
	
	TimePickerHelper timePicker;
	
	int pickerType = 0;//0: end, 1: start.
	/**
	 * 1 means push is enabled; saveSettings rewrites it from the checkbox.
	 */
	int allowPush = 0;
	 
	@Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }
	
	@Override
	public void initData() {
		// Must run before initViews, which reads deviceType, allowPush, both times and weekBits.
		readIntent();
		setContentView(R.layout.app_smarthhome_ganged_high);
		initViews();
	}
	
	/**
	 * Stores the raw string and parses it as hour:minute in base 10, so "08:30" gives hour 8 and
	 * minute 30. Text without a colon sets both to 0, non-numeric parts throw
	 * NumberFormatException, and null leaves the parsed fields unchanged. The input string is
	 * returned as given.
	 */
	public String applyTime(int pickerType, String time) {
		String timeStr = "";
		
		if (pickerType == 1) {
			startTime = time;
			Log.println("===="+"start_time=="+startTime);
			timeStr = startTime;
			
			if (startTime != null) {
				String[] timeArr = startTime.split(":");
				if (timeArr.length > 1) {
					startHour = Integer.parseInt(timeArr[0], 10);
					startMinute = Integer.parseInt(timeArr[1], 10);
				}else{
					startHour = 0;
					startMinute = 0;
				}
			}
		} else {
			endTime = time;
			Log.println("===="+"end_time=="+endTime);
			timeStr = endTime;
			
			if (endTime != null) {
				String[] timeArr = endTime.split(":");
				if (timeArr.length > 1) {
					endHour = Integer.parseInt(timeArr[0], 10);
					endMinute = Integer.parseInt(timeArr[1], 10);
				} else {
					endHour = 0;
					endMinute = 0;
				}
			}
		}
		
		return timeStr;
	}
	
	public void showStartTime(TextView startTimeView, String startTime) {
		applyTime(1, startTime);
		
		Log.println("======"+"start_hour===="+startHour+",="+"start_minute="+startMinute);
		// The text is rebuilt from the parsed fields with zero padding, so an input of "8:5"
		// displays as "08:05" while startTime keeps "8:5".
		startTimeView.setText((startHour < 10 ? "0"+startHour : startHour)+":"+(startMinute < 10 ? "0"+startMinute : startMinute));
	}
	
	public void showEndTime(TextView endTimeView, String endTime) {
		applyTime(0, endTime);
		Log.println("======"+"end_hour===="+endHour+",="+"end_minute="+endMinute);
		endTimeView.setText((endHour < 10 ? "0"+endHour : endHour)+":"+(endMinute < 10 ? "0"+endMinute : endMinute));
	}
	
	public void readIntent() {
		Intent intent = getIntent();
		if (intent != null) {
			deviceType = intent.getIntExtra("device_type", -1);
			allowPush = intent.getIntExtra("allow_push", 0);
			
			deviceSn = intent.getStringExtra("device_sn");
			action = intent.getIntExtra("action", 1);
			routePos = intent.getIntExtra("route_pos", 1);
			
			startTime = intent.getStringExtra("time1");
			endTime = intent.getStringExtra("time2");
			weekBits = intent.getIntExtra("week", 0);
		}

		System.out.println("===device_sn=="+deviceSn+"=="+"action=="+action+"==route_pos="+routePos+"=="+
				"start_time=="+startTime+"==="+"end_time=="+endTime+"=="+"week=="+weekBits);
	}

	@Override
	public void initViews() {
		super.initViews();
		
		titleName.setText("\u8054\u52a8-\u9ad8\u7ea7");
		operationBtn.setText("\u4fdd\u5b58");
		operationBtn.setCompoundDrawables(null, null, null, null);
		
		startTimeView = (TextView) findViewById(R.id.start_time);
		endTimeView = (TextView) findViewById(R.id.end_time);
		
		week0View = (TextView)findViewById(R.id.week_0);
		week1View = (TextView)findViewById(R.id.week_1);
		week2View = (TextView)findViewById(R.id.week_2);
		week3View = (TextView)findViewById(R.id.week_3);
		week4View = (TextView)findViewById(R.id.week_4);
		week5View = (TextView)findViewById(R.id.week_5);
		week6View = (TextView)findViewById(R.id.week_6);
		
		jpushLayout = (RelativeLayout) findViewById(R.id.layout_jpush);
		jpushCheck = (CheckBox) findViewById(R.id.enable_jpush);
		
		// only these device types offer the push option
		switch (deviceType) {
		case 49:
		case 51:
		case 57:
			jpushLayout.setVisibility(View.VISIBLE);
			jpushCheck.setChecked(allowPush == 1);
			break;
		default:
			break;
		}
		
		bindClickListeners();
		
		// An empty time leaves the view at its layout text and its hour at -1.
		if (!TextUtils.isEmpty(startTime))
			showStartTime(startTimeView, startTime);
		if (!TextUtils.isEmpty(endTime))
			showEndTime(endTimeView, endTime);
		
		// Styles all seven weekday views from the mask that came in the Intent.
		applyWeeks(weekBits, week0View, week1View, week2View, week3View, week4View, week5View, week6View);
	}
	
	@Override
	public void onNetworkReady() {
		super.onNetworkReady();
	}
	
	@Override
	public void bindClickListeners() {
		super.bindClickListeners();
		
		startTimeView.setOnClickListener(clickListener);
		endTimeView.setOnClickListener(clickListener);
		
		week0View.setOnClickListener(clickListener);
		week1View.setOnClickListener(clickListener);
		week2View.setOnClickListener(clickListener);
		week3View.setOnClickListener(clickListener);
		week4View.setOnClickListener(clickListener);
		week5View.setOnClickListener(clickListener);
		week6View.setOnClickListener(clickListener);
		
		// A non-null gangedHighHandler is what isHandlerReleased treats as the screen still being alive.
		gangedHighHandler = new GangedHighHandler(this);
	}

	@Override
	public void onCreateHook() {
		super.onCreateHook();
	}

	@Override
	public void onViewClick(View v) {
		super.onViewClick(v);
		
		switch (v.getId()) {
		case R.id.start_time:
			showTimePicker(1);
			break;
		case R.id.end_time:
			showTimePicker(0);
			break;
		case R.id.week_0: {
			toggleWeekDay(week0View, 0);
		} break;
		case R.id.week_1:{
			toggleWeekDay(week1View, 1);
		} break;
		case R.id.week_2:{
			toggleWeekDay(week2View, 2);
		} break;
		case R.id.week_3:{
			toggleWeekDay(week3View, 3);
		} break;
		case R.id.week_4:{
			toggleWeekDay(week4View, 4);
		} break;
		case R.id.week_5:{
			toggleWeekDay(week5View, 5);
		} break;
		case R.id.week_6: {
			toggleWeekDay(week6View, 6);
		} break;
		default:break;
		}
	}
	
	/**
	 * Flips bit index of weekBits. Clearing ANDs the mask with 0x7fffffff minus that bit, which
	 * also drops bit 31. For example, weekBits 5 with index 2 gives 1, and with index 1 gives 7.
	 * Only the tapped view is restyled.
	 */
	public void toggleWeekDay(TextView tv, int index) {		
		boolean isWeekday = false;
		int i = weekBits >> index;
		int p = i & 1;
		if (p == 1) {
			isWeekday = true;
		} else {
			isWeekday = false;
		}
		
		if (isWeekday) {
			weekBits = (0x7fffffff ^ (1<<index)) & weekBits;
		} else {
			weekBits = weekBits | (1<<index);
		}
		
		updateWeekStyle(tv, index);
		
		Log.println("==============="+"week=="+weekBits);
	}

    
    /**
     * pickerType is stored first so that it holds which end the dialog is editing. The helper is
     * created once and then reused. The current clock is used only while the hour is still -1;
     * after that the dialog reopens at the last stored value.
     */
    public void showTimePicker(int type) {
    	this.pickerType = type;
    	if (timePicker == null) {
        	timePicker = new TimePickerHelper(timePickListener);
    	}
    	if (pickerType == 1) {
    		if (startHour < 0) {
    			Calendar cal = Calendar.getInstance();
    			startHour = cal.get(Calendar.HOUR_OF_DAY);
    			startMinute = cal.get(Calendar.MINUTE);
    		}
    		timePicker.showDialog(this, startHour, startMinute);
    	} else if (pickerType == 0) {
    		if (endHour < 0) {
    			Calendar cal = Calendar.getInstance();
    			endHour = cal.get(Calendar.HOUR_OF_DAY);
    			endMinute = cal.get(Calendar.MINUTE);
    		}
			timePicker.showDialog(this, endHour, endMinute);
    	}
    }

    TimePickerHelper.TimeCallback timePickListener = new TimePickCallback2(this);
	public int setWeek(int weekInt) {
		this.weekBits = weekInt;
		Log.println("=====get_week======"+this.weekBits+",==weekInt=="+weekInt);
		return weekBits;
	}

	/**
	 * Does nothing when week0View is null; otherwise it stores the mask and restyles all seven
	 * views.
	 */
	public void applyWeeks(int weekInt, TextView week0View, TextView week1View,
			TextView week2View, TextView week3View, TextView week4View,
			TextView week5View, TextView week6View) {
		if (week0View != null) {
			int week = setWeek(weekInt);
			Log.println("=====week=="+week);
			
			updateWeekStyle(week0View, 0);
			updateWeekStyle(week1View, 1);
			updateWeekStyle(week2View, 2);
			updateWeekStyle(week3View, 3);
			updateWeekStyle(week4View, 4);
			updateWeekStyle(week5View, 5);
			updateWeekStyle(week6View, 6);
		}
	}
	
	/**
	 * Reads bit weekday of weekBits. A set bit gets the focus colour with white text, and a clear
	 * bit gets the border drawable with the normal week colour.
	 */
	public void updateWeekStyle(TextView tv, int weekday) {
		boolean isWeekday = false;
		int i = weekBits >> weekday;
		int p = i & 1;
		if (p == 1) {
			isWeekday = true;
		} else {
			isWeekday = false;
		}
		
		if (isWeekday) {
			tv.setBackgroundResource(R.color.scene_toggle_focus);
			tv.setTextColor(tv.getResources().getColor(android.R.color.white));
		} else {
			tv.setBackgroundResource(R.drawable.scene_week_border);
			tv.setTextColor(tv.getResources().getColor(R.color.scene_week_normal));
		}
	}
	
	public void saveSettings() {
		// Each missing time stops the save with a toast, so no request is sent.
		if (TextUtils.isEmpty(startTime)) {
			showToast("\u8bf7\u8bbe\u7f6e\u5f00\u59cb\u65f6\u95f4");
			return;
		}
		
		if (TextUtils.isEmpty(endTime)) {
			showToast("\u8bf7\u8bbe\u7f6e\u7ed3\u675f\u65f6\u95f4");
			return;
		}
		
		// A negative mask, meaning bit 31 is set, is sent as 0.
		if (weekBits < 0)
			weekBits = 0;
		
		// A repeat tap while a save is pending is ignored with no message.
		if (!saving) {
			saving = true;
		
			showLoading("\u6b63\u5728\u4fdd\u5b58\uff0c\u8bf7\u7a0d\u5019...");

			ArrayList<NameValuePair> mNameValuePairs = new ArrayList<NameValuePair>(7);
			mNameValuePairs.add(new BasicNameValuePair("user_id", UserInfo.userId + ""));
			mNameValuePairs.add(new BasicNameValuePair("sn", deviceSn));
			mNameValuePairs.add(new BasicNameValuePair("action", action+""));
			mNameValuePairs.add(new BasicNameValuePair("route_pos", routePos+""));
			mNameValuePairs.add(new BasicNameValuePair("time1", startTime == null ? "" : startTime));
			mNameValuePairs.add(new BasicNameValuePair("time2", endTime == null ? "" : endTime));
			mNameValuePairs.add(new BasicNameValuePair("week", weekBits+""));
			// The flag is read from the checkbox even when its layout stays hidden for other
			// device types.
			allowPush = jpushCheck.isChecked() ? 1 : 0;
			mNameValuePairs.add(new BasicNameValuePair("allow_push", allowPush+""));
			
			System.out.println("=save_time=="+"params=="+mNameValuePairs);
			
			// The reference is kept so that onDestroy can cancel the request.
			netClient = new NetClient(this, updateTimeUrl, new SaveTimeCallback(this), mNameValuePairs);
		}
	}

	@Override
	public void onOperationClick() {
		saveSettings();
	}
	
	/**
	 * Returns true once onDestroy has nulled the handler, and clears saving at that point so the
	 * flag is not left set.
	 */
	public boolean isHandlerReleased() {
		boolean isRelease = false;
		if (gangedHighHandler == null) {
			saving = false;
			isRelease = true;
		}
		
		return isRelease;
	}
	
	@Override
	public void onNetworkConnected(Context context, Intent intent) {
		super.onNetworkConnected(context, intent);
	}
	
	@Override
	public void onNetworkDisconnected(Context context, Intent intent) {
		super.onNetworkDisconnected(context, intent);
	}
	
	@Override
	public void onBack() {
		// Opens GangedActivity2 with request code 2 and closes this screen.
		Utils.startActivityForResult(this, GangedActivity2.class, 2);
		finish();
	}
	
	@Override
	protected void onDestroy() {
		// Nulling the handler first makes isHandlerReleased report true from here on, before the
		// pending request is cancelled.
		gangedHighHandler = null;

		if (netClient != null) {
			netClient.cancel();
			netClient = null;
		}
		
		super.onDestroy();
	}
	
}
