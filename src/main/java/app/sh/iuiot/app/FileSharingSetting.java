/*
 * A settings screen for file sharing. It loads the current user's FTP settings from the app
 * database through CFtpSetting and shows the Wi-Fi-only flag and save path. Toggling Wi-Fi-only
 * saves the setting right away and passes it to FtpTransferManager. Cache clearing runs through
 * CacheManager after a confirmation dialog, and deleteRecursively reports each path it deletes
 * through cacheHandler. Static helpers let other screens check the same stored flag and whether
 * Wi-Fi is up.
 */
package app.sh.iuiot.app;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.sh.iuiot.R;
import app.sh.iuiot.control.ZZGXApplication;
import app.sh.iuiot.control.net.WifiAccessor;
import app.sh.iuiot.control.table.CFtpSetting;
import app.sh.iuiot.smarthome.model.table.FtpSetting;
import app.sh.iuiot.smarthome.model.table.UserInfo;
import app.sh.iuiot.utils.CacheManager;
import app.sh.iuiot.utils.FtpTransferManager;
import app.sh.iuiot.utils.NetUtils;
import app.sh.iuiot.utils.StorageCardUtil;
import app.sh.iuiot.utils.Utils;

import java.io.File;

/**
 * 文件共享设置
 */
public class FileSharingSetting extends BaseActivity {
	LinearLayout wifiLayout, pathLayout, clearCacheLayout;
	TextView savePath, currClear;
	TextView clearCacheLabel;
	CheckBox wifiCheckBox;
	FtpSetting ftpSetting;
	CFtpSetting ftpSettingTable;
	SQLiteDatabase database;
	/**
	 * Written under the class-level lock in setClearing but read without it in isClearing.
	 */
	boolean clearing;
	CacheManager cacheCleaner;
	Handler cacheHandler;
	/**
	 * The `what` code of every progress message sent by postStatus.
	 */
	final int msgWhat = 100;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public void initData() {
		// The layout must be set before initViews, because every findViewById there relies on it.
		setContentView(R.layout.app_smarthome_file_sharing_setting);
		initViews();
	}

	@Override
	public void initViews() {
		super.initViews();

		operationBtn.setVisibility(View.INVISIBLE);
		titleName.setText("设置");
		wifiLayout = (LinearLayout) findViewById(R.id.layout_wifi);
		pathLayout = (LinearLayout) findViewById(R.id.layout_path);
		clearCacheLayout = (LinearLayout) findViewById(R.id.layout_clear_cache);

		savePath = (TextView) findViewById(R.id.save_path);
		clearCacheLabel = (TextView) findViewById(R.id.clear_cache_label);
		currClear = (TextView) findViewById(R.id.curr_clear);

		wifiCheckBox = (CheckBox) findViewById(R.id.wifi_checkbox);

		currClear.setText("");

		// Listeners bind after the views are found, and loadFtpSetting runs last because it needs
		// the database field and the checkbox.
		bindClickListeners();
		ftpSettingTable = new CFtpSetting();
		database = ZZGXApplication.getDatabase();
		loadFtpSetting();
	}

	/**
	 * 加载ftp配置
	 */
	public void loadFtpSetting() {
		// With no stored row, defaults are Wi-Fi-only off and image view on. These are only saved
		// once the user toggles Wi-Fi-only.
		ftpSetting = ftpSettingTable.loadSetting(database, UserInfo.userId);
		if (ftpSetting == null) {
			ftpSetting = new FtpSetting();
			ftpSetting.setUserId(UserInfo.userId);
			ftpSetting.setWifiOnly(false);
			ftpSetting.setViewImage(true);
		}
		// The save path always comes from the storage location, never from the stored row. It
		// becomes an empty string when no location is returned.
		String externalPath = StorageCardUtil.getFtpDirectory(this);
		if (externalPath == null) {
			externalPath = "";
		}
		ftpSetting.setSavePath(externalPath);

		onCreateHook();
	}

	@Override
	public void bindClickListeners() {
		super.bindClickListeners();

		// Created here and nulled in onDestroy, so postStatus does nothing after the screen is
		// gone.
		cacheHandler = new SettingCacheHandler(this);

		wifiLayout.setOnClickListener(clickListener);
		pathLayout.setOnClickListener(clickListener);

		wifiCheckBox.setOnClickListener(clickListener);
		clearCacheLayout.setOnClickListener(clickListener);
	}

	/**
	 * 是否已经在清除缓存
	 */
	public boolean isClearing() {
		return clearing;
	}

	/**
	 * 更新清除缓存的状态
	 */
	public void setClearing(boolean clearing) {
		// Locks on the class object, the same lock isFtpConfigured takes.
		synchronized (FileSharingSetting.class) {
			this.clearing = clearing;
		}
	}

	@Override
	public void onCreateHook() {
		wifiCheckBox.setChecked(ftpSetting.isWifiOnly());
		savePath.setText(ftpSetting.getSavePath());
	}

	/**
	 * 保存ftp配置
	 */
	public void saveSetting() {
		// A result above zero counts as saved. FtpTransferManager is updated only then.
		if (ftpSettingTable.saveSetting(database, ftpSetting) > 0) {
			showToast("设置成功");
			FtpTransferManager.getInstance().setWifiOnly(wifiCheckBox.isChecked());
		} else {
			showToast("设置失败");
		}
	}

	@Override
	public void onViewClick(View v) {
		super.onViewClick(v);
		switch (v.getId()) {
		case R.id.layout_wifi:
			// Tapping the row flips the box by hand. A tap on the box itself has already toggled
			// it before this runs, so that case just reads the new state.
			wifiCheckBox.setChecked(!wifiCheckBox.isChecked());
			ftpSetting.setWifiOnly(wifiCheckBox.isChecked());
			saveSetting();
			break;
		case R.id.wifi_checkbox:
			ftpSetting.setWifiOnly(wifiCheckBox.isChecked());
			saveSetting();
			break;
		case R.id.layout_clear_cache:
			showDialog("是否确定清除缓存？", new SettingConfirmCallback(this));
			break;
		}

	}

	/**
	 * 开始清理缓存
	 */
	public void startClearCache() {
		// The manager and its listener are set up once, on the first clear.
		if (cacheCleaner == null) {
			cacheCleaner = CacheManager.getInstance();
			cacheCleaner.setListener(new SettingCacheCallback(this));
		}
		// A second request while the manager is still clearing is ignored, so only one pass runs
		// at a time.
		if (!cacheCleaner.isClearing()) {
			currClear.setText("正在清除：");
			cacheCleaner.clearCache(getApplicationContext());
		}
	}

	/**
	 * 更新界面显示
	 * 
	 * @param path 当前正在清除的路径
	 */
	public void postStatus(String path) {
		if (cacheHandler != null) {
			// Each call sends one message with what = msgWhat, arg1 = 0 and the path as obj.
			Message msg = cacheHandler.obtainMessage();
			msg.what = msgWhat;
			msg.arg1 = 0;
			msg.obj = path;
			cacheHandler.sendMessage(msg);
		}
	}

	/**
	 * 递归清除文件夹
	 * 
	 * @param root 要删除的文件或文件夹
	 */
	public void deleteRecursively(File root) {
		if (root == null || !root.exists()) {
			return;
		}
		// Deletes depth-first and reports each path just before deleting it, ignoring whether
		// deletion worked. For a directory d holding file f and subdirectory s with file g, the
		// reports are f, g, s, d (or g, s, f, d), following listFiles order, and d always comes
		// last.
		if (root.isDirectory()) {
			for (File child : root.listFiles()) {
				if (child.isDirectory()) {
					deleteRecursively(child);
				} else {
					postStatus(child.getAbsolutePath());
					child.delete();
				}
			}
			postStatus(root.getAbsolutePath());
			root.delete();
		} else {
			postStatus(root.getAbsolutePath());
			root.delete();
		}
	}

	@Override
	public void onBack() {
		// Goes back to FileSharingActivity3 with code 2 and closes this screen.
		Utils.jumpTo(FileSharingSetting.this, FileSharingActivity3.class, 2);
		finish();
	}

	@Override
	protected void onDestroy() {
		// Clearing the handler first stops later progress posts from reaching a destroyed screen.
		cacheHandler = null;
		super.onDestroy();

	}

	/**
	 * 检查ftp链接是否配置好
	 */
	public static Boolean isFtpConfigured() {
		synchronized (FileSharingSetting.class) {
			// Returns false when no database is available; otherwise it returns the stored flag
			// for the current user.
			SQLiteDatabase database = ZZGXApplication.getDatabase();
			if (database != null) {
				CFtpSetting ftpSettingTable = new CFtpSetting();
				return ftpSettingTable.isWifiEnabled(database, UserInfo.userId);
			}
		}
		return false;
	}

	/**
	 * 通过用户配置的FTP信息验证是否设置完成
	 */
	public static boolean isFileSharingReady(Context context) {
		if (context != null) {
			// A null context is never ready. Without the Wi-Fi-only setting the result is always
			// true; with it, Wi-Fi must be up.
			return isFtpConfigured() ? new WifiAccessor(context).isWifiConnected() : true;
		}
		return false;
	}
}
