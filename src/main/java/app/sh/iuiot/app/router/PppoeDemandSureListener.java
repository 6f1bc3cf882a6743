/*
 * Handles the demand dialog's confirm button: it validates the trimmed input and either shows an
 * error in the dialog or stores the value in demandText and closes the dialog.
 */
package app.sh.iuiot.app.router;

import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import app.sh.iuiot.R;
import app.sh.iuiot.utils.InputeValidate;
import app.sh.iuiot.utils.Utils;

class PppoeDemandSureListener implements View.OnClickListener {
    final PppoeDemandDialogListener owner;
    private final EditText pwd;
    private final TextView error;

    PppoeDemandSureListener(PppoeDemandDialogListener owner, EditText pwd, TextView error) {
        this.owner = owner;
        this.pwd = pwd;
        this.error = error;
    }

    @Override
    public void onClick(View v) {
        if (pwd.getText().toString().trim().length() == 0) {
            // Blank or space-only input is caught here first, before any number check.
            error.setText(owner.fragment.getString(R.string.router_wan_dialog_null_demand));
        } else if (!InputeValidate.isNumeric(pwd.getText()
                .toString().trim())
                || Integer.parseInt(pwd.getText().toString().trim(), 10) < 1) {
            // Non-numeric text or a value below 1 is refused, so "0" fails and "5" passes. Because
            // of the short-circuit ||, parseInt only runs on text that isNumeric accepted.
            error.setText(owner.fragment.getString(R.string.router_wan_dialog_illegal_demand));
        } else {
            owner.fragment.demandText.setText(pwd.getText().toString().trim());
            Utils.hideSoftInput(owner.fragment.getActivity(), pwd);
            owner.fragment.dismissDialog();
        }
    }

}
