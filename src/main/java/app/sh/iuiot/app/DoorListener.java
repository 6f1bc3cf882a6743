/*
 * Receives DataCallback results for DoorFragment2's door list and applies them to fragment.doors
 * and its views. Loading and refreshing fill the list through setDoors or show an error in the
 * status layout. Rename and removal edit fragment.doors in place, then post 102 or 103 with the
 * result in arg1, for DoorHandler2 to redraw on the handler's thread. Doors are matched by serial
 * number, with spaces trimmed and case ignored.
 */
package app.sh.iuiot.app;

import android.os.Message;
import android.text.TextUtils;
import android.view.View;

import app.sh.iuiot.R;
import app.sh.iuiot.smarthome.model.table.Door;

import java.util.ArrayList;

class DoorListener implements DataCallback {
    final DoorFragment2 fragment;

    DoorListener(DoorFragment2 fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onItemAdded(int result, String msg, Object data) {
        onDoorDeleted(result, msg, (Door) data);
    }

    @Override
    public void onItemUpdated(int result, String msg, Object data) {
        onDoorChanged(result, msg, (Door) data);
    }

    @Override
    public void onItemSynced(int result, String msg, Object data) {
        onDoorResult(result, msg, (Door) data);
    }

    @Override
    public void onListLoaded(int result, String msg, ArrayList list) {
        fragment.refreshing = true;
        fragment.dismissLoadingDialog();

        // On failure the list is hidden and msg is shown. Codes 100 to 199 also clear refreshing
        // and, if msg is empty, get a built text: for example, 104 gives "Error:104," followed by
        // the network_not_so_good string.
        if (result != 1) {
            if (result >= 100 && result < 200) {
                fragment.refreshing = false;
                if (TextUtils.isEmpty(msg)) {
                    msg = "Error:" + result + "," + fragment.getString(R.string.network_not_so_good);
                }
            }
            fragment.statusLayout.setVisibility(View.VISIBLE);
            fragment.statusText.setText(msg);
            fragment.listView.setVisibility(View.GONE);
        } else {
            fragment.setDoors(list, true);
        }
    }

    @SuppressWarnings("unchecked")
    @Override
    public void onListRefreshed(int result, String msg, ArrayList list) {
        fragment.dismissLoadingDialog();
        if (result == 1) {
            fragment.setDoors(list, true);
        } else {
            // A failed refresh shows the same error state as a failed load.
            onListLoaded(result, msg, list);
        }
    }

    public void onDoorResult(int result, String msg, Door data) {

    }

    @Override
    public void onItemChanged(int result, String msg, Object data) {
        Message handlerMsg;
        if (result == 1 && data != null) {
            Door door = (Door) data;

            int size = fragment.doors.size();
            // Only the first matching door is renamed. For example, a reply serial " AB12 "
            // matches a stored "ab12".
            for (int i = 0; i < size; i++) {
                if (fragment.doors.get(i).getSerialNumber().trim().toLowerCase()
                        .equals(door.getSerialNumber().trim().toLowerCase())) {
                    fragment.doors.get(i).setName(door.getName());
                    break;
                }
            }
        }

        // 102 is sent even when result is not 1, so DoorHandler2 redraws the list either way.
        if (fragment.handler != null) {
            handlerMsg = fragment.handler.obtainMessage();
            handlerMsg.what = 102;
            handlerMsg.arg1 = result;
            handlerMsg.obj = msg;
            fragment.handler.sendMessage(handlerMsg);
        }
    }

    @Override
    public void onItemRemoved(int result, String msg, Object data) {
        fragment.dismissLoadingDialog();
        Message handlerMsg;
        if (result == 1 && data != null) {
            Door door = (Door) data;
            // The door is deleted from dataLoader by serial before the in-memory list. The loop
            // stops after the first removal, so a later entry with the same serial stays.
            fragment.dataLoader.deleteDoor(door.getSerialNumber());
            int size = fragment.doors.size();
            for (int i = 0; i < size; i++) {
                if (fragment.doors.get(i).getSerialNumber().trim().toLowerCase()
                        .equals(door.getSerialNumber().trim().toLowerCase())) {
                    fragment.doors.remove(i);
                    break;
                }
            }
        }

        if (fragment.handler != null) {
            handlerMsg = fragment.handler.obtainMessage();
            handlerMsg.arg1 = result;
            handlerMsg.what = 103;
            handlerMsg.obj = msg;
            fragment.handler.sendMessage(handlerMsg);
        }
    }

    public void onDoorDeleted(int result, String msg, Door data) {

    }

    public void onDoorChanged(int result, String msg, Door data) {

    }

    @Override
    public void onError(String msg) {

    }
}
