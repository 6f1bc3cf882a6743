/*
 * Hosts a two-page pager of upload and download task lists, with tab headers, an overflow menu, an
 * edit mode with select-all and delete controls, and a status area that reports network state. The
 * launching intent's "type" extra picks the first page; tab clicks and the pager listener move
 * `currentPage`, and `updateTabs` restyles both headers to match it. Batch start, pause and delete
 * work runs on `ManagerTransferThread`, `ManagerStopThread` and `ManagerDeleteHandler`, each given
 * this activity. Network changes arrive through `onValuesChanged` after `bindListeners` registers
 * with `MainService`, and `onDestroy` removes that registration.
 */
package app.sh.iuiot.app;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.provider.Settings;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import app.sh.iuiot.BActivity;
import app.sh.iuiot.R;
import app.sh.iuiot.adapter2.CheckedItemAdapter;
import app.sh.iuiot.control.MainService;
import app.sh.iuiot.control.ThreadPoolManager;
import app.sh.iuiot.control.ValueCallback;
import app.sh.iuiot.custom.CommonDialog;
import app.sh.iuiot.custom.ResultCallback;
import app.sh.iuiot.utils.FtpTransferManager;
import app.sh.iuiot.utils.Log;
import app.sh.iuiot.utils.NetUtils;
import app.sh.iuiot.utils.Utils;
import app.sh.iuiot.utils.ViewUtil;

import java.util.ArrayList;

public class FileSharingManager extends BActivity implements View.OnClickListener, ValueCallback {
	
	protected TextView backTitleView;
	protected TextView titleNameView;
	protected TextView operationBtn;
	
	/**
	 * Index 0 holds the `UploadFragment` and index 1 the `DownloadFragment`; the casts in
	 * `updateTabs`, `confirmDelete` and the edit-mode methods rely on this order.
	 */
	ArrayList<Fragment> fragments = new ArrayList<Fragment>();
	/**
	 * With only two pages, a limit of 2 keeps both fragments attached, so either can be cast and
	 * queried while the other is showing.
	 */
	int offscreenLimit = 2;
	int currentPage = 0;
	
	private ViewPager viewPager;
	TextView uploadTab;
	TextView downloadTab;
	TextView managerTab;
	
	int pendingCount;
	ThreadPoolManager sharingController;
	FtpTransferManager netHelper;
	
	protected LinearLayout networkBar;
	protected TextView pageStatusView;
	protected TextView delPageStatusBtn;
	
	protected LinearLayout pageInfoLayout;
	
	protected TextView pageStatusInfo;
	protected Button pageStatusInfoBtn;
	
	protected CommonDialog messageDialog;
	
	int sharingType;
	
	Handler handler;
	
	LinearLayout layoutDelete;
	TextView allTxt;
	TextView deleteTxt;
	
	boolean editMode;
	
	boolean active = true;
	
	final int messageCode;
	
	PopupWindow popupWindow;
	ArrayList<String> menuItems;
	
	int popupWidth = 0;
	

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		// Runs before `initViews`, because `initViews` uses `sharingType` to choose the starting
		// page.
		readIntentType();
		
		setContentView(R.layout.app_smarthome_file_sharing_transfer_manager);
		initViews();
	}
	
	public void readIntentType(){
		Intent intent = getIntent();
		if(intent != null){
			// A missing extra falls back to 0, which opens the upload page.
			sharingType = intent.getIntExtra("type", 0);
		}
		Log.println("====type===" + sharingType);
	}
	
	public int getType(){
		return this.sharingType;
	}

	public FileSharingManager() {
		messageCode = 100;
		menuItems = new ArrayList<String>();
	}
	
	public void initViews(){
		viewPager = (ViewPager) findViewById(R.id.viewPager);
		uploadTab = (TextView) findViewById(R.id.txt_upload);
		downloadTab = (TextView) findViewById(R.id.txt_download);
		managerTab = (TextView) findViewById(R.id.txt_manager);
		
		
		deleteTxt = (TextView) findViewById(R.id.delete_txt);
		allTxt = (TextView) findViewById(R.id.all_txt);
		layoutDelete = (LinearLayout) findViewById(R.id.layout_delete);
		
		// This replaces the list created in the constructor; the three labels are the rows of the
		// popup built in `showMenuPopup`.
		menuItems = new ArrayList<String>();
		menuItems.add("全部开始");
		menuItems.add("全部暂停");
		menuItems.add("删除");
		
		UploadFragment uploadFrag = new UploadFragment();
		DownloadFragment downloadFrag = new DownloadFragment();
		
		fragments.add(uploadFrag);
		fragments.add(downloadFrag);
		
		//设置适配器
    	viewPager.setAdapter(new PageAdapter(getSupportFragmentManager()));
    	viewPager.setOffscreenPageLimit(offscreenLimit);
    	
    	// Types 0 and 1 open the upload page and types 2 and 3 open the download page. Any other
    	// value leaves `currentPage` at its field default of 0; for example, type 3 gives page 1.
    	if(sharingType == 0 || sharingType == 1){
    		currentPage = 0;
    	}else if(sharingType == 2 || sharingType == 3){
    		currentPage = 1;
    	}
    	viewPager.setCurrentItem(currentPage);
    	viewPager.setOnPageChangeListener(new FileSharingManagerPageListener(this));
    	
		backTitleView = (TextView) findViewById(R.id.back_title);
		titleNameView = (TextView) findViewById(R.id.title_name);
		operationBtn = (TextView) findViewById(R.id.operation_btn);
		
		// The network bar comes from an included layout and may be absent, so its child views are
		// looked up only when it exists. Later users of `networkBar` check it for null.
		View include = findViewById(R.id.include_network_bar);
		if(include != null){
			networkBar = (LinearLayout) include;
			pageStatusView = (TextView) include.findViewById(R.id.page_status_view);
			delPageStatusBtn = (TextView) include.findViewById(R.id.del_page_status_btn);
		}
		
		pageInfoLayout = (LinearLayout) findViewById(R.id.layout_page_info);
		pageStatusInfo = (TextView) findViewById(R.id.page_status_info);
		pageStatusInfoBtn = (Button) findViewById(R.id.page_status_info_btn);
		
		titleNameView.setText("文件管理");
		
		operationBtn.setText("编辑");
		operationBtn.setCompoundDrawables(null, null, null, null);
		
		if(delPageStatusBtn != null){
			delPageStatusBtn.setOnClickListener(new ManagerClickListener(this));
		}
		bindListeners();
	}
	
	public void bindListeners(){
		handler = new ManagerDeleteHandler(this);
		
		// Registers under this class's name so that `onValuesChanged` receives network updates;
		// `onDestroy` removes the same key.
		MainService.addListener(FileSharingManager.class.getName(), this);
		
		uploadTab.setOnClickListener(this);
		downloadTab.setOnClickListener(this);
		managerTab.setOnClickListener(this);
		
		backTitleView.setOnClickListener(this);
		operationBtn.setOnClickListener(this);
		
		allTxt.setOnClickListener(this);
		deleteTxt.setOnClickListener(this);
		
		sharingController = ThreadPoolManager.getDefault();
		netHelper = FtpTransferManager.getInstance();
	}
	
	/**
	 * Styles the header for `currentPage`: the active tab gets the focus colour and an arrow
	 * drawable under its text, and the other tab gets neither. The third tab's label becomes the
	 * matching completed-records title. In edit mode it also copies that page's select-all state
	 * and checked count into the bottom bar, then moves the pager so header and page agree.
	 */
	public void updateTabs(){
		Drawable arrow = null;
		switch (currentPage) {
		case 0:
			uploadTab.setTextColor(getResources().getColor(R.color.file_sharing_item_focus_txt));
			arrow = getResources().getDrawable(R.drawable.ic_arrow);
			// A drawable given to `setCompoundDrawables` must have bounds set, or it does not
			// show; its minimum size is used here.
			arrow.setBounds(0, 0, arrow.getMinimumWidth(), arrow.getMinimumHeight());
			uploadTab.setCompoundDrawables(null, null, null, arrow);
			
			downloadTab.setCompoundDrawables(null, null, null, null);
			downloadTab.setTextColor(getResources().getColor(R.color.text_color2));
			managerTab.setText("已上传完成");
			
			if(editMode){
				UploadFragment fragment = (UploadFragment) fragments.get(currentPage);
				allTxt.setText(fragment.isSelectMode()? "取消全选" : "全选");
				deleteTxt.setText("删除(" + fragment.getCheckedCount() + ")");
			}
			
			break;
		case 1:
			uploadTab.setTextColor(getResources().getColor(R.color.text_color2));
			downloadTab.setTextColor(getResources().getColor(R.color.file_sharing_item_focus_txt));
			uploadTab.setCompoundDrawables(null, null, null, null);
			
			arrow = getResources().getDrawable(R.drawable.ic_arrow);
			arrow.setBounds(0, 0, arrow.getMinimumWidth(), arrow.getMinimumHeight());
			downloadTab.setCompoundDrawables(null, null, null, arrow);
			managerTab.setText("已下载完成");
			if(editMode){
				DownloadFragment fragment = (DownloadFragment) fragments.get(currentPage);
				allTxt.setText(fragment.isSelectAll()? "取消全选" : "全选");
				deleteTxt.setText("删除(" + fragment.getSelectedCount() + ")");
			}
			
			break;
		}
		viewPager.setCurrentItem(currentPage);
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back_title:
			goBack();
			break;
		case R.id.operation_btn:
			//true表示开启了编辑模式
			if(editMode){
				exitEditMode();
			}else{
				showMenuPopup();
			}
			break;
		case R.id.txt_upload:
			currentPage = 0;
			updateTabs();
			break;
		case R.id.txt_download:
			currentPage = 1;
			updateTabs();
			break;
		case R.id.all_txt:
			updateSelectAllText();
			break;
		case R.id.delete_txt:
			confirmDelete();
			break;
			
		case R.id.txt_manager:
			Intent intent = new Intent();
			intent.setClass(this, FileSharingRecord.class);
			// Opens the completed-records screen with type 0 from the upload page and 1 from the
			// download page; that screen picks its title and empty-list text from this value.
			intent.putExtra("type", currentPage == 0? 0 : 1);
			Utils.startIntentWithAnim(this, intent, 1);
			break;
		}
	}
	
	/**
	 * Each fragment's toggle returns its new state, and the label follows it: true shows the
	 * cancel-select-all text, false shows the select-all text.
	 */
	public void updateSelectAllText(){
		
		if(currentPage == 0){
			UploadFragment fragment = (UploadFragment) fragments.get(currentPage);
			if(fragment.toggleSelectMode()){
				allTxt.setText("取消全选");
			}else{
				allTxt.setText("全选");
			}
		}else{
			DownloadFragment fragment = (DownloadFragment) fragments.get(currentPage);
			if(fragment.toggleSelectAll()){
				allTxt.setText("取消全选");
			}else{
				allTxt.setText("全选");
			}
		}
	}
	
	public boolean isEditMode(){
		return this.editMode;
	}
	
	/**
	 * Counts reported by the page that is not showing are ignored, so the label always reflects
	 * the visible page.
	 */
	public void updateDeleteCount(int page, int count){
		if(page == currentPage){
			deleteTxt.setText("删除" + "(" + count + ")");
		}
	}
	
	public void dismissPopup(){
		if(popupWindow != null){
			popupWindow.dismiss();
		}
	}
	
	public boolean checkNetwork(){
		boolean isAvailable = true;
		if(!NetUtils.isNetworkAvailable(this)){
			showToast("当前网络不可用");
			isAvailable = false;
		}
		return isAvailable;
	}
	
	/**
	 * Two gates apply before a transfer thread starts: a network must be available, and
	 * `FileSharingSetting.isFileSharingReady` must pass. Failing the second shows a toast about
	 * the wifi-only setting; `condition` is passed to `ManagerTransferThread` unchanged.
	 */
	public void startTransfer(int condition){
		if(checkNetwork()){
			//开始上传和下载文件
			if(!FileSharingSetting.isFileSharingReady(getApplicationContext())){
				this.showToast("不能上传和下载文件，因为你设置了只有wifi上传和下载文件");
			}else{
				new ManagerTransferThread(this, condition).start();
			}
		}
	}
	
	/**
	 * Unlike `startTransfer`, this runs no network or setting check before starting the thread.
	 */
	public void runBatchAction(int condition){
		new ManagerStopThread(this, condition).start();
	}
	
	/**
	 * Requires at least one checked task on the visible page, and shows a toast otherwise, before
	 * asking for confirmation.
	 */
	public void confirmDelete(){
		int selectedCount = 0;
		UploadFragment frag1 = (UploadFragment)fragments.get(0);
		DownloadFragment frag2 = (DownloadFragment) fragments.get(1);
		
		// This local shadows the field: the callback receives the page index (0 upload, 1
		// download), not the intent type.
		final int sharingType = currentPage;
		if(sharingType == 0){
			if(frag1 == null) return;
			
			selectedCount = frag1.getCheckedCount();
			if(selectedCount < 1){
				showToast("请选择要删除的任务");
				return;
			}
			
		}else{
			if(frag2 == null) return;
			
			selectedCount = frag2.getSelectedCount();
			if(selectedCount < 1){
				showToast("请选择要删除的任务");
				return;
			}
		}
		
		showDialog("是否确定删除选中的任务？", new ManagerConfirmCallback(this, sharingType));
	}
	
	/**
	 * Hides the completed-records tab, shows the delete bar with a zero count, turns the operation
	 * button into cancel, and clears any selection on both pages.
	 */
	public void enterEditMode(){
		//显示当前页面的LinearLayout
		managerTab.setVisibility(View.GONE);
		layoutDelete.setVisibility(View.VISIBLE);
		
		allTxt.setText("全选");
		deleteTxt.setText("删除(0)");
		operationBtn.setText(R.string.cancel);
		
		((UploadFragment) fragments.get(0)).clearSelection();
		((DownloadFragment) fragments.get(1)).cancelSelection();
	}
	
	/**
	 * Reverses `enterEditMode` and clears the flag, so the next press of the operation button
	 * opens the menu again.
	 */
	public void exitEditMode(){
		editMode = false;
		managerTab.setVisibility(View.VISIBLE);
		layoutDelete.setVisibility(View.GONE);
		
		allTxt.setText("全选");
		operationBtn.setText("编辑");
		deleteTxt.setText("删除(0)");
		
		((UploadFragment) fragments.get(0)).resetSelection();
		((DownloadFragment) fragments.get(1)).exitSelection();
	}
	
	public void showMenuPopup(){
		// The width is computed once and reused; for example, on a screen 1080 px wide every popup
		// is 540 px wide.
		if(popupWidth < 1){
			popupWidth = ViewUtil.getScreenWidth(this) / 2;
		}
		LayoutInflater inflater = LayoutInflater.from(this);
		View view = inflater.inflate(R.layout.listview2, null);
		ListView listView = (ListView) view.findViewById(R.id.listView);
		
		// The listener gets the page index at the moment the menu opens, so a menu item acts on
		// the page that was showing then.
		listView.setOnItemClickListener(new ManagerItemClickListener(this, currentPage));
		CheckedItemAdapter adapter = new CheckedItemAdapter<>(this, menuItems, new ManagerItemAdapter(this, inflater));
		listView.setBackgroundDrawable(new ColorDrawable(0xbb000000));
		listView.setDividerHeight(0);
		listView.setAdapter(adapter);
		
		view.setOnClickListener(new ManagerRefreshClickListener(this));

		ColorDrawable dw = new ColorDrawable(getResources().getColor(android.R.color.transparent));
		// A focusable popup with a background and outside touch enabled is dismissed by tapping
		// outside it or pressing back.
		popupWindow = new PopupWindow(view, popupWidth, ViewGroup.LayoutParams.WRAP_CONTENT, true);
		
		popupWindow.setBackgroundDrawable(dw);
		popupWindow.setFocusable(true);
		popupWindow.setOutsideTouchable(true);
		
		// The negative x offset shifts the popup left by the button's width, from its anchor below
		// the operation button.
		popupWindow.showAsDropDown(operationBtn, -operationBtn.getWidth(), 0);
	}
	
	public void showToast(String text){
		if(!TextUtils.isEmpty(text)){
			Toast.makeText(this, text, Toast.LENGTH_SHORT).show();
		}
	}
	
	@Override
	public void onDestroy() {
		MainService.removeListener(FileSharingManager.class.getName());
		
		super.onDestroy();
	}
	
	public void showStatusMessage(String message) {
		showPageStatus(message, -1);
	}
	
	public void showPageStatus(String message, int action) {
		showPageStatusAction(message, action, null);
	}
	
	/**
	 * Action 0 labels the button with `btnText`, or with the `add_now` string when that is null; 1
	 * and 2 use fixed labels, and any other value hides the button. The click listener is attached
	 * either way and carries the same action code.
	 */
	public void showPageStatusAction(String message, int action, String btnText) {
		if(pageInfoLayout != null){
			pageInfoLayout.setVisibility(View.VISIBLE);
			pageStatusInfo.setText(message);
			pageStatusInfoBtn.setVisibility(View.VISIBLE);
			
			if(action == 0){
				if(btnText == null){
					pageStatusInfoBtn.setText(getString(R.string.add_now));
				}else{
					pageStatusInfoBtn.setText(btnText);
				}
			}else if(action == 1){
				pageStatusInfoBtn.setText("去看看");
			}else if(action == 2){
				pageStatusInfoBtn.setText("重试");
			}else{
				pageStatusInfoBtn.setVisibility(View.GONE);
			}
			pageStatusInfoBtn.setOnClickListener(new FileSharingManagerClickListener(this, action));
		}
	}

	public void onRetry() {
		
	}

	/**
	 * Action 0 calls `onRetry` and action 1 opens the system Wi-Fi settings; other codes do
	 * nothing.
	 */
	public void handleStatusAction(int action) {
		if(!active) return;
		switch (action) {
		case 0:
			onRetry();
			break;
		case 1:
			Intent i = new Intent(Settings.ACTION_WIFI_SETTINGS);
			startActivity(i);
			break;
		}
	}

	public void hidePageStatus() {
		if(!active || pageInfoLayout == null) return;
		pageInfoLayout.setVisibility(View.GONE);
	}

	/**
	 * 显示无网络提示条
	 */
	public void showNetworkBar(String text) {
		if(!this.active) return;
		if(networkBar != null){
			networkBar.setVisibility(View.VISIBLE);
			pageStatusView.setText(text);
			networkBar.setOnTouchListener(new ManagerTouchListener(this));
		}
	}

	/**
	 * 隐藏无网络提示条
	 */
	public void hideNetworkBar() {
		if(!active) return;
		
		if(networkBar != null){
			networkBar.setVisibility(View.GONE);
		}
	}

	/**
	 * 网络变化时动作
	 */
	public void onNetworkConnected(Context context, Intent intent) {
		if(!active) return;
		hideNetworkBar();
	}

	public void onNetworkDisconnected(Context context, Intent intent) {
		if(!active) return;
		showNetworkBar (getString(R.string.check_network));
	}

	/**
	 * A value of 1 counts as connected; any other value shows the no-network bar.
	 */
	public void onNetworkChange(int network) {
		if(!active) return;
		if(network == 1){
			onNetworkConnected(null, null);
		}else {
			onNetworkDisconnected(null, null);
		}
		
	}

	@Override
	public void onValuesChanged(int key, int value) {
		// Only key 0 carries network state; all other keys are ignored.
		if(!active || key != 0) return;
		onNetworkChange (value);
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean flag = false;
		// Back is always consumed here and sent through `goBack`, so the default back handling
		// never runs.
		if(event.getKeyCode() == KeyEvent.KEYCODE_BACK){
			goBack();
			flag = true;
		}else{
			flag = super.onKeyDown(keyCode, event);
		}
		return flag;
	}
	
	public void goBack(){
		// Starts `FileSharingActivity3` with request code 2 and then finishes this activity.
		Utils.startActivityForResult(this,
				FileSharingActivity3.class, 2);
		finish();
	}
	
	
	@Override
	public void showDialog(String message){
		if(active){
			// All four overloads share one lazily created `CommonDialog` and show nothing while
			// `active` is false.
			if(messageDialog == null){
				messageDialog = new CommonDialog();
			}
			messageDialog.show(this, message);
		}
	}
	
	@Override
	public void showDialog(String message, ResultCallback callback){
		if(active){
			if(messageDialog == null){
				messageDialog = new CommonDialog();
			}
			messageDialog.show(this, message, callback);
		}
	}
	
	@Override
	public void showDialog(String message, boolean flag, ResultCallback callback){
		if(active){
			if(messageDialog == null){
				messageDialog = new CommonDialog();
			}
			messageDialog.show(this, message, flag, callback);
		}
	}
	
	@Override
	public void showDialog(String message, boolean flag, boolean flag2, ResultCallback callback){
		if(active){
			if(messageDialog == null){
				messageDialog = new CommonDialog();
			}
			messageDialog.show(this, message, flag, flag2, callback);
		}
	}
	
	//ViewHolder
	class ViewHolder{
		ImageView icon;
		Button action;
	}
	
	public class PageAdapter extends FragmentPagerAdapter {
		
		public PageAdapter(FragmentManager fm) {
			super(fm);
		}

		@Override
		public Fragment getItem(int index) {
			// Returns the prebuilt fragment instead of creating one, so the pager shows the same
			// instances that the list and casts use.
			return fragments.get(index);
		}

		@Override
		public int getCount() {
			return fragments.size();
		}
    }
}
