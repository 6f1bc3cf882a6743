/*
 * Hosts three file-browsing pages in a ViewPager: internal storage, external storage and FTP, in
 * that fixed order. Each page also has a tab, a path bar, a selection count and buttons to manage
 * or transfer files. Setup runs from onCreate through cancelLockTimer and then initListeners,
 * which registers for network events with MainService and starts the FTP connection. Pages report
 * their path and count back by page index, and currentIndex decides which page's values are shown.
 * startTransfer runs a series of checks and then queues a TransferTask on a shared thread pool to
 * upload or download the current page's selection.
 */
package app.sh.iuiot.app;

import android.content.Context;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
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
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import app.sh.iuiot.BActivity;
import app.sh.iuiot.R;
import app.sh.iuiot.ZZGX2;
import app.sh.iuiot.control.MainService;
import app.sh.iuiot.control.ThreadPoolManager;
import app.sh.iuiot.control.ValueCallback;
import app.sh.iuiot.control.ZZGXApplication;
import app.sh.iuiot.custom.smarthome.AlphaEffect;
import app.sh.iuiot.model.FileInfo;
import app.sh.iuiot.smarthome.model.table.DownloadRecordDao;
import app.sh.iuiot.smarthome.model.table.UploadRecord;
import app.sh.iuiot.utils.FtpTransferManager;
import app.sh.iuiot.utils.ImageUtils;
import app.sh.iuiot.utils.LoadingDialog;
import app.sh.iuiot.utils.Log;
import app.sh.iuiot.utils.NetUtils;
import app.sh.iuiot.utils.StorageCardUtil;
import app.sh.iuiot.utils.StorageInfo;
import app.sh.iuiot.utils.Utils;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.SimpleBitmapDisplayer;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.TreeMap;

public class FileSharingActivity3 extends BActivity implements
		View.OnClickListener, ValueCallback {
	
	/**
	 * The order is fixed: index 0 is InternalFragment, 1 is ExternalFragment and 2 is FtpFragment.
	 * The casts in updateTabs, startTransfer and refreshFragments, and the meaning of
	 * currentIndex, all depend on this order.
	 */
	ArrayList<Fragment> fragments = new ArrayList<Fragment>();
	
	private ViewPager viewPager;
	private ArrayList<Fragment> pageFragments;
	TextView internalTab, externalTab, ftpTab, pathView;
	ImageButton prevButton;
	ImageView manageIcon, transferIcon;
	TextView transferCountView;
	/**
	 * pageCount sizes currentPaths and the pager's offscreen limit, and currentIndex must stay
	 * within 0..pageCount-1 because it indexes both arrays.
	 */
	int pageCount = 3, currentIndex = 0;
	int pageScrollState;

	protected TextView backTitle, titleView, operationButton;
	protected LinearLayout networkBar;
	protected TextView networkStatusView, closeStatusButton;
	protected LinearLayout pageInfoLayout;
	protected TextView pageStatusText;
	protected Button pageStatusButton;
	
	LoadingDialog loadingDialog;
	FtpTransferManager ftpUtils;  
	ImageLoader imageLoader;
	DisplayImageOptions displayOptions;
	ThreadPoolManager transferQueue;
	
	HashMap<String,StorageInfo> storageInfos;
	/**
	 * Holds one path per page, indexed like fragments. A page whose entry is still null shows an
	 * empty path bar when its tab is selected.
	 */
	String[] currentPaths = new String[pageCount];
	
	Handler transferHandler;
	
	/**
	 * Cleared in onDestroy. Network callbacks, status and progress methods check it so they do
	 * nothing to the UI once the activity is being destroyed.
	 */
	protected boolean active = true;
	
	// file icon size
	int[] folderIconSizes;
	
	AlphaEffect alphaEffect;

	final int messageId = 100;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.app_smarthome_file_sharing_activity3);
		// All view lookups and page construction happen in this call, so it must come after
		// setContentView or findViewById returns null.
		cancelLockTimer();
	}

	/**
	 * Binds views, loads the storage map, builds the three pages and the pager, fills in the title
	 * bar, and finally registers listeners through initListeners.
	 */
	public void cancelLockTimer() {
		viewPager = (ViewPager) findViewById(R.id.viewPager);
		internalTab = (TextView) findViewById(R.id.txt_internal);
		externalTab = (TextView) findViewById(R.id.txt_external);
		ftpTab = (TextView) findViewById(R.id.txt_ftp);
		pathView = (TextView) findViewById(R.id.file_src);
		prevButton = (ImageButton) findViewById(R.id.btn_prev);
		manageIcon = (ImageView) findViewById(R.id.ic_manange);
		transferIcon = (ImageView) findViewById(R.id.ic_transfer);
		transferCountView = (TextView) findViewById(R.id.transfer_nums);
		
		storageInfos = StorageCardUtil.getStorageMap(this);
		// getStorageMap may return null. An empty map lets the get calls below hand a null
		// StorageInfo to a page instead of failing here.
		if(storageInfos == null){
			storageInfos = new HashMap<String, StorageInfo>();
		}
		// Computed once here and read by the pages through getFolderIconSizes.
		folderIconSizes = ImageUtils.computeIconSizes(this, R.drawable.ic_folder);
		initImageLoader(false);
		
		FtpFragment ftpFragment = new FtpFragment();
		InternalFragment internalFramgement = new InternalFragment();
		internalFramgement.setStorageInfo(storageInfos.get(StorageCardUtil.internalLabel));
		ExternalFragment externalFragment = new ExternalFragment();
		externalFragment.setStorageInfo(storageInfos.get(StorageCardUtil.externalLabel));
		
		fragments.add(internalFramgement);
		fragments.add(externalFragment);
		fragments.add(ftpFragment);
		
		viewPager.setAdapter(new PageAdapter(getSupportFragmentManager()));
		// A limit of pageCount with only three pages keeps every page alive once created, so pages
		// are not rebuilt when the user swipes between them.
		viewPager.setOffscreenPageLimit(pageCount);
		viewPager.setOnPageChangeListener(new FileSharingPageListener(this));
		
		backTitle = (TextView) findViewById(R.id.back_title);
		titleView = (TextView) findViewById(R.id.title_name);
		operationButton = (TextView) findViewById(R.id.operation_btn);
		
		View networkBarView = findViewById(R.id.include_network_bar);
		// The network bar is optional in the layout. When it is absent these fields stay null, and
		// showNetworkStatus and hideNetworkStatus check networkBar before using them.
		if(networkBarView != null){
			networkBar = (LinearLayout) networkBarView;
			networkStatusView = (TextView) networkBarView.findViewById(R.id.page_status_view);
			closeStatusButton = (TextView) networkBarView.findViewById(R.id.del_page_status_btn);
		}
		
		pageInfoLayout = (LinearLayout) findViewById(R.id.layout_page_info);
		pageStatusText = (TextView) findViewById(R.id.page_status_info);
		pageStatusButton = (Button) findViewById(R.id.page_status_info_btn);
		
		titleView.setText("文件管理");
		operationButton.setText("设置");
		// Clears any compound drawables so the operation button shows only its text.
		operationButton.setCompoundDrawables(null, null, null, null);
		alphaEffect = new AlphaEffect();
		
		if(closeStatusButton != null){
			closeStatusButton.setOnClickListener(new  FileSharingClickListener(FileSharingActivity3.this));
		}
		
		initListeners();
	}
	
	public int[] getFolderIconSizes(){
		return folderIconSizes;
	}
	
	public ImageLoader getImageLoader(){
		return imageLoader;
	}
	
	public DisplayImageOptions getDisplayOptions(){
		return displayOptions;
	}
	
	
	
	/**
	 * Registers under this class name, which onDestroy also uses to unregister. ftpUtils and
	 * transferQueue are set here, so a transfer cannot start before this method has run.
	 */
	public void initListeners(){
		MainService.addListener(FileSharingActivity3.class.getName(), this);
		transferHandler = new FileSharingHandler(this);
		prevButton.setOnTouchListener(new FileSharingTouchListener(this));
		
		externalTab.setOnClickListener(this);
		internalTab.setOnClickListener(this);
		ftpTab.setOnClickListener(this);
		backTitle.setOnClickListener(this);
		manageIcon.setOnClickListener(this);
		transferIcon.setOnClickListener(this);		
		operationButton.setOnClickListener(this);	
			
		transferQueue = ThreadPoolManager.getDefault();
		ftpUtils = FtpTransferManager.getInstance();
		
		refreshFtpState();
	}
	
	/**
	 * An empty FtpTransferManager.currentDir is treated as not connected. In that case the FTP
	 * page connects when the network is up, and a toast is shown when it is not. If currentDir is
	 * already set, nothing happens.
	 */
	public void refreshFtpState(){
		if(TextUtils.isEmpty(FtpTransferManager.currentDir)){
			if(NetUtils.isNetworkConnected(this)){
				FtpFragment fragment = (FtpFragment) fragments.get(2);
				if(fragment != null){
					fragment.connectFtp();
				}
			}else{
				showToast("当前网络不可用");
			}
		}
	}

	/**
	 * Highlights the tab for currentIndex and clears the other two. It then shows that page's file
	 * count and stored path, moves the pager, and switches the icons between the upload set (pages
	 * 0 and 1) and the download set (page 2).
	 */
	public void updateTabs() {
		switch (currentIndex) {
		case 0:
			internalTab.setTextColor(getResources().getColor(
					R.color.file_sharing_item_focus_txt));
			Drawable nav_up = getResources().getDrawable(R.drawable.ic_arrow);
			// setCompoundDrawables draws nothing unless the drawable already has bounds, so the
			// bounds are set to the drawable's minimum size first.
			nav_up.setBounds(0, 0, nav_up.getMinimumWidth(),
					nav_up.getMinimumHeight());
			internalTab.setCompoundDrawables(null, null, null, nav_up);
			externalTab.setCompoundDrawables(null, null, null, null);
			ftpTab.setCompoundDrawables(null, null, null, null);
			externalTab.setTextColor(getResources().getColor(R.color.text_color2));
			ftpTab.setTextColor(getResources().getColor(R.color.text_color2));
			
			InternalFragment internalFragment = (InternalFragment) fragments.get(0);
			transferCountView.setText("(" + internalFragment.getFileCount() + ")");
			break;
		case 1:
			internalTab.setTextColor(getResources().getColor(
					R.color.text_color2));
			externalTab.setTextColor(getResources().getColor(
					R.color.file_sharing_item_focus_txt));
			internalTab.setCompoundDrawables(null, null, null, null);
			ftpTab.setCompoundDrawables(null, null, null, null);

			nav_up = getResources().getDrawable(R.drawable.ic_arrow);
			nav_up.setBounds(0, 0, nav_up.getMinimumWidth(),
					nav_up.getMinimumHeight());
			externalTab.setCompoundDrawables(null, null, null, nav_up);
			ftpTab.setTextColor(getResources().getColor(R.color.text_color2));
			
			ExternalFragment externalFragment = (ExternalFragment) fragments.get(1);
			transferCountView.setText("(" + externalFragment.getFileCount() + ")");
			
			break;
		case 2:
			internalTab.setTextColor(getResources().getColor(
					R.color.text_color2));
			externalTab.setTextColor(getResources().getColor(
					R.color.text_color2));
			ftpTab.setTextColor(getResources().getColor(
					R.color.file_sharing_item_focus_txt));
			internalTab.setCompoundDrawables(null, null, null, null);
			externalTab.setCompoundDrawables(null, null, null, null);

			nav_up = getResources().getDrawable(R.drawable.ic_arrow);
			nav_up.setBounds(0, 0, nav_up.getMinimumWidth(),
					nav_up.getMinimumHeight());
			ftpTab.setCompoundDrawables(null, null, null, nav_up);
			FtpFragment ftpFragment = (FtpFragment) fragments.get(2);
			transferCountView.setText("(" + ftpFragment.getFileCount() + ")");
			break;
		}
		Log.println("==curr_paths[curr_fragment_pos]===="+ currentPaths[currentIndex]);
		if (currentPaths[currentIndex] != null) {
			pathView.setText(currentPaths[currentIndex]);
		} else {
			pathView.setText("");
		}
		viewPager.setCurrentItem(currentIndex);
		switch (currentIndex) {
		case 0:
		case 1:
			manageIcon.setImageResource(R.drawable.app_file_sharing_ul_mang_selector);
			transferIcon.setImageResource(R.drawable.app_file_sharing_ul_selector);
			break;

		case 2:
			manageIcon.setImageResource(R.drawable.app_file_sharing_dn_mang_selector);
			transferIcon.setImageResource(R.drawable.app_file_sharing_dn_selector);
			break;
		}

	}

	/**
	 * Stores the path for page index. The path bar changes only if that page is visible; other
	 * pages' paths wait until updateTabs shows them.
	 */
	public void setCurrentPath(String path, int index) {
		currentPaths[index] = path;
		if(index == currentIndex){
			pathView.setText(path);
		}
	}
	
	/**
	 * Does the same as setCurrentPath.
	 */
	public void updatePath(String path, int index) {
		currentPaths[index] = path;
		if(index == currentIndex){
			pathView.setText(path);
		}
	}
	
	/**
	 * The count is not stored, so when the tab changes updateTabs reads it again from the page
	 * itself.
	 */
	public void updateCount(int index, int count) {
		if (index == currentIndex) {
			transferCountView.setText("(" + count + ")");
		}
	}

	@Override
	protected void onDestroy() {
		// active is cleared before unregistering, so any callback that still arrives is ignored.
		active =false;
		alphaEffect = null;
		MainService.removeListener(FileSharingActivity3.class.getName());
		super.onDestroy();
	}
	
	public void showStatusMessage(String msg){
		showStatus(msg, -1);
	}
	
	public void showStatus(String msg, int taskid){
		showStatusAction(msg,taskid,null);
	}
	
	/**
	 * taskid picks the button: 0 uses btnMsg, or the add_now string when btnMsg is null; 1 and 2
	 * get fixed labels; any other value hides the button. For example, showStatusMessage passes
	 * -1, which shows only the text. Nothing happens when the layout has no status area.
	 */
	public void showStatusAction(String msg, int taskid, String btnMsg){
		if(pageInfoLayout != null){
			pageInfoLayout.setVisibility(View.VISIBLE);
			pageStatusText.setText(msg);
			pageStatusButton.setVisibility(View.VISIBLE);
			if(taskid == 0){
				if(btnMsg == null){
					pageStatusButton.setText(getString(R.string.add_now));
				}else{
					pageStatusButton.setText(btnMsg);
				}
			}else if(taskid == 1){
				pageStatusButton.setText("去看看");
			}else if(taskid == 2){
					pageStatusButton.setText("重试");
			}else{
				pageStatusButton.setVisibility(View.GONE);
			}
			pageStatusButton.setOnClickListener(new FileSharingIndexClickListener(this,taskid));
		}
	}
	
	public void onFtpReady(){
		
	}
	
	/**
	 * Task 0 calls onFtpReady, which is empty here, and task 1 opens the system Wi-Fi settings.
	 * Other ids do nothing.
	 */
	public void onAction(int taskid){
		if(active){
			switch(taskid){
			case 0:
				onFtpReady();
				break;
			
			case 1:
				Intent wifiSettingsIntent = new Intent(Settings.ACTION_WIFI_SETTINGS);
				startActivity(wifiSettingsIntent);
				break;

			}
		}
	}
	
	public void hideStatus(){
		if (active && pageInfoLayout != null) {
			pageInfoLayout.setVisibility(View.GONE);
		}
	}
	
	public void showNetworkStatus(String msg){
		if (active) {
			if (networkBar != null) {
				networkBar.setVisibility(View.VISIBLE);
				networkStatusView.setText(msg);
				// Each call attaches a new touch listener to the bar.
				networkBar.setOnTouchListener(new FileSharingBackTouchListener(this));
			}
		}
	}
	
	public void hideNetworkStatus(){
		if(active && networkBar != null){
			networkBar.setVisibility(View.GONE);
		}
	}
	
	/**
	 * On reconnect, hides the bar, reconnects FTP if currentDir is still empty, and asks the FTP
	 * page to reload if it has nothing listed.
	 */
	public void onNetworkConnected(Context context, Intent intent){
		if(active){
			hideNetworkStatus();
			refreshFtpState();
			FtpFragment fragment = (FtpFragment) fragments.get(2);
			if(fragment != null){
				fragment.refreshIfEmpty();
			}
		}
	}
	
	public void onNetworkLost(Context context, Intent intent){
		if(active){
			showNetworkStatus(getString(R.string.check_network));
		}
	}
	
	/**
	 * A netState of 1 means connected; any other value is handled as a lost connection. The
	 * context and intent are passed as null.
	 */
	public void onNetworkEvent(int netState){
		if(active){
			if (netState == 1) {
				onNetworkConnected(null, null);
			} else {
				onNetworkLost(null, null);
			}
		}
	}
	
	/**
	 * Action 0 carries network state in value; other actions are ignored.
	 */
	@Override
	public void onValuesChanged(int action, int value) {
		if(active){
			if(action == 0){
				onNetworkEvent(value);
			}
		}
	}


	/*********************** Adapter begin ********************************/
	public class PageAdapter extends FragmentPagerAdapter {

		public PageAdapter(FragmentManager fm) {
			super(fm);
		}

		@Override
		public Fragment getItem(int position) {
			// Returns the instances built in cancelLockTimer, so the pager and the activity always
			// refer to the same page objects.
			return fragments.get(position);
		}

		@Override
		public int getCount() {
			return fragments.size();
		}

	}

	/*********************** Adapter end ********************************/

	public void initImageLoader(boolean needRest) {
		// Uses the shared ImageLoader singleton. The options show a placeholder while loading and
		// an error image for an empty URI or a failure. They cache in memory only and decode to
		// RGB_565, which uses 2 bytes per pixel instead of 4.
		imageLoader = ImageLoader.getInstance();
		Log.println("imgloader====cache dir======"
				+ imageLoader.getDiscCache().getDirectory());
		// 显示图片的配置
		displayOptions = new DisplayImageOptions.Builder()
				.showImageOnLoading(R.drawable.ic_picture)
				.showImageForEmptyUri(R.drawable.ic_picture_err)
				.showImageOnFail(R.drawable.ic_picture_err).cacheInMemory(true)
				.cacheOnDisc(false).imageScaleType(ImageScaleType.EXACTLY)
				.bitmapConfig(Bitmap.Config.RGB_565)
				.displayer(new SimpleBitmapDisplayer()).build();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// The application keeps intents keyed by class name. If the image viewer left the exit
		// flag, the loader options are rebuilt. The entry is removed on every resume, so a flag
		// takes effect only once.
		ZZGXApplication application = (ZZGXApplication) getApplication();
		Intent imgIntent = application.getIntent(ImageViewActivity.class
				.getName());
		if (imgIntent != null) {
			boolean exit = imgIntent.getBooleanExtra("exit_img_view_page",
					false);
			if (exit) {
				initImageLoader(true);
			}
		}
		application.removeIntent(ImageViewActivity.class.getName());
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back always returns to the main screen and consumes the event.
		if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
			exitToMain();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	public void exitToMain() {
		// finish runs right after the launch so this screen does not stay on the back stack.
		Utils.startActivityForResult(this, ZZGX2.class, 2);
		finish();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back_title:
			exitToMain();
			break;
		case R.id.operation_btn:
			Utils.startActivityForResult(this, FileSharingSetting.class, 1);
			break;
		case R.id.txt_internal:
			currentIndex = 0;
			updateTabs();
			break;
		case R.id.txt_external:
			currentIndex = 1;
			updateTabs();
			break;
		case R.id.txt_ftp:
			currentIndex = 2;
			updateTabs();
			break;
		case R.id.btn_prev:
			BaseFileFragment invisibleFragment = (BaseFileFragment) fragments.get(currentIndex);
			invisibleFragment.showStatus(pathView.getText().toString(), currentIndex);
			break;
		case R.id.ic_manange:
			// The manager type is 2 from the FTP page and 0 from a local page. startTransfer opens
			// it with 1 after an upload and 3 after a download.
			if (currentIndex == 2) {
				openManager(2);
			} else {
				openManager(0);
			}
			break;
		case R.id.ic_transfer:
			startTransfer();
			break;
		}

	}
	
	public void openManager(int type){		
		Intent intent = new Intent();
		intent.setClass(this, FileSharingManager.class);
		intent.putExtra("type",type);
		Utils.startIntentForResult(this, intent, 1);	
	}
	
	public void showProgress(String msg, boolean cancelalbe) {
		if (active) {
			// The dialog is created on first use and reused afterwards.
			if (loadingDialog == null) {
				loadingDialog = new LoadingDialog(this);
			}
			loadingDialog.showWithMessage(msg);
			loadingDialog.setCancelable(cancelalbe);
		}
	}

	public void hideProgress() {
		if (active) {
			if (loadingDialog != null) {
				loadingDialog.dismiss();
			}
		}
	}
	

	/**
	 * Runs on the thread pool. Mode 2 downloads; any other mode uploads, and startTransfer passes
	 * 0. onFinished is an empty hook that receives the mode when nothing is sent and 0 once
	 * sending has begun.
	 */
	class TransferTask implements Runnable {
		TreeMap<String, FileInfo> files;
		int mode;

		public TransferTask(TreeMap<String, FileInfo> files_succ, int mode) {
			// The copy keeps later changes to the page's selection out of the queued task.
			// TreeMap.clone is shallow, so the FileInfo objects, including the hash set below, are
			// shared with the page.
			this.files = (TreeMap<String, FileInfo>) files_succ.clone();
			this.mode = mode;

		}

		public void onFinished(int taskid) {

		}

		@Override
		public void run() {
			if (files == null) {
				onFinished(mode);
				return;
			}
			
			if(mode == 2){
				// Filters only while a download is already running. Keys that already have a
				// download record are dropped so they are not queued twice, and keys without a
				// record have their deleted mark cleared. For example, a selection {a, b} where a
				// has a record downloads only b.
				if(ftpUtils.isDownloading()){
					SQLiteDatabase db = ZZGXApplication.getDatabase();
					DownloadRecordDao downloadRecordDao = DownloadRecordDao.getInstance();
					ArrayList<String> toDeletes = new ArrayList<String>();
					for(String key : files.keySet()){
						boolean isExists = downloadRecordDao.hasRecord(db, key);
						if(isExists){
							toDeletes.add(key);
						}else{
							if(ftpUtils.isDownloadDeleted(key)){
								// record deleted
								ftpUtils.removeDeletedDownload(key);
							}
						}
					}
					// Keys are removed after the loop because removing them while iterating keySet
					// would throw ConcurrentModificationException.
					if(toDeletes.size() > 0){
						for(String key : toDeletes){
							files.remove(key);
						}
					}
				}
			
				if(files == null || files.size() == 0){
					onFinished(mode);
					return;
				}
			
				// The downloads are registered with startDownloads before downloadAll runs them.
				ftpUtils.startDownloads(files);
				onFinished(0);
				ftpUtils.downloadAll(files, 3);
				
			}else{
				// Uploads need a connected FTP directory; when there is none, the task only calls
				// onFinished(mode). Entries with an empty hash take currentDir as their hash.
				if (!TextUtils.isEmpty(FtpTransferManager.currentDir)) {
					Log.println("=TransferRunnable==FtpUtils.FTP_ROOT===="
							+ FtpTransferManager.currentDir);
					for (String key : files.keySet()) {
					  if(files.get(key) != null){
						  if (TextUtils.isEmpty(files.get(key).getHash())) {
							  files.get(key).setHash(FtpTransferManager.currentDir);
						  }
					  }
					}
					// Uses the same filtering as downloads, against upload records, and only while
					// an upload is running.
					if(ftpUtils.isUploading()){
						SQLiteDatabase db = ZZGXApplication.getDatabase();
						UploadRecord uploadRecord = new UploadRecord();
						ArrayList<String> toDeletes = new ArrayList<String>();
						for(String key : files.keySet()){
							boolean isExists = uploadRecord.hasUploadRecord(db, key);
							if(isExists){
								System.out.println("========upload isExists======true");
								toDeletes.add(key);
							}else{
								if(ftpUtils.isUploadDeleted(key)){
									// record deleted
									ftpUtils.removeDeletedUpload(key);
								}
							}
						}
						if(toDeletes.size() > 0){
							for(String key : toDeletes){
								files.remove(key);
							}
						}
					}
				if(files == null || files.size() == 0){
					onFinished(mode);
					return;
				}
						
				ftpUtils.startUploads(files);
				onFinished(0);
				ftpUtils.uploadAll(files, 1);
				}else{
					onFinished(mode);
				}
			}
		}

	}
	
	/**
	 * Checks in order: a non-empty selection, the network, then the sharing setting from
	 * FileSharingSetting. Pages 0 and 1 then need an FTP connection to upload; page 2 needs a save
	 * directory and enough free space to download. Each failed check shows a toast and returns. On
	 * success the task is queued and the manager is opened.
	 */
	public void startTransfer() {
		BaseFileFragment fragment = (BaseFileFragment) fragments.get(currentIndex);
		TreeMap<String, FileInfo> filesSucc = null;
		if (fragment != null) {
			filesSucc = fragment.getFileMap();
		}
		if (filesSucc == null || filesSucc.size() == 0) {
			if(currentIndex == 0 || currentIndex == 1){
				showToast("请选择要上传的文件和文件夹");
			}else{
				showToast("请选择要下载的文件和文件夹");
			}
		} else {
			if(!NetUtils.isNetworkConnected(this)){
				showToast("网络不可用");
				return;
			}
			
				
			if(FileSharingSetting
					.isFileSharingReady(getApplicationContext()) == false){
				showToast("不能上传和下载文件，因为你设置了只有wifi上传和下载文件");
				return;
			}
				
			switch (currentIndex) {
			case 0:
			case 1:
				if (TextUtils.isEmpty(FtpTransferManager.currentDir)) {
					showToast("尚未成功连接中控内存，请稍候再试");
					return;
				}
				transferQueue.execute(new TransferTask(filesSucc, 0));
				openManager(1);
				break;
			case 2:

				String savePath = StorageCardUtil.getFtpDirectory(this);
				if (TextUtils.isEmpty(savePath)) {
					showToast("没有找到可用的SD卡和手机内存");
					return;
				}
				long savePathMemSize = Utils.getMediaType(savePath);
				boolean isExternalPath = StorageCardUtil
						.isExternalMounted(StorageCardUtil.getStorageMap(this), savePath);
				long availableSize = 0;
				// Free space is read from the SD card or from internal data, depending on whether
				// the save path is on an external mount.
				if (isExternalPath) {
					availableSize = Utils.getSdAvailableSpace();
				} else {
					availableSize = Utils.getDataAvailableSpace();
				}
				if (availableSize <= 0) {
					showToast(isExternalPath ? "SD卡内存已满" : "手机内存已满");
					return;
				}
				long downloadSize = 0;
				// Sums the sizes of the selected entries, skipping null ones. The total must be
				// strictly less than the free space, so 500 bytes selected with 500 bytes free is
				// refused.
				for (String key : filesSucc.keySet()) {
					if (filesSucc.get(key) != null) {
						downloadSize += filesSucc.get(key).getSize();
					}
				}
				if (downloadSize >= availableSize) {
					showToast(isExternalPath ? "SD卡内存不够用" : "手机内存不够用");
					return;
				}
				transferQueue.execute(new TransferTask(filesSucc,2));
				openManager(3);
				break;
			}
		}
	}

	/**
	 * Tells only the two local pages about the path; the FTP page is not notified.
	 */
	public void refreshFragments(String path) {
		InternalFragment internalFragment = (InternalFragment) fragments.get(0);
		if(internalFragment != null){
			internalFragment.notifyCheckedPath(path);
		}
		ExternalFragment externalFragment = (ExternalFragment) fragments.get(1);
		if(externalFragment != null){
			externalFragment.notifyCheckedPath(path);
		}
		
	}

	public void showToast(String msg) {
		// A null or empty message shows no toast.
		if (!TextUtils.isEmpty(msg)) {
			Toast.makeText(this, msg, Toast.LENGTH_SHORT).show();
		}
	}
	
}
