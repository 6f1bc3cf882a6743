/*
 * Shows the family's rooms in a two-column pull-to-refresh grid and lets the user add, rename or
 * delete a room. initData sets the layout, then initViews runs initGridView, onNetworkReady and
 * bindClickListeners in that order. onNetworkReady creates the RoomListLoader that onRouterFailed
 * and onReconnect call. Loaded rooms reach the grid through onCreateHook. dialogMode and
 * currentRoom are shared by the edit dialog (onDataLoaded) and sendSaveRequest, so both must be
 * set before either runs. onDestroy cancels any pending requests, closes the loader and drops
 * every view reference.
 */
package app.sh.iuiot.app;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Gallery;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import app.sh.iuiot.R;
import app.sh.iuiot.ZZGX2;
import app.sh.iuiot.adapter2.ItemAdapter;
import app.sh.iuiot.adapter.ListBinder;
import app.sh.iuiot.adapter.ListCallback;
import app.sh.iuiot.control.MainService;
import app.sh.iuiot.control.net.NetClient;
import app.sh.iuiot.control.smarthome.SmartHomeSocket;
import app.sh.iuiot.custom.smarthome.OperationPopup;
import app.sh.iuiot.model.AppSettings;
import app.sh.iuiot.smarthome.model.table.Room;
import app.sh.iuiot.smarthome.model.table.UserInfo;
import app.sh.iuiot.utils.Log;
import app.sh.iuiot.utils.Utils;

import com.handmark.pulltorefresh.library.PullToRefreshGridView;

import java.util.ArrayList;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class RoomActivity extends BaseActivity {
	final String deleteUrl = AppSettings.serverAddress + "app-json/app_del_roominfo";
	/**
	 * Put into the name field when the dialog opens in add mode, so an add never starts with a
	 * previous name.
	 */
	final String blank = "";
	final String addUrl = AppSettings.serverAddress + "app-json/app_add_roominfo";

	GridView gridView;
	PullToRefreshGridView refreshGrid;
	ItemAdapter<Room> roomAdapter;
	ArrayList<Room> rooms;
	LayoutInflater inflater;
	Handler handler;
	RoomListLoader roomPresenter;
	boolean dataLoaded;

	final int msgCodeList = 130, msgCodeAdd = 140, msgCodeChange = 150, msgCodeDelete = 160, msgCodeSelect = 170, msgCodeRefresh = 180;

	Room currentRoom;//当前点击的房间
	/**
	 * onRetryAction sets this to 0 before opening the dialog; the dialog title and the request
	 * parameters both branch on it.
	 */
	byte dialogMode;//模式  添加模式 0  修改名称模式 1
	EditText nameInput;
	int selectedPosition = -1;
	/**
	 * If this is still empty when a save is sent, sendSaveRequest sets it to the first gallery
	 * icon name.
	 */
	String selectedIcon;//选中的图标名称
	/**
	 * The save client is kept so that a new save cancels the one still running; onDestroy cancels
	 * both clients.
	 */
	NetClient saveClient, deleteClient;
	OperationPopup operationPopup;
	ListBinder operationAdapter;

	/**
	 * These listeners are built at field initialisation with this activity, so they exist before
	 * bindClickListeners attaches them.
	 */
	View.OnClickListener clickListener = new RoomClickListener(this);
	ListCallback operationItemListener = new RoomOperationCallback(this);

	DataCallback<Room> roomCallback = new RoomListCallback(this);

	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
	}

	@Override
	public void initData() {
		// The layout must be set before initViews, because every findViewById call that follows
		// depends on it.
		setContentView(R.layout.app_smarthome_gridview);

		initViews();
	}

	@Override
	public void initViews() {
		super.initViews();
		// Building the grid first means the views exist when onNetworkReady starts the first load.
		initGridView();
		onNetworkReady();

		bindClickListeners();
		Log.uploadLog(this.getApplicationContext(), RoomActivity.class.getName(), "房间界面", "进入房间界面", null);
	}

	public void initGridView() {
		refreshGrid = (PullToRefreshGridView) this.findViewById(R.id.gridView);
		refreshGrid.d(true);
		refreshGrid.a(new RoomRefreshListener(this));
		gridView = refreshGrid.f();
		gridView.setFadingEdgeLength(0);
		gridView.setFastScrollEnabled(false);
		gridView.setVerticalFadingEdgeEnabled(false);
	}

	@Override
	public void onNetworkReady() {
		// The loader must exist before onRouterFailed runs two lines below, because that method
		// calls it directly.
		roomPresenter = new RoomListLoader(this, roomCallback);
		titleName.setText(R.string.room);
		// The offline notice appears only when both connection flags are false.
		if (!SmartHomeSocket.ccOn && !SmartHomeSocket.ccOnMirror) {
			showCcStatus(getString(R.string.cc_off_line));
		}
		// Created once and reused by the edit dialog and by RoomIconAdapter.getView.
		if (inflater == null) inflater = LayoutInflater.from(this);
		onRouterFailed();
	}

	@Override
	public void bindClickListeners() {
		// Registered under the class name, which is the same key that onDestroy removes.
		MainService.addListener(getClass().getName(), this);
		handler = new RoomHandler(this);
		backTitle.setOnClickListener(clickListener);
		operationBtn.setOnClickListener(clickListener);
		registerReceivers();
	}

	@Override
	public void onNetworkConnected(Context context, Intent intent) {
		super.onNetworkConnected(context, intent);
		// A reconnect reloads only if no data has arrived yet.
		if (!dataLoaded) onRouterFailed();
	}

	@Override
	public void onRetryAction() {
		// Retrying opens the add dialog, since mode 0 makes onDataLoaded build the add variant.
		dialogMode = 0;
		onDataLoaded();
	}

	@Override
	public void onResumeHook() {

	}

	@Override
	public void onCreateHook() {
		// Before the first load the list is empty, so the no-data page shows instead of the grid.
		if (rooms == null) rooms = new ArrayList<Room>(0);

		if (rooms.size() > 0) {
			gridView.setVisibility(View.VISIBLE);
			hidePageInfo();
		} else {
			showPageInfo(getString(R.string.request_no_data), 0);
		}
		Log.println("========datas==" + rooms);
		// The adapter and grid setup are built once; later calls only swap in the current list.
		if (roomAdapter == null) {
			roomAdapter = new ItemAdapter<Room>(this, rooms, new RoomItemViewFactory(this));
			gridView.setNumColumns(2);
			gridView.setClickable(true);
			gridView.setHorizontalSpacing(0);
			gridView.setVerticalSpacing(0);
			gridView.setPadding(0, 0, 0, 0);
			gridView.setAdapter(roomAdapter);
			gridView.setSelector(android.R.color.transparent);
			gridView.setOnItemClickListener(new RoomItemClickListener2(this));
			gridView.setOnItemLongClickListener(new RoomItemLongClickListener(this));
		} else {
			roomAdapter.replaceItems(rooms);
		}
	}

	/**
	 * 选中当前的房间 隐含的去掉之前选中的房间
	 */
	public void selectRoom(int position) {
		// Throws if position is out of range. The loop stops at the first selected room, so it
		// relies on at most one room being selected at any time.
		Room room = rooms.get(position);
		if (room != null) {
			final int count = rooms.size();
			for (int i = 0; i < count; i++) {
				if (rooms.get(i).isSelected()) {
					rooms.get(i).setSelected(false);
					break;
				}
			}
			room.setSelected(true);
			roomAdapter.notifyDataSetChanged();
		}
	}

	@Override
	public void onRouterFailed() {
		showLoading(getString(R.string.router_loading_label));
		// Shows the loading label and loads with true; onReconnect loads with false and shows no
		// label.
		roomPresenter.loadRooms(true);
	}

	@Override
	public void onReconnect() {
		roomPresenter.loadRooms(false);
	}

	public void dismissOperationMenu() {
		if (operationPopup != null) operationPopup.dismiss();
	}

	public void showOperationMenu() {
		// Closes any open prompt so the popup and the dialog never show together.
		dismissDialog();
		// The popup and its two-entry menu (rename, then delete) are built once and reused on
		// later calls.
		if (operationPopup == null) {
			operationPopup = new OperationPopup(this, R.layout.smart_home_operation_list, R.id.listview);
			View root = operationPopup.contentView;
			ListView listView = (ListView) root.findViewById(R.id.listview);
			//popupWindow取消
			Button cancel = (Button) root.findViewById(R.id.cancel);
			cancel.setOnClickListener(new RoomAddClickListener(this));
			ArrayList<String> menus = new ArrayList<String>(4);
			menus.add(getString(R.string.change_name));//修改名称
			menus.add(getString(R.string.delete));//删除
			//适配器和菜单点击的联动
			operationAdapter = new ListBinder(this, listView, menus, operationItemListener);
		}
		operationPopup.showAtLocation((View) findViewById(R.id.page_box), android.view.Gravity.BOTTOM | android.view.Gravity.CENTER_HORIZONTAL, 0, 0);
	}

	@Override
	public void onDataLoaded() {
		// May be null in add mode; in rename mode (1) it must be set, or the name prefill below
		// fails.
		Room room = this.currentRoom;//获取当前的设置的房间
		dismissDialog();
		dialogBuilder = new AlertDialog.Builder(this);
		View dialogLayout = inflater.inflate(R.layout.app_room_add_or_change_info, null);
		dialogBuilder.setView(dialogLayout);
		nameInput = (EditText) dialogLayout.findViewById(R.id.name);
		TextView err = (TextView) dialogLayout.findViewById(R.id.err);
		TextView title = (TextView) dialogLayout.findViewById(R.id.title);
		TextView inputHint = (TextView) dialogLayout.findViewById(R.id.input_hint);
		Button cancel = (Button) dialogLayout.findViewById(R.id.cancel);
		Button save = (Button) dialogLayout.findViewById(R.id.sure);
		inputHint.setVisibility(View.GONE);
		Gallery gallery = (Gallery) dialogLayout.findViewById(R.id.gallery);
		RoomIconAdapter adapter = new RoomIconAdapter();
		gallery.setAdapter(adapter);
		//查找居中的项之前当前房间的选中项的索引
		int index = adapter.findCenterIndex(adapter.indexOfIcon(room != null ? room.getIcon() : null));
		//选中索引
		adapter.setSelectedIndex(index);
		gallery.setSelection(index);
		gallery.setOnItemSelectedListener(new RoomSpinnerListener(this, adapter));
		if (dialogMode == 1) {
			title.setText(R.string.room_change_name_title);//修改房间名称
			inputHint.setVisibility(View.VISIBLE);
		} else {
			title.setText(R.string.add_room);
			nameInput.setHint(R.string.warm_input_hint);
		}
		err.setVisibility(View.GONE);
		cancel.setOnClickListener(new RoomEditCancelListener(this));
		save.setOnClickListener(new RoomNameSaveListener(this, err, room));
		// The dialog can only be closed through its own buttons.
		dialogBuilder.setCancelable(false);
		promptDialog = dialogBuilder.create();
		if (dialogMode == 0) {
			nameInput.setText(blank);
		} else {
			nameInput.setText(room.getRoomName());
		}

		promptDialog.show();
	}

	public void sendSaveRequest(final Room room, int msgCode, final String icon, final String name) {
		final ArrayList<NameValuePair> params = new ArrayList<NameValuePair>();
		String url = null;
		// Any mode other than 0 adds room_id, so room must not be null then.
		if (dialogMode == 0) {
			url = addUrl;
			showLoading(getString(R.string.adding));
		} else {
			showLoading(getString(R.string.changing));
			url = addUrl;
			params.add(new BasicNameValuePair("room_id", room.getRoomId() + ""));
		}
		params.add(new BasicNameValuePair("family_id", UserInfo.familyId + ""));
		params.add(new BasicNameValuePair("room_name", name));
		if (selectedIcon == null || selectedIcon.trim().length() == 0) selectedIcon = (String) new RoomIconAdapter().getItem(0);
		params.add(new BasicNameValuePair("icon", icon));
		// The previous save is cancelled so that only one save request is outstanding.
		if (saveClient != null) {
			saveClient.cancel();
			saveClient = null;
		}
		Log.uploadLog(this.getApplicationContext(), RoomActivity.class.getName(), "房间界面", dialogMode == 0 ? "请求添加房间" : "请求修改房间名称", "房间名称：" + name + ";房间图标：" + icon);
		Log.println("=====params====" + params);
		// The response goes to RoomSaveResponseListener, which also receives msgCode, room, name
		// and icon.
		saveClient = new NetClient(this, url, new RoomSaveResponseListener(this, msgCode, room, name, icon), params);
	}

	public void sendDeleteRequest(final Room room) {
		// room must not be null; only its id is sent.
		Log.uploadLog(this.getApplicationContext(), RoomActivity.class.getName(), "房间界面", "请求删除房间", "房间id:" + room.getRoomId());
		final ArrayList<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("room_id", room.getRoomId() + ""));
		showLoading(getString(R.string.deleting));
		deleteClient = new NetClient(this, deleteUrl, new RoomDeleteResponseListener(this, room), params);
	}

	@Override
	public void onDataChanged(Object data) {
		final boolean dataUpdated = (Boolean) data;
	}

	@Override
	public void onBack() {
		Log.uploadLog(this.getApplicationContext(), RoomActivity.class.getName(), "房间界面", "退出房间界面", null);
		// Opens ZZGX2 with request code 2 and then closes this screen.
		Utils.startActivityForResult(this, ZZGX2.class, 2);
		this.finish();
	}

	@Override
	protected void onDestroy() {
		// Listeners and network clients are released before super.onDestroy, so no response
		// arrives into a torn-down activity.
		if (roomAdapter != null) roomAdapter = null;
		if (rooms != null) rooms.clear();
		MainService.removeListener(getClass().getName());
		if (saveClient != null) saveClient.cancel();
		saveClient = null;
		if (deleteClient != null) deleteClient.cancel();
		if (roomPresenter != null) {
			roomPresenter.close();
			roomPresenter = null;
		}
		deleteClient = null;
		dismissOperationMenu();
		dismissDialog();
		rooms = null;
		inflater = null;
		handler = null;
		super.onDestroy();
	}

	class RoomItemHolder {
		RelativeLayout container;
		ImageView icon;
		TextView title;
	}

	class ButtonHolder {
		Button button;
	}

	public class RoomInfoHolder {
		TextView title;
		ImageView icon;
		TextView subtitle;
		LinearLayout container;
	}

	/**
	 * Makes the gallery look endless: getCount reports Integer.MAX_VALUE and every position wraps
	 * modulo the number of icon names.
	 */
	class RoomIconAdapter extends BaseAdapter {
		/**
		 * Array order fixes each icon's index; indexOfIcon, getItem and getView all map positions
		 * through it.
		 */
		String[] iconNames = { "ic_room_parlour", "ic_room_master_bedroom", "ic_room_nursery", "ic_room_bedroom", "ic_room_elderly", "ic_room_schoolroom", "ic_room_restaurant", "ic_room_kitchen", "ic_room_balcony", "ic_room_bathroom", "ic_room_toilet", "ic_room_rumpus", "ic_room_bar", "ic_room_stroeroom", "ic_room_maidroom", "ic_room_washing" };
		int selectedIndex, iconCount = iconNames.length;

		class IconHolder {
			ImageView icon;
		}

		public int findCenterIndex(int iconIndex) {
			// Starts at the middle position, 2147483647 / 2 = 1073741823, and steps down until the
			// position wraps to iconIndex. For example, 1073741823 % 16 = 15, so icon 0 is reached
			// at 1073741808 after 15 steps.
			int tempIndex = 0, center = getCount() / 2;
			tempIndex = wrapPosition(center);
			while (tempIndex != iconIndex) {
				tempIndex = wrapPosition(--center);
			}
			return center < 0 ? 0 : center;
		}

		public void setSelectedIndex(int index) {
			selectedIndex = index;
		}

		public int indexOfIcon(String name) {
			if (name != null) {
				final int length = iconNames.length;
				for (int i = 0; i < length; i++) {
					if (iconNames[i].equals(name)) return i;
				}
			}
			// A null or unknown name falls back to the first icon.
			return 0;
		}

		public int wrapPosition(int position) {
			// For example, with 16 names, position 17 wraps to 1, the master bedroom icon.
			return position % iconCount;
		}

		@Override
		public int getCount() {
			return Integer.MAX_VALUE;
		}

		@Override
		public Object getItem(int position) {
			int pos = position % iconNames.length;
			return iconNames[pos];
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// A recycled view reuses the holder stored in its tag; only a new view inflates and
			// tags one.
			IconHolder holder = new IconHolder();
			if (convertView == null) {
				convertView = inflater.inflate(R.layout.app_select_ico_list_item, null);
				holder.icon = (ImageView) convertView.findViewById(R.id.ico);
				convertView.setLayoutParams(new Gallery.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
				convertView.setTag(holder);
			} else {
				holder = (IconHolder) convertView.getTag();
			}
			// Compares the raw position, not the wrapped one, so only the exact position chosen in
			// onDataLoaded is enlarged and gets a background, not every repeat of that icon.
			if (selectedIndex == position) {
				Log.println("====true============");
				holder.icon.setBackgroundResource(R.drawable.app_select_ico_bg);
				holder.icon.setLayoutParams(new LinearLayout.LayoutParams((int) getResources().getDimension(R.dimen.appliance_add_ico_focus_size), (int) getResources().getDimension(R.dimen.appliance_add_ico_focus_size)));
			} else {
				holder.icon.setBackgroundResource(android.R.color.transparent);
				holder.icon.setLayoutParams(new LinearLayout.LayoutParams((int) getResources().getDimension(R.dimen.appliance_add_ico_fade_size), (int) getResources().getDimension(R.dimen.appliance_add_ico_fade_size)));
			}
			int pos = wrapPosition(position);
			// The drawable is looked up by icon name, with ic_room_parlour passed as the fallback.
			holder.icon.setImageResource(Utils.getResourceId(iconNames[pos], R.drawable.ic_room_parlour));
			return convertView;
		}

	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {

		super.onSaveInstanceState(outState);
	}

}
