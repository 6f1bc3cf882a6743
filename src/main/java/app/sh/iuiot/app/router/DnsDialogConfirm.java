/*
 * Positive-button listener of the DNS input dialog. It copies the trimmed entry into the holder's
 * sourceText and then closes the dialog.
 */
package app.sh.iuiot.app.router;

import android.content.DialogInterface;
import android.widget.EditText;

class DnsDialogConfirm implements DialogInterface.OnClickListener {
    final RouterWanActivity.InputDialogClickListener holder;
    private final EditText input;

    DnsDialogConfirm(RouterWanActivity.InputDialogClickListener holder, EditText input) {
        this.holder = holder;
        this.input = input;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // Any exception from the copy is caught, so the dismiss below still runs.
        try {
            holder.sourceText.setText(input.getText().toString().trim());
        } catch (Exception e) {
            // ignore
        }
        dialog.dismiss();
    }
}
