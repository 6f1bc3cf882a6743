/*
 * Opens DeviceListActivity for the tapped room in RoomActivity's rooms list. The intent carries
 * the room id and the room name with a prefix as extras.
 */
package app.sh.iuiot.app;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import app.sh.iuiot.smarthome.model.table.Room;
import app.sh.iuiot.utils.Utils;

class RoomItemClickListener2 implements AdapterView.OnItemClickListener {
    final RoomActivity activity;

    RoomItemClickListener2(RoomActivity roomActivity) {
        this.activity = roomActivity;
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int pos, long id) {
        // A negative position counts as the first row, so pos -1 opens rooms.get(0) when the list
        // is not empty. A position past the end does nothing.
        int position = pos < 0 ? 0 : pos;
        if (position < this.activity.rooms.size()) {
            try {
                Intent intent = new Intent();
                Room room = this.activity.rooms.get(position);
                intent.putExtra("room_id", room.getId());
                intent.putExtra("room_name", "房间：" + room.getName());
                intent.setClass(this.activity, DeviceListActivity.class);
                Utils.startIntent(this.activity, intent);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}
