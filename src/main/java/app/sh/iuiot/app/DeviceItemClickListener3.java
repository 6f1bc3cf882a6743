/*
 * Item click listener for the device list. It maps the clicked row to a door, stores a copy of
 * that door as the selected door, and opens the operation menu.
 */
package app.sh.iuiot.app;

import android.view.View;
import android.widget.AdapterView;

import app.sh.iuiot.utils.Log;

class DeviceItemClickListener3 implements AdapterView.OnItemClickListener {
    final APPDeviceListActivity activity;

    DeviceItemClickListener3(final APPDeviceListActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position,
                            long id) {
        // The row index is shifted down by one, with row 0 held at 0, so rows 0 and 1 both pick
        // doors[0]. An index past the end of the list is ignored.
        int whichChoiced = position - 1 < 0 ? 0 : position - 1;
        if (whichChoiced < activity.doors.size()) {
            try {
                activity.selectedDoor = activity.doors
                        .get(whichChoiced).copy();
                if (activity.selectedDoor != null) {
                    Log.println("=====on_itemClic===curr_door.serial===="
                            + activity.selectedDoor.getSerialNumber());
                    activity.showOperationMenu();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}
