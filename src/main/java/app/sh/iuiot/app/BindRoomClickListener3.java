/*
 * Dialog button handler that logs the room adapter's selected position, when an adapter was given,
 * and then calls Utils.setDialogShowing with true on the dialog.
 */
package app.sh.iuiot.app;

import android.content.DialogInterface;

import app.sh.iuiot.utils.Log;
import app.sh.iuiot.utils.Utils;

class BindRoomClickListener3 implements DialogInterface.OnClickListener {
	private final DeviceListActivity.RoomAdapter roomAdapter;
	final DeviceListActivity activity;
	BindRoomClickListener3(DeviceListActivity activity,
			DeviceListActivity.RoomAdapter roomAdapter) {
		this.activity = activity;
		this.roomAdapter = roomAdapter;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		if (roomAdapter != null)
			Log.println("=======bind room id==" + roomAdapter.getSelectedPosition());
		Utils.setDialogShowing(dialog, true);
	}
}
