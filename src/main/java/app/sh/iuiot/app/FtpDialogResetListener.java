/*
 * Dialog button handler that clears the fragment's sizeText to null, whichever button it is
 * attached to.
 */
package app.sh.iuiot.app;

import android.content.DialogInterface;

class FtpDialogResetListener implements DialogInterface.OnClickListener {
    final FtpFragment fragment;

    FtpDialogResetListener(FtpFragment ftpFragment) {
        this.fragment = ftpFragment;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        this.fragment.sizeText = null;
    }
}
