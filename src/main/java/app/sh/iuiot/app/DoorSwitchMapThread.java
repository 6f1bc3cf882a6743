package app.sh.iuiot.app;

import android.os.Handler;
import android.os.Message;

import app.sh.iuiot.app.smarthome.SwitchDetails;
import app.sh.iuiot.control.ZZGXApplication;
import app.sh.iuiot.smarthome.model.table.Door;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * Background thread that gathers every door sharing the given door's serial number into a map
 * keyed by channel. It publishes the map as an application attribute under SwitchDetails' class
 * name, then notifies the handler with the door.
 */
class DoorSwitchMapThread extends Thread {

    private final ArrayList doors;

    private final Door door;

    private final Handler handler;

    private final int messageWhat;

    DoorSwitchMapThread(ArrayList doors, Door door, Handler handler, int messageWhat) {
        this.doors = doors;
        this.door = door;
        this.handler = handler;
        this.messageWhat = messageWhat;
    }

    @Override
    public void run() {
        if (doors != null && doors.size() != 0) {
            Map<Integer, Door> switchDetailMap = new HashMap();

            try {
                int size = doors.size();
                for (int i = 0; i < size; i++) {
                    // Serial numbers match ignoring case. Doors with the same channel overwrite
                    // each other, so the last one in the list wins. Each stored entry comes from
                    // copy().
                    if (door.getSerialNumber().equalsIgnoreCase(((Door) doors.get(i)).getSerialNumber())) {
                        Door device = ((Door) doors.get(i)).copy();
                        switchDetailMap.put(Integer.valueOf(device.getChannel()), device);
                    }
                }
            } catch (Exception e) {
                // An exception stops the scan, but entries already collected are still published.
                e.printStackTrace();
            }

            // Nothing is published or sent when no door matched. The handler is told only after
            // the attribute is set.
            if ((switchDetailMap != null) && (switchDetailMap.size() > 0)) {

                final ZZGXApplication application = ZZGXApplication.getInstance();
                if (application != null) {
                    application.putAttribute(SwitchDetails.class.getName(), switchDetailMap);

                    if (handler != null) {
                        Message msg = handler.obtainMessage();
                        msg.what = messageWhat;
                        msg.obj = door;
                        handler.sendMessage(msg);
                    }
                }
            }
        }
    }
}
