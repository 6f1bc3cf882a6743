/*
 * Shows and edits a door sensor's two timed scenes, an enable side and a disable side, each with
 * an hh:mm time, a seven-bit weekday mask and a checkbox. onCreate reads the door and the return
 * screen from the intent before the base class runs; initData then builds a DeviceManager and
 * calls initViews, which binds clicks and ends in onNetworkReady. That draws the blank route and
 * asks DeviceManager to load the scenes; loadCallback swaps in the loaded route and posts a
 * message so settingsHandler redraws. Each edit writes into route and calls saveScene, which posts
 * that side to the server, while router broadcasts about either scene number become toasts.
 */
package app.sh.iuiot.app;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;
import android.widget.Toast;

import app.sh.iuiot.R;
import app.sh.iuiot.control.MainService;
import app.sh.iuiot.control.net.NetClient;
import app.sh.iuiot.control.router.BaseParcel;
import app.sh.iuiot.control.smarthome.SceneParcel;
import app.sh.iuiot.control.smarthome.SmartHomeSocket;
import app.sh.iuiot.custom.ResultCallback;
import app.sh.iuiot.model.AppSettings;
import app.sh.iuiot.smarthome.model.table.Door;
import app.sh.iuiot.smarthome.model.table.OutletRoute;
import app.sh.iuiot.smarthome.model.table.UserInfo;
import app.sh.iuiot.utils.DateUtil;
import app.sh.iuiot.utils.Log;
import app.sh.iuiot.utils.TimePickerHelper;
import app.sh.iuiot.utils.Utils;

import com.handmark.pulltorefresh.library.PullToRefreshScrollView;

import java.util.ArrayList;
import java.util.Calendar;

import org.apache.http.message.BasicNameValuePair;

public class DoorDetails extends BaseActivity {

	/**
	 * The route holds the two scenes: the enable and disable times as hh:mm, the two weekday
	 * masks, the two scene numbers and the two checkbox states.
	 */
	OutletRoute route = null;
	final byte enableCmd = 100;
	final byte disableCmd = 101;

	/**
	 * Defaults to DoorActivity and is replaced only when the intent names a class that
	 * Class.forName can load; onBack starts whichever class this holds.
	 */
	Class backActivity = DoorActivity.class;
	TextView statusView;
	CheckBox enableCheckBox;
	CheckBox disableCheckBox;
	TextView enableTimeView;
	TextView disableTimeView;
	TextView enableWeek0;
	TextView enableWeek1;
	TextView enableWeek2;
	TextView enableWeek3;
	TextView enableWeek4;
	TextView enableWeek5;
	TextView enableWeek6;
	TextView disableWeek0;
	TextView disableWeek1;
	TextView disableWeek2;
	TextView disableWeek3;
	TextView disableWeek4;
	TextView disableWeek5;
	TextView disableWeek6;
	boolean pendingFlag;
	Toast toast2;
	/**
	 * Starts at 0. It is passed as pos to saveScene, which sends it as route_pos pos + 1, so 0
	 * goes out as 1; it is also the index given to loadSceneList.
	 */
	int currentWheelIndex;
	Door door;
	PullToRefreshScrollView scrollView;
	final int delayMs = 2000;
	DeviceManager routeController;
	TimePickerHelper timePicker;

	/**
	 * Created in bindClickListeners and set to null in onDestroy; loadCallback checks it for null,
	 * so a load result that arrives after destroy posts nothing.
	 */
	Handler settingsHandler = null;
	NetClient netClient;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// The extras are read before super.onCreate, so door and backActivity are already set for
		// any code the base onCreate runs.
		loadIntentExtras();
		super.onCreate(savedInstanceState);
	}

	public void loadIntentExtras() {

		Intent intent = getIntent();

		// With no intent, door stays null, and initData then shows the error dialog instead of
		// building views.
		if (intent == null) {

			return;
		}

		try {

			// A missing or wrongly typed extra leaves door null, and any exception is caught and
			// only printed.
			door = intent.getParcelableExtra("door_obj");
			String backName = intent.getStringExtra("back_class_name");

			if (!TextUtils.isEmpty(backName)) {

				try {

					// A class name that cannot be loaded keeps the current backActivity.
					backActivity = Class.forName(backName);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}

		} catch (Exception e) {

			e.printStackTrace();
		}
	}

	@Override
	public void initData() {

		Log.uploadLog(getApplicationContext(), DoorActivity.class.getName(),
				"门磁详情界面", "进入门磁详情界面", null);

		setContentView(R.layout.app_smarthome_door_details1);

		// With no door, the dialog's callback goes back through onBack, and setCancelable(false)
		// stops the user from dismissing it and staying on a screen whose views were never set up.
		if (door == null) {

			showDialog("数据出错", false, new ResultCallback() {

				@Override
				public void onResult(Object result) {
					onBack();
				}
			});

			commonDialog.setCancelable(false);
		} else {

			// The DeviceManager must exist before initViews, because initViews ends in
			// onNetworkReady, which uses routeController to draw weekdays and load the scenes.
			routeController = new DeviceManager(this,
					new DeviceManager.DoorDataListener() {

						@Override
						public void onOutletActionResponse(OutletRoute action) {

						}
					});

			initViews();
		}
	}

	@Override
	public void initViews() {
		super.initViews();

		enableWeek0 = (TextView) findViewById(R.id.enable_week_0);
		enableWeek1 = (TextView) findViewById(R.id.enable_week_1);
		enableWeek2 = (TextView) findViewById(R.id.enable_week_2);
		enableWeek3 = (TextView) findViewById(R.id.enable_week_3);
		enableWeek4 = (TextView) findViewById(R.id.enable_week_4);
		enableWeek5 = (TextView) findViewById(R.id.enable_week_5);
		enableWeek6 = (TextView) findViewById(R.id.enable_week_6);

		disableWeek0 = (TextView) findViewById(R.id.disable_week_0);
		disableWeek1 = (TextView) findViewById(R.id.disable_week_1);
		disableWeek2 = (TextView) findViewById(R.id.disable_week_2);
		disableWeek3 = (TextView) findViewById(R.id.disable_week_3);
		disableWeek4 = (TextView) findViewById(R.id.disable_week_4);
		disableWeek5 = (TextView) findViewById(R.id.disable_week_5);
		disableWeek6 = (TextView) findViewById(R.id.disable_week_6);

		enableCheckBox = (CheckBox) findViewById(R.id.enable_checkbox);
		disableCheckBox = (CheckBox) findViewById(R.id.disable_checkbox);
		enableTimeView = (TextView) findViewById(R.id.enable_time_view);
		disableTimeView = (TextView) findViewById(R.id.disable_time_view);

		scrollView = (PullToRefreshScrollView) findViewById(R.id.pull_refresh_scrollview);
		scrollView.a(new DoorDetailsRefreshListener(this));

		operationBtn.setVisibility(View.INVISIBLE);
		titleName.setText("守门者：" + door.getName());
		// A blank route is needed before bindClickListeners and onNetworkReady, since showSettings
		// reads every field of it; loadCallback replaces it once the load succeeds.
		route = new OutletRoute();
		bindClickListeners();
		onNetworkReady();
	}

	@Override
	public void bindClickListeners() {
		registerReceivers();

		// The network bar is enabled only when both SmartHomeSocket flags are false.
		if (!SmartHomeSocket.ccOn && !SmartHomeSocket.ccOnMirror) {

			setNetworkBarEnabled(true);
		}

		// Registered under the class name, the same key onDestroy removes.
		MainService.addListener(DoorDetails.class.getName(), this);

		// A Handler built without a looper is bound to the thread that creates it, so the redraw
		// in handleMessage runs there rather than on the thread that delivers the load result.
		settingsHandler = new Handler() {

			@Override
			public void handleMessage(Message msg) {
				switch (msg.what) {
				// Message 1 is posted only by loadCallback after a successful load.
				case 1:
					showSettings(currentWheelIndex);
					break;
				default:
					break;
				}
			}
		};

		backTitle.setOnClickListener(scheduleClickListener);
		enableCheckBox.setOnClickListener(scheduleClickListener);
		disableCheckBox.setOnClickListener(scheduleClickListener);
		enableTimeView.setOnClickListener(scheduleClickListener);
		disableTimeView.setOnClickListener(scheduleClickListener);
		enableWeek0.setOnClickListener(scheduleClickListener);
		enableWeek1.setOnClickListener(scheduleClickListener);
		enableWeek2.setOnClickListener(scheduleClickListener);
		enableWeek3.setOnClickListener(scheduleClickListener);
		enableWeek4.setOnClickListener(scheduleClickListener);
		enableWeek5.setOnClickListener(scheduleClickListener);
		enableWeek6.setOnClickListener(scheduleClickListener);
		disableWeek0.setOnClickListener(scheduleClickListener);
		disableWeek1.setOnClickListener(scheduleClickListener);
		disableWeek2.setOnClickListener(scheduleClickListener);
		disableWeek3.setOnClickListener(scheduleClickListener);
		disableWeek4.setOnClickListener(scheduleClickListener);
		disableWeek5.setOnClickListener(scheduleClickListener);
		disableWeek6.setOnClickListener(scheduleClickListener);
	}

	View.OnClickListener scheduleClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View view) {
			// The back title is matched by identity before the id switch; every other view is
			// matched by its id.
			if (view == backTitle) {
				onBack();
				return;
			}
			switch (view.getId()) {
			// The second argument is the bit position 0 to 6 in the mask; the third picks the
			// side, 1 for the enable mask and 0 for the disable mask.
			case R.id.enable_week_0:
				toggleWeekDay(view, 0, 1);
				break;
			case R.id.disable_week_0:
				toggleWeekDay(view, 0, 0);
				break;
			case R.id.enable_week_1:
				toggleWeekDay(view, 1, 1);
				break;
			case R.id.disable_week_1:
				toggleWeekDay(view, 1, 0);
				break;
			case R.id.enable_week_2:
				toggleWeekDay(view, 2, 1);
				break;
			case R.id.disable_week_2:
				toggleWeekDay(view, 2, 0);
				break;
			case R.id.enable_week_3:
				toggleWeekDay(view, 3, 1);
				break;
			case R.id.disable_week_3:
				toggleWeekDay(view, 3, 0);
				break;
			case R.id.enable_week_4:
				toggleWeekDay(view, 4, 1);
				break;
			case R.id.disable_week_4:
				toggleWeekDay(view, 4, 0);
				break;
			case R.id.enable_week_5:
				toggleWeekDay(view, 5, 1);
				break;
			case R.id.disable_week_5:
				toggleWeekDay(view, 5, 0);
				break;
			case R.id.enable_week_6:
				toggleWeekDay(view, 6, 1);
				break;
			case R.id.disable_week_6:
				toggleWeekDay(view, 6, 0);
				break;
			// Flag 1 edits the on time, 0 the off time.
			case R.id.enable_time_view:
				openTimePicker(view, 1);
				break;
			case R.id.disable_time_view:
				openTimePicker(view, 0);
				break;
			// Checkbox taps pass isCheckbox true; saveScene then reads the box's new checked state
			// for the side named by the last argument.
			case R.id.enable_checkbox:
				saveScene(0, currentWheelIndex, true, true);
				break;
			case R.id.disable_checkbox:
				saveScene(0, currentWheelIndex, true, false);
				break;
			default:
				break;
			}
		}
	};

	DeviceManager.DeviceCallback loadCallback = new DeviceManager.DeviceCallback() {

		@Override
		public void onRouteResult(int errorCode, String msg, float power,
				OutletRoute loaded, Object obj) {
			// Only errorCode 1 counts as success; any other code is just logged and the route on
			// screen stays as it was.
			boolean result = errorCode == 1;

			Log.println("===load_result===" + result + "===error_code==="
					+ errorCode);

			// A result is posted only on success, and never after onDestroy has cleared settingsHandler.
			// errorCode travels as arg2. The loaded route replaces the blank one before the redraw.
			if (result && settingsHandler != null) {
				route = loaded;
				settingsHandler.obtainMessage(1, 0, errorCode).sendToTarget();
			}
		}

		@Override
		public void onMessage(String msg) {
		}
	};

	@Override
	public void onRouterResponse(Context context, Intent intent) {

		boolean isRouterResponse = intent.getAction().equals(
				"app.sh.iuiot.action_router_response");

		try {

			if (isRouterResponse) {

				BaseParcel baseParcel = intent
						.getParcelableExtra("router_response_parcel");

				Log.println("==baseParcel.getCmdType()==="
						+ baseParcel.getCmdType());

				// Two command types are handled and any other is ignored. For each, a toast
				// appears only when the reply's scene number matches the route's on or off scene
				// id.
				if (baseParcel.getCmdType() == '\u2000') {

					SceneParcel parcel = (SceneParcel) baseParcel;
					Log.println("===status==" + baseParcel.getResult()
							+ "===id===" + parcel.getSceneNumber());

					if (parcel.getSceneNumber() == route.getOnSceneId()
							|| parcel.getSceneNumber() == route.getOffSceneId()) {

						String err = "";

						// Result 0 and result -2 each have their own message; every other result
						// gets the general failure text.
						if (baseParcel.getResult() == 0) {

							err = "设置任务成功";
						} else if (baseParcel.getResult() == -2) {

							err = "中控机内存不足，设置任务失败";
						} else {

							err = "设置任务失败，请重新设置";
						}

						showToast(err);

						Log.uploadLog(getApplicationContext(),
								CurtainDetails.class.getName(), "窗帘详情界面",
								"设置情景模式到中控机的结果", err);
					}

				} else if (baseParcel.getCmdType() == '\u2001') {

					SceneParcel parcel = (SceneParcel) baseParcel;

					// The second command type also needs parcel status 3 before any toast is
					// shown.
					if ((parcel.getSceneNumber() == route.getOnSceneId() || parcel
							.getSceneNumber() == route.getOffSceneId())
							&& parcel.getStatus() == 3) {

						String err = "";

						if (baseParcel.getResult() == 0) {

							err = "关闭任务成功";
						} else if (baseParcel.getResult() == -2) {

							err = "关闭的任务不存在，请重新设置";
						} else {

							err = "关闭任务失败，请重新设置";
						}

						showToast(err);

						Log.uploadLog(getApplicationContext(),
								CurtainDetails.class.getName(), "窗帘详情界面",
								"设置情景模式到中控机的结果", err);
					}
				}
			}
		} catch (Exception e) {
			// A parcel that is missing or not a SceneParcel ends here: the exception is printed
			// and no toast shows.
			e.printStackTrace();
		}
	}

	@Override
	public void onNetworkReady() {
		// Draws the route as it stands, blank on first entry, and then onRouterFailed starts the
		// load if the route is not yet loaded.
		showSettings(currentWheelIndex);
		onRouterFailed();

	}

	public void showSettings(int cursor) {
		enableCheckBox.setChecked(route.isOnEnabled());
		disableCheckBox.setChecked(route.isOffEnabled());

		// A null time is stored as "" so the view gets text and later emptiness checks see an
		// empty string instead of null.
		if (route.getOnTime() == null) {
			route.setOnTime("");
		}

		enableTimeView.setText(route.getOnTime());

		if (route.getOffTime() == null) {
			route.setOffTime("");
		}

		disableTimeView.setText(route.getOffTime());

		// showWeekDays gets the mask and the seven views in bit order, 0 through 6.
		routeController.showWeekDays(route.getOnWeek(), enableWeek0,
				enableWeek1, enableWeek2, enableWeek3, enableWeek4,
				enableWeek5, enableWeek6);
		routeController.showWeekDays(route.getOffWeek(), disableWeek0,
				disableWeek1, disableWeek2, disableWeek3,
				disableWeek4, disableWeek5, disableWeek6);
	}

	public void openTimePicker(View view, int flag) {

		// The clicked view must be a TextView; the picker's callback writes the chosen time back
		// into it.
		TextView textView = (TextView) view;
		timePicker = new TimePickerHelper(new TimePickerHelper.TimeCallback() {

			@Override
			public void onTimeSet(String time, int hour, int minute) {

				textView.setText(time);
				// After a pick, the route is updated first so saveScene reads the new time: flag 1
				// saves the on side, any other flag the off side.
				if (flag == 1) route.setOnTime(time); else route.setOffTime(time);
				saveScene(flag, currentWheelIndex, false, flag == 1);
			}
		});

		int hour = 0;
		int minute = 0;
		String timestr = flag == 1 ? route.getOnTime() : route
				.getOffTime();

		Log.println("==================================timestr============"
				+ timestr);

		// A null or blank stored time opens the picker at the current clock time.
		if (timestr == null || timestr.trim().length() == 0) {

			hour = currentHour();
			minute = currentMinute();
		} else {

			// 格式为hh:mm
			String timeData[] = timestr.split(":");

			if (timeData[0] == null || timeData[0].trim().length() == 0) {
				hour = currentHour();
				minute = currentMinute();
			} else {

				// For example, "07:30" splits into "07" and "30", giving hour 7 and minute 30; a
				// blank minute part falls back to the current minute.
				hour = Integer.parseInt(timeData[0], 10);

				if (timeData[1] == null || timeData[1].trim().length() == 0) {
					minute = currentMinute();
				} else {
					minute = Integer.parseInt(timeData[1], 10);
				}
			}
		}

		timePicker.showDialog(this, hour, minute);
	}

	/**
	 * Returns the hour of day on the 24-hour clock, 0 to 23, in the default time zone.
	 */
	public int currentHour() {
		return Calendar.getInstance().get(Calendar.HOUR_OF_DAY);
	}

	public int currentMinute() {
		return Calendar.getInstance().get(Calendar.MINUTE);
	}

	/**
	 * Joins the current clock hour and minute with a colon, the hh:mm form that openTimePicker
	 * splits. The result goes into the on time for flag 1 or the off time for flag 0. Any other flag only
	 * returns it.
	 */
	public String formatAndStoreTime(OutletRoute route, int flag) {
		Calendar calendar = Calendar.getInstance();
		int hour = calendar.get(Calendar.HOUR_OF_DAY);
		int minute = calendar.get(Calendar.MINUTE);
		String time = new StringBuilder(String.valueOf(DateUtil.formatTwoDigits(hour)))
				.append(":").append(DateUtil.formatTwoDigits(minute)).toString();
		switch (flag) {
		case 0:
			route.setOffTime(time);
			break;
		case 1:
			route.setOnTime(time);
			break;
		default:
			break;
		}
		return time;
	}

	/**
	 * Writes the chosen side's mask back as it stands and saves that side; the message reaches
	 * statusView only when that view has been set.
	 */
	public void saveWeekDays(String message, int state, int flag) {
		int value = flag == 1 ? route.getOnWeek()
				: route.getOffWeek();
		Log.println("================week==============" + value);
		if (statusView != null) {
			statusView.setText(message);
		}
		switch (flag) {
		case 1:
			route.setOnWeek((byte) (value & 0xFF));
			saveScene(0, currentWheelIndex, false, true);
			Log.println("============================route.set_enable_week((byte) (value & 0xFF));");
			break;
		case 0:
			route.setOffWeek((byte) (value & 0xFF));
			saveScene(0, currentWheelIndex, false, false);
			Log.println("============================route.set_disable_week((byte) (value & 0xFF));");
			break;
		default:
			break;
		}
	}

	public void toggleWeekDay(View view, int pos, int flag) {
		TextView textView = (TextView) view;
		int value = (flag == 1 ? route.getOnWeek()
				: route.getOffWeek());

		// Worked example: mask 5 (binary 101) with pos 2 has the bit set, so it is cleared, giving
		// 5 & ~4 = 1; with pos 1 the bit is clear, so it is set, giving 5 | 2 = 7.
		boolean wflag = ((value >> pos) & 0x01) == 1;
		Log.println("===========wflag=" + wflag);
		int currValue;

		if (wflag) {

			// XOR with 0x7FFFFFFF makes a mask with every low-31 bit set except pos, so the AND
			// clears only that day.
			currValue = ((1 << pos) ^ 0x7FFFFFFF) & value;
		} else {

			currValue = (1 << pos) | value;
		}

		// The tapped view is redrawn from the new mask before the route is updated and saved.
		routeController.setWeekDayState(currValue, textView, pos);
		Log.println("====curr week===" + currValue + "===pos==" + pos
				+ "===flag===" + flag);
		// 设置周中使能
		switch (flag) {
		case 1:
			// Only the low 8 bits are kept in the byte, which holds all seven day bits.
			route.setOnWeek((byte) (currValue & 0xFF));
			saveScene(0, currentWheelIndex, false, true);
			break;
		case 0:
			route.setOffWeek((byte) (currValue & 0xFF));
			saveScene(0, currentWheelIndex, false, false);
			break;
		default:
			break;
		}
	}

	/**
	 * isEnabled picks the side. True uses the on scene id, week, time and the enable checkbox.
	 * False uses the off scene id, week, time and the disable checkbox.
	 */
	public void saveScene(int flag, int pos, boolean isCheckbox,
			boolean isEnabled) {
		if (route == null) {
			return;
		}

		int sceneNumber = 0;
		int routeAction = 0;
		int status = 0;
		// These defaults are for the enable side; the else branch replaces them with the disable
		// side's week and time.
		byte week = route.getOnWeek();
		String time = route.getOnTime();

		if (isEnabled) {

			sceneNumber = route.getOnSceneId();// 开的情景模式
			// The checkbox state is read here, so a tap has already toggled it; the route's
			// enabled flag is set from the box before anything is sent.
			status = enableCheckBox.isChecked() ? 1 : 0;
			route.setOnEnabled(enableCheckBox.isChecked());
			routeAction = 1;
		} else {

			sceneNumber = route.getOffSceneId();// 关的情景模式
			week = route.getOffWeek();
			time = route.getOffTime();
			status = disableCheckBox.isChecked() ? 1 : 0;
			route.setOffEnabled(disableCheckBox.isChecked());
			routeAction = 0;
		}

		// Turning a side on with no time stops here with a toast and sends nothing; a side that is
		// off can still be saved with an empty time.
		if (status == 1 && TextUtils.isEmpty(time)) {

			showToast("无法启用该情景模式，因为时间为空，请先设置时间");
			return;
		}

		// A null time is sent as an empty string.
		if (time == null) {
			time = "";
		}

		// the server expects -1 instead of 0 for a scene without a number
		if (sceneNumber == 0) {
			sceneNumber = -1;
		}

		Log.uploadLog(getApplicationContext(), DoorDetails.class.getName(),
				"门磁详情界面", "请求保存情景模式信息到服务器", "开的情景模式还是关的情景模式：" + routeAction + ";是否启用："
						+ status + ";星期：" + week + ";时间：" + time + ";第几路：" + pos);

		final ArrayList<BasicNameValuePair> params = new ArrayList<BasicNameValuePair>();
		params.add(new BasicNameValuePair("user_id", UserInfo.userId + ""));
		params.add(new BasicNameValuePair("id", sceneNumber + ""));
		params.add(new BasicNameValuePair("status", status + ""));
		params.add(new BasicNameValuePair("week", week + ""));
		params.add(new BasicNameValuePair("time", time));
		params.add(new BasicNameValuePair("route_action", routeAction + ""));
		// Evaluated left to right: with pos 0, pos + 1 gives 1 before the concatenation, so "1" is
		// sent.
		params.add(new BasicNameValuePair("route_pos", pos + 1 + ""));
		params.add(new BasicNameValuePair("device_id", door.getDoorId() + ""));
		Log.println("===params====" + params);
		// Each save builds a new NetClient, and the field keeps only the latest one, which is the
		// one onDestroy cancels; the response goes to CheckChangeResponseHandler with the side,
		// the checkbox flag and pos.
		netClient = new NetClient(this, AppSettings.serverAddress
				+ "app-json/app_addupdate_single_scene", new CheckChangeResponseHandler(this, isEnabled, isCheckbox,
				pos), params);
	}

	@Override
	public void onNetworkConnected(Context context, Intent intent) {
		super.onNetworkConnected(context, intent);
		// A loaded route skips the reload. A null route counts as not loaded.
		if (route != null ? !route.isLoaded() : true) {
			onNetworkReady();
		}
	}

	@Override
	public void onRouterFailed() {

		Log.println("==curr_wheel_item===" + currentWheelIndex);
		// True only when a route exists and reports itself loaded, in which case no new load is
		// requested.
		boolean routeReversed = (route != null ? route.isLoaded() : false);

		if (!routeReversed) {

			if (route == null) {
				// A null route is replaced with a blank one so showSettings and saveScene have an
				// object to read until the load finishes.
				route = new OutletRoute();
			}

			// The result arrives at loadCallback, which redraws through settingsHandler only on
			// success.
			routeController.loadSceneList(door.getDoorId(),
					currentWheelIndex, UserInfo.userId,
					14, loadCallback);
		}
	}

	@Override
	public void onBack() {

		Log.uploadLog(getApplicationContext(), DoorActivity.class.getName(),
				"门磁详情界面", "退出门磁详情界面", null);

		// Opens the return screen with request code 2 and finishes this one, so it leaves the back
		// stack.
		Utils.startActivityForResult(DoorDetails.this, backActivity, 2);
		finish();
	}

	@Override
	protected void onDestroy() {
		// The listener is removed under the same key it was added with, and the helpers that were
		// created are released before the base teardown.
		MainService.removeListener(DoorDetails.class.getName());
		if (toast2 != null) {
			toast2.cancel();
		}

		if (routeController != null) {
			routeController.release();
		}

		if (netClient != null) {
			netClient.cancel();
		}

		if (timePicker != null) {
			timePicker.release();
		}

		settingsHandler = null;
		super.onDestroy();
	}
}
