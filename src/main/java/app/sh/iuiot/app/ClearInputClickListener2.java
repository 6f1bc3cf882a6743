/*
 * Sends an empty device code through the owning OutletDetails on every click, whichever view was
 * clicked.
 */
package app.sh.iuiot.app;

import android.view.View;

class ClearInputClickListener2 implements View.OnClickListener {

    final OutletDetails owner;

    ClearInputClickListener2(OutletDetails owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(View v) {
        owner.sendDeviceCode("");
    }

}
