/*
 * Callback for a delete-member request. It derives a status: 1 success, -1 unreadable reply, -2 no
 * permission, else the server's value. On success it removes the named member from member.members.
 * It then builds the toast text, clears member.deleting and posts message 100 (arg1 status, obj
 * text) while the screen is open.
 */
package app.sh.iuiot.app;

import android.os.Message;
import android.text.TextUtils;

import app.sh.iuiot.control.net.NetClient;
import app.sh.iuiot.smarthome.model.table.User;
import app.sh.iuiot.utils.JSON;

import org.json.JSONException;
import org.json.JSONObject;

class DeleteMemberClient implements NetClient.ResponseCallback {

	final UserCenterFamilyMember member;
	private final String name;

	DeleteMemberClient(UserCenterFamilyMember member, String name) {
		this.member = member;
		this.name = name;
	}

	@Override
	public void onResult(int status, String msg) {
		System.out.println("UserCenterFamilyMember.class onDelete status=="
				+ status + "===msg==" + msg);
		if (status == 1) {									

			JSONObject json = null;
			try {
				json = new JSONObject(msg);
			} catch (JSONException e) {
				e.printStackTrace();
			}
			// A transport status of 1 whose body fails to parse becomes -1, which reports the
			// delete as failed.
			if (json == null) {
				status = -1;
			} else {
				status = JSON.getInt(json, "status");
			}
		}
		switch (status) {
		case 1:
			try {
				// Only the first member whose name equals the deleted name is removed. The break
				// stops the scan right after removal, so shifted indices are never read.
				if (member.members != null && member.members.size() > 0) {
					for (int i = 0; i < member.members.size(); i++) {

						User User = member.members.get(i);
						if (User.getName() != null
								&& User.getName().equals(name)) {
							member.members.remove(i);
							break;
						}
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			msg = "删除 \"" + name + "\" 成功";
			break;
		case -1:
			msg = "删除 \"" + name + "\" 失败";
			break;
		case -2:
			msg = "你没有权限删除家庭成员，因为你不是家长";
			break;
		// Other statuses, including transport failures, keep the reply text unless it is empty.
		default:
			if (TextUtils.isEmpty(msg)) {
				msg = "删除 \"" + name + "\" 失败";
			}
			break;
		}
		if (!member.isClosed()) {
			Message message = member.handler.obtainMessage();
			message.what = 100;
			message.arg1 = status;
			message.obj = msg;

			
			// deleting is cleared only on this open-screen path.
			member.deleting = false;
			if (!member.isClosed()) {
				member.handler.sendMessage(message);
			}
		}
	}

}
