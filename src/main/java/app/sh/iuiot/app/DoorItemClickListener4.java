/*
 * Opens DoorDetails for the tapped door, passing the Door as the "door_obj" extra with request
 * code 1.
 */
package app.sh.iuiot.app;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import app.sh.iuiot.smarthome.model.table.Door;
import app.sh.iuiot.utils.Utils;

class DoorItemClickListener4 implements AdapterView.OnItemClickListener {
    final DoorActivity activity;

    DoorItemClickListener4(DoorActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int pos, long id) {

        // List positions are offset by one from doors; pos 0 and 1 both open doors[0].
        int position = pos - 1;
        if (position < 0) {
            position = 0;
        }
        // Positions past the end of doors are ignored. Example: pos 5 with three doors gives
        // position 4, which is skipped. A null door starts nothing, and exceptions during the
        // start are printed and swallowed.
        if (position < activity.doors.size()) {
            try {
                Door door = activity.doors.get(position);
                if (door != null) {
                    Intent intent = new Intent();
                    intent.setClass(activity, DoorDetails.class);
                    intent.putExtra("door_obj", door);
                    Utils.startIntentWithAnim(
                            activity,
                            intent, 1);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}
