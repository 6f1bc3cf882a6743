/*
 * Lists the accounts that have authorized the current user, and lets the user switch to one of
 * them or delete selected ones. initViews sets up the views and handler, registers
 * LoginStatusReceiver and calls onRouterFailed. That method either switches straight to a cached
 * login account on a LoadUserThread, or requests the list from the server. The title button
 * toggles selection mode, and deleteAll collects the selected ids on a thread before deleteUsers
 * sends them. The busy flag blocks toggling, deleting and leaving. LoginStatusReceiver clears busy
 * and pendingSwitch when a login broadcast arrives.
 */
package app.sh.iuiot.app;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import app.sh.iuiot.R;
import app.sh.iuiot.ZZGX2;
import app.sh.iuiot.adapter2.CheckedItemAdapter;
import app.sh.iuiot.control.MainService;
import app.sh.iuiot.control.ZZGXApplication;
import app.sh.iuiot.control.net.NetClient;
import app.sh.iuiot.control.table.DbOperator;
import app.sh.iuiot.custom.smarthome.OperationPopup;
import app.sh.iuiot.model.AppSettings;
import app.sh.iuiot.smarthome.model.table.User;
import app.sh.iuiot.smarthome.model.table.UserInfo;
import app.sh.iuiot.utils.Log;
import app.sh.iuiot.utils.Utils;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.SimpleBitmapDisplayer;

import java.util.ArrayList;
import java.util.Timer;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class AuthoredActivity extends BaseActivity{
	
	final String listUrl = AppSettings.serverAddress + "app-json/get_authme_list";//被授权列表
	final String deleteUrl = AppSettings.serverAddress + "app-json/delete_authmelist";//删除被授权
	
	/**
	 * Message codes for authoredHandler.
	 */
	final int MSG_LIST_UPDATE = 0x101;
	final int MSG_REMOVE = 0x103;
	final int MSG_SWITCH = 0x104;
	final int MSG_SELECT = 0x105;
	final int MSG_REFRESH = 0x106;
	
	ListView listView ;
	ArrayList<User> items;
	NetClient listRequest;
	NetClient extraRequest;
	NetClient deleteRequest;
	Handler authoredHandler;
	DbOperator dbHelper;
	boolean initialized;
	CheckedItemAdapter<User> adapter;
	ImageLoader imageLoader;
	DisplayImageOptions displayOptions;
	
	boolean busy = false;
	/**
	 * When true, onBack records an is_exchange extra in the application before it leaves.
	 */
	boolean switched = false;
	boolean allSelected;
	/**
	 * Toggled by onOperationClick, which also resets allSelected on every toggle.
	 */
	boolean selectionMode;
	
	OperationPopup addDialog;
	EditText accountInput;
	
	LoginStatusReceiver loginReceiver;
	Timer timeoutTimer;
	/**
	 * When a login broadcast arrives with a status other than 2, a success toast is shown only if
	 * this is true. The receiver clears it afterwards in every case.
	 */
	boolean pendingSwitch;
	/**
	 * 60000 ms, one minute, is the delay before RequestTimeoutTask runs.
	 */
	final int TIMEOUT_MS = 60000;//1分钟
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}
	
	@Override
	public void initData() {
		setContentView(R.layout.app_authorization_activity);
		
		initViews();
	}

	@Override
	public void initViews() {
		super.initViews();
		
		authoredHandler = new AuthoredHandler(this);
		dbHelper = new DbOperator(this);
		
		listView = (ListView)findViewById(R.id.listView);
		// The title button starts as delete; onOperationClick switches it between delete and
		// cancel.
		operationBtn.setText("删除");
		operationBtn.setCompoundDrawables(null,  null,  null,  null);
		titleName.setText("切换账号");
		((TextView)findViewById(R.id.page_notes)).setText("以下是您可以切换的账号：");
		
		// The add and cancel bars start hidden; the cancel bar is shown only in selection mode.
		findViewById(R.id.layout_add).setVisibility(View.GONE);
		findViewById(R.id.layout_cancel).setVisibility(View.GONE);
		findViewById(R.id.layout_del).setOnClickListener(new DeleteClickListener(this));
		findViewById(R.id.txt_select_btn).setOnClickListener(new SelectAllClickListener(this));
		
		imageLoader = imageLoader = ImageLoader.getInstance();
		displayOptions = new DisplayImageOptions.Builder()
			.showImageOnLoading(R.drawable.ic_user_head)
			.showImageForEmptyUri(R.drawable.ic_user_head)
			.showImageOnFail(R.drawable.ic_user_head)
			.cacheInMemory(true)
			.cacheOnDisc(true)
			.imageScaleType(ImageScaleType.EXACTLY)
			.bitmapConfig(Bitmap.Config.RGB_565)
			.displayer(new SimpleBitmapDisplayer())
			.build();
		
		MainService.addListener(AuthoredActivity.class.getName(), this);
		loginReceiver = new LoginStatusReceiver();
		
		IntentFilter filter = new IntentFilter();
		filter.addAction("app.sh.iuiot.zzgx.action_reponse_bind_success");
		filter.addAction("app.sh.iuiot.action_router_response");
		filter.addAction("app.sh.iuiot.zzgx.action_request_update_ir");
		filter.addAction("app.sh.iuiot.zzgx.action_has_login");
		// Four actions are registered, but onReceive acts only on action_has_login. onDestroy
		// unregisters the receiver.
		registerReceiver(loginReceiver, filter);
		
		bindClickListeners();
		onRouterFailed();
	}

	@Override
	public void onViewClick(View view) {
		super.onViewClick(view);
	}
	
	@Override
	public void onOperationClick() {
		// Ignored while a delete or switch is in progress, so the mode cannot change under it.
		if(busy){
			return;
		}
		
		selectionMode = !selectionMode;
		allSelected = false;
		
		if(selectionMode){
			((TextView) findViewById(R.id.txt_select_btn)).setText("全选");
			operationBtn.setText("取消");
			findViewById(R.id.layout_cancel).setVisibility(View.VISIBLE);
			
			if(items != null && items.size() > 0){
				// Entering selection mode clears all selections on a thread when the list is
				// non-empty.
				new DeselectAllThread(this).start();
			}
		}else{
			operationBtn.setText("删除");
			findViewById(R.id.layout_cancel).setVisibility(View.GONE);
			// Leaving selection mode rebinds the list through onCreateHook.
			onCreateHook();
		}
	}
	
	public void onDataReady(){
	}
	
	public void onDataChanged(){
	}
	
	public void cancelTimeout(){
		if(timeoutTimer != null){
			timeoutTimer.cancel();
			timeoutTimer = null;
		}
	}
	
	public void startTimeout(){
		// Any pending timer is cancelled first, so at most one timeout is ever scheduled.
		cancelTimeout();
		
		timeoutTimer = new Timer();
		// The Timer runs the task once on its own thread after TIMEOUT_MS.
		timeoutTimer.schedule(new RequestTimeoutTask(this), TIMEOUT_MS);
	}

	@Override
	public void onCreateHook() {
		// A null list is replaced by an empty one so the size check and the adapter always get a
		// list.
		if(items == null){
			items = new ArrayList<User>(0);
		}
		
		if(items.size() > 0){
			Log.println("initPageView===size>0");
			listView.setVisibility(View.VISIBLE);
			hidePageInfo();
		}else{
			Log.println("initPageView===size<=0");
			listView.setVisibility(View.GONE);
			showPageInfo("没有可以切换的账号", 3);
		}
		
		if(adapter == null){
			adapter = new CheckedItemAdapter<User>(this, items, new UserListAdapter(this));
			listView.setAdapter(adapter);
			// The item click listener is attached only once, together with the adapter.
			listView.setOnItemClickListener(new UserItemClickListener(this));
		}else{
			adapter.replaceItems(items);
		}
	}
	
	public void switchToUser(int userId){
		// Each switch loads the user on a new thread.
		new LoadUserThread(this, userId).start();
	}

	@Override
	public void onRouterFailed() {
		showLoading("正在加载数据...");
		int offlineUserId = UserInfo.getLoginAccountId(this);
		
		// If the cached account differs from the current one, it is switched to instead of loading
		// the list. Example: cached 12 with current 7 gives switchToUser(12), while cached 0 or 7
		// sends the list request.
		if(offlineUserId > 0 && offlineUserId != UserInfo.userId){
			//缓存的登录账号与当前账号不一致
			switchToUser(offlineUserId);
		}else{
			ArrayList<NameValuePair> params = new ArrayList<NameValuePair>();
			params.add(new BasicNameValuePair("user_id", "" + UserInfo.userId));
			listRequest = new NetClient(this, listUrl, new AccountSwitchListResponder(this), params);
		}
	}
	
	public void deleteAll(){
		// Needs a non-empty list and no other operation in progress. busy stays set while the
		// collector thread gathers the selected ids.
		if(items != null && items.size() > 0 && !busy){
			busy = true;
			new SelectedIdsCollectorThread(this).start();
		}
	}
	
	public void deleteUsers(String idsJson){
		showLoading("正在删除...");
		ArrayList<NameValuePair> params = new ArrayList<NameValuePair>(2);
		params.add(new BasicNameValuePair("user_id", "" + UserInfo.userId));
		// The ids go to the server as one JSON string under userid_f_json.
		params.add(new BasicNameValuePair("userid_f_json", idsJson));
		System.out.println("======on_cancel==params===" + params);
		// The request is kept in a field so onDestroy can cancel it.
		deleteRequest = new NetClient(this, deleteUrl, new DeleteResponseCallback(this), params);
	}
	
	public void dismissAddDialog(){
		if(addDialog != null && addDialog.isShowing()){
			addDialog.dismiss();
		}
	}
	
	public void showAddDialog(){
		// Any earlier popup is dismissed first, so only one add popup is on screen at a time.
		dismissAddDialog();
		addDialog = new OperationPopup(this, R.layout.app_authorization_add_view, R.id.name);
		addDialog.clearBackground();
		View contentView = addDialog.contentView;
		Button cancelBtn = (Button)contentView.findViewById(R.id.cancel);
		Button sureBtn = (Button)contentView.findViewById(R.id.sure);
		TextView inputHint = (TextView)contentView.findViewById(R.id.input_hint);
		accountInput = (EditText)contentView.findViewById(R.id.name);
		
		inputHint.setText("");
		accountInput.setText("");
		accountInput.setHint("请输入授权账号");
		
		cancelBtn.setOnClickListener(new AuthoredHideInputClickListener(this));
		sureBtn.setOnClickListener(new AuthoredSubmitClickListener(this, inputHint));
		addDialog.showAtLocation((View) findViewById(R.id.page_box), Gravity.BOTTOM|Gravity.CENTER_HORIZONTAL, 0, 0);
	}
	
	@SuppressLint("InflateParams")
	@Override
	public void onDataLoaded() {
		dismissDialog();
		// A fresh AlertDialog.Builder is stored in dialogBuilder each time data finishes loading.
		dialogBuilder = new AlertDialog.Builder(this);
		LayoutInflater inflater = LayoutInflater.from(this);
		inflater.inflate(R.layout.app_authorization_add_view, null);
	}

	@Override
	public void onNetworkConnected(Context context, Intent intent) {
		super.onNetworkConnected(context, intent);
		// When the network returns before the page is initialized, loading is started again.
		if(!initialized){
			onRouterFailed();
		}
	}

	@Override
	public void onNetworkDisconnected(Context context, Intent intent) {
		super.onNetworkDisconnected(context, intent);
	}
	
	@Override
	public void onBack() {
		// Back is ignored while busy, so the user cannot leave during a delete or switch.
		if(!busy){
			if(switched){
				ZZGXApplication application = (ZZGXApplication)getApplication();
				
				if(application != null){
					Intent intent = new Intent();
					intent.putExtra("is_exchange", switched);
					// The intent is stored in the application under this class name for later
					// retrieval.
					application.putIntent(AuthoredActivity.class.getName(), intent);
				}
			}
			
			// Returns to ZZGX2 with request code 2 and closes this activity.
			Utils.startActivityForResult(this, ZZGX2.class, 2);
			finish();
		}
	}

	@Override
	protected void onDestroy() {
		// The listener is removed under the same key that initViews used.
		MainService.removeListener(AuthoredActivity.class.getName());
		
		if(imageLoader != null){
			imageLoader.clearMemoryCache();
		}
		
		if(listRequest != null){
			listRequest.cancel();
			listRequest = null;
		}
		
		if(extraRequest != null){
			extraRequest.cancel();
			extraRequest = null;
		}
		
		if(deleteRequest != null){
			deleteRequest.cancel();
			deleteRequest = null;
		}
		
		// The handler field is cleared without removing any messages already queued.
		if(authoredHandler != null){
			authoredHandler = null;
		}
		
		if(dbHelper != null){
			dbHelper.close();
			dbHelper = null;
		}
		
		if(loginReceiver != null){
			// Paired with registerReceiver in initViews.
			unregisterReceiver(loginReceiver);
		}
		
		// The timer is cancelled so RequestTimeoutTask cannot run after the activity is gone.
		cancelTimeout();
		super.onDestroy();
	}

	/**
	 * 接收登录状态
	 *
	 */
	class LoginStatusReceiver extends BroadcastReceiver{

		@Override
		public void onReceive(Context context, Intent intent) {
			Log.println("======ZZGX====receiver action====" + intent.getAction());
			
			if("app.sh.iuiot.zzgx.action_has_login".equals(intent.getAction())){
				dismissLoading();
				// Any login broadcast ends the busy state and hides the loading view, whatever its
				// status.
				busy = false;
				// A missing login_status extra reads as -1, which is not 2, so it still allows the
				// toast.
				int mode = intent.getIntExtra("login_status", -1);
				Log.println("==ZZGX2.class==ACTION_HAS_LOGIN=status==" + mode);
				
				if(mode != 2){
					if(pendingSwitch){
						showToast("切换账号成功");
					}
				}
				
				pendingSwitch = false;
			}
		}
	}
	
	/**
	 * Holds the views of one list row.
	 */
	class AuthoredItemHolder{
		CheckBox checkBox;
		TextView nameView;
		TextView subtitleView;
		ImageView avatar;
	}
}
