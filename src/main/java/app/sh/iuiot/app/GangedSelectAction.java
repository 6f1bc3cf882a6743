/*
 * Lets the user pick device actions for a linked (ganged) rule and send the picked ones to the
 * server. readIntent stores the device, action type and schedule (time1, time2, week) from the
 * launching intent. onNetworkReady creates the loader and starts loading actions for the device
 * type. onCreateHook then fills the list from the current page of actionsByPage. Each row shows a
 * checkbox bound to the action's picker flag. On confirm, submitActions gathers the checked
 * actions of that same page into a JSON id array and posts it with the schedule fields.
 */
package app.sh.iuiot.app;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import app.sh.iuiot.R;
import app.sh.iuiot.control.MainService;
import app.sh.iuiot.control.net.NetClient;
import app.sh.iuiot.control.table.CProfiles;
import app.sh.iuiot.model.AppSettings;
import app.sh.iuiot.smarthome.model.table.ProfilesAction;
import app.sh.iuiot.smarthome.model.table.UserInfo;
import app.sh.iuiot.utils.Log;
import app.sh.iuiot.utils.Utils;
import app.sh.iuiot.utils.ViewUtil;

import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.util.ArrayList;
import java.util.HashMap;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class GangedSelectAction extends BaseActivity {

	/**
	 * Key into actionsByPage. The adapter, onCreateHook and submitActions all read only this page.
	 * It comes from the "currPage" extra and defaults to 0.
	 */
	int currPage;
	ActionAdapter adapter;
	ListView listView;
	PullToRefreshListView pullRefreshList;
	int deviceId, actionType, week;
	String deviceType, time1, time2, deviceSn, deviceName;
	LayoutInflater inflater;
	int pendingCount;
	int maxPages;
	String selectedName;

	int pageSize;
	ProfilesAction selectedAction;
	int selectedIndex;
	CProfiles profiles;
    ActionManager actionLoader;
	
	boolean loaded;
	/**
	 * Loaded actions grouped by page index. Created lazily in onCreateHook and cleared in
	 * onDestroy. A missing entry for currPage is treated as an empty list everywhere.
	 */
	HashMap<Integer, ArrayList<ProfilesAction>> actionsByPage;

	String title = "";

	final int maxActions = 100;
	
	/**
	 * Endpoint that receives the checked actions as the "action_lists" parameter, together with
	 * the device and schedule fields.
	 */
	final String actionUrl = AppSettings.serverAddress + "app-json/app_ganged_addganged";

	/**
	 * Kept so that onDestroy can cancel a submit that is still in flight.
	 */
	NetClient netClient;
	Handler addResultHandler;
	
	/**
	 * Built at construction with this activity, so it already exists when onNetworkReady hands it
	 * to the ActionManager.
	 */
	GangedSetActivity.GangedCallback listener = new GangedSetListener(this);
	

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// The intent is read before the base onCreate, so the device and schedule fields are
		// already set when the base class's creation logic runs.
		readIntent();
		super.onCreate(savedInstanceState);
	}
	public void readIntent(){
		Intent intent = getIntent();
		if(intent != null){
			// Missing extras fall back to defaults: -1 for device_id and week, 0 for currPage and
			// action. The string fields stay null.
			deviceId = intent.getIntExtra("device_id", -1);
			deviceType = intent.getStringExtra("device_type");
			deviceName = intent.getStringExtra("device_name");
			deviceSn = intent.getStringExtra("device_sn");
			currPage = intent.getIntExtra("currPage", 0);
			actionType = intent.getIntExtra("action", 0);
			time1 = intent.getStringExtra("time1");
			time2 = intent.getStringExtra("time2");
			week = intent.getIntExtra("week", -1);
			Log.debug("==currPage=="+currPage+",====device_type=="+deviceType+",=device_id="+deviceId+",===action=="+actionType+"=time1=+time1,=time2="+time2+",=week="+week);
			
		}

		Log.record(getApplicationContext(), GangedSelectAction.class.getName(), "添加电器动作界面", "进入添加电器动作界面", null);
	}

	@Override
	public void initData() {
		setContentView(R.layout.app_scene_activity);
		// The layout must be set first, because initViews and the base views it binds look up
		// views inside it.
		initViews();
	}

	@Override
	public void initViews() {
		super.initViews();
		initList();
		operationBtn.setText(R.string.sure2);
		operationBtn.setCompoundDrawables(null, null, null, null);
		titleName.setText("添加联动动作");
		// Runs after initList, so listView exists when the loaded data reaches onCreateHook. Click
		// binding comes last.
		onNetworkReady();
		bindClickListeners();
	}

	public void initList() {
		pullRefreshList = (PullToRefreshListView) findViewById(R.id.listView);
		pullRefreshList.a(new RefreshListener3(this));
		listView = pullRefreshList.f();
	}

	

	@Override
	public void onNetworkReady() {
        // The loader must exist before onRouterFailed below, because that method calls
        // loadActionsByType on it right away.
        actionLoader = new ActionManager(this, maxPages, listener);
		inflater = LayoutInflater.from(this);
		onRouterFailed();
		profiles = new CProfiles();
		addResultHandler=new AddResultHandler(this);
	}

	@Override
	public void onRouterFailed() {
		showLoading(getString(R.string.router_loading_label));
        // Shows a loading state and asks the loader for actions matching deviceType. The method is
        // also reused as the retry path from onNetworkConnected.
        actionLoader.loadActionsByType(deviceType);
	}

	@Override
	public void onNetworkConnected(Context context, Intent intent) {
		super.onNetworkConnected(context, intent);
		// Reloads on reconnect only while nothing has been loaded yet.
		if (!loaded) {
			onRouterFailed();
		}
	}

	@Override
	public void bindClickListeners() {
		MainService.addListener(GangedSelectAction.class.getName(), this);
		backTitle.setOnClickListener(clickListener);
		operationBtn.setOnClickListener(clickListener);
	}

	@Override
	public void onCreateHook() {
		// Can run before any data arrives, so the map is created here if needed. That keeps the
		// checks below and the adapter free of null maps.
		if (actionsByPage == null) {
			actionsByPage = new HashMap<Integer, ArrayList<ProfilesAction>>();
		}
		// An empty or missing page shows the "no data" page info instead of the list.
		if (actionsByPage.get(currPage) != null
				&& actionsByPage.get(currPage).size() > 0) {
			listView.setVisibility(View.VISIBLE);
			hidePageInfo();
		} else {
			showPageInfo(getString(R.string.request_no_data2), 0);
		}
		// The adapter is created only once. Later calls just refresh it, because it reads
		// actionsByPage directly each time.
		if (adapter != null) {
			adapter.notifyDataSetChanged();
		} else {
			adapter = new ActionAdapter(currPage);
			listView.setAdapter(adapter);
			listView.setSelector(android.R.color.transparent);
			listView.setDividerHeight(0);
			listView.setOnItemClickListener(new ProfilesSelectListener(this));
		}

	}

	@Override
	public void onRetryAction() {
		// Starts ActionSetActivity and closes this screen before the base retry handling runs.
		Utils.startActivityForResult(this, ActionSetActivity.class, 1);
		finish();
		super.onRetryAction();
	}

	public void submitActions() {
		int count = 0;
		StringBuilder buff = new StringBuilder();

		// JSON array of the checked action ids
		buff.append("[");
		ArrayList<ProfilesAction> savedActions = new ArrayList<ProfilesAction>();
		// Only actions on the current page are considered, and a null entry is skipped.
		ArrayList<ProfilesAction> pageActions = actionsByPage == null ? null : actionsByPage.get(currPage);
		for (ProfilesAction action : pageActions == null ? new ArrayList<ProfilesAction>() : pageActions) {
			if (action != null && action.getPickerChecked() == 1) {
				// Each checked action adds {"id":"<id>"} followed by a comma. For example, ids 5
				// and 9 give [{"id":"5"},{"id":"9"}, at this point.
				buff.append("{");
				buff.append("\"id\":\"" + action.getId() + "\"");
				buff.append("}");
				buff.append(",");
				count++;

				// The local copy keeps the action's fields but replaces its id with count, a
				// running 1-based number. The first checked action gets 1, the second 2, and so
				// on. These copies go to the callback, not the server ids.
				savedActions.add(new ProfilesAction(count,action.getProfileId(),action.getDeviceType(),action.getDeviceId(),action.getValue(),action.getSubValue(),action.getDeviceSn(),action.getRelativeTime(),action.getDeviceName(),action.getActionName(),action.getRelativeTime1(),action.getActionFlag(),action.getIrType(),action.getAddition2(),action.getAddition3()));
			}
		}

		// count > 0 guarantees at least one trailing comma. Cutting the last character and adding
		// "]" turns the example into [{"id":"5"},{"id":"9"}].
		if (count > 0) {
			String temp = buff.toString();
			if (temp.lastIndexOf(",") > -1) {
				temp = temp.substring(0, temp.length() - 1);
			}
			temp += "]";
			
			ArrayList<NameValuePair> httpParams = new ArrayList<NameValuePair>();
			
			BasicNameValuePair user_id = new BasicNameValuePair("user_id", UserInfo.userId+"" );
			BasicNameValuePair device_sn = new BasicNameValuePair("device_sn", deviceSn );
			BasicNameValuePair action = new BasicNameValuePair("action", actionType+"" );
			// The route position is always sent as "1".
			BasicNameValuePair route_pos = new BasicNameValuePair("route_pos",1+"" );
			BasicNameValuePair action_lists = new BasicNameValuePair("action_lists",temp );
			BasicNameValuePair time11 = new BasicNameValuePair("time1",time1 );
			BasicNameValuePair time22 = new BasicNameValuePair("time2",time2 );
			BasicNameValuePair week1 = new BasicNameValuePair("week",week+"" );
			
			httpParams.add(user_id);httpParams.add(device_sn);httpParams.add(action);httpParams.add(route_pos);httpParams.add(action_lists);httpParams.add(time11);httpParams.add(time22);httpParams.add(week1);
			Log.debug("====params==="+httpParams);
			// The callback receives the renumbered copies so that it can use them once the server
			// answers.
			netClient = new NetClient(this, actionUrl, new GangedAddCallback(this, savedActions), httpParams);
		} else {
			// With nothing checked, no request is built. Only a toast asking the user to pick an
			// action is shown.
			showToast("请选择添加动作");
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
		Intent intent = new Intent();
		intent.setClass(this, GangedSetActivity.class);
		// Back always returns to GangedSetActivity with transition 2 and finishes this screen. It
		// does not rely on the activity stack.
		Utils.startIntentWithAnim(this, intent, 2);
		finish();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The hardware back key is consumed here, so it follows the same explicit navigation as
        // the title back button.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
        	onBack();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	class ViewHolder {
		ImageView icon;
		TextView name, sn, actionName, actionNameLabel, actionNameHint;
		CheckBox checkBox;
		LinearLayout toggleView, timeLayout;

	}

	public class ActionAdapter extends BaseAdapter {

		public ActionAdapter(int typeId) {
			super();
		}

		@Override
		public int getCount() {
			// The count is 0 until the map exists or while the current page has no list, so an
			// empty list shows before loading finishes.
			if (actionsByPage == null) {
				return 0;
			}
			return actionsByPage.get(currPage)== null? 0 : actionsByPage.get(currPage)
					.size();
		}

		@Override
		public Object getItem(int position) {
			if (actionsByPage == null) {
				return null;
			}
			return actionsByPage.get(currPage) == null ? null : actionsByPage.get(currPage).get(
					position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// A fresh holder is replaced by the stored tag when the row is recycled. Only newly
			// inflated rows keep and tag this one.
			ViewHolder holder = new ViewHolder();
			if (convertView == null) {
				convertView = inflater.inflate(R.layout.app_scene_action_item2,
						null);
				holder.icon = (ImageView) convertView.findViewById(R.id.ico);
				holder.name = (TextView) convertView.findViewById(R.id.name);
				holder.sn = (TextView) convertView.findViewById(R.id.txt_sn);
				holder.actionName = (TextView) convertView
						.findViewById(R.id.action_name);
				holder.actionNameLabel = (TextView) convertView
						.findViewById(R.id.action_name_label);
				holder.actionNameHint = (TextView) convertView
						.findViewById(R.id.action_name_hint);
				holder.checkBox = (CheckBox) convertView
						.findViewById(R.id.checkBox);
				holder.toggleView = (LinearLayout) convertView
						.findViewById(R.id.toggleView);
				holder.timeLayout = (LinearLayout) convertView
						.findViewById(R.id.layout_time);

				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			ProfilesAction currAction = null;
			if (actionsByPage != null && actionsByPage.get(currPage) != null) {
			    currAction = actionsByPage.get(currPage).get(position) ;
			}

			// Recycled rows keep the previous row's state, so single-line mode and the visibility
			// of the name and hint are reset before the per-type switch changes them.
			holder.actionName.setSingleLine(true);
			holder.actionName.setVisibility(View.VISIBLE);
			holder.actionNameHint.setVisibility(View.GONE);
			Log.debug("=type_id===="+currPage+"=currAction.get_device_type()==="+(currAction == null ? null : currAction.getDeviceType()));
			if (currAction != null) {

				DeviceController.showSerialNumber(holder.sn,
						currAction.getDeviceSn());

				switch (currAction.getDeviceType()) {
				case 0:
					holder.sn.setVisibility(View.GONE);
					holder.name.setText(nonNullText(currAction.getDeviceName()));
					holder.actionName.setText(String.valueOf(currAction.getActionName()));
					holder.icon.setImageResource(ViewUtil.getIconResource(currAction.getSubType()));
					// the on/off hint is only shown when the low byte of the flag is 1
					if ((byte) (currAction.getActionFlag() & 0xff) == 1) {
						holder.actionNameHint.setVisibility(View.VISIBLE);
						if (currAction.getValue() == 0) {
							holder.actionNameHint.setText(":开");
						} else {
							holder.actionNameHint.setText(":关");
						}
					} else {
						holder.actionNameHint.setVisibility(View.GONE);
					}
					break;
				case 1:
				case 2:
				case 3:
				case 7:
				case 8:
				case 9:
				case 10:
				case 11:
				case 12:
				case 80:
				case 81:
				case 82:
					holder.name.setText(nonNullText(currAction.getDeviceName()));
					holder.actionName.setText(currAction.getActionName());
					// Switch icons come in groups by button count: types 1/7/10, 2/8/11 and
					// 3/9/12, plus 80, 81 and 82 for the single-switch variants.
					if (currAction.getDeviceType() == 1
							|| currAction.getDeviceType() == 7
							|| currAction.getDeviceType() == 10) {
						holder.icon
								.setImageResource(R.drawable.ic_switch_1);
					} else if (currAction.getDeviceType() == 2
							|| currAction.getDeviceType() == 8
							|| currAction.getDeviceType() == 11) {
						holder.icon
								.setImageResource(R.drawable.ic_switch_2);
					} else if (currAction.getDeviceType() == 3
							|| currAction.getDeviceType() == 9
							|| currAction.getDeviceType() == 12) {
						holder.icon
								.setImageResource(R.drawable.ic_switch_3);
					}else if(currAction.getDeviceType() == 80){
						holder.icon.setImageResource(R.drawable.ic_single_switch_1);
					}else if(currAction.getDeviceType() == 81){
						holder.icon.setImageResource(R.drawable.ic_single_switch_2);
					}else if(currAction.getDeviceType() == 82){
						holder.icon.setImageResource(R.drawable.ic_single_switch_3);
					}else if(currAction.getDeviceType() == 89){
						holder.icon.setImageResource(R.drawable.ic_mechanical);
					}
					// Types 80–82 replace the serial text with a label for the remote-forwarding
					// device's serial. A null serial shows as empty.
					if(currAction.getDeviceType()== 80||currAction.getDeviceType()== 81||currAction.getDeviceType()== 82){
						holder.sn.setText("遥控转发设备序列号："+(currAction.getDeviceSn()== null ? "" : currAction.getDeviceSn()));
						
					}
					holder.actionNameHint.setVisibility(View.VISIBLE);
					if (currAction.getDeviceType() == 89) {
						holder.actionName.setVisibility(View.GONE);
						if (currAction.getValue() > 0) {

							holder.actionNameHint.setText("开");
						} else {

							holder.actionNameHint.setText("关");
						}

					} else {
						holder.actionName.setVisibility(View.VISIBLE);
						// For these switch types, only a value of exactly 1 shows ":开". Any other
						// value shows ":关".
						if (currAction.getValue() == 1) {

							holder.actionNameHint.setText(":开");
						} else {
							holder.actionNameHint.setText(":关");
						}
					}

					break;
				case 49:
					holder.name.setText(nonNullText(currAction.getDeviceName()));

					holder.icon.setImageResource(R.drawable.ic_door);
					holder.actionNameHint.setVisibility(View.VISIBLE);
					holder.actionName.setVisibility(View.GONE);
					// Door type 49 hides the action name and shows only the state: a value of 1
					// gives "布防", anything else "撤防".
					if (currAction.getValue() == 1) {
						holder.actionNameHint.setText("布防");
					} else {
						holder.actionNameHint.setText("撤防");
					}
					break;

				case 33:
				case 34:
				case 35:
				case 89:
				case 90:
					holder.name.setText(nonNullText(currAction.getDeviceName()));
					holder.icon.setImageDrawable(ViewUtil
							.getIconDrawable(GangedSelectAction.this, currAction.getDeviceType()));
					// Types 33–35, 89 and 90 show the value as an opening percentage. For example,
					// a value of 40 shows "打开:40%".
					holder.actionName.setText("打开:" + currAction.getValue() + "%");
					break;

				case 65:
				case 66:
				case 67:
				case 68:
				case 69:
				case 70:
				case 71:
				case 72:
					holder.name.setText(nonNullText(currAction.getDeviceName()));
					holder.icon.setImageResource(R.drawable.ic_main_outlet);
					holder.actionName.setText(String.valueOf(currAction.getActionName()));
					holder.actionNameHint.setVisibility(View.VISIBLE);
					if (currAction.getValue() == 1) {
						holder.actionNameHint.setText(":开");
					} else {
						holder.actionNameHint.setText(":关");
					}
					break;
				case 91:
					holder.name.setText(nonNullText(currAction.getDeviceName()));
					holder.icon.setImageDrawable(ViewUtil.getIconDrawable(GangedSelectAction.this, currAction.getDeviceType()));
					holder.actionName.setText(currAction.getActionName());
					break;
				case 225:
				case 226:
					holder.name.setText(nonNullText(currAction.getDeviceName()));
					holder.icon.setImageDrawable(ViewUtil.getIconDrawable(GangedSelectAction.this, currAction.getDeviceType()));
					holder.actionName.setSingleLine(false);
					// For cameras, sub-types 100 and 101 mean motion detection: 100 shows off and
					// 101 shows on. Any other sub-type shows the pan and tilt angles on two lines,
					// because single-line mode is turned off above. For example, value 30 and
					// subValue 15 show "水平：30°" over "垂直：15°".
					if(currAction.getSubType() == 100 || currAction.getSubType() == 101){
						holder.actionName.setText("移动侦测：" + (currAction.getSubType() == 100 ? "关" : "开"));
					} else {
						holder.actionName.setText("水平："+ currAction.getValue() + "°\n" + "垂直："+ currAction.getSubValue() + "°");
					}
					break;
				default:
					break;
				}
				// Every non-null row ends with a visible checkbox, whose checked state matches
				// getPickerChecked() == 1. The toggle and time widgets are hidden.
				holder.checkBox.setVisibility(View.VISIBLE);
				holder.toggleView.setVisibility(View.GONE);
				holder.timeLayout.setVisibility(View.GONE);
				holder.checkBox.setChecked(currAction.getPickerChecked() == 1);

			}
			return convertView;
		}

	}

	/**
	 * Returns "" for null and for the text "null" in any case, with surrounding spaces ignored.
	 * For example, " NULL " becomes "". Any other text is returned unchanged.
	 */
	public String nonNullText(String text) {
		if(text == null || text.trim().toLowerCase().equals("null")){
			return "";
		}else{
			return text;
		}
	}

	@Override
	protected void onDestroy() {

        // Releases the loader and drops the reference, so any later loader work cannot use it.
        if (actionLoader != null) {
            actionLoader.release();
            actionLoader = null;
        }

		// Unregisters under the same key used in bindClickListeners.
		MainService.removeListener(GangedSelectAction.class.getName());

		if (profiles != null) {
			profiles = null;
		}

		dismissLoading();
		if (netClient != null) {
			netClient.cancel();
		}

		if (actionsByPage != null) {
			actionsByPage.clear();
		}
		adapter = null;
		listView = null;
		System.gc();
		super.onDestroy();
	}
}
