/*
 * Dismisses the owning popup when the back key arrives and consumes the event. Other keys return
 * false so they get default handling; dismissal happens on the first back event received, normally
 * the key-down.
 */
package app.sh.iuiot.custom.smarthome;

import android.view.KeyEvent;
import android.view.View;

class PopupKeyListener implements View.OnKeyListener {

    final OperationPopup owner;

    PopupKeyListener(OperationPopup operationPopup) {
        this.owner = operationPopup;
    }

    @Override
    public boolean onKey(View v, int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            owner.dismiss();
            return true;
        }
        return false;
    }
}
