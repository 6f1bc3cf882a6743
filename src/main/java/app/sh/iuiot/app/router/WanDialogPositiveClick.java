/*
 * Closes the dialog, then passes the click's which value to changeMode. That value is a list
 * position, or a negative DialogInterface button constant.
 */
package app.sh.iuiot.app.router;

import android.content.DialogInterface;

class WanDialogPositiveClick implements DialogInterface.OnClickListener {
    final RouterWanActivity activity;

    WanDialogPositiveClick(RouterWanActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
        activity.changeMode(which);
    }
}
