/*
 * Dialog button handler for the MAC filter screen that dismisses its dialog and performs no
 * request or filter change.
 */
package app.sh.iuiot.app.router;

import android.content.DialogInterface;

class DismissOnlyListenerMacD implements DialogInterface.OnClickListener {

    final RouterMacFilterActivity activity;

    DismissOnlyListenerMacD(RouterMacFilterActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialogInterface, int which) {
        dialogInterface.dismiss();
    }

}
