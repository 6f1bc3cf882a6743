/*
 * Handles the server reply to a room delete. On success it removes the room from the local store
 * through roomPresenter and from the activity's rooms list, then picks a result text, uploads a
 * log line, and posts message 160 with the final status in arg1 to the activity's handler.
 */
package app.sh.iuiot.app;

import android.os.Message;
import android.text.TextUtils;

import app.sh.iuiot.R;
import app.sh.iuiot.control.net.NetClient;
import app.sh.iuiot.smarthome.model.table.Room;
import app.sh.iuiot.utils.JSON;
import app.sh.iuiot.utils.Log;

import java.util.Iterator;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 房间删除响应监听器
 * 处理请求结果，通知界面
 */
class RoomDeleteResponseListener implements NetClient.ResultCallback {
	final RoomActivity activity;
	private final Room room;

	RoomDeleteResponseListener(RoomActivity activity, Room room) {
		this.activity = activity;
		this.room = room;
	}

	@Override
	public void onResult(int status, String message) {
		String uploadResult;
		// Status 1 only means a body arrived; the JSON status then decides, and only 1 removes the
		// room locally, while a null room skips removal but still reports success.
		if (status == 1) {
			JSONObject json = null;
			try {
				json = new JSONObject(message);
			} catch (JSONException e) {
				json = null;
				e.printStackTrace();
			}
			if (json != null) {
				status = JSON.getInt(json, "status");
				if (status == 1) {
					if (room != null) {
						activity.roomPresenter.delete(room);
						Room listedRoom;
						int idx = 0;

						// Rooms are matched by id, not by reference; idx counts along with the
						// iterator and the loop breaks right after removal, so the iterator is
						// never advanced over the changed list.
						for (Iterator iterator = activity.rooms.iterator(); iterator.hasNext();) {
							listedRoom = (Room) iterator.next();
							if (listedRoom.getId() == room.getId()) {
								activity.rooms.remove(idx);
								break;
							}

							idx++;
						}

					}

					// 删除成功
					message = activity.getString(R.string.delete_success);
				} else if (status == -2) {
					// 删除失败，因为房间中还有其他设备（如电器、开关等），请先删除房间中的设备
					message = "删除失败，因为房间中还有其他设备（如电器、开关等），请先删除房间中的设备";
				} else {
					// 删除失败
					message = activity.getString(R.string.delete_faild);
				}
			} else {
				// 解析出错
				message = activity.getString(R.string.delete_faild);
				// A body that is not JSON is reported as status 0, so it is never taken as
				// success.
				status = 0;
			}
		} else {
			if (TextUtils.isEmpty(message)) {
				// 请求删除失败
				message = activity.getString(R.string.delete_faild);
			}
		}

		uploadResult = (new StringBuilder()).append("状态：").append(status).append(";信息：").append(message).toString();
		Log.uploadLog(activity.getApplicationContext(), RoomActivity.class.getName(), "房间界面", "删除房间结果",
				uploadResult);
		if (activity.handler != null) {
			Message msg = activity.handler.obtainMessage();
			msg.what = 160;
			msg.arg1 = status;
			msg.obj = message;
			activity.handler.sendMessage(msg);
		}
	}
}
