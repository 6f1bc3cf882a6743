package app.sh.iuiot.app.smarthome;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.text.Html;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import app.sh.iuiot.R;
import app.sh.iuiot.adapter.ListBinder;
import app.sh.iuiot.adapter.ListCallback;
import app.sh.iuiot.app.DeviceListActivity;
import app.sh.iuiot.control.MainService;
import app.sh.iuiot.control.ZZGXApplication;
import app.sh.iuiot.control.router.BaseParcel;
import app.sh.iuiot.control.smarthome.RemoteKeyManager;
import app.sh.iuiot.custom.smarthome.OperationPopup;
import app.sh.iuiot.smarthome.model.table.Key;
import app.sh.iuiot.utils.Log;
import app.sh.iuiot.utils.Utils;

import java.util.ArrayList;

/**
 * Remote of an audio appliance (device category 5). Each key view carries its key property id as
 * tag: 1 power, 2 mute, 3 source, 4 up, 5 down, 6 left, 7 right, 8 OK (play/pause), 21 volume
 * up, 22 volume down; the icons are the remote manager's fade/focus icons of the same property.
 * A tap sends the key's learned code through the IR transmitter. Opened from a scene or a
 * linkage with "select_key", taps select keys instead and the edit button adds them as actions.
 */
public class RCSoundActivity extends RCBaseActivity {

	RemoteKeyManager remoteController;
	StudyDirectionDialog studyDialog;
	LayoutInflater inflater;
	Handler pageHandler;
	ResponseReceiver responseReceiver;
	OperationPopup operationPopup;
	ListBinder operationAdapter;

	ImageView editButton;
	TextView rcNameView;
	TextView backTitleView;
	View pressedView;
	boolean pending;

	boolean selectKeyMode;
	boolean addingAction;

	int rcId = -1;
	int deviceId = -1;
	Class backClass = DeviceListActivity.class;

	/** Scene and linkage parameters, handed to the remote manager when keys are added. */
	int deviceType;
	String deviceName = "";
	int profilesId;
	String deviceSn = "";
	int action;
	int routePos;
	String startTime = "";
	String endTime = "";
	int week;
	String irSn = "";
	int irType;

	final int[] keyIds = new int[] { R.id.item_power, R.id.item_mute, R.id.item_source,
			R.id.ic_up, R.id.ic_down, R.id.ic_left, R.id.ic_right, R.id.ic_ok,
			R.id.ic_tv_add, R.id.ic_tv_sub };

	SwitchCallback studyListener = new RCSoundStudyCallback(this);
	View.OnClickListener clickListener = new RCSoundClickListener(this);
	View.OnTouchListener touchListener = new RCSoundTouchListener(this);
	View.OnClickListener pageClickListener = new RCSoundPageClickListener(this);
	View.OnLongClickListener keyLongClickListener = new KeyMenuListener();
	ListCallback operationCallback = new RCSoundOperationListCallback(this);

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// The launch parameters are read before the base onCreate, which runs initData.
		readIntentParams();
		super.onCreate(savedInstanceState);
	}

	public void readIntentParams() {
		Intent intent = getIntent();
		if (intent == null) {
			return;
		}
		Bundle params = intent.getBundleExtra("rc_params");
		if (params != null) {
			String backClassName = params.getString("back_class_name");
			if (!TextUtils.isEmpty(backClassName)) {
				try {
					backClass = Class.forName(backClassName);
				} catch (ClassNotFoundException e) {
					e.printStackTrace();
				}
			}
			rcId = params.getInt("rc_id", -1);
			deviceId = params.getInt("device_id", -1);
		}
		selectKeyMode = intent.getBooleanExtra("select_key", false);
		deviceType = intent.getIntExtra("device_type", 5);
		deviceName = intent.getStringExtra("device_name");
		if (deviceName == null) {
			deviceName = "";
		}
		profilesId = intent.getIntExtra("profiles_id", -1);
		deviceSn = intent.getStringExtra("device_sn");
		action = intent.getIntExtra("action", 0);
		routePos = intent.getIntExtra("route_pos", 0);
		startTime = intent.getStringExtra("time1");
		endTime = intent.getStringExtra("time2");
		week = intent.getIntExtra("week", 0);
		irSn = intent.getStringExtra("ir_sn");
		irType = intent.getIntExtra("ir_type", 0xe0);
	}

	@Override
	public void initData() {
		Log.uploadLog(getApplicationContext(), RCSoundActivity.class.getName(), "音响遥控器界面",
				"进入音响遥控器界面", null);
		setContentView(R.layout.app_smarthome_rc_sound);
		initViews();
		bindClickListeners();
		onNetworkReady();
	}

	@Override
	public void initViews() {
		super.initViews();
		inflater = LayoutInflater.from(this);
		pageHandler = new RCSoundMessageHandler(this);
		remoteController = new RemoteKeyManager(this, rcId, deviceId, deviceName, studyListener);
		studyDialog = new StudyDirectionDialog(this, studyListener);

		editButton = (ImageView) findViewById(R.id.edit_btn);
		rcNameView = (TextView) findViewById(R.id.rc_name);
		backTitleView = (TextView) findViewById(R.id.back_title);
		// The edit button adds the chosen keys, so it shows only when keys are being chosen.
		editButton.setVisibility(selectKeyMode ? View.VISIBLE : View.GONE);
		rcNameView.setText(Html.fromHtml(new StringBuilder(getString(R.string.appliance_sound))
				.append(getString(R.string.remote_controller)).toString()));
	}

	@Override
	public void bindClickListeners() {
		responseReceiver = new ResponseReceiver();
		IntentFilter filter = new IntentFilter();
		filter.addAction("app.sh.iuiot.action_router_response");
		registerReceiver(responseReceiver, filter);
		MainService.addListener(RCSoundActivity.class.getName(), this);

		backTitleView.setOnClickListener(clickListener);
		editButton.setOnClickListener(clickListener);
		findViewById(R.id.page_box).setOnClickListener(pageClickListener);
		for (int id : keyIds) {
			View key = findViewById(id);
			key.setOnTouchListener(touchListener);
			key.setOnLongClickListener(keyLongClickListener);
		}
	}

	@Override
	public void onNetworkReady() {
		showLoading(getString(R.string.router_loading_label));
		remoteController.requestKeyData();
	}

	@Override
	public void onRouterFailed() {
		onNetworkReady();
	}

	/** The property id a key view carries as tag, or -1. */
	public int getKeyProperty(View view) {
		int property = -1;
		if (view != null && view.getTag() != null) {
			try {
				property = Integer.parseInt((String) view.getTag(), 10);
			} catch (NumberFormatException e) {
				e.printStackTrace();
			}
		}
		return property;
	}

	/** Index into the remote manager's icon arrays: tags below 10 at tag - 1, above 10 at tag - 3. */
	public int getIconIndex(int property) {
		if (property > 0 && property < 10) {
			return property - 1;
		} else if (property > 10) {
			return property - 3;
		}
		return -1;
	}

	public void setKeyIcon(View view, boolean focused) {
		int index = getIconIndex(getKeyProperty(view));
		if (index >= 0 && index < remoteController.focusIcons.length && view instanceof ImageView) {
			((ImageView) view).setImageResource(focused ? remoteController.focusIcons[index]
					: remoteController.fadeIcons[index]);
		}
	}

	/** Key down: the key is shown pressed and becomes the current key. */
	public void on_view_focus(View view) {
		dismissOperationPopup();
		setKeyIcon(view, true);
		int property = getKeyProperty(view);
		if (property != -1 && remoteController.getKeyMap() != null) {
			remoteController.selectKey(property);
		}
	}

	/**
	 * Key up: in key-select mode the key is chosen or released again and stays lit while chosen;
	 * otherwise its code is sent.
	 */
	public void on_view_blur(View view) {
		Key key = remoteController.currentKey;
		if (selectKeyMode) {
			if (key != null) {
				key.setSelected(!key.isSelected());
				setKeyIcon(view, key.isSelected());
			} else {
				setKeyIcon(view, false);
				showToast("找不到按键的相关信息");
			}
			return;
		}
		setKeyIcon(view, false);
		// Releasing the key that opened the key menu sends nothing.
		if (operationPopup != null && operationPopup.isShowing()) {
			return;
		}
		if (key != null && checkRemoteReady()) {
			sendCurrentKey();
		}
	}

	public void sendCurrentKey() {
		int status = remoteController.sendCurrentKey();
		String msg = "已经发送遥控码";
		if (status == -1) {
			msg = remoteController.currentKey == null ? "找不到按键的相关信息"
					: getString(R.string.key_not_study);
			showDialog(msg);
		} else if (status == -2) {
			msg = "你还没有绑定遥控转发器，是否现在绑定？";
			showDialog(msg, new RCSoundDeviceListRedirectCallback(this));
		}
		Log.uploadLog(getApplicationContext(), RCSoundActivity.class.getName(), "音响遥控器界面",
				"发送遥控码", "状态：" + msg + ";遥控转发器序列号：" + remoteController.getIrSerial());
	}

	/**
	 * The key data must have loaded (invalid id 1). A missing transmitter offers to bind one; a
	 * missing remote or appliance offers to go back; anything else is shown as a message.
	 */
	public boolean checkRemoteReady() {
		int state = remoteController.getInvalidId();
		if (state == 1) {
			return true;
		}
		String msg = "获取按键信息失败，或许是网络不给力。";
		switch (state) {
		case -4:
			showDialog("你还没有绑定遥控转发器，是否现在绑定？",
					new RCSoundDeviceListRedirectCallback(this));
			return false;
		case -6:
			showDialog("当前电器没有绑定遥控器，是否返回？", new RCSoundConfirmCallback(this));
			return false;
		case -2:
			showDialog("当前电器不存在，可能已经被删除，是否返回？", new RCSoundConfirmCallback(this));
			return false;
		case -3:
			msg = "当前电器没有绑定房间。";
			break;
		case -5:
			msg = "当前绑定的遥控器不存在。";
			break;
		case -2000:
			msg = "正在加载按键信息中，请稍候再试";
			break;
		default:
			break;
		}
		showDialog(msg);
		return false;
	}

	/** The key menu of a long-pressed key (outside key-select mode). */
	public void showOperationPopup() {
		dismissOperationPopup();
		operationPopup = new OperationPopup(this, R.layout.smart_home_operation_list, R.id.listview);
		View popRoot = operationPopup.contentView;
		ListView listView = (ListView) popRoot.findViewById(R.id.listview);
		Button cancelButton = (Button) popRoot.findViewById(R.id.cancel);
		cancelButton.setOnClickListener(pageClickListener);
		ArrayList<String> items = new ArrayList<String>(3);
		items.add(getString(R.string.study));
		if (remoteController.currentKey != null && remoteController.currentKey.getPropertyType() < 0) {
			items.add(getString(R.string.change_key_name));
			items.add(getString(R.string.change_key_type));
		}
		operationAdapter = new ListBinder(this, listView, items, operationCallback);
		operationPopup.showAtLocation((View) findViewById(R.id.page_box),
				Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
	}

	public void dismissOperationPopup() {
		if (operationPopup != null && operationPopup.isShowing()) {
			operationPopup.dismiss();
		}
	}

	@Override
	public void onBack() {
		if (operationPopup != null && operationPopup.isShowing()) {
			dismissOperationPopup();
			return;
		}
		if (!selectKeyMode) {
			ZZGXApplication app = (ZZGXApplication) getApplication();
			if (app != null) {
				Intent intent = new Intent();
				intent.putExtra("device_id", deviceId);
				intent.putExtra("rc_id", remoteController.getRemoteId());
				app.putIntent("RC", intent);
			}
		}
		Log.uploadLog(getApplicationContext(), RCSoundActivity.class.getName(), "音响遥控器界面",
				"退出音响遥控器界面", null);
		Utils.startActivityForResult(this, backClass, 2);
		finish();
	}

	public void handleParcel(BaseParcel baseParcel) {
		if (baseParcel == null) {
			return;
		}
		// 0x1017 is the send result, 0x1013 the study result and 0x1015 the stop-study reply.
		if (baseParcel.getCmdType() == '\u1017') {
			if (baseParcel.getStatus() != 0) {
				String msg = "Error:" + baseParcel.getStatus() + ",控制音响失败";
				if (baseParcel.getStatus() == -3 || baseParcel.getStatus() == -4
						|| baseParcel.getStatus() == -7) {
					msg = "Error:" + baseParcel.getStatus() + ",控制音响失败，因为找不到遥控转发设备";
				}
				showToast(msg);
			}
		} else if (baseParcel.getCmdType() == '\u1013') {
			remoteController.onStudyResponse(baseParcel);
		} else if (baseParcel.getCmdType() == '\u1015') {
			remoteController.onStopStudyResponse(baseParcel);
		}
	}

	class ResponseReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			if ("app.sh.iuiot.action_router_response".equals(intent.getAction())) {
				BaseParcel baseParcel = intent.getParcelableExtra("router_response_parcel");
				handleParcel(baseParcel);
			}
		}
	}

	/** Long press outside key-select mode opens the key menu of that key. */
	class KeyMenuListener implements View.OnLongClickListener {
		@Override
		public boolean onLongClick(View v) {
			if (selectKeyMode) {
				return false;
			}
			showOperationPopup();
			return true;
		}
	}

	class PopupHolder {
		Button button;
	}

	@Override
	protected void onDestroy() {
		MainService.removeListener(RCSoundActivity.class.getName());
		if (responseReceiver != null) {
			unregisterReceiver(responseReceiver);
		}
		if (studyDialog != null) {
			studyDialog.release();
		}
		if (remoteController != null) {
			remoteController.release();
		}
		dismissOperationPopup();
		super.onDestroy();
	}
}
