/*
 * Closes the edit popup on RCCustomActivity2 first, then calls checkDataSaved, the reverse of
 * SaveListener2.
 */
package app.sh.iuiot.app.smarthome;

import android.view.View;

class SaveListener3 implements View.OnClickListener {
    final RCCustomActivity2 activity;

    SaveListener3(RCCustomActivity2 activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.dismissEditPopup();
        activity.checkDataSaved();
    }
}
