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
    public void onItemClick(AdapterView<?> adapterView, View view, int i, long l,
                            ArrayList<?> items) {
        // Option 0 calls onDataLoaded and option 1 confirmForceDelete, each only for a door with a
        // positive id.
        switch (i) {
            case 0:
                if (this.activity.selectedDoor.getDoorId() > 0)
                    this.activity.onDataLoaded();
                break;
            case 1:
                if (this.activity.selectedDoor.getDoorId() > 0)
                    this.activity.confirmForceDelete(this.activity.selectedDoor);
                break;
        }

        // The dialog closes for every option, including positions that do nothing.
        this.activity.dismissOperationDialog();
    }

    @Override
    public View createView(int i, View view, ViewGroup viewGroup, ArrayList<?> items) {
        DoorActivity.ButtonHolder buttonHolder = this.activity.new ButtonHolder();
        // Reused rows already hold their holder in the view tag, so the holder made above is
        // replaced.
        if (view == null) {
            view = this.activity.inflater.inflate(R.layout.smart_home_operation_list_item, (ViewGroup) null);
            buttonHolder.cancelButton = (Button) view.findViewById(R.id.btn);
            view.setTag(buttonHolder);
        } else {
            buttonHolder = (DoorActivity.ButtonHolder) view.getTag();
        }

        if (i < items.size()) {
            buttonHolder.cancelButton.setText((String) items.get(i));
        }

        return view;
    }
}
