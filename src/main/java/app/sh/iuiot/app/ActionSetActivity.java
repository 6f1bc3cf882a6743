/*
 * Shows the actions of one profile, read from the profiles_id extra, split across nine
 * device-category tabs, each backed by its own list in actionsByPage keyed by tab index 0 to 8.
 * ActionListManager is built with the profile id and dataListener and loads the actions. List
 * results arrive in onListEvent, which appends each page's list and repaints only when that page
 * is the visible one. Tab clicks go through selectTab, which moves the focus marker and redraws
 * the single shared ActionAdapter, whose methods always read the list of currentPage. The
 * operation button opens a picker for the current tab's device kind, showActionMenu builds a
 * one-entry delete popup, and onDestroy releases the loader and the listener registrations made in
 * bindClickListeners.
 */
package app.sh.iuiot.app;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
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
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.SeekBar;
import android.widget.TextView;

import app.sh.iuiot.R;
import app.sh.iuiot.ZZGX2;
import app.sh.iuiot.adapter.ListBinder;
import app.sh.iuiot.adapter.ListCallback;
import app.sh.iuiot.control.MainService;
import app.sh.iuiot.control.ZZGXApplication;
import app.sh.iuiot.custom.ResultCallback;
import app.sh.iuiot.custom.smarthome.OperationPopup;
import app.sh.iuiot.smarthome.model.table.ProfilesAction;
import app.sh.iuiot.utils.Log;
import app.sh.iuiot.utils.Utils;
import app.sh.iuiot.utils.ViewUtil;

import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.util.ArrayList;
import java.util.HashMap;

/** 
 * 动作列表  activity  
 * @ClassName: ActionSetActivity  
 */
public class ActionSetActivity extends BaseActivity {
	RelativeLayout container;

	ScrollView scrollView;

	/**
	 * One label per category tab; their order on screen is fixed by the layout, while the page
	 * index each maps to is fixed in onViewClick.
	 */
	TextView applianceTab;
	TextView doorTab;
	TextView lightTab;
	TextView outletTab;
	TextView curtainTab;
	TextView mechanicalTab;
	TextView pushWindowTab;
	TextView ipcTab;
	TextView sweeperTab;
	/**
	 * The tab currently drawn in the focus colour; selectTab resets its colour before pointing it
	 * at the newly chosen tab.
	 */
	TextView selectedTab;
	/**焦点图标*/
	ImageView focusIcon;
	LayoutInflater inflater;

	int lastPage;

	/**
	 * Profile whose actions are listed. It is -1 when the intent lacks the extra, and stays 0 if
	 * there is no intent at all.
	 */
	int profilesId;
	/**当前页索引*/
	int currentPage = 0;

	PullToRefreshListView pullRefreshList;

	ListView list;

	ActionAdapter adapter;
	ActionListManager actionLoader;
	/**按类型分页的动作列表*/
	HashMap<Integer, ArrayList<ProfilesAction>> actionsByPage;

	protected ResultCallback dialogCallback = new ActionSetCallback(this);
	protected View.OnClickListener tabClickListener = new ActionSetClickListener(this);
	
	/**
	 * Handed to ActionListManager in initViews, so the loader reports back through this activity's
	 * ActionSetListener.
	 */
	ActionListener dataListener = new ActionSetListener(this);
	
	Handler actionSetHandler;

	/**当前获取数据的页是否成功*/
	boolean dataLoaded;

	int errorCode;
	String errorMessage;
	OperationPopup operationPopup;
	ListCallback menuListener = new ActionSetListCallback(this);
	ListBinder deleteMenu;
	ProfilesAction selectedAction;
	
	/**
	 * Number of category pages; onListEvent ignores page indexes outside 0 to pageCount-1.
	 */
	final int pageCount = 9;
	
	final byte requestCode =101;
	/**
	 * itemWidth is one fifth of the screen width, so the strip of nine tabs is wider than the
	 * screen and about five tabs fit at once.
	 */
	int screenWidth,itemWidth;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Reads profilesId before super.onCreate, so the id is already set for anything the base
		// class's onCreate triggers.
		loadIntentData();
		super.onCreate(savedInstanceState);
	}
	/**
	 * 获取页面传递数据
	 */
	public void loadIntentData(){
		Intent intent = getIntent();
		if(intent!=null){
			profilesId = intent.getIntExtra("profiles_id",-1);
		}
		// Writes an entry-to-screen record through the app's Log helper, paired with the exit
		// record written in onBack.
		Log.record(getApplicationContext(),ActionSetActivity.class.getName(),"动作列表界面","进入动作列表界面",null);
	}

	@Override
	public void initData() {
		// The layout must be set before initViews, because every findViewById there looks up views
		// in it.
		setContentView(R.layout.app_action_set_activity);
		setNetworkBarEnabled(true);
		initViews();
	}

	@Override
	public void initViews() {
		super.initViews();
		// Sets up the list before the tabs, so list is ready when onNetworkReady leads on to the
		// load and the adapter later attaches to it.
		initListView();
		titleName.setText(R.string.action_lists);
		container = (RelativeLayout) findViewById(R.id.container);

		applianceTab = (TextView)findViewById(R.id.appliance);
		doorTab = (TextView)findViewById(R.id.door);
		lightTab = (TextView)findViewById(R.id.light);
		outletTab = (TextView)findViewById(R.id.outlet);
		curtainTab = (TextView)findViewById(R.id.curtain_item);
		mechanicalTab = (TextView)findViewById(R.id.mechanical_item);
		pushWindowTab = (TextView)findViewById(R.id.push_window_item);
		ipcTab = (TextView)findViewById(R.id.ipc_item);
		sweeperTab = (TextView)findViewById(R.id.sweeper_item);
		
		focusIcon = (ImageView)findViewById(R.id.ic_scene_type_focus);
		
		// The screen always opens on page 0, the appliance tab, matching the first case of
		// onViewClick and openAddAction.
		selectedTab = applianceTab;
		currentPage = 0;

		selectedTab.setTextColor(getResources().getColor(R.color.scene_toggle_focus));
		// The loader must exist before onNetworkReady, since that calls onRouterFailed, which
		// calls actionLoader.loadActions.
		actionLoader = new ActionListManager(this,profilesId,dataListener);
		inflater = LayoutInflater.from(this);
		onNetworkReady();
		bindClickListeners();
	}

	public void initListView(){
		pullRefreshList = (PullToRefreshListView) findViewById(R.id.listView);
		pullRefreshList.d(true);
		// Pull-to-refresh events go to ActionSetRefreshListener; list below is the plain ListView
		// wrapped by the pull-to-refresh widget.
		pullRefreshList.a(new ActionSetRefreshListener(this));
		list = pullRefreshList.f();
		list.setDividerHeight(0);
		list.setFadingEdgeLength(0);
		list.setFastScrollEnabled(false);
		list.setHeaderDividersEnabled(false);
		list.setVerticalFadingEdgeEnabled(false);
	}

	/**
	 * 显示加载并获取动作列表
	 */
	@Override
	public void onRouterFailed() {
		showLoading(getString(R.string.router_loading_label));
		// Every (re)load goes through here: from onNetworkReady at start-up and from
		// onNetworkConnected while dataLoaded is false.
		actionLoader.loadActions();
	}
	/**
	 * 刷新界面显示
	 */
	@Override
	public void onNetworkReady(){
		// onRouterFailed is what shows the loading text and starts the load; actionSetHandler is created
		// only after that call returns.
		onRouterFailed();
		actionSetHandler = new ActionSetHandler(this);
	}

	@Override
	public void bindClickListeners() {
		registerReceivers();
		// Both registrations use the class name as key; onDestroy removes them with the same key,
		// so the key must stay identical in both places.
		MainService.addListener(ActionSetActivity.class.getName(),this);
		((ZZGXApplication) getApplication()).putListener(ActionSetActivity.class.getName(), this);
		// One listener serves the back title, the operation button and all nine tabs; onViewClick
		// tells them apart by view id.
		backTitle.setOnClickListener(tabClickListener);
		operationBtn.setOnClickListener(tabClickListener);

		applianceTab.setOnClickListener(tabClickListener);
		doorTab.setOnClickListener(tabClickListener);
		lightTab.setOnClickListener(tabClickListener);
		outletTab.setOnClickListener(tabClickListener);
		curtainTab.setOnClickListener(tabClickListener);
		mechanicalTab.setOnClickListener(tabClickListener);
		pushWindowTab.setOnClickListener(tabClickListener);
		ipcTab.setOnClickListener(tabClickListener);
		sweeperTab.setOnClickListener(tabClickListener);
		
		screenWidth = ViewUtil.getScreenWidth(this);
		// Integer division already truncates, e.g. a 1080-pixel screen gives itemWidth 216.
		itemWidth = (int)Math.floor(screenWidth/5);
		RelativeLayout.LayoutParams applianceParams = (RelativeLayout.LayoutParams) applianceTab.getLayoutParams();
		applianceParams.width = itemWidth;
		applianceTab.setLayoutParams(applianceParams);
		
		RelativeLayout.LayoutParams doorParams = (RelativeLayout.LayoutParams) doorTab.getLayoutParams();
		doorParams.width = itemWidth;
		doorTab.setLayoutParams(doorParams);
		
		RelativeLayout.LayoutParams lightParams = (RelativeLayout.LayoutParams) lightTab.getLayoutParams();
		lightParams.width = itemWidth;
		lightTab.setLayoutParams(lightParams);
		
		RelativeLayout.LayoutParams curtainParams = (RelativeLayout.LayoutParams) curtainTab.getLayoutParams();
		curtainParams.width = itemWidth;
		curtainTab.setLayoutParams(curtainParams);
		RelativeLayout.LayoutParams outletParams = (RelativeLayout.LayoutParams) outletTab.getLayoutParams();
		outletParams.width = itemWidth;
		outletTab.setLayoutParams(outletParams);
		
		RelativeLayout.LayoutParams mechanicalParams = (RelativeLayout.LayoutParams) mechanicalTab.getLayoutParams();
		mechanicalParams.width = itemWidth;
		mechanicalTab.setLayoutParams(mechanicalParams);
		
		RelativeLayout.LayoutParams pushWindowParams = (RelativeLayout.LayoutParams) pushWindowTab.getLayoutParams();
		pushWindowParams.width = itemWidth;
		pushWindowTab.setLayoutParams(pushWindowParams);
		
		RelativeLayout.LayoutParams ipcParams = (RelativeLayout.LayoutParams) ipcTab.getLayoutParams();
		ipcParams.width = itemWidth;
		ipcTab.setLayoutParams(ipcParams);
		
		RelativeLayout.LayoutParams sweeperParams = (RelativeLayout.LayoutParams) sweeperTab.getLayoutParams();
		sweeperParams.width = itemWidth;
		sweeperTab.setLayoutParams(sweeperParams);
		
		RelativeLayout outer = (RelativeLayout) findViewById(R.id.layout_scene_type_focus);
		android.widget.LinearLayout.LayoutParams outerParams = (android.widget.LinearLayout.LayoutParams) outer.getLayoutParams();
		// The container of the focus marker spans all nine tabs, e.g. 9 × 216 = 1944 pixels, so
		// the marker can slide under any tab.
		outerParams.width = 9*itemWidth;
		outer.setLayoutParams(outerParams);
		RelativeLayout.LayoutParams focusParams = (RelativeLayout.LayoutParams) focusIcon.getLayoutParams();
		// The marker is exactly one tab wide, so moveFocusIcon can place it with leftMargin = page
		// × itemWidth.
		focusParams.width = itemWidth;
		focusIcon.setLayoutParams(focusParams);
		
	}

	/**
	 * 显示数据
	 * @param _status
	 * @param result
	 * @param lists
	 */
	@Override
	public void onListEvent(int _status,int result,ArrayList<?> lists) {
		// A null list is ignored entirely, so such an event changes neither the stored pages nor
		// the screen.
		if(lists!=null){
			
			Log.debug("===get_transmit_data===status_type===" + _status+ "===status=="+result);
			switch (_status) {
			// Only status 2 is handled: result carries the page index the list belongs to, and it
			// is accepted only when 0 ≤ result < 9 and the map already exists.
			case 2:
				if(result>=0 && result<pageCount && (actionsByPage!=null)){
					actionLoader.setBusy(true);
					@SuppressWarnings("unchecked")
					ArrayList<ProfilesAction> itemLists  = (ArrayList<ProfilesAction>) lists;
					ArrayList<ProfilesAction> oldList = actionsByPage.get(result);
					// Later batches for the same page are appended, not swapped in, so repeated
					// events for page 3 grow its list rather than replace it.
					if(oldList!=null){
						oldList.addAll(itemLists);
					}else{
						actionsByPage.put(result, itemLists);
					}
					Log.debug("=currPage=="+ currentPage +"=lists.get(_status)===" + actionsByPage.get(result)+"===size==="+actionsByPage.get(result).size());
					// Data for a page that is not shown is stored silently and only becomes
					// visible when selectTab switches to it.
					if(result == currentPage) {
						if(actionsByPage.get(result) != null && actionsByPage.get(result).size()>0){
							container.setVisibility(View.VISIBLE);
							hidePageInfo();
							if(adapter!=null){
								adapter.notifyDataSetChanged();
							}
						}else{
							//当前类型无数据
							showPageInfo(getString(R.string.request_no_data),0);
							container.setVisibility(View.GONE);
						}
					}
				}
				break;
			default:
				break;
			}
		}
	}
	/**
	 *接收广播消息 
	 */
	
	@Override
	public void registerReceivers(){
		IntentFilter filter = new IntentFilter();
		// The four broadcast actions are handled by BaseReceiver; registration happens once, from
		// bindClickListeners.
		filter.addAction("app.sh.iuiot.action_router_response");
		filter.addAction("app.sh.iuiot.zzgx.action_network_connected");
		filter.addAction("app.sh.iuiot.zzgx.action_network_disconnected");
		filter.addAction("app.sh.iuiot.zzgx.action_scene_edit");
		receiver = new BaseReceiver();
		registerReceiver(receiver, filter);
	}

	/**
	 * 滚动焦点图标
	 */
	public void moveFocusIcon(){
		RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) focusIcon.getLayoutParams();
		// Example: currentPage 3 with itemWidth 216 places the marker at leftMargin 648, under the
		// fourth tab.
		layoutParams.leftMargin = currentPage*itemWidth;
		focusIcon.setLayoutParams(layoutParams);		
	}
	/**
	 * 刷新数据显示
	 */
	@Override
	public void onCreateHook(){
		//actionsByPage初始化
		if(actionsByPage == null){
			// Created lazily with room for the nine pages; onDestroy sets it back to null, after
			// which onListEvent drops status 2 data and selectTab shows an error.
			actionsByPage = new HashMap<Integer, ArrayList<ProfilesAction>>(9);
		}
		if(actionsByPage.get(currentPage) != null && actionsByPage.get(currentPage).size()>0){
			container.setVisibility(View.VISIBLE);
			hidePageInfo();
		}else{
			//当前类型无数据
			showPageInfo(getString(R.string.request_no_data),0);
			container.setVisibility(View.GONE);
		}
		// The adapter is built only once; later calls just notify it, because its methods read
		// actionsByPage and currentPage directly each time.
		if(adapter!=null){
			adapter.notifyDataSetChanged();
		}else{
			// The page argument is not stored; the adapter follows currentPage, so one adapter
			// serves every tab.
			adapter = new ActionAdapter(currentPage);
			list.setAdapter(adapter);
			list.setSelector(android.R.color.transparent);
			list.setDividerHeight(0);
			list.setOnItemLongClickListener(new ActionSetItemLongClickListener(this));
		}
	}
    public void dismissPopup(){
    	// Only one popup is kept at a time; showActionMenu and onDestroy both close the previous
    	// one through here.
    	if(operationPopup!=null){
    		operationPopup.dismiss();
    	}
    }
	public void showActionMenu(ProfilesAction item){
		dismissPopup();
		operationPopup = new OperationPopup(this,R.layout.smart_home_operation_list,R.id.listview); 
		// Keeps a copy of the long-pressed action in selectedAction, for use after the popup is
		// closed.
		selectedAction = item.copy();
		// Shows the popup at the bottom centre of page_box before its content is looked up, so
		// contentView is taken from the popup already shown.
		operationPopup.showAtLocation((View) findViewById(R.id.page_box), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0,0);
		View contentView = operationPopup.contentView;
		ListView  listView = (ListView) contentView.findViewById(R.id.listview);
		Button cancel= (Button) contentView.findViewById(R.id.cancel);

		cancel.setOnClickListener(new ActionSetSaveListener(this));
		// The menu holds a single entry, delete; menuListener receives the choice.
		ArrayList<String> values = new ArrayList<String>(1);
		values.add(getString(R.string.delete));
		deleteMenu = new ListBinder(this,listView, values, menuListener);
	}
	
	@Override
	public void onViewClick(View v) {
		switch (v.getId()) {
		case R.id.back_title:
			onBack();
			break;
		case R.id.appliance:
			// Tab to page mapping: appliance 0, door 1, light 2, outlet 3, curtain 4, ipc 5,
			// mechanical 6, push window 7, sweeper 8; the same indexes pick the intent in
			// openAddAction.
			selectTab(applianceTab,0);
			break;
		case R.id.door:
			selectTab(doorTab,1);
			break;
		case R.id.light:
			selectTab(lightTab,2);
			break;
		case R.id.outlet:
			selectTab(outletTab,3);
			break;
		case R.id.curtain_item:
			selectTab(curtainTab,4);
			break;
		case R.id.ipc_item:
			selectTab(ipcTab,5);
			break;
		case R.id.mechanical_item:
			selectTab(mechanicalTab,6);
			break;	
		case R.id.push_window_item:
			selectTab(pushWindowTab,7);
			break;
		case R.id.sweeper_item:
			selectTab(sweeperTab,8);
			break;	
		case R.id.operation_btn:
			openAddAction();
			break;	
		default:
			break;
		}

	}
	
	/**
	 * The chosen tab is recoloured first; everything else runs only when the index changes, so
	 * tapping the current tab does not redraw or move the marker.
	 */
	public void selectTab(TextView selected,int index){
		selected.setTextColor(getResources().getColor(R.color.scene_toggle_focus));
		if(currentPage!=index){
			selectedTab.setTextColor(getResources().getColor(R.color.text_color2));
			selectedTab = selected;
			currentPage = index;
			moveFocusIcon();
			boolean error = false;
			if(actionsByPage!=null){
				if(actionsByPage.get(currentPage) != null && actionsByPage.get(currentPage).size()>0){
					container.setVisibility(View.VISIBLE);
					hidePageInfo();
					if(adapter!=null){
						adapter.notifyDataSetChanged();
					}
				}else{
					//当前类型无数据
					showPageInfo(getString(R.string.request_no_data),0);
					container.setVisibility(View.GONE);
				}
			}else{
				error = true;
			}
			if(error){
				showError();
			}
		}

	}
    public void showError(){
    	container.setVisibility(View.GONE);
		// Error code 1 leaves the page blank with the list hidden. Codes below 100 (negatives too)
		// show a generic message in mode 2; 100 to 199 mark the data unloaded and show mode 1; 200
		// and up show errorMessage as it stands in mode 2.
		if (!(errorCode == 1)) {
			if (errorCode < 100) {
				showPageInfo("Error:" + errorCode + "," + getString(R.string.get_data_err), 2);
			} else if (errorCode < 200) {
				dataLoaded = false;
				if (TextUtils.isEmpty(errorMessage)) {
					// Example: errorCode 150 with an empty message becomes "Error:150," followed
					// by the network text; a message already set is kept.
					errorMessage = "Error:" + errorCode + "," + getString(R.string.network_not_so_good);
				}
				showPageInfo(errorMessage, 1);
			} else {
				showPageInfo(errorMessage, 2);
			}
		}
    }
	/**
	 * 打开动作选择界面
	 */
	public void openAddAction(){
		// Each case sends the profile id and this class's name as back_classname and uses request
		// code 1. Page 0 sets no target class or device extras, while pages 1 to 8 open
		// SelectMechanical with a title and a device_type byte.
		switch (currentPage) {
		case 0:
			//开启添加动作的activity
			Intent intent = new Intent();
			intent.putExtra("profiles_id", profilesId);
			intent.putExtra("back_classname", ActionSetActivity.class.getName());
			Utils.startIntentForResult(this,intent, 1);
			break;
		case 1:
			Intent door = new Intent();
			door.setClass(this, SelectMechanical.class);
			door.putExtra("device_name", getString(R.string.scene_door_action_lists));
			door.putExtra("device_type", (byte) 49);
			door.putExtra("back_classname", ActionSetActivity.class.getName());
			door.putExtra("profiles_id", profilesId);
			Utils.startIntentForResult(this,door, 1);
			break;
		case 2:
			Intent light = new Intent();
			light.setClass(this, SelectMechanical.class);
			light.putExtra("device_name",getString(R.string.scene_switch_action_lists));
			light.putExtra("device_type", (byte) 1);
			light.putExtra("back_classname", ActionSetActivity.class.getName());
			light.putExtra("profiles_id", profilesId);
			Utils.startIntentForResult(this,light, 1);
			break;
		case 3:
			Intent outlet = new Intent();
			outlet.setClass(this, SelectMechanical.class);
			outlet.putExtra("device_name",getString(R.string.scene_outlet_action_lists));
			outlet.putExtra("device_type", (byte) 65);
			outlet.putExtra("back_classname", ActionSetActivity.class.getName());
			outlet.putExtra("profiles_id", profilesId);
			Utils.startIntentForResult(this,outlet, 1);
			break;
		case 4:
			Intent curtain = new Intent();
			curtain.setClass(this, SelectMechanical.class);
			curtain.putExtra("device_name",getString(R.string.scene_curtain_action_lists));
			curtain.putExtra("device_type", (byte) 35);
			curtain.putExtra("back_classname", ActionSetActivity.class.getName());
			curtain.putExtra("profiles_id", profilesId);
			Utils.startIntentForResult(this,curtain, 1);
			break;
		case 5:
			Intent ipc = new Intent();
			ipc.setClass(this, SelectMechanical.class);
			ipc.putExtra("device_name",getString(R.string.scene_ipc_action_lists));
			ipc.putExtra("device_type", (byte) -31);
			ipc.putExtra("back_classname", ActionSetActivity.class.getName());
			ipc.putExtra("profiles_id", profilesId);
			Utils.startIntentForResult(this,ipc, 1);
			break;
		case 6:
			Intent mechanical = new Intent();
			mechanical.setClass(this, SelectMechanical.class);
			mechanical.putExtra("device_name",getString(R.string.scene_mechanical_action_lists));
			mechanical.putExtra("device_type", (byte) 89);
			mechanical.putExtra("back_classname", ActionSetActivity.class.getName());
			mechanical.putExtra("profiles_id", profilesId);
			Utils.startIntentForResult(this,mechanical, 1);
			break;
		case 7:
			Intent push_window = new Intent();
			push_window.setClass(this, SelectMechanical.class);
			push_window.putExtra("device_name",getString(R.string.scene_push_window_action_lists));
			push_window.putExtra("device_type", (byte) 90);
			push_window.putExtra("back_classname", ActionSetActivity.class.getName());
			push_window.putExtra("profiles_id", profilesId);
			Utils.startIntentForResult(this,push_window, 1);
			break;
		case 8:
			Intent sweeper = new Intent();
			sweeper.setClass(this, SelectMechanical.class);
			sweeper.putExtra("device_name",getString(R.string.scene_sweeper_lists));
			sweeper.putExtra("device_type", (byte) 91);
			sweeper.putExtra("back_classname", ActionSetActivity.class.getName());
			sweeper.putExtra("profiles_id", profilesId);
			Utils.startIntentForResult(this,sweeper, 1);
			break;	
		default:
			break;
		}

	}
	/**
	 * session 恢复，从新获取列表数据
	 * @param context
	 * @param intent
	 */
	@Override
	public void onNetworkConnected(Context context, Intent intent){
		super.onNetworkConnected(context, intent);
		// Reloads after a reconnect only if the last load failed with a 100-range code; otherwise
		// the lists already shown are kept.
		if(!dataLoaded){
			onRouterFailed();
		}
	}
	/**
	 * 动作列表刷新动作添加
	 */
	@Override
	public void onRetryAction() {
		// The retry button of the page-info view opens the add-action picker for the current tab
		// rather than reloading.
		openAddAction();
	}
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean ret = false;
		// Back is always consumed here and routed to onBack; other keys keep the default handling.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			onBack();
			ret = true;
		} else {
			ret = super.onKeyDown(keyCode, event);
		}
		return ret;
	}
	/**
	 * 退出当前activity
	 */
	@Override
	public void onBack() {
		Log.record(getApplicationContext(),ActionSetActivity.class.getName(),"动作列表界面","退出动作列表界面",null);
		// Leaving always opens ZZGX2 with request code 2 and then finishes this screen.
		Utils.startActivityForResult(this, ZZGX2.class, 2);
		finish();
	}
    
	@Override
	protected void onDestroy() {
		// Closes the popup before the rest of the teardown, so it is not left attached to a
		// destroyed activity.
		dismissPopup();
		if(actionLoader!=null){
			// The loader is released and the field nulled, so this activity no longer holds it.
			actionLoader.release();
			actionLoader = null;
		}
		MainService.removeListener(ActionSetActivity.class.getName());
		ZZGXApplication application = (ZZGXApplication) getApplication();
		if (application != null) {
			application.removeListener(ActionSetActivity.class.getName());
		}
		if(actionsByPage!=null){
			// The page lists are cleared and the map dropped, so the adapter's getCount returns 0
			// from now on.
			actionsByPage.clear();
		}
		actionsByPage = null;
		actionSetHandler = null;
		super.onDestroy();
	}
	public void confirmDelete(ProfilesAction action) {
		// Asks for confirmation; ProfileActionCallback receives the answer together with the
		// action to delete.
		showDialog(getString(R.string.router_mac_warn_delete),new ProfileActionCallback(this,action));//确定取消弹出框
	}	

	public String nullToEmpty(String raw) {
		if (raw == null) {
			return "";
		}
		// Also maps the text "null" in any case and with surrounding blanks to empty, e.g. " NULL
		// " gives ""; other strings come back untrimmed.
		if (raw.trim().toLowerCase().equals("null")) {
			return "";
		}
		return raw;
	}

	/**
	 * Callbacks ActionListManager is given through dataListener; ActionSetListener implements them
	 * for this activity.
	 */
	public interface ActionListener {
		public void onActionResult(int payload, String remarks, int actionId, Object data);

		public void onActionsLoaded(int code, String message, HashMap<Integer, ArrayList<ProfilesAction>> actions);

		public void onAllActionsSynced(HashMap<Integer, ArrayList<ProfilesAction>> actions);
		
		public void onActionDone(int code, String message, Object data);
		
		public void onError(String message);
		

	}
	class PopupHolder{
		Button cancelButton;
	}
	public class ActionAdapter extends BaseAdapter{

		final ActionSetActivity activity = ActionSetActivity.this;

		public ActionAdapter(int page) {

		}

		@Override
		public int getCount() {
			// Always sizes the list of the visible page; a page with no list yet counts as empty.
			return (actionsByPage != null&&actionsByPage.get(currentPage)!=null)? actionsByPage.get(currentPage).size() : 0;
		}

		@Override
		public Object getItem(int position) {
			// Returns null for a page with no list; a position past the end of an existing list
			// throws like ArrayList.get.
			return (actionsByPage != null&&actionsByPage.get(currentPage)!=null)?actionsByPage.get(currentPage).get(position):null;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// A fresh holder is made on every call but is replaced by the tagged one when a
			// recycled row is passed in.
			ViewHolder holder = new ViewHolder();
			if(convertView==null){
				convertView = inflater.inflate(R.layout.app_scene_action_item2, null);
				holder.icon = (ImageView)convertView.findViewById(R.id.ico);
				holder.toggleView = (LinearLayout)convertView.findViewById(R.id.toggleView);
				holder.name = (TextView)convertView.findViewById(R.id.name);
				holder.sn = (TextView)convertView.findViewById(R.id.txt_sn);
				holder.actionName =  (TextView)convertView.findViewById(R.id.action_name);
				holder.actionNameLabel =  (TextView)convertView.findViewById(R.id.action_name_label);
				holder.actionNameHint =  (TextView)convertView.findViewById(R.id.action_name_hint);
				holder.relativeTime = (TextView)convertView.findViewById(R.id.relative_time);
				holder.seekBar = (SeekBar)convertView.findViewById(R.id.seetBar);
				holder.timeLayout =  (LinearLayout)convertView.findViewById(R.id.layout_time);
				holder.actionLayout =  (LinearLayout)convertView.findViewById(R.id.layout_action);
				convertView.setTag(holder);
			}else{
				holder = (ViewHolder)convertView.getTag();
			}
			ProfilesAction item = (actionsByPage != null&&actionsByPage.get(currentPage)!=null)?actionsByPage.get(currentPage).get(position):null;
			// A null item leaves the row unchanged, keeping whatever a recycled view last showed.
			if(item!=null){
				holder.actionName.setSingleLine(true);
				DeviceManager.showSerialNumber(holder.sn, item.getSerialNumber());
				switch (item.getDeviceType()) {
				case 0:
					holder.sn.setVisibility(View.GONE);
					holder.name.setText(nullToEmpty(item.getDeviceName()));
					holder.icon.setImageResource(ViewUtil.getIconResource(item.getSubType()));
					holder.actionName.setText(item.getActionName()+"");
					// Compares only the low byte of the toggle mode with 1; here action value 0
					// shows ":开" and any other value ":关".
					if((byte)(item.getToggleMode() & 0xff) == 1){
						holder.actionNameHint.setVisibility(View.VISIBLE);
						if(item.getActionValue()==0){
							holder.actionNameHint.setText(":开");
						}else{
							holder.actionNameHint.setText(":关");
						}
					}else{
						holder.actionNameHint.setVisibility(View.GONE);
					}
					holder.actionLayout.setOnLongClickListener(new ActionLongClickListener2(this, item));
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
					holder.name.setText(nullToEmpty(item.getDeviceName()));
					// Types 1/7/10, 2/8/11 and 3/9/12 share the same icon in each group; 80 to 82
					// also replace the serial text set by showSerialNumber above.
					if(item.getDeviceType() == 1 || item.getDeviceType() == 7 || item.getDeviceType() == 10){
						holder.icon.setImageResource(R.drawable.ic_switch_1);
					}else if(item.getDeviceType() == 2 || item.getDeviceType() == 8 || item.getDeviceType() == 11){
						holder.icon.setImageResource(R.drawable.ic_switch_2);
					}else if(item.getDeviceType() == 3 || item.getDeviceType() == 9 || item.getDeviceType() == 12){
						holder.icon.setImageResource(R.drawable.ic_switch_3);
					}else if(item.getDeviceType() == 89){
						holder.icon.setImageResource(R.drawable.ic_mechanical);
					}else if(item.getDeviceType() == 80){
						holder.icon.setImageResource(R.drawable.ic_single_switch_1);
						holder.sn.setText("遥控转发设备序列号："+(item.getSerialNumber()==null?"":item.getSerialNumber()));
					}else if(item.getDeviceType() == 81){
						holder.icon.setImageResource(R.drawable.ic_single_switch_2);
						holder.sn.setText("遥控转发设备序列号："+(item.getSerialNumber()==null?"":item.getSerialNumber()));
					}else if(item.getDeviceType() == 82){
						holder.icon.setImageResource(R.drawable.ic_single_switch_3);
						holder.sn.setText("遥控转发设备序列号："+(item.getSerialNumber()==null?"":item.getSerialNumber()));
					}
					if(item.getDeviceType() == 89){
						if(item.getActionValue()>0){
							holder.actionName.setText("开");
						}else{
							holder.actionName.setText("关");
						}
					}else if(item.getActionValue()==1){
						holder.actionName.setText(item.getActionName()+":开");
					}else{
						holder.actionName.setText(item.getActionName()+":关");
					}
					holder.actionNameHint.setVisibility(View.GONE);
					holder.actionLayout.setOnLongClickListener(new ActionLongClickListener3(this, item));
					break;
				case 49:
					holder.name.setText(nullToEmpty(item.getDeviceName()));
					// Door rows also show the relative time; action value 1 reads 布防 and anything
					// else 撤防.
					holder.relativeTime.setText(item.getRelativeTime()+"");
					holder.icon.setImageResource(R.drawable.ic_door);
					if(item.getActionValue()==1){
						holder.actionName.setText("布防");
					}else{
						holder.actionName.setText("撤防");
					}
					holder.actionNameHint.setVisibility(View.GONE);
					holder.actionLayout.setOnLongClickListener(new ActionSetLongClickListener(this,item));
					break;
				case 65:
				case 66:
				case 67:
				case 68:
				case 69:
				case 70:
				case 71:
				case 72:
					holder.name.setText(nullToEmpty(item.getDeviceName()));
					holder.icon.setImageResource(R.drawable.ic_main_outlet);
					holder.actionNameHint.setVisibility(View.GONE);
					if(item.getActionValue()==1){
						holder.actionName.setText(item.getActionName()+":开");
					}else{
						holder.actionName.setText(item.getActionName()+":关");
					}				
					holder.actionLayout.setOnLongClickListener(new ProfilesActionLongClickListener(this,item));
					break;
				case 33:
				case 34:
				case 35:	
				case 89:
				case 90:
					holder.name.setText(nullToEmpty(item.getDeviceName()));
					holder.icon.setImageDrawable(ViewUtil.getIconDrawable(ActionSetActivity.this, item.getDeviceType()));
					// Shows the opening percentage, e.g. action value 60 gives "打开:60%".
					holder.actionName.setText("打开:"+item.getActionValue()+"%");
					holder.actionNameHint.setVisibility(View.GONE);
					holder.actionLayout.setOnLongClickListener(new ProfileLongClickListener(this, item));
					break;
				case 91:
					holder.name.setText(nullToEmpty(item.getDeviceName()));
					holder.icon.setImageDrawable(ViewUtil.getIconDrawable(ActionSetActivity.this, item.getDeviceType()));
					holder.actionName.setText(item.getActionName());
					holder.actionNameHint.setVisibility(View.GONE);
					holder.actionLayout.setOnLongClickListener(new ProfileLongClickListener2(this, item));
					break;
				case 225:
				case 226:	
					holder.name.setText(nullToEmpty(item.getDeviceName()));
					holder.icon.setImageDrawable(ViewUtil.getIconDrawable(ActionSetActivity.this, item.getDeviceType()));
					// These rows may wrap because the angle text has two lines.
					holder.actionName.setSingleLine(false);
					holder.actionNameHint.setVisibility(View.GONE);
					// Sub-type 100 shows motion detection off, 101 on; any other sub-type shows
					// angles, e.g. values 30 and 15 give "水平：30°" and "垂直：15°" on two lines.
					if(item.getSubType() == 100 || item.getSubType() == 101){
						holder.actionName.setText("移动侦测："+(item.getSubType()==100?"关":"开"));
					}else{
						holder.actionName.setText("水平："+item.getActionValue()+"°\n垂直："+item.getVerticalValue()+"°");
					}
					holder.actionLayout.setOnLongClickListener(new ActionLongClickListener4(this,item));
					break;
				default:
					break;
				}
				// Every drawn row hides the toggle, time, label and seek bar views, so none of
				// them appears in this list.
				holder.toggleView.setVisibility(View.GONE);
				holder.timeLayout.setVisibility(View.GONE);
				holder.actionNameLabel.setVisibility(View.GONE);
				holder.seekBar.setVisibility(View.GONE);
			}
			return convertView;
		}
		class ViewHolder{
			ImageView icon;
			LinearLayout toggleView,timeLayout,actionLayout;
			TextView name,relativeTime,actionName,actionNameHint,actionNameLabel,sn;
			SeekBar seekBar;
		}
		
	}
	
}
