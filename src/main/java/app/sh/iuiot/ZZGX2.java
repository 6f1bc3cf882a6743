/*
 * Builds and runs the main screen: it shows the user's avatar and nickname, and a paged grid of 18
 * entries that each launch an activity by class name. onCreate reads one-shot values left in the
 * application's intent store and restores the saved page. initViews then loads or downloads the
 * avatar and calls onNetworkReady, which creates the shared mainDialog and, unless the user just
 * came from the login page, logs in again with the stored name and password. Network, status and
 * broadcast callbacks reuse mainDialog and onNetworkReady. Grid pages come from buildMainItems and
 * setupGridPages, and currentPage maps each cell back to an entry.
 */
package app.sh.iuiot;

import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import app.sh.iuiot.app.AuthoredActivity;
import app.sh.iuiot.app.BaseActivity;
import app.sh.iuiot.app.UserCenterActivity;
import app.sh.iuiot.control.MainService;
import app.sh.iuiot.control.ZZGXApplication;
import app.sh.iuiot.control.net.NetClient;
import app.sh.iuiot.control.table.DbOperator;
import app.sh.iuiot.custom.CommonDialog;
import app.sh.iuiot.custom.PageNumberView;
import app.sh.iuiot.custom.ResultCallback;
import app.sh.iuiot.custom.smarthome.AlphaEffect;
import app.sh.iuiot.smarthome.model.table.IR760;
import app.sh.iuiot.smarthome.model.table.UserInfo;
import app.sh.iuiot.utils.HttpDownloader;
import app.sh.iuiot.utils.ImageUtils;
import app.sh.iuiot.utils.Log;
import app.sh.iuiot.utils.Utils;

import java.io.File;
import java.util.ArrayList;

/**
 * 主界面
 */
public class ZZGX2 extends BaseActivity {

	/**
	 * Created on first need in onNetworkReady and reused afterward, so later logins keep the name
	 * and password read the first time; closed in onDestroy.
	 */
	LoginRequest userInfoSync;
	UserInfo userInfo;
	DbOperator deviceTable;
	ImageView userHeadView;
	Bitmap headBitmap;
	String oldHeadUrl;

	HttpDownloader headDownloader;
	/**
	 * Set before a download starts, so downloadUserHead does not start a second one while this
	 * flag is true.
	 */
	boolean isDownloadingHead;
	LinearLayout headLayout, nameLayout;
	TextView userNameView;
	LinearLayout infoLayout;
	PageNumberView pageNumberView;
	RelativeLayout rootLayout;
	CommonDialog mainDialog;

	ViewPager viewPager;
	MainPagesAdapter pagerAdapter;
	ArrayList<MainItem> gridItems;
	ArrayList<View> pageViews;
	ArrayList<GridPageAdapter> gridAdapters;
	/**
	 * pageCount is recomputed by buildMainItems; itemsPerPage equals columnCount times rowCount (3
	 * x 4 = 12), so each page fills its grid exactly.
	 */
	int pageCount = 1;
	int itemsPerPage = 12;
	/**
	 * Index of the page shown in viewPager. It is saved and restored under the "currPage" key, and
	 * openMainItem uses it to turn a cell position into an entry index.
	 */
	int currentPage = 0;
	int columnCount = 3, rowCount = 4, horizontalSpacing = 10, verticalSpacing = 10,
			columnWidth, columnHeight;
	AlertDialog alertDialog;
	AlertDialog.Builder alertBuilder;
	Handler avatarHandler;
	NetClient netClient;
	final int requestCode = 110;

	/**
	 * True only when the login page left the flag in the application's intent store. It stops
	 * onNetworkReady from logging in again and decides whether the avatar is downloaded.
	 */
	boolean fromLoginPage = false;
	ArrayList<IR760> allIrDevices, irDevices;
	LoginStatusReceiver statusReceiver;
	boolean isRegistered, isUpdating;
	boolean isExiting = false;
	int currentUserId = 0;

	@SuppressWarnings("deprecation")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Runs before super.onCreate, so fromLoginPage and oldHeadUrl are set before any view
		// setup below reads them.
		readLoginPageExtras();
		super.onCreate(savedInstanceState);
		WindowManager.LayoutParams attrs = getWindow().getAttributes();
		// Clearing only the FLAG_FULLSCREEN bit with a mask leaves every other window flag as it
		// was.
		attrs.flags &= (~WindowManager.LayoutParams.FLAG_FULLSCREEN);
		getWindow().setAttributes(attrs);
		getWindow().clearFlags(
				WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
		// Must come before setContentView and initViews so that setupGridPages later opens
		// viewPager at the restored page.
		readSavedState(savedInstanceState);
		setContentView(R.layout.zzgx3);
		initViews();

	}

	/***
	 * 读取登录页传入的参数
	 */

	public void readLoginPageExtras() {
		System.out.println("get_last_page======zzgx2");
		ZZGXApplication application = (ZZGXApplication) getApplication();
		if (application != null) {
			// The login page's intent is read once and then removed, so coming back here later
			// does not repeat the login-page handling.
			Intent intent = application.getIntent(AppLoginActivity.class.getName());
			if (intent != null) {
				fromLoginPage = intent.getBooleanExtra(
						"is_from_login_page", false);
				oldHeadUrl = intent
						.getStringExtra("old_head_ico_url");
				application.removeIntent(AppLoginActivity.class.getName());
				Log.writeOperation(getApplicationContext(), ZZGX2.class.getName(),
						"主界面", "进入主界面", "is_from_login_page:"
								+ fromLoginPage + ";old_head_url:"
								+ oldHeadUrl);

			}
		}
	}

	// ==== 读取保存的数据
	public void readSavedState(Bundle savedInstanceState) {
		Log.debug("savedInstanceState===" + savedInstanceState);
		if (savedInstanceState != null) {
			// With no saved state, as on a first launch, currentPage stays 0.
			currentPage = savedInstanceState.getInt("currPage");
		}
	}

	@Override
	public void initViews() {
		// Starts as true and is cleared only when a cached avatar file decodes; a login-page
		// arrival then overrides that decision.
		boolean needDown = true;
		deviceTable = new DbOperator(this);
		userInfo = new UserInfo(this);
		userNameView = (TextView) findViewById(R.id.user_name);
		infoLayout = (LinearLayout) findViewById(R.id.layout_info);
		viewPager = (ViewPager) findViewById(R.id.viewPager);
		pageNumberView = (PageNumberView) findViewById(R.id.bottom_number);
		userHeadView = (ImageView) findViewById(R.id.zzgx3_imageView);
		String filePath = UserInfo.getHeadFilePath(this, UserInfo.userId);
		File file = new File(filePath);
		if (file.exists()) {
			Bitmap bitmap = BitmapFactory.decodeFile(filePath);
			if (bitmap != null) {
				needDown = false;
				bitmap = ImageUtils.scale(bitmap, getResources()
						.getDimensionPixelSize(R.dimen.mainpage_userhead_w),
						getResources().getDimensionPixelSize(
								R.dimen.mainpage_userhead_w));
				userHeadView.setImageBitmap(ImageUtils.toRoundBitmap(bitmap));
			}
		}
		// After a login the cached file may hold an older avatar, so the download is skipped only
		// when the URL passed by the login page equals the stored one; a null oldHeadUrl requests
		// a download.
		if (fromLoginPage) {
			if (oldHeadUrl != null
					&& oldHeadUrl.equals(userInfo.getHeadUrl(deviceTable.getDb()))) {
				needDown = false;
			} else {
				needDown = true;
			}
		}
		if (needDown) {
			downloadUserHead();
		}
		userHeadView.setOnClickListener(new MainUserCenterClickListener(this));
		ViewTreeObserver vto = viewPager.getViewTreeObserver();
		vto.addOnGlobalLayoutListener(new ViewSizeListener(this));
		avatarHandler = new AvatarHandler(this);
		// Also creates mainDialog, which every showDialog overload below uses, so no dialog can be
		// shown before this call.
		onNetworkReady();
		bindClickListeners();
	}

	/**
	 * Field initializers run at construction, before onCreate, so this callback already exists
	 * when onNetworkReady first builds userInfoSync.
	 */
	LoginRequest.LoginCallback syncCallback = new MainLoginCallback(this);

	@Override
	public void onNetworkConnected(Context context, Intent intent) {
		if (active) {
			// On reconnect, any warning dialog is closed, then the login and the avatar download
			// are repeated.
			if (mainDialog != null) {
				mainDialog.dismiss(false, false);
			}
			if (!isExiting) {
				onNetworkReady();
				downloadUserHead();
			}
		}

	}

	@Override
	public void onCcStatusAction(int status) {
		if (active) {
			// Status 1 closes the warning dialog; every other value, including unknown ones, shows
			// the offline message.
			if (status == 1) {

				if (mainDialog != null) {
					mainDialog.dismiss(false, false);
				}
			} else {
				showDialog(getString(R.string.cc_off_line));
			}
		}
	}

	@Override
	public void onNetworkDisconnected(Context context, Intent intent) {
		if (active) {
			showDialog(getString(R.string.network_not_available));
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		ZZGXApplication application = (ZZGXApplication) getApplication();
		// Values left by the user-center and authorization screens are consumed once: each key is
		// removed even when no intent was found.
		Intent intent = application.getIntent(UserCenterActivity.class.getName());
		if (intent != null) {
			String filePath = intent.getStringExtra("head_ico");
			if (filePath != null) {
				// Kept in headBitmap rather than a local so onDestroy can recycle it.
				headBitmap = BitmapFactory.decodeFile(filePath);
				headBitmap = ImageUtils.scale(headBitmap, getResources()
						.getDimensionPixelSize(R.dimen.mainpage_userhead_w),
						getResources().getDimensionPixelSize(
								R.dimen.mainpage_userhead_w));
				if (headBitmap != null)
					userHeadView.setImageBitmap(ImageUtils.toRoundBitmap(headBitmap));
			}
		}
		application.removeIntent(UserCenterActivity.class.getName());
		Intent intent2 = application.getIntent(AuthoredActivity.class.getName());
		if (intent2 != null) {
			boolean isExchange = intent2.getBooleanExtra("is_exchange", false);
			// When is_exchange is true, the name and avatar are reloaded from the stored current
			// user.
			if (isExchange) {
				refreshUserHead();
			}
		}
		application.removeIntent(AuthoredActivity.class.getName());
	}

	/***
	 * 下载用户头像
	 */
	final void downloadUserHead() {
		String filePath = userInfo.getHeadUrl(deviceTable.getDb());
		Log.debug("=========filePath==" + filePath);
		// Nothing starts when the stored URL is empty or a download is already running. An earlier
		// downloader is cancelled before it is replaced.
		if (!TextUtils.isEmpty(filePath) && !isDownloadingHead) {
			isDownloadingHead = true;
			if (headDownloader != null) {
				headDownloader.cancel();
			}
			Log.writeOperation(getApplicationContext(), ZZGX2.class.getName(),
					"主界面", "下载头像", "filePath:" + filePath + ";user_id:"
							+ UserInfo.userId);
			// The file is written to the same per-user path that initViews and refreshUserHead
			// read from.
			headDownloader = new HttpDownloader(this, filePath,
					UserInfo.getHeadFilePath(this, UserInfo.userId), new AvatarLoadCallback(
							this));
			headDownloader.start();
		}
	}

	@Override
	public void bindClickListeners() {
		// Registered under the class name, which is the key onDestroy uses to remove it.
		MainService.addListener(ZZGX2.class.getName(), this);
		statusReceiver = new LoginStatusReceiver();
		IntentFilter loginFilter = new IntentFilter();
		loginFilter.addAction("app.sh.iuiot.zzgx.action_reponse_bind_success");
		loginFilter.addAction("app.sh.iuiot.action_router_response");
		loginFilter.addAction("app.sh.iuiot.zzgx.action_request_update_ir");
		loginFilter.addAction("app.sh.iuiot.zzgx.action_has_login");
		// Unregistered in onDestroy. The onReceive below acts only on the has_login action among
		// the four registered.
		registerReceiver(statusReceiver, loginFilter);
		AlphaEffect alpha = new AlphaEffect();
		infoLayout.setOnTouchListener(new AlphaTouchListener(this, alpha));
		infoLayout.setOnClickListener(infoClickListener);
	}

	public boolean handleLoginStatus(int status) {
		boolean handled = false;
		// Only status 0 is handled here, with a toast and then a return to login. Any other status
		// returns false, so the caller keeps handling it.
		if (status == 0) {
			handled = true;
			showToast2("你的用户名或者密码已经过时，可能已经被修改，请重新登录");
			exitToLogin();
		}
		return handled;
	}

	View.OnClickListener infoClickListener = new MainInfoClickListener(this);

	public void exitToLogin() {
		Intent intent = new Intent();
		UserInfo userInfo = new UserInfo(this);
		// Clears the auto-login flag, then starts ExitApp with CLEAR_TOP and action 2, where
		// exitMainPage uses 1, and finishes this screen.
		userInfo.setAutoLogin(false);
		userInfo.close();
		ExitApp.action = 2;
		intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		intent.setClass(ZZGX2.this, ExitApp.class);
		startActivity(intent);
		finish();
	}

	ResultCallback exitListener = new MainRefreshCallback(this);

	@Override
	public void onNetworkReady() {
		// A new CommonDialog is made on every call, and every later dialog call uses this latest
		// one.
		mainDialog = new CommonDialog();
		if (!fromLoginPage) {
			UserInfo userInfo = new UserInfo(this);
			userInfo.loadCurrentUser(deviceTable.getDb());
			// currentUserId records UserInfo.familyId, not UserInfo.userId.
			currentUserId = UserInfo.familyId;
			this.oldHeadUrl = userInfo.getHeadUrl(deviceTable.getDb());
			String userPassword = userInfo.getPassword(deviceTable.getDb());
			userInfo.close();
			// A null name or a negative id means no stored user. The dialog then cannot be
			// cancelled, so the user must answer it.
			if (UserInfo.userName == null || UserInfo.userId < 0) {
				showDialog("你还没登陆，请先登陆", false, true,
						new ProfileRefreshListener(this));
				mainDialog.setCancelable(false);
			} else {
				// Built once with the password read on this first call; later calls only repeat
				// login().
				if (userInfoSync == null) {
					userInfoSync = new LoginRequest(this,
							deviceTable.getDb(), UserInfo.userName, userPassword,
							syncCallback);
				}
				Log.writeOperation(getApplicationContext(), ZZGX2.class.getName(),
						"主界面", "更新用户信息", null);
				userInfoSync.login();
			}
		}
		// Set even when fromLoginPage skipped the block above, using whichever user UserInfo
		// currently holds.
		userNameView.setText("昵称：" + UserInfo.userName);
	}

	public void refreshUserHead() {
		boolean needDownHead = false;
		int userId = 0;
		userInfo.loadCurrentUser(deviceTable.getDb());
		userId = UserInfo.userId;
		String headIcoPath = UserInfo.getHeadFilePath(this, userId);
		System.out.println("=init_user_info=filepath==" + headIcoPath
				+ "==user_id==" + userId + "==user_name==" + UserInfo.userId);
		// The default image is set first, so an older avatar does not stay visible when no file
		// decodes.
		userHeadView.setImageResource(R.drawable.ic_user_head);
		// An empty path skips both display and download. A missing or undecodable file triggers
		// downloadUserHead.
		if (!TextUtils.isEmpty(headIcoPath)) {
			File file = new File(headIcoPath);
			if (file.exists()) {
				Bitmap bitmap = BitmapFactory.decodeFile(headIcoPath);
				if (bitmap != null) {
					bitmap = ImageUtils.scale(bitmap, getResources()
							.getDimensionPixelSize(R.dimen.mainpage_userhead_w),
							getResources().getDimensionPixelSize(
									R.dimen.mainpage_userhead_w));
					userHeadView.setImageBitmap(ImageUtils
							.toRoundBitmap(bitmap));
				} else {
					needDownHead = true;
				}
			} else {
				needDownHead = true;
			}
		}
		if (needDownHead) {
			downloadUserHead();
		}
		userNameView.setText("昵称：" + UserInfo.userName);
	}

	public void openMainItem(int innerPos) {
		if (!checkDeviceBound()) {
			return;
		}
		// Example: on page 1 with innerPos 2, pos is 1 * 12 + 2 = 14, the settings entry. innerPos
		// 6 gives 18, past the 18 entries, so a tap on that blank cell does nothing.
		int pos = currentPage * itemsPerPage + innerPos;
		if (pos < gridItems.size()) {
			try {
				// Entries hold class names as strings, so a class that cannot be loaded fails here
				// and the error is only printed.
				Class<?> c = Class.forName(gridItems.get(pos).className);
				Utils.startActivity(ZZGX2.this, c, 1);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	public void setupGridPages(int w, int h) {

		// Rebuilds gridItems and creates new pageViews and gridAdapters lists, so a repeated call
		// does not add pages twice.
		buildMainItems();
		pageNumberView.setPages(pageCount, currentPage);
		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		float density = dm.density;
		// Both spacings come to 0 whatever the density.
		horizontalSpacing = (int) (density * (float) 0);
		verticalSpacing = (int) (density * (float) 0);
		Log.debug("====W===" + w + "===h----" + h + "===sw==" + dm.widthPixels
				+ "=====sh===" + dm.heightPixels);
		// Example: w = 1080 with zero spacing gives floor(1080 / 3) = 360 px per column, and h =
		// 1000 gives floor(1000 / 4) = 250 px per row.
		columnWidth = (int) Math.floor((w - horizontalSpacing
				* (columnCount - 1))
				/ (float) columnCount);
		columnHeight = (int) Math.floor((h - verticalSpacing * (rowCount - 1))
				/ (float) rowCount);
		Log.debug("mColumnWidth===" + columnWidth + "===mColumnHeight=="
				+ columnHeight + "==h=" + h);
		LayoutInflater inflater = LayoutInflater.from(this);
		int items = gridItems.size();
		// Each page gets its own GridView and adapter. Every adapter reports 12 cells, so cells on
		// the last page past the final entry stay blank.
		for (int tPage = 0; tPage < pageCount; tPage++) {
			View tView = inflater.inflate(R.layout.zzgx_layout_1, null);
			GridView grivView = (GridView) tView.findViewById(R.id.gridView);
			grivView.setHorizontalSpacing(horizontalSpacing);
			grivView.setVerticalSpacing(verticalSpacing);
			grivView.setNumColumns(columnCount);
			grivView.setColumnWidth(columnWidth);
			grivView.setOnTouchListener(new MainTouchListener(this));
			GridPageAdapter tAdapter = new GridPageAdapter(this,
					R.layout.zzgx3_main_center_item, columnHeight, tPage,
					itemsPerPage, items);
			grivView.setAdapter(tAdapter);
			grivView.setHorizontalSpacing(0);
			grivView.setVerticalSpacing(0);
			grivView.setPadding(0, 0, 0, 0);
			grivView.setSelector(R.drawable.app_center_item_selector);
			grivView.setOnItemClickListener(new MainItemClickListener(this));
			gridAdapters.add(tAdapter);
			pageViews.add(tView);
		}

		Log.debug("tPage==" + pageCount + "==cw==" + columnWidth + "===ch==="
				+ columnHeight + "==viewLists.size()==" + pageViews.size());
		this.pagerAdapter = new MainPagesAdapter(pageViews);
		viewPager.setAdapter(pagerAdapter);
		// Opens on the page restored by readSavedState, or on page 0.
		viewPager.setCurrentItem(currentPage);
		viewPager.setOnPageChangeListener(new MainPageChangeListener(this));
	}

	public boolean checkDeviceBound() {
		// Without a bound router, grid entries stay closed: the unbind warning is shown with
		// MainBindCallback and false is returned.
		if (!UserInfo.hasRouter()) {
			Log.writeOperation(getApplicationContext(), ZZGX2.class.getName(), "主界面",
					"没有绑定中控机", null);
			showDialog(getString(R.string.cc_unbind_warm),
					new MainBindCallback(this));
			return false;
		}
		return true;
	}

	public void buildMainItems() {
		// List order is grid order: index 0 sits top-left on page 0, and index 12 starts page 1.
		gridItems = new ArrayList<MainItem>(12);
		MainItem room = new MainItem(R.drawable.ic_main_house,
				getString(R.string.room), "app.sh.iuiot.app.RoomActivity");
		gridItems.add(room);
		MainItem scene = new MainItem(R.drawable.ic_main_scene,
				getString(R.string.scene), "app.sh.iuiot.app.SceneActivity");
		gridItems.add(scene);
		MainItem deivce = new MainItem(R.drawable.ic_main_appliance,
				getString(R.string.appliance),
				"app.sh.iuiot.app.DeviceActivity");
		gridItems.add(deivce);
		MainItem outlet = new MainItem(R.drawable.ic_main_outlet,
				getString(R.string.outlet), "app.sh.iuiot.app.OutletActivity");
		gridItems.add(outlet);
		MainItem panel = new MainItem(R.drawable.ic_main_panel,
				getString(R.string.on_off),
				"app.sh.iuiot.app.smarthome.SwitchActivity");
		gridItems.add(panel);
		MainItem appIR = new MainItem(R.drawable.ic_ir60,
				getString(R.string.device_list),
				"app.sh.iuiot.app.APPDeviceListActivity");
		gridItems.add(appIR);
		MainItem security = new MainItem(R.drawable.ic_main_security,
				getString(R.string.security_and_prtection),
				"app.sh.iuiot.app.SecurityActivity");
		gridItems.add(security);
		MainItem camera = new MainItem(R.drawable.ic_main_camera,
				getString(R.string.camera), "app.sh.iuiot.app.IPCListActivity");
		gridItems.add(camera);

		MainItem camerahic = new MainItem(R.drawable.ic_main_scene,
				"室外摄像机",
				"app.sh.iuiot.app.playback.HCMainActivity");
		gridItems.add(camerahic);
		MainItem cc = new MainItem(R.drawable.ic_main_host,
				getString(R.string.host), "app.sh.iuiot.app.MyRouter");
		gridItems.add(cc);
		MainItem carpet = new MainItem(R.drawable.ic_main_curtain,
				getString(R.string.curtain), "app.sh.iuiot.app.CurtainActivity");
		gridItems.add(carpet);
		MainItem ganged = new MainItem(R.drawable.ic_main_ganged,
				getString(R.string.ganged), "app.sh.iuiot.app.GangedActivity2");
		gridItems.add(ganged);
		MainItem sharing = new MainItem(R.drawable.ic_file_share,
				getString(R.string.file_sharing),
				"app.sh.iuiot.app.FileSharingActivity3");
		gridItems.add(sharing);
		MainItem map = new MainItem(R.drawable.ic_main_power, "周边",
				"app.sh.iuiot.app.MapAroundActivity");
		gridItems.add(map);
		MainItem setting = new MainItem(R.drawable.ic_main_setting,
				getString(R.string.setting), "app.sh.iuiot.app.AppSetting");
		gridItems.add(setting);
		MainItem remoteControl = new MainItem(R.drawable.ic_main_health,
				getString(R.string.health), "app.sh.iuiot.app.RemoteControlAtivity");
		gridItems.add(remoteControl);
		MainItem environment = new MainItem(R.drawable.ic_main_environment,
				getString(R.string.environment),
				"app.sh.iuiot.app.Environment");
		gridItems.add(environment);
		MainItem smartHome = new MainItem(R.drawable.ic_main_communication,
				getString(R.string.community), "app.sh.iuiot.app.SwitchAtivity");
		gridItems.add(smartHome);
		// ceil(18 / 12f) = 2. The float division keeps a partial page, which integer division
		// would drop, giving 1.
		pageCount = (int) Math.ceil(gridItems.size() / (float) itemsPerPage);
		pageViews = new ArrayList<View>(pageCount);
		gridAdapters = new ArrayList<GridPageAdapter>(pageCount);
	}

	/**
	 * One grid entry: an icon resource, a label, and the fully qualified class name that
	 * openMainItem loads by reflection.
	 */
	class MainItem {
		int iconRes;
		String title = "", className = "";

		public MainItem(int iconRes, String title, String className) {
			this.iconRes = iconRes;
			this.title = title;
			this.className = className;
		}
	}

	/**
	 * Adapter for one page. Positions are relative to the page, and pageIndex turns them into
	 * gridItems indexes.
	 */
	class GridPageAdapter extends BaseAdapter {
		Context context;
		LayoutInflater inflater;
		int itemLayoutRes, itemsInPage, pageIndex, itemHeight, totalItems;

		public GridPageAdapter(Context c, int itemLayoutRes, int itemHeight,
				int pageIndex, int itemsInPage, int totalItems) {
			super();
			this.context = c;
			this.itemLayoutRes = itemLayoutRes;
			this.itemsInPage = itemsInPage;
			this.totalItems = totalItems;
			this.itemHeight = itemHeight;
			this.pageIndex = pageIndex;
			this.inflater = LayoutInflater.from(context);
		}

		@Override
		public int getCount() {
			// Always the full page size rather than the number of remaining entries, so every page
			// keeps the same 3 x 4 layout.
			return itemsInPage;
		}

		@Override
		public Object getItem(int position) {
			return position;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			GridItemHolder holder = new GridItemHolder();
			if (convertView != null) {
				holder = (GridItemHolder) convertView.getTag();
			} else {
				// A new cell gets a fixed height of itemHeight, so four rows fill the pager height
				// passed to setupGridPages.
				convertView = inflater.inflate(itemLayoutRes, null);
				holder.layout = (LinearLayout) convertView.findViewById(R.id.layout);
				holder.label = (TextView) convertView.findViewById(R.id.item);
				convertView.setLayoutParams(new AbsListView.LayoutParams(
						AbsListView.LayoutParams.FILL_PARENT, itemHeight));
				convertView.setTag(holder);
			}
			// Example: pageIndex 1 and position 5 give 17, the last entry; position 6 gives 18,
			// which is hidden.
			int pos = pageIndex * itemsInPage + position;
			if (pos >= totalItems) {
				// INVISIBLE keeps the cell's space, so the shape of the grid does not shift.
				holder.layout.setVisibility(View.INVISIBLE);
			} else {
				MainItem item = gridItems.get(pos);
				if (item != null) {
					holder.layout.setVisibility(View.VISIBLE);
					Drawable drawable = getResources().getDrawable(
							item.iconRes);
					// setCompoundDrawables draws nothing unless the drawable has bounds, so they
					// are set from its minimum size first.
					drawable.setBounds(0, 0, drawable.getMinimumWidth(),
							drawable.getMinimumHeight());
					holder.label.setCompoundDrawables(null, drawable, null,
							null);
					holder.label.setPadding(0, 0, 0, 0);
					holder.label.setText(item.title);
				} else {
					holder.layout.setVisibility(View.INVISIBLE);
				}
			}
			return convertView;
		}

		class GridItemHolder {
			LinearLayout layout;
			TextView label;
		}
	}

	/**
	 * Pager over prebuilt page views. Pages are removed from and re-added to the container but are
	 * not re-created.
	 */
	class MainPagesAdapter extends PagerAdapter {
		ArrayList<View> views;

		public MainPagesAdapter(ArrayList<View> views) {
			this.views = views;
		}

		@Override
		public int getCount() {
			return views.size();
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			return view == object;
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			container.removeView(views.get(position));
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			// The page view itself is returned as the key, which isViewFromObject matches by
			// identity.
			container.addView(views.get(position));
			return views.get(position);
		}

	}

	@SuppressWarnings("unused")
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean handled = true;
		// Back opens an exit confirmation handled by exitListener instead of the default finish.
		// Other keys go to the superclass.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			showDialog(getString(R.string.is_sure_exit_app), true, false,
					exitListener);
		} else {
			handled = super.onKeyDown(keyCode, event);
		}

		return handled;
	}

	@Override
	protected void onDestroy() {
		ZZGXApplication application = (ZZGXApplication) getApplication();
		if (application != null) {
			// Tells the application that this screen is gone before its resources are released.
			application.setMainDestroyed(true);
		}
		MainService.removeListener(ZZGX2.class.getName());
		if (deviceTable != null) {
			deviceTable.close();
			deviceTable = null;
		}
		if (userInfoSync != null) {
			userInfoSync.close();
		}
		if (headDownloader != null) {
			headDownloader.cancel();
			headDownloader = null;
		}
		this.alertDialog = null;
		this.alertBuilder = null;
		if (gridItems != null) {
			gridItems.clear();
		}
		// headBitmap holds the avatar set in onResume, and the isRecycled check keeps it from
		// being recycled twice.
		if (headBitmap != null && !headBitmap.isRecycled()) {
			headBitmap.recycle();
		}

		this.gridItems = null;
		this.pagerAdapter = null;
		viewPager = null;
		if (statusReceiver != null) {
			// Matches the registration in bindClickListeners.
			unregisterReceiver(statusReceiver);
		}
		super.onDestroy();
	}

	@Override
	public void showDialog(String msg) {
		// Only this overload catches exceptions; the other overloads let them propagate.
		try {
			mainDialog.show(this, msg);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void showDialog(String msg, ResultCallback callback) {
		// Relies on the mainDialog created by onNetworkReady.
		mainDialog.show(this, msg, callback);

	}

	@Override
	public void showDialog(String msg, boolean isCancelOp, ResultCallback callback) {
		mainDialog.show(this, msg, isCancelOp, callback);
	}

	@Override
	public void showDialog(String msg, boolean isCancelOp, boolean isSure,
			ResultCallback callback) {
		mainDialog.show(this, msg, isCancelOp, isSure, callback);
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		// Read back under the same key by readSavedState.
		outState.putInt("currPage", currentPage);
		super.onSaveInstanceState(outState);
	}

	//==== 退出主界面
	public void exitMainPage() {
		Log.writeOperation(getApplicationContext(), ZZGX2.class.getName(), "主界面",
				"退出主界面", null);
		UserInfo userInfo = new UserInfo(this);
		// Auto-login is cleared only when no router is bound; otherwise it stays as stored.
		if (!UserInfo.hasRouter()) {
			userInfo.setAutoLogin(false);
		}
		userInfo.close();
		Intent intent = new Intent();
		ExitApp.action = 1;
		// Uses NEW_TASK together with CLEAR_TOP, unlike exitToLogin, which uses CLEAR_TOP only.
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
				| Intent.FLAG_ACTIVITY_CLEAR_TOP);
		intent.setClass(ZZGX2.this, ExitApp.class);
		startActivity(intent);
		this.finish();
	}

	class LoginStatusReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			Log.debug("======ZZGX====receiver action====" + intent.getAction());
			if ("app.sh.iuiot.zzgx.action_has_login".equals(intent.getAction())) {
				int status = intent.getIntExtra(
						"login_status", -1);
				Log.debug("==ZZGX2.class==ACTION_HAS_LOGIN=status==" + status);
				// Status 2 sends the user back to login with a notice. Any other status triggers a
				// relogin (onNetworkReady runs the stored-credential login again) only if the
				// auto-login flag is not set.
				if (status == 2) {
					showToast2(getString(R.string.has_login));
					exitToLogin();
				} else {
					UserInfo userInfo = new UserInfo(ZZGX2.this);
					if (!userInfo.isAutoLogin()) {
						onNetworkReady();
					}
					userInfo.close();
				}
			}
		}
	}

	public void showToast2(String msg) {
		Toast.makeText(this, msg, Toast.LENGTH_LONG).show();
	}

}
