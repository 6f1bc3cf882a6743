/*
 * Receives the answer of the delete confirmation dialog; Boolean true sends the delete request for
 * the activity's currentRoom, while false does nothing.
 */
package app.sh.iuiot.app;

/**
 * 删除房间确认回调
 * 用于删除房间确认对话框
 */
class RoomDeleteConfirmListener implements app.sh.iuiot.custom.ResultCallback {
	final RoomOperationCallback callback;

	RoomDeleteConfirmListener(RoomOperationCallback callback) {
		this.callback = callback;
	}

	@Override
	public void onResult(Object obj) {
		boolean confirmed = ((Boolean) obj).booleanValue();
		if (confirmed) {
			callback.activity.sendDeleteRequest(callback.activity.currentRoom);
		}
	}
}
