/*
 * Loads, stores and updates the current user's test records. fetchFromServer posts the user id to
 * the records endpoint through an HttpDataLoader backed by TestListLoader, whose results go to
 * resultCallback. changeStatus and changeNotes post one field for a record through NetClient.
 * Their callbacks update the record and the local table on success and report to testCallback.
 * Local reads and writes go through CJSSTest on the DbOperator's getDatabase3 handle, and release
 * closes that handle, cancels pending requests and clears the references.
 */
package app.sh.iuiot.app;

import android.content.Context;

import app.sh.iuiot.control.net.NetClient;
import app.sh.iuiot.control.smarthome.GenericDataSource;
import app.sh.iuiot.control.smarthome.HttpDataLoader;
import app.sh.iuiot.control.table.CJSSTest;
import app.sh.iuiot.control.table.DbOperator;
import app.sh.iuiot.model.AppSettings;
import app.sh.iuiot.smarthome.model.table.JSSTest;
import app.sh.iuiot.smarthome.model.table.UserInfo;
import app.sh.iuiot.utils.DateUtil;
import app.sh.iuiot.utils.Log;

import java.util.ArrayList;
import java.util.Calendar;

import org.apache.http.message.BasicNameValuePair;

/**
 * 
 * 加载并保存测试记录的管理类
 * 
 */
public class TestRecordManager {
	/**
	 * The three endpoints are built from AppSettings.serverAddress when the manager is created, so
	 * a later change to that address does not reach an existing manager.
	 */
	final String recordsUrl = AppSettings.serverAddress
			+ "app-json/get_testrecord_by_userid";
	final String statusUrl = AppSettings.serverAddress
			+ "app-json/set_test_status";
	final String notesUrl = AppSettings.serverAddress
			+ "app-json/set_test_notes";

	/**
	 * Handed to every HttpDataLoader that fetchFromServer creates.
	 */
	public GenericDataSource loadListener;

	Context context;

	CJSSTest testTable;

	DbOperator database;

	DataLoadBase.LoadCallback resultCallback;

	TestCallback testCallback;

	HttpDataLoader<JSSTest> statusLoader;

	public TestRecordManager(Context context,
			DataLoadBase.LoadCallback resultCallback, TestCallback testCallback) {
		this.context = context;
		this.loadListener = new TestListLoader(this);
		this.resultCallback = resultCallback;
		this.testCallback = testCallback;
		// Each manager opens its own database helper, which release closes.
		database = new DbOperator(context);
		testTable = new CJSSTest();
	}

	public void reload() {
		fetchFromServer(true);
	}

	/**
	 * 保存一条本地记录，时间为当前时间
	 */
	public void saveLocalTest(int action, String tcode) {
		// The id holds the action, the user id the current user and the serial number the code. The
		// update time holds the timestamp in the form yyyy-MM-dd HH:mm:ss.
		JSSTest test = new JSSTest();
		test.setId(action);
		test.setSn(tcode);
		test.setUserId(UserInfo.userId);
		Calendar today = Calendar.getInstance();
		int year = today.get(Calendar.YEAR);
		// Calendar months start at 0, so one is added; for example March comes back as 2 and is
		// written as 03.
		int month = today.get(Calendar.MONTH) + 1;
		int day = today.get(Calendar.DAY_OF_MONTH);
		int hour = today.get(Calendar.HOUR_OF_DAY);
		int minute = today.get(Calendar.MINUTE);
		int second = today.get(Calendar.SECOND);
		StringBuilder date = new StringBuilder();
		date.append(year).append("-");
		date.append(DateUtil.padTwoDigits(month)).append("-");
		date.append(DateUtil.padTwoDigits(day)).append(" ");
		date.append(DateUtil.padTwoDigits(hour)).append(":");
		date.append(DateUtil.padTwoDigits(minute)).append(":");
		date.append(DateUtil.padTwoDigits(second));
		test.setUpdateTime(date.toString());
		testTable.saveTest(database.getDatabase3(), test);
	}

	public void fetchFromServer(boolean autoLayout) {
		// A user id of 0 or less is treated as no user loaded, so the current user is read from
		// the database before the id is sent.
		if (UserInfo.userId <= 0) {
			new UserInfo(context).loadCurrentUser(database.getDatabase3());
		}
		ArrayList params = new ArrayList();
		BasicNameValuePair user_id = new BasicNameValuePair("user_id",
				String.valueOf(UserInfo.userId));
		params.add(user_id);
		Log.println("=request_get_data=params====" + params);
		// Each call replaces statusLoader, so release cancels only the most recent load.
		statusLoader = new HttpDataLoader<JSSTest>(context, loadListener,
				recordsUrl, autoLayout, params);
		statusLoader.startLoad(new Object[] { new Object() });
	}

	public String getLastUpdateTime() {
		return testTable.findLastInput(database.getDatabase3(),
				UserInfo.userId);
	}

	public int getStatusBySn(String tcode) {
		return testTable.saveLastInput(database.getDatabase3(), tcode,
				UserInfo.userId);
	}

	NetClient statusClient;

	/**
	 * Only the user id, the record's serial number as cc_sn and the new status are sent. The local record
	 * changes later, in StatusChangeCallback, and only when the server reports success.
	 */
	public void changeStatus(JSSTest test, final int status) {
		ArrayList params = new ArrayList(3);
		BasicNameValuePair user_id = new BasicNameValuePair("user_id",
				String.valueOf(UserInfo.userId));
		params.add(user_id);
		BasicNameValuePair cc_sn = new BasicNameValuePair("cc_sn",
				test.getSn());
		params.add(cc_sn);

		BasicNameValuePair status_param = new BasicNameValuePair("status",
				String.valueOf(status));
		params.add(status_param);
		NetClient.ResultCallback callback = new StatusChangeCallback(this, test, status);
		// Kept in a field so release can cancel it; a second change made before the first one
		// answers replaces the reference.
		statusClient = new NetClient(context, statusUrl, callback, params);
	}

	NetClient notesClient;

	/**
	 * 更新记录的备注信息
	 */
	public void changeNotes(JSSTest test, final String notes) {
		ArrayList params = new ArrayList(3);
		BasicNameValuePair user_id = new BasicNameValuePair("user_id",
				String.valueOf(UserInfo.userId));
		params.add(user_id);
		BasicNameValuePair cc_sn = new BasicNameValuePair("cc_sn",
				test.getSn());
		params.add(cc_sn);

		BasicNameValuePair notes_param = new BasicNameValuePair("notes", notes);
		params.add(notes_param);
		NetClient.ResultCallback callback = new NotesChangeCallback(this, test, notes);
		// As with changeStatus, only the latest notes client is kept for release to cancel.
		notesClient = new NetClient(context, notesUrl, callback, params);
	}

	public void release() {
		if (database != null) {
			database.close();
			database = null;
		}
		if (statusLoader != null) {
			statusLoader.cancel(true);
			statusLoader = null;
		}
		if (statusClient != null) {
			statusClient.cancel();
			statusClient = null;
		}
		if (notesClient != null) {
			notesClient.cancel();
			notesClient = null;
		}
		// Clearing resultCallback stops TestListLoader's store and remove from forwarding results;
		// testCallback stays set.
		this.resultCallback = null;
	}

	/**
	 * Receives status and notes outcomes from the callbacks. An errorCode of 1 is the server's
	 * success status, -2 and -3 come with their own messages, and 500 marks a reply that was not
	 * JSON.
	 */
	public static interface TestCallback {
		public void onNotesChanged(JSSTest test, String notes, int errorCode,
				String msg);

		public void onStatusChanged(JSSTest test, int status, int errorCode,
				String msg);
	}

}
