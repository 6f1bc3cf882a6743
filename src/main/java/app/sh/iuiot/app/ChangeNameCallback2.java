/*
 * Handles the server reply to the exit-family request and reports it to AppSetting's updateHandler
 * as message what 1. When the network status is 1 and the JSON parses, the server's own status
 * replaces it. Server status 1 clears auto-login, the saved family id and the static user fields,
 * sets an empty push alias and releases prefs. Server status 0 replaces the text with a localized
 * failure string.
 */
package app.sh.iuiot.app;

import android.os.Message;

import app.sh.iuiot.R;
import app.sh.iuiot.control.ZZGXApplication;
import app.sh.iuiot.control.net.NetClient;
import app.sh.iuiot.control.table.DbOperator;
import app.sh.iuiot.smarthome.model.table.UserInfo;
import app.sh.iuiot.utils.JSON;
import app.sh.iuiot.utils.Log;

import org.json.JSONException;
import org.json.JSONObject;

//退出家庭接口回调函数
class ChangeNameCallback2 implements NetClient.ResponseCallback {
	
	final AppSetting owner;
	
	ChangeNameCallback2(AppSetting owner) {
		this.owner = owner;
	}
	
	@Override
	public void onResult(int status, String result) {		
		Log.println("=====change_name_client==status=="+status+"=msg="+result);
		// Without a handler nothing is cleared or sent, even when the request succeeded.
		if (owner.updateHandler != null) {
			Message msg = owner.updateHandler.obtainMessage();
			if (status == 1) {
				JSONObject json = null;
				try {
					json = new JSONObject(result);
				} catch (JSONException e) {
					e.printStackTrace();
				}

				if (json != null) {
					status = JSON.getInt(json, "status");
					
					/* 退出家庭成功 */
					if (status == 1) {
						if (owner.updateHandler == null)
							return;
						
						// userInfo and deviceTable are created on demand because the clean-up
						// below writes through both.
						if (owner.userInfo == null)
							owner.userInfo = new UserInfo(ZZGXApplication.getAppContext());
						if (owner.deviceTable == null)
							owner.deviceTable = new DbOperator(owner);
						
						owner.userInfo.setAutoLogin(false);
						owner.userInfo.setFamilyId(0);
						owner.userInfo.updateUserFamilyId(owner.userInfo.loadUserId(), owner.userInfo.getFamilyId(),
								owner.deviceTable.getDatabase3());
						
						UserInfo.userName = "";
						UserInfo.userId = 0;
						UserInfo.routerAddr = null;
						UserInfo.routerSn = null;
						ZZGXApplication.setAliasAndTags(owner.getApplicationContext(), "", -1);
						owner.userInfo.releasePrefs();
					}
					
					/* 退出家庭失败 */
					else if (status == 0) {
						result = owner.getString(R.string.exit_failed);
					}
				}
			}
			
			// arg1 carries the server status when it was read and the network status otherwise;
			// obj is the raw reply or the failure text.
			msg.what = 1;
			msg.arg1 = status;
			msg.obj = result;
			
			if (owner.updateHandler != null) {
				owner.updateHandler.sendMessage(msg);
			}
		}
	}
}
