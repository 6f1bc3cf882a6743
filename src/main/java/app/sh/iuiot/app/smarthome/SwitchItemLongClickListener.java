package app.sh.iuiot.app.smarthome;

import android.view.View;
import android.widget.AdapterView;

import app.sh.iuiot.smarthome.model.table.Door;
import app.sh.iuiot.utils.Log;

class SwitchItemLongClickListener implements AdapterView.OnItemLongClickListener {
    final SwitchActivity activity;

    SwitchItemLongClickListener(SwitchActivity paramSwitchActivity) {
        this.activity = paramSwitchActivity;
    }

    @Override
    public boolean onItemLongClick(AdapterView<?> paramAdapterView, View paramView, int arg2, long paramLong) {
        // Same shift by one and clamp at 0 as the click listener.
        int pos = arg2 - 1;
        if (pos < 0) {
            pos = 0;
        }
        if (pos < this.activity.doors.size()) {
            Door localDevice = (Door) this.activity.doors.get(pos);
            if (localDevice != null) {
                this.activity.selectedDoor = localDevice;
                this.activity.showOperationDialog();
            }

            Log.d("=========on_onclick====arg2=====" + pos);
            int totalCount = 0;
            int count = 0;
            int selected = 0;
            // Every door is visited once. Enabled is cleared on all of them and set on the door at
            // pos, leaving only that door enabled.
            while ((count < this.activity.doors.size()) && (totalCount <= this.activity.doors.size())) {
                Door localDevice2 = (Door) this.activity.doors.get(totalCount);
                if ((localDevice2 != null) && (localDevice2.isEnabled())) {
                    localDevice2.setEnabled(false);
                }
                if (totalCount == pos) {
                    Log.d("===i===" + totalCount + "===arg2==" + pos);
                    localDevice2.setEnabled(true);
                    selected = 1;
                }
                totalCount++;
                count++;
            }

            if (selected != 0) {
                this.activity.adapter.notifyDataSetChanged();
            }
            // The long click is consumed in all cases, including positions past the list.
            return true;
        }


        return true;
    }
}
