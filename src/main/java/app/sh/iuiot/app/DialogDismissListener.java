package app.sh.iuiot.app;

import android.content.DialogInterface;

/**
 * Closes the dialog and does nothing else.
 */
class DialogDismissListener implements DialogInterface.OnClickListener {
    final MyRouter router;

    DialogDismissListener(MyRouter _owner) {
        router = _owner;
    }

    @Override
    public void onClick(DialogInterface dialogInterface, int i) {
        dialogInterface.dismiss();
    }
}
