/*
 * A click handler that closes the edit popup of RCCustomActivity2 and does nothing else.
 */
package app.sh.iuiot.app.smarthome;

import android.view.View;

class RefreshListener2 implements View.OnClickListener {

    final RCCustomActivity2 activity;

    RefreshListener2(RCCustomActivity2 activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.dismissEditPopup();
    }

}
