/*
 * Handles a long press on a room. It records the room as current, stores its id in
 * selectedPosition, marks the position selected and opens the operation menu. Positions past the
 * end of the room list are ignored, and every press returns true.
 */
package app.sh.iuiot.app;

import android.view.View;
import android.widget.AdapterView;

import app.sh.iuiot.utils.Log;

class RoomItemLongClickListener implements AdapterView.OnItemLongClickListener {
    final RoomActivity activity;

    RoomItemLongClickListener(RoomActivity roomActivity) {
        this.activity = roomActivity;
    }

    @Override
    public boolean onItemLongClick(AdapterView<?> adapterView, View view, int pos, long id) {
        int position = pos < 0 ? 0 : pos;
        if (position < this.activity.rooms.size()) {
            Log.println("====arg2====" + position + "=======datas.size===" + this.activity.rooms.size());
            // Any exception in these steps is printed, and the press still returns true.
            try {
                this.activity.currentRoom = this.activity.rooms.get(position);
                this.activity.selectedPosition = this.activity.currentRoom.getId();
                this.activity.selectRoom(position);
                this.activity.showOperationMenu();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return true;
    }
}
