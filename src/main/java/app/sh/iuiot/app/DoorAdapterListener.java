/*
 * Drives the operation list shown by DoorFragment2. createView fills one button per label in data.
 * A click on the first row asks the user to confirm a forced delete of the fragment's door, and
 * ForceDeleteCallback carries out the delete.
 */
package app.sh.iuiot.app;

import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;

import app.sh.iuiot.R;
import app.sh.iuiot.adapter.ListCallback;
import app.sh.iuiot.smarthome.model.table.Door;

import java.util.ArrayList;

class DoorAdapterListener implements ListCallback {

    final DoorFragment2 fragment;

    DoorAdapterListener(DoorFragment2 fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view,
                            int position, long id, ArrayList<?> data) {

        switch (position) {
            case 0: {
                // Doors without a positive id are not offered for deletion.
                if (fragment.door.getDoorId() > 0)
                    confirmForceDelete(fragment.door);
            }
            break;

        }
        // The operation list closes after every click, whether it was handled or not.
        fragment.dismissOperation();
    }

    public void confirmForceDelete(Door demo) {
        fragment.showLoading("删除之后将找不到该设备，如果是误操作，可以手动解绑就可以重新找到设备。是否确定强制删除？",
                true, false, new ForceDeleteCallback(this, demo));
    }

    @Override
    public View createView(int position, View convertView, ViewGroup parent, ArrayList<?> data) {
        DoorFragment2.OperationHolder holder = fragment.new OperationHolder();
        if (convertView == null) {
            convertView = fragment.inflater.inflate(R.layout.smart_home_operation_list_item, null);
            holder.button = (Button) convertView.findViewById(R.id.btn);
            convertView.setTag(holder);

        } else {
            holder = (DoorFragment2.OperationHolder) convertView.getTag();
        }

        // Positions past the end of data keep whatever text the recycled button already had.
        if (position < data.size()) {
            holder.button.setText((String) data.get(position));
        }
        return convertView;
    }
}
