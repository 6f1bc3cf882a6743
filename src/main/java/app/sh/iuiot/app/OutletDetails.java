/*
 * Shows one outlet device with several routes. Each route has its on/off state, live power
 * readings, an on and an off weekly schedule, and a monthly electricity chart. The device identity
 * comes from the launching intent, and the first per-route data comes from a map handed over
 * through an application attribute. initViews copies these into routeMap, which holds one
 * OutletRoute per zero-based route index; every display and edit reads and writes that map. Device
 * commands go out as DoorParcel broadcasts on the router request action. Device replies and push
 * messages come back through onRouterResponse and onPushInformation, which update the matching
 * route and redraw it only when it is the one on screen. Schedule, threshold and history changes
 * go to the server through NetClient form requests.
 */
package app.sh.iuiot.app;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Bundle;
import android.os.Handler;
import android.text.Html;
import android.text.InputFilter;
import android.text.InputType;
import android.text.Spanned;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.app.AlertDialog;

import app.sh.iuiot.R;
import app.sh.iuiot.app.smarthome.SwitchDetails;
import app.sh.iuiot.control.MainService;
import app.sh.iuiot.control.ZZGXApplication;
import app.sh.iuiot.control.net.NetClient;
import app.sh.iuiot.control.router.BaseParcel;
import app.sh.iuiot.control.smarthome.DoorParcel;
import app.sh.iuiot.control.smarthome.SceneParcel;
import app.sh.iuiot.control.smarthome.SendCodeParcel;
import app.sh.iuiot.model.AppSettings;
import app.sh.iuiot.smarthome.model.table.Door;
import app.sh.iuiot.smarthome.model.table.OutletPower;
import app.sh.iuiot.smarthome.model.table.OutletRoute;
import app.sh.iuiot.smarthome.model.table.UserInfo;
import app.sh.iuiot.utils.DateUtil;
import app.sh.iuiot.utils.DatePickerHelper;
import app.sh.iuiot.utils.InputeValidate;
import app.sh.iuiot.utils.Log;
import app.sh.iuiot.utils.NumberUtil;
import app.sh.iuiot.utils.TimePickerHelper;
import app.sh.iuiot.utils.Utils;
import app.sh.iuiot.utils.ViewUtil;
import app.sh.iuiot.utils.WeekDialog;

import com.handmark.pulltorefresh.library.PullToRefreshScrollView;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Timer;

import org.achartengine.ChartFactory;
import org.achartengine.chart.PointStyle;
import org.achartengine.model.XYMultipleSeriesDataset;
import org.achartengine.model.XYSeries;
import org.achartengine.renderer.XYMultipleSeriesRenderer;
import org.achartengine.renderer.XYSeriesRenderer;
import org.apache.http.message.BasicNameValuePair;

/**
 * Routes are zero-based inside this class (routeMap keys, currentPosition), while every value sent
 * to the device or server carries the one-based route number (curr_pos + 1) and every reply is
 * converted back by subtracting one.
 */
public class OutletDetails extends BaseActivity {

	ImageView statusButton, leftIcon, rightIcon;
	Button yearMonthButton, clearCountButton, clearHistoryButton;
	/**
	 * The on* and off* views are the same widgets found twice, once inside layout_on and once
	 * inside layout_off, so each group must be looked up from its own parent layout.
	 */
	TextView powerText, wattText, voltText, currentText, maxPowerText,
			currRouteView, totalPowerView, onTimeView,
			offTimeView, onWeek0, onWeek1, onWeek2, onWeek3,
			onWeek4, onWeek5, onWeek6, offWeek0, offWeek1, offWeek2, offWeek3,
			offWeek4, offWeek5, offWeek6;

	CheckBox onEnableCheckBox, offEnableCheckBox;
	PullToRefreshScrollView pullRefreshView;

	final byte cmdCode1 = 100;
	final byte cmdCode2 = 101;
	final byte cmdCode3 = 102;
	final byte cmdCode4 = 103;
	LayoutInflater inflater;
	DeviceController routeHelper;
	/**
	 * Each OutletRoute caches status, raw meter readings, both schedules, the selected chart month
	 * and a loaded flag; the flag decides whether switching routes redraws from the cache or
	 * triggers a full refresh.
	 */
	HashMap<Integer, OutletRoute> routeMap = new HashMap<Integer, OutletRoute>();
	Timer statusTimer;
	Timer powerTimer;
	Timer historyTimer;
	Timer routeTimer;
	int deviceType;
	int deviceId;
	String deviceSn;
	/**
	 * Defaults to OutletActivity and is replaced only when the intent names a class that
	 * Class.forName can resolve; onBack starts whichever class this holds.
	 */
	Class backClass = OutletActivity.class;
	Handler uiHandler;
	/**
	 * Index of the displayed route; the arrow handlers keep it in the range 0 to wheelCount - 1.
	 */
	int currentPosition;
	int wheelCount;
	int routeIndex;
	float totalPower;
	float currentPower;
	RelativeLayout deviceDetailLayout;
	LinearLayout maxPowerLayout, historyLayout;
	/**
	 * Value 1 shows the on icon and any other value the off icon; starting at 2 makes the icon
	 * show off until the device reports its state.
	 */
	int usbState = 2;

	final int requestCode1 = 200;
	final int requestCode2 = 201;
	final int requestCode3 = 202;
	final int requestCode4 = 203;

	/**
	 * Polling periods in milliseconds, for example 3 * 1000 = 3000 ms between status polls.
	 */
	final int statusPollMs = 3 * 1000;
	final int powerPollMs = 8 * 1000;
	final int routePollMs = 15 * 1000;
	final int historyPollMs = 20 * 1000;

	/**
	 * Handed over through an application attribute keyed by the SwitchDetails class name, then
	 * copied into routeMap and released in initViews.
	 */
	HashMap<Integer, Door> doorMap = null;

	DatePickerHelper yearMonthPicker;
	TimePickerHelper timePicker;
	WeekDialog weekDialog;

	/**
	 * Arguments are loaded before super.onCreate so that doorMap, deviceSn, deviceId and
	 * deviceType are already set when the base lifecycle starts; initData tests exactly these
	 * fields.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		loadIntentArgs();
		super.onCreate(savedInstanceState);
	}

	/**
	 * Takes the door map from the application attribute and the device fields from the intent;
	 * each lookup failure is caught and logged, leaving that field at its default so that initData
	 * can reject the screen instead of crashing.
	 */
	public void loadIntentArgs() {
		ZZGXApplication zzgxApplication = (ZZGXApplication) getApplication();
		if (zzgxApplication != null) {
			try {
				Object temp = zzgxApplication
						.getAttribute(SwitchDetails.class.getName());
				if (temp != null)
					doorMap = (HashMap<Integer, Door>) temp;
			} catch (Exception ex) {
				ex.printStackTrace();
			}
			// The attribute is removed even when the cast failed, so the value cannot leak into a
			// later screen.
			zzgxApplication.removeAttribute(SwitchDetails.class.getName());
		}

		// A missing map becomes an empty one, which initData then treats the same as missing by
		// showing the reload dialog.
		if (doorMap == null)
			doorMap = new HashMap<Integer, Door>(0);

		Intent intent = getIntent();
		if (intent != null) {
			try {
				// Negative or absent curr_pos leaves currentPosition at 0, the first route.
				int val = intent.getIntExtra("curr_pos", -1);
				if (val >= 0)
					currentPosition = val;

				// Missing extras yield -1 or null, which fail the deviceId > 0, deviceType > 0 and
				// deviceSn != null checks in initData.
				deviceType = intent.getIntExtra("device_type", -1);
				deviceSn = intent.getStringExtra("device_sn");
				deviceId = intent.getIntExtra("device_id", -1);

				String backClassName = intent
						.getStringExtra("back_class_name");
				if (!TextUtils.isEmpty(backClassName)) {
					try {
						// Class.forName throws for an unknown name; the exception is caught and
						// backClass keeps its default.
						Object obj = Class.forName(backClassName);
						if (obj != null)
							this.backClass = (Class) obj;
					} catch (Exception ex) {
						ex.printStackTrace();
					}
				}
			} catch (Exception ex) {
				ex.printStackTrace();
			}
		}

		Log.uploadLog(getApplicationContext(), OutletDetails.class.getName(),
				"插座详情界面", "进入插座详情界面", null);
	}

	@Override
	public void initData() {
		setNetworkBarEnabled(true);

		setContentView(R.layout.app_smarthome_outlet_details2);
		pullRefreshView = (PullToRefreshScrollView) findViewById(R.id.pull_refresh_scrollview);
		pullRefreshView
				.setOnRefreshListener(new RefreshListener5(OutletDetails.this));

		// routeHelper is created only in this branch, and initViews, showRoute and loadMonthData
		// all depend on it. The else branch shows a non-cancelable dialog whose only way out is
		// its ReloadListener.
		if (doorMap != null && doorMap.size() != 0 && deviceSn != null
				&& deviceId > 0 && deviceType > 0) {
			routeHelper = new DeviceController(this, new DoorListenerAdapter(
					this));
			initViews();
		} else {
			showDialog("", false, new ReloadListener(this));
			commonDialog.setCancelable(false);
		}
	}

	@Override
	public void initViews() {
		super.initViews();
		// The route count is derived from the device type alone; it sizes routeMap and bounds the
		// arrow navigation.
		wheelCount = ViewUtil.getRouteCount(deviceType);
		Log.println("==total_wheel===" + wheelCount);

		inflater = LayoutInflater.from(this);

		powerText = (TextView) findViewById(R.id.text_power);
		wattText = (TextView) findViewById(R.id.text_w);
		voltText = (TextView) findViewById(R.id.text_v);
		currentText = (TextView) findViewById(R.id.text_ma);
		yearMonthButton = (Button) findViewById(R.id.year_month_btn);
		TextView deviceTypeName = (TextView) findViewById(R.id.device_type);
		statusButton = (ImageView) findViewById(R.id.status_btn);

		View onLayoutView = findViewById(R.id.layout_on);

		onEnableCheckBox = (CheckBox) onLayoutView
				.findViewById(R.id.enable_checkbox);
		onTimeView = (TextView) onLayoutView
				.findViewById(R.id.enable_time_view);

		onWeek0 = (TextView) onLayoutView.findViewById(R.id.week_0);
		onWeek1 = (TextView) onLayoutView.findViewById(R.id.week_1);
		onWeek2 = (TextView) onLayoutView.findViewById(R.id.week_2);
		onWeek3 = (TextView) onLayoutView.findViewById(R.id.week_3);
		onWeek4 = (TextView) onLayoutView.findViewById(R.id.week_4);
		onWeek5 = (TextView) onLayoutView.findViewById(R.id.week_5);
		onWeek6 = (TextView) onLayoutView.findViewById(R.id.week_6);

		View offLayoutView = findViewById(R.id.layout_off);

		offEnableCheckBox = (CheckBox) offLayoutView
				.findViewById(R.id.enable_checkbox);
		offTimeView = (TextView) offLayoutView
				.findViewById(R.id.enable_time_view);

		// The off layout reuses the on layout's label id, so its label text is cleared here.
		TextView offLabel = (TextView) offLayoutView.findViewById(R.id.label_on);
		offLabel.setText("");

		offWeek0 = (TextView) offLayoutView.findViewById(R.id.week_0);
		offWeek1 = (TextView) offLayoutView.findViewById(R.id.week_1);
		offWeek2 = (TextView) offLayoutView.findViewById(R.id.week_2);
		offWeek3 = (TextView) offLayoutView.findViewById(R.id.week_3);
		offWeek4 = (TextView) offLayoutView.findViewById(R.id.week_4);
		offWeek5 = (TextView) offLayoutView.findViewById(R.id.week_5);
		offWeek6 = (TextView) offLayoutView.findViewById(R.id.week_6);

		leftIcon = (ImageView) findViewById(R.id.ic_left);
		rightIcon = (ImageView) findViewById(R.id.ic_right);

		currRouteView = (TextView) findViewById(R.id.curr_route);
		clearCountButton = (Button) findViewById(R.id.clear_count_btn);
		clearHistoryButton = (Button) findViewById(R.id.clear_history_btn);

		maxPowerText = (TextView) findViewById(R.id.max_power);
		maxPowerLayout = (LinearLayout) findViewById(R.id.layout_max_power);
		historyLayout = (LinearLayout) findViewById(R.id.layout_history);
		deviceDetailLayout = (RelativeLayout) findViewById(R.id.layout_device_detail);

		// Only device type 68 shows the USB row. updateUsbIcon first draws the off icon from the
		// initial usbState, and requestUsbState asks the device for the real state, which arrives
		// later through handleParcel.
		if (deviceType == 68) {
			findViewById(R.id.layout_usb).setVisibility(View.VISIBLE);
			findViewById(R.id.btn_usb).setOnClickListener(clickListener);

			updateUsbIcon();
			requestUsbState();
		} else {
			findViewById(R.id.layout_usb).setVisibility(View.GONE);
		}

		operationBtn.setVisibility(View.INVISIBLE);
		// Device type 72 hides the counter reset button, the threshold row, the detail block and
		// the history chart.
		if (deviceType == 72) {
			Log.println("========DEVICE_OUTLET_1_TYPE2=======");
			clearCountButton.setVisibility(View.INVISIBLE);
			maxPowerLayout.setVisibility(View.GONE);
			deviceDetailLayout.setVisibility(View.INVISIBLE);
			historyLayout.setVisibility(View.GONE);
		}

		deviceTypeName.setText(routeHelper.getDeviceTypeName(deviceType));

		ScrollView scrollView = pullRefreshView.getRefreshableView();
		titleName.setText("" + deviceSn);

		this.routeMap = new HashMap<Integer, OutletRoute>(wheelCount);

		// Creates an entry for each position 0 to wheelCount - 1 and seeds status and name from
		// doorMap where a door exists. For example, wheelCount 3 with doorMap keys {0, 2} leaves
		// route 1 with default status and no name.
		for (int i = 0; i < wheelCount; i++) {
			OutletRoute route = new OutletRoute();
			route.set_route_pos(i);
			Door door = doorMap.get(i);
			if (door != null) {
				route.set_status(door.get_status());
				route.set_name(door.get_name());
			}

			routeMap.put(i, route);
		}

		// After the copy, doorMap is dropped; everything later reads routeMap only.
		if (doorMap != null) {
			doorMap.clear();
			doorMap = null;
		}

		Log.println("====curr_item===" + currentPosition + "==total======"
				+ wheelCount);

		// Listeners and receivers are registered before the first refresh, so replies to the
		// broadcasts sent by onNetworkReady can be received.
		bindClickListeners();

		onNetworkReady();
	}

	/**
	 * Only status 1 shows the on icon; 0 and any other value show off.
	 */
	public void updateStatusIcon(int status) {
		if (status == 1) {
			statusButton.setImageResource(R.drawable.ic_outlet_scene_btn_on);
		} else {
			statusButton.setImageResource(R.drawable.ic_outlet_scene_btn_off);
		}
	}

	Button testRfButton;

	/**
	 * Makes the test panel visible and attaches its button, auto-test checkbox and interval radio
	 * group to their listener classes.
	 */
	public void setupTestPanel() {
		testRfButton = (Button) findViewById(R.id.test_rf);
		testRfButton.setOnClickListener(new ClearInputClickListener2(this));

		RelativeLayout layoutTest = (RelativeLayout) findViewById(R.id.layout_test);
		layoutTest.setVisibility(View.VISIBLE);

		CheckBox autoTestCheckBox = (CheckBox) findViewById(R.id.auto_test);
		RadioGroup radioGroup = (RadioGroup) findViewById(R.id.test_group);

		autoTestCheckBox.setOnCheckedChangeListener(new PowerSwitchListener(
				OutletDetails.this));
		radioGroup.setOnCheckedChangeListener(new TestTimeListener(
				OutletDetails.this));
	}

	int pollPeriodMs = 1000;
	Timer pollTimer;

	/**
	 * Cancels any earlier poll timer first, so at most one RefreshTask2 timer runs; the first run
	 * has no delay and repeats every pollPeriodMs.
	 */
	public void startPolling() {
		stopPolling();
		pollTimer = new Timer();
		pollTimer.schedule(new RefreshTask2(this), 0, pollPeriodMs);
	}

	/**
	 * A cancelled Timer cannot be rescheduled, which is why startPolling always builds a new one.
	 */
	public void stopPolling() {
		if (pollTimer != null)
			pollTimer.cancel();
	}

	/**
	 * Broadcasts a SendCodeParcel addressed to deviceSn on the same router request action that the
	 * door commands use.
	 */
	public void sendDeviceCode(String code) {
		Intent intent = new Intent();
		intent.setAction("app.sh.iuiot.action_router_request");

		SendCodeParcel sendCodeParcel = new SendCodeParcel('\u1018');
		sendCodeParcel.setIrSn(deviceSn);
		sendCodeParcel.setCode("");

		intent.putExtra("router_request_parcel", sendCodeParcel);
		sendBroadcast(intent);
	}

	/**
	 * Each start method creates a new Timer without cancelling the previous one, so stopAllTimers
	 * must run before starting again or the older timers keep firing.
	 */
	public void startAllTimers() {
		startRouteTimer();
		startStatusTimer();
		startPowerTimer();

		startHistoryTimer();
	}

	public void stopAllTimers() {
		stopPowerTimer();

		stopHistoryTimer();

		stopStatusTimer();
		stopRouteTimer();
	}

	/**
	 * Runs StatusPollTask immediately and then every routePollMs (15 s).
	 */
	public void startRouteTimer() {
		routeTimer = new Timer();
		routeTimer.schedule(new StatusPollTask(this), 0, routePollMs);
	}

	public void stopRouteTimer() {
		if (routeTimer != null)
			routeTimer.cancel();
	}

	/**
	 * Runs RouteSyncTask immediately and then every statusPollMs (3 s).
	 */
	public void startStatusTimer() {
		statusTimer = new Timer();
		statusTimer.schedule(new RouteSyncTask(this), 0, statusPollMs);
	}

	public void stopStatusTimer() {
		if (statusTimer != null)
			statusTimer.cancel();
	}

	/**
	 * Runs ConfigSyncTask immediately and then every powerPollMs (8 s).
	 */
	public void startPowerTimer() {
		powerTimer = new Timer();
		powerTimer.schedule(new ConfigSyncTask(this), 0, powerPollMs);
	}

	public void stopPowerTimer() {
		if (powerTimer != null)
			powerTimer.cancel();
	}

	/**
	 * Runs ControlSyncTask immediately and then every historyPollMs (20 s).
	 */
	public void startHistoryTimer() {
		historyTimer = new Timer();
		historyTimer.schedule(new ControlSyncTask(this), 0, historyPollMs);
	}

	public void stopHistoryTimer() {
		if (historyTimer != null)
			historyTimer.cancel();
	}

	@Override
	public void onNetworkReady() {
		refreshState(true);
	}

	/**
	 * A full refresh has three steps: redraw the cached route, query the device, then fetch the
	 * month's electricity from the server with a loading indicator.
	 */
	public void refreshState(boolean showProgress) {
		showRoute(currentPosition);
		// The zero-based route index is passed as the byte that RouterRequestTask sends after the
		// delay.
		sendSwitchCommand((byte) (currentPosition & 0xFF));
		loadMonthData(true);
	}

	/**
	 * Sends command 0x03 with an empty value to this device, then schedules a RouterRequestTask
	 * carrying the given byte on a one-shot Timer.
	 */
	public void sendSwitchCommand(byte command) {
		Intent intent = new Intent();
		intent.setAction("app.sh.iuiot.action_router_request");

		DoorParcel parcel = new DoorParcel(Character.valueOf('\u1100'));
		parcel.setType((byte) (deviceType & 0xFF));
		parcel.setSn(deviceSn);
		parcel.setCommand((byte) 0x03);
		parcel.setValue(new byte[] {});

		intent.putExtra("router_request_parcel", parcel);
		sendBroadcast(intent);

		// the command itself is sent after a short delay
		new Timer().schedule(new RouterRequestTask(this, command), 500L);
	}

	/**
	 * Looks up the route or creates an entry with defaultPower status, then shows its readings.
	 * Raw values are scaled here: power / 100, current power / 10 and voltage / 10, while current
	 * is shown unscaled. For example, a raw power of 1234 is shown as NumberUtil.format(12.34).
	 */
	public void showRoute(int curr_pos) {
		OutletRoute route = new OutletRoute();
		if (this.routeMap == null) {
			route.set_status(defaultPower(curr_pos));
			routeMap.put(curr_pos, route);
		} else {
			route = routeMap.get(curr_pos);
			if (route == null) {
				route = new OutletRoute();

				route.set_status(defaultPower(curr_pos));
				routeMap.put(curr_pos, route);
			}
		}

		powerText.setText(NumberUtil.format((route.get_power() / 100.0f))
				+ "");

		wattText.setText(NumberUtil.format((route.get_curr_power() / 10.0f)) + "");
		voltText.setText(NumberUtil.format((route.get_curr_v() / 10.0f)) + "");
		currentText.setText(route.get_curr_am() + "");

		Spanned maxT = Html.fromHtml(route.get_max_power() + "");
		maxPowerText.setText(maxT);

		updateStatusIcon(route.get_status());

		onEnableCheckBox.setChecked(route.is_enable());
		offEnableCheckBox.setChecked(route.is_disable());

		// Null schedule times are replaced with "" inside the route itself, so later readers such
		// as pickTime and saveRouteSchedule get an empty string.
		if (route.get_enable_time() == null)
			route.set_enable_time("");
		Log.println("==route.get_enable_time()==" + route.get_enable_time());
		onTimeView.setText(route.get_enable_time());

		routeHelper.showWeekDays(route.get_enable_week(), onWeek0, onWeek1, onWeek2,
				onWeek3, onWeek4, onWeek5, onWeek6);

		if (route.get_disable_time() == null)
			route.set_disable_time("");
		String str = route.get_name();
		if (TextUtils.isEmpty(str))
			str = "";

		// The route label is taken from currentPosition rather than the argument; callers pass
		// currentPosition or an index already checked to equal it.
		currRouteView.setText(routeHelper.getRouteName(currentPosition));

		TextView textView = (TextView) findViewById(R.id.route_name);
		textView.setText(str);

		offTimeView.setText(route.get_disable_time());

		routeHelper.showWeekDays(route.get_disable_week(), offWeek0, offWeek1, offWeek2,
				offWeek3, offWeek4, offWeek5, offWeek6);

		// A year of 0 or less marks a route whose chart month was never chosen, so it defaults to
		// the current month.
		if (route.get_year() <= 0)
			fillCurrentMonth(route);

		// The month is zero-based, as in Calendar.MONTH, so 1 is added for display; month index 0
		// shows as 1.
		Spanned yearMonth = Html.fromHtml(route.get_year() + ""
				+ (route.get_month() + 1) + "");
		yearMonthButton.setText(yearMonth);

		Log.println("====month's days===="
				+ DateUtil.getDaysOfMonth(route.get_year(),
						route.get_month() + 1));

		// The chart is rebuilt on every showRoute call, including each live reading update for the
		// visible route.
		drawMonthChart(route);
	}

	/**
	 * Registers the receivers and the MainService listener (removed again in onDestroy), creates
	 * the UI handler and attaches the view listeners.
	 */
	@Override
	public void bindClickListeners() {
		registerReceivers();
		backTitle.setOnClickListener(clickListener);
		MainService.addListener(OutletDetails.class.getName(), this);

		uiHandler = new OutletDetailsHandler(this);

		statusButton.setOnClickListener(clickListener);
		clearCountButton.setOnClickListener(clickListener);
		clearHistoryButton.setOnClickListener(clickListener);
		maxPowerLayout.setOnClickListener(clickListener);

		yearMonthButton.setOnClickListener(clickListener);
		onEnableCheckBox.setOnClickListener(clickListener);
		// The off checkbox goes through ApplyClickListener, while the on checkbox goes through the
		// shared clickListener and thus onViewClick.
		offEnableCheckBox.setOnClickListener(new ApplyClickListener(
				OutletDetails.this));

		onWeek0.setOnClickListener(clickListener);
		onWeek1.setOnClickListener(clickListener);
		onWeek2.setOnClickListener(clickListener);
		onWeek3.setOnClickListener(clickListener);
		onWeek4.setOnClickListener(clickListener);
		onWeek5.setOnClickListener(clickListener);
		onWeek6.setOnClickListener(clickListener);

		// The off weekday views share ids week_0 to week_6 with the on views, so they are routed
		// to a separate listener; the week cases in onViewClick therefore apply to the on schedule
		// only.
		offWeek0.setOnClickListener(otherClickListener);
		offWeek1.setOnClickListener(otherClickListener);
		offWeek2.setOnClickListener(otherClickListener);
		offWeek3.setOnClickListener(otherClickListener);
		offWeek4.setOnClickListener(otherClickListener);
		offWeek5.setOnClickListener(otherClickListener);
		offWeek6.setOnClickListener(otherClickListener);

		onTimeView.setOnClickListener(clickListener);
		offTimeView.setOnClickListener(otherClickListener);

		// The arrows get no listener when there is a single route, so navigation is impossible
		// there.
		if (wheelCount > 1) {
			leftIcon.setOnClickListener(clickListener);
			rightIcon.setOnClickListener(clickListener);
		}

	}

	/**
	 * Sends command 0x01 with value bytes {one-based route, newValue}. For example,
	 * currentPosition 2 and status 1 give {3, 1}.
	 */
	public void sendRouteCommand(byte newValue) {
		Intent intent = new Intent();
		intent.setAction("app.sh.iuiot.action_router_request");

		DoorParcel parcel = new DoorParcel();
		parcel.setCmdType('\u1100');
		parcel.setCommand((byte) 0x01);
		parcel.setType((byte) (deviceType & 0xFF));
		parcel.setSn(deviceSn);
		parcel.setValue(new byte[] { (byte) ((currentPosition + 1) & 0xFF),
				newValue });

		intent.putExtra("router_request_parcel", parcel);
		sendBroadcast(intent);
	}

	/**
	 * Supplies the initial status for entries that showRoute creates on demand.
	 */
	public int defaultPower(int curr_pos) {
		int power = 0;

		return power;
	}

	View.OnClickListener otherClickListener = new WeekClickListener(this);

	int queryDeviceCount = 0;

	boolean queryRunning;

	/**
	 * Opens a time picker for the on time (item 1) or the off time (any other item), prefilled
	 * from the stored "HH:mm" string. An empty string, or an empty hour part, falls back to the
	 * current time, and an empty minute part falls back to the current minute. For example,
	 * "07:30" opens at 7 and 30.
	 */
	public void pickTime(View view, final int item) {

		final TextView textView = (TextView) view;
		final OutletRoute route = routeMap.get(currentPosition);

		timePicker = new TimePickerHelper(new TextChangeListener(
				OutletDetails.this, textView, item, route));

		String timeString = "";
		if (item == 1)
			timeString = route.get_enable_time();
		else
			timeString = route.get_disable_time();

		int hour, minute;
		if (timeString == null || timeString.trim().length() == 0) {
			hour = DateUtil.getHour();
			minute = DateUtil.getMinute();
		} else {
			String[] items = timeString.split(":");
			if (items[0] == null || items[0].trim().length() == 0) {
				hour = DateUtil.getHour();
				minute = DateUtil.getMinute();
			} else {
				hour = Integer.parseInt(items[0], 10);
				if (items[1] == null || items[1].trim().length() == 0)
					minute = DateUtil.getMinute();
				else
					minute = Integer.parseInt(items[1], 10);
			}
		}

		timePicker.show(OutletDetails.this, hour, minute);
	}

	/**
	 * Flips bit `variable` of the schedule's weekday mask. For example, mask 5 (binary 101) with
	 * variable 2 clears to 1, and with variable 1 sets to 7. The new mask updates the tapped view,
	 * is stored as its low byte and is saved at once.
	 */
	public void toggleWeekDay(View v, int variable, int item) {
		TextView textView = (TextView) v;
		OutletRoute route = routeMap.get(currentPosition);

		int week = 0;
		if (item == 1)
			week = route.get_enable_week();
		else
			week = route.get_disable_week();

		// Reads the current state of that day's bit before flipping it.
		boolean isSet = ((week >> variable) & 1) == 1;

		if (isSet) {
			week &= (0x7FFFFFFF ^ (1 << variable));
		} else {
			week |= (1 << variable);
		}

		routeHelper.setWeekDayState(week, textView, variable);
		Log.println(week + "===pos==" + variable + "===flag===" + item);

		// Item 0 stores and saves the off schedule, item 1 the on schedule; any other item only
		// updates the view.
		switch (item) {
		case 0:
			route.set_disable_week((byte) (week & 0xFF));
			saveRouteSchedule(0, currentPosition, false, false);
			break;
		case 1:
			route.set_enable_week((byte) (week & 0xFF));
			saveRouteSchedule(0, currentPosition, false, true);
			break;

		default:
			break;
		}
	}

	/**
	 * Opens a year-month picker at the route's stored month (defaulting to today) with day 1;
	 * DateSelectListener receives the chosen date for this route.
	 */
	public void showMonthPicker() {
		final OutletRoute route = routeMap.get(currentPosition);

		if (route.get_year() <= 0)
			fillCurrentMonth(route);

		yearMonthPicker = new DatePickerHelper(new DateSelectListener(
				OutletDetails.this, route));

		Log.println("===year==" + route.get_year() + "===month==="
				+ route.get_month());
		yearMonthPicker.show(OutletDetails.this,
				route.get_year(), route.get_month(),
				1);
	}

	/**
	 * Saves the on schedule (sceneEnable true, action 1) or the off schedule (action 0) of one
	 * route to the server. The checkbox state is copied into the route before validation, so it
	 * stays changed even when the save is refused.
	 */
	public void saveRouteSchedule(int scene, int curr_pos, boolean notChangeUi,
			boolean sceneEnable) {
		byte week = 0;
		String time = null;
		boolean enable = false;
		int sceneId = 0;
		int action = 0;

		OutletRoute route = routeMap.get(curr_pos);
		if (route == null)
			return;

		// The on schedule's week and time are the defaults; the else branch overwrites them with
		// the off schedule's values.
		week = route.get_enable_week();
		time = route.get_enable_time();

		if (sceneEnable) {
			sceneId = route.get_enable_scene_id();
			enable = onEnableCheckBox.isChecked();

			route.set_enable(onEnableCheckBox.isChecked());
			action = 1;
		} else {
			sceneId = route.get_disable_scene_id();
			week = route.get_disable_week();
			time = route.get_disable_time();
			enable = offEnableCheckBox.isChecked();

			route.set_disable(offEnableCheckBox.isChecked());
			action = 0;
		}

		// An enabled schedule with no time is refused with a toast and no request; a disabled one
		// may be sent with an empty time.
		if (enable == true && TextUtils.isEmpty(time)) {
			showToast("无法启用该情景模式，因为时间为空，请先设置时间");
		} else {
			if (time == null)
				time = "";
			// A scene id of 0 is sent as -1.
			if (sceneId == 0)
				sceneId = -1;

			ArrayList<BasicNameValuePair> params = new ArrayList<BasicNameValuePair>();
			params.add(new BasicNameValuePair("user_id", UserInfo.userId + ""));
			params.add(new BasicNameValuePair("id", sceneId + ""));
			params.add(new BasicNameValuePair("status", (enable ? 1 : 0) + ""));
			params.add(new BasicNameValuePair("week", week + ""));
			params.add(new BasicNameValuePair("time", time));

			params.add(new BasicNameValuePair("route_action", action + ""));
			params.add(new BasicNameValuePair("route_pos", (curr_pos + 1) + ""));
			params.add(new BasicNameValuePair("device_id", deviceId + ""));

			Log.uploadLog(getApplicationContext(),
					OutletDetails.class.getName(), "插座详情界面", "", route.get_name() + ""
							+ deviceSn + "" + week + "" + time + ""
							+ curr_pos + "" + (enable ? 1 : 0) + ""
							+ action);

			Log.println("===params====" + params);
			String urlStr = AppSettings.serverAddress
					+ "app-json/app_addupdate_single_scene";

			// The client is kept so onDestroy can cancel it; a new save replaces the reference.
			// SaveSceneCallback receives the route, its index and notChangeUi to apply the
			// server's reply.
			sceneRequestClient = new NetClient(OutletDetails.this, urlStr,
					new SaveSceneCallback(this, sceneEnable, route, notChangeUi,
							curr_pos), params);
		}
	}

	/**
	 * super.onViewClick runs first, then the view id selects the action.
	 */
	@Override
	public void onViewClick(View v) {
		super.onViewClick(v);

		OutletRoute route = null;

		switch (v.getId()) {
		case R.id.week_0:
			toggleWeekDay(v, 0, 1);
			break;
		case R.id.week_1:
			toggleWeekDay(v, 1, 1);
			break;
		case R.id.week_2:
			toggleWeekDay(v, 2, 1);
			break;
		case R.id.week_3:
			toggleWeekDay(v, 3, 1);
			break;
		case R.id.week_4:
			toggleWeekDay(v, 4, 1);
			break;
		case R.id.week_5:
			toggleWeekDay(v, 5, 1);
			break;
		case R.id.week_6:
			toggleWeekDay(v, 6, 1);
			break;
		case R.id.status_btn:
			toggleStatus();
			break;

		case R.id.ic_left:
			// Adding wheelCount keeps the dividend non-negative before the modulo. For example,
			// with 3 routes, 0 goes to (0 - 1 + 3) % 3 = 2, and on the right arrow 2 goes to (2 +
			// 1 + 3) % 3 = 0.
			currentPosition = (currentPosition - 1 + wheelCount) % wheelCount;
			route = routeMap.get(currentPosition);
			currRouteView.setText(routeHelper.getRouteName(currentPosition));
			if (route != null) {
				Log.println("====route.is_loaded()==" + route.is_loaded());
				// A loaded route redraws from the cache; otherwise onNetworkReady queries the
				// device and the server for it.
				if (route.is_loaded()) {
					showRoute(currentPosition);
				} else {
					onNetworkReady();
				}
			}
			break;
		case R.id.ic_right:
			currentPosition = (currentPosition + 1 + wheelCount) % wheelCount;

			route = routeMap.get(currentPosition);

			currRouteView.setText(routeHelper.getRouteName(currentPosition));
			if (route != null) {
				Log.println("====route.is_loaded()==" + route.is_loaded());
				if (route.is_loaded()) {
					showRoute(currentPosition);
				} else {
					onNetworkReady();
				}
			}
			break;

		case R.id.enable_time_view:
			pickTime(onTimeView, 1);
			break;

		// Saves the on schedule with notChangeUi true after the checkbox toggles.
		case R.id.enable_checkbox:
			Log.println("====is_checkecd===" + onEnableCheckBox.isChecked());
			saveRouteSchedule(0, currentPosition, true, true);

			break;
		case R.id.disable_checkbox:
			saveRouteSchedule(0, currentPosition, true, false);

			break;

		case R.id.layout_disable_time:
			pickTime(offTimeView, 0);
			break;

		case R.id.year_month_btn:
			showMonthPicker();
			break;

		// The counter reset runs only after confirmation, through ToggleOnCallback.
		case R.id.clear_count_btn:
			showDialog("", new ToggleOnCallback(this));
			break;

		// Tapping the threshold row opens the threshold edit dialog built by onDataLoaded.
		case R.id.layout_max_power:
			onDataLoaded();
			break;

		case R.id.clear_history_btn:
			showDialog("", new ToggleOffCallback(this));
			break;

		// Sends command 0x17 with 2 when the USB state is 1 and with 1 otherwise. The icon is not
		// changed here; it follows the device's reply through handleParcel.
		case R.id.btn_usb:
			Intent intent = new Intent();
			intent.setAction("app.sh.iuiot.action_router_request");

			DoorParcel parcel = new DoorParcel();
			parcel.setCmdType('\u1100');
			parcel.setCommand((byte) 0x17);
			parcel.setType((byte) (deviceType & 0xFF));
			parcel.setSn(deviceSn);
			parcel.setValue(new byte[] { (byte) (usbState == 1 ? 2 : 1) });

			intent.putExtra("router_request_parcel", parcel);
			sendBroadcast(intent);
			break;

		default:
			break;
		}
	}

	/**
	 * Status 0 becomes 1, and any other value becomes 0. The route is updated before the device
	 * confirms, while the icon changes only when a status reply arrives or the route is redrawn.
	 */
	public void toggleStatus() {
		OutletRoute route = routeMap.get(currentPosition);
		if (route != null) {
			byte status = (byte) ((route.get_status() == 0) ? 1 : 0);
			route.set_status(status);

			this.sendRouteCommand(status);
		}
	}

	/**
	 * Sends command 0x08 with an empty value; the times argument is written only to the uploaded
	 * log.
	 */
	public void queryDeviceStatus(int times) {
		Intent intent = new Intent();
		intent.setAction("app.sh.iuiot.action_router_request");

		Log.uploadLog(getApplicationContext(), OutletDetails.class.getName(),
				"插座详情界面", "", deviceSn + "" + deviceSn + "" + times);

		DoorParcel parcel = new DoorParcel(Character.valueOf('\u1100'));
		parcel.setType((byte) (deviceType & 0xFF));
		parcel.setSn(deviceSn);
		parcel.setCommand((byte) 0x08);
		parcel.setValue(new byte[] {});

		intent.putExtra("router_request_parcel", parcel);
		sendBroadcast(intent);
	}

	NetClient sceneRequestClient, clearHistoryClient, maxPowerClient;

	/**
	 * Shows a loading dialog and asks the server to clear this route's electricity history, using
	 * the one-based route number; ClearHistoryCallback gets the zero-based index.
	 */
	public void clearHistory(int pos) {
		showLoading("正在清空历史记录...");
		Log.uploadLog(getApplicationContext(), OutletDetails.class.getName(),
				"插座详情界面", "", deviceSn + "" + deviceSn + "" + pos);
		ArrayList<BasicNameValuePair> params = new ArrayList<BasicNameValuePair>();
		params.add(new BasicNameValuePair("user_id", UserInfo.userId + ""));
		params.add(new BasicNameValuePair("device_type", deviceType + ""));
		params.add(new BasicNameValuePair("sn", deviceSn));
		params.add(new BasicNameValuePair("route_pos", (pos + 1) + ""));

		String urlStr = AppSettings.serverAddress
				+ "app-json/app_clear_deviceelect";
		clearHistoryClient = new NetClient(this, urlStr,
				new ClearHistoryCallback(this, pos), params);
	}

	/**
	 * Builds a non-cancelable dialog for editing the route's power threshold. The route and index
	 * are captured when it opens and passed to ThresholdClickListener, and since the dialog cannot
	 * be cancelled the displayed route cannot change while it is open.
	 */
	@Override
	public void onDataLoaded() {
		dismissDialog();

		final OutletRoute route = routeMap.get(currentPosition);
		final int curr_pos = currentPosition;

		if (route == null)
			return;

		dialogBuilder = new AlertDialog.Builder(this);
		View layout = inflater.inflate(R.layout.app_room_add_or_change_info,
				null);

		dialogBuilder.setView(layout);

		final EditText nameEdit = (EditText) layout.findViewById(R.id.name);
		final TextView errView = (TextView) layout.findViewById(R.id.err);
		TextView title = (TextView) layout.findViewById(R.id.title);
		TextView inputHint = (TextView) layout.findViewById(R.id.input_hint);
		Button cancel = (Button) layout.findViewById(R.id.cancel);
		Button sure = (Button) layout.findViewById(R.id.sure);

		title.setText("");
		nameEdit.setText("");
		// The field is prefilled with the current threshold so that the user edits it rather than
		// typing from scratch.
		nameEdit.setText(route.get_max_power() + "");
		inputHint.setText("");
		errView.setVisibility(View.GONE);

		// ThresholdInputFilter and the number input type restrict what the field accepts.
		nameEdit.setFilters(new InputFilter[] { new ThresholdInputFilter(
				OutletDetails.this) });

		nameEdit.setInputType(InputType.TYPE_CLASS_NUMBER);
		cancel.setOnClickListener(new SaveClickListener(OutletDetails.this,
				nameEdit));
		sure.setOnClickListener(new ThresholdClickListener(OutletDetails.this,
				nameEdit, errView, route, curr_pos));

		promptDialog = dialogBuilder.create();
		promptDialog.setCancelable(false);
		promptDialog.show();
	}

	/**
	 * Negative indices are ignored. Otherwise the threshold goes to the server and, without
	 * waiting for that reply, to the device through sendMaxPower.
	 */
	public void setMaxPower(int curr_pos, short power) {
		if (curr_pos < 0)
			return;

		Log.uploadLog(getApplicationContext(), OutletDetails.class.getName(),
				"插座详情界面", "", deviceSn + "" + deviceSn + "" + curr_pos + ""
						+ power);
		showLoading("正在设置警戒阀值...");
		ArrayList<BasicNameValuePair> listData = new ArrayList<BasicNameValuePair>(4);
		listData.add(new BasicNameValuePair("user_id", UserInfo.userId + ""));
		listData.add(new BasicNameValuePair("device_id", deviceId + ""));
		listData.add(new BasicNameValuePair("route_pos", (curr_pos + 1) + ""));
		listData.add(new BasicNameValuePair("value", power + ""));

		String urlStr = AppSettings.serverAddress
				+ "app-json/app_set_deviceelectmax";
		maxPowerClient = new NetClient(this, urlStr, new ThresholdResultCallback(
				OutletDetails.this), listData);

		sendMaxPower(power, curr_pos);
	}

	/**
	 * Sends command 0x0B with nine value bytes: the one-based route, then power * 10 as two bytes
	 * from Utils.shortToBytes, then six zero bytes. For example, power 220 is sent as 2200, and
	 * only the low 16 bits of the product are kept.
	 */
	public void sendMaxPower(int power, int curr_pos) {
		Intent intent = new Intent();
		intent.setAction("app.sh.iuiot.action_router_request");

		DoorParcel parcel = new DoorParcel(Character.valueOf('\u1100'));

		parcel.setType((byte) (deviceType & 0xFF));
		parcel.setSn(deviceSn);
		parcel.setCommand((byte) 0x0B);

		byte[] values = Utils.shortToBytes((short) (power * 10 & 0xFFFF));
		byte[] val = new byte[1 + 2 + 6];
		val[0] = (byte) ((curr_pos + 1) & 0xFF);
		val[1] = values[0];
		val[2] = values[1];

		parcel.setValue(val);

		intent.putExtra("router_request_parcel", parcel);
		sendBroadcast(intent);
	}

	/**
	 * Sets the route to the current year and zero-based month, the form that showRoute,
	 * showMonthPicker and loadMonthData expect.
	 */
	public void fillCurrentMonth(OutletRoute route) {
		Calendar today = Calendar.getInstance();
		route.set_year(today.get(Calendar.YEAR));
		route.set_month(today.get(Calendar.MONTH));
	}

	/**
	 * When the router request fails, the month data is still loaded from the server.
	 */
	@Override
	public void onRouterFailed() {
		loadMonthData(true);
	}

	/**
	 * Fetches the electricity data for the current route's chart month from the server, falling
	 * back to a temporary route set to the current month when no entry exists. The date is built
	 * as year-MM-01, so month index 2 gives "-03-01" after the year. The result goes to
	 * loadCallback.
	 */
	public void loadMonthData(boolean showProgress) {
		OutletRoute route = null;
		Log.println("==curr_wheel_item==="
				+ currentPosition);
		if (routeMap != null) {
			if (routeMap.get(currentPosition) != null) {
				route = routeMap.get(currentPosition);

				if (route != null && !route.is_loaded()) {
				}
			}
		}

		if (showProgress)
			showLoading(getString(R.string.router_loading_label));

		if (route == null)
			route = new OutletRoute();

		if (route.get_year() <= 0)
			fillCurrentMonth(route);

		String query_date = route.get_year() + "-"
				+ DateUtil.formatTwoDigits(route.get_month() + 1)
				+ "-" + "01";

		routeHelper.loadElectricity(deviceType, currentPosition, deviceSn,
				UserInfo.userId, query_date, loadCallback);
	}

	public void checkRoute() {
		if (routeMap != null) {
			OutletRoute route = routeMap.get(currentPosition);
		}
	}

	@Override
	public void onReconnect() {
		super.onReconnect();
	}

	/**
	 * Returns true when any route's on or off scene id equals the number, so scene replies meant
	 * for other devices are ignored. A route whose scene id is still 0 matches scene number 0.
	 */
	public boolean hasRouteWithScene(int sceneNumber) {
		if (routeMap != null) {
			Iterator<Integer> keys = routeMap.keySet().iterator();
			Integer key;
			while (keys.hasNext()) {
				key = keys.next();
				if (routeMap.get(key).get_enable_scene_id() == sceneNumber
						|| routeMap.get(key).get_disable_scene_id() == sceneNumber) {
					return true;
				}
			}
		}
		return false;
	}

	/**
	 * Accepts the parcel only when its serial matches deviceSn (trimmed, case-insensitive) and its
	 * type matches; with result 1 and a non-empty value, the first byte becomes usbState and the
	 * icon is redrawn.
	 */
	public void handleParcel(BaseParcel parcel) {
		DoorParcel resParcel = (DoorParcel) parcel;

		if (resParcel.getSn().trim().equalsIgnoreCase(deviceSn.trim())
				&& resParcel.getType() == deviceType) {
			byte[] values = resParcel.getValue();

			if (resParcel.getResult() == 1 && values != null
					&& values.length > 0) {
				usbState = values[0];
				updateUsbIcon();
			}
		}
	}

	public void updateUsbIcon() {
		if (usbState == 1) {
			((ImageView) findViewById(R.id.btn_usb))
					.setImageResource(R.drawable.ic_outlet_scene_btn_on);
		} else {
			((ImageView) findViewById(R.id.btn_usb))
					.setImageResource(R.drawable.ic_outlet_scene_btn_off);
		}
	}

	/**
	 * Uses the same command 0x17 as the USB button but with value byte 3; replies carrying command
	 * 24 are handed to handleParcel by onRouterResponse.
	 */
	public void requestUsbState() {
		Intent intent = new Intent();
		intent.setAction("app.sh.iuiot.action_router_request");

		DoorParcel parcel = new DoorParcel();
		parcel.setCmdType('\u1100');
		parcel.setCommand((byte) 0x17);
		parcel.setType((byte) (deviceType & 0xFF));
		parcel.setSn(deviceSn);
		parcel.setValue(new byte[] { 3 });

		intent.putExtra("router_request_parcel", parcel);
		sendBroadcast(intent);
	}

	/**
	 * Only the router response action is processed. The whole body sits in a try block, so a bad
	 * cast or a null field in a parcel is printed and the event dropped.
	 */
	@Override
	public void onRouterResponse(Context context, Intent intent) {
		boolean isResponse = intent.getAction().equals(
				"app.sh.iuiot.action_router_response");
		try {
			if (isResponse) {
				BaseParcel baseParcel = (BaseParcel) intent
						.getParcelableExtra("router_response_parcel");
				DoorParcel resParcel = null;
				byte[] values = null;

				Log.println("==baseParcel.getCmdType()==="
						+ baseParcel.getCmdType());

				switch (baseParcel.getCmdType()) {
				// Both command types carry a DoorParcel and are filtered by serial and type before
				// the inner switch reads the command.
				case '\u1101':
				case '\u1108':
					resParcel = (DoorParcel) baseParcel;
					if (resParcel.getSn().trim()
							.equalsIgnoreCase(deviceSn.trim())
							&& resParcel.getType() == deviceType) {
						values = resParcel.getValue();

						switch (resParcel.getCommand()) {
						// Needs result 1 and at least two bytes: {one-based route, status}, with
						// route numbers of 0 or less clamped to index 0. For example, {2, 1}
						// stores status 1 for index 1 and updates the icon if that route is shown.
						case 2:
							if (resParcel.getResult() == 1) {
								if (values != null && values.length > 1) {
									int curr_pos = values[0] - 1;
									if (curr_pos < 0)
										curr_pos = 0;

									OutletRoute route = routeMap.get(curr_pos);
									if (currentPosition == curr_pos)
										updateStatusIcon(values[1]);

									if (route != null)
										route.set_status(values[1]);

									Log.uploadLog(
											getApplicationContext(),
											OutletDetails.class.getName(),
											"插座详情界面",
											"插座开关状态更新",
											curr_pos + "" + values[1]);
								}
							}
							break;

						// Same {route, status} layout as command 2 but applied without a result
						// check; the icon changes only for the displayed route.
						case 4:
							byte[] data_values = resParcel.getValue();
							if (data_values != null && data_values.length > 1) {
								int curr_pos = data_values[0] - 1;
								if (curr_pos < 0)
									curr_pos = 0;

								byte status = data_values[1];

								if (routeMap != null) {
									OutletRoute route = routeMap.get(curr_pos);
									if (route != null) {
										route.set_status(status);
										if (curr_pos == currentPosition)
											updateStatusIcon(status);
									}
								}
							}
							break;

						// Result 0 or 1 counts as success for the threshold; any other result
						// toasts the route name taken from the first value byte.
						case 12:
							String resultString = "";
							if (resParcel.getResult() == (byte) 0
									|| resParcel.getResult() == (byte) 1) {
								showToast(resultString = "设置警戒阀值成功");
							} else {
								byte[] routeValues = resParcel.getValue();
								if (routeValues != null && routeValues.length > 0) {
									resultString = "" + routeHelper
											.getRouteName(routeValues[0]) + "";
									showToast(resultString);
								} else {
									showToast(resultString = "");
								}
							}
							Log.uploadLog(getApplicationContext(),
									OutletDetails.class.getName(), "插座详情界面",
									"设置阀值到中控结果", resParcel.getResult() + ";"
											+ resultString);
							break;

						// Needs at least nine bytes: the one-based route, then byte pairs 1-2
						// current power, 3-4 accumulated power, 5-6 current and 7-8 voltage, each
						// pair combined by Utils.bytesToChar. Raw values are stored and showRoute
						// scales them; only the displayed route is redrawn.
						case 9:
							byte[] powerValues = resParcel.getValue();
							if (powerValues != null && powerValues.length > 8) {
								byte routeNumber = powerValues[0];
								if (routeMap != null) {
									OutletRoute route = routeMap
											.get(routeNumber - 0x01);
									char curr_am = Utils.bytesToChar(
											powerValues[5], powerValues[6]);
									char curr_v = Utils.bytesToChar(powerValues[7],
											powerValues[8]);
									route.set_curr_power((float) Utils.bytesToChar(
											powerValues[1], powerValues[2]));
									route.set_power((float) Utils.bytesToChar(
											powerValues[3], powerValues[4]));

									Log.println("====all_power==" + totalPower
											+ "==curr_am===" + curr_am
											+ "===curr_v=" + curr_v);

									route.set_curr_am(curr_am);
									route.set_curr_v((float) curr_v);

									Log.uploadLog(getApplicationContext(),
											OutletDetails.class.getName(),
											"插座详情界面", "获取到电量信息", ""
													+ powerValues[0]
													+ ";values[1]:" + powerValues[1]
													+ ";values[2]:" + powerValues[2]
													+ ";values[3]:" + powerValues[3]
													+ ";values[4]:" + powerValues[4]
													+ ";values[5]:" + powerValues[5]
													+ ";values[6]:" + powerValues[6]
													+ ";values[7]:" + powerValues[7]
													+ ";values[8]:" + powerValues[8]
													+ ";curr_am:" + curr_am
													+ ";curr_v:" + curr_v
													+ ";curr_power:" + route.get_curr_power()
													+ ";route_power:" + route.get_power());

									if (routeNumber == (currentPosition + 1))
										showRoute(routeNumber - 0x01);
								}
							}
							break;

						case 24:
							handleParcel(baseParcel);
							break;

						default:
							break;
						}

					}
					break;

				// Scene save results are handled only for scene numbers owned by one of this
				// device's routes. Result 0 toasts success; -2 toasts the memory failure and
				// breaks out before the log upload.
				case '\u2000':
					SceneParcel sceneParcel = (SceneParcel) baseParcel;
					Log.println("===status==" + baseParcel.getResult() + ""
							+ sceneParcel.getSceneNumber());

					if (!hasRouteWithScene(sceneParcel.getSceneNumber()))
						return;

					String resultString = "";
					if (baseParcel.getResult() == 0) {
						showToast(resultString = "设置任务成功");
					} else {
						if (baseParcel.getResult() == -2) {
							showToast("中控机内存不足，设置任务失败");
							break;
						}
						showToast(resultString = "");
					}

					Log.uploadLog(getApplicationContext(),
							OutletDetails.class.getName(), "插座详情界面",
							"设置情景模式到中控结果", baseParcel.getResult() + ";"
									+ resultString);
					break;

				// Only status 3 is handled; result -2 breaks without a toast or a log.
				case '\u2001':
					SceneParcel sceneQueryParcel = (SceneParcel) baseParcel;
					Log.println("=HOME_REQUEST_SCENE_ACTION==status=="
							+ baseParcel.getResult() + ""
							+ sceneQueryParcel.getSceneNumber());

					if (!hasRouteWithScene(sceneQueryParcel.getSceneNumber()))
						return;

					if (sceneQueryParcel.getStatus() == 3) {
						String toastText = "";
						if (baseParcel.getResult() == 0) {
							toastText = "删除任务成功";
						} else {
							if (baseParcel.getResult() == -2) {
								break;
							}
							toastText = "";
						}
						showToast(toastText);

						Log.uploadLog(getApplicationContext(),
								OutletDetails.class.getName(), "插座详情界面",
								"设置情景模式到中控结果", baseParcel.getResult() + ";"
										+ toastText);
					}
					break;
				default:
					break;
				}

			}
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	/**
	 * After reconnecting, a full refresh runs only when the displayed route has not been loaded
	 * yet.
	 */
	@Override
	public void onNetworkConnected(Context context, Intent intent) {
		super.onNetworkConnected(context, intent);

		OutletRoute route = null;

		boolean isLoaded = false;
		if (routeMap != null) {
			route = routeMap.get(currentPosition);
			if (route != null)
				isLoaded = route.is_loaded();
		}

		if (!isLoaded)
			onNetworkReady();
	}

	/**
	 * Push messages are filtered by device type, then by the serial formed from
	 * Utils.byteToHex(type) followed by id_str, which must equal deviceSn ignoring case. The
	 * comma-separated value string uses the same nine-byte layout as response command 9.
	 */
	@Override
	public void onPushInformation(Context context, Intent intent) {
		byte deviceTypeReceived = intent.getByteExtra("device_type", (byte) -1);

		if (deviceTypeReceived != deviceType)
			return;

		byte cmd = intent.getByteExtra("cmd", (byte) -1);

		String sn = intent.getStringExtra("id_str");
		if (sn == null)
			return;

		String tmpStr = Utils.byteToHex(deviceTypeReceived);
		String cmpSn = tmpStr + sn;
		if (!cmpSn.equalsIgnoreCase(deviceSn))
			return;

		String valStr = intent.getStringExtra("value_str");
		OutletRoute route;

		Log.println("===on_receive_push_msg=val_str==" + valStr);
		byte[] values;

		String[] items;

		if (valStr == null || valStr.trim().length() <= 0)
			return;

		items = valStr.split(",");

		values = new byte[items.length];
		// Each decimal item is cast to a byte, keeping its low 8 bits (for example "200" becomes
		// -56); items that fail InputeValidate.isNumber stay 0.
		for (int i = 0, size = values.length; i < size; i++) {
			if (InputeValidate.isNumber(items[i]))
				values[i] = (byte) Integer.parseInt(items[i], 10);
		}

		if (values != null && values.length > 8) {
			byte routeNumber = values[0];
			if (routeMap != null) {
				route = routeMap.get(routeNumber - 0x01);

				// A route number outside the map ends the handling without touching the display.
				if (route == null)
					return;

				char curr_am = Utils.bytesToChar(values[5], values[6]);
				char curr_v = Utils.bytesToChar(values[7], values[8]);
				route.set_curr_power((float) Utils.bytesToChar(values[1], values[2]));
				route.set_power((float) Utils.bytesToChar(values[3], values[4]));

				Log.println("=on_receive_push_msg===all_power==" + totalPower
						+ "==curr_am===" + curr_am + "===curr_v="
						+ curr_v);

				route.set_curr_am(curr_am);
				route.set_curr_v((float) curr_v);

				if (routeNumber == (currentPosition + 1))
					showRoute(routeNumber - 0x01);
			}

		}

	}

	/**
	 * Starts backClass with request code 2 through Utils, then finishes this screen.
	 */
	@Override
	public void onBack() {
		Log.uploadLog(getApplicationContext(), OutletDetails.class.getName(),
				"插座详情界面", "退出插座详情", null);

		Utils.startActivityForResult(this, backClass, 2);
		finish();
	}

	/**
	 * Tears down in order: clears the hand-off attribute, stops all timers and polling,
	 * unregisters from MainService, releases the helpers, cancels in-flight server requests and
	 * drops the handler before the base class finishes.
	 */
	@Override
	protected void onDestroy() {
		ZZGXApplication zzgxApplication = (ZZGXApplication) getApplication();
		if (zzgxApplication != null) {
			zzgxApplication.removeAttribute(SwitchDetails.class.getName());
		}

		stopAllTimers();
		stopPolling();

		MainService.removeListener(OutletDetails.class.getName());

		if (routeHelper != null)
			routeHelper.release();

		if (sceneRequestClient != null)
			sceneRequestClient.cancel();

		if (clearHistoryClient != null)
			clearHistoryClient.cancel();

		if (maxPowerClient != null)
			maxPowerClient.cancel();

		if (timePicker != null)
			timePicker.release();

		if (weekDialog != null)
			weekDialog.reset();

		if (yearMonthPicker != null)
			yearMonthPicker.release();

		this.uiHandler = null;

		super.onDestroy();
	}

	class ViewHolder {
		TextView textView;
		ImageView imageView;
	}

	/**
	 * Plots one point per day of the chart month. X runs from 1 to the number of days, and Y is
	 * each day's value from the route's power list, with days missing from the list plotted as 0.
	 * For example, an entry for day 5 with value 12 sets dayValues[4] = 12. The chart title shows
	 * the monthly total / 100.
	 */
	public void drawMonthChart(OutletRoute route) {
		List<double[]> x = new ArrayList<double[]>();

		int week_day = 0;
		Log.println("==route.get_year()==" + route.get_year()
				+ "==, route.get_month()+1==" + (route.get_month() + 1));

		week_day = DateUtil.getDaysOfMonth(route.get_year(),
				route.get_month() + 1);

		double[] xLabel = new double[week_day];
		List<double[]> y = new ArrayList<double[]>();
		String[] titles = new String[] { "" };
		double[] dayValues = new double[week_day]; // 存放每天的值

		for (int index = 0; index < week_day; index++) {
			xLabel[index] = index + 1;
		}

		x.add(xLabel);

		ArrayList<OutletPower> outletPowerList = route.get_power_list();
		if (outletPowerList != null) {
			int size = outletPowerList.size();
			for (int index = 0; index < size; index++) {
				// Entries are placed by day minus one, so two entries for the same day leave the
				// later one's value.
				dayValues[outletPowerList.get(index).get_day() - 1] = outletPowerList
						.get(index).get_value();

				Log.println("=days===" + week_day
						+ ""
						+ outletPowerList.get(index).get_day()
						+ "==value===" + dayValues[outletPowerList.get(index)
						.get_day() - 1]);
			}
		}

		y.add(dayValues);

		int[] colors = new int[] { Color.GRAY };

		PointStyle[] styles = new PointStyle[] { PointStyle.CIRCLE };
		XYMultipleSeriesRenderer renderer = createRenderer(colors, styles);

		XYSeriesRenderer seriesRenderer = (XYSeriesRenderer) renderer
				.getSeriesRendererAt(0);
		seriesRenderer.setFillPoints(true);

		// The initial view shows x from 0 to 10 and y from -10 to 110; panning reaches the other
		// days.
		configureRenderer(renderer, ""
				+ (NumberUtil.format((route.get_power_total() / 100.0f))) + "", "", "",
				0, 10, -10, 110, Color.DKGRAY, Color.DKGRAY);

		renderer.setXLabels(10);
		renderer.setYLabels(11);
		renderer.setShowGrid(true);
		renderer.setXLabelsAlign(Paint.Align.CENTER);
		renderer.setYLabelsAlign(Paint.Align.RIGHT);
		renderer.setDisplayChartValues(true);

		// Zoom is disabled on the X axis and enabled on the Y axis.
		renderer.setZoomEnabled(false, true);
		renderer.setShowLegend(false);
		renderer.setLegendHeight(30);

		renderer.setMarginsColor(Color.WHITE);
		renderer.setAxesColor(Color.DKGRAY);
		renderer.setLabelsColor(Color.DKGRAY);
		renderer.setXLabelsColor(Color.DKGRAY);
		renderer.setYLabelsColor(0, Color.DKGRAY);

		renderer.setPanEnabled(true);
		renderer.setZoomButtonsVisible(true);
		renderer.setPanLimits(new double[] {});
		renderer.setZoomLimits(new double[] {});
		renderer.setInScroll(true);

		XYMultipleSeriesDataset dataset = buildDataset(titles, x, y);
		View chart = ChartFactory.getLineChartView(this, dataset, renderer);
		chart.setBackgroundColor(Color.WHITE);
		// Earlier charts are removed first, so history_view always holds a single chart.
		LinearLayout layout = (LinearLayout) findViewById(R.id.history_view);
		layout.removeAllViews();
		layout.addView(chart);
	}

	/**
	 * Creates a renderer with the shared text sizes and margins and one series renderer per color.
	 */
	public XYMultipleSeriesRenderer createRenderer(int[] colors,
			PointStyle[] styles) {
		XYMultipleSeriesRenderer renderer = new XYMultipleSeriesRenderer();

		applySeriesStyle(renderer, colors, styles);

		return renderer;
	}

	/**
	 * Applies the chart and axis titles, the integer axis ranges and the colors in one call.
	 */
	public void configureRenderer(XYMultipleSeriesRenderer renderer,
			String title, String xTitle, String yTitle, int xMin,
			int xMax, int yMin, int yMax, int axesColor, int labelsColor) {
		renderer.setChartTitle(title);
		renderer.setXTitle(xTitle);
		renderer.setYTitle(yTitle);
		renderer.setXAxisMin(xMin);
		renderer.setXAxisMax(xMax);
		renderer.setYAxisMin(yMin);
		renderer.setYAxisMax(yMax);
		renderer.setAxesColor(axesColor);
		renderer.setLabelsColor(labelsColor);
	}

	/**
	 * colors and styles are read at the same index, so styles needs at least as many entries as
	 * colors.
	 */
	private void applySeriesStyle(XYMultipleSeriesRenderer renderer,
			int[] colors, PointStyle[] styles) {
		renderer.setAxisTitleTextSize(16);
		renderer.setChartTitleTextSize(20);
		renderer.setLabelsTextSize(15);
		renderer.setLegendTextSize(15);
		renderer.setPointSize(5f);
		renderer.setMargins(new int[] { 20, 30, 10, 20 });
		int length = colors.length;
		for (int i = 0; i < length; i++) {
			XYSeriesRenderer r = new XYSeriesRenderer();
			r.setDisplayChartValues(true);
			r.setDisplayChartValuesDistance(30);
			r.setColor(colors[i]);
			r.setPointStyle(styles[i]);
			r.setChartValuesTextSize(20);
			renderer.addSeriesRenderer(r);
		}
	}

	/**
	 * Same settings as configureRenderer but with double axis bounds.
	 */
	private void configureAxes(XYMultipleSeriesRenderer renderer, String title,
			String xTitle, String yTitle, double xMin, double xMax,
			double yMin, double yMax, int axesColor, int labelsColor) {
		renderer.setChartTitle(title);
		renderer.setXTitle(xTitle);
		renderer.setYTitle(yTitle);
		renderer.setXAxisMin(xMin);
		renderer.setXAxisMax(xMax);
		renderer.setYAxisMin(yMin);
		renderer.setYAxisMax(yMax);
		renderer.setAxesColor(axesColor);
		renderer.setLabelsColor(labelsColor);
	}

	/**
	 * Puts every series on scale 0.
	 */
	private XYMultipleSeriesDataset buildDataset(String[] titles,
			List<double[]> xValues, List<double[]> yValues) {
		XYMultipleSeriesDataset dataset = new XYMultipleSeriesDataset();
		fillDataset(dataset, titles, xValues, yValues, 0);
		return dataset;
	}

	/**
	 * The number of titles sets the number of series, so xValues and yValues need at least that
	 * many arrays. Each series takes its length from the x array, so the matching y array must be
	 * at least as long.
	 */
	private void fillDataset(XYMultipleSeriesDataset dataset, String[] titles,
			List<double[]> xValues, List<double[]> yValues, int scaleNumber) {
		int length = titles.length;
		for (int i = 0; i < length; i++) {
			XYSeries series = new XYSeries(titles[i], scaleNumber);
			double[] xV = xValues.get(i);
			double[] yV = yValues.get(i);
			int seriesLength = xV.length;
			for (int k = 0; k < seriesLength; k++) {
				series.add(xV[k], yV[k]);
			}
			dataset.addSeries(series);
		}
	}

	/**
	 * Receives the server's month electricity reply for requests made by loadMonthData.
	 */
	DeviceController.LoadResponseCallback loadCallback = new PowerResponseCallback(this);
}
