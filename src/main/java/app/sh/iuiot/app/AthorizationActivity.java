/*
 * Shows the accounts the current user has granted authorization to, and lets the user add or
 * cancel a grant. initViews builds the handler, database helper and image options, then calls
 * onRouterFailed. onRouterFailed starts AuthSyncTask, which reads the local database on its own
 * thread, and also sends the server list request. Local results reach mergeItems on the main
 * thread, which folds them into the shared items list and sorts it, and onCreateHook binds that
 * list to the adapter. Add and cancel requests share the busy flag and go through NetClient with
 * their own response objects. onDestroy cancels every request, closes the database and flags the
 * sync task.
 */
package app.sh.iuiot.app;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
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
import app.sh.iuiot.control.net.NetClient;
import app.sh.iuiot.control.table.DbOperator;
import app.sh.iuiot.custom.smarthome.OperationPopup;
import app.sh.iuiot.model.AppSettings;
import app.sh.iuiot.smarthome.model.table.UserInfo;
import app.sh.iuiot.utils.Log;
import app.sh.iuiot.utils.Utils;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.SimpleBitmapDisplayer;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class AthorizationActivity extends BaseActivity{
	
	/**
	 * The three endpoint URLs are built from AppSettings.serverAddress when the activity object is
	 * constructed.
	 */
	final String listUrl = AppSettings.serverAddress + "app-json/get_meauth_list";//授权列表
	final String setUrl = AppSettings.serverAddress + "app-json/set_auth_to_other";//添加授权
	final String deleteUrl = AppSettings.serverAddress + "app-json/delete_meauth";//取消授权
	
	/**
	 * Message codes for authorizationHandler; AuthSyncTask sends MSG_LIST_UPDATE after it posts a
	 * merge.
	 */
	final int MSG_LIST_UPDATE = 0x100;
	final int MSG_ADD = 0x101;
	final int MSG_REMOVE = 0x102;
	final int MSG_REFRESH = 0x103;
	
	ListView listView ;
	ArrayList<AuthorizatedItem> items;
	NetClient listRequest;
	NetClient setRequest;
	NetClient deleteRequest;
	Handler authorizationHandler;
	DbOperator dbHelper;
	/**
	 * While false, each call to onRouterFailed starts a new AuthSyncTask thread.
	 */
	boolean syncStarted;
	boolean initialized;
	CheckedItemAdapter<AuthorizatedItem> adapter;
	ImageLoader imageLoader;
	DisplayImageOptions displayOptions;
	AuthSyncTask syncTask;
	OperationPopup addDialog;
	EditText accountInput;
	
	/**
	 * Set by addAuthorization and cancelAuthorization before they build a request; while it is
	 * true, both return without doing anything.
	 */
	boolean busy = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}
	
	@Override
	public void initData() {
		// The layout is set before initViews so that its findViewById calls resolve.
		setContentView(R.layout.app_authorization_activity);
		
		initViews();
	}

	@Override
	public void initViews() {
		super.initViews();
		
		// The handler and database helper are created before onRouterFailed runs at the end of
		// this method, because AuthSyncTask reads both fields.
		authorizationHandler = new AuthorizationHandler(this);
		dbHelper = new DbOperator(this);
		// Registered under the class name; onDestroy removes it with the same key.
		MainService.addListener(AthorizationActivity.class.getName(), this);
		
		listView = (ListView)findViewById(R.id.listView);
		// The title-bar operation button is blanked, with no text and no icon.
		operationBtn.setText("");
		operationBtn.setCompoundDrawables(null,  null,  null,  null);
		titleName.setText("已授权");
		
		findViewById(R.id.add_btn).setOnClickListener(new AddAuthorizationClickListener(this));
		
		imageLoader = imageLoader = ImageLoader.getInstance();
		// Every avatar uses the head icon while loading, for an empty URI and on failure, and is
		// cached in memory and on disc as RGB_565.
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
		
		bindClickListeners();
		// Called directly so that the list loads on start, not only after a router failure.
		onRouterFailed();
	}

	@Override
	public void onCreateHook() {
		// A null list is replaced by an empty one so the size check below and the adapter always
		// get a list.
		if(items == null){
			items = new ArrayList<AuthorizatedItem>(0);
		}
		
		if(items.size() > 0){
			Log.println("initPageView===size>0");
			listView.setVisibility(View.VISIBLE);
			hidePageInfo();
		}else{
			Log.println("initPageView===size<=0");
			listView.setVisibility(View.GONE);
			showPageInfo("你还没给其他账号授权", 3);
		}
		
		if(adapter == null){
			// The adapter is created once with the same items list; later calls hand it the
			// current list through replaceItems.
			adapter = new CheckedItemAdapter<AuthorizatedItem>(this, items, new AuthorizationItemAdapter(this));
			listView.setAdapter(adapter);
		}else{
			adapter.replaceItems(items);
		}
	}

	/**
	 * Starts the local database sync thread, then requests the server list. The two load
	 * concurrently, and each hands its result to mergeItems on the main thread.
	 */
	@Override
	public void onRouterFailed() {
		if(!syncStarted){
			syncTask = new AuthSyncTask();
			new Thread(syncTask).start();
		}
		
		showLoading("正在加载数据...");
		ArrayList<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("user_id", "" + UserInfo.userId));
		// The request is kept in a field so onDestroy can cancel it.
		listRequest = new NetClient(this, listUrl, new AuthorizationListResponseHandler(this), params);
	}
	
	public void addAuthorization(AuthorizatedItem item, String account, boolean fromBg){
		if(!busy){
			busy = true;
			showLoading("正在添加授权账号");
			// The username parameter is the account text as passed in, and the user_id parameter
			// identifies the current user.
			if(!TextUtils.isEmpty(account)){
				ArrayList<NameValuePair> params = new ArrayList<NameValuePair>(2);
				params.add(new BasicNameValuePair("user_id", "" + UserInfo.userId));
				params.add(new BasicNameValuePair("username", "" + account));
				
				Log.println("=on_add=params===" + params);
				
				// The item and account go to the response object with the request.
				setRequest = new NetClient(this, setUrl, new AddAuthorizationResponseHandler(this, item, account), params);
			}
		}
	}
	
	public void cancelAuthorization(AuthorizatedItem item, boolean showDialog){
		if(!busy){
			busy = true;
			showLoading("正在取消授权账号");
			// The account only has to be non-empty. The server is given getUserId() as the
			// target id, not the account.
			if(item != null && !TextUtils.isEmpty(item.getAccount())){
				
				ArrayList<NameValuePair> params = new ArrayList<NameValuePair>();
				params.add(new BasicNameValuePair("user_id", "" + UserInfo.userId));
				// The target is identified by its numeric user id.
				params.add(new BasicNameValuePair("userid_target", "" + item.getUserId()));
				
				// The request is kept in a field so onDestroy can cancel it.
				deleteRequest = new NetClient(this, deleteUrl, new AuthorizationResultCallback(this, item), params);
			}
		}
	}
	
	public void dismissAddDialog(){
		// Does nothing when no popup exists or it is already hidden.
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
		// The input field is kept in a field, and it and the hint are cleared each time the popup
		// is rebuilt.
		accountInput = (EditText)contentView.findViewById(R.id.name);
		
		inputHint.setText("");
		accountInput.setText("");
		accountInput.setHint("请输入授权账号");
		
		cancelBtn.setOnClickListener(new AuthorizeHideInputClickListener(this));
		sureBtn.setOnClickListener(new AuthorizeSubmitClickListener(this, inputHint));
		
		// Anchored to page_box at the bottom, centred horizontally.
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
		// Returns to ZZGX2 with request code 2 and closes this activity.
		Utils.startActivityForResult(this, ZZGX2.class, 2);
		finish();
	}

	@Override
	protected void onDestroy() {
		// The listener is removed under the same key that initViews used.
		MainService.removeListener(AthorizationActivity.class.getName());
		
		if(imageLoader != null){
			imageLoader.clearMemoryCache();
		}
		
		// Each pending request is cancelled and its field cleared.
		if(listRequest != null){
			listRequest.cancel();
			listRequest = null;
		}
		
		if(setRequest != null){
			setRequest.cancel();
			setRequest = null;
		}
		
		if(deleteRequest != null){
			deleteRequest.cancel();
			deleteRequest = null;
		}
		
		// Clearing the handler field makes a running AuthSyncTask skip its MSG_LIST_UPDATE
		// message.
		if(authorizationHandler != null){
			authorizationHandler = null;
		}
		
		if(dbHelper != null){
			dbHelper.close();
			dbHelper = null;
		}
		
		// Only flags the task; a thread already inside a database read finishes that read, then
		// sees the flag.
		if(syncTask != null){
			syncTask.cancel();
			
		}
		
		super.onDestroy();
	}
	
	/**
	 * Null or empty input is ignored. If the current list is empty, newItems becomes the list
	 * itself and is not copied. Otherwise entries are matched by getUserId(). Unmatched ones
	 * are added as copies, and matched ones keep the existing object. Example: items {3,5} and
	 * newItems {5,7} give {3,5,7}, and 5 stays the old instance.
	 */
	public void mergeItems(ArrayList<AuthorizatedItem> newItems, boolean keepState){
		if(newItems != null && newItems.size() != 0){
			// Both merges run on the main thread, which the list and its adapter belong to.
			synchronized (AuthorizatedItem.class) {
				if(items == null || items.size() <= 0){
					items = newItems;
				}else{
					int size = newItems.size();
					AuthorizatedItem item;
					for(int i = 0; i < size; i++){
						item = newItems.get(i);
						
						if(item != null){
							boolean updated = false;
							for(int j = 0; j < items.size(); j++){
								AuthorizatedItem authorizatedItem = items.get(j);
								
								if(authorizatedItem != null
										&& item.getUserId() == authorizatedItem.getUserId()){
									updated = true;
									
									// With keepState set, a matching entry that already exists is
									// re-enabled. The sync task passes false, which leaves
									// existing entries untouched.
									if(keepState){
										authorizatedItem.setEnabled(true);
									}
									break;
								}
							}
							
							if(!updated){
								// A copy is stored so the list does not share objects with
								// newItems, which is cleared just below.
								items.add(item.copy());
							}
						}
					}
					
					newItems.clear();
				}
				
				// Both branches sort, including when newItems was taken over as the list itself.
				sortItems();
			}
		}
	}
	
	/**
	 * Shared by every sort. Lists of zero or one item are never passed to it.
	 */
	Comparator<AuthorizatedItem> itemComparator = new AuthorizatedItemComparator(this);
	
	public void sortItems(){
		if(items != null && items.size()>1){
			Collections.sort(items, itemComparator);
		}
	}
	
	/**
	 * Runs once on a background thread. onDestroy calls cancel from the main thread, and the run
	 * method checks cancelled and running again after each step.
	 */
	class AuthSyncTask implements Runnable{
		public boolean running;
		boolean cancelled;
		
		public void cancel(){
			cancelled = true;
			running = false;
		}
		
		public boolean isRunning(){
			return running;
		}

		@Override
		public void run() {
			// A task cancelled before its thread starts does nothing.
			if(cancelled){
				running = false;
			}else{
				running = true;
				
				// The database must be non-null and open before anything is read. The helper is
				// read once, as onDestroy may clear the field while this thread runs.
				DbOperator helper = dbHelper;
				if(helper != null
						&& !(helper.getDatabase3() == null 
						|| !helper.getDatabase3().isOpen())
						&& running){
					if(!cancelled && running){
						// The rows are read for UserInfo.userId from getDatabase3(), the same
						// database that was checked above.
						ArrayList<AuthorizatedItem> accounts = UserInfo.loadAuthorizedUsers(helper.getDatabase3(), UserInfo.userId);
						
						if(!cancelled && running){
							if(accounts != null && accounts.size() > 0){
								// The merge is posted to the main thread, which owns the list,
								// ahead of the handler message that refreshes the UI.
								runOnUiThread(new Runnable() {
									public void run() {
										mergeItems(accounts, false);
									}
								});
								
								Handler handler = authorizationHandler;
								if(handler != null){
									handler.sendEmptyMessage(MSG_LIST_UPDATE);
								}
							}
							
							running = false;
						}else{
							// If the task is cancelled during the read, the loaded rows are
							// dropped and nothing is merged or sent.
							if(accounts != null && accounts.size() > 0){
								accounts.clear();
							}
							
							running = false;
						}
					}else{
						running = false;
					}
				}else{
					running = false;
				}
			}
		}
	}
	
	/**
	 * Holds the views of one list row.
	 */
	class ItemViewHolder{
		CheckBox checkBox;
		TextView nameView;
		TextView subtitleView;
		ImageView avatar;
	}
}
