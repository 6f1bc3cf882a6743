/*
 * Drives SwitchActivity's operation dialog list: rows are buttons labelled from the data strings,
 * and a click on row 0 or 1 acts on selectedDoor, which the long-press handler set before opening
 * this dialog. The dialog is dismissed after every click.
 */
package app.sh.iuiot.app.smarthome;

import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;

import app.sh.iuiot.R;
import app.sh.iuiot.adapter.ListCallback;

import java.util.ArrayList;

class SwitchListCallback implements ListCallback {
    final SwitchActivity activity;

    SwitchListCallback(SwitchActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id, ArrayList<?> data) {
        switch (position) {
            case 0:
                // Row actions run only for a door whose id is positive; row 0 calls onDataLoaded
                // and row 1 asks for delete confirmation.
                if (this.activity.selectedDoor.getDoorId() > 0) {
                    this.activity.onDataLoaded();
                }
                break;
            case 1:
                if (this.activity.selectedDoor.getDoorId() > 0) {
                    this.activity.confirmDeleteDoor(this.activity.selectedDoor);
                }
                break;
        }

        this.activity.dismissOperationDialog();
    }

    @Override
    public View createView(int position, View convertView, ViewGroup parent, ArrayList<?> data) {
        SwitchActivity.ButtonHolder holder = this.activity.new ButtonHolder();
        // Recycled rows reuse the holder stored in their tag, so the button lookup happens once
        // per inflated row.
        if (convertView == null) {
            convertView = this.activity.inflater.inflate(R.layout.smart_home_operation_list_item, null);
            holder.button = (Button) convertView.findViewById(R.id.btn);
            convertView.setTag(holder);
        } else {
            holder = (SwitchActivity.ButtonHolder) convertView.getTag();
        }
        // Positions beyond the data keep whatever text the recycled button had.
        if (position < data.size()) {
            holder.button.setText((String) data.get(position));
        }

        return convertView;
    }
}
