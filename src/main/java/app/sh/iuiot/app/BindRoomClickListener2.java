/*
 * Dialog button listener that logs the selected index of the room adapter given at construction,
 * when there is one, and then passes the dialog to Utils.setDialogShowing with true.
 */
package app.sh.iuiot.app;

import android.content.DialogInterface;

import app.sh.iuiot.utils.Log;
import app.sh.iuiot.utils.Utils;

class BindRoomClickListener2 implements DialogInterface.OnClickListener {

    private final DeviceActivity.RoomAdapter roomInfo;
    final DeviceActivity activity;

    BindRoomClickListener2(DeviceActivity activity, DeviceActivity.RoomAdapter roomInfo) {
        this.activity = activity;
        this.roomInfo = roomInfo;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        if (roomInfo != null) {
            Log.println("=======bind room id==" + roomInfo.getSelectedIndex());
        }
        Utils.setDialogShowing(dialog, true);
    }

}
