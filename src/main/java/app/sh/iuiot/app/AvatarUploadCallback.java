/*
 * Finishes an avatar upload by parsing the server reply. On success it saves the returned icon URL
 * for the current user, renames the uploaded local file to the user's head-icon path, and hands
 * that path to the application under the UserCenterActivity key. On failure it picks a text by
 * status and deletes the file. It then posts message 110 to the user-center handler, unless the
 * activity has become unavailable or the callback opened its own table.
 */
package app.sh.iuiot.app;

import android.content.Context;
import android.content.Intent;
import android.os.Message;
import android.text.TextUtils;

import app.sh.iuiot.control.ZZGXApplication;
import app.sh.iuiot.control.table.DbOperator;
import app.sh.iuiot.smarthome.model.table.UserInfo;
import app.sh.iuiot.utils.FileFetcher;
import app.sh.iuiot.utils.JSON;
import app.sh.iuiot.utils.Log;

import java.io.File;

import org.json.JSONException;
import org.json.JSONObject;

class AvatarUploadCallback implements FileFetcher.Callback {
	
	final UserCenterActivity activity;

	AvatarUploadCallback(UserCenterActivity activity) {

		this.activity = activity;
	}

	@Override
	public void onResult(Context context, int status, String msg, File file) {

		// Set when this callback opened its own DbOperator; then no message is sent to userCenterHandler.
		boolean needCloseUserTable = false;
		activity.busy = false;

		// Only a reported success with a non-empty body is parsed; any other status passes
		// unchanged to the failure branch below.
		if (status == 1 && !TextUtils.isEmpty(msg)) {
			JSONObject jsonObj = null;
			try {
				jsonObj = new JSONObject(msg);
			} catch (JSONException e) {
				e.printStackTrace();
			}
			// An unparsable body maps to 500, which leads to the numbered "Error:" text rather
			// than the network text.
			if (null == jsonObj)
				status = 500;
			else {
				status = JSON.getInt(jsonObj, "status");
				String icoUrl = JSON.getString(jsonObj, "url");
				if (status == 1) {

					if (context == null) {
						context = activity.getApplicationContext();
					}

					// With no open table, one is opened here and closed after the update. Each
					// isUnavailable check returns at once, which skips the remaining steps and the
					// post.
					if (null == activity.userTable) {
						if (activity.isUnavailable())
							return;
						activity.userTable = new DbOperator(context);
						needCloseUserTable = true;
					}

					if (activity.isUnavailable())
						return;
					int update_flag = UserInfo.updateHeadIco(
							activity.userTable.getDatabase3(), UserInfo.userId, icoUrl);
					if (activity.isUnavailable())
						return;
					String headIcoPath = UserInfo.getHeadIconPathById(activity,
							UserInfo.userId);

					// renameTo is evaluated inside this log call, so the move to headIcoPath
					// happens whenever this line runs; its result is only logged.
					Log.println("=update_flag===" + update_flag + "=ico_url==" + icoUrl
							+ "==bitmap=rename_result==========" + file
									.renameTo(new File(headIcoPath)));

					if (needCloseUserTable) {
						if (activity.isUnavailable())
							return;
						activity.userTable.close();
					}
					Intent intent = new Intent();
					ZZGXApplication application = (ZZGXApplication) activity
							.getApplication();
					intent.putExtra("head_ico", headIcoPath);
					application.putIntent(UserCenterActivity.class.getName(), intent);
				}
			}
		}

		// msg is reset here, so a successful upload posts an empty string and server text is never
		// passed on.
		msg = "";
		Log.println("=====status=====" + status + "====msg===" + msg);

		if (status != 1) {// 删除缓存文件
			// A status below 200 reads as a network problem, and 200 or above shows the code. For
			// example, 0 gives the network text and 500 gives "Error:500,…".
			if (status < 200) {
				msg = "网络不正常，请稍后再试";
			} else {
				msg = "Error:" + status + ",上传失败，请联系我们";
			}
			if (null != file)
				file.delete();
		}

		// With no handler, a self-opened table, or an unavailable activity, nothing is posted, so
		// the handler's dismissLoading does not run for this upload.
		if (activity.userCenterHandler != null && !needCloseUserTable && !activity.isUnavailable()) {
			Message message = activity.userCenterHandler.obtainMessage();
			message.arg1 = status;
			message.what = 110;
			message.obj = msg;
			if (!activity.isUnavailable())
				activity.userCenterHandler.sendMessage(message);
		}

	}

}
