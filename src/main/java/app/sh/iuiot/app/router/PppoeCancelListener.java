/*
 * Handles a dialog button on the PPPoE screen by stopping the fragment's timer, if one was
 * started, and then closing the dialog that received the click.
 */
package app.sh.iuiot.app.router;

import android.content.DialogInterface;

class PppoeCancelListener implements DialogInterface.OnClickListener {
    final PPPOEFragment fragment;

    PppoeCancelListener(PPPOEFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        if (fragment.timer != null) {
            fragment.timer.cancel();
        }
        dialog.dismiss();
    }
}
