/*
 * Drives the operation list shown for selectedDoor. createView renders each option string as a
 * button label, reusing the holder stored in a recycled view's tag, and onItemClick runs the
 * chosen action and then closes the dialog.
 */
package app.sh.iuiot.app;

import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;

import app.sh.iuiot.R;
import app.sh.iuiot.adapter.ListCallback;

import java.util.ArrayList;

// 操作选项列表的点击与视图回调
class DoorOperationAdapterCallback implements ListCallback {
    final DoorActivity activity;

    DoorOperationAdapterCallback(DoorActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id,
                            ArrayList<?> items) {
        // Row 0 calls onDataLoaded and row 1 asks to confirm a forced delete, each only when
        // selectedDoor has a positive door id; any row, including one with no action, then closes
        // the dialog.
        switch (position) {
            case 0:
                if (this.activity.selectedDoor.getDoorId() > 0)
                    this.activity.onDataLoaded();
                break;
            case 1:
                if (this.activity.selectedDoor.getDoorId() > 0)
                    this.activity.confirmForceDelete(this.activity.selectedDoor);
                break;
        }

        this.activity.dismissOperationDialog();
    }

    @Override
    public View createView(int position, View convertView, ViewGroup parent, ArrayList<?> items) {
        // A fresh holder is built on every call, but it is replaced by the tagged one when
        // convertView is reused.
        DoorActivity.ButtonHolder buttonHolder = this.activity.new ButtonHolder();
        if (convertView == null) {
            convertView = this.activity.inflater.inflate(R.layout.smart_home_operation_list_item, (ViewGroup) null);
            buttonHolder.cancelButton = (Button) convertView.findViewById(R.id.btn);
            convertView.setTag(buttonHolder);
        } else {
            buttonHolder = (DoorActivity.ButtonHolder) convertView.getTag();
        }

        // A row past the end of items keeps whatever label its reused view already had.
        if (position < items.size()) {
            buttonHolder.cancelButton.setText((String) items.get(position));
        }

        return convertView;
    }
}
