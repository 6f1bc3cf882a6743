/*
 * Writes a ToggleSwitch's on/off choice into the key given at construction; the positional onClick
 * does nothing.
 */
package app.sh.iuiot.app;

import app.sh.iuiot.custom.ClickListener;
import app.sh.iuiot.smarthome.model.table.Key;

class KeyToggleListener implements ClickListener {
    private final Key key;
    KeyToggleListener(Key key) {
        this.key = key;
    }

    @Override
    public void onClick(boolean choose, int position) {

    }

    @Override
    public void onClick(boolean choose) {
        key.setOn(choose);
    }
}
