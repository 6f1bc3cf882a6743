/*
 * Dialog button handler that closes the dialog it belongs to and takes no other action on the
 * router activity.
 */
package app.sh.iuiot.app.router;

import android.content.DialogInterface;

class DismissOnlyClickListener implements DialogInterface.OnClickListener {

    final RouterBaseActivity activity;

    DismissOnlyClickListener(RouterBaseActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
    }

}
