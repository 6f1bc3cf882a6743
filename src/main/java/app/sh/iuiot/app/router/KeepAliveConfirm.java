/*
 * Checks the keep-alive value when the dialog's positive button is pressed. A valid value is
 * written to the activity's pppoeKeepAliveText; otherwise an error message goes into the dialog's
 * error view.
 */
package app.sh.iuiot.app.router;

import android.content.DialogInterface;
import android.widget.EditText;
import android.widget.TextView;

import app.sh.iuiot.R;
import app.sh.iuiot.utils.InputeValidate;
import app.sh.iuiot.utils.Utils;

class KeepAliveConfirm implements DialogInterface.OnClickListener {
    final WanKeepAliveDialogClick owner;
    private final EditText input;
    private final TextView errorView;

    KeepAliveConfirm(WanKeepAliveDialogClick owner, EditText input, TextView errorView) {
        this.owner = owner;
        this.input = input;
        this.errorView = errorView;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // Either error branch sets this to false, and Utils.setDialogShowing receives it after the
        // checks.
        boolean dismiss = true;
        String inputText = input.getText().toString().trim();
        if (inputText.length() == 0) {
            String hint = owner.activity.getString(R.string.router_wan_dialog_err_not_null_keepAlive);
            errorView.setText(hint);
            dismiss = false;
        } else if (!InputeValidate.isNumeric(input.getText().toString().trim())) {
            errorView.setText(owner.activity.getString(R.string.router_wan_dialog_err_illegal_keepAlive));
            dismiss = false;
        } else {
            owner.activity.pppoeKeepAliveText.setText(input.getText().toString().trim());
        }
        Utils.setDialogShowing(dialog, dismiss);
    }
}
