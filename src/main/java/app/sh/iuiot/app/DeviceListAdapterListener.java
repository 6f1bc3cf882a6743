/*
 * Drives the operation menu list of APPDeviceListActivity. createView fills each row's button with
 * the string at that position. onItemClick runs the action for the tapped row against
 * activity.selectedDoor, then closes the dialog.
 */
package app.sh.iuiot.app;

import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;

import app.sh.iuiot.R;
import app.sh.iuiot.adapter.ListCallback;
import app.sh.iuiot.utils.Log;

import java.util.ArrayList;

class DeviceListAdapterListener implements ListCallback {
    final APPDeviceListActivity activity;

    DeviceListAdapterListener(APPDeviceListActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id, ArrayList<?> data) {
        switch (position) {

            // Row 0 goes to onDataLoaded only for a door with an id above 0; a door without one is
            // sent to moveDevice instead.
            case 0:

                Log.println("=on_itemClick===curr_door.sn====" + activity.selectedDoor.getSerialNumber());
                if (activity.selectedDoor.getDoorId() > 0) {
                    activity.onDataLoaded();
                } else {
                    activity.moveDevice();
                }


                break;

            case 1:
                if (activity.selectedDoor.getDoorId() > 0) {
                    activity.changeRoom();
                }

                break;

            // Rows 2 and 3 both lead to confirmDelete. Like row 1, they do nothing for a door id
            // of 0 or less.
            case 2:

                if (activity.selectedDoor.getDoorId() > 0) {
                    activity.confirmDelete();
                }

                break;

            case 3:
                if (activity.selectedDoor.getDoorId() > 0) {
                    activity.confirmDelete();
                }
                break;

        }

        // The dialog closes after every tap, including rows above 3 and the cases skipped for a
        // missing door id.
        activity.dismissOperationDialog();
    }

    @Override
    public View createView(int position, View view, ViewGroup parent, ArrayList<?> data) {
        APPDeviceListActivity.CancelViewHolder cancelHolder = activity.new CancelViewHolder();

        // A new row is inflated and its holder stored as the view's tag; a recycled row takes its
        // holder back from the tag instead.
        if (view == null) {
            view = activity.inflater.inflate(R.layout.smart_home_operation_list_item, null);
            cancelHolder.cancelButton = (Button) view.findViewById(R.id.btn);
            view.setTag(cancelHolder);

        } else {
            cancelHolder = (APPDeviceListActivity.CancelViewHolder) view.getTag();
        }

        // Rows past the end of data keep whatever label they had.
        if (position < data.size()) {
            cancelHolder.cancelButton.setText((String) data.get(position));
        }

        return view;
    }
}
