/*
 * Runs the in-app upgrade: it asks the server for the latest version, prompts when that version is
 * newer than the installed one, downloads the package with a multi-threaded downloader and starts
 * an install intent. The worker runnables touch no views; they post numbered messages to handler,
 * and UpgradeHandler calls the show and update methods on its thread. The checking flag gates the
 * prompt, the download dialog, progress and toasts, so after cancelCheck those pending messages do
 * nothing. Each dialog-showing method dismisses the tracked dialog before showing its own.
 */
package app.sh.iuiot.utils;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import app.sh.iuiot.R;
import app.sh.iuiot.control.net.NetClient;
import app.sh.iuiot.control.utils.MultiThreadDownloader;
import app.sh.iuiot.model.AppSettings;

import java.io.File;

import org.json.JSONObject;
import org.json.JSONTokener;

public class UpgradeManager {
	Context context;
	/**
	 * UpgradeHandler uses Handler's no-argument constructor, so it binds to the constructing
	 * thread's Looper; build the manager on the UI thread so the dialogs are created there.
	 */
	Handler handler;
	/**
	 * A value of -1 means the version is not known yet; parseVersionInfo prompts only when both
	 * values are set.
	 */
	int latestVersion = -1;
	int currentVersion = -1;
	AlertDialog dialog = null;
	boolean checking ;
	public boolean upgrading = false;
	/**
	 * Set from the server's ver_path and read by both the download step and the install step.
	 */
	String apkUrl;
	private ProgressBar progressBar;
	private TextView progressText;
	/**
	 * Shared across threads: DownloadRunnable creates it, ProgressRunnable drives it and
	 * CancelDownloadRunnable cancels it.
	 */
	MultiThreadDownloader downloader;
	public boolean requesting = false;

	public UpgradeManager(Context context) {
		this.context = context;
		this.handler = new UpgradeHandler(this);
	}

	public void showCheckingDialog() {
		if (this.dialog != null)
			this.dialog.dismiss();
		if (!NetUtils.isNetworkAvailable(this.context)) {
			Utils.showTimedDialog(this.context, context.getString(R.string.network_not_available));
			return;
		}
		// Called before the new dialog is built, because checkVersion may call cancelCheck, which
		// dismisses the tracked dialog and would close this one.
		checkVersion();
		AlertDialog.Builder builder = new AlertDialog.Builder(this.context);
		builder.setMessage("正在检查版本更新...");
		this.dialog = builder.create();
		builder.setCancelable(true);
		this.dialog.show();
	}

	public void updateProgress(Message msg) {
		if (isChecking()) {
			int downloadSize = msg.getData().getInt("downloadSize");
			Log.println("====downloadSize===" + downloadSize);
			this.progressBar.setProgress(downloadSize);
			// The float cast avoids integer division; for example, progress 500000 of max 2000000
			// gives 0.25 × 100 = 25, shown as "25%".
			int result = (int) ((float) this.progressBar.getProgress()
					/ this.progressBar.getMax() * 100.0F);
			this.progressText.setText(result + "%");

			Log.println("===result==" + result);
			Log.println("progressBar.getProgress()===" + progressBar.getProgress()
					+ "===progressBar.getMax()==" + progressBar.getMax());
		}
	}

	public void showUpgradeDialog() {
		if (this.dialog != null)
			this.dialog.dismiss();
		if (isChecking()) {
			AlertDialog.Builder builder = new AlertDialog.Builder(
					this.context);
			builder
					.setTitle(this.context
							.getString(R.string.app_upgrade_title));
			builder.setMessage(this.context
					.getString(R.string.app_upgrade_info));
			// The dialog is not cancelable, so the user must answer with confirm or later.
			builder.setCancelable(false);
			builder.setPositiveButton(
					this.context.getString(R.string.sure),
					new ConfirmClickListener(this)).setNegativeButton(
					this.context.getString(R.string.later_btn),
					new CancelClickListener(this));
			if (isChecking()) {
				this.dialog = builder.create();
				this.dialog.show();
				upgrading = true;
			}
		}
	}

	public void downloadApp() {
		new Thread(new DownloadRunnable(this)).start();
	}

	public void installApk() {
		Log.println("==upgradeApp==00000=");
		if (this.dialog != null)
			this.dialog.dismiss();
		// Takes the text after the last "/": ".../files/app.apk" gives "app.apk", and a URL with
		// no "/" is used whole.
		String fileName = this.apkUrl.substring(1 + this.apkUrl.lastIndexOf("/"));
		String filePath = Utils
				.getFilePath(this.context, "Download/" + fileName);
		File apkFile = new File(filePath);
		Log.println("==apkFile===" + apkFile.getAbsolutePath());
		if (apkFile.exists()) {
			Log.println("===upgrade===readable===" + apkFile.toString());
			// Makes the file readable by everyone so the package installer, which runs as another
			// app, can open it; if the file is missing, no install starts.
			apkFile.setReadable(true, false);
			Intent intent = new Intent("android.intent.action.VIEW");
			intent.setDataAndType(Uri.parse("file://" + apkFile.toString()),
					"application/vnd.android.package-archive");
			this.context.startActivity(intent);
		}
	}

	public void showDownloadDialog(Message msg) {
		if (this.dialog != null)
			this.dialog.dismiss();
		if (isChecking()) {
			AlertDialog.Builder builder = new AlertDialog.Builder(
					this.context);
			builder
					.setTitle(this.context
							.getString(R.string.app_upgrade_title));
			View view = LayoutInflater.from(this.context).inflate(
					R.layout.dialog_download_view, null);
			builder.setView(view);
			this.progressBar = ((ProgressBar) view
					.findViewById(R.id.progressBar));
			this.progressText = ((TextView) view
					.findViewById(R.id.currProgress));
			this.progressText.setText("0%");
			// arg1 carries the getFileSize value that DownloadRunnable sent, so the bar shows 100%
			// when the reported download size equals it.
			this.progressBar.setMax(msg.arg1);
			builder.setNegativeButton(this.context
					.getString(R.string.cancel),
					new DownloadCancelListener(this));
			this.dialog = builder.create();
			this.dialog.setCancelable(false);
			this.dialog.show();
			// Started only after progressBar and progressText exist, because updateProgress
			// dereferences both; downloader is already set, since DownloadRunnable creates it
			// before sending 278.
			new Thread(new ProgressRunnable(this)).start();
		}
	}

	public void stopDownload() {
		new Thread(new CancelDownloadRunnable(this)).start();
	}

	public void showToast(String message) {
		if (isChecking())
			Utils.showTimedDialog(this.context, message);
	}

	/**
	 * A call while requesting is set sends nothing and only clears the flag, so the next call
	 * sends a request again.
	 */
	public void checkVersion() {
		if (!NetUtils.isNetworkAvailable(this.context))
			showToast(context.getString(R.string.network_not_available));
		else if (requesting)
			this.requesting = false;
		else {
			cancelCheck();
			this.checking = true;
			this.requesting = true;
			new NetClient(this.context,
					AppSettings.serverAddress + "app-json/get_latest_app_info",
					new ServerResponseListener(this));
		}
	}

	/**
	 * Expects a JSON object with status, ver_number, ver_name and ver_path; a value that is not an
	 * object, a missing key or any other exception ends the method silently.
	 */
	public void parseVersionInfo(String json) {
		if (!InputeValidate.isEmpty(json.trim()))
			try {
				JSONObject jsonObject = (JSONObject) new JSONTokener(
						json.trim()).nextValue();
				int status = jsonObject.getInt("status");
				boolean ok = status == 1;
				Log.println("===status===" + status + "==status==1=="
						+ (status == 1));
				if (ok) {
					this.latestVersion = jsonObject
							.getInt("ver_number");
					jsonObject.getString("ver_name");
					this.apkUrl = jsonObject.getString("ver_path");
					this.currentVersion = Utils
							.getVersionCode(this.context);
					Log.println("nunber==" + this.latestVersion
							+ "===ver_path==" + this.apkUrl
							+ "===versionCode==" + this.currentVersion);
					// For example, server version 12 against installed version 10 sends message
					// 276 to open the prompt; an equal or lower server version sends nothing.
					if ((this.latestVersion != -1)
							&& (this.currentVersion != -1)
							&& (this.latestVersion > this.currentVersion)) {
						Message message = this.handler
								.obtainMessage();
						message.what = 276;
						this.handler.sendMessage(message);
					}
					Log.println("s_version====" + this.latestVersion
							+ "===versionCode==" + this.currentVersion);
				}
			} catch (Exception e) {
			}
	}

	public void cancelCheck() {
		this.checking = false;
		if (this.dialog != null)
			this.dialog.dismiss();
		stopDownload();
	}

	public boolean isChecking() {
		return this.checking;
	}
}
