/*
 * Checks the number typed into the on-demand dialog when its positive button is pressed. A valid
 * number is copied to the activity's pppoeDemandText; otherwise a message appears in the dialog's
 * error view.
 */
package app.sh.iuiot.app.router;

import android.content.DialogInterface;
import android.widget.EditText;
import android.widget.TextView;

import app.sh.iuiot.R;
import app.sh.iuiot.utils.InputeValidate;
import app.sh.iuiot.utils.Utils;

class DemandConfirm implements DialogInterface.OnClickListener {
    final DemandDialogClick owner;
    private final EditText input;
    private final TextView errorView;

    DemandConfirm(DemandDialogClick owner, EditText input, TextView errorView) {
        this.owner = owner;
        this.input = input;
        this.errorView = errorView;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // Stays true only when the entry is accepted, and is the flag handed to
        // Utils.setDialogShowing at the end.
        boolean dismiss = true;
        String inputText = input.getText().toString().trim();
        if (inputText.length() == 0) {
            String hint = owner.activity.getString(R.string.router_wan_dialog_null_demand);
            errorView.setText(hint);
            dismiss = false;
        } else if (!InputeValidate.isNumeric(input.getText().toString().trim()) || Integer.parseInt(input.getText().toString().trim(), 10) < 1) {
            errorView.setText(owner.activity.getString(R.string.router_wan_dialog_illegal_demand));
            dismiss = false;
        } else {
            owner.activity.pppoeDemandText.setText(input.getText().toString().trim());
        }
        Utils.setDialogShowing(dialog, dismiss);
    }
}
