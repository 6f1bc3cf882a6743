/*
 * Dialog button handler for the MAC filter screen that closes the clicked dialog and changes no
 * filter state.
 */
package app.sh.iuiot.app.router;

import android.content.DialogInterface;

class DismissOnlyListenerMacA implements DialogInterface.OnClickListener {

    final RouterMacFilterActivity activity;

    DismissOnlyListenerMacA(RouterMacFilterActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialogInterface, int which) {
        dialogInterface.dismiss();
    }

}
