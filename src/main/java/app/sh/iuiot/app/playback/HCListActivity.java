/*
 * Shows the signed-in user's outdoor cameras in a pull-to-refresh list. The list is fetched from
 * the family_cameras endpoint, and entries can be deleted through delete_camera. The add/edit
 * screen and this screen hand devices to each other through application attributes keyed by class
 * names. onResume merges any device returned from that screen into `devices` before redrawing.
 * When the list is empty, showStatus turns an error code into page text plus an action number, and
 * handlePageInfoAction later acts on that number.
 */
package app.sh.iuiot.app.playback;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import app.sh.iuiot.R;
import app.sh.iuiot.adapter2.OperationListAdapter;
import app.sh.iuiot.app.BaseActivity;
import app.sh.iuiot.control.MainService;
import app.sh.iuiot.control.ZZGXApplication;
import app.sh.iuiot.control.net.NetClient;
import app.sh.iuiot.custom.smarthome.OperationPopup;
import app.sh.iuiot.model.AppSettings;
import app.sh.iuiot.smarthome.model.table.UserInfo;
import app.sh.iuiot.utils.Log;
import app.sh.iuiot.utils.NetUtils;
import app.sh.iuiot.utils.Utils;

import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.util.ArrayList;

import org.apache.http.message.BasicNameValuePair;

/**
 * 室外摄像机列表
 */
public class HCListActivity extends BaseActivity {
	PullToRefreshListView pullRefreshList;
	ListView listView;
	NetClient netClient;
	ArrayList<HCDevice> devices;
	/**
	 * Set only by the non-posted branch of showStatus, and only while the list is empty.
	 */
	int lastErrorCode;
	DeviceAdapter adapter;
	LayoutInflater inflater;
	OperationPopup operationDialog;
	String[] operationNames;
	/**
	 * Id of the device being edited, read from the "id" intent extra (0 when absent). onResume
	 * compares returned devices against it and onBack checks it.
	 */
	int deviceId;
	/**
	 * Device returned from the add/edit screen whose id equals deviceId. onBack hands it back to
	 * the caller.
	 */
	HCDevice editedDevice;

	final String familyCamerasUrl = AppSettings.serverAddress
			+ "app-json/family_cameras";
	final String deleteCameraUrl = AppSettings.serverAddress
			+ "app-json/delete_camera";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Runs before initViews because the initial load and onResume both rely on deviceId.
		loadIntentExtras();
		setContentView(R.layout.layout_hc_list_activity);
		initViews();
	}

	public void loadIntentExtras() {
		Intent data = getIntent();
		if (data != null) {
			this.deviceId = data.getIntExtra("id", 0);
		}
	}

	@Override
	public void initViews() {
		super.initViews();
		titleName.setText("室外摄像机列表");
		pullRefreshList = (PullToRefreshListView) findViewById(R.id.listView);
		this.listView = pullRefreshList.f();
		listView.setDividerHeight(0);
		listView.setSelector(android.R.color.transparent);
		// Registers listeners before onRouterFailed starts the first request.
		bindClickListeners();
		onRouterFailed();
	}

	@Override
	public void onResume() {
		super.onResume();
		ZZGXApplication application = (ZZGXApplication) getApplication();
		if (application != null) {
			HCDevice device = (HCDevice) application
					.getAttribute(HCAddDeviceActivity.class.getName());
			if (device != null) {
				if (device.getId() == deviceId) {
					this.editedDevice = device;
				}
				// With no list yet, or an empty one, the returned device becomes the only entry.
				if (devices == null) {
					devices = new ArrayList<HCDevice>(1);
					devices.add(device);
				} else if (devices.size() == 0) {
					devices.add(device);
				} else if (!device.isConnected()) {
					for (int i = 0; i < Utils.sizeOfList(devices); i++) {
						if (devices.get(i).getId() == device.getId()) {
							devices.set(i, device);
							break;
						}
					}
				} else {
					devices.add(device);
				}
				// Clears the flag so a later merge of this same object treats it as an edit.
				device.setConnected(false);
			}
			application.removeAttribute(HCAddDeviceActivity.class.getName());
			// Runs on every resume, even when no device came back, so the empty-state page stays
			// current.
			refreshDeviceList();
		}
	}

	@Override
	public void bindClickListeners() {
		super.bindClickListeners();
		MainService.addListener(HCListActivity.class.getName(), this);
		this.pullRefreshList
				.a(new RefreshListener(this));
	}

	@Override
	public void onRouterFailed() {
		if (!NetUtils.isNetworkAvailable(this)) {
			if (pullRefreshList.k()) {
				pullRefreshList.m();
			}
			showErrorCode(101, null);
		} else {
			showErrorCode(1000, null);
			showLoading("正在加载...");
			ArrayList<BasicNameValuePair> paramValues = new ArrayList<BasicNameValuePair>(
					1);
			paramValues.add(new BasicNameValuePair("user_id", UserInfo.userId
					+ ""));
			// Kept in a field so onDestroy can cancel the pending request.
			this.netClient = new NetClient(this, familyCamerasUrl,
					new DeviceListCallback(this), paramValues);
		}
	}

	public void refreshDeviceList() {
		// Empty list: show code 0 and still notify an existing adapter so its old rows go away.
		if (Utils.sizeOfList(devices) < 1) {
			showErrorCode(0, null);
			if (adapter != null) {
				adapter.notifyDataSetChanged();
			}
		} else {
			hidePageInfo();
			// The adapter and click listeners are created lazily, on the first non-empty list, and
			// reused after that.
			if (this.adapter == null) {
				this.adapter = new DeviceAdapter();
				this.listView.setAdapter(adapter);
				listView.setOnItemClickListener(new ItemClickListener(this));
				listView.setOnItemLongClickListener(new ItemLongClickListener(
						this));
			} else {
				this.adapter.notifyDataSetChanged();
			}
		}
	}

	@Override
	public void onOperationClick() {
		Intent data = new Intent();
		data.putExtra("back_class", HCListActivity.class.getName());
		data.setClass(this, HCAddDeviceActivity.class);
		Utils.startIntentWithAnim(this, data, 1);
	}

	@Override
	public void handlePageInfoAction(int action) {
		// Ignored while the activity is not active. Action 0 opens the add screen, action 2
		// reloads, and action 1 is left to the base class.
		if (!active) return;
		switch (action) {
		case 0:
			Intent data = new Intent();
			data.setClass(this, HCAddDeviceActivity.class);
			data.putExtra("back_class", HCListActivity.class.getName());
			Utils.startIntentForResult(this, data, 1);
			break;
		case 1:
			super.handlePageInfoAction(action);
			break;
		case 2:
			onRouterFailed();
			break;
		default:
			break;
		}
	}

	@Override
	public void onNetworkConnected(Context context, Intent intent) {
		super.onNetworkConnected(context, intent);
		// Reloads automatically only when nothing is shown yet, so a populated list is not
		// replaced.
		if (Utils.sizeOfList(devices) < 1) {
			onRouterFailed();
		}
	}

	public void openEditDevice(HCDevice device) {
		Intent data = new Intent();
		data.putExtra("back_class", HCListActivity.class.getName());
		data.setClass(this, HCAddDeviceActivity.class);
		((ZZGXApplication) getApplication()).putAttribute(
				HCListActivity.class.getName(), device);
		Utils.startIntentWithAnim(this, data, 1);
	}

	public void deleteDevice(HCDevice device) {
		if (!NetUtils.isNetworkAvailable(this)) {
			showDialog("删除失败，因为当前网络不可用，请检查您的网络");
		} else {
			showLoading("正在删除...");
			if (device != null) {
				ArrayList<BasicNameValuePair> params = new ArrayList<BasicNameValuePair>(
						2);
				params.add(new BasicNameValuePair("user_id", UserInfo.userId
						+ ""));
				params.add(new BasicNameValuePair("id", device.getId() + ""));
				// Sends user_id and the device id. DeleteCallback receives the device so it can
				// act on that entry.
				this.netClient = new NetClient(this, deleteCameraUrl,
						new DeleteCallback(this, device), params);
			}
		}
	}

	public void dismissOperationDialog() {
		if (operationDialog != null)
			operationDialog.dismiss();
	}

	public void showOperationMenu(final HCDevice device) {
		// A new popup is built on every call, and dismissOperationDialog closes only the latest
		// one.
		operationDialog = new OperationPopup(this,
				R.layout.smart_home_operation_list, R.id.listview);
		if (operationNames == null) {
			// OptionClickListener receives positions in this order: 0 is delete, 1 is details, 2
			// is preview.
			operationNames = new String[] { "删除", "查看详情", "开始预览" };
		}
		ListView listView = (ListView) operationDialog.contentView
				.findViewById(R.id.listview);
		Button cancelButton = (Button) operationDialog.contentView
				.findViewById(R.id.cancel);
		cancelButton.setOnClickListener(new ClickListener(this));
		operationDialog.showAtLocation((View) findViewById(R.id.page_box),
				Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
		listView.setAdapter(new OperationListAdapter(this, operationNames));
		listView.setOnItemClickListener(new OptionClickListener(this, device));
		Log.debug("showOperationW============333333333======");
	}

	public boolean isActivityGone() {
		return !(this != null && !isFinishing());
	}

	public void showErrorCode(int errorCode, String msg) {
		showStatus(errorCode, msg, false);
	}

	public void showStatus(int errorCode, String msg, boolean post) {
		// Does nothing while any device is listed, so errors never cover a non-empty list. With
		// post set, the work is re-run on the UI thread through ListErrorTask.
		if (Utils.sizeOfList(devices) <= 0) {
			if (post) {
				if (!isActivityGone()) {
					HCListActivity.this.runOnUiThread(new ListErrorTask(this, errorCode, msg));
				}
			} else {
				lastErrorCode = errorCode;
				// The action values 0, 1 and 2 passed below are the ones handlePageInfoAction
				// switches on. -1 gives no matching case.
				switch (errorCode) {
				case 0:
					showPageInfo("您还没有添加室外摄像机", 0);
					break;
				case 1:
					hidePageInfo();
					break;
				case 101:
					showPageInfo("Error:" + errorCode + "," + getString(R.string.network_not_so_good),
							1);
					break;
				case 1000:
					showPageInfo("正在努力加载...", -1);
					break;
				case 1001:
					showPageInfo("设备不在线", 2);
					break;
				default:
					// Unknown codes are grouped by range. For example, 150 gives the network
					// message with action 1, while 42 or 404 give the load-failure text, plus msg
					// when it is non-empty, with action 2.
					if (errorCode < 100) {
						showPageInfo("Error:"
								+ errorCode
								+ ",获取室外摄像机失败"
								+ (!TextUtils.isEmpty(msg) ? ",因为："
										+ msg : ""),
								2);
					} else if (errorCode < 200) {
						showPageInfo("Error:" + errorCode + "," + getString(R.string.network_not_so_good),
								1);
					} else {
						showPageInfo("Error:"
								+ errorCode
								+ ",获取室外摄像机失败"
								+ (!TextUtils.isEmpty(msg) ? ",因为："
										+ msg : ""),
								2);
					}
					break;
				}
			}
		}
	}

	public void ensureInflater() {
		if (inflater == null) {
			inflater = LayoutInflater.from(this);
		}
	}

	class DeviceAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return Utils.sizeOfList(devices);
		}

		@Override
		public Object getItem(int position) {
			return position >= getCount() ? null : devices.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			DeviceViewHolder holder = null;
			if (convertView == null) {
				holder = new DeviceViewHolder();
				ensureInflater();
				convertView = inflater.inflate(R.layout.item_hc_list, null);
				holder.nameView = (TextView) convertView
						.findViewById(R.id.name);
				holder.extraView = (TextView) convertView
						.findViewById(R.id.extra);
				convertView.setTag(holder);
			} else {
				holder = (DeviceViewHolder) convertView.getTag();
			}
			// A recycled row can be hidden here, so the check further down makes visible rows
			// VISIBLE again.
			if (position >= getCount()) {
				convertView.setVisibility(View.GONE);
				return convertView;
			}
			HCDevice device = (HCDevice) getItem(position);
			if (device == null) {
				convertView.setVisibility(View.GONE);
				return convertView;
			}
			if (convertView.getVisibility() != View.VISIBLE) {
				convertView.setVisibility(View.VISIBLE);
			}
			holder.nameView.setText(device.getName());
			String extra = "IP地址：" + device.getIp() + ";通道数："
					+ device.getChannelNums();
			holder.extraView.setText(extra);
			return convertView;
		}
	}

	class DeviceViewHolder {
		TextView nameView;
		TextView extraView;
	}

	@Override
	public void onBack() {
		// When the intent carried id -9999, the id itself is handed back. Otherwise any edited
		// device goes back under HCAddDeviceActivity's key.
		if (this.deviceId == -9999) {
			ZZGXApplication application = (ZZGXApplication) getApplication();
			if (application != null) {
				application.putAttribute(HCListActivity.class.getName(),
						this.deviceId);
			}
		} else if (this.editedDevice != null) {
			ZZGXApplication application = (ZZGXApplication) getApplication();
			if (application != null) {
				application.putAttribute(
						HCAddDeviceActivity.class.getName(),
						editedDevice);
			}
		}
		// Starts HCMainActivity with request code 2 and finishes, rather than just popping this
		// screen.
		Utils.startActivityForResult(this, HCMainActivity.class, 2);
		finish();
	}

	@Override
	protected void onDestroy() {
		if (netClient != null) {
			// Cancels the in-flight list or delete request so its callback does not reach a
			// destroyed activity.
			netClient.cancel();
		}
		// Unregisters the listener added in bindClickListeners under the same key.
		MainService
				.removeListener(HCListActivity.class.getName());
		super.onDestroy();
	}
}
