/*
 * Dialog button handler for the MAC filter screen; a click only dismisses the dialog and leaves
 * the activity's data untouched.
 */
package app.sh.iuiot.app.router;

import android.content.DialogInterface;

class DismissOnlyListenerMacB implements DialogInterface.OnClickListener {

    final RouterMacFilterActivity activity;

    DismissOnlyListenerMacB(RouterMacFilterActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialogInterface, int which) {
        dialogInterface.dismiss();
    }

}
