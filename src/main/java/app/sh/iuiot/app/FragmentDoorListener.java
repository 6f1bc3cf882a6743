/*
 * Applies door results to AirDetectorFragment. Change and remove results edit owner.doors and post
 * codes 102 and 103 to owner.handler. List loads either replace the list or hide it behind a
 * status text. Add, update and sync results are routed to empty methods, so they leave the list as
 * it is.
 */
package app.sh.iuiot.app;

import android.os.Message;
import android.text.TextUtils;
import android.view.View;

import app.sh.iuiot.R;
import app.sh.iuiot.smarthome.model.table.Door;

import java.util.ArrayList;

class FragmentDoorListener implements DataCallback {
    /**
     * owner provides the doors list, the handler, the loaded flag and the status views that load
     * failures use.
     */
    final AirDetectorFragment owner;

    FragmentDoorListener(AirDetectorFragment owner) {
        this.owner = owner;
    }

    @Override
    public void onItemAdded(int status, String msg, Object obj) {
        onDoorRenamed(status, msg, (Door) obj);
    }

    @Override
    public void onItemChanged(int status, String msg, Object obj) {
        if (status == 1 && null != obj) {
            Door newDoor = (Door) obj;
            // 刷新指定的门
            int size = owner.doors.size();
            for (int j = 0; j < size; j++) {
                // The first door whose trimmed, lowercased serial number equals the result's takes
                // the new name; for example, "AB12 " matches "ab12".
                if (owner.doors.get(j).getSerialNumber().trim().toLowerCase()
                        .equals(newDoor.getSerialNumber().trim().toLowerCase())) {
                    owner.doors.get(j).setName(newDoor.getName());
                    break;
                }
            }
        }
        // FragmentHandler redraws for 102 whatever arg1 holds.
        if (null != owner.handler) {
            Message message = owner.handler.obtainMessage();
            message.what = 102;
            message.arg1 = status;
            message.obj = msg;
            owner.handler.sendMessage(message);
        }
    }

    @Override
    public void onItemUpdated(int status, String msg, Object obj) {
        onDoorUnbound(status, msg, (Door) obj);
    }

    @Override
    public void onItemRemoved(int status, String msg, Object obj) {
        if (status == 1 && null != obj) {
            Door newDoor = (Door) obj;
            // 移除指定的门
            int size = owner.doors.size();
            for (int j = 0; j < size; j++) {
                if (owner.doors.get(j).getSerialNumber().trim().toLowerCase()
                        .equals(newDoor.getSerialNumber().trim().toLowerCase())) {
                    // The break right after remove keeps the index loop from reading past the end
                    // of the shortened list.
                    owner.doors.remove(j);
                    break;
                }
            }
        }
        if (null != owner.handler) {
            Message message = owner.handler.obtainMessage();
            message.arg1 = status;
            message.what = 103;
            message.obj = msg;
            owner.handler.sendMessage(message);
        }
    }

    @Override
    public void onItemSynced(int status, String msg, Object obj) {
        onDoorEvent(status, msg, (Door) obj);
    }

    public void onDoorEvent(int status, String msg, Door door) {
    }

    @Override
    public void onListLoaded(int status, String msg, ArrayList list) {
        // Every status except 100 to 199 leaves loaded true. A failure shows its message in place
        // of the list.
        owner.loaded = true;
        // In this range an empty msg is replaced by a network text; for example, status 150 gives
        // "Error:150," followed by that text. Failures outside the range show msg exactly as
        // given, even when it is empty.
        if (status != 1 && status >= 100 && status < 200) {
            owner.loaded = false;
            if (TextUtils.isEmpty(msg)) {
                String $msg = owner.getString(R.string.network_not_so_good);
                $msg = "Error:" + status + "," + $msg;
                msg = $msg;
            }
        }
        if (status != 1) {
            owner.statusLayout.setVisibility(View.VISIBLE);
            owner.statusText.setText(msg);
            owner.doorList.setVisibility(View.GONE);
        } else {
            owner.setDoors(list, true);
        }
    }

    @Override
    public void onListRefreshed(int status, String msg, ArrayList list) {
        // A failed refresh goes through onListLoaded, so the status views take the place of the
        // list.
        if (status == 1) {
            owner.setDoors(list, true);
        } else {
            onListLoaded(status, msg, list);
        }
    }

    @Override
    public void onError(String msg) {
    }

    public void onDoorRenamed(int status, String msg, Door newObj) {

    }

    public void onDoorUnbound(int status, String msg, Door newObj) {

    }
}
