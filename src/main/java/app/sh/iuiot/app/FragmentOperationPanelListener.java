/*
 * Drives the operation menu of AirDetectorFragment. createView shows each entry as a button
 * labelled with the string at that position, and onItemClick acts on owner.selectedDoor and then
 * closes the menu.
 */
package app.sh.iuiot.app;

import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;

import app.sh.iuiot.R;
import app.sh.iuiot.adapter.ListCallback;

import java.util.ArrayList;

class FragmentOperationPanelListener implements ListCallback {
    final AirDetectorFragment owner;

    FragmentOperationPanelListener(AirDetectorFragment owner) {
        this.owner = owner;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View v, int position, long id, ArrayList<?> list) {
        switch (position) {
            case 0:
                // Only position 0 does anything: it asks for delete confirmation, and only for a
                // door whose id is above 0. The menu closes either way.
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
        // A new holder is built on every call but is replaced by the tagged one when a view is
        // recycled.
        AirDetectorFragment.ButtonHolder holder = owner.new ButtonHolder();
        if (null == convertView) {
            convertView = owner.inflater
                    .inflate(R.layout.smart_home_operation_list_item, null);
            holder.button = (Button) convertView.findViewById(R.id.btn);
            convertView.setTag(holder);
        } else {
            holder = (AirDetectorFragment.ButtonHolder) convertView.getTag();
        }
        // A position past the end of list leaves the button with whatever label it already had.
        if (position < list.size()) {
            String txtName = (String) list.get(position);
            holder.button.setText(txtName);
        }
        return convertView;
    }
}
