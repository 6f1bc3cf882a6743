/*
 * Drives a fan remote-control screen. It reads the remote and device ids from the launching intent
 * and wires six fan buttons to shared touch, click and long-press listeners. It then asks
 * RemoteKeyManager to load key data before any key can be sent. A tap selects a key by the number
 * in the button's tag, then either sends its code or, in edit mode, opens a study action. Router
 * replies arrive as broadcasts and are routed by command type to toasts, logs and the key manager,
 * while the learning and editMode flags decide whether taps send codes or drive studying.
 */
package app.sh.iuiot.app.smarthome;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.text.Html;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import app.sh.iuiot.R;
import app.sh.iuiot.app.DeviceListActivity;
import app.sh.iuiot.control.MainService;
import app.sh.iuiot.control.ZZGXApplication;
import app.sh.iuiot.control.router.BaseParcel;
import app.sh.iuiot.control.smarthome.RemoteKeyManager;
import app.sh.iuiot.custom.smarthome.OperationPopup;
import app.sh.iuiot.model.AppSettings;
import app.sh.iuiot.adapter.ListBinder;
import app.sh.iuiot.adapter.ListCallback;
import app.sh.iuiot.utils.Log;
import app.sh.iuiot.utils.Utils;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;

/**
 * 风扇遥控器页面
 */
public class RCFanActivity extends RCBaseActivity {
	/**
	 * Filled from the intent bundle by readIntentParams and passed to RemoteKeyManager; it stays
	 * -1 when no bundle arrives.
	 */
	int rcId = -1;
	int deviceId = -1;
	/**
	 * Passed unchanged to RemoteKeyManager; nothing in this class assigns it beyond the empty
	 * default.
	 */
	String rcType = "";
	int lastCode = -100;
	int lastSubCode = -100;
	/**
	 * View id of the button last pressed down. In edit mode, on_action_down uses it to
	 * un-highlight the previous button, and refocusCurrentView uses it to restore the normal icon.
	 */
	int focusedId = -1;
	int heldViewId = -1;
	/**
	 * True from studyKey starting a study until onEditFinished. While it is set, study replies of
	 * type 0x1013 are reported and forwarded to the key manager.
	 */
	boolean learning;
	/**
	 * When true, taps open the study popup instead of sending codes, and pressed buttons stay
	 * highlighted after release.
	 */
	boolean editMode;
	
	ImageView editButton;
	ImageView iconView;
	TextView rcNameView;
	TextView backTitleView;
	TextView onButton;
	TextView timerButton;
	TextView offButton;
	TextView shakeButton;
	TextView typeButton;
	TextView speedButton;
	View focusedView;
	
	final byte cmdPowerOn;
	final byte cmdPowerOff;
	final byte cmdTimer;
	final byte cmdShake;
	final byte cmdType;

	/**
	 * Activity opened by onBack. The constructor sets it to DeviceListActivity, and it is replaced
	 * only when the bundle names a class that can be loaded.
	 */
	Class<?> backClass;

	/**
	 * Id of the view whose key was last selected. A tap on a different view resets the study step
	 * before selecting.
	 */
	int lastKeyId;
	AppSettings routerConnection;
	RemoteKeyManager rcController;
	StudyDirectionDialog keyStudyHelper;
	ResponseReceiver responseReceiver;
	OperationPopup operationPopup;
	PopupWindow editPopup;
	ListBinder studyAdapter;
	LayoutInflater inflater;
	Toast toast;
	boolean flag;
	float lastTouchValue;
	
	Handler handler;
	View[] keyViews;
	/**
	 * Indexed by the button's numeric tag minus 600, so tags 600 to 605 map in order to the on,
	 * timer, off, shake, type and speed icons; focusedIcons follows the same order.
	 */
	int[] normalIcons;
	int[] focusedIcons;
	/**
	 * Repeats FanLongClickTimerTask while a key is held. It is replaced on each begin_long_click
	 * and cancelled on release and in onDestroy.
	 */
	Timer longClickTimer;
	
	final int toastDuration;
	SwitchCallback callback;
	
	View.OnLongClickListener longClickListener;
	
	View.OnClickListener clickListener;
	
	View.OnTouchListener touchListener;
	
	ListCallback studyClickListener;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Parameters are read before super.onCreate so rcId, deviceId and backClass are already
		// set before any base-class setup runs.
		readIntentParams();
        super.onCreate(savedInstanceState);
	}
	
	/**
	 * 获得传过来的参数
	 */
	public void readIntentParams() {
		// Without an intent or an rc_params bundle, rcId and deviceId stay -1 and backClass keeps
		// its default.
		Intent intent = getIntent();
		if (intent != null) {
			Bundle bundle = intent.getBundleExtra("rc_params");
			if (bundle != null) {
				//获得返回的页面
				String name = bundle.getString("back_class_name");
				if (!TextUtils.isEmpty(name)) {
					try {
						// A class name that cannot be loaded is only logged, and backClass then
						// keeps DeviceListActivity.
						backClass = Class.forName(name);
					} catch (ClassNotFoundException e) {
						e.printStackTrace();
					}
				}
				// When the bundle exists but lacks a key, Bundle.getInt returns 0 rather than -1.
				rcId = bundle.getInt("rc_id");
				deviceId = bundle.getInt("device_id");
			}
		}
	}

	/**
	 * 初始化一些成员
	 */
	@Override
	public void initData() {
		// The layout must be set before initViews looks the buttons up.
		setContentView(R.layout.app_smarthome_rc_fan);
		initViews();
		Log.record(getApplicationContext(), RCFanActivity.class.getName(),
				"风扇遥控器界面", "进入风扇遥控器界面", null);

	}
	
	@Override
	public void initViews() {
		super.initViews();
		editButton = (ImageView) findViewById(R.id.edit_btn);
		rcNameView = (TextView) findViewById(R.id.rc_name);
		backTitleView = (TextView) findViewById(R.id.back_title);
		onButton = (TextView) findViewById(R.id.ic_fan_on);
		timerButton = (TextView) findViewById(R.id.ic_fan_timer);
		offButton = (TextView) findViewById(R.id.ic_fan_off);
		shakeButton = (TextView) findViewById(R.id.ic_fan_shake);
		typeButton = (TextView) findViewById(R.id.ic_fan_type);
		speedButton = (TextView) findViewById(R.id.ic_fan_speed);
		
		// Listeners and the broadcast receiver are bound before onNetworkReady, which creates the
		// key manager and starts loading.
		bindClickListeners();
		onNetworkReady();
	}

	@Override
	public void onNetworkReady() {
		
		inflater = LayoutInflater.from(this);
		
		routerConnection = new AppSettings(this);
		
		// The study dialog and the key manager share the one SwitchCallback built in the
		// constructor.
		keyStudyHelper = new StudyDirectionDialog(this, callback);
		String name = getString(R.string.appliance_fan) + getString(R.string.remote_controller);
		rcNameView.setText(Html.fromHtml(name));

		// rcType is still the empty default at this point.
		rcController = new RemoteKeyManager(this, rcId, deviceId, rcType, callback);
		
		// Loading goes through onRouterFailed, so the first load and later retries take the same
		// path.
		onRouterFailed();
	}
	

	/**
	 * Turns a send result into a prompt and a log record. -1 means either no key is selected or
	 * the key has no code, and -2 means no transmitter is bound; any other value keeps the sent
	 * status. Example: -1 with a selected key shows the not-studied dialog, whose callback starts
	 * editing. studyKey also calls this with -2.
	 */
	public void handleKeyResult(int result) {
		String status = "已经发送遥控码";
		byte keyCode = 0;
		
		if (result < 0) {
			if (result == -1) {
				if (rcController.currentKey == null) {
					status = "找不到按键的相关信息";
					showToast("找不到按键的相关信息");
				} else {
					status = getString(R.string.key_not_study);
					showDialog(status, new FanStartEditCallback(this));
				}

			} else if (result == -2) {
				status = "你还没有绑定遥控转发器，是否现在绑定？";
				askBindTransmitter();
			}
		}
		// Key id and code index are logged as 0 when no key is selected.
		int id = 0;
		if (rcController.currentKey != null) {
			id = rcController.currentKey.getKeyId();
			keyCode = rcController.currentKey.getCodeIndex();
		}
		Log.record(getApplicationContext(), RCFanActivity.class.getName(),
				"风扇遥控器界面", "发送遥控码",
				"状态：" + status + ";按键id:" + id + ";遥控转发器序列号："
						+ rcController.getIrSerial() + ";第几个码：" + keyCode);
	}

	/**
	 * -1 makes sendKeyCode send whatever key is currently selected.
	 */
	public void sendDefaultKey() {
		sendKeyCode((byte) -1);
	}

	/**
	 * A non-negative index is sent with type 1 and that index, while a negative one sends the
	 * current key. Results are mapped as in handleKeyResult, except that -1 with a selected key
	 * offers to learn through FanStartEditConfirmCallback.
	 */
	public void sendKeyCode(byte keyCode) {
		int result;
		if (keyCode >= 0)
			result = rcController.sendKeyWithType(1, keyCode);
		else
			result = rcController.sendCurrentKey();
		String status = "已经发送遥控码";

		if (result < 0) {
			if (result == -1) {
				if (rcController.currentKey == null) {
					status = "找不到按键的相关信息";
					showDialog("找不到按键的相关信息");
				} else {
					status = "没有码值，是否马上学习？";
					showDialog("没有码值，是否马上学习？", new FanStartEditConfirmCallback(this));
				}
			} else if (result == -2) {
				status = "你还没有绑定遥控转发器，是否现在绑定？";
				askBindTransmitter();
			}
		}
		int id = 0;
		byte codeIndex = 0;
		if (rcController.currentKey != null) {
			id = rcController.currentKey.getKeyId();
			codeIndex = rcController.currentKey.getCodeIndex();
		}

		Log.record(getApplicationContext(), RCFanActivity.class.getName(),
				"DVD遥控器界面", "发送遥控码",
				"状态：" + status + ";按键id:" + id + ";遥控转发器序列号："
						+ rcController.getIrSerial() + ";第几个码：" + codeIndex);
	}
	
	@Override
	public void bindClickListeners() {
		responseReceiver = new ResponseReceiver();
		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction("app.sh.iuiot.action_router_response");
		// Unregistered in onDestroy. Router replies reach handleRouterResponse through this
		// receiver.
		registerReceiver(responseReceiver, intentFilter);
		// Registered under the class name; onDestroy removes the same key.
		MainService.addActivity(RCFanActivity.class.getName(), this);
		handler = new FanMessageHandler(this);
		// Each fan button gets both the touch and the click listener, while the back title and
		// edit button get only the click listener.
		onButton.setOnTouchListener(touchListener);
		offButton.setOnTouchListener(touchListener);
		timerButton.setOnTouchListener(touchListener);
		shakeButton.setOnTouchListener(touchListener);
		typeButton.setOnTouchListener(touchListener);
		speedButton.setOnTouchListener(touchListener);
		backTitleView.setOnClickListener(clickListener);
		onButton.setOnClickListener(clickListener);
		offButton.setOnClickListener(clickListener);
		timerButton.setOnClickListener(clickListener);
		shakeButton.setOnClickListener(clickListener);
		typeButton.setOnClickListener(clickListener);
		speedButton.setOnClickListener(clickListener);
		editButton.setOnClickListener(clickListener);
	}

	@Override
	public void onRouterFailed() {
		
		// The loading indicator is shown before the request so it covers the wait for key data.
		showLoading(getString(R.string.router_loading_label));
		rcController.requestKeyData();
		
	}

	public void askBindTransmitter() {
		showDialog("你还没有绑定遥控转发器，是否现在绑定？", 
				new FanDeviceListCallback(this));
	}

	/**
	 * Returns true only when the manager reports 1. Any other value shows a message and returns
	 * false, and -4 asks to bind a transmitter instead. A code not listed keeps the generic
	 * failure message; for example, -2000 gives the still-loading message.
	 */
	public boolean checkRemoteReady() {
		boolean flag = true;
		if (rcController.getInvalidId() != 1) {
			String message = "获取按键信息失败，或许是网络不给力。\n如有任何疑问请联系我们：13800000000";
			switch (rcController.getInvalidId()) {
			case -4:
				askBindTransmitter();
				return false;
			
			case -3:
				message = "当前电器没有绑定房间。\n如有任何疑问请联系我们：13800000000";
				break;
			case -2:
				message = "当前电器不存在，可能已经被删除。\n如有任何疑问请联系我们：13800000000";
				break;
			case -5:
				message = "当前绑定的遥控器不存在。\n如有任何疑问请联系我们：13800000000";
				break;
			case -6:
				message = "当前电器没有绑定遥控器。\n如有任何疑问请联系我们：13800000000";
				break;
			case -2000:
				message = "正在加载按键信息中，请稍候再试";
				break;
			}
			showDialog(message);
			flag = false;
		}
		return flag;
	}

	/**
	 * 按键信息未加载成功时重新加载
	 */
	@Override
	public void onNetworkConnected(Context context, Intent intent) {
		super.onNetworkConnected(context, intent);
		// Reloads only when the last load failed, so a working screen is not reset on reconnect.
		if (rcController.getInvalidId() != 1)
			onRouterFailed();
	}

	/**
	 * The tag holds the key number in base ten. A different view, or no selected key, resets the
	 * study step to 0 before selecting, while repeated taps on the same view keep the step. A
	 * missing or non-numeric tag is only logged: keyProperty stays -1 and the previous selection
	 * is used.
	 */
	public void on_key_click(View view) {
		int keyProperty = -1;
		try {
			if (view.getTag() != null) {
				String keyPropertyTag = (String) view.getTag();
				keyProperty = Integer.parseInt(keyPropertyTag, 10);

				if ((lastKeyId != view.getId()) || (rcController.currentKey == null)) {
					lastKeyId = view.getId();
					rcController.setStudyStep((byte) 0);
					Log.debug(new StringBuilder("======key_property===").append(keyProperty).toString());
				}
				rcController.selectKey(keyProperty);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		// In edit mode the tap opens the study popup; otherwise a code is sent only after
		// checkRemoteReady passes.
		if (editMode) {
			showOperationPopup();
		} else {
			if (checkRemoteReady()) {
				sendDefaultKey();
				// After sending key number 1 when its code index is 1, the manager's onPowerOff is
				// also called.
				if ((keyProperty == 1) && (rcController.currentKey != null)
						&& (rcController.currentKey.getCodeIndex() == 1)) {
					rcController.onPowerOff();
				}
			}
		}
	}


	
	/**
	 * Sets the top drawable to the normal icon for the tag; for example, tag "604" gives index 4,
	 * the type icon. Nothing here catches errors, so a tag outside 600 to 605 or a non-numeric tag
	 * throws to the caller.
	 */
	public void on_view_blur(View view) {
		TextView textView = (TextView) view;
		int idx = Integer.parseInt((String) view.getTag(), 10);
		Drawable drawable = getResources().getDrawable(normalIcons[idx - 600]);
		// setCompoundDrawables uses the drawable's own bounds, so they are set to its minimum size
		// first.
		drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
		textView.setCompoundDrawables(null, drawable, null, null);
	}

	/**
	 * Uses the same tag-to-index mapping as on_view_blur but with the focused icons; failures are
	 * only logged.
	 */
	public void on_view_focus(View view) {
		try {
			TextView textView = (TextView) view;
			int idx = Integer.parseInt((String) view.getTag(), 10);
			Drawable drawable = getResources().getDrawable(focusedIcons[idx - 600]);
			drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
			textView.setCompoundDrawables(null, drawable, null, null);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	public void on_action_down(View view) {
		if (editMode) {
			// In edit mode the previous button is un-highlighted first so only one stays marked;
			// outside edit mode, on_action_up clears the highlight on release.
			if ((focusedId != -1) && (focusedId != view.getId())) {
				View lastView = findViewById(focusedId);
				on_view_blur(lastView);
			}
		}
		focusedId = view.getId();
		on_view_focus(view);
	}

	public void on_action_up(View view) {
		// Highlight is kept after release in edit mode so the chosen key stays marked. Every
		// release stops the repeat timer.
		if (!editMode) {
			on_view_blur(view);
		}
	    cancelLongClick();
	}
	
	public void refocusCurrentView() {
		// In edit mode only the study step is reset. Otherwise the last pressed button, and
		// focusedView when its tag is "30", return to the normal icon.
		if (editMode) {
			rcController.setStudyStep((byte) 0);
		} else {
			if ((focusedView != null) && (focusedView.getTag() != null)
					&& (((String) focusedView.getTag()).equals("30")))
				on_view_blur(focusedView);
			View view = findViewById(focusedId);
			on_view_blur(view);
		}
	}


	public void dismissOperationPopup() {
		if (operationPopup != null) {
			operationPopup.dismiss();
		}
	}

	/**
	 * An open popup is closed first so at most one exists. The list has a single study entry
	 * handled by studyClickListener, the cancel button goes to FanRefreshClickListener, and the
	 * popup is anchored at the bottom centre of page_box.
	 */
	public void showOperationPopup() {
		dismissOperationPopup();
		operationPopup = new OperationPopup(this,
				R.layout.smart_home_operation_list, R.id.listview);
		View contentView = operationPopup.contentView;
		ListView listView = (ListView) contentView.findViewById(R.id.listview);
		Button cancelButton = (Button) contentView.findViewById(R.id.cancel);
		cancelButton.setOnClickListener(new FanRefreshClickListener(this));
		ArrayList<String> list = new ArrayList<String>(1);
		list.add(getString(R.string.study));
		studyAdapter = new ListBinder(this, listView,
				list, studyClickListener);
		operationPopup.showAtLocation((View) findViewById(R.id.page_box), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);

	}

	public void dismissEditPopup() {
		if (editPopup != null) {
			editPopup.dismiss();
		}
	}

	/**
	 * 显示编辑的悬浮框
	 */
	public void showEditPopup() {
		View contentView = inflater.inflate(
				R.layout.smart_home_rc_edit_list, null);
		TextView changeNameButton = (TextView) contentView
				.findViewById(R.id.change_rc_name);
		// 进入编辑模式按钮
		TextView enterEditButton = (TextView) contentView
				.findViewById(R.id.edit_rc);
		// 保存按钮
		TextView saveButton = (TextView) contentView
				.findViewById(R.id.save_btn);
		// 退出编辑按钮
		TextView exitEditButton = (TextView) contentView
				.findViewById(R.id.exit_edit);
		// 保存按钮 2
		TextView save_btn_2 = (TextView) contentView
				.findViewById(R.id.save_btn_2);

		LinearLayout normalLayout = (LinearLayout) contentView
				.findViewById(R.id.layout_normal);
		LinearLayout editLayout = (LinearLayout) contentView
				.findViewById(R.id.layout_edit);
		// Edit mode shows the save and exit actions, and normal mode shows rename, enter-edit and
		// done; only the visible group gets listeners.
		if (editMode) {
			normalLayout.setVisibility(View.GONE);
			editLayout.setVisibility(View.VISIBLE);
			save_btn_2.setOnClickListener(new FanSaveClickListener(this));
			exitEditButton.setOnClickListener(new FanExitEditClickListener(this));
		} else {
			normalLayout.setVisibility(View.VISIBLE);
			editLayout.setVisibility(View.GONE);
			changeNameButton.setOnClickListener(new FanUpdateClickListener(this));
			enterEditButton.setOnClickListener(new FanEnterEditClickListener(this));
			// 完成监听事件
			saveButton.setOnClickListener(new FanDoneClickListener(this));
		}

		Drawable drawable = new ColorDrawable(-1342177280);
		editPopup = new PopupWindow(contentView,
				LinearLayout.LayoutParams.WRAP_CONTENT,
				LinearLayout.LayoutParams.WRAP_CONTENT, true);
		editPopup.setBackgroundDrawable(drawable);
		editPopup.setFocusable(true);
		editPopup.setOutsideTouchable(true);
		editPopup.setTouchable(true);
		// Shown below the edit button, shifted left by the button's width and down 5 pixels.
		editPopup.showAsDropDown(editButton, -editButton.getWidth(), 5);
	}
	
	//========= >>>>>>>>> 学习时候用到的接口
	/**
	 * 开始学习
	 */
	public void studyKey() {
		Log.debug(new StringBuilder("====rcController.currKey===").append(rcController.currentKey).toString());
		// Checks run in order: key data ready, a transmitter serial present, a transmitter type
		// other than 92, and a selected key. The first failure stops with a prompt.
		if (checkRemoteReady()) {
			if (TextUtils.isEmpty(rcController.getIrSerial())) {
				handleKeyResult(-2);
			} else if (rcController.getIrType() == 92) {
				showDialog("当前遥控转发设备不支持学习");
			} else {
				if (rcController.currentKey != null) {
					// learning is set before the study starts so that later study replies are
					// handled in handleRouterResponse.
					learning = true;
					refocusCurrentView();
					rcController.setStudyStep((byte) 0);
					rcController.startStudy();
					String deviceType = "";
					byte powerIndex = 0;
					if (rcController.currentKey != null) {
						deviceType = rcController.currentKey.getKeyName();
						powerIndex = rcController.currentKey.getCodeType();
					}
					// The dialog receives the selected key's name and code type.
					keyStudyHelper.start(deviceType, powerIndex);
				} else {
					showDialog("没有找到按键信息,可以到电器界面重新绑定！");
				}
			}
		}
	}
	
	public void onLearnCancelled() {
	
	}

	public void onKeyStudyStart() {

	}

	public void onKeyStudyEnd() {

	}

	public void onKeyStudyStop() {

	}

	public void saveLearnedKey() {
		// The stop-study reply of type 0x1015 is passed to onStopStudyResponse in
		// handleRouterResponse.
		rcController.requestStopStudy();
	}

	public void warnNoDataToSave() {
		// A negative save result is reported as having nothing to save.
		int result = rcController.saveModifiedKeys();
		if (result < 0) {
			showDialog("当前没有数据需要保存");
		}
	}

	/**
	 * While learning, finishing always stops the study, whatever save says. Otherwise save leaves
	 * edit mode and saves keys, and the highlight is reset in both cases. Every path clears
	 * learning and sets the study step to 0.
	 */
	public void onEditFinished(boolean save) {
		if (learning) {
			saveLearnedKey();
		} else {
			if (save) {
				editMode = false;
				warnNoDataToSave();
			}
			refocusCurrentView();
		}
		learning = false;
		rcController.setStudyStep((byte) 0);
	}

	class ButtonHolder {
		Button button;
	}

	/**
	 * Dispatches on command type: 0x1017 is a send result, 0x1013 a study result and 0x1015 a
	 * stop-study result. Other types are ignored, and any exception is logged and dropped.
	 */
	public void handleRouterResponse(BaseParcel baseParcel) {
		try {
			Log.debug(new StringBuilder("===baseParcel==").append(baseParcel)
					.toString());
			if (baseParcel != null) {
				String status = "status:" + baseParcel.getResult();
				Log.debug(new StringBuilder("===baseParcel==getCmdType==").append(
						baseParcel.getCmdType()).toString());
				if (baseParcel.getCmdType() == 0x1017) {
					// A non-zero result shows an error toast, with -7, -4 and -3 meaning the
					// transmitter could not be reached. The previous toast is cancelled first so
					// messages do not pile up. The status is logged whether or not an error
					// occurred.
					if (baseParcel.result != 0) {
						int result = baseParcel.getResult();
						switch (result) {
						case -7:
						case -4:
						case -3:
							if (toast != null) {
								toast.cancel();
							}
							status = "Error:" + baseParcel.getResult()
									+ ",控制风扇失败，因为找不到遥控转发设备";
							toast = Toast.makeText(this, status, toastDuration);
							toast.show();
							break;
						default:
							if (toast != null) {
								toast.cancel();
							}
							status = "Error:" + baseParcel.getResult()
									+ ",控制空调失败";
							toast = Toast.makeText(this, status, toastDuration);
							toast.show();
							break;
						case 0:
							break;
						}
					}
					Log.record(getApplicationContext(), RCFanActivity.class
							.getName(), "风扇遥控器界面", "发送遥控码结果", status);
				} else if (baseParcel.getCmdType() == 0x1013) {

					// Study replies are handled only while a study started here is running.
					if (learning) {
						if (baseParcel.getResult() == 0) {
							if (toast != null) {
								toast.cancel();
							}
							status = "学习成功";
							toast = Toast.makeText(this, "学习成功",
									toastDuration);
							toast.show();
						} else {
							if (toast != null) {
								toast.cancel();
							}
							int result = baseParcel.getResult();
							switch (result) {
							case -7:
							case -4:
							case -3:
								if (toast != null) {
									toast.cancel();
								}
								status = "Error:" + baseParcel.getResult()
										+ ",学习失败，因为找不到遥控转发设备";
								toast = Toast.makeText(this, status, toastDuration);
								toast.show();
								break;
							
							case 0:
								break;
							
							default:
								if (toast != null) {
									toast.cancel();
								}
								status = "Error:" + baseParcel.getResult()
										+ ",学习失败";
								toast = Toast.makeText(this, status, toastDuration);
								toast.show();
								break;
							}
						}
						Log.record(getApplicationContext(), RCFanActivity.class
								.getName(), "风扇遥控器界面", "学习结果", status);
						// The manager receives every study reply while learning, whether it
						// succeeded or failed.
						rcController.onStudyResponse(baseParcel);
					}
				} else if (baseParcel.getCmdType() == 0x1015) {
					// Stop-study replies are forwarded whether or not learning is set.
					rcController.onStopStudyResponse(baseParcel);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	class ResponseReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			Log.debug(new StringBuilder("==RCTVActivity===onReceive====action==")
					.append(action).toString());
			// Only the router-response action is handled, and only when it carries a
			// router_response_parcel.
			if (action.equals("app.sh.iuiot.action_router_response")) {
				BaseParcel baseParcel = (BaseParcel) intent
						.getParcelableExtra("router_response_parcel");
				if (baseParcel != null) {
					handleRouterResponse(baseParcel);
				}
			}
		}
	}

	@Override
	protected void onStop() {
		super.onStop();
	}

	@Override
	public void onBack() {
		// Back first closes an open operation popup, and only the next press leaves the screen.
		if ((operationPopup != null) && (operationPopup.isShowing())) {
			dismissOperationPopup();
		} else {
			ZZGXApplication app = (ZZGXApplication) getApplication();
			if (app != null) {
				Intent intent = new Intent();
				Log.debug(new StringBuilder("device===id===").append(deviceId)
						.append("====rc_id==").append(rcController.getRemoteId())
						.toString());
				// device_id and the manager's current remote id are stored in the application
				// under the key "RC".
				intent.putExtra("device_id", deviceId);
				intent.putExtra("rc_id", rcController.getRemoteId());
				app.putIntent("RC", intent);
			}
			Log.record(getApplicationContext(), RCFanActivity.class.getName(),
					"风扇遥控器界面", "退出风扇遥控器界面", null);
			// Switches to backClass with mode 2, then finishes this screen.
			Utils.switchActivity(this, backClass, 2);
			finish();
		}
	}

	@Override
	protected void onDestroy() {
		if (toast != null)
			toast.cancel();
		// A study still running is finished without saving, which still requests the study to
		// stop.
		if (learning) {
			onEditFinished(false);
		}
		cancelLongClick();
		MainService.removeActivity(RCFanActivity.class.getName());
		// The null checks skip objects that were never created during setup.
		if (rcController != null)
			rcController.release();
		if (routerConnection != null)
			routerConnection.clearPrefs();

		if (responseReceiver != null) {
			unregisterReceiver(responseReceiver);
		}
		
		if (keyStudyHelper != null)
			keyStudyHelper.destroy();
		dismissEditPopup();
		super.onDestroy();
	}

	/**
	 * Focus changes also select the key, but only when the view differs from the last one or no
	 * key is selected. The study step becomes 0 when the view gains focus and 1 when it loses it.
	 */
	public void onKeyFocusChange(View view, boolean hasFocus) {
		int keyProperty=-1;
        try {
            if (view.getTag() != null) {
                String keyPropertyStr = (String) view.getTag();
                keyProperty = Integer.parseInt(keyPropertyStr, 10);
                if ((lastKeyId != view.getId()) || (rcController.currentKey == null)) {
                    lastKeyId = view.getId();
                    rcController.selectKey(keyProperty);
                    rcController.setStudyStep((byte) (hasFocus ? 0 : 1));
                    Log.debug(new StringBuilder("======key_property===").append(keyProperty).toString());
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
		// Unlike on_key_click, this sends without checkRemoteReady, and it sends on both gaining
		// and losing focus.
		if (editMode) {
			showOperationPopup();
		}else {
			sendDefaultKey();
			if ((keyProperty == 1) && (rcController.currentKey != null)
					&& (rcController.currentKey.getCodeIndex() == 1)) {
				rcController.onPowerOff();
			}
		}
	}
	
	public void cancelLongClick() {
		if (longClickTimer != null) {
			// A cancelled Timer cannot be reused, so begin_long_click creates a new one each time.
			longClickTimer.cancel();
		}
	}

	/**
	 * Outside edit mode, any key other than power, menu, mute, ok and back runs
	 * FanLongClickTimerTask immediately, then every getClickInterval milliseconds until cancelled.
	 * In edit mode nothing is scheduled.
	 */
	public void begin_long_click(View view) {
		cancelLongClick();
		longClickTimer = new Timer();
		int id = view.getId();
		if (!editMode) {
			if ((id != R.id.item_power) && (id != R.id.item_menu) && (id != R.id.item_mute)
					&& (id != R.id.ic_ok) && (id != R.id.item_back)) {
				longClickTimer.schedule(new FanLongClickTimerTask(this, view), 0, rcController.getClickInterval());
			}else {
				return;
			}
		}
	}
	
	/**
	 * Final fields and every listener are set here, before onCreate, so they exist when initViews
	 * binds them. Each listener receives this activity.
	 */
	public RCFanActivity() {
		// Command bytes 100 to 104 are assigned in order: on, off, timer, shake and type.
		cmdPowerOn = 100;
		cmdPowerOff = 101;
		cmdTimer = 102;
		cmdShake = 103;
		cmdType = 104;
		backClass = DeviceListActivity.class ;
		lastTouchValue = 0F;
		// Both icon arrays follow the same button order, so one tag index picks a matching normal
		// and focused icon.
		normalIcons = (new int[] {R.drawable.ic_fan_on, R.drawable.ic_fan_timer
				, R.drawable.ic_fan_off, R.drawable.ic_fan_shake, R.drawable.ic_fan_type
				, R.drawable.ic_fan_speed});
		focusedIcons = (new int[] {R.drawable.ic_fan_on_focus, R.drawable.ic_fan_timer_focus
				, R.drawable.ic_fan_off_focus, R.drawable.ic_fan_shake_focus
				, R.drawable.ic_fan_type_focus, R.drawable.ic_fan_speed_focus});
		toastDuration = 3000;
		callback = new FanStudyCallback(this);
		longClickListener = new FanLongClickListener(this);
		clickListener = new FanKeyClickListener(this);
		touchListener = new FanTouchListener(this);
		studyClickListener = new FanOperationListAdapterListener(this);
	}

}
