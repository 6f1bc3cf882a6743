package app.sh.iuiot.app;

import android.content.DialogInterface;

import app.sh.iuiot.utils.Utils;

/**
 * Confirm button of a delete dialog. The path and directory flag are fixed when the listener is built, not
 * read at click time.
 */
class FtpConfirmDialogListener implements DialogInterface.OnClickListener {
    final FtpFragment fragment;
    private final String path;
    private final boolean isDirectory;

    FtpConfirmDialogListener(FtpFragment ftpFragment, String path, boolean isDirectory) {
        this.fragment = ftpFragment;
        this.path = path;
        this.isDirectory = isDirectory;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        this.fragment.executeDeleteRequest(this.path, this.isDirectory);
        Utils.setDialogShowing(dialog, true);
    }
}
