/*
 * Dialog button handler that cancels the activity's dismissTimer when one exists and then
 * dismisses the dialog; the null check covers a timer that was never started.
 */
package app.sh.iuiot.app.router;

import android.content.DialogInterface;

class CancelDialogClickListener implements DialogInterface.OnClickListener {

    final RouterBaseActivity activity;

    CancelDialogClickListener(RouterBaseActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        if (activity.dismissTimer != null){
            activity.dismissTimer.cancel();
        }
        dialog.dismiss();
    }

}
