/*
 * Click listener that flips a door's entry in the activity's statusMap between 0 and 1 and then
 * calls onCreateHook.
 */
package app.sh.iuiot.app;

import android.view.View;

import app.sh.iuiot.smarthome.model.table.Door;

class NetTypeToggleListener implements View.OnClickListener {
    final IpcListAdapter adapter;
    private final Door door;

    NetTypeToggleListener(final IpcListAdapter ipcListAdapter,
                          final Door door) {
        this.adapter = ipcListAdapter;
        this.door = door;
    }

    @Override
    public void onClick(View view) {
        // Switches the door between WAN (non-zero) and LAN (zero)
        byte flag = 0;
        Byte cutFlag = adapter.activity.statusMap.get(door.getDoorId()) != null ? adapter.activity.statusMap.get(door.getDoorId()) : 0;
        // A missing entry is treated as 0, so the first tap stores 1. Any non-zero value, not just
        // 1, flips back to 0.
        if (cutFlag == 0) {
            flag = 1;
        }
        adapter.activity.statusMap.put(door.getDoorId(), flag);
        adapter.activity.onCreateHook();
    }

}
