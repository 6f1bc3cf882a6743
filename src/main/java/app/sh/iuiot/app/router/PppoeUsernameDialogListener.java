/*
 * Builds the two-field dialog whose confirmed value ends up in the fragment's passwordText.
 * onClick closes any earlier fragment dialog, binds both masked fields and the error line, and
 * attaches PppoeCancelClickListener and PppoeSureClickListener. It then creates, stores and shows
 * the dialog through the fragment's shared dialogBuilder and dialog fields. The confirm handler
 * writes the result back itself.
 */
package app.sh.iuiot.app.router;

import android.app.AlertDialog;
import android.text.InputFilter;
import android.text.InputType;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import app.sh.iuiot.R;
import app.sh.iuiot.utils.Utils;

/**
 * Opens the password dialog. It has two masked fields, both limited by fragment.nameFilters,
 * and the filters argument is not used.
 */
class PppoeUsernameDialogListener implements
        PPPOEFragment.PppoeInputDialogCallback {
    final PPPOEFragment fragment;

    PppoeUsernameDialogListener(PPPOEFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onValueEntered(String userName) {
    }

    @Override
    public void onValuesEntered(String name, String pwd) {
        // Only the first argument is used, and it is written to passwordText.
        fragment.passwordText.setText(name);
    }

    @Override
    public void onClick(View itemView, String title, String[] hints,
                        InputFilter[] filters) {
        fragment.dialogBuilder = new AlertDialog.Builder(fragment.getActivity());
        // Any dialog the fragment still holds is closed first, so fragment.dialog tracks only the
        // one about to be shown.
        if (fragment.dialog != null) {
            Utils.setDialogShowing(fragment.dialog, true);
            fragment.dialog.dismiss();
        }

        Button cancel = (Button) itemView.findViewById(R.id.cancel);
        Button sure = (Button) itemView.findViewById(R.id.sure);
        TextView titleTV = (TextView) itemView.findViewById(R.id.title);
        final EditText pwd = (EditText) itemView
                .findViewById(R.id.dialog_input);
        final EditText pwd_sure = (EditText) itemView
                .findViewById(R.id.dialog_input_2);
        TextView firstInputHint = (TextView) itemView
                .findViewById(R.id.input_hint);
        final TextView error = (TextView) itemView.findViewById(R.id.input_err);
        // The error line starts empty; the confirm handler fills it when a check fails.
        error.setText("");
        // Neither field is pre-filled, so the user always types the value twice, and both fields
        // share the same fragment.nameFilters array.
        pwd.setFilters(fragment.nameFilters);
        pwd.setInputType(InputType.TYPE_CLASS_TEXT
                | InputType.TYPE_TEXT_VARIATION_PASSWORD);

        pwd_sure.setInputType(InputType.TYPE_CLASS_TEXT
                | InputType.TYPE_TEXT_VARIATION_PASSWORD);
        pwd_sure.setFilters(fragment.nameFilters);

        // Only hints[0] is shown, so the array needs at least one element. The second field gets
        // no hint here.
        firstInputHint.setText(hints[0]);

        fragment.dialogBuilder.setView(itemView);
        titleTV.setText(title);

        cancel.setOnClickListener(new PppoeCancelClickListener(this, pwd));

        sure.setOnClickListener(new PppoeSureClickListener(this, pwd, error, pwd_sure));
        // The dialog is stored in fragment.dialog so that the next onClick and PppoeDismissTask
        // can find and close it.
        fragment.dialog = fragment.dialogBuilder.create();
        fragment.dialog.setCancelable(true);
        fragment.dialog.show();
    }

}
