/*
 * Dialog button handler for the MAC filter screen whose single effect is dismissing the dialog
 * that was clicked.
 */
package app.sh.iuiot.app.router;

import android.content.DialogInterface;

class DismissOnlyListenerMacC implements DialogInterface.OnClickListener {

    final RouterMacFilterActivity activity;

    DismissOnlyListenerMacC(RouterMacFilterActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialogInterface, int which) {
        dialogInterface.dismiss();
    }

}
