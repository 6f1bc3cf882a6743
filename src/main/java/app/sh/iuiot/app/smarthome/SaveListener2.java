/*
 * Calls checkDataSaved on RCCustomActivity2 before closing the edit popup; SaveListener3 does the
 * same steps in reverse.
 */
package app.sh.iuiot.app.smarthome;

import android.view.View;

class SaveListener2 implements View.OnClickListener {
    final RCCustomActivity2 activity;

    SaveListener2(RCCustomActivity2 activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.checkDataSaved();
        activity.dismissEditPopup();
    }
}
