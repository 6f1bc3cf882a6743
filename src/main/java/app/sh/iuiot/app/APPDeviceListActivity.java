/*
 * Shows the device list screen: it loads doors through DeviceManager, runs local searches on a
 * three-thread pool, and receives router responses in onRouterResponse. Every incoming door list
 * goes through updateData, which runs an UpdateDataTask on the pool. The task merges the list into
 * cachedDoors under a lock on the class, sets mergePending and posts msgDataReady to listHandler.
 * refreshList copies cachedDoors into doors under the same lock and hands the copy to the adapter.
 * listHandler doubles as the lifetime flag, so it must exist before the first load. onDestroy
 * nulls it first, which makes running tasks return at their next check.
 */
package app.sh.iuiot.app;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AbsListView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import app.sh.iuiot.R;
import app.sh.iuiot.ZZGX2;
import app.sh.iuiot.adapter.ListBinder;
import app.sh.iuiot.adapter.ListCallback;
import app.sh.iuiot.adapter2.CheckedItemAdapter;
import app.sh.iuiot.control.MainService;
import app.sh.iuiot.control.router.BaseParcel;
import app.sh.iuiot.control.smarthome.BaseDeviceParcel;
import app.sh.iuiot.control.smarthome.DoorParcel;
import app.sh.iuiot.control.smarthome.IPCParcel;
import app.sh.iuiot.control.smarthome.IR760Parcel;
import app.sh.iuiot.custom.smarthome.OperationPopup;
import app.sh.iuiot.model.AppSettings;
import app.sh.iuiot.smarthome.model.table.Door;
import app.sh.iuiot.utils.DateUtil;
import app.sh.iuiot.utils.EditDialog;
import app.sh.iuiot.utils.ImageUtils;
import app.sh.iuiot.utils.Log;
import app.sh.iuiot.utils.Utils;

import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Timer;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class APPDeviceListActivity extends BaseActivity {
	/**
	 * dataLoaded is only read here: onNetworkConnected reruns the full load through onRouterFailed
	 * while it is false.
	 */
	boolean dataLoaded, pending;
	/**
	 * pollTimer fires every second once startPolling runs, while searchTimer fires once, one
	 * second after startSearchTimer.
	 */
	Timer pollTimer, searchTimer;
	/**
	 * 可下拉listview
	 */
	PullToRefreshListView pullListView;
	ListView listView;
	CheckedItemAdapter<Door> adapter;
	TextView hotlineText, statusText, emptyText;
	DeviceManager deviceManager;

	/**
	 * doors is the list the adapter shows. cachedDoors is the merge target, and it is read and
	 * written only under the class lock in refreshList and UpdateDataTask.
	 */
	ArrayList<Door> doors, cachedDoors;
	/** True while cachedDoors holds a merge that refreshList has not shown yet. */
	boolean mergePending;

	LayoutInflater inflater;

	Drawable onlineIcon, offlineIcon, weakSignalIcon, sceneStatusIcon,
			sceneStatusRounded;

	OperationPopup operationDialog;

	Door selectedDoor;

	ListBinder operationPopup;
	EditDialog renameDialog;
	/**
	 * handler常量
	 */
	Handler listHandler;
	/**
	 * Message codes for listHandler. onDestroy removes all six before nulling the handler.
	 */
	final byte msgUpdateList = 105;
	final byte msgSearch = 106;
	final byte msgTimeout = 107;
	final byte msgDelayed = 108;
	final byte msgRefresh = 109;
	final byte msgDataReady = 110;
	/**
	 * 线程池，数量为3
	 */
	public ExecutorService executor;

	/**
	 * Zero means no search has run yet, so the three-second throttle in searchDevices does not
	 * apply to the first call.
	 */
	long lastSearchTime = 0;

	/**
	 * Used only to sort cachedDoors after a merge that matched the received list against an
	 * existing cache.
	 */
	Comparator<Door> doorComparator = new DoorComparator(
			APPDeviceListActivity.this);

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public void initData() {
		setContentView(R.layout.app_scene_activity);
		setNetworkBarEnabled(true);
		// Runs UpdateDataTask and SearchRunnable. onDestroy shuts the pool down and nulls the
		// field, so updateData and searchDevices do nothing after that.
		executor = Executors.newFixedThreadPool(3);
		// Starts empty rather than null, so the first merge takes the received list as the cache.
		cachedDoors = new ArrayList<Door>();
		initViews();
	}

	@Override
	public void initViews() {
		super.initViews();
		findViewById(R.id.layout_hotline).setVisibility(View.VISIBLE);
		initListView();
		Drawable discoverDrawable = getResources().getDrawable(
				R.drawable.ic_discovery);
		// setCompoundDrawables uses the drawable's bounds as given, so they must be set first or
		// the icon would have zero size.
		discoverDrawable.setBounds(0, 0, discoverDrawable.getMinimumWidth(),
				discoverDrawable.getMinimumHeight());
		// 本地发现
		operationBtn.setCompoundDrawables(discoverDrawable, null, null, null);

		titleName.setText(R.string.device_list);
		// Must be created before bindClickListeners and onNetworkReady, because onRouterFailed
		// calls it. The doorCallback field is already set here because field initializers run at
		// construction.
		deviceManager = new DeviceManager(this, doorCallback);
		inflater = LayoutInflater.from(this);
		// Creates listHandler. This must happen before onNetworkReady, because updateData drops
		// any data while listHandler is null.
		bindClickListeners();
		onNetworkReady();
		Log.logEvent(getApplicationContext(), APPDeviceListActivity.class.getName(),
				"设备列表界面", "进入设备列表界面", null);

	}

	public void onIdle() {
	}

	public void stopPolling() {
		if (pollTimer != null) {
			pollTimer.cancel();

		}
	}

	public void startPolling() {
		// Cancels any earlier timer so only one poll runs. The task first runs at once and then
		// every 1000 ms.
		stopPolling();
		pollTimer = new Timer();
		DeviceListTimerTask task = new DeviceListTimerTask(
				APPDeviceListActivity.this);
		pollTimer.schedule(task, 0, 1000);
	}

	public void initListView() {
		pullListView = ((PullToRefreshListView) findViewById(R.id.listView));
		pullListView.a(new APPDeviceListRefreshListener(
				APPDeviceListActivity.this));
		listView = pullListView.f();
	}

	/**
	 * 去掉列表滚动到边缘时的光晕效果
	 */
	public void removeEdgeGlow() {
		// Reads private AbsListView fields through reflection and replaces the glow and edge
		// drawables with transparent ones. If a field is missing or listView is still null, the
		// exception is caught and printed, and the default glow stays.
		try {
			Class<?> listClass = Class.forName(AbsListView.class.getName());
			Field topGlowField = listClass.getDeclaredField("mEdgeGlowTop");
			Field bottomGlowField = listClass
					.getDeclaredField("mEdgeGlowBottom");
			topGlowField.setAccessible(true);
			bottomGlowField.setAccessible(true);

			Object topGlow = topGlowField.get(listView);
			Object bottomGlow = bottomGlowField.get(listView);
			// The edge glow class is taken from the top object and used for the bottom one as
			// well, so both are assumed to be the same type.
			Class<?> edgeGlowClass = Class.forName(topGlow.getClass().getName());
			Field glowField = edgeGlowClass.getDeclaredField("mGlow");
			glowField.setAccessible(true);
			glowField.set(topGlow, new ColorDrawable(Color.TRANSPARENT));
			glowField.set(bottomGlow, new ColorDrawable(Color.TRANSPARENT));

			Field edgeField = edgeGlowClass.getDeclaredField("mEdge");
			edgeField.setAccessible(true);
			edgeField.set(topGlow, new ColorDrawable(Color.TRANSPARENT));
			edgeField.set(bottomGlow, new ColorDrawable(Color.TRANSPARENT));

		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 绑定点击事件
	 */
	@Override
	public void bindClickListeners() {
		// Receivers are registered before listHandler exists. onRouterResponse drops any response
		// that arrives in between, through its isPageDestroyed check.
		registerReceivers();
		MainService.addActivity(APPDeviceListActivity.class.getName(),
				APPDeviceListActivity.this);
		backTitle.setOnClickListener(titleClickListener);
		operationBtn.setOnClickListener(titleClickListener);
		listHandler = new DeviceListHandler(APPDeviceListActivity.this);
	}

	/**
	 * push becomes the task's removeStale flag. Every call in this class passes false, so those
	 * merges only update and append entries and never remove them.
	 */
	public void updateData(ArrayList<Door> doors, boolean push) {
		if (isPageDestroyed())

			return;
		System.out.println("==on_update_data()=mPool=" + executor);
		if (executor != null) {
			executor.execute(new UpdateDataTask(doors, push));
		}
	}

	@Override
	public void onNetworkReady() {

		// Loads the status icons with bounds set to their minimum size, then starts the first load
		// through onRouterFailed.
		onlineIcon = getResources().getDrawable(R.drawable.ic_online);
		onlineIcon.setBounds(0, 0, onlineIcon.getMinimumWidth(),
				onlineIcon.getMinimumHeight());

		offlineIcon = getResources().getDrawable(R.drawable.ic_offline);
		offlineIcon.setBounds(0, 0, offlineIcon.getMinimumWidth(),
				offlineIcon.getMinimumHeight());

		weakSignalIcon = getResources().getDrawable(R.drawable.ic_not_sogood);
		weakSignalIcon.setBounds(0, 0, weakSignalIcon.getMinimumWidth(),
				weakSignalIcon.getMinimumHeight());

		sceneStatusIcon = getResources().getDrawable(R.drawable.ic_scene_status);

		sceneStatusRounded = ImageUtils.convertDrawable(getResources().getDrawable(
				R.drawable.ic_scene_status));

		onRouterFailed();

	}

	@Override
	public void onRouterFailed() {
		Log.logEvent(getApplicationContext(), APPDeviceListActivity.class.getName(),
				"设备列表界面", "请求获取数据", null);
		showLoading(getString(R.string.router_loading_label));
		// The device status URL is AppSettings.serverAddress with the path appended directly, so
		// serverAddress must end with a separator.
		deviceManager.setDeviceStatusUrl(AppSettings.serverAddress
				+ "app-json/app_get_irlist_byfamilyid");

		deviceManager.loadDoors("", 17);

		// Each load also starts a local search, subject to the three-second throttle.
		searchDevices();
	}

	/**
	 * 重试
	 * 
	 */
	@Override
	public void onRetryAction() {
		searchDevices();
	}

	public void refreshList() {
		// Takes the same class lock as UpdateDataTask, so the copy never sees a half-done merge.
		// Clearing mergePending lets the next merge start again from this shown list.
		synchronized (APPDeviceListActivity.class) {
			if (cachedDoors != null) {
				// ArrayList.clone is shallow, so doors and cachedDoors share the same Door
				// objects. A later merge that updates a matching entry changes the shown item too.
				doors = (ArrayList<Door>) cachedDoors.clone();
				mergePending = false;
			}
		}
		if (doors == null) {
			doors = new ArrayList<Door>(0);
		}
		System.out.println("==datas=size==" + doors.size());

		// An empty list shows the "no devices" page with a search action instead of the list.
		if (doors == null || doors.size() <= 0) {
			showPageInfo("没有找到设备", 0, "马上搜索");
		} else {
			listView.setVisibility(View.VISIBLE);
			hidePageInfo();

		}

		// The adapter and the list settings are created once. Later refreshes only swap the items.
		if (adapter == null) {
			adapter = new CheckedItemAdapter<Door>(APPDeviceListActivity.this,
					doors, new DeviceListAdapter4(this));
			listView.setDividerHeight(0);
			listView.setSelector(android.R.color.transparent);
			listView.setAdapter(adapter);

			listView.setOnItemClickListener(new DeviceItemClickListener3(this));

		} else {
			adapter.replaceItems(doors);
		}

	}

	public void dismissOperationDialog() {
		if (operationDialog != null) {
			operationDialog.dismiss();
		}
	}

	/**
	 * 层级窗口显示
	 */
	public void showOperationMenu() {
		// Closes any open popup first, so only one operation menu is shown at a time.
		dismissOperationDialog();
		operationDialog = new OperationPopup(APPDeviceListActivity.this,
				R.layout.smart_home_operation_list, R.id.listview);
		operationDialog.showAtLocation((View) findViewById(R.id.page_box),
				Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
		View contentView = operationDialog.contentView;
		ListView listView = (ListView) contentView.findViewById(R.id.listview);
		Button cancelBtn = (Button) contentView.findViewById(R.id.cancel);
		cancelBtn.setOnClickListener(new DeviceListClickListener(this));
		ArrayList<String> items = new ArrayList<String>(4);
		// A device with a doorId above 0 gets rename, change room and delete. Any other device
		// gets only the single move-into-room item.
		if (selectedDoor.getDoorId() > 0) {
			items.add("修改名称");
			items.add("替换房间");
			items.add("删除");
		} else {
			items = new ArrayList<String>(1);

			items.add("移进房间");
		}
		operationPopup = new ListBinder(APPDeviceListActivity.this, listView,
				items, popupListener);
	}

	/**
	 * 显示修改名称的对话框
	 */
	@Override
	public void onDataLoaded() {
		if (renameDialog == null) {
			renameDialog = new EditDialog(APPDeviceListActivity.this, "修改名称",
					getString(R.string.warm_input_hint), "名称不能为空", null, 20,
					new DeviceRenameListener(this));
		}
		// Reuses one dialog and fills it with the current name, so selectedDoor must be non-null
		// here.
		renameDialog.show(selectedDoor.getName(), selectedDoor);
	}

	ListCallback popupListener = new DeviceListAdapterListener(this);

	public void moveDevice() {
		deviceManager.selectRoom(selectedDoor);

	}

	public void changeRoom() {
		deviceManager.selectRoom(selectedDoor);

	}

	/**
	 * 确定删除操作，按设备型号给出不同的提示
	 */
	public void confirmDelete() {
		// Only the low byte of the type is compared. For example, a type of 0x1E0 masks to 0xE0,
		// falls in the first group, and gets the short confirmation with BooleanRefreshListener.
		// The second group gets the force-delete wording with ConfirmRefreshListener, and all
		// others get DeviceRefreshCallback.
		if ((selectedDoor.getType() & 0xFF) == 0xE0
				|| (selectedDoor.getType() & 0xFF) == 0xE1
				|| (selectedDoor.getType() & 0xFF) == 0xE2
				|| (selectedDoor.getType() & 0xFF) == 0x50
				|| (selectedDoor.getType() & 0xFF) == 0x51
				|| (selectedDoor.getType() & 0xFF) == 0x52) {

			showDialog("是否确定删除？", true, false,
					new BooleanRefreshListener(this));

		} else if ((selectedDoor.getType() & 0xFF) == 49
				|| (selectedDoor.getType() & 0xFF) == 50
				|| (selectedDoor.getType() & 0xFF) == 57
				|| (selectedDoor.getType() & 0xFF) == 23
				|| (selectedDoor.getType() & 0xFF) == 24
				|| (selectedDoor.getType() & 0xFF) == 25) {

			showDialog(
					"删除之后将找不到该设备，如设备未损坏，后续需要再次使用，请手动解除绑定，手动解除绑定操作步骤请查看说明书。是否确定强制删除？",
					true, false, new ConfirmRefreshListener(this));

		} else {
			showDialog(
					"删除之后将找不到该设备，如设备未损坏，后续需要再次使用，请手动解除绑定，手动解除绑定操作步骤请查看说明书。是否确定删除？",
					true, false, new DeviceRefreshCallback(this));
		}
	}

	/**
	 * 搜索设备，3 秒内不重复执行
	 */
	public void searchDevices() {
		if (executor != null) {
			long currentTime = System.currentTimeMillis();
			if (lastSearchTime > 0) {
				System.out
						.println("====do_search_time====" + (currentTime
								- lastSearchTime));
				// For example, a search at 10000 ms followed by a call at 12500 ms gives a gap of
				// 2500, so the call returns. A call at 13000 ms runs. A skipped call does not move
				// lastSearchTime.
				if (currentTime - lastSearchTime < 3000) {
					return;
				}
			}
			lastSearchTime = currentTime;
			executor.execute(new SearchRunnable(APPDeviceListActivity.this));
		}
	}

	public void stopSearchTimer() {
		if (searchTimer != null) {
			searchTimer.cancel();
		}
	}

	public void startSearchTimer() {
		// Cancels any pending run, then schedules one RefreshTimerTask after 1000 ms.
		stopSearchTimer();
		searchTimer = new Timer();

		searchTimer.schedule(
				new RefreshTimerTask(APPDeviceListActivity.this), 1000);
	}

	class ViewHolder {
		RelativeLayout rootLayout;
		LinearLayout rowLayout;
		TextView stateView, nameView, timeView, countView, snView;
		ImageView iconView, arrowView;
		LinearLayout extraLayout;
	}

	class CancelViewHolder {
		Button cancelButton;
	}

	/** True once the screen is finishing: the search and the list callbacks stop then. */
	public boolean isClosed() {
		// Both of these methods track isFinishing, not listHandler, so they can differ from
		// isPageDestroyed while the activity is finishing but not yet destroyed.
		return isFinishing();
	}

	public boolean isActivityDestroyed() {
		return isFinishing();
	}

	@Override
	public void onBack() {
		// Back opens ZZGX2 with request code 2 and then closes this screen.
		Utils.startActivityForResult(this, ZZGX2.class, 2);
		finish();
	}

	public class UpdateDataTask implements Runnable {
		ArrayList<Door> doorList;
		/**
		 * When true, cached devices with a doorId of at least 1 that are missing from doorList are
		 * removed.
		 */
		boolean removeStale;

		public UpdateDataTask(ArrayList<Door> doorList, boolean removeStale) {
			this.doorList = doorList;
			this.removeStale = removeStale;
		}

		@Override
		public void run() {
			// 缓存设备列表
			System.out.println("==update_date_runnable==0000=");
			// Locks on the class, so tasks from the three-thread pool merge one at a time.
			// isPageDestroyed is checked between steps so a merge stops once onDestroy has nulled
			// listHandler.
			synchronized (APPDeviceListActivity.class) {
				System.out.println("==update_date_runnable==111=");
				if (listHandler == null) {
					return;
				}
				if (doorList != null) {
					if (isPageDestroyed()) {
						return;
					}
					// 缓存门锁列表
					if (!mergePending && doors != null && doors.size() > 0) {
						// Starts from a copy of what is currently shown, so a device deleted from
						// the shown list stays gone and merging never mutates the adapter's list.
						// A merge not shown yet is kept.
						cachedDoors = (ArrayList<Door>) doors.clone();
					}
					if (isPageDestroyed()) {
						return;
					}
					// 如果本地列表原来为空 直接使用收到的列表
					if (cachedDoors == null || cachedDoors.size() == 0) {
						// The received list itself becomes the cache, without a copy or a sort.
						cachedDoors = doorList;
					} else {
						// 收到的列表为空且需要移除时，删除缓存中 id 大于 0 的设备
						if (doorList.size() == 0 && removeStale) {
							// An empty received list with removeStale keeps only devices whose
							// doorId is 0 or less. The index advances only when nothing was
							// removed, because a removal shifts the next entry into slot i. For
							// example, [A id 5, B id 0, C id 3] ends as [B].
							int max = cachedDoors.size();
							for (int i = 0; i < max;) {
								if (isPageDestroyed()) {
									return;
								}
								if (cachedDoors.get(i).getDoorId() > 0) {
									cachedDoors.remove(i);
									max = cachedDoors.size();
								} else {
									i++;
								}
							}
						} else {
							// 将收到的设备合并进缓存，缓存中没有的设备追加进去
							boolean found = false;
							int max = doorList.size();
							for (int j = 0; j < max; j++) {
								if (isPageDestroyed()) {
									return;
								}
								Door door = doorList.get(j);
								found = false;
								int cache_len = cachedDoors.size();
								for (int i = 0; i < cache_len; i++) {
									if (isPageDestroyed()) {
										return;
									}
									Door cachedDoor = cachedDoors.get(i);
									// Devices match by serial number after trimming and
									// lowercasing, so " AB12 " matches "ab12". Null entries on
									// either side never match.
									if (door != null
											&& cachedDoor != null
											&& door.getSerialNumber()
													.trim()
													.toLowerCase()
													.equals(cachedDoor
															.getSerialNumber()
															.trim()
															.toLowerCase())) {
										// A locked incoming door, such as one built by
										// onDoorParcel, never overwrites the id, room or name of
										// an existing entry. Its update time can still win.
										if (!door.isLocked()) {
											// 门锁id
											cachedDoor.setDoorId(door
													.getDoorId());
											// 排序
											cachedDoor.setRoomId(door
													.getRoomId());
											// 名称
											cachedDoor.setName(door
													.getName());
										}
										// 收到的时间较新时，覆盖缓存的时间和级别
										if (door.getUpdateTime().compareTo(
												cachedDoor.getUpdateTime()) > 0) {
											// Only a strictly later update time replaces the
											// cached time and hours value. An equal time leaves
											// them as they are.
											cachedDoor.setUpdateTime(door
													.getUpdateTime());
											cachedDoor.setHoursSinceUpdate(door.getHoursSinceUpdate());
										}

										found = true;
										break;
									}
								}
								// 缓存中没有该设备
								if (!found) {
									if (isPageDestroyed()) {
										return;
									}
									// The received Door object itself is appended, not a copy.
									cachedDoors.add(door);
									System.out.println("add l="
											+ cachedDoors.size());
								}
							}
							if (isPageDestroyed()) {
								return;
							}
							// 将缓存更新的门锁列表排序
							Collections.sort(cachedDoors, doorComparator);
							if (isPageDestroyed()) {
								return;
							}
							// The sort above runs only in this merge branch. Next, entries with a
							// doorId below 1 are always kept, and any entry with a doorId of at
							// least 1 whose serial is missing from doorList is removed.
							if (removeStale) {
								// 移除缓存中 id 大于 0 但不在收到的列表里的设备
								int max0 = cachedDoors.size();
								for (int i = 0; i < max0;) {
									if (isPageDestroyed()) {
										return;
									}
									Door cachedDoor = cachedDoors.get(i);
									if (cachedDoor.getDoorId() < 1) {
										i++;
										continue;
									}
									boolean exist = false;
									int doorsize = doorList.size();
									for (int j = 0; j < doorsize; j++) {
										if (isPageDestroyed()) {
											return;
										}
										Door lockDoor = doorList.get(j);
										if (cachedDoor
												.getSerialNumber()
												.trim()
												.toLowerCase()
												.equals(lockDoor
														.getSerialNumber()
														.trim().toLowerCase())) {
											exist = true;
											break;
										}
									}
									if (!exist) {

										// If the removed device is the one the menu was opened
										// for, selectedDoor is cleared along with it.
										if (selectedDoor != null
												&& selectedDoor
														.getSerialNumber()
														.trim()
														.toLowerCase()
														.equals(cachedDoor
																.getSerialNumber()
																.trim()
																.toLowerCase())) {
											selectedDoor = null;
										}
										cachedDoors.remove(i);
										max0 = cachedDoors.size();
										System.out
												.println("remove l=" + max0);
									} else {
										i++;
									}
								}
							}
						}
					}

				}
				// This is set even when doorList was null, so the message is still posted and the
				// next refreshList re-copies the cache.
				mergePending = true;
				System.out.println("temp_datas.length=" + cachedDoors.size());
				if (listHandler != null)
					listHandler.sendEmptyMessage(msgDataReady);// 数据更新

			}
		}
	}

	public void onDoorParcel(BaseParcel baseParcel) {
		// The cast assumes the parcel is a DoorParcel. The loading indicator is dismissed whether
		// or not the result is 1.
		DoorParcel parcel = (DoorParcel) baseParcel;
		Log.debug("==on_socket_get_door==status==" + parcel.getResult() + "===sn=="
				+ parcel.getSn());
		dismissLoading();
		// Only a result of 1 with a serial number adds the device. It is named after its serial,
		// marked locked, and merged without removal.
		if (parcel.getResult() == 1 && parcel.getSn() != null) {
			// 将门锁显示在列表
			ArrayList<Door> doorList = new ArrayList<Door>(1);
			Door door = new Door();
			// 门锁sn
			door.setSerialNumber(parcel.getSn());
			// 门锁名称
			door.setName(door.getSerialNumber());
			door.setType((int) parcel.getType());// 门锁型号
			door.setOnline(true);
			door.setStatus2(10);
			door.setHoursSinceUpdate(0);
			door.setLocked(true);
			doorList.add(door);
			// Stamped with the current time, so it replaces the cached time of a matching entry
			// only if that time is older.
			door.setUpdateTime(DateUtil.getCurrentDateTime());
			Log.debug("===on_update_data========");
			updateData(doorList, false);
		}
	}

	public void onUnbindResponse(BaseDeviceParcel baseParcel) {
		Log.debug("=on_response_socket_unbind==baseParcel.get_result_status()==="
				+ baseParcel.getResult());
		if (baseParcel == null || baseParcel.getSn() == null || doors == null
				|| doors.size() == 0) {
			return;
		}
		String sn = baseParcel.getSn();
		Door deleteDoor = null;
		// Searches the shown list, not the cache, with the same trimmed, case-insensitive serial
		// match.
		int max = doors.size();
		for (int i = 0; i < max; i++) {
			Door door = doors.get(i);
			if (door.getSerialNumber().toLowerCase().trim()
					.equals(sn.toLowerCase().trim())) {
				deleteDoor = door;
				break;
			}
		}
		if (deleteDoor == null) {
			return;
		}
		Log.logEvent(getApplicationContext(), APPDeviceListActivity.class.getName(),
				"设备列表界面", "硬件解绑结果", "硬件解绑是否成功："
						+ (baseParcel.getResult() == 1 ? "成功" : "失败"));
		// A result of 1 goes straight to the delete request. Any other result asks before a forced
		// delete of the same door.
		if (baseParcel.getResult() == 1) {
			deviceManager.requestDelete(deleteDoor);
		} else {
			showDialog("删除失败，因为硬件解绑失败,是否要强制删除？",
					new ConfirmDeleteDoorListener(this, deleteDoor));
		}
	}

	@Override
	public void onRouterResponse(Context context, Intent intent) {
		try {
			if (isPageDestroyed())

				return;

			// The parcel travels in the "router_response_parcel" extra. A missing parcel is
			// ignored.
			BaseParcel baseParcel = (BaseParcel) intent
					.getParcelableExtra("router_response_parcel");

			if (baseParcel != null) {
				// The first two command types carry door lists that are merged without removal.
				// Any type from 0x1100 up is a device command, handled by the command and value
				// switches below.
				if (baseParcel.getCmdType() == 0x1009) {
					IPCParcel ipcParcel = (IPCParcel) baseParcel;
					Log.debug("====on_update_data2==");
					updateData(ipcParcel.getDoors(), false);
				}
				// 门锁列表
				else if (baseParcel.getCmdType() == 0x1011) {
					IR760Parcel irParcel = (IR760Parcel) baseParcel;
					Log.debug("====on_update_data3==");
					updateData(irParcel.doorList, false);
				}
				// 设备命令
				else if (baseParcel.getCmdType() >= 0x1100) {
					BaseDeviceParcel deviceParcel = (BaseDeviceParcel) baseParcel;
					if (deviceParcel != null) {
						Log.debug("==deviceParcel==cmd=="
								+ deviceParcel.getCmdType()
								+ "==DEVICE_CMD_SCAN==" + deviceParcel.getCommand());
						// 如果界面没有销毁
						if (!isPageDestroyed()) {
							switch (deviceParcel.getCommand()) {
							// 门锁信息
							case -32: {
								onDoorParcel(baseParcel);
								break;
							}
							case -31: {
								byte deviceSendCommand = 0;
								// A command with an empty value array is ignored.
								if (deviceParcel.getValue().length > 0) {
									deviceSendCommand = deviceParcel.getValue()[0];
									switch (deviceSendCommand) {
									case 1: {
										if (deviceParcel.getSn() != null) {
											boolean found = false;
											String ip = deviceParcel.getSn();
											// Only a device already in the shown list is passed to
											// onBindResult, together with that door's name. Cases
											// 1 and 2 run the same lookup.
											int len = doors.size();
											for (int i = 0; i < len; i++) {
												Door door = doors.get(i);
												if (door
														.getSerialNumber()
														.trim()
														.toLowerCase()
														.equals(deviceParcel
																.getSn().trim()
																.toLowerCase())) {
													ip = door.getName();
													found = true;
													break;
												}
											}
											if (found) {
												deviceManager.onBindResult(
														deviceParcel, ip);
											}
										}
										break;
									}
									case 2: {
										System.out.println("=====sn==="
												+ deviceParcel.getSn());
										if (deviceParcel.getSn() != null) {
											boolean found = false;
											String ip = deviceParcel.getSn();
											int len = doors.size();
											for (int i = 0; i < len; i++) {
												Door door = doors.get(i);
												if (door
														.getSerialNumber()
														.trim()
														.toLowerCase()
														.equals(deviceParcel
																.getSn().trim()
																.toLowerCase())) {
													ip = door.getName();
													found = true;
													break;
												}
											}
											System.out.println("=====flag==="
													+ found);
											if (found) {
												deviceManager.onBindResult(
														deviceParcel, ip);
											}
										}
										break;
									}
									// 解绑结果
									case 3: {
										// Values 3 and 4 are both handled as unbind results.
										onUnbindResponse(deviceParcel);
										break;
									}
									// 解绑结果
									case 4: {
										onUnbindResponse(deviceParcel);
										break;
									}
									default:
										break;
									}
								}
								break;
							}
							default:
								break;
							}
						}
					}
				}

			}
		} catch (Exception e) {
			// A failed cast or any other exception drops this response after printing it.
			e.printStackTrace();
		}

	}

	@Override
	public void onNetworkConnected(Context context, Intent intent) {
		super.onNetworkConnected(context, intent);
		if (!dataLoaded)
			onRouterFailed();
	}

	@Override
	public void onNetworkDisconnected(Context context, Intent intent) {
		super.onNetworkDisconnected(context, intent);
	}

	@Override
	public void onNetworkConnecting(Context context, Intent intent) {
		super.onNetworkConnecting(context, intent);
	}

	@Override
	public void onPushInformation(Context context, Intent intent) {
		super.onPushInformation(context, intent);
	}

	@Override
	public boolean onKeyDown(int i, KeyEvent event) {
		boolean result;
		// Back is routed through onBack instead of the default handling.
		if (i == KeyEvent.KEYCODE_BACK) {
			onBack();
			result = true;

		} else {
			result = super.onKeyDown(i, event);
		}
		return result;
	}

	public boolean isPageDestroyed() {
		// listHandler doubles as the lifetime flag. It is null before bindClickListeners and after
		// onDestroy, and background tasks check it.
		return listHandler == null;
	}

	@Override
	protected void onDestroy() {
		// The callback is nulled first, so a DeviceManager result that arrives during teardown no
		// longer has a target here.
		doorCallback = null;
		if (listHandler != null) {
			listHandler.removeMessages(msgSearch);
			listHandler.removeMessages(msgUpdateList);
			listHandler.removeMessages(msgDelayed);
			listHandler.removeMessages(msgDataReady);
			listHandler.removeMessages(msgRefresh);
			listHandler.removeMessages(msgTimeout);
		}
		// Nulling the handler makes isPageDestroyed true, so any UpdateDataTask or refresh still
		// running returns at its next check.
		listHandler = null;
		if (executor != null) {
			// shutdown still runs tasks that are already queued, but they return early because
			// listHandler is null.
			executor.shutdown();
			executor = null;
		}
		stopPolling();
		stopSearchTimer();
		MainService.removeActivity(APPDeviceListActivity.class.getName());

		if (deviceManager != null) {
			deviceManager.release();
			deviceManager = null;
		}
		super.onDestroy();

	}

	/**
	 * Created at construction and passed to DeviceManager in initViews. onDestroy nulls this
	 * field.
	 */
	DataCallback<Door> doorCallback = new DeviceListCallback(APPDeviceListActivity.this);

	View.OnClickListener titleClickListener = new DeviceClickListener3(this);
}
