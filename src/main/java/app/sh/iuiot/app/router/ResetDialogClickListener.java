package app.sh.iuiot.app.router;

import android.content.DialogInterface;

/**
 * Dialog button handler that first calls the activity's onSaveCancelled and then dismisses the
 * dialog.
 */
class ResetDialogClickListener implements DialogInterface.OnClickListener {

    final RouterBaseActivity activity;

    ResetDialogClickListener(RouterBaseActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        activity.onSaveCancelled();
        dialog.dismiss();
    }

}
