/*
 * Opens GangedSetActivity for the tapped door, passing its serial number as the "device_sn" extra
 * and 1 to Utils.startIntentWithAnim.
 */
package app.sh.iuiot.app;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import app.sh.iuiot.utils.Log;
import app.sh.iuiot.utils.Utils;

class DoorItemClickListener implements AdapterView.OnItemClickListener {
    final SmokeFragment fragment;

    DoorItemClickListener(SmokeFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Uses the position as given, as the long-click listener does.
        fragment.selectedDoor = fragment.doors.get(position);
        Log.println("=========currDoor==" + fragment.selectedDoor);
        // selectedDoor is set even when the entry is null, and in that case no screen is opened.
        if (fragment.selectedDoor != null) {
            Intent intent = new Intent();
            intent.setClass(fragment.getActivity(), GangedSetActivity.class);
            intent.putExtra("device_sn", fragment.selectedDoor.getSerialNumber());
            Utils.startIntentWithAnim(fragment.getActivity(), intent, 1);
        }
    }
}
