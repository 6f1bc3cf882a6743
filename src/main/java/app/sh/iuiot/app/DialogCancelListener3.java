/*
 * Dialog button listener that only dismisses the dialog it is attached to; the MyRouter passed in
 * is just kept in a field.
 */
package app.sh.iuiot.app;

import android.content.DialogInterface;

class DialogCancelListener3 implements DialogInterface.OnClickListener {
    final MyRouter router;

    DialogCancelListener3(MyRouter router) {
        this.router = router;
    }

    @Override
    public void onClick(DialogInterface dialogInterface, int i) {
        dialogInterface.dismiss();
    }
}
