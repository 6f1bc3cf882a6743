/*
 * Starts adding a key on RCCustomActivity2: it builds a Key with an empty name and a fresh code
 * from the controller, opens the name dialog in mode 0, then closes the edit popup.
 */
package app.sh.iuiot.app.smarthome;

import android.view.View;

import app.sh.iuiot.smarthome.model.table.Key;

class AddKeyClickListener implements View.OnClickListener {

    final RCCustomActivity2 activity;

    AddKeyClickListener(RCCustomActivity2 activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        Key key = new Key();
        key.setKeyName("");
        key.setKeyCode2(activity.controller.getNewKeyCode());
        activity.showKeyNameDialog(0, key);
        activity.dismissEditPopup();
    }

}
