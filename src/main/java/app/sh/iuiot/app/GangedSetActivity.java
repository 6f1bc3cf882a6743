/*
 * Shows the linkage actions set up for one device, split into nine device-category tabs, and lets
 * the user set start and end times and weekdays, add actions and delete them. On creation it reads
 * device_sn and device_id from the launching Intent and builds the views. It then creates an
 * ActionManager with actionCallback and asks it for the action list. Results arrive through
 * onListEvent, which appends them per tab into the shared lists map; SceneActionAdapter reads that
 * map for whichever tab currPageTab names. Time and weekday edits stay blocked until onResume
 * picks up a positive ganged_id left in the application by the action-selection screen, and
 * onDestroy unregisters the listeners and empties the map.
 */
package app.sh.iuiot.app;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import app.sh.iuiot.R;
import app.sh.iuiot.adapter2.CheckedItemAdapter;
import app.sh.iuiot.adapter.ListBinder;
import app.sh.iuiot.adapter.ListCallback;
import app.sh.iuiot.control.MainService;
import app.sh.iuiot.control.ZZGXApplication;
import app.sh.iuiot.control.router.BaseParcel;
import app.sh.iuiot.control.smarthome.SceneParcel;
import app.sh.iuiot.custom.ResultCallback;
import app.sh.iuiot.custom.ToggleSwitch;
import app.sh.iuiot.custom.smarthome.OperationPopup;
import app.sh.iuiot.smarthome.model.table.ProfilesAction;
import app.sh.iuiot.utils.Log;
import app.sh.iuiot.utils.Utils;
import app.sh.iuiot.utils.ViewUtil;

import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * 联动设置界面
 */
public class GangedSetActivity extends BaseActivity {

	/**
	 * The tab label currently drawn in the focus colour; selectTab resets it to the normal colour
	 * before pointing it at the newly chosen tab.
	 */
	TextView selectedTab;
	ToggleSwitch switcher;
	LayoutInflater inflater;
	ActionManager actionManager;// 场景API管理器
	/**
	 * Keyed by tab index 0 to 8, the same numbering as currPageTab. onCreateHook creates it,
	 * onListEvent fills it, the adapter reads it, and onDestroy nulls it, after which late events
	 * and adapter calls find nothing.
	 */
	HashMap<Integer, ArrayList<ProfilesAction>> lists;// 初次进入缓存查询结果
	Handler timeoutHandler;
	/**
	 * When true, onNetworkConnected skips the automatic reload; showErrorTip clears it for error
	 * codes 100 to 199.
	 */
	boolean requestFailed;
	/**
	 * Read by showErrorTip to choose the message: 1 shows nothing, below 100 a generic data error,
	 * 100 to 199 a network message, and 200 and above errMsg as given.
	 */
	int errCode;
	String errMsg;
	OperationPopup pop;// 长按操作弹窗
	ListBinder menuBinder;
	/**
	 * Holds what action.copy() returns for the long-pressed row, set in showActionMenu.
	 */
	ProfilesAction selectedAction;// 选中用于操作的选项
	int screenWidth;
	/**
	 * Computed in bindClickListeners as a fifth of the screen width, and used for every tab label,
	 * the focus marker's width and the marker's offset.
	 */
	int itemWidth;// 场景类型宽度
	int seekBarItemWidth;
	int sceneType;// 场景类型
	String device_sn;// 设备序列号
	int device_id;// 设备ID
	/**
	 * Stays 0 until onResume receives a positive ganged_id, which is also handed to actionManager;
	 * while it is 0 or less, taps on the time and weekday views only show a toast.
	 */
	int gangedId;// 联动场景号
	// 联动设置
	String time1;// 开始时间
	/**
	 * Together with time1 and week, forwarded unchanged as extras to GangedSelectAction by
	 * openSelectAction.
	 */
	String time2;// 结束时间
	int week;// 生效日期
	PopupWindow menuPopup;// 菜单弹窗
	ImageView focusTypeIcon; // 选中标识
	String time1tem;// 开始时间
	String time2tem;// 结束时间
	String weektem;// 生效日期
	PullToRefreshListView listView;// 下拉列表
	RelativeLayout container;// 内容
	ListView list;// 列表
	SceneActionAdapter adapter; // 列表适配器
	LinearLayout layoutTime; // 时间设置
	TextView week0, week1, week2, week3, week4, week5, week6, startTime, endTime;
	TextView appliance, door, light, outlet, curtain_item, ipc_item, sweeper_item, mechanical_item, push_window_item;
	/**
	 * Number of device-category tabs; it bounds the status accepted by onListEvent and sizes the
	 * tab strip to nine item widths.
	 */
	final int pageTotal = 9;
	/**
	 * Indexes lists and drives the adapter, the focus offset and the device_type chosen in
	 * openSelectAction: appliance 0, door 1, light 2, outlet 3, curtain 4, IPC 5, mechanical 6,
	 * push window 7, sweeper 8.
	 */
	int currPageTab = 0;// 当前选中页，默认为电器

	final byte code101 = (byte) 0x65;
	final byte code102 = (byte) 0x66;
	final byte code104 = (byte) 0x68;
	final byte code103 = (byte) 0x67;

	/**
	 * Passed to actionManager.sendAction when loading and as the "action" extra to
	 * GangedSelectAction.
	 */
	int actionId = 1;
	ArrayList<String> menuList = new ArrayList<String>();// 弹出菜单按钮
	/**
	 * Computed on the first showOperationMenu call as half the screen width, then reused.
	 */
	int popupWidth = 0;// 弹出菜单宽度

	public GangedSetActivity() {
	}

	/**
	 * Extras are read before super.onCreate, so device_sn and device_id already hold their values
	 * if the base class's setup calls back into initData or the request code that uses them.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// 获取配置参数
		readIntentExtras();
		super.onCreate(savedInstanceState);
	}

	/**
	 * With no Intent the fields keep their defaults, a null serial and id 0; device_id also falls
	 * back to 0 when its extra is absent. The entry log is uploaded either way.
	 */
	public void readIntentExtras() {
		Intent intent = getIntent();
		if (intent != null) {
			device_sn = intent.getStringExtra("device_sn");
			device_id = intent.getIntExtra("device_id", 0);

			Log.println("===device_sn=" + device_sn + ",=device_id=" + device_id);
		}
		Log.uploadLog(getApplicationContext(), GangedSetActivity.class.getName(), "联动设置界面", "进入联动设置界面", null);
	}

	/**
	 * Sets the layout before initViews runs, since every findViewById there searches this layout,
	 * and turns on the base class network bar.
	 */
	@Override
	public void initData() {
		// 设置视图内容
		setContentView(R.layout.app_action_set_activity);

		setNetworkBarEnabled(true);

		initViews();
	}

	/**
	 * Order matters here. The list is set up first and the views are looked up. actionManager must
	 * then be created before onNetworkReady, whose first step sends the load request through it.
	 * Listeners are bound last, once every view field has been assigned.
	 */
	@Override
	public void initViews() {
		super.initViews();
		// 初始化列表
		initListView();
		this.titleName.setText(R.string.ganged_setting);

		Drawable drawable = getResources().getDrawable(R.drawable.ic_edit);
		// 这一步必须要做,否则不会显示.
		drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
		operationBtn.setCompoundDrawables(null, null, drawable, null);

		this.container = (RelativeLayout) this.findViewById(R.id.container);
		// 电器
		this.appliance = (TextView) this.findViewById(R.id.appliance);
		// 门禁
		this.door = (TextView) this.findViewById(R.id.door);
		// 灯
		this.light = (TextView) this.findViewById(R.id.light);
		// 插座
		this.outlet = (TextView) this.findViewById(R.id.outlet);
		// 窗帘
		this.curtain_item = (TextView) this.findViewById(R.id.curtain_item);
		// IPC设备
		this.ipc_item = (TextView) this.findViewById(R.id.ipc_item);
		// 扫地机器人
		this.sweeper_item = (TextView) this.findViewById(R.id.sweeper_item);
		// 机械手
		this.mechanical_item = (TextView) this.findViewById(R.id.mechanical_item);
		// 推窗
		this.push_window_item = (TextView) this.findViewById(R.id.push_window_item);

		// 选中标识
		this.focusTypeIcon = (ImageView) this.findViewById(R.id.ic_scene_type_focus);
		this.layoutTime = (LinearLayout) this.findViewById(R.id.layout_time);
		// 开启时间
		this.startTime = (TextView) this.findViewById(R.id.start_time);
		// 结束时间
		this.endTime = (TextView) this.findViewById(R.id.end_time);
		// 星期日
		this.week0 = (TextView) this.findViewById(R.id.week_0);
		// 星期一
		this.week1 = (TextView) this.findViewById(R.id.week_1);
		// 星期二
		this.week2 = (TextView) this.findViewById(R.id.week_2);
		// 星期三
		this.week3 = (TextView) this.findViewById(R.id.week_3);
		// 星期四
		this.week4 = (TextView) this.findViewById(R.id.week_4);
		// 星期五
		this.week5 = (TextView) this.findViewById(R.id.week_5);
		// 星期六
		this.week6 = (TextView) this.findViewById(R.id.week_6);

		// Starts on the appliance tab with its label highlighted and the time and weekday row
		// visible.
		this.layoutTime.setVisibility(View.VISIBLE);
		this.selectedTab = appliance;
		this.currPageTab = 0;

		this.selectedTab.setTextColor(getResources().getColor(R.color.scene_toggle_focus));

		// Rows of the drop-down opened by operation_btn; ItemClickListener5 is the click listener
		// on that list.
		menuList.add("添加动作");
		menuList.add("全部删除");
		menuList.add("取消编辑");

		// 场景API管理器
		actionManager = new ActionManager(this, sceneType, actionCallback);
		// Shared inflater that SceneActionAdapter.getView uses to build new rows.
		inflater = LayoutInflater.from(this);

		// 初始化完成，发送请求
		onNetworkReady();

		// 添加事件处理
		bindClickListeners();
	}

	/**
	 * 初始化列表
	 */
	public void initListView() {
		// 列表
		this.listView = (PullToRefreshListView) this.findViewById(R.id.listView);
		this.listView.d(true);
		this.listView.a(new RefreshListener4(this));

		// The ListView obtained from listView.f() is the one that receives SceneActionAdapter in
		// onCreateHook and the row styling below.
		this.list = this.listView.f();
		this.list.setDividerHeight(0);
		// 去掉拉动item时的黑色背景
		this.list.setFadingEdgeLength(0);
		this.list.setFastScrollEnabled(false);
		// 隐藏headview的divider
		this.list.setHeaderDividersEnabled(false);
		// 去掉拉动listview时阴影
		this.list.setVerticalFadingEdgeEnabled(false);
	}

	/**
	 * 注册路由响应及网络状态广播接收器
	 */
	@Override
	public void registerReceivers() {
		// One BaseReceiver covers router responses, network connect and disconnect, and scene-edit
		// broadcasts; the router-response action is the one onRouterResponse checks for.
		IntentFilter filter = new IntentFilter();
		filter.addAction("app.sh.iuiot.action_router_response");
		filter.addAction("app.sh.iuiot.zzgx.action_network_connected");
		filter.addAction("app.sh.iuiot.zzgx.action_network_disconnected");
		filter.addAction("app.sh.iuiot.zzgx.action_scene_edit");
		this.receiver = new BaseReceiver();
		this.registerReceiver(this.receiver, filter);
	}

	/**
	 * 获取联动场景列表
	 */
	@Override
	public void onListEvent(int type, int status, ArrayList<?> list) {
		// Only type 2 with status 0 to 8 is used, status being the tab index. Batches for the same
		// tab accumulate: if tab 3 holds 2 actions and a batch of 4 arrives, it then holds 6. The
		// first batch for a tab is stored as the given list object itself. The screen changes only
		// when the batch belongs to the visible tab, and events arriving while lists is null are
		// dropped.
		if (list != null) {
			Log.println("===get_transmit_data===status_type===" + type + "===status==" + status);
			if (type == 2 && status >= 0 && status < pageTotal) {
				Log.println("===get_transmit_data===lists===" + this.lists);
				if (lists != null) {
					ArrayList<ProfilesAction> actions = lists.get(status);
					if (actions != null) {
						actions.addAll((ArrayList<ProfilesAction>) list);
					} else {
						lists.put(status, (ArrayList<ProfilesAction>) list);
					}
					Log.println("=currPage==" + currPageTab + "=lists.get(_status)===" + lists.get(status) + "===size===" + lists.get(status).size());
					if (status == currPageTab) {
						if (lists.get(status) != null && lists.get(status).size() > 0) {
							this.container.setVisibility(View.VISIBLE);
							hidePageInfo();
							if (adapter != null) {
								this.adapter.notifyDataSetChanged();
							}
							// 重新请求联动数据
							onRouterFailed();
						} else {
							this.showPageInfo(this.getString(R.string.request_no_data), 0);
							this.container.setVisibility(View.GONE);
						}
					}
				}
			}
		}
	}

	/**
	 * 页面显示
	 */
	@Override
	public void onResume() {
		super.onResume();

		// The action-selection screen's Intent is looked up in the application under
		// GangedSelectAction's class name. A positive ganged_id is adopted only while gangedId is
		// still unset, so a later value never replaces the first. The stored Intent is removed on
		// every resume, whether or not it was used.
		ZZGXApplication app = (ZZGXApplication) this.getApplication();
		if (app != null) {
			Intent i = app.getIntent(GangedSelectAction.class.getName());
			if (i != null) {
				int _ganged_id = i.getIntExtra("ganged_id", 0);
				if (_ganged_id > 0 && this.gangedId <= 0) {
					this.gangedId = _ganged_id;

					// 已进入添加联动场景：保存gangedId
					if (this.actionManager != null) {
						this.actionManager.setGangedId(gangedId);
					}
				}
			}
			app.removeIntent(GangedSelectAction.class.getName());
		}
	}

	/**
	 * Shows the loading indicator and asks actionManager to fetch the actions for device_sn and
	 * actionId; onNetworkReady, onNetworkConnected and onListEvent all reach the request through
	 * here.
	 */
	@Override
	public void onRouterFailed() {
		this.showLoading(this.getString(R.string.router_loading_label));
		// 获取联动场景
		this.actionManager.sendAction(device_sn, actionId);
	}

	/**
	 * Sends the load request first, then builds a new timeout handler and a new ToggleSwitch on
	 * the switcher view each time it runs; actionManager must already exist.
	 */
	@Override
	public void onNetworkReady() {
		this.onRouterFailed();

		this.timeoutHandler = new GangedSetHandler(this);
		// 开关切换控件
		this.switcher = new ToggleSwitch(this, this.findViewById(R.id.switcher), true, 0, new SwitchClickListener(this));
		this.switcher.setOnText("收到");
		this.switcher.setOffText("解除");
		this.switcher.setColors(getResources().getColor(R.color.scene_toggle_text_focus), getResources().getColor(R.color.scene_toggle_text_blur), R.color.scene_toggle_focus, R.color.scene_toggle_blur);
	}

	/**
	 * 操作弹出菜单
	 */
	public void showOperationMenu() {
		// On a 1080-pixel-wide screen the menu becomes 540 wide.
		if (this.popupWidth < 1) {
			this.popupWidth = ViewUtil.getScreenWidth(this) / 2;
		}

		LayoutInflater layoutInflater = LayoutInflater.from(this);
		View contentView = layoutInflater.inflate(R.layout.listview2, null);
		ListView listView = (ListView) contentView.findViewById(R.id.listView);
		listView.setOnItemClickListener(new ItemClickListener5(this));

		// Each call builds a fresh content view, adapter and PopupWindow; menuPopup points at the
		// newest one, which is the one dismissOperationMenu closes.
		CheckedItemAdapter<String> adapter = new CheckedItemAdapter<String>(this, menuList, new OperationListAdapter4(this, layoutInflater));
		listView.setBackgroundDrawable(new ColorDrawable(0xbb000000));
		listView.setDividerHeight(0);
		listView.setAdapter(adapter);
		contentView.setOnClickListener(new SetClickListener(this));

		// 设置背景
		ColorDrawable cd = new ColorDrawable(this.getResources().getColor(android.R.color.transparent));
		// 创建popupwindow
		menuPopup = new PopupWindow(contentView, this.popupWidth, ViewGroup.LayoutParams.WRAP_CONTENT, true);
		menuPopup.setBackgroundDrawable(cd);
		// 使popwindow在当前界面中显示时点击其他界面时可以销毁popupwindow
		menuPopup.setFocusable(true);
		menuPopup.setOutsideTouchable(true);
		// Anchored below operationBtn and shifted left by the button's own width.
		menuPopup.showAsDropDown(operationBtn, -operationBtn.getWidth(), 0);
	}

	/**
	 * Closes the most recent drop-down; it does nothing before the first showOperationMenu call.
	 */
	public void dismissOperationMenu() {
		if (menuPopup != null) {
			menuPopup.dismiss();
		}
	}

	/**
	 * 注册广播和监听器，绑定点击事件并设置选项宽度
	 */
	@Override
	public void bindClickListeners() {
		// 注册广播接收器
		this.registerReceivers();
		// 接收事件
		MainService.addListener(GangedSetActivity.class.getName(), this);
		((ZZGXApplication) this.getApplication()).putListener(GangedSetActivity.class.getName(), this);

		// The registrations above use the class name as key, and onDestroy removes both listeners
		// with that same key. The one pageClickListener is shared by every clickable view below,
		// whose ids are the cases in onViewClick.
		backTitle.setOnClickListener(pageClickListener);
		operationBtn.setOnClickListener(pageClickListener);
		// 电器
		this.appliance.setOnClickListener(pageClickListener);
		// 门禁
		this.door.setOnClickListener(pageClickListener);
		// 灯
		this.light.setOnClickListener(pageClickListener);
		// 插座
		this.outlet.setOnClickListener(pageClickListener);
		// 窗帘
		this.curtain_item.setOnClickListener(pageClickListener);
		// ipc设备
		this.ipc_item.setOnClickListener(pageClickListener);
		// 扫地机器人
		this.sweeper_item.setOnClickListener(pageClickListener);
		// 机械手
		this.mechanical_item.setOnClickListener(pageClickListener);
		// 推窗
		this.push_window_item.setOnClickListener(pageClickListener);
		// 开始时间
		this.startTime.setOnClickListener(pageClickListener);
		// 结束时间
		this.endTime.setOnClickListener(pageClickListener);
		// 星期日
		this.week0.setOnClickListener(pageClickListener);
		// 星期一
		this.week1.setOnClickListener(pageClickListener);
		// 星期二
		this.week2.setOnClickListener(pageClickListener);
		// 星期三
		this.week3.setOnClickListener(pageClickListener);
		// 星期四
		this.week4.setOnClickListener(pageClickListener);
		// 星期五
		this.week5.setOnClickListener(pageClickListener);
		// 星期六
		this.week6.setOnClickListener(pageClickListener);

		// Integer division already floors, so Math.floor changes nothing. A 1080-pixel screen
		// gives itemWidth 216, so each of the nine labels is 216 wide and the strip holding them
		// is 216 × 9 = 1944, wider than the screen, with five tabs fitting at once.
		this.screenWidth = ViewUtil.getScreenWidth(this);
		this.itemWidth = (int) Math.floor((screenWidth / 5));
		// 设置场景item宽度

		RelativeLayout.LayoutParams appliancelayoutParams = (RelativeLayout.LayoutParams) this.appliance.getLayoutParams();
		appliancelayoutParams.width = this.itemWidth;
		this.appliance.setLayoutParams(appliancelayoutParams);

		RelativeLayout.LayoutParams doorlayoutParams = (RelativeLayout.LayoutParams) this.door.getLayoutParams();
		doorlayoutParams.width = this.itemWidth;
		this.door.setLayoutParams(doorlayoutParams);

		RelativeLayout.LayoutParams lightlayoutParams = (RelativeLayout.LayoutParams) this.light.getLayoutParams();
		lightlayoutParams.width = this.itemWidth;
		this.light.setLayoutParams(lightlayoutParams);

		RelativeLayout.LayoutParams curtainlayoutParams = (RelativeLayout.LayoutParams) this.curtain_item.getLayoutParams();
		curtainlayoutParams.width = this.itemWidth;
		this.curtain_item.setLayoutParams(curtainlayoutParams);

		RelativeLayout.LayoutParams outletlayoutParams = (RelativeLayout.LayoutParams) this.outlet.getLayoutParams();
		outletlayoutParams.width = this.itemWidth;
		this.outlet.setLayoutParams(outletlayoutParams);

		RelativeLayout.LayoutParams ipclayoutParams = (RelativeLayout.LayoutParams) this.ipc_item.getLayoutParams();
		ipclayoutParams.width = this.itemWidth;
		this.ipc_item.setLayoutParams(ipclayoutParams);

		RelativeLayout.LayoutParams sweeperlayoutParams = (RelativeLayout.LayoutParams) this.sweeper_item.getLayoutParams();
		sweeperlayoutParams.width = this.itemWidth;
		this.sweeper_item.setLayoutParams(sweeperlayoutParams);

		RelativeLayout.LayoutParams mechanicallayoutParams = (RelativeLayout.LayoutParams) this.mechanical_item.getLayoutParams();
		mechanicallayoutParams.width = this.itemWidth;
		this.mechanical_item.setLayoutParams(mechanicallayoutParams);

		RelativeLayout.LayoutParams push_windowlayoutParams = (RelativeLayout.LayoutParams) this.push_window_item.getLayoutParams();
		push_windowlayoutParams.width = this.itemWidth;
		this.push_window_item.setLayoutParams(push_windowlayoutParams);

		// 设置场景宽度
		RelativeLayout sceneType = (RelativeLayout) findViewById(R.id.layout_scene_type_focus);
		LinearLayout.LayoutParams layoutParams = (android.widget.LinearLayout.LayoutParams) sceneType.getLayoutParams();
		layoutParams.width = itemWidth * pageTotal;
		sceneType.setLayoutParams(layoutParams);

		// 设置选中框宽度
		RelativeLayout.LayoutParams paramsTypeFocus = (RelativeLayout.LayoutParams) this.focusTypeIcon.getLayoutParams();
		// The focus marker spans exactly one tab, so updateFocusPosition can place it by
		// multiplying the tab index.
		paramsTypeFocus.width = this.itemWidth;
		this.focusTypeIcon.setLayoutParams(paramsTypeFocus);
	}

	/**
	 * Moves the marker by setting its left margin to currPageTab × itemWidth; with itemWidth 216
	 * the outlet tab (3) puts it at 648. It relies on itemWidth from bindClickListeners, without
	 * which every tab lands at 0.
	 */
	public void updateFocusPosition() {
		// 移动焦点
		RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) this.focusTypeIcon.getLayoutParams();
		layoutParams.leftMargin = this.currPageTab * itemWidth;
		this.focusTypeIcon.setLayoutParams(layoutParams);
	}

	/**
	 * Creates the per-tab map once, sized for the nine tabs. It then shows either the list or the
	 * no-data message for the current tab, and installs SceneActionAdapter on the first call only;
	 * later calls just refresh it. Because the adapter reads currPageTab on every call, this one
	 * adapter serves all tabs.
	 */
	@Override
	public void onCreateHook() {
		if (this.lists == null) {
			this.lists = new HashMap<Integer, ArrayList<ProfilesAction>>(9);
		}
		if (lists.get(this.currPageTab) != null && lists.get(this.currPageTab).size() > 0) {
			container.setVisibility(View.VISIBLE);
			hidePageInfo();
		} else {
			this.showPageInfo(this.getString(R.string.request_no_data), 0);
			this.container.setVisibility(View.GONE);
		}

		if (adapter != null) {
			this.adapter.notifyDataSetChanged();
		} else {
			adapter = new SceneActionAdapter(this.currPageTab);
			this.list.setAdapter(adapter);
			this.list.setSelector(android.R.color.transparent);
			this.list.setDividerHeight(0);
			// Long presses on whole rows go to ItemLongClickListener, while getView also attaches
			// per-type long-press listeners to each row's action area.
			this.list.setOnItemLongClickListener(new ItemLongClickListener(this));
		}
	}

	/**
	 * 关闭长按操作窗口
	 */
	public void dismissOperationPopup() {
		// Does nothing until showActionMenu has created a popup.
		if (pop != null) {
			pop.dismiss();
		}
	}

	/**
	 * 长按时显示菜单
	 * 
	 * @param action
	 */
	public void showActionMenu(ProfilesAction action) {
		// The previous popup is closed first because pop is replaced below; otherwise the old one
		// would stay open with no reference left to close it.
		dismissOperationPopup();
		pop = new OperationPopup(this, R.layout.smart_home_operation_list, R.id.listview);
		this.selectedAction = action.copy();
		pop.showAtLocation((View) this.findViewById(R.id.page_box), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);

		View view = pop.contentView;
		ListView listView = (ListView) view.findViewById(R.id.listview);
		Button button = (Button) view.findViewById(R.id.cancel);
		button.setOnClickListener(new ActionClickListener4(this));

		// The menu has a single delete entry, which ListBinder binds to the popup's list together
		// with deleteCallback.
		ArrayList<String> menuItems = new ArrayList<String>(1);
		menuItems.add(getString(R.string.delete));

		menuBinder = new ListBinder(this, listView, menuItems, deleteCallback);
	}

	@Override
	public void onViewClick(View v) {
		// Time and weekday taps require a positive gangedId, which only onResume sets; until then
		// they show the add-action toast and return. pickTime gets 1 for the start time and 0 for
		// the end time. toggleWeek gets the weekday index, 0 for Sunday through 6 for Saturday,
		// and both calls receive device_id.
		switch (v.getId()) {
		case R.id.back_title:
			this.onBack();
			break;
		case R.id.start_time:
			if (this.gangedId <= 0) {
				showToast("你还没添加动作，请先添加动作");
				return;
			}
			this.actionManager.pickTime(startTime, 1, device_id);
			break;
		case R.id.end_time:
			if (this.gangedId <= 0) {
				showToast("你还没添加动作，请先添加动作");
				return;
			}
			this.actionManager.pickTime(endTime, 0, device_id);
			break;
		case R.id.week_0:
			if (this.gangedId <= 0) {
				showToast("你还没添加动作，请先添加动作");
				return;
			}
			this.actionManager.toggleWeek(week0, 0, device_id);
			break;
		case R.id.week_1:
			if (this.gangedId <= 0) {
				showToast("你还没添加动作，请先添加动作");
				return;
			}
			this.actionManager.toggleWeek(week1, 1, device_id);
			break;
		case R.id.week_2:
			if (this.gangedId <= 0) {
				showToast("你还没添加动作，请先添加动作");
				return;
			}
			this.actionManager.toggleWeek(week2, 2, device_id);
			break;
		case R.id.week_3:
			if (this.gangedId <= 0) {
				showToast("你还没添加动作，请先添加动作");
				return;
			}
			this.actionManager.toggleWeek(week3, 3, device_id);
			break;
		case R.id.week_4:
			if (this.gangedId <= 0) {
				showToast("你还没添加动作，请先添加动作");
				return;
			}
			this.actionManager.toggleWeek(week4, 4, device_id);
			break;
		case R.id.week_5:
			if (this.gangedId <= 0) {
				showToast("你还没添加动作，请先添加动作");
				return;
			}
			this.actionManager.toggleWeek(week5, 5, device_id);
			break;
		case R.id.week_6:
			if (this.gangedId <= 0) {
				showToast("你还没添加动作，请先添加动作");
				return;
			}
			this.actionManager.toggleWeek(week6, 6, device_id);
			break;
		// 电器
		case R.id.appliance:
			// These tab indices must match the cases of openSelectAction and the keys of lists;
			// mechanical is 6, push window 7 and sweeper 8.
			this.selectTab(appliance, 0);
			break;
		// 门禁
		case R.id.door:
			this.selectTab(door, 1);
			break;
		// 灯
		case R.id.light:
			this.selectTab(light, 2);
			break;
		// 插座
		case R.id.outlet:
			this.selectTab(outlet, 3);
			break;
		// 窗帘
		case R.id.curtain_item:
			this.selectTab(curtain_item, 4);
			break;
		// IPC设备
		case R.id.ipc_item:
			this.selectTab(ipc_item, 5);
			break;
		// 机械手
		case R.id.mechanical_item:
			this.selectTab(mechanical_item, 6);
			break;
		// 电动推窗
		case R.id.push_window_item:
			this.selectTab(push_window_item, 7);
			break;
		// 扫地机器人
		case R.id.sweeper_item:
			this.selectTab(sweeper_item, 8);
			break;
		// The edit button opens the drop-down built from menuList.
		case R.id.operation_btn:
			// 编辑菜单
			this.showOperationMenu();
			break;
		default:
			break;
		}
	}

	/**
	 * The tapped label is recoloured even when it is already current; everything else runs only on
	 * an actual change. The new tab's content comes from its cached lists entry with no new
	 * request, and only while lists is still null does it fall back to showErrorTip.
	 */
	public void selectTab(TextView textView, int cprage) {

		// 点中的选项显示为选中颜色
		textView.setTextColor(getResources().getColor(R.color.scene_toggle_focus));

		if (this.currPageTab != cprage) {
			// 上一个选项恢复默认颜色
			selectedTab.setTextColor(getResources().getColor(R.color.text_color2));

			// 记录当前选项
			selectedTab = textView;
			this.currPageTab = cprage;

			// 移动焦点
			updateFocusPosition();

			// isPlay stays true only when lists is null, that is, before onCreateHook has created
			// it or after onDestroy has cleared it.
			boolean isPlay = true;
			if (this.lists != null) {
				isPlay = false;
				if (lists.get(this.currPageTab) != null && lists.get(this.currPageTab).size() > 0) {
					container.setVisibility(View.VISIBLE);
					hidePageInfo();
					if (adapter != null) {
						this.adapter.notifyDataSetChanged();
					}
				} else {
					this.showPageInfo(this.getString(R.string.request_no_data), 0);
					this.container.setVisibility(View.GONE);
				}
			}

			if (isPlay) {
				showErrorTip();
			}
		}
	}

	@Override
	public void onRouterResponse(Context context, Intent intent) {
		// Handles only the router-response action. 0x1023 answers a set command and 0x1025 a
		// delete; result 0 is success, -2 gets its own message, and anything else gets the generic
		// failure. Both cases only toast, and the list is not reloaded here.
		String action = intent.getAction();
		if (action.equals("app.sh.iuiot.action_router_response")) {
			// A missing parcel, or one that is not a SceneParcel, throws inside this block and is
			// only printed.
			try {
				BaseParcel parcel = intent.getParcelableExtra("router_response_parcel");
				Log.println("==baseParcel.getCmdType()===" + Integer.toHexString(parcel.getCmdType() & 0xFFFF));
				switch (parcel.getCmdType()) {
				// 场景添加，或编辑联动，设置动作返回
				case 0x1023:
					SceneParcel sceneParcel = (SceneParcel) parcel;
					Log.println("===status==" + parcel.getResult() + "===id===" + sceneParcel.getSceneNumber());
					String msg = "";
					if (parcel.getResult() == 0) {
						msg = "设置任务成功";
					} else if (parcel.getResult() == -2) {
						// 中控机内存不足
						msg = "中控机内存不足，设置任务失败";
					} else {
						msg = "设置任务失败，请重新设置";
					}
					showToast(msg);
					break;
				// 删除返回
				case 0x1025:
					SceneParcel sceneParcel2 = (SceneParcel) parcel;
					Log.println("===status2==" + parcel.getResult() + "===id===" + sceneParcel2.getSceneNumber());
					String toastText = "";
					if (parcel.getResult() == 0) {
						toastText = "删除成功";
					} else if (parcel.getResult() == -2) {
						// 删除失败，当前没有可删除的数据
						toastText = "删除失败，当前没有可删除的数据";
					} else {
						toastText = "删除失败";
					}
					showToast(toastText);
					break;
				default:
					break;
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * 未查到数据 原因弹出框
	 */
	public void showErrorTip() {
		// The list is always hidden. errCode 1 leaves the page info untouched, and below 100
		// (including the default 0 and negatives) shows a data-error line in style 2. 100 to 199
		// clears requestFailed, so the next network-connected event reloads, and fills an empty
		// errMsg with a default: code 150 gives "Error:150," plus the network_not_so_good text.
		// 200 and above shows errMsg unchanged.
		this.container.setVisibility(View.GONE);

		if (this.errCode != 1) {
			if (this.errCode < 100) {
				showPageInfo("Error:" + this.errCode + "," + this.getString(R.string.get_data_err), 2);
			} else if (this.errCode < 200) {
				this.requestFailed = false;
				if (TextUtils.isEmpty(this.errMsg)) {
					this.errMsg = "Error:" + this.errCode + "," + this.getString(R.string.network_not_so_good);
				}
				showPageInfo(this.errMsg, 1);
			} else {
				showPageInfo(this.errMsg, 2);
			}
		}
	}

	/**
	 * 添加动作
	 */
	public void openSelectAction() {

		// Every case starts GangedSelectAction with request code 1 and the same extras: serial and
		// id, actionId, the tab index as currPage, and time1, time2 and week. Only device_type
		// differs: tab 0 passes the literal "0" and the others pass Utils.formatDeviceType of a
		// type code. For door, light, outlet, curtain, mechanical, push window and sweeper, that
		// code is one getView's switch recognises. An unknown tab index starts nothing.
		switch (this.currPageTab) {
		// 电器
		case 0:
			Intent intent = new Intent();
			intent.setClass(this, GangedSelectAction.class);
			intent.putExtra("is_from_action", 1);
			intent.putExtra("device_type", "0");
			intent.putExtra("device_sn", device_sn);
			intent.putExtra("device_id", device_id);
			intent.putExtra("action", actionId);
			intent.putExtra("currPage", 0);
			intent.putExtra("time1", time1);
			intent.putExtra("time2", time2);
			intent.putExtra("week", week);
			// onResume later looks for this screen's Intent in the application, and a ganged_id
			// found there unlocks the time and weekday controls.
			Utils.startIntent(this, intent, 1);
			break;
		// 门禁
		case 1:
			intent = new Intent();
			intent.setClass(this, GangedSelectAction.class);
			intent.putExtra("is_from_action", 1);
			intent.putExtra("device_type", Utils.formatDeviceType(49));
			intent.putExtra("device_sn", device_sn);
			intent.putExtra("device_id", device_id);
			intent.putExtra("action", actionId);
			intent.putExtra("currPage", 1);
			intent.putExtra("time1", time1);
			intent.putExtra("time2", time2);
			intent.putExtra("week", week);
			Utils.startIntent(this, intent, 1);
			break;
		// 灯
		case 2:
			intent = new Intent();
			intent.setClass(this, GangedSelectAction.class);
			intent.putExtra("is_from_action", 1);
			intent.putExtra("device_type", Utils.formatDeviceType(1));
			intent.putExtra("device_sn", device_sn);
			intent.putExtra("device_id", device_id);
			intent.putExtra("action", actionId);
			intent.putExtra("currPage", 2);
			intent.putExtra("time1", time1);
			intent.putExtra("time2", time2);
			intent.putExtra("week", week);

			Utils.startIntent(this, intent, 1);
			break;
		// 插座
		case 3:
			intent = new Intent();
			intent.setClass(this, GangedSelectAction.class);
			intent.putExtra("is_from_action", 1);
			intent.putExtra("device_type", Utils.formatDeviceType(65));
			intent.putExtra("device_sn", device_sn);
			intent.putExtra("device_id", device_id);
			intent.putExtra("action", actionId);
			intent.putExtra("currPage", 3);
			intent.putExtra("time1", time1);
			intent.putExtra("time2", time2);
			intent.putExtra("week", week);

			Utils.startIntent(this, intent, 1);
			break;
		// 窗帘
		case 4:
			intent = new Intent();
			intent.setClass(this, GangedSelectAction.class);
			intent.putExtra("is_from_action", 1);
			intent.putExtra("device_type", Utils.formatDeviceType(35));
			intent.putExtra("device_sn", device_sn);
			intent.putExtra("device_id", device_id);
			intent.putExtra("action", actionId);
			intent.putExtra("currPage", 4);
			intent.putExtra("time1", time1);
			intent.putExtra("time2", time2);
			intent.putExtra("week", week);

			Utils.startIntent(this, intent, 1);
			break;
		// IPC设备
		case 5:
			intent = new Intent();
			intent.setClass(this, GangedSelectAction.class);
			intent.putExtra("is_from_action", 1);
			intent.putExtra("device_type", Utils.formatDeviceType(-31));
			intent.putExtra("device_sn", device_sn);
			intent.putExtra("device_id", device_id);
			intent.putExtra("action", actionId);
			intent.putExtra("currPage", 5);
			intent.putExtra("time1", time1);
			intent.putExtra("time2", time2);
			intent.putExtra("week", week);

			Utils.startIntent(this, intent, 1);
			break;
		// 机械手
		case 6:
			intent = new Intent();
			intent.setClass(this, GangedSelectAction.class);
			intent.putExtra("is_from_action", 1);
			intent.putExtra("device_type", Utils.formatDeviceType(89));
			intent.putExtra("device_sn", device_sn);
			intent.putExtra("device_id", device_id);
			intent.putExtra("action", actionId);
			intent.putExtra("currPage", 6);
			intent.putExtra("time1", time1);
			intent.putExtra("time2", time2);
			intent.putExtra("week", week);

			Utils.startIntent(this, intent, 1);
			break;
		// 电动推窗
		case 7:
			intent = new Intent();
			intent.setClass(this, GangedSelectAction.class);
			intent.putExtra("is_from_action", 1);
			intent.putExtra("device_type", Utils.formatDeviceType(90));
			intent.putExtra("device_sn", device_sn);
			intent.putExtra("device_id", device_id);
			intent.putExtra("action", actionId);
			intent.putExtra("currPage", 7);
			intent.putExtra("time1", time1);
			intent.putExtra("time2", time2);
			intent.putExtra("week", week);

			Utils.startIntent(this, intent, 1);
			break;
		// 扫地机器人
		case 8:
			intent = new Intent();
			intent.setClass(this, GangedSelectAction.class);
			intent.putExtra("is_from_action", 1);
			intent.putExtra("device_type", Utils.formatDeviceType(91));
			intent.putExtra("device_sn", device_sn);
			intent.putExtra("device_id", device_id);
			intent.putExtra("action", actionId);
			intent.putExtra("currPage", 8);
			intent.putExtra("time1", time1);
			intent.putExtra("time2", time2);
			intent.putExtra("week", week);

			Utils.startIntent(this, intent, 1);
			break;
		default:
			break;
		}
	}

	@Override
	public void onNetworkConnected(Context context, Intent intent) {
		super.onNetworkConnected(context, intent);
		// Reloads after reconnection unless requestFailed is set.
		if (!this.requestFailed) {
			this.onRouterFailed();
		}
	}

	/**
	 * The page's retry action opens the add-action screen for the current tab rather than
	 * re-sending the load request.
	 */
	@Override
	public void onRetryAction() {
		this.openSelectAction();
	}

	/**
	 * Back is consumed so it always goes through onBack's log upload and switch to GangedActivity;
	 * other keys go to the base class.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			this.onBack();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	// 联动设置界面 返回 联动界面
	@Override
	public void onBack() {
		// Uploads an exit log, switches to GangedActivity with 2 and finishes this screen so it
		// does not remain behind.
		Log.uploadLog(getApplicationContext(), GangedSetActivity.class.getName(), "联动设置界面", "退出联动设置界面", null);

		Utils.switchActivity(this, GangedActivity.class, 2);
		this.finish();
	}

	@Override
	protected void onDestroy() {

		// Teardown order: close the popup, then release and drop actionManager. The listeners
		// registered in bindClickListeners are removed by the same class-name key. Finally lists
		// is emptied and nulled, so events still reaching onListEvent are ignored and the adapter
		// reports no rows.
		this.dismissOperationPopup();
		if (actionManager != null) {
			actionManager.release();
			actionManager = null;
		}

		MainService.removeListener(GangedSetActivity.class.getName());
		ZZGXApplication app = (ZZGXApplication) this.getApplication();
		if (app != null) {
			app.removeListener(GangedSetActivity.class.getName());
		}

		if (this.lists != null) {
			this.lists.clear();
		}
		this.lists = null;

		this.timeoutHandler = null;
		super.onDestroy();
	}

	class ViewHolderPair {
		ImageView icon;
		Button deleteButton;
	}

	class ButtonHolder {
		Button button;
	}

	/**
	 * Rows come from lists.get(currPageTab), looked up on every call, so a tab change only needs
	 * notifyDataSetChanged. The constructor argument is ignored. With lists null or the tab
	 * missing, it reports zero rows and null items.
	 */
	public class SceneActionAdapter extends BaseAdapter {

		final GangedSetActivity activity = GangedSetActivity.this;

		public SceneActionAdapter(int _page_type) {
		}

		@Override
		public int getCount() {
			return lists != null && lists.get(currPageTab) != null ? lists.get(currPageTab).size() : 0;
		}

		@Override
		public Object getItem(int position) {
			return lists != null && lists.get(currPageTab) != null ? lists.get(currPageTab).get(position) : null;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// A new holder is made on every call, but for a recycled convertView it is replaced by
			// the tagged one; views are looked up only for freshly inflated rows.
			ViewHolder vh = new ViewHolder();

			if (convertView == null) {
				convertView = inflater.inflate(R.layout.app_scene_action_item2, null);

				vh.icon = (ImageView) convertView.findViewById(R.id.ico);
				vh.toggleLayout = (LinearLayout) convertView.findViewById(R.id.toggleView);
				vh.nameView = (TextView) convertView.findViewById(R.id.name);
				vh.snView = (TextView) convertView.findViewById(R.id.txt_sn);
				vh.actionNameView = (TextView) convertView.findViewById(R.id.action_name);
				vh.actionLabelView = (TextView) convertView.findViewById(R.id.action_name_label);
				vh.actionHintView = (TextView) convertView.findViewById(R.id.action_name_hint);
				vh.relativeTimeView = (TextView) convertView.findViewById(R.id.relative_time);
				vh.seekBar = (SeekBar) convertView.findViewById(R.id.seetBar);
				vh.timeLayout = (LinearLayout) convertView.findViewById(R.id.layout_time);
				vh.actionLayout = (LinearLayout) convertView.findViewById(R.id.layout_action);

				convertView.setTag(vh);
			} else {
				vh = (ViewHolder) convertView.getTag();
			}

			ProfilesAction entity = null;
			if (lists != null && lists.get(currPageTab) != null) {
				entity = lists.get(currPageTab).get(position);
			}

			if (entity != null) {
				// The serial number is set first for every entity; the appliance case hides it
				// again and the 0x50 to 0x52 cases overwrite its text.
				DeviceController.showSerialNumber(vh.snView, entity.getSn());

				switch (entity.getDeviceType()) {
				case 0:// 电器
					vh.snView.setVisibility(View.GONE);
					vh.nameView.setText(nullToEmpty(entity.getDeviceName()));
					vh.icon.setImageResource(ViewUtil.getIconResource(entity.getMode()));
					vh.actionNameView.setText(entity.getActionName() + "");
					// Appliance rows add a hint only when the low byte of flag is 1. Here value 0
					// reads :开 and any other value :关, the reverse of the switch and outlet rows
					// below, where 1 means 开.
					if ((byte) (entity.getFlag() & 0xFF) == 1) {
						vh.actionHintView.setVisibility(View.VISIBLE);
						if (entity.getValue() == 0) {
							vh.actionHintView.setText(":开");
						} else {
							vh.actionHintView.setText(":关");
						}
					} else {
						vh.actionHintView.setVisibility(View.GONE);
					}
					vh.actionLayout.setOnLongClickListener(new ProfileLongClickListener3(this, entity));
					break;
				// 灯、开关、机械手及推窗
				case 1:
				case 2:
				case 3:
				case 7:
				case 8:
				case 9:
				case 10:
				case 11:
				case 12:
				case 0x50:
				case 0x51:
				case 0x52:
				case 0x59:
				case 0x5A:
					// Types 1, 7 and 10 share ic_switch_1; 2, 8 and 11 share ic_switch_2; 3, 9 and
					// 12 share ic_switch_3; 0x50 to 0x52 use the ic_single_switch icons; and 0x59
					// and 0x5A both use ic_mechanical.
					vh.nameView.setText(nullToEmpty(entity.getDeviceName()));
					if (entity.getDeviceType() == 1 || entity.getDeviceType() == 7 || entity.getDeviceType() == 10) {
						vh.icon.setImageResource(R.drawable.ic_switch_1);
					} else if (entity.getDeviceType() == 2 || entity.getDeviceType() == 8 || entity.getDeviceType() == 11) {
						vh.icon.setImageResource(R.drawable.ic_switch_2);
					} else if (entity.getDeviceType() == 3 || entity.getDeviceType() == 9 || entity.getDeviceType() == 12) {
						vh.icon.setImageResource(R.drawable.ic_switch_3);
					} else if (entity.getDeviceType() == 0x50) {
						vh.icon.setImageResource(R.drawable.ic_single_switch_1);
					} else if (entity.getDeviceType() == 0x51) {
						vh.icon.setImageResource(R.drawable.ic_single_switch_2);
					} else if (entity.getDeviceType() == 0x52) {
						vh.icon.setImageResource(R.drawable.ic_single_switch_3);
					} else if (entity.getDeviceType() == 0x59) {
						vh.icon.setImageResource(R.drawable.ic_mechanical);
					} else if (entity.getDeviceType() == 0x5A) {
						vh.icon.setImageResource(R.drawable.ic_mechanical);
					}

					// For 0x59 and 0x5A, value is an opening percentage: 40 shows 打开:40%, and 0 or
					// less shows 关.
					if (entity.getDeviceType() == 0x59 || entity.getDeviceType() == 0x5A) {
						if (entity.getValue() > 0) {
							vh.actionNameView.setText("打开:" + entity.getValue() + "%");
						} else {
							vh.actionNameView.setText("关");
						}
					} else {
						if (entity.getValue() == 1) {
							vh.actionNameView.setText(entity.getActionName() + ":开");
						} else {
							vh.actionNameView.setText(entity.getActionName() + ":关");
						}
					}
					// 遥控转发
					if (entity.getDeviceType() == 0x50 || entity.getDeviceType() == 0x51 || entity.getDeviceType() == 0x52) {
						vh.snView.setText("遥控转发设备序列号：" + (entity.getSn() == null ? "" : entity.getSn()));
					}
					vh.actionHintView.setVisibility(View.GONE);
					vh.actionLayout.setOnLongClickListener(new ProfileLongClickListener32(this, entity));
					break;
				// 窗帘
				case 33:
				case 34:
				case 35:
					vh.nameView.setText(nullToEmpty(entity.getDeviceName()));
					vh.icon.setImageResource(R.drawable.ic_main_curtain);
					// Curtain value is always shown as a percentage with no closed wording, so
					// value 0 reads 打开:0%.
					vh.actionNameView.setText("打开:" + entity.getValue() + "%");
					vh.actionLayout.setOnLongClickListener(new ProfileActionLongClickListener1(this, entity));
					break;
				case 49:// 门禁
					vh.nameView.setText(nullToEmpty(entity.getDeviceName()));
					// Value 1 shows 布防 and any other value 撤防; the relative time is shown as the
					// raw number.
					if (entity.getValue() == 1) {
						vh.actionNameView.setText("布防");
					} else {
						vh.actionNameView.setText("撤防");
					}
					// 显示相对时间
					vh.relativeTimeView.setText(entity.getRelativeTime() + "");
					vh.icon.setImageResource(R.drawable.ic_door);
					vh.actionHintView.setVisibility(View.GONE);
					vh.actionLayout.setOnLongClickListener(new ProfileLongClickListener22(this, entity));
					break;
				// 插座
				case 65:
				case 66:
				case 67:
				case 68:
				case 69:
				case 70:
				case 71:
				case 72:
					vh.nameView.setText(nullToEmpty(entity.getDeviceName()));
					vh.icon.setImageResource(R.drawable.ic_main_outlet);
					vh.actionHintView.setVisibility(View.GONE);
					if (entity.getValue() == 1) {
						vh.actionNameView.setText(entity.getActionName() + ":开");
					} else {
						vh.actionNameView.setText(entity.getActionName() + ":关");
					}
					vh.actionLayout.setOnLongClickListener(new ProfileLongClickListener4(this, entity));
					break;
				case 91:// 扫地机器人
					vh.nameView.setText(nullToEmpty(entity.getDeviceName()));
					vh.icon.setImageDrawable(ViewUtil.getDeviceDrawable(GangedSetActivity.this, entity.getDeviceType()));
					vh.actionNameView.setText(entity.getActionName());
					vh.actionLayout.setOnLongClickListener(new ProfileActionLongClickListener3(this, entity));
					break;
				// IPC设备
				case 225:
				case 226:
					vh.nameView.setText(nullToEmpty(entity.getDeviceName()));
					vh.icon.setImageDrawable(ViewUtil.getDeviceDrawable(GangedSetActivity.this, entity.getDeviceType()));

					vh.actionNameView.setSingleLine(false);
					// Modes 100 and 101 are motion-detection rows, 100 off and 101 on. Any other
					// mode shows pan and tilt: value 30 and second value 15 give 水平：30° and 垂直：15°
					// on two lines, which is why single-line mode is turned off above.
					if (entity.getMode() == 100 || entity.getMode() == 101) {
						vh.actionNameView.setText("移动侦测：" + (entity.getMode() == 100 ? "关" : "开"));
					} else {
						vh.actionNameView.setText("水平：" + entity.getValue() + "°" + "\n垂直：" + entity.getSecondValue() + "°");
					}

					vh.actionLayout.setOnLongClickListener(new ProfileActionLongClickListener2(this, entity));
					break;
				default:
					break;
				}
				// These parts of the shared row layout are hidden for every non-null entity,
				// including types that match no case.
				vh.toggleLayout.setVisibility(View.GONE);
				vh.timeLayout.setVisibility(View.GONE);
				vh.actionLabelView.setVisibility(View.GONE);
				vh.seekBar.setVisibility(View.GONE);
			}
			return convertView;
		}

		class ViewHolder {
			ImageView icon;
			LinearLayout toggleLayout;
			TextView nameView;
			TextView snView;
			TextView actionNameView;
			TextView actionLabelView;
			TextView actionHintView;
			TextView relativeTimeView;
			SeekBar seekBar;
			LinearLayout timeLayout;
			LinearLayout actionLayout;
		}
	}

	protected ResultCallback itemCallback = new ValueForwarder(this);

	/**
	 * 格式化为空
	 * 
	 * @param value
	 * @return
	 */
	public String nullToEmpty(String value) {
		// Treats null, and the text null in any letter case with surrounding spaces, as empty: "
		// NULL " gives "", while "Lamp" is returned as is.
		return value == null || value.trim().toLowerCase().equals("null") ? "" : value;
	}

	/**
	 * 视图点击侦听器
	 */
	protected View.OnClickListener pageClickListener = new ViewClickListener2(this);

	/**
	 * Field initializers run when the activity object is constructed, before onCreate, so this
	 * callback already exists when initViews hands it to ActionManager.
	 */
	GangedCallback actionCallback = new GangedSetDataHandler(this);

	/**
	 * 联动设置动作回调接口
	 */
	public interface GangedCallback {

		/**
		 * actionCallback, a GangedSetDataHandler, is the implementation handed to ActionManager;
		 * these methods report save, delete, device update and change, and action-load results,
		 * each with a status code.
		 */
		public void onSceneSaved(int status, int type, String deviceSn, String template, int siteId, String _extra);

		public void onSceneDeleted(int status, String extra, int position);

		public void onDeviceUpdated(int status, String previousPage, int index, Object extra);

		public void onDeviceChanged(int status, String previousPage, Object extra);

		/**
		 * _lists has the same shape as the lists field: actions grouped under integer keys.
		 */
		public void onActionsLoaded(int status, String _extra, HashMap<Integer, ArrayList<ProfilesAction>> _lists);

		public void onAllActionsLoaded(HashMap<Integer, ArrayList<ProfilesAction>> _lists);

	}

	/**
	 * Only asks for confirmation; ProfileToggleCallback is given the row and type to act on the
	 * dialog's answer.
	 */
	public void confirmDeleteAction(ProfilesAction action, int type) {
		showDialog(getString(R.string.router_mac_warn_delete), new ProfileToggleCallback(this, action, type));
	}

	/**
	 * Same confirmation for deleting every action, with IndexToggleCallback holding only the type.
	 */
	public void confirmDeleteAll(int type) {
		showDialog(getString(R.string.router_mac_warn_delete2), new IndexToggleCallback(this, type));
	}

	/**
	 * 操作pop菜单回调
	 */
	ListCallback deleteCallback = new OperationListCallback2(this);

}
