/*
 * Drives the screen that edits the device actions of one scene, chosen by the profiles_id extra. A
 * strip of eleven category tabs sets currentPage, and pageLists maps each page index to the
 * actions stored for it. ProfilesActionAdapter always reads pageLists.get(currentPage), so
 * switching tabs or receiving data only needs notifyDataSetChanged. Actions arrive through
 * onListEvent and each row is drawn by a builder chosen by device type; edits reach
 * SceneSetController.changeAction through submitChange. Router broadcasts report the enable result
 * for this scene, and leaving goes through onBack and returnToScenes, which report through
 * has_change whether the controller is marked busy.
 */
package app.sh.iuiot.app;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.SeekBar;
import android.widget.TextView;

import app.sh.iuiot.R;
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
import app.sh.iuiot.utils.ImageUtils;
import app.sh.iuiot.utils.Log;
import app.sh.iuiot.utils.Utils;
import app.sh.iuiot.utils.ViewUtil;

import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Timer;

/**
 * 智能家居场景模式设置界面
 */
public class SceneSetActivity extends BaseActivity {

	/**
	 * View holder cached as the tag of each inflated row by the get*View builders; all six
	 * builders inflate the same app_scene_action_item2 layout and tag it with this type, so a
	 * recycled row from one builder can be rebound by another.
	 */
	class ActionItemHolder {

		/**
		 * 图标背景
		 */
		FrameLayout iconBackground;
		/**
		 * 图标
		 */
		ImageView icon;
		/**
		 * 名称
		 */
		TextView nameText;

		/**
		 * 序列号
		 */
		TextView serialText;
		/**
		 * 动作名称
		 */
		TextView actionName;

		/**
		 * 动作标签的文本
		 */
		TextView actionLabel;
		/**
		 * 动作提示
		 */
		TextView actionHint;
		/**
		 * 开关
		 */
		LinearLayout toggleView;

		/**
		 * 整个条目的布局
		 */
		LinearLayout timeLayout;
		/**
		 * 滑竿
		 */
		SeekBar seekBar;
		/**
		 * 间隔时间
		 */
		TextView relativeTime;

		TextView extraText;
	}

	class CancelButtonHolder {

		// 取消按钮
		Button cancelButton;

	}

	/**
	 * 数据加载后的回调方法
	 */
	public interface DataCallback {

		/**
		 * The controller reports through these methods; the screen's implementation is
		 * SceneSetCallback, handed to SceneSetController in initViews as controllerCallback.
		 */
		public void onTransmitReply(int _status, String command, Object data);

		public void onTransmitResult(int _status, String command, int code, Object data);

		public void onListsUpdated(HashMap<Integer, ArrayList<ProfilesAction>> lists);

		public void onMessage(String message);

		public void onTransmitLists(int _status, String command, HashMap<Integer, ArrayList<ProfilesAction>> list);

	}

	/**
	 * Keeps no data of its own: every call reads pageLists and currentPage from the activity, so
	 * the one instance created in onCreateHook serves all eleven pages.
	 */
	public class ProfilesActionAdapter extends BaseAdapter {

		/**
		 * typeId is not stored; the page shown is whatever currentPage holds when the list asks
		 * for rows.
		 */
		public ProfilesActionAdapter(int typeId) {

		}

		@Override
		public int getCount() {

			// Zero when pageLists is null, as it is after onDestroy, or when the current page has
			// no entry yet, so an unloaded tab shows an empty list.
			int len = 0;
			Log.println("===getCount====type_id==" + currentPage);
			if (pageLists != null && pageLists.get(currentPage) != null) {
				len = pageLists.get(currentPage).size();
			}
			Log.println("======getCount===len====" + len);

			return len;
		}

		@Override
		public Object getItem(int position) {

			// Returns null in the same two cases where getCount reports zero.
			return pageLists != null && pageLists.get(currentPage) != null ? pageLists.get(currentPage).get(position)
					: null;
		}

		@Override
		public long getItemId(int position) {

			// The position doubles as the id, so ids are only meaningful within the page currently
			// shown.
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {

			View v;

			ProfilesAction currAction = null;
			if (pageLists != null && pageLists.get(currentPage) != null) {
				currAction = pageLists.get(currentPage).get(position);

			}
			Log.println("=type_id====" + currentPage + "=currAction.get_device_type()===" + currAction.getDeviceType());

			// The builder is chosen by device type: 0 gets the appliance row; 1–3, 7–12 and 80–82
			// the toggle row; 33–35, 89–91, 225 and 226 the slider row, which itself shows text
			// only for 91, 225 and 226; 49, 51 and 57 the sensor row; 65–72 the outlet row.
			switch (currAction.getDeviceType()) {// 当前动作的设备类型
			case 0:
				v = getApplianceView(currAction, position, convertView, parent);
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
				v = getDeviceView(currAction, position, convertView, parent);
				break;
			case 33:
			case 34:
			case 35:
			case 89:
			case 90:
			case 91:
			case 225:
			case 226:
				v = getSeekBarView(currAction, position, convertView, parent);
				break;
			case 49:
			case 51:
			case 57:
				// 安防传感器,红外对射动作,人体感应动作
				v = getSensorView(currAction, position, convertView, parent);
				break;
			case 65:
			case 66:
			case 67:
			case 68:
			case 69:
			case 70:
			case 71:
			case 72:
				// 插座
				v = getOutletView(currAction, position, convertView, parent);
				break;
			default:
				// Any other type gets a bare View with nothing bound to it.
				v = new View(SceneSetActivity.this);
				break;
			}

			return v;
		}

		class AdapterItemHolder {

			/**
			 * 图标
			 */
			ImageView icon;

			TextView nameView;

			LinearLayout switchLayout;

			LinearLayout sceneLayout;

			LinearLayout sliderLayout;

			LinearLayout timeRow;

			/**
			 * 图标背景
			 */
			FrameLayout iconBackground;

			TextView extraText;

			TextView timeLabel;

			LinearLayout actionRow;

			TextView valueLabel;

			TextView hintLabel;

			LinearLayout delayRow;

			FrameLayout badgeLayout;
		}

	}

	/**
	 * 列表显示页数
	 */
	final int pageCount = 11;

	/**
	 * 分隔线的宽度
	 */
	int splitWidth = 7;

	/**
	 * 当前选中的页
	 */
	int currentPage = 0;

	final byte valueClose = 100, valueOpen = 101, valueStop = 102, valueAuto = 103;

	final int valueMax = 104;

	protected ResultCallback deviceListener = new SceneSetDataListener(this);

	/**
	 * Receives what deviceListener is handed. Nothing in the screen hands it a result yet, so the
	 * value is only logged.
	 */
	public void onSceneDataResult(Object data) {
		Log.println("===scene_data_result===" + data);
	}

	/**
	 * 点击事件
	 */
	protected View.OnClickListener itemClickListener = new ViewClickListener3(this);

	/**
	 * Passed to SceneSetController in initViews; the controller reports load and transmit results
	 * through it.
	 */
	DataCallback controllerCallback = new SceneSetCallback(this);

	boolean hasPendingFlag = false;

	ScrollView scrollView;

	/**
	 * Set by showOperationDialog to action.copy() for the row the menu was opened on, so the menu
	 * works on that object rather than the live list entry.
	 */
	ProfilesAction pendingAction;

	// 弹出窗口
	OperationPopup operationDialog;

	/**
	 * Binds the popup's one-item list; a new binder is made each time showOperationDialog runs.
	 */
	ListBinder operationMenu;

	/**
	 * Receives taps in the operation menu; the same instance is passed into every new ListBinder.
	 */
	ListCallback operationCallback = new OperationListAdapter(this);

	/**
	 * 时间
	 */
	TextView profilesTimeView;

	/**
	 * 此页的列表，支持下拉刷新
	 */
	PullToRefreshListView listView;

	/**
	 * 此页的列表
	 */
	ListView contentList;

	/**
	 * 列表适配器
	 */
	ProfilesActionAdapter actionAdapter;

	/**
	 * 页面布局
	 */
	RelativeLayout container;

	Handler handler37;

	/**
	 * Created in initViews with profilesId and controllerCallback. It must exist before
	 * onNetworkReady, because onRouterFailed calls loadActions on it; onDestroy releases it and
	 * sets it to null.
	 */
	SceneSetController sceneController;

	/**
	 * text views of seven days in a week
	 */
	TextView week0;
	TextView week1;
	TextView week2;
	TextView week3;
	TextView week4;
	TextView week5;
	TextView week6;

	/**
	 * 选择家电
	 */
	TextView selectAppliance;

	/**
	 * 选择门
	 */
	TextView selectDoor;

	/**
	 * 选择灯
	 */
	TextView selectLight;

	/**
	 * 选择插座
	 */
	TextView selectOutlet;

	/**
	 * 选择窗帘
	 */
	TextView selectCurtain;

	TextView selectSpare;

	/**
	 * Set in initViews; every row builder and showTimeInputDialog inflate through it, so none of
	 * them may run before initViews.
	 */
	LayoutInflater inflater;

	/**
	 * 已选择
	 */
	TextView selectedTypeView;

	/**
	 * 每页的动作列表
	 */
	HashMap<Integer, ArrayList<ProfilesAction>> pageLists;

	/**
	 * 屏幕总宽度
	 */
	int screenWidth;

	/**
	 * 单个按钮的宽度
	 */
	int itemWidth;

	// 情景编号
	int profilesId;

	int sceneIndex;

	/**
	 * 当前类型的焦点图标
	 */
	ImageView focusIndicator;

	/**
	 * While false, onNetworkConnected reloads the actions; showErrorMessage sets it back to false
	 * for codes 100–199.
	 */
	boolean loadFailed;

	/**
	 * Selects the branch in showErrorMessage: 1 shows no message, below 100 a data error, 100–199
	 * a network message, 200 and above errorMessage as it stands.
	 */
	int errorCode;

	String errorMessage;

	/**
	 * Holds the Timer from the last scheduleTimeout call so that the next call, or cancelTimer,
	 * can cancel it.
	 */
	public Timer timer;

	/**
	 * 处理故障
	 */
	public void showErrorMessage() {
		// The list container is hidden for every code, including 1, which otherwise shows no
		// message at all.
		container.setVisibility(View.GONE);
		if (errorCode != 1) {
			if (errorCode < 100) {
				showPageInfo("Error:" + errorCode + "," + getString(R.string.get_data_err), 2);
			} else if (errorCode < 200) {
				// Codes 100–199 are treated as a network problem rather than a load failure, so
				// loadFailed is cleared and a later onNetworkConnected reloads.
				loadFailed = false;
				// A message already set is kept and only an empty one gets the default; for
				// example code 150 with no message shows Error:150 followed by the network string.
				if (TextUtils.isEmpty(errorMessage)) {
					errorMessage = "Error:" + errorCode + "," + getString(R.string.network_not_so_good);
				}
				showPageInfo(errorMessage, 1);
			} else {
				// Codes of 200 and above show errorMessage unchanged, without building any default
				// text.
				showPageInfo(errorMessage, 2);
			}

		}

	}

	/**
	 * 人体感应
	 */
	TextView humanInductionItem;

	/**
	 * 机械
	 */
	TextView mechanicalView;

	/**
	 * 推窗器
	 */
	TextView pushWindowView;

	/**
	 * 扫地机器人
	 */
	TextView sweeperItem;

	/**
	 * 红外对射
	 */
	TextView sshItem;

	TextView ipcView;

	@Override
	public void onListEvent(int _status_type, int _status, ArrayList<?> lists) {

		if (lists != null) {
			Log.println("===get_transmit_data===status_type===" + _status_type + "===status==" + _status);
			// Only status type 2 carries action lists; _status is then the page index, and
			// anything outside 0 to pageCount - 1 (0–10) is dropped.
			if (_status_type == 2) {
				if (_status >= 0 && _status < pageCount) {
					Log.println("===get_transmit_data===lists===" + pageLists);
					if (pageLists != null) {
						// Receiving actions marks the controller busy, which later makes onBack
						// ask before leaving and makes returnToScenes send has_change true.
						sceneController.setBusy(true);
						ArrayList<ProfilesAction> list = pageLists.get(_status);

						// One page can arrive in several parts: later parts are appended, while
						// the first part is stored as the incoming list object itself, which then
						// becomes the page's list.
						if (list != null) {
							list.addAll((ArrayList<ProfilesAction>) lists);// 追加到已有数据后面
						} else {
							pageLists.put(_status, (ArrayList<ProfilesAction>) lists);
						}
						Log.println("=currPage==" + currentPage + "=lists.get(_status)===" + pageLists.get(_status)
								+ "===size===" + pageLists.get(_status).size());
						// Parts for other pages are only stored; they are shown when selectTab
						// switches to that page.
						if (_status == this.currentPage) {

							if (pageLists.get(_status) != null && pageLists.get(_status).size() > 0) {
								this.container.setVisibility(View.VISIBLE);
								// 隐藏信息提示
								hidePageInfo();
								if (actionAdapter != null) {
									actionAdapter.notifyDataSetChanged();
								}

							} else {
								// A visible page that is still empty after this part shows the
								// no-data notice and hides the list.
								this.showPageInfo(getString(R.string.request_no_data), 0);
								this.container.setVisibility(View.GONE);
							}

						}

					}

				}

			}

		}

	}

	@Override
	public void onRouterResponse(Context context, Intent intent) {

		Log.println("action_name===" + intent.getAction());
		// Router的响应
		if (intent.getAction().equals("app.sh.iuiot.action_router_response")) {

			BaseParcel parcel = (BaseParcel) intent.getParcelableExtra("router_response_parcel");

			// Only these two command types are handled, and the cast to SceneParcel below relies
			// on this check.
			if (parcel != null && (parcel.getCmdType() == '\u2000' || parcel.getCmdType() == '\u2001')) {

				SceneParcel p = (SceneParcel) parcel;

				if (p != null) {
					int result = p.getResult();
					// Replies that carry any scene number other than profilesId are ignored.
					if (p.getSceneNumber() == profilesId) {

						// Only status 1 is acted on; every other status leaves through the default
						// case.
						switch (p.getStatus()) {

						case 1: {// 启用

							String message;
							// On success the screen first returns to the scene list and finishes,
							// then the controller is asked to save value 3 for this scene; no
							// toast is shown on success.
							if (result == 0) {// 启用情景成功

								returnToScenes();
								sceneController.saveActionValue(profilesId, (byte) 3);
								message = "启用成功";
							} else {
								// Result -2 gets its own failure text; every other nonzero result
								// gets the generic one.
								if (result == -2) {
									message = "启用失败，中控机内存不够";
								} else {
									message = "启用失败";
								}
								showToast(message);
							}

							// The outcome text is uploaded for success and failure alike.
							Log.uploadLog(getApplicationContext(), SceneSetActivity.class.getName(), "情景模式设置界面",
									"启用情景模式结果", message);

							break;
						}
						default:
							break;
						}

					}

				}

			}

		}

	}

	public SceneSetActivity() {
		super();

	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {

		// readIntent runs before super.onCreate, so profilesId already holds the extra when the
		// base class's startup runs; initViews later hands it to SceneSetController.
		readIntent();

		super.onCreate(savedInstanceState);

	}

	public void readIntent() {

		Intent intent = getIntent();
		Log.println("intent=========" + intent);
		if (intent != null) {

			// Becomes -1 when the extra is missing; with no intent at all profilesId keeps its
			// field default of 0.
			profilesId = intent.getIntExtra("profiles_id", -1);

		}

		Log.println("profiles_id====" + profilesId);

		Log.uploadLog(this.getApplicationContext(), SceneSetActivity.class.getName(), "情景模式设置界面", "进入情景模式设置界面",
				null);

	}

	@Override
	public void registerReceivers() {

		// Router replies, network connect and disconnect, and scene edits all go to one receiver
		// created here; bindClickListeners calls this during initViews.
		IntentFilter filter = new IntentFilter();
		filter.addAction("app.sh.iuiot.action_router_response");
		filter.addAction("app.sh.iuiot.zzgx.action_network_connected");
		filter.addAction("app.sh.iuiot.zzgx.action_network_disconnected");
		filter.addAction("app.sh.iuiot.zzgx.action_scene_edit");

		receiver = new BaseReceiver();

		this.registerReceiver(receiver, filter);

	}

	/**
	 * 布局
	 */
	@Override
	public void initData() {

		// The layout has to be set before initViews, which looks up every view by id.
		this.setContentView(R.layout.app_scene_set_activity);
		setNetworkBarEnabled(true);

		this.initViews();
	}

	@Override
	public void initViews() {

		super.initViews();

		initListView();

		titleName.setText(R.string.profiles_setting);
		container = (RelativeLayout) findViewById(R.id.container);
		selectAppliance = (TextView) findViewById(R.id.appliance);// 家电
		selectDoor = (TextView) findViewById(R.id.door);// 门
		sshItem = (TextView) findViewById(R.id.ssh_item);
		humanInductionItem = (TextView) findViewById(R.id.humnan_induction_item);

		selectLight = (TextView) findViewById(R.id.light);
		profilesTimeView = (TextView) findViewById(R.id.profiles_time);
		selectOutlet = (TextView) findViewById(R.id.outlet);// 插座
		selectCurtain = (TextView) findViewById(R.id.curtain_item);// 窗帘
		mechanicalView = (TextView) findViewById(R.id.mechanical_item);// 机械
		pushWindowView = (TextView) findViewById(R.id.push_window_item);// 推窗器
		sweeperItem = (TextView) findViewById(R.id.sweeper_item);// 扫地机器人
		ipcView = (TextView) findViewById(R.id.ipc_item);

		week0 = (TextView) findViewById(R.id.week_0);
		week1 = (TextView) findViewById(R.id.week_1);
		week2 = (TextView) findViewById(R.id.week_2);
		week3 = (TextView) findViewById(R.id.week_3);
		week4 = (TextView) findViewById(R.id.week_4);
		week5 = (TextView) findViewById(R.id.week_5);
		week6 = (TextView) findViewById(R.id.week_6);

		focusIndicator = (ImageView) findViewById(R.id.ic_scene_type_focus);

		// The appliance tab starts highlighted, in step with currentPage 0.
		selectedTypeView = selectAppliance;
		currentPage = 0;// 页的起始是0
		selectedTypeView.setTextColor(getResources().getColor(R.color.scene_toggle_focus));

		// Built after profilesId is read and before onNetworkReady, which needs it to load
		// actions.
		sceneController = new SceneSetController(this, profilesId, controllerCallback);

		// splitWidth keeps its default of 7 unless the separator drawable's size can be read; in
		// that case its first entry is converted from dip to pixels.
		int[] widths = ImageUtils.getImageSize(this, R.drawable.ic_scene_type_seperate);
		if (widths != null && widths.length > 0) {
			splitWidth = Utils.dip2px(this, widths[0]);
		}

		inflater = LayoutInflater.from(this);

		// onNetworkReady also creates handler. The time and week views are filled before
		// bindClickListeners attaches click handlers to them.
		onNetworkReady();

		bindClickListeners();

	}

	/**
	 * 初始化下拉刷新的列表
	 */
	public void initListView(){
		listView = (PullToRefreshListView) findViewById(R.id.listView);
		listView.d(true);
		listView.a(new PullRefreshListener(this));// 监听器

		contentList = listView.f();
		contentList.setDividerHeight(0);
		contentList.setFadingEdgeLength(0);// 没有暗影
		contentList.setFastScrollEnabled(false);
		contentList.setHeaderDividersEnabled(false);// 分割线不显示

		contentList.setVerticalFadingEdgeEnabled(false);//没有暗影
	}

	@Override
	public void onRouterFailed() {

		// Serves as the reload path: it shows the loading label and asks the controller for the
		// actions. Both onNetworkReady and onNetworkConnected call it.
		String message=getString(R.string.router_loading_label);//正在加载

		showLoading(message);//加载中

		sceneController.loadActions();

	}

	@Override
	public void onNetworkReady() {

		onRouterFailed();

		// The handler is replaced on every call, and the time and week views are filled again from
		// the controller each time.
		handler = new SceneSetHandler(this);

		sceneController.showTime(profilesTimeView);
		sceneController.showWeekDays(week0, week1, week2, week3, week4, week5, week6);

	}

	@Override
	public void bindClickListeners() {
		this.registerReceivers();
		// Both registrations use this class's name as the key; onDestroy removes them under the
		// same key.
		MainService.addListener(SceneSetActivity.class.getName(), this);
		((ZZGXApplication) getApplication()).putListener(SceneSetActivity.class.getName(), this);
		profilesTimeView.setOnClickListener(itemClickListener);
		week0.setOnClickListener(itemClickListener);
		week1.setOnClickListener(itemClickListener);
		week2.setOnClickListener(itemClickListener);
		week3.setOnClickListener(itemClickListener);
		week4.setOnClickListener(itemClickListener);
		week5.setOnClickListener(itemClickListener);
		week6.setOnClickListener(itemClickListener);
		backTitle.setOnClickListener(itemClickListener);
		operationBtn.setOnClickListener(itemClickListener);
		selectAppliance.setOnClickListener(itemClickListener);
		selectDoor.setOnClickListener(itemClickListener);
		sshItem.setOnClickListener(itemClickListener);
		humanInductionItem.setOnClickListener(itemClickListener);
		selectLight.setOnClickListener(itemClickListener);
		selectOutlet.setOnClickListener(itemClickListener);
		selectCurtain.setOnClickListener(itemClickListener);
		mechanicalView.setOnClickListener(itemClickListener);
		pushWindowView.setOnClickListener(itemClickListener);
		sweeperItem.setOnClickListener(itemClickListener);
		ipcView.setOnClickListener(itemClickListener);

		// 每个按钮占屏幕宽度的五分之一
		screenWidth = ViewUtil.getScreenWidth(this);
		// screenWidth / 5 is already integer division, so Math.floor has nothing left to round;
		// 1080 px gives 216 px per tab and the remainder is dropped.
		itemWidth = (int) Math.floor(screenWidth / 5);

		// Each tab view gets the same width; the params have to be set back for the new width to
		// take effect.
		RelativeLayout.LayoutParams param = (RelativeLayout.LayoutParams) selectAppliance.getLayoutParams();
		param.width = itemWidth;
		selectAppliance.setLayoutParams(param);
		param = (RelativeLayout.LayoutParams) selectDoor.getLayoutParams();
		param.width = itemWidth;
		selectDoor.setLayoutParams(param);

		param = (RelativeLayout.LayoutParams) sshItem.getLayoutParams();
		param.width = itemWidth;
		sshItem.setLayoutParams(param);

		param = (RelativeLayout.LayoutParams) humanInductionItem.getLayoutParams();
		param.width = itemWidth;
		humanInductionItem.setLayoutParams(param);

		param = (RelativeLayout.LayoutParams) selectLight.getLayoutParams();
		param.width = itemWidth;
		selectLight.setLayoutParams(param);

		param = (RelativeLayout.LayoutParams) selectCurtain.getLayoutParams();
		param.width = itemWidth;
		selectCurtain.setLayoutParams(param);

		param = (RelativeLayout.LayoutParams) selectOutlet.getLayoutParams();
		param.width = itemWidth;
		selectOutlet.setLayoutParams(param);

		param = (RelativeLayout.LayoutParams) ipcView.getLayoutParams();
		param.width = itemWidth;
		ipcView.setLayoutParams(param);

		param = (RelativeLayout.LayoutParams) mechanicalView.getLayoutParams();
		param.width = itemWidth;
		mechanicalView.setLayoutParams(param);

		param = (RelativeLayout.LayoutParams) pushWindowView.getLayoutParams();
		param.width = itemWidth;
		pushWindowView.setLayoutParams(param);

		param = (RelativeLayout.LayoutParams) sweeperItem.getLayoutParams();
		param.width = itemWidth;
		sweeperItem.setLayoutParams(param);

		RelativeLayout layoutSheetFirst = (RelativeLayout) findViewById(R.id.layout_scene_type_focus);
		LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) layoutSheetFirst.getLayoutParams();
		// The strip holding the focus indicator is sized for all pageCount tabs: 216 × 11 = 2376
		// px.
		params.width = itemWidth * pageCount;
		layoutSheetFirst.setLayoutParams(params);

		// The indicator spans one tab; moveFocusIndicator then positions it through leftMargin.
		param = (RelativeLayout.LayoutParams) focusIndicator.getLayoutParams();
		param.width = itemWidth;
		focusIndicator.setLayoutParams(param);

	}

	@Override
	public void onResumeHook() {

	}

	@Override
	protected void onDestroy() {
		// Teardown runs popup, controller, listener registrations, then page data. Once pageLists
		// is null, the adapter's methods report no rows.
		dismissOperationDialog();
		if (this.sceneController != null) {
			this.sceneController.release();
			sceneController = null;
		}

		MainService.removeListener(SceneSetActivity.class.getName());
		ZZGXApplication application = (ZZGXApplication) this.getApplication();
		if (application != null) {
			application.removeListener(SceneSetActivity.class.getName());
		}

		if (pageLists != null) {
			pageLists.clear();
		}

		pageLists = null;
		handler = null;
		super.onDestroy();

	}

	/**
	 * 移动焦点图标
	 */
	public void moveFocusIndicator() {
		RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) focusIndicator.getLayoutParams();
		// Each earlier tab adds one separator and one tab width: on page 3 with splitWidth 7 and
		// itemWidth 216, leftMargin = 3 × 7 + 3 × 216 = 669 px.
		params.leftMargin = currentPage * splitWidth + currentPage * itemWidth;// 分隔线的总宽度+按钮的总宽度
		System.out.println("==currPage*splitW==" + currentPage * splitWidth);
		focusIndicator.setLayoutParams(params);
	}

	/**
	 * 隐藏弹出窗口
	 */
	public void dismissOperationDialog() {
		if (operationDialog != null) {
			operationDialog.dismiss();
		}
	}

	@Override
	public void onCreateHook() {

		// The map is created only when missing, with capacity pageCount; an existing map and its
		// data are kept.
		if (pageLists == null) {
			pageLists = new HashMap<Integer, ArrayList<ProfilesAction>>(pageCount);

		}

		if (pageLists.get(currentPage) != null && pageLists.get(currentPage).size() > 0) {
			this.container.setVisibility(View.VISIBLE);
			// 隐藏信息提示
			hidePageInfo();
		} else {
			this.showPageInfo(getString(R.string.request_no_data), 0);
			this.container.setVisibility(View.GONE);
		}
		// The adapter is created once; later calls only refresh it, so the selector and long-click
		// listener are attached a single time.
		if (actionAdapter != null) {
			actionAdapter.notifyDataSetChanged();
		} else {
			// The constructor argument is not kept; the adapter follows currentPage from then on.
			actionAdapter = new ProfilesActionAdapter(currentPage);
			contentList.setAdapter(actionAdapter);
			contentList.setSelector(android.R.color.transparent);// 禁止选项栏选中
			contentList.setDividerHeight(0);

			contentList.setOnItemLongClickListener(new PageItemLongClickListener(this));

		}

	}

	public void showOperationDialog(ProfilesAction action) {

		// Any earlier popup is dismissed first so only one is open at a time.
		this.dismissOperationDialog();

		operationDialog = new OperationPopup(this, R.layout.smart_home_operation_list, R.id.listview);
		pendingAction = action.copy();
		// The popup is anchored to the bottom centre of the page_box view.
		operationDialog.showAtLocation((View) this.findViewById(R.id.page_box), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
		View contentView = operationDialog.contentView;
		ListView listView = (ListView) contentView.findViewById(R.id.listview);
		// 取消按钮
		Button cancelButton = (Button) contentView.findViewById(R.id.cancel);

		cancelButton.setOnClickListener(new RefreshClickListener(this));
		// The menu holds a single entry, the delete string; operationCallback handles its taps.
		ArrayList<String> items = new ArrayList<String>(1);
		items.add(this.getString(R.string.delete));
		operationMenu = new ListBinder(this, listView, items, operationCallback);

	}

	@Override
	public void onViewClick(View view) {

		// Tab ids map to pages 0–10 in this order: appliance, door, light, outlet, curtain, ipc,
		// mechanical, push window, sweeper, ssh, human induction. openSelectPage and submitChange
		// use the same numbering.
		switch (view.getId()) {

		case R.id.back_title:
			this.onBack();
			break;
		// Week indexes run from 0 for Sunday to 6 for Saturday, as the labels show.
		case R.id.week_0://周日
			sceneController.toggleWeekDay(week0, 0);
			break;
		case R.id.week_1://周一
			sceneController.toggleWeekDay(week1, 1);
			break;
		case R.id.week_2:
			sceneController.toggleWeekDay(week2, 2);
			break;
		case R.id.week_3:
			sceneController.toggleWeekDay(week3, 3);
			break;
		case R.id.week_4:
			sceneController.toggleWeekDay(week4, 4);
			break;
		case R.id.week_5:
			sceneController.toggleWeekDay(week5, 5);
			break;
		case R.id.week_6://周六
			sceneController.toggleWeekDay(week6, 6);
			break;
		case R.id.appliance://家电
			this.selectTab(selectAppliance, 0);
			break;
		case R.id.door:
			this.selectTab(selectDoor, 1);
			break;
		case R.id.light:
			this.selectTab(selectLight, 2);
			break;
		case R.id.outlet:
			this.selectTab(selectOutlet, 3);
			break;
		case R.id.curtain_item:
			this.selectTab(selectCurtain, 4);
			break;
		case R.id.ipc_item:
			this.selectTab(ipcView, 5);
			break;
		case R.id.mechanical_item:
			this.selectTab(mechanicalView, 6);
			break;
		case R.id.push_window_item:
			this.selectTab(pushWindowView, 7);
			break;
		case R.id.sweeper_item:
			this.selectTab(sweeperItem, 8);
			break;
		case R.id.profiles_time:
			sceneController.pickTime(profilesTimeView);
			break;
		case R.id.ssh_item:
			this.selectTab(sshItem, 9);
			break;
		case R.id.humnan_induction_item:
			this.selectTab(humanInductionItem, 10);
			break;
		case R.id.operation_btn:
			openSelectPage();//根据当前页打开选择设备的页面
			break;
		}
	}

	/**
	 * 选择指定的TAB
	 * 
	 * @param type_view
	 *            类型视图
	 * @param _id
	 *            编号
	 */
	public void selectTab(TextView type_view, int _id) {

		// The tapped tab is highlighted even when it is already selected; everything else happens
		// only when the page actually changes.
		type_view.setTextColor(getResources().getColor(R.color.scene_toggle_focus));
		boolean error = false;

		if (currentPage != _id) {
			// The old tab's colour is reset before selectedTypeView moves, so the previous tab
			// loses its highlight.
			selectedTypeView.setTextColor(getResources().getColor(R.color.text_color2));
			selectedTypeView = type_view;
			currentPage = _id;

			this.moveFocusIndicator();

			// Nothing is requested here: the page shows what onListEvent already stored for it, or
			// the no-data notice.
			if (pageLists != null) {
				if (pageLists.get(currentPage) != null && pageLists.get(currentPage).size() > 0) {
					container.setVisibility(View.VISIBLE);
					// 隐藏信息提示
					hidePageInfo();

					if (actionAdapter != null) {
						actionAdapter.notifyDataSetChanged();
					}
				} else {
					showPageInfo(getString(R.string.request_no_data), 0);
					container.setVisibility(View.GONE);
				}

			} else {
				// A null pageLists is treated as a load error and sent to showErrorMessage.
				error = true;
			}
			if (error) {
				showErrorMessage();
			}

		}

	}

	/**
	 * 打开选择将要编辑的设备
	 */
	public void openSelectPage() {

		Intent intent = null;

		// Each page opens the chooser for its category with the back class name and profilesId.
		// Pages 0, 1, 2, 9 and 10 also pass relative_time from getMaxActionId, and the others do
		// not.
		switch (currentPage) {

		case 0:
			// 进入家电选择界面
			intent = new Intent();
			intent.setClass(this, SelectAppliance.class);
			intent.putExtra("back_classname", SceneSetActivity.class.getName());//传递该界面的类名
			intent.putExtra("relative_time", sceneController.getMaxActionId());
			intent.putExtra("profiles_id", profilesId);//传递情景编号

			// Started with argument 1 here; returnToScenes uses 2.
			Utils.startIntentWithAnim(this, intent, 1);

			break;

		case 1:
			// 进入门选择页面
			intent = new Intent();
			intent.setClass(this, SelectMechanical.class);
			intent.putExtra("device_name", getString(R.string.scene_door_action_lists));
			intent.putExtra("device_type", (byte) 49);
			intent.putExtra("back_classname", SceneSetActivity.class.getName());
			intent.putExtra("profiles_id", profilesId);
			intent.putExtra("relative_time", sceneController.getMaxActionId());

			Utils.startIntentWithAnim(this, intent, 1);
			break;

		case 2:
			// 进入灯选择页面
			intent = new Intent();
			intent.setClass(this, SelectMechanical.class);
			intent.putExtra("device_name", getString(R.string.scene_switch_action_lists));
			intent.putExtra("device_type", (byte) 1);
			intent.putExtra("back_classname", SceneSetActivity.class.getName());
			intent.putExtra("profiles_id", profilesId);
			intent.putExtra("relative_time", sceneController.getMaxActionId());

			Utils.startIntentWithAnim(this, intent, 1);

			break;

		case 3:
			// 进入插座选择页面
			intent = new Intent();
			intent.setClass(this, SelectMechanical.class);
			intent.putExtra("device_name", getString(R.string.scene_outlet_action_lists));
			intent.putExtra("device_type", (byte) 65);
			intent.putExtra("back_classname", SceneSetActivity.class.getName());
			intent.putExtra("profiles_id", profilesId);

			Utils.startIntentWithAnim(this, intent, 1);

			break;

		case 4:
			// 窗帘选择页面
			intent = new Intent();
			intent.setClass(this, SelectMechanical.class);
			intent.putExtra("device_name", getString(R.string.scene_curtain_action_lists));
			intent.putExtra("device_type", (byte) 35);
			intent.putExtra("back_classname", SceneSetActivity.class.getName());
			intent.putExtra("profiles_id", profilesId);

			Utils.startIntentWithAnim(this, intent, 1);

			break;

		case 5:
			// IPC菜单
			intent = new Intent();
			intent.setClass(this, SelectMechanical.class);
			intent.putExtra("device_name", getString(R.string.scene_ipc_action_lists));
			// (byte) -31 is 225 when read as unsigned, the value the slider row and submitChange
			// test for this page.
			intent.putExtra("device_type", (byte) -31);
			intent.putExtra("back_classname", SceneSetActivity.class.getName());
			intent.putExtra("profiles_id", profilesId);

			Utils.startIntentWithAnim(this, intent, 1);

			break;

		case 6:
			// 机械菜单
			intent = new Intent();
			intent.setClass(this, SelectMechanical.class);
			intent.putExtra("device_name", getString(R.string.scene_mechanical_lists));
			intent.putExtra("device_type", (byte) 89);
			intent.putExtra("back_classname", SceneSetActivity.class.getName());
			intent.putExtra("profiles_id", profilesId);

			Utils.startIntentWithAnim(this, intent, 1);

			break;

		case 7:
			// 推窗菜单
			intent = new Intent();
			intent.setClass(this, SelectMechanical.class);
			intent.putExtra("device_name", getString(R.string.scene_push_window_action_lists));
			intent.putExtra("device_type", (byte) 90);
			intent.putExtra("back_classname", SceneSetActivity.class.getName());
			intent.putExtra("profiles_id", profilesId);

			Utils.startIntentWithAnim(this, intent, 1);

			break;

		case 8:
			// 扫地机器人的菜单
			intent = new Intent();
			intent.setClass(this, SelectMechanical.class);
			intent.putExtra("device_name", getString(R.string.scene_sweeper_lists));
			intent.putExtra("device_type", (byte) 91);
			intent.putExtra("back_classname", SceneSetActivity.class.getName());
			intent.putExtra("profiles_id", profilesId);

			Utils.startIntentWithAnim(this, intent, 1);

			break;
		case 9:
			// 红外对射
			intent = new Intent();
			intent.setClass(this, SelectMechanical.class);
			// This page and page 10 pass literal titles rather than string resources.
			intent.putExtra("device_name", "红外对射动作列表");
			intent.putExtra("device_type", (byte) 51);
			intent.putExtra("back_classname", SceneSetActivity.class.getName());
			intent.putExtra("profiles_id", profilesId);
			intent.putExtra("relative_time", sceneController.getMaxActionId());

			Utils.startIntentWithAnim(this, intent, 1);

			break;
		case 10:// 人体感应

			intent = new Intent();
			intent.setClass(this, SelectMechanical.class);

			intent.putExtra("device_name", "人体感应动作列表");
			intent.putExtra("device_type", (byte) 57);
			intent.putExtra("back_classname", SceneSetActivity.class.getName());
			intent.putExtra("profiles_id", profilesId);
			intent.putExtra("relative_time", sceneController.getMaxActionId());

			Utils.startIntentWithAnim(this, intent, 1);

			break;

		}

	}

	@Override
	public void onNetworkConnected(Context context, Intent intent) {

		super.onNetworkConnected(context, intent);

		// Reloads only while loadFailed is false.
		if (!loadFailed) {
			onRouterFailed();
		}
	}

	@Override
	public void onRetryAction() {

		// Retry opens the chooser for the current page again instead of reloading the list.
		openSelectPage();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean cont = true;
		// Back is consumed by returning true, so it always goes through onBack and its confirm
		// dialog; other keys go to the base class.
		if (keyCode == KeyEvent.KEYCODE_BACK) {

			this.onBack();
			cont = false;

		}

		if (cont) {
			return super.onKeyDown(keyCode, event);
		} else {
			return true;
		}

	}

	@Override
	public void onBack() {

		Log.println("===sceneSetController.is_edited()===" + sceneController.isBusy());
		// isBusy is set to true in onListEvent when actions arrive; in that case the user is asked
		// about enabling the scene again, and DialogDismissCallback handles the answer.
		if (sceneController.isBusy()) {

			showDialog("是否重新启用情景模式？", new DialogDismissCallback(this));
		} else {
			returnToScenes();//返回情景列表

		}
	}

	/**
	 * 启动工作线程
	 */
	public void startWorker() {
		new SceneActionLoadThread(this).start();
	}

	/**
	 * 返回情景
	 */
	public void returnToScenes() {

		boolean flag;// 是否修改

		Intent intent = new Intent();

		intent.setClass(this, SceneActivity.class);
		// has_change follows isBusy; with no controller, as after onDestroy, it is sent as true.
		if (sceneController != null) {

			if (sceneController.isBusy()) {
				intent.putExtra("has_change", true);
				flag = true;
			} else {
				intent.putExtra("has_change", false);
				flag = false;
			}

		} else {

			intent.putExtra("has_change", true);
			flag = true;
		}

		Log.uploadLog(this.getApplicationContext(), SceneSetActivity.class.getName(), "情景模式设置界面", "退出情景模式设置界面",
				null);
		Log.println("flag=====" + flag);//是否修改

		// The scene_has_set broadcast goes out on every exit, whether or not anything changed.
		Intent broadcast = new Intent();
		broadcast.setAction("app.sh.iuiot.scene_has_set");
		sendBroadcast(broadcast);//发送广播

		Utils.startIntentWithAnim(this, intent, 2);
		// finish comes after starting the scene list, so this screen is removed from the back
		// stack.
		this.finish();

	}

	/**
	 * 切换动作的开关值并提交改动
	 */
	public void applyValue(ProfilesAction action, int type_id) {

		byte value = 0;//最后设置的值

		// act is taken before setAction below, so submitChange receives the action as it was
		// before the change together with the updated one.
		ProfilesAction act = action.copy();
		// Masking with 0xFF and casting back to byte turns 128–255 negative: 150 becomes -106.
		byte mask = (byte) (action.getAction() & 0xFF);

		if (action.getDeviceType() == 89 || action.getDeviceType() == 90)// 机械传动的设置
		{
			// Types 89 and 90 are clamped to 0–100: -106 gives 0, 60 stays 60, and 101–127 give
			// 100.
			if (mask < 0) {

				value = 0;
			} else if (mask > 100) {

				value = 100;
			} else {

				value = mask;
			}

		} else {

			// Every other type toggles: 0 becomes 1 and any nonzero value becomes 0.
			if (mask == 0) {
				value = 1;
			} else {

				value = 0;
			}
		}

		action.setAction(value);//设置功能的值
		// Submitted with change type 3.
		this.submitChange(action, act, 3);// 提交改动

	}

	/**
	 * 获取情景动作的视图
	 * 
	 * @param currAction
	 * @param posi
	 * @param convertView
	 * @param parent
	 * @return
	 */
	public View getActionView(ProfilesAction currAction, int posi, View convertView, ViewGroup parent) {

		// A fresh holder is made on each call but is replaced by the row's tag when convertView is
		// reused.
		ActionItemHolder holder = new ActionItemHolder();
		View v = null;

		// New rows are inflated without a parent, and each child view is looked up once and cached
		// in the holder.
		if (convertView == null) {

			v = inflater.inflate(R.layout.app_scene_action_item2, null);
			holder.icon = (ImageView) v.findViewById(R.id.ico);//显示设备图标的imageView
			holder.iconBackground = (FrameLayout) v.findViewById(R.id.bg_ico);

			holder.toggleView = (LinearLayout) v.findViewById(R.id.toggleView);
			holder.nameText = (TextView) v.findViewById(R.id.name);
			holder.actionName = (TextView) v.findViewById(R.id.action_name);
			holder.actionLabel = (TextView) v.findViewById(R.id.action_name_label);
			holder.actionHint = (TextView) v.findViewById(R.id.action_name_hint);
			holder.relativeTime = (TextView) v.findViewById(R.id.relative_time);// 与上一个动作的间隔时间
			holder.seekBar = (SeekBar) v.findViewById(R.id.seetBar);
			holder.timeLayout = (LinearLayout) v.findViewById(R.id.layout_time);

			v.setTag(holder);

		} else {

			v = convertView;
			holder = (ActionItemHolder) v.getTag();

		}

		if (currAction != null) {

			holder.nameText.setText(nullToEmpty(currAction.getDeviceName()));// 设置动作的名称
			holder.relativeTime.setText(currAction.getRelativeTime() + "");//设置动作的间隔时长
			holder.actionName.setSingleLine(true);

			// Only types 80–82 set an icon here; any other type keeps whatever icon the recycled
			// row last showed.
			if (currAction.getDeviceType() == 80) {
				holder.icon.setImageResource(R.drawable.ic_single_switch_1);
			} else if (currAction.getDeviceType() == 81) {
				holder.icon.setImageResource(R.drawable.ic_single_switch_2);
			} else if (currAction.getDeviceType() == 82) {
				holder.icon.setImageResource(R.drawable.ic_single_switch_3);
			}

			holder.toggleView.setVisibility(View.VISIBLE);
			// A new ToggleSwitch is built on every bind, on for action 1 and off otherwise, and
			// its listener is given this row's action.
			ToggleSwitch toggle = new ToggleSwitch(this, holder.toggleView, currAction.getAction() == 1, 1,
					new SceneActionEditListener(this, currAction));

			toggle.setColors(getResources().getColor(R.color.scene_toggle_text_focus),
					getResources().getColor(R.color.scene_toggle_text_blur), R.color.scene_toggle_focus,
					R.color.scene_toggle_blur);
			// 设置长按点击事件
			holder.toggleView.setOnLongClickListener(new SceneActionLongPressListener2(this, currAction));

			holder.actionName.setVisibility(View.VISIBLE);
			holder.actionName.setText(currAction.getActionName());
			// 隐藏滑竿
			holder.actionHint.setVisibility(View.GONE);
			holder.actionLabel.setVisibility(View.GONE);
			holder.seekBar.setVisibility(View.GONE);

			// 点击事件
			holder.timeLayout.setOnClickListener(new SceneActionDetailListener(this, currAction));
			// Both row listeners are replaced on every bind, so a recycled row always acts on the
			// action it now shows.
			holder.timeLayout.setOnLongClickListener(new SceneActionLongPressMenuListener(this, currAction));

		}

		return v;

	}

	/**
	 * 获取情景设置器的视图<br/>
	 * 生成一个显示开关的界面<br/>
	 * 
	 * @param currAction
	 * @param posi
	 * @param convertView
	 * @param parent
	 * @return
	 */
	public View getDeviceView(ProfilesAction currAction, int posi, View convertView, ViewGroup parent) {

		ActionItemHolder holder = new ActionItemHolder();
		View v = null;

		if (convertView == null) {

			v = inflater.inflate(R.layout.app_scene_action_item2, null);
			holder.icon = (ImageView) v.findViewById(R.id.ico);
			holder.iconBackground = (FrameLayout) v.findViewById(R.id.bg_ico);

			holder.toggleView = (LinearLayout) v.findViewById(R.id.toggleView);
			holder.nameText = (TextView) v.findViewById(R.id.name);
			holder.serialText = (TextView) v.findViewById(R.id.txt_sn);// 用于显示序列号
			holder.actionName = (TextView) v.findViewById(R.id.action_name);
			holder.actionLabel = (TextView) v.findViewById(R.id.action_name_label);
			holder.actionHint = (TextView) v.findViewById(R.id.action_name_hint);
			holder.relativeTime = (TextView) v.findViewById(R.id.relative_time);
			holder.seekBar = (SeekBar) v.findViewById(R.id.seetBar);// 滑竿
			holder.timeLayout = (LinearLayout) v.findViewById(R.id.layout_time);

			v.setTag(holder);

		} else {

			v = convertView;
			holder = (ActionItemHolder) v.getTag();

		}

		// The serial label is filled first; for types 80–82 it is overwritten further down.
		if (currAction != null) {
			DeviceManager.showSerialNumber(holder.serialText, currAction.getSerialNumber());// 显示序列号
			holder.nameText.setText(nullToEmpty(currAction.getDeviceName()));// 设定动作的名称
			holder.relativeTime.setText(currAction.getRelativeTime() + "");
			holder.actionName.setSingleLine(true);

			// Icons by type: 1/7/10, 2/8/11 and 3/9/12 share three switch icons, 89 and 90 have
			// their own, and all other types use ViewUtil.getIconDrawable.
			if (currAction.getDeviceType() == 1
					|| currAction.getDeviceType() == 7
					|| currAction.getDeviceType() == 10) {
				holder.icon.setImageResource(R.drawable.ic_switch_1);// 开关图标1设置

			} else if (currAction.getDeviceType() == 2
					|| currAction.getDeviceType() == 8
					|| currAction.getDeviceType() == 11) {
				holder.icon.setImageResource(R.drawable.ic_switch_2);// 开关图标2设置

			} else if (currAction.getDeviceType() == 3
					|| currAction.getDeviceType() == 9
					|| currAction.getDeviceType() == 12) {
				holder.icon.setImageResource(R.drawable.ic_switch_3);// 开关图标3设置

			} else if (currAction.getDeviceType() == 90) {
				holder.icon.setImageResource(R.drawable.ic_push_window);// 推窗图标设置

			} else if (currAction.getDeviceType() == 89) {
				holder.icon.setImageResource(R.drawable.ic_mechanical);// 机械图标设置

			} else {
				holder.icon.setImageDrawable(ViewUtil.getIconDrawable(this, currAction.getDeviceType()));// 其它的获取
			}

			// For 80–82 the serial label gets a prefixed text; a null serial number shows the
			// prefix alone.
			if (currAction.getDeviceType() == 80
					|| currAction.getDeviceType() == 81
					|| currAction.getDeviceType() == 82) {
				holder.serialText.setText("遥控转发设备序列号：" + (currAction.getSerialNumber() == null ? "" : currAction.getSerialNumber()));// 显示序列号
			}

			// 显示开关
			holder.toggleView.setVisibility(View.VISIBLE);

			// Types 89 and 90 treat any nonzero value as on, so 40 shows on; other types are on
			// only at exactly 1, so 2 shows off.
			boolean on_off = true;
			if (currAction.getDeviceType() == 89
					|| currAction.getDeviceType() == 90) {
				on_off = currAction.getAction() != 0;// 机械和推窗器：非0即为开
			} else {

				on_off = currAction.getAction() == 1;
			}

			ToggleSwitch toggle = new ToggleSwitch(this, holder.toggleView, on_off, 1,
					new SceneActionEditMenuListener(this, currAction));

			toggle.setColors(getResources().getColor(R.color.scene_toggle_text_focus),
					getResources().getColor(R.color.scene_toggle_text_blur), R.color.scene_toggle_focus,
					 R.color.scene_toggle_blur);
			// 设置长按点击事件
			holder.toggleView.setOnLongClickListener(new SceneActionLongPressTapListener(this, currAction));

			// Types 89 and 90 hide the action name; all other types show it.
			if (currAction.getDeviceType() == 90
					|| currAction.getDeviceType() == 89) {
				// 机械传动隐藏动作名称
				holder.actionName.setVisibility(View.GONE);
			} else {
				holder.actionName.setVisibility(View.VISIBLE);
				holder.actionName.setText(currAction.getActionName());
			}

			// 隐藏滑竿
			holder.actionHint.setVisibility(View.GONE);
			holder.actionLabel.setVisibility(View.GONE);
			holder.seekBar.setVisibility(View.GONE);

			// 点击事件
			holder.timeLayout.setOnClickListener(new SceneActionDetailMenuListener(this, currAction));
			holder.timeLayout.setOnLongClickListener(new ActionLongClickListener5(this,currAction));

		}

		return v;

	}

	/**
	 * 获取情景设置器的视图<br/>
	 * 生成一个显示安防传感器等的界面<br/>
	 * 
	 * @param currAction
	 * @param posi
	 * @param convertView
	 * @param parent
	 * @return
	 */
	public View getSensorView(ProfilesAction currAction, int posi, View convertView, ViewGroup parent) {

		ActionItemHolder holder = new ActionItemHolder();
		View v = null;

		if (convertView == null) {

			v = inflater.inflate(R.layout.app_scene_action_item2, null);
			holder.icon = (ImageView) v.findViewById(R.id.ico);
			holder.iconBackground = (FrameLayout) v.findViewById(R.id.bg_ico);

			holder.toggleView = (LinearLayout) v.findViewById(R.id.toggleView);
			holder.nameText = (TextView) v.findViewById(R.id.name);
			holder.serialText = (TextView) v.findViewById(R.id.txt_sn);// 用于显示序列号
			holder.actionName = (TextView) v.findViewById(R.id.action_name);
			holder.actionLabel = (TextView) v.findViewById(R.id.action_name_label);
			holder.actionHint = (TextView) v.findViewById(R.id.action_name_hint);
			holder.relativeTime = (TextView) v.findViewById(R.id.relative_time);
			holder.seekBar = (SeekBar) v.findViewById(R.id.seetBar);
			holder.timeLayout = (LinearLayout) v.findViewById(R.id.layout_time);

			v.setTag(holder);

		} else {

			v = convertView;
			holder = (ActionItemHolder) v.getTag();

		}

		if (currAction != null) {
			DeviceManager.showSerialNumber(holder.serialText, currAction.getSerialNumber());// 显示序列号
			holder.nameText.setText(nullToEmpty(currAction.getDeviceName()));
			holder.relativeTime.setText(currAction.getRelativeTime() + "");

			holder.icon.setImageDrawable(ViewUtil.getIconDrawable(this, currAction.getDeviceType()));

			byte steps = (byte) (currAction.getSteps() & 0xFF);

			// 显示开关
			holder.toggleView.setVisibility(View.VISIBLE);
			holder.actionName.setSingleLine(true);

			// On for action 1; the labels are replaced with the arm and disarm texts.
			ToggleSwitch toggle = new ToggleSwitch(this, holder.toggleView, currAction.getAction() == 1, 1,
					new ActionSwitchListener(this, currAction));
			toggle.setColors(getResources().getColor(R.color.scene_toggle_text_focus),
					getResources().getColor(R.color.scene_toggle_text_blur), R.color.scene_toggle_focus,
					R.color.scene_toggle_blur);
			toggle.setTexts("布防", "撤防");
			// 设置长按点击事件
			holder.toggleView.setOnLongClickListener(new ActionLongClickHandler(this, currAction));

			// Sensor rows show no action name, hint, label or slider; only the toggle carries the
			// state.
			holder.actionName.setVisibility(View.GONE);
			holder.actionHint.setVisibility(View.GONE);
			holder.actionLabel.setVisibility(View.GONE);
			holder.seekBar.setVisibility(View.GONE);

			holder.timeLayout.setOnClickListener(new ActionClickListener5(this,currAction));
			holder.timeLayout.setOnLongClickListener(new ProfileLongClickListener5(this,currAction));
		}

		return v;

	}

	/**
	 * 获取情景设置器的视图<br/>
	 * 生成一个显示家电的界面<br/>
	 * 
	 * @param currAction
	 * @param posi
	 * @param convertView
	 * @param parent
	 * @return
	 */
	public View getApplianceView(ProfilesAction currAction, int posi, View convertView, ViewGroup parent) {

		ActionItemHolder holder = new ActionItemHolder();
		View v = null;

		if (convertView == null) {

			v = inflater.inflate(R.layout.app_scene_action_item2, null);
			holder.icon = (ImageView) v.findViewById(R.id.ico);
			holder.iconBackground = (FrameLayout) v.findViewById(R.id.bg_ico);

			holder.toggleView = (LinearLayout) v.findViewById(R.id.toggleView);
			holder.nameText = (TextView) v.findViewById(R.id.name);
			holder.serialText = (TextView) v.findViewById(R.id.txt_sn);
			holder.actionName = (TextView) v.findViewById(R.id.action_name);
			holder.actionLabel = (TextView) v.findViewById(R.id.action_name_label);
			holder.actionHint = (TextView) v.findViewById(R.id.action_name_hint);
			holder.relativeTime = (TextView) v.findViewById(R.id.relative_time);
			holder.seekBar = (SeekBar) v.findViewById(R.id.seetBar);
			holder.timeLayout = (LinearLayout) v.findViewById(R.id.layout_time);

			v.setTag(holder);

		} else {

			v = convertView;
			holder = (ActionItemHolder) v.getTag();

		}

		if (currAction != null) {
			// Appliance rows hide the serial label and take their icon from the sub type rather
			// than the device type.
			holder.serialText.setVisibility(View.GONE);
			holder.nameText.setText(nullToEmpty(currAction.getDeviceName()));
			holder.relativeTime.setText(currAction.getRelativeTime() + "");

			holder.icon.setImageResource(ViewUtil.getIconResource(currAction.getSubType()));

			byte steps = (byte) (currAction.getSteps() & 0xFF);
			holder.actionName.setSingleLine(true);

			// 只有值为1时才显示开关
			if (steps == 1) {
				holder.toggleView.setVisibility(View.VISIBLE);
				System.out.println("==action.get_action()==0====" + (currAction.getAction() == 0));
				// Unlike the other rows, this toggle is on when action is 0: action 0 shows on and
				// action 1 shows off.
				ToggleSwitch toggle = new ToggleSwitch(this, holder.toggleView, currAction.getAction() == 0, 1,
						new ProfileSwitchListener(this, currAction));
				toggle.setColors(getResources().getColor(R.color.scene_toggle_text_focus),
						getResources().getColor(R.color.scene_toggle_text_blur), R.color.scene_toggle_focus,
						R.color.scene_toggle_blur);
				holder.toggleView.setOnLongClickListener(new ProfileLongClickHandler(this, currAction));
			} else {
				// With steps other than 1 the toggle is hidden and only the action name describes
				// the state.
				holder.toggleView.setVisibility(View.GONE);
			}

			Log.println("=get_outlet_view===action==" + currAction.getAction() + "===id===" + currAction.getId());

			holder.actionName.setVisibility(View.VISIBLE);
			holder.actionName.setText(currAction.getActionName() + "");
			holder.actionHint.setVisibility(View.GONE);
			holder.actionLabel.setVisibility(View.GONE);
			holder.seekBar.setVisibility(View.GONE);

			holder.timeLayout.setOnClickListener(new ProfileClickListener(this, currAction));
			holder.timeLayout.setOnLongClickListener(new SceneLongClickListener2(this, currAction));
		}

		return v;

	}

	/**
	 * 获取情景设置器的视图<br/>
	 * 生成一个显示插座等的界面<br/>
	 * 
	 * @param currAction
	 * @param posi
	 * @param convertView
	 * @param parent
	 * @return
	 */
	public View getOutletView(ProfilesAction currAction, int posi, View convertView, ViewGroup parent) {

		ActionItemHolder holder = new ActionItemHolder();
		View v = null;

		if (convertView == null) {

			v = inflater.inflate(R.layout.app_scene_action_item2, null);
			holder.icon = (ImageView) v.findViewById(R.id.ico);
			holder.iconBackground = (FrameLayout) v.findViewById(R.id.bg_ico);

			holder.toggleView = (LinearLayout) v.findViewById(R.id.toggleView);
			holder.nameText = (TextView) v.findViewById(R.id.name);
			holder.serialText = (TextView) v.findViewById(R.id.txt_sn);// 用于显示序列号
			holder.actionName = (TextView) v.findViewById(R.id.action_name);
			holder.actionLabel = (TextView) v.findViewById(R.id.action_name_label);
			holder.actionHint = (TextView) v.findViewById(R.id.action_name_hint);
			holder.relativeTime = (TextView) v.findViewById(R.id.relative_time);
			holder.seekBar = (SeekBar) v.findViewById(R.id.seetBar);
			holder.timeLayout = (LinearLayout) v.findViewById(R.id.layout_time);

			v.setTag(holder);

		} else {

			v = convertView;
			holder = (ActionItemHolder) v.getTag();

		}

		if (currAction != null) {
			DeviceManager.showSerialNumber(holder.serialText, currAction.getSerialNumber());// 显示序列号
			holder.nameText.setText(nullToEmpty(currAction.getDeviceName()));
			holder.relativeTime.setText(currAction.getRelativeTime() + "");

			// Every type routed here shares the single outlet icon.
			holder.icon.setImageResource(R.drawable.ic_main_outlet);

			// 显示开关
			holder.toggleView.setVisibility(View.VISIBLE);

			Log.println("=get_outlet_view===action==" + currAction.getAction() + "===id===" + currAction.getId());

			holder.actionName.setVisibility(View.VISIBLE);
			holder.actionName.setText(currAction.getActionName() + "");
			// 隐藏滑竿
			holder.actionHint.setVisibility(View.GONE);
			holder.actionLabel.setVisibility(View.GONE);
			holder.seekBar.setVisibility(View.GONE);

			holder.actionName.setSingleLine(true);

			// On for action 1, off for any other value.
			ToggleSwitch toggle = new ToggleSwitch(this, holder.toggleView, currAction.getAction() == 1, 1,
					new SceneSwitchListener(this,currAction));
			toggle.setColors(getResources().getColor(R.color.scene_toggle_text_focus),
					getResources().getColor(R.color.scene_toggle_text_blur), R.color.scene_toggle_focus,
					 R.color.scene_toggle_blur);
			// 设置长按点击事件
			holder.toggleView.setOnLongClickListener(new SceneActionLongClickListener(this,currAction));

			// 条目的点击事件
			holder.timeLayout.setOnClickListener(new SceneActionClickListener(this,currAction));

			holder.timeLayout.setOnLongClickListener(new SceneActionLongPressListener(this,currAction));
		}

		return v;

	}

	/**
	 * 生成滑动条的View
	 * 
	 * @param currAction
	 * @param posi
	 * @param convertView
	 * @param parent
	 * @return
	 */
	public View getSeekBarView(ProfilesAction currAction, int posi, View convertView, ViewGroup parent) {

		ActionItemHolder holder = new ActionItemHolder();
		View v = null;

		if (convertView == null) {

			v = inflater.inflate(R.layout.app_scene_action_item2, null);
			holder.icon = (ImageView) v.findViewById(R.id.ico);
			holder.iconBackground = (FrameLayout) v.findViewById(R.id.bg_ico);

			holder.toggleView = (LinearLayout) v.findViewById(R.id.toggleView);
			holder.nameText = (TextView) v.findViewById(R.id.name);
			holder.serialText = (TextView) v.findViewById(R.id.txt_sn);// 用于显示序列号
			holder.actionName = (TextView) v.findViewById(R.id.action_name);
			holder.actionLabel = (TextView) v.findViewById(R.id.action_name_label);
			holder.actionHint = (TextView) v.findViewById(R.id.action_name_hint);
			holder.relativeTime = (TextView) v.findViewById(R.id.relative_time);
			holder.seekBar = (SeekBar) v.findViewById(R.id.seetBar);
			holder.timeLayout = (LinearLayout) v.findViewById(R.id.layout_time);

			v.setTag(holder);

		} else {

			v = convertView;
			holder = (ActionItemHolder) v.getTag();

		}// 绑定相关数据

		if (currAction != null) {

			DeviceManager.showSerialNumber(holder.serialText, currAction.getSerialNumber());// 显示序列号
			holder.nameText.setText(nullToEmpty(currAction.getDeviceName()));
			holder.relativeTime.setText(currAction.getRelativeTime() + "");

			holder.icon.setImageDrawable(ViewUtil.getIconDrawable(this, currAction.getDeviceType()));

			holder.toggleView.setVisibility(View.GONE);

			 Log.println("====action=="+currAction.getAction()+"===id==="+currAction.getId());

			holder.actionName.setVisibility(View.VISIBLE);
			// act is captured before the type-89 rounding below changes currAction, and
			// SeekBarActionListener receives both.
			ProfilesAction act = currAction.copy();

			// The type is compared as an unsigned byte. For 225 and 226, sub type 100 or 101 shows
			// motion detection off or on; any other sub type shows horizontal and vertical angles
			// on two lines, such as 30° and 15°.
			if ((currAction.getDeviceType() & 0xFF) == 225 
					|| (currAction.getDeviceType() & 0xFF) == 226) {

				holder.seekBar.setVisibility(View.GONE);
				holder.actionLabel.setVisibility(View.GONE);
				holder.actionHint.setVisibility(View.GONE);
				holder.actionName.setSingleLine(false);
				if (currAction.getSubType() == 100 || currAction.getSubType() == 101) {
					holder.actionName.setText("移动侦测：" + (currAction.getSubType() == 100 ? "关" : "开"));
				} else {
					holder.actionName.setText("水平：" + currAction.getAction() + "°" + "\n" + "垂直：" + currAction.getVerticalValue() + "°");
				}

			} else if(currAction.getDeviceType()==91){//扫地机器人不显示进度条

				// Type 91 shows only its action name, or an empty string when that is null.
				holder.seekBar.setVisibility(View.GONE);
				holder.actionLabel.setVisibility(View.GONE);
				holder.actionHint.setVisibility(View.GONE);
				holder.actionName.setSingleLine(true);
				holder.actionName.setText(currAction.getActionName()==null?"":currAction.getActionName());

			} else {

				holder.actionName.setSingleLine(true);

				holder.seekBar.setVisibility(View.VISIBLE);

				holder.actionName.setText(currAction.getAction() + "");

				holder.actionHint.setVisibility(View.VISIBLE);

				holder.actionLabel.setVisibility(View.VISIBLE);
				holder.actionLabel.setText(getString(R.string.open) + "：");

				// The old listener is removed and the new one attached before setProgress, so the
				// new listener is the one told about the programmatic progress change.
				holder.seekBar.setOnSeekBarChangeListener(null);
				holder.seekBar.setOnSeekBarChangeListener(new SeekBarActionListener(this,currAction, act, holder.actionName));
				// The 0–100 range matches the clamp applyValue uses for types 89 and 90.
				holder.seekBar.setMax(100);

				if (currAction.getDeviceType() == 89) {

					// 机械的值按20的档位取整
					System.out.println("==action.get_action()==" + currAction.getAction());
					// Type 89 is rounded to the nearest step of 20 on currAction itself, so the
					// stored value changes when the row is drawn: 45 becomes 40, 50 becomes 60, 95
					// becomes 100.
					if (currAction.getAction() < 10) {
						currAction.setAction(0);
					} else if (currAction.getAction() < 30) {
						currAction.setAction(20);
					} else if (currAction.getAction() < 50) {
						currAction.setAction(40);
					} else if (currAction.getAction() < 70) {
						currAction.setAction(60);
					} else if (currAction.getAction() < 90) {
						currAction.setAction(80);
					} else {
						currAction.setAction(100);
					}

				}

				holder.seekBar.setProgress(currAction.getAction());
				// A touch listener left from a recycled row is cleared; only types other than 89
				// and 90 get SeekBarTouchListener.
				holder.seekBar.setOnTouchListener(null);

				if (!(currAction.getDeviceType() == 89
						|| currAction.getDeviceType() == 90)) {

					holder.seekBar.setOnTouchListener(new SeekBarTouchListener(this,currAction));
				}

			}

			// Tap and long-press listeners are attached for all three slider-row variants.
			holder.timeLayout.setOnClickListener(new ActionClickListener(this,currAction));
			holder.timeLayout.setOnLongClickListener(new ActionLongClickListener(this,currAction));

		}

		return v;

	}//生成滑动条的View

	/**
	 * 取消定时器
	 */
	public void cancelTimer() {

		// Cancelling keeps the reference; a cancelled Timer cannot schedule again, which is why
		// scheduleTimeout always creates a new one.
		if (timer != null) {
			timer.cancel();
		}

	}

	/**
	 * 安排一个延时的提交
	 * 
	 * @param action
	 */
	public void scheduleTimeout(ProfilesAction action) {

		// Each call cancels the previous timer, so only the last action given within 1200 ms
		// reaches ActionDelayTask. That task runs on the Timer's own background thread, not the UI
		// thread.
		cancelTimer();
		timer = new Timer();
		timer.schedule(new ActionDelayTask(this,action), 1200L);

	}

	/**
	 * 提交改动的动作
	 * 
	 * @param action
	 * @param act
	 * @param type_id
	 *            修改类型
	 */
	public void submitChange(ProfilesAction action, ProfilesAction act, int type_id) {

		// With a null act nothing happens, including the controller call.
		if (act != null) {

			// cur maps the device type to the tab index used by onViewClick; types not listed,
			// such as 0 and 33–35, leave it at 0. Example: type 66 maps to 3, the outlet tab.
			int cur = 0;
			// 根据设备类型确定所在的页
			switch (act.getDeviceType()) {
			case 1:
			case 2:
			case 3:
			case 4:
			case 5:
			case 6:
			case 7:
			case 8:
			case 9:
			case 10:
			case 11:
			case 12:
			case 80://红外转发
			case 81:
			case 82:
				cur = 2;
				break;
			case 49:
				cur = 1;
				break;
			case 51:
				cur = 9;
				break;
			case 57:
				cur = 10;
				break;
			case 65:
			case 66:
			case 67:
			case 68:
			case 69:
			case 70:
			case 71:
			case 72:
				cur = 3;
				break;
			case 89:
				cur = 6;
				break;
			case 90:
				cur = 7;
				break;
			case 91:
				cur = 8;
				break;
			case 225:
			case 226:
				cur = 5;
				break;
			default:
				break;
			}

			// The visible list is refreshed only when the action belongs to the current page; the
			// change goes to the controller either way.
			if (currentPage == cur && actionAdapter != null) {

				actionAdapter.notifyDataSetChanged();
			}

			sceneController.changeAction(action, act, type_id);

		}

	}

	/**
	 * 显示时间输入对话框
	 * 
	 * @param action
	 *            动作
	 * @param type_id
	 *            更改类型
	 */
	public void showTimeInputDialog(final ProfilesAction action, final int type_id) {

		// Any open dialog is dismissed before dialogBuilder and promptDialog are replaced.
		this.dismissDialog();

		dialogBuilder = new AlertDialog.Builder(this);
		View view = inflater.inflate(R.layout.app_room_add_or_change_info, null);
		dialogBuilder.setView(view);
		final EditText name = (EditText) view.findViewById(R.id.name);
		final TextView errorText = (TextView) view.findViewById(R.id.err);
		TextView txtTitle = (TextView) view.findViewById(R.id.title);
		TextView textHint = (TextView) view.findViewById(R.id.input_hint);
		Button btnCancel = (Button) view.findViewById(R.id.cancel);
		Button btnSure = (Button) view.findViewById(R.id.sure);

		txtTitle.setText("请输入时间");
		textHint.setText("请输入1-5个数字");
		// A digits-only keyboard plus TimeValueInputFilter; the hint asks for one to five digits.
		name.setInputType(InputType.TYPE_CLASS_NUMBER);
		errorText.setVisibility(View.GONE);

		name.setFilters(new InputFilter[] { new TimeValueInputFilter(this) });

		// type_id chooses the value that is prefilled: 0 relative time, 1 sub type, 2 steps; any
		// other value leaves the box empty.
		switch (type_id) {
		case 0:
			name.setText(action.getRelativeTime() + "");
			break;

		case 1:
			name.setText(action.getSubType() + "");
			break;
		case 2:
			name.setText(action.getSteps() + "");
			break;
		default:
			break;
		}

		btnCancel.setOnClickListener(new ConfirmInputClickListener(this,name));

		// 设置确定点击事件
		btnSure.setOnClickListener(new ActionValueConfirmListener(this,name, errorText, action, type_id));

		// Not cancelable, so the dialog closes only through its own buttons.
		dialogBuilder.setCancelable(false);
		promptDialog = dialogBuilder.create();
		promptDialog.show();

	}

	/**
	 * 确认删除
	 * 
	 * @param action
	 */
	public void confirmDelete(final ProfilesAction action) {

		// ActionToggleCallback receives the action along with the user's answer.
		showDialog(getString(R.string.router_mac_warn_delete), new ActionToggleCallback(this,action));

	}

	/**
	 * 对空的字符串处理
	 * 
	 * @param str
	 * @return
	 */
	public String nullToEmpty(String str) {

		String newStr = null;

		// Null, and any text that reads null ignoring case and surrounding spaces, become empty;
		// other text is returned untrimmed. Example: " NULL " gives "", while " Lamp " stays "
		// Lamp ".
		if (str == null) {
			newStr = "";
		} else {

			String temp = str.trim().toLowerCase();

			if (temp.equals("null")) {

				newStr = "";
			} else {

				newStr = str;
			}

		}

		return newStr;
	}

}
