/*
 * Drives an in-app upgrade: it asks the server for the latest version, compares it with the
 * installed version code, offers an upgrade dialog, downloads the package on a background thread
 * and opens the system installer. Results from background work come back as integer what codes
 * through the handler made in the constructor, and UpgradeHandler2 routes them to methods here.
 * The checking flag gates the dialogs and the download loop, and resetChecking clears it. The
 * usual order is checkVersion, handleVersionInfo, showUpgradeDialog, startDownload,
 * showDownloadDialog, updateProgress, installApk.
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
import app.sh.iuiot.model.AppSettings;
import app.sh.iuiot.model.DownloadDao;

import java.io.File;
import java.net.HttpURLConnection;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONObject;

public class AppUpgrader {
	/**
	 * These what codes must stay distinct, since UpgradeHandler2 tells messages apart only by
	 * equality on them.
	 */
	final short msgProgress = 275; //下载进度
	final short msgDownloadFailed = -1;
	final short msgCheckResult = 276; //检查结果
	final short msgInstall = 277; //安装
	final short msgDownloadStart = 278; //开始下载
	String downloadUrl;
	
	/**
	 * Written by ApkDownloadTask's thread and read by showDownloadDialog and updateProgress on the
	 * handler's thread.
	 */
	@SuppressWarnings("unused")
	int fileSize, downloadedSize;

	/** 当前版本 */
	int currentVersion = -1;
	/** 最新版本 */
	int latestVersion = -1;

	Context context;
	/**
	 * showErrors is read only by UpgradeHandler2, which shows the check-result text when it is
	 * false.
	 */
	boolean checking, showErrors;

	@SuppressWarnings("deprecation")
	Handler handler;
	AlertDialog dialog = null;
	/** 是否正在提示更新 */
	public boolean upgradeShown = false;
	/**
	 * Set when a version request goes out and cleared by the handler when its result arrives.
	 */
	public boolean requesting = false;

	DownloadDao downloadRecord;

	public void onCheckComplete(){}
	
	@SuppressWarnings("deprecation")
	public AppUpgrader(Context context, boolean showErrors){
		this.context = context;
		this.showErrors = showErrors;
		// A Handler built with no looper binds to the calling thread's looper, so the upgrader
		// must be created on a thread that has one, normally the main thread.
		handler = new UpgradeHandler2(this);
	}
	
	public AppUpgrader(Context context){
		this(context, true);
	}

	public void dismissDialog(){
		if(dialog != null){
			dialog.dismiss();
		}
	}
	
	public void showCheckingDialog(){
		dismissDialog();
		if(!NetUtils.isNetworkAvailable(context)){
			Utils.showTimedDialog(context, context.getString(R.string.network_not_available));
			return;
		}
		// checkVersion runs first because its resetChecking dismisses the current dialog; the
		// dialog built below is then closed by dismissDialog when the result message arrives.
		checkVersion();
		AlertDialog.Builder builder = new AlertDialog.Builder(context);
		builder.setMessage("正在检查版本更新...");
		dialog = builder.create();
		builder.setCancelable(true);
		dialog.show();
	}
	
	/**
	 *  更新文件下载进度
	 * @param msg
	 */
	public void updateProgress(Message msg){
		if(isChecking()){
			Log.println("====downloadSize==="+downloadedSize);
			progressBar.setProgress(downloadedSize);
			// Uses the bar's own values, which the bar keeps within its maximum: progress 512 of
			// max 2048 gives 0.25 * 100 = 25.
			int result = (int) ((float)progressBar.getProgress()/progressBar.getMax()*100);
			progressText.setText(result + "%");
			Log.println("===result=="+result);
			Log.println("progressBar.getProgress()==="+progressBar.getProgress()+"===progressBar.getMax()=="+progressBar.getMax());
		}
	}
	
	/**
	 *  提示升级对话框
	 */
	public void showUpgradeDialog(){
		if(dialog != null)
			dialog.dismiss();

		// Nothing is shown once checking has been cleared, e.g. when the check was cancelled while
		// the request was in flight.
		if(isChecking()) {
			AlertDialog.Builder builder = new AlertDialog.Builder(context);
			builder.setTitle(context.getString(R.string.app_upgrade_title));
			builder.setMessage(context.getString(R.string.app_upgrade_info));
			builder.setCancelable(false);
			// The positive button starts the download; the negative one only closes the dialog and
			// leaves checking set.
			builder.setPositiveButton(context.getString(R.string.sure), new ConfirmClickListener2(this))
					.setNegativeButton(context.getString(R.string.later_btn), new DismissClickListener(this));
			if(isChecking()){
				dialog = builder.create();
				dialog.show();
				upgradeShown = true;
			}
		}
	}
	
	/**
	 * 启动下载升级包
	 */
	public void startDownload(){
		new Thread(new ApkDownloadTask(this)).start();
	}

	public String getFileName(HttpURLConnection conn, String fileName) {
		// conn is unused; with no slash, lastIndexOf gives -1 and the whole string is returned.
		return fileName.substring(fileName.lastIndexOf("/")+1);
	}
	
	/**测试打印请求头*/
	public void logHeaders(HttpURLConnection conn){
	    Map<String, List<String>> map = conn.getHeaderFields();   
	     for (String key : map.keySet()) {   
	         String value =conn.getHeaderField(key);
	         Log.println(key + "    " + value);   
	     }  
	}
	
	/**
	 * 安装升级包
	 */
	public void installApk(){
		Log.println("==upgradeApp==00000=");
		if(dialog != null){
			dialog.dismiss();
		}
		// Rebuilds the same name as getFileName so it finds the file ApkDownloadTask wrote.
		String downloadFileName = downloadUrl.substring(downloadUrl.lastIndexOf("/")+1);
		String downloadFileFullName = Utils.getFilePath(context, "Download/"+downloadFileName);
		
		File apkFile = new File(downloadFileFullName);
		Log.println("==apkFile==="+apkFile.getAbsolutePath());
    	// If the file is absent nothing happens and no message is shown.
    	if(apkFile.exists()) {
    		Intent intent = new Intent(Intent.ACTION_VIEW); 
    		intent.setDataAndType(Uri.parse("file://" + apkFile.toString()), "application/vnd.android.package-archive"); 
    		context.startActivity(intent);
    	}
	}

	private ProgressBar progressBar;
	private TextView progressText;
	@SuppressWarnings("deprecation")
	
	public void showDownloadDialog(Message msg){
		if(dialog != null)
			dialog.dismiss();
		if(isChecking()){
			AlertDialog.Builder builder = new AlertDialog.Builder(context);
			builder.setTitle(context.getString(R.string.app_upgrade_title));
			
			LayoutInflater inflater = LayoutInflater.from(context);
			View v = inflater.inflate(R.layout.dialog_download_view, null);
			builder.setView(v);

			progressBar = (ProgressBar) v.findViewById(R.id.progressBar);
			progressText = (TextView) v.findViewById(R.id.currProgress);
			progressText.setText("0%");
			// The maximum is the byte count, so updateProgress can pass downloadedSize straight to
			// the bar.
			progressBar.setMax(fileSize);
			
			// Cancel clears checking, which ApkDownloadTask tests before each chunk and then
			// stops.
			builder.setNegativeButton(context.getString(R.string.cancel), new CancelClickListener2(this));
			dialog = builder.create();
			// Back and outside taps do not close it, so only Cancel leaves the dialog and stops
			// the download.
			dialog.setCancelable(false);
			dialog.show();
		}
	}
	
	/**
	 * 弹提示
	 * @param text
	 */
	public void showToast(String text){
		if(isChecking()) {
			Utils.showTimedDialog(context, text);
		}
	}

	public void checkVersion(){
		if(!NetUtils.isNetworkAvailable(context)){
			dismissDialog();
			showToast(context.getString(R.string.network_not_available));
		} else {
			// A call made while a request is outstanding sends nothing and clears requesting, so
			// the next call sends again.
			if (requesting) {
				requesting = false;
				return;
			}
			// Dismisses any open dialog and clears checking before this round sets it again.
			resetChecking();
			checking = true;
			requesting = true;

			List<NameValuePair> params = new ArrayList<NameValuePair>();
			params.add(new BasicNameValuePair("app_flag", "2"));
			System.out.println("upgrate params="+params);

			// The reply comes back through VersionResponseListener to handleVersionInfo.
			new NetClient(context, AppSettings.serverAddress + "app-json/get_latest_app_info_flag",
					new VersionResponseListener(this), params);
		}
	}

	/**
	 * Turns the server reply into a msgCheckResult message whose arg1 is 1 only when the JSON
	 * parses, status is 1 and ver_number beats the installed code, e.g. 12 against 10; 10 against
	 * 10 yields -1 with the version_is_new text.
	 */
	public void handleVersionInfo(int returnCode, String returnText){
		Message msg = handler.obtainMessage();
		msg.arg2 = 0;
		try {
			// Only code 1 is parsed; other codes pass through with their own text.
			if (returnCode == 1) {
				JSONObject jsonObj = null;
				try {
					jsonObj = new JSONObject(returnText);
				} catch (Exception ex) {
					ex.printStackTrace();
				}

				if (jsonObj == null) {
					returnCode = -1;
				}
				else {
					// getInt throws when the key is missing, and the outer catch turns that into
					// -1 with the version_is_new text.
					int s = jsonObj.getInt("status");
					Log.println("===status===" + s + "==status==1==" + (s == 1));
					if (s == 1) {
						latestVersion = jsonObj.getInt("ver_number");
						// The value is discarded, but getString still throws if ver_name is
						// missing.
						jsonObj.getString("ver_name");
						downloadUrl = jsonObj.getString("ver_path");
						currentVersion = Utils.getVersionCode(context);
						Log.println("nunber==" + latestVersion + "===ver_path==" + downloadUrl + "===versionCode==" + currentVersion);
						
						if(latestVersion != -1 && currentVersion != -1){
							if(latestVersion > currentVersion){
								msg.arg2 = 1;
							}
						}
						Log.println("s_version====" + latestVersion + "===versionCode==" + currentVersion);
					}
					
					// arg2 serves only as an internal flag marking a newer version.
					if(msg.arg2 != 1) {
						returnCode = -1;
						returnText = context.getString(R.string.version_is_new);
					}
				}
			} else {
				if (returnText == null || returnText.length() == 0) {
					returnText = context.getString(R.string.version_is_new);
				}
			}
			
		} catch (Exception e) {
			e.printStackTrace();
			returnCode = -1;
			returnText = context.getString(R.string.version_is_new);
		}
		
		msg.arg1 = returnCode;
		msg.obj = returnText;
		msg.what = msgCheckResult;
		// Posting to the handler moves the result onto the handler's thread, whatever thread
		// delivered the reply.
		handler.sendMessage(msg);
	}
	
	public void resetChecking(){
		checking = false;
		if(dialog != null){
			dialog.dismiss();
		}
	}
	
	public boolean isChecking(){
		return checking;
	}
}
