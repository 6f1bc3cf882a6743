/*
 * Activity that lets the user choose a start and end time for playback on a device and hands the
 * device back through the application's attribute store. On create it takes the device left under
 * the HCPlayBack key, builds the time options and default range from that device's end time, and
 * starts the camera list request. Tapping a time row opens a wheel picker, and applyPickedTime
 * writes the chosen values into the text view and into the matching NET_DVR_TIME. The play button
 * validates the inputs, stores the device under this class's key and finishes.
 */
package app.sh.iuiot.app.playback;

import android.app.AlertDialog;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnticipateOvershootInterpolator;
import android.widget.BaseExpandableListAdapter;
import android.widget.CheckBox;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import app.sh.iuiot.R;
import app.sh.iuiot.app.BaseActivity;
import app.sh.iuiot.control.MainService;
import app.sh.iuiot.control.ZZGXApplication;
import app.sh.iuiot.control.net.NetClient;
import app.sh.iuiot.custom.smarthome.OperationPopup;
import app.sh.iuiot.model.AppSettings;
import app.sh.iuiot.smarthome.model.table.UserInfo;
import app.sh.iuiot.utils.NetUtils;
import app.sh.iuiot.utils.Utils;

import com.hikvision.netsdk.NET_DVR_TIME;
import com.fenbetec.WheelView;
import com.fenbetec.c;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;

import org.apache.http.message.BasicNameValuePair;

public class HCPlayBackSearch extends BaseActivity {
	/**
	 * Range start; initTimeOptions replaces it, applyPickedTime overwrites it field by field, and
	 * startPlayback copies it onto the device.
	 */
	NET_DVR_TIME startTime;
	NET_DVR_TIME endTime;

	/**
	 * Stays 33 unless restoreDevice replaces it with the stored device's channel type.
	 */
	int deviceType = 33;

	PlaybackAdapter adapter;

	/**
	 * Device restored from the application attributes; startPlayback refuses to continue while it
	 * is null or not marked playing.
	 */
	HCDevice playbackDevice;
	OperationPopup timePicker;
	RelativeLayout startTimeLayout;
	RelativeLayout endTimeLayout;
	TextView startTimeView;
	TextView endTimeView;
	/**
	 * Which of startTimeView or endTimeView the open picker fills; onViewClick sets it before the
	 * picker is shown.
	 */
	TextView pickedTimeView;

	ExpandableListView channelList;
	LayoutInflater inflater;

	ArrayList<HCDevice> devices;
	/**
	 * Channel lists keyed by device id, not list position; the adapter maps a group position to
	 * its device's id to find the children.
	 */
	HashMap<Integer, ArrayList<HCChannel>> channelsByDevice;

	/**
	 * Passed to setPopupWidth each time a picker popup is built.
	 */
	int pickerMode;

	/**
	 * Kept so onDestroy can cancel the request.
	 */
	NetClient netClient;

	final String camerasUrl;

	public HCPlayBackSearch() {
		// Built once at construction from the configured server address.
		camerasUrl = AppSettings.serverAddress + "app-json/family_cameras";
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Must run before initViews, because initTimeOptions reads the restored start and end
		// times.
		this.restoreDevice();
		setContentView(R.layout.layout_hc_playback_search);
		this.initViews();
	}

	public void restoreDevice() {
		try {
			ZZGXApplication app = (ZZGXApplication) getApplication();
			if (app != null) {
				// The device is looked up under HCPlayBack's class name; a value of another type
				// makes the cast throw, and the catch below swallows it.
				Object obj = app.getAttribute(HCPlayBack.class.getName());
				if (obj != null) {
					playbackDevice = (HCDevice) obj;
					startTime = playbackDevice.getStartTime();
					endTime = playbackDevice.getEndTime();
					deviceType = playbackDevice.getChannelType();

					// Marks the device as playing so startPlayback accepts it.
					playbackDevice.setPlaying(true);
				}
				// The attribute is removed whether or not one was found, so a later restore finds
				// nothing.
				app.removeAttribute(HCPlayBack.class.getName());
			}

		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void initViews() {
		super.initViews();
		channelList = (ExpandableListView) findViewById(R.id.listView);
		operationBtn.setVisibility(View.INVISIBLE);
		titleName.setText("通道列表");

		startTimeView = (TextView) findViewById(R.id.txt_start_time);
		endTimeView = (TextView) findViewById(R.id.txt_end_time);
		startTimeLayout = (RelativeLayout) findViewById(R.id.layout_start_time);
		endTimeLayout = (RelativeLayout) findViewById(R.id.layout_end_time);

		channelList.setDividerHeight(0);
		channelList.setSelector(android.R.color.transparent);

		// The inflater must exist before the adapter builds rows, and the time views must be found
		// before initTimeOptions writes their text.
		initInflater();
		initTimeOptions();
		bindClickListeners();
		// Starts the first camera list load, or shows the no-network status.
		this.onRouterFailed();
	}

	@Override
	public void bindClickListeners() {
		super.bindClickListeners();
		// Registers under this class's name; onDestroy removes the same key.
		MainService.addListener(HCPlayBackSearch.class.getName(), this);
		startTimeLayout.setOnClickListener(clickListener);
		endTimeLayout.setOnClickListener(clickListener);

		startTimeLayout.getViewTreeObserver().addOnGlobalLayoutListener(
				new SearchLayoutListener(this));
		findViewById(R.id.btn_play).setOnClickListener(clickListener);
	}

	/**
	 * With no devices it shows the empty status; otherwise it creates the adapter and its
	 * listeners only on the first call and just notifies the adapter afterwards.
	 */
	public void refreshChannelList() {
		if (Utils.sizeOfList(devices) < 1) {
			showStatus(0, null);

			if (adapter != null) {
				adapter.notifyDataSetChanged();
			}
		} else {
			hidePageInfo();

			if (adapter == null) {
				adapter = new PlaybackAdapter();
				channelList.setAdapter(adapter);
				channelList.setSelector(android.R.color.transparent);
				channelList.setDividerHeight(0);
				channelList.setGroupIndicator(null);
				channelList
						.setOnGroupExpandListener(new SearchGroupExpandListener(
								this));
				channelList
						.setOnChildClickListener(new SearchChildClickListener(
								this));
				// Opens the first group (defaultGroup is 0) only once, when the adapter is first
				// attached.
				channelList.expandGroup(defaultGroup);
			} else {
				adapter.notifyDataSetChanged();
			}

		}
	}

	@Override
	public void onRouterFailed() {
		// Without a network no request is made and status 101 is shown.
		if (!NetUtils.isNetworkAvailable(this)) {
			showStatus(101, null);
		} else {
			showStatus(1000, null);
			showLoading("正在加载...");

			ArrayList<BasicNameValuePair> params = new ArrayList<BasicNameValuePair>(
					1);
			params.add(new BasicNameValuePair("user_id", UserInfo.userId + ""));

			// The listener receives the result; the client is kept in netClient for cancellation.
			netClient = new NetClient(this, camerasUrl, new SearchNetListener(
					this), params);
		}
	}

	/**
	 * Code -1 falls into the below-100 branch of showStatus, so a message "timeout" yields the
	 * load-failure text with ",因为：timeout" appended.
	 */
	public void showErrorMessage(String message) {
		showStatus(-1, message);
	}

	/**
	 * Maps a status code to a page message: 101 and 100–199 show the network text, 1000 a loading
	 * text, 0 the no-camera text, 1 hides the page info, 1001 the device-offline text, and every
	 * other code the load-failure text with the optional reason.
	 */
	public void showStatus(int code, String message) {
		switch (code) {
		case 101:
			String networkmsg = getString(R.string.network_not_so_good);
			showPageInfo("Error:" + code + "," + networkmsg, 1);
			break;
		case 1000:
			showPageInfo("正在努力加载...", -1);
			break;
		case 0:
			showPageInfo("您还没有添加室外摄像机", 0);
			break;
		case 1:
			hidePageInfo();
			break;
		case 1001:
			showPageInfo("设备不在线", 2);
			break;
		default:
			// Codes below 100 and from 200 up produce the same failure text; only 100–199 show the
			// network message.
			if (code < 100) {
				showPageInfo(
						"Error:"
								+ code
								+ ",获取室外摄像机失败"
								+ (TextUtils.isEmpty(message) ? "" : (",因为："
										+ message)), 2);
			} else if (code < 200) {
				String netmsg = getString(R.string.network_not_so_good);
				showPageInfo("Error:" + code + "," + netmsg, 1);
			} else {
				showPageInfo(
						"Error:"
								+ code
								+ ",获取室外摄像机失败"
								+ (TextUtils.isEmpty(message) ? "" : (",因为："
										+ message)), 2);
			}
			break;
		}
	}

	@Override
	public void onViewClick(View view) {
		super.onViewClick(view);

		switch (view.getId()) {
		case R.id.layout_start_time:
			// Remember the target view so applyPickedTime knows which time to update.
			pickedTimeView = startTimeView;
			showSelectTimePicker(view);
			break;
		case R.id.layout_end_time:
			pickedTimeView = endTimeView;
			showSelectTimePicker(view);
			break;
		case R.id.btn_play:
			startPlayback();
			break;
		default:
			break;
		}
	}

	/**
	 * Checks run in this order: devices, start text, end text, range order, selected device; the
	 * first failure shows a dialog and returns without storing anything.
	 */
	public void startPlayback() {
		if (Utils.sizeOfList(devices) < 1) {
			showDialog("没有可回放的设备");
			return;
		}
		String time1 = startTimeView.getText().toString();
		if (TextUtils.isEmpty(time1)) {
			showDialog("请选择开始时间");
			return;
		}
		String time2 = endTimeView.getText().toString();
		if (TextUtils.isEmpty(time2)) {
			showDialog("请选择结束时间");
			return;
		}
		System.out.println("time1==" + time1 + ";time2==" + time2);
		// Plain string comparison orders the times only because both texts share the zero-padded
		// year-month-day hour:minute:second layout, e.g. "…-08 …" sorts before "…-10 …" where an
		// unpadded "8" would not. Equal times are rejected too.
		if (time1.compareTo(time2) >= 0) {
			showDialog("开始时间不能大于等于结束时间");
			return;
		}

		if (playbackDevice == null || !playbackDevice.isPlaying()) {
			showDialog("请选择回放通道");
			return;
		}
		// Copies the picked range onto the device before handing it back.
		playbackDevice.setStartTime(startTime);
		playbackDevice.setEndTime(endTime);
		ZZGXApplication app = (ZZGXApplication) getApplication();
		// Stored under this class's name, not HCPlayBack's, so the receiver reads a different key
		// than restoreDevice used.
		app.putAttribute(HCPlayBackSearch.class.getName(), playbackDevice);
		finish();
	}

	/**
	 * Returns 0 for null; NET_DVR_TIME months run 1–12 while Calendar months start at 0, hence the
	 * minus one.
	 */
	public long toMillis(NET_DVR_TIME dvr_time) {
		if (dvr_time == null) {
			return 0;
		}
		// Calendar.set with six fields leaves the current millisecond in place, so the result
		// carries it.
		Calendar curCal = Calendar.getInstance();
		curCal.set(dvr_time.dwYear, dvr_time.dwMonth - 1, dvr_time.dwDay,
				dvr_time.dwHour, dvr_time.dwMinute, dvr_time.dwSecond);
		return curCal.getTimeInMillis();
	}

	/**
	 * Inverse of toMillis: splits epoch millis in the default time zone into fields, adding 1 to
	 * Calendar's 0-based month.
	 */
	public NET_DVR_TIME toDvrTime(long currentTime) {
		Calendar curCal = Calendar.getInstance();
		curCal.setTimeInMillis(currentTime);
		NET_DVR_TIME dvr_time = new NET_DVR_TIME();
		dvr_time.dwYear = curCal.get(Calendar.YEAR);
		System.out.println("");
		dvr_time.dwMonth = curCal.get(Calendar.MONTH) + 1;
		dvr_time.dwDay = curCal.get(Calendar.DAY_OF_MONTH);
		dvr_time.dwHour = curCal.get(Calendar.HOUR_OF_DAY);
		dvr_time.dwMinute = curCal.get(Calendar.MINUTE);
		dvr_time.dwSecond = curCal.get(Calendar.SECOND);
		return dvr_time;
	}

	/**
	 * Same conversion as toMillis but returns the Calendar, or null for null input;
	 * initTimeOptions relies on the null to fall back to now.
	 */
	public Calendar toCalendar(NET_DVR_TIME dvr_time) {
		if (dvr_time == null) {
			return null;
		}
		Calendar curCal = Calendar.getInstance();
		curCal.set(dvr_time.dwYear, (dvr_time.dwMonth - 1), dvr_time.dwDay,
				dvr_time.dwHour, dvr_time.dwMinute, dvr_time.dwSecond);
		return curCal;
	}

	/**
	 * Zero-padded option strings shared by the wheels and by initTimeOptions, which indexes them
	 * to format times; they stay null until initTimeOptions runs, so no picker may open before it.
	 */
	public String[] yearOptions = null;
	public String[] monthOptions = null;
	public String[] dayOptions = null;
	public String[] hourOptions = null;
	public String[] minuteOptions = null;
	public String[] secondOptions = null;

	/**
	 * Builds the option arrays and sets the default range: the end is the restored end time or
	 * now, and the start keeps its own date but takes the end's hour, minute and second.
	 */
	public void initTimeOptions() {
		Calendar cal = toCalendar(endTime);
		if (cal == null) {
			cal = Calendar.getInstance();
		}
		int curYear = cal.get(Calendar.YEAR);
		int curMonth = cal.get(Calendar.MONTH) + 1;
		int curDay = cal.get(Calendar.DAY_OF_MONTH);
		int curHour = cal.get(Calendar.HOUR_OF_DAY);
		int curMinute = cal.get(Calendar.MINUTE);
		int curSecond = cal.get(Calendar.SECOND);
		System.out.println("curDay===" + curDay);

		// Ten years ending at the end time's year: for year Y, index 0 holds Y-9 and index 9 holds
		// Y.
		yearOptions = new String[10];
		for (int i = 0; i < yearOptions.length; i++) {
			yearOptions[i] = (curYear - yearOptions.length + 1 + i) + "";
		}
		monthOptions = new String[] { "01", "02", "03", "04", "05", "06", "07",
				"08", "09", "10", "11", "12" };
		dayOptions = new String[31];
		for (int i = 0; i < dayOptions.length; i++) {
			// Indexes 0–8 become "01"–"09" and index 9 becomes "10", so index i holds day i+1.
			if (i < 9) {
				dayOptions[i] = "0" + (i + 1);
			} else {
				dayOptions[i] = i + 1 + "";
			}
		}
		hourOptions = new String[24];
		for (int i = 0; i < hourOptions.length; i++) {
			// Hours, minutes and seconds equal their index, padded below 10 ("00"–"09").
			if (i < 10) {
				hourOptions[i] = "0" + i;
			} else {
				hourOptions[i] = i + "";
			}
		}
		minuteOptions = new String[60];
		for (int i = 0; i < minuteOptions.length; i++) {
			if (i < 10) {
				minuteOptions[i] = "0" + i;
			} else {
				minuteOptions[i] = i + "";
			}
		}
		secondOptions = new String[60];
		for (int i = 0; i < secondOptions.length; i++) {
			if (i < 10) {
				secondOptions[i] = "0" + i;
			} else {
				secondOptions[i] = i + "";
			}
		}

		// without a stored start time, start one day before the end time
		long startMills = 0;
		if (startTime == null) {
			// 24*60*60*1000 = 86,400,000 ms, well within int range.
			startMills = cal.getTimeInMillis() - 24 * 60 * 60 * 1000;
		} else {
			startMills = toMillis(startTime);
		}
		Calendar startCal = Calendar.getInstance();
		startCal.setTimeInMillis(startMills);
		StringBuilder startBuilder = new StringBuilder();

		// A new object replaces any restored start time; only its year, month and day come from
		// startCal.
		startTime = new NET_DVR_TIME();
		startTime.dwYear = (startCal.get(Calendar.YEAR));
		int month = (startCal.get(Calendar.MONTH) + 1);
		int day = startCal.get(Calendar.DAY_OF_MONTH);
		startTime.dwMonth = (month);
		startTime.dwDay = (day);
		// The clock part comes from the end time, so a restored start at 08:30:00 with an end at
		// 17:00:00 shows 17:00:00 on the start's own date.
		startTime.dwHour = (curHour);
		startTime.dwMinute = (curMinute);
		startTime.dwSecond = (curSecond);
		// Month and day are looked up at value-1 and clock parts at their value, e.g. month 3 maps
		// to monthOptions[2], "03".
		startBuilder.append(startTime.dwYear).append("-").append(monthOptions[month - 1])
				.append("-").append(dayOptions[day - 1]).append(" ")
				.append(hourOptions[curHour]).append(":")
				.append(minuteOptions[curMinute]).append(":")
				.append(secondOptions[curSecond]);
		startTimeView.setText(startBuilder.toString());

		StringBuilder endBuilder = new StringBuilder();

		endBuilder.append(curYear).append("-").append(monthOptions[curMonth - 1])
				.append("-").append(dayOptions[curDay - 1]).append(" ")
				.append(hourOptions[curHour]).append(":")
				.append(minuteOptions[curMinute]).append(":")
				.append(secondOptions[curSecond]);
		endTimeView.setText(endBuilder.toString());

		// A fresh object, so later edits in applyPickedTime change this one rather than the object
		// the device returned from getEndTime.
		endTime = new NET_DVR_TIME();
		endTime.dwYear = (curYear);
		endTime.dwMonth = (curMonth);
		endTime.dwDay = (curDay);
		endTime.dwHour = (curHour);
		endTime.dwMinute = (curMinute);
		endTime.dwSecond = (curSecond);
	}

	/**
	 * Assigned anew each time a picker opens; applyPickedTime reads whichever picker was opened
	 * last.
	 */
	WheelView yearWheel;// 年选择view
	WheelView monthWheel;// 月选择view
	WheelView dayWheel;// 日选择view
	WheelView hourWheel;// 时选择view
	WheelView minuteWheel;// 分选择view
	WheelView secondWheel;// 秒选择view

	/**
	 * Builds a new popup on every call; the wheels start from the current clock time rather than
	 * the text already shown, and the year wheel from its last, newest entry.
	 */
	public void showSelectTimePicker(View atView) {

		timePicker = new OperationPopup(this, R.layout.layout_hc_timepicker,
				R.id.layout_hc_timepicker);
		View contentView = timePicker.contentView;
		timePicker.setPopupWidth(pickerMode);

		Calendar cal = Calendar.getInstance();
		int curYear = cal.get(Calendar.YEAR);
		int curMonth = cal.get(Calendar.MONTH) + 1;
		int curDay = cal.get(Calendar.DAY_OF_MONTH);
		int curHour = cal.get(Calendar.HOUR_OF_DAY);
		int curMinute = cal.get(Calendar.MINUTE);
		int curSecond = cal.get(Calendar.SECOND);

		yearWheel = (WheelView) contentView.findViewById(R.id.yearwheel);
		monthWheel = (WheelView) contentView.findViewById(R.id.monthwheel);
		dayWheel = (WheelView) contentView.findViewById(R.id.daywheel);
		hourWheel = (WheelView) contentView.findViewById(R.id.hourwheel);
		minuteWheel = (WheelView) contentView.findViewById(R.id.minutewheel);
		secondWheel = (WheelView) contentView.findViewById(R.id.secondwheel);
		new AlertDialog.Builder(this).setView(contentView);

		// The numbers handed to each wheel after its option array are positions in that array:
		// curMonth - 1 and curDay - 1 because those arrays start at "01", the clock values as they
		// are because their arrays start at "00".
		yearWheel.a(new c(yearOptions));
		yearWheel.b(yearOptions.length - 1);
		yearWheel.a(true);
		yearWheel.a(new AnticipateOvershootInterpolator());

		monthWheel.a(new c(monthOptions));
		monthWheel.b(curMonth - 1);
		monthWheel.a(true);
		monthWheel.a(new AnticipateOvershootInterpolator());

		dayWheel.a(new c(dayOptions));
		dayWheel.b(curDay - 1);
		dayWheel.a(true);
		dayWheel.a(new AnticipateOvershootInterpolator());

		hourWheel.a(new c(hourOptions));
		hourWheel.b(curHour);
		hourWheel.a(true);
		hourWheel.a(new AnticipateOvershootInterpolator());

		minuteWheel.a(new c(minuteOptions));
		minuteWheel.b(curMinute);
		minuteWheel.a(true);
		minuteWheel.a(new AnticipateOvershootInterpolator());

		secondWheel.a(new c(secondOptions));
		secondWheel.b(curSecond);
		secondWheel.a(true);
		secondWheel.a(new AnticipateOvershootInterpolator());

		// Listener classes 1–6 serve this popup; showTimePickerDialog attaches 7–12 instead.
		yearWheel.a(new SearchWheelListener1(this));
		monthWheel.a(new SearchWheelListener2(this));
		dayWheel.a(new SearchWheelListener3(this));
		hourWheel.a(new SearchWheelListener4(this));
		minuteWheel.a(new SearchWheelListener5(this));
		secondWheel.a(new SearchWheelListener6(this));

		timePicker.showAsDropDown(atView, 0, 5);
	}

	/**
	 * Same wheel setup as showSelectTimePicker, but inside an AlertDialog over a freshly inflated
	 * layout.
	 */
	public void showTimePickerDialog() {
		View contentView = ((LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE))
				.inflate(R.layout.layout_hc_timepicker, null);

		Calendar cal = Calendar.getInstance();
		int curYear = cal.get(Calendar.YEAR);
		int curMonth = cal.get(Calendar.MONTH) + 1;
		int curDay = cal.get(Calendar.DAY_OF_MONTH);
		int curHour = cal.get(Calendar.HOUR_OF_DAY);
		int curMinute = cal.get(Calendar.MINUTE);
		int curSecond = cal.get(Calendar.SECOND);
		yearWheel = (WheelView) contentView.findViewById(R.id.yearwheel);
		monthWheel = (WheelView) contentView.findViewById(R.id.monthwheel);
		dayWheel = (WheelView) contentView.findViewById(R.id.daywheel);
		hourWheel = (WheelView) contentView.findViewById(R.id.hourwheel);
		minuteWheel = (WheelView) contentView.findViewById(R.id.minutewheel);
		secondWheel = (WheelView) contentView.findViewById(R.id.secondwheel);
		AlertDialog.Builder builder = new AlertDialog.Builder(this).setView(contentView);

		yearWheel.a(new c(yearOptions));
		yearWheel.b(yearOptions.length - 1);
		yearWheel.a(true);
		yearWheel.a(new AnticipateOvershootInterpolator());

		monthWheel.a(new c(monthOptions));
		monthWheel.b(curMonth - 1);
		monthWheel.a(true);
		monthWheel.a(new AnticipateOvershootInterpolator());

		dayWheel.a(new c(dayOptions));
		dayWheel.b(curDay - 1);
		dayWheel.a(true);
		dayWheel.a(new AnticipateOvershootInterpolator());

		hourWheel.a(new c(hourOptions));
		hourWheel.b(curHour);
		hourWheel.a(true);
		hourWheel.a(new AnticipateOvershootInterpolator());

		minuteWheel.a(new c(minuteOptions));
		minuteWheel.b(curMinute);
		minuteWheel.a(true);
		minuteWheel.a(new AnticipateOvershootInterpolator());

		secondWheel.a(new c(secondOptions));
		secondWheel.b(curSecond);
		secondWheel.a(true);
		secondWheel.a(new AnticipateOvershootInterpolator());

		yearWheel.a(new SearchWheelListener7(this));
		monthWheel.a(new SearchWheelListener8(this));
		dayWheel.a(new SearchWheelListener9(this));
		hourWheel.a(new SearchWheelListener10(this));
		minuteWheel.a(new SearchWheelListener11(this));
		secondWheel.a(new SearchWheelListener12(this));

		builder.show();
	}

	/**
	 * Joins the six wheel strings as year-month-day hour:minute:second into the picked view, then
	 * parses each base 10 into startTime or endTime. Needs pickedTimeView from onViewClick and
	 * both times from initTimeOptions; a non-numeric wheel value throws NumberFormatException.
	 */
	public void applyPickedTime() {
		StringBuffer sb = new StringBuffer();
		sb.append(String.format("%s-%s-%s", yearWheel.h(), monthWheel.h(),
				dayWheel.h()));
		sb.append(" ");
		sb.append(String.format("%s:%s:%s", hourWheel.h(), minuteWheel.h(),
				secondWheel.h()));
		System.out.println("setTimeView==" + sb.toString());
		pickedTimeView.setText(sb.toString());

		// Views are matched by id; anything other than the start view updates endTime.
		if (pickedTimeView.getId() == startTimeView.getId()) {
			// Leading zeros parse normally, so "08" becomes 8.
			startTime.dwYear = Integer.parseInt(yearWheel.h(), 10);
			startTime.dwMonth = Integer.parseInt(monthWheel.h(), 10);
			startTime.dwDay = Integer.parseInt(dayWheel.h(), 10);

			startTime.dwHour = Integer.parseInt(hourWheel.h(), 10);
			startTime.dwMinute = Integer.parseInt(minuteWheel.h(), 10);
			startTime.dwSecond = Integer.parseInt(secondWheel.h(), 10);
		} else {
			endTime.dwYear = Integer.parseInt(yearWheel.h(), 10);
			endTime.dwMonth = Integer.parseInt(monthWheel.h(), 10);
			endTime.dwDay = Integer.parseInt(dayWheel.h(), 10);

			endTime.dwHour = Integer.parseInt(hourWheel.h(), 10);
			endTime.dwMinute = Integer.parseInt(minuteWheel.h(), 10);
			endTime.dwSecond = Integer.parseInt(secondWheel.h(), 10);
		}
	}

	/**
	 * Created once and reused for every row the adapter inflates.
	 */
	public void initInflater() {
		if (inflater == null) {
			inflater = LayoutInflater.from(this);
		}
	}

	/**
	 * Row views cached through setTag so recycled rows skip findViewById.
	 */
	class GroupHolder {
		TextView title;
		ImageView icon;
	}

	class ChannelHolder {
		TextView nameView;
		CheckBox checkBox;
	}

	int selectedIndex = -1;
	/**
	 * Group expanded when the adapter is first attached.
	 */
	int defaultGroup = 0;

	/**
	 * Groups are the devices in list order; children are the channels stored under each device's
	 * id. Ids are plain positions, which matches hasStableIds returning false.
	 */
	class PlaybackAdapter extends BaseExpandableListAdapter {
		@Override
		public Object getChild(int parentPosition, int childPosition) {
			Object result = null;
			// Returns null when the group is out of range, the map is empty, or the child index is
			// not below the channel list's size.
			if (Utils.sizeOfList(devices) > parentPosition
					&& Utils.sizeOfMap(channelsByDevice) >= 1) {
				int deviceId = devices.get(parentPosition).getId();
				ArrayList<HCChannel> datas = channelsByDevice.get(deviceId);
				if (Utils.sizeOfList(datas) <= childPosition) {
					return result;
				}
				result = datas.get(childPosition);
			}
			return result;
		}

		@Override
		public long getChildId(int groupPosition, int childPosition) {
			return (childPosition);
		}

		@Override
		public View getChildView(int groupPosition, int childPosition,
				boolean isLastChild, View convertView, ViewGroup parent) {
			View view = convertView;
			ChannelHolder holder = null;
			if (view == null) {
				view = inflater.inflate(R.layout.item_hc_playback_child, null);
				holder = new ChannelHolder();
				holder.checkBox = (CheckBox) view.findViewById(R.id.checkBox);
				holder.nameView = (TextView) view.findViewById(R.id.name);
				view.setTag(holder);
			} else {
				holder = (ChannelHolder) view.getTag();
			}
			// Rows whose data is missing are hidden rather than failing.
			if (groupPosition >= getGroupCount()) {
				view.setVisibility(View.GONE);
			} else {
				Object data = getChild(groupPosition, childPosition);

				if (data == null) {
					view.setVisibility(View.GONE);
				} else {
					view.setVisibility(View.VISIBLE);
					HCChannel channel = (HCChannel) data;
					holder.nameView.setText(channel.getName());
					holder.checkBox.setChecked(channel.isEnabled());
					// The checkbox only mirrors the channel's enabled flag and does not take taps
					// itself.
					holder.checkBox.setClickable(false);
				}
			}
			return view;
		}

		@Override
		public int getChildrenCount(int groupPosition) {
			// Zero when the group is out of range or no channels are loaded.
			if (Utils.sizeOfList(devices) <= groupPosition
					|| Utils.sizeOfMap(channelsByDevice) < 1) {
				return 0;
			}
			int deviceId = devices.get(groupPosition).getId();
			return Utils.sizeOfList(channelsByDevice.get(deviceId));
		}

		@Override
		public Object getGroup(int groupPosition) {
			if (Utils.sizeOfList(devices) <= groupPosition) {
				return null;
			}
			return devices.get(groupPosition);
		}

		@Override
		public int getGroupCount() {
			return Utils.sizeOfList(devices);
		}

		@Override
		public long getGroupId(int groupPosition) {
			return (groupPosition);
		}

		@Override
		public View getGroupView(int groupPosition, boolean isExpanded,
				View convertView, ViewGroup parent) {
			View view = convertView;
			GroupHolder holder = null;
			if (view == null) {
				view = inflater.inflate(R.layout.item_hc_playback_head, null);
				holder = new GroupHolder();
				holder.icon = (ImageView) view.findViewById(R.id.ic_left);
				holder.title = (TextView) view.findViewById(R.id.name);
				view.setTag(holder);
			} else {
				holder = (GroupHolder) view.getTag();
			}
			if (groupPosition >= getGroupCount()) {
				view.setVisibility(View.GONE);
			} else {
				Object data = getGroup(groupPosition);
				if (data == null) {
					view.setVisibility(View.GONE);
				} else {
					view.setVisibility(View.VISIBLE);
					HCDevice device = (HCDevice) data;
					// The arrow points down for an expanded device and right for a collapsed one.
					if (isExpanded) {
						holder.icon.setImageResource(R.drawable.ic_item_down);
					} else {
						holder.icon.setImageResource(R.drawable.ic_item_right);
					}
					holder.title.setText(device.getName());
				}
			}
			return view;
		}

		@Override
		public boolean hasStableIds() {
			return false;
		}

		@Override
		public boolean isChildSelectable(int groupPosition, int childPosition) {
			return true;
		}
	}

	@Override
	public void onBack() {
		this.finish();
	}

	@Override
	protected void onDestroy() {
		// Removes the key added in bindClickListeners and cancels any pending camera request
		// before the base teardown.
		MainService.removeListener(HCPlayBackSearch.class.getName());
		if (netClient != null) {
			netClient.cancel();
		}

		super.onDestroy();
	}
}
