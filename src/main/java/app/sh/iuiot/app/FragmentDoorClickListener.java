/*
 * Opens GangedSetActivity for a door tapped in AirDetectorFragment, passing the door's serial
 * number as the "device_sn" extra.
 */
package app.sh.iuiot.app;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import app.sh.iuiot.utils.Utils;

class FragmentDoorClickListener implements AdapterView.OnItemClickListener {
    final AirDetectorFragment owner;

    FragmentDoorClickListener(AirDetectorFragment owner) {
        this.owner = owner;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // position indexes owner.doors directly, without the one-item shift that
        // DoorItemClickListener2 applies. The chosen door is also kept in selectedDoor.
        owner.selectedDoor = owner.doors
                .get(position);
        if (null != owner.selectedDoor) {
            //打开设备面板
            Intent intent = new Intent();
            intent.setClass(owner.getActivity(), GangedSetActivity.class);
            intent.putExtra("device_sn", owner.selectedDoor.getSerialNumber());
            Utils.startIntentWithAnim(owner.getActivity(), intent, 1);

        }
    }
}
