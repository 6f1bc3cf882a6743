/*
 * Checks the PPPoE password pair when the dialog's positive button is pressed. The first entry
 * must be 8 to 31 bytes long and match the confirmation before it is written to the activity's
 * pppoePasswordText.
 */
package app.sh.iuiot.app.router;

import android.content.DialogInterface;
import android.widget.EditText;
import android.widget.TextView;

import app.sh.iuiot.R;
import app.sh.iuiot.utils.Utils;

class PppoePasswordConfirm implements DialogInterface.OnClickListener {
    final WanPppoeDialogClick owner;
    private final EditText input;
    private final TextView errorView;
    private final EditText confirmInput;

    PppoePasswordConfirm(WanPppoeDialogClick owner, EditText input, TextView errorView, EditText confirmInput) {
        this.owner = owner;
        this.input = input;
        this.errorView = errorView;
        this.confirmInput = confirmInput;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        boolean dismiss = true;
        String ridmd5_str = input.getText().toString().trim();
        int ridmd5_len = ridmd5_str.getBytes().length;
        // Length is counted in bytes of the trimmed text, so "abc12345" (8 bytes) passes and
        // "abc1234" fails. Multi-byte characters count more than once.
        if (ridmd5_len < 8 || ridmd5_len > 31) {
            String hint = owner.activity.getString(R.string.router_wan_pppoe_err_not_enough_len);
            errorView.setText(hint);
            dismiss = false;
        } else {
            String str = input.getText().toString().trim();
            if (!str.equals(confirmInput.getText().toString().trim())) {
                errorView.setText(owner.activity.getString(R.string.pwd_not_equal));
                dismiss = false;
                // Only the confirmation field is cleared on a mismatch, so the user retypes just
                // that field.
                confirmInput.setText("");
            } else {
                owner.activity.pppoePasswordText.setText(input.getText().toString().trim());
            }
        }
        Utils.setDialogShowing(dialog, dismiss);
    }
}
