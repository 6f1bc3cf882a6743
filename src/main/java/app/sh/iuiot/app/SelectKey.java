/*
 * Lets the user pick keys of one remote-controlled device and submits them as actions to the
 * server. readIntent fills the device ids, schedule fields and backClass from the Intent, and
 * backClass then picks the request URL, the POST parameters and the screen onBack opens.
 * onNetworkReady builds a RemoteKeyManager with deviceCallback and asks it for key data.
 * onCreateHook shows the keys list through a CheckedItemAdapter. The confirm button runs
 * submitActions, which turns the keys whose opera flag is 1 into a JSON array plus matching
 * ProfilesAction objects, and hands both to a NetClient.
 */
package app.sh.iuiot.app;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import app.sh.iuiot.R;
import app.sh.iuiot.adapter2.CheckedItemAdapter;
import app.sh.iuiot.app.smarthome.SwitchCallback;
import app.sh.iuiot.control.MainService;
import app.sh.iuiot.control.net.NetClient;
import app.sh.iuiot.control.smarthome.RemoteKeyManager;
import app.sh.iuiot.control.table.CProfiles;
import app.sh.iuiot.model.AppSettings;
import app.sh.iuiot.smarthome.model.table.Key;
import app.sh.iuiot.smarthome.model.table.ProfilesAction;
import app.sh.iuiot.smarthome.model.table.UserInfo;
import app.sh.iuiot.utils.LoadingDialog;
import app.sh.iuiot.utils.Log;
import app.sh.iuiot.utils.Utils;

import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.util.ArrayList;

import org.apache.http.message.BasicNameValuePair;
import org.json.JSONObject;

/**
 * 添加电器动作界面：选择遥控按键作为动作提交
 *
 */
public class SelectKey extends BaseActivity 
{
	LoadingDialog helper;

	PullToRefreshListView pullListView;
	ListView listView;
	LayoutInflater inflater;
	CheckedItemAdapter<Key> keyAdapter;
	ArrayList<Key> keys;

	RemoteKeyManager controller;
	int rcId;
	int deviceId;
	int deviceType;
	String deviceName;
	CProfiles profiles;
	Handler addKeyHandler;
	int relativeTime;
	NetClient netClient;
	int profilesId;
	String defaultText = "";
	/**
	 * Default URL, kept only when backClass stays SceneSetActivity; readIntent may replace it.
	 */
	String requestUrl = AppSettings.serverAddress + "app-json/add_profile_action";
	final String blankValue = "";
	String deviceSn;
	String endTime;
	String startTime;
	int week;
	String addition1 = "";
	int action;
	/**
	 * Always sent masked as irType & 0xFF, so -32 goes out as 224.
	 */
	int irType = -32;
	final int limit = 100;
	/**
	 * Replaced by the class named in the "back_classname" extra; it decides the URL, the
	 * parameters and the back target.
	 */
	Class backClass = SceneSetActivity.class;
	/**
	 * Sent as route_pos only when backClass is GangedActivity2.
	 */
	int routePos = 1;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Runs before super.onCreate, so backClass, requestUrl and the ids are already set when
		// the base class's creation code runs.
		readIntent();
		super.onCreate(savedInstanceState);
	}

	public void readIntent() {
		Intent intent = getIntent();
		if (null != intent) {
			deviceSn = intent.getStringExtra("device_sn");
			action = intent.getIntExtra("action", 0);
			endTime = intent.getStringExtra("time1");
			startTime = intent.getStringExtra("time2");
			week = intent.getIntExtra("week", 0);
			// Missing extras leave -1 here; with deviceType -1, getActionText falls through to the
			// key's own name.
			deviceId = intent.getIntExtra("device_id", -1);
			rcId = intent.getIntExtra("rc_id", -1);
			deviceType = intent.getIntExtra("device_type", -1);
			profilesId = intent.getIntExtra("profiles_id", 0);
			deviceName = intent.getStringExtra("device_name");
			String backClassStr = intent.getStringExtra("back_classname");
			if (!TextUtils.isEmpty(backClassStr)) {
				try {
					// If the name cannot be loaded, the stack trace is printed and backClass keeps
					// the SceneSetActivity default.
					backClass = Class.forName(backClassStr);
				} catch (ClassNotFoundException e) {
					e.printStackTrace();
				}
			}
			// SceneSetActivity keeps add_profile_action, GangedActivity2 uses the keep-old URL,
			// and any other class uses app_ganged_addaction.
			if (!backClass.getName().equals(SceneSetActivity.class.getName())) {
				if (backClass.getName().equals(GangedActivity2.class.getName())) {
					/** 未删除原有动作 **/
					requestUrl = AppSettings.serverAddress + "app-json/appv2_ganged_addganged_keepold";
				} else {
					requestUrl = AppSettings.serverAddress + "app-json/app_ganged_addaction";
				}
			}
		}
		Log.uploadLog(getApplicationContext(), SelectKey.class.getName(),
				"添加电器动作界面", "进入添加电器动作界面", null);
	}

	@Override
	public void initData() {
		setContentView(R.layout.app_scene_activity);
		initViews();
	}

	@Override
	public void initViews() {
		super.initViews();
		initListView();
		operationBtn.setText(R.string.sure2);
		operationBtn.setCompoundDrawables(null, null, null, null);
		titleName.setText(R.string.scene_set_add_key);
		// Called directly, whatever the network state, so the first key request starts as soon as
		// the views exist.
		onNetworkReady();
		bindClickListeners();
	}

	public void initListView() {
		pullListView = (PullToRefreshListView) findViewById(R.id.listView);
		pullListView.a(new KeyListRefreshListener(this));
		listView = pullListView.f();
	}

	@Override
	public void onNetworkReady() {
		addKeyHandler = new AddKeyHandler(this);
		inflater = LayoutInflater.from(this);
		// deviceCallback is a field initializer, so it is already set when this runs after
		// construction.
		controller = new RemoteKeyManager(this, rcId, deviceId, null, deviceCallback);
		// onRouterFailed doubles as the loader: it shows the loading dialog and asks the
		// controller for key data.
		onRouterFailed();
		profiles = new CProfiles();
	}

	@Override
	public void onRouterFailed() {
		showLoading(getString(R.string.router_loading_label));
		controller.requestKeyData();
	}

	@Override
	public void onNetworkConnected(Context context, Intent intent) {
		super.onNetworkConnected(context, intent);
		// A reconnect reloads the keys unless getInvalidId() returns 1.
		if (controller.getInvalidId() != 1) {
			onRouterFailed();
		}
	}

	@Override
	public void bindClickListeners() {
		// Registered under the class name; onDestroy removes it with the same key.
		MainService.addListener(SelectKey.class.getName(), this);
		backTitle.setOnClickListener(clickListener);
		operationBtn.setOnClickListener(clickListener);
	}

	@Override
	public void onResumeHook() {
		super.onResumeHook();
	}

	@Override
	public void onCreateHook() {
		// keys may still be null before any data arrives; an empty list shows the no-data page
		// instead of the list.
		if (null == keys) {
			keys = new ArrayList<Key>(0);
		}
		if (keys.size() > 0) {
			listView.setVisibility(View.VISIBLE);
			hidePageInfo();
		} else {
			showPageInfoDefault(getString(R.string.request_no_data));
		}
		// The adapter is built once; later calls only swap in the current list and refresh it.
		if (null == keyAdapter) {
			keyAdapter = new CheckedItemAdapter<Key>(this, keys, keyCallback);
			listView.setDividerHeight(0);
			listView.setAdapter(keyAdapter);
			listView.setOnItemClickListener(new KeyItemClickListener(this));
		} else {
			keyAdapter.setItems(keys);
			keyAdapter.notifyDataSetChanged();
		}
	}

	CheckedItemAdapter.ItemViewProvider keyCallback = new KeyListAdapter(this);
	SwitchCallback deviceCallback = new KeyRequestCallback(this);

	/**
	 * 根据设备类型和按键属性获取动作名称
	 * 
	 * @param key
	 * @return
	 */
	public String getActionText(Key key) {
		String desc = "";
		if (null != key) {
			switch (deviceType) {
			case 1:
			case 2:
			case 3:
			case 4:
			case 5:
			case 6:
			case 7:
			case 8:
			case 15:
				System.out
						.println("===code_type==" + (int) key.getType() + "===property_id==" + key.getPropertyType());
				// Only for device types 1–8 and 15: a type-1 key with property 1, 30, 200 or 300
				// is named by its on state. For example, type 3, property 30 and isOn true gives
				// "开机". Every other key uses its key name.
				if (key.getType() == 1) {
					if (key.getPropertyType() > 0
							&& (key.getPropertyType() == 30
									|| key.getPropertyType() == 1
									|| key.getPropertyType() == 300
									|| key.getPropertyType() == 200)) {
						if (key.isOn()) {
							desc = "开机";
						} else {
							desc = "关机";
						}
					} else {
						desc = key.getKeyName();
					}
				} else {
					desc = key.getKeyName();
				}
				break;
			default:
				desc = key.getKeyName();
				break;
			}
		}
		return desc;
	}

	public void submitActions() {
		ArrayList<ProfilesAction> actions = new ArrayList<ProfilesAction>();
		StringBuilder sb = new StringBuilder();
		sb.append("[");
		String desc;
		int index = 0;
		// Each selected key adds one JSON object to sb and one ProfilesAction with the same
		// values, so the list given to the listener matches what is sent.
		for (Key k : keys) {
			if (null != k) {
				// Only keys with opera flag 1 are sent.
				if (k.getOperaFlag() == 1) {
					desc = getActionText(k);
					sb.append("{");
					sb.append("\"device_type\":" + "\"" + 0 + "\",");
					sb.append("\"device_id\":" + "\"" + deviceId + "\",");
					// A type-1 key sends 0 when on and 1 when off; every other key type sends 0.
					sb.append("\"action\":" + "\"" + (k.getType() == 1 ? (k.isOn() ? 0 : 1) : 0)
							+ "\",");
					sb.append("\"addition_0\":" + "\"" + k.getId() + "\",");
					sb.append("\"addition_1\":" + "\"" + addition1 + "\",");
					sb.append("\"relative_time\":" + "\"" + relativeTime + "\",");
					// Names go through JSONObject.quote so quotes in them stay valid JSON; the
					// numeric fields are wrapped in quotes by hand.
					sb.append("\"device_name\":" + JSONObject.quote(deviceName) + ",");
					sb.append("\"action_name\":" + JSONObject.quote(desc) + ",");
					sb.append("\"relative_time_1\":" + "\"" + deviceType + "\",");
					sb.append("\"relative_time_2\":" + "\"" + (int) k.getType() + "\",");
					sb.append("\"ir_type\":" + "\"" + (irType & 0xFF) + "\"");
					sb.append("}");
					sb.append(",");
					// index starts the ProfilesAction numbering at 1 and also counts the selected
					// keys.
					index++;
					ProfilesAction action = new ProfilesAction(index, profilesId, 0, deviceId,
							(k.getType() == 1 ? (k.isOn() ? 0 : 1) : 0), k.getId(), addition1,
							relativeTime, deviceName, desc, deviceType, k.getType(), irType & 0xFF);
					action.setNewlyAdded(true);
					actions.add(action);
				}
			}
		}
		// With nothing selected, no request is made and only the "请选择按键" dialog appears.
		if (index > 0) {
			String actionStr;
			String str = sb.toString();
			// Every object is followed by a comma, so the last one is cut. Two keys give
			// "[{..},{..}," and then "[{..},{..}]".
			if (str.lastIndexOf(",") > -1) {
				actionStr = str.substring(0, str.length() - 1);
			} else {
				actionStr = str;
			}
			actionStr = actionStr + "]";
			Log.uploadLog(getApplicationContext(), SelectKey.class.getName(),
					"添加电器动作界面", "请求添加动作结果", null);
			ArrayList<BasicNameValuePair> params = new ArrayList<BasicNameValuePair>();
			params.add(new BasicNameValuePair("user_id", UserInfo.userId + ""));
			params.add(new BasicNameValuePair("family_id", UserInfo.familyId + ""));
			params.add(new BasicNameValuePair("profile_id", profilesId + ""));
			// ActionSetActivity and GangedActivity2 send the array as "lists", all other callers
			// as "list"; only GangedActivity2 adds the schedule fields.
			if (backClass.getName().equals(ActionSetActivity.class.getName())) {
				params.add(new BasicNameValuePair("lists", actionStr));
				Log.println("====lists===" + actionStr);
			} else if (backClass.getName().equals(GangedActivity2.class.getName())) {
				params.add(new BasicNameValuePair("device_sn", deviceSn));
				params.add(new BasicNameValuePair("action", action + ""));
				params.add(new BasicNameValuePair("route_pos", routePos + ""));
				// Missing times are sent as blank values, not as the text "null".
				params.add(new BasicNameValuePair("time1", endTime == null ? blankValue : endTime));
				params.add(new BasicNameValuePair("time2", startTime == null ? blankValue : startTime));
				params.add(new BasicNameValuePair("week", week + ""));
				params.add(new BasicNameValuePair("lists", actionStr));
			} else {
				params.add(new BasicNameValuePair("list", actionStr));
			}

			Log.println("====params===" + params);
			// Kept in netClient so onDestroy can cancel it; the listener receives the built
			// actions list.
			netClient = new NetClient(this, requestUrl, new AddKeyResponseListener(this, actions), params);
		} else {
			showDialog("请选择按键");
		}
	}

	@Override
	public void onViewClick(View v) {
		switch (v.getId()) {
		case R.id.back_title:
			onBack();
			break;
		case R.id.operation_btn:
			submitActions();
			break;
		}
	}

	@Override
	public void onBack() {
		Log.uploadLog(getApplicationContext(), SelectKey.class.getName(),
				"添加电器动作界面", "退出电器动作界面", null);
		Intent intent = new Intent();
		// A scene caller goes back to SelectAppliance and GangedActivity2 to GangedAddAction; any
		// other class is opened directly.
		if (backClass.getName().equals(SceneSetActivity.class.getName())) {
			intent.setClass(this, SelectAppliance.class);
		} else if (backClass.getName().equals(GangedActivity2.class.getName())) {
			intent.setClass(this, GangedAddAction.class);
		} else {
			intent.setClass(this, backClass);
		}
		Utils.startIntentWithAnim(this, intent, 2);
		finish();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The hardware back key is consumed and goes through onBack, so the same screen is opened
		// as for the title back button.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			onBack();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	protected void onDestroy() {
		// Releases the controller and cancels any pending request before the views are dropped, so
		// late results find nothing to update.
		if (null != controller) {
			controller.release();
		}
		MainService.removeListener(SelectKey.class.getName());
		if (null != profiles) {
			profiles = null;
		}
		dismissLoading();
		if (null != netClient) {
			netClient.cancel();
		}
		if (null != keys) {
			keys.clear();
		}
		keyAdapter = null;
		listView = null;
		System.gc();
		super.onDestroy();
	}

	class ViewHolder {
		CheckBox checkBox;
		LinearLayout root;
		TextView nameText;
		LinearLayout iconLayout;
	}
}
