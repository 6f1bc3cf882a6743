/*
 * Drives the AirDetector operation menu. createView shows each entry as a button labelled from
 * list, and onItemClick runs the chosen action on owner.selectedDoor before closing the menu.
 */
package app.sh.iuiot.app;

import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;

import app.sh.iuiot.R;
import app.sh.iuiot.adapter.ListCallback;

import java.util.ArrayList;

class OperationPanelListener implements ListCallback {
    final AirDetector owner;

    OperationPanelListener(AirDetector owner) {
        this.owner = owner;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View v, int position, long id, ArrayList<?> list) {
        // Position 0 calls onDataLoaded and position 1 asks for delete confirmation. Both need a
        // door id above 0, so a door unbound to id 0 gets neither, and other positions only close
        // the menu.
        switch (position) {
            case 0:
                if (owner.selectedDoor.getDoorId() > 0) {
                    owner.onDataLoaded();
                }
                break;
            case 1:
                if (owner.selectedDoor.getDoorId() > 0) {
                    owner.confirmDelete(owner.selectedDoor);
                }
                break;

            default:
                break;
        }
        owner.dismissOperationMenu();
    }

    @Override
    public View createView(int position, View convertView, ViewGroup parent, ArrayList<?> list) {
        // The fresh holder is discarded when a recycled view carries its own holder in its tag.
        AirDetector.ButtonHolder holder = owner.new ButtonHolder();
        if (null == convertView) {
            convertView = owner.inflater
                    .inflate(R.layout.smart_home_operation_list_item, null);
            holder.button = (Button) convertView.findViewById(R.id.btn);
            convertView.setTag(holder);
        } else {
            holder = (AirDetector.ButtonHolder) convertView.getTag();
        }
        // A position past the end of list leaves the button text unchanged.
        if (position < list.size()) {
            String txtName = (String) list.get(position);
            holder.button.setText(txtName);
        }
        return convertView;
    }
}
