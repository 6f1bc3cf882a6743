/*
 * Background thread that gathers every door sharing the tapped door's serial number, keyed by
 * channel. It stores that map as an application attribute under the SwitchDetails class name, then
 * posts message 104 to SwitchActivity's handler with the result of door.copy() so the details
 * screen opens.
 */
package app.sh.iuiot.app.smarthome;

import android.os.Message;

import app.sh.iuiot.control.ZZGXApplication;
import app.sh.iuiot.smarthome.model.table.Door;

import java.util.HashMap;

class DoorCollectThread extends Thread {
    final SwitchActivity activity;
    private final Door door;

    DoorCollectThread(SwitchActivity activity, Door door) {
        this.activity = activity;
        this.door = door;
    }

    @Override
    public void run() {
        // Raw map from channel to Door; a later entry with the same channel replaces an earlier
        // one.
        HashMap map = new HashMap();
        try {
            int count = activity.doors.size();
            for (int j = 0; j < count; j++) {
                if (door.getSerialNumber().equalsIgnoreCase(activity.doors.get(j).getSerialNumber())) {
                    map.put(activity.doors.get(j).getChannel(), activity.doors.get(j));
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // When no door matched, nothing is stored or posted.
        if ((map != null) && (map.size() > 0)) {
            ((ZZGXApplication) activity.getApplication()).putAttribute(SwitchDetails.class.getName(), map);
            if (activity.handler != null) {
                Message message = activity.handler.obtainMessage();
                message.what = 104;
                message.obj = this.door.copy();
                activity.handler.sendMessage(message);
            }
        }
    }
}
