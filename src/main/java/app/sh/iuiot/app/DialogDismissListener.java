/*
 * Closes the dialog whose button was pressed and does nothing else; the MyRouter given to the
 * constructor is only stored.
 */
package app.sh.iuiot.app;

import android.content.DialogInterface;

class DialogDismissListener implements DialogInterface.OnClickListener {
    final MyRouter router;

    DialogDismissListener(MyRouter router) {
        this.router = router;
    }

    @Override
    public void onClick(DialogInterface dialogInterface, int i) {
        dialogInterface.dismiss();
    }
}
