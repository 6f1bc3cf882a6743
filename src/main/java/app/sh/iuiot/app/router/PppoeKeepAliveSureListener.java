/*
 * Handles the keep-alive dialog's confirm button: it checks that the trimmed input is present and
 * numeric, then stores it in keepAliveText and closes the dialog, or else shows an error and keeps
 * the dialog open.
 */
package app.sh.iuiot.app.router;

import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import app.sh.iuiot.R;
import app.sh.iuiot.utils.InputeValidate;
import app.sh.iuiot.utils.Utils;

class PppoeKeepAliveSureListener implements View.OnClickListener {
    final PppoeKeepAliveDialogListener owner;
    private final EditText pwd;
    private final TextView error;

    PppoeKeepAliveSureListener(PppoeKeepAliveDialogListener owner, EditText pwd, TextView error) {
        this.owner = owner;
        this.pwd = pwd;
        this.error = error;
    }

    @Override
    public void onClick(View v) {
        if (pwd.getText().toString().trim().length() == 0) {
            // Input that is empty after trimming gets its own "must not be empty" message.
            error.setText(owner.fragment.getString(R.string.router_wan_dialog_err_not_null_keepAlive));
        } else if (!InputeValidate.isNumeric(pwd.getText()
                .toString().trim())) {
            // Only InputeValidate.isNumeric is checked here; unlike the demand dialog, no minimum
            // value is enforced. Any upper bound comes only from the filters set on the field.
            error.setText(owner.fragment.getString(R.string.router_wan_dialog_err_illegal_keepAlive));
        } else {
            owner.fragment.keepAliveText.setText(pwd.getText()
                    .toString().trim());
            Utils.hideSoftInput(owner.fragment.getActivity(), pwd);
            owner.fragment.dismissDialog();
        }
    }

}
