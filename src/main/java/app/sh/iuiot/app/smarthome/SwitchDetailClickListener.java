package app.sh.iuiot.app.smarthome;

import android.view.View;

import app.sh.iuiot.smarthome.model.table.Door;
import app.sh.iuiot.utils.Log;

class SwitchDetailClickListener implements View.OnClickListener {
    /**
     * Despite its name, this holds the DoorAdapter. The owning activity is reached through
     * activity.owner.
     */
    final SwitchActivity.DoorAdapter activity;
    private final Door door;
    private final SwitchActivity.DoorAdapter.DoorViewHolder holder;

    SwitchDetailClickListener(SwitchActivity.DoorAdapter paramAdapter, Door paramDevice,
                              SwitchActivity.DoorAdapter.DoorViewHolder paramViewHolder) {
        this.activity = paramAdapter;
        this.door = paramDevice;
        this.holder = paramViewHolder;
    }

    @Override
    public void onClick(View paramView) {
        Log.d("======status0====before click====");
        if (activity.owner.isClickAllowed()) {
            Log.d("======status0=====click====");
            // Toggles only when clicks are allowed. The group id is cast to byte, so 200 becomes
            // -56.
            activity.toggleSwitch(this.door, (byte) this.door.getGroupId(), this.holder.status0Icon);
        }
    }
}
