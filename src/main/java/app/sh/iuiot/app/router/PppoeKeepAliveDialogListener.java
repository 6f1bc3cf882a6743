/*
 * Opens the single-field dialog that edits the PPPoE keep-alive value. onClick closes any dialog
 * the fragment already holds, fills a numeric field from keepAliveText and applies the filters
 * passed in. It then attaches cancel and confirm handlers built around that field. The new dialog
 * goes into the fragment's shared dialog field, which the handlers, PppoeDismissTask and the next
 * onClick use to close it.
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

class PppoeKeepAliveDialogListener implements
        PPPOEFragment.PppoeInputDialogCallback {
    final PPPOEFragment fragment;

    PppoeKeepAliveDialogListener(PPPOEFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onValuesEntered(String userName, String pwd) {

    }

    @Override
    public void onValueEntered(String keepAlive) {
        fragment.keepAliveText.setText(keepAlive);
    }

    @Override
    public void onClick(View itemView, String title, String[] hints,
                        InputFilter[] filters) {
        fragment.dialogBuilder = new AlertDialog.Builder(fragment.getActivity());
        // Any dialog still held by the fragment is closed before the new one is built, so only one
        // is tracked at a time.
        if (fragment.dialog != null) {
            Utils.setDialogShowing(fragment.dialog, true);
            fragment.dialog.dismiss();
        }

        Button cancel = (Button) itemView.findViewById(R.id.cancel);
        Button sure = (Button) itemView.findViewById(R.id.sure);
        TextView titleTV = (TextView) itemView.findViewById(R.id.title);
        final EditText pwd = (EditText) itemView
                .findViewById(R.id.dialog_input);
        TextView firstInputHint = (TextView) itemView
                .findViewById(R.id.input_hint);
        final TextView error = (TextView) itemView.findViewById(R.id.input_err);
        // The field is pre-filled from the trimmed keepAliveText before the filters are installed,
        // so the starting value is not run through them.
        pwd.setText(fragment.keepAliveText.getText().toString().trim());
        pwd.setInputType(InputType.TYPE_CLASS_NUMBER);
        error.setText("");
        pwd.setFilters(filters);

        // Only the first hint is used, so hints must not be empty.
        firstInputHint.setText(hints[0]);

        fragment.dialogBuilder.setView(itemView);
        titleTV.setText(title);

        cancel.setOnClickListener(new PppoeKeepAliveCancelListener(this, pwd));

        sure.setOnClickListener(new PppoeKeepAliveSureListener(this, pwd, error));
        // The dialog is kept in fragment.dialog so that later code and PppoeDismissTask can find
        // it and close it.
        fragment.dialog = fragment.dialogBuilder.create();
        fragment.dialog.setCancelable(true);
        fragment.dialog.show();
    }

}
