/*
 * Opens the live video screen IPCVideoView2 for the tapped door. It passes the door's serial
 * number, its name and a LAN flag derived from activity.statusMap, which is keyed by door id. Any
 * exception while building or starting the intent is caught and printed, so a failed tap does
 * nothing.
 */
package app.sh.iuiot.app;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import app.sh.iuiot.smarthome.model.table.Door;
import app.sh.iuiot.utils.Utils;

class IPCListItemClickListener implements AdapterView.OnItemClickListener {

    final IPCListActivity activity;

    IPCListItemClickListener(IPCListActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int position,
                            long id) {
        // The row position is shifted down by one and clamped at 0, so positions 0 and 1 both map
        // to doors[0] and position 3 maps to doors[2]; an index at or past the list size is
        // ignored.
        int i = position - 1;
        if (i < 0) {
            i = 0;
        }

        if (i < activity.doors.size()) {
            try {
                Door door = activity.doors.get(i);
                if (door != null) {
                    Intent intent = new Intent();

                    intent.setClass(activity, IPCVideoView2.class);

                    intent.putExtra("sn", door.getSerialNumber());
                    intent.putExtra("name", door.getName());

                    // No status or status 0 means LAN (1), any other status means not LAN (0)
                    Byte value = activity.statusMap.get(door.getDoorId());
                    if (value != null) {
                        if (value.byteValue() == (byte) 0) {
                            value = (byte) 1;
                        } else {
                            value = (byte) 0;
                        }
                    } else {
                        value = (byte) 1;
                    }
                    System.out.println("===value====" + value);
                    // A Byte argument selects putExtra's Serializable overload rather than the
                    // primitive byte one.
                    intent.putExtra("is_lan", value);

                    Utils.startIntentWithAnim(activity, intent, 1);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}
