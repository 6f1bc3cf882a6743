/*
 * Click handler for a door row's status icon: when the owning activity allows clicks, it asks the
 * adapter to toggle the switch on the door's channel and passes the row's icon along.
 */
package app.sh.iuiot.app.smarthome;

import android.view.View;

import app.sh.iuiot.smarthome.model.table.Door;
import app.sh.iuiot.utils.Log;

class SwitchDetailClickListener implements View.OnClickListener {
    /**
     * The owning activity is reached through adapter.owner.
     */
    final SwitchActivity.DoorAdapter adapter;
    private final Door door;
    private final SwitchActivity.DoorAdapter.DoorViewHolder holder;

    SwitchDetailClickListener(SwitchActivity.DoorAdapter adapter, Door door,
                              SwitchActivity.DoorAdapter.DoorViewHolder holder) {
        this.adapter = adapter;
        this.door = door;
        this.holder = holder;
    }

    @Override
    public void onClick(View v) {
        Log.d("======status0====before click====");
        if (adapter.owner.isClickAllowed()) {
            Log.d("======status0=====click====");
            // The channel is narrowed to byte, so a channel above 127 wraps negative, e.g. 200
            // becomes -56.
            adapter.toggleSwitch(this.door, (byte) this.door.getChannel(), this.holder.status0Icon);
        }
    }
}
