/*
 * Drives the door operation menu. createView fills each row's button with the text from items, and
 * onItemClick runs the chosen action on the selected door and then closes the menu.
 */
package app.sh.iuiot.app;

import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;

import app.sh.iuiot.R;
import app.sh.iuiot.adapter.ListCallback;

import java.util.ArrayList;

class OperationListAdapter5 implements ListCallback {

    final IPCListActivity activity;

    OperationListAdapter5(IPCListActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id, ArrayList<?> items) {
        // Row 0 calls onDataLoaded and row 1 asks for delete confirmation, both only for a door id
        // above 0. Any other row just closes the menu.
        switch (position) {
            case 0:
                if (activity.selectedDoor.getDoorId() > 0) {
                    activity.onDataLoaded();
                }
                break;
            case 1:
                if (activity.selectedDoor.getDoorId() > 0) {
                    activity.confirmDelete(activity.selectedDoor);
                }
                break;
        }
        activity.dismissOperationDialog();
    }

    @Override
    public View createView(int position, View view, ViewGroup parent, ArrayList<?> items) {
        IPCListActivity.ButtonHolder holder = activity.new ButtonHolder();
        if (view == null) {
            view = activity.inflater.inflate(
                    R.layout.smart_home_operation_list_item, null);
            holder.button = (Button) view.findViewById(R.id.btn);
            view.setTag(holder);
        } else {
            holder = (IPCListActivity.ButtonHolder) view.getTag();
        }
        // A position beyond the end of items leaves the button's current text unchanged.
        if (position < items.size()) {
            holder.button.setText((String) items.get(position));
        }
        return view;
    }
}
