/*
 * Displays a switch device with up to three routes, lets the user turn each route on or off by
 * broadcasting that route's IR code, and edits a timed on schedule and off schedule per route that
 * are posted to a server. initData reads the door map left in the application and the intent
 * extras, then calls initViews, which builds the routes map keyed 0..wheelCount-1, binds listeners
 * and requests the current route's scene list. The routes map and currPos are the shared state.
 * The arrow buttons move currPos and then either reload the route or repaint it through
 * onCreateHook, while schedule edits write into the route and call sendRouteScene. Router
 * responses that arrive by broadcast are reported only when their scene id belongs to one of these
 * routes.
 */
package app.sh.iuiot.app;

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
import app.sh.iuiot.app.smarthome.SwitchDetails;
import app.sh.iuiot.control.MainService;
import app.sh.iuiot.control.ZZGXApplication;
import app.sh.iuiot.control.net.NetClient;
import app.sh.iuiot.control.router.BaseParcel;
import app.sh.iuiot.control.smarthome.BaseDeviceParcel;
import app.sh.iuiot.control.smarthome.SceneParcel;
import app.sh.iuiot.control.smarthome.SendCodeParcel;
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

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

/**
 * Extends BaseActivity and overrides its initViews, onViewClick, onNetworkConnected,
 * onRouterResponse and onBack; views such as titleName, operationBtn and backTitle come from the
 * base class.
 */
public class SingleSwitchDetail extends BaseActivity {
	TextView deviceTypeView;
	TextView deviceSnView;

	LayoutInflater inflater;

	CheckBox onCheckBox;
	CheckBox offCheckBox;

	TextView onTimeView;
	TextView offTimeView;

	TextView onWeek0View;
	TextView onWeek1View;
	TextView onWeek2View;
	TextView onWeek3View;
	TextView onWeek4View;
	TextView onWeek5View;
	TextView onWeek6View;

	TextView offWeek0View;
	TextView offWeek1View;
	TextView offWeek2View;
	TextView offWeek3View;
	TextView offWeek4View;
	TextView offWeek5View;
	TextView offWeek6View;

	/**
	 * Status images for routes 0, 1 and 2. updateRouteLayout resizes them to mark the selected
	 * route, and updateStatusImages swaps their open or closed drawables.
	 */
	ImageView statusView0, statusView1, statusView2;

	PullToRefreshScrollView pullRefreshScrollView;

	DeviceController switchController;

	Handler handler;

	/**
	 * Per-route state keyed by route index 0..wheelCount-1 and built in initViews; the handlers
	 * look up routes.get(currPos) or the clicked index here.
	 */
	HashMap<Integer, OutletRoute> routes;

	TimePickerHelper timePicker;

	NetClient netClient;

	ImageView leftArrowView;
	ImageView rightArrowView;

	TextView currRouteView;

	/**
	 * wheelCount is the route count that ViewUtil.getChannelCount gives for deviceType, clamped at
	 * 0. currPos is the selected route index; it starts at 0 unless the intent supplies curr_pos.
	 */
	int wheelCount;
	int currPos;

	int deviceId;

	int deviceType;
	String deviceSn;
	String irSn;
	final byte statusOn = 100;
	final byte statusOff = 101;

	/**
	 * Activity opened by onBack; it is replaced when the intent names another class that
	 * Class.forName can load.
	 */
	Class backClass = DeviceListActivity.class;

	/**
	 * Only its low byte is compared with 224, in sendRouterRequest, to choose the parcel command.
	 */
	int irType = 224;

	/**
	 * Route data handed over through an application attribute. initViews copies it into routes and
	 * then clears it and sets it to null.
	 */
	HashMap<Integer, Door> doorMap = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public void initData() {
		// Must run before the views are built, because initViews reads deviceSn, deviceType and
		// doorMap.
		loadIntentData();

		Log.uploadLog(getApplicationContext(),
						SingleSwitchDetail.class.getName(),
						"单火开关详情界面",
						"进入单火开关详情界面", null);

		setContentView(R.layout.app_smarthome_switch_detais2);

		initViews();
	}

	@SuppressWarnings({ "unchecked" })
	public void loadIntentData() {
		ZZGXApplication application = (ZZGXApplication) getApplication();

		if (null != application) {
			try {
				String key = SwitchDetails.class.getName();

				Object object = application.getAttribute(key);

				if (object != null) {
					// If the attribute holds something other than a HashMap, the cast throws, the
					// catch leaves doorMap null, and an empty map replaces it below.
					doorMap = (HashMap<Integer, Door>) object;
				}
			} catch (Exception e) {
				e.printStackTrace();
			}

			// The attribute is removed even when reading it failed, so the handed-over map is
			// consumed only once.
			application.removeAttribute(SwitchDetails.class.getName());
		}

		// An empty map lets initViews build every route with default values when nothing was
		// handed over.
		if (doorMap == null) {
			doorMap = new HashMap<Integer, Door>(0);
		}

		Intent intent = this.getIntent();

		if (null != intent) {
			try {
				int curr_pos = intent.getIntExtra("curr_pos", -1);

				// A negative or absent curr_pos keeps currPos at 0.
				if (curr_pos >= 0) {
					currPos = curr_pos;
				}

				deviceType = intent.getIntExtra("device_type", -1);
				deviceSn = intent.getStringExtra("device_sn");
				deviceId = intent.getIntExtra("device_id", -1);

				// When ir_type is absent, -32 is stored. Its low byte is 224 (-32 & 0xFF = 0xE0),
				// so sendRouterRequest takes the same branch as with the field default.
				irType = intent.getIntExtra("ir_type", -32);
				irSn = intent.getStringExtra("ir_sn");

				String backClassName = intent.getStringExtra("back_class_name");

				// If the class can't be loaded, the exception is printed and backClass stays
				// DeviceListActivity.
				if (!TextUtils.isEmpty(backClassName)) {
					try {
						backClass = Class.forName(backClassName);
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		Log.println("==get_last_page_data==dooor===" + deviceSn + "===curr_pos===" + currPos);
	}

	@Override
	public void initViews() {
		super.initViews();

		switchController = new DeviceController(this, null);

		operationBtn.setVisibility(View.INVISIBLE);

		titleName.setText("序列号：" + deviceSn);

		deviceTypeView = (TextView) findViewById(R.id.device_type);

		pullRefreshScrollView = (PullToRefreshScrollView) findViewById(R.id.pull_refresh_scrollview);
		pullRefreshScrollView.a(new SingleSwitchRefreshListener(this));

		ScrollView scrollView = pullRefreshScrollView.f();
		// Scroll bars and fading edges are turned off on the ScrollView taken from the
		// pull-to-refresh view.
		scrollView.setVerticalScrollBarEnabled(false);
		scrollView.setHorizontalFadingEdgeEnabled(false);
		scrollView.setVerticalFadingEdgeEnabled(false);

		deviceSnView = (TextView) findViewById(R.id.device_sn);

		View onView = findViewById(R.id.layout_on);
		// The on and off panels contain the same child ids, so each lookup is scoped to its own
		// parent layout; an activity-wide lookup would return only the first match.
		onCheckBox = (CheckBox) onView.findViewById(R.id.enable_checkbox);
		onTimeView = (TextView) onView.findViewById(R.id.enable_time_view);
		onWeek0View = (TextView) onView.findViewById(R.id.week_0);
		onWeek1View = (TextView) onView.findViewById(R.id.week_1);
		onWeek2View = (TextView) onView.findViewById(R.id.week_2);
		onWeek3View = (TextView) onView.findViewById(R.id.week_3);
		onWeek4View = (TextView) onView.findViewById(R.id.week_4);
		onWeek5View = (TextView) onView.findViewById(R.id.week_5);
		onWeek6View = (TextView) onView.findViewById(R.id.week_6);

		View offView = findViewById(R.id.layout_off);
		offCheckBox = (CheckBox) offView.findViewById(R.id.enable_checkbox);
		offTimeView = (TextView) offView.findViewById(R.id.enable_time_view);
		offWeek0View = (TextView) offView.findViewById(R.id.week_0);
		offWeek1View = (TextView) offView.findViewById(R.id.week_1);
		offWeek2View = (TextView) offView.findViewById(R.id.week_2);
		offWeek3View = (TextView) offView.findViewById(R.id.week_3);
		offWeek4View = (TextView) offView.findViewById(R.id.week_4);
		offWeek5View = (TextView) offView.findViewById(R.id.week_5);
		offWeek6View = (TextView) offView.findViewById(R.id.week_6);

		statusView0 = (ImageView) findViewById(R.id.status_0);
		statusView1 = (ImageView) findViewById(R.id.status_1);
		statusView2 = (ImageView) findViewById(R.id.status_2);

		leftArrowView = (ImageView) findViewById(R.id.ic_left);
		rightArrowView = (ImageView) findViewById(R.id.ic_right);

		// The off panel reuses the on panel's label view, so its text is replaced here.
		TextView onLabelTextView = (TextView) offView.findViewById(R.id.label_on);
		onLabelTextView.setText("关闭时间：");

		currRouteView = (TextView) findViewById(R.id.curr_route);

		deviceTypeView.setText(switchController.getDeviceTypeName(deviceType));

		Log.println("=view===" + offView + "=on_checkbox====" + onCheckBox + "===off_checkbox==" + offCheckBox);

		inflater = LayoutInflater.from(this);

		wheelCount = ViewUtil.getChannelCount(deviceType);

		// A negative channel count becomes 0, which leaves the routes map empty.
		if (wheelCount < 0) {
			wheelCount = 0;
		}

		Log.println("===total_wheel===" + wheelCount + "=====door.get_type()===" + deviceType);

		routes = new HashMap<Integer, OutletRoute>(wheelCount);

		OutletRoute outletRoute = null;

		// Each route takes status, name and IR code from the door with the same index. Schedule
		// times start empty, so sendRouteScene refuses to enable a side until a time has been
		// chosen.
		for (int i = 0; i < wheelCount; i++) {
			outletRoute = new OutletRoute();
			outletRoute.setRouteIndex(i);

			if (doorMap != null) {
				Door tmpDoor = doorMap.get(i);

				if (tmpDoor != null) {
					outletRoute.setStatus(tmpDoor.getStatus());
					outletRoute.set_name(tmpDoor.getName());
					outletRoute.setIrCode(tmpDoor.getIrCode());
				}
			}

			outletRoute.setOffTime("");
			outletRoute.setOnTime("");

			routes.put(i, outletRoute);
		}

		// The handed-over doors are no longer needed once they are copied into routes.
		if (doorMap != null) {
			doorMap.clear();
			doorMap = null;
		}

		// One route centres the first status layout; two routes hide the third and right-align the
		// second; three show all. Any other count leaves the layout as inflated.
		switch (wheelCount) {
			case 1:
				findViewById(R.id.layout_status_1).setVisibility(View.GONE);
				findViewById(R.id.layout_status_2).setVisibility(View.GONE);

				LinearLayout layout_status_0 = (LinearLayout) findViewById(R.id.layout_status_0);
				layout_status_0.setVisibility(View.VISIBLE);
				layout_status_0.setGravity(Gravity.CENTER);
				break;
			case 2:
				findViewById(R.id.layout_status_0).setVisibility(View.VISIBLE);
				findViewById(R.id.layout_status_2).setVisibility(View.GONE);

				LinearLayout layout_status_1 = (LinearLayout) findViewById(R.id.layout_status_1);
				layout_status_1.setVisibility(View.VISIBLE);
				layout_status_1.setGravity(Gravity.RIGHT | Gravity.CENTER);
				break;
			case 3:
				findViewById(R.id.layout_status_0).setVisibility(View.VISIBLE);
				findViewById(R.id.layout_status_1).setVisibility(View.VISIBLE);
				findViewById(R.id.layout_status_2).setVisibility(View.VISIBLE);
				break;
			default:
				break;
		}

		// updateRouteLayout reads routes.get(currPos) without a null check, so currPos must be an
		// existing route index at this point.
		updateRouteLayout(currPos);

		updateStatusImages(currPos);

		bindClickListeners();

		// Starts the first scene-list request, with a progress dialog.
		onNetworkReady();
	}

	/**
	 * Shows the selected route's name, or the serial number when the route has none. It then gives
	 * the status image at pos the focus dimensions and the other two the blur dimensions. The name
	 * and the route label come from currPos, so callers pass currPos as pos. A pos outside 0..2
	 * leaves all sizes unchanged.
	 */
	public void updateRouteLayout(int pos) {
		String deviceSnString = routes.get(currPos).get_name();

		if (TextUtils.isEmpty(deviceSnString)) {
			deviceSnString = "序列号：" + deviceSn;
		}

		deviceSnView.setText(deviceSnString);

		currRouteView.setText(switchController.getRouteName(currPos));

		LinearLayout.LayoutParams layoutParams0 = (LinearLayout.LayoutParams) statusView0.getLayoutParams();

		LinearLayout.LayoutParams layoutParams1 = (LinearLayout.LayoutParams) statusView1.getLayoutParams();

		LinearLayout.LayoutParams layoutParams2 = (LinearLayout.LayoutParams) statusView2.getLayoutParams();

		switch (pos) {
			case 0:
				layoutParams0.width = (int) getResources().getDimension(
						R.dimen.single_switch_scene_switch_width_focus);

				layoutParams0.height = (int) getResources().getDimension(
						R.dimen.single_switch_scene_switch_height_focus);

				statusView0.setLayoutParams(layoutParams0);

				layoutParams1.width = (int) getResources().getDimension(
						R.dimen.single_switch_scene_switch_width_blur);

				layoutParams1.height = (int) getResources().getDimension(
						R.dimen.single_switch_scene_switch_height_blur);

				// The blur size is read from resources once and copied to the second unselected
				// image.
				layoutParams2.width = layoutParams1.width;
				layoutParams2.height = layoutParams1.height;

				statusView1.setLayoutParams(layoutParams1);
				statusView2.setLayoutParams(layoutParams2);
				break;

			case 1:
				layoutParams0.width = (int) getResources().getDimension(
						R.dimen.single_switch_scene_switch_width_blur);

				layoutParams0.height = (int) getResources().getDimension(
						R.dimen.single_switch_scene_switch_height_blur);

				statusView0.setLayoutParams(layoutParams0);

				layoutParams2.width = layoutParams0.width;
				layoutParams2.height = layoutParams0.height;

				statusView2.setLayoutParams(layoutParams2);

				layoutParams1.width = (int) getResources().getDimension(
						R.dimen.single_switch_scene_switch_width_focus);

				layoutParams1.height = (int) getResources().getDimension(
						R.dimen.single_switch_scene_switch_height_focus);

				statusView1.setLayoutParams(layoutParams1);
				break;

			case 2:
				layoutParams0.width = (int) getResources().getDimension(
						R.dimen.single_switch_scene_switch_width_blur);

				layoutParams0.height = (int) getResources().getDimension(
						R.dimen.single_switch_scene_switch_height_blur);

				statusView0.setLayoutParams(layoutParams0);

				layoutParams1.width = layoutParams0.width;
				layoutParams1.height = layoutParams0.height;

				statusView1.setLayoutParams(layoutParams1);

				layoutParams2.width = (int) getResources().getDimension(
						R.dimen.single_switch_scene_switch_width_focus);

				layoutParams2.height = (int) getResources().getDimension(
						R.dimen.single_switch_scene_switch_height_focus);

				statusView2.setLayoutParams(layoutParams2);
				break;
		}
	}

	/**
	 * Draws open or closed images for every route present; pos is not read. A status of 1 draws
	 * open and any other value draws closed. Route 1 is drawn only when deviceType is above 80,
	 * and route 2 only when it is above 81. Each later route also needs the earlier ones to exist.
	 */
	public void updateStatusImages(int pos) {
		if (routes != null) {
			OutletRoute outletRoute0 = routes.get(0);

			if (outletRoute0 != null) {
				if (outletRoute0.getStatus() == 1) {
					statusView0.setImageResource(R.drawable.ic_single_switch_open);
				} else {
					statusView0.setImageResource(R.drawable.ic_single_switch_close);
				}

				if (deviceType > 80) {
					OutletRoute outletRoute1 = routes.get(1);

					if (outletRoute1 != null) {
						if (outletRoute1.getStatus() == 1) {
							statusView1.setImageResource(R.drawable.ic_single_switch_open);
						} else {
							statusView1.setImageResource(R.drawable.ic_single_switch_close);
						}

						if (deviceType > 81) {
							OutletRoute outletRoute2 = routes.get(2);

							if (outletRoute2 != null) {
								if (outletRoute2.getStatus() == 1) {
									statusView2.setImageResource(R.drawable.ic_single_switch_open);
								} else {
									statusView2.setImageResource(R.drawable.ic_single_switch_close);
								}
							}
						}
					}
				}
			}
		}
	}

	@Override
	public void onNetworkReady() {
		requestRouteStatus(true);
	}

	/**
	 * Asks the controller for the current route's scene list for this device and user, and
	 * requestListener receives the answer. The loading view is shown only when showProgressDialog
	 * is true.
	 */
	public void requestRouteStatus(boolean showProgressDialog) {
		if (showProgressDialog) {
			showRouterLoading();
		}

		switchController.loadSceneList(
							deviceId,
							currPos,
							UserInfo.userId,
							8,
							requestListener);
	}

	/**
	 * Initialised when the activity object is created, so it exists before initViews makes the
	 * first request.
	 */
	DeviceController.PowerListener requestListener = new PowerResponseListener(this);

	@Override
	public void bindClickListeners() {
		registerReceivers();
		setNetworkBarEnabled(true);

		// Registered under the class name; onDestroy removes it with the same key.
		MainService.addListener(SingleSwitchDetail.class.getName(), this);

		handler = new SingleSwitchHandler(this);

		backTitle.setOnClickListener(clickListener);

		onCheckBox.setOnClickListener(clickListener);
		offCheckBox.setOnClickListener(new SwitchToggleListener(this));

		onWeek0View.setOnClickListener(clickListener);
		onWeek1View.setOnClickListener(clickListener);
		onWeek2View.setOnClickListener(clickListener);
		onWeek3View.setOnClickListener(clickListener);
		onWeek4View.setOnClickListener(clickListener);
		onWeek5View.setOnClickListener(clickListener);
		onWeek6View.setOnClickListener(clickListener);

		// The off panel's week and time views carry the same ids as the on side. onViewClick's
		// cases for those ids edit only the on schedule, so the off views get offClickListener
		// instead.
		offWeek0View.setOnClickListener(offClickListener);
		offWeek1View.setOnClickListener(offClickListener);
		offWeek2View.setOnClickListener(offClickListener);
		offWeek3View.setOnClickListener(offClickListener);
		offWeek4View.setOnClickListener(offClickListener);
		offWeek5View.setOnClickListener(offClickListener);
		offWeek6View.setOnClickListener(offClickListener);

		onTimeView.setOnClickListener(clickListener);
		offTimeView.setOnClickListener(offClickListener);

		statusView0.setOnClickListener(clickListener);
		statusView1.setOnClickListener(clickListener);
		statusView2.setOnClickListener(clickListener);

		// The arrows respond only when there are two or more routes; with one route, the modulo
		// stepping would always return 0.
		if (wheelCount > 1) {
			leftArrowView.setOnClickListener(clickListener);
			rightArrowView.setOnClickListener(clickListener);
		}
	}

	/**
	 * Repaints the panel from the current route: status images, both check boxes, both times and
	 * both week rows. The arrow handlers call it when the newly selected route is already loaded.
	 */
	@Override
	public void onCreateHook() {
		if (routes != null) {
			OutletRoute outletRoute = routes.get(currPos);

			if (outletRoute != null) {
				updateStatusImages(currPos);

				onCheckBox.setChecked(outletRoute.isOnEnabled());

				onTimeView.setText(outletRoute.getOnTime());

				switchController.showWeekDays(
						outletRoute.getOnWeek(),
						onWeek0View, onWeek1View,
						onWeek2View, onWeek3View,
						onWeek4View, onWeek5View,
						onWeek6View);

				offCheckBox.setChecked(outletRoute.isOffEnabled());

				offTimeView.setText(outletRoute.getOffTime());

				switchController.showWeekDays(
						outletRoute.getOffWeek(),
						offWeek0View, offWeek1View,
						offWeek2View, offWeek3View,
						offWeek4View, offWeek5View,
						offWeek6View);
			}
		}
	}

	/**
	 * After reconnecting, the scene list is fetched again only if the current route isn't marked
	 * loaded yet, so a route already shown is not reloaded.
	 */
	@Override
	public void onNetworkConnected(Context context, Intent intent) {
		super.onNetworkConnected(context, intent);

		boolean isLoaded = false;

		if (routes != null) {
			OutletRoute outletRoute = routes.get(currPos);

			if (outletRoute != null) {
				isLoaded = outletRoute.isLoaded();
			}
		}

		if (!isLoaded) {
			onNetworkReady();
		}
	}

	/**
	 * Opens a time picker for the current route's on time (type 1) or off time (any other type).
	 * It starts from the stored H:M value, or from the current time when there is none. For
	 * example, 07:30 opens at 7 and 30, and an empty time opens at the current hour and minute.
	 * RouteEditCallback gets the text view, type and route so the chosen time can be written back.
	 */
	public void showTimePicker(View timeView, int type) {
		TextView textView = (TextView) timeView;

		OutletRoute outletRoute = routes.get(currPos);

		timePicker = new TimePickerHelper(new RouteEditCallback(this, textView, type, outletRoute));

		int hour = 0;
		int minute = 0;

		String timeStr = (type == 1) ? outletRoute.getOnTime() : outletRoute.getOffTime();

		if (timeStr == null || timeStr.trim().length() == 0) {
			hour = DateUtil.getCurrentHour();
			minute = DateUtil.getCurrentMinute();
		} else {
			String[] timeArray = timeStr.split(":");

			if (timeArray[0] == null || timeArray[0].trim().length() == 0) {
				hour = DateUtil.getCurrentHour();
				minute = DateUtil.getCurrentMinute();
			} else {
				// Both parts are parsed in base 10, so a leading zero such as 08 reads as 8.
				hour = Integer.parseInt(timeArray[0], 10);

				if (timeArray[1] == null || timeArray[1].trim().length() == 0) {
					minute = DateUtil.getCurrentMinute();
				} else {
					minute = Integer.parseInt(timeArray[1], 10);
				}
			}
		}

		timePicker.showDialog(this, hour, minute);
	}

	View.OnClickListener offClickListener = new DetailClickListener(this);

	/**
	 * Flips bit pos of the current route's on week (type 1) or off week (other types). It then
	 * paints the day view through the controller and saves the schedule.
	 */
	public void toggleWeekDay(View weekView, int pos, int type) {
		TextView textView = (TextView) weekView;

		OutletRoute outletRoute = routes.get(currPos);

		byte week = -1;

		if (type == 1) {
			week = outletRoute.getOnWeek();
		} else {
			week = outletRoute.getOffWeek();
		}

		// week 的每一位对应一周中的一天，切换第 pos 位
		boolean enabled = ((week >> pos) & 1) == 1;

		int newWeek;

		// Example: week 5 (binary 101) with pos 2 set gives 5 & ~4 = 1; with pos 1, which is
		// clear, it gives 5 | 2 = 7. The mask 0x7FffFFff ^ (1 << pos) also clears the sign bit of
		// a negative week.
		if (enabled) {
			newWeek = week & (0x7FffFFff ^ (1 << pos));
		} else {
			newWeek = week | (1 << pos);
		}

		switchController.setWeekDayState(newWeek, textView, pos);

		Log.println("====curr week===" + newWeek + "===pos==" + pos + "===flag===" + type);

		// Only the low 8 bits are kept in the byte field. Saving runs without a loading dialog,
		// and a type other than 0 or 1 repaints the day but stores and sends nothing.
		switch (type) {
			case 0:
				outletRoute.setOffWeek((byte) (newWeek & 0xFF));
				sendRouteScene(0, currPos, false, false);
				break;
			case 1:
				outletRoute.setOnWeek((byte) (newWeek & 0xFF));
				sendRouteScene(0, currPos, false, true);
				break;
		}
	}

	// 码值以逗号分隔，下标 0 为开，1 为关
	public String splitIrCode(String route, byte action) {
		String code = null;

		if (!TextUtils.isEmpty(route)) {
			// The limit of -1 keeps trailing empty fields, so field positions stay fixed. For a,b,
			// action 1 returns b; a single field a returns null for action 1 because the array is
			// too short.
			String[] array = route.split(",", -1);

			if (array.length > action) {
				System.out.println("===ir_code===" + route + "====curr_code[" + action + "]===" + array[action]);

				code = array[action];
			}
		}

		return code;
	}

	/**
	 * Posts the current route's on schedule (isSwitchOn) or off schedule to the server. Before
	 * that, it copies the matching check box state into the route.
	 */
	public void sendRouteScene(int flag, int pos, boolean showLoadingDialog, boolean isSwitchOn) {
		// 把我们页面上当前的值，更新到请求参数里去
		OutletRoute outletRoute = routes.get(pos);

		// If pos has no route, nothing is sent.
		if (outletRoute != null) {
			byte week = outletRoute.getOnWeek();
			String time = outletRoute.getOnTime();
			int is_enable = -1;

			int routeId = -1;
			int slotIndex = -1;

			// 1: 开机 0: 关闭
			int sence_status = 0;

			if (isSwitchOn) {
				routeId = outletRoute.getOnSceneId();
				slotIndex = 0;

				is_enable = onCheckBox.isChecked() ? 1 : 0;
				outletRoute.setOnEnabled(onCheckBox.isChecked());

				sence_status = 1;
			} else {
				routeId = outletRoute.getOffSceneId();
				slotIndex = 1;

				week = outletRoute.getOffWeek();
				time = outletRoute.getOffTime();

				is_enable = offCheckBox.isChecked() ? 1 : 0;

				outletRoute.setOffEnabled(offCheckBox.isChecked());

				sence_status = 0;
			}

			// slotIndex numbers the two schedules of each route in sequence: pos 1, off side gives
			// 1 * 2 + 1 = 3. It goes to SwitchResponseCallback, not to the server.
			slotIndex = (pos * 2 + slotIndex);

			// Enabling needs a time, so the request stops here with a toast; the enabled flag
			// already copied into the route above is kept.
			if (is_enable == 1 && TextUtils.isEmpty(time)) {
				showToast("无法启用该情景模式，因为时间为空，请先设置时间");
				return;
			}

			if (time == null) {
				time = "";
			}

			final String url = AppSettings.serverAddress + "app-json/app_addupdate_single_scene";

			// A scene id of 0 is sent as -1.
			if (routeId == 0) {
				routeId = -1;
			}

			Log.uploadLog(getApplicationContext(),
							SingleSwitchDetail.class.getName(),
							"单火开关详情界面",
							"请求保存情景模式信息到服务器",
							"开的情景模式还是关的情景模式：" + sence_status + ";是否启用：" + is_enable + ";星期：" + week + ";时间："
								+ time + ";第几路：" + pos);

			// route_pos is 1-based, so pos 0 goes out as 1. week goes out as its signed byte
			// value.
			ArrayList<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
			nameValuePairs.add(new BasicNameValuePair("user_id", UserInfo.userId + ""));
			nameValuePairs.add(new BasicNameValuePair("id", routeId + ""));
			nameValuePairs.add(new BasicNameValuePair("status", is_enable + ""));
			nameValuePairs.add(new BasicNameValuePair("week", week + ""));
			nameValuePairs.add(new BasicNameValuePair("time", time));
			nameValuePairs.add(new BasicNameValuePair("route_action", sence_status + ""));
			nameValuePairs.add(new BasicNameValuePair("route_pos", (pos + 1) + ""));
			nameValuePairs.add(new BasicNameValuePair("device_id", deviceId + ""));

			Log.println("===params====" + nameValuePairs);

			// SwitchResponseCallback gets the side, the route, the dialog flag and slotIndex so it
			// can handle the server's answer.
			netClient = new NetClient(
							SingleSwitchDetail.this,
							url,
							new SwitchResponseCallback(
									this,
									isSwitchOn,
									outletRoute,
									showLoadingDialog,
									slotIndex),
							nameValuePairs);
		}
	}

	/**
	 * A route is ready only when an IR sender serial is set, the current route exists, and its
	 * code list has a non-empty field for the action: index 0 when isSwitchOn, 1 otherwise. Each
	 * failure shows a toast and returns false.
	 */
	public boolean checkRouteReady(boolean isSwitchOn) {
		boolean ready = false;

		if (TextUtils.isEmpty(irSn)) {
			showToast("房间里没有红外转发器，不能设置情景模式");
		} else if (routes == null) {
			showToast("该路开关没有码值，请重新设置");
		} else {
			OutletRoute outletRoute = routes.get(currPos);

			if (outletRoute == null) {
				showToast("该路开关没有码值，请重新设置");
			} else {
				byte action = isSwitchOn ? (byte) 0 : (byte) 1;

				String ir_code = splitIrCode(outletRoute.getIrCode(), action);

				if (TextUtils.isEmpty(ir_code)) {
					showToast("该路开关没有码值，请重新设置");
				} else {
					ready = true;
				}
			}
		}

		return ready;
	}

	@Override
	public void onViewClick(View view) {
		super.onViewClick(view);

		switch (view.getId()) {
			case R.id.enable_checkbox:
				Log.println("====is_checkecd===" + onCheckBox.isChecked());

				// The click has already flipped the check box, so a failed check flips it back to
				// its earlier state.
				if (!checkRouteReady(true)) {
					onCheckBox.setChecked(onCheckBox.isChecked() ? false : true);
				} else {
					sendRouteScene(0, currPos, true, true);
				}
				break;
			case R.id.disable_checkbox:
				if (!checkRouteReady(false)) {
					offCheckBox.setChecked(offCheckBox.isChecked() ? false : true);
				} else {
					sendRouteScene(0, currPos, true, false);
				}
				break;
			case R.id.enable_time_view:
				if (checkRouteReady(true)) {
					showTimePicker(onTimeView, 1);
				}
				break;
			case R.id.week_0:
				if (checkRouteReady(true)) {
					toggleWeekDay(view, 0, 1);
				}
				break;
			case R.id.week_1:
				if (checkRouteReady(true)) {
					toggleWeekDay(view, 1, 1);
				}
				break;
			case R.id.week_2:
				if (checkRouteReady(true)) {
					toggleWeekDay(view, 2, 1);
				}
				break;
			case R.id.week_3:
				if (checkRouteReady(true)) {
					toggleWeekDay(view, 3, 1);
				}
				break;
			case R.id.week_4:
				if (checkRouteReady(true)) {
					toggleWeekDay(view, 4, 1);
				}
				break;
			case R.id.week_5:
				if (checkRouteReady(true)) {
					toggleWeekDay(view, 5, 1);
				}
				break;
			case R.id.week_6:
				if (checkRouteReady(true)) {
					toggleWeekDay(view, 6, 1);
				}
				break;
			case R.id.status_0:
				controlSwitch(0);
				break;
			case R.id.status_1:
				controlSwitch(1);
				break;
			case R.id.status_2:
				controlSwitch(2);
				break;
			case R.id.ic_left:
				// Steps back with wraparound: with three routes, currPos 0 becomes (0 - 1 + 3) % 3
				// = 2.
				currPos = (currPos - 1 + wheelCount) % wheelCount;

				OutletRoute leftRoute = routes.get(currPos);

				updateRouteLayout(currPos);

				if (leftRoute != null) {
					Log.println("====route.is_loaded()==" + leftRoute.isLoaded());

					// A route that isn't loaded triggers a new request; a loaded one is repainted
					// from its stored values.
					if (!leftRoute.isLoaded()) {
						onNetworkReady();
					} else {
						onCreateHook();
					}
				}
				break;
			case R.id.ic_right:
				// Adding wheelCount keeps the step symmetric with the left arrow: currPos 2 of
				// three becomes (2 + 1 + 3) % 3 = 0.
				currPos = (currPos + 1 + wheelCount) % wheelCount;

				OutletRoute rightRoute = routes.get(currPos);

				updateRouteLayout(currPos);

				if (rightRoute != null) {
					Log.println("====route.is_loaded()==" + rightRoute.isLoaded());

					if (!rightRoute.isLoaded()) {
						onNetworkReady();
					} else {
						onCreateHook();
					}
				}
				break;
			default:
				break;
		}
	}

	/**
	 * Toggles route pos. A status of 0 is switched on with code index 0, and any other status is
	 * switched off with code index 1. The new status is stored and drawn before the code is
	 * broadcast, without waiting for a reply. A missing IR sender serial or a missing code ends it
	 * with a toast, and a missing route ends it silently.
	 */
	public void controlSwitch(int pos) {
		if (TextUtils.isEmpty(irSn)) {
			showToast("房间里没有红外转发器，不能控制");
			return;
		}

		OutletRoute outletRoute = routes.get(pos);

		if (outletRoute == null) {
			return;
		}

		int open = outletRoute.getStatus() == 0 ? 1 : 0;

		byte action = open != 1 ? (byte) 1 : (byte) 0;

		String ir_code = splitIrCode(outletRoute.getIrCode(), action);

		if (TextUtils.isEmpty(ir_code)) {
			showToast("该路开关没有码值，不能控制");
			return;
		}

		Log.println("==on_control_switch==status===000===" + open + "====un status===" + (~open));

		Log.uploadLog(getApplicationContext(),
						SwitchDetails.class.getName(),
						"单火开关详情界面",
						"请求控制单火开关的开或关",
						"设备序列号：" + deviceSn + ";第几路：" + pos
							+ ";开还是关：" + open + ";pos2：" + action);

		// 还得更新我们本地界面，方便用户操作！
		outletRoute.setStatus(open);

		updateStatusImages(pos);

		sendRouterRequest(ir_code);
	}

	/**
	 * Broadcasts a SendCodeParcel carrying irSn and the code. The command built first is replaced
	 * by the second one whenever irType & 0xFF is not 224; for example, irType -32 keeps the
	 * first.
	 */
	public void sendRouterRequest(String ir_code) {
		Intent intent = new Intent();
		intent.setAction("app.sh.iuiot.action_router_request");

		SendCodeParcel sendCodeParcel = new SendCodeParcel('\u1016');

		if ((irType & 0xFF) != 224) {
			sendCodeParcel = new SendCodeParcel('\u1018');
		}

		sendCodeParcel.setIrSn(irSn);

		sendCodeParcel.setCode(ir_code);

		intent.putExtra("router_request_parcel", sendCodeParcel);

		sendBroadcast(intent);
	}

	/**
	 * True only for device types 80, 81 and 82; a null parcel gives false.
	 */
	public boolean isSwitchParcel(BaseDeviceParcel baseDeviceParcel) {
		boolean is_switch_parcel = false;

		if (baseDeviceParcel != null) {
			if (baseDeviceParcel.getDeviceType() == 80
					|| baseDeviceParcel.getDeviceType() == 81
					|| baseDeviceParcel.getDeviceType() == 82) {
				is_switch_parcel = true;
			}
		}

		return is_switch_parcel;
	}

	/**
	 * Scans every route for an on or off scene id equal to route_id and stops at the first match.
	 */
	public boolean hasRouteWithId(int route_id) {
		boolean has_route_id = false;

		if (routes != null) {
			for (Integer pos : routes.keySet()) {
				if (routes.get(pos).getOnSceneId() == route_id
						|| routes.get(pos).getOffSceneId() == route_id) {
					has_route_id = true;

					break;
				}
			}
		}

		return has_route_id;
	}

	/**
	 * Handles only the router response action, and returns early for command types below the first
	 * threshold. For the two scene command values, a toast and a log entry are produced only when
	 * the scene id belongs to one of these routes; the second value also requires task type 3.
	 * Result 0 is success, -2 has its own message, and any other result is failure. Any exception,
	 * including a null parcel or a failed cast, is printed and ignored.
	 */
	@Override
	public void onRouterResponse(Context context, Intent intent) {
		boolean is_router_response = intent.getAction().equals(
				"app.sh.iuiot.action_router_response");

		try {
			if (is_router_response) {
				BaseParcel baseParcel = (BaseParcel) intent
						.getParcelableExtra("router_response_parcel");

				if (baseParcel.getCmdType() < '\u1100') {
					return;
				}

				SceneParcel sceneParcel = null;
				String msg = "";

				switch (baseParcel.getCmdType()) {
					case '\u2000':
						sceneParcel = (SceneParcel) baseParcel;

						Log.println("===status==" + baseParcel.getResult()
								+ "===id===" + sceneParcel.getSceneId());

						if (hasRouteWithId(sceneParcel.getSceneId())) {
							if (baseParcel.getResult() == 0) {
								msg = "设置任务成功";
							} else if (baseParcel.getResult() == -2) {
								msg = "中控机内存不足，设置任务失败";
							} else {
								msg = "设置任务失败，请重新设置";
							}

							showToast(msg);

							Log.uploadLog(getApplicationContext(),
									SingleSwitchDetail.class.getName(),
									"单火开关详情界面",
									"设置情景模式到中控机的结果",
									msg);
						}
						break;
					case '\u2001':
						sceneParcel = (SceneParcel) baseParcel;

						if (hasRouteWithId(sceneParcel.getSceneId())
								&& sceneParcel.getTaskType() == 3) {
							if (baseParcel.getResult() == 0) {
								msg = "关闭任务成功";
							} else if (baseParcel.getResult() == -2) {
								msg = "关闭的任务不存在，请重新设置";
							} else {
								msg = "关闭任务失败，请重新设置";
							}

							showToast(msg);

							Log.uploadLog(getApplicationContext(),
									SingleSwitchDetail.class.getName(),
									"单火开关详情界面",
									"设置情景模式到中控机的结果",
									msg);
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

	@Override
	public void onValuesChanged(int oldValue, int newValue) {
		super.onValuesChanged(oldValue, newValue);
	}

	/**
	 * Opens backClass with request code 2 through Utils, then finishes this screen.
	 */
	@Override
	public void onBack() {
		Log.uploadLog(getApplicationContext(),
						SingleSwitchDetail.class.getName(),
						"单火开关详情界面",
						"退出单火开关详情界面", null);

		Utils.startActivityForResult(this, backClass, 2);

		finish();
	}

	/**
	 * Releases the controller and removes the MainService entry added in bindClickListeners before
	 * the base teardown. switchController is null afterwards, so later code must not use it.
	 */
	@Override
	protected void onDestroy() {
		if (switchController != null) {
			switchController.release();
			switchController = null;
		}

		MainService.removeListener(SingleSwitchDetail.class.getName());

		handler = null;

		super.onDestroy();
	}
}
