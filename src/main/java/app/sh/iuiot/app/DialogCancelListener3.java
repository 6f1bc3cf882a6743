package app.sh.iuiot.app;

import android.content.DialogInterface;

/**
 * Closes the dialog and takes no other action.
 */
class DialogCancelListener3 implements DialogInterface.OnClickListener {
    final MyRouter router;

    DialogCancelListener3(MyRouter _owner) {
        router = _owner;
    }

    @Override
    public void onClick(DialogInterface dialogInterface, int i) {
        dialogInterface.dismiss();
    }
}
