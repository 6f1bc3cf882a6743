/*
 * Reacts to a row's checkbox. Door types 80, 81 and 82 need an IR serial already known to
 * SelectMechanical. Without one, a loading text is shown and the serial is requested with the
 * wanted check state. Other types are checked or unchecked at once.
 */
package app.sh.iuiot.app;

import android.view.View;
import android.widget.CheckBox;

import app.sh.iuiot.R;
import app.sh.iuiot.smarthome.model.table.Door;
import app.sh.iuiot.utils.Log;

class CheckClickListener implements View.OnClickListener {
    private final Door door;
    final DeviceListAdapter adapter;

    CheckClickListener(DeviceListAdapter adapter, Door door) {
        this.adapter = adapter;
        this.door = door;
    }

    @Override
    public void onClick(View v) {
        // By the time onClick runs the checkbox has already toggled, so isChecked() gives the new
        // state.
        if (door.getType() == 80 || door.getType() == 81 || door.getType() == 82) {
            boolean flag = false;
            if (adapter.mechanical.hasIrSn(door.getSerialNumber())) {
                SelectMechanical.IrInfo infrareds = adapter.mechanical.irInfos.get(door.getSerialNumber());
                flag = true;
            }
            adapter.mechanical.selectedDoor = door;
            Log.println("=========flag==" + flag);
            if (flag) {
                adapter.mechanical.setChecked(door, ((CheckBox) v).isChecked());
            } else {
                adapter.mechanical.showLoading(adapter.mechanical.getString(R.string.check_router));
                // The request works on a copy of the door, so it leaves the row's own Door object
                // unchanged.
                adapter.mechanical.requestIrSn(door.copy(), ((CheckBox) v).isChecked());
            }
        } else {
            adapter.mechanical.setChecked(door, ((CheckBox) v).isChecked());
        }
    }
}
