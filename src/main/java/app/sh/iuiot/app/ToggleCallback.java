/*
 * Turns a toggle click into a stored value for one device in SelectMechanical. Most types store 1
 * or 0, and 89 and 90 store 100 or 0. For 225 and 226 the value is saved as an IR type rather than
 * an action.
 */
package app.sh.iuiot.app;

import app.sh.iuiot.custom.ClickListener;
import app.sh.iuiot.smarthome.model.table.Door;

class ToggleCallback implements ClickListener {
    private final Door door;
    final DeviceListAdapter adapter;

    ToggleCallback(DeviceListAdapter adapter, Door door) {
        this.adapter = adapter;
        this.door = door;
    }

    /**
     * The indexed variant does nothing, so only the single-argument click changes state.
     */
    @Override
    public void onClick(boolean checked, int index) {

    }

    @Override
    public void onClick(boolean checked) {
        int action = checked ? 1 : 0;
        // & 0xFF matches the low-byte type switch in DeviceListAdapter, so 257 behaves like 1.
        switch (adapter.mechanical.deviceType & 0xFF) {
        // There is no break here, so 89 and 90 fall into default and setAction receives 100 or 0
        // instead of 1 or 0.
        case 89:
        case 90:
            action = checked ? 100 : 0;
        default:
            adapter.mechanical.setAction(door, action);
            break;
        case 225:
        case 226:
            // Cameras store the toggle only for channel 10. Other channels leave it unsaved.
            if (door.getChannel() == 10) {
                adapter.mechanical.setIrType(door, action);
            }
            break;
        }
    }
}
