/*
 * Handles the server reply to adding or editing a room, chosen by operationType 0 for add and any
 * other value for edit. On success it writes the room to the local store through roomPresenter and
 * updates the activity's rooms list, then picks a result text, uploads a log line and posts the
 * text to the handler as message 170 for add or 130 for edit, with the final status in arg1.
 */
package app.sh.iuiot.app;

import android.os.Message;

import app.sh.iuiot.R;
import app.sh.iuiot.control.net.NetClient;
import app.sh.iuiot.smarthome.model.table.Room;
import app.sh.iuiot.smarthome.model.table.UserInfo;
import app.sh.iuiot.utils.JSON;
import app.sh.iuiot.utils.Log;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 房间保存（添加/编辑）响应监听器
 * 处理请求结果，通知界面
 */
class RoomSaveResponseListener implements NetClient.ResultCallback {
	final RoomActivity activity;
	private final int operationType;
	private final Room room;
	private final String name;
	private final String icon;

	RoomSaveResponseListener(RoomActivity activity, int operationType, Room room, String name, String icon) {
		this.activity = activity;
		this.operationType = operationType;
		this.room = room;
		this.name = name;
		this.icon = icon;
	}

	@Override
	public void onResult(int status, String message) {
		JSONObject json;
		Log.println((new StringBuilder()).append("=====change_name_client==status==").append(status).append("=msg=")
				.append(message).toString());
		Message msg = activity.handler.obtainMessage();
		String uploadResult;
		// Status 1 only means a reply arrived; the JSON status then replaces it, and a body that
		// does not parse becomes status -1 but keeps a non-blank raw message as its text.
		if (status == 1) {
			try {
				json = new JSONObject(message);
			} catch (JSONException e) {
				json = null;
				e.printStackTrace();
			}
			if (json != null) {
				status = JSON.getInt(json, "status");
				if (status == 1) {
					Log.println((new StringBuilder()).append("=====curr_operation_type===").append(operationType)
							.toString());
					if (operationType == 0) {
						// For an add, the new room's id, name and icon come from the response, not
						// from the dialog fields, and its family id is the current
						// UserInfo.userId.
						int roomId = JSON.getInt(json, "id");
						String roomName = JSON.getString(json, "room_name");
						String roomIcon = JSON.getString(json, "icon");
						Room room = new Room();
						room.setId(roomId);
						room.setName(roomName);
						room.setIcon(roomIcon);
						room.setFamilyId(UserInfo.userId);
						activity.roomPresenter.insert(room);
						if (activity.rooms == null)
							activity.rooms = new ArrayList(1);
						activity.rooms.add(room.copy());
						message = activity.getString(R.string.add_success);
					} else {
						// 修改房间
						if (this.room != null) {
							// For an edit, the existing Room object is changed in place with the
							// dialog's name and icon before the store update, and its entry in
							// rooms, matched by id, is replaced; if no id matches, rooms stays as
							// it was.
							this.room.setName(name);
							this.room.setIcon(icon);
							activity.roomPresenter.update(this.room);
							int roomCount = activity.rooms.size();

							for (int idx = 0; idx < roomCount; idx++) {
								if (activity.rooms.get(idx).getId() != this.room.getId())
									continue;
								activity.rooms.set(idx, this.room.copy());
								break;
							}
						}

						message = activity.getString(R.string.change_success);
					}
				} else {
					// 操作失败
					if (operationType == 0)
						message = activity.getString(R.string.add_faild);
					else
						message = activity.getString(R.string.change_faild);
				}
			} else {
				// 解析 JSON 失败
				status = -1;
				if (message == null || message.trim().length() == 0) {
					if (operationType == 0)
						message = activity.getString(R.string.add_faild);
					else
						message = activity.getString(R.string.change_faild);
				}
			}
		} else {
			// 请求失败
			if (message == null || message.trim().length() == 0) {
				if (operationType == 0)
					message = activity.getString(R.string.add_faild);
				else
					message = activity.getString(R.string.change_faild);
			}
		}
		uploadResult = (new StringBuilder()).append("状态：").append(status).append(";信息：").append(message).toString();
		Log.uploadLog(activity.getApplicationContext(), RoomActivity.class.getName(), "房间界面",
				activity.dialogMode == 0 ? "添加房间结果" : "请求修改房间名称结果", uploadResult);
		if (activity.handler != null) {
			int whatValue = operationType == 0 ? 170 : 130;
			msg.what = whatValue;
			msg.arg1 = status;
			msg.obj = message;
			activity.handler.sendMessage(msg);
		}
	}
}
