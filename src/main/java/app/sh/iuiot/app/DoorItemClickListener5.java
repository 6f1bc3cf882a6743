/*
 * On a tap, stores the tapped door as fragment.door and opens GangedSetActivity for it, passing
 * its serial number as "device_sn" with request code 1.
 */
package app.sh.iuiot.app;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import app.sh.iuiot.utils.Utils;

class DoorItemClickListener5 implements AdapterView.OnItemClickListener {
    final DoorFragment2 fragment;

    DoorItemClickListener5(DoorFragment2 fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The door is recorded before the null check, so a null entry still clears fragment.door.
        fragment.door = fragment.doors.get(position);

        if (fragment.door != null) {
            Intent intent;
            intent = new Intent();

            intent.setClass(fragment.getActivity(), GangedSetActivity.class);
            intent.putExtra("device_sn", fragment.door.getSerialNumber());
            Utils.startIntentWithAnim(fragment.getActivity(), intent, 1);
        }
    }
}
