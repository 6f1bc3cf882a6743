/*
 * Dialog button handler that only calls Utils.setDialogShowing with true on the clicked dialog;
 * the stored fragment is never used.
 */
package app.sh.iuiot.app;

import android.content.DialogInterface;

import app.sh.iuiot.utils.Utils;

class FtpDialogDismissListener implements DialogInterface.OnClickListener {
    final FtpFragment fragment;

    FtpDialogDismissListener(FtpFragment ftpFragment) {
        this.fragment = ftpFragment;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        Utils.setDialogShowing(dialog, true);
    }
}
