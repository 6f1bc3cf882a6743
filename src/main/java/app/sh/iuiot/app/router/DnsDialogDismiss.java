/*
 * Negative-button listener of the DNS input dialog. It dismisses the dialog without writing
 * anything to the holder's sourceText.
 */
package app.sh.iuiot.app.router;

import android.content.DialogInterface;

class DnsDialogDismiss implements DialogInterface.OnClickListener {
    final RouterWanActivity.InputDialogClickListener holder;

    DnsDialogDismiss(RouterWanActivity.InputDialogClickListener holder) {
        this.holder = holder;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
    }
}
